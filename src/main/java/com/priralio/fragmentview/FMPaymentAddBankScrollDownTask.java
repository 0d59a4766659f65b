/*
 * Delayed task posted by FMPaymentAddBankClosure31 that calls fullScroll on the bank fragment's
 * addBankScroll after the clause rows have been added.
 */
package com.priralio.fragmentview;

/**
 * 화면을 맨 아래로 스크롤한다.
 */
public class FMPaymentAddBankScrollDownTask implements Runnable {
    public final FMPaymentAddBankClosure31 callback;

    public FMPaymentAddBankScrollDownTask(FMPaymentAddBankClosure31 callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        this.callback.bank.addBankScroll.fullScroll(130);
    }
}
