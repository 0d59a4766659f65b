package com.WellaVik.mVaccine.b2b2c.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.WellaVik.mVaccine.b2b2c.service.OnInstallService;
import com.WellaVik.mVaccine.b2b2c.util.CommonUtil;
import com.WellaVik.mVaccine.b2b2c.util.Global;
import com.WellaVik.mVaccine.b2b2c.util.DebugLogger;
import com.belnorex.resolver.ValueResolver;
import com.solrelia.smartmedic.VLog;
import com.solrelia.smartmedic.core.Constants;

public final class ScanReceiver extends BroadcastReceiver {
    public static String LOG_TAG = "";

    @Override // android.content.BroadcastReceiver
    public void onReceive(Context context, Intent intent) {
        try {
            if (Constants.license_key.length() > 0) {
                if (DebugLogger.decode("").equals(intent.getAction())
                        || ValueResolver.decode("").equals(intent.getAction())) {
                    if (Global.debug) {
                        new StringBuilder()
                                .insert(0, DebugLogger.decode(""))
                                .append(intent.getDataString()).append(ValueResolver.decode(""))
                                .append(CommonUtil.isRunFromScanActivity).append(DebugLogger.decode(""))
                                .append(CommonUtil.isRunFromBackgroundScanActivity).toString();
                    }
                    String substring = intent.getDataString().substring(8);
                    Intent intent2 = new Intent(context, OnInstallService.class);
                    intent2.setAction(ValueResolver.decode(""));
                    intent2.putExtra(DebugLogger.decode(""), substring);
                    intent2.putExtra(ValueResolver.decode(""), Global.debug);
                    VLog.log(LOG_TAG, DebugLogger.decode(""));
                    if (Build.VERSION.SDK_INT >= 26) {
                        context.startForegroundService(intent2);
                        return;
                    }
                    context.startService(intent2);
                    return;
                }
                if (ValueResolver.decode("").equals(intent.getAction())) {
                    if (Global.debug) {
                        new StringBuilder()
                                .insert(0, DebugLogger.decode(""))
                                .append(intent.getDataString()).toString();
                        return;
                    }
                } else if (ValueResolver.decode("").equals(intent.getAction())) {
                    if (Global.debug) {
                        new StringBuilder()
                                .insert(0, DebugLogger.decode(""))
                                .append(intent.getDataString()).toString();
                        return;
                    }
                } else if (ValueResolver.decode("").equals(intent.getAction()) && Global.debug) {
                    new StringBuilder()
                            .insert(0, DebugLogger.decode(""))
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
