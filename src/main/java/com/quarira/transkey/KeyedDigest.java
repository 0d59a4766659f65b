package com.quarira.transkey;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/** The 20-byte keyed digest (HMAC-SHA1) that the keypad's results carry in front of their cipher text. */
public class KeyedDigest {
	public static byte[] digest(String data, byte[] key, int keyLength) {
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(key, 0, keyLength, "HmacSHA1"));
			return mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
