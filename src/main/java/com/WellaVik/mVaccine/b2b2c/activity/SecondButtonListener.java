package com.WellaVik.mVaccine.b2b2c.activity;

import android.view.View;

/** The result log's close button (menu item 11). */
public final class SecondButtonListener implements View.OnClickListener {
    public final ResultLogActivity resultLogActivity;

    public SecondButtonListener(ResultLogActivity activity) {
        this.resultLogActivity = activity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        if (this.resultLogActivity.finishMode) {
            ResultLogActivity.notifyResult(this.resultLogActivity, 1100);
            this.resultLogActivity.finish();
        } else {
            this.resultLogActivity.showIsCureDialog();
        }
    }
}
