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

import standin.start.WalletRun;

/** Sharing an event from the event page (FMEventPage): its share button, then KakaoTalk or KakaoStory. */
@RunWith(RobolectricTestRunner.class)
public class EventShareTest {

	@Before
	public void newProcess() {
		MainActivity.isVaccinePass = false;
		ApplicationBase.token = null;
	}

	/** the event page with the events the server answered, the first one's share popup open, and the button tapped there: what it starts */
	static Intent share(MainActivity main, int button) throws Exception {
		((FMMain) main.getSupportFragmentManager().findFragmentByTag("main")).addShowHideListener();
		WalletRun.run(500);

		FMEventPage page = (FMEventPage) main.getSupportFragmentManager().findFragmentByTag("payment_main_event");
		assertEquals("공유하기", page.shareTexts[0].getText().toString());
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
		assertEquals("연말 결제 이벤트 - PayNow에서 확인하세요.\nhttps://paynow.example/event/21", sent.getStringExtra(Intent.EXTRA_TEXT));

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
		assertEquals("연말 결제 이벤트 - PayNow에서 확인하세요.\nhttps://paynow.example/event/21", link.getQueryParameter("post"));
		assertEquals(main.getPackageName(), link.getQueryParameter("appid"));
		JSONObject urlInfo = new JSONObject(link.getQueryParameter("urlinfo"));
		assertEquals("연말 결제 이벤트", urlInfo.getString("title"));
		assertEquals(System.getProperty("paynow.server") + "/images/share.png", urlInfo.getJSONArray("imageurl").getString(0));
	}
}
