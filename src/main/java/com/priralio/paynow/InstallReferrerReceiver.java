/*
 * Handles the Play Store install-referrer broadcast. It logs the referrer and, when the referrer
 * is "remit", sets the shared static ApplicationBase.isFromSMS flag that other code can read.
 */
package com.priralio.paynow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.priralio.utils.Logger;

public class InstallReferrerReceiver extends BroadcastReceiver{

    //This is INSTALL_REFERRER action
    public final String installReferrerAction = "com.android.vending.INSTALL_REFERRER";
    public final String remitReferrer = "remit";

    @Override
    public void onReceive(Context context, Intent intent) {
             if (installReferrerAction.equals(intent.getAction())) {
                String referrer = intent.getExtras().getString("referrer");

                Logger.log(new RuntimeException("Referrer : " + referrer));

                // An exact, case-sensitive match is needed; any other referrer, including null,
                // leaves the flag as it was.
                if (remitReferrer.equals(referrer)) {
                    ApplicationBase.isFromSMS= true;
                }
            }
    }
}
