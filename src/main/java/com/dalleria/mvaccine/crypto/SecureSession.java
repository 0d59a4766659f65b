/*
 * Builds and parses nested DER structures that carry an AES-encrypted payload, a session key and
 * signer data, passing working values through instance fields. On the sending side,
 * buildKeyEnvelope calls encodeBlock before encryptPayload: encodeBlock reaches
 * encryptWithRandomKey, which sets sessionKey, then generateIv sets iv, and padAndEncrypt uses
 * both. On the receiving side, unwrapPayload walks through expectMarker and skipSection into
 * parseBody, parseSignature and parseKeyExchange. That last step recovers sessionKey with the
 * static keyState that init sets. parseBlock and parseIv then set iv, and parseCipherBlock
 * decrypts into payload, so the call order matters and each instance keeps only the latest values.
 */
package com.dalleria.mvaccine.crypto;

/**
 * Secure Session Manager
 *
 * Responsible for encrypting requests and decrypting responses
 * using the established secure channel parameters.
 */
public class SecureSession {

    /**
     * Wall-clock milliseconds spent in transformAndCache during the last encryptTimed call.
     */
    public long elapsedMillis = 0L;

    public DerCodec codec = new DerCodec();
    /**
     * Set by parseCipherBlock to the decrypted bytes with padding removed; unwrapPayload returns
     * it.
     */
    public byte[] payload;
    /**
     * Set to 16 random bytes by encryptWithRandomKey when sending, or by parseKeyExchange when
     * receiving; padAndEncrypt and parseCipherBlock read it.
     */
    public byte[] sessionKey = null;
    public byte[] iv = null;
    /**
     * Nonzero makes buildSignedData include the tagged key.
     */
    public int enabled = 1;
    public SignedBlob cipherInfo;

    /**
     * Static, so one init call sets the key parameters for every instance; parseKeyExchange throws
     * while it is null.
     */
    public static KeyParams keyState;

    public void init(byte[] initData) throws CryptoException {
        // Parse and store the key parameters
        this.keyState = new KeyParams(initData);
    }


    public void disable() {
        // Leave the tagged key out of the signed data
        this.enabled = 0;
    }


    public void enable() {
        // Include the tagged key in the signed data
        this.enabled = 1;
    }


    public byte[] encryptPayload(byte[] data) throws CryptoException {
        // Encrypt the request payload under a freshly generated IV
        byte[] oid = OidConstants.EMPTY_31;
        // generateIv must run before padAndEncrypt because it replaces the iv field that
        // padAndEncrypt reads; sessionKey must already be set, which buildKeyEnvelope arranges
        // through encodeBlock.
        byte[] ivTag = generateIv();
        byte[] encrypted = padAndEncrypt(data);

        byte[] combined = new byte[oid.length + ivTag.length + encrypted.length];
        System.arraycopy(oid, 0, combined, 0, oid.length);
        System.arraycopy(ivTag, 0, combined, oid.length, ivTag.length);
        System.arraycopy(encrypted, 0, combined, oid.length + ivTag.length, encrypted.length);

        return codec.encodeSequence(combined);
    }


    public byte[] unwrapPayload(byte[] encryptedMessage) throws CryptoException {
        // Decrypt the response payload
        int offset = 0;
        // offset advances by a header length when stepping into an element and by a full length
        // when stepping past one.
        CipherState seq = codec.readSequence(encryptedMessage, offset);
        offset += seq.start;

        offset += expectMarker(encryptedMessage, offset);

        CipherState ctx = codec.readContextTag(encryptedMessage, offset);
        // A context tag with a nonzero limit is rejected.
        if (ctx.limit != 0) {
            throw new CryptoException(DerCodec.decodeString(""));
        }
        offset += ctx.start;

        // Called for its side effects: along the way it sets sessionKey, iv and payload, and
        // payload is what this method returns.
        skipSection(encryptedMessage, offset);

        return this.payload;
    }


