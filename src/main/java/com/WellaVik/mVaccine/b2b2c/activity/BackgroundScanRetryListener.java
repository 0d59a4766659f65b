/*
 * Dialog button handler that delegates to BackgroundScanActivity.callOpenResultLog for the stored
 * activity. It does not dismiss the dialog or set a result itself.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

public final class BackgroundScanRetryListener implements DialogInterface.OnClickListener {
    public final BackgroundScanActivity backgroundScanActivity;

    public BackgroundScanRetryListener(BackgroundScanActivity activity) {
        this.backgroundScanActivity = activity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        BackgroundScanActivity.callOpenResultLog(this.backgroundScanActivity);
    }
}
