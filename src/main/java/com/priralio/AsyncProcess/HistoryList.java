/*
 * Loads the member's payment request history in the background and reports it to an optional
 * listener. The progress popup is skipped when BaseFragment.checkLockScreen() returns true. On two
 * specific result codes the task clears the shared token and runs again. When the base validity
 * check fails it shows a non-cancelable retry popup handled by HistoryListDialogListener.
 * Otherwise "000000" goes to onTaskCompleted and any other code to onTaskFail.
 */
package com.priralio.AsyncProcess;

import com.priralio.fragmentview.BaseFragment;
import com.priralio.network.PaymentApi;
import com.priralio.paynow.ApplicationBase;
import com.priralio.paynow.MainActivity;
import com.priralio.payprocess.PayProcess;
import com.priralio.utils.PopupDialog;
import com.priralio.utils.Prefs;
import com.priralio.utils.Utils;

import java.util.Map;

public class HistoryList extends BaseAsync {
	public PopupDialog loadingDialog = null;				// LOADING PROGRESS
	
	/**
	 * May be null, in which case a valid response is dropped; retries carry the same listener.
	 */
	public OnAsynTaskResult mListener = null;

	public HistoryList(OnAsynTaskResult taskListener) {
		mListener = taskListener;
	}
	
    @Override
	public void onPreExecute() {
		super.onPreExecute();
		
		// show loading popup
		try {
			 if(!BaseFragment.checkLockScreen()) {
				loadingDialog = new PopupDialog(PopupDialog.DialogType.PROGRESS, null);
				loadingDialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
			}			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}	
	
	@Override
	public Map<String, Object> doInBackground(Void... params) {
		PayProcess.setPayingTokenInit();
		return PaymentApi.getPaycertiPayReq(
				MainActivity.mContext, 
				Prefs.getString(MainActivity.mContext, "MEMBER_NUM", ""), 
				null
		);
	}

	@Override
	public void onPostExecute(Map<String, Object> response) {
		super.onPostExecute(response);
		// close progress
		if(loadingDialog != null) {
			if(loadingDialog.getShown()) loadingDialog.dismiss();
			loadingDialog = null;
		}
		
		boolean flagProcess = true;

		if(response != null) {
			String resultCode = Utils.getString(response, "resultCode");
			// The token is cleared and the task restarted before the validity check, so these
			// codes never reach the listener or the retry popup.
			if("010004".equals(resultCode) || "010006".equals(resultCode)) {
                ApplicationBase.token = null;
                (new HistoryList(mListener)).execute();
                return;
			}
		}
		
		if (super.isResponseInvalid(response)) {
			// 네트워크 오류 다이얼로그
			PopupDialog exclamationmarkDialog = new PopupDialog(PopupDialog.DialogType.NETWORK_ERROR);
			exclamationmarkDialog.setCancelable(false);
			exclamationmarkDialog.setOnButtonClickListener(new HistoryListDialogListener(this));
			exclamationmarkDialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
			flagProcess = false;
		} else {
			flagProcess = true;
		}

		if(flagProcess) {
			if(mListener != null) {
				// Unlike GetPayReq, "000506" counts as failure here.
				if(Utils.getString(response, "resultCode").equals("000000")) {
					mListener.onTaskCompleted(response);
				} else {
					mListener.onTaskFail(response);
				}
			}
		}
	}

	@Override
	public void onCancelled() {
		super.onCancelled();
		// close progress
		if(loadingDialog != null) {
			if(loadingDialog.getShown()) loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

}
