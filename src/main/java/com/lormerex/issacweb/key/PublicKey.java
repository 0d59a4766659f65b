package com.lormerex.issacweb.key;

import com.lormerex.issacweb.IssacWebAPI;

/**
 * Holds the public key as the String returned by the native calls.
 */
public class PublicKey {
	
	public String publicKey;
	
	public PublicKey() {
		super();
	}	
	
	public void createFromCert(byte[] cert){
		// A null cert or a failed call leaves publicKey unchanged, so a value from an earlier call
		// can remain.
		if ( cert != null) {
			try {
				this.publicKey = IssacWebAPI.PublickeyCreate(cert);
			} catch (Exception e) {
				// publicKey is left unchanged on failure
			}
		}
	}


	public String getPublicKey() {
		return this.publicKey;
	}
	
	/**
	 * Convert byte binary to PublicKey information.
	 * @see IssacWebAPI#WriteToPublicKeyInfo
	 */
	public void writeToPublicKeyInfo(byte[] bPublicKeyInfo){
		// As in createFromCert, a null input or a failed call keeps the previous value.
		if (bPublicKeyInfo != null) {
			try {
				this.publicKey = IssacWebAPI.WriteToPublicKeyInfo(bPublicKeyInfo);
			} catch (Exception e) {
				// publicKey is left unchanged on failure
			}
		}
	}
}
