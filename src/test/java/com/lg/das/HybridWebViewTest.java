package com.lg.das;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
}
