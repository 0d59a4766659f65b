/*
 * Popup button handler for join authentication. Confirm empties the certifyEdit field when it
 * exists, and cancel has no action.
 */
package com.priralio.fragmentview;

import android.content.DialogInterface;

import com.priralio.utils.PopupDialog;

public class FMJoinAuthAuthProcessClosure2 implements PopupDialog.onButtonClickListener {
    public final FMJoinAuth.AuthProcess process;

    public FMJoinAuthAuthProcessClosure2(FMJoinAuth.AuthProcess process) {
        this.process = process;
    }

    @Override
    public void Negative(DialogInterface dialog, int which) {}

    @Override
    public void Positive(DialogInterface dialog, int which) {
        if (this.process.joinAuth.certifyEdit != null) {
            this.process.joinAuth.certifyEdit.setText("");
        }
    }
}
