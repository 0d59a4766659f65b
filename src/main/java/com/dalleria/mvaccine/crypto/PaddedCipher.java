/*
 * Encrypts and decrypts byte arrays with AesCipher, padding plaintext to a multiple of 16 bytes
 * with bytes that each equal the pad length and checking that padding on the way back. The 16-byte
 * value handed to AesCipher alongside the key comes from one of two derivations: deriveKeystream
 * (iterated HMAC-SHA1 over a block counter) or initKey (iterated SHA-1). The two paths differ in
 * which key they use: initKey also overwrites the key field according to mode, while the
 * deriveKeystream paths use whatever key was set at construction. Encryption and decryption
 * therefore match only when both sides use the same derivation.
 */
package com.dalleria.mvaccine.crypto;

import app.text.StringHelpers;

public final class PaddedCipher {
    /**
     * The default 0x0f equals MODE_FULL; initKey throws for any mode other than MODE_MEDIUM or
     * MODE_FULL.
     */
    public int mode = 0x0f;
    /**
     * Every AES call reads this array; initKey replaces it, and encryptAndWipe zeroes it in place.
     */
    public byte[] key;

    public static final int MODE_SMALL = 3;
    public static final int MODE_MEDIUM = 4;
    public static final int MODE_SHORT = 12;
    public static final int MODE_LONG = 13;
    public static final int MODE_FULL = 15;

    public void setMode(int i) {
        this.mode = i;
    }

    public int getMode() {
        return this.mode;
    }

    public PaddedCipher() {
    }

    public PaddedCipher(byte[] b) {
        this.mode = MODE_MEDIUM;
        this.key = new byte[16];
        // Only the first 16 bytes of b are kept; a shorter array makes System.arraycopy throw
        // IndexOutOfBoundsException.
        System.arraycopy(b, 0, this.key, 0, this.key.length);
    }

    /** Derive n bytes via iterated HMAC-SHA1. */
    public byte[] deriveKeystream(byte[] password, byte[] salt, int iterations, int n) {
        // Each output block of 20 bytes is the XOR of U1..Uc, where U1 is HMAC(password, salt ||
        // block index) and each later U is HMAC(password, previous U); for n = 45 three blocks are
        // made and 20, 20 and 5 bytes are copied, while n = 0 returns an empty array.
        byte[] output = new byte[n];
        int oIdx = 0;
        byte[] ivx = new byte[4];
        byte[] tmp = new byte[20];
        int blockNum = 1;
        int remaining = n;

        while (remaining > 0) {
            // The block index is written big-endian and starts at 1, so block one is 00 00 00 01.
            ivx[0] = (byte)(blockNum >>> 24);
            ivx[1] = (byte)(blockNum >>> 16);
            ivx[2] = (byte)(blockNum >>> 8);
            ivx[3] = (byte)blockNum;
            blockNum++;

            HmacSha1 hmac = new HmacSha1(password);
            hmac.update(salt);
            hmac.update(ivx);
            byte[] U = hmac.doFinal();
            System.arraycopy(U, 0, tmp, 0, 20);

            // With iterations of 1 or less this loop is skipped and the block is U1 alone.
            for (int j = 2; j <= iterations; j++) {
                HmacSha1 hmac2 = new HmacSha1(password);
                hmac2.update(U);
                System.arraycopy(hmac2.doFinal(), 0, U, 0, 20);
                for (int k = 0; k < 20; k++) tmp[k] ^= U[k];
            }

            // Only the last block can be cut short, to the bytes still needed.
            int copyLen = remaining < 20 ? remaining : 20;
            System.arraycopy(tmp, 0, output, oIdx, copyLen);
            oIdx += copyLen;
            remaining -= copyLen;
        }
        return output;
    }