    public byte[] wrapKeyWithNonce(byte[] key, byte[] nonce) throws CryptoException {
        // Wrap key material for secure transport
        if (key == null) {
            throw new CryptoException(CipherBox.decodeString(""));
        }
        if (nonce == null) {
            throw new CryptoException(DerCodec.decodeString(""));
        }

        // Result is a sequence of the marker bytes followed by the envelope wrapped in context tag
        // 0.
        byte[] markerTag = OidConstants.EMPTY_32;
        byte[] wrapped = buildKeyEnvelope(key, nonce);

        byte[] ctx = codec.encodeTagged(wrapped, (byte) 0);
        byte[] combined = new byte[markerTag.length + ctx.length];
        System.arraycopy(markerTag, 0, combined, 0, markerTag.length);
        System.arraycopy(ctx, 0, combined, markerTag.length, ctx.length);

        return codec.encodeSequence(combined);
    }


    public byte[] encryptWithRandomKey(byte[] data) throws CryptoException {
        // Generate a random session key and encrypt it with the key block read from data
        this.sessionKey = new PseudoRandom().generate(16);

        ByteReader reader = new ByteReader(data);
        KeyBlock keyBlock = reader.readKeyBlock();

        ByteSlices computer = new ByteSlices();
        // ByteSlices encrypts the session key under the key block read from data, and the result
        // goes out as an octet string.
        byte[] key = computer.encrypt(keyBlock, this.sessionKey);

        return codec.encodeOctetString(key);
    }


    public byte[] generateIv() {
        // Generate initialization vector
        byte[] tag = OidConstants.EMPTY_33;
        // The fresh IV is kept in the field for padAndEncrypt and also returned tagged and
        // encoded, so the receiver's parseIv can read it back.
        this.iv = new PseudoRandom().generate(16);

        byte[] encoded = codec.encodeOctetString(this.iv);
        byte[] combined = new byte[tag.length + encoded.length];
        System.arraycopy(tag, 0, combined, 0, tag.length);
        System.arraycopy(encoded, 0, combined, tag.length, encoded.length);

        return codec.encodeSequence(combined);
    }


    /**
     * Version 1, written first in both signed data and the signer structure.
     */
    public byte[] buildIvTag() {
        return buildLengthTag(1);
    }



    /**
     * Encodes a one-byte DER INTEGER of tag 2 and length 1 holding only the low eight bits of
     * length; for example, 1 gives bytes 02 01 01.
     */
    public byte[] buildLengthTag(int length) {
        byte[] result = new byte[3];
        result[0] = 2;
        result[1] = 1;
        result[2] = (byte) length;
        return result;
    }



    public byte[] buildSignedData(byte[] data, byte[] key, byte[] signature) throws CryptoException {
        // The tagged key is only included while the session is enabled
        byte[] ivTag = buildIvTag();
        byte[] versionTag = buildVersionTag();
        byte[] content = encodeSignatureWithOid(data);

        byte[] taggedKey;
        int taggedKeyLength;
        // When disabled, a taggedKeyLength of 0 keeps the key out of both the buffer size and the
        // copy below.
        if (enabled != 0) {
            taggedKey = codec.encodeTagged(key, (byte) 0);
            taggedKeyLength = taggedKey.length;
        } else {
            taggedKey = null;
            taggedKeyLength = 0;
        }

        // Order in combined: version integer, buildVersionTag bytes, content, the optional tagged
        // key, then the signer set.
        byte[] signerInfo = encryptKeyPacket(data, key, signature);
        byte[] combined = new byte[
                ivTag.length + versionTag.length + content.length + taggedKeyLength + signerInfo.length
        ];
        int offset = 0;
        System.arraycopy(ivTag, 0, combined, offset, ivTag.length);
        offset += ivTag.length;
        System.arraycopy(versionTag, 0, combined, offset, versionTag.length);
        offset += versionTag.length;
        System.arraycopy(content, 0, combined, offset, content.length);
        offset += content.length;
        if (taggedKeyLength != 0) {
            System.arraycopy(taggedKey, 0, combined, offset, taggedKey.length);
            offset += taggedKeyLength;
        }
        System.arraycopy(signerInfo, 0, combined, offset, signerInfo.length);

        return codec.encodeSequence(combined);
    }



