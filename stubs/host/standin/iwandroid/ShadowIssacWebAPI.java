package standin.iwandroid;

import com.lormerex.issacweb.IssacWebAPI;
import com.lormerex.issacweb.Signature;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.asn1.cms.CMSAttributes;
import org.bouncycastle.asn1.cms.Time;
import org.bouncycastle.asn1.kisa.KISAObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.EncryptedPrivateKeyInfo;
import org.bouncycastle.asn1.pkcs.ContentInfo;
import org.bouncycastle.asn1.pkcs.PBEParameter;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.asn1.x509.CertificatePolicies;
import org.bouncycastle.asn1.x509.PolicyInformation;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateHolder;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.DefaultSignedAttributeTableGenerator;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.bouncycastle.pkcs.PKCS8EncryptedPrivateKeyInfo;
import org.bouncycastle.pkcs.PKCS12PfxPdu;
import org.bouncycastle.pkcs.PKCS12SafeBag;
import org.bouncycastle.pkcs.PKCS12SafeBagFactory;
import org.bouncycastle.pkcs.PKCS8EncryptedPrivateKeyInfoBuilder;
import org.bouncycastle.pkcs.jcajce.JcePKCS12MacCalculatorBuilderProvider;
import org.bouncycastle.pkcs.jcajce.JcePKCSPBEInputDecryptorProviderBuilder;
import org.bouncycastle.pkcs.jcajce.JcePKCSPBEOutputEncryptorBuilder;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.security.auth.x500.X500Principal;

/**
 * Stand-in for the native library IWAndroid (libIWAndroid.so, which can't be had) behind
 * {@link IssacWebAPI}: a Robolectric shadow (robolectric.properties lists it, and com.lormerex.issacweb
 * as an instrumented package, whose System.loadLibrary Robolectric turns into a no-op; this class stays
 * outside that package so that it is not instrumented itself).
 *
 * Done in Java, handing on to the JDK and BouncyCastle, for the certificate jobs: certificates read from and
 * written to DER files and their fields (CertGetInfo 1..9), private keys (encrypted PKCS#8: PBES2 with SEED-CBC,
 * and NPKI's older seedCBCWithSHA1) read with their password and written under a new one, attached CMS
 * signatures made with a certificate and key and checked, the signed answer to a login challenge and the key's
 * identity-check random number, base64, hash, random bytes and RSA encryption with a
 * server's public key; for the import from a PC, the hybrid encryption of the key session to the vendor's relay
 * (its stand-in, {@link RelayStandIn}, reads it) and the certificate and key out of the PFX it hands on.
 * A certificate or key "handle" is the byte[] that CertCreate/PrvkeyCreate return.
 * The other natives do nothing: they return null, or IW_ERR_UNKOWN (-1) where the callers read an int.
 */
@Implements(IssacWebAPI.class)
public class ShadowIssacWebAPI {
	static final int IW_SUCCESS = 0;
	static final int IW_ERR_UNKOWN = -1;
	static final int IW_ERR_INVALID_CERTIFICATE = 3000;
	static final int IW_ERR_INVALID_INPUT = 3002;

	/** NPKI's PBES1 scheme for signPri.key: PBKDF1 with SHA-1, then SEED-CBC. */
	static final ASN1ObjectIdentifier SEED_CBC_WITH_SHA1 = new ASN1ObjectIdentifier("1.2.410.200004.1.15");
	/** the key attribute that holds the identity-check random number */
	static final ASN1ObjectIdentifier RANDOM_NUM = new ASN1ObjectIdentifier("1.2.410.200004.10.1.1.3");

	private static final Provider BC = new BouncyCastleProvider();
	private static final Map<byte[], Object> handles = Collections.synchronizedMap(new WeakHashMap<byte[], Object>());

	/** A private key handle's content: the key as read (encrypted) and decrypted. */
	static final class Key {
		byte[] encrypted;
		byte[] pkcs8;
		PrivateKey key;
	}

	private static byte[] newHandle(Object content) {
		byte[] handle = new byte[8];
		handles.put(handle, content);
		return handle;
	}

	private static X509Certificate cert(byte[] handle) {
		Object content = handle == null ? null : handles.get(handle);
		return content instanceof X509Certificate ? (X509Certificate) content : null;
	}

	private static Key key(byte[] handle) {
		Object content = handle == null ? null : handles.get(handle);
		return content instanceof Key && ((Key) content).key != null ? (Key) content : null;
	}

