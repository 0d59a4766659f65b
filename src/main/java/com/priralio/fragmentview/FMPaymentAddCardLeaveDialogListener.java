/*
 * Button handler for the leave popup shown by FMPaymentAddCardClosure3; it reaches the fragment
 * and keyboard manager through clickListener.
 */
package com.priralio.fragmentview;

import android.content.DialogInterface;
import android.os.Handler;

import com.priralio.utils.PopupDialog;

/**
 * 입력 중인 정보가 있을 때 나가기 확인 팝업의 버튼 처리
 */
public class FMPaymentAddCardLeaveDialogListener implements PopupDialog.onButtonClickListener {
    public final FMPaymentAddCardClosure3 clickListener;

    public FMPaymentAddCardLeaveDialogListener(FMPaymentAddCardClosure3 clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void Positive(DialogInterface dialog, int which) {
        // Leaving hides the keyboard from memoEdit, then FMPaymentAddCardLeaveCloseTask pops the
        // screen after 300 ms, as the no-input path does.
        this.clickListener.inputManager.hideSoftInputFromWindow(this.clickListener.card.memoEdit.getWindowToken(), 0);
        new Handler().postDelayed(new FMPaymentAddCardLeaveCloseTask(this), 300);
    }

    @Override
    public void Negative(DialogInterface dialog, int which) {
        // Staying only cancels the dialog, and the entered input remains.
        dialog.cancel();
    }
}
