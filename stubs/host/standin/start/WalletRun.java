package standin.start;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.view.WindowManagerGlobal;

import androidx.fragment.app.FragmentManager;

import com.apps.SecurityCheckActivity;
import com.priralio.paynow.LaunchRouterActivity;
import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import standin.keystore.AndroidKeyStoreStandIn;
import standin.payment.PaymentServerStandIn;

/**
 * Plays the system's and the user's part in starting the wallet on the Robolectric host, for the start command and
 * the tests: it opens what the launcher starts, runs the anti-virus scan MainActivity starts and hands it the scan's
 * result, taps "next" on the first-run permission screen and allows what the app asks for. While it runs the looper it
 * draws the windows' frames and destroys the activities it started that finished, as the display and the system do.
 * It registers the host's key store (AndroidKeyStore) and starts the payment-server stand-in the wallet calls.
 */
public class WalletRun {

	/** looper time of one frame of the display */
	static final long FRAME_MS = 16;

	/** the activities started here, until they finish and are destroyed */
	private static final List<ActivityController<?>> running = new ArrayList<ActivityController<?>>();

	/** MainActivity as the launcher SecurityCheckActivity starts it, or null when the launch check stopped the app */
	public static MainActivity launch() {
		startHost();
		SecurityCheckActivity launcher = started(Robolectric.buildActivity(SecurityCheckActivity.class)).setup().get();
		Intent next = Shadows.shadowOf(launcher).getNextStartedActivity();
		return next == null ? null : started(Robolectric.buildActivity(MainActivity.class, next)).setup().get();
	}

	/** what the host has up when the app starts: the payment-server stand-in at paynow.server, the key store, the manifest's providers */
	static void startHost() {
		// the activities of an earlier run's application are gone with it
		running.removeIf(c -> c.get().getApplication() != RuntimeEnvironment.getApplication());
		try {
			PaymentServerStandIn.shared();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		AndroidKeyStoreStandIn.install();
		startProviders();
	}

	/** the content providers the manifest declares (Firebase's hands the app its token), and the services they start */
	@SuppressWarnings("unchecked")
	static void startProviders() {
		Application app = RuntimeEnvironment.getApplication();
		int before = Shadows.shadowOf(app).getAllStartedServices().size();
		try {
			for (ProviderInfo provider : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
				Robolectric.setupContentProvider((Class<ContentProvider>) Class.forName(provider.name), provider.authority);
			}
			List<Intent> started = Shadows.shadowOf(app).getAllStartedServices();
			for (Intent service : started.subList(before, started.size())) {
				Robolectric.buildService((Class<Service>) Class.forName(service.getComponent().getClassName()), service).create().startCommand(0, 1);
			}
		} catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** opens the scan MainActivity started for result, if it did, lets it run to its end and hands MainActivity its result */
	public static Activity runScan(MainActivity main) throws InterruptedException {
		ShadowActivity.IntentForResult started = Shadows.shadowOf(main).peekNextStartedActivityForResult();
		if (started == null || started.requestCode != MainActivity.REQUEST_VACCINE_SCAN) {
			return null;
		}
		Shadows.shadowOf(main).getNextStartedActivityForResult();
		ActivityController<? extends Activity> scan;
		try {
			scan = started(Robolectric.buildActivity(Class.forName(started.intent.getComponent().getClassName())
					.asSubclass(Activity.class), started.intent)).create();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
		if (!scan.get().isFinishing()) {
			scan.start().postCreate(null).resume().visible();
		}
		Activity activity = scan.get();
		waitFor(activity::isFinishing, 60000);
		ShadowActivity result = Shadows.shadowOf(activity);
		Shadows.shadowOf(main).receiveResult(started.intent, result.getResultCode(), result.getResultIntent());
		return activity;
	}

	/** the system's permission dialog, answered "allow" */
	public static String[] allowRequestedPermissions(MainActivity main) {
		ShadowActivity.PermissionsRequest request = Shadows.shadowOf(main).getLastRequestedPermission();
		if (request == null) {
			return new String[0];
		}
		Shadows.shadowOf(main.getApplication()).grantPermissions(request.requestedPermissions);
		int[] granted = new int[request.requestedPermissions.length];
		Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
		main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
		return request.requestedPermissions;
	}

	/** the first-run permission screen, if it shows: "next", then "allow" */
	public static boolean passPermissionScreen(MainActivity main) throws InterruptedException {
		View nextButton = main.findViewById(R.id.btn_permission_next);
		if (nextButton == null || !nextButton.isShown()) {
			return false;
		}
		nextButton.performClick();
		run(100);
		allowRequestedPermissions(main);
		return true;
	}

	/** from the launcher through the anti-virus scan and the first run to the end of the intro */
	public static MainActivity startToMain() throws InterruptedException {
		return throughIntro(launch());
	}

	/** a deep link tapped: the system opens LaunchRouterActivity with it, which hands it on to a new MainActivity, taken through its intro */
	public static MainActivity open(String link) throws InterruptedException {
		startHost();
		LaunchRouterActivity router = started(Robolectric.buildActivity(LaunchRouterActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link)))).setup().get();
		return throughIntro(started(Robolectric.buildActivity(MainActivity.class, Shadows.shadowOf(router).getNextStartedActivity())).setup().get());
	}

	private static MainActivity throughIntro(MainActivity main) throws InterruptedException {
		runScan(main);
		FragmentManager fm = main.getSupportFragmentManager();
		for (int i = 0; i < 300 && !main.isFinishing() && fm.findFragmentByTag("intro") != null; i++) {
			run(100);
			passPermissionScreen(main);
		}
		run(500);
		return main;
	}

	/** an activity as the system starts it: kept until it finishes */
	private static <C extends ActivityController<?>> C started(C activity) {
		running.add(activity);
		return activity;
	}

	/** one frame: the main looper runs for its time, the windows are drawn, the activities that finished are destroyed */
	static void frame() {
		ShadowLooper.idleMainLooper(FRAME_MS, TimeUnit.MILLISECONDS);
		for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
			window.draw(new Canvas(display(window)));
		}
		for (ActivityController<?> activity : new ArrayList<ActivityController<?>>(running)) {
			if (activity.get().isFinishing()) {
				running.remove(activity);
				activity.close();
			}
		}
	}

	/** the display's picture of a window: with real graphics, a canvas without one clips away every view, and a view not drawn doesn't move on */
	private static Bitmap display(View window) {
		int width = Math.max(1, window.getWidth()), height = Math.max(1, window.getHeight());
		if (display == null || display.getWidth() != width || display.getHeight() != height) {
			display = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		}
		return display;
	}

	private static Bitmap display;

	/** runs the main looper for the given time, frame by frame, while the app's background tasks work */
	public static void run(long millis) throws InterruptedException {
		for (long t = 0; t < millis; t += FRAME_MS) {
			frame();
			Thread.sleep(6);
		}
	}

	public static void waitFor(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
		if (!holds(condition, timeoutMs)) throw new AssertionError("timed out waiting");
	}

	/** Polls the condition, a frame at a time (the main looper runs what the workers posted), until it holds or time is up. */
	public static boolean holds(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMs;
		while (true) {
			frame();
			if (condition.getAsBoolean()) return true;
			if (System.currentTimeMillis() > end) return false;
			Thread.sleep(10);
		}
	}
}