    public byte[] buildKeyPacket(byte[] data, byte[] key, byte[] signature) throws CryptoException {
        // Build the signer structure: tag, key parts, algorithm identifiers and signature stream
        byte[] ivTag = buildIvTag();

        byte[] keyParts = encodeSignatureParts(key);
        byte[] version = OidConstants.EMPTY_34;
        byte[] rsaOid = OidConstants.rsaSignatureOid;

        // decryptWithKey parses signature as key parameters and applies them to data, so signature
        // must be a DER key that KeyParams accepts.
        byte[] signatureStream = decryptWithKey(data, signature);
        byte[] combined = new byte[
                ivTag.length + keyParts.length + version.length + rsaOid.length + signatureStream.length
        ];
        int offset = 0;
        System.arraycopy(ivTag, 0, combined, offset, ivTag.length);
        offset += ivTag.length;
        System.arraycopy(keyParts, 0, combined, offset, keyParts.length);
        offset += keyParts.length;
        System.arraycopy(version, 0, combined, offset, version.length);
        offset += version.length;
        System.arraycopy(rsaOid, 0, combined, offset, rsaOid.length);
        offset += rsaOid.length;
        System.arraycopy(signatureStream, 0, combined, offset, signatureStream.length);

        return codec.encodeSequence(combined);
    }



    public byte[] buildKeyEnvelope(byte[] key, byte[] nonce) throws CryptoException {
        // encodeBlock sets the session key that encryptPayload then uses
        byte[] lengthTag = buildLengthTag(0);
        byte[] encodedNonce = encodeBlock(nonce);
        byte[] encodedKey = encryptPayload(key);

        byte[] combined = new byte[lengthTag.length + encodedNonce.length + encodedKey.length];
        System.arraycopy(lengthTag, 0, combined, 0, lengthTag.length);
        System.arraycopy(encodedNonce, 0, combined, lengthTag.length, encodedNonce.length);
        System.arraycopy(encodedKey, 0, combined, lengthTag.length + encodedNonce.length, encodedKey.length);

        return codec.encodeSequence(combined);
    }



    public byte[] sealKeyPacket(byte[] data, byte[] key, byte[] signature) throws CryptoException {
        // Wrap the signed data under the seal tag
        byte[] oid = OidConstants.EMPTY_35;

        byte[] signPacket = buildSignedData(data, key, signature);
        byte[] ctx = codec.encodeTagged(signPacket, (byte) 0);
        byte[] combined = new byte[oid.length + ctx.length];
        System.arraycopy(oid, 0, combined, 0, oid.length);
        System.arraycopy(ctx, 0, combined, oid.length, ctx.length);

        return codec.encodeSequence(combined);
    }



    public byte[] encryptKeyPacket(byte[] data, byte[] key, byte[] signature) throws CryptoException {
        // Wraps the signer structure in a SET so that it sits as the last element of the signed
        // data.
        return codec.encodeSet(buildKeyPacket(data, key, signature));
    }



    public byte[] encodeSignatureParts(byte[] data) throws CryptoException {
        // Join the prefix and remaining parts read from data into one sequence
        ByteReader reader = new ByteReader(data);
        byte[] part1 = reader.readPrefix();
        byte[] part2 = reader.readRemaining();

        byte[] combined = new byte[part1.length + part2.length];
        System.arraycopy(part1, 0, combined, 0, part1.length);
        System.arraycopy(part2, 0, combined, part1.length, part2.length);

        return codec.encodeSequence(combined);
    }


