package com.lg.das;

import android.util.Base64;

import java.security.MessageDigest;

/** LG OneID (DAS) library: digests that the OneID pages ask of the app. */
public class CryptUtil {

	/** "" when it can't be made */
	public static String base64_sha512(String text) {
		if (text == null) {
			return "";
		}
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-512");
			byte[] digest = md.digest(text.getBytes("UTF-8"));
			return Base64.encodeToString(digest, Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
