/*
 * Converts between bytes and Base64 text using the standard alphabet and '=' padding, with lookup
 * tables built once at class load. encode turns each 3-byte group into four 6-bit indexes into
 * ENCODE_TABLE. The two decode overloads, one for String and one for byte[], reverse this through
 * DECODE_TABLE. They first size the output from the padding, then decode every quad but the last
 * in a loop, and finally handle the last quad by its padding.
 */
package com.dalleria.mvaccine.crypto;

/**
 * Standard Base64 encoder/decoder with static lookup tables.
 */
public final class Base642 {

    /**
     * Indexed by a 6-bit value 0..63; positions 62 and 63 hold '+' and '/', the standard rather
     * than URL-safe alphabet.
     */
    public static final byte[] ENCODE_TABLE = {
        'A','B','C','D','E','F','G','H','I','J','K','L','M',
        'N','O','P','Q','R','S','T','U','V','W','X','Y','Z',
        'a','b','c','d','e','f','g','h','i','j','k','l','m',
        'n','o','p','q','r','s','t','u','v','w','x','y','z',
        '0','1','2','3','4','5','6','7','8','9','+','/'
    };

    /**
     * Sized 128 so any ASCII character indexes it directly; characters outside the alphabet, '='
     * included, keep the default 0, and a character code of 128 or more throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final byte[] DECODE_TABLE = new byte[128];

    static {
        // A-Z -> 0-25
        for (int i = 'A'; i <= 'Z'; i++) DECODE_TABLE[i] = (byte)(i - 'A');
        // a-z -> 26-51
        for (int i = 'a'; i <= 'z'; i++) DECODE_TABLE[i] = (byte)(i - 'a' + 26);
        // 0-9 -> 52-61
        for (int i = '0'; i <= '9'; i++) DECODE_TABLE[i] = (byte)(i - '0' + 52);
        // Set by hand because '+' and '/' fall outside the three contiguous ranges filled above.
        DECODE_TABLE['+'] = 62;
        DECODE_TABLE['/'] = 63;
    }

    /** Decode a Base64 string. Handles standard padding. */
    public static byte[] decode(String input) {
        int outLen;
        // Two '=' mean the last quad carries one byte, one '=' means two bytes, e.g. "QUJDRA==" (8
        // chars) gives (8/4-1)*3+1 = 4 bytes; input shorter than two characters makes charAt
        // throw.
        if (input.charAt(input.length() - 2) == '=') {
            outLen = (input.length() / 4 - 1) * 3 + 1;
        } else if (input.charAt(input.length() - 1) == '=') {
            outLen = (input.length() / 4 - 1) * 3 + 2;
        } else {
            outLen = input.length() / 4 * 3;
        }

        byte[] out = new byte[outLen];
        int outIdx = 0;

        // Stops one quad short, e.g. for 8 chars only i=0 runs, leaving the final quad to the
        // padding-aware code below.
        for (int i = 0; i < input.length() - 4; i += 4) {
            byte b0 = DECODE_TABLE[input.charAt(i)];
            byte b1 = DECODE_TABLE[input.charAt(i + 1)];
            byte b2 = DECODE_TABLE[input.charAt(i + 2)];
            byte b3 = DECODE_TABLE[input.charAt(i + 3)];
            // b0 gives the top 6 bits and b1's top 2 bits finish the byte; the casts drop bits
            // above the low 8.
            out[outIdx] = (byte)((b0 << 2) | (b1 >> 4));
            out[outIdx + 1] = (byte)((b1 << 4) | (b2 >> 2));
            out[outIdx + 2] = (byte)((b2 << 6) | b3);
            outIdx += 3;
        }

        // The final quad is written backwards from the end of out, so its position does not depend
        // on outIdx.
        int last = input.length() - 4;
        if (input.charAt(input.length() - 2) == '=') {
            byte b0 = DECODE_TABLE[input.charAt(last)];
            byte b1 = DECODE_TABLE[input.charAt(last + 1)];
            // With two pads only 12 bits are data, so one byte results and b1's low 4 bits are
            // discarded.
            out[out.length - 1] = (byte)((b0 << 2) | (b1 >> 4));
        } else if (input.charAt(input.length() - 1) == '=') {
            byte b0 = DECODE_TABLE[input.charAt(last)];
            byte b1 = DECODE_TABLE[input.charAt(last + 1)];
            byte b2 = DECODE_TABLE[input.charAt(last + 2)];
            out[out.length - 2] = (byte)((b0 << 2) | (b1 >> 4));
            out[out.length - 1] = (byte)((b2 >> 2) | (b1 << 4));
        } else {
            byte b0 = DECODE_TABLE[input.charAt(last)];
            byte b1 = DECODE_TABLE[input.charAt(last + 1)];
            byte b2 = DECODE_TABLE[input.charAt(last + 2)];
            byte b3 = DECODE_TABLE[input.charAt(last + 3)];
            out[out.length - 3] = (byte)((b0 << 2) | (b1 >> 4));
            out[out.length - 2] = (byte)((b1 << 4) | (b2 >> 2));
            out[out.length - 1] = (byte)((b2 << 6) | b3);
        }

        return out;
    }

