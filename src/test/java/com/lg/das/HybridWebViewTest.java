package com.lg.das;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;

import java.security.MessageDigest;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

/** The OneID screen as FMBaseAuth opens it for ID lookup (the site itself is not called). */
@RunWith(RobolectricTestRunner.class)
public class HybridWebViewTest {

	private HybridWebView open(String function) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HybridWebView.class);
		intent.putExtra("FUNCTION_NAME", function);
		intent.putExtra("SERVICE_CD", "A50");
		intent.putExtra("SERVICE_LOGIN_TYPE", "0000");
		ActivityController<HybridWebView> controller = Robolectric.buildActivity(HybridWebView.class, intent).setup();
		HybridWebView activity = controller.get();
		for (int i = 0; i < 100 && activity.history.isEmpty(); i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		return activity;
	}

	@Test
	public void idSearchPostsTheLookupPageAndClosesWithTheResult() throws Exception {
		HybridWebView activity = open("ID_SEARCH");

		assertEquals(1, activity.history.size());
		Map<String, String> page = activity.history.get(0);
		assertEquals(Constant.DAS_SERVER + "/das/idPasswordSearch/idSearchView.do", page.get("url"));
		assertEquals("post", page.get("method"));
		assertEquals("serviceCd=A50&serviceLoginType=0000", page.get("param"));

		// the page's close button
		activity.new AndroidBridge().webviewFinish();
		for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		Intent result = shadowOf(activity).getResultIntent();
		assertEquals("CLOSE", result.getStringExtra("RESULT"));
		assertEquals("ID_SEARCH", result.getStringExtra("FUNCTION_NAME"));
	}

	@Test
	public void passwordIsHandedToThePageAsBase64OfSha512() throws Exception {
		HybridWebView activity = open("PASSWORD_RESET");

		activity.new AndroidBridge().getPasswordEncryption("pass1234!");
		shadowOf(Looper.getMainLooper()).idle();

		byte[] digest = MessageDigest.getInstance("SHA-512").digest("pass1234!".getBytes("UTF-8"));
		String expected = Base64.encodeToString(digest, Base64.NO_WRAP);
		ShadowWebView web = shadowOf(activity.webView);
		assertEquals("javascript:setPasswordEncryption('" + expected + "')", web.getLastLoadedUrl());
	}
}
