/*
 * Runnable that switches the fragment tagged main to tab 2 and passes ApplicationBase.notiCardName
 * under the key cardName.
 */
package com.priralio.paynow;

import android.os.Bundle;

import com.priralio.fragmentview.FMMain;

public class MainActivityClosure8x2 implements Runnable {

    /**
     * The argument is ignored; run reads only static state.
     */
    public MainActivityClosure8x2(Object outer) {}

    @Override
    public void run() {
        Bundle b = new Bundle();
        b.putString("cardName", ApplicationBase.notiCardName);
        // Expects MainActivity.mContext to hold a fragment tagged main of type FMMain.
        FMMain view = (FMMain) MainActivity.mContext.getSupportFragmentManager().findFragmentByTag("main");
        view.selectMainTab(2, b);
    }
}
