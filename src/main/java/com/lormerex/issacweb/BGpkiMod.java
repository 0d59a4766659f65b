package com.lormerex.issacweb;

import android.os.Environment;

import com.lormerex.issacweb.cert.Certificate;
import com.lormerex.issacweb.key.PrivateKey;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Vector;

/**
 * Finds, saves and deletes GPKI certificate and key files under the external storage root. Methods
 * report results as the IW_* codes below.
 */
public class BGpkiMod 
{
	public BGFileList filelist;
	public Certificate ICert;
	public Util util;
	public final int IW_SUCCESS = 0;
	public final int IW_ERR_UNKOWN = -1;
	public final int IW_ERR_INVALID_CERTIFICATE = 3000;
	public final int IW_ERR_INVALID_INPUT = 3002;
	public final int IW_ERR_SDCARD_UNMOUNTED = 3035;

	public String TAG = "IWAndroid";
	
	// result code of the last certificate file operation
	public int lastResult = 0;
	
	
	public BGpkiMod() {
		ICert = new Certificate();   
		new PrivateKey();
		util = new Util();
	}
	
	/**
	 * True only when the name has no '/', '\\' or NUL, so appending it to a folder path keeps it a
	 * single entry inside that folder.
	 */
	private boolean isPlainFileName(String name)
	{
		return name.indexOf('/') < 0 && name.indexOf('\\') < 0 && name.indexOf('\0') < 0;
	}
	
	/**
	 * Returns the absolute external storage path, or the literal "unmounted", which callers
	 * compare against.
	 */
	private String getExternalRootDir()
	{
		String ExternalRootDir = "";
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
			ExternalRootDir = Environment.getExternalStorageDirectory().getAbsolutePath();
		else
			ExternalRootDir = "unmounted";
		return ExternalRootDir;	
	}
	
	/**
	 * 문자열에서 특정 구분자(중첩도 가능)에 의해 문자열에서 특정 키워드를 찾아준다.
	 * @param source	찾을 소스 문자열
	 * @param keyword 찾을 키워드
	 * @param delimiter 구분자
	 */
	public String String_split(String source, String keyword, String delimiter)
	{
		String tmp = "";
		// The delimiter is a regex. Returns the rest of the first piece that starts with keyword,
		// or "" if none does. Example: "cn=user01,ou=people" with "ou=" and "," gives "people". A
		// piece with a leading space, like " ou=x", does not match.
		String[] temp = source.split(delimiter);
		for(int i=0;i<temp.length;i++) {
			int length = keyword.length();
			if(temp[i].indexOf(keyword) == 0) {
				tmp = temp[i].substring(length);
				break;
			}
		} 

		return tmp;
	}
	
	
	/**
	 * 인증서를 삭제한다.
	 * @param cert 삭제할 인증서 객체 
	 * @return IW_SUCCESS 인증서 삭제 성공
	 */
	public int delCert(CertData cert) {
		// 인증서가 null면 오류
		if(cert == null)
			return IW_ERR_INVALID_CERTIFICATE;
		
		File path;
		String temp;
		String ags = cert.getKeyPath();
		// The key path must contain '/', otherwise substring(0, -1) throws.
		temp = ags.substring(0, ags.lastIndexOf("/"));
		path = new File(temp);
		if(path.exists()) {
			// Otherwise only this certificate and key file are removed, leaving other files in the
			// folder. A missing folder still returns IW_SUCCESS.
			if(ags.endsWith("/" + BGFileList.NPKI_KEY_FILE)) {
				util.deleteDir(temp);	// NPKI: the folder holds this certificate only
			} else {
				new File(cert.getCertPath()).delete();
				new File(ags).delete();
			}
		}
		return IW_SUCCESS;
	}
	
