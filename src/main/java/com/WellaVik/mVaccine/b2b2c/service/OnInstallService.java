/*
 * Started service that receives a package name, usually from ScanReceiver, and scans it on a
 * background thread unless the package is a system app. Requests that lack an action, extras or
 * the expected key are logged and the service stops. On API 26 and above it first moves itself to
 * the foreground with notification id 13233, which onDestroy cancels. Each valid start copies the
 * intent's debug flag into Global.debug and Constants.debug.
 */
package com.WellaVik.mVaccine.b2b2c.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import com.WellaVik.mVaccine.b2b2c.util.StringTriple;
import com.WellaVik.mVaccine.b2b2c.util.CommonUtil;
import com.WellaVik.mVaccine.b2b2c.util.Global;
import com.WellaVik.mVaccine.b2b2c.util.NotificationUtil;
import com.WellaVik.mVaccine.b2b2c.util.StringTriple;
import com.solrelia.smartmedic.VLog;
import com.solrelia.smartmedic.core.Constants;

public final class OnInstallService extends Service {
    public String logTag;
    /**
     * The id of the most recent start request, kept so that logAndStop can include it in its log
     * line.
     */
    public int startId;

    public OnInstallService() {
        try {
            this.logTag = OnInstallService.class.getSimpleName();
        } catch (Throwable th) {
        }
    }

    /**
     * Looks up three string resources and an icon resource by name and builds a notification from
     * them. It then calls startForeground with id 13233, the same id that onDestroy cancels.
     */
    private void startForegroundNotification() {
        String str;
        // The icon resource name depends on whether the device runs API 21 or later.
        if (Build.VERSION.SDK_INT >= 21) {
            str = StringTriple.xorDecode("");
        } else {
            str = StringTriple.xorDecode("");
        }
        getString(getResourceId(StringTriple.xorDecode(""), StringTriple.xorDecode("")));
        String string = getString(getResourceId(StringTriple.xorDecode(""), StringTriple.xorDecode("")));
        String string2 = getString(getResourceId(StringTriple.xorDecode(""), StringTriple.xorDecode("")));
        startForeground(13233, NotificationUtil.createNotification(getApplicationContext(), null, string, string2, string2, getResourceId(StringTriple.xorDecode(""), str), true, false));
    }

    /**
     * Writes the reason and the latest start id to VLog, then calls stopSelf without an id, which
     * stops the service whatever requests came after.
     */
    public void logAndStop(String str) {
        VLog.log(this.logTag, new StringBuilder()
                .insert(0, StringTriple.xorDecode("")).append(str)
                .append(StringTriple.xorDecode(""))
                .append(this.startId).toString());
        stopSelf();
    }

    /**
     * The first argument is the resource type and the second the name; getIdentifier takes name,
     * type and package in that order. It returns 0 when no match exists, and getString(0) then
     * throws Resources.NotFoundException.
     */
    public int getResourceId(String str, String str2) {
        return getResources().getIdentifier(str2, str, getPackageName());
    }

    @Override // android.app.Service
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override // android.app.Service
    public void onCreate() {
        // Any Throwable from super.onCreate is swallowed, so creation goes on even if the base
        // call fails.
        try {
            super.onCreate();
        } catch (Throwable th) {
        }
    }

    @Override // android.app.Service
    public void onDestroy() {
        super.onDestroy();
        // The notification is cancelled only on API 26 and above, the only levels where
        // startForegroundNotification posts it.
        if (Build.VERSION.SDK_INT >= 26) {
            ((NotificationManager) getSystemService(StringTriple.xorDecode(""))).cancel(13233);
        }
    }

    @Override // android.app.Service
    public int onStartCommand(Intent intent, int i, int startId) {
        this.startId = startId;
        String message;
        // All three must be present; if any is missing, the else branch logs and stops without
        // changing the debug flags.
        if (intent != null && intent.getAction() != null && intent.getExtras() != null) {
            // A missing debug extra defaults to false, which also switches off Constants.debug.
            Global.debug = intent.getBooleanExtra(StringTriple.xorDecode(""), false);
            Constants.debug = Global.debug;
            Bundle extras = intent.getExtras();
            if (intent.getAction().equals(StringTriple.xorDecode(""))
                    && extras.containsKey(StringTriple.xorDecode(""))) {
                // This runs before any other work so that the foreground deadline after
                // startForegroundService is met.
                if (Build.VERSION.SDK_INT >= 26) {
                    startForegroundNotification();
                }
                String string = extras.getString(StringTriple.xorDecode(""));
                // System packages are not scanned; the service logs and stops right away.
                if (!CommonUtil.isSystemApp(getApplicationContext().getPackageManager(), string)) {
                    // On this path the service is not stopped here; the thread receives this
                    // service instance along with the package name.
                    new InstallScanThread(this, string).start();
                    return 2;
                }
                logAndStop("");
                return 2;
            }
            message = StringTriple.xorDecode("");
        } else {
            message = StringTriple.xorDecode("");
        }
        logAndStop(message);
        return 2;
    }
}
