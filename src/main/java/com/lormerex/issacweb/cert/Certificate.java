/*
 * Wraps a native certificate handle kept in the certificate byte array. certCreate allocates it,
 * certRead and readCertFile load data into it, and certGetInfo, getEncodedCertFromMemory and
 * getReadableCert query it. writeCertFile saves it, and certDelete releases it and clears the
 * field. The field is passed to IssacWebAPI as the target handle, so the loading methods act on
 * whatever certCreate produced. Null inputs give IW_ERR_INVALID_INPUT (3002), and exceptions give
 * IW_ERR_UNKOWN (-1) or a null result.
 */
package com.lormerex.issacweb.cert;

import com.lormerex.issacweb.IssacWebAPI;

public class Certificate {
	public final int IW_SUCCESS = 0;
	public final int IW_ERR_UNKOWN = -1;
	public final int IW_ERR_INVALID_INPUT = 3002;
	
	/**
	 * Keys 1 to 9 are used as the infoKey argument of certGetInfo to choose which field is
	 * returned.
	 */
	public static final int SUBJECT = 1;
	public static final int ISSUER = 2;
	public static final int REGISTRATION_DATE = 3; 
	public static final int EXPIRE_DATE = 4;
	public static final int SERIAL = 5;
	public static final int USAGE = 6;
	public static final int ALGORITHM = 7;
	public static final int CONSTRAINTS = 8;
	public static final int POLICY = 9;
	
	public byte[] certificate;

	public String TAG = "IWAndroid";
	
	/**
	 * Certificate 객체 생성자
	 */
	public Certificate() {
		super();
	}


	/**
	 * @see IssacWebAPI#CertCreate
	 */
	public void certCreate(){
		
		// Allocates only once, so a second call keeps the existing handle instead of replacing it.
		if (this.certificate == null) {
			try {
				this.certificate = IssacWebAPI.CertCreate();
			} catch (Exception e) {
				// certificate stays null on failure
			}
		}
	}
	
	/**
	 * @see IssacWebAPI#CertDelete
	 */
	public int certDelete(){
		int ret = IW_SUCCESS;
		
		// With no handle there is nothing to release, so the method returns IW_SUCCESS without
		// calling the library.
		if (this.certificate != null) {
			try {
				ret = IssacWebAPI.CertDelete(certificate);
				// The field is cleared only after the library call returns, so a thrown exception
				// leaves the handle in place.
				this.certificate = null;
			} catch (Exception e) {
				ret = IW_ERR_UNKOWN;
			}
		}
		
		return ret;
	}
	
	/**
	 * @see IssacWebAPI#CertGetInfo
	 */
	public String certGetInfo(int infoKey){
		String retInfo = null;
		
		// Zero or negative keys skip the call and return null, while keys above 9 are passed to
		// the library unchecked.
		if (infoKey > 0) {
			try {
				retInfo = IssacWebAPI.CertGetInfo(getCert(), infoKey);
			} catch (Exception e) {
				// retInfo stays null on failure
			}
		}
		
		return retInfo;
	}
	
	/**
	 * @see IssacWebAPI#CertRead
	 */
	public int certRead(byte[] certBinary){
		int ret = IW_SUCCESS;
		byte[] cert = certBinary;
		
		if (cert != null) {
			try {
				ret = IssacWebAPI.CertRead(certificate, cert, cert.length);
			} catch (Exception e) {
				e.printStackTrace();
				ret = IW_ERR_UNKOWN;
			}
		} else {
			ret = IW_ERR_INVALID_INPUT;
		}
		
		return ret;
	}
	
	public byte[] getCert(){
		return this.certificate;
	}
	
	/**
	 * Gets the encoded certificate.
	 * @see IssacWebAPI#GetCertFromMemory
	 */
	public String getEncodedCertFromMemory() {
		String encodedCert = null;

		try {
			encodedCert = IssacWebAPI.GetCertFromMemory(getCert());
		} catch (Exception e) {
			// encodedCert stays null on failure
		}

		return encodedCert;
	}
	
	/**
	 * @see IssacWebAPI#GetReadableCert
	 */
	public String getReadableCert(){
		String cert = null;
		
		try {
			cert = IssacWebAPI.GetReadableCert(getCert());
		} catch (Exception e) {
			// cert stays null on failure
		}

		return cert;
	}
	
	/**
	 * @see IssacWebAPI#ReadCertFile
	 */
	public int readCertFile(String certFilePath){
		int ret;
		
		if (certFilePath != null) {
			try {
				ret = IssacWebAPI.ReadCertFile(certificate, certFilePath);
			} catch (Exception e) {
				ret = IW_ERR_UNKOWN;
			}
		} else {
			ret = IW_ERR_INVALID_INPUT;
		}
		
		return ret;
	}
	
	/**
	 * @see IssacWebAPI#WriteCertFile
	 */
	public int writeCertFile(String certFilePath){
		int ret;
		
		if (certFilePath != null) {
			try {
				ret = IssacWebAPI.WriteCertFile(certFilePath, certificate);
			} catch (Exception e) {
				ret = IW_ERR_UNKOWN;
			}
		} else {
			ret = IW_ERR_INVALID_INPUT;
		}
		
		return ret;
	}
}
