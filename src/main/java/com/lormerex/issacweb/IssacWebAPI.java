/*
 * Declares static native entry points for certificate, key, hash, random, encryption and signature
 * operations, plus two string constants. Every method body lives in the shared library loaded by
 * the static initializer, so the class holds no Java state of its own. Signature in this document
 * calls the signing, verification and DSA entries, passing each input array with its length where
 * a length parameter exists.
 */
package com.lormerex.issacweb;

public class IssacWebAPI {
	/*
	 * The android_lib_version represents version of the shared library.
	 */
	public static final String android_lib_version = "6";
	/**
	 * Same text as the library name in loadLibrary below and as BGpkiMod.TAG, but loadLibrary uses
	 * its own literal, so editing this constant does not change which library is loaded.
	 */
	public static final String PRODUCT_NAME = "IWAndroid";
	
	static {
		// Runs once, when the class is first initialized and before any native method can be
		// invoked. If the library cannot be found, an UnsatisfiedLinkError propagates from
		// initialization, and later uses of the class fail with NoClassDefFoundError.
		System.loadLibrary("IWAndroid");
	}
	
	/**
	 * Every method from here on is native, so argument checks happen only in the native code or in
	 * Java callers such as Signature's make methods, which reject null arrays before calling.
	 */
	public static native byte[] ByteAlloc(int len);

	/**
	 * Arrays here come paired with explicit int lengths. Callers in this document pass
	 * array.length, and nothing on the Java side checks a length against its array.
	 */
	public static native byte[] DecryptExBin(byte[] input, int il, byte[] output, int ol, int alg, int padding, byte[] bCaOID, int ilen, int iCaOID);
	public static native byte[] EncryptExBin(byte[] input, int il, byte[] output, int ol, int alg, int padding, byte[] bCaOID, int ilen, int iCaOID);
	
	public static native byte[] GetHashValueEx(byte[] input, int il, int alg);
	public static native byte[] GetHashValue(byte[] input, int il, int alg);
	
	public static native byte[] GenerateRandom(int len1);
	public static native int PBKDFPKCS12(byte[] salt, int SaltLength, String pin);
	public static native int PBKDFPKCS12Advanced(byte[] bSalt, int iSaltLength, int iterations, String pin, byte[] outbuf, int outbuflen, int hAlg, int KeyAlg);
	
	public static native byte[] CertCreate();  
	public static native int 	CertDelete(byte[] hcert);
	public static native int 	CertRead(byte[] hcert, byte[] cert, int certlen);
	public static native String CertGetInfo(byte[] hcert, int nIndex);

	public static native byte[] PrvkeyCreate();  
	public static native int 	PrvkeyDelete(byte[] Prvkey);
	public static native int 	PrvkeyRead(byte[] PrvKey, byte[] cert, int certlen, String passwd);
	public static native byte[] PrvkeyWrite(byte[] PrvKey, String passwd);
	public static native byte[] PrvkeyStringCreate();  
	
	public static native int WriteCertFile(String path, byte[] cert);
	public static native int WritePrvkeyFile(String path, byte[] prvkey, String passwd);
	public static native int ReadCertFile(byte[] hcert, String path);
	public static native int ReadPrvkeyFile(byte[] hPrvkey, String path, String passwd);
	public static native int ChangeCertFormatFromPFX(byte[] LPkcs12, byte[] bprivateKey, byte[] bcert, String btext);
	public static native int ExportCnKsToPFX(byte[] bPrivateKey, String szPassword, byte[] bCertificate, byte[] bPublicKey, byte[] pbPublicKey,  byte[] LPkcs12,  byte[][] bImgData, int bImgLen);
	public static native int ImportCnKsFromPFX(byte[] Lpkcs12, byte[] wsPassWd, byte[] bPrivateKey, byte[] bCertificate, byte[][] bImgData, int bImgLen, byte[] wsName, String szPathname); 
	public static native int GenerateRSAKeyPair(byte[] pubKey, byte[] priKey, int nBits);
	
	public static native byte[] PublickeyCreatefromNull();
	public static native byte[] PubkeyStringCreate();
	public static native String PublickeyCreate(byte[] hcert);
	public static native int PubkeyDelete(byte[] Pubkey);
	public static native String WriteToPublicKeyInfo(byte[] Pubkey);
	
	public static native String GetVersion();
	
	public static native String GetReadableCert(byte[] hcert);
	public static native int CheckVID(byte []cert, byte []vid, byte []random);
	
