package com.lg.das;

import android.util.Base64;

import java.security.MessageDigest;

/**
 * Part of LG's OneID (DAS) library, written from HybridWebView's calls: digests that the OneID pages ask of the app through the HybridApp bridge.
 */
public class CryptUtil {

	/** SHA-512 of the text's UTF-8 bytes, in Base64 (no line breaks); "" when it can't be made */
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
