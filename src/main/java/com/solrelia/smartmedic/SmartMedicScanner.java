/*
 * Declares the contract for a scanner component: lifecycle calls, state queries, code retrieval
 * and validation, torch and vibration switches, and a settable scan listener, along with shared
 * key strings and the 0/1 flag constants.
 */
package com.solrelia.smartmedic;

public interface SmartMedicScanner {

 String KEY_NAME = "";

 int FLAG_OFF = 0;

 String KEY_VALUE = "";

 int FLAG_ON = 1;

 String KEY_TYPE = "";

 String KEY_RESULT = "";

 String KEY_STATE = "";

 void open();

 OnScanListener getScanListener();

 String normalize(String p0);

 void pause();

 boolean isSupported();

 boolean isActive();

 boolean isReady();

 String getCode(boolean p0);

 String getCode(boolean p0, String[] p1);

 void release();

 void setScanListener(OnScanListener p0);

 boolean isValid(String p0);

 boolean isEnabled();

 boolean isScanning();

 void reset();

 void start();

 void stop();

 void setup(String p0);

 void setVibrate(boolean p0);

 String lookup(String p0);

 void showMessage();

 void setTorch(boolean p0);
}
