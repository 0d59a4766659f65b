/*
 * Finds certificate records under a fixed certificate root on external storage. Both loaders first
 * require a particular external storage state and create the expected folder tree. They then read
 * every entry under each first-level folder's USER subdirectory into ExpiringRecord objects.
 * loadMatchingCertificates then filters those records through matchesPolicy against the HSM's
 * acceptable list. For each record that passes, it reads a second file under the same path prefix
 * into a new record. Any record whose files fail to read or parse is logged and left out of the
 * result.
 */
package com.dalleria.mvaccine.crypto;

import android.os.Environment;

import app.text.StringHelpers;

import java.io.File;
import java.util.Vector;

public final class CertificateLoader implements NpkiPaths {
	public static Vector loadMatchingCertificates(KSHsmNet hsm)
			throws CryptoException {
		if (!Environment.getExternalStorageState().equals(CipherBox.decodeString(""))) {
			throw new CryptoException(CipherBox.decodeString(""));
		}
		createNpkiDirectories();
		Vector allRecords = new Vector();
		Vector matching = new Vector();
		// Every name under the root, including names that are not directories, is tried with a
		// USER subfolder appended. loadFromDirectory quietly returns nothing for paths that do not
		// exist.
		String[] caFolders = new File("/sdcard/NPKI").list();
		for (int i = 0; i < caFolders.length; i++) {
			String userPath = new StringBuilder(CipherBox.decodeString(""))
					.append(caFolders[i]).append("/").append("USER")
					.toString();
			Vector loaded = loadFromDirectory(userPath);
			for (int j = 0; j < loaded.size(); j++) {
				allRecords.addElement(loaded.elementAt(j));
			}
		}
		for (int i = 0; i < allRecords.size(); i++) {
			ExpiringRecord record = (ExpiringRecord) allRecords
					.elementAt(i);
			// The record's label is used as a path prefix, and a different constant suffix is
			// appended to locate the certificate file and then the key file.
			String prefix = record.getLabel2();
			try {
				byte[] derBytes = FileByteUtils.readFile(new StringBuilder(
						String.valueOf(prefix)).append(CipherBox.decodeString("")).toString());
				if (matchesPolicy(derBytes, hsm)) {
					byte[] keyBytes = FileByteUtils.readFile(new StringBuilder(
							String.valueOf(prefix)).append(CipherBox.decodeString(""))
							.toString());
					matching.addElement(new ExpiringRecord(keyBytes,
							prefix));
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return matching;
	}

	public static Vector loadFromDirectory(String dir) {
		File folder = new File(dir);
		Vector records = new Vector();
		// A missing directory gives an empty Vector rather than an error.
		if (!folder.exists()) {
			return records;
		}
		String[] files = folder.list();
		for (String name : files) {
			String filePath = new StringBuilder(String.valueOf(dir)).append("/")
					.append(name).toString();
			try {
				// Each entry name plus a constant suffix is read, while the record keeps the path
				// without the suffix. Entries that fail to read are printed and skipped.
				byte[] data = FileByteUtils.readFile(new StringBuilder(
						String.valueOf(filePath)).append(CipherBox.decodeString("")).toString());
				records.addElement(new ExpiringRecord(data, filePath));
			} catch (Exception ex) {
				System.out.println(ex);
			}
		}
		return records;
	}

	public static void createNpkiDirectories() {
		File root = new File("/sdcard/NPKI");
		// File.mkdir creates only one level, so each parent folder is created before its USER
		// child. The return values are ignored, so a failed creation is not reported here.
		if (!root.exists()) {
			root.mkdir();
		}
		File kisa = new File("/sdcard/NPKI/KISA");
		if (!kisa.exists()) {
			kisa.mkdir();
		}
		File yessign = new File("/sdcard/NPKI/yessign");
		if (!yessign.exists()) {
			yessign.mkdir();
		}
		File yessignUser = new File(
				"/sdcard/NPKI/yessign/USER");
		if (!yessignUser.exists()) {
			yessignUser.mkdir();
		}
		File signkorea = new File(
				"/sdcard/NPKI/SignKorea");
		if (!signkorea.exists()) {
			signkorea.mkdir();
		}
		File signkoreaUser = new File(
				"/sdcard/NPKI/SignKorea/USER");
		if (!signkoreaUser.exists()) {
			signkoreaUser.mkdir();
		}
		File kica = new File("/sdcard/NPKI/KICA");
		if (!kica.exists()) {
			kica.mkdir();
		}
		File kicaUser = new File("/sdcard/NPKI/KICA/USER");
		if (!kicaUser.exists()) {
			kicaUser.mkdir();
		}
		File crosscert = new File(
				"/sdcard/NPKI/CrossCert");
		if (!crosscert.exists()) {
			crosscert.mkdir();
		}
		File crosscertUser = new File(
				"/sdcard/NPKI/CrossCert/USER");
		if (!crosscertUser.exists()) {
			crosscertUser.mkdir();
		}
		File tradesign = new File(
				"/sdcard/NPKI/TradeSign");
		if (!tradesign.exists()) {
			tradesign.mkdir();
		}
		File tradesignUser = new File(
				"/sdcard/NPKI/TradeSign/USER");
		if (!tradesignUser.exists()) {
			tradesignUser.mkdir();
		}
		File someder = new File("");
		if (!someder.exists()) {
			someder.mkdir();
		}
		File ncasignUser = new File(
				"/sdcard/NPKI/NCASign/USER");
		if (!ncasignUser.exists()) {
			ncasignUser.mkdir();
		}
	}

	public static boolean matchesPolicy(byte[] derBytes, KSHsmNet hsm)
			throws CryptoException {
		int policyCount = hsm.getNumberOfPolicy();
		StringHelpers.appendIntAndValidate(new StringBuilder(CipherBox.decodeString("")),
				policyCount);
		// With no policies configured, every certificate is accepted without being parsed.
		if (policyCount == 0) {
			return true;
		}
		Certificate2 cert = new Certificate2(derBytes);
		byte[] algorithmOid = cert.taggedValue.certPolicy.blob;
		// The name to match is the certificate's header signature text followed by a constant.
		String issuerKey = new StringBuilder(String.valueOf(cert.getHeaderString()))
				.append(CipherBox.decodeString("")).toString();
		byte[][] policies = hsm.getAcceptablelist();
		for (int i = 0; i < policyCount; i++) {
			// each policy entry is split at the first ';' into a name and a value
			int sep = 0;
			while ((sep < policies[i].length) && (policies[i][sep] != ';')) {
				sep++;
			}
			byte[] prefix = new byte[sep];
			// Each entry must contain ';'. Otherwise sep equals the entry length, the suffix size
			// becomes -1, and a NegativeArraySizeException is thrown.
			byte[] suffix = new byte[policies[i].length - sep - 1];
			System.arraycopy(policies[i], 0, prefix, 0, sep);
			System.arraycopy(policies[i], sep + 1, suffix, 0, policies[i].length
					- sep - 1);
			// A policy matches only when the part before ';' equals the name exactly and the bytes
			// after it equal the certificate's policy OID. The first match returns true.
			if ((new String(prefix).compareTo(issuerKey) == 0)
					&& (FileByteUtils.equalBytes(suffix, algorithmOid))) {
				return true;
			}
		}
		return false;
	}

	public static Vector loadAllCertificates() throws CryptoException {
		if (!Environment.getExternalStorageState().equals(CipherBox.decodeString("")))
			throw new CryptoException(CipherBox.decodeString(""));
		createNpkiDirectories();
		Vector allRecords = new Vector();
		Vector loaded = new Vector();
		// Performs the same collection as loadMatchingCertificates but returns every readable
		// record without any policy check or key file read.
		String[] caFolders = new File("/sdcard/NPKI").list();
		for (int i = 0; i < caFolders.length; i++) {
			String userPath = new StringBuilder(CipherBox.decodeString("")).append(caFolders[i])
					.append("/").append("USER").toString();
			Vector records = loadFromDirectory(userPath);
			for (int j = 0; j < records.size(); j++) {
				allRecords.addElement(records.elementAt(j));
			}
		}
		return allRecords;
	}
}
