/*
 * Builds and parses a DER-style envelope that wraps an encrypted payload behind an algorithm
 * header. On the build path, buildEnvelope calls buildPrefix, which calls generateHeader to pick a
 * fresh 8-byte iv, and then encrypts with that iv and the iteration count. On the parse path,
 * parseHeader and its helpers store cipherMode, iv, iterations, version, variant and sessionKey in
 * fields, and decryptBlock then reads them. Each parse method returns how many bytes it consumed
 * from pos, so a caller adds that to its own index to reach the next element.
 */
package com.dalleria.mvaccine.crypto;

public class EnvelopeParser {
    public DerCodec derCodec = new DerCodec();
    public byte[] iv;
    /**
     * Default mode used when building; parseHeader overwrites it with 13, 4 or 15 from the OID it
     * reads.
     */
    public int cipherMode = 15;
    /**
     * Written into the header when building, and replaced by the parsed INTEGER when reading.
     */
    public int iterations = 1024;
    /**
     * Set only on the mode-13 path, by parseVariant; decryptBlock passes it to PaddedCipher.
     */
    public byte[] sessionKey;
    public int variant;
    public int version;

    public int getCipherMode() {
        return this.cipherMode;
    }

    public void setCipherMode(int cipherMode) {
        this.cipherMode = cipherMode;
    }

    public byte[] buildEnvelope(byte[] payload, byte[] plainKey, byte[] passKey) throws CryptoException {
        // buildPrefix must run before encryptBlock, because generateHeader sets the iv field that
        // encryptBlock uses.
        byte[] prefix = buildPrefix();
        byte[] enc = encryptBlock(new SignedBlob().buildDigestInfo(payload, passKey), plainKey);
        byte[] combined = new byte[(prefix.length + enc.length)];
        System.arraycopy(prefix, 0, combined, 0, prefix.length);
        System.arraycopy(enc, 0, combined, prefix.length, enc.length);
        return this.derCodec.encodeSequence(combined);
    }

    public SignedBlob decryptToBlob(byte[] envelope, byte[] passKey) throws CryptoException {
        int idx = this.derCodec.readSequence(envelope, 0).start + 0;
        // Java evaluates parseHeader before decryptBlock runs, so the mode and key fields are
        // filled first. Its return value plus idx is the offset of the encrypted octet string.
        byte[] decoded = decryptBlock(envelope, parseHeader(envelope, idx) + idx, passKey);
        // A null result logs and returns null rather than throwing.
        if (decoded != null) {
            return new SignedBlob(decoded);
        }
        DebugLog.debugPair(SignedBlob.decodeString(""), SignedBlob.decodeString(""));
        return null;
    }

    public byte[] buildPrefix() {
        // The OID constant is copied verbatim, while parseHeader compares a read OID against it
        // from its third byte.
        byte[] oidBytes = OidConstants.rsaSignatureOid;
        byte[] params = generateHeader();
        byte[] bundle = new byte[(oidBytes.length + params.length)];
        System.arraycopy(oidBytes, 0, bundle, 0, oidBytes.length);
        System.arraycopy(params, 0, bundle, oidBytes.length, params.length);
        return this.derCodec.encodeSequence(bundle);
    }

    public byte[] generateHeader() {
        // Each call replaces iv with new random bytes, so every envelope gets its own salt.
        byte[] salt = this.iv = new PseudoRandom().generate(8);
        byte[] ivField = this.derCodec.encodeOctetString(salt);
        byte[] countField = this.derCodec.encodeInteger(this.iterations);
        byte[] params = new byte[(ivField.length + countField.length)];
        System.arraycopy(ivField, 0, params, 0, ivField.length);
        System.arraycopy(countField, 0, params, ivField.length, countField.length);
        return this.derCodec.encodeSequence(params);
    }

    public int parseHeader(byte[] data, int pos) throws CryptoException {
        int idx = this.derCodec.readSequence(data, pos).start + pos;
        CipherState oidNode = this.derCodec.readOid(data, idx);
        byte[] oid = oidNode.content;
        idx += oidNode.start;
        // Each branch chooses both the mode and how the following parameters are read; an unknown
        // OID throws.
        if (this.derCodec.compareRegion(oid, 0, OidConstants.EMPTY_28, 2, oid.length) == 0) {
            this.cipherMode = 13;
            idx += parseSection(data, idx);
        } else if (this.derCodec.compareRegion(oid, 0, OidConstants.EMPTY_29, 2, oid.length) == 0) {
            this.cipherMode = 4;
            idx += parseKeyParams(data, idx);
        } else if (this.derCodec.compareRegion(oid, 0, OidConstants.rsaSignatureOid, 2, oid.length) == 0) {
            this.cipherMode = 15;
            idx += parseKeyParams(data, idx);
        } else {
            throw new CryptoException(SignedBlob.decodeString(""));
        }
        // The return value is the bytes consumed. For example, pos 4 and a final idx of 40 give
        // 36.
        return idx - pos;
    }

