/*
 * Produces sealed and signed byte blocks from certificate and key material and returns them either
 * raw or as Base64 text, with a static flag so the key is loaded into the session only once per
 * class. Each constructor that takes a password reads a key file, passes it through
 * CryptoValidator.transformText and calls init with the result. The sign and seal methods read
 * signCert.der and signPri.key from a directory, read two given paths, or take the bytes directly,
 * then hand off to encryptTimed or buildSealed. The decrypt and wrap methods hand off to
 * wrapKeyWithNonce and unwrapPayload.
 */
package com.dalleria.mvaccine.crypto;

public final class SignatureCodec extends SecureSession {

    /**
     * Read once when the class is initialized; if the property is unset the value is null, and
     * string concatenation then puts the text null into the key path.
     */
    public static final String baseDir = System.getProperty(CipherBox.decodeString(""));
    /**
     * Static, so it is shared by every instance: after one constructor succeeds, each later one
     * returns at once without reading or decrypting a key.
     */
    public static boolean initialized = false;

    public SignatureCodec() {}

    public SignatureCodec(String pfxDir, String password) throws CryptoException {
        if (initialized) return;
        byte[] keyData = FileByteUtils.readFile(pfxDir + baseDir + "signPri.key");
        byte[] sessionKey = new CryptoValidator().transformText(keyData, password);
        // A null session key stops construction before init, leaving initialized false so that a
        // later construction tries again.
        if (sessionKey == null) throw new CryptoException(CipherBox.decodeString(""));
        init(sessionKey);
        initialized = true;
    }

    public SignatureCodec(String pfxDir, String keyFile, String password) throws CryptoException {
        // This form reads keyFile as given, and the same once-only rule applies.
        if (initialized) return;
        byte[] keyData = FileByteUtils.readFile(keyFile);
        byte[] sessionKey = new CryptoValidator().transformText(keyData, password);
        if (sessionKey == null) throw new CryptoException(CipherBox.decodeString(""));
        init(sessionKey);
        initialized = true;
    }


    /**
     * Layout: 0x01, 2-byte data length, data, 2-byte length of the packed
     * certificate info, packed certificate info.
     */
    public byte[] buildSealed(byte[] data, byte[] certPath, byte[] keyPath, String extra, String pool) throws CryptoException {
        byte[] packed = new XorPacker().packSigned(certPath, cipherInfo, pool);
        // Example: 10 data bytes and 151 packed bytes give 166 bytes, with [0]=1, [1..2]=00 0A,
        // the data at [3..12], [13..14]=00 97 and the packed bytes from [15]. Each length keeps
        // only its low 16 bits, stored big-endian.
        byte[] result = new byte[data.length + 5 + packed.length];
        int pos = 0;
        result[pos++] = 1;
        result[pos++] = (byte) (data.length >>> 8 & 0xff);
        result[pos++] = (byte) (data.length & 0xff);
        System.arraycopy(data, 0, result, pos, data.length);
        pos += data.length;
        result[pos++] = (byte) (packed.length >>> 8 & 0xff);
        result[pos++] = (byte) (packed.length & 0xff);
        System.arraycopy(packed, 0, result, pos, packed.length);
        return result;
    }

    /**
     * Seals data using signCert.der and signPri.key from the given directory.
     */
    public byte[] sealWithDefaults(byte[] data, String certDir, String extra) throws CryptoException {
        // Passes null as the algorithm, so buildSealed gives packSigned a null note and the packed
        // block ends in a single zero byte.
        return sealInDirectory(data, certDir, extra, null);
    }

    /**
     * Reads the certificate and key files from the given paths and seals the data.
     */
    public byte[] sealWithPaths(byte[] data, String certPath, String keyPath, String extra) throws CryptoException {
        // Both files are read in full before sealing starts.
        return encryptTimed(data, FileByteUtils.readFile(certPath), FileByteUtils.readFile(keyPath), extra);
    }

