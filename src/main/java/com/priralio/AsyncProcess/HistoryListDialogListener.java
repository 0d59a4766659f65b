/*
 * Handles the retry popup of HistoryList. Positive starts a new HistoryList with the same
 * listener, and negative finishes the main activity.
 */
package com.priralio.AsyncProcess;

import android.content.DialogInterface;

import com.priralio.paynow.MainActivity;
import com.priralio.utils.PopupDialog;

public class HistoryListDialogListener implements PopupDialog.onButtonClickListener {
	public final HistoryList history;
	
	public HistoryListDialogListener(HistoryList history) {
		this.history =  history;
	}

	@Override
	public void Positive(DialogInterface dialog, int which) {
		(new HistoryList(history.mListener)).execute();
	}

	@Override
	public void Negative(DialogInterface dialog, int which) {
		MainActivity.mContext.finish();
	}
}
