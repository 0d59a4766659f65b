package com.dalleria.mvaccine.crypto;

/**
 * Signs a chunk, or a hash when hashed is set, with the private key of the certificate at certPath through
 * KSNative's PKCS#1 signing: encryptChunk with nativePkcs1Sign(WithHash), encryptChunkAlt with
 * nativePkcs1SignOther(WithHash); the hash code is blank (0).
 */
public final class ChunkEncryptor {

    private static final int HASH_CODE = 0;

    public static byte[] encryptChunk(byte[] chunk, String certPath, byte[] password, int length, boolean hashed) throws CryptoException {
        return sign(false, chunk, certPath, password, length, hashed);
    }

    public static byte[] encryptChunkAlt(byte[] chunk, String certPath, byte[] password, int length, boolean hashed) throws CryptoException {
        return sign(true, chunk, certPath, password, length, hashed);
    }

    private static byte[] sign(boolean other, byte[] chunk, String certPath, byte[] password, int length, boolean hashed) throws CryptoException {
        byte[] key = new CryptoValidator().transformAndCache(FileByteUtils.readFile(certPath + SignedBlob.decodeString("")), password);
        if (key == null)
            throw new CryptoException(SignedBlob.decodeString(""));
        byte[] signature = new byte[length];
        int result;
        if (other)
            result = hashed ? KSNative.nativePkcs1SignOtherWithHash(key, chunk, chunk.length, signature, length, HASH_CODE)
                    : KSNative.nativePkcs1SignOther(key, chunk, chunk.length, signature, length, HASH_CODE);
        else
            result = hashed ? KSNative.nativePkcs1SignWithHash(key, chunk, chunk.length, signature, length, HASH_CODE)
                    : KSNative.nativePkcs1Sign(key, chunk, chunk.length, signature, length, HASH_CODE);
        if (result < 0)
            throw new CryptoException(result);
        return signature;
    }
}
