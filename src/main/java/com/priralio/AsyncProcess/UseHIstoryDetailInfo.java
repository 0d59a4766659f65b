package com.priralio.AsyncProcess;

import com.priralio.fragmentview.BaseFragment;
import com.priralio.network.PaymentApi;
import com.priralio.paynow.MainActivity;
import com.priralio.utils.PopupDialog;
import com.priralio.utils.Prefs;

import java.util.Map;

/** One payment of the usage history in detail (payCode "11": a billing payment). */
public class UseHIstoryDetailInfo extends BaseAsync {

	public PopupDialog loadingDialog = null;
	public String mUpayTrdNo;
	public String mPayCode;
	public OnAsynTaskResult mListener;

	public UseHIstoryDetailInfo(String upayTrdNo, String payCode, OnAsynTaskResult taskListener) {
		mUpayTrdNo = upayTrdNo;
		mPayCode = payCode;
		mListener = taskListener;
	}

	@Override
	public void onPreExecute() {
		super.onPreExecute();
		try {
			loadingDialog = new PopupDialog(PopupDialog.DialogType.PROGRESS, null);
			loadingDialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public Map<String, Object> doInBackground(Void... params) {
		String memberNo = Prefs.getString(MainActivity.mContext, "MEMBER_NUM", "");
		if ("11".equals(mPayCode)) {
			return PaymentApi.getBillingApproveDetail(MainActivity.mContext, memberNo, mUpayTrdNo, mPayCode, null);
		}
		return PaymentApi.getPayCertiDetail(MainActivity.mContext, memberNo, mUpayTrdNo, mPayCode, null);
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
