package com.lormerex.issacweb;

import java.io.File;
import java.util.Vector;

/**
 * Finds the certificate files under a certificate folder and the private key beside each.
 * GPKI: <name>_sig.cer / <name>_env.cer with <name>_sig.key / <name>_env.key;
 * NPKI: <user folder>/signCert.der with <user folder>/signPri.key.
 */
public class BGFileList
{
	public static final String NPKI_CERT_FILE = "signCert.der";
	public static final String NPKI_KEY_FILE = "signPri.key";

	private Vector<String> list = new Vector<String>();

	/**
	 * Collects the certificate files found anywhere under dir.
	 */
	public void setgpkiFile(String dir) {
		list = new Vector<String>();
		addCertFiles(new File(dir));
	}

	private void addCertFiles(File dir) {
		File[] files = dir.listFiles();
		if(files == null)
			return;
		for(File file : files) {
			if(file.isDirectory())
				addCertFiles(file);
			else if(file.getName().endsWith(".cer") || file.getName().equals(NPKI_CERT_FILE))
				list.add(file.getAbsolutePath());
		}
	}

	public Vector<String> getList() {
		return list;
	}

	/**
	 * @return the path of the private key that belongs to the certificate file certPath
	 */
	public String getPrivateKeyPath(String certPath) {
		if(certPath.endsWith("/" + NPKI_CERT_FILE))
			return certPath.substring(0, certPath.length() - NPKI_CERT_FILE.length()) + NPKI_KEY_FILE;
		return certPath.substring(0, certPath.length() - ".cer".length()) + ".key";
	}
}
