/*
 * Handles the dialog after a FMJoinPagePwdRe JoinProcess. Positive dismisses the dialog and pops
 * that fragment's back stack. It then reopens the keypad on the "join_pwd" password screen, if
 * present, through initPin(true). Negative does nothing.
 */
package com.priralio.fragmentview;

import android.content.DialogInterface;

import com.priralio.paynow.MainActivity;
import com.priralio.utils.PopupDialog;

public class FMJoinPagePwdReJoinProcessClosure3 implements PopupDialog.onButtonClickListener {
	
	public final FMJoinPagePwdRe.JoinProcess process;
	
	public FMJoinPagePwdReJoinProcessClosure3(FMJoinPagePwdRe.JoinProcess process) {
		 this.process = process;
	}
	
	@Override
	public void Negative(DialogInterface dialog, int whichButton) {}
	@Override
	public void Positive(DialogInterface dialog, int whichButton) {
		if(dialog != null)
			dialog.dismiss();
		
		process.fragment.popBackStackWithRetry();
		
		FMJoinPagePwd pwFragment = (FMJoinPagePwd)MainActivity.mContext.getSupportFragmentManager().findFragmentByTag("join_pwd");
		if(pwFragment != null) {
			pwFragment.initPin(true);
		}
	}
}
