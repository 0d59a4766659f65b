package com.WellaVik.mVaccine.b2b2c.util;

import android.content.Context;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/** Settings and short messages of the scan screens. */
public final class Global {

	public static boolean debug = false;
	public static boolean bDualEngine = false;
	public static boolean bShowToast = true;
	public static boolean bShowWarning = true;
	public static boolean checkRootProcess = true;
	public static boolean useBroadcast = false;

	/** -1 until the first scan screen sets it from its intent, then 0 or 1. */
	public static int bBackgroundScan = -1;
	public static int bShowAbout = -1;

	/** Banners of the about screen ({@link StringTriple}: title, summary, link). */
	public static List mainBtmBanners = new ArrayList();

	/**
	 * Shows the message of a handler code: 5 no threat found, 12 checking for updates, 15 checking
	 * the device (when toasts are on); 9 pattern update failed, 13 engine update failed, 14 update
	 * server not reachable (when warnings are on).
	 */
	public static void ToastMessage(Context context, int code) {
		boolean warning = code == 9 || code == 13 || code == 14;
		if (warning ? !bShowWarning : !bShowToast) {
			return;
		}
		int id = context.getResources().getIdentifier("mvaccine_toast_" + code, "string", context.getPackageName());
		if (id != 0) {
			Toast.makeText(context, context.getString(id), Toast.LENGTH_SHORT).show();
		}
	}
}
