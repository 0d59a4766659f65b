package com.quarira.transkey.crypto;


import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class SymmetricKeyHolder extends CipherKeyBase {
    public int keyIndex = -1;

    public String getMacName() {
        return CipherKeyBase.decodeString("");
    }

    public String getCipherName() {
        return CipherKeyBase.decodeString("");
    }

    @Override
    public String getProvider() {
        return CipherKeyBase.decodeString("");
    }

    @Override
    public int getKeyLength() {
        return 16 * 2 * 2;
    }

    @Override
    public CipherKeyBase newInstance() {
        return new SymmetricKeyHolder();
    }

    /**
     * Derives the cipher and MAC keys from the given password using
     * {@link KeyDeriver} and remembers the iteration exponent.
     */
    @Override
    public void init(String key, int saltNumber)
            throws UnsupportedEncodingException, GeneralSecurityException {
        Cipher.getInstance(getCipherName());
        SecretKeySpec cipherKey = deriveKey(
                CipherKeyBase.decodeString(""),
                CipherKeyBase.decodeString(""), key,
                new byte[] {}, saltNumber, 256);
        Mac.getInstance(getMacName());
        SecretKeySpec macKey = deriveKey(
                CipherKeyBase.decodeString(""),
                getMacName(), key, new byte[] {}, saltNumber, 256);
        keyIndex = saltNumber;
    }

    @Override
    public void loadKeys(byte[] keys) throws NoSuchAlgorithmException,
            InvalidKeySpecException, NoSuchPaddingException {
        if (keys.length != 64) {
            throw new InvalidKeySpecException(
                    CipherKeyBase.decodeString(""));
        }
        Cipher.getInstance(getCipherName());
        SecretKeySpec cipherKey = new SecretKeySpec(keys, 0, 256 / 8,
                CipherKeyBase.decodeString(""));
        Mac.getInstance(getMacName());
        SecretKeySpec macKey = new SecretKeySpec(keys, 256 / 8, 256 / 8,
                getMacName());
        keyIndex = -1;
    }

    @Override
    public void verifyKeys(SecretKeySpec cipherKey, SecretKeySpec macKey)
            throws NoSuchAlgorithmException, NoSuchPaddingException {
        Cipher.getInstance(getCipherName());
        Mac.getInstance(getMacName());
        keyIndex = -1;
    }

    @Override
    public boolean isAvailable() {
        boolean available = true;
        try {
            Cipher.getInstance(getCipherName());
        } catch (Exception e) {
            available = false;
        }
        return available;
    }

    @Override
    public int getKeyIndex() {
        return keyIndex;
    }

    /**
     * Static helper method for creating a {@link SecretKeySpec} instance from a
     * password using {@link KeyDeriver}.
     * 
     * @param prf
     *            The algorithm name passed to {@link KeyDeriver}.
     * @param algorithm
     *            The desired algorithm for the key.
     * @param password
     *            The password for the key.
     * @param salt
     *            The salt value.
     * @param iterations
     *            The exponent of the iteration count, or the iteration count
     *            itself when it is 64 or more.
     * @param keyLength
     *            Length of the key in bits
     * @return The derived key.
     * @throws IllegalArgumentException
     *             if the password is empty or the iterations value is less
     *             than 1 or between 32 and 63.
     * @throws UnsupportedEncodingException
     *             if the charset used for the password bytes is not supported.
     * @throws GeneralSecurityException
     *             if a required algorithm is not available.
     */
    public static SecretKeySpec deriveKey(String prf, String algorithm,
            String password, byte[] salt, int iterations, int keyLength)
            throws UnsupportedEncodingException, GeneralSecurityException {
        if (password.length() == 0) {
            throw new IllegalArgumentException(
                    CipherKeyBase.decodeString(""));
        }
        if (iterations < 1 || (iterations >= 32 && iterations < 64)) {
            throw new IllegalArgumentException(
                    CipherKeyBase.decodeString(""));
        }
        int iter = iterations < 64 ? 1 << iterations : iterations;
        byte[] bytes = KeyDeriver.deriveBytes(prf, 
                password.getBytes(
                        CipherKeyBase.decodeString("")
               ),
                salt, iter, keyLength / 8);
        return new SecretKeySpec(bytes, algorithm);
    }

}
