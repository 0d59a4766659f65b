package com.lormerex.issacweb;

import java.io.File;
import java.util.Vector;

/** Certificate files under a folder and their private keys (GPKI <name>_sig/_env.cer/.key; NPKI signCert.der, signPri.key). */
public class BGFileList
{
	public static final String NPKI_CERT_FILE = "signCert.der";
	public static final String NPKI_KEY_FILE = "signPri.key";

	private Vector<String> list = new Vector<String>();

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

	public String getPrivateKeyPath(String certPath) {
		if(certPath.endsWith("/" + NPKI_CERT_FILE))
			return certPath.substring(0, certPath.length() - NPKI_CERT_FILE.length()) + NPKI_KEY_FILE;
		return certPath.substring(0, certPath.length() - ".cer".length()) + ".key";
	}
}
