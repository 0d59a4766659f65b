/*
 * Dialog button handler that stops a background scan. It closes the activity's stopDialog, calls m
 * on the activity's scanner and posts message 97 to the activity's handler.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

import com.solrelia.smartmedic.core.SmartMedicScannerImpl;

public final class BackgroundScanStopListener implements DialogInterface.OnClickListener {
    public final BackgroundScanActivity backgroundScanActivity;

    public BackgroundScanStopListener(BackgroundScanActivity activity) {
        this.backgroundScanActivity = activity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        this.backgroundScanActivity.stopDialog.dismiss();
        SmartMedicScannerImpl scannerImpl = this.backgroundScanActivity.scanner;
        // The scanner field can be null, in which case only the m call is skipped and message 97
        // is still posted.
        if (scannerImpl != null) {
            scannerImpl.m();
        }
        this.backgroundScanActivity.handler.sendEmptyMessage(97);
    }
}
