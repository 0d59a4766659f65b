package standin.device;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * Stand-in, shared by the shadows of the native libraries alib (NEJni) and AppIron/KeySharp (AppIron):
 * what those libraries look at on the device, as far as it can be seen from Java on the host.
 * The genuine signing certificate and the permitted run times are built into the real libraries and
 * are not known here, so those two checks are not made.
 */
public final class DeviceLook {

	public static final int UNSAFE_DEVICE = 0;
	public static final int FORGED_APP = 1;
	public static final int HACKING_TOOL = 2;
	public static final int CLEAN = -1;

	private static final String[] SU_FILES = {"/system/bin/su", "/system/xbin/su", "/su/bin/su",
			"/system/app/Superuser.apk", "/data/local/su", "/data/local/bin/su", "/data/local/xbin/su"};
	private static final String[] ROOT_PACKAGES = {"com.topjohnwu.magisk", "eu.chainfire.supersu",
			"com.noshufou.android.su", "com.koushikdutta.superuser"};
	private static final String[] HOOK_FILES = {"/data/local/tmp/frida-server", "/data/local/tmp/re.frida.server"};

	private DeviceLook() {
	}

	/** Built with test keys, an su binary, or a root manager installed. */
	public static boolean rooted(Context context) {
		if (Build.TAGS != null && Build.TAGS.contains("test-keys"))
			return true;
		for (String path : SU_FILES)
			if (new File(path).exists())
				return true;
		PackageManager pm = context.getPackageManager();
		for (String name : ROOT_PACKAGES) {
			try {
				pm.getPackageInfo(name, 0);
				return true;
			} catch (PackageManager.NameNotFoundException e) {
				// not installed
			}
		}
		return false;
	}

	/** A release app that has been made debuggable has been rebuilt by someone else. */
	public static boolean debuggable(Context context) {
		ApplicationInfo info = context.getApplicationInfo();
		return info != null && (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	/** Frida's agent mapped into this process, or its server on the device. */
	public static boolean hookingTool() {
		for (String path : HOOK_FILES)
			if (new File(path).exists())
				return true;
		File maps = new File("/proc/self/maps");
		if (!maps.canRead())
			return false;
		try (BufferedReader in = new BufferedReader(new FileReader(maps))) {
			for (String line; (line = in.readLine()) != null; )
				if (line.contains("frida"))
					return true;
		} catch (IOException e) {
			return false;
		}
		return false;
	}

	/** The first problem found, as SecurityCheckActivity.showErrorByCode numbers it, or CLEAN. */
	public static int problem(Context context) {
		if (rooted(context))
			return UNSAFE_DEVICE;
		if (debuggable(context))
			return FORGED_APP;
		if (hookingTool())
			return HACKING_TOOL;
		return CLEAN;
	}

	public static String report(Context context) {
		return "rooted=" + rooted(context) + " debuggable=" + debuggable(context) + " hookingTool=" + hookingTool()
				+ " (tags " + Build.TAGS + ", " + Build.MANUFACTURER + " " + Build.MODEL + ", SDK " + Build.VERSION.SDK_INT + ")";
	}
}
