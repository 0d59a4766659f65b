package com.dalleria.mvaccine.crypto;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SHA-1 over the platform's message digest.
 */
public final class Sha1Digest {

    private final MessageDigest digest;

    public Sha1Digest() {
        try {
            digest = MessageDigest.getInstance("SHA-1");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public void update(byte[] data, int offset, int length) {
        digest.update(data, offset, length);
    }

    /** Writes the hash of what was updated to out at offset, and starts over. */
    public void doFinal(byte[] out, int offset) {
        byte[] hash = digest.digest();
        System.arraycopy(hash, 0, out, offset, hash.length);
    }

    /** The hash of data (after what was updated), and starts over. */
    public byte[] digest(byte[] data) {
        return digest.digest(data);
    }
}
