/*
 * Worker thread that runs one background scan pass for BackgroundScanActivity. It clears the
 * activity's scan flags, takes the shared stateLock and raises the CommonUtil run flags, then asks
 * the updater whether the network data or the database is out of date and deletes the stored V
 * list if either is. Depending on Global.bBackgroundScan it runs one or more scan cycles with
 * availability checks between them, finishing the activity with result 1000 on some paths. The two
 * early returns and the normal end each clear the flags, release stateLock and lower the
 * CommonUtil flags.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import com.WellaVik.mVaccine.b2b2c.util.CommonUtil;
import com.WellaVik.mVaccine.b2b2c.util.Global;
import com.WellaVik.mVaccine.b2b2c.util.StringTriple;
import com.belnorex.resolver.ValueResolver;
import com.solrelia.smartmedic.VLog;

public final class BackgroundScanThread extends Thread {
    public final BackgroundScanActivity backgroundScanActivity;

    public BackgroundScanThread(BackgroundScanActivity activity) {
        this.backgroundScanActivity = activity;
    }

    @Override // java.lang.Thread, java.lang.Runnable
    public void run() {
        // The flags are reset before the lock is taken, so each pass starts from false regardless
        // of an earlier pass.
        this.backgroundScanActivity.scanRunning = false;
        this.backgroundScanActivity.updateNeeded = false;
        this.backgroundScanActivity.downloadNeeded = false;
        // stateLock is static, so passes from any instance run one at a time, and each return path
        // below must unlock it.
        BackgroundScanActivity.stateLock.lock();
        CommonUtil.isRun = true;
        CommonUtil.isRunFromBackgroundScanActivity = true;
        // A non-null logPath takes priority over scanLevel as the updater target.
        if (this.backgroundScanActivity.logPath != null) {
            this.backgroundScanActivity.updater.setTarget(this.backgroundScanActivity.logPath);
        } else {
            this.backgroundScanActivity.updater.setTarget(this.backgroundScanActivity.scanLevel);
        }
        // The freshness check runs only for a boot check or a requested scan. Otherwise
        // updateNeeded and downloadNeeded stay false.
        if (this.backgroundScanActivity.checkOnBoot || this.backgroundScanActivity.scanRequested) {
            try {
                boolean isAvailable = this.backgroundScanActivity.updater.checkAvailable();
                this.backgroundScanActivity.updater.verifyServer();
                // checkAvailable gates both tests. Network freshness counts only with checkOnBoot
                // and database freshness only with scanRequested; for example, checkOnBoot true,
                // scanRequested false and a stale database sets neither flag.
                if (isAvailable && this.backgroundScanActivity.checkOnBoot && !this.backgroundScanActivity.updater.isNetworkUpToDate()) {
                    this.backgroundScanActivity.updateNeeded = true;
                }
                if (isAvailable && this.backgroundScanActivity.scanRequested && !this.backgroundScanActivity.updater.isDbUpToDate()) {
                    this.backgroundScanActivity.downloadNeeded = true;
                }
                // scanRunning is raised whenever either refresh is due, and the V list is then
                // deleted.
                if (this.backgroundScanActivity.updateNeeded || this.backgroundScanActivity.downloadNeeded) {
                    this.backgroundScanActivity.scanRunning = true;
                    BackgroundScanActivity.dbManager.deleteVList();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (this.backgroundScanActivity.scanRunning && this.backgroundScanActivity.logFlag) {
            CommonUtil.sendDeviceInfo(this.backgroundScanActivity.getApplicationContext(), this.backgroundScanActivity.extraMessage);
        }
        // With keepAlive, message 12 is posted and the thread waits one second; an interrupt only
        // cuts that wait short.
        if (this.backgroundScanActivity.keepAlive) {
            this.backgroundScanActivity.handler.sendEmptyMessage(12);
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException e2) {
                e2.printStackTrace();
            }
        }
        VLog.log(BackgroundScanActivity.logTag, StringTriple.xorDecode(""));
        // A value of 0 runs one cycle and one check. Any other value takes the longer path with
        // two checks and up to two more cycles.
        if (Global.bBackgroundScan == 0) {
            try {
                BackgroundScanActivity.callRunScanCycle(this.backgroundScanActivity, false);
            } catch (Exception e3) {
                e3.printStackTrace();
            }
            // A false check ends the pass early without calling callBeginScan.
            boolean success = BackgroundScanActivity.callCheckScanAvailable(this.backgroundScanActivity, false);
            VLog.log(BackgroundScanActivity.logTag, ValueResolver.anyValidIdentifierName("") + success);
            if (!success) {
                // Release the lock and running flags before leaving early
                this.backgroundScanActivity.scanRunning = false;
                this.backgroundScanActivity.updateNeeded = false;
                this.backgroundScanActivity.downloadNeeded = false;
                BackgroundScanActivity.stateLock.unlock();
                CommonUtil.isRunFromBackgroundScanActivity = false;
                CommonUtil.isRun = false;
                return;
            }
            VLog.log(BackgroundScanActivity.logTag, StringTriple.xorDecode(""));
        } else {
            // finish does not stop this thread, so the checks and cycles below still run after the
            // activity is finished here.
            if (this.backgroundScanActivity.scanEnabled) {
                this.backgroundScanActivity.setResult(1000);
                this.backgroundScanActivity.finish();
            }
            // On success the first check (run with true) finishes the activity with result 1000.
            // In either case a cycle run with true follows.
            boolean firstResult = BackgroundScanActivity.callCheckScanAvailable(this.backgroundScanActivity, true);
            VLog.log(BackgroundScanActivity.logTag, ValueResolver.anyValidIdentifierName("") + firstResult);
            if (firstResult) {
                this.backgroundScanActivity.setResult(1000);
                this.backgroundScanActivity.finish();
            }
            try {
                BackgroundScanActivity.callRunScanCycle(this.backgroundScanActivity, true);
            } catch (Exception e4) {
                e4.printStackTrace();
            }
            // On false, the second check releases everything and returns. On true, the activity is
            // finished with result 1000 and a final cycle runs with false.
            boolean secondResult = BackgroundScanActivity.callCheckScanAvailable(this.backgroundScanActivity, false);
            VLog.log(BackgroundScanActivity.logTag, StringTriple.xorDecode("") + secondResult);
            if (!secondResult) {
                // Release the lock and running flags before leaving early
                this.backgroundScanActivity.scanRunning = false;
                this.backgroundScanActivity.updateNeeded = false;
                this.backgroundScanActivity.downloadNeeded = false;
                BackgroundScanActivity.stateLock.unlock();
                CommonUtil.isRunFromBackgroundScanActivity = false;
                CommonUtil.isRun = false;
                return;
            }
            this.backgroundScanActivity.setResult(1000);
            this.backgroundScanActivity.finish();
            try {
                BackgroundScanActivity.callRunScanCycle(this.backgroundScanActivity, false);
            } catch (Exception e5) {
                e5.printStackTrace();
            }
        }
        // This is the shared exit of both branches. The flags are cleared before callBeginScan,
        // and stateLock is still held while it runs.
        VLog.log(BackgroundScanActivity.logTag, ValueResolver.anyValidIdentifierName(""));
        this.backgroundScanActivity.scanRunning = false;
        this.backgroundScanActivity.updateNeeded = false;
        this.backgroundScanActivity.downloadNeeded = false;
        BackgroundScanActivity.callBeginScan(this.backgroundScanActivity);
        VLog.log(BackgroundScanActivity.logTag, StringTriple.xorDecode(""));
        BackgroundScanActivity.stateLock.unlock();
        CommonUtil.isRunFromBackgroundScanActivity = false;
        CommonUtil.isRun = false;
        VLog.log(BackgroundScanActivity.logTag, ValueResolver.anyValidIdentifierName(""));
    }
}
