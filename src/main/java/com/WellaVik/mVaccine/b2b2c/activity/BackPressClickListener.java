/*
 * Forwards a tap on a view to the held BackgroundScanActivity's onBackPressed, so the button acts
 * like the system back key.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.view.View;

public final class BackPressClickListener implements View.OnClickListener {
  public BackPressClickListener(final BackgroundScanActivity activity) {
    activity_ = activity;
  }

  @Override
  public void onClick(final View view) {
    activity_.onBackPressed();
  }

  public final BackgroundScanActivity activity_;
}
