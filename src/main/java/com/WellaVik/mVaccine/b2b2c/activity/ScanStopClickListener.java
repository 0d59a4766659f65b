/*
 * Reports code 1100 from BackgroundScan both as its activity result and as a broadcast, finishes
 * it without dismissing the dialog, and, when BackgroundScan's logPath equals a constant string
 * from StringTriple.xorDecode, fetches the NotificationManager into its notificationManager field
 * and cancels notifications 12345 and 123456.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.app.NotificationManager;
import android.content.DialogInterface;

import com.WellaVik.mVaccine.b2b2c.util.NotificationHelper;
import com.WellaVik.mVaccine.b2b2c.util.StringTriple;
import com.WellaVik.mVaccine.b2b2c.util.StringTriple;

public final class ScanStopClickListener implements DialogInterface.OnClickListener {
    public final BackgroundScan scan;

    public ScanStopClickListener(final BackgroundScan scan) {
        this.scan = scan;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        this.scan.setResult(1100);
        NotificationHelper.sendCodeBroadcast(this.scan, 1100);
        this.scan.finish();

        if (StringTriple.xorDecode("").equals(this.scan.logPath)) {
            this.scan.notificationManager = (NotificationManager) this.scan.getSystemService(StringTriple.xorDecode(""));
            this.scan.notificationManager.cancel(12345);
            this.scan.notificationManager.cancel(123456);
        }
    }
}
