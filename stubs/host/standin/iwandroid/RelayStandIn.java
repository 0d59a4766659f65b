package standin.iwandroid;

import com.sun.net.httpserver.HttpExchange;

import org.bouncycastle.asn1.kisa.KISAObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.EncryptedPrivateKeyInfo;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.SafeBag;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.pkcs.PKCS12PfxPduBuilder;
import org.bouncycastle.pkcs.PKCS12SafeBag;
import org.bouncycastle.pkcs.PKCS12SafeBagBuilder;
import org.bouncycastle.pkcs.jcajce.JcePKCS12MacCalculatorBuilder;
import org.bouncycastle.pkcs.jcajce.JcePKCSPBEOutputEncryptorBuilder;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Provider;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the certificate vendor's relay (pubkey.jsp, keyenc.jsp; it can't be had) between the vendor's PC
 * program and the wallet's import from a PC (FMCertiFetchPage2). The payment-server stand-in serves it, on the same
 * setting (paynow.server, through which Constants.PENTA_PUB_KEY and PENTA_KEY_ENC go).
 * pubkey.jsp answers its RSA public key (base64 SubjectPublicKeyInfo) inside {@code <body>}; keyenc.jsp opens the form
 * field issacweb_data (as ShadowIssacWebAPI.HybridStdEncrypt makes it), reads its auth_code and answers the PFX left
 * under that code as {@code "pfx" value="…"}, or the relay's error {@code value="error code"} for a code it doesn't hold.
 * The PC program's part is {@link #leave}.
 */
public class RelayStandIn {
	static final String ERROR = "error code";
	/** the RSA key's size in bytes: the wrapped session key that heads issacweb_data */
	static final int RSA_BYTES = 256;

	private static RelayStandIn shared;

	private final Provider bc = new BouncyCastleProvider();
	private final KeyPair rsa;
	private final Map<String, String> pfxByCode = new HashMap<String, String>();

	private RelayStandIn() {
		try {
			KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
			generator.initialize(RSA_BYTES * 8);
			rsa = generator.generateKeyPair();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static synchronized RelayStandIn shared() {
		if (shared == null) {
			shared = new RelayStandIn();
		}
		return shared;
	}

	/**
	 * The PC program's upload: a certificate (signCert.der) and its key as NPKI keeps it (signPri.key, encrypted under
	 * the certificate's password) packed in a PKCS#12 under the password given, left under the code the phone shows.
	 */
	public synchronized void leave(String code, byte[] signCert, byte[] signPri, String password) throws Exception {
		char[] pw = password.toCharArray();
		PKCS12SafeBag cert = new PKCS12SafeBagBuilder(new X509CertificateHolder(signCert)).build();
		PKCS12SafeBag key = new PKCS12SafeBag(new SafeBag(PKCSObjectIdentifiers.pkcs8ShroudedKeyBag, EncryptedPrivateKeyInfo.getInstance(signPri)));
		byte[] pfx = new PKCS12PfxPduBuilder()
				.addEncryptedData(new JcePKCSPBEOutputEncryptorBuilder(KISAObjectIdentifiers.id_seedCBC).setProvider(bc).build(pw),
						new PKCS12SafeBag[] { cert, key })
				.build(new JcePKCS12MacCalculatorBuilder().setProvider(bc), pw).getEncoded();
		pfxByCode.put(code, Base64.getEncoder().encodeToString(pfx));
	}

	/** answers pubkey.jsp and keyenc.jsp; false for any other path */
	public boolean handle(HttpExchange ex) throws IOException {
		String page;
		if (ex.getRequestURI().getPath().equals("/pubkey.jsp")) {
			page = "<html><body>" + Base64.getEncoder().encodeToString(rsa.getPublic().getEncoded()) + "</body></html>";
		} else if (ex.getRequestURI().getPath().equals("/keyenc.jsp")) {
			Matcher data = Pattern.compile("(^|&)issacweb_data=([^&]*)")
					.matcher(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.US_ASCII));
			page = "<input type=\"hidden\" name=\"pfx\" value=\"" + pfx(data.find() ? URLDecoder.decode(data.group(2), "UTF-8") : "") + "\">";
		} else {
			return false;
		}
		byte[] body = page.getBytes(StandardCharsets.UTF_8);
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
		return true;
	}

	/** the PFX left under the auth_code of the key session, else the relay's error */
	private synchronized String pfx(String issacwebData) {
		try {
			byte[] all = Base64.getMimeDecoder().decode(issacwebData);
			Cipher unwrap = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			unwrap.init(Cipher.DECRYPT_MODE, rsa.getPrivate());
			byte[] keyIv = unwrap.doFinal(all, 0, RSA_BYTES);
			Cipher seed = Cipher.getInstance("SEED/CBC/PKCS5Padding", bc);
			seed.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyIv, 0, keyIv.length - 16, "SEED"),
					new IvParameterSpec(keyIv, keyIv.length - 16, 16));
			String session = new String(seed.doFinal(all, RSA_BYTES, all.length - RSA_BYTES), StandardCharsets.UTF_8);
			Matcher code = Pattern.compile("(^|&)auth_code=([^&]*)").matcher(session);
			String pfx = code.find() ? pfxByCode.get(code.group(2)) : null;
			return pfx != null ? pfx : ERROR;
		} catch (Exception e) {
			return ERROR;
		}
	}
}
