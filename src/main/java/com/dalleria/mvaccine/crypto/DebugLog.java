/*
 * Holds a log tag, two character helpers and a set of logging methods that take messages, pairs of
 * strings or byte arrays; their bodies are empty, so calls to them write nothing.
 */
package com.dalleria.mvaccine.crypto;

public final class DebugLog {
    public static final String TAG = "lumen";

    /**
     * Returns char 0 for an out-of-range value or radix; 'W' is 87, so value 11 in radix 16 gives
     * 98, which is 'b'.
     */
    public static char digitChar(int value, int radix) {
        if (value >= radix || value < 0 || radix < 2 || radix > 36) {
            return 0;
        }
        return (char) (value < 10 ? value + 48 : (value + 'W'));
    }

    public static boolean isControlChar(char c) {
        // True for C0 controls 0x00-0x1F, DEL 0x7F and the C1 range up to 0x9F.
        return c <= '\u009f' && (c <= '\u001f' || c >= '\u007f');
    }

    public static void logMessage(String str) {
    }

    public static void logPair(String str, String str2) {
    }

    public static void logBytes(String str, byte[] bArr) {
    }

    public static void logRange(String str, byte[] bArr, int i, int i2) {
    }

    public static void logArray(byte[] bArr) {
    }

    public static void debugMessage(String msg) {
    }

    public static void debugPair(String msg, String detail) {
    }

    public static void errorPair(String msg, String detail) {
    }
}
