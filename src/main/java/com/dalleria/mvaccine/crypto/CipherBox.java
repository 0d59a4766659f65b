/*
 * Holds an encrypted byte array with a key and IV string and converts between it and text through
 * AesCipher. encrypt fills both encrypted and decrypted from a string. decrypt fills decrypted
 * from encrypted and returns it as a string. The static decodeString turns an encoded string into
 * another of the same length with a per-char XOR.
 */
package com.dalleria.mvaccine.crypto;

import java.io.UnsupportedEncodingException;

public final class CipherBox {

    public byte[] encrypted;

    /**
     * Walks from the last char down to index 0, XOR-ing alternately with 0xa and 0x49, starting
     * with 0xa at the last index: a 3-char input uses 0xa at index 2, 0x49 at 1 and 0xa at 0. An
     * empty input returns an empty string.
     */
    public static String decodeString(String encoded) {
        char[] result = new char[encoded.length()];
        int i = result.length - 1;

        while (true) {
            if (i < 0) {
                return new String(result);
            }

            result[i] = (char) (encoded.charAt(i) ^ 0xa);
            i--;
            if (i < 0) {
                return new String(result);
            }
            result[i] = (char) (encoded.charAt(i) ^ 0x49);
            i--;
        }
    }

    public byte[] decrypted;
    public String key = "";
    public String iv = "";


    /**
     * Returns an empty string on a CryptoException or an unsupported charset name; if only the
     * charset step fails, decrypted stays set.
     */
    public String decrypt() {
        AesCipher processor = new AesCipher();

        try {
            decrypted =  processor.decryptBytes(encrypted, key.getBytes(), iv.getBytes());
        } catch (CryptoException e) {
            e.printStackTrace();
            return "";
        }
        try {
            return new String(decrypted, CipherBox.decodeString(""));

        } catch (UnsupportedEncodingException e) { e.printStackTrace(); }
        return "";
    }


    public void encrypt(String data) {
        byte[] dataBytes = data.getBytes();
        AesCipher processor = new AesCipher();

        try {
            this.encrypted =  processor.encryptBytes(dataBytes, key.getBytes(), iv.getBytes());
            processor.encryptBytes(dataBytes, key.getBytes(), iv.getBytes());
            this.decrypted =  processor.decryptBytes(encrypted, key.getBytes(), iv.getBytes());
        } catch (CryptoException e) {
            e.printStackTrace();
        }
    }
}
