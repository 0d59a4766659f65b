/*
 * Handler for the network error popup shown when a join request throws. Confirming starts a new
 * JoinProcess with the failed task's activity, join data, password, SSO data and button, because
 * an AsyncTask instance can run only once. Cancelling dismisses the popup and finishes
 * MainActivity.mContext if it exists.
 */
package com.priralio.AsyncProcess;

import android.content.DialogInterface;

import com.priralio.paynow.MainActivity;
import com.priralio.utils.PopupDialog;

public class JoinRetryListener implements PopupDialog.onButtonClickListener {
    public final JoinProcess process;

    public JoinRetryListener(JoinProcess process) {
        this.process = process;
    }

    @Override
    public void Positive(DialogInterface dialog, int which) {
        JoinProcess joinProcess = new JoinProcess(process.mCtx, process.joinData, process.userPassword, process.ssoData, process.joinButton);
        joinProcess.execute();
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
