/*
 * Dialog button handler that passes the click straight to BackgroundScan.openResultLog for the
 * stored activity. It ignores which button was pressed and does not dismiss the dialog itself.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

public final class BackgroundScanCheckListener implements DialogInterface.OnClickListener {
    public final BackgroundScan backgroundScan;

    public BackgroundScanCheckListener(BackgroundScan scan) {
        this.backgroundScan = scan;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        BackgroundScan.openResultLog(this.backgroundScan);
    }
}
