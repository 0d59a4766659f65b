/*
 * Checks that the named cipher and MAC algorithms are available, then builds a 256-bit cipher key
 * and a 256-bit MAC key. It either derives them from a password or splits them out of a 64-byte
 * block. keyIndex records the exponent or count used for derivation, or -1 after loadKeys or
 * verifyKeys. Subclasses change the algorithms by overriding the name getters.
 */
package com.quarira.transkey.crypto;

import android.annotation.SuppressLint;

import com.quarira.transkey.Utils;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class KeyHolder extends CipherKeyBase {
    /**
     * Stays -1 until init succeeds; loadKeys and verifyKeys set it back to -1.
     */
    public int keyIndex = -1;

    public String getMacName() {
        return CipherKeyBase.decodeString("");
    }

    public String getCipherName() {
        return CipherKeyBase.decodeString("");
    }

    @Override
    public int getKeyLength() {
        // 64 bytes in total: 32 for the cipher key and 32 for the MAC key, the same length
        // loadKeys requires.
        return 16 * 2 * 2;
    }

    @Override
    public CipherKeyBase newInstance() {
        return new KeyHolder();
    }

    @Override
    @SuppressLint("NewApi")
    public void init(String key, int saltNumber)
            throws UnsupportedEncodingException, GeneralSecurityException {
        if (key.length() == 0) {
            throw new IllegalArgumentException(
                    CipherKeyBase.decodeString(""));
        }
        final int keyLength = 256;
        // Values below 32 are exponents and values of 64 or more are used as the count itself, so
        // 10 gives 1024 iterations and 1000 gives 1000. Values 32 to 63 are rejected because Java
        // masks int shift distances, which makes 1 << 32 equal to 1.
        if (saltNumber < 1 || (saltNumber >= 32 && saltNumber < 64)) {
            throw new IllegalArgumentException(
                    CipherKeyBase.decodeString(""));
        }
        int iterations = saltNumber < 64 ? 1 << saltNumber : saltNumber;
        // Requests 512 / 8 = 64 bytes with an empty salt. The first 32 bytes become the cipher key
        // and the last 32 the MAC key.
        byte[] bytes = KeyDeriver.deriveBytes(CipherKeyBase.decodeString(""), key.getBytes(CipherKeyBase.decodeString("")), new byte[] {}, iterations, keyLength * 2 / 8);
        // An unsupported cipher or MAC name throws here, before any key spec is built.
        Cipher.getInstance(getCipherName());
        SecretKeySpec cipherKey = new SecretKeySpec(
                Utils.copyOfRange(bytes, 0, keyLength / 8), 
                CipherKeyBase.decodeString(""));
        Mac.getInstance(getMacName());
        SecretKeySpec macKey = new SecretKeySpec(
                Utils.copyOfRange(bytes, keyLength / 8, keyLength * 2 / 8), getMacName());
        // Set only after every step succeeds, so a thrown exception leaves the previous value
        // unchanged.
        keyIndex = saltNumber;
    }

    @Override
    public void loadKeys(byte[] keys) throws NoSuchAlgorithmException,
            InvalidKeySpecException, NoSuchPaddingException {
        // The length check runs before any algorithm lookup, so any size other than 64 fails even
        // when the algorithms exist.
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
    public String getProvider() {
        return CipherKeyBase.decodeString("");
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
        // Checks only the cipher name; an unsupported MAC name still reports available.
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
}
