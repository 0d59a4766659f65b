package com.WellaVik.mVaccine.b2b2c.activity;

import android.os.Handler;
import android.os.Message;

/** Handler of {@link BackgroundScanActivity}. */
public final class ScanHandler extends Handler {
    public final BackgroundScanActivity backgroundScanActivity;

    public ScanHandler(BackgroundScanActivity activity) {
        this.backgroundScanActivity = activity;
    }

    @Override // android.os.Handler
    public void handleMessage(Message msg) {
        BackgroundScanActivity.callHandleMessage(this.backgroundScanActivity, msg);
    }
}
