package com.dalleria.mvaccine.crypto;

/**
 * Writes bytes as lower-case hexadecimal text.
 */
public final class CipherEncoder {

    public static String encode(byte[] data) {
        StringBuilder out = new StringBuilder(data.length * 2);
        for (byte b : data) {
            out.append(FileByteUtils.digitChar((b >> 4) & 0xF, 16)).append(FileByteUtils.digitChar(b & 0xF, 16));
        }
        return out.toString();
    }
}
