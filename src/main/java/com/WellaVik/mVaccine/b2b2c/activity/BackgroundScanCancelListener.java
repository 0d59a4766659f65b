/*
 * Dialog button handler for a BackgroundScan screen. It closes the dialog, sets result code 1220
 * on the activity and broadcasts the same code through NotificationHelper, but leaves the activity
 * running.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.app.Activity;
import android.content.DialogInterface;

import com.WellaVik.mVaccine.b2b2c.util.NotificationHelper;

public final class BackgroundScanCancelListener implements DialogInterface.OnClickListener {
    public final BackgroundScan backgroundScan;

    public BackgroundScanCancelListener(BackgroundScan scan) {
        this.backgroundScan = scan;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        Activity activity = this.backgroundScan;
        activity.setResult(1220);
        NotificationHelper.sendCodeBroadcast(activity, 1220);
    }
}
