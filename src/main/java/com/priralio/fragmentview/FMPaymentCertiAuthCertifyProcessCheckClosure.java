/*
 * Handles the two buttons of a popup shown during certificate authentication. The positive button
 * starts a new CertifyProcessCheck on the same outer fragment, and the negative button closes the
 * dialog and finishes the main activity.
 */
package com.priralio.fragmentview;

import android.app.Activity;
import android.content.DialogInterface;

import com.priralio.constructures.LoginData;
import com.priralio.paynow.MainActivity;
import com.priralio.utils.PopupDialog;

public class FMPaymentCertiAuthCertifyProcessCheckClosure implements PopupDialog.onButtonClickListener {
    public final FMPaymentCertiAuth.CertifyProcessCheck processCheck;

    public FMPaymentCertiAuthCertifyProcessCheckClosure(FMPaymentCertiAuth.CertifyProcessCheck processCheck) {
        this.processCheck = processCheck;
    }

    @Override
    public void Positive(DialogInterface dlg, int position) {
        // 같은 로그인 정보로 인증 확인을 다시 실행
        this.processCheck.outer.new CertifyProcessCheck().execute(new LoginData[]{this.processCheck.loginData});
    }

    /**
     * Both dlg and MainActivity.mContext are null-checked, so either may be missing without an
     * exception.
     */
    @Override
    public void Negative(DialogInterface dlg, int position) {
        if (dlg != null) {
            dlg.dismiss();
        }

        Activity mContext = MainActivity.mContext;
        if (mContext != null) {
            mContext.finish();
        }
    }
}
