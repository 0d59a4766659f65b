/*
 * Retry handler for a failed login. Confirming runs a new LoginProcess with the old task's dalYN
 * flag and login data. Cancelling dismisses the popup and finishes MainActivity.mContext if it
 * exists.
 */
package com.priralio.AsyncProcess;

import android.content.DialogInterface;

import com.priralio.paynow.MainActivity;
import com.priralio.utils.PopupDialog;

public class LoginRetryListener implements PopupDialog.onButtonClickListener {
    public final LoginProcess process;

    public LoginRetryListener(LoginProcess process) {
        this.process = process;
    }

    @Override
    public void Positive(DialogInterface dialog, int which) {
        LoginProcess loginProcess = new LoginProcess(process.dalYN);
        loginProcess.execute(process.mData);
    }

    @Override
    public void Negative(DialogInterface dialog, int which) {
        if (dialog != null) {
            dialog.dismiss();
        }
        if(MainActivity.mContext != null)
            MainActivity.mContext.finish();
    }
}
