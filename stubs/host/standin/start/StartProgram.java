package standin.start;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.apps.SecurityCheckActivity;
import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;
import com.priralio.utils.PermissionUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.payment.PaymentServerStandIn;

/**
 * The start command (README "Start the program"): runs the wallet in its host, Robolectric, from its launcher
 * SecurityCheckActivity (its native device check through the alib stand-in) to MainActivity and its intro,
 * with the payment-server stand-in answering, and prints the screen the intro hands over to.
 * It plays the system's and the user's part: it opens the activity the launcher starts, taps "next" on the
 * first-run permission screen, allows the permissions the app asks for, and hands MainActivity the anti-virus
 * scan's answer that the scan's own code gives when its engine isn't loaded (1000, no virus): ScanActivity
 * itself can't open here, the first commit blanked its layout name.
 * Not a test: surefire runs it only when asked by name (-Dtest=StartProgram).
 */
@RunWith(RobolectricTestRunner.class)
public class StartProgram {

	/** what ScanActivity sets when SmartMedicJni isn't loaded (com.solrelia.smartmedic.core.Constants.EMPTY_VIRUS) */
	static final int SCAN_WITHOUT_ENGINE = 1000;

	@Test
	public void start() throws Exception {
		PaymentServerStandIn server = PaymentServerStandIn.shared();
		System.out.println("payment server stand-in: " + server.url());

		Activity launcher = Robolectric.buildActivity(SecurityCheckActivity.class).setup().get();
		Intent next = Shadows.shadowOf(launcher).getNextStartedActivity();
		System.out.println("SecurityCheckActivity started: " + (next != null ? next.getComponent().getClassName() : "nothing"));
		if (next == null) {
			return;
		}
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		print(main, "MainActivity");

		ShadowActivity.IntentForResult scan = Shadows.shadowOf(main).getNextStartedActivityForResult();
		System.out.println("MainActivity started for result: " + scan.intent.getComponent().getClassName()
				+ " -> handing it " + SCAN_WITHOUT_ENGINE);
		Shadows.shadowOf(main).receiveResult(scan.intent, SCAN_WITHOUT_ENGINE, null);

		FragmentManager fm = main.getSupportFragmentManager();
		for (int i = 0; i < 300 && !main.isFinishing(); i++) {
			run(100);
			View nextButton = main.findViewById(R.id.btn_permission_next);
			if (nextButton != null && nextButton.isShown()) {
				print(main, "first run");
				nextButton.performClick();
				run(100);
				allowRequestedPermissions(main);
			}
			if (fm.findFragmentByTag("intro") == null && i > 10) {
				break;
			}
		}
		run(1000);
		print(main, "after the intro");
	}

	/** the system's permission dialog, answered "allow" */
	static void allowRequestedPermissions(MainActivity main) {
		ShadowActivity.PermissionsRequest request = Shadows.shadowOf(main).getLastRequestedPermission();
		if (request == null) {
			return;
		}
		Shadows.shadowOf(main.getApplication()).grantPermissions(request.requestedPermissions);
		int[] granted = new int[request.requestedPermissions.length];
		java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
		System.out.println("allowed: " + java.util.Arrays.toString(request.requestedPermissions));
		main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
	}

	/** runs the main looper for the given time while the app's background tasks work */
	static void run(long millis) throws InterruptedException {
		for (long t = 0; t < millis; t += 50) {
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
			Thread.sleep(20);
		}
	}

	/** the screens on top and the texts they show */
	static void print(MainActivity main, String when) {
		StringBuilder sb = new StringBuilder("== ").append(when).append(main.isFinishing() ? " (finishing)" : "").append('\n');
		List<Fragment> shown = new ArrayList<Fragment>();
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f.isVisible() && f.getTag() != null && !f.getTag().startsWith("android:switcher")) {
				shown.add(f);
			}
		}
		sb.append("screens: ");
		for (Fragment f : shown) {
			sb.append(f.getTag()).append(" (").append(f.getClass().getSimpleName()).append(") ");
		}
		sb.append('\n');
		if (!shown.isEmpty()) {
			List<String> texts = new ArrayList<String>();
			texts(shown.get(shown.size() - 1).getView(), texts);
			sb.append("top screen shows: ").append(texts);
		}
		System.out.println(sb);
	}

	static void texts(View view, List<String> out) {
		if (view == null || !view.isShown()) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.toString().trim().length() > 0) {
				out.add(text.toString().trim().replace('\n', ' '));
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
