/*
 * Loads and saves key/value settings in the database opened by DatabaseManager1. The values are
 * mirrored in a single static Properties that every ConfigDao instance shares. The query text and
 * column names come from decode helpers.
 */
package com.solrelia.smartmedic.core;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalleria.mvaccine.crypto.MultiPrecisionInt;
import com.dalleria.mvaccine.crypto.SignedBlob;

import java.util.Properties;

public final class ConfigDao {
	public static Properties properties = new Properties();
	
	public ConfigDao() {
		
	}
	
	/**
	 * The cache is cleared first, so a failing query leaves it empty or partly filled. Each row
	 * stores its value column (null becomes "") under its key column, and later duplicate keys
	 * overwrite earlier ones. Exceptions are printed and rethrown after the cursor and database
	 * are closed.
	 */
	public Properties loadConfig(Context context) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		String sql = null;
		properties.clear();
		try {
			sql = SignedBlob.decodeString("");
			db = DatabaseManager1.open(context);
			cursor = db.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				String value = cursor.getString(cursor.getColumnIndex(MultiPrecisionInt.unscramble("")));
				if (value == null)
					value = "";
				properties.setProperty(cursor.getString(cursor.getColumnIndex(SignedBlob.decodeString(""))), value);
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			DatabaseManager1.closeCursorQuietly(cursor);
			DatabaseManager1.closeDatabaseQuietly(db);
		}
		return properties;
	}
	
	public void saveConfig(Context context, String key, String value) {
		String sql = null;
		SQLiteDatabase db = null;
		try {
			sql = MultiPrecisionInt.unscramble("");
			db = DatabaseManager1.open(context);
			// The value is bound before the key, to match the statement's placeholder order. The
			// cache is updated only after execSQL succeeds.
			db.execSQL(sql, new Object[] {value, key});
			properties.setProperty(key, value);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			DatabaseManager1.closeDatabaseQuietly(db);
		}
	}
}
