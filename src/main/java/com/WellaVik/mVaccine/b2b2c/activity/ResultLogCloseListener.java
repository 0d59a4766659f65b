package com.WellaVik.mVaccine.b2b2c.activity;

import android.app.NotificationManager;
import android.content.DialogInterface;

import com.WellaVik.mVaccine.b2b2c.ResourceKeys;
import com.WellaVik.mVaccine.b2b2c.util.DebugLogger;

public final class ResultLogCloseListener implements DialogInterface.OnClickListener {
    public final ResultLogActivity resultLogActivity;

    public ResultLogCloseListener(ResultLogActivity activity) {
        this.resultLogActivity = activity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        ResultLogActivity.reportResult(this.resultLogActivity, this.resultLogActivity.hasFinishFlag ? 1230 : 1100);
        this.resultLogActivity.finish();
        if (!ResourceKeys.getKey("").equals(this.resultLogActivity.callerAction)) {
            if (this.resultLogActivity.packageList.size() >= 1 || !this.resultLogActivity.startInBackground) {
                this.resultLogActivity.runResultLogNotification();
                this.resultLogActivity.notificationManager = (NotificationManager) this.resultLogActivity.getSystemService(DebugLogger.getServiceName(""));
                if (ResourceKeys.getKey("").equals(this.resultLogActivity.callerAction)) {
                    this.resultLogActivity.notificationManager.cancel(123456);
                    return;
                }
                return;
            }
            this.resultLogActivity.runStartNotification();
        }
    }
}
