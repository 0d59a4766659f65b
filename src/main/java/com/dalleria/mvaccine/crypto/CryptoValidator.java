/*
 * Runs strength checks on a secret given as bytes and decrypts data with it through the inherited
 * decryptToBlob and buildEnvelope. validate applies five rules in a fixed order and returns the
 * code of the first one that fails. validateFileWithKeys checks the new secret first, then
 * decrypts a file's bytes with the old key, rebuilds them under the new secret and writes them
 * back to the same path. transformAndCache keeps the last decrypted blob in cachedResult, and
 * getResult reads it from there.
 */
package com.dalleria.mvaccine.crypto;

import app.text.StringHelpers;

public final class CryptoValidator extends EnvelopeParser {
    /**
     * Set only by transformAndCache after a decryption that succeeds; a failed call leaves the
     * earlier value in place.
     */
    public SignedBlob cachedResult = null;

    static {
        System.getProperty(CipherBox.decodeString(""));
    }

    /**
     * Returns -1 if any of the first i bytes falls outside ASCII 0-9, A-Z and a-z, because the
     * three counts add up to i only when every byte is in one of those ranges.
     */
    private int checkAlphanumeric(byte[] bArr, int i) {
        if ((countDigits(bArr, i) + countUpper(bArr, i)) + countLower(bArr, i) != i) {
            return -1;
        }
        return 1;
    }

    /**
     * Passes only with at least one digit and at least one letter; "abc" gives -1 and "123" gives
     * -2.
     */
    private int checkCharTypes(byte[] bArr, int i) {
        int countDigits = countDigits(bArr, i);
        int countUpper = countUpper(bArr, i);
        int countLower = countLower(bArr, i);
        if (countDigits == 0) {
            return -1;
        }
        if (countUpper == 0 && countLower == 0) {
            return -2;
        }
        return 1;
    }

    /**
     * Reads bArr[0] before the loop, so an empty array throws; a one-byte secret always fails with
     * -1.
     */
    private int checkNotAllSame(byte[] bArr, int i) {
        byte b = bArr[0];
        for (int i2 = 1; i2 < i; i2++) {
            if (bArr[i2] != b) {
                return 1;
            }
        }
        return -1;
    }

    /**
     * Counts neighbouring equal digits and fails above two such pairs: "1112" has two and passes,
     * "11112" has three and fails.
     */
    private int checkRepeatedDigits(byte[] bArr, int i) {
        DebugLog.logMessage(new StringBuilder(CipherBox.decodeString("")).append(bArr.length).append(CipherBox.decodeString("")).append(i).append(CipherBox.decodeString("")).toString());
        int i2 = 0;
        for (int i3 = 0; i3 < i - 1; i3++) {
            if (bArr[i3] >= 48 && bArr[i3] <= 57 && bArr[i3 + 1] >= 48 && bArr[i3 + 1] <= 57 && bArr[i3] == bArr[i3 + 1]) {
                i2++;
            }
        }
        if (i2 > 2) {
            return -1;
        }
        return 1;
    }

    private int countUpper(byte[] bArr, int i) {
        int i2 = 0;
        for (int i3 = 0; i3 < i; i3++) {
            if (bArr[i3] >= 65 && bArr[i3] <= 90) {
                i2++;
            }
        }
        return i2;
    }

    /**
     * Odd lengths always pass; an even length fails when each pair of bytes matches, as in "1122"
     * or "aabb".
     */
    private int checkPairs(byte[] bArr, int i) {
        if (i % 2 != 0) {
            return 1;
        }
        for (int i2 = 0; i2 < i; i2 += 2) {
            if (bArr[i2] != bArr[i2 + 1]) {
                return 1;
            }
        }
        return -1;
    }

    // Rejects weak secrets; returns a negative error code for the first failed rule, 1 otherwise.
    private int validate(byte[] bArr, int i) {
        if (checkNotAllSame(bArr, i) < 0) {
            return -401;
        }
        if (checkSequence(bArr, i) < 0) {
            return -402;
        }
        if (checkPairs(bArr, i) < 0) {
            return -403;
        }
        if (checkCharTypes(bArr, i) < 0) {
            return -404;
        }
        return checkRepeatedDigits(bArr, i) < 0 ? -405 : 1;
    }

    private int checkSequence(byte[] bArr, int i) {
        if (checkAscending(bArr, i) < 0) {
            return -1;
        }
        return checkDescending(bArr, i) < 0 ? -1 : 1;
    }

