package com.dalleria.mvaccine.crypto;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.KeySpec;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;

/**
 * Byte helpers of the big-number code, and the RSA (PKCS#1 v1.5) of the PKCS#7 structures and the secure
 * channel: encryption with a KeyBlock's public key (n, e), decryption and signing with a KeyParams' private key.
 */
public final class ByteSlices {

    /**
     * The big-endian bytes from the given index on, as 32-bit words with the least significant word
     * first (the order {@link MultiPrecisionInt} works in).
     */
    public static int[] toWords(byte[] data, int from) {
        int count = (data.length - from + 3) / 4;
        int[] words = new int[count];
        for (int i = data.length - 1, bit = 0; i >= from; i--, bit += 8) {
            words[bit / 32] |= (data[i] & 0xFF) << (bit % 32);
        }
        return words;
    }

    /** The number that words hold, least significant word first (the reverse of toWords). */
    static BigInteger toNumber(int[] words) {
        BigInteger number = BigInteger.ZERO;
        for (int i = words.length - 1; i >= 0; i--) {
            number = number.shiftLeft(32).or(BigInteger.valueOf(words[i] & 0xFFFFFFFFL));
        }
        return number;
    }

    /** The private key (n, d): the first and third of the integers KeyParams reads. */
    private static RSAPrivateKeySpec privateKey(KeyParams key) {
        return new RSAPrivateKeySpec(toNumber(key.limbsN), toNumber(key.limbsQ));
    }

    /** Encrypts data (at most the key's size less 11 bytes) with the public key. */
    public byte[] encrypt(KeyBlock key, byte[] data) throws CryptoException {
        return rsa(Cipher.ENCRYPT_MODE, new RSAPublicKeySpec(toNumber(key.words), toNumber(key.iv)), data);
    }

    /** Decrypts a block encrypted with the matching public key. */
    public byte[] decrypt(KeyParams key, byte[] data) throws CryptoException {
        return rsa(Cipher.DECRYPT_MODE, privateKey(key), data);
    }

    private byte[] rsa(int mode, KeySpec spec, byte[] data) throws CryptoException {
        try {
            KeyFactory keys = KeyFactory.getInstance("RSA");
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(mode, mode == Cipher.ENCRYPT_MODE ? keys.generatePublic(spec) : keys.generatePrivate(spec));
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new CryptoException(e.toString());
        }
    }

    /** Signs data as it is given (block type 1, no hashing of its own). */
    public byte[] applyKeyParams(KeyParams key, byte[] data) throws CryptoException {
        try {
            Signature signer = Signature.getInstance("NONEwithRSA");
            signer.initSign(KeyFactory.getInstance("RSA").generatePrivate(privateKey(key)));
            signer.update(data);
            return signer.sign();
        } catch (GeneralSecurityException e) {
            throw new CryptoException(e.toString());
        }
    }
}