	/** DER as it is; base64 or PEM text decoded. */
	private static byte[] der(byte[] in, int len) {
		byte[] buf = Arrays.copyOf(in, Math.min(len, in.length));
		if (buf.length > 0 && buf[0] == 0x30)
			return buf;
		String text = new String(buf, StandardCharsets.US_ASCII).replaceAll("-----[^-]*-----", "");
		return Base64.getMimeDecoder().decode(text.trim());
	}

	// ---- certificates

	@Implementation
	protected static byte[] CertCreate() {
		return newHandle(null);
	}

	@Implementation
	protected static int CertDelete(byte[] hcert) {
		handles.remove(hcert);
		return IW_SUCCESS;
	}

	@Implementation
	protected static int CertRead(byte[] hcert, byte[] cert, int certlen) {
		if (hcert == null || cert == null)
			return IW_ERR_INVALID_INPUT;
		handles.put(hcert, null);
		try {
			CertificateFactory factory = CertificateFactory.getInstance("X.509");
			handles.put(hcert, factory.generateCertificate(new ByteArrayInputStream(der(cert, certlen))));
			return IW_SUCCESS;
		} catch (Exception e) {
			return IW_ERR_INVALID_CERTIFICATE;
		}
	}

	@Implementation
	protected static int ReadCertFile(byte[] hcert, String path) {
		try {
			byte[] cert = Files.readAllBytes(Paths.get(path));
			return CertRead(hcert, cert, cert.length);
		} catch (Exception e) {
			if (hcert != null)
				handles.put(hcert, null);
			return IW_ERR_INVALID_CERTIFICATE;
		}
	}

	@Implementation
	protected static int WriteCertFile(String path, byte[] hcert) {
		X509Certificate cert = cert(hcert);
		if (cert == null)
			return IW_ERR_INVALID_INPUT;
		try (FileOutputStream out = new FileOutputStream(path)) {
			out.write(cert.getEncoded());
			return IW_SUCCESS;
		} catch (Exception e) {
			return IW_ERR_UNKOWN;
		}
	}

	@Implementation
	protected static String GetReadableCert(byte[] hcert) {
		X509Certificate cert = cert(hcert);
		try {
			return cert == null ? null : Base64.getEncoder().encodeToString(cert.getEncoded());
		} catch (Exception e) {
			return null;
		}
	}

	/** "cn=..,ou=..,o=..,c=kr": the name's RFC 2253 form with lower-case attribute names. */
	private static String name(X500Principal principal) {
		return Pattern.compile("(^|,)([A-Z]+)=").matcher(principal.getName(X500Principal.RFC2253))
				.replaceAll(m -> m.group(1) + m.group(2).toLowerCase() + "=");
	}

	private static final String[] USAGES = { "digitalSignature", "nonRepudiation", "keyEncipherment",
			"dataEncipherment", "keyAgreement", "keyCertSign", "cRLSign", "encipherOnly", "decipherOnly" };

