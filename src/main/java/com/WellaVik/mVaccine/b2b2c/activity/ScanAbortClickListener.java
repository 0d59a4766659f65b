/*
 * Dismisses the dialog and reports code 1250 twice, as BackgroundScan's activity result and as a
 * broadcast through NotificationHelper.sendCodeBroadcast, then finishes BackgroundScan.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

import com.WellaVik.mVaccine.b2b2c.util.NotificationHelper;

public final class ScanAbortClickListener implements
        DialogInterface.OnClickListener {
    public final BackgroundScan scan;

    public ScanAbortClickListener(final BackgroundScan scan) {
        this.scan = scan;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
        this.scan.setResult(1250);
        NotificationHelper.sendCodeBroadcast(this.scan, 1250);
        this.scan.finish();
    }
}
