/*
 * Wraps one SQLite database through SQLiteOpenHelper to store, list, delete and look up rows of a
 * table whose SQL text comes from decoded strings. getInstance creates a shared helper on first
 * use. Every operation goes through getDatabase, which stores the current writable handle in the
 * database field, so closeDatabase closes only the last handle obtained. getVList turns rows into
 * maps of five column values. renewalVList checks such a list against PackageManager and deletes
 * rows for packages it cannot find. checkVList scans the third column for a package name.
 */
package com.WellaVik.mVaccine.b2b2c.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.solrelia.smartmedic.VLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Provides database management by inheriting a SQLiteOpenHelper class.
 * 
 */
public final class DBManager extends SQLiteOpenHelper {


	public static String logTag = ""; 
	
    public SQLiteDatabase database;
    /**
     * Set only by getInstance; the constructor is public, so other helpers can still be created
     * directly.
     */
    public static DBManager instance;

    /**
     * Constructor.
     */
    public DBManager(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * Creates a database.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file is first created.
        db.execSQL(ForegroundMonitorThread.xorDecode(""));
    }

    /**
     * Upgrades do nothing, so raising the version leaves the existing table and rows as they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Obtains the database.
     */
    private synchronized SQLiteDatabase getDatabase() {
        // getWritableDatabase returns the open handle if there is one, or reopens the file after
        // closeDatabase.
        database = getWritableDatabase();

        return database;
    }

    /**
     * Returns the shared DBManager instance.
     */
    public synchronized static DBManager getInstance(Context context, String name,
                                                     SQLiteDatabase.CursorFactory factory, int version) {
        // Only the first call's name, factory and version count; for example, a later call with a
        // different name still returns the helper for the first file.
        if (instance == null) {
            instance = new DBManager(context, name, factory, version);
        }

        return instance;
    }


    /**
     * Inserts data.
     */
    public void insertVList(String key, String appName, String apkPath, String remark) {
	    VLog.log(logTag, LogUtil.xorDecode("")+appName+ForegroundMonitorThread.xorDecode("")+apkPath);
        SQLiteDatabase db = getDatabase();
		
		String newApkPath = "";
		// apkPath must not be null. When it contains the decoded marker, the decoded substring is
		// removed before storing.
		if(apkPath.contains(LogUtil.xorDecode(""))){
			newApkPath = apkPath.replace(ForegroundMonitorThread.xorDecode("") , "");
		}else{
			newApkPath = apkPath;
		}
        // The statement alternates decoded fragments with key, appName, newApkPath and remark, in
        // that order.
        db.execSQL(LogUtil.xorDecode("") + key + ForegroundMonitorThread.xorDecode("") + appName + LogUtil.xorDecode("")
                + newApkPath + ForegroundMonitorThread.xorDecode("") + remark + LogUtil.xorDecode(""));
    }

    /**
     * Deletes the stored list.
     */
    public void deleteVList() {
        SQLiteDatabase db = getDatabase();

        db.execSQL(ForegroundMonitorThread.xorDecode(""));
    }
    
    /*
     * Delete VList
     */
    public void deleteVList(String vaccinePackageName) {
        SQLiteDatabase db = getDatabase();
        
        // The package name is placed straight into the statement text to pick the rows to delete.
        db.execSQL(ForegroundMonitorThread.xorDecode("") + vaccinePackageName + LogUtil.xorDecode(""));
    }

    /**
     * Selects data.
     */
    public ArrayList getVList() {
	    VLog.log(logTag, ForegroundMonitorThread.xorDecode(""));
        SQLiteDatabase db 			= getDatabase();
        

        ArrayList list 				= new ArrayList();
        Cursor cursor 				= db.rawQuery(LogUtil.xorDecode(""), null);

        // With a null or empty cursor, no rows are read and an empty list is returned.
        if (cursor != null && cursor.getCount() != 0) {

            cursor.moveToFirst();

            // An exception partway through keeps the rows already added, so a partial list is
            // returned.
            try {
                do {
                    // Each map holds cursor columns 0 to 4 under decoded keys; column 2 is also
                    // what checkVList compares.
                    Map row 			= new HashMap();

                    row.put(ForegroundMonitorThread.xorDecode(""), 	cursor.getString(0));
                    row.put(LogUtil.xorDecode(""), 	cursor.getString(1));
                    row.put(ForegroundMonitorThread.xorDecode(""),	cursor.getString(2));
                    row.put(LogUtil.xorDecode(""), 	cursor.getString(3));                
                    row.put(ForegroundMonitorThread.xorDecode(""), 	cursor.getString(4));
                    
                    VLog.log(logTag, LogUtil.xorDecode("")+cursor.getString(2) + ForegroundMonitorThread.xorDecode("") + cursor.getString(3));
                    
                    list.add(row);
                } while (cursor.moveToNext());
                
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (!cursor.isClosed()) {

                    cursor.close();
                }
            }
        }
        VLog.log(logTag, LogUtil.xorDecode("")+list.size());

        return list;
    }

    /**
     * Closes the database.
     */
    public synchronized void closeDatabase() {
        // Only the handle from the most recent getDatabase is closed; the next operation reopens
        // it.
        if (database != null) {
            database.close();
        }
    }

    /**
     * Executes a Query statement.
     *
     * @param query
     */
    public void execSQL(String query) {
        SQLiteDatabase db = getDatabase();

        db.execSQL(query);

        // The database is closed after every raw query, so the next call pays the cost of
        // reopening it.
        closeDatabase();
    }
    
    /**
     * Rows are deleted only from the database; the same list object is returned with all of its
     * rows still in it.
     */
    public ArrayList renewalVList(PackageManager pm, ArrayList vList){
	    VLog.log(logTag, ForegroundMonitorThread.xorDecode(""));
	    Map row 				= new HashMap();
	    String pkg = "";
	    for(int i=0; i<vList.size(); i++){
	    	row = (Map)vList.get(i);
	    	
	    	pkg = (String)row.get(LogUtil.xorDecode(""));
	    	VLog.log(logTag, ForegroundMonitorThread.xorDecode("")+pkg);
	    	PackageInfo info2;
			try{
				// getPackageInfo throws NameNotFoundException for a package that is not installed.
				// A null result is sent down the same delete path.
				info2 = pm.getPackageInfo(pkg, 0);
		    	if(info2==null){
					throw new Exception();
		    	}
			}catch(Exception e){
			    deleteVList((String)row.get(LogUtil.xorDecode("")));
			}		
	    }
	    return vList;
    }
    
    public boolean checkVList(String pkgName){
        SQLiteDatabase db 			= getDatabase();

        Cursor cursor = db.rawQuery(LogUtil.xorDecode(""), null);
        // An empty table means no match, so the method returns false.
        if (cursor == null || cursor.getCount() == 0) {
            return false;
        }

        cursor.moveToFirst();
        boolean isContained = false;
        try {
            do {
                // A null pkgName, or a null value in column 2, throws inside the try. The
                // exception is caught, and the method returns false unless an earlier row had
                // already matched.
                if(pkgName.equals(cursor.getString(2)) || cursor.getString(2).equals(pkgName)){
                    isContained = true;
                    break;
                }
            } while (cursor.moveToNext());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (!cursor.isClosed()) {

                cursor.close();
            }
        }
        
        return isContained;
    }
}
