/*
 * Dialog button handler that closes the dialog and finishes the owner's scanActivity with result
 * code 1200. The result is set before finish so that it is delivered.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

public final class ExitDialogListener implements DialogInterface.OnClickListener {
    public final LegacyScanActivity owner;

    public ExitDialogListener(LegacyScanActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        owner.scanActivity.setResult(1200);
        owner.scanActivity.finish();
    }
}
