/*
 * Dialog button handler that closes the dialog and sets forceScan on the owner's scanActivity. It
 * sets no result and leaves the activity open.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

public final class ConfirmFlagListener implements DialogInterface.OnClickListener {
    public final LegacyScanActivity owner;

    public ConfirmFlagListener(LegacyScanActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.owner.scanActivity.forceScan = true;
    }
}
