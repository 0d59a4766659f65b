/*
 * Base for network tasks that return a result map. onPreExecute shows a progress dialog when
 * isProgress is set. onPostExecute dismisses that dialog when the map has a non-empty resultCode,
 * and calls the subclass's onRetry when the map is null or has none.
 */
package com.priralio.newNetwork;

import android.os.AsyncTask;

import androidx.fragment.app.FragmentActivity;

import com.priralio.paynow.MainActivity;
import com.priralio.utils.Logger;
import com.priralio.utils.PopupDialog;
import com.priralio.utils.Utils;

import java.util.Map;

abstract public class BaseAsyncTask extends AsyncTask<String, Integer, Map<String,Object>> {

	public static final String TAG = "HeyAsync";

	public boolean isProgress;
	public PopupDialog dialog;

	public BaseAsyncTask() { super();}

	private boolean reTry(Map<String,Object> map){

		if(map == null || Utils.isEmpty(Utils.getString(map,"resultCode"))){
			return true;
		}

		return false;
	}

	abstract public void onRetry();

	@Override
	public void onPostExecute(final Map<String,Object> map) {

		// On the retry path the progress dialog is left open, so onRetry has to close or reuse it.
		if(reTry(map)){
			onRetry();
		} else {

			if(dialog != null) {
				dialog.dismiss();
			}
		}
	}

	@Override
	public void onPreExecute() {
		super.onPreExecute();

		// isProgress must be set before execute, because the dialog is created here on the UI
		// thread before the background work starts.
		if(isProgress) {
			dialog = new PopupDialog(PopupDialog.DialogType.PROGRESS);
			dialog.show(((FragmentActivity) MainActivity.mContext).getSupportFragmentManager(), "network_dialog");
		}

		Logger.d("HeyAsync", "--------------Network Start----------");
	}


	/**
	 * Shows a network error dialog that cannot be cancelled, so the user has to press one of its
	 * buttons, which go to the given listener.
	 */
	public void reTryBaseFrame(PopupDialog.onButtonClickListener listener) {
		FragmentActivity activity = (FragmentActivity) MainActivity.mContext;
		PopupDialog dialog = new PopupDialog(PopupDialog.DialogType.NETWORK_ERROR);
		dialog.setCancelable(false);
		dialog.setOnButtonClickListener(listener);
		dialog.show(activity.getSupportFragmentManager(), "Immortal_dialog");
	}

}
