package standin.keystore;

import android.security.keystore.KeyGenParameterSpec;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.Key;
import java.security.KeyStoreException;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the Android host's key store, the JCA provider "AndroidKeyStore", which Robolectric doesn't have:
 * its AES key generator takes the KeyGenParameterSpec the app builds and keeps the key it makes in memory under the
 * spec's alias, and its key store hands that key back by alias. The key is a plain AES key that the host's own
 * Cipher uses; that the key needs the user's fingerprint is left to FingerprintManager, which the app asks first.
 * WalletRun.launch registers it for the start command and the tests.
 */
public class AndroidKeyStoreStandIn extends Provider {

	public static final String NAME = "AndroidKeyStore";

	static final Map<String, SecretKey> KEYS = new ConcurrentHashMap<String, SecretKey>();

	public AndroidKeyStoreStandIn() {
		super(NAME, "1.0", "stand-in for the Android key store: AES keys in memory");
		put("KeyStore." + NAME, Store.class.getName());
		put("KeyGenerator.AES", AesKeyGenerator.class.getName());
	}

	/** registers the provider, in place of one that an earlier Robolectric sandbox registered */
	public static void install() {
		Provider registered = Security.getProvider(NAME);
		if (registered == null || registered.getClass() != AndroidKeyStoreStandIn.class) {
			Security.removeProvider(NAME);
			Security.addProvider(new AndroidKeyStoreStandIn());
		}
	}

	public static class AesKeyGenerator extends KeyGeneratorSpi {
		private KeyGenParameterSpec spec;
		private SecureRandom random;

		@Override
		protected void engineInit(SecureRandom random) {
			throw new IllegalStateException("Cannot initialize without a KeyGenParameterSpec parameter");
		}

		@Override
		protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) throws InvalidAlgorithmParameterException {
			if (!(params instanceof KeyGenParameterSpec)) {
				throw new InvalidAlgorithmParameterException("Cannot initialize without a KeyGenParameterSpec parameter");
			}
			spec = (KeyGenParameterSpec) params;
			this.random = random != null ? random : new SecureRandom();
		}

		@Override
		protected void engineInit(int keysize, SecureRandom random) {
			engineInit(random);
		}

		@Override
		protected SecretKey engineGenerateKey() {
			if (spec == null) {
				throw new IllegalStateException("Not initialized");
			}
			byte[] bytes = new byte[(spec.getKeySize() > 0 ? spec.getKeySize() : 128) / 8];
			random.nextBytes(bytes);
			SecretKey key = new SecretKeySpec(bytes, "AES");
			KEYS.put(spec.getKeystoreAlias(), key);
			return key;
		}
	}

	public static class Store extends KeyStoreSpi {

		@Override
		public void engineLoad(InputStream stream, char[] password) {
			if (stream != null) {
				throw new IllegalArgumentException("InputStream not supported");
			}
		}

		@Override
		public Key engineGetKey(String alias, char[] password) {
			return KEYS.get(alias);
		}

		@Override
		public boolean engineContainsAlias(String alias) {
			return KEYS.containsKey(alias);
		}

		@Override
		public boolean engineIsKeyEntry(String alias) {
			return KEYS.containsKey(alias);
		}

		@Override
		public void engineDeleteEntry(String alias) {
			KEYS.remove(alias);
		}

		@Override
		public Enumeration<String> engineAliases() {
			return Collections.enumeration(KEYS.keySet());
		}

		@Override
		public int engineSize() {
			return KEYS.size();
		}

		// what the app doesn't use: certificates and entries set from outside

		@Override
		public Certificate[] engineGetCertificateChain(String alias) {
			return null;
		}

		@Override
		public Certificate engineGetCertificate(String alias) {
			return null;
		}

		@Override
		public Date engineGetCreationDate(String alias) {
			return null;
		}

		@Override
		public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) throws KeyStoreException {
			throw new KeyStoreException("keys come from this store's KeyGenerator only");
		}

		@Override
		public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) throws KeyStoreException {
			throw new KeyStoreException("keys come from this store's KeyGenerator only");
		}

		@Override
		public void engineSetCertificateEntry(String alias, Certificate cert) throws KeyStoreException {
			throw new KeyStoreException("no certificates in this store");
		}

		@Override
		public boolean engineIsCertificateEntry(String alias) {
			return false;
		}

		@Override
		public String engineGetCertificateAlias(Certificate cert) {
			return null;
		}

		@Override
		public void engineStore(OutputStream stream, char[] password) {
			throw new UnsupportedOperationException("the keys stay in memory");
		}
	}
}
