/*
 * Wraps IssacWebAPI calls for Base64, random bytes, hashing and version lookup, and adds
 * plain-Java hex conversion and recursive directory deletion. Each API wrapper turns null input or
 * any exception into a null result. The hex and Base64 helpers format hash output:
 * hashValueWithAlg_BASE64 and hashValueWithAlg_HEXA hash first, then encode the bytes.
 */
package com.lormerex.issacweb;

import java.io.File;

public class Util {
    
    /**
     * Returns null both for null input and when the decode throws, so callers cannot tell the two
     * cases apart.
     */
    public static byte[] base64Decode(String b64Data){
        byte[] result = null;
        if (null != b64Data) {
            try {
                result = IssacWebAPI.Base64Decode(b64Data);
            } catch(Exception e) {
                e.getMessage();
            }
        }

        return result;
    }
    
    public static String base64Encode(byte[] rawData){
        String result = null;

        if (null != rawData) {
            try {
                result = IssacWebAPI.Base64Encode(rawData, rawData.length);
            } catch(Exception e) {
                e.getMessage();
            }
        }

        return result;
    }

    /**
     * Only the first bLen bytes are read, so bLen must not exceed ba.length. Each byte becomes
     * exactly two lowercase hex digits.
     */
    public String byteArrayToHex(byte[] ba, int bLen) {
		if (ba == null || bLen == 0)
			return null;

		StringBuffer sb = new StringBuffer(bLen * 2);
		String hexNumber;

		for (int x = 0; x < bLen; x++) {
			// Masking with 0xff maps negative bytes to 0..255, and the leading "0" pads one-digit
			// values. Byte -1 gives "0ff" and keeps "ff". Byte 10 gives "0a".
			hexNumber = "0" + Integer.toHexString(0xff & ba[x]);
			sb.append(hexNumber.substring(hexNumber.length() - 2));
		}
		return sb.toString();
	}

    /**
     * Depth-first: files and subdirectories are removed before the directory itself, because
     * File.delete cannot remove a non-empty directory. Returns 0 whether or not the path existed.
     */
    public int deleteDir(String path) {
        File file = new File(path);

        if (file.exists()) {
            for (File childFile : file.listFiles()) {
                if (childFile.isDirectory()) {
                    deleteDir(childFile.getAbsolutePath());
                } else {
                    childFile.delete();
                }
            }
            file.delete();
        } else {
            return 0;
        }

        return 0;
    }

    /**
     * A zero or negative length returns null without calling the API.
     */
    public byte[] getRandomNumber(int length) {
        byte[] result = null;

        if (length > 0) {
            try {
                result = IssacWebAPI.GenerateRandom(length);
            } catch (Exception e) {
                e.getMessage();
            }
        }

        return result;
    }

    public String getVersion() {
        return IssacWebAPI.GetVersion();
    }

    /**
     * Always uses algorithm code 0. hashValueWithAlg lets the caller choose the code.
     */
    public byte[] hashValue(byte[] plain) {
        byte[] hash = null;

        try {
            if (plain != null)
                hash = IssacWebAPI.GetHashValue(plain, plain.length, 0);
        } catch (Exception e) {
            hash = null;
        }

        return hash;
    }

    public byte[] hashValueWithAlg(byte[] plain, int alg) {
        byte[] hash = null;
        try {
            if(null != plain)
            	hash = IssacWebAPI.GetHashValueEx(plain, plain.length, alg);
        } catch (Exception e) {
            hash = null;
        }

        return hash;
    }

    /**
     * A failed hash stays null, because base64Encode returns null for null input.
     */
    public String hashValueWithAlg_BASE64(byte[] plain, int alg) {
        return base64Encode(hashValueWithAlg(plain, alg));
    }

    public String hashValueWithAlg_HEXA(byte[] plain, int alg) {
        byte[] hash;
        hash = hashValueWithAlg(plain, alg);
        return byteArrayToHex(hash, hash.length);
    }

    /**
     * Reads two digits per byte, and length / 2 rounds down, so "abc" yields one byte, 0xab.
     * Example: "0aff" gives {10, -1}, since (byte) 255 is -1.
     */
    public byte[] hexToByteArray(String hexString) {
        if (hexString == null || hexString.length() == 0)
            return null;

        int len = hexString.length() / 2;
        byte[] ba = new byte[len];
        for (int i = 0; i < len; i++)

            ba[i] = (byte) Integer.parseInt(hexString.substring(i * 2, i * 2 + 2), 16);

        return ba;
    }
}