	/**
	 * 단말기에 저장된 인증서 목록을 가져오는 함수
	 * @param list 인증서 목록을 저장 할 객체 
	 * @return 인증서 목록이 추가된 list
	 */
	public List<CertData> getCertList(List<CertData> list) {
		// Appends to the caller's list and returns it. Unmounted storage or a missing GPKI folder
		// returns the list unchanged.
		filelist = new BGFileList();
		Vector<String> FileList = new Vector<String>();
		
		String sdcard = getExternalRootDir();
		if(sdcard.equals("unmounted"))
			return list;
		
		String dir = sdcard + "/GPKI";
		File gpki_dir = new File(dir);
		if(!gpki_dir.isDirectory())
			return list;
		
		this.filelist.setgpkiFile(dir);   
		FileList = this.filelist.getList();
		
		// One native handle is created lazily and reused. Each readCertFile reloads it, so every
		// field is read before the next file.
		if(ICert.getCert() == null)
			ICert.certCreate();
		
		for(int i = 0; i < FileList.size(); i++) {
			CertData cert = new CertData();
			String certPath = FileList.get(i);
			String pkPath = this.filelist.getPrivateKeyPath(certPath);
			// Keeps only the last file's result; a failed read does not stop the loop.
			lastResult = ICert.readCertFile(certPath);
			
			String certPolicies      = ICert.certGetInfo(9);
			String certConstraints   = ICert.certGetInfo(8);
			String certAlgorithm     = ICert.certGetInfo(7);
			String certUsage         = ICert.certGetInfo(6);
			String certSerial        = ICert.certGetInfo(5);
			String certExpireDate    = ICert.certGetInfo(4);
			String certIssueDate     = ICert.certGetInfo(3);
			String certIssuer        = ICert.certGetInfo(2);
			String certSubjectName   = ICert.certGetInfo(1);
			
			cert.setPolicy(certPolicies);
			cert.setConstraints(certConstraints);
			cert.setAlgorithm(certAlgorithm);
			cert.setUsage(certUsage);		
			cert.setCertPath(certPath);
			cert.setKeyPath(pkPath);
			cert.setCert_serial(certSerial);
			cert.setExpire_date(certExpireDate);
			cert.setIssue_date(certIssueDate);
			cert.setIssuer_name(certIssuer);
			cert.setSubject_name(certSubjectName);
			
			list.add(cert);
		}
		return list;
	}
	
