/*
 * Click handler that forwards every click on its view to the held activity's scan_full method,
 * whichever view was clicked.
 */
package com.WellaVik.mVaccine.b2b2c.main;

import android.view.View;

public final class ScanFullClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public ScanFullClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        this.activity.scan_full();
    }
}
