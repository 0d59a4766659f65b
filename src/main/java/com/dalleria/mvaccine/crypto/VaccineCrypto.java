/*
 * Builds binary request packets for a vaccine server and parses its encrypted replies, keeping
 * session state in public fields between calls. buildRequest and buildSecondaryRequest start a
 * session: they draw 48 random bytes, turn them into the AES key, IV and MAC key through
 * deriveKeys, and wrap the random bytes with serverKey through a native call. Later builders and
 * parsers reuse those keys through encryptBlock and decryptBlock. Every outgoing packet starts
 * with the 21-byte block from buildIdentity and passes through encoder.encode. parseServerMessage
 * and parseSimpleMessage fill messageType, chunks, tokens, secrets, count and payload, which
 * buildEncryptedPayload then reads, so a parse must come before it.
 */
package com.dalleria.mvaccine.crypto;

import android.content.Context;

import app.text.StringHelpers;

/**
 * 백신 서버 통신 패킷을 구성하고 서버 응답을 해석하는 암호화 모듈.
 */
public class VaccineCrypto {

    /**
     * Length of the space-padded device ID and of each token. The identity block is one byte
     * longer than this, giving 21 bytes.
     */
    public static final int HASH_LENGTH = 20;

    /**
     * Filled by parseMessage for types 4 and 20 with 32-byte entries. buildEncryptedPayload uses
     * them instead of tokens when the modulus length is 256.
     */
    public byte[] secrets[];
    /**
     * Filled by parseMessage for types 4 and 20 with 20-byte entries. buildEncryptedPayload uses
     * them when the modulus length is 128.
     */
    public byte[] tokens[];
    public byte[] extraKeys[];
    /**
     * Set by verifyMac to the first length-prefixed field of the decrypted reply.
     */
    public byte[] header;
    public byte protocolVersion;
    public int flags;
    /**
     * Taken from byte 0 of a decoded reply. It picks the layout in parseMessage and the branch in
     * buildEncryptedPayload, so both must see the same value.
     */
    public byte messageType;
    /**
     * The value 1 selects ChunkEncryptor.encryptChunk; any other value selects encryptChunkAlt.
     */
    public byte encryptMode;
    public byte[] payload;
    public String deviceId;
    /**
     * Must be set before buildRequest or buildSecondaryRequest, because CertParser parses it and
     * its length is passed to the native encryption call.
     */
    public byte[] serverKey = null;
    public int status;
    /**
     * Set to -102 when either try block in buildEncryptedPayload catches an exception; the method
     * then returns null.
     */
    public int errorCode = 0;
    /**
     * Per-message chunks filled by parseMessage; for types 17 to 19 the array holds count entries.
     */
    public byte[][] chunks;
    /**
     * Entry count read from one unsigned byte of a reply, so it lies between 0 and 255.
     */
    public int count;
    public byte[] signature;
    public byte[] serverData;
    public byte[] nonce;

    /**
     * aesKey, aesIv and macKey stay all zero until deriveKeys runs, and every new session request
     * overwrites them.
     */
    public byte[] aesKey = new byte[16];
    public byte[] aesIv = new byte[16];
    public byte[] macKey = new byte[20];

    /**
     * Wraps each outgoing packet and unwraps each reply. verifyMac also uses it to compute the MAC
     * with macKey.
     */
    public MessageDecoder encoder = new MessageDecoder();

    public VaccineCrypto() { }

    /**
     * DeviceInfo is initialised here, before the builders read the platform byte and device ID
     * from it. The no-argument constructor skips this step.
     */
    public VaccineCrypto(String applicationId,Context context) {
         DeviceInfo.init(applicationId,context);
    }

    public VaccineCrypto(Context context) {
        DeviceInfo.init(context);
    }


    /**
     * Length of each secret copied out of a type 4 or type 20 message.
     */
    public static final int KEY_LENGTH = 32;
    public static final String EMPTY_STRING = "";

    /**
     * Returns 0 only for a zero-length array and -1 for any other length.
     */
    public int validateEmpty(byte[] data) {
        if(data.length==0) return 0;
        return -1;
    }

    /**
     * Bytes 1 to 20 hold the padded ID, so the block is always 21 bytes. Calling this also
     * refreshes the deviceId field.
     */
    private byte[] buildIdentity() {
        byte[] padded = getPaddedDeviceId();
        byte[] result = new byte[21];
        result[0] = DeviceInfo.platformByte();
        System.arraycopy(padded, 0, result, 1, HASH_LENGTH);
        return result;
    }

