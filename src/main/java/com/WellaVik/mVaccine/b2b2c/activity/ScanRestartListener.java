/*
 * Dialog button handler that dismisses ScanActivity's alertDialog, clears its stopped and
 * cancelled flags and starts a ScanRestartThread. The flags are cleared before start, so the new
 * thread sees them as false.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

public final class ScanRestartListener implements DialogInterface.OnClickListener {
    public final ScanActivity scanActivity;

    public ScanRestartListener(ScanActivity activity) {
        this.scanActivity = activity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        this.scanActivity.alertDialog.dismiss();
        this.scanActivity.stopped = false;
        this.scanActivity.cancelled = false;
        new ScanRestartThread(this.scanActivity).start();
    }
}
