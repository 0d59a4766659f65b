package com.lormerex.issacweb;

import android.os.Environment;

import com.lormerex.issacweb.cert.Certificate;
import com.lormerex.issacweb.key.PrivateKey;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Vector;

/** NPKI certificates: <external storage>/NPKI/<CA>/USER/<subject DN>/signCert.der and signPri.key. */
public class BGNpkiMod extends BGpkiMod
{
	public static final String NPKI_DIR = "NPKI";
	public static final String USER_DIR = "USER";
	public static final String[] CA_NAMES = { "yessign", "SignKorea", "KICA", "CrossCert", "TradeSign", "NCASign" };

	public BGNpkiMod() {
		super();
	}

	private String getExternalRootDir()
	{
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
			return Environment.getExternalStorageDirectory().getAbsolutePath();
		return "unmounted";
	}

	private String getCaFolder(String organization)
	{
		for(String name : CA_NAMES) {
			if(name.equalsIgnoreCase(organization))
				return name;
		}
		return null;
	}

	@Override
	public List<CertData> getCertList(List<CertData> list) {
		String sdcard = getExternalRootDir();
		if(sdcard.equals("unmounted"))
			return list;

		String dir = sdcard + "/" + NPKI_DIR;
		if(!new File(dir).isDirectory())
			return list;

		filelist = new BGFileList();
		filelist.setgpkiFile(dir);
		Vector<String> FileList = filelist.getList();

		if(ICert.getCert() == null)
			ICert.certCreate();

		for(String certPath : FileList) {
			CertData cert = new CertData();
			lastResult = ICert.readCertFile(certPath);
			cert.setPolicy(ICert.certGetInfo(9));
			cert.setConstraints(ICert.certGetInfo(8));
			cert.setAlgorithm(ICert.certGetInfo(7));
			cert.setUsage(ICert.certGetInfo(6));
			cert.setCertPath(certPath);
			cert.setKeyPath(filelist.getPrivateKeyPath(certPath));
			cert.setCert_serial(ICert.certGetInfo(5));
			cert.setExpire_date(ICert.certGetInfo(4));
			cert.setIssue_date(ICert.certGetInfo(3));
			cert.setIssuer_name(ICert.certGetInfo(2));
			cert.setSubject_name(ICert.certGetInfo(1));
			list.add(cert);
		}
		return list;
	}

	/** Stores a certificate and its (still encrypted) private key in the NPKI folder of its CA. */
	@Override
	public int saveCert_onBuf(Certificate cert, PrivateKey pf) {
		if(cert.getCert() == null || pf.getPrvKey() == null)
			return IW_ERR_INVALID_INPUT;

		String sdcard = getExternalRootDir();
		if(sdcard.equals("unmounted"))
			return IW_ERR_SDCARD_UNMOUNTED;

		String subjectName = cert.certGetInfo(1);
		String issuerName = cert.certGetInfo(2);
		String certUsage = cert.certGetInfo(6);
		if(subjectName == null || issuerName == null || certUsage == null)
			return IW_ERR_INVALID_CERTIFICATE;

		String ca = getCaFolder(String_split(issuerName, "o=", ","));
		if(ca == null || subjectName.length() == 0 || subjectName.indexOf('/') >= 0 || subjectName.indexOf('\0') >= 0)
			return IW_ERR_INVALID_CERTIFICATE;

		String certName;
		String keyName;
		certUsage = certUsage.toUpperCase();
		if(certUsage.contains("DIGITALSIGNATURE")) {
			certName = "signCert.der";
			keyName = "signPri.key";
		} else if(certUsage.contains("KEYENCIPHERMENT")) {
			certName = "kmCert.der";
			keyName = "kmPri.key";
		} else {
			return IW_ERR_INVALID_CERTIFICATE;
		}

		byte[] binPrvKey = Util.base64Decode(pf.getReadablePrvKey());
		if(binPrvKey == null)
			return IW_ERR_INVALID_INPUT;

		String path = sdcard + "/" + NPKI_DIR + "/" + ca + "/" + USER_DIR + "/" + subjectName;
		File certPath = new File(path);
		if(!certPath.isDirectory()) certPath.mkdirs();

		if((lastResult = cert.writeCertFile(path + "/" + certName)) != IW_SUCCESS)
			return lastResult;

		try {
			FileOutputStream fos = new FileOutputStream(new File(path, keyName));
			fos.write(binPrvKey);
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
			return IW_ERR_UNKOWN;
		}
		return IW_SUCCESS;
	}
}
