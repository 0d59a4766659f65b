/*
 * Reads a DER-encoded blob: an outer SEQUENCE, an INTEGER stored as type, a SEQUENCE whose bytes
 * are kept as signedData, then an OCTET STRING kept as payload. The signature is taken as the last
 * 20 bytes of the input, whatever the structure says. The class also builds a DER SEQUENCE from
 * version 0, a fixed signature OID, a hash wrapped as an OCTET STRING and optional parameters.
 */
package com.dalleria.mvaccine.crypto;

public final class SignedBlob {
    public byte[] payload;
    public byte[] signature;
    public int type;
    public byte[] signedData;
    public DerCodec codec = new DerCodec();

    /** Decode an obfuscated string. */
    public static String decodeString(String encoded) {
        // Walks from the last character backwards, XOR-ing with 16 and 17 in turn, so for length 3
        // indexes 2, 1 and 0 use 16, 17 and 16; an empty input gives "".
        char[] buf = new char[encoded.length()];
        for (int i = encoded.length() - 1; i >= 0; i--) {
            buf[i] = (char)(encoded.charAt(i) ^ 16);
            i--;
            if (i < 0) {
                break;
            }
            buf[i] = (char)(encoded.charAt(i) ^ 17);
        }
        return new String(buf);
    }

    public byte[] getPayload() {
        return this.payload;
    }

    public void parse(byte[] data) throws CryptoException {
        int pos = 0;
        CipherState seqHdr = this.codec.readSequence(data, pos);
        // Each step moves pos forward by the start field of the state just read.
        pos += seqHdr.start;

        CipherState typeState = this.codec.readInteger(data, pos);
        this.type = typeState.position;
        pos += typeState.start;

        CipherState contentSeq = this.codec.readSequence(data, pos);
        // The start plus end bytes taken from pos are copied as signedData, and the payload is
        // read right after them.
        int headerLen = contentSeq.start + contentSeq.end;
        this.signedData = new byte[headerLen];
        System.arraycopy(data, pos, this.signedData, 0, headerLen);
        pos += headerLen;

        CipherState payloadState = this.codec.readOctetString(data, pos);
        this.payload = payloadState.content;

        this.signature = new byte[20];
        // A blob shorter than 20 bytes makes this copy throw.
        System.arraycopy(data, data.length - 20, this.signature, 0, 20);
    }

    public byte[] getSignedData() {
        return this.signedData;
    }

    public SignedBlob() {
    }

    public SignedBlob(byte[] data) throws CryptoException {
        parse(data);
    }

    public SignedBlob(byte[] hash, byte[] sigOid) {
        buildDigestInfo(hash, sigOid);
    }

    public byte[] buildDigestInfo(byte[] hash, byte[] sigParams) {
        byte[] version = this.codec.encodeInteger(0);
        byte[] sigOid = OidConstants.rsaSignatureOid;
        byte[] hashOctet = this.codec.encodeOctetString(hash);

        // Optional parameters
        byte[] params = null;
        int paramsLen = 0;
        // With null sigParams nothing follows the hash; otherwise a fixed OID prefix and then the
        // sigParams bytes are appended.
        if (sigParams != null) {
            params = OidConstants.sha256DigestInfoOid;
            paramsLen = params.length + sigParams.length;
        }

        // The order is version, signature OID, hash OCTET STRING, then the optional parameters,
        // all wrapped in one SEQUENCE.
        byte[] inner = new byte[version.length + sigOid.length + hashOctet.length + paramsLen];
        int pos = 0;
        System.arraycopy(version, 0, inner, pos, version.length);
        pos += version.length;
        System.arraycopy(sigOid, 0, inner, pos, sigOid.length);
        pos += sigOid.length;
        System.arraycopy(hashOctet, 0, inner, pos, hashOctet.length);
        pos += hashOctet.length;
        if (paramsLen != 0) {
            System.arraycopy(params, 0, inner, pos, params.length);
            pos += params.length;
            System.arraycopy(sigParams, 0, inner, pos, sigParams.length);
        }

        return this.codec.encodeSequence(inner);
    }

    public byte[] getSignature() {
        return this.signature;
    }

    public int getType() {
        return this.type;
    }
}
