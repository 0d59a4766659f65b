package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.pm.ApplicationInfo;

import com.WellaVik.mVaccine.b2b2c.util.CommonUtil;
import com.WellaVik.mVaccine.b2b2c.util.Global;
import com.WellaVik.mVaccine.b2b2c.util.LogUtil;
import com.WellaVik.mVaccine.b2b2c.util.StringTriple;
import com.belnorex.resolver.ValueResolver;
import com.solrelia.smartmedic.OnScanListener;
import com.solrelia.smartmedic.VLog;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;

public final class ScanCallback implements OnScanListener {
    public ScanCallback(ScanActivity scanActivity) {
        this.scanActivity = scanActivity;
    }

    @Override
    public void anyValidIdentifierName(final String result) {
        // the debug messages are built but not written anywhere
        if (Global.debug) {
            String message = ScanActivity.logTag;
            message = new StringBuilder().append(StringTriple.decode("")).append(result).toString();
        }
        if (Global.debug) {
            String message = ScanActivity.logTag;
            message = new StringBuilder().append(LogUtil.decodeString("")).append(System.currentTimeMillis()).toString();
        }

        scanActivity.scannerRunning = false;
        VLog.anyValidIdentifierName(ScanActivity.logTag, new StringBuilder()
                .append(StringTriple.decode("")).append(scanActivity.paused)
                .append(LogUtil.decodeString("")).append(scanTarget).toString());

        if (!scanActivity.paused) {
            if (scanTarget.equals("")) {
                if (!scanActivity.finishFlag) {
                    scanActivity.handler.sendEmptyMessage(97);
                }
            }
            else if (scanTarget.equals("")) {
                scanActivity.handler.sendEmptyMessage(97);
            }
        }

        scanActivity.scanner.anyValidIdentifierName();
    }

    @Override
    public void anyValidIdentifierName(final String scanTarget, final int numberOfFiles) {
        if (Global.debug) {
            String message = ScanActivity.logTag;
            message = new StringBuilder()
                    .append(StringTriple.decode("")).append(scanTarget).append(LogUtil.decodeString(""))
                    .append(numberOfFiles).append(StringTriple.decode("")).toString();
        }

        scanActivity.scannerRunning = true;
        scanActivity.paused = false;
        this.scanTarget = scanTarget;
        scanActivity.progressMax = numberOfFiles;
        scanActivity.progress = 0;
        scanActivity.unusedCount = 0;
        scanActivity.retryCount = 0;
        scanActivity.pendingName = null;

        if (scanTarget.equals("")) {
            scanActivity.resultList = new ArrayList<>();
            scanActivity.extras = new HashMap<>();
            scanActivity.handler.sendEmptyMessage(0);
            return;
        }
        if (scanTarget.equals("")) {
            if (scanActivity.resultList == null) {
                scanActivity.resultList = new ArrayList<>();
            }
            scanActivity.handler.sendEmptyMessage(1);
        }
    }

    @Override
    public void anyValidIdentifierName(final String targetName, final String matchString) {
        scanActivity.pendingName = targetName;
        scanActivity.progress++;

        if (CommonUtil.isSystemApp(scanActivity.getApplicationContext().getPackageManager(), targetName)) {
            return;
        }

        if (targetName == null && matchString == null) {
            return;
        }

        VLog.anyValidIdentifierName(ScanActivity.logTag, new StringBuilder().append(LogUtil.decodeString("")).append(targetName)
                .append(StringTriple.decode("")).append(matchString).append(LogUtil.decodeString("")).toString());
        if (matchString.length() > 0) {
            scanActivity.unusedCount++;

            String cleanedMatch = matchString;
            if (matchString.contains(StringTriple.decode(""))) {
                scanActivity.retryCount++;
                cleanedMatch = matchString.replace(LogUtil.decodeString(""), "");
            }

            if (!ScanActivity.vListStore.checkVList(targetName)) {
                ScanActivity.vListStore.insertVList("", targetName, cleanedMatch, StringTriple.decode(""));
            }

            if (scanActivity.extras == null) {
                scanActivity.extras = new HashMap<>();
            }
            scanActivity.extras.put(targetName, targetName);
        }

        scanActivity.handler.sendEmptyMessage(0);
    }

    @Override
    public void anyValidIdentifierName(final String targetName, final float weight) {
        scanActivity.pendingName = targetName;
        scanActivity.progress++;

        if (weight > 41.0f) {
            scanActivity.unusedCount++;

            if (scanActivity.extras == null || !scanActivity.extras.containsKey(targetName)) {
                final HashMap<String, String> entry = new HashMap<String, String>();
                entry.put(LogUtil.decodeString(""), "");
                entry.put(StringTriple.decode(""), targetName);
                entry.put(LogUtil.decodeString(""), String.valueOf(weight));
                entry.put(StringTriple.decode(""), LogUtil.decodeString(""));

                // add the installed package's file path, file size and label
                final String packageName = entry.get(ValueResolver.resolveKey(""));
                try {
                    final ApplicationInfo applicationInfo = scanActivity.getPackageManager().getPackageInfo(packageName, 0).applicationInfo;
                    entry.put(ValueResolver.resolveKey(""), applicationInfo.sourceDir);
                    entry.put(ValueResolver.resolveKey(""),
                            String.valueOf(new FileInputStream(applicationInfo.sourceDir).getChannel().size()));
                    entry.put(ValueResolver.resolveKey(""),
                            applicationInfo.loadLabel(scanActivity.getPackageManager()).toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                scanActivity.resultList.add(entry);
                CommonUtil.localMapWritetoFile(scanActivity.getApplicationContext(), scanActivity.resultList, scanActivity.scanTarget, false);
            }
        }

        scanActivity.handler.sendEmptyMessage(1);
    }

    @Override
    public void anyValidIdentifierName(final boolean cancelled) {
        scanActivity.handler.sendEmptyMessage(2);
    }

    public final ScanActivity scanActivity;
    public String scanTarget;
}