    /** Decode a Base64 byte array. Handles standard padding. */
    public static byte[] decode(byte[] input) {
        int outLen;
        if (input[input.length - 2] == '=') {
            outLen = (input.length / 4 - 1) * 3 + 1;
        } else if (input[input.length - 1] == '=') {
            outLen = (input.length / 4 - 1) * 3 + 2;
        } else {
            outLen = input.length / 4 * 3;
        }

        byte[] out = new byte[outLen];
        int outIdx = 0;

        for (int i = 0; i < input.length - 4; i += 4) {
            byte b0 = DECODE_TABLE[input[i]];
            byte b1 = DECODE_TABLE[input[i + 1]];
            byte b2 = DECODE_TABLE[input[i + 2]];
            byte b3 = DECODE_TABLE[input[i + 3]];
            out[outIdx] = (byte)((b0 << 2) | (b1 >> 4));
            out[outIdx + 1] = (byte)((b1 << 4) | (b2 >> 2));
            out[outIdx + 2] = (byte)((b2 << 6) | b3);
            outIdx += 3;
        }

        int last = input.length - 4;
        if (input[input.length - 2] == '=') {
            byte b0 = DECODE_TABLE[input[last]];
            byte b1 = DECODE_TABLE[input[last + 1]];
            out[out.length - 1] = (byte)((b0 << 2) | (b1 >> 4));
        } else if (input[input.length - 1] == '=') {
            byte b0 = DECODE_TABLE[input[last]];
            byte b1 = DECODE_TABLE[input[last + 1]];
            byte b2 = DECODE_TABLE[input[last + 2]];
            out[out.length - 2] = (byte)((b0 << 2) | (b1 >> 4));
            out[out.length - 1] = (byte)((b2 >> 2) | (b1 << 4));
        } else {
            byte b0 = DECODE_TABLE[input[last]];
            byte b1 = DECODE_TABLE[input[last + 1]];
            byte b2 = DECODE_TABLE[input[last + 2]];
            byte b3 = DECODE_TABLE[input[last + 3]];
            out[out.length - 3] = (byte)((b0 << 2) | (b1 >> 4));
            out[out.length - 2] = (byte)((b1 << 4) | (b2 >> 2));
            out[out.length - 1] = (byte)((b3 | (b2 << 6)));
        }

        return out;
    }

    /** Encode bytes to a Base64 byte array. */
    public static byte[] encode(byte[] input) {
        // Output is always a multiple of 4, a partial group being padded to a full quad, e.g. 5
        // input bytes give (5/3+1)*4 = 8; empty input yields an empty array.
        int remainder = input.length % 3;
        int fullLen = input.length;
        byte[] out;
        if (remainder == 0) {
            out = new byte[fullLen * 4 / 3];
        } else {
            out = new byte[(fullLen / 3 + 1) * 4];
        }

        int limit = fullLen - remainder;
        int i = 0, j = 0;
        while (i < limit) {
            // Masking with 0xFF makes the signed bytes 0..255 so the shifts below bring in no sign
            // bits.
            int b0 = input[i] & 0xFF;
            int b1 = input[i + 1] & 0xFF;
            int b2 = input[i + 2] & 0xFF;
            // The 24 bits split into four 6-bit indexes: top 6 of b0, low 2 of b0 with top 4 of
            // b1, low 4 of b1 with top 2 of b2, then low 6 of b2.
            out[j] = ENCODE_TABLE[(b0 >>> 2) & 0x3F];
            out[j + 1] = ENCODE_TABLE[((b0 << 4) | (b1 >>> 4)) & 0x3F];
            out[j + 2] = ENCODE_TABLE[((b1 << 2) | (b2 >>> 6)) & 0x3F];
            out[j + 3] = ENCODE_TABLE[b2 & 0x3F];
            i += 3;
            j += 4;
        }

        if (remainder == 1) {
            // One leftover byte yields two characters, the second holding its low 2 bits followed
            // by four zero bits, then two '='.
            int b0 = input[input.length - 1] & 0xFF;
            out[out.length - 4] = ENCODE_TABLE[(b0 >>> 2) & 0x3F];
            out[out.length - 3] = ENCODE_TABLE[(b0 << 4) & 0x3F];
            out[out.length - 2] = '=';
            out[out.length - 1] = '=';
        } else if (remainder == 2) {
            // Two leftover bytes yield three characters, the last padded with two zero bits, then
            // one '='.
            int b0 = input[input.length - 2] & 0xFF;
            int b1 = input[input.length - 1] & 0xFF;
            out[out.length - 4] = ENCODE_TABLE[(b0 >>> 2) & 0x3F];
            out[out.length - 3] = ENCODE_TABLE[((b0 << 4) | (b1 >>> 4)) & 0x3F];
            out[out.length - 2] = ENCODE_TABLE[(b1 << 2) & 0x3F];
            out[out.length - 1] = '=';
        }

        return out;
    }
}
