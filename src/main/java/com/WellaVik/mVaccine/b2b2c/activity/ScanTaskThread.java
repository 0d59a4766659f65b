/*
 * Worker thread that prepares and starts a scan for ScanActivity. It clears the update flags,
 * takes the static rootLock and sets the updater target. When rooting or virus checks are enabled,
 * it asks the updater whether the network data or the database is stale and deletes the V list if
 * either is. It then may show a prompt, runs runPostScanTasksFor, clears the flags again and calls
 * startScanFor before releasing the lock.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import com.WellaVik.mVaccine.b2b2c.util.CommonUtil;

public final class ScanTaskThread extends Thread {
    public final ScanActivity scanActivity;

    public ScanTaskThread(ScanActivity activity) {
        this.scanActivity = activity;
    }

    @Override // java.lang.Thread, java.lang.Runnable
    public void run() {
        ScanActivity scanActivity = this.scanActivity;
        scanActivity.updateOnly = false;
        scanActivity.needNetworkUpdate = false;
        scanActivity.needDbUpdate = false;
        ScanActivity.rootLock.lock();
        CommonUtil.isRunFromScanActivity = true;
        // A non-null logPrefix takes priority over startLevel as the updater target.
        String str = this.scanActivity.logPrefix;
        if (str != null) {
            this.scanActivity.updater.setTarget(str);
        } else {
            this.scanActivity.updater.setTarget(this.scanActivity.startLevel);
        }
        ScanActivity scanActivity2 = this.scanActivity;
        if (scanActivity2.checkRooting || scanActivity2.virusCheckEnabled) {
            // Decide whether the scan data must be refreshed before scanning
            try {
                boolean success = this.scanActivity.updater.checkAvailable();
                // A failed server check posts message 14 but does not stop the checks that follow.
                if (!this.scanActivity.updater.verifyServer()) {
                    this.scanActivity.handler.sendEmptyMessage(14);
                }
                ScanActivity scanActivity3 = this.scanActivity;
                // checkAvailable gates both stale tests. Network freshness counts only with
                // checkRooting, and database freshness only with virusCheckEnabled.
                if (success && scanActivity3.checkRooting && !scanActivity3.updater.isNetworkUpToDate()) {
                    this.scanActivity.needNetworkUpdate = true;
                }
                if (success && this.scanActivity.virusCheckEnabled && !this.scanActivity.updater.isDbUpToDate()) {
                    this.scanActivity.needDbUpdate = true;
                }
                if (this.scanActivity.needNetworkUpdate || this.scanActivity.needDbUpdate) {
                    this.scanActivity.updateOnly = true;
                    ScanActivity.dbManager.deleteVList();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        ScanActivity scanActivity4 = this.scanActivity;
        if (scanActivity4.updateOnly && scanActivity4.needBackground) {
            CommonUtil.sendDeviceInfo(scanActivity4.getApplicationContext(), this.scanActivity.caption);
        }
        // With showPrompt, message 12 is posted, then message 11 after a one-second wait.
        if (this.scanActivity.showPrompt) {
            this.scanActivity.handler.sendEmptyMessage(12);
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException e2) {
                e2.printStackTrace();
            }
            this.scanActivity.handler.sendEmptyMessage(11);
        }
        try {
            ScanActivity.runPostScanTasksFor(this.scanActivity);
        } catch (Exception e3) {
            e3.printStackTrace();
        }
        // The flags are cleared before startScanFor, and rootLock stays held until startScanFor
        // returns.
        ScanActivity scanActivity5 = this.scanActivity;
        scanActivity5.updateOnly = false;
        scanActivity5.needNetworkUpdate = false;
        scanActivity5.needDbUpdate = false;
        ScanActivity.startScanFor(scanActivity5);
        ScanActivity.rootLock.unlock();
        CommonUtil.isRunFromScanActivity = false;
    }
}
