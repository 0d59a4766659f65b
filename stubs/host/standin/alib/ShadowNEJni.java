package standin.alib;

import android.content.Context;
import android.util.Log;

import com.app.jni.NEJni;
import com.apps.SecurityCheckActivity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import standin.device.DeviceLook;

/**
 * Stand-in for the native library alib (libalib.so), which can't be had: a Robolectric shadow of
 * NEJni's launch-time device check. Robolectric turns NEJni's System.loadLibrary("alib") into a no-op;
 * the natives that nothing calls keep Robolectric's default (null).
 * It looks at the device (DeviceLook), logs what it sees, and calls SecurityCheckActivity back:
 * showErrorByCode(code) when it sees a problem, launchMainActivity() on a clean device.
 */
@Implements(NEJni.class)
public class ShadowNEJni {

	private static final String TAG = "NEJni";

	/** From Application.onCreate: looks at the device before any screen starts. */
	@Implementation
	protected static void call__process2(Object context) {
		Log.i(TAG, "device: " + DeviceLook.report((Context) context));
	}

	/** From SecurityCheckActivity.onCreate. */
	@Implementation
	protected static Object call_process(Object context) {
		Context ctx = (Context) context;
		Log.i(TAG, "device: " + DeviceLook.report(ctx));
		int code = DeviceLook.problem(ctx);
		if (code == DeviceLook.CLEAN)
			SecurityCheckActivity.launchMainActivity();
		else
			SecurityCheckActivity.showErrorByCode(code);
		return null;
	}
}
