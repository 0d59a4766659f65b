/*
 * Opens smartmedic.db from the app's files directory for reading and writing, and closes cursors
 * and databases while swallowing any error. Here closeCursor and closeDatabase delegate to the
 * Quietly variants.
 */
package com.solrelia.smartmedic.core;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

public final class DatabaseManager 
{
	/**
	 * The leading slash is needed because getAbsolutePath returns the directory without a trailing
	 * separator.
	 */
	public final static String DB_FILE_NAME = "/smartmedic.db";
	
	public static SQLiteDatabase open(Context context) 
	{
		SQLiteDatabase db = null;
		String appPath = context.getFilesDir().getAbsolutePath();
		String dbFilePath = appPath + DB_FILE_NAME;
		File dbFile = new File(dbFilePath); 
		// Without a create flag, this throws SQLiteException when the file does not exist yet.
		db = SQLiteDatabase.openDatabase(dbFile.getAbsolutePath(), null, SQLiteDatabase.OPEN_READWRITE);
		return db;
	}
	
	public static void closeCursor(Cursor cursor) 
	{
		closeCursorQuietly(cursor);
	}
	
	public static void closeDatabase(SQLiteDatabase db) 
	{
		closeDatabaseQuietly(db);
	}
	
	/**
	 * Null is ignored and close errors are discarded, so it can be called from finally blocks.
	 */
	public static void closeCursorQuietly(Cursor cursor) 
	{
		if (cursor != null) 
		{
			try 
			{
				cursor.close();
			} catch (Exception e) {}
		}
	}
	
	public static void closeDatabaseQuietly(SQLiteDatabase db) 
	{
		if (db != null) 
		{
			try 
			{
				db.close();
			} catch (Exception e) {}
		}
	}
}
