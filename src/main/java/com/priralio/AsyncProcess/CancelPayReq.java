package com.priralio.AsyncProcess;

import com.priralio.fragmentview.BaseFragment;
import com.priralio.network.PaymentApi;
import com.priralio.paynow.MainActivity;
import com.priralio.utils.PopupDialog;
import com.priralio.utils.Prefs;

import java.util.Map;

/** Cancels a merchant's pay request; a quiet cancel shows no progress popup. */
public class CancelPayReq extends BaseAsync {

	public PopupDialog loadingDialog = null;
	public OnAsynTaskResult mListener;
	public boolean mIsBilling;
	public String mUpayTrdNo;
	public boolean mQuiet;

	public CancelPayReq(OnAsynTaskResult taskListener, boolean isBilling, String upayTrdNo) {
		this(taskListener, isBilling, upayTrdNo, false);
	}

	public CancelPayReq(OnAsynTaskResult taskListener, boolean isBilling, String upayTrdNo, boolean quiet) {
		mListener = taskListener;
		mIsBilling = isBilling;
		mUpayTrdNo = upayTrdNo;
		mQuiet = quiet;
	}

	@Override
	public void onPreExecute() {
		super.onPreExecute();
		if (!mQuiet) {
			try {
				loadingDialog = new PopupDialog(PopupDialog.DialogType.PROGRESS, null);
				loadingDialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public Map<String, Object> doInBackground(Void... params) {
		String memberNo = Prefs.getString(MainActivity.mContext, "MEMBER_NUM", "");
		if (mIsBilling) {
			return PaymentApi.getBillingDelReq(MainActivity.mContext, memberNo, mUpayTrdNo, null);
		}
		return PaymentApi.getDelPayReq(MainActivity.mContext, memberNo, mUpayTrdNo, null);
	}

	@Override
	public void onPostExecute(Map<String, Object> response) {
		super.onPostExecute(response);
		if (loadingDialog != null) {
			if (loadingDialog.getShown()) loadingDialog.dismiss();
			loadingDialog = null;
		}

		if (mListener != null) {
			if (BaseFragment.isSuccess(response)) {
				mListener.onTaskCompleted(response);
			} else {
				mListener.onTaskFail(response);
			}
		}
	}
}