	@Implementation
	protected static String CertGetInfo(byte[] hcert, int nIndex) {
		X509Certificate cert = cert(hcert);
		if (cert == null)
			return null;
		SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			switch (nIndex) {
			case 1:
				return name(cert.getSubjectX500Principal());
			case 2:
				return name(cert.getIssuerX500Principal());
			case 3:
				return date.format(cert.getNotBefore());
			case 4:
				return date.format(cert.getNotAfter());
			case 5:
				return cert.getSerialNumber().toString();
			case 6:
				List<String> usage = new ArrayList<String>();
				boolean[] bits = cert.getKeyUsage();
				for (int i = 0; bits != null && i < bits.length && i < USAGES.length; i++)
					if (bits[i])
						usage.add(USAGES[i]);
				return String.join(" | ", usage);
			case 7:
				return cert.getSigAlgName();
			case 8:
				if (cert.getExtensionValue("2.5.29.19") == null)
					return "";
				int pathLen = cert.getBasicConstraints();
				return pathLen < 0 ? "cA=false" : "cA=true" + (pathLen == Integer.MAX_VALUE ? "" : ",pathLen=" + pathLen);
			case 9:
				List<String> policies = new ArrayList<String>();
				X509CertificateHolder holder = new JcaX509CertificateHolder(cert);
				CertificatePolicies cp = CertificatePolicies.fromExtensions(holder.getExtensions());
				for (int i = 0; cp != null && i < cp.getPolicyInformation().length; i++) {
					PolicyInformation info = cp.getPolicyInformation()[i];
					policies.add(info.getPolicyIdentifier().getId());
				}
				return String.join(",", policies);
			default:
				return null;
			}
		} catch (Exception e) {
			return null;
		}
	}

	// ---- private keys

	@Implementation
	protected static byte[] PrvkeyCreate() {
		return newHandle(new Key());
	}

	@Implementation
	protected static int PrvkeyDelete(byte[] hPrvkey) {
		handles.remove(hPrvkey);
		return IW_SUCCESS;
	}

	private static byte[] decrypt(byte[] encrypted, String passwd) throws Exception {
		EncryptedPrivateKeyInfo info = EncryptedPrivateKeyInfo.getInstance(encrypted);
		if (!SEED_CBC_WITH_SHA1.equals(info.getEncryptionAlgorithm().getAlgorithm())) {
			return new PKCS8EncryptedPrivateKeyInfo(info).decryptPrivateKeyInfo(
					new JcePKCSPBEInputDecryptorProviderBuilder().setProvider(BC).build(passwd.toCharArray())).getEncoded();
		}
		PBEParameter pbe = PBEParameter.getInstance(info.getEncryptionAlgorithm().getParameters());
		MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
		sha1.update(passwd.getBytes(StandardCharsets.UTF_8));
		byte[] dk = sha1.digest(pbe.getSalt());
		for (int i = 1; i < pbe.getIterationCount().intValue(); i++)
			dk = sha1.digest(dk);
		byte[] iv = Arrays.copyOf(sha1.digest(Arrays.copyOfRange(dk, 16, 20)), 16);
		Cipher seed = Cipher.getInstance("SEED/CBC/PKCS5Padding", BC);
		seed.init(Cipher.DECRYPT_MODE, new SecretKeySpec(dk, 0, 16, "SEED"), new IvParameterSpec(iv));
		return seed.doFinal(info.getEncryptedData());
	}

	/** PBES2 with PBKDF2 and SEED-CBC. */
	private static byte[] encrypt(Key key, String passwd) throws Exception {
		return new PKCS8EncryptedPrivateKeyInfoBuilder(PrivateKeyInfo.getInstance(key.pkcs8))
				.build(new JcePKCSPBEOutputEncryptorBuilder(KISAObjectIdentifiers.id_seedCBC).setProvider(BC)
						.build(passwd.toCharArray()))
				.getEncoded();
	}

	@Implementation
	protected static int PrvkeyRead(byte[] hPrvkey, byte[] prvkey, int len, String passwd) {
		if (hPrvkey == null || !(handles.get(hPrvkey) instanceof Key) || prvkey == null || passwd == null)
			return IW_ERR_INVALID_INPUT;
		Key key = new Key();
		handles.put(hPrvkey, key);
		try {
			key.encrypted = der(prvkey, len);
			key.pkcs8 = decrypt(key.encrypted, passwd);
			String alg = PrivateKeyInfo.getInstance(key.pkcs8).getPrivateKeyAlgorithm().getAlgorithm().getId();
			key.key = KeyFactory.getInstance(alg, BC).generatePrivate(new PKCS8EncodedKeySpec(key.pkcs8));
			return IW_SUCCESS;
		} catch (Exception e) {
			key.encrypted = key.pkcs8 = null;
			return IW_ERR_UNKOWN;
		}
	}

	@Implementation
	protected static int ReadPrvkeyFile(byte[] hPrvkey, String path, String passwd) {
		try {
			byte[] prvkey = Files.readAllBytes(Paths.get(path));
			return PrvkeyRead(hPrvkey, prvkey, prvkey.length, passwd);
		} catch (Exception e) {
			if (hPrvkey != null)
				handles.put(hPrvkey, new Key());
			return IW_ERR_UNKOWN;
		}
	}

	/** @return the key encrypted under passwd, in base64; null when the handle holds no readable key */
	@Implementation
	protected static byte[] PrvkeyWrite(byte[] hPrvkey, String passwd) {
		Key key = key(hPrvkey);
		try {
			return key == null ? null : Base64.getEncoder().encode(encrypt(key, passwd));
		} catch (Exception e) {
			return null;
		}
	}

	@Implementation
	protected static int WritePrvkeyFile(String path, byte[] hPrvkey, String passwd) {
		Key key = key(hPrvkey);
		if (key == null)
			return IW_ERR_INVALID_INPUT;
		try {
			byte[] encrypted = encrypt(key, passwd);
			try (FileOutputStream out = new FileOutputStream(path)) {
				out.write(encrypted);
			}
			key.encrypted = encrypted;
			return IW_SUCCESS;
		} catch (Exception e) {
			return IW_ERR_UNKOWN;
		}
	}

	/** @return the key as read (still encrypted), in base64: also one taken from a PFX, whose password isn't known */
	@Implementation
	protected static String GetReadablePrvKey(byte[] hPrvkey) {
		Object content = hPrvkey == null ? null : handles.get(hPrvkey);
		byte[] encrypted = content instanceof Key ? ((Key) content).encrypted : null;
		return encrypted == null ? null : Base64.getEncoder().encodeToString(encrypted);
	}

	// ---- signatures: CMS SignedData with the content and the signer's certificate, in base64

	private static byte[] sign(byte[] in, int len, byte[] hcert, byte[] hPrvkey, long time, String hash) {
		X509Certificate cert = cert(hcert);
		Key key = key(hPrvkey);
		if (in == null || cert == null || key == null)
			return null;
		try {
			CMSSignedDataGenerator gen = new CMSSignedDataGenerator();
			JcaSignerInfoGeneratorBuilder signer = new JcaSignerInfoGeneratorBuilder(
					new JcaDigestCalculatorProviderBuilder().setProvider(BC).build());
			if (time > 0) {
				signer.setSignedAttributeGenerator(new DefaultSignedAttributeTableGenerator(new AttributeTable(
						new Attribute(CMSAttributes.signingTime, new DERSet(new Time(new Date(time * 1000)))))));
			}
			gen.addSignerInfoGenerator(signer.build(
					new JcaContentSignerBuilder(hash + "with" + key.key.getAlgorithm()).setProvider(BC).build(key.key), cert));
			gen.addCertificate(new JcaX509CertificateHolder(cert));
			CMSSignedData signed = gen.generate(new CMSProcessableByteArray(Arrays.copyOf(in, len)), true);
			return Base64.getEncoder().encode(signed.getEncoded());
		} catch (Exception e) {
			return null;
		}
	}

	@Implementation
	protected static byte[] MakeSignature(byte[] in, int instrlen, byte[] certificate_, byte[] prvkey, long Time) {
		return sign(in, instrlen, certificate_, prvkey, Time, "SHA256");
	}

	@Implementation
	protected static byte[] MakeSignatureWithHashAlg(byte[] in, int instrlen, byte[] certificate_, byte[] prvkey,
			long Time, int hashAlg) {
		if (hashAlg != Signature.ALG_SHA1 && hashAlg != Signature.ALG_SHA256)
			return null;
		return sign(in, instrlen, certificate_, prvkey, Time, hashAlg == Signature.ALG_SHA1 ? "SHA1" : "SHA256");
	}

	/** @return IW_SUCCESS when every signer's signature checks out against its certificate in the signature */
	@Implementation
	protected static int VerifySignature(byte[] signature, int len) {
		try {
			CMSSignedData signed = new CMSSignedData(der(signature, len));
			Collection<SignerInformation> signers = signed.getSignerInfos().getSigners();
			if (signers.isEmpty())
				return IW_ERR_UNKOWN;
			for (SignerInformation signer : signers) {
				Collection<X509CertificateHolder> certs = signed.getCertificates().getMatches(signer.getSID());
				if (certs.isEmpty() || !signer.verify(
						new JcaSimpleSignerInfoVerifierBuilder().setProvider(BC).build(certs.iterator().next())))
					return IW_ERR_UNKOWN;
			}
			return IW_SUCCESS;
		} catch (Exception e) {
			return IW_ERR_UNKOWN;
		}
	}

	/** The answer to a certificate login's challenge: the challenge signed as MakeSignature signs, in base64. */
	@Implementation
	protected static String MakeResponse(String challenge, int len, byte[] prvkey, byte[] certificate_) {
		byte[] in = challenge == null ? null : challenge.getBytes(StandardCharsets.UTF_8);
		byte[] signed = in == null ? null : sign(in, in.length, certificate_, prvkey, System.currentTimeMillis() / 1000, "SHA256");
		return signed == null ? null : new String(signed, StandardCharsets.US_ASCII);
	}

	/** The identity-check random number (R of the VID) that NPKI keeps among the key's attributes, in base64. */
	@Implementation
	protected static String GetRandNumFromPrvkey(byte[] hPrvkey) {
		Key key = key(hPrvkey);
		ASN1Set attributes = key == null ? null : PrivateKeyInfo.getInstance(key.pkcs8).getAttributes();
		for (int i = 0; attributes != null && i < attributes.size(); i++) {
			org.bouncycastle.asn1.pkcs.Attribute attribute = org.bouncycastle.asn1.pkcs.Attribute.getInstance(attributes.getObjectAt(i));
			if (RANDOM_NUM.equals(attribute.getAttrType()))
				return Base64.getEncoder().encodeToString(
						DERBitString.getInstance(attribute.getAttrValues().getObjectAt(0)).getBytes());
		}
		return null;
	}

	// ---- utilities

	@Implementation
	protected static String Base64Encode(byte[] input, int size) {
		return Base64.getEncoder().encodeToString(Arrays.copyOf(input, size));
	}

	@Implementation
	protected static byte[] Base64Decode(String input) {
		try {
			return Base64.getMimeDecoder().decode(input);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	/** alg: 0 SHA-1, 1 SHA-256 (as Signature.ALG_SHA1 / ALG_SHA256) */
	@Implementation
	protected static byte[] GetHashValue(byte[] input, int il, int alg) {
		try {
			if (alg != Signature.ALG_SHA1 && alg != Signature.ALG_SHA256)
				return null;
			return MessageDigest.getInstance(alg == Signature.ALG_SHA1 ? "SHA-1" : "SHA-256")
					.digest(Arrays.copyOf(input, il));
		} catch (Exception e) {
			return null;
		}
	}

	@Implementation
	protected static byte[] GetHashValueEx(byte[] input, int il, int alg) {
		return GetHashValue(input, il, alg);
	}

	@Implementation
	protected static byte[] GenerateRandom(int len) {
		byte[] random = new byte[len];
		new SecureRandom().nextBytes(random);
		return random;
	}

	/**
	 * RSA with PKCS#1 v1.5 padding (padding 0) under a public key given as base64 SubjectPublicKeyInfo.
	 */
	@Implementation
	protected static byte[] issacweb_RSA_Encrypt(byte[] input, String publicKey, int padding) {
		if (padding != 0)
			return null;
		try {
			Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			rsa.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA")
					.generatePublic(new X509EncodedKeySpec(Base64.getMimeDecoder().decode(publicKey))));
			return rsa.doFinal(input);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * The key session for the vendor's relay (Sutool.encryptSession): the session key (ekey) and a random IV wrapped
	 * with RSA (PKCS#1 v1.5) under the public key given (base64 SubjectPublicKeyInfo, as pubkey.jsp answers it),
	 * followed by the data in SEED-CBC (PKCS#5) under them; the whole in base64. Mode 0 (NOPAD, what Sutool passes) only.
	 */
	@Implementation
	protected static String HybridStdEncrypt(byte[] in, int len, byte[] ekey, int ekeylen, byte[] publicKey, int publicKeyLen,
			int mode) {
		if (mode != 0)
			return null;
		try {
			byte[] iv = GenerateRandom(16);
			Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			rsa.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA")
					.generatePublic(new X509EncodedKeySpec(der(publicKey, publicKeyLen))));
			rsa.update(ekey, 0, ekeylen);
			byte[] head = rsa.doFinal(iv);
			Cipher seed = Cipher.getInstance("SEED/CBC/PKCS5Padding", BC);
			seed.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(ekey, 0, ekeylen, "SEED"), new IvParameterSpec(iv));
			byte[] body = seed.doFinal(in, 0, len);
			byte[] all = Arrays.copyOf(head, head.length + body.length);
			System.arraycopy(body, 0, all, head.length, body.length);
			return Base64.getEncoder().encodeToString(all);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Opens a PKCS#12 (DER, or base64 as the relay hands it on) with its password: its MAC checked, its encrypted
	 * contents decrypted. The certificate bag goes into hcert as signCert.der would; the shrouded key bag, NPKI's
	 * signPri.key (still encrypted under the certificate's own password), into hPrvkey as GetReadablePrvKey gives it.
	 */
	@Implementation
	protected static int ChangeCertFormatFromPFX(byte[] hcert, byte[] hPrvkey, byte[] pkcs12, String passwd) {
		if (hcert == null || hPrvkey == null || pkcs12 == null || passwd == null)
			return IW_ERR_INVALID_INPUT;
		try {
			PKCS12PfxPdu pfx = new PKCS12PfxPdu(der(pkcs12, pkcs12.length));
			char[] password = passwd.toCharArray();
			if (!pfx.hasMac() || !pfx.isMacValid(new JcePKCS12MacCalculatorBuilderProvider().setProvider(BC), password))
				return IW_ERR_UNKOWN;
			byte[] cert = null;
			Key key = new Key();
			for (ContentInfo info : pfx.getContentInfos()) {
				PKCS12SafeBagFactory bags = PKCSObjectIdentifiers.encryptedData.equals(info.getContentType())
						? new PKCS12SafeBagFactory(info, new JcePKCSPBEInputDecryptorProviderBuilder().setProvider(BC).build(password))
						: new PKCS12SafeBagFactory(info);
				for (PKCS12SafeBag bag : bags.getSafeBags()) {
					if (bag.getBagValue() instanceof X509CertificateHolder)
						cert = ((X509CertificateHolder) bag.getBagValue()).getEncoded();
					else if (bag.getBagValue() instanceof PKCS8EncryptedPrivateKeyInfo)
						key.encrypted = ((PKCS8EncryptedPrivateKeyInfo) bag.getBagValue()).getEncoded();
				}
			}
			if (cert == null || key.encrypted == null)
				return IW_ERR_INVALID_INPUT;
			handles.put(hPrvkey, key);
			return CertRead(hcert, cert, cert.length);
		} catch (Exception e) {
			return IW_ERR_UNKOWN;
		}
	}

	// ---- not done: the natives no job reaches that return an int

	@Implementation
	protected static int PBKDFPKCS12(byte[] salt, int SaltLength, String pin) {
		return IW_ERR_UNKOWN;
	}

	@Implementation
	protected static int PBKDFPKCS12Advanced(byte[] bSalt, int iSaltLength, int iterations, String pin, byte[] outbuf,
			int outbuflen, int hAlg, int KeyAlg) {
		return IW_ERR_UNKOWN;
	}

	@Implementation
	protected static int ExportCnKsToPFX(byte[] bPrivateKey, String szPassword, byte[] bCertificate, byte[] bPublicKey,
			byte[] pbPublicKey, byte[] LPkcs12, byte[][] bImgData, int bImgLen) {
		return IW_ERR_UNKOWN;
	}

	@Implementation
	protected static int ImportCnKsFromPFX(byte[] Lpkcs12, byte[] wsPassWd, byte[] bPrivateKey, byte[] bCertificate,
			byte[][] bImgData, int bImgLen, byte[] wsName, String szPathname) {
		return IW_ERR_UNKOWN;
	}

	@Implementation
	protected static int GenerateRSAKeyPair(byte[] pubKey, byte[] priKey, int nBits) {
		return IW_ERR_UNKOWN;
	}

	@Implementation
	protected static int PubkeyDelete(byte[] Pubkey) {
		return IW_ERR_UNKOWN;
	}

	@Implementation
	protected static int CheckVID(byte[] cert, byte[] vid, byte[] random) {
		return IW_ERR_UNKOWN;
	}

	@Implementation
	protected static int VerifySignatureCore(byte[] in, int instrlen, byte[] Signature, int SignatureLen, byte[] cert,
			long Time) {
		return IW_ERR_UNKOWN;
	}

	@Implementation
	protected static int VerifySignatureCoreWithHashAlg(byte[] in, int instrlen, byte[] Signature, int SignatureLen,
			byte[] cert, long Time, int hashAlg) {
		return IW_ERR_UNKOWN;
	}

	@Implementation
	protected static int GenerateKeyPairWithDSA(byte[] arg1, byte[] arg2, String arg3) {
		return IW_ERR_UNKOWN;
	}

	@Implementation
	protected static int DSAVerify(String arg1, byte[] arg2, int arg3, String arg4, String arg5) {
		return IW_ERR_UNKOWN;
	}

	@Implementation
	protected static int GenerateKeyPairWithRSA(byte[] arg1, byte[] arg2) {
		return IW_ERR_UNKOWN;
	}
}
