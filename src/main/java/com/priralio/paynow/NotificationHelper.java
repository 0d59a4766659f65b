package com.priralio.paynow;

import android.app.NotificationManager;
import android.content.Context;

public class NotificationHelper {

	// removes the push notifications once the user has logged in and seen them in the app
	public static void clearNotifications(Context context) {
		if (context == null) {
			return;
		}
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (manager != null) {
			manager.cancelAll();
		}
	}
}
