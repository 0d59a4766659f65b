package com.WellaVik.mVaccine.b2b2c.service;

import android.content.pm.PackageManager;

import com.WellaVik.mVaccine.b2b2c.util.DBManager;
import com.WellaVik.mVaccine.b2b2c.util.LogUtil;
import com.WellaVik.mVaccine.b2b2c.util.NotificationHelper;
import com.solrelia.smartmedic.SmartMedic;
import com.solrelia.smartmedic.core.SmartMedicJni;
import com.solrelia.smartmedic.core.SmartMedicScannerImpl;

/** Scans a newly installed app: a finding goes to the stored list and the result-log notification. */
public final class InstallScanThread extends Thread {
    public final OnInstallService service;
    public final String packageName;

    public InstallScanThread(OnInstallService service, String packageName) {
        this.service = service;
        this.packageName = packageName;
    }

    @Override // java.lang.Thread, java.lang.Runnable
    public void run() {
        try {
            SmartMedic.init(service);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!SmartMedicJni.loaded) {
            service.logAndStop(packageName);
            return;
        }
        try {
            String path = service.getPackageManager().getApplicationInfo(packageName, 0).sourceDir;
            String match = new SmartMedicScannerImpl(service).lookup(path);
            if (match != null && match.length() > 0) {
                DBManager db = DBManager.getInstance(service.getApplicationContext(), LogUtil.xorDecode(""), null, 1);
                if (!db.checkVList(packageName)) {
                    db.insertVList("", packageName, match, "");
                }
                NotificationHelper.showLogNotification(service);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        service.logAndStop(packageName);
    }
}