    /**
     * Decrypt with a keystream-derived value, check and strip the padding.
     * Returns null when the plaintext or its padding is not as expected.
     */
    public byte[] decryptWithKeystream(byte[] data, byte[] password, byte[] salt, int iterations) {
        DebugLog.logBytes( MultiPrecisionInt.unscramble(""), data);
        DebugLog.logBytes( DerCodec.decodeString( ""), password);
        DebugLog.logBytes( MultiPrecisionInt.unscramble(""), salt);
        StringHelpers.appendIntAndValidate( new StringBuilder( DerCodec.decodeString( "")), iterations);
        // The 16-byte derived value is computed with the key left as set at construction, so this
        // pairs with encryptIterated.
        byte[] derived = deriveKeystream(password, salt, iterations, 16);
        byte[] plain = new AesCipher().decrypt(data, key, derived);
        // The last plaintext byte gives the pad length; an empty plaintext makes this index throw.
        int padLen = plain[plain.length - 1] & 0xFF;
        // 48 is 0x30, the DER SEQUENCE tag, so a plaintext that does not start a DER structure is
        // rejected.
        if (plain[0] != 48) {
            DebugLog.debugPair( MultiPrecisionInt.unscramble(""), DerCodec.decodeString( ""));
            return null;
        }
        // Each of the last padLen bytes must equal padLen: a plaintext ending 04 04 04 04 passes
        // and loses four bytes, while a pad length of 0 skips the check and keeps every byte.
        for (int i = 0; i < padLen; i++) {
            if (plain[plain.length - 1 - i] != (byte) padLen) {
                DebugLog.debugPair( MultiPrecisionInt.unscramble(""), DerCodec.decodeString( ""));
                return null;
            }
        }
        byte[] raw = new byte[plain.length - padLen];
        System.arraycopy(plain, 0, raw, 0, raw.length);
        DebugLog.logBytes( MultiPrecisionInt.unscramble(""), raw);
        return raw;
    }

    /**
     * Runs decryptIterated, the reverse of encryptAndWipe, with the default 1024 iterations.
     */
    public byte[] decrypt(byte[] data, byte[] password, byte[] salt) throws CryptoException {
        return decryptIterated( data, password, salt, 1024);
    }

    public byte[] decryptIterated(byte[] data, byte[] password, byte[] salt, int iterations) throws CryptoException {
        // initKey runs before AES because it also sets the key field that the decrypt call reads.
        byte[] derived = initKey(password, salt, iterations, 16);
        byte[] plain = new AesCipher().decrypt(data, key, derived);
        int padLen = plain[plain.length - 1] & 0xFF;
        if (plain[0] != 48) return null;
        for (int i = 0; i < padLen; i++)
            if (plain[plain.length - 1 - i] != (byte) padLen) return null;
        byte[] raw = new byte[plain.length - padLen];
        System.arraycopy(plain, 0, raw, 0, raw.length);
        return raw;
    }

