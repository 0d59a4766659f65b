/*
 * Dialog button handler that closes the dialog and finishes BgRtCheck with result code 1210. It
 * does not call cleanUp or notifyResult, so the code goes only into the activity result.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

public final class BgRtCloseListener implements DialogInterface.OnClickListener {
    public final BgRtCheck bgRtCheck;

    public BgRtCloseListener(BgRtCheck check) {
        this.bgRtCheck = check;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.bgRtCheck.setResult(1210);
        this.bgRtCheck.finish();
    }
}
