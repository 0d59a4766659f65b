/*
 * Plain holder for one row of the cert table: Sutool.getCertInfoList creates one per cursor row
 * and fills it through the setters, reading the columns by position. Every field is public, so the
 * getters and setters are not the only way to reach them. cert_path and key_path have no matching
 * table column, and getCertInfoList leaves them null.
 */
package com.lormerex.issacweb.util;

public class CertData {
	/**
	 * Holds the row's _id primary key, which Sutool.updateDB, deleteDB and selectDB take to
	 * address a single row.
	 */
	public long mRowId;
	public String cert_serial;
	public String subject_name;
	public String issuer_name;
	public String issue_date;
	public String expire_date;
	public String cert_path;
	public String key_path;
	/**
	 * Certificate and Privatekey hold the text of the table's certificate and privatekey columns,
	 * as Sutool.saveCert stored them.
	 */
	public String Certificate;
	public String Privatekey;
	
	public long getmRowId() {
		return mRowId;
	}
	public void setmRowId(long mRowId) {
		this.mRowId = mRowId;
	}
	public String getCert_serial() {
		return cert_serial;
	}
	public void setCert_serial(String cert_serial) {
		this.cert_serial = cert_serial;
	}
	public String getSubject_name() {
		return subject_name;
	}
	public void setSubject_name(String subject_name) {
		this.subject_name = subject_name;
	}
	public String getIssuer_name() {
		return issuer_name;
	}
	public void setIssuer_name(String issuer_name) {
		this.issuer_name = issuer_name;
	}
	public String getIssue_date() {
		return issue_date;
	}
	public void setIssue_date(String issue_date) {
		this.issue_date = issue_date;
	}
	public String getExpire_date() {
		return expire_date;
	}
	public void setExpire_date(String expire_date) {
		this.expire_date = expire_date;
	}
	public String getCertPath() {
		return this.cert_path;
	}
	public void setCertPath(String path) {
		this.cert_path = path;
	}
	public String getKeyPath() {
		return this.key_path;
	}
	public void setKeyPath(String path) {
		this.key_path = path;
	}
	public void setCertificate(String cert) {
		this.Certificate = cert;
	}
	public String getCertificate() {
		return Certificate;
	}
	public void setPrivatekey(String priv) {
		this.Privatekey = priv;
	}
	public String getPrivatekey() {
		return Privatekey;
	}
}
