/*
 * Declares JNI entry points and loads their library once in the static initializer, so that load
 * must succeed before any method here can run. Only verify has Java code: it parses the
 * certificate, maps its algorithm name to a numeric code, passes the full arrays to
 * nativePkcs1Verify and turns a negative result into an exception.
 */
package com.dalleria.mvaccine.crypto;

import app.text.StringHelpers;

/**
 * JNI bindings for the native signing library, loaded at class initialization.
 */
public final class KSNative {

	static {
		// Runs once at class initialization; if loading throws, the class cannot be initialized
		// and none of its methods, including verify, can be used.
		System.loadLibrary(SignedBlob.decodeString(""));
	}

	public static native int nativeGetDHPubKey(byte[] pubkey);

	public static native int nativeGetDHK(byte[] peerPubkey, byte[] dhk);

	public static native int nativePkcs1SignWithHash(byte[] priv_key, byte[] message, int msgLen,
			byte[] signedMAC, int signLen, int hashAlgo);

	public static native int nativePkcs1Sign(byte[] priv_key, byte[] message, int msgLen,
			byte[] signedMAC, int signLen, int hashAlgo);

	public static native int nativePkcs1SignOther(byte[] priv_key, byte[] message, int msgLen,
			byte[] signedMAC, int signLen, int hashAlgo);

	public static native int nativePkcs1SignOtherWithHash(byte[] priv_key, byte[] message, int msgLen,
			byte[] signedMAC, int signLen, int hashAlgo);

	public static native int nativePkcs1Verify(byte[] data, int dataLen,
			byte[] certDer, int certDerLen, byte[] sig, int sigLen, int hashAlgo);

	public static native int nativePbeDecode(byte[] pbePrmsEnc, byte[] passwd, int passwdLen,
			byte[] encData, int encDataLen);

	public static native int nativeEmeEncrypt(byte[] certDer, byte[] plaintext, int plaintextLen,
			byte[] oaepLabel, int oaepLabelLen);
    /**
     * Verifies a signature with the certificate through the native library.
     * Returns the native result code; throws when it is negative.
     */
	public static int verify(byte[] data, byte[] sig, byte[] certDer) throws Exception {
		CertificateParser cert = new CertificateParser(certDer);
		String alg = cert.algorithmName;
		// This is the code passed as hashAlgo: 8 or 9 for the two tested names and 0 for any
		// other; a null algorithmName makes equals throw NullPointerException.
		int hashAlgo;
		if (alg.equals("")) {
			hashAlgo = 8;
		} else if (alg.equals("")) {
			hashAlgo = 9;
		} else {
			hashAlgo = 0;
		}
		int v = nativePkcs1Verify(data, data.length, certDer, certDer.length, sig, sig.length, hashAlgo);
		StringBuilder msg = new StringBuilder(CipherBox.decodeString(""));
		StringHelpers.appendIntAndValidate(msg, v);
		// Zero and positive results are returned unchanged.
		if (v < 0) {
			throw new Exception(SignedBlob.decodeString(""));
		}
		return v;
	}
}
