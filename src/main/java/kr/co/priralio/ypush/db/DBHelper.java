/*
 * Opens the SQLite database named push at schema version 2 and defines two report tables,
 * push_read_report and push_recv_report. Both share one schema: an autoincrement _id, a required
 * msgkey text and an optional date text. A fresh install creates both tables in onCreate, and an
 * upgrade from version 1 creates them in onUpgrade. IF NOT EXISTS keeps either path from failing
 * when a table is already present.
 */
package kr.co.priralio.ypush.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
	public Context context;

	public static final int DB_VERSION = 2;
	public static final String DB_NAME = "push";

	public static DBHelper instance;

	/* table name */
	public static enum TableName
	{
		PUSH_READ_REPORT,
		PUSH_RECV_REPORT,
	}

	public DBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		this.context = context;
	}

	/**
	 * Lazily builds one shared helper from the application context, so the helper keeps no
	 * reference to the caller's own context.
	 */
	public static DBHelper getInstance(Context context) {
		if (instance == null) {
			instance = new DBHelper(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createPushReadReportTable(db);
		createPushRecvReportTable(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only an upgrade that starts at version 1 adds the tables; any other old version leaves
		// the schema as it is.
		if(oldVersion == 1){
			createPushReadReportTable(db);
			createPushRecvReportTable(db);
		}
	}

	/*
	 * create table
	 */
	private void createPushReadReportTable(SQLiteDatabase db) {
		String tableName = TableName.PUSH_READ_REPORT.name().toLowerCase();
		String DB_CREATE_TABLES = "CREATE TABLE IF NOT EXISTS " + tableName + "( ";

		DB_CREATE_TABLES += "  _id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT";
		DB_CREATE_TABLES += ", msgkey TEXT NOT NULL";
		DB_CREATE_TABLES += ", date TEXT NULL";

		DB_CREATE_TABLES += ")";
		db.execSQL(DB_CREATE_TABLES);
	}

	private void createPushRecvReportTable(SQLiteDatabase db) {
		String tableName = TableName.PUSH_RECV_REPORT.name().toLowerCase();
		String DB_CREATE_TABLES = "CREATE TABLE IF NOT EXISTS " + tableName + "( ";

		DB_CREATE_TABLES += "  _id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT";
		DB_CREATE_TABLES += ", msgkey TEXT NOT NULL";
		DB_CREATE_TABLES += ", date TEXT NULL";

		DB_CREATE_TABLES += ")";
		db.execSQL(DB_CREATE_TABLES);
	}
}
