package com.dalleria.mvaccine.crypto;

import app.text.StringHelpers;

import java.security.MessageDigest;
import java.util.Arrays;

public final class SecureChannel {

    public static final String propertyValue = System.getProperty(SignedBlob.decodeString(""));
    public static boolean initialized = false;
    public static int chunkSize = 20;
    public static byte[] sharedKey = null;
    public static byte[] sessionKeyData = null;
    public static KeyParams sessionCipher = null;

    public byte[] iv;
    public byte[] clientId;
    public byte[] responseBuffer = null;
    public byte[] serverNonce;
    public byte[] macKey = null;
    public byte[] macKeyTwo = null;
    public byte[] encKey = null;
    public byte[] encIv = null;
    public byte[] cipherIv = null;
    public byte[] cipherKey = null;
    public int lastSequence = 0;
    public int sendSequence = 0;
    public DerCodec packetCodec = new DerCodec();

    public SecureChannel(String keyMaterial, String identifier) throws CryptoException {
        initialize(StringHelpers.appendTwoAndGet(new StringBuilder(String.valueOf(keyMaterial)), propertyValue, ""),
                StringHelpers.appendTwoAndGet(new StringBuilder(String.valueOf(keyMaterial)), propertyValue, ""), identifier);
    }

    public SecureChannel(String keyMaterial, String extraKey, String identifier) throws CryptoException {
        initialize(keyMaterial, extraKey, identifier);
    }

    public void setChunkSize(int value) {
        chunkSize = value;
    }

