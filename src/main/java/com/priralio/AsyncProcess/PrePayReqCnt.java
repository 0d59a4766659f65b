package com.priralio.AsyncProcess;

import android.content.DialogInterface;
import android.os.AsyncTask;

import com.priralio.network.PaymentApi;
import com.priralio.paynow.MainActivity;
import com.priralio.utils.PopupDialog;
import com.priralio.utils.Utils;

import java.util.Map;

/** For a non-member: completes when a merchant's pay request waits for this phone, fails when none does. */
public class PrePayReqCnt extends BaseAsync {

	public OnAsynTaskResult mListener = null;

	public PrePayReqCnt(OnAsynTaskResult taskListener) {
		mListener = taskListener;
	}

	@Override
	public Map<String, Object> doInBackground(Void... params) {
		return PaymentApi.getPrePayReqCnt(MainActivity.mContext, null);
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
					new PrePayReqCnt(mListener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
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
			if ("000000".equals(Utils.getString(response, "resultCode")) && !Utils.isEmpty(Utils.getString(response, "prePayReqGb"))) {
				mListener.onTaskCompleted(response);
			} else {
				mListener.onTaskFail(response);
			}
		}
	}
}