    /**
     * The 20-byte buffer is first filled with spaces (0x20). Only IDs of 10, 11 or 12 bytes are
     * copied in. For example, an 11-byte ID gives those 11 bytes followed by 9 spaces. An ID of
     * any other length leaves all 20 bytes as spaces. getBytes uses the platform default charset.
     */
    private byte[] getPaddedDeviceId() {
        deviceId = DeviceInfo.deviceIdText();
        byte[] deviceIdBytes = deviceId.getBytes();
        byte[] paddedDeviceId = new byte[HASH_LENGTH];

        for (int i = HASH_LENGTH - 1; i >= 0; i--) {
            paddedDeviceId[i] = 0x20;
        }

        if (deviceIdBytes.length == 10) {
            System.arraycopy(deviceIdBytes, 0, paddedDeviceId, 0, 10);
        } else if (deviceIdBytes.length == 11) {
            System.arraycopy(deviceIdBytes, 0, paddedDeviceId, 0, 11);
        } else if (deviceIdBytes.length == 12) {
            System.arraycopy(deviceIdBytes, 0, paddedDeviceId, 0, 12);
        }

        return paddedDeviceId;
    }

    /**
     * Pads in the PKCS#7 style: 1 to 16 bytes, each equal to the pad count, are always appended. A
     * 20-byte device ID gets 12 bytes of value 12, so 32 bytes are encrypted. A full block of 16
     * is added when the length is already a multiple of 16. Any exception is swallowed and null is
     * returned.
     */
    private byte[] encryptBlock(byte[] data) {
        int paddingLength = 16 - (data.length % 16);
        byte[] padded = new byte[data.length + paddingLength];
        System.arraycopy(data, 0, padded, 0, data.length);
        for (int i = 0; i < paddingLength; i++) {
            padded[data.length + i] = (byte) paddingLength;
        }

        byte[] encrypted = null;
        try {
            AesCipher aesEngine = new AesCipher();
            encrypted = aesEngine.encrypt(padded, aesIv, aesKey);
        } catch (Exception e) { e.toString(); }
        return encrypted;
    }

    /**
     * 백신 서버에 전송할 통신 요청 패킷을 생성합니다.
     */
    public byte[] buildRequest() throws VaccineException {
        // Each call makes fresh random bytes and replaces aesKey, aesIv and macKey. Replies to
        // earlier requests can no longer be decrypted afterwards.
        byte[] identity = buildIdentity();
        byte[] randomKey = new PseudoRandom().generate(48);
        deriveKeys(randomKey);

        // 인증서로 세션 키 암호화
        CertParser certParser = new CertParser(serverKey);

        // A parsed modulus length of 33 or less means a 128-byte output buffer; anything larger
        // means 256 bytes. The native call writes the wrapped key into this buffer.
        int modulusLength = certParser.modulusLength <= 33 ? 128 : 256;
        byte[] encryptedRandomKey = new byte[modulusLength];

        // Any nonzero return code is treated as a failure and raises VaccineException before any
        // packet is built.
        int result = KSNative.nativeEmeEncrypt(encryptedRandomKey, serverKey, serverKey.length, randomKey, randomKey.length);
        if (result != 0) {
            DebugLog.debugMessage(DerCodec.decodeString(""));
            throw new VaccineException(DerCodec.decodeString(""));
        }

        // 단말 식별 정보 암호화
        byte[] paddedDeviceId = getPaddedDeviceId();
        // The 20-byte padded ID pads to 32 bytes, so it encrypts to one 32-byte field.
        byte[] encryptedDeviceId = encryptBlock(paddedDeviceId);

        // 메시지 조합: [identity][0x59][keyLen:2][encKey][idLen:1][encId]
        byte[] finalRequest = new byte[modulusLength + 24 + 1 + encryptedDeviceId.length];
        // The buffer is modulusLength plus 21 identity bytes, 1 marker byte, 2 length bytes, 1
        // ID-length byte and the encrypted ID. With a 128-byte key and a 32-byte ID that is
        // 128+24+1+32 = 185 bytes.
        int offset = 0;

        System.arraycopy(identity, 0, finalRequest, offset, identity.length);
        offset += identity.length;
        // The marker 0x59 sets this request apart from buildSecondaryRequest, which writes 0x4E at
        // the same offset.
        finalRequest[offset++] = 0x59;

        finalRequest[offset++] = (byte) ((encryptedRandomKey.length >> 8) & 0xFF);
        finalRequest[offset++] = (byte) (encryptedRandomKey.length & 0xFF);
        System.arraycopy(encryptedRandomKey, 0, finalRequest, offset, encryptedRandomKey.length);
        offset += encryptedRandomKey.length;

        // The encrypted ID length fits in one byte because the 20-byte ID always encrypts to 32
        // bytes.
        finalRequest[offset++] = (byte) encryptedDeviceId.length;
        System.arraycopy(encryptedDeviceId, 0, finalRequest, offset, encryptedDeviceId.length);

        return encoder.encode(finalRequest);
    }