    public byte[] encrypt(byte[] data) {
        try {
            if (data == null || data.length == 0) {
                throw new CryptoException(MultiPrecisionInt.unscramble(""));
            }
            if (data.length >= 32768) {
                throw new CryptoException(SignedBlob.decodeString(""));
            }

            int padLength = 16 - (data.length + 2 + 4) % 16;
            byte[] payload = new byte[data.length + 6 + padLength];

            int seq = sendSequence + 1;
            sendSequence = seq;
            payload[0] = (byte) ((seq >> 24) & 0xFF);
            payload[1] = (byte) ((seq >> 16) & 0xFF);
            payload[2] = (byte) ((seq >> 8) & 0xFF);
            payload[3] = (byte) (seq & 0xFF);
            payload[4] = (byte) ((data.length >> 8) & 0xFF);
            payload[5] = (byte) (data.length & 0xFF);
            System.arraycopy(data, 0, payload, 6, data.length);

            for (int i = 0; i < padLength; i++) {
                payload[data.length + 6 + i] = (byte) padLength;
            }

            AesCipher aes = new AesCipher();
            byte[] encrypted = aes.encrypt(payload, cipherKey, encIv);

            byte[] packet = new byte[serverNonce.length + 8 + encrypted.length + 20];
            packet[5] = (byte) serverNonce.length;
            System.arraycopy(serverNonce, 0, packet, 6, serverNonce.length);
            int offset = 6 + serverNonce.length;
            packet[offset++] = (byte) ((encrypted.length >> 8) & 0xFF);
            packet[offset++] = (byte) (encrypted.length & 0xFF);
            System.arraycopy(encrypted, 0, packet, offset, encrypted.length);
            offset += encrypted.length;

            int macLength = serverNonce.length + 3 + encrypted.length;
            byte[] macInput = new byte[macLength];
            System.arraycopy(packet, 5, macInput, 0, macLength);
            byte[] mac = hmac(macKeyTwo, macInput);
            System.arraycopy(mac, 0, packet, offset, 20);
            offset += 20;

            packet[0] = 3;
            packet[1] = 2;
            packet[2] = 0;
            int totalLength = offset - 5;
            packet[3] = (byte) ((totalLength >> 8) & 0xFF);
            packet[4] = (byte) (totalLength & 0xFF);

            return packet;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public byte[] decrypt(byte[] data) throws CryptoException {
        int result = parseHeader(data);
        if (result == -100) {
            return buildClosePacket();
        }
        return buildHandshake(data);
    }

    private byte[] buildClosePacket() {
        byte[] packet = new byte[clientId.length + 6 + 1 + 2 + sharedKey.length];
        packet[5] = (byte) clientId.length;
        System.arraycopy(clientId, 0, packet, 6, clientId.length);
        int offset = 6 + clientId.length;
        packet[offset++] = 1;
        packet[offset++] = (byte) ((sharedKey.length >> 8) & 0xFF);
        packet[offset++] = (byte) (sharedKey.length & 0xFF);
        System.arraycopy(sharedKey, 0, packet, offset, sharedKey.length);
        offset += sharedKey.length;
        packet[0] = 10;
        packet[1] = 2;
        packet[2] = 0;
        int totalLength = offset - 5;
        packet[3] = (byte) ((totalLength >>> 8) & 0xFF);
        packet[4] = (byte) (totalLength & 0xFF);
        return packet;
    }

    public byte[] decryptPacket(byte[] data) {
        try {
            if (data == null || data.length < 5) {
                throw new CryptoException(MultiPrecisionInt.unscramble(""));
            }
            if (data[0] != 3) {
                throw new CryptoException(SignedBlob.decodeString(""));
            }
            if (data[1] != 2) {
                throw new CryptoException(MultiPrecisionInt.unscramble(""));
            }

            int length = (data[3] & 0xFF) << 8 | (data[4] & 0xFF);
            if (length + 5 != data.length) {
                throw new CryptoException(SignedBlob.decodeString(""));
            }

            int offset = 5;
            byte nonceLength = data[offset++];
            if (serverNonce.length != nonceLength) {
                throw new CryptoException(MultiPrecisionInt.unscramble(""));
            }
            if (length < nonceLength + 3 + 20) {
                throw new CryptoException(SignedBlob.decodeString(""));
            }
            for (int i = 0; i < nonceLength; i++) {
                if (data[offset + i] != serverNonce[i]) {
                    throw new CryptoException(SignedBlob.decodeString(""));
                }
            }
            offset += nonceLength;

            int macLength = length - 20;
            byte[] macInput = new byte[macLength];
            System.arraycopy(data, 5, macInput, 0, macLength);
            byte[] expectedMac = hmac(macKey, macInput);
            if (!MessageDigest.isEqual(expectedMac, Arrays.copyOfRange(data, macLength + 5, macLength + 25))) {
                throw new CryptoException(MultiPrecisionInt.unscramble(""));
            }

            int cipherLength = (data[offset++] & 0xFF) << 8 | (data[offset] & 0xFF);
            if (cipherLength > macLength + 4 - offset) {
                throw new CryptoException(SignedBlob.decodeString(""));
            }
            byte[] cipherData = new byte[cipherLength];
            System.arraycopy(data, offset + 1, cipherData, 0, cipherLength);

            AesCipher aes = new AesCipher();
            byte[] decrypted = aes.decrypt(cipherData, cipherIv, encKey);
            if (decrypted == null || decrypted.length < 6) {
                throw new CryptoException(MultiPrecisionInt.unscramble(""));
            }

            if (decrypted[decrypted.length - 1] > 16) {
                throw new CryptoException(new StringBuilder(SignedBlob.decodeString(""))
                        .append(decrypted[decrypted.length - 1]).toString());
            }

            int seq = 0;
            for (int i = 0; i < 4; i++) {
                int b = decrypted[i] & 0xFF;
                seq = (seq << 8) | b;
            }

            // Rejects replayed or out-of-order packets
            if (seq <= lastSequence) {
                throw new CryptoException(MultiPrecisionInt.unscramble(""));
            }
            lastSequence = seq;

            int dataLength = (decrypted[4] & 0xFF) << 8 | (decrypted[5] & 0xFF);
            if (dataLength > decrypted.length - 6) {
                throw new CryptoException(SignedBlob.decodeString(""));
            }
            byte[] payload = new byte[dataLength];
            System.arraycopy(decrypted, 6, payload, 0, dataLength);

            return payload;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public int parseHeader(byte[] data) throws CryptoException {
        if (data == null || data.length < 8) {
            throw new CryptoException(SignedBlob.decodeString(""));
        }

        int offset = 0;
        if (data[offset++] != 1) {
            throw new CryptoException(new StringBuilder(MultiPrecisionInt.unscramble("")).append(data[0]).toString());
        }
        if (data[offset++] != 2) {
            throw new CryptoException(new StringBuilder(SignedBlob.decodeString("")).append(data[offset - 1]).toString());
        }
        offset++;

        int totalLength = (data[offset++] & 0xFF) << 8 | (data[offset++] & 0xFF);
        if (totalLength <= 0 || totalLength > 1024) {
            throw new CryptoException(new StringBuilder(MultiPrecisionInt.unscramble("")).append(totalLength).toString());
        }

        if (data[offset++] != 2) {
            throw new CryptoException(new StringBuilder(SignedBlob.decodeString("")).append(data[offset - 1]).toString());
        }
        offset++;

        int clientIdLength = data[offset++] & 0xFF;
        clientId = new byte[clientIdLength];
        if (clientIdLength > 32) {
            throw new CryptoException(new StringBuilder(MultiPrecisionInt.unscramble("")).append(clientIdLength).toString());
        }
        if (offset + clientIdLength + 4 + 20 + 1 > data.length) {
            throw new CryptoException(SignedBlob.decodeString(""));
        }
        System.arraycopy(data, offset, clientId, 0, clientIdLength);
        offset += clientIdLength;

        int iv0 = data[offset++] & 0xFF;
        if (iv0 != 1) {
            throw new CryptoException(new StringBuilder(SignedBlob.decodeString("")).append(iv0).toString());
        }

        if (data[offset] != 1 || data[offset + 1] != 33 || data[offset + 2] != 0) {
            throw new CryptoException(MultiPrecisionInt.unscramble(""));
        }
        iv = new byte[3];
        iv[0] = data[offset++];
        iv[1] = data[offset++];
        iv[2] = data[offset++];

        // A mismatching key digest makes the caller answer with a close packet
        if (packetCodec.compareRegion(sessionKeyData, 0, data, offset, 20) != 0) {
            return -100;
        }
        offset += 20;

        int payloadLength = data[offset++] & 0xFF;
        if (offset + payloadLength > data.length) {
            throw new CryptoException(MultiPrecisionInt.unscramble(""));
        }
        byte[] payload = new byte[payloadLength];
        System.arraycopy(data, offset, payload, 0, payloadLength);

        ByteSlices decoder = new ByteSlices();
        responseBuffer = decoder.decrypt(sessionCipher, payload);

        return 1;
    }

    public String decryptString(String encoded) throws CryptoException {
        byte[] decoded = Base642.decode(encoded);
        byte[] decrypted = decrypt(decoded);
        return new String(Base642.encode(decrypted));
    }

    public String encryptString(byte[] data) {
        byte[] encrypted = encrypt(data);
        return new String(Base642.encode(encrypted));
    }

    public int getChunkSize() {
        return chunkSize;
    }

    public void initialize(String keyMaterial, String extraKey, String identifier) throws CryptoException {
        if (initialized) {
            return;
        }

        sharedKey = FileByteUtils.readFile(keyMaterial);
        byte[] keyBytes = FileByteUtils.readFile(extraKey);
        CryptoValidator validator = new CryptoValidator();
        byte[] ciphertext = validator.transformText(keyBytes, identifier);
        if (ciphertext == null) {
            throw new CryptoException(SignedBlob.decodeString(""));
        }
        setSessionKeyData(ciphertext);

        sessionKeyData = digest(sharedKey);
        initialized = true;
    }

    public byte[] deriveResponse() throws CryptoException {
        Certificate2 signature = new Certificate2(sharedKey);
        KeyBlock keyBlock = signature.toKeyBlock();
        for (int i = 0; i < responseBuffer.length; i++) {
            responseBuffer[i] = 1;
        }
        ByteSlices encoder = new ByteSlices();
        return encoder.encrypt(keyBlock, responseBuffer);
    }

    public byte[] digest(byte[] data) {
        byte[] output = new byte[20];
        Sha1Digest digest = new Sha1Digest();
        digest.update(data, 0, data.length);
        digest.doFinal(output, 0);
        return output;
    }

    public byte[] hmac(byte[] key, byte[] data) {
        HmacSha1 mac = new HmacSha1(key);
        mac.update(data);
        return mac.doFinal();
    }

    public byte[] expandKey(int length, byte[] key, byte[] data) {
        byte[] block = hmac(key, data);
        int paddingNeeded = 20 - length % 20;
        int totalLength = length + (paddingNeeded == 20 ? 0 : paddingNeeded);
        byte[] result = new byte[totalLength];
        int offset = 0;
        byte[] input = new byte[data.length + 20];
        for (;;) {
            System.arraycopy(block, 0, input, 0, 20);
            System.arraycopy(data, 0, input, 20, data.length);
            byte[] derived = hmac(key, input);
            System.arraycopy(derived, 0, result, offset, 20);
            offset += 20;
            if (totalLength <= offset) {
                break;
            }
            block = hmac(key, block);
        }
        return result;
    }

    public byte[] hashString(String data) {
        byte[] bytes = Base642.decode(data);
        return decryptPacket(bytes);
    }

    public byte[] buildHandshake(byte[] info) {
        byte[] buffer = new byte[200];
        int offset = 0;
        buffer[offset++] = 2;
        buffer[offset++] = 0;
        buffer[offset++] = (byte) clientId.length;
        System.arraycopy(clientId, 0, buffer, offset, clientId.length);
        offset += clientId.length;

        PseudoRandom prng = new PseudoRandom();
        serverNonce = prng.generate(chunkSize);
        buffer[offset++] = (byte) chunkSize;
        System.arraycopy(serverNonce, 0, buffer, offset, chunkSize);
        offset += chunkSize;

        System.arraycopy(iv, 0, buffer, offset, 3);
        offset += 3;

        byte[] extra = prng.generate(20);
        System.arraycopy(extra, 0, buffer, offset, 20);
        offset += 20;

        int keyMatLength = clientId.length + 1 + 1 + serverNonce.length + 20;
        byte[] keyMaterial = new byte[keyMatLength];
        int keyOffset = 0;
        keyMaterial[keyOffset++] = (byte) clientId.length;
        System.arraycopy(clientId, 0, keyMaterial, keyOffset, clientId.length);
        keyOffset += clientId.length;
        keyMaterial[keyOffset++] = (byte) serverNonce.length;
        System.arraycopy(serverNonce, 0, keyMaterial, keyOffset, serverNonce.length);
        keyOffset += serverNonce.length;
        System.arraycopy(extra, 0, keyMaterial, keyOffset, 20);

        // 104 bytes: two 20-byte MAC keys followed by four 16-byte cipher values
        byte[] keysResult = expandKey(104, hmac(responseBuffer, keyMaterial), keyMaterial);
        macKey = new byte[20];
        macKeyTwo = new byte[20];
        encKey = new byte[16];
        encIv = new byte[16];
        cipherIv = new byte[16];
        cipherKey = new byte[16];
        System.arraycopy(keysResult, 0, macKey, 0, 20);
        System.arraycopy(keysResult, 20, macKeyTwo, 0, 20);
        System.arraycopy(keysResult, 40, encKey, 0, 16);
        System.arraycopy(keysResult, 56, encIv, 0, 16);
        System.arraycopy(keysResult, 72, cipherIv, 0, 16);
        System.arraycopy(keysResult, 88, cipherKey, 0, 16);

        lastSequence = 0;
        sendSequence = 0;

        int totalLength = info.length - 5 + offset;
        byte[] signData = new byte[totalLength];
        System.arraycopy(info, 5, signData, 0, info.length - 5);
        System.arraycopy(buffer, 0, signData, info.length - 5, offset);

        byte[] signature = digest(signData);
        signature = hmac(macKeyTwo, signature);
        System.arraycopy(signature, 0, buffer, offset, 20);
        offset += 20;

        byte[] result = new byte[offset + 5];
        result[0] = 2;
        result[1] = 2;
        result[2] = 0;
        result[3] = (byte) ((offset >> 8) & 0xFF);
        result[4] = (byte) (offset & 0xFF);
        System.arraycopy(buffer, 0, result, 5, offset);

        return result;
    }

    public void setSessionKeyData(byte[] data) throws CryptoException {
        sessionCipher = new KeyParams(data);
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
