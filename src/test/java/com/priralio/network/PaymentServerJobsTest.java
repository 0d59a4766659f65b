package com.priralio.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.fragment.app.FragmentManager;

import com.priralio.AsyncProcess.LoginProcess;
import com.priralio.constructures.LoginData;
import com.priralio.paynow.ApplicationBase;
import com.priralio.paynow.MainActivity;
import com.priralio.utils.PermissionUtil;
import com.priralio.utils.Prefs;
import com.priralio.utils.Utils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.Map;

import standin.payment.PaymentServerStandIn;

/**
 * The wallet against the payment-server stand-in, from the app's start.
 * Left out of the test build (pom.xml testExcludes) until com.priralio compiles.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentServerJobsTest {

	static PaymentServerStandIn server;

	@BeforeClass
	public static void startServer() throws Exception {
		// before the app's classes load: they read the paynow.server setting once
		server = PaymentServerStandIn.shared();
	}

	private static MainActivity start() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
		Shadows.shadowOf(controller.get().getApplication()).grantPermissions(PermissionUtil.PERMISSIONS);
		controller.setup();
		// the anti-virus scan's answer: no virus
		controller.get().onActivityResult(MainActivity.REQUEST_VACCINE_SCAN, MainActivity.VACCINE_EMPTY_VIRUS, null);
		return controller.get();
	}

	/** runs the main looper until the condition holds (the app's AsyncTasks run on real threads) */
	private static boolean await(java.util.concurrent.Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 200; i++) {
			ShadowLooper.idleMainLooper();
			if (condition.call()) return true;
			Thread.sleep(50);
		}
		return false;
	}

	@Test
	public void introPassesTheVersionAndTokenChecksToTheMainScreen() throws Exception {
		MainActivity activity = start();
		final FragmentManager fm = activity.getSupportFragmentManager();

		assertTrue(await(() -> fm.findFragmentByTag("main") != null && fm.findFragmentByTag("intro") == null));
		assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(activity).getResultCode());
	}

	@Test
	public void theJoinedPasswordLogsInAndAnotherIsRefused() throws Exception {
		MainActivity activity = start();
		assertTrue(await(() -> activity.getSupportFragmentManager().findFragmentByTag("main") != null));
		String memberNo = join(activity, "135790");

		final Long[] wrong = new Long[1];
		new LoginProcess(activity) {
			@Override
			public void onPostExecute(Object result) {
				wrong[0] = (Long) result;
			}
		}.execute(new LoginData(activity, "111111", "1"));
		assertTrue(await(() -> wrong[0] != null));
		assertEquals(LoginProcess.RESULT_FAIL_LOGIN, wrong[0]);
		assertNull(ApplicationBase.token);

		final Long[] right = new Long[1];
		new LoginProcess(activity) {
			@Override
			public void onPostExecute(Object result) {
				right[0] = (Long) result;
			}
		}.execute(new LoginData(activity, "135790", "1"));
		assertTrue(await(() -> right[0] != null));
		assertEquals(LoginProcess.RESULT_SUCESSES_LOGIN, right[0]);
		assertNotNull(ApplicationBase.token);
		assertEquals(memberNo, Prefs.getString(activity, "MEMBER_NUM", ""));
	}

	@Test
	public void aCardAddedShowsInTheListAndAPayRequestReachesTheHistory() throws Exception {
		MainActivity activity = start();
		assertTrue(await(() -> activity.getSupportFragmentManager().findFragmentByTag("main") != null));
		String memberNo = join(activity, "246801");

		Map<String, Object> added = PaymentApi.requestPayregiCredit(activity, memberNo, "N", "0011", "My card", "4111111111111111", "", "",
				"", "", "", "[]", "", "", "", "", "", "Y", "411111", "", "", null);
		assertEquals("000000", Utils.getString(added, "resultCode"));
		List<Map<String, Object>> methods = (List<Map<String, Object>>) PaymentApi.getPaymngList(activity, memberNo, null).get("payMethodList");
		assertEquals(Utils.getString(added, "payMethodSeq"), Utils.getString(methods.get(0), "payMethodSeq"));

		String trdNo = server.addPayRequest(memberNo, "01012345678", "Coffee", 4500);
		List<Map<String, Object>> pending = (List<Map<String, Object>>) PaymentApi.getPaycertiPayReq(activity, memberNo, null).get("payReqList");
		assertEquals(trdNo, Utils.getString(pending.get(0), "upayTrdNo"));
	}

	/** joins through the join screens' requests (SMS number, certification, registration); the member number */
	private static String join(MainActivity activity, String password) throws Exception {
		String ctn = "01012345678";
		Map<String, Object> key = PaymentApi.getEncKeyResult(activity, null);
		Map<String, Object> sms = PaymentApi.getMembCertiNo(activity, Utils.getString(key, "encKeySeq"), "Hong", null, "L", ctn,
				"19900101", "1", "0", "N", null);
		Map<String, Object> certi = PaymentApi.requestMembCerti(activity, Utils.getString(key, "encKeySeq"), "Hong", null, "L", ctn,
				server.smsCode(ctn), Utils.getString(sms, "tid"), "19900101", "1", "0", "N", "N", Utils.getString(sms, "startTimeSeq"),
				null, null, "N", null, null, null, null, null, null);
		Map<String, Object> joined = PaymentApi.requestMembRegi(activity, Utils.getString(key, "encKeySeq"), Utils.getString(certi, "memberCi"),
				Utils.getString(certi, "encKey"), "Hong", null, "L", ctn, "push", password, "[]", "N", "19900101", "1", "0", "N", "1",
				"N", null, null, null, null, null);
		assertEquals("000103", Utils.getString(joined, "resultCode"));
		Prefs.putString(activity, "MEMBER_NUM", Utils.getString(joined, "memberNo"));
		return Utils.getString(joined, "memberNo");
	}
}