    /**
     * Identity (단말식별) 블록을 인코딩하여 반환합니다.
     * @return 인코딩된 Identity 블록
     */
    public byte[] getIdentityBlob() {
        // Produces the same bytes as getSecureBlob and getIdentityPacket.
        byte[] identity = buildIdentity();
        return encoder.encode(identity);
    }

    /**
     * Secure Identity 블록을 인코딩하여 반환합니다.
     * @return 인코딩된 Identity 블록
     */
    public byte[] getSecureBlob() {
        byte[] identity = buildIdentity();
        return encoder.encode(identity);
    }

    /**
     * Identity + 5바이트 패딩을 반환합니다.
     * identity 뒤에 5개 0x00 바이트를 추가합니다.
     * @return identity(21) + padding(5) = 26바이트
     */
    public byte[] getPaddedIdentity() {
        byte[] identity = buildIdentity();
        byte[] result = new byte[identity.length + 5];
        System.arraycopy(identity, 0, result, 0, identity.length);
        return result;
    }

    /**
     * 문자열 데이터를 세션 키로 암호화하여 요청 패킷을 생성합니다.
     *
     * @param data 암호화할 문자열
     * @return encode(identity(21) + 2-byte length + encrypted) 결과
     */
    public byte[] buildStringRequest(String data) {
        // Needs session keys from an earlier buildRequest or buildSecondaryRequest, because
        // encryptBlock uses aesKey and aesIv.
        byte[] identity = buildIdentity();

        // 문자열을 바이트로 변환한 뒤 암호화
        byte[] dataBytes = FileByteUtils.readFile(data + DerCodec.decodeString(""));
        // Despite the parameter name, the bytes come from FileByteUtils.readFile on a path built
        // from data. A 100-byte file pads to 112 encrypted bytes.
        byte[] encrypted = encryptBlock(dataBytes);

        // The length prefix is two bytes, so it only holds encrypted lengths up to 65535.
        int encryptedLen = encrypted.length;
        // identity(21) + 2-byte length + encrypted
        byte[] packet = new byte[identity.length + 2 + encryptedLen];
        int offset = 0;

        // identity 복사
        System.arraycopy(identity, 0, packet, offset, identity.length);
        offset += identity.length;

        // 2-byte 빅엔디안 길이
        packet[offset++] = (byte) ((encryptedLen >> 8) & 0xFF);
        packet[offset++] = (byte) (encryptedLen & 0xFF);

        // 암호화된 데이터
        System.arraycopy(encrypted, 0, packet, offset, encryptedLen);

        return encoder.encode(packet);
    }

