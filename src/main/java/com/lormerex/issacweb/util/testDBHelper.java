/*
 * SQLite helper for the single cert table that Sutool reads and writes; Android calls onCreate
 * when the database is first opened.
 */
package com.lormerex.issacweb.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class testDBHelper extends SQLiteOpenHelper {

	public testDBHelper(Context context) {
		super(context, "", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The column names must match those that Sutool queries and inserts. _id autoincrements
		// and is the key that its row methods use.
		db.execSQL("CREATE TABLE "
				+ SuInterface.TABLE_CERT
				+ "( _id INTEGER PRIMARY KEY AUTOINCREMENT, subject_name TEXT,"
				+ "issuer_name TEXT, issue_date TEXT, expire_date TEXT, cert_serial TEXT,"
				+ "certificate TEXT, privatekey TEXT);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// An upgrade drops the table and builds it again, so all stored certificates and keys are
		// lost.
		db.execSQL("DROP TABLE IF EXISTS " + SuInterface.TABLE_CERT);
		onCreate(db);
	}
}
