package com.lg.das;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.List;

/** LG OneID (DAS) library: what the OneID pages learn of the device ("" for what the app may not read). */
public class AuthenticatorUtil {

	public static final String CONFIG_PREFIX = "com.lg.das.";

	/** the OneID accounts on the device, each as "USER_ID+SERVICE_CD" */
	public static String[] getAllAccount(Context context) {
		List<String> names = new ArrayList<String>();
		try {
			for (Account account : AccountManager.get(context).getAccountsByType(Constant.ACCOUNT_TYPE)) {
				names.add(account.name);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return names.toArray(new String[0]);
	}

	/** the library's settings as "KEY:VALUE", from the app's meta-data "com.lg.das.KEY" */
	public static String[] getDasLibraryConfig(Context context) {
		List<String> config = new ArrayList<String>();
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle meta = info.metaData;
			if (meta != null) {
				for (String key : meta.keySet()) {
					if (key.startsWith(CONFIG_PREFIX)) {
						config.add(key.substring(CONFIG_PREFIX.length()) + ":" + meta.get(key));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return config.toArray(new String[0]);
	}

	public static String getCTN(Context context) {
		try {
			String ctn = telephony(context).getLine1Number();
			return ctn == null ? "" : ctn;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getUSIMSerialNo(Context context) {
		try {
			String serial = telephony(context).getSimSerialNumber();
			return serial == null ? "" : serial;
		} catch (Exception e) {
			return "";
		}
	}

	@SuppressWarnings("deprecation")
	public static String getIMEI(Context context) {
		try {
			String imei = telephony(context).getDeviceId();
			return imei == null ? "" : imei;
		} catch (Exception e) {
			return "";
		}
	}

	public static CharSequence getNetworkOperatorName(Context context) {
		try {
			String name = telephony(context).getNetworkOperatorName();
			return name == null ? "" : name;
		} catch (Exception e) {
			return "";
		}
	}

	private static TelephonyManager telephony(Context context) {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}
}
