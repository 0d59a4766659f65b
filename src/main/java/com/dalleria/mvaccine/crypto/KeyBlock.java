package com.dalleria.mvaccine.crypto;

/**
 * Parses a DER sequence of two integers into word arrays.
 * Also provides decoding of XOR-obfuscated strings.
 */
public final class KeyBlock {

    public static final int BLOCK_SIZE = 0x40;

    public int[] words;
    public int[] iv;
    public int length;
    public int totalLength;
    public int offset;
    public int wordCount;

    /** Default (empty) instance. */
    public KeyBlock() {
        words = new int[BLOCK_SIZE + 1];
        iv = new int[(BLOCK_SIZE >> 1) + 1];
    }

    /**
     * Parse from packed bytes.
     */
    public KeyBlock(byte[] data) throws CryptoException {
        parse(data);
    }

    /**
     * XOR-decodes a string from its end, alternating keys 0x1D and 0x14.
     */
    public static String unscramble(String original) {
        int len = original.length();
        char[] out = new char[len];

        for (int i = len - 1; i >= 0; ) {
            int ch = original.charAt(i);
            int nxt = i - 1;
            out[i] = (char) (ch ^ 0x1D);
            if (nxt < 0) break;
            out[nxt] = (char) (original.charAt(nxt) ^ 0x14);
            i = nxt - 1;
        }

        return new String(out);
    }

    /**
     * Parse the block from DER bytes.
     */
    public void parse(byte[] data) throws CryptoException {
        DerCodec tlv = new DerCodec();

        if (data == null) {
            throw new CryptoException(SignedBlob.decodeString(""));
        }

        CipherState state = tlv.readSequence(data, 0);
        int pos = 0 + state.start;

        if (pos + state.end != data.length) {
            throw new CryptoException(CipherBox.decodeString(""));
        }

        words = readWords(data, pos);
        totalLength = wordCount;

        iv = readWords(data, pos + offset);
        length = wordCount;
    }

    /** Read a DER integer as a word array, skipping leading zero bytes. */
    public int[] readWords(byte[] data, int offset) throws CryptoException {
        DerCodec tlv = new DerCodec();
        CipherState state = tlv.readInteger(data, offset);
        int pos = offset + state.start;

        int i = 0;
        while (state.content[i] == 0) {
            i++;
        }

        wordCount = (state.end - i + 3) / 4;

        if (wordCount > BLOCK_SIZE) {
            throw new CryptoException(
                CipherBox.decodeString("") + wordCount);
        }

        this.offset = pos - offset;
        return ByteSlices.toWords(state.content, i);
    }
}