    /**
     * 수신한 청크/토큰으로 데이터를 암호화하여 요청 패킷을 생성합니다.
     * 사용한 paddedIdentity 배열은 0으로 지워집니다.
     */
    public byte[] buildEncryptedPayload(String data, byte[] paddedIdentity) throws VaccineException, CryptoException {
        // dataBytes and certData are both read from paths built from data plus a suffix. certData
        // is parsed only to choose the 128- or 256-byte modulus length passed to ChunkEncryptor.
        byte[] result = null;
        byte[] certData = null;

        byte[] identity = buildIdentity();

        byte[] dataBytes = FileByteUtils.readFile(data+ SignedBlob.decodeString(""));
        DebugLog.logBytes(DerCodec.decodeString(""), dataBytes);

        certData = FileByteUtils.readFile(data+SignedBlob.decodeString(""));
        Certificate2 cert2 = new Certificate2(certData);
        CertParser certParser = cert2.parse();
        int modulusLength;
        modulusLength = certParser.modulusLength <= 33? 128:256;

        try {
            DebugLog.logPair(DerCodec.decodeString(""), SignedBlob.decodeString("")+messageType);
            DebugLog.logPair(DerCodec.decodeString(""), SignedBlob.decodeString("")+encryptMode);
            // Type -1 copies the file bytes, 1 to 3 encrypt chunks[0], 4 encrypts one token or
            // secret, 17 to 19 encrypt every chunk, and 20 encrypts each token or secret. Any
            // other type leaves result null, so the method later returns null. The validator still
            // runs and paddedIdentity is still cleared first.
            switch(messageType){
                // 데이터 바이트를 그대로 복사
                case -1 :
                    result = new byte[dataBytes.length];
                    System.arraycopy(dataBytes, 0, result, 0, dataBytes.length);
                    break;

                case 1:
                case 2:
                case 3:{
                    if(encryptMode==1) {
                        result = ChunkEncryptor.encryptChunk(chunks[0],data, paddedIdentity, modulusLength, false);
                    } else {
                        result = ChunkEncryptor.encryptChunkAlt(chunks[0],data, paddedIdentity, modulusLength, false);
                    }

                }break;

                case 4:{

                    if(encryptMode==1) {
                        // With a 128-byte modulus the 20-byte token is used, otherwise the 32-byte
                        // secret. The last argument is true only for these token and secret cases.
                        result = ChunkEncryptor.encryptChunk(modulusLength==128?tokens[0]:secrets[0], data, paddedIdentity, modulusLength, true);
                    } else {
                        result = ChunkEncryptor.encryptChunkAlt(modulusLength==128?tokens[0]:secrets[0], data, paddedIdentity, modulusLength, true);
                    }

                } break;

                case 17:
                case 18:
                case 19:{
                    // The result is one count byte followed by count entries of [len:2][bytes].
                    // Two 128-byte encrypted chunks give 1 + 2×(2+128) = 261 bytes.
                    int totalSize = 0;
                    byte[][] encryptedChunks = new byte[count][];

                    for (int i = 0; i < count; i++) {
                        if(encryptMode==1) {
                            encryptedChunks[i] = ChunkEncryptor.encryptChunk(chunks[i],data, paddedIdentity, modulusLength, false);
                        } else {
                            encryptedChunks[i] = ChunkEncryptor.encryptChunkAlt(chunks[i],data, paddedIdentity, modulusLength, false);
                        }
                        totalSize += encryptedChunks[i].length + 2;
                    }

                    result = new byte[totalSize + 1];
                    // count was read from one byte in parseMessage, so the cast keeps its value.
                    result[0] = (byte) count;
                    int pos = 1;

                    for (int i = 0; i < count; i++) {
                        result[pos++] = (byte) ((encryptedChunks[i].length >>> 8) & 0xFF);
                        result[pos++] = (byte) (encryptedChunks[i].length & 0xFF);
                        System.arraycopy(encryptedChunks[i], 0, result, pos, encryptedChunks[i].length);
                        pos += encryptedChunks[i].length;
                    }
                }break;

                // Same layout as types 17 to 19, but count entries are taken from tokens or
                // secrets instead of chunks.
                case 20:{
                    int totalSize = 0;
                    byte[][] encryptedChunks = new byte[count][];

                    for (int i = 0; i < count; i++) {
                        if(encryptMode==1) {
                            encryptedChunks[i] = ChunkEncryptor.encryptChunk(modulusLength == 128 ? tokens[i] : secrets[i], data, paddedIdentity, modulusLength, true);
                        } else {
                            encryptedChunks[i] = ChunkEncryptor.encryptChunkAlt(modulusLength == 128 ? tokens[i] : secrets[i], data, paddedIdentity, modulusLength, true);
                        }
                        totalSize += encryptedChunks[i].length + 2;
                    }
                    result = new byte[totalSize + 1];
                    result[0] = (byte) count;
                    int pos = 1;

                    for (int i = 0; i < count; i++) {
                        result[pos++] = (byte) ((encryptedChunks[i].length >>> 8) & 0xFF);
                        result[pos++] = (byte) (encryptedChunks[i].length & 0xFF);
                        System.arraycopy(encryptedChunks[i], 0, result, pos, encryptedChunks[i].length);
                        pos += encryptedChunks[i].length;
                    }
                } break;

                default : break;
            }

        } catch (Exception e) {
            // Any exception in the switch ends the call here, including one caused by fields not
            // yet filled by a parse.
            DebugLog.logPair(DerCodec.decodeString(""), SignedBlob.decodeString(""));
            this.errorCode = -102;
            return null;
        }

        CryptoValidator validator = new CryptoValidator();
        try {
            // paddedIdentity is zeroed only after transformAndCache succeeds. If it throws, the
            // catch below returns before the caller's array is cleared.
            validator.transformAndCache(dataBytes, paddedIdentity);

            if(paddedIdentity != null && paddedIdentity.length > 0) {
                for (int x = 0; x < paddedIdentity.length; x++) {
                    paddedIdentity[x] = 0;
                }
            }
        } catch (Exception e) {
            DebugLog.logPair(DerCodec.decodeString(""), SignedBlob.decodeString(""));
            this.errorCode = -102;
            return null;
        }
        // The validator's cached signature becomes the last field of the payload.
        byte[] encodedPayload = validator.cachedResult.getSignature();

        // result가 null인 경우 null 반환
        if (result == null) {
            return null;
        }

        // The layout is [resultLen:2][result][certLen:2][cert][sigLen:1][sig], so the size is
        // 2+result+2+cert+1+sig. The signature length must fit in one byte.
        byte[] payloadData = new byte[2 + result.length + 1 + 1 + certData.length + 1 + encodedPayload.length];
        int offset = 0;

        payloadData[offset++] = (byte) ((result.length >>> 8) & 0xFF);
        payloadData[offset++] = (byte) (result.length & 0xFF);
        System.arraycopy(result, 0, payloadData, offset, result.length);
        offset += result.length;

        payloadData[offset++] = (byte) ((certData.length >>> 8) & 0xFF);
        payloadData[offset++] = (byte) (certData.length & 0xFF);
        System.arraycopy(certData, 0, payloadData, offset, certData.length);
        offset += certData.length;

        payloadData[offset++] = (byte) (encodedPayload.length & 0xFF);
        System.arraycopy(encodedPayload, 0, payloadData, offset, encodedPayload.length);

        // The whole payload is encrypted with the session key. It is then framed like
        // buildStringRequest: the identity block, a two-byte length, then the ciphertext.
        byte[] encryptedPayload = encryptBlock(payloadData);

        byte[] finalRequest = new byte[identity.length + 2 + encryptedPayload.length];
        offset = 0;

        System.arraycopy(identity, 0, finalRequest, offset, identity.length);
        offset += identity.length;

        finalRequest[offset++] = (byte) ((encryptedPayload.length >>> 8) & 0xFF);
        finalRequest[offset++] = (byte) (encryptedPayload.length & 0xFF);
        System.arraycopy(encryptedPayload, 0, finalRequest, offset, encryptedPayload.length);

        return encoder.encode(finalRequest);
    }