	/**
	 * 인증서를 SD카드에 저장한다.
	 * @param cert 저장할 인증서 객체
	 * @param pf 저장할 개인키   객체
	 * @return IW_SUCCESS 저장 성공
	 */
	public int saveCert_onBuf(Certificate cert, PrivateKey pf) {
		
		// Both objects must already hold loaded data.
		if(cert.getCert() == null || pf.getPrvKey() == null)
			return IW_ERR_INVALID_INPUT;
	    
		String path_fullname = "";
		String path = "";
		String certUsage         = "";
		String certIssuerName        = "";
		String certSubjectName   = "";
		String GsubjectName		 = "";	// subject 그룹이름
		String PsubjectName		 = "";	// subject 일반사람이름
		String issuerName 	  = "";	// issuer 그룹이름
		File certPath;
		File keyPath;
		
		certSubjectName   = cert.certGetInfo(1);
		GsubjectName 		 = String_split(certSubjectName, "ou=", ",");			// 그룹이름
		PsubjectName 		 = String_split(certSubjectName, "cn=", ",");			// 일반이름
		certIssuerName		 = cert.certGetInfo(2);								// issuer Info
		issuerName		     = String_split(certIssuerName, "ou=", ",");	// 발급자 그룹이름(level2 인증서임을 알려준다.)
		certUsage       	 = cert.certGetInfo(6);								// usage Info
		
		String sdcard = getExternalRootDir();
		if(sdcard.equals("unmounted"))
			return IW_ERR_SDCARD_UNMOUNTED;
		
		// Only certificates whose issuer OU is GPKI are stored: PEOPLE under certificate/class2,
		// GROUP OF SERVER under certificate/class1. OUs are compared after uppercasing.
		path_fullname = sdcard + "/GPKI/certificate";
		certIssuerName.toUpperCase();
		issuerName = issuerName.toUpperCase();
		GsubjectName = GsubjectName.toUpperCase();	// 그룹이름 대문자변경
		
		if(issuerName.equals("GPKI")){		// 발급자가 GPKI이면 2단계 인증서임을 알 수 있다.
			if(GsubjectName.equals("PEOPLE")) 
				path = path_fullname + "/class2";
			else if(GsubjectName.equals("GROUP OF SERVER"))	// 그룹이 서버임을 알려준다.
				path = path_fullname + "/class1";
			else
				return IW_ERR_INVALID_CERTIFICATE;
		}else{
			return IW_ERR_INVALID_CERTIFICATE; 
		}
		
		// The subject CN becomes part of the file name, so it is checked before any folder is
		// created.
		if(!isPlainFileName(PsubjectName))
			return IW_ERR_INVALID_CERTIFICATE;
		
		certPath = new File(path);
		if(!certPath.isDirectory()) certPath.mkdirs();    // 인증서 폴더 생성
		
		// 인증서 이름 생성
		certUsage = certUsage.toUpperCase();
		
		if(!issuerName.equals("GPKI")){
			return IW_ERR_INVALID_CERTIFICATE;
		}else{
			if(GsubjectName.equals("PEOPLE")){ 			// 일반 사람의 서명용, 암호용구문
				if(certUsage.equals("DIGITALSIGNATURE")){			// 저장용도 서명용일
					// Example: CN "user01" in PEOPLE signing gives class2/user01_sig.cer; in GROUP
					// OF SERVER encryption it gives class1/SVRuser01_env.cer.
					if((lastResult = cert.writeCertFile(path+"/"+PsubjectName+"_sig.cer")) != IW_SUCCESS ) {
						return lastResult;
					}
				}else if(certUsage.equals("KEYENCIPHERMENT")){		// 저장용도 암호용일
					if((lastResult = cert.writeCertFile(path+"/"+PsubjectName+"_env.cer")) != IW_SUCCESS ) {
						return lastResult;
					}
				}else { 
					return IW_ERR_INVALID_CERTIFICATE;
				}
			}else if(GsubjectName.equals("GROUP OF SERVER")){				// 그룹서버의 서명용, 암호용구문 통합
				if(certUsage.equals("DIGITALSIGNATURE") || certUsage.equals("DIGITALSIGNATURE | NONREPUDIATION")){			// 저장용도 서명용일
					if((lastResult = cert.writeCertFile(path+"/SVR"+PsubjectName+"_sig.cer")) != IW_SUCCESS ) {
						return lastResult;
					}
				}else if(certUsage.equals("KEYENCIPHERMENT")){		// 저장용도 암호용일
					if((lastResult = cert.writeCertFile(path+"/SVR"+PsubjectName+"_env.cer")) != IW_SUCCESS ) {
						return lastResult;
					}
				}else { 
					return IW_ERR_INVALID_CERTIFICATE;
				}
			}else 
				return IW_ERR_INVALID_CERTIFICATE;
		}
		
		// The key name mirrors the certificate name with .key. The certificate is written first,
		// so a failed key write leaves the .cer file in place.
		keyPath = null;
		// 개인키 이름 생성
		if(GsubjectName.equals("PEOPLE")){				// 일반 사람의 서명용, 암호용구문 통합
			if(certUsage.equals("DIGITALSIGNATURE"))			// 저장용도 서명용일
				keyPath = new File(path+"/"+PsubjectName+"_sig.key");
			else if(certUsage.equals("KEYENCIPHERMENT"))		// 저장용도 암호용일
				keyPath = new File(path+"/"+PsubjectName+"_env.key");
		}else if(GsubjectName.equals("GROUP OF SERVER")){				// 그룹서버의 서명용, 암호용구문 통합
			if(certUsage.equals("DIGITALSIGNATURE") || certUsage.equals("DIGITALSIGNATURE | NONREPUDIATION"))			// 저장용도 서명용일
				keyPath = new File(path+"/SVR"+PsubjectName+"_sig.key");
			else if(certUsage.equals("KEYENCIPHERMENT"))		// 저장용도 암호용일
				keyPath = new File(path+"/SVR"+PsubjectName+"_env.key");
		}
				
		try {
			String b64Key = pf.getReadablePrvKey();
			// The key file holds the raw bytes decoded from the base64 text, not the text itself.
			byte[] binPrvKey = Util.base64Decode(b64Key);
			
			FileOutputStream fos;
			fos = new FileOutputStream(keyPath);
			fos.write(binPrvKey);
			fos.close();
		}catch (IOException e) {
			e.printStackTrace();
			return IW_ERR_UNKOWN;
		}
		return IW_SUCCESS;
	}
}
