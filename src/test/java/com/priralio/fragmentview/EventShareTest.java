package com.priralio.fragmentview;

import static org.junit.Assert.assertEquals;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.priralio.paynow.ApplicationBase;
import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.start.WalletRun;

/** Sharing an event from the event page (FMEventPage): its share button, then KakaoTalk or KakaoStory. */
@RunWith(RobolectricTestRunner.class)
public class EventShareTest {

	@Before
	public void newProcess() {
		MainActivity.isVaccinePass = false;
		ApplicationBase.token = null;
	}

	/** the event page with a shareable event in the server's answer, its share popup open, and the button tapped there: what it starts */
	static Intent share(MainActivity main, int button) throws Exception {
		Map<String, Object> event = new HashMap<String, Object>();
		event.put("eventSeq", "21");
		event.put("eventTitle", "New year event");
		event.put("eventType", "E");
		event.put("eventImg", "");
		event.put("eventDetailImg", "");
		event.put("rouletteSeq", "");
		event.put("updateDt", "20260101");
		event.put("startDt", "20260101");
		event.put("endDt", "20261231");
		event.put("sharText", "Pay and get points");
		event.put("shareUrl", "https://event.example/21");
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		list.add(event);
		Map<String, Object> answer = new HashMap<String, Object>();
		answer.put("eventList", list);
		answer.put("kakaoStoryShareImage", "https://event.example/21.png");
		answer.put("facebookShareImage", "");
		answer.put("shareBtnText", "Share");
		// what the main screen does with the event list the server answers, then its event button's page shows
		FMMain fmMain = (FMMain) main.getSupportFragmentManager().findFragmentByTag("main");
		MainActivity.mEventPageList = list;
		fmMain.setEventMainSet(answer);
		WalletRun.run(300);
		fmMain.addShowHideListener();
		WalletRun.run(500);

		FMEventPage page = (FMEventPage) main.getSupportFragmentManager().findFragmentByTag("payment_main_event");
		assertEquals("Share", page.shareTexts[0].getText().toString());
		page.shareLayouts[0].performClick();
		WalletRun.run(300);
		Screens.dialog(main.getSupportFragmentManager(), "dialog").getDialog().findViewById(button).performClick();
		WalletRun.run(200);
		return Shadows.shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void anEventsTextAndLinkGoToKakaoTalkAndToKakaoStoryWhenInstalledElseToItsStorePage() throws Exception {
		MainActivity main = WalletRun.startToMain();
		Intent sent = share(main, R.id.stamp_sharing_kakao);
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals("text/plain", sent.getType());
		assertEquals("Pay and get points\nhttps://event.example/21", sent.getStringExtra(Intent.EXTRA_TEXT));

		Intent market = share(main, R.id.stamp_sharing_story);
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals(Uri.parse("market://details?id=com.kakao.story"), market.getData());

		// KakaoStory installed: it takes storylink:// links
		ComponentName story = new ComponentName("com.kakao.story", "com.kakao.story.PostingActivity");
		Shadows.shadowOf(main.getPackageManager()).addActivityIfNotPresent(story);
		IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme("storylink");
		Shadows.shadowOf(main.getPackageManager()).addIntentFilterForActivity(story, filter);
		Intent post = share(main, R.id.stamp_sharing_story);

		Uri link = post.getData();
		assertEquals("storylink", link.getScheme());
		assertEquals("Pay and get points\nhttps://event.example/21", link.getQueryParameter("post"));
		assertEquals(main.getPackageName(), link.getQueryParameter("appid"));
		JSONObject urlInfo = new JSONObject(link.getQueryParameter("urlinfo"));
		assertEquals("New year event", urlInfo.getString("title"));
		assertEquals("https://event.example/21.png", urlInfo.getJSONArray("imageurl").getString(0));
	}
}
