/*
 * Button listener for a PopupDialog that keeps the given requester. On the positive choice it
 * calls FMBaseAuth.switchAuthType with the requester's fmBaseAuth and AuthType.USER_INFO; the
 * negative choice does nothing.
 */
package com.priralio.fragmentview;

import android.content.DialogInterface;

import com.priralio.utils.PopupDialog;

public class FMBaseAuthOneIDLoginRequesterClosure2 implements PopupDialog.onButtonClickListener {
    public final FMBaseAuth.OneIDLoginRequester requester;

    public FMBaseAuthOneIDLoginRequesterClosure2(FMBaseAuth.OneIDLoginRequester requester) {
        this.requester = requester;
    }

        @Override
        public void Negative(DialogInterface dialog, int id) {}

        @Override
        public void Positive(DialogInterface dialog, int id) {
            FMBaseAuth.switchAuthType(requester.fmBaseAuth, FMBaseAuth.AuthType.USER_INFO);
        }
}