    public byte[] encodeSignatureWithOid(byte[] data) {
        // Key tag followed by the data as a tagged octet string
        byte[] oid = OidConstants.EMPTY_31;
        byte[] encoded = codec.encodeOctetString(data);
        byte[] ctx = codec.encodeTagged(encoded, (byte) 0);

        byte[] combined = new byte[oid.length + ctx.length];
        System.arraycopy(oid, 0, combined, 0, oid.length);
        System.arraycopy(ctx, 0, combined, oid.length, ctx.length);

        return codec.encodeSequence(combined);
    }


    public byte[] decryptWithKey(byte[] data, byte[] keyHex) throws CryptoException {
        // Apply the key parameters parsed from keyHex to data
        KeyParams params = new KeyParams(keyHex);

        ByteSlices computer = new ByteSlices();
        byte[] result = computer.applyKeyParams(params, data);

        return codec.encodeOctetString(result);
    }


    public SignedBlob getCipherInfo() throws CryptoException {
        // Return cipher information
        if (this.cipherInfo != null) {
            return this.cipherInfo;
        }
        throw new CryptoException(DerCodec.decodeString(""));
    }


    /**
     * Transforms the signature, records how long that took, and seals the key packet.
     */
    public byte[] encryptTimed(byte[] data, byte[] key, byte[] signature, String rsaPubKey) throws CryptoException {
        // Converted with the platform default charset before the null checks, so a null rsaPubKey
        // fails with NullPointerException rather than CryptoException.
        byte[] pubKey = rsaPubKey.getBytes();

        if (data == null) throw new CryptoException(CipherBox.decodeString(""));
        if (key == null) throw new CryptoException(DerCodec.decodeString(""));
        if (signature == null) throw new CryptoException(CipherBox.decodeString(""));

        CryptoValidator processor = new CryptoValidator();

        // Time the transformation
        long startTime = System.currentTimeMillis();
        byte[] result = processor.transformAndCache(signature, pubKey);
        long endTime = System.currentTimeMillis();

        // Only transformAndCache is timed; sealing the packet is not included in elapsedMillis.
        this.elapsedMillis = endTime - startTime;
        this.cipherInfo = processor.getResult();

        // Continue with key packet creation
        byte[] encryptedKey = sealKeyPacket(data, key, result);
        return encryptedKey;
    }



    public byte[] padAndEncrypt(byte[] data) throws CryptoException {
        // Pad to a multiple of 16 bytes (each pad byte holds the pad length) and encrypt
        int padLen = 16 - (data.length % 16);
        int padding = padLen + data.length;

        byte[] toEncrypt = new byte[padding];
        System.arraycopy(data, 0, toEncrypt, 0, data.length);

        for (int n = data.length; n < padding; ++n) {
            toEncrypt[n] = (byte) padLen;
        }

        AesCipher cipher = new AesCipher();
        // Reads the iv and sessionKey fields, so both must be set first; the context-specific tag
        // 0 wrapper matches what parseCipherBlock reads.
        byte[] encrypted = cipher.encryptBytes(toEncrypt, this.iv, this.sessionKey);

        return codec.encodeContextSpecific(encrypted, (byte) 0);
    }


    // ============================================
    // PARSERS
    // ============================================

    public int skipSection(byte[] data, int offset) throws CryptoException {
        // Returns the bytes consumed from offset. It expects a sequence holding integer 0, then a
        // set handled by parseBody, then the block handled by parseBlock.
        int pos = offset;
        CipherState outer = codec.readSequence(data, pos);
        pos += outer.start;

        pos += expectTag(data, pos, 0);
        pos += parseBody(data, pos);
        pos += parseBlock(data, pos);

        return pos - offset;
    }

    public int parseBlock(byte[] data, int offset) throws CryptoException {
        int pos = offset;
        CipherState outer = codec.readSequence(data, pos);
        pos += outer.start;

        byte[] oid = OidConstants.EMPTY_31;
        // compareRegion returns 0 only when the bytes at pos equal EMPTY_31; any other result
        // rejects the message.
        int result = codec.compareRegion(data, pos, oid, 0, oid.length);
        if (result != 0) {
            throw new CryptoException(DerCodec.decodeString(""));
        }
        pos += oid.length;

        pos += parseIv(data, pos);
        pos += parseCipherBlock(data, pos);

        return pos - offset;
    }

