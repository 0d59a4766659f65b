package com.priralio.paynow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.WellaVik.mVaccine.b2b2c.activity.BackgroundScanActivity;
import com.priralio.fragmentview.BaseFragment;
import com.priralio.fragmentview.FMMain;
import com.priralio.utils.Prefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;


import standin.start.WalletRun;

/** The wallet's start: from the launcher through the permission screen and the anti-virus verdict to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class WalletStartTest {

	@Before
	public void newProcess() {
		// a verdict stays for the process; each test starts as a fresh one
		MainActivity.isVaccinePass = false;
	}

	@Test
	public void theLauncherLeadsThroughPermissionsAndTheScanToTheMainScreenWhoseMenuButtonOpensTheSideMenu() throws Exception {
		MainActivity main = WalletRun.launch();
		FragmentManager fm = main.getSupportFragmentManager();
		assertNotNull(fm.findFragmentByTag("intro"));
		// the background scan's own code answers 1000 (no virus) when its engine isn't loaded
		assertTrue(WalletRun.runScan(main) instanceof BackgroundScanActivity);
		assertTrue(MainActivity.isVaccinePass);

		// first run: the permission screen, then the system's dialog, answered "allow"
		assertTrue(WalletRun.passPermissionScreen(main));

		for (int i = 0; i < 100 && fm.findFragmentByTag("intro") != null; i++) {
			WalletRun.run(100);
		}
		assertNull(fm.findFragmentByTag("intro"));
		assertTrue(fm.findFragmentByTag("main").isVisible());
		assertFalse(main.isFinishing());

		((FMMain) fm.findFragmentByTag("main")).mTitlebar.findViewById(R.id.btnTitleLeft).performClick();
		WalletRun.run(500);
		assertTrue(SlideMenu.drawerLayout.isDrawerOpen(SlideMenu.slideMenuContainer));
	}

	@Test
	public void anyScanVerdictButNoVirusClosesTheWallet() throws Exception {
		// the codes the scan gives with its engine loaded: a virus, rooting, a stopped scan, a DB failure
		for (int code : new int[] { 1100, 1200, 1230, 1240 }) {
			MainActivity main = WalletRun.launch();
			ShadowActivity.IntentForResult scan = Shadows.shadowOf(main).getNextStartedActivityForResult();
			Shadows.shadowOf(main).receiveResult(scan.intent, code, null);
			assertFalse(MainActivity.isVaccinePass);
			assertTrue(main.isFinishing());
		}
	}

	@Test
	public void theMainScreensGuideOpensTheUserGuideWithThePaymentTabOnly() throws Exception {
		MainActivity main = WalletRun.startToMain();
		main.getWindow().getDecorView().findViewById(R.id.use_notice).performClick();
		WalletRun.run(500);
		View guide = main.getSupportFragmentManager().findFragmentByTag("user_guide").getView();
		assertTrue(guide.findViewById(R.id.btnGuideTab1).isShown());
		assertFalse(guide.findViewById(R.id.btnGuideTab2).isShown());
		assertTrue(main.getSupportFragmentManager().findFragmentByTag("payment_usage").isVisible());
	}

	@Test
	public void backOverTheLockScreenClosesTheWalletAndKeepsTheLock() throws Exception {
		MainActivity main = WalletRun.launch();
		WalletRun.runScan(main);
		// a screen opened before the lock screen came up stays under it
		BaseFragment.AddFragment(main, android.R.id.content, true, "slide_setting", null);
		WalletRun.run(200);
		Prefs.putString(main, "MEMBER_NUM", "M1000");
		ApplicationBase.flagGuard = true;
		ApplicationBase.setScreenGuard();
		WalletRun.run(200);
		assertTrue(ApplicationBase.isGuardShowing());

		main.onBackPressed();

		assertTrue(main.isFinishing());
		assertTrue(ApplicationBase.isGuardShowing());
		assertEquals(1, main.getSupportFragmentManager().getBackStackEntryCount());
	}
}
