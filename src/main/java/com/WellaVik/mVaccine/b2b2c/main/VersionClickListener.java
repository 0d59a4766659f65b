/*
 * Click handler that forwards every click on its view to the held activity's getVersion method,
 * whichever view was clicked.
 */
package com.WellaVik.mVaccine.b2b2c.main;

import android.view.View;

public final class VersionClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public VersionClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        this.activity.getVersion();
    }
}
