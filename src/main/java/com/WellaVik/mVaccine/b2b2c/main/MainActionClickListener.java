/*
 * Click handler that sends each click on its view to the held activity as two static calls, always
 * in a fixed order.
 */
package com.WellaVik.mVaccine.b2b2c.main;

import android.view.View;

public final class MainActionClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public MainActionClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // beforeMainAction always runs before performMainAction on every click, and both get the
        // same activity.
        MainActivity.beforeMainAction(this.activity);
        MainActivity.performMainAction(this.activity);
    }
}
