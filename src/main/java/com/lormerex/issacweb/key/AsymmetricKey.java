/*
 * Manages native asymmetric key handles: privatekey and publickey for RSA, and prv_addr_DSA and
 * pub_addr_DSA for DSA. The create methods allocate the handles, and genAsymmetricKey fills a pair
 * by passing the current fields to IssacWebAPI, so creation comes before generation. The
 * getReadable methods render the handles, and the delete methods release the RSA pair. A failure
 * in a create method is only printed and leaves that field unchanged.
 */
package com.lormerex.issacweb.key;

import com.lormerex.issacweb.IssacWebAPI;

public class AsymmetricKey {
	public final int IW_SUCCESS = 0;
	public final int IW_ERR_UNKOWN = -1;
	/**
	 * These values select the algorithm through the alg argument of genAsymmetricKey.
	 */
	public final int ALG_GENKEY_RSA = 0; // RSA 키 페어 생성
	public final int ALG_GENKEY_DSA = 1; // DSA 키 페어 생성
	public final int IW_ERR_INVALID_INPUT = 3002;
	public final int IW_ERR_INVALID_ALG = 3101;
	
	public byte[] privatekey;
	public byte[] publickey;
	
	public byte[] prv_addr_DSA;
	public byte[] pub_addr_DSA;
	
	public String privatekey_DSA;
	public String publickey_DSA; 
	/**
	 * Shared status written by both prvKeyDelete and pubKeyDelete, so it holds the outcome of
	 * whichever ran last.
	 */
	public int result = 0;
	
	public String TAG = "IWAndroid";
	
	/**
	 * AsymmetricKey 객체 생성자
	 */
	public AsymmetricKey() {
		super();
	}
	
	/**
	 * @see IssacWebAPI#GenerateKeyPairWithRSA
	 * @see IssacWebAPI#GenerateKeyPairWithDSA
	 */
	public int genAsymmetricKey(int alg, String dsaDer){
		int ret = IW_SUCCESS;
		
		// Any value other than 0 or 1, for example 2, skips the library and returns
		// IW_ERR_INVALID_ALG (3101).
		if (alg == ALG_GENKEY_RSA || alg == ALG_GENKEY_DSA) {
			try {
				if (alg == ALG_GENKEY_RSA) {
					ret = IssacWebAPI.GenerateKeyPairWithRSA(this.getPrvKey(), this.getPubKey());
				} else if (alg == ALG_GENKEY_DSA) {
					// Only the DSA path uses dsaDer; the RSA path ignores it.
					ret = IssacWebAPI.GenerateKeyPairWithDSA(this.getPrvKeyDSA(), this.getPubKeyDSA(), dsaDer);
				}
				
			} catch (Exception e) {
				ret = IW_ERR_UNKOWN;				
				e.printStackTrace();
			}
		} else {
			ret = IW_ERR_INVALID_ALG;
		}
		
		return ret;
	}
	
	public String getDSAPrvKeyMember() {
		return this.privatekey_DSA;
	}
	
	public String getDSAPubKeyMember(){
		return this.publickey_DSA;
	}
	
	public byte[] getPrvKey() {
		return this.privatekey;
	}
	
	public byte[] getPrvKeyDSA(){ 
		return this.prv_addr_DSA;
	}
	
	public byte[] getPubKey() {
		return this.publickey;
	}
	
	public byte[] getPubKeyDSA() {
		return this.pub_addr_DSA;
	}

	public String getReadablePrvKey(){
		String ret = null;
		
		try {
			ret = IssacWebAPI.GetReadablePrvKey(this.getPrvKey());
		} catch (Exception e) {
			// ret stays null on failure
		}
		
		return ret;
	}
	
	public String getReadablePrvKeyDSA(){
		String ret = null;
		
		try {
			ret = IssacWebAPI.GetReadablePrvKeyDSA(this.getPrvKeyDSA());
		} catch (Exception e) {
			// ret stays null on failure
		}
		
		return ret;
	}
	
	public String getReadablePubKey(){
		String ret = null;
		
		try {
			ret = IssacWebAPI.GetReadablePubKey(this.getPubKey());
		} catch (Exception e) {
			// ret stays null on failure
		}
		
		return ret;
	}
	
	public String getReadablePubKeyDSA(){
		String ret = null;
		
		try {
			ret = IssacWebAPI.GetReadablePubKeyDSA(this.getPubKeyDSA());
		} catch (Exception e) {
			// ret stays null on failure
		}
		
		return ret;
	}
	
	public void prvKeyCreate(){
		try {
			this.privatekey = IssacWebAPI.PrvkeyCreate();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void prvKeyCreateDSA(){
		try {
			// The DSA handles come from their own allocators rather than PrvkeyCreate, so
			// prvKeyCreate does not prepare the DSA path.
			this.prv_addr_DSA = IssacWebAPI.PrvkeyStringCreate();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public int prvKeyDelete(){
		result = IW_SUCCESS;
		
		try {
			if (this.privatekey == null) {
				result = IW_SUCCESS;
			}
			
			// The field is cleared only after PrvkeyDelete returns; if the call throws, privatekey
			// keeps its handle and -1 is returned.
			result = IssacWebAPI.PrvkeyDelete(this.privatekey);
			privatekey = null;
		} catch (Exception e) {
			result = IW_ERR_UNKOWN;
			e.printStackTrace();
		}
		
		return result;
	}
	
	public void pubKeyCreate(){
		try {
			this.publickey = IssacWebAPI.PublickeyCreatefromNull();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void pubKeyCreateDSA(){
		try {
			this.pub_addr_DSA = IssacWebAPI.PubkeyStringCreate();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public int pubKeyDelete(){
		result = IW_SUCCESS;
		
		try {
			if (this.publickey == null) {
				result = IW_SUCCESS;
			}
			// Follows the same sequence as prvKeyDelete but for publickey, and also reports
			// through the shared result field.
			result = IssacWebAPI.PubkeyDelete(this.publickey);
			publickey = null;
		}catch (Exception e) {
			result = IW_ERR_UNKOWN;
			e.printStackTrace();
		}
		
		return result;
	}
}