	/**
	 * Signature.verifySig passes the whole array and its length, and returns this int unchanged
	 * alongside its own codes -1 and 3002.
	 */
	public static native int VerifySignature(byte[] detached_signature__, int len);
	public static native byte[] MakeSignatureEx(byte[] in, int instrlen, byte[] certificate_, byte[] prvkey,	long Time, int useNonce);
	/**
	 * Signature.makeSig supplies Time as whole seconds since the epoch (Date.getTime() divided by
	 * 1000) and instrlen as input.length.
	 */
	public static native byte[] MakeSignature(byte[] in, int instrlen, byte[] certificate_, byte[] prvkey,	long Time);

	public static native byte[] MakeSignatureExWithHashAlg(byte[] in, int instrlen, byte[] certificate_, byte[] prvkey,	long Time, int useNonce, int hashAlg);
	public static native byte[] MakeSignatureWithHashAlg(byte[] in, int instrlen, byte[] certificate_, byte[] prvkey,	long Time, int hashAlg);

	/**
	 * Signature.makePKCS7 stores this result in its pkcs7 field rather than in signature.
	 */
	public static native byte[] MakePKCS7(byte[] in, int instrlen, byte[] certificate_, byte[] prvkey,	long Time, int hashAlg, int useEncapsulatedContentInfo);

	/**
	 * Unlike MakeSignature, there is no input length parameter; Signature.makeSig_Core passes the
	 * input array alone.
	 */
	public static native byte[] MakeSignatureCore(byte[] detached_signature, byte[] certificate_, byte[] prvkey, 	long Time);	
	public static native byte[] MakeSignatureCoreWithHashAlg(byte[] detached_signature, byte[] certificate_, byte[] prvkey, 	long Time, int hashAlg);

	/**
	 * Signature.verifySig_Core passes Signature and SignatureLen as an array and its full length.
	 */
	public static native int VerifySignatureCore(byte[] in, int instrlen, byte[] Signature, int SignatureLen,byte[] cert, long Time);
	public static native int VerifySignatureCoreWithHashAlg(byte[] in, int instrlen, byte[] Signature, int SignatureLen,byte[] cert, long Time, int hashAlg);

	public static native String GetReadablePrvKey(byte[] hPrvkey);
	public static native String GetReadablePrvKeyDSA(byte[] hPrvkey);
	public static native String GetReadablePubKey(byte[] hPubkey);
	public static native String GetReadablePubKeyDSA(byte[] hPubkey);
	public static native byte[] Base64Decode(String input);
    public static native String Base64Encode(byte[] input, int size);
	public static native String GetRandNumFromPrvkey(byte[] Prvkey);
	public static native String change_issacweb_publickey(String arg1);
    public static native byte[] Encrypt(byte[] arg1,int arg2,byte[] arg3,int arg4,int arg5);
    public static native byte[] Decrypt(byte[] arg1,int arg2,byte[] arg3,int arg4,int arg5);
    public static native byte[] EncryptEx(byte[] arg1,int arg2,byte[] arg3,int arg4,int arg5,int arg6,byte[] arg7,int arg8,int arg9);
    public static native byte[] DecryptEx(byte[] arg1,int arg2,byte[] arg3,int arg4,int arg5,int arg6,byte[] arg7,int arg8,int arg9);
    public static native byte[] HybridEncrypt(byte[] arg1, int arg2, byte[] arg3, int arg4,int arg5);
    public static native String HybridEncryptEx(byte[] arg1, int arg2, byte[] arg3, int arg4,byte[] arg5,int arg6,int arg7);
    public static native byte[] HybridDecryptEx(byte[] arg1, byte[] arg2,int arg3);    
    public static native String HybridStdEncrypt(byte[] arg1, int arg2, byte[] arg3, int arg4, byte[] arg5, int arg6,int arg7);
    public static native int GenerateKeyPairWithDSA(byte[] arg1, byte[] arg2, String arg3);
    /**
     * Signature.SignDSA passes the data array with its length and stores the returned string as
     * its last DSA signature.
     */
    public static native String DSASign(byte[] arg1, int arg2, String arg3, String arg4);
    /**
     * Signature.VerifyDSA returns this int directly.
     */
    public static native int DSAVerify(String arg1, byte[] arg2, int arg3, String arg4, String arg5);
    public static native String MakeResponse(String arg1, int arg2, byte[] arg3, byte[] arg4);
    public static native byte[] MakeResponsePrev(byte[] arg1, int arg2, byte[] arg3, byte[] arg4);
    public static native int GenerateKeyPairWithRSA(byte[] arg1, byte[] arg2);
    public static native String GetPrvkeyFromMemory(byte[] arg1);
    public static native String GetCertFromMemory(byte[] arg1);
	public static native byte[] issacweb_RSA_Encrypt(byte[] arg1, String arg2, int arg3);
    public static native byte[] issacweb_RSA_Decrypt(byte[] arg1, String arg2, int arg3);
    }
