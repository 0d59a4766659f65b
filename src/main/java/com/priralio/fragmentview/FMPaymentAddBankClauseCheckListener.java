/*
 * Check listener for one clause box: it records the state as "Y" or "N" at its index in the bank
 * fragment's agreeFlags, syncs the all-agree box and rechecks the input button.
 */
package com.priralio.fragmentview;

import android.widget.CompoundButton;

/**
 * 약관 체크 상태를 저장하고 전체 동의 체크를 갱신한다.
 */
public class FMPaymentAddBankClauseCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final FMPaymentAddBankClosure31 callback;
    public final int index;

    public FMPaymentAddBankClauseCheckListener(FMPaymentAddBankClosure31 callback, int i) {
        this.callback = callback;
        this.index = i;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            this.callback.bank.agreeFlags[this.index] = "Y";
        } else {
            this.callback.bank.agreeFlags[this.index] = "N";
        }
        // setChecked on the all-agree box does not run its click listener, so this does not loop
        // back into FMPaymentAddBankAgreeAllClickListener.
        if (FMPaymentAddBank.getAllChecked(this.callback.bank, this.callback.bank.agreeFlags)) {
            this.callback.bank.remitAgreeAllCheck.setChecked(true);
        } else {
            this.callback.bank.remitAgreeAllCheck.setChecked(false);
        }
        this.callback.bank.btnInputCheck();
    }
}
