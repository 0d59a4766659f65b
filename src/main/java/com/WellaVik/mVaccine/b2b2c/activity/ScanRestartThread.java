package com.WellaVik.mVaccine.b2b2c.activity;

import com.solrelia.smartmedic.core.SmartMedicScannerImpl;

/** Lets the scan that the stop dialog held go on. */
public final class ScanRestartThread extends Thread {
    public final ScanActivity scanActivity;

    public ScanRestartThread(ScanActivity activity) {
        this.scanActivity = activity;
    }

    @Override // java.lang.Thread, java.lang.Runnable
    public void run() {
        SmartMedicScannerImpl scannerImpl = this.scanActivity.scanner;
        if (scannerImpl != null) {
            scannerImpl.i();
        }
    }
}