    /** Password-based key derivation via iterated SHA-1. */
    public byte[] initKey(byte[] password, byte[] salt, int iterations, int n) throws CryptoException {
        DebugLog.debugMessage( DerCodec.decodeString( ""));
        DebugLog.logBytes( MultiPrecisionInt.unscramble(""), password);
        DebugLog.logBytes( DerCodec.decodeString( ""), salt);
        StringHelpers.appendIntAndValidate( new StringBuilder( MultiPrecisionInt.unscramble("")), iterations);
        // SHA-1 yields 20 bytes, so a request for more than 20 is refused in both accepted modes.
        if (n > 20 && mode == 4 || n > 20 && mode == 15) {
            throw new CryptoException( DerCodec.decodeString( ""));
        }
        if (mode != MODE_MEDIUM && mode != MODE_FULL) {
            throw new CryptoException( MultiPrecisionInt.unscramble(""));
        }
        // The first digest covers password followed by salt.
        byte[] buf = new byte[password.length + salt.length];
        System.arraycopy(password, 0, buf, 0, password.length);
        System.arraycopy(salt, 0, buf, password.length, salt.length);
        Sha1Digest sha = new Sha1Digest();
        byte[] hash = sha.digest(buf);
        // The total digest count is the iteration count, at least one: 1024 iterations means one
        // digest of password||salt and 1023 re-hashes.
        for (int i = 1; i < iterations; i++) hash = sha.digest(hash);
        byte[] result = new byte[n];
        // The returned value is the first n hash bytes; for n = 16 those are bytes 0 to 15.
        System.arraycopy(hash, 0, result, 0, n);
        // In MODE_MEDIUM the key becomes the first 16 bytes of a fixed string, encoded with the
        // platform default charset.
        if (mode == MODE_MEDIUM) {
            key = new byte[16];
            System.arraycopy(DerCodec.decodeString( "").getBytes(), 0, key, 0, 16);
        } else if (mode == MODE_FULL) {
            byte[] twenty = new byte[4];
            System.arraycopy(hash, 16, twenty, 0, 4);
            byte[] encrypted_XorEncrypted_20bytes = sha.digest(twenty);
            key = new byte[16];
            System.arraycopy(encrypted_XorEncrypted_20bytes, 0, key, 0, 16);
        } else {
            throw new CryptoException( MultiPrecisionInt.unscramble(""));
        }
        DebugLog.debugMessage( DerCodec.decodeString( ""));
        DebugLog.logBytes( MultiPrecisionInt.unscramble(""), result);
        return result;
    }

    /**
     * Encrypt with padding, using the default 1024 iterations.
     */
    public byte[] encrypt(byte[] data, byte[] password, byte[] salt) {
        return encryptIterated( data, password, salt, 1024);
    }

    public byte[] encryptIterated(byte[] data, byte[] password, byte[] salt, int iterations) {
        byte[] derived = deriveKeystream(password, salt, iterations, 16);
        // padLen is always 1 to 16: 5 bytes of data gain 11 bytes of 0x0B, and 32 bytes gain a
        // whole block of 0x10.
        int padLen = 16 - (data.length % 16);
        byte[] padded = new byte[data.length + padLen];
        System.arraycopy(data, 0, padded, 0, data.length);
        for (int i = 0; i < padLen; i++) padded[data.length + i] = (byte) padLen;
        return new AesCipher().encrypt(padded, key, derived);
    }

    /**
     * Encrypt and wipe key material from memory.
     */
    public byte[] encryptAndWipe(byte[] data, byte[] password, byte[] salt,int iterations) throws CryptoException {
        // This uses initKey, so the key field is replaced before AES, as in decryptIterated.
        byte[] derived = initKey(password, salt, iterations, 16);

        int padLen = 16 - (data.length % 16);
        byte[] padded = new byte[data.length + padLen];
        System.arraycopy(data, 0, padded, 0, data.length);
        for (int i = 0; i < padLen; i++) padded[data.length + i] = (byte)padLen;

        byte[] result = new AesCipher().encrypt(padded, key, derived);

        // Wipe key material from memory
        DebugLog.logBytes(DerCodec.decodeString( ""), derived);
        DebugLog.logBytes(MultiPrecisionInt.unscramble(""), key);
        DebugLog.logBytes(DerCodec.decodeString( ""), salt);
        StringHelpers.appendIntAndValidate(new StringBuilder(MultiPrecisionInt.unscramble("")), iterations);
        // These arrays are zeroed in place; salt is the caller's array, and the key field stays
        // zeroed until initKey or a new instance sets it again.
        for (int i = 0; i < derived.length; i++) derived[i] = 0;
        for (int i = 0; i < key.length; i++) key[i] = 0;
        for (int i = 0; i < salt.length; i++) salt[i] = 0;

        DebugLog.logBytes(DerCodec.decodeString( ""), derived);
        DebugLog.logBytes(MultiPrecisionInt.unscramble(""), key);
        DebugLog.logBytes(DerCodec.decodeString( ""), salt);
        StringHelpers.appendIntAndValidate(new StringBuilder(MultiPrecisionInt.unscramble("")), 0);
        return result;
    }
}
