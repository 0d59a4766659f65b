package kr.co.priralio.ypush.utils;

import android.content.Context;
import android.os.Build;

/** Device details sent with the registration (2030) */
public class DeviceInfo {

	public static String getAppVersion(Context context) {
		try {
			String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			return version == null ? "" : version;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getOS() {
		return "Android";
	}

	public static int getOSVersion() {
		return Build.VERSION.SDK_INT;
	}

	public static String getDeviceName() {
		return Build.MODEL;
	}
}
