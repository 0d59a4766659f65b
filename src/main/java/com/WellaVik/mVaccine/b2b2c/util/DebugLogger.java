package com.WellaVik.mVaccine.b2b2c.util;

import android.content.Context;
import android.content.SharedPreferences;

/** How many banners the about screen shows, and the last one shown. */
public final class DebugLogger {

	public static final String PREFS = "mvaccine_banner";
	public static final String KEY_COUNT = "bannerCount";
	public static final String KEY_INDEX = "bannerIndex";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static int getBannerCount(Context context) {
		return prefs(context).getInt(KEY_COUNT, 1);
	}

	public static int getBannerIndex(Context context) {
		return prefs(context).getInt(KEY_INDEX, -1);
	}

	public static void setBannerIndex(Context context, int index) {
		prefs(context).edit().putInt(KEY_INDEX, index).apply();
	}
}
