/*
 * Dismisses the dialog, reports result code 1210 for BackgroundScanActivity, raises its resultSent
 * flag and finishes it.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

public final class ResultCancelClickListener implements DialogInterface.OnClickListener {
  public ResultCancelClickListener(final BackgroundScanActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(final DialogInterface dialog, final int which) {
    dialog.dismiss();
    this.activity.setResult(1210);
    this.activity.resultSent = true;
    this.activity.finish();
  }

  public final BackgroundScanActivity activity;
}
