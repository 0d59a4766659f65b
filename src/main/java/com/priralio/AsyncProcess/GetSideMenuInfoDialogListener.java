/*
 * Handles the retry popup of GetSideMenuInfo. The positive button runs a new task with the same
 * type, and the negative button finishes the main activity when one is still set.
 */
package com.priralio.AsyncProcess;

import android.app.Activity;
import android.content.DialogInterface;

import com.priralio.paynow.MainActivity;
import com.priralio.utils.PopupDialog;

public class GetSideMenuInfoDialogListener implements PopupDialog.onButtonClickListener {
	public final GetSideMenuInfo info;
	
	public GetSideMenuInfoDialogListener(GetSideMenuInfo info) {
		this.info = info;
	}
	
	@Override
	public void Positive(DialogInterface dialog, int which) {
		(new GetSideMenuInfo(info.mType)).execute();
	}

	@Override
	public void Negative(DialogInterface dialog, int which) {
	    Activity mActivity = MainActivity.mContext;
	    if(mActivity != null) mActivity.finish();
	}
}
