package com.quarira.transkey.crypto;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public abstract class CipherKeyBase {
	abstract public String getProvider();

	/**
	 * Creates a new instance of the same holder type.
	 * 
	 * @return new instance of a CipherKeyBase subclass.
	 */
	abstract public CipherKeyBase newInstance();

	/**
	 * @return the key length in bytes.
	 */
	abstract public int getKeyLength();

	abstract public void loadKeys(byte[] keys)
			throws NoSuchAlgorithmException, InvalidKeySpecException,
			NoSuchPaddingException;

	abstract public void verifyKeys(SecretKeySpec cipherKey,
			SecretKeySpec macKey) throws NoSuchAlgorithmException,
			NoSuchPaddingException;

	abstract public boolean isAvailable();

	abstract public void init(String pass, int iterationsExponent)
			throws UnsupportedEncodingException, GeneralSecurityException;

	abstract public int getKeyIndex();

	// Decodes from the end, alternating XOR keys 0x59 and 0x11.
	public static String decodeString(String s){
		char[] cc = new char[s.length()];
		 for (int i=s.length()-1 ; i>=0 ; i--){
			 cc[i]=(char)(s.charAt(i)^0x59);
			 i--;
			 if (i < 0) {
				 break;
			 }
			 cc[i]=(char)(s.charAt(i)^0x11);
		 }
		 return new String(cc);
	}
}
