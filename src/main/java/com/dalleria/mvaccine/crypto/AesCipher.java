package com.dalleria.mvaccine.crypto;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES in CBC mode over the platform's cipher: encryptBytes/decryptBytes pad with PKCS#5, encrypt/decrypt
 * take data their callers have padded to whole blocks.
 */
public final class AesCipher {

    private byte[] run(String transformation, int mode, byte[] data, byte[] key, byte[] iv) throws CryptoException {
        try {
            Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new CryptoException(e.toString());
        } catch (IllegalArgumentException e) {
            throw new CryptoException(e.toString());
        }
    }

    public byte[] encryptBytes(byte[] data, byte[] key, byte[] iv) throws CryptoException {
        return run("AES/CBC/PKCS5Padding", Cipher.ENCRYPT_MODE, data, key, iv);
    }

    public byte[] decryptBytes(byte[] data, byte[] key, byte[] iv) throws CryptoException {
        return run("AES/CBC/PKCS5Padding", Cipher.DECRYPT_MODE, data, key, iv);
    }

    /** Throws IllegalArgumentException when the data or key don't fit. */
    public byte[] encrypt(byte[] data, byte[] key, byte[] iv) {
        return unchecked(Cipher.ENCRYPT_MODE, data, key, iv);
    }

    /** Throws IllegalArgumentException when the data or key don't fit. */
    public byte[] decrypt(byte[] data, byte[] key, byte[] iv) {
        return unchecked(Cipher.DECRYPT_MODE, data, key, iv);
    }

    private byte[] unchecked(int mode, byte[] data, byte[] key, byte[] iv) {
        try {
            return run("AES/CBC/NoPadding", mode, data, key, iv);
        } catch (CryptoException e) {
            throw new IllegalArgumentException(e.getMessage());
        }
    }
}
