package com.quarira.transkey.crypto;

import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/** PBKDF2 (RFC 2898) with the MAC named by prf as its pseudo-random function. */
public class KeyDeriver {
	public static byte[] deriveBytes(String prf, byte[] password, byte[] salt, int iterations, int length)
			throws GeneralSecurityException {
		Mac mac = Mac.getInstance(prf);
		mac.init(new SecretKeySpec(password, prf));
		byte[] out = new byte[length];
		int hLen = mac.getMacLength();
		for (int block = 1, off = 0; off < length; block++, off += hLen) {
			mac.update(salt);
			byte[] u = mac.doFinal(new byte[] {(byte) (block >>> 24), (byte) (block >>> 16), (byte) (block >>> 8), (byte) block});
			byte[] t = u.clone();
			for (int i = 1; i < iterations; i++) {
				u = mac.doFinal(u);
				for (int j = 0; j < t.length; j++) {
					t[j] ^= u[j];
				}
			}
			System.arraycopy(t, 0, out, off, Math.min(hLen, length - off));
		}
		return out;
	}
}
