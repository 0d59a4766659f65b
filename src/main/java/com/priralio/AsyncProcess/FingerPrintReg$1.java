package com.priralio.AsyncProcess;

import android.content.DialogInterface;

import com.priralio.paynow.MainActivity;
import com.priralio.utils.PopupDialog;

public class FingerPrintReg$1 implements PopupDialog.onButtonClickListener {
    public final FingerPrintReg fingerPrintReg;

    public FingerPrintReg$1(FingerPrintReg reg) {
        this.fingerPrintReg = reg;
    }

    @Override
    public void Positive(DialogInterface dialofInterface, int which) {
        new FingerPrintReg(fingerPrintReg.mListener).execute();
    }

    @Override
    public void Negative(DialogInterface dialofInterface, int which) {
        MainActivity.mContext.finish();
    }
}
