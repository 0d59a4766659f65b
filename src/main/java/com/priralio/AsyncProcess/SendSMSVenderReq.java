package com.priralio.AsyncProcess;

import com.priralio.network.PaymentApi;
import com.priralio.paynow.MainActivity;
import com.priralio.utils.Prefs;
import com.priralio.utils.Utils;

import java.util.Map;

/** Asks the server to text the member's phone an authentication number. */
public class SendSMSVenderReq extends BaseAsync {

	public OnAsynTaskResult mListener;
	public String mVender;
	public String mPhone;
	public String mMvnoYn;

	public SendSMSVenderReq(OnAsynTaskResult taskListener, String vender, String phone, String mvnoYn) {
		mListener = taskListener;
		mVender = vender;
		mPhone = phone;
		mMvnoYn = mvnoYn;
	}

	@Override
	public Map<String, Object> doInBackground(Void... params) {
		Map<String, Object> keyResult = PaymentApi.getEncKeyResult(MainActivity.mContext, null);
		if (isResponseInvalid(keyResult)) {
			return keyResult;
		}
		return PaymentApi.requestLoginSmsCerti(MainActivity.mContext, Prefs.getString(MainActivity.mContext, "MEMBER_NUM", ""),
				mVender, mPhone, mMvnoYn, Utils.getString(keyResult, "encKeySeq"), Utils.getString(keyResult, "encKey"), null);
	}

	@Override
	public void onPostExecute(Map<String, Object> response) {
		super.onPostExecute(response);
		if (mListener == null) {
			return;
		}
		if (isResponseInvalid(response)) {
			mListener.onTaskFail(null);
		} else if ("000000".equals(Utils.getString(response, "resultCode"))) {
			mListener.onTaskCompleted(response);
		} else {
			mListener.onTaskFail(response);
		}
	}
}
