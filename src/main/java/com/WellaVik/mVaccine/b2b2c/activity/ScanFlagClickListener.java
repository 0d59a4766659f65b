/*
 * Dismisses the dialog and raises stopRequested on BackgroundScanActivity; it sets no result code
 * and does not finish the activity.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

public final class ScanFlagClickListener implements
    DialogInterface.OnClickListener {
  public ScanFlagClickListener(final BackgroundScanActivity activity) {
    activity_ = activity;
  }

  @Override
  public void onClick(final DialogInterface dialog, final int which) {
    dialog.dismiss();
    activity_.stopRequested = true;
  }

  public final BackgroundScanActivity activity_;
}
