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
        this.backgroundScanActivity.updateOnly = false;
        this.backgroundScanActivity.needNetworkUpdate = false;
        this.backgroundScanActivity.needDbUpdate = false;
        BackgroundScanActivity.stateLock.lock();
        CommonUtil.isRun = true;
        CommonUtil.isRunFromBackgroundScanActivity = true;
        if (this.backgroundScanActivity.logPath != null) {
            this.backgroundScanActivity.updater.setTarget(this.backgroundScanActivity.logPath);
        } else {
            this.backgroundScanActivity.updater.setTarget(this.backgroundScanActivity.startLevel);
        }
        if (this.backgroundScanActivity.checkRooting || this.backgroundScanActivity.virusCheckEnabled) {
            try {
                boolean isAvailable = this.backgroundScanActivity.updater.checkAvailable();
                this.backgroundScanActivity.updater.verifyServer();
                if (isAvailable && this.backgroundScanActivity.checkRooting && !this.backgroundScanActivity.updater.isNetworkUpToDate()) {
                    this.backgroundScanActivity.needNetworkUpdate = true;
                }
                if (isAvailable && this.backgroundScanActivity.virusCheckEnabled && !this.backgroundScanActivity.updater.isDbUpToDate()) {
                    this.backgroundScanActivity.needDbUpdate = true;
                }
                if (this.backgroundScanActivity.needNetworkUpdate || this.backgroundScanActivity.needDbUpdate) {
                    this.backgroundScanActivity.updateOnly = true;
                    BackgroundScanActivity.dbManager.deleteVList();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (this.backgroundScanActivity.updateOnly && this.backgroundScanActivity.needBackground) {
            CommonUtil.sendDeviceInfo(this.backgroundScanActivity.getApplicationContext(), this.backgroundScanActivity.resultPackage);
        }
        if (this.backgroundScanActivity.showPrompt) {
            this.backgroundScanActivity.handler.sendEmptyMessage(12);
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException e2) {
                e2.printStackTrace();
            }
        }
        VLog.d(BackgroundScanActivity.logTag, StringTriple.xorDecode(""));
        if (Global.bBackgroundScan == 0) {
            try {
                BackgroundScanActivity.runScanCycle(this.backgroundScanActivity, false);
            } catch (Exception e3) {
                e3.printStackTrace();
            }
            boolean success = BackgroundScanActivity.runScanCheck(this.backgroundScanActivity, false);
            VLog.d(BackgroundScanActivity.logTag, ValueResolver.resolveName("") + success);
            if (!success) {
                // Release the lock and running flags before leaving early
                this.backgroundScanActivity.updateOnly = false;
                this.backgroundScanActivity.needNetworkUpdate = false;
                this.backgroundScanActivity.needDbUpdate = false;
                BackgroundScanActivity.stateLock.unlock();
                CommonUtil.isRunFromBackgroundScanActivity = false;
                CommonUtil.isRun = false;
                return;
            }
            VLog.d(BackgroundScanActivity.logTag, StringTriple.xorDecode(""));
        } else {
            if (this.backgroundScanActivity.finishEarly) {
                this.backgroundScanActivity.setResult(1000);
                this.backgroundScanActivity.finish();
            }
            boolean firstResult = BackgroundScanActivity.runScanCheck(this.backgroundScanActivity, true);
            VLog.d(BackgroundScanActivity.logTag, ValueResolver.resolveName("") + firstResult);
            if (firstResult) {
                this.backgroundScanActivity.setResult(1000);
                this.backgroundScanActivity.finish();
            }
            try {
                BackgroundScanActivity.runScanCycle(this.backgroundScanActivity, true);
            } catch (Exception e4) {
                e4.printStackTrace();
            }
            boolean secondResult = BackgroundScanActivity.runScanCheck(this.backgroundScanActivity, false);
            VLog.d(BackgroundScanActivity.logTag, StringTriple.xorDecode("") + secondResult);
            if (!secondResult) {
                // Release the lock and running flags before leaving early
                this.backgroundScanActivity.updateOnly = false;
                this.backgroundScanActivity.needNetworkUpdate = false;
                this.backgroundScanActivity.needDbUpdate = false;
                BackgroundScanActivity.stateLock.unlock();
                CommonUtil.isRunFromBackgroundScanActivity = false;
                CommonUtil.isRun = false;
                return;
            }
            this.backgroundScanActivity.setResult(1000);
            this.backgroundScanActivity.finish();
            try {
                BackgroundScanActivity.runScanCycle(this.backgroundScanActivity, false);
            } catch (Exception e5) {
                e5.printStackTrace();
            }
        }
        VLog.d(BackgroundScanActivity.logTag, ValueResolver.resolveName(""));
        this.backgroundScanActivity.updateOnly = false;
        this.backgroundScanActivity.needNetworkUpdate = false;
        this.backgroundScanActivity.needDbUpdate = false;
        BackgroundScanActivity.startScan(this.backgroundScanActivity);
        VLog.d(BackgroundScanActivity.logTag, StringTriple.xorDecode(""));
        BackgroundScanActivity.stateLock.unlock();
        CommonUtil.isRunFromBackgroundScanActivity = false;
        CommonUtil.isRun = false;
        VLog.d(BackgroundScanActivity.logTag, ValueResolver.resolveName(""));
    }
}
