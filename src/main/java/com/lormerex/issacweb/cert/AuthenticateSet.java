package com.lormerex.issacweb.cert;

import com.lormerex.issacweb.IssacWebAPI;

/**
 * Pairs a signing Authenticate with a key-management Authenticate for PFX export and import.
 */
public class AuthenticateSet {
	public final int IW_ERR_UNKOWN = -1;
	public final int IW_ERR_INVALID_INPUT = 3002;
	
	public Authenticate signAuth;
	public Authenticate kmAuth;
	public String TAG = "IWAndroid";
	
	public AuthenticateSet() {
		super();
	}

	public AuthenticateSet(Authenticate signAuth, Authenticate kmAuth) {
		super();
		this.signAuth = signAuth;
		this.kmAuth = kmAuth;
	}

	/**
	 * @see IssacWebAPI#ExportCnKsToPFX
	 */
	public byte[] exportCnKsToPFX(int nPFXSize, String passwd){
		// The buffer is allocated before passwd is checked, so a null passwd still allocates and
		// then returns null.
		byte[] pbPFXFormat = IssacWebAPI.ByteAlloc(nPFXSize);
		
		if (passwd != null) {
			try {
				// A nonzero result, an exception (including a null signAuth or kmAuth), or a null
				// password all return null, so callers cannot tell them apart.
				if (!(IssacWebAPI.ExportCnKsToPFX(pbPFXFormat, passwd, signAuth.getCert(), signAuth.getPrvKey(), kmAuth.getCert(), kmAuth.getPrvKey(), null, 3)==0)){
					pbPFXFormat = null;
				}
			} catch (Exception e) {
				pbPFXFormat = null;
			}
		} else {
			pbPFXFormat = null;
		}
		return pbPFXFormat;
	}
	
	/**
	 * 키관리 인증서 정보를 알아올 수 있다.
	 * 
	 * @return {@link #kmAuth}.
	 */
	public Authenticate getKmAuth() {
		return kmAuth;
	}

	/**
	 * @return always {@code null}.
	 */
	public byte[][] getOtherCertificate() {
		byte[][] pbCerts = null;

		return pbCerts;
	}
	
	/**
	 * 서명용 인증서 정보를 알아올 수 있다.
	 * 
	 * @return {@link #signAuth}.
	 */
	public Authenticate getSignAuth() {
		return signAuth;
	}

	/**
	 * Imports CnK from the PFX certificate.
	 * @param outCertFormat PFX 인증서 binary.
	 * @param pswd PFX 인증서 암호.
	 * @see IssacWebAPI#ImportCnKsFromPFX
	 */
	public void importCnKsFromPFX(byte[] outCertFormat, String pswd){
		
		if (outCertFormat != null && pswd != null) {
			try {
				// The result of the import is discarded, and a null argument makes this a silent
				// no-op.
				IssacWebAPI.ImportCnKsFromPFX(signAuth.getCert(), signAuth.getPrvKey(),
						kmAuth.getCert(), kmAuth.getPrvKey(), null, 3, outCertFormat, pswd);
			} catch (Exception e) {
				// import failures are ignored
			}
		}
	}
	
	/**
	 * 키관리용 인증서를 변경할 수 있다.
	 * 
	 * <p>키관리에 사용할 인증서 정보를 변경할 수 있다.</p>
	 *
	 * @param kmAuth
	 *            새로 키관리에 사용할 인증서.
	 */
	public void setKmAuth(Authenticate kmAuth) {
		this.kmAuth = kmAuth;
	}
	
	/**
	 * 서명용 인증서를 변경할 수 있다.
	 * 
	 * <p>서명에 사용할 인증서 정보를 변경할 수 있다.</p>
	 *
	 * @param signAuth
	 *            새로 서명에 사용할 인증서.
	 */
	public void setSignAuth(Authenticate signAuth) {
		this.signAuth = signAuth;
	}
}
