/*
 * Dialog button handler that closes the dialog and ends BgRtCheck with result code 1220, reporting
 * it through notifyResult before finishing. It does not call cleanUp and does not move the task to
 * the back.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

public final class BgRtCancelListener implements DialogInterface.OnClickListener {
    public final BgRtCheck bgRtCheck;

    public BgRtCancelListener(BgRtCheck check) {
        this.bgRtCheck = check;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.bgRtCheck.setResult(1220);
        this.bgRtCheck.notifyResult(1220);
        this.bgRtCheck.finish();
    }
}
