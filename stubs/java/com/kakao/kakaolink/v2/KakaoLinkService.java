package com.kakao.kakaolink.v2;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.kakao.message.template.LinkObject;
import com.kakao.message.template.TextTemplate;
import com.kakao.network.ErrorResult;
import com.kakao.network.callback.ResponseCallback;

import java.util.Map;

/**
 * Stand-in for the Kakao SDK's KakaoLinkService (the Kakao SDK isn't served here; the KakaoTalk sharing
 * service isn't rebuilt). sendDefault hands the message's text and link to the system as an ACTION_SEND
 * intent and answers the callback: onSuccess when an app took it, onFailure when none can.
 */
public class KakaoLinkService {

	private static final KakaoLinkService instance = new KakaoLinkService();

	public static KakaoLinkService getInstance() {
		return instance;
	}

	public void sendDefault(Context context, TextTemplate template, ResponseCallback<KakaoLinkResponse> callback) {
		sendDefault(context, template, null, callback);
	}

	public void sendDefault(Context context, TextTemplate template, Map<String, String> serverCallbackArgs,
			ResponseCallback<KakaoLinkResponse> callback) {
		String text = template.getText() == null ? "" : template.getText();
		LinkObject link = template.getLink();
		String url = link == null ? null : (link.getMobileWebUrl() != null ? link.getMobileWebUrl() : link.getWebUrl());
		if (url != null && url.length() > 0 && !text.contains(url))
			text = text + "\n" + url;

		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		if (!(context instanceof Activity))
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			if (callback != null)
				callback.onFailure(new ErrorResult(-1, e.getMessage(), 0, e));
			return;
		}
		if (callback != null)
			callback.onSuccess(new KakaoLinkResponse());
	}
}
