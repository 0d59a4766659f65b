package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (the library isn't served here).
 * A started Service: an intent with ACTION_MESSAGE hands its string extras on to onMessageReceived as the
 * message's data; one with ACTION_NEW_TOKEN hands EXTRA_TOKEN on to onNewToken.
 */
public class FirebaseMessagingService extends Service {

	public static final String ACTION_MESSAGE = "com.google.firebase.MESSAGING_EVENT";
	public static final String ACTION_NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN";
	public static final String EXTRA_TOKEN = "token";

	public void onMessageReceived(RemoteMessage message) {
	}

	public void onNewToken(String token) {
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			if (ACTION_NEW_TOKEN.equals(intent.getAction())) {
				onNewToken(intent.getStringExtra(EXTRA_TOKEN));
			} else if (ACTION_MESSAGE.equals(intent.getAction())) {
				Map<String, String> data = new HashMap<String, String>();
				Bundle extras = intent.getExtras();
				if (extras != null)
					for (String key : extras.keySet())
						if (extras.get(key) instanceof String)
							data.put(key, extras.getString(key));
				onMessageReceived(new RemoteMessage(data));
			}
		}
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
