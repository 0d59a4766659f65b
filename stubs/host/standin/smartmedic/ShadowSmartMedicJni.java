package standin.smartmedic;

import android.content.pm.PackageManager;

import com.solrelia.smartmedic.core.SmartMedicJni;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;

/**
 * Stand-in, on the Robolectric host, for the natives of the anti-virus engine library that
 * {@link SmartMedicJni} fronts; the engine itself can't be had and is not rebuilt. Its scan finds
 * nothing in any file. Its rooting check looks only at what it can see: a superuser app among the
 * installed packages (code 4, the package in details[0]) and, when {@link SmartMedicJni#checkSUFile}
 * is set, an su binary in the usual places (code 3); otherwise "0". It holds no master key (null).
 */
@Implements(SmartMedicJni.class)
public class ShadowSmartMedicJni {

	static final String[] SUPERUSER_APPS = {
			"com.topjohnwu.magisk", "eu.chainfire.supersu", "com.noshufou.android.su", "com.koushikdutta.superuser" };

	static final String[] SU_PATHS = { "/system/bin/su", "/system/xbin/su", "/sbin/su", "/su/bin/su" };

	@Implementation
	protected static byte[] getMasterKey() {
		return null;
	}

	@Implementation
	protected static String scanFile(String path, int level) {
		return "";
	}

	@Implementation
	protected static String checkRooting(boolean scanMemory, String[] details) {
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		for (String app : SUPERUSER_APPS) {
			try {
				pm.getPackageInfo(app, 0);
				details[0] = app;
				return "4";
			} catch (PackageManager.NameNotFoundException e) {
				// not installed
			}
		}
		if (SmartMedicJni.checkSUFile != 0) {
			for (String path : SU_PATHS) {
				if (new File(path).exists()) {
					return "3";
				}
			}
		}
		return "0";
	}
}
