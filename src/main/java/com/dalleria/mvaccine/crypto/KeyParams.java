/*
 * Holds eight big integers as arrays of int limbs, each with its limb count, parsed from a DER
 * sequence of one leading integer followed by eight integers. parseKey walks the sequence with
 * DerCodec and calls readLimbs for each value. readLimbs reports its limb count and consumed byte
 * count through lastLength and lastOffset. parseKey copies those into the matching size field and
 * its running offset right after each call, so the two fields only hold the latest read.
 */
package com.dalleria.mvaccine.crypto;

public final class KeyParams {

    /**
     * Upper bound on limbs per value; the no-argument constructor sizes the first and third arrays
     * at MAX_LIMBS + 1 and the others at half plus one.
     */
    public static final int MAX_LIMBS = 64;

    // ============================================
    // KEY PARAMETER FIELDS
    // ============================================
    public int sizeK;
    public int[] limbsN;

    public int sizeL;
    public int[] limbsP;

    public int sizeC;
    public int[] limbsQ;

    public int sizeDp;
    public int[] limbsDp;

    public int sizeF2;
    public int[] limbsDq;

    public int sizeG;
    public int[] limbsQinv;

    public int sizeF;
    public int[] limbsExtra;

    public int sizeA;
    public int[] limbsTail;

    public int lastLength;
    public int lastOffset;
    /**
     * ============================================
     * CONSTRUCTORS
     * ============================================
     */
    public KeyParams() {
        this.limbsN = new int[MAX_LIMBS + 1];
        this.limbsP = new int[MAX_LIMBS / 2 + 1];
        this.limbsQ = new int[MAX_LIMBS + 1];
        this.limbsDp = new int[MAX_LIMBS / 2 + 1];
        this.limbsDq = new int[MAX_LIMBS / 2 + 1];
        this.limbsQinv = new int[MAX_LIMBS / 2 + 1];
        this.limbsExtra = new int[MAX_LIMBS / 2 + 1];
        this.limbsTail = new int[MAX_LIMBS / 2 + 1];
    }

    /**
     * Parses at once; throws CryptoException on null input, on a length mismatch or on a value
     * longer than MAX_LIMBS limbs.
     */
    public KeyParams(byte[] encoded) throws CryptoException {
        parseKey(encoded);
    }

    public void parseKey(byte[] encoded) throws CryptoException {
        // Parse a DER sequence holding a leading integer and eight integer values

        DerCodec parser = new DerCodec();
        int offset = 0;

        if (encoded == null) {
            throw new CryptoException(KeyBlock.unscramble(""));
        }

        CipherState seq = parser.readSequence(encoded, offset);
        // seq.start is the sequence header length, so offset now points at the leading integer.
        // The check below requires header plus content to equal the input length exactly, so
        // trailing bytes are rejected.
        offset += seq.start;

        if (seq.end + offset != encoded.length) {
            throw new CryptoException(CipherBox.decodeString(""));
        }

        // The leading integer is read only to step past it; its value is not kept.
        CipherState version = parser.readInteger(encoded, offset);
        offset += version.start;

        this.limbsN = readLimbs(encoded, offset);
        this.sizeK = this.lastLength;
        offset += this.lastOffset;

        this.limbsP = readLimbs(encoded, offset);
        this.sizeL = this.lastLength;
        offset += this.lastOffset;

        this.limbsQ = readLimbs(encoded, offset);
        this.sizeC = this.lastLength;
        offset += this.lastOffset;

        this.limbsDp = readLimbs(encoded, offset);
        this.sizeDp = this.lastLength;
        offset += this.lastOffset;

        this.limbsDq = readLimbs(encoded, offset);
        this.sizeF2 = this.lastLength;
        offset += this.lastOffset;

        this.limbsQinv = readLimbs(encoded, offset);
        this.sizeG = this.lastLength;
        offset += this.lastOffset;

        this.limbsExtra = readLimbs(encoded, offset);
        this.sizeF = this.lastLength;
        offset += this.lastOffset;

        this.limbsTail = readLimbs(encoded, offset);
        this.sizeA = this.lastLength;
        offset += this.lastOffset;

    }

    public int[] readLimbs(byte[] data, int offset) throws CryptoException {
        DerCodec parser = new DerCodec();

        CipherState header = parser.readInteger(data, offset);
        int end = offset + header.start;

        // Skip leading zeros
        int i = 0;
        while (header.content[i] == 0) {
            i++;
        }

        int start = i;
        // Rounds the value bytes left after leading zeros up to whole 4-byte limbs: 129 bytes with
        // one leading zero give (129 - 1 + 3) / 4 = 32 limbs.
        this.lastLength = (header.end - start + 3) / 4;

        if (this.lastLength > MAX_LIMBS) {
            throw new CryptoException(new StringBuilder(KeyBlock.unscramble("")).append(this.lastLength).toString());
        }

        int[] result = ByteSlices.toWords(header.content, start);
        // lastOffset equals header.start, the amount parseKey adds to reach the next integer.
        this.lastOffset = end - offset;

        return result;
    }
}
