package com.WellaVik.mVaccine.b2b2c.util;

import android.content.Context;

import java.util.ArrayList;

/** Rewrites a scan target's stored result file with the renewed list of infected apps. */
public final class RenewalThread extends Thread {

	public final Context context;
	public final String target;
	public final ArrayList list;

	public RenewalThread(Context context, String target, ArrayList list) {
		this.context = context;
		this.target = target;
		this.list = list;
	}

	@Override
	public void run() {
		CommonUtil.localMapWritetoFile(context, list, target, false);
	}
}
