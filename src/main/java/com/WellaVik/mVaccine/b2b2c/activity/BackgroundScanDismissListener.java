/*
 * Dialog button handler for BackgroundScanActivity that closes the dialog, sets result code 1210
 * and sets resultSent and rootCheckDone to true. Unlike the exit handlers, it does not broadcast
 * the code or finish the activity.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

public final class BackgroundScanDismissListener implements DialogInterface.OnClickListener {
    public final BackgroundScanActivity backgroundScanActivity;

    public BackgroundScanDismissListener(BackgroundScanActivity activity) {
        this.backgroundScanActivity = activity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.backgroundScanActivity.setResult(1210);
        this.backgroundScanActivity.resultSent = true;
        this.backgroundScanActivity.rootCheckDone = true;
    }
}
