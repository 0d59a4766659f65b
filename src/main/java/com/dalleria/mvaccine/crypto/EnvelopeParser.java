package com.dalleria.mvaccine.crypto;

public class EnvelopeParser {
    public DerCodec derCodec = new DerCodec();
    public byte[] iv;
    public int cipherMode = 15;
    public int iterations = 1024;
    public byte[] sessionKey;
    public int variant;
    public int version;

    public int getCipherMode() {
        return this.cipherMode;
    }

    public void setCipherMode(int cipherMode) {
        this.cipherMode = cipherMode;
    }

    public byte[] buildEnvelope(byte[] payload, byte[] plainKey, byte[] passKey) throws InvalidDataException {
        byte[] prefix = buildPrefix();
        byte[] enc = encryptBlock(new SignedBlob().buildPayload(payload, passKey), plainKey);
        byte[] combined = new byte[(prefix.length + enc.length)];
        System.arraycopy(prefix, 0, combined, 0, prefix.length);
        System.arraycopy(enc, 0, combined, prefix.length, enc.length);
        return this.derCodec.encodeSequence(combined);
    }

    public SignedBlob decryptToBlob(byte[] envelope, byte[] passKey) throws InvalidDataException {
        int idx = this.derCodec.readSequence(envelope, 0).start + 0;
        byte[] decoded = decryptBlock(envelope, parseHeader(envelope, idx) + idx, passKey);
        if (decoded != null) {
            return new SignedBlob(decoded);
        }
        DebugLog.log(SignedBlob.decodeString(""), SignedBlob.decodeString(""));
        return null;
    }

    public byte[] buildPrefix() {
        byte[] oidBytes = OidConstants.rsaSignatureOid;
        byte[] params = generateHeader();
        byte[] bundle = new byte[(oidBytes.length + params.length)];
        System.arraycopy(oidBytes, 0, bundle, 0, oidBytes.length);
        System.arraycopy(params, 0, bundle, oidBytes.length, params.length);
        return this.derCodec.encodeSequence(bundle);
    }

    public byte[] generateHeader() {
        byte[] salt = this.iv = new PseudoRandom().nextBytes(8);
        byte[] ivField = this.derCodec.encodeOctetString(salt);
        byte[] countField = this.derCodec.encodeUnsigned(this.iterations);
        byte[] params = new byte[(ivField.length + countField.length)];
        System.arraycopy(ivField, 0, params, 0, ivField.length);
        System.arraycopy(countField, 0, params, ivField.length, countField.length);
        return this.derCodec.encodeSequence(params);
    }

    public int parseHeader(byte[] data, int pos) throws InvalidDataException {
        int idx = this.derCodec.readSequence(data, pos).start + pos;
        DerElement oidNode = this.derCodec.readOid(data, idx);
        byte[] oid = oidNode.bytes;
        idx += oidNode.start;
        if (this.derCodec.compareBytes(oid, 0, OidConstants.EMPTY_28, 2, oid.length) == 0) {
            this.cipherMode = 13;
            idx += parseSection(data, idx);
        } else if (this.derCodec.compareBytes(oid, 0, OidConstants.EMPTY_29, 2, oid.length) == 0) {
            this.cipherMode = 4;
            idx += parseKeyParams(data, idx);
        } else if (this.derCodec.compareBytes(oid, 0, OidConstants.rsaSignatureOid, 2, oid.length) == 0) {
            this.cipherMode = 15;
            idx += parseKeyParams(data, idx);
        } else {
            throw new InvalidDataException(SignedBlob.decodeString(""));
        }
        return idx - pos;
    }

    public int parseSection(byte[] data, int pos) throws InvalidDataException {
        int idx = this.derCodec.readSequence(data, pos).start + pos;
        idx += parseVersion(data, idx);
        return (idx + parseVariant(data, idx)) - pos;
    }

    public int parseKeyParams(byte[] data, int pos) throws InvalidDataException {
        int idx = this.derCodec.readSequence(data, pos).start + pos;
        DerElement ivNode = this.derCodec.readOctetString(data, idx);
        this.iv = ivNode.bytes;
        idx += ivNode.start;
        DerElement rounds = this.derCodec.readInteger(data, idx);
        this.iterations = rounds.position;
        return (idx + rounds.start) - pos;
    }

    public int parseVersion(byte[] data, int pos) throws InvalidDataException {
        int idx = this.derCodec.readSequence(data, pos).start + pos;
        DerElement oidNode = this.derCodec.readOid(data, idx);
        byte[] oid = oidNode.bytes;
        idx += oidNode.start;
        if (this.derCodec.compareBytes(oid, 0, OidConstants.EMPTY_30, 2, oid.length) == 0) {
            this.version = 12;
            return ((idx + parseKeyParams(data, idx)) - pos);
        }
        throw new InvalidDataException(SignedBlob.decodeString(""));
    }

    public int parseVariant(byte[] data, int pos) throws InvalidDataException {
        int idx = this.derCodec.readSequence(data, pos).start + pos;
        DerElement oidNode = this.derCodec.readOid(data, idx);
        byte[] oid = oidNode.bytes;
        idx += oidNode.start;
        if (this.derCodec.compareBytes(oid, 0, OidConstants.EMPTY_29, 2, oid.length) == 0) {
            this.variant = 4;
        } else if (this.derCodec.compareBytes(oid, 0, OidConstants.rsaSignatureOid, 2, oid.length) == 0) {
            this.variant = 15;
        } else {
            throw new InvalidDataException(SignedBlob.decodeString(""));
        }
        DerElement keyNode = this.derCodec.readOctetString(data, idx);
        this.sessionKey = keyNode.bytes;
        return (idx + keyNode.start) - pos;
    }

    public byte[] encryptBlock(byte[] data, byte[] passKey) throws InvalidDataException {
        PaddedCipher cipher = new PaddedCipher();
        byte[] result = cipher.encryptAndWipe(data, passKey, this.iv, this.iterations);
        return this.derCodec.encodeOctetString(result);
    }

    public byte[] decryptBlock(byte[] envelope, int pos, byte[] pass) throws InvalidDataException {
        byte[] content = this.derCodec.readOctetString(envelope, pos).content;
        if (this.cipherMode == 4 || this.cipherMode == 15) {
            DebugLog.log(SignedBlob.decodeString(""), SignedBlob.decodeString(""));
            PaddedCipher cipher = new PaddedCipher();
            cipher.setMode(this.cipherMode);
            return cipher.decrypt(content, pass, this.iv, this.iterations);
        } else if (this.cipherMode != 13) {
            throw new InvalidDataException(SignedBlob.decodeString(""));
        } else {
            DebugLog.log(SignedBlob.decodeString(""), SignedBlob.decodeString(""));
            PaddedCipher cipher = new PaddedCipher(this.sessionKey);
            cipher.setMode(this.variant);
            return cipher.decryptChecked(content, pass, this.iv, this.iterations);
        }
    }
}
