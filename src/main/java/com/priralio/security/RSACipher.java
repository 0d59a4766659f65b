package com.priralio.security;

import android.util.Base64;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The wallet's end-to-end ciphers for card and account fields.
 */
public class RSACipher {

	private static final BouncyCastleProvider BC = new BouncyCastleProvider();

	/** SEED (128-bit key, ECB, PKCS#5) of the text's UTF-8 bytes, in Base64. */
	public static String SeedEnc(String data, byte[] key) {
		try {
			Cipher cipher = Cipher.getInstance("SEED/ECB/PKCS5Padding", BC);
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "SEED"));
			return Base64.encodeToString(cipher.doFinal(data.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
