/*
 * Dialog button handler that closes the dialog and finishes the owner's scanActivity with result
 * code 1240. The code is set before finish so the caller receives it.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

public final class ScanAbortListener implements DialogInterface.OnClickListener {
    public final LegacyScanActivity owner;

    public ScanAbortListener(LegacyScanActivity owner) {
        this.owner = owner;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.owner.scanActivity.setResult(1240);
        this.owner.scanActivity.finish();
    }
}
