package com.dalleria.mvaccine.crypto;

import java.security.MessageDigest;
import java.util.Arrays;

/**
 * The packet codec of the HSM and vaccine server connection: the handshake trades Diffie-Hellman public keys
 * through KSNative for the session's AES and HMAC keys; encode/decode add and check the HMAC-SHA1 written
 * after the ciphertext.
 */
public final class MessageDecoder {

    private static final int MAC_LENGTH = 20;

    public AesSessionCipher session = new AesSessionCipher();

    /** The first handshake packet: this side's public key. */
    public byte[] createHandshake() {
        return session.generatePublicKey();
    }

    /** Derives the session keys from the server's public key, its answer to the handshake. */
    public int verifyHandshake(byte[] answer) {
        session.computeSharedSecret(answer);
        return 0;
    }

    public byte[] encrypt(byte[] data) {
        return session.encrypt(data);
    }

    public byte[] decrypt(byte[] data) {
        return session.decrypt(data);
    }

    public byte[] encode(byte[] data) {
        byte[] cipher = encrypt(data);
        byte[] packet = Arrays.copyOf(cipher, cipher.length + MAC_LENGTH);
        System.arraycopy(encode(session.hmacKey, cipher), 0, packet, cipher.length, MAC_LENGTH);
        return packet;
    }

    /** The data of an encoded packet; null when its HMAC doesn't match. */
    public byte[] decode(byte[] packet) {
        byte[] cipher = Arrays.copyOf(packet, packet.length - MAC_LENGTH);
        byte[] mac = Arrays.copyOfRange(packet, cipher.length, packet.length);
        return MessageDigest.isEqual(mac, encode(session.hmacKey, cipher)) ? decrypt(cipher) : null;
    }

    public byte[] encode(byte[] key, byte[] data) {
        HmacSha1 mac = new HmacSha1(key);
        mac.update(data);
        return mac.doFinal();
    }
}
