package com.quarira.transkey;

import android.content.Context;

/** Tells a tablet (smallest width of 600dp or more) from a phone. */
public class DeviceCheck {
	private Context context;

	public void initialize(Context context) {
		this.context = context;
	}

	public boolean checkDevice() {
		return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
	}
}
