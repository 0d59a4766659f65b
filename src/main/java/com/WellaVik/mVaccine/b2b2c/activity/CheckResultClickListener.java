/*
 * Dialog button handler for BgRtCheck that dismisses the dialog, sets result code 1200 and
 * finishes the activity, with no resultSent flag to raise.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

public final class CheckResultClickListener implements DialogInterface.OnClickListener {
    public final BgRtCheck check;

    public CheckResultClickListener(BgRtCheck check) {
        this.check = check;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.check.setResult(1200);
        this.check.finish();
    }
}
