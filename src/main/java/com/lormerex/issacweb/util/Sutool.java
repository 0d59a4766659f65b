/*
 * Keeps one certificate and private key pair in static fields shared by every instance, and stores
 * such pairs in an SQLite table through testDBHelper. genCNKfromPFX fills that pair, and needs
 * sessionKey to be set first, which only encryptSession does. saveCert then writes the pair as a
 * new row unless the same subject, issuer and serial is already stored. The other DB methods read,
 * update, delete or select rows by their _id. Each DB method stores the helper it is given in the
 * static dbHelper, replacing the one GettextDBHelper cached.
 */
package com.lormerex.issacweb.util;

import app.text.StringHelpers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lormerex.issacweb.Util;
import com.lormerex.issacweb.Xcryptograph;
import com.lormerex.issacweb.cert.Authenticate;
import com.lormerex.issacweb.cert.Certificate;
import com.lormerex.issacweb.key.PrivateKey;

import java.util.List;

public class Sutool implements SuInterface {
	public String sPIN;
	/**
	 * Static, so the setters below change the value seen by every Sutool instance.
	 */
	public static String sCertificate;
	public static String sPrivateKey;
	public byte[] public_key;
	/**
	 * Used as hash input for the PFX salt in genCNKfromPFX; only encryptSession assigns it, since
	 * genSessionKey returns a new key without storing it.
	 */
	public byte[] sessionKey;
	public String response;

	public Util penta_util = new Util();
	public Xcryptograph xcrypto = new Xcryptograph();
	public Certificate cert = new Certificate();
	public Authenticate auth = new Authenticate();
	public PrivateKey prvKey = new PrivateKey();

	public static testDBHelper dbHelper = null;
	public SQLiteDatabase db;

	public Sutool() {

	}

	/**
	 * Creates the helper lazily on the first call and returns that same object afterwards,
	 * ignoring the context on later calls.
	 */
	public static testDBHelper GettextDBHelper(Context context) {
		if (dbHelper == null) {
			dbHelper = new testDBHelper(context);
		}
		return dbHelper;
	}

	/**
	 * Returns lower-case hex, two digits per byte, or null for a null or empty array. Each byte is
	 * masked to 0..255 and prefixed with "0", then the last two characters are kept: 0x0A gives
	 * "0a" and then "0a", while 0xFF gives "0ff" and then "ff".
	 */
	public static String byteArrayToHex(byte[] a) {
		if (a == null || a.length == 0)
			return null;
		StringBuffer sb = new StringBuffer(a.length * 2);
		for (int i = 0; i < a.length; i++) {
			String s = StringHelpers.newBuilderFrom("0")
					.append(Integer.toHexString(a[i] & 0xff)).toString();
			sb.append(s.substring(s.length() - 2));
		}
		return sb.toString();
	}

	public byte[] genSessionKey() {
		return penta_util.getRandomNumber(16);
	}

	public byte[] genSessionKey(int size) {
		return penta_util.getRandomNumber(size);
	}

	public void genCNKfromPFX(String secret) {
		if (sessionKey == null) {
			return;
		}
		// Creates and hands over a private key and a certificate only where auth has none yet, so
		// a key or certificate already loaded is kept.
		if (auth.getPrvKey() == null) { // prvKey set
			if (prvKey.getPrvKey() == null) {
				prvKey.prvKeyCreate();
			}
			auth.setPrvKey(prvKey.getPrvKey());
		}
		if (auth.getCert() == null) { // Cert set
			if (cert.getCert() == null) {
				cert.certCreate();
			}
			auth.setCert(cert.getCert());
		}
		byte[] secretBytes = secret.getBytes();
		// This needs a hash of at least 4 bytes, since 8 hex digits are taken from it below.
		String salt = byteArrayToHex(penta_util.hashValue(sessionKey));
		// pfx salt: first 8 hex digits of the session key hash, upper-cased
		salt = salt.substring(0, 8);
		salt = salt.toUpperCase();

		// On any result other than SUCCESS the shared certificate and key are left unchanged.
		if (auth.getCnKFromPFX(secretBytes, salt) != SUCCESS) {
			return;
		}

		setCert(cert.getReadableCert());
		setPrvKey(prvKey.getReadablePrvKey());
	}

	public int saveCert(testDBHelper dbHelper) {
		int sectoryResult = 0;

		this.dbHelper = dbHelper;

		if (cert.getCert() == null) {
			cert.certCreate();
		}
		if (prvKey.getPrvKey() == null) {
			prvKey.prvKeyCreate();
		}
		// Returns 1 when no shared certificate is set and 2 when no shared key is set. Both checks
		// read the static fields.
		if (this.getCert() == null) {
			return NOT_EXIST_CERTIFICATE;
		}
		cert.certRead(sCertificate.getBytes());
		cert.certRead(this.getCert().getBytes());

		if (this.getPrvKey() == null) {
			return NOT_EXIST_PRIVATEKEY;
		}

		try {
			db = dbHelper.getWritableDatabase();

			String sql = "select * from cert where subject_name=?"
					+ " and issuer_name=?" + " and cert_serial=?" + ";";

			// A stored row matches only when all three of subject (info 1), issuer (info 2) and
			// serial (info 5) are equal; the rowcount is named totalColumn.
			Cursor c = db.rawQuery(sql, new String[] {
					String.valueOf(cert.certGetInfo(1)),
					String.valueOf(cert.certGetInfo(2)),
					String.valueOf(cert.certGetInfo(5)) });

			int totalColumn = c.getCount();

			// the same certificate is already stored
			if(totalColumn !=0){
				sectoryResult =3;
				return sectoryResult;
			}

    		String issue_date = cert.certGetInfo(4);

    		ContentValues values = new ContentValues();
			values.put("subject_name", cert.certGetInfo(1));
			values.put("issuer_name", cert.certGetInfo(2));
			// Info index 3 is stored as issue_date and index 4 as expire_date.
			values.put("issue_date", cert.certGetInfo(3));
			values.put("expire_date", cert.certGetInfo(4));
			values.put("cert_serial", cert.certGetInfo(5));
			values.put("certificate", cert.getReadableCert());
			values.put("privatekey", this.getPrvKey());
			db.insert(TABLE_CERT, null, values);

			// The helper is closed only on this success path; the duplicate and exception paths
			// return with it open.
			dbHelper.close();
			return 0;
		} catch (Exception e) {
			e.getMessage();
		}

		return -1;
	}

