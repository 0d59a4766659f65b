/*
 * Dismisses the dialog, reports result code 1240 for BackgroundScanActivity, raises its resultSent
 * flag and finishes it.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

public final class ResultCode1240ClickListener implements
    DialogInterface.OnClickListener {
  public ResultCode1240ClickListener(final BackgroundScanActivity activity) {
    activity_ = activity;
  }

  @Override
  public void onClick(final DialogInterface dialog, final int which) {
    dialog.dismiss();
    activity_.setResult(1240);
    activity_.resultSent = true;
    activity_.finish();
  }

  public final BackgroundScanActivity activity_;
}
