package com.priralio.AsyncProcess;

import android.content.DialogInterface;
import android.os.AsyncTask;

import androidx.fragment.app.FragmentActivity;

import com.ixvivia.appiron.android.AppIron;
import com.priralio.constructures.PopData;
import com.priralio.fragmentview.FMIntro;
import com.priralio.network.RestClient;
import com.priralio.paynow.BuildConfig;
import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;
import com.priralio.utils.PopupDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * The app-integrity check (AppIron) at the start. "0000" passes: the session goes to {@link RestClient} and
 * {@link FMIntro#AppIronPass} is set; any other code stays in {@link MainActivity#mAppironState}, and the lock
 * screens then show it ({@link #AppIronResultProcess}) instead of offering the fingerprint.
 * The state is a map with the check's "resultCode".
 */
public class AppIronNetwork extends AsyncTask<Void, Void, String> {

	public static final String APPIRON_SUCCESS = "0000";

	@Override
	public String doInBackground(Void... params) {
		try {
			AppIron appIron = AppIron.getInstance(MainActivity.mContext);
			// RestClient.setAppironHeaders may ask at the same time: the session and token are read with the answer they came with
			synchronized (appIron) {
				String status = appIron.authApp(BuildConfig.IRON_URL);
				if (APPIRON_SUCCESS.equals(status)) {
					RestClient.setAppironSession(appIron.getSessionId(), appIron.getToken());
				}
				return status;
			}
		} catch (Throwable e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public void onPostExecute(String status) {
		super.onPostExecute(status);
		FMIntro.AppIronPass = APPIRON_SUCCESS.equals(status);
		if (FMIntro.AppIronPass) {
			MainActivity.mAppironState = null;
		} else {
			MainActivity.mAppironState = new HashMap<String, Object>();
			MainActivity.mAppironState.put("resultCode", String.valueOf(status));
		}
	}

	/** tells the user that the check failed (with its code); the listener, if any, completes on the button */
	public static void AppIronResultProcess(FragmentActivity activity, Map<String, Object> appironState, final OnAsynTaskResult listener) {
		if (activity == null || appironState == null) {
			return;
		}
		PopData popData = new PopData(-1, activity.getString(R.string.notice), activity.getString(R.string.appiron_fail, appironState.get("resultCode")),
				activity.getString(R.string.confirmation), null, null, false);
		PopupDialog dialog = new PopupDialog(PopupDialog.DialogType.NORMAL, popData);
		dialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {
			@Override
			public void Positive(DialogInterface dialog, int which) {
				if (dialog != null) {
					dialog.dismiss();
				}
				if (listener != null) {
					listener.onTaskCompleted(null);
				}
			}

			@Override
			public void Negative(DialogInterface dialog, int which) {
			}
		});
		dialog.show(activity.getSupportFragmentManager(), "dialog");
	}
}
