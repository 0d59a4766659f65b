/*
 * Handles the two dialog buttons for a FMJoinPagePwdRe JoinProcess. Negative dismisses the dialog
 * and closes the main activity when either exists. Positive starts a fresh JoinProcess on the same
 * fragment, running the join again.
 */
package com.priralio.fragmentview;

import android.content.DialogInterface;

import com.priralio.paynow.MainActivity;
import com.priralio.utils.PopupDialog;

public class FMJoinPagePwdReJoinProcessClosure implements PopupDialog.onButtonClickListener {
	
	public final FMJoinPagePwdRe.JoinProcess process;
	
	public FMJoinPagePwdReJoinProcessClosure(FMJoinPagePwdRe.JoinProcess process) {
		this.process = process;
	}
	
	@Override
	public void Negative(DialogInterface dialog, int whichButton) {
		if ( dialog != null ) { dialog.dismiss(); }
		if ( MainActivity.mContext != null ) { MainActivity.mContext.finish(); }
	}
	@Override
	public void Positive(DialogInterface dialog, int whichButton) {
		process.fragment.new JoinProcess().execute();
	}
}
