package com.dalleria.mvaccine.crypto;

/**
 * Signs what the vaccine server sent to be signed (VaccineCrypto.buildEncryptedPayload): a chunk, or a hash
 * when hashed is set, with the private key of the certificate at certPath, opened with its password, through
 * KSNative's PKCS#1 signing into a block of the key's size. The first commit doesn't show which of KSNative's
 * sign functions each form calls, nor the hash code: encryptChunk calls nativePkcs1Sign(WithHash),
 * encryptChunkAlt nativePkcs1SignOther(WithHash), as their names pair them, with the hash code blank (0);
 * see the README's list of blanks.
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
