package com.WellaVik.mVaccine.b2b2c.activity;

import android.view.View;

/**
 * Confirm button of the result log: asks to uninstall the infected apps (as the menu's item 10).
 */
public final class FirstButtonListener implements View.OnClickListener {
    public final ResultLogActivity resultLogActivity;

    public FirstButtonListener(ResultLogActivity activity) {
        this.resultLogActivity = activity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        this.resultLogActivity.requestUninstallAll();
    }
}
