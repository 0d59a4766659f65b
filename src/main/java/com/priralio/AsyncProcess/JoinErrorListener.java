/*
 * Button handler for the join notice popup: confirming finishes the activity that ran the
 * JoinProcess, and the negative button does nothing.
 */
package com.priralio.AsyncProcess;

import android.content.DialogInterface;

import com.priralio.utils.PopupDialog;

public class JoinErrorListener implements PopupDialog.onButtonClickListener {
    public final JoinProcess process;

    public JoinErrorListener(JoinProcess process) {
        this.process = process;
    }

    @Override
    public void Positive(DialogInterface dialog, int which) {
        process.mCtx.finish();
    }

    @Override
    public void Negative(DialogInterface dialog, int which) {
    }
}
