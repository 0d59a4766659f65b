package com.quarira.transkey;

import org.bouncycastle.crypto.engines.SEEDEngine;
import org.bouncycastle.crypto.params.KeyParameter;

/** SEED (ECB, through BouncyCastle) under the key given to {@link #init}; the block methods' key argument is not used. */
public class CipherEngine {
	private byte[] key;

	public void init(byte[] key) {
		this.key = key;
	}

	public void encryptBlock(byte[] unused, byte[] in, int len, byte[] out) {
		encryptBlocks(unused, in, len, out);
	}

	public void decryptBlock(byte[] unused, byte[] in, int len, byte[] out) {
		run(false, in, len, out);
	}

	public void encryptBlocks(byte[] unused, byte[] in, int len, byte[] out) {
		run(true, in, len, out);
	}

	private void run(boolean encrypt, byte[] in, int len, byte[] out) {
		SEEDEngine engine = new SEEDEngine();
		engine.init(encrypt, new KeyParameter(key));
		for (int off = 0; off < len; off += 16) {
			engine.processBlock(in, off, out, off);
		}
	}
}
