/*
 * Button listener for a PopupDialog: the negative choice dismisses the dialog and then finishes
 * MainActivity.mContext when it is set, and the positive choice does nothing.
 */
package com.priralio.fragmentview;

import android.content.DialogInterface;

import com.priralio.paynow.MainActivity;
import com.priralio.utils.PopupDialog;

public class FMBaseAuthOneIDLoginRequesterClosure implements PopupDialog.onButtonClickListener {
    public FMBaseAuthOneIDLoginRequesterClosure(FMBaseAuth.OneIDLoginRequester requester) {}

        @Override
        public void Negative(DialogInterface dialog, int id) {
            if (dialog != null)
                dialog.dismiss();
            if (MainActivity.mContext != null)
                MainActivity.mContext.finish();
        }

        @Override
        public void Positive(DialogInterface dialog, int id) {}
}
