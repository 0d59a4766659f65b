/*
 * Packs a key identifier, a signature and an optional note into one byte array, each prefixed by a
 * one-byte length, with the note XOR-masked first. The packSigned and packCert forms take the key
 * identifier from a certificate before calling pack.
 */
package com.dalleria.mvaccine.crypto;

public final class XorPacker {

    public byte[] pack(byte[] key, byte[] signature, String note) {
        // Example: a 20-byte key, a 128-byte signature and no note give 151 bytes, with [0]=20,
        // the key, [21]=0x80, the signature at [22..149] and [150]=0. Each length keeps only its
        // low 8 bits.
        int length = key.length + 3 + signature.length;
        byte[] out = new byte[note != null ? length + note.getBytes().length : length];

        out[0] = (byte) (key.length & 0xff);
        System.arraycopy(key, 0, out, 1, key.length);
        int pos = 1 + key.length;

        out[pos++] = (byte) signature.length;
        System.arraycopy(signature, 0, out, pos, signature.length);
        pos += signature.length;

        if (note != null) {
            byte[] mask = xorMask(note.getBytes());
            out[pos++] = (byte) (mask.length & 0xff);
            System.arraycopy(mask, 0, out, pos, mask.length);
        } else {
            out[pos] = 0;
        }

        return out;
    }

    public byte[] xorMask(byte[] input) {
        // placeholder: 16 mask bytes
        byte[] mask = new byte[16];

        byte[] out = new byte[input.length];
        int idx = 0;
        // idx cycles from 0 to 15, so input byte i is XORed with mask[i % 16] and the output is as
        // long as the input.
        for (int i = 0; i < input.length; i++) {
            if (idx >= 16) idx = 0;
            out[i] = (byte) (input[i] ^ mask[idx++]);
        }
        return out;
    }

    public byte[] packCert(Certificate2 cert, byte[] signature, String note) {
        return pack(cert.getKeyIdentifier(), signature, note);
    }

    public byte[] packSigned(byte[] certData, SignedBlob signed) throws CryptoException {
        // A null note makes pack end with a single zero length byte.
        return packSigned(certData, signed, null);
    }

    public byte[] packSigned(byte[] certData, SignedBlob signed, String note) throws CryptoException {
        byte[] key = new Certificate2(certData).getKeyIdentifier();
        return pack(key, signed.getSignature(), note);
    }
}
