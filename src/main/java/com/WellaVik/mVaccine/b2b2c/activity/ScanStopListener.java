/*
 * Dialog button handler that dismisses ScanActivity's alertDialog, calls m on the scanner, sets
 * paused and posts message 16 to the activity's handler.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

import com.solrelia.smartmedic.core.SmartMedicScannerImpl;

public final class ScanStopListener implements DialogInterface.OnClickListener {
    public final ScanActivity scanActivity;

    public ScanStopListener(ScanActivity activity) {
        this.scanActivity = activity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        this.scanActivity.alertDialog.dismiss();
        SmartMedicScannerImpl scannerImpl = this.scanActivity.scanner;
        // A null scanner skips only the m call; paused and message 16 still follow.
        if (scannerImpl != null) {
            scannerImpl.m();
        }
        this.scanActivity.paused = true;
        this.scanActivity.handler.sendEmptyMessage(16);
    }
}
