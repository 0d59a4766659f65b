/*
 * Front end for IssacWebAPI symmetric, RSA and hybrid encryption. Each method checks its inputs
 * for null, and mode or algorithm codes for non-negative values. It then passes the buffers with
 * their lengths to the matching IssacWebAPI call and maps a failed check or any exception to null,
 * or to -1 for key generation. The methods share no mutable state, so they can be called in any
 * order. The int constants name cipher modes and the SEED, ARIA and AES ciphers; no method in this
 * class reads them.
 */
package com.lormerex.issacweb;

import java.io.UnsupportedEncodingException;

public class Xcryptograph {

    /**
     * Public and not final; no method here reads it.
     */
    public String TAG = "IWAndroid";
    public static final int ECB = 1;
	public static final int CBC = 2;
	public static final int CFB = 3;
	public static final int CFB_BYTE = 4;
	public static final int OFB = 5;
	public static final int OFB_BYTE = 6;
	public static final int CTS = 7;
	public static final int CFB1 = 8;
	public static final int CTR = 9;
	public static final int MCFB = 10;
	
	/**
	 * Cipher codes start at 0, while the mode codes above start at 1.
	 */
	public static final int SEED = 0;
	public static final int ARIA = 1;
	public static final int AES = 2;
	
	/**
	 * The ciphertext is Base64-encoded so the result is text. The result is null for null input, a
	 * negative padding code, or any exception, including a null array from the API that fails on
	 * .length.
	 */
	public String RSA_Encrypt(byte[] rawData, String publicKey, int padding) {
        String result = null;

        if(null != rawData && null != publicKey && 0 <= padding) {
            try {
                byte[] encryptedData = IssacWebAPI.issacweb_RSA_Encrypt(rawData, publicKey, padding);
                result = IssacWebAPI.Base64Encode(encryptedData, encryptedData.length);
            } catch(Exception e) {
                result = null;
            }
        }

        return result;
    }
	
	/**
	 * Differs from RSA_Encrypt in two ways: the key first goes through change_issacweb_publickey,
	 * and padding code 2 is always used.
	 */
	public String RSA_Encrypt_native(byte[] rawData, String publicKey){
		String result = null;
		
		if (null != rawData && null != publicKey) {
			try
			{
				byte[] encryptedData = IssacWebAPI.issacweb_RSA_Encrypt(rawData, IssacWebAPI.change_issacweb_publickey(publicKey), 2);
				result = IssacWebAPI.Base64Encode(encryptedData, encryptedData.length);
			}
			catch(Exception e)
			{
				result = null;
			}
		}
		return result;
	}
	
	public byte[] decryptMsg(byte[] ciphertext, byte[] key, int algKind) {
        byte[] output = null;

        try {
            if (null != ciphertext && null != key && 0 <= algKind) {
                output = IssacWebAPI.Decrypt(ciphertext, ciphertext.length, key, key.length, algKind);
            }

        } catch(Exception e) {
            e.getMessage();
            output = null;
        }

        return output;
    }

    /**
     * A null iv is passed as null with length 0.
     */
    public byte[] decryptMsgEx(byte[] ciphertext, byte[] key, int algKind, int paddingKind, byte[] iv, int operationType) {
        byte[] output = null;

        if (null != ciphertext && null != key && 0 <= algKind) {
            try {
                int ivLen = 0;
                if (null != iv)
                    ivLen = iv.length;
                output = IssacWebAPI.DecryptEx(ciphertext, ciphertext.length, key, key.length, algKind, paddingKind, iv, ivLen, operationType);
            } catch(Exception e) {
                e.getMessage();
                output = null;
            }
        }

        return output;
    }

    /**
     * An empty iv is treated like a null one and sent as null with length 0. When the call throws,
     * output keeps its initial null.
     */
    public byte[] decryptMsgExBin(byte[] ciphertext, byte[] key, int algKind, int paddingKind, byte[] iv, int operationType) {
        byte[] output = null;

        if (null != ciphertext && null != key && 0 <= algKind) {
            try {
                if (null != iv && 0 != iv.length)
                    output = IssacWebAPI.DecryptExBin(ciphertext, ciphertext.length, key, key.length, algKind, paddingKind, iv, iv.length, operationType);
                else
                    output = IssacWebAPI.DecryptExBin(ciphertext, ciphertext.length, key, key.length, algKind, paddingKind, null, 0, operationType);
            } catch(Exception e) {
                e.getMessage();
            }
        }

        return output;
    }