    /**
     * Decrypts with the session key and returns the plaintext with its padding bytes still
     * attached. Callers read lengths from inside the data, so the trailing padding is ignored. The
     * padding check below only logs; it never rejects the data.
     */
    private byte[] decryptBlock(byte[] data) {
        byte[] decrypted = null;
        try {
            AesCipher aesEngine = new AesCipher();
            decrypted = aesEngine.decrypt(data, aesIv, aesKey);
            if (decrypted == null) return null;
        } catch (Exception e) { e.toString(); }

        // 패딩 값 확인
        int paddingValue = decrypted[decrypted.length - 1];
        // The byte is signed, so pad values of 128 and above read as negative and are not logged.
        if (paddingValue > 16) {
            DebugLog.logMessage(DerCodec.decodeString(""));
        }
        return decrypted;
    }

    /**
     * The first two bytes of the decoded reply are skipped. The decrypted layout is
     * [headerLen:2][header][dataLen:2][serverData][macLen:1][mac]. With a 10-byte header and 5
     * bytes of data, the MAC covers bytes 0 to 18 and macLen sits at offset 19. The method returns
     * 0 on a match and -105 otherwise.
     */
    public int verifyMac(byte[] response) {
        byte[] htokenData = encoder.decode(response);
        byte[] encryptedHeader = new byte[htokenData.length-2];
        System.arraycopy(htokenData, 2, encryptedHeader, 0, htokenData.length - 2);

        byte[] decryptedHeader = decryptBlock(encryptedHeader);

        int htokenLength = ((decryptedHeader[0] & 0xFF) << 8) | (decryptedHeader[1] & 0xFF);
        header = new byte[htokenLength];
        System.arraycopy(decryptedHeader, 2, header, 0, htokenLength);

        int pos = htokenLength+2;
        int serverDataLength = ((decryptedHeader[pos] & 0xFF) << 8) | (decryptedHeader[pos + 1] & 0xFF);
        pos += 2;
        serverData = new byte[serverDataLength];
        System.arraycopy(decryptedHeader, pos, serverData, 0, serverDataLength);

        pos+=serverDataLength;
        int hmacLength = decryptedHeader[pos] & 0xFF;
        pos +=1;
        byte[] receivedHmac = new byte[hmacLength];
        System.arraycopy(decryptedHeader, pos, receivedHmac, 0, hmacLength);

        // This recomputes the end of serverData, so forChecksum covers every byte before the MAC
        // length byte.
        int pos2 = htokenLength+2;
        int serverDataLength2 = ((decryptedHeader[pos2] & 0xFF) << 8) | (decryptedHeader[pos2 + 1] & 0xFF);
        pos2 += serverDataLength2+2;

        byte[] forChecksum = new byte[pos2];

        System.arraycopy(decryptedHeader, 0, forChecksum, 0, pos2);

        byte[] calculatedHmac = encoder.encode(macKey,forChecksum);
        if (!bytesEqual( receivedHmac,calculatedHmac)) {
            return -105;
        }
        return 0;
    }

