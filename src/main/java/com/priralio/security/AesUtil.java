package com.priralio.security;

import android.content.Context;
import android.util.Base64;

import com.priralio.paynow.ApplicationBase;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** AES-256 (CBC, PKCS#5, the key's first 16 bytes as IV) in Base64, under the app's key or the server's encKey. */
public class AesUtil {

	public static final String APP_KEY = "pN7wq2Lr9XcVb4Ks8Jd1Hf6Tg3Mz5Ye0";

	/** mode 1: the session token; mode 2: the text */
	public static String AESEncode(Context context, String text, int mode) {
		return AESEncode(context, mode == 1 ? ApplicationBase.token : text, APP_KEY);
	}

	public static String AESEncode(Context context, String text, String key) {
		if (text == null) {
			return "";
		}
		try {
			return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	public static String AESDecode(Context context, String text) {
		return AESDecode(context, text, APP_KEY);
	}

	public static String AESDecode(Context context, String text, String key) {
		if (text == null || text.length() == 0) {
			return "";
		}
		try {
			return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(text, Base64.DEFAULT)), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	private static Cipher cipher(int mode, String key) throws Exception {
		byte[] keyBytes = key.getBytes("UTF-8");
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(keyBytes, 0, 16));
		return cipher;
	}
}
