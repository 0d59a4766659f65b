package com.dalleria.mvaccine.crypto;

/**
 * Mutable state holder: five counters, a byte buffer and a padding flag. DerCodec also returns it
 * as a decoded DER element: start (bytes read, header included), end (content length), content,
 * position (an INTEGER's value), eof (a BOOLEAN's value), mark (a BIT STRING's unused bits) and
 * limit (a context tag's number).
 */
public final class CipherState {

    public int start = 0;
    public int length = 0;
    public int putIndex = 0;
    public int remaining = 0;
    public int getIndex = 0;
    public byte[] buffer = null;
    public boolean padding = false;
    public int end = 0;
    public byte[] content = null;
    public int position = 0;
    public boolean eof = false;
    public int mark = 0;
    public int limit = 0;
}