    public int parseIv(byte[] data, int offset) throws CryptoException {
        int pos = offset;
        CipherState outer = codec.readSequence(data, pos);
        pos += outer.start;

        byte[] oid = OidConstants.EMPTY_33;
        int result = codec.compareRegion(data, pos, oid, 0, oid.length);
        if (result != 0) {
            throw new CryptoException(CipherBox.decodeString(""));
        }
        pos += oid.length;

        CipherState inner = codec.readOctetString(data, pos);
        int end = inner.end;
        // Bounds check before copying the IV, treating inner.end as the content length.
        if (inner.content == null || end < 0 || end > inner.content.length) {
            throw new CryptoException(CipherBox.decodeString(""));
        }
        this.iv = new byte[end];
        System.arraycopy(inner.content, 0, this.iv, 0, end);

        // The span consumed is the sequence header, the tag bytes and the whole octet string,
        // measured from offset.
        return (pos + inner.start) - offset;
    }

    public int parseCipherBlock(byte[] data, int offset) throws CryptoException {
        int pos = offset;
        CipherState ctx = codec.readContextTag(data, pos);
        pos += ctx.start;

        // Rejects a content length that would run past the end of data before anything is
        // allocated or copied.
        if (ctx.end < 0 || pos < 0 || pos > data.length || ctx.end > data.length - pos) {
            throw new CryptoException(DerCodec.decodeString(""));
        }

        AesCipher cipher = new AesCipher();
        byte[] encrypted = new byte[ctx.end];
        System.arraycopy(data, pos, encrypted, 0, encrypted.length);

        // Uses iv from parseIv and sessionKey from parseKeyExchange, which is why skipSection runs
        // parseBody before parseBlock.
        byte[] decrypted = cipher.decryptBytes(encrypted, this.iv, this.sessionKey);
        if (decrypted == null || decrypted.length == 0) {
            throw new CryptoException(DerCodec.decodeString(""));
        }

        // Follows the padAndEncrypt rule: the last byte gives the pad count, 1 to 16, and every
        // pad byte must equal it. A final 0x04 requires the last four bytes to all be 0x04,
        // leaving length - 4 payload bytes.
        int padValue = (decrypted[decrypted.length - 1] & 0xFF);
        if (padValue < 1 || padValue > 16 || padValue > decrypted.length) {
            throw new CryptoException(DerCodec.decodeString(""));
        }

        // ORs together the XOR differences of all pad bytes instead of stopping at the first
        // mismatch, so every pad byte is examined.
        int mismatch = 0;
        for (int n = decrypted.length - padValue; n < decrypted.length; ++n) {
            mismatch |= (decrypted[n] & 0xFF) ^ padValue;
        }
        if (mismatch != 0) {
            throw new CryptoException(DerCodec.decodeString(""));
        }

        int actualPayloadLen = decrypted.length - padValue;
        this.payload = new byte[actualPayloadLen];
        System.arraycopy(decrypted, 0, this.payload, 0, actualPayloadLen);

        // Returns only the context header length, so the caller's position ends at the start of
        // the ciphertext.
        return pos - offset;
    }

    public int expectMarker(byte[] data, int offset) throws CryptoException {
        byte[] sig = OidConstants.EMPTY_32;
        int result = codec.compareRegion(data, offset, sig, 0, sig.length);
        if (result != 0) {
            throw new CryptoException(CipherBox.decodeString(""));
        }
        return sig.length;
    }

    public int parseBody(byte[] data, int offset) throws CryptoException {
        int pos = offset;
        CipherState outer = codec.readSet(data, pos);
        pos += outer.start;

        pos += parseSignature(data, pos);

        return pos - offset;
    }

