/*
 * Reports result code 1100 and finishes BackgroundScanActivity without dismissing the dialog or
 * raising resultSent. When the activity's resultLogPath equals a constant string from
 * StringTriple.xorDecode, it then fetches the NotificationManager by a resolved service name,
 * stores it in the activity's field and cancels notifications 12345 and 123456.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.app.NotificationManager;
import android.content.DialogInterface;

import com.WellaVik.mVaccine.b2b2c.util.CommonUtil;
import com.WellaVik.mVaccine.b2b2c.util.Global;
import com.WellaVik.mVaccine.b2b2c.util.StringTriple;
import com.belnorex.resolver.ValueResolver;

public final class NotificationCancelClickListener implements DialogInterface.OnClickListener {
  public NotificationCancelClickListener(final BackgroundScanActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(final DialogInterface dialog, final int which) {
    this.activity.setResult(1100);

    if (Global.debug) {
      String logTag = BackgroundScanActivity.logTag;
      logTag = new StringBuilder().append(ValueResolver.anyValidIdentifierName("")).append(CommonUtil.isRun).toString();
    }

    // finish() only schedules teardown, so the activity's fields and getSystemService still work
    // in the steps below.
    this.activity.finish();

    if (StringTriple.xorDecode("").equals(this.activity.resultLogPath)) {
      this.activity.notificationManager = (NotificationManager) this.activity.getSystemService(ValueResolver.anyValidIdentifierName(""));
      this.activity.notificationManager.cancel(12345);
      this.activity.notificationManager.cancel(123456);
    }
  }

  public final BackgroundScanActivity activity;
}
