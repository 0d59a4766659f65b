package com.WellaVik.mVaccine.b2b2c.activity;

import android.view.View;

/**
 * Close button of the result log (as the menu's item 11).
 */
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
