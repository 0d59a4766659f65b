package com.priralio.stamp.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.Map;

/** Posting to KakaoStory through a storylink:// link. */
public class StoryLink {
	public static final String STORY_LINK_URL = "storylink://posting";
	public static final String API_VERSION = "1.0";

	public final Context context;

	public StoryLink(Context context) {
		this.context = context;
	}

	public static StoryLink getLink(Context context) {
		return new StoryLink(context);
	}

	public boolean isAvailableIntent() {
		Intent intent = new Intent(Intent.ACTION_SEND, Uri.parse(STORY_LINK_URL));
		return !context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
	}

	public void openKakaoLink(Activity activity, String post, String appId, String appVer, String appName,
			String encoding, Map<String, Object> urlInfo) {
		try {
			activity.startActivity(buildIntent(post, appId, appVer, appName, encoding, urlInfo));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static Intent buildIntent(String post, String appId, String appVer, String appName,
			String encoding, Map<String, Object> urlInfo) throws Exception {
		StringBuilder link = new StringBuilder(STORY_LINK_URL);
		link.append("?post=").append(URLEncoder.encode(post, encoding));
		link.append("&appid=").append(URLEncoder.encode(appId, encoding));
		link.append("&appver=").append(URLEncoder.encode(appVer, encoding));
		link.append("&apiver=").append(API_VERSION);
		link.append("&appname=").append(URLEncoder.encode(appName, encoding));
		if (urlInfo != null) {
			link.append("&urlinfo=").append(URLEncoder.encode(toJson(urlInfo), encoding));
		}
		Intent intent = new Intent(Intent.ACTION_SEND, Uri.parse(link.toString()));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	public static String toJson(Map<String, Object> urlInfo) throws Exception {
		JSONObject json = new JSONObject();
		for (Map.Entry<String, Object> entry : urlInfo.entrySet()) {
			Object value = entry.getValue();
			if (value instanceof String[]) {
				JSONArray array = new JSONArray();
				for (String item : (String[]) value) {
					array.put(item);
				}
				json.put(entry.getKey(), array);
			} else {
				json.put(entry.getKey(), value);
			}
		}
		return json.toString();
	}
}
