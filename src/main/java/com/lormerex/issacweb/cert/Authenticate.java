package com.lormerex.issacweb.cert;

import com.lormerex.issacweb.IssacWebAPI;

/**
 * Holds one certificate and its private key as raw bytes. The wrappers return IW_ERR_UNKOWN (-1)
 * when the native call throws, and IW_ERR_INVALID_INPUT (3002) for a null argument.
 */
public class Authenticate {
	public final int IW_ERR_UNKOWN = -1;
	public final int IW_ERR_INVALID_INPUT = 3002;
	

	public byte[] cert; 			//인증서
	public byte[] prvKey; 			//개인키
	public String TAG = "IWAndroid";
	
	public Authenticate() {
		super();
	}

	public Authenticate(byte[] cert, byte[] prvKey) {
		super();
		this.cert = cert;
		this.prvKey = prvKey;
	}

	/**
	 * @see IssacWebAPI#CheckVID
	 */
	public int checkVid(byte[] vidRand){
		int ret;
		
		if (vidRand != null) {
			try {
				// Only vidRand is checked for null; cert and prvKey are passed as they stand.
				ret = IssacWebAPI.CheckVID(getCert(), getPrvKey(), vidRand);
			} catch (Exception e) {
				ret = IW_ERR_UNKOWN;
			}
		} else {
			ret = IW_ERR_INVALID_INPUT;
		}
		
		return ret;
	}
	
	/**
	 * 사용하는 인증서 정보를 알아올 수 있다.
	 * @return {@link #cert}.
	 */
	public byte[] getCert() {
		return cert;
	}

	/**
	 * @see IssacWebAPI#ChangeCertFormatFromPFX
	 */
	public int getCnKFromPFX(byte[] outCertFormat, String passwd) {
		int ret;
		
		if (outCertFormat != null && passwd != null) {
			try {
				ret = IssacWebAPI.ChangeCertFormatFromPFX(getCert(), getPrvKey(), outCertFormat, passwd);
			} catch (Exception e) {
				ret = IW_ERR_UNKOWN;
			}
		} else {
			ret = IW_ERR_INVALID_INPUT;
		}

		return ret;
	}

	/**
	 * 개인키 정보를 알아올 수 있다.
	 * 
	 * @return {@link #prvKey}.
	 */
	public byte[] getPrvKey() {
		return prvKey;
	}
	
	/**
	 * @see IssacWebAPI#MakeResponse(String, int, byte[], byte[])
	 */
	public String makeResponse(String json){
		String ret = null;
		
		if (json != null) {
			try {
				// The private key comes before the certificate here, the reverse of the other
				// calls. The length passed is the char count of json.
				ret = IssacWebAPI.MakeResponse(json, json.length(), getPrvKey(), getCert());
			} catch (Exception e) {
				// ret stays null on failure
			}
		}
		
		return ret;
	}
	
	/**
	 * @see IssacWebAPI#MakeResponse(String, int, byte[], byte[])
	 */
	public byte[] makeResponse(byte[] jsonByte){
		byte[] ret = null;
		// Decoded with the platform default charset, and resp.getBytes() encodes back with the
		// same charset.
		String json = jsonByte != null ? new String(jsonByte) : null;
		String resp = null;
		
		if (jsonByte != null) {
			try {
				resp = IssacWebAPI.MakeResponse(json, json.length(), getPrvKey(), getCert());
				ret = resp.getBytes();
			} catch (Exception e) {
				// ret stays null on failure
			}
		}
		
		return ret;
	}

	/**
	 * 인증서를 변경할 수 있다.
	 * 
	 * <p>사용할 인증서 정보를 변경할 수 있다.</p>
	 *
	 * @param newCert
	 *            새로 사용할 인증서.
	 */
	public void setCert(byte[] newCert) {
		this.cert = newCert;
	}

	/**
	 * 개인키를 변경할 수 있다.
	 * 
	 * <p>사용할 개인키 정보도 변경할 수 있다.</p>
	 *
	 * @param newPrvKey
	 *            새로 사용할 개인키.
	 */
	
	public void setPrvKey(byte[] newPrvKey) {
		this.prvKey = newPrvKey;
	}
}
