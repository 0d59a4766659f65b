package com.priralio.AsyncProcess;

import com.priralio.fragmentview.BaseFragment;
import com.priralio.network.PaymentApi;
import com.priralio.paynow.MainActivity;
import com.priralio.utils.Prefs;

import java.util.Map;

/** Makes a payment method the member's main one (nothing to do when it is already main). */
public class ChangeMainPayMethod extends BaseAsync {

	public boolean mIsMain;
	public String mPayMethodSeq;
	public OnAsynTaskResult mListener;

	public ChangeMainPayMethod(boolean isMain, String payMethodSeq, String checkMethod, String fnniCd, String cpSysAcno,
			int checkYn, OnAsynTaskResult taskListener) {
		mIsMain = isMain;
		mPayMethodSeq = payMethodSeq;
		mListener = taskListener;
	}

	@Override
	public Map<String, Object> doInBackground(Void... params) {
		if (mIsMain) {
			return null;
		}
		return PaymentApi.getChgMainPayInfoResult(MainActivity.mContext,
				Prefs.getString(MainActivity.mContext, "MEMBER_NUM", ""), mPayMethodSeq, null);
	}

	@Override
	public void onPostExecute(Map<String, Object> response) {
		super.onPostExecute(response);
		if (mListener == null || mIsMain) {
			return;
		}
		if (BaseFragment.isSuccess(response)) {
			mListener.onTaskCompleted(response);
		} else {
			mListener.onTaskFail(response);
		}
	}
}
