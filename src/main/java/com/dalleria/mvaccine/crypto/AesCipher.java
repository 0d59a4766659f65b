package com.dalleria.mvaccine.crypto;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES in CBC mode with PKCS#5 padding, over the platform's cipher.
 */
public final class AesCipher {

    private byte[] run(int mode, byte[] data, byte[] key, byte[] iv) throws CryptoException {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new CryptoException(e.toString());
        } catch (IllegalArgumentException e) {
            throw new CryptoException(e.toString());
        }
    }

    public byte[] encryptBytes(byte[] data, byte[] key, byte[] iv) throws CryptoException {
        return run(Cipher.ENCRYPT_MODE, data, key, iv);
    }

    public byte[] decryptBytes(byte[] data, byte[] key, byte[] iv) throws CryptoException {
        return run(Cipher.DECRYPT_MODE, data, key, iv);
    }
}
