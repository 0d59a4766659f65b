/*
 * Dismisses the dialog, sets result code 1210 on BackgroundScan and broadcasts the same code
 * through NotificationHelper.sendCodeBroadcast; BackgroundScan is not finished, so it stays open.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

import com.WellaVik.mVaccine.b2b2c.util.NotificationHelper;

public final class RetryClickListener implements
        DialogInterface.OnClickListener {
    public final BackgroundScan scan;

    public RetryClickListener(final BackgroundScan scan) {
        this.scan = scan;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
        this.scan.setResult(1210);
        NotificationHelper.sendCodeBroadcast(this.scan, 1210);
    }
}
