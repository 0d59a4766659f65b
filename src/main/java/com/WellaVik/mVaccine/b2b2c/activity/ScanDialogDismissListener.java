/*
 * View click handler that marks the owner's scanActivity dialog as dismissed, closes it and then
 * clears the reference, so the field is null after the click.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.view.View;

public final class ScanDialogDismissListener implements View.OnClickListener {
    public final LegacyScanActivity owner;

    public ScanDialogDismissListener(LegacyScanActivity owner) {
        this.owner = owner;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        this.owner.scanActivity.dialogDismissed = true;
        this.owner.scanActivity.dialog.dismiss();
        this.owner.scanActivity.dialog = null;
    }
}
