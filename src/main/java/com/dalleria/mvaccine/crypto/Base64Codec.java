package com.dalleria.mvaccine.crypto;

/**
 * Base64 as text, over Base642.
 */
public final class Base64Codec {

    public static String encode(byte[] data) {
        return new String(Base642.encode(data));
    }

    public static byte[] decode(String text) {
        return Base642.decode(text);
    }

    public static byte[] decodeBytes(byte[] text) {
        return Base642.decode(text);
    }
}
