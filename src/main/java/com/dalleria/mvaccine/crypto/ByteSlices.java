package com.dalleria.mvaccine.crypto;

/**
 * Byte helpers of the big-number code.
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
}
