/*
 * Wraps the native signing and verification calls and keeps the most recent result. Each make
 * method rejects null arguments, calls the matching IssacWebAPI method and stores the returned
 * bytes in signature, or in pkcs7 for makePKCS7; getSig and getPKCS7 then read these fields. A
 * null argument clears the field, while an exception leaves the earlier value, so read the result
 * right after the call it belongs to.
 */
package com.lormerex.issacweb;

import java.util.Date;

public class Signature {

	/**
	 * Every make method except makePKCS7 writes this field, so each call replaces whatever the
	 * previous one of them stored.
	 */
	public byte[] signature = null;
	public String signature_DSA;
	public byte[] pkcs7 = null;
	public final int IW_ERR_UNKOWN = -1;
	public final int IW_ERR_INVALID_INPUT = 3002;
	public final String tag = "Signature ";
	
	/**
	 * hashAlg arguments are forwarded to the native call unchecked, so values other than these two
	 * reach the library as they are.
	 */
	public final static int ALG_SHA1 = 0;
	public final static int ALG_SHA256 = 1;
	
	public Signature()
	{
	}
	
	/**
	 *	signature를 생성한다.
	 */
	public void makeSig(byte[] input, byte[] cert, byte[] prvkey, Date Time)
	{
		long time = 0;
		
		// Any null argument clears signature and returns without calling the library, so getSig
		// returns null afterwards. An empty input array is not rejected and reaches the native
		// call with length 0.
		if(input == null || cert == null || prvkey == null || Time == null) {
			this.signature = null;
			return;
		}
			
		time = Time.getTime();
		// Date.getTime is in milliseconds, and integer division truncates to whole seconds; for
		// example, 1500 ms becomes 1.
		time = time / 1000;
		try {
			this.signature = IssacWebAPI.MakeSignature(input, input.length, cert, prvkey, time);
		}
		catch (Exception err) {
			// on failure the previous signature is kept
			err.getMessage();
		}
		
		return;
	}
	
	/**
	 *  hash 알고리즘을 선택하여 signature를 생성한다.
	 */
	public void makeSigWithHashAlg(byte[] input, byte[] cert, byte[] prvkey, Date Time, int hashAlg)
	{
		long time = 0;
		if(input == null || cert == null || prvkey == null || Time == null) {
			this.signature = null;
			return;
		}
			
		time = Time.getTime();
		time = time / 1000;
		try {
			this.signature = IssacWebAPI.MakeSignatureWithHashAlg(input, input.length, cert, prvkey, time, hashAlg);
		}
		catch (Exception err) {
			// on failure the previous signature is kept
			err.getMessage();
		}
		
		return;
	}
	
	/**
	 *  option 파라미터를 사용하여 signature를 생성한다.
	 */
	public void makeSigEx(byte[] input, byte[] cert, byte[] prvkey, Date Time, int useNonce)
	{
		long time = 0;
		if(input == null || cert == null || prvkey == null || Time == null) {
			this.signature = null;
			return;
		}
			
		time = Time.getTime();
		time = time / 1000;
		try {
			this.signature = IssacWebAPI.MakeSignatureEx(input, input.length, cert, prvkey, time, useNonce);
		}
		catch (Exception err) {
			// on failure the previous signature is kept
			err.getMessage();
		}
		
		return;
	}
	
	/**
	 *  option 파라미터와 hash 알고리즘을 선택하여 signature를 생성한다.
	 */
	public void makeSigExWithHashAlg(byte[] input, byte[] cert, byte[] prvkey, Date Time, int useNonce, int hashAlg)
	{
		long time = 0;
		if(input == null || cert == null || prvkey == null || Time == null) {
			this.signature = null;
			return;
		}
			
		time = Time.getTime();
		time = time / 1000;
		try {
			this.signature = IssacWebAPI.MakeSignatureExWithHashAlg(input, input.length, cert, prvkey, time, useNonce, hashAlg);
		}
		catch (Exception err) {
			// on failure the previous signature is kept
			err.getMessage();
		}
		
		return;
	}

	/**
	 *	detached signature를 생성한다.
	 */
	public void makeSig_Core(byte[] input, byte[] cert, byte[] prvkey, Date Time)
	{
		long time = 0;
		if(input == null || cert == null || prvkey == null || Time == null) {
			this.signature = null;
			return;
		}
			
		time = Time.getTime(); 
		time = time / 1000;
		try {
			this.signature = IssacWebAPI.MakeSignatureCore(input, cert, prvkey, 0);
		}
		catch (Exception err) {
			// on failure the previous signature is kept
			err.getMessage();
		}
	
		return;
	}
	
