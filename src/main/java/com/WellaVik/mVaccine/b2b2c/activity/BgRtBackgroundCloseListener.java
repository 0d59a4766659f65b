/*
 * Dialog button handler that ends BgRtCheck with result code 1200. It calls cleanUp, closes the
 * dialog, sets the code, finishes the activity, moves its task to the back and reports the code
 * through notifyResult.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

public final class BgRtBackgroundCloseListener implements DialogInterface.OnClickListener {
    public final BgRtCheck bgRtCheck;

    public BgRtBackgroundCloseListener(BgRtCheck check) {
        this.bgRtCheck = check;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        this.bgRtCheck.cleanUp();
        dialog.dismiss();
        this.bgRtCheck.setResult(1200);
        this.bgRtCheck.finish();
        this.bgRtCheck.moveTaskToBack(true);
        this.bgRtCheck.notifyResult(1200);
        this.bgRtCheck.finish();
    }
}