    /**
     * Mode-13 parameters are a sequence holding the version block followed by the variant block,
     * and both must parse in that order.
     */
    public int parseSection(byte[] data, int pos) throws CryptoException {
        int idx = this.derCodec.readSequence(data, pos).start + pos;
        idx += parseVersion(data, idx);
        return (idx + parseVariant(data, idx)) - pos;
    }

    public int parseKeyParams(byte[] data, int pos) throws CryptoException {
        int idx = this.derCodec.readSequence(data, pos).start + pos;
        CipherState ivNode = this.derCodec.readOctetString(data, idx);
        this.iv = ivNode.content;
        idx += ivNode.start;
        CipherState rounds = this.derCodec.readInteger(data, idx);
        // The INTEGER's value comes from position, while start is used as its encoded length.
        this.iterations = rounds.position;
        return (idx + rounds.start) - pos;
    }

    /**
     * Only one OID is accepted here; it sets version to 12 and then reads iv and iterations
     * through parseKeyParams.
     */
    public int parseVersion(byte[] data, int pos) throws CryptoException {
        int idx = this.derCodec.readSequence(data, pos).start + pos;
        CipherState oidNode = this.derCodec.readOid(data, idx);
        byte[] oid = oidNode.content;
        idx += oidNode.start;
        if (this.derCodec.compareRegion(oid, 0, OidConstants.EMPTY_30, 2, oid.length) == 0) {
            this.version = 12;
            return ((idx + parseKeyParams(data, idx)) - pos);
        }
        throw new CryptoException(SignedBlob.decodeString(""));
    }

    public int parseVariant(byte[] data, int pos) throws CryptoException {
        int idx = this.derCodec.readSequence(data, pos).start + pos;
        CipherState oidNode = this.derCodec.readOid(data, idx);
        byte[] oid = oidNode.content;
        idx += oidNode.start;
        if (this.derCodec.compareRegion(oid, 0, OidConstants.EMPTY_29, 2, oid.length) == 0) {
            this.variant = 4;
        } else if (this.derCodec.compareRegion(oid, 0, OidConstants.rsaSignatureOid, 2, oid.length) == 0) {
            this.variant = 15;
        } else {
            throw new CryptoException(SignedBlob.decodeString(""));
        }
        // The session key octet string follows the OID directly inside the same sequence.
        CipherState keyNode = this.derCodec.readOctetString(data, idx);
        this.sessionKey = keyNode.content;
        return (idx + keyNode.start) - pos;
    }

    /**
     * The result is encoded as an octet string, so it becomes the second element that decryptBlock
     * reads back.
     */
    public byte[] encryptBlock(byte[] data, byte[] passKey) throws CryptoException {
        PaddedCipher cipher = new PaddedCipher();
        byte[] result = cipher.encryptAndWipe(data, passKey, this.iv, this.iterations);
        return this.derCodec.encodeOctetString(result);
    }

    public byte[] decryptBlock(byte[] envelope, int pos, byte[] pass) throws CryptoException {
        byte[] content = this.derCodec.readOctetString(envelope, pos).content;
        // Modes 4 and 15 use iterated decryption with the passphrase, mode 13 uses the session key
        // with variant as its mode, and any other value throws.
        if (this.cipherMode == 4 || this.cipherMode == 15) {
            DebugLog.debugPair(SignedBlob.decodeString(""), SignedBlob.decodeString(""));
            PaddedCipher cipher = new PaddedCipher();
            cipher.setMode(this.cipherMode);
            return cipher.decryptIterated(content, pass, this.iv, this.iterations);
        } else if (this.cipherMode != 13) {
            throw new CryptoException(SignedBlob.decodeString(""));
        } else {
            DebugLog.debugPair(SignedBlob.decodeString(""), SignedBlob.decodeString(""));
            PaddedCipher cipher = new PaddedCipher(this.sessionKey);
            cipher.setMode(this.variant);
            return cipher.decryptWithKeystream(content, pass, this.iv, this.iterations);
        }
    }
}
