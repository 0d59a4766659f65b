package com.priralio.AsyncProcess;

import android.content.DialogInterface;

import com.priralio.paynow.MainActivity;
import com.priralio.utils.PopupDialog;

public class EmailSend$1 implements PopupDialog.onButtonClickListener {

    public final EmailSend send;

    public EmailSend$1(EmailSend send){
        this.send = send;
    }

    @Override
    public void Positive(DialogInterface dialog, int which) {
        new EmailSend(send.mUpayTrdNo, send.mPayCode, send.receiptNo, send.mListener).execute();
    }

    @Override
    public void Negative(DialogInterface dialog, int which) {
        if(dialog != null) {
            dialog.dismiss();
        }

        if(MainActivity.mContext != null) {
            MainActivity.mContext.finish();
        }
    }
}