	/**
	 *  hash 알고리즘을 선택하여 detached signature를 생성한다.
	 */
	public void makeSig_CoreWithHashAlg(byte[] input, byte[] cert, byte[] prvkey, Date Time, int hashAlg)
	{
		long time = 0;
		if(input == null || cert == null || prvkey == null || Time == null) {
			this.signature = null;
			return;
		}
			
		time = Time.getTime(); 
		time = time / 1000;
		try {
			this.signature = IssacWebAPI.MakeSignatureCoreWithHashAlg(input, cert, prvkey, 0, hashAlg);
		}
		catch (Exception err) {
			// on failure the previous signature is kept
			err.getMessage();
		}
		
		return;
	}

	/**
	 *  signature를 생성한다.(pkcs7 생성)
	 */
	public void makePKCS7(byte[] input, byte[] cert, byte[] prvkey, Date Time, int hashAlg, int useEncapsulatedContentInfo)
	{
		long time = 0;
		if(input == null || cert == null || prvkey == null || Time == null) {
			// Only pkcs7 is cleared here; a signature from an earlier make call stays.
			this.pkcs7 = null;
			return;
		}
			
		time = Time.getTime();
		time = time / 1000;
		try {
			this.pkcs7 = IssacWebAPI.MakePKCS7(input, input.length, cert, prvkey, time, hashAlg, useEncapsulatedContentInfo);
		}
		catch (Exception err) {
			// on failure the previous pkcs7 is kept
			err.getMessage();
		}
		
		return;
	}

	/**
	 * signature를 검증한다.
	 */
	public int verifySig (byte[] _signature){
		int result = IW_ERR_UNKOWN;
		try{
			// This return happens before the native call, so a null argument gives
			// IW_ERR_INVALID_INPUT rather than IW_ERR_UNKOWN.
			if(_signature == null) {
				return IW_ERR_INVALID_INPUT;	
			}
			
			result = IssacWebAPI.VerifySignature(_signature, _signature.length); 
		}
		catch (Exception err) {
			// result stays IW_ERR_UNKOWN
			err.getMessage();
		}
		
		return result;
	}

	/**
	 * detached signature를 검증한다.
	 */
	public int verifySig_Core (byte[] in, byte[] Signature_, byte[] certificates_, Date time){
		int result = IW_ERR_UNKOWN;
		// Only in is checked for null. A null Signature_ or time throws inside the try, is caught,
		// and leaves IW_ERR_UNKOWN.
		if(in != null){
			try {
				long Time = time.getTime();
				Time = Time / 1000;
				result = IssacWebAPI.VerifySignatureCore(in, in.length, Signature_, Signature_.length, certificates_, 0);
			}
			catch (Exception err) {
				// result stays IW_ERR_UNKOWN
				err.getMessage();
			}
		} else {
			result = IW_ERR_INVALID_INPUT;
		}
		return result;
	}

	/**
	 *  hash 알고리즘을 선택하여 detached signature를 검증한다.
	 */
	public int verifySig_CoreWithHashAlg (byte[] in, byte[] Signature_, byte[] certificates_, Date time, int hashAlg){
		int result = IW_ERR_UNKOWN;
		
		if(in != null){
			try {
				long Time = time.getTime();
				Time = Time / 1000;
				result = IssacWebAPI.VerifySignatureCoreWithHashAlg(in, in.length, Signature_, Signature_.length, certificates_, 0, hashAlg);
			}
			catch (Exception err) {
				// result stays IW_ERR_UNKOWN
				err.getMessage();
			}
		} else {
			result = IW_ERR_INVALID_INPUT;
		}
		return result;
	}

	/**
	 *	signature return
	 */
	public byte[] getSig (){
		// Returns the stored array itself, not a copy, so changes the caller makes also alter the
		// stored signature.
		return signature; 
	}

	/**
	 *	signature Pkcs7 return
	 */
	public byte[] getPKCS7 (){
		return pkcs7; 
	}
	

	/**
	 * There is no null check, so a null decrypted throws NullPointerException to the caller. The
	 * returned string replaces signature_DSA even when it is null.
	 */
	public String SignDSA(byte[] decrypted, String drm_private_key, String passdrm){
		String _decrypted = null;
		_decrypted = IssacWebAPI.DSASign(decrypted, decrypted.length, drm_private_key, passdrm);
		signature_DSA = _decrypted;
		return signature_DSA;
	}
	public String getSigDSA(){
		return signature_DSA; 
	}
	
	/**
	 * Unlike SignDSA, this method leaves signature_DSA untouched.
	 */
	public int VerifyDSA (String request, byte[] decrypted, String drm_private_key, String passdrm){
		int result;
		result = IssacWebAPI.DSAVerify(request, decrypted, decrypted.length, drm_private_key, passdrm);
		return result;
	}
	
}
