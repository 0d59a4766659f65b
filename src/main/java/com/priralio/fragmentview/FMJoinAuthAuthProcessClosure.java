/*
 * Button handler for a popup raised during join authentication. Confirm starts a new AuthProcess
 * on the same joinAuth with the same joinData. Cancel dismisses the dialog and finishes the main
 * activity.
 */
package com.priralio.fragmentview;

import android.app.Activity;
import android.content.DialogInterface;

import com.priralio.constructures.JoinData;
import com.priralio.paynow.MainActivity;
import com.priralio.utils.PopupDialog;

public class FMJoinAuthAuthProcessClosure implements PopupDialog.onButtonClickListener {
    public final FMJoinAuth.AuthProcess process;

    public FMJoinAuthAuthProcessClosure(FMJoinAuth.AuthProcess process) {
        this.process = process;
    }

    @Override
    public void Negative(DialogInterface dialog, int which) {
        // The dialog and MainActivity.mContext may each be null, and each is used only when
        // present.
        if (dialog != null)
            dialog.dismiss();
        Activity activity = MainActivity.mContext;
        if (activity != null)
            activity.finish();
    }

    @Override
    public void Positive(DialogInterface dialog, int which) {
        (this.process.joinAuth.new AuthProcess()).execute((new JoinData[] { this.process.joinData }));
    }
}
