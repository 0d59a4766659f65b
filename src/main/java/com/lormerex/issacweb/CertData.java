/*
 * Holds one certificate's descriptive strings and file paths with no logic of its own.
 * BGpkiMod.getCertList creates one instance per certificate file found under the GPKI folder and
 * fills it from the certificate info queries. BGpkiMod.delCert later reads its key and certificate
 * paths to remove the files.
 */
package com.lormerex.issacweb;

public class CertData {

	public String policy;
	/**
	 * getCertList fills this from certificate info index 8; its setter and getter are named
	 * setConstraints and getConstraints, not after the field.
	 */
	public String basic_constraints;
	public String algorithm_name;
	public String usage;
	public String cert_serial;
	public String expire_date;
	public String issue_date;
	public String issuer_name;
	public String subject_name;
	/**
	 * delCert cuts key_path at its last slash to get the folder, so key_path must contain a slash.
	 * It deletes that whole folder when key_path ends with BGFileList.NPKI_KEY_FILE, and otherwise
	 * only the files at cert_path and key_path.
	 */
	public String cert_path;
	public String key_path;
	public long   mRowId;

	public String getPolicy() {
		return policy;
	}
	public String getConstraints() {
		return basic_constraints;
	}
	public String getAlgorithm() {
		return algorithm_name;
	}
	public String getUsage() {
		return usage;
	}
	public String getCert_serial() {
		return cert_serial;
	}
	public String getExpire_date() {
		return expire_date;
	}
	public String getIssue_date() {
		return issue_date;
	}
	public String getIssuer_name() {
		return issuer_name;
	}

	public String getSubject_name() {
		return subject_name;
	}
	public String getCertPath() {
		return cert_path;
	}
	public String getKeyPath() {
		return key_path;
	}
	public long getmRowId() {
		return mRowId;
	}
	public void setPolicy(String policy) {
		this.policy = policy;
	}
	public void setConstraints(String constraints) {
		this.basic_constraints = constraints;
	}
	public void setAlgorithm(String algorithm) {
		this.algorithm_name = algorithm;
	}
	public void setUsage(String usage) {
		this.usage = usage;
	}
	public void setCert_serial(String cert_serial) {
		this.cert_serial = cert_serial;
	}
	public void setExpire_date(String expire_date) {
		this.expire_date = expire_date;
	}
	public void setIssue_date(String issue_date) {
		this.issue_date = issue_date;
	}
	public void setIssuer_name(String issuer_name) {
		this.issuer_name = issuer_name;
	}
	public void setSubject_name(String subject_name) {
		this.subject_name = subject_name;
	}
	public void setCertPath(String cert_path) {
		this.cert_path = cert_path;
	}
	public void setKeyPath(String key_path) {
		this.key_path = key_path;
	}
	public void setmRowId(long mRowId) {
		this.mRowId = mRowId;
	}
}