    /**
     * Arrays of different lengths never match; otherwise the loop returns at the first differing
     * byte.
     */
    private boolean bytesEqual(byte[] a, byte[] b) {
        if (a.length != b.length) return false;
        for (int i = 0; i < a.length; i++) {
            if (a[i] != b[i]) return false;
        }
        return true;
    }

    /**
     * In the decoded reply, byte 0 is the message type and bytes 1 and 2 are skipped. The rest is
     * ciphertext. messageType is set before parseMessage runs because parseMessage switches on it.
     */
    public void parseServerMessage(byte[] payload) {
        byte[] hbtokenData = encoder.decode(payload);
        byte[] ciphertext = new byte[hbtokenData.length - 3];
        DebugLog.logPair(EMPTY_STRING, DerCodec.decodeString("")+hbtokenData);
        System.arraycopy(hbtokenData, 3, ciphertext, 0, hbtokenData.length - 3);
        byte[] plaintext = decryptBlock(ciphertext);
        messageType = (byte)(hbtokenData[0] & 0xFF);
        DebugLog.logPair(EMPTY_STRING, SignedBlob.decodeString("")+messageType);
        parseMessage(plaintext);
        DebugLog.logPair(EMPTY_STRING, DerCodec.decodeString("")+plaintext);
    }

    /**
     * This matches buildRequest except for the 0x4E marker. It also replaces the session keys.
     */
    public byte[] buildSecondaryRequest() throws VaccineException {
        byte[] identity = buildIdentity();
        byte[] randomKey = new PseudoRandom().generate(48);
        deriveKeys(randomKey);

        // 인증서로 세션 키 암호화
        CertParser certParser = new CertParser(serverKey);

        int modulusLength = certParser.modulusLength <= 33 ? 128 : 256;
        byte[] encryptedRandomKey = new byte[modulusLength];

        int result = KSNative.nativeEmeEncrypt(encryptedRandomKey, serverKey, serverKey.length, randomKey, randomKey.length);
        if (result != 0) {
            DebugLog.debugMessage(SignedBlob.decodeString(""));
            throw new VaccineException(SignedBlob.decodeString(""));
        }

        // 단말 식별 정보 암호화
        byte[] paddedDeviceId = getPaddedDeviceId();
        byte[] encryptedDeviceId = encryptBlock(paddedDeviceId);

        // 메시지 조합: [identity][0x4E][keyLen:2][encKey][idLen:1][encId]
        byte[] finalRequest = new byte[modulusLength + 24 + 1 + encryptedDeviceId.length];
        int offset = 0;

        System.arraycopy(identity, 0, finalRequest, offset, identity.length);
        offset += identity.length;
        finalRequest[offset++] = 0x4E;

        finalRequest[offset++] = (byte) ((encryptedRandomKey.length >> 8) & 0xFF);
        finalRequest[offset++] = (byte) (encryptedRandomKey.length & 0xFF);
        System.arraycopy(encryptedRandomKey, 0, finalRequest, offset, encryptedRandomKey.length);
        offset += encryptedRandomKey.length;

        finalRequest[offset++] = (byte) encryptedDeviceId.length;
        System.arraycopy(encryptedDeviceId, 0, finalRequest, offset, encryptedDeviceId.length);

        return encoder.encode(finalRequest);
    }

    public byte[] getIdentityPacket() {
        byte[] identity = buildIdentity();
        return encoder.encode(identity);
    }

