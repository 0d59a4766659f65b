package com.google.firebase.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;

import com.google.firebase.messaging.FirebaseMessagingService;

import java.util.UUID;

/**
 * Stand-in for Firebase's init provider (the library isn't served here), which Firebase's own manifest declares so
 * that the system creates it at the app's start. At the first start it makes the app's token, keeps it, and hands it
 * to the service that the manifest declares for Firebase's messages (ACTION_NEW_TOKEN); later starts keep the same
 * token and hand nothing on.
 */
public class FirebaseInitProvider extends ContentProvider {

	@Override
	public boolean onCreate() {
		Context context = getContext();
		SharedPreferences kept = context.getSharedPreferences("com.google.firebase.messaging", Context.MODE_PRIVATE);
		if (kept.getString(FirebaseMessagingService.EXTRA_TOKEN, null) == null) {
			String token = UUID.randomUUID().toString();
			kept.edit().putString(FirebaseMessagingService.EXTRA_TOKEN, token).commit();
			Intent messaging = new Intent(FirebaseMessagingService.ACTION_MESSAGE).setPackage(context.getPackageName());
			for (ResolveInfo service : context.getPackageManager().queryIntentServices(messaging, 0)) {
				context.startService(new Intent(FirebaseMessagingService.ACTION_NEW_TOKEN)
						.setClassName(context, service.serviceInfo.name).putExtra(FirebaseMessagingService.EXTRA_TOKEN, token));
			}
		}
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
