/*
 * Turns a native key exchange into AES and HMAC session keys and applies AES with padding.
 * generatePublicKey hands out the local public value. computeSharedSecret combines the peer's
 * value into sharedSecret and at once derives aesIv, aesKey and hmacKey from it. encrypt and
 * decrypt use aesKey and aesIv, so computeSharedSecret must run first for them to hold the derived
 * values.
 */
package com.dalleria.mvaccine.crypto;

/**
 * 코드설명 : AES 세션키 교환 및 암호화를 제공한다.
 */

public final class AesSessionCipher {
	public byte[] sharedSecret = new byte[128];
	public byte[] aesIv = new byte[16];
	public byte[] aesKey = new byte[16];
	public byte[] hmacKey = new byte[20];
	
	/* pre-shared secret으로부터 여러개의 키(암호화 키 hmac 키 등)를 유도해 냄 */
	private void generatePreSharedKeys() {
		// Three chained digests give 60 bytes: the IV comes from bytes 0–15, the AES key from
		// 16–31 and the HMAC key from 32–51, leaving bytes 52–59 unused.
		Sha1Digest sha1 = new Sha1Digest();

		/* block1: sha1 */
		byte[] block1 = sha1.digest(sharedSecret);

		/* block2: sha1 */
		byte[] block2 = sha1.digest(block1);

		/* block3: sha1 */
		byte[] block3 = sha1.digest(block2);

		/* block 결합하기 */
		byte[] totalBlock = new byte[60];

		System.arraycopy(block1, 0, totalBlock, 0, 20);
		System.arraycopy(block2, 0, totalBlock, 20, 20);
		System.arraycopy(block3, 0, totalBlock, 40, 20);

		/* aesIv */
		System.arraycopy(totalBlock, 0, aesIv, 0, 16);
		/* aesKey */
		System.arraycopy(totalBlock, 16, aesKey, 0, 16);
		/* hmacKey */
		System.arraycopy(totalBlock, 32, hmacKey, 0, 20);

		return;
	}

	public byte[] generatePublicKey() {
		byte[] raw_data = new byte[128];

		KSNative.nativeGetDHPubKey(raw_data);
		return raw_data;
	}

	public byte[] computeSharedSecret(byte[] peerPublicKey) {
		KSNative.nativeGetDHK(sharedSecret, peerPublicKey);

		generatePreSharedKeys();

		// Returns the sharedSecret field itself, not a copy.
		return sharedSecret;
	}

	public byte[] encrypt(byte[] plain) {
		byte[] buf;
		// Pads to a multiple of 16, with every pad byte equal to the pad count, and adds a full
		// block when already aligned: 20 bytes get twelve bytes of 12 (32 total), 32 bytes get
		// sixteen bytes of 16 (48 total).
		int pad = (16 - (plain.length % 16)) % 16;

		pad = (pad == 0) ? 16 : pad;
		buf = new byte[plain.length + pad];
		System.arraycopy(plain, 0, buf, 0, plain.length);
		for (int i = 0; i < pad; i++) {
			buf[plain.length + i] = (byte) pad;
		}

		try {
			AesCipher aes = new AesCipher();

			return aes.encrypt(buf, aesKey, aesIv);
		} catch (Exception e) {
			DebugLog.debugMessage(e.toString());
		}

		return null;
	}

	public byte[] decrypt(byte[] encrypted) {
		byte[] plain = null;

		try {
			AesCipher aes = new AesCipher();
			byte[] buf = aes.decrypt(encrypted, aesKey, aesIv);
			// The last decrypted byte is taken as the pad count and that many bytes are cut off;
			// any exception leaves plain null.
			int pad = buf[buf.length - 1];
			if (pad > 16) {
				DebugLog.debugMessage(MultiPrecisionInt.unscramble(""));
			}

			plain = new byte[buf.length - pad];
			System.arraycopy(buf, 0, plain, 0, buf.length - pad);
		} catch (Exception e) {
			DebugLog.debugMessage(e.toString());
		}

		return plain;
	}
}