    public int expectTag(byte[] data, int offset, int expectedTag) throws CryptoException {
        // The decoded value (position) must equal expectedTag; callers add the returned start to
        // step past the integer.
        CipherState tag = codec.readInteger(data, offset);
        if (tag.position != expectedTag) {
            throw new CryptoException(DerCodec.decodeString(""));
        }
        return tag.start;
    }

    public int parseSignature(byte[] data, int offset) throws CryptoException {
        int pos = offset;
        CipherState outer = codec.readSequence(data, pos);
        pos += outer.start;

        pos += expectTag(data, pos, 0);
        pos += skipEntry(data, pos);

        byte[] oid = OidConstants.rsaSignatureOid;
        int result = codec.compareRegion(data, pos, oid, 0, oid.length);
        if (result != 0) {
            throw new CryptoException(CipherBox.decodeString(""));
        }
        pos += oid.length;

        pos += parseKeyExchange(data, pos);
        return pos - offset;
    }

    public int parseKeyLength(byte[] data, int offset) throws CryptoException {
        // Returns the integer's value, not the bytes consumed, unlike expectTag.
        CipherState length = codec.readInteger(data, offset);
        return length.position;
    }

    public int skipEntry(byte[] data, int offset) throws CryptoException {
        CipherState entry = codec.readSequence(data, offset);
        // Skips a whole sequence, header length plus content length, measured from offset.
        return (offset + entry.start) + entry.end - offset;
    }

    public int parseKeyExchange(byte[] data, int offset) throws CryptoException {
        int pos = offset;
        CipherState oct = codec.readOctetString(data, pos);
        pos += oct.start;

        if (keyState == null) {
            throw new CryptoException(CipherBox.decodeString(""));
        }

        ByteSlices computer = new ByteSlices();
        // Decrypts the octet string content with the static key parameters from init to recover
        // the session key that parseCipherBlock later uses.
        this.sessionKey = computer.decrypt(keyState, oct.content);

        return pos - offset;
    }

    public int skipKeyMaterial(byte[] data, int offset) throws CryptoException {
        CipherState value = codec.readInteger(data, offset);
        // Returns the bytes the integer occupies, so a caller can step over it without using its
        // value.
        return (offset + value.start) - offset;
    }

    // ============================================
    // ENCODING HELPERS
    // ============================================

    public byte[] encodeBlock(byte[] data) throws CryptoException {
        // Builds the recipient structure through the one-argument decryptWithKey, which also
        // replaces sessionKey, and wraps it in a SET.
        byte[] divided = decryptWithKey(data);
        return codec.encodeSet(divided);
    }

    public byte[] buildVersionTag() {
        byte[] version = OidConstants.EMPTY_34;
        // Two header bytes, 0x31 (SET) and a fixed length 0x0b, are written in front of EMPTY_34.
        int total = version.length + 2;

        byte[] tag = new byte[total];
        tag[0] = 0x31;
        tag[1] = 0x0b;

        System.arraycopy(version, 0, tag, 2, version.length);
        return tag;
    }

    public byte[] decryptWithKey(byte[] data) throws CryptoException {
        // Tag 0, the parts read from data, the RSA identifier and a freshly encrypted session key
        byte[] lengthTag = buildLengthTag(0);
        byte[] parts = encodeSignatureParts(data);
        byte[] oid = OidConstants.rsaSignatureOid;
        // Reads data again as a key block and sets a new sessionKey, so the parts and the
        // encrypted key both come from the same data.
        byte[] encryptedKey = encryptWithRandomKey(data);

        byte[] combined = new byte[lengthTag.length + parts.length + oid.length + encryptedKey.length];
        int offset = 0;
        System.arraycopy(lengthTag, 0, combined, offset, lengthTag.length);
        offset += lengthTag.length;
        System.arraycopy(parts, 0, combined, offset, parts.length);
        offset += parts.length;
        System.arraycopy(oid, 0, combined, offset, oid.length);
        offset += oid.length;
        System.arraycopy(encryptedKey, 0, combined, offset, encryptedKey.length);

        return codec.encodeSequence(combined);
    }

}
