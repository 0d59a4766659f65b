/*
 * Handles a one-shot click that leaves the add-card screen, choosing the path by whether the
 * fragment's input fields are empty. With empty input it hides the soft keyboard and pops the
 * fragment's back stack 300 ms later. Otherwise it shows a notice popup, and confirming it runs
 * the same keyboard-hide and delayed pop, while cancelling only closes the popup.
 */
package com.priralio.fragmentview;

import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.priralio.constructures.PopData;
import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;
import com.priralio.utils.OneShotClickListener;
import com.priralio.utils.PopupDialog;

public class FMBillingPaymentAddCardClosure3 extends OneShotClickListener {
    /**
     * Fragment that answers isEditEmpty, supplies edCardMemo's window token for hiding the
     * keyboard, and is popped off the back stack.
     */
    public final FMBillingPaymentAddCard fragment;
    /**
     * May be null, in which case the keyboard is left alone but the screen is still closed.
     */
    public final InputMethodManager inputManager;

    public FMBillingPaymentAddCardClosure3(FMBillingPaymentAddCard card, InputMethodManager manager) {
        super();
        fragment = card;
        inputManager = manager;
    }

    public void onClicked(View clickedView) {
        if (this.fragment.isEditEmpty()) {
            if (this.inputManager != null) {
                this.inputManager.hideSoftInputFromWindow(this.fragment.edCardMemo.getWindowToken(), 0);
            }
            // Give the soft keyboard time to close before leaving the screen.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    fragment.popBackStackWithRetry();
                }
            }, 300);
            return;
        }
        // Reached only when some input exists, so leaving needs the user's confirmation first.
        PopupDialog dialog = new PopupDialog(PopupDialog.DialogType.NORMAL, new PopData(-1, MainActivity.mContext.getString(R.string.notice), MainActivity.mContext.getString(R.string.payment_add_not_edit_info), MainActivity.mContext.getString(R.string.confirmation), this.fragment.getString(R.string.cancel), null, false));
        dialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {
            public void Positive(DialogInterface dlg, int btnPos) {
                if (inputManager != null) {
                    inputManager.hideSoftInputFromWindow(fragment.edCardMemo.getWindowToken(), 0);
                }
                // Confirming repeats the empty-input path, so the entered data is dropped along
                // with the screen.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        fragment.popBackStackWithRetry();
                    }
                }, 300);
            }

            public void Negative(DialogInterface dlg, int btnPos) {
                dlg.cancel();
            }
        });
        dialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
    }
}
