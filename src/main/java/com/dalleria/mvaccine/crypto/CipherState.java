package com.dalleria.mvaccine.crypto;

/**
 * Mutable state holder: five counters, a byte buffer and a padding flag.
 */
public final class CipherState {

    public int start = 0;
    public int length = 0;
    public int putIndex = 0;
    public int remaining = 0;
    public int getIndex = 0;
    public byte[] buffer = null;
    public boolean padding = false;
}
