/*
 * View click handler that opens ScanActivity's error dialog only while scannerRunning is true and
 * stopped is false. A click in any other state does nothing.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.view.View;

public final class ScanViewClickListener implements View.OnClickListener {
    public final ScanActivity scanActivity;

    public ScanViewClickListener(ScanActivity activity) {
        this.scanActivity = activity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        ScanActivity scanActivity = this.scanActivity;
        if (scanActivity.scannerRunning && !scanActivity.stopped) {
            ScanActivity.showErrorDialogFor(scanActivity);
        }
    }
}
