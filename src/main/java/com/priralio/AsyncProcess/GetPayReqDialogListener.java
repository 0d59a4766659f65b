/*
 * Handles the retry popup of a failed GetPayReq. The positive button starts a fresh request built
 * from the failed one's fields and listener, and the negative button finishes the main activity.
 */
package com.priralio.AsyncProcess;

import android.content.DialogInterface;

import com.priralio.paynow.MainActivity;
import com.priralio.utils.PopupDialog;

public class GetPayReqDialogListener implements PopupDialog.onButtonClickListener {
	public final GetPayReq request;
	
	public GetPayReqDialogListener(GetPayReq request) {
		this.request =  request;
	}

	@Override
	public void Positive(DialogInterface dialog, int which) {
		(new GetPayReq(request.mTrdNo, request.mPaySeq, request.mPayMethodCode, request.mDcType, request.couponIssueSeq, request.listener)).execute();
	}

	@Override
	public void Negative(DialogInterface dialog, int which) {
		MainActivity.mContext.finish();
	}
}
