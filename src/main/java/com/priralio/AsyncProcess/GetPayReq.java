/*
 * Requests a payment certification number in the background for one trade, payment sequence and
 * method code, with a non-cancelable progress popup shown while it runs. doInBackground reads the
 * stored member number. It uses the billing call for method code "11" and the online call for any
 * other code. onPostExecute closes the popup. On two specific result codes it clears the shared
 * token and reruns the request. If the base validity check fails it offers a retry popup, and
 * otherwise it routes the result to the listener. Each retry is a new instance built from the same
 * field values.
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

public class GetPayReq extends BaseAsync {
	
    /**
     * Request parameters are public so the retry paths, here and in GetPayReqDialogListener, can
     * copy them into a new instance.
     */
    public String mTrdNo = "";
    public String mPaySeq = "";
    public String mPayMethodCode = "";
    public String mDcType = "";
    public String couponIssueSeq = "";
	public OnAsynTaskResult listener = null;
	
	public PopupDialog loadingDialog = null;			// LOADING PROGRESS
	
	/**
	 * Leaves mDcType and couponIssueSeq at "", so retries of an instance built here forward empty
	 * strings to the online call.
	 */
	public GetPayReq(String mTrdNo, String mPaySeq, String mPayMethodCode, OnAsynTaskResult listener) {
		this.mTrdNo = mTrdNo;
		this.listener = listener;
        this.mPaySeq = mPaySeq;
        this.mPayMethodCode = mPayMethodCode;
	}

    public GetPayReq(String mTrdNo, String mPaySeq, String mPayMethodCode, String mDcType, String couponIssueSeq, OnAsynTaskResult listener) {
        this.mTrdNo = mTrdNo;
        this.listener = listener;
        this.mPaySeq = mPaySeq;
        this.mPayMethodCode = mPayMethodCode;
        this.mDcType = mDcType;
        this.couponIssueSeq = couponIssueSeq;
    }
	
	@Override
	public void onPreExecute() {
		super.onPreExecute();
		
		// show loading popup
		try {
			loadingDialog = new PopupDialog(PopupDialog.DialogType.PROGRESS, null);
			loadingDialog.setCancelable(false);
			loadingDialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public Map<String, Object> doInBackground(Void... params) {
		// Falls back to "" when no member number is stored, and that value is sent as is.
		String mMemberNum = Prefs.getString(MainActivity.mContext, "MEMBER_NUM", "");
		PayProcess.setPayingTokenInit();
        // Example: code "11" takes the billing call, which gets no discount type or coupon; any
        // other code, say "12", sends both along.
        if(mPayMethodCode.equals("11"))
        {
            return PaymentApi.getBillingCertiNo(MainActivity.mContext, mMemberNum, mPaySeq, mTrdNo, null);
        }else{
            return PaymentApi.getPayCertiOnlineCertiNo(MainActivity.mContext, mMemberNum, mPaySeq, mTrdNo, mPayMethodCode, mDcType, couponIssueSeq, null);
        }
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
	        // Either code clears the shared token and restarts with the same arguments. The return
	        // skips the listener, so only the restarted task reports a result.
	        if("010004".equals(resultCode) || "010006".equals(resultCode)) {
	            ApplicationBase.token = null;
	            (new GetPayReq(mTrdNo, mPaySeq, mPayMethodCode, mDcType, couponIssueSeq, listener)).execute();
	            return;
	        }
		}
		if (super.isResponseInvalid(response)) {
        // 네트워크 오류 다이얼로그
        PopupDialog exclamationmarkDialog = new PopupDialog(PopupDialog.DialogType.NETWORK_ERROR);
        exclamationmarkDialog.setOnButtonClickListener(new GetPayReqDialogListener(this));
        exclamationmarkDialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
        flagProcess = false;
		} else {
			flagProcess = true;
		}
		
		if(flagProcess && listener != null) {
			String resultCode = Utils.getString(response, "resultCode");
			String resultMessage = Utils.getString(response, "resultMessage");
			// Only these two codes count as success. Any other code, including an empty one, calls
			// onTaskFail first and then shows the error toast.
			if ("000000".equals(resultCode) || "000506".equals(resultCode)) {
				listener.onTaskCompleted(response);
			} else {
				listener.onTaskFail(response);
				BaseFragment.showErrorToast(response);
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
