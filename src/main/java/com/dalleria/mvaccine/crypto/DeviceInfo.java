package com.dalleria.mvaccine.crypto;

import android.content.Context;

/**
 * The device's identity in the vaccine server's packets (VaccineCrypto): a platform byte and a device id
 * of 10 to 12 characters. The first commit doesn't show either value or where it is read: both are blanks
 * (see the README), the id the blank string of the first commit's decoders, the byte 0.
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
