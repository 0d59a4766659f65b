package com.priralio.AsyncProcess;

import android.content.DialogInterface;

import com.priralio.paynow.MainActivity;
import com.priralio.utils.PopupDialog;

public class ClauseProcess$1 implements PopupDialog.onButtonClickListener {

    public final ClauseProcess process;

    public ClauseProcess$1(ClauseProcess process){
        this.process = process;
    }

    @Override
    public void Positive(DialogInterface dialog, int which) {
        new ClauseProcess().execute(process.mMemberNo,
                process.mPaymentCorpCode,
                process.mPayMethodCode,
                process.mPprocType,
                process.mObjectData);
    }

    @Override
    public void Negative(DialogInterface dialog, int which) {
        if(dialog != null){
            dialog.dismiss();
        }

        if(MainActivity.mContext != null) {
            MainActivity.mContext.finish();
        }
    }
}
