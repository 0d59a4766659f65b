package com.priralio.paynow;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

/** A push that arrives while the app is in front, as a popup; "confirm" opens it as its notification would. */
public class PushPopupActivity extends Activity {

	public static PushPopupActivity instance;

	public Bundle payload;
	public AlertDialog dialog;

	// a new push while the popup is up replaces the one it shows
	public static void restartWith(Bundle bundle) {
		if (instance != null && !instance.isFinishing()) {
			instance.show(bundle);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		show(getIntent() != null ? getIntent().getExtras() : null);
	}

	public void show(Bundle bundle) {
		if (bundle == null) {
			finish();
			return;
		}
		payload = bundle;
		if (dialog != null) {
			dialog.dismiss();
		}
		dialog = new AlertDialog.Builder(this)
				.setTitle(bundle.getString("title"))
				.setMessage(bundle.getString("content"))
				.setCancelable(false)
				.setPositiveButton(R.string.confirmation, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						Intent intent = new Intent(PushPopupActivity.this, MainActivity.class);
						intent.putExtras(payload);
						intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						finish();
					}
				})
				.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						finish();
					}
				})
				.create();
		dialog.show();
	}

	@Override
	public void onDestroy() {
		if (dialog != null) {
			dialog.dismiss();
		}
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}
}
