/*
 * Handler for ResultLogActivity. On message 20 it looks up a system service, stores it as the
 * activity's notificationManager and cancels notifications 12345 and 123456; it ignores every
 * other message.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.app.NotificationManager;
import android.os.Handler;
import android.os.Message;

import com.WellaVik.mVaccine.b2b2c.util.ForegroundMonitorThread;

public final class NotificationCancelHandler extends Handler {
    public final ResultLogActivity resultLogActivity;

    public NotificationCancelHandler(ResultLogActivity activity) {
        this.resultLogActivity = activity;
    }

    @Override // android.os.Handler
    public void handleMessage(Message msg) {
        if (msg.what == 20) {
            this.resultLogActivity.notificationManager = (NotificationManager) this.resultLogActivity.getSystemService(ForegroundMonitorThread.xorDecode(""));
            // getSystemService can return null, in which case neither cancel is attempted.
            if (this.resultLogActivity.notificationManager != null) {
                this.resultLogActivity.notificationManager.cancel(12345);
                this.resultLogActivity.notificationManager.cancel(123456);
            }
        }
    }
}
