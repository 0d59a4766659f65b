/*
 * Handles the result of a network request. A null result opens a notice dialog offering retry or
 * close, and any other result goes to RestClient.handleResultCode. Both paths then pass the result
 * to RestClient.logResult. The constructor keeps every request argument so PopupButtonListener can
 * resend the same request through RestClient.request when retry is pressed.
 */
package com.priralio.network;

import android.content.Context;
import android.os.Handler;

import androidx.fragment.app.FragmentActivity;

import com.priralio.AsyncProcess.OnAsynTaskResult;
import com.priralio.constructures.PopData;
import com.priralio.paynow.R;
import com.priralio.utils.PopupDialog;

import java.util.Map;

public final class NetworkResultCallback implements OnAsynTaskResult {
    
    /**
     * Must be a FragmentActivity for the dialog to show, and a MainActivity for
     * PopupButtonListener's close button.
     */
    public final Context   context;
    public final boolean   flag;
    public final String    firstText;
    public final String    secondText;
    public final Map       params;
    public final boolean   flagA;
    public final boolean   flagB;
    public final boolean   flagC;
    public final boolean   flagD;
    public final Handler   handler;
    public final String    logKey;

    @Override
    public void onTaskFail(Map<String, Object> results) {
    }

    @Override
    public void onTaskCompleted(Map<String, Object> results) {
        // A null map is treated as a network error; the dialog's listener gets this callback, so a
        // retry reuses its stored arguments.
        if (results == null) {
            PopData data = new PopData(-1, context.getString(R.string.notice),
                    context.getString(R.string.popup_network_error), context.getString(R.string.retry),
                    context.getString(R.string.close), null, false);
            PopupDialog dialog = new PopupDialog(PopupDialog.DialogType.NORMAL, data);
            dialog.setOnButtonClickListener(new PopupButtonListener(this));    
            dialog.show(((FragmentActivity) context).getSupportFragmentManager(), "dialog");
        } else {
            RestClient.handleResultCode(context, results, handler);
        }
        // Runs after either branch, so a null result is logged too.
        RestClient.logResult(logKey, results);
    }
    
    /**
     * Arguments are stored unchanged; PopupButtonListener passes every one except logKey back to
     * RestClient.request in this same order.
     */
    public NetworkResultCallback(Context context, boolean flag, String firstText, String secondText,
            Map params, boolean flagA, boolean flagB, boolean flagC, boolean flagD,
            Handler handler, String logKey) {
        this.context        = context;
        this.flag           = flag;
        this.firstText      = firstText;
        this.secondText     = secondText;

        this.params         = params;

        this.flagA          = flagA;
        this.flagB          = flagB;
        this.flagC          = flagC;
        this.flagD          = flagD;

        this.handler        = handler;
        this.logKey         = logKey;
    }
}