    /**
     * Unlike buildStringRequest, the string is sent unencrypted, encoded with the platform default
     * charset. The length field holds at most 65535.
     */
    public byte[] buildStringPacket(String data) {
        byte[] identity = buildIdentity();

        // 데이터가 null인 경우 처리
        if (data == null) {
            DebugLog.logMessage(DerCodec.decodeString("")+data);
            StringHelpers.appendIntAndValidate(new StringBuilder(SignedBlob.decodeString("")), identity.length);
            // A null string gives the identity block followed by a zero length: 23 bytes in total.
            byte[] packet = new byte[21 + 2];
            System.arraycopy(identity, 0, packet, 0, identity.length);
            int offset = 21;
            packet[offset++] = 0x00;
            packet[offset++] = 0x00;
            return encoder.encode(packet);
        }

        byte[] dataBytes = data.getBytes();
        DebugLog.logMessage(DerCodec.decodeString("")+data);
        StringHelpers.appendIntAndValidate(new StringBuilder(SignedBlob.decodeString("")), identity.length);

        int contentLength = dataBytes.length;
        byte[] packet = new byte[21 + 2 + contentLength];
        int offset = 0;

        System.arraycopy(identity, 0, packet, offset, identity.length);
        offset += identity.length;

        packet[offset++] = (byte) ((contentLength >> 8) & 0xFF);
        packet[offset++] = (byte) (contentLength & 0xFF);

        System.arraycopy(dataBytes, 0, packet, offset, contentLength);
        DebugLog.logMessage(DerCodec.decodeString("")+contentLength);
        StringHelpers.appendIntAndValidate(new StringBuilder(SignedBlob.decodeString("")), packet.length);

        return encoder.encode(packet);
    }

    /**
     * Decodes, decrypts and parses a reply the same way parseServerMessage does, differing only in
     * what it logs.
     */
    public void parseSimpleMessage(byte[] response) {
        byte[] hbtokenData = encoder.decode(response);
        byte[] ciphertext = new byte[hbtokenData.length - 3];
        System.arraycopy(hbtokenData, 3, ciphertext, 0, hbtokenData.length - 3);

        byte[] plaintext = decryptBlock(ciphertext);

        messageType = (byte)(hbtokenData[0] & 0xFF);
        parseMessage(plaintext);

        DebugLog.logPair(EMPTY_STRING, SignedBlob.decodeString("")+plaintext);
    }

