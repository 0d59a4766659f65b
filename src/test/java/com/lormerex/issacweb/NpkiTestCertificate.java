package com.lormerex.issacweb;

import android.os.Environment;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.kisa.KISAObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.Attribute;
import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.pkcs.PKCS8EncryptedPrivateKeyInfoBuilder;
import org.bouncycastle.pkcs.jcajce.JcePKCSPBEOutputEncryptorBuilder;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.security.auth.x500.X500Principal;

/**
 * A self-signed signing certificate (serial 20240101, by default valid to 2030-01-31 23:59:59) with its SEED-encrypted key,
 * holding the identity-check random number (1.2.410.200004.10.1.1.3) as NPKI keys do, placed where the accredited
 * CA's software puts it: external storage/NPKI/yessign/USER/subject/signCert.der, signPri.key.
 */
public class NpkiTestCertificate {
	public static final ASN1ObjectIdentifier RANDOM_NUM = new ASN1ObjectIdentifier("1.2.410.200004.10.1.1.3");

	/** @return the user folder */
	public static File place(String subject, String password) throws Exception {
		return place(subject, password, new GregorianCalendar(2030, 0, 31, 23, 59, 59).getTime());
	}

	public static File place(String subject, String password, Date notAfter) throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File userDir = new File(Environment.getExternalStorageDirectory(), "NPKI/yessign/USER/" + subject);
		userDir.mkdirs();
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(2048);
		KeyPair keys = generator.generateKeyPair();
		X500Principal name = new X500Principal(subject);
		byte[] cert = new JcaX509v3CertificateBuilder(name, BigInteger.valueOf(20240101), new Date(0), notAfter, name,
				keys.getPublic())
				.addExtension(Extension.keyUsage, true, new KeyUsage(KeyUsage.digitalSignature | KeyUsage.nonRepudiation))
				.build(new JcaContentSignerBuilder("SHA256withRSA").build(keys.getPrivate())).getEncoded();
		PrivateKeyInfo plain = PrivateKeyInfo.getInstance(keys.getPrivate().getEncoded());
		byte[] random = new byte[20];
		new SecureRandom().nextBytes(random);
		plain = new PrivateKeyInfo(plain.getPrivateKeyAlgorithm(), plain.parsePrivateKey(),
				new DERSet(new Attribute(RANDOM_NUM, new DERSet(new DERBitString(random)))));
		byte[] key = new PKCS8EncryptedPrivateKeyInfoBuilder(plain)
				.build(new JcePKCSPBEOutputEncryptorBuilder(KISAObjectIdentifiers.id_seedCBC)
						.setProvider(new BouncyCastleProvider()).build(password.toCharArray()))
				.getEncoded();
		Files.write(new File(userDir, "signCert.der").toPath(), cert);
		Files.write(new File(userDir, "signPri.key").toPath(), key);
		return userDir;
	}
}
