/*
 * Dialog button handler that dismisses the activity's stopDialog, not the dialog passed in. It
 * then starts a ScannerReleaseThread so that the scanner call runs on a separate thread instead of
 * the UI thread.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

public final class BackgroundScanRestartListener implements DialogInterface.OnClickListener {
    public final BackgroundScanActivity backgroundScanActivity;

    public BackgroundScanRestartListener(BackgroundScanActivity activity) {
        this.backgroundScanActivity = activity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        this.backgroundScanActivity.stopDialog.dismiss();
        new ScannerReleaseThread(this.backgroundScanActivity).start();
    }
}
