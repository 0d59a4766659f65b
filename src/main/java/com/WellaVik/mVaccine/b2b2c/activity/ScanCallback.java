/*
 * Receives OnScanListener events and turns them into state on ScanActivity plus messages to its
 * handler. A start event resets the counters, stores the target and, by target, either recreates
 * or keeps the result list. Each string-match item is recorded in the database and resultMap,
 * while each item weighing over 41.0 that resultMap lacks becomes a detail map appended to
 * resultList and written to a file. Finish and cancel events post their own messages.
 * ScanActivity.handler receives codes 0, 1, 2 and 97 from here.
 */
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

    /**
     * Finish event: the scanTarget compared here is the field saved by the start event, not the
     * result parameter; if no start came first it is null, and the equals call throws unless
     * paused is set.
     */
    @Override
    public void anyValidIdentifierName(final String result) {
        // the debug messages are built but not written anywhere
        if (Global.debug) {
            String message = ScanActivity.logTag;
            message = new StringBuilder().append(StringTriple.xorDecode("")).append(result).toString();
        }
        if (Global.debug) {
            String message = ScanActivity.logTag;
            message = new StringBuilder().append(LogUtil.xorDecode("")).append(System.currentTimeMillis()).toString();
        }

        // Cleared before any message is queued, so the handler already sees the scanner as stopped
        // when it processes 97.
        scanActivity.scannerRunning = false;
        VLog.log(ScanActivity.logTag, new StringBuilder()
                .append(StringTriple.xorDecode("")).append(scanActivity.paused)
                .append(LogUtil.xorDecode("")).append(scanTarget).toString());

        if (!scanActivity.paused) {
            if (scanTarget.equals("")) {
                // For this target, 97 is posted only when finishOnDone is false; the other target
                // posts it unconditionally, and any other target posts nothing.
                if (!scanActivity.finishOnDone) {
                    scanActivity.handler.sendEmptyMessage(97);
                }
            }
            else if (scanTarget.equals("")) {
                scanActivity.handler.sendEmptyMessage(97);
            }
        }

        // Runs after the branching, so the scanner is called whether or not a message was posted.
        scanActivity.scanner.anyValidIdentifierName();
    }

    /**
     * Start event: progress runs from 0 toward numberOfFiles as item events arrive, e.g. 120 files
     * give progressMax 120, and progress reaches 120 once every item has reported.
     */
    @Override
    public void anyValidIdentifierName(final String scanTarget, final int numberOfFiles) {
        if (Global.debug) {
            String message = ScanActivity.logTag;
            message = new StringBuilder()
                    .append(StringTriple.xorDecode("")).append(scanTarget).append(LogUtil.xorDecode(""))
                    .append(numberOfFiles).append(StringTriple.xorDecode("")).toString();
        }

        scanActivity.scannerRunning = true;
        scanActivity.paused = false;
        this.scanTarget = scanTarget;
        scanActivity.progressMax = numberOfFiles;
        scanActivity.progress = 0;
        scanActivity.unusedCount = 0;
        scanActivity.retryCount = 0;
        scanActivity.statusText = null;

        // This target discards earlier results with a fresh list and map, then posts 0; the return
        // stops it reaching the second check.
        if (scanTarget.equals("")) {
            scanActivity.resultList = new ArrayList<>();
            scanActivity.resultMap = new HashMap<>();
            scanActivity.handler.sendEmptyMessage(0);
            return;
        }
        // This target keeps any existing resultList, creating it only when null, and leaves
        // resultMap untouched, which is why the item events null-check it; it posts 1.
        if (scanTarget.equals("")) {
            if (scanActivity.resultList == null) {
                scanActivity.resultList = new ArrayList<>();
            }
            scanActivity.handler.sendEmptyMessage(1);
        }
    }

    /**
     * String-match item event: progress and statusText move before any filter, so system apps and
     * null values count toward progress without being recorded.
     */
    @Override
    public void anyValidIdentifierName(final String targetName, final String matchString) {
        scanActivity.statusText = targetName;
        scanActivity.progress++;

        if (CommonUtil.isSystemApp(scanActivity.getApplicationContext().getPackageManager(), targetName)) {
            return;
        }

        // A null value ends the event with no message posted, as a system app does above; only the
        // remaining items reach message 0.
        if (targetName == null || matchString == null) {
            return;
        }

        VLog.log(ScanActivity.logTag, new StringBuilder().append(LogUtil.xorDecode("")).append(targetName)
                .append(StringTriple.xorDecode("")).append(matchString).append(LogUtil.xorDecode("")).toString());
        if (matchString.length() > 0) {
            scanActivity.unusedCount++;

            String cleanedMatch = matchString;
            // When the match contains a marker, retryCount rises by one and a substring from
            // LogUtil.xorDecode is removed before storage; otherwise the match is stored as
            // received.
            if (matchString.contains(StringTriple.xorDecode(""))) {
                scanActivity.retryCount++;
                cleanedMatch = matchString.replace(LogUtil.xorDecode(""), "");
            }

            // checkVList guards insertVList so a target already listed is not inserted again on
            // later scans.
            if (!ScanActivity.dbManager.checkVList(targetName)) {
                ScanActivity.dbManager.insertVList("", targetName, cleanedMatch, StringTriple.xorDecode(""));
            }

            if (scanActivity.resultMap == null) {
                scanActivity.resultMap = new HashMap<>();
            }
            // Keyed and valued by target name, it acts as a set of names already reported, which
            // the weighted event checks to avoid a second entry.
            scanActivity.resultMap.put(targetName, targetName);
        }

        scanActivity.handler.sendEmptyMessage(0);
    }

    /**
     * Weighted item event: only weight strictly above 41.0 counts, e.g. 41.5 passes and 41.0 does
     * not; every event still advances progress and posts message 1.
     */
    @Override
    public void anyValidIdentifierName(final String targetName, final float weight) {
        scanActivity.statusText = targetName;
        scanActivity.progress++;

        if (weight > 41.0f) {
            scanActivity.unusedCount++;

            // A null resultMap is treated as holding no names, so the item is added.
            if (scanActivity.resultMap == null || !scanActivity.resultMap.containsKey(targetName)) {
                final HashMap<String, String> entry = new HashMap<String, String>();
                entry.put(LogUtil.xorDecode(""), "");
                entry.put(StringTriple.xorDecode(""), targetName);
                entry.put(LogUtil.xorDecode(""), String.valueOf(weight));
                entry.put(StringTriple.xorDecode(""), LogUtil.xorDecode(""));

                // add the installed package's file path, file size and label
                final String packageName = entry.get(ValueResolver.anyValidIdentifierName(""));
                // Package path, file size and label are filled where possible; if the package is
                // gone or its file can't be opened, the exception is printed and the entry is
                // added with the fields set so far.
                try {
                    final ApplicationInfo applicationInfo = scanActivity.getPackageManager().getPackageInfo(packageName, 0).applicationInfo;
                    entry.put(ValueResolver.anyValidIdentifierName(""), applicationInfo.sourceDir);
                    // The size is the length in bytes of the package's sourceDir file, read
                    // through its FileChannel.
                    entry.put(ValueResolver.anyValidIdentifierName(""),
                            String.valueOf(new FileInputStream(applicationInfo.sourceDir).getChannel().size()));
                    entry.put(ValueResolver.anyValidIdentifierName(""),
                            applicationInfo.loadLabel(scanActivity.getPackageManager()).toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // resultList must already exist; the start event creates it, so a weighted event
                // before any start throws here.
                scanActivity.resultList.add(entry);
                // The full list, not just the new entry, is passed along with ScanActivity's own
                // scanTarget field rather than this callback's.
                CommonUtil.localMapWritetoFile(scanActivity.getApplicationContext(), scanActivity.resultList, scanActivity.scanTarget, false);
            }
        }

        scanActivity.handler.sendEmptyMessage(1);
    }

    /**
     * Cancel event: message 2 is posted whatever the cancelled flag says.
     */
    @Override
    public void anyValidIdentifierName(final boolean cancelled) {
        scanActivity.handler.sendEmptyMessage(2);
    }

    public final ScanActivity scanActivity;
    /**
     * Set by the start event and read by the finish event; null until the first start.
     */
    public String scanTarget;
}
