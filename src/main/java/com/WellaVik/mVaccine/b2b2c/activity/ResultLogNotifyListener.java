/*
 * Dialog button handler that dismisses the activity's dialog. Unless callerAction matches a
 * decoded string, it posts the result-log notification and stores the notification manager on the
 * activity.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.app.NotificationManager;
import android.content.DialogInterface;

import com.WellaVik.mVaccine.b2b2c.util.StringTriple;
import com.belnorex.resolver.ValueResolver;

public final class ResultLogNotifyListener implements DialogInterface.OnClickListener {
    public final ResultLogActivity resultLogActivity;

    public ResultLogNotifyListener(ResultLogActivity activity) {
        this.resultLogActivity = activity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        // This dismisses resultLogActivity.dialog rather than the dialog argument.
        this.resultLogActivity.dialog.dismiss();
        if (!ValueResolver.anyValidIdentifierName("").equals(this.resultLogActivity.callerAction)) {
            this.resultLogActivity.runResultLogNotification();
            this.resultLogActivity.notificationManager = (NotificationManager) this.resultLogActivity.getSystemService(StringTriple.xorDecode(""));
            // Notification 12345 is cancelled only when this comparison matches callerAction.
            if (ValueResolver.anyValidIdentifierName("").equals(this.resultLogActivity.callerAction)) {
                this.resultLogActivity.notificationManager.cancel(12345);
            }
        }
    }
}
