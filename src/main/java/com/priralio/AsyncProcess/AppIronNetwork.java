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

/** The integrity check at the start: "0000" passes; any other code stays in {@link MainActivity#mAppironState} for the lock screens. */
public class AppIronNetwork extends AsyncTask<Void, Void, String> {

	public static final String APPIRON_SUCCESS = "0000";

	@Override
	public String doInBackground(Void... params) {
		try {
			AppIron appIron = AppIron.getInstance(MainActivity.mContext);
			// RestClient.setAppironHeaders may ask at the same time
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
