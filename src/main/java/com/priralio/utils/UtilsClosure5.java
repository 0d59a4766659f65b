package com.priralio.utils;

import android.view.View;
import android.widget.Toast;

import com.priralio.paynow.MainActivity;

public final class UtilsClosure5 implements Runnable {
    public String message;

    @Override
    public final void run() {
        boolean shown;
        View view;
        if (Utils.mToast != null && (view = Utils.mToast.getView()) != null) {
            shown = view.isShown();
        } else {
            shown = false;
        }
        // 이전 토스트가 표시 중이면 메시지를 이어 붙인다
        if (shown) {
            Utils.mToast.cancel();
            Utils.mMessage += "\n\n" + message;
        } else {
            Utils.mMessage = message;
        }
        Utils.mToast = Toast.makeText(MainActivity.mContext, Utils.mMessage, Toast.LENGTH_SHORT);
        Utils.mToast.show();
    }
}