	// DB Read
	public List<CertData> getCertInfoList(List<CertData> lst, testDBHelper dbHelper) {
		this.dbHelper = dbHelper;
		CertData tData = null;

		db = dbHelper.getReadableDatabase();
		String[] columns = { "", "cert_serial", "subject_name",
				"issuer_name", "issue_date", "expire_date", "certificate", "privatekey" };
		// An empty table leaves the cursor after the last row at once, so the loop adds nothing
		// and lst comes back unchanged. The values are read by position, so the order of columns
		// here must match the setters below.
		Cursor c = db.query("cert", columns, null, null, null, null, null);
		c.moveToFirst();
		while (!c.isAfterLast()) {

			tData = new CertData();
			tData.setmRowId(c.getLong(0));
			tData.setCert_serial(c.getString(1));
			tData.setSubject_name(c.getString(2));
			tData.setIssuer_name(c.getString(3));
			tData.setIssue_date(c.getString(4));
			tData.setExpire_date(c.getString(5));
			tData.setCertificate(c.getString(6));
			tData.setPrivatekey(c.getString(7));

			lst.add(tData);
			c.moveToNext();
		}

		c.close();

		return lst;
	}

	// DB Update
	public void updateDB(testDBHelper dbHelper, String columns, String data,
			long mRowId) {
		this.dbHelper = dbHelper;

		db = dbHelper.getWritableDatabase();

		// The column name is put into the SQL text as given, so it must be one of the table's
		// column names. The value and the row id are bound parameters.
		String sql = "UPDATE cert SET " + columns + "=?"
				+ " WHERE " + "_id" + "=?;";
		db.execSQL(sql, new Object[] { data, mRowId });
	}

	// DB Delete
	public int deleteDB(testDBHelper dbHelper, long mRowId) {
		this.dbHelper = dbHelper;

		db = dbHelper.getWritableDatabase();

		// Returns the number of rows deleted, which is 0 when no row has that id.
		return db.delete(TABLE_CERT, "_id=" + mRowId, null);
	}

	// DB Select
	public Cursor selectDB(testDBHelper dbHelper, String[] columns, long mRowId) {

		this.dbHelper = dbHelper;

		db = dbHelper.getReadableDatabase();

		// The caller owns the returned cursor and must close it.
		return db.query(TABLE_CERT, columns, "_id=" + mRowId, null, null, null,
				null);
	}

	public String genNumber() {
		return byteArrayToHex(penta_util.getRandomNumber(16));
	}

	public String genNumber(int size) {
		return byteArrayToHex(penta_util.getRandomNumber(size));
	}

	public String changePIN(String encKey, String oldPIN, String newPIN) {
		int ret = 0;
		String output;
		if (prvKey.getPrvKey() == null) {
			prvKey.prvKeyCreate();
		}
		// A result of 0 means the key opened with oldPIN. On any other result the method returns
		// an empty string and writes nothing.
		ret = prvKey.prvKeyRead(encKey.getBytes(), oldPIN);

		if (ret == 0) {
			output = new String(prvKey.prvKeyWrite(newPIN));
		} else {
			output = "";
		}
		return output;
	}

	public String encryptSession(String userCode, String authCode,
			String deviceCode, byte[] sKey) {
		String strToEnc = StringHelpers.newBuilderFromFive("user_code=",
				userCode, "&auth_code=", authCode, "&device_code=").append(
				deviceCode).toString();
		// This overwrites sessionKey with the auth code bytes, which changes the salt that a later
		// genCNKfromPFX call derives.
		sessionKey = authCode.getBytes();
		return this.xcrypto.hybridStdEnc(strToEnc, sessionKey, sKey, NOPAD,
				"UTF-8");
	}

	public String getResponse() {
		return this.response;
	}

	public void setResponse(String msg) {
		// Same lazy setup of key and certificate as in genCNKfromPFX, so auth has both before it
		// builds the response.
		if (auth.getPrvKey() == null) { // prvKey set
			if (prvKey.getPrvKey() == null) {
				prvKey.prvKeyCreate();
			}
			auth.setPrvKey(prvKey.getPrvKey());
		}
		if (auth.getCert() == null) { // Cert set
			if (cert.getCert() == null) {
				cert.certCreate();
			}
			auth.setCert(cert.getCert());
		}
		this.response = new String(auth.makeResponse(msg.getBytes()));
	}

	public String getPIN() {
		return this.sPIN;
	}

	public void setPIN(String pin) {
		this.sPIN = pin;
	}

	public byte[] getSessionKey() {
		return sessionKey;
	}

	public static String getCert() {
		return sCertificate;
	}

	public void setCert(String cert) {
		this.sCertificate = cert;
	}

	public String getPrvKey() {
		return sPrivateKey;
	}

	public void setPrvKey(String key) {
		this.sPrivateKey = key;
	}

	public byte[] getPublicKey() {
		return this.public_key;
	}

	public void setPublicKey(byte[] key) {
		this.public_key = key;
	}
}
