package com.priralio.AsyncProcess;

import android.content.DialogInterface;
import android.os.AsyncTask;

import com.priralio.network.PaymentApi;
import com.priralio.paynow.MainActivity;
import com.priralio.utils.PopupDialog;
import com.priralio.utils.Prefs;
import com.priralio.utils.Utils;

import java.util.Map;

public class AppVersionCheck extends BaseAsync {

	public OnAsynTaskResult mListener = null;
	public boolean mIsUsim;

	public AppVersionCheck(OnAsynTaskResult taskListener, boolean isUsim) {
		mListener = taskListener;
		mIsUsim = isUsim;
	}

	@Override
	public Map<String, Object> doInBackground(Void... params) {
		String memberYn = Utils.isEmpty(Prefs.getString(MainActivity.mContext, "MEMBER_NUM", "")) ? "N" : "Y";
		return PaymentApi.getAppVersion(MainActivity.mContext, memberYn, mIsUsim, null);
	}

	@Override
	public void onPostExecute(Map<String, Object> response) {
		super.onPostExecute(response);

		if (isResponseInvalid(response)) {
			PopupDialog networkErrorDlg = new PopupDialog(PopupDialog.DialogType.NETWORK_ERROR);
			networkErrorDlg.setCancelable(false);
			networkErrorDlg.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {
				@Override
				public void Positive(DialogInterface dialog, int which) {
					new AppVersionCheck(mListener, mIsUsim).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}

				@Override
				public void Negative(DialogInterface dialog, int which) {
					MainActivity.mContext.finish();
				}
			});
			networkErrorDlg.show(MainActivity.mContext.getSupportFragmentManager(), "Immortal_dialog");
			return;
		}

		if (mListener != null) {
			mListener.onTaskCompleted(response);
		}
	}
}
