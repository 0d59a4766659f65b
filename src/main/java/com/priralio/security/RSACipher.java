package com.priralio.security;

import android.util.Base64;

import com.priralio.utils.Utils;
import com.quarira.transkey.TransKeyCipher;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class RSACipher {

	private static final BouncyCastleProvider BC = new BouncyCastleProvider();

	private static final String KEY_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

	/** SEED (ECB, PKCS#5), in Base64 */
	public static String SeedEnc(String data, byte[] key) {
		try {
			Cipher cipher = Cipher.getInstance("SEED/ECB/PKCS5Padding", BC);
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "SEED"));
			return Base64.encodeToString(cipher.doFinal(data.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** RSA (PKCS#1 v1.5) under the server's public key (PEM or bare Base64 X.509), in hex */
	public static String RSAEncrypt(String data, String pem) throws InvalidKeyException, NoSuchAlgorithmException,
			NoSuchPaddingException, IllegalBlockSizeException, BadPaddingException {
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, publicKey(pem));
		return Utils.byteArrayToHex(cipher.doFinal(utf8(data)));
	}

	/** a fresh AES-128 key and IV RSA-encrypted under the server's public key, then the text in AES/CBC under them, in Base64 */
	public static String HybridStdEncrypt(String data, String pem) throws InvalidKeyException, NoSuchAlgorithmException,
			NoSuchPaddingException, IllegalBlockSizeException, BadPaddingException, UnsupportedEncodingException {
		byte[] keyIv = new byte[32];
		new SecureRandom().nextBytes(keyIv);
		Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		rsa.init(Cipher.ENCRYPT_MODE, publicKey(pem));
		byte[] head = rsa.doFinal(keyIv);
		Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
		try {
			aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyIv, 0, 16, "AES"), new IvParameterSpec(keyIv, 16, 16));
		} catch (java.security.InvalidAlgorithmParameterException e) {
			throw new InvalidKeyException(e);
		}
		byte[] body = aes.doFinal(data.getBytes("UTF-8"));
		byte[] all = new byte[head.length + body.length];
		System.arraycopy(head, 0, all, 0, head.length);
		System.arraycopy(body, 0, all, head.length, body.length);
		return Base64.encodeToString(all, Base64.NO_WRAP);
	}

	/** the secure keypad's cipher text (hex, one SEED block a key) back to its text */
	public static String getRaonKeypadDec(String cipherText, int realLength, byte[] seedKey) {
		if (cipherText == null || seedKey == null || realLength < 0) {
			return "";
		}
		TransKeyCipher cipher = new TransKeyCipher("SEED");
		cipher.setSecureKey(seedKey);
		byte[] plainText = new byte[realLength];
		return cipher.getDecryptCipherData(cipherText, plainText) ? new String(plainText) : "";
	}

	public static byte[] generateSecurekeyCHAR() {
		SecureRandom random = new SecureRandom();
		byte[] key = new byte[16];
		for (int i = 0; i < key.length; i++) {
			key[i] = (byte) KEY_CHARS.charAt(random.nextInt(KEY_CHARS.length()));
		}
		return key;
	}

	public static String getMd5Hash(String text) {
		try {
			return Utils.byteArrayToHex(MessageDigest.getInstance("MD5").digest(utf8(text)));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static PublicKey publicKey(String pem) throws InvalidKeyException, NoSuchAlgorithmException {
		String body = pem.replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
		try {
			return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(body, Base64.DEFAULT)));
		} catch (java.security.spec.InvalidKeySpecException | IllegalArgumentException e) {
			throw new InvalidKeyException(e);
		}
	}

	private static byte[] utf8(String text) {
		return text.getBytes(java.nio.charset.StandardCharsets.UTF_8);
	}
}
