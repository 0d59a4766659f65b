/*
 * Broadcast receiver that turns matching broadcasts into a start request for OnInstallService, but
 * only once a license key is present. The intent action is compared with a set of resolved
 * strings. For the first two, the package part of the data string is passed to the service along
 * with the current debug flag, and the service is started in the foreground on newer platforms.
 * The remaining actions only matter in debug mode and never start the service.
 */
package com.WellaVik.mVaccine.b2b2c.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.WellaVik.mVaccine.b2b2c.service.OnInstallService;
import com.WellaVik.mVaccine.b2b2c.util.CommonUtil;
import com.WellaVik.mVaccine.b2b2c.util.Global;
import com.WellaVik.mVaccine.b2b2c.util.LogUtil;
import com.belnorex.resolver.ValueResolver;
import com.solrelia.smartmedic.VLog;
import com.solrelia.smartmedic.core.Constants;

public final class ScanReceiver extends BroadcastReceiver {
    /**
     * Tag passed to VLog.log below; it is public and non-final, so other code can reassign it.
     */
    public static String LOG_TAG = "";

    @Override // android.content.BroadcastReceiver
    public void onReceive(Context context, Intent intent) {
        try {
            // An empty license key makes the receiver ignore every broadcast; nothing is started
            // or logged.
            if (Constants.license_key.length() > 0) {
                // Either of two action strings leads to the service start; a null action fails
                // both equals calls and falls through.
                if (LogUtil.xorDecode("").equals(intent.getAction())
                        || ValueResolver.anyValidIdentifierName("").equals(intent.getAction())) {
                    if (Global.debug) {
                        new StringBuilder()
                                .insert(0, LogUtil.xorDecode(""))
                                .append(intent.getDataString()).append(ValueResolver.anyValidIdentifierName(""))
                                .append(CommonUtil.isRunFromScanActivity).append(LogUtil.xorDecode(""))
                                .append(CommonUtil.isRunFromBackgroundScanActivity).toString();
                    }
                    // Drops the first 8 characters of the data URI string. For example, in
                    // package:com.example.app the scheme prefix package: is 8 characters long,
                    // which leaves com.example.app. The data string must be non-null and at least
                    // 8 characters long here.
                    String substring = intent.getDataString().substring(8);
                    Intent intent2 = new Intent(context, OnInstallService.class);
                    intent2.setAction(ValueResolver.anyValidIdentifierName(""));
                    intent2.putExtra(LogUtil.xorDecode(""), substring);
                    // The service copies this flag into Global.debug and Constants.debug when it
                    // starts, so debug mode follows the receiver's current setting.
                    intent2.putExtra(ValueResolver.anyValidIdentifierName(""), Global.debug);
                    VLog.log(LOG_TAG, LogUtil.xorDecode(""));
                    // From API 26 a service started this way must call startForeground soon after.
                    // OnInstallService does so in startForegroundNotification on the same API
                    // levels.
                    if (Build.VERSION.SDK_INT >= 26) {
                        context.startForegroundService(intent2);
                        return;
                    }
                    context.startService(intent2);
                    return;
                }
                // None of the remaining branches starts the service; each has an effect only when
                // Global.debug is set.
                if (ValueResolver.anyValidIdentifierName("").equals(intent.getAction())) {
                    if (Global.debug) {
                        new StringBuilder()
                                .insert(0, LogUtil.xorDecode(""))
                                .append(intent.getDataString()).toString();
                        return;
                    }
                } else if (ValueResolver.anyValidIdentifierName("").equals(intent.getAction())) {
                    if (Global.debug) {
                        new StringBuilder()
                                .insert(0, LogUtil.xorDecode(""))
                                .append(intent.getDataString()).toString();
                        return;
                    }
                } else if (ValueResolver.anyValidIdentifierName("").equals(intent.getAction()) && Global.debug) {
                    new StringBuilder()
                            .insert(0, LogUtil.xorDecode(""))
                            .append(intent.getDataString()).toString();
                    return;
                }
            }
        } catch (NoSuchFieldError e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e2) {
            e2.printStackTrace();
        }
    }
}
