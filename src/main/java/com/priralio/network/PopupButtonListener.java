/*
 * Handles the buttons of the network-error dialog built by NetworkResultCallback. Close dismisses
 * the dialog and finishes the activity; retry dismisses it and resends the original request with
 * the arguments stored in that callback.
 */
package com.priralio.network;

import android.content.DialogInterface;

import com.priralio.paynow.MainActivity;
import com.priralio.utils.PopupDialog;

public class PopupButtonListener implements PopupDialog.onButtonClickListener {
    public final NetworkResultCallback outer;

    public PopupButtonListener(NetworkResultCallback outer) {
        this.outer = outer;
    }

    @Override
    public void Negative(DialogInterface dialog, int which) {
        // The callback's context is cast to MainActivity, so the dialog must come from that
        // activity.
        dialog.dismiss();
        ((MainActivity) this.outer.context).finish();
    }

    @Override
    public void Positive(DialogInterface dialog, int which) {
        dialog.dismiss();
        RestClient.request(this.outer.flag, this.outer.context, this.outer.firstText, this.outer.secondText,
                this.outer.params, this.outer.flagA, this.outer.flagB, this.outer.flagC, this.outer.flagD,
                this.outer.handler);
    }
}