    /**
     * Returns -1 only when each byte is one above the one before it, with '0' allowed after '9',
     * so "7890" fails.
     */
    private int checkAscending(byte[] bArr, int i) {
        for (int i2 = 1; i2 < i; i2++) {
            if ((bArr[i2] != 48 || bArr[i2 - 1] != 57) && bArr[i2] != bArr[i2 - 1] + 1) {
                return 1;
            }
        }
        return -1;
    }

    /**
     * Mirror of checkAscending: "3210" fails, and '9' after '0' counts as a step down, so "1098"
     * fails too.
     */
    private int checkDescending(byte[] bArr, int i) {
        for (int i2 = 1; i2 < i; i2++) {
            if ((bArr[i2] != 57 || bArr[i2 - 1] != 48) && bArr[i2] != bArr[i2 - 1] - 1) {
                return 1;
            }
        }
        return -1;
    }

    private int countDigits(byte[] bArr, int i) {
        int i2 = 0;
        for (int i3 = 0; i3 < i; i3++) {
            if (bArr[i3] >= 48 && bArr[i3] <= 57) {
                i2++;
            }
        }
        return i2;
    }

    private int countLower(byte[] bArr, int i) {
        int i2 = 0;
        for (int i3 = 0; i3 < i; i3++) {
            if (bArr[i3] >= 97 && bArr[i3] <= 122) {
                i2++;
            }
        }
        return i2;
    }

    /**
     * Returns null when decryption with bArr2 fails; otherwise rebuilds the payload and its
     * signature under bArr3.
     */
    private byte[] unwrapWithKeys(byte[] bArr, byte[] bArr2, byte[] bArr3) throws CryptoException {
        SignedBlob encryptBlock = decryptToBlob(bArr, bArr2);
        if (encryptBlock == null) {
            return null;
        }
        return buildEnvelope(encryptBlock.getPayload(), bArr3, encryptBlock.getSignature());
    }

    public SignedBlob getResult() throws CryptoException {
        if (this.cachedResult != null) {
            return this.cachedResult;
        }
        // Reached until transformAndCache has decrypted something successfully at least once.
        throw new CryptoException(CipherBox.decodeString(""));
    }

    public int validateFile(String str, byte[] bArr) throws CryptoException {
        return decryptToBlob(FileByteUtils.readFile(new StringBuilder(String.valueOf(str)).append("").append("").toString()), bArr) == null ? -102 : 0;
    }

    public int validateFileWithKeys(String str, byte[] bArr, byte[] bArr2) throws CryptoException {
        // A weak new secret returns its -40x code before the file is read.
        int validate = validate(bArr2, bArr2.length);
        if (validate < 0) {
            return validate;
        }
        String appendTwoAndGet = StringHelpers.appendTwoAndGet(new StringBuilder(String.valueOf(str)), "", "");
        byte[] bytes = FileByteUtils.readFile(appendTwoAndGet);
        DebugLog.logBytes(CipherBox.decodeString(""), bytes);
        byte[] unwrapWithKeys = unwrapWithKeys(bytes, bArr, bArr2);
        if (unwrapWithKeys == null) {
            DebugLog.logMessage(CipherBox.decodeString(""));
            return -102;
        }
        DebugLog.logMessage(new StringBuilder(CipherBox.decodeString("")).append(appendTwoAndGet).append(CipherBox.decodeString("")).toString());
        // Overwrites the source file in place, and only after the unwrap has succeeded.
        FileByteUtils.writeFile(appendTwoAndGet, unwrapWithKeys, false);
        return 0;
    }

    public int validateText(byte[] bArr, String str) throws CryptoException {
        // getBytes uses the platform's default charset, so the same key text can produce different
        // bytes on different systems.
        return decryptToBlob(bArr, str.getBytes()) == null ? -102 : 0;
    }

    public byte[] transformText(byte[] bArr, String str) throws CryptoException {
        return transformAndCache(bArr, str.getBytes());
    }

    public byte[] transformAndCache(byte[] bArr, byte[] bArr2) throws CryptoException {
        SignedBlob encryptBlock = decryptToBlob(bArr, bArr2);
        if (encryptBlock == null) {
            return null;
        }
        this.cachedResult = encryptBlock;
        return encryptBlock.getPayload();
    }
}
