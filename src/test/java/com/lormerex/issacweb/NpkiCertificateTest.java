package com.lormerex.issacweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.lormerex.issacweb.cert.Certificate;
import com.lormerex.issacweb.key.PrivateKey;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;

/** The NPKI certificate jobs through the library code the wallet's certificate screens call. */
@RunWith(RobolectricTestRunner.class)
public class NpkiCertificateTest {
	private static final String SUBJECT = "cn=Hong Gildong,ou=personal,o=yessign,c=kr";
	private static final String PASSWORD = "npki-pass1";
	private File userDir;

	@Before
	public void placeCertificate() throws Exception {
		userDir = NpkiTestCertificate.place(SUBJECT, PASSWORD);
	}

	private static List<CertData> listed() {
		return new BGNpkiMod().getCertList(new ArrayList<CertData>());
	}

	private static Certificate readCert(CertData data) {
		Certificate cert = new Certificate();
		cert.certCreate();
		assertEquals(0, cert.readCertFile(data.getCertPath()));
		return cert;
	}

	private static PrivateKey newKey() {
		PrivateKey key = new PrivateKey();
		key.prvKeyCreate();
		return key;
	}

	@Test
	public void placedCertificateIsListedWithSubjectAndExpiry() {
		List<CertData> list = listed();

		assertEquals(1, list.size());
		CertData cert = list.get(0);
		assertEquals(SUBJECT, cert.getSubject_name());
		assertEquals("2030-01-31 23:59:59", cert.getExpire_date());
		assertEquals("20240101", cert.getCert_serial());
		assertEquals("digitalSignature | nonRepudiation", cert.getUsage());
		assertEquals(new File(userDir, "signPri.key").getPath(), cert.getKeyPath());
	}

	@Test
	public void wrongPasswordIsRefusedAndTheRightOneSigns() {
		CertData data = listed().get(0);
		Certificate cert = readCert(data);
		PrivateKey key = newKey();
		Signature sig = new Signature();
		byte[] payment = "amount=15000&order=A100".getBytes();

		assertNotEquals(0, key.readPrvkeyFile(data.getKeyPath(), "wrong-pass1"));
		sig.makeSigWithHashAlg(payment, cert.getCert(), key.getPrvKey(), new Date(), Signature.ALG_SHA256);
		assertNull(sig.getSig());

		assertEquals(0, key.readPrvkeyFile(data.getKeyPath(), PASSWORD));
		sig.makeSigWithHashAlg(payment, cert.getCert(), key.getPrvKey(), new Date(), Signature.ALG_SHA256);
		assertNotNull(sig.getSig());
		assertEquals(0, sig.verifySig(sig.getSig()));

		String signed = new String(Base64.getDecoder().decode(sig.getSig()), StandardCharsets.ISO_8859_1);
		byte[] tampered = Base64.getEncoder().encode(signed.replace("15000", "95000")
				.getBytes(StandardCharsets.ISO_8859_1));
		assertNotEquals(0, sig.verifySig(tampered));
	}

	/** As the password change screen does it: the current password must open the key, the new one then does. */
	@Test
	public void passwordChangeTakesTheNewPasswordOnly() {
		String keyPath = listed().get(0).getKeyPath();
		PrivateKey key = newKey();

		key.readPrvkeyFile(keyPath, "wrong-pass1");
		assertNull(key.prvKeyWrite("wrong-pass1"));

		key.readPrvkeyFile(keyPath, PASSWORD);
		assertNotNull(key.prvKeyWrite(PASSWORD));
		assertEquals(0, key.writePrvkeyFile(keyPath, "new-pass22"));

		PrivateKey reread = newKey();
		assertNotEquals(0, reread.readPrvkeyFile(keyPath, PASSWORD));
		assertEquals(0, reread.readPrvkeyFile(keyPath, "new-pass22"));
	}

	/** Delete, then save again from memory as the import from a PC ends: back in the CA's folder, same password. */
	@Test
	public void deleteRemovesItAndSaveStoresItInItsCaFolder() {
		CertData data = listed().get(0);
		Certificate cert = readCert(data);
		PrivateKey key = newKey();
		assertEquals(0, key.readPrvkeyFile(data.getKeyPath(), PASSWORD));

		assertEquals(0, new BGNpkiMod().delCert(data));
		assertEquals(0, listed().size());
		assertFalse(userDir.exists());

		assertEquals(0, new BGNpkiMod().saveCert_onBuf(cert, key));
		assertEquals(data.getCertPath(), listed().get(0).getCertPath());
		assertEquals(0, newKey().readPrvkeyFile(data.getKeyPath(), PASSWORD));
	}
}
