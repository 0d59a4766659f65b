/*
 * Dismisses the dialog, sets result code 1220 and raises both resultSent and rootCheckDone on
 * BackgroundScanActivity; finish is not called, so the activity stays open.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

public final class ResultFlagClickListener implements DialogInterface.OnClickListener {
  public ResultFlagClickListener(final BackgroundScanActivity activity) {
    activity_ = activity;
  }

  @Override
  public void onClick(final DialogInterface dialog, final int which) {
    dialog.dismiss();
    activity_.setResult(1220);
    activity_.resultSent = true;
    activity_.rootCheckDone = true;
  }

  public final BackgroundScanActivity activity_;
}
