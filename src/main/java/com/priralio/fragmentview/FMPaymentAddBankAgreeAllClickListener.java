/*
 * Click listener for the all-agree box: it copies that box's checked state onto every clause
 * checkbox built by FMPaymentAddBankClosure31.
 */
package com.priralio.fragmentview;

import android.view.View;

/**
 * 전체 동의 체크 상태를 모든 약관 체크박스에 반영한다.
 */
public class FMPaymentAddBankAgreeAllClickListener implements View.OnClickListener {
    public final FMPaymentAddBankClosure31 callback;

    public FMPaymentAddBankAgreeAllClickListener(FMPaymentAddBankClosure31 callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        int i;
        // The box has already toggled by the time the click listener runs, so isChecked is the new
        // state. Each setChecked below fires that box's check listener when its state changes,
        // which updates agreeFlags.
        if (this.callback.bank.remitAgreeAllCheck.isChecked()) {
            for (i = 0; i < this.callback.checkBoxes.length; i++) {
                this.callback.checkBoxes[i].setChecked(true);
            }
            return;
        }
        for (i = 0; i < this.callback.checkBoxes.length; i++) {
            this.callback.checkBoxes[i].setChecked(false);
        }
    }
}
