package com.dalleria.mvaccine.crypto;

import android.content.Context;

/**
 * The device's identity in the vaccine server's packets (VaccineCrypto): a platform byte and a device id
 * (both blank: 0 and "").
 */
public final class DeviceInfo {

    public static void init(Context context) {
    }

    public static void init(String applicationId, Context context) {
    }

    public static byte platformByte() {
        return 0;
    }

    public static String deviceIdText() {
        return CipherBox.decodeString("");
    }
}