    public byte[] sealWithKeys(byte[] b64Data, byte[] certBytes, byte[] keyBytes, String extra) throws CryptoException {
        return encryptTimed(b64Data, certBytes, keyBytes, extra);
    }

    public byte[] decrypt(byte[] encrypted, byte[] keyData) throws CryptoException {
        return wrapKeyWithNonce(encrypted, keyData);
    }

    /**
     * Gives the same bytes as decrypt, returned as Base64 text through Base642; decryptToString
     * uses Base64Codec instead.
     */
    public String decryptToText(byte[] encrypted, byte[] keyData) throws CryptoException {
        byte[] result = wrapKeyWithNonce(encrypted, keyData);
        byte[] b64 = Base642.encode(result);
        return new String(b64);
    }

    public String decryptToString(byte[] encrypted, byte[] keyData) throws CryptoException {
        return Base64Codec.encode(wrapKeyWithNonce(encrypted, keyData));
    }

    public String signBase64(byte[] data, String certDir, String password) throws CryptoException {
        // The password argument reaches encryptTimed as its last argument, as it does in each sign
        // method below.
        return Base64Codec.encode(signWithKeyFiles(data, certDir, password));
    }

    public String signToString(byte[] data, String certDir, String password) throws CryptoException {
        byte[] b64 = Base642.encode(signWithKeyFiles(data, certDir, password));
        return new String(b64);
    }

    public String signBase64Path(byte[] data, String certPath, String keyPath, String password) throws CryptoException {
        return Base64Codec.encode(sealWithPaths(data, certPath, keyPath, password));
    }

    public String signPathsToText(byte[] data, String certPath, String keyPath, String password) throws CryptoException {
        byte[] b64 = Base642.encode(sealWithPaths(data, certPath, keyPath, password));
        return new String(b64);
    }

    public String signToBase64(byte[] data, byte[] certBytes, byte[] keyBytes, String password) throws CryptoException {
        return Base64Codec.encode(sealWithKeys(data, certBytes, keyBytes, password));
    }

    public String signBytesToText(byte[] b64Data, byte[] certBytes, byte[] keyBytes, String password) throws CryptoException {
        byte[] b64 = Base642.encode(sealWithKeys(b64Data, certBytes, keyBytes, password));
        return new String(b64);
    }

    public byte[] fromEncoded(byte[] encodedData) throws CryptoException {
        // If decoding yields null, wrapChecked throws instead of unwrapping.
        return wrapChecked(Base64Codec.decodeBytes(encodedData));
    }

    /**
     * @throws CryptoException if data is null
     */
    public byte[] wrapChecked(byte[] plainData) throws CryptoException {
        if (plainData == null) throw new CryptoException(CipherBox.decodeString(""));
        return unwrapPayload(plainData);
    }

    public byte[] wrapBase64(String base64Data) throws CryptoException {
        return wrapChecked(Base64Codec.decode(base64Data));
    }

    /**
     * Reads signCert.der and signPri.key from the given directory and seals the data.
     */
    public byte[] signWithKeyFiles(byte[] data, String certDir, String password) throws CryptoException {
        // The files are joined to certDir with a slash, unlike in the constructor, which appends
        // baseDir.
        byte[] certBytes = FileByteUtils.readFile(certDir + "/" + "signCert.der");
        byte[] keyBytes  = FileByteUtils.readFile(certDir + "/" + "signPri.key");
        return encryptTimed(data, certBytes, keyBytes, password);
    }

    /**
     * Reads signCert.der and signPri.key from the given directory and builds the sealed block.
     */
    public byte[] sealInDirectory(byte[] data, String certDir, String password, String algorithm) throws CryptoException {
        // Reads the same files as signWithKeyFiles, but the result is the length-prefixed block
        // from buildSealed rather than the output of encryptTimed.
        byte[] certBytes  = FileByteUtils.readFile(certDir + "/" + "signCert.der");
        byte[] keyBytes   = FileByteUtils.readFile(certDir + "/" + "signPri.key");
        return buildSealed(data, certBytes, keyBytes, password, algorithm);
    }
}
