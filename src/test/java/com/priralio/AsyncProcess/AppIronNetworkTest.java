package com.priralio.AsyncProcess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ixvivia.appiron.android.AppIron;
import com.priralio.fragmentview.FMIntro;
import com.priralio.fragmentview.Screens;
import com.priralio.network.RestClient;
import com.priralio.paynow.ApplicationBase;
import com.priralio.paynow.BuildConfig;
import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;
import com.priralio.utils.Prefs;
import com.sun.net.httpserver.Headers;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import standin.payment.PaymentServerStandIn;
import standin.start.WalletRun;

/** The integrity check that the intro runs (AppIronNetwork), and what the wallet does with its answer. */
@RunWith(RobolectricTestRunner.class)
public class AppIronNetworkTest {

	private static PaymentServerStandIn server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = PaymentServerStandIn.shared();
	}

	@Before
	public void newProcess() {
		// what a process keeps: AppIron reads the app's version once, the session and verdicts stay
		AppIron.instance = null;
		RestClient.clearSession();
		MainActivity.isVaccinePass = false;
		MainActivity.mAppironState = null;
		FMIntro.AppIronPass = false;
	}

	@Test
	public void theIntrosCheckGivesTheSessionThatThePaymentCallsCarry() throws Exception {
		WalletRun.startToMain();

		assertTrue(FMIntro.AppIronPass);
		assertNull(MainActivity.mAppironState);
		// the main screen's call, after the intro: the session the inspect url gave, with its token
		Headers sent = server.headers("event_list");
		String sessionId = sent.getFirst("appironSid");
		assertEquals(RestClient.sessionId, sessionId);
		assertNotNull(server.ironToken(sessionId));
		assertEquals(server.ironToken(sessionId), sent.getFirst("appironToken"));
		assertEquals(BuildConfig.IRON_SHOT_URL, sent.getFirst("appironUrl"));
	}

	@Test
	public void aBuildTheInspectServerDoesNotKnowGetsNoSessionAndNoFingerprintLogin() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Shadows.shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 40812;

		MainActivity main = WalletRun.startToMain();

		// the wallet still opens; the check's code is kept and the payment calls carry no session
		assertTrue(main.getSupportFragmentManager().findFragmentByTag("main").isVisible());
		assertFalse(FMIntro.AppIronPass);
		assertEquals("8000", MainActivity.mAppironState.get("resultCode"));
		Headers sent = server.headers("event_list");
		assertEquals("", sent.getFirst("appironSid"));
		assertEquals("", sent.getFirst("appironToken"));

		// a member who logs in with the fingerprint: the lock screen tells the check's code instead of asking for it
		Prefs.putString(main, "MEMBER_NUM", "M1000");
		Prefs.putString(main, "LOGIN_TYPE", "1");
		Prefs.putString(main, "ANDROID_FINGER_DEVICE", "Y");
		ApplicationBase.setScreenGuard();
		WalletRun.run(300);

		assertTrue(ApplicationBase.isGuardShowing());
		assertTrue(Screens.dialogTexts(main.getSupportFragmentManager(), "dialog").contains(main.getString(R.string.appiron_fail, "8000")));
	}
}
