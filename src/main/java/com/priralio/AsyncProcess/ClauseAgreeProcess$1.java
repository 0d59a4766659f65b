package com.priralio.AsyncProcess;

import android.content.DialogInterface;

import com.priralio.paynow.MainActivity;
import com.priralio.utils.PopupDialog;

public class ClauseAgreeProcess$1 implements PopupDialog.onButtonClickListener {

    public final ClauseAgreeProcess process;

    public ClauseAgreeProcess$1(ClauseAgreeProcess process){
        this.process = process;
    }

    @Override
    public void Positive(DialogInterface dialog, int which) {
        new ClauseAgreeProcess().execute(process.provisionData);
    }

    @Override
    public void Negative(DialogInterface dialog, int which) {
        if(dialog != null && dialog instanceof PopupDialog){

            PopupDialog popup = (PopupDialog)dialog;

            if(popup.getShown()){
                popup.dismiss();
            }
        }

        if(MainActivity.mContext != null) {
            MainActivity.mContext.finish();
        }
    }
}
