package com.priralio.fragmentview;

/**
 * 확인 팝업에서 나가기를 선택한 뒤 카드 등록 화면을 닫는다.
 */
public class FMPaymentAddCardBinLeaveCloseTask implements Runnable {
    public final FMPaymentAddCardBinLeaveDialogListener dialogListener;

    public FMPaymentAddCardBinLeaveCloseTask(FMPaymentAddCardBinLeaveDialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    /**
     * Runs 300 ms after the user confirmed leaving and the keyboard was hidden.
     */
    @Override
    public void run() {
        this.dialogListener.clickListener.bin.popBackStackWithRetry();
    }
}
