package com.priralio.fragmentview;

/**
 * 확인 팝업에서 나가기를 선택한 뒤 카드 등록 화면을 닫는다.
 */
public class FMPaymentAddCardLeaveCloseTask implements Runnable {
    public final FMPaymentAddCardLeaveDialogListener dialogListener;

    public FMPaymentAddCardLeaveCloseTask(FMPaymentAddCardLeaveDialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    /**
     * Runs 300 ms after the user confirmed leaving and the keyboard was hidden.
     */
    @Override
    public void run() {
        this.dialogListener.clickListener.card.popBackStackWithRetry();
    }
}
