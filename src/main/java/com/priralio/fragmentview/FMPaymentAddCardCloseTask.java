/*
 * Runnable posted 300 ms after the keyboard is hidden; it pops the FMPaymentAddCard fragment,
 * reached through the close button listener.
 */
package com.priralio.fragmentview;

/**
 * 카드 등록 화면을 닫는다.
 */
public class FMPaymentAddCardCloseTask implements Runnable {
    public final FMPaymentAddCardClosure3 clickListener;

    public FMPaymentAddCardCloseTask(FMPaymentAddCardClosure3 clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void run() {
        this.clickListener.card.popBackStackWithRetry();
    }
}
