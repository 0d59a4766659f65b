package com.lg.das;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import standin.start.WalletRun;

/** The OneID screen as FMBaseAuth opens it for ID lookup (the site itself is not called). */
@RunWith(RobolectricTestRunner.class)
public class HybridWebViewTest {

	@Test
	public void idSearchPostsTheLookupPageAndClosesWithTheResult() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HybridWebView.class);
		intent.putExtra("FUNCTION_NAME", "ID_SEARCH");
		intent.putExtra("SERVICE_CD", "A50");
		intent.putExtra("SERVICE_LOGIN_TYPE", "0000");
		HybridWebView activity = Robolectric.buildActivity(HybridWebView.class, intent).setup().get();
		WalletRun.waitFor(() -> !activity.history.isEmpty(), 2000);

		assertEquals(1, activity.history.size());
		Map<String, String> page = activity.history.get(0);
		assertEquals(Constant.DAS_SERVER + "/das/idPasswordSearch/idSearchView.do", page.get("url"));
		assertEquals("post", page.get("method"));
		assertEquals("serviceCd=A50&serviceLoginType=0000", page.get("param"));

		// the page's close button
		activity.new AndroidBridge().webviewFinish();
		WalletRun.waitFor(activity::isFinishing, 2000);
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		Intent result = shadowOf(activity).getResultIntent();
		assertEquals("CLOSE", result.getStringExtra("RESULT"));
		assertEquals("ID_SEARCH", result.getStringExtra("FUNCTION_NAME"));
	}

	private static HybridWebView open(String functionName, String userId) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HybridWebView.class);
		intent.putExtra("FUNCTION_NAME", functionName);
		intent.putExtra("SERVICE_CD", "A50");
		intent.putExtra("SERVICE_LOGIN_TYPE", "0000");
		intent.putExtra("ONEID_KEY", "100001");
		intent.putExtra("USER_ID", userId);
		intent.putExtra("LGT_TYPE", "Y");
		HybridWebView activity = Robolectric.buildActivity(HybridWebView.class, intent).setup().get();
		WalletRun.waitFor(() -> !activity.history.isEmpty(), 2000);
		return activity;
	}

	@Test
	public void linksOfTheOneIdSiteStayInsideAndOtherSitesOpenInTheBrowser() throws Exception {
		HybridWebView activity = open("ID_SEARCH", "");
		// the page opens a window (window.open), which then goes back to the OneID site
		WebView.WebViewTransport transport = activity.webView.new WebViewTransport();
		activity.new HelloWebChromeClient().onCreateWindow(activity.webView, false, true,
				Message.obtain(new Handler(activity.getMainLooper()), 0, transport));
		WebView popup = activity.mWebviewPop;
		HybridWebView.HelloWebViewClient client = activity.new HelloWebViewClient();

		assertFalse(client.shouldOverrideUrlLoading(popup, Constant.DAS_SERVER + "/das/login/loginView.do"));
		assertNull(activity.mWebviewPop);

		assertTrue(client.shouldOverrideUrlLoading(activity.webView, "https://www.example.com/terms.html"));
		Intent browser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("https://www.example.com/terms.html", browser.getDataString());
		// an address with no host is handled like other sites' (it threw before)
		client.shouldOverrideUrlLoading(activity.webView, "about:blank");
	}

	@Test
	public void termsPageGetsTheCallersIdsAsTheyAre() throws Exception {
		HybridWebView activity = open("TOS_REQUEST", "o'neil@example.com");
		activity.new AndroidBridge().getTosView();
		WalletRun.waitFor(() -> shadowOf(activity.webView).getLastLoadedUrl() != null, 2000);

		assertEquals("javascript:setTosView(\"100001\", \"o'neil@example.com\", \"Y\")",
				shadowOf(activity.webView).getLastLoadedUrl());
	}

	@Test
	public void accountKeyFromTheOneIdServiceReachesThePageAsItIs() throws Exception {
		HybridWebView activity = open("ACCOUNT_IDPW_LOGIN", "o'neil@example.com");
		activity.new AndroidBridge().getAccountSsoKey("o'neil@example.com");
		WalletRun.waitFor(() -> activity.pendingResults == 1, 2000);
		ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals("GET_ACCOUNT", asked.intent.getStringExtra("FUNCTION_NAME"));

		Intent answer = new Intent().putExtra("RESULT", "GET_ACCOUNT").putExtra("RT", "00000")
				.putExtra("USER_ID", "o'neil@example.com").putExtra("SSO_KEY", "S5x0AbC");
		shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, answer);

		assertEquals("javascript:setAccountSsoKey(\"o'neil@example.com\",\"S5x0AbC\")",
				shadowOf(activity.webView).getLastLoadedUrl());
	}
}
