/*
 * Dialog button handler that ends a BackgroundScan with result code 1200. Unlike the exit handler,
 * it sets and broadcasts the code before it dismisses the dialog, then finishes the activity and
 * calls finishScan.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.app.Activity;
import android.content.DialogInterface;

import com.WellaVik.mVaccine.b2b2c.util.NotificationHelper;

public final class BackgroundScanOkListener implements DialogInterface.OnClickListener {
    public final BackgroundScan backgroundScan;

    public BackgroundScanOkListener(BackgroundScan scan) {
        this.backgroundScan = scan;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        Activity activity = this.backgroundScan;
        activity.setResult(1200);
        NotificationHelper.sendCodeBroadcast(activity, 1200);
        dialog.dismiss();
        this.backgroundScan.finish();
        BackgroundScan.finishScan(this.backgroundScan);
    }
}
