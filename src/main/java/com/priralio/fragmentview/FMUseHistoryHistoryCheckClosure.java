/*
 * Button handler for the history-check popup: the negative button finishes the main activity and
 * the positive button runs the check again.
 */
package com.priralio.fragmentview;

import android.content.DialogInterface;

import com.priralio.paynow.MainActivity;
import com.priralio.utils.PopupDialog;

public class FMUseHistoryHistoryCheckClosure implements PopupDialog.onButtonClickListener {
    public final FMUseHistory.HistoryCheck check;

    public FMUseHistoryHistoryCheckClosure(FMUseHistory.HistoryCheck check) {
        this.check = check;
    }

    @Override
    public void Negative(DialogInterface dialog, int which) {
        MainActivity.mContext.finish();
    }

    @Override
    public void Positive(DialogInterface dialog, int which) {
        // retry the history check
        this.check.fmUseHistory.new HistoryCheck().execute(new String[0]);
    }
}