    /**
     * Uses decryptMsg, then decodes the bytes with the named charset. An unknown charset name
     * prints a stack trace and returns null.
     */
    public String decryptMsg_Charset(byte[] ciphertext, byte[] key, int algKind, String charset) {
        String str = null;
        byte[] output = decryptMsg(ciphertext, key, algKind);
        try {
             if (null != output)
                 str = new String(output, charset);
        } catch(UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return str;
    }

    public byte[] encryptMsg(byte[] plaintext, byte[] key, int algKind) {
        byte[] output = null;

        if (null != plaintext && null != key && 0 <= algKind) {
            try {
                output = IssacWebAPI.Encrypt(plaintext, plaintext.length, key, key.length, algKind);
            } catch(Exception e) {
                output = null;
            }
        }

        return output;
    }

    /**
     * Mirrors decryptMsgEx for encryption, with the same IV handling and the same null results.
     */
    public byte[] encryptMsgEx(byte[] plaintext, byte[] key, int algKind, int paddingKind, byte[] iv, int operationType) {
        byte[] output = null;

        if (null != plaintext && null != key && 0 <= algKind) {
            try {
                int ivLen = 0;
                if (null != iv)
                    ivLen = iv.length;
                output = IssacWebAPI.EncryptEx(plaintext, plaintext.length, key, key.length, algKind, paddingKind, iv, ivLen, operationType);
            } catch(Exception e) {
                output = null;
            }
        }

        return output;
    }

    /**
     * An empty iv is treated like a null one. An exception leaves output at its initial null.
     */
    public byte[] encryptMsgExBin(byte[] plaintext, byte[] key, int algKind, int paddingKind, byte[] iv, int operationType) {

        byte[] output = null;

        try {
            if (null != plaintext && null != key && 0 <= algKind) {
                if (null != iv && 0 != iv.length) {
                    output = IssacWebAPI.EncryptExBin(plaintext, plaintext.length, key, key.length, algKind, paddingKind, iv, iv.length, operationType);
                }else {
                    output = IssacWebAPI.EncryptExBin(plaintext, plaintext.length, key, key.length, algKind, paddingKind, null, 0, operationType);
                    // Clearing iv makes the check below take the no-IV branch again, so both calls
                    // get the same IV arguments.
                    iv = null;
                }
                // The API is called a second time with the same arguments, and this second result
                // is the one returned.
                if (null != iv && 0 != iv.length) {
                    output = IssacWebAPI.EncryptExBin(plaintext, plaintext.length, key, key.length, algKind, paddingKind, iv, iv.length, operationType);
                } else {
                    output = IssacWebAPI.EncryptExBin(plaintext, plaintext.length, key, key.length, algKind, paddingKind, null, 0, operationType);
                }
            }

        } catch(Exception e) {
            e.getMessage();
        }

        return output;
    }

    /**
     * The caller's key buffers go to the API unchanged, so their sizes are the caller's concern.
     * Returns the API's value, or -1 for null buffers, negative bits or an exception.
     */
    public int generateRSAKeyPair(byte[] publicKey, byte[] privateKey, int bits) {
        try {
            if (null != publicKey && null != privateKey && 0 <= bits) {
                return IssacWebAPI.GenerateRSAKeyPair(publicKey, privateKey, bits);
            }
        } catch (Exception e) {
        }

        return -1;
    }

    /**
     * Percent-encodes only space, +, %, =, ?, & and |; every other character, non-ASCII included,
     * is copied as is. Escaping % keeps a literal "%20" in the input from reading as an escape.
     * Example: "a b=1" becomes "a%20b%3D1". Null input throws NullPointerException.
     */
    public String getPlainMsgEscape(String plainMsg) {
        String escMsg = "";

        for (int i = 0; i < plainMsg.length(); i++) {
            char ch = plainMsg.charAt(i);
            if      (ch == ' ')  escMsg += "%20";
            else if (ch == '+')  escMsg += "%2B";
            else if (ch == '%')  escMsg += "%25";
            else if (ch == '=')  escMsg += "%3D";
            else if (ch == '?')  escMsg += "%3F";
            else if (ch == '&')  escMsg += "%26";
            else if (ch == '|')  escMsg += "%7C";
            else                 escMsg += ch;
        }

        return escMsg;
    }

    /**
     * Returns an empty string when a check fails and null on an exception. The decrypted bytes are
     * turned into text with the platform default charset.
     */
    public String hybridDecryptEx(byte[] ciphertext, byte[] ekey, int mode) {
        String dec = "";

        try {
            if (null != ciphertext && null != ekey && 0 <= mode) {
                dec = new String(IssacWebAPI.HybridDecryptEx(ciphertext, ekey, mode));
            }
        } catch (Exception e) {
            dec = null;
        }

        return dec;
    }

    /**
     * A null encoding defaults to utf-8. An unsupported name throws UnsupportedEncodingException,
     * which ends as null.
     */
    public byte[] hybridEnc(String plainText, byte[] ekey, int mode, String encoding) {
        byte[] output = null;

        try {
            if (plainText != null && ekey != null && 0 <= mode) {
                if (encoding == null) encoding = "utf-8";
                byte[] plainBytes = plainText.getBytes(encoding);
                output = IssacWebAPI.HybridEncrypt(plainBytes, plainBytes.length, ekey, ekey.length, mode);

                // Wipes the encoded copy of the plaintext once the API returns. The String itself
                // is immutable and cannot be wiped.
                for (int i = 0; i < plainBytes.length; i++)
                    plainBytes[i] = 0x00;
            }
        } catch (Exception e) {
            output = null;
        }

        return output;
    }

    /**
     * Like hybridEnc, but siv is required and passed with its length, and the API returns text
     * instead of bytes.
     */
    public String hybridEncEx(String plainText, byte[] ekey, byte[] siv, int mode, String encoding) {
        String output = null;

        try {
            if (plainText != null && ekey != null && siv != null && 0 <= mode) {
                if (encoding == null) encoding = "utf-8";
                byte[] plainBytes = plainText.getBytes(encoding);
                output = IssacWebAPI.HybridEncryptEx(plainBytes, plainBytes.length, ekey, ekey.length, siv, siv.length, mode);
                for (int i = 0; i < plainBytes.length; i++)
                    plainBytes[i] = 0x00;
            }
        } catch (Exception e) {
            output = null;
        }

        return output;
    }

    /**
     * Byte-array overload: the caller's plaintext array is not zeroed, unlike in the String
     * overloads.
     */
    public String hybridEncEx(byte[] plainText, byte[] ekey, byte[] siv, int mode) {
        String output = null;

        try {
            if (plainText != null && ekey != null && siv != null && 0 <= mode) {
                output = IssacWebAPI.HybridEncryptEx(plainText, plainText.length, ekey, ekey.length, siv, siv.length, mode);
            }
        } catch (Exception e) {
            output = null;
        }

        return output;
    }

    /**
     * Same checks, default encoding and zeroing as hybridEncEx, but calls HybridStdEncrypt.
     */
    public String hybridStdEnc(String plainText, byte[] ekey, byte[] siv, int mode, String encoding) {
        String output = null;

        try {
            if (plainText != null && ekey != null && siv != null && 0 <= mode) {
                if (encoding == null) encoding = "utf-8";
                byte[] plainBytes = plainText.getBytes(encoding);
                output = IssacWebAPI.HybridStdEncrypt(plainBytes, plainBytes.length, ekey, ekey.length, siv, siv.length, mode);
                for (int i = 0; i < plainBytes.length; i++)
                    plainBytes[i] = 0x00;
            }
        } catch (Exception e) {
            output = null;
        }

        return output;
    }
}
