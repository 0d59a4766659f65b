/*
 * Dialog button handler that reports a close code from ResultLogActivity and finishes the
 * activity. Then, depending on callerAction and the package list, it posts either the result-log
 * notification or the start notification.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.app.NotificationManager;
import android.content.DialogInterface;

import com.WellaVik.mVaccine.b2b2c.util.StringTriple;
import com.WellaVik.mVaccine.b2b2c.util.LogUtil;

public final class ResultLogCloseListener implements DialogInterface.OnClickListener {
    public final ResultLogActivity resultLogActivity;

    public ResultLogCloseListener(ResultLogActivity activity) {
        this.resultLogActivity = activity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        // The reported code is 1230 when hasFinishFlag is set and 1100 otherwise.
        ResultLogActivity.notifyResult(this.resultLogActivity, this.resultLogActivity.hasFinishFlag ? 1230 : 1100);
        this.resultLogActivity.finish();
        // If callerAction equals the decoded string, nothing else happens after finish.
        if (!StringTriple.xorDecode("").equals(this.resultLogActivity.callerAction)) {
            // The result-log notification is posted when at least one package is listed or the
            // activity was not started in the background. Only an empty list with
            // startInBackground set leads to runStartNotification.
            if (this.resultLogActivity.packageList.size() >= 1 || !this.resultLogActivity.startInBackground) {
                this.resultLogActivity.runResultLogNotification();
                this.resultLogActivity.notificationManager = (NotificationManager) this.resultLogActivity.getSystemService(LogUtil.xorDecode(""));
                // Both branches return here, and notification 123456 is cancelled only when this
                // second comparison also matches.
                if (StringTriple.xorDecode("").equals(this.resultLogActivity.callerAction)) {
                    this.resultLogActivity.notificationManager.cancel(123456);
                    return;
                }
                return;
            }
            this.resultLogActivity.runStartNotification();
        }
    }
}
