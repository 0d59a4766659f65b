/*
 * Constants shared by Sutool and testDBHelper: the cert table name, the result codes that
 * Sutool.saveCert returns, and the padding flag Sutool.encryptSession passes to hybridStdEnc.
 */
package com.lormerex.issacweb.util;

public interface SuInterface {
	public final static String SUNNY_TAG = "SUNNY";
	public final static String TABLE_CERT = "cert";
	public final static int YOUFIRST = 10001;
	
	/***************SUCCESS CODE****************/
	public final static int SUCCESS = 0;
	/*******************************************/
	
	/***************FAIL CODE*******************/
	public final static int NOT_EXIST_CERTIFICATE = 1;
	public final static int NOT_EXIST_PRIVATEKEY = 2;
	/*******************************************/
	
	/*****************SystemCall Cipher List*******************/
	public static final int	SEED				= 0;
	public static final int	ARIA				= 1;
	public static final int AES					= 2;
	/**********************************************************/
	public final static int NOPAD = 0x00;
}
