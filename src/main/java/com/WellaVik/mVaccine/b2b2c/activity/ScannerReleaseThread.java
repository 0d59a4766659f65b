/*
 * Thread that calls i on BackgroundScanActivity's scanner so that the call runs apart from the UI
 * thread. If the scanner is null, the thread ends without doing anything.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import com.solrelia.smartmedic.core.SmartMedicScannerImpl;

public final class ScannerReleaseThread extends Thread {
    public final BackgroundScanActivity backgroundScanActivity;

    public ScannerReleaseThread(BackgroundScanActivity activity) {
        this.backgroundScanActivity = activity;
    }

    @Override // java.lang.Thread, java.lang.Runnable
    public void run() {
        SmartMedicScannerImpl scannerImpl = this.backgroundScanActivity.scanner;
        if (scannerImpl != null) {
            scannerImpl.i();
        }
    }
}
