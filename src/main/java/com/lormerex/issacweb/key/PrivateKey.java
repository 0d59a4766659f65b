/*
 * Wraps one native private-key handle in privatekey. prvKeyCreate allocates it, prvKeyRead and
 * readPrvkeyFile load a password-protected key into it, and prvKeyWrite and writePrvkeyFile export
 * it under a password. The string getters derive text from it, and prvKeyDelete releases and
 * clears it. The delete method and the file methods also store their status in the shared result
 * field.
 */
package com.lormerex.issacweb.key;

import com.lormerex.issacweb.IssacWebAPI;

public class PrivateKey {
	public final int IW_SUCCESS = 0;
	public final int IW_ERR_UNKOWN = -1;
	public final int IW_ERR_INVALID_INPUT = 3002;
	public final int IW_ERR_MEMORY_ALLOCATION = 3035;
	
	public byte[] privatekey;
	
	public int result = 0;
	
	public String TAG = "IWAndroid";
	
	public PrivateKey() {
		super();
	}
	
	public String getEncodedPrvKeyFromMemory(){
		String ret = null;		
		try {
			ret = IssacWebAPI.GetPrvkeyFromMemory( this.getPrvKey());
		} catch (Exception e) {
			// ret stays null on failure
		}
		
		return ret;
	}
	
	public byte[] getPrvKey() {
		return privatekey;
	}
	
	public String getRandomFromPrivateKey() {
		String rand = null;
		byte[] prvKey = null;
		prvKey = this.getPrvKey();
		
		// Unlike the other getters, this one checks for a missing handle and returns null without
		// calling the library.
		if (prvKey != null) {
			try {
				rand = IssacWebAPI.GetRandNumFromPrvkey(prvKey);
			} catch (Exception e) {
				// rand stays null on failure
			}			
		} else {
			rand = null;
		}

		return rand;
	}
	
	public String getReadablePrvKey(){
		String ret = null;
		
		try {
			ret = IssacWebAPI.GetReadablePrvKey(getPrvKey());
		} catch (Exception e) {
			// ret stays null on failure
		}
		
		return ret;
	}
	
	public void prvKeyCreate(){		
		try {
			privatekey = IssacWebAPI.PrvkeyCreate();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public int prvKeyDelete(){
		
		result = IW_SUCCESS;
		
		try {
			if (privatekey == null) {
				result = IW_SUCCESS;
			}
			result = IssacWebAPI.PrvkeyDelete(privatekey);
			// The field is cleared only after PrvkeyDelete returns; if the call throws, the handle
			// is kept and -1 is returned.
			privatekey = null;
		} catch (Exception e) {
			result = IW_ERR_UNKOWN;
			e.printStackTrace();
		}
				
		return result;
	}
	
	public int prvKeyRead(byte[] prvkeyFromPfx, String passwd){

		int ret = -1;
		
		try {
			if (prvkeyFromPfx != null && passwd != null) {
				// The length comes from the array, so a 2048-byte input passes 2048, and the
				// target is the handle set by prvKeyCreate.
				ret = IssacWebAPI.PrvkeyRead(getPrvKey(), prvkeyFromPfx, prvkeyFromPfx.length, passwd);				
			} else {
				ret = IW_ERR_INVALID_INPUT;
			}
		} catch (Exception e) {
			e.printStackTrace();
			ret = IW_ERR_UNKOWN;
		}
				
		return ret;
	}
	
	public byte[] prvKeyWrite(String passwd){
		byte[] prvKey = null;
		
		try {
			if (passwd != null) {
				// Returns the exported bytes, or null when passwd is null or the call throws.
				prvKey = IssacWebAPI.PrvkeyWrite(getPrvKey(), passwd);
			} else {
				prvKey = null;
			}
		} catch (Exception e) {
			prvKey = null;
			e.printStackTrace();
		}
		
		return prvKey;
	}
	
	public int readPrvkeyFile(String certFilePath, String passwd){
		result = IW_SUCCESS;
		
		// The handle is checked before the inputs, so a missing handle reports
		// IW_ERR_MEMORY_ALLOCATION (3035) even when the path or password is also invalid.
		if (this.getPrvKey() == null) {
			result = IW_ERR_MEMORY_ALLOCATION;
		}else {
			// An empty password is rejected here with 3002, whereas writePrvkeyFile accepts one.
			if (certFilePath != null && passwd != null && passwd.length() > 0) {
				try {
					result = IssacWebAPI.ReadPrvkeyFile(this.getPrvKey(), certFilePath, passwd);
				} catch (Exception e) {
					result = IW_ERR_UNKOWN;
					e.printStackTrace();
				}
			} else {
				result = IW_ERR_INVALID_INPUT;
			}			
		}
		
		return result;
	}
	
	public int writePrvkeyFile(String certFilePath, String passwd){
		
		result = IW_SUCCESS;
		
		if (certFilePath != null && passwd != null) {
			try {
				result = IssacWebAPI.WritePrvkeyFile(certFilePath, this.getPrvKey(), passwd);
			} catch (Exception e) {
				result = IW_ERR_UNKOWN;
				e.printStackTrace();
			}
		} else {
			result = IW_ERR_INVALID_INPUT;
		}				
		
		return result;
	}
}
