package com.WellaVik.mVaccine.b2b2c.activity;

import com.WellaVik.mVaccine.b2b2c.util.CommonUtil;
import com.solrelia.smartmedic.OnScanListener;

/** Scan listener of {@link BackgroundScanActivity}: keeps the infected apps as ScanCallback does; asks for the result (97) at the end. */
public final class ScanListener implements OnScanListener {
    public final BackgroundScanActivity backgroundScanActivity;

    public ScanListener(BackgroundScanActivity activity) {
        this.backgroundScanActivity = activity;
    }

    @Override
    public void anyValidIdentifierName(String target) {
        this.backgroundScanActivity.handler.sendEmptyMessage(97);
    }

    @Override
    public void anyValidIdentifierName(String target, int count) {
        this.backgroundScanActivity.maxTerm = count;
        this.backgroundScanActivity.scannedCount = 0;
    }

    @Override
    public void anyValidIdentifierName(String name, String match) {
        record(name, match);
    }

    /** A score above 41 counts as a finding of the second engine. */
    @Override
    public void anyValidIdentifierName(String name, float weight) {
        record(name, weight > 41.0f ? String.valueOf(weight) : "");
    }

    private void record(String name, String match) {
        BackgroundScanActivity activity = this.backgroundScanActivity;
        activity.scanFilePath = name;
        activity.scannedCount++;
        if (name == null || match == null || match.length() == 0
                || CommonUtil.isSystemApp(activity.getApplicationContext().getPackageManager(), name)) {
            return;
        }
        if (!BackgroundScanActivity.dbManager.checkVList(name)) {
            BackgroundScanActivity.dbManager.insertVList("", name, match, "");
        }
    }

    @Override
    public void anyValidIdentifierName(boolean cancelled) {
    }
}
