/*
 * Closes the dialog, reports result code 1200 for BackgroundScanActivity, raises its resultSent
 * flag, then finishes that activity.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

public final class ActivityFinishClickListener implements
    DialogInterface.OnClickListener {
  public ActivityFinishClickListener(final BackgroundScanActivity activity) {
    activity_ = activity;
  }

  @Override
  public void onClick(final DialogInterface dialog, final int which) {
    dialog.dismiss();
    activity_.setResult(1200);
    activity_.resultSent = true;
    activity_.finish();
  }

  public final BackgroundScanActivity activity_;
}
