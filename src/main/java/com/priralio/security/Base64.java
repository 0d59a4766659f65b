package com.priralio.security;

/**
 * Base64 of byte arrays, as {@link RSASecuritySMPP} writes and reads its keys and cipher text.
 */
public class Base64 {

	public static String encodeBytes(byte[] source) {
		return java.util.Base64.getEncoder().encodeToString(source);
	}

	/** line breaks and other white space in the text are skipped */
	public static byte[] decode(String text) {
		return java.util.Base64.getMimeDecoder().decode(text);
	}
}
