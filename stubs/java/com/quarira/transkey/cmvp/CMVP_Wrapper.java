package com.quarira.transkey.cmvp;

import java.security.SecureRandom;

import org.bouncycastle.crypto.engines.SEEDEngine;
import org.bouncycastle.crypto.params.KeyParameter;

/**
 * Stand-in for the keypad's native CMVP (validated crypto) module, which can't be had: SEED on one 16-byte
 * block under the key given, through BouncyCastle, and keys and numbers from SecureRandom. The keypad uses
 * it only when Global.useModule == 1.
 */
public class CMVP_Wrapper {
	private static final CMVP_Wrapper INSTANCE = new CMVP_Wrapper();
	private final SecureRandom random = new SecureRandom();

	public static CMVP_Wrapper getInstance() {
		return INSTANCE;
	}

	public byte[] encryptData(byte[] data, int len, byte[] key) {
		return block(true, data, key);
	}

	public byte[] decryptData(byte[] data, int len, byte[] key) {
		return block(false, data, key);
	}

	public byte[] GenerateSecureKey() {
		byte[] key = new byte[16];
		random.nextBytes(key);
		return key;
	}

	public int getRandomIntData(int bound) {
		return random.nextInt(bound);
	}

	private static byte[] block(boolean encrypt, byte[] data, byte[] key) {
		SEEDEngine engine = new SEEDEngine();
		engine.init(encrypt, new KeyParameter(key));
		byte[] out = new byte[16];
		engine.processBlock(data, 0, out, 0);
		return out;
	}
}
