/*
 * Dismisses the dialog, then sets result code 1200 on the activity held in LegacyScanActivity's
 * activity field and finishes that activity.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

public final class ResultOkClickListener implements DialogInterface.OnClickListener {
  public ResultOkClickListener(final LegacyScanActivity host) {
    host_ = host;
  }

  @Override
  public void onClick(final DialogInterface dialog, final int which) {
    dialog.dismiss();
    host_.activity.setResult(1200);
    host_.activity.finish();
  }

  public final LegacyScanActivity host_;
}
