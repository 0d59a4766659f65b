package com.priralio.paynow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.fragment.app.FragmentManager;

import com.apps.SecurityCheckActivity;
import com.priralio.fragmentview.BaseFragment;
import com.priralio.utils.Prefs;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import standin.payment.PaymentServerStandIn;

/** The wallet's start: from the launcher through the permission screen and the anti-virus verdict to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class WalletStartTest {

	@BeforeClass
	public static void startServer() throws Exception {
		PaymentServerStandIn.shared();
	}

	@Before
	public void newProcess() {
		// a verdict stays for the process; each test starts as a fresh one
		MainActivity.isVaccinePass = false;
	}

	/** MainActivity as the launcher starts it, with the scan it asked for */
	private static MainActivity launch() {
		SecurityCheckActivity launcher = Robolectric.buildActivity(SecurityCheckActivity.class).setup().get();
		Intent next = shadowOf(launcher).getNextStartedActivity();
		return Robolectric.buildActivity(MainActivity.class, next).setup().get();
	}

	private static void scanAnswers(MainActivity main, int resultCode) {
		ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
		assertEquals("com.WellaVik.mVaccine.b2b2c.activity.ScanActivity", scan.intent.getComponent().getClassName());
		shadowOf(main).receiveResult(scan.intent, resultCode, null);
	}

	private static void run(long millis) throws InterruptedException {
		for (long t = 0; t < millis; t += 50) {
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
			Thread.sleep(20);
		}
	}

	@Test
	public void theLauncherLeadsThroughPermissionsAndTheScanToTheMainScreen() throws Exception {
		MainActivity main = launch();
		FragmentManager fm = main.getSupportFragmentManager();
		assertNotNull(fm.findFragmentByTag("intro"));
		scanAnswers(main, 1000);

		// first run: the permission screen, then the system's dialog, answered "allow"
		main.findViewById(R.id.btn_permission_next).performClick();
		ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
		shadowOf(main.getApplication()).grantPermissions(request.requestedPermissions);
		int[] granted = new int[request.requestedPermissions.length];
		Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
		main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);

		for (int i = 0; i < 100 && fm.findFragmentByTag("intro") != null; i++) {
			run(100);
		}
		assertNull(fm.findFragmentByTag("intro"));
		assertTrue(fm.findFragmentByTag("main").isVisible());
		assertFalse(main.isFinishing());
	}

	@Test
	public void anyScanVerdictButNoVirusClosesTheWallet() throws Exception {
		for (int code : new int[] { 1100, 1200, 1230, 1240 }) {
			MainActivity main = launch();
			scanAnswers(main, code);
			assertFalse(MainActivity.isVaccinePass);
			assertTrue(main.isFinishing());
		}
		MainActivity main = launch();
		scanAnswers(main, 1000);
		assertTrue(MainActivity.isVaccinePass);
		assertFalse(main.isFinishing());
	}

	@Test
	public void backOverTheLockScreenClosesTheWalletAndKeepsTheLock() throws Exception {
		MainActivity main = launch();
		scanAnswers(main, 1000);
		// a screen opened before the lock screen came up stays under it
		BaseFragment.AddFragment(main, android.R.id.content, true, "slide_setting", null);
		run(200);
		Prefs.putString(main, "MEMBER_NUM", "M1000");
		ApplicationBase.flagGuard = true;
		ApplicationBase.setScreenGuard();
		run(200);
		assertTrue(ApplicationBase.isGuardShowing());

		main.onBackPressed();

		assertTrue(main.isFinishing());
		assertTrue(ApplicationBase.isGuardShowing());
		assertEquals(1, main.getSupportFragmentManager().getBackStackEntryCount());
	}
}