    /**
     * Each layout reads big-endian two-byte lengths. Types 4, 17 to 19 and 20 ignore bytes 0 and 1
     * of the plaintext. Every case replaces the fields it fills and leaves the others from earlier
     * messages untouched.
     */
    private void parseMessage(byte[] data) {
        DebugLog.logPair(EMPTY_STRING, DerCodec.decodeString("")+data);
        int pos;
        switch (messageType) {
            // 단일 청크: [len:2][chunk]
            case -1:
            case 1:
            case 2: {
                chunks = new byte[1][];
                // For types -1, 1 and 2 the chunk length is in bytes 0 and 1 and the chunk starts
                // at byte 2.
                int chunkLen = ((data[0] & 0xFF) << 8) | (data[1] & 0xFF);
                chunks[0] = new byte[chunkLen];
                System.arraycopy(data, 2, chunks[0], 0, chunkLen);
                DebugLog.logPair(EMPTY_STRING, SignedBlob.decodeString("")+chunks);
            }
            break;

            // 단일 청크 + payload: [len:2][chunk][len:2][payload]
            case 3: {
                chunks = new byte[1][];
                int chunkLen = ((data[0] & 0xFF) << 8) | (data[1] & 0xFF);
                chunks[0] = new byte[chunkLen];
                System.arraycopy(data, 2, chunks[0], 0, chunkLen);
                pos = 2 + chunkLen;

                DebugLog.logPair(EMPTY_STRING, DerCodec.decodeString("")+chunks);

                int payloadLen = ((data[pos++] & 0xFF) << 8) | (data[pos++] & 0xFF);
                payload = new byte[payloadLen];
                System.arraycopy(data, pos, payload, 0, payloadLen);
                DebugLog.logPair(EMPTY_STRING, SignedBlob.decodeString("")+payload);
            }
            break;

            // 토큰(20) + 시크릿(32) + payload
            case 4: {
                // Type 4 uses fixed offsets: token at bytes 2 to 21, secret at 22 to 53, payload
                // length at 54 and 55, and the payload from byte 56.
                tokens = new byte[1][];
                secrets = new byte[1][];
                tokens[0] = new byte[HASH_LENGTH];
                secrets[0] = new byte[KEY_LENGTH];
                System.arraycopy(data, 2, tokens[0], 0, HASH_LENGTH);
                System.arraycopy(data, 22, secrets[0], 0, KEY_LENGTH);

                DebugLog.logPair(EMPTY_STRING, DerCodec.decodeString("")+tokens);
                DebugLog.logPair(EMPTY_STRING, SignedBlob.decodeString("")+secrets);

                int payloadLen2 = ((data[54] & 0xFF) << 8) | (data[55] & 0xFF);
                payload = new byte[payloadLen2];
                System.arraycopy(data, 56, payload, 0, payloadLen2);
                DebugLog.logPair(EMPTY_STRING, DerCodec.decodeString("")+payload);
            }
            break;

            // 다중 청크: data[2] = 개수, 이후 [len:2][chunk] 반복
            case 17:
            case 18: {
                // The count is in byte 2 and the first entry starts at byte 3.
                count = data[2] & 0xFF;
                chunks = new byte[count][];
                pos = 3;

                for (int i = 0; i < count; i++) {
                    int len = ((data[pos++] & 0xFF) << 8) | (data[pos++] & 0xFF);
                    chunks[i] = new byte[len];
                    System.arraycopy(data, pos, chunks[i], 0, len);
                    pos += len;
                }

                DebugLog.logPair(EMPTY_STRING, SignedBlob.decodeString("")+chunks);
            }
            break;

            // 다중 청크 + payload
            case 19: {
                count = data[2] & 0xFF;
                chunks = new byte[count][];
                pos = 3;

                for (int i = 0; i < count; i++) {
                    int len = ((data[pos++] & 0xFF) << 8) | (data[pos++] & 0xFF);
                    chunks[i] = new byte[len];
                    System.arraycopy(data, pos, chunks[i], 0, len);
                    pos += len;
                }

                DebugLog.logPair(EMPTY_STRING, DerCodec.decodeString("")+chunks);

                int payloadLen = ((data[pos++] & 0xFF) << 8) | (data[pos++] & 0xFF);
                payload = new byte[payloadLen];
                System.arraycopy(data, pos, payload, 0, payloadLen);
                DebugLog.logPair(EMPTY_STRING, SignedBlob.decodeString("")+payload);
            }
            break;

            // 다중 토큰/시크릿 + payload
            case 20: {
                // Each entry is 2 skipped bytes, a 20-byte token and a 32-byte secret, so 54
                // bytes. With a count of 2, the payload length is read at offset 3 + 2×54 = 111.
                count = data[2] & 0xFF;
                tokens = new byte[count][];
                secrets = new byte[count][];
                pos = 3;

                for (int i = 0; i < count; i++) {
                    // 각 항목 앞의 2바이트는 건너뜀
                    pos += 2;
                    tokens[i] = new byte[HASH_LENGTH];
                    secrets[i] = new byte[KEY_LENGTH];
                    System.arraycopy(data, pos, tokens[i], 0, HASH_LENGTH);
                    System.arraycopy(data, pos + HASH_LENGTH, secrets[i], 0, KEY_LENGTH);
                    pos += HASH_LENGTH + KEY_LENGTH;
                }

                DebugLog.logPair(EMPTY_STRING, DerCodec.decodeString("")+tokens);
                DebugLog.logPair(EMPTY_STRING, SignedBlob.decodeString("")+secrets);

                int payloadLen = ((data[pos++] & 0xFF) << 8) | (data[pos++] & 0xFF);
                payload = new byte[payloadLen];
                System.arraycopy(data, pos, payload, 0, payloadLen);
                DebugLog.logPair(EMPTY_STRING, DerCodec.decodeString("")+payload);
            }
            break;

            default:
                break;
        }
    }

    /**
     * Chains three digests: hash1 of the seed, hash2 of hash1 and hash3 of hash2, each giving 20
     * bytes, 60 in all. aesKey takes bytes 0 to 15, aesIv bytes 16 to 31 and macKey bytes 32 to
     * 51; the last 8 bytes are not used. The method always returns 1, and callers ignore the
     * result.
     */
    private int deriveKeys(byte[] seed) {
        int index = 0;
        Sha1Digest sha1Engine = new Sha1Digest();
        byte[] hash1 = sha1Engine.digest(seed);
        byte[] hash2 = sha1Engine.digest(hash1);
        byte[] hash3 = sha1Engine.digest(hash2);
        byte[] keyBytes = new byte[60];
        System.arraycopy(hash1, 0, keyBytes, index, 20);
        index += 20;
        System.arraycopy(hash2, 0, keyBytes, index, 20);
        index += 20;
        System.arraycopy(hash3, 0, keyBytes, index, 20);
        index = 0;
        System.arraycopy(keyBytes, index, aesKey, 0, 16);
        index += 16;
        System.arraycopy(keyBytes, index, aesIv, 0, 16);
        index += 16;
        System.arraycopy(keyBytes, index, macKey, 0, 20);
        return 1;
    }
}
