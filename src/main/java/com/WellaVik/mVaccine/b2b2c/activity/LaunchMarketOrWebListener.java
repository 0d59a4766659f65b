/*
 * On tap, hands the third string of the held StringTriple to CommonUtil.launchMarket when it
 * contains a marker substring from LogUtil.xorDecode, and to CommonUtil.launchWebpage otherwise.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.view.View;

import com.WellaVik.mVaccine.b2b2c.util.CommonUtil;
import com.WellaVik.mVaccine.b2b2c.util.LogUtil;
import com.WellaVik.mVaccine.b2b2c.util.StringTriple;

public final class LaunchMarketOrWebListener implements View.OnClickListener {
  public LaunchMarketOrWebListener(final BackgroundScanActivity activity,
      final StringTriple target) {
    activity_ = activity;
    target_ = target;
  }

  @Override
  public void onClick(final View view) {
    // Any third string lacking the marker goes to launchWebpage; both launches get the application
    // context.
    if (target_.getThird().contains(LogUtil.xorDecode(""))) {
      CommonUtil.launchMarket(activity_.getApplicationContext(), target_
          .getThird());
    } else {
      CommonUtil.launchWebpage(activity_.getApplicationContext(), target_
          .getThird());
    }
  }

  public final BackgroundScanActivity activity_;
  public final StringTriple target_;
}
