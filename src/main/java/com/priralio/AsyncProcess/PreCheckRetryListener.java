/*
 * Handler for the network error popup of MCashReceiptsPreCheckProc. Confirming starts a new
 * pre-check task with the same listener, because the failed task cannot run again; cancelling
 * finishes MainActivity.mContext.
 */
package com.priralio.AsyncProcess;

import android.content.DialogInterface;

import com.priralio.paynow.MainActivity;
import com.priralio.utils.PopupDialog;

public class PreCheckRetryListener implements PopupDialog.onButtonClickListener {
    public final MCashReceiptsPreCheckProc proc;

    public PreCheckRetryListener(MCashReceiptsPreCheckProc proc) {
        this.proc = proc;
    }

    @Override
    public void Positive(DialogInterface dialog, int which) {
        MCashReceiptsPreCheckProc process = new  MCashReceiptsPreCheckProc(proc.mListener);
        process.execute();
    }

    @Override
    public void Negative(DialogInterface dialog, int which) {
         MainActivity.mContext.finish();
    }
}
