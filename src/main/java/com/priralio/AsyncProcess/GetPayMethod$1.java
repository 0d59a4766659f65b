package com.priralio.AsyncProcess;

import android.content.DialogInterface;

import com.priralio.paynow.MainActivity;
import com.priralio.utils.PopupDialog;

public class GetPayMethod$1 implements PopupDialog.onButtonClickListener {

    public final GetPayMethod payMethod;

    public GetPayMethod$1(GetPayMethod payMethod) {
        this.payMethod = payMethod;
    }

    @Override
    public void Positive(DialogInterface dialofInterface, int which) {
        new GetPayMethod(payMethod.listener).execute();
    }

    @Override
    public void Negative(DialogInterface dialofInterface, int which) {
        // 앱 종료
        MainActivity.mContext.finish();
    }

}
