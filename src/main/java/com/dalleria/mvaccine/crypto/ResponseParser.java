/*
 * Reads a DER SEQUENCE whose elements each pair an object identifier with a short string, and
 * files each string by identifier as the certificate, signature, payload, or one of the items. The
 * constructor does all the work. It opens the outer sequence and walks its elements through
 * parseElements and parseElement. It then stores the byte count as status and calls serialize to
 * build encoded. The getters return these fields, so they have meaning only after construction.
 */
package com.dalleria.mvaccine.crypto;

/**
 * Parses a DER sequence of OID-tagged string attributes into
 * payload, signature, certificate, and an array of items.
 */
public final class ResponseParser {

    /**
     * Parsing fails once the item count reaches this, so a successful parse keeps at most
     * MAX_ITEMS - 1 items.
     */
    public static final int MAX_ITEMS = 10;

    public byte[] payload;
    public byte[] signature;
    public byte[] certificate;
    public byte[][] items = new byte[MAX_ITEMS][];
    /**
     * Stays null until serialize runs at the end of the constructor.
     */
    public byte[] encoded = null;

    public DerCodec tlvReader = new DerCodec();
    public int itemCount = 0;
    public int status;

    /**
     * @param data   raw response bytes
     * @param offset start offset
     */
    public ResponseParser(byte[] data, int offset) throws CryptoException {
        CipherState state = tlvReader.readSequence(data, offset);
        int contentOffset = offset + state.start;
        int contentLen = state.end;

        int consumed = parseElements(data, contentOffset, contentLen);
        // Header bytes plus content bytes consumed, e.g. offset 0, a 2-byte header and 40 bytes of
        // elements give status 42.
        setStatus(consumed + contentOffset - offset);
        serialize();
    }

    /** Return the raw signature bytes. */
    public byte[] getSignature() {
        return signature;
    }

    /** Return the assembled encoded representation. */
    public byte[] getEncoded() {
        return encoded;
    }

    /** Return the status (total parsed length). */
    public int getStatus() {
        return status;
    }

    /** Assemble a comma-delimited response string from parsed fields. */
    public void serialize() {
        StringBuffer sb = new StringBuffer();

        sb.append(CipherBox.decodeString(""));
        // A missing field appends the text "null", since StringBuffer.append(String) does so for
        // null.
        sb.append(payload == null ? null : new String(payload));
        sb.append(',');

        for (int i = 0; i < itemCount; i++) {
            sb.append(SignedBlob.decodeString(""));
            // Items come out in parse order, each followed by a comma.
            sb.append(new String(items[i]));
            sb.append(',');
        }

        sb.append(CipherBox.decodeString(""));
        sb.append(signature == null ? null : new String(signature));
        sb.append(',');

        sb.append(SignedBlob.decodeString(""));
        sb.append(certificate == null ? null : new String(certificate));

        // getBytes uses the platform default charset.
        encoded = sb.toString().getBytes();
    }

    /**
     * Parse sequential TLV elements starting at {@code offset}.
     */
    public int parseElements(byte[] data, int offset, int length) throws CryptoException {
        int used = 0;
        // Runs at least once even for length 0, and stops when the sum reaches length or goes
        // negative.
        do {
            used += parseElement(data, offset + used);
        } while (used < length && used >= 0);
        return used;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /** Read a UTF-8 or PrintableString value, returning a copy of the bytes. */
    public byte[] readStringValue(byte[] data, int offset) throws CryptoException {
        byte tag = data[offset];
        int pos = offset + 1;

        // Accepts only PrintableString (0x13) and UTF8String (0x0C).
        if (tag != 0x13 && tag != 0x0C) {
            throw new CryptoException(CipherBox.decodeString(""));
        }

        if (pos >= data.length) {
            throw new CryptoException(CipherBox.decodeString(""));
        }

        // Only the one-byte length form is accepted: values 0x80 and above read as negative and
        // are rejected, as is a length running past the end of data.
        byte len = data[pos++];
        if (len < 0 || len > data.length - pos) {
            throw new CryptoException(CipherBox.decodeString(""));
        }
        byte[] out = new byte[len];
        System.arraycopy(data, pos, out, 0, len);
        return out;
    }

    public byte[][] getItems() {
        return items;
    }

    /**
     * Parse a single TLV element and dispatch based on OID.
     * @return bytes consumed
     */
    public int parseElement(byte[] data, int offset) throws CryptoException {
        CipherState lenState = tlvReader.readLength(data, offset);
        int startPos = offset;
        int pos = offset + lenState.start;
        // Whole size of this element, returned to skip it when no known identifier matches.
        int totalLen = lenState.start + lenState.end;

        CipherState seqState = tlvReader.readSequence(data, pos);
        pos += seqState.start;

        if (tlvReader.compareRegion(OidConstants.EMPTY_9, 0, data, pos, OidConstants.EMPTY_9.length) == 0) {
            pos += OidConstants.EMPTY_9.length;
            certificate = readStringValue(data, pos);
            // Skips the tag byte, the single length byte and the value; the other branches do the
            // same.
            pos += 2 + certificate.length;
        } else if (tlvReader.compareRegion(OidConstants.EMPTY_10, 0, data, pos, OidConstants.EMPTY_10.length) == 0) {
            pos += OidConstants.EMPTY_10.length;
            signature = readStringValue(data, pos);
            pos += 2 + signature.length;
        } else if (tlvReader.compareRegion(OidConstants.EMPTY_11, 0, data, pos, OidConstants.EMPTY_11.length) == 0) {
            pos += OidConstants.EMPTY_11.length;
            items[itemCount] = readStringValue(data, pos);
            pos += 2 + items[itemCount].length;
            itemCount++;
            // The check comes after the increment, so a tenth item is stored and then rejected.
            if (itemCount >= MAX_ITEMS) {
                throw new CryptoException(SignedBlob.decodeString(""));
            }
        } else if (tlvReader.compareRegion(OidConstants.EMPTY_12, 0, data, pos, OidConstants.EMPTY_12.length) == 0) {
            pos += OidConstants.EMPTY_12.length;
            payload = readStringValue(data, pos);
            pos += 2 + payload.length;
        } else {
            return totalLen;
        }

        // Bytes consumed from the element's start, added to the running total in parseElements.
        return pos - startPos;
    }

    public byte[] getPayload() {
        return payload;
    }

    public byte[] getCertificate() {
        return certificate;
    }
}
