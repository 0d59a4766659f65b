package com.WellaVik.mVaccine.b2b2c.activity;

import android.view.View;

/** The result log's confirm button: asks to uninstall the infected apps (menu item 10). */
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
