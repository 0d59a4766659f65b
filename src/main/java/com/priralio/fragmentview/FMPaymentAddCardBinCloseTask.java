/*
 * Runnable posted 300 ms after the keyboard is hidden; it pops the FMPaymentAddCardBin fragment,
 * reached through the close button listener.
 */
package com.priralio.fragmentview;

/**
 * 카드 등록 화면을 닫는다.
 */
public class FMPaymentAddCardBinCloseTask implements Runnable {
    public final FMPaymentAddCardBinClosure3 clickListener;

    public FMPaymentAddCardBinCloseTask(FMPaymentAddCardBinClosure3 clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void run() {
        this.clickListener.bin.popBackStackWithRetry();
    }
}
