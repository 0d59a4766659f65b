package kr.co.priralio.ypush.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** Field cipher: AES/CBC/PKCS5Padding under the secu key (av), its first 16 bytes as IV, in Base64. */
public class CipherUtil {

	private static Cipher cipher(int mode, String key) throws Exception {
		byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
		byte[] iv = new byte[16];
		System.arraycopy(keyBytes, 0, iv, 0, Math.min(16, keyBytes.length));
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(iv));
		return cipher;
	}

	/** null when the key is unusable */
	public static String aesEncrypt(String data, String key) {
		if (data == null || key == null) return null;
		try {
			byte[] enc = cipher(Cipher.ENCRYPT_MODE, key).doFinal(data.getBytes(StandardCharsets.UTF_8));
			return Base64.encodeToString(enc, Base64.NO_WRAP);
		} catch (Exception e) {
			return null;
		}
	}

	/** null when it can't be deciphered with the key */
	public static String aesDecrypt(String data, String key) {
		if (data == null || key == null) return null;
		try {
			byte[] dec = cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(data, Base64.NO_WRAP));
			return new String(dec, StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}

	public static String base64Encode(String data) {
		return Base64.encodeToString(data.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
	}
}
