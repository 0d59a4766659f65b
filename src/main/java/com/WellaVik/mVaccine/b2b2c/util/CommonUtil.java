package com.WellaVik.mVaccine.b2b2c.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;

import com.solrelia.smartmedic.VLog;
import com.solrelia.smartmedic.core.SmartMedicScannerImpl;
import com.solrelia.smartmedic.core.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

/** Helpers of the scan screens. */
public final class CommonUtil {

	public static ReentrantLock checkRootLock = new ReentrantLock();
	public static boolean isRun = false;
	public static boolean isRunFromScanActivity = false;
	public static boolean isRunFromBackgroundScanActivity = false;
	public static boolean isRunFgOrBg = false;

	public static ForegroundMonitorThread rootingCheckThread;

	/** Runs the engine's rooting check; see {@link SmartMedicScannerImpl#getCode(boolean, String[])}. */
	public static String runRootingCheck(Context context, boolean scanMemory, String[] details) {
		return new SmartMedicScannerImpl(context).getCode(scanMemory, details);
	}

	public static void stopRootingCheckThread() {
		ForegroundMonitorThread thread = rootingCheckThread;
		if (thread != null) {
			thread.stopLoop();
			thread.cancelTimer();
			rootingCheckThread = null;
		}
	}

	public static boolean isAppOnForeground(Context context, String packageName) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
		if (processes == null) {
			return false;
		}
		for (ActivityManager.RunningAppProcessInfo info : processes) {
			if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
					&& packageName.equals(info.processName)) {
				return true;
			}
		}
		return false;
	}

	/** The label of the rooting app the engine named, or null when no such app is installed. */
	public static String findRootingAppName(Context context, String packageName) {
		PackageManager pm = context.getPackageManager();
		try {
			return pm.getApplicationInfo(packageName, 0).loadLabel(pm).toString();
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static String getLibraryDir(Context context) {
		return Util.getNativeLibraryDir(context);
	}

	public static boolean getConnectivityStatus(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static CharSequence getAppLable(Context context) {
		return context.getApplicationInfo().loadLabel(context.getPackageManager());
	}

	/** Whether the app a banner's market link points at ("...?id=package") is installed. */
	public static boolean isBannerUrlPkgInstalled(Context context, String link) {
		String packageName = link == null ? null : Uri.parse(link).getQueryParameter("id");
		if (packageName == null) {
			return false;
		}
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static boolean isSystemApp(PackageManager pm, String packageName) {
		try {
			return (pm.getApplicationInfo(packageName, 0).flags & ApplicationInfo.FLAG_SYSTEM) != 0;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		} catch (RuntimeException e) {
			return false;
		}
	}

	/** Writes the result maps, one a line, to the file of the scan target in the files directory. */
	public static void localMapWritetoFile(Context context, List list, String name, boolean append) {
		if (list == null) {
			return;
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(new File(context.getFilesDir(), name), append);
			for (Object row : list) {
				out.write((row + "\n").getBytes("UTF-8"));
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			Util.closeQuietly(out);
		}
	}

	/** Only logs the device report. */
	public static void sendDeviceInfo(Context context, String caption) {
		VLog.log("", Build.MODEL + " " + Build.VERSION.SDK_INT + " " + caption);
	}

	public static String convertVirusName(String name) {
		return name;
	}

	public static void launchMarket(Context context, String link) {
		launchWebpage(context, link);
	}

	public static void launchWebpage(Context context, String link) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
