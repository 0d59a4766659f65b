/*
 * Dialog button handler that closes the dialog it is given on every click, whichever button index
 * arrives.
 */
package com.WellaVik.mVaccine.b2b2c.main;

import android.content.DialogInterface;

public final class DismissDialogListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    public DismissDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * The button index is ignored, so positive, negative and neutral buttons all simply dismiss
     * the dialog.
     */
    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
