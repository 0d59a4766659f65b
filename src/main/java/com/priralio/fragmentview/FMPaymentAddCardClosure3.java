/*
 * Close button listener for FMPaymentAddCard. When isEditEmpty reports no input, it hides the
 * keyboard and closes the screen 300 ms later through FMPaymentAddCardCloseTask. Otherwise it
 * shows a confirm/cancel popup whose buttons are handled by FMPaymentAddCardLeaveDialogListener,
 * which reuses card and inputManager from this object.
 */
package com.priralio.fragmentview;

import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.priralio.constructures.PopData;
import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;
import com.priralio.utils.OneShotClickListener;
import com.priralio.utils.PopupDialog;

/**
 * 닫기 버튼 처리. 입력 중인 정보가 있으면 확인 팝업을 띄운다.
 */
public class FMPaymentAddCardClosure3 extends OneShotClickListener {
    public final FMPaymentAddCard card;
    public final InputMethodManager inputManager;

    public FMPaymentAddCardClosure3(FMPaymentAddCard card, InputMethodManager inputMethodManager) {
        this.card = card;
        this.inputManager = inputMethodManager;
    }

    @Override
    public void onClicked(View v) {
        // Empty input skips the popup. The close is posted with a delay so that it runs on a later
        // message, after the keyboard-hide request.
        if (this.card.isEditEmpty()) {
            this.inputManager.hideSoftInputFromWindow(this.card.memoEdit.getWindowToken(), 0);
            new Handler().postDelayed(new FMPaymentAddCardCloseTask(this), 300);
            return;
        }
        // Confirmation and cancel labels fill the two popup buttons; the cancel label is read from
        // the fragment rather than from MainActivity.mContext.
        PopData popData = new PopData(-1, MainActivity.mContext.getString(R.string.notice), MainActivity.mContext.getString(R.string.payment_add_not_edit_info), MainActivity.mContext.getString(R.string.confirmation), this.card.getString(R.string.cancel), null, false);
        PopupDialog popup = new PopupDialog(PopupDialog.DialogType.NORMAL, popData);
        popup.setOnButtonClickListener(new FMPaymentAddCardLeaveDialogListener(this));
        popup.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
    }
}
