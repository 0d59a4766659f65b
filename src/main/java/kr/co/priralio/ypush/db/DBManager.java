/*
 * Keeps one process-wide writable handle on the push database and records message keys in the read
 * and receive report tables. init must run before getInstance, which returns null until then. The
 * constructor takes the database from the shared DBHelper and asks SQLite for WAL journaling. Add
 * methods stamp each row with the current local time and delete methods remove rows by msgkey,
 * both through private helpers that turn a TableName into its lower-case table name. Queries run
 * through executeQuery and come back as lists of column-name maps built by the cursorToArray
 * family.
 */
package kr.co.priralio.ypush.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import kr.co.priralio.ypush.db.DBHelper.TableName;
import kr.co.priralio.ypush.utils.StringUtil;

import bririvio.util.Timex;

public class DBManager {

    /** 싱글톤 참조 */
    public static volatile DBManager instance;

    /** DBHelper */
    public final DBHelper dbHelper;
    /** 데이터베이스 */
    public final SQLiteDatabase db;

    public Context mContext;

    /**
     * Static, so every DBManager shares it; it is set true just before a transaction opens and
     * false just after one ends.
     */
    public static boolean isTransactionBegin;

    public DBManager(Context context) {

        mContext = context;
        dbHelper = DBHelper.getInstance(context);
        // getWritableDatabase runs DBHelper's onCreate or onUpgrade first when needed, so both
        // report tables exist before any method here uses them.
        db = dbHelper.getWritableDatabase();

        // WAL 저널 모드 설정
        Cursor cursor = db.rawQuery("PRAGMA journal_mode=WAL", null);
        if(cursor != null)
            cursor.close();

    }

    /**
     * Creates the singleton only on the first call and ignores later calls, so the first context
     * passed is the one that counts.
     */
    public static void init(Context context) {
        if(instance == null) {
            instance = new DBManager(context);
        }
    }

    public static DBManager getInstance() {
        return instance;
    }

    /**
     * Closes both the database and the helper, but instance still points at this object, so a
     * later init will not build a new one.
     */
    public void close() {
        if(db != null)
            db.close();

        if(dbHelper != null)
            dbHelper.close();
    }

    public void close(Cursor cursor) {
        if(cursor != null)
            cursor.close();
    }

    /**
     * Stores msgKey with the current device time, which Timex formats as yyyy/MM/dd HH:mm:ss.
     * Every field is zero-padded and runs from year down to second, so the text order used by
     * ORDER BY date matches time order. Returns the new row id, or -1 when SQLite rejects the row,
     * such as a null msgKey against the NOT NULL msgkey column.
     */
    public long addPushReadReport(String msgKey) {
        ContentValues cv = new ContentValues();
        cv.put("msgkey", msgKey);

        Calendar cal = Calendar.getInstance();
        long timeMillis = cal.getTimeInMillis();
        String date = Timex.toFormat(timeMillis, "yyyy/MM/dd HH:mm:ss");
        cv.put("date", date);

        return insert(mContext, TableName.PUSH_READ_REPORT, cv);
    }

    public long addPushReadReport(String msgKey, String date) {
        ContentValues cv = new ContentValues();
        cv.put("msgkey", date);

        // The stored date is always the current time, whatever the date argument holds.
        Calendar cal = Calendar.getInstance();
        long timeMillis = cal.getTimeInMillis();
        String curDate = Timex.toFormat(timeMillis, "yyyy/MM/dd HH:mm:ss");
        cv.put("date", curDate);

        return insert(mContext, TableName.PUSH_READ_REPORT, cv);
    }

    /**
     * Returns how many rows matched msgkey and were deleted, 0 if none. String.valueOf turns a
     * null key into the text null, so a null key matches only rows that hold that literal text.
     */
    public long delPushReadReport(String msgKey) {
        String whereClause = "msgkey = ?";

        return delete(mContext, TableName.PUSH_READ_REPORT, whereClause, String.valueOf(msgKey));
    }

    public ArrayList<Map<String, Object>> getPushReadReport() {
        return getPushReadReport(null);
    }

    /**
     * Returns every read-report row, oldest date first, with the temp_idx and isChecked extras
     * that cursorToArray adds. An empty table gives an empty list. Any exception, including a null
     * cursor reaching cursorToArray, is printed and turned into a null result.
     */
    public ArrayList<Map<String, Object>> getPushReadReport(String msgKey) {
        String query = "";

        query += " SELECT msgkey, date";
        query += " FROM " + TableName.PUSH_READ_REPORT.name().toLowerCase();
        query += " ORDER BY date";

        try {
            return cursorToArray(executeQuery(query));
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }

    public ArrayList<Map<String, Object>> getPushRecvReport() {
        return getPushRecvReport(null);
    }

    /**
     * Same row shape, ordering and null-on-exception handling as getPushReadReport, over the
     * receive report table.
     */
    public ArrayList<Map<String, Object>> getPushRecvReport(String msgKey) {
        String query = "";

        query += " SELECT msgkey, date";
        query += " FROM " + TableName.PUSH_RECV_REPORT.name().toLowerCase();
        query += " ORDER BY date";

        try {
            return cursorToArray(executeQuery(query));
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Receive-side twin of the one-argument addPushReadReport, with the same timestamp format and
     * the same return value.
     */
    public long addPushRecvReport(String msgKey) {
        ContentValues cv = new ContentValues();
        cv.put("msgkey", msgKey);

        Calendar cal = Calendar.getInstance();
        long timeMillis = cal.getTimeInMillis();
        String date = Timex.toFormat(timeMillis, "yyyy/MM/dd HH:mm:ss");
        cv.put("date", date);

        return insert(mContext, TableName.PUSH_RECV_REPORT, cv);
    }

    public long addPushRecvReport(String msgKey, String date) {
        ContentValues cv = new ContentValues();
        cv.put("msgkey", date);

        Calendar cal = Calendar.getInstance();
        long timeMillis = cal.getTimeInMillis();
        String curDate = Timex.toFormat(timeMillis, "yyyy/MM/dd HH:mm:ss");
        cv.put("date", curDate);

        return insert(mContext, TableName.PUSH_RECV_REPORT, cv);
    }

    /**
     * Same matching rule and null-key behaviour as delPushReadReport, applied to the receive
     * report table.
     */
    public long delPushRecvReport(String msgKey) {
        String whereClause = "msgkey = ?";

        return delete(mContext, TableName.PUSH_RECV_REPORT, whereClause, String.valueOf(msgKey));
    }

    /**
     * 새 데이터 추가
     */
    private long insert(Context context, TableName tableName, ContentValues cv) {
        // The nullColumnHack matters only when cv is empty. SQLiteDatabase.insert reports a failed
        // insert by returning -1 rather than by throwing.
        long rowId = db.insert(tableName.name().toLowerCase(), "", cv);
        return rowId;
    }

    private long delete(Context context, TableName tableName, String where) {
        // A null argument array leaves where with no bound values, and a null where makes
        // SQLiteDatabase.delete remove every row.
        return delete(context, tableName, where, (String[]) null);
    }

    private long delete(Context context, TableName tableName, String where, String whereArg) {
        String[] whereArgs = new String[]{whereArg};
        return delete(context, tableName, where, whereArgs);
    }

    private long delete(Context context, TableName tableName, String where, String[] whereArgs) {
        int rowCnt = db.delete(tableName.name().toLowerCase(), where, whereArgs);
        return rowCnt;
    }

    /**
     * 쿼리 실행, 결과를 Cirsor로 반환
     */
    private Cursor executeQuery(String query) {
        Cursor cs = db.rawQuery(query, null);

        if (null != cs) {
            // Places the cursor before the first row, so the first moveToNext lands on row 0.
            cs.moveToPosition(-1);
        }

        return cs;
    }

    public static ArrayList<Map<String, Object>> cursorToArray(Cursor cursor) {
        ArrayList<Map<String, Object>> arrMenuInfoHistoryList = new ArrayList<Map<String, Object>>();

        return cursorToArray(cursor, arrMenuInfoHistoryList);
    }

    /**
     * Appends one map per row to the caller's list and returns that same list, so entries already
     * in the list stay. It starts reading from the first row wherever the cursor sits, throws
     * NullPointerException on a null cursor, and leaves the cursor open. SQL NULL and unknown
     * types become empty strings, integers are read as Long and floats as Float before passing
     * through StringUtil.nullToZeroL, and text and blobs are stored as read.
     */
    public static ArrayList<Map<String, Object>> cursorToArray(Cursor cursor, ArrayList<Map<String, Object>> arrMenuInfoHistoryList) {
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) {

            Map<String, Object> mapMenuInfoHistoryList = new HashMap<String, Object>();
            for (int i = 0, nlen = cursor.getColumnCount(); i < nlen; i++) {
                String columnName = cursor.getColumnName(i);
                int type = cursor.getType(i);
                if (type == Cursor.FIELD_TYPE_NULL) {
                    mapMenuInfoHistoryList.put(columnName, "");
                } else if (type == Cursor.FIELD_TYPE_INTEGER) {
                    Number n = Long.valueOf(cursor.getLong(cursor
                            .getColumnIndex(columnName)));
                    mapMenuInfoHistoryList
                            .put(columnName, StringUtil.nullToZeroL(n));
                } else if (type == Cursor.FIELD_TYPE_FLOAT) {
                    Number n = Float.valueOf(cursor.getFloat(cursor
                            .getColumnIndex(columnName)));
                    mapMenuInfoHistoryList
                            .put(columnName, StringUtil.nullToZeroL(n));
                } else if (type == Cursor.FIELD_TYPE_STRING) {
                    String s = cursor.getString(cursor
                            .getColumnIndex(columnName));
                    mapMenuInfoHistoryList.put(columnName, s);
                } else if (type == Cursor.FIELD_TYPE_BLOB) {
                    byte[] b = cursor.getBlob(cursor.getColumnIndex(columnName));
                    mapMenuInfoHistoryList.put(columnName, b);
                } else {
                    mapMenuInfoHistoryList.put(columnName, "");
                }
            }

            // 각 행에 임의 인덱스와 선택 여부 추가
            mapMenuInfoHistoryList.put("temp_idx", String.valueOf(isRandomNum()));
            // The temp_idx just added is one of the strings 0 to 3, so several rows can share a
            // value; isChecked starts as Boolean false on each row.
            mapMenuInfoHistoryList.put("isChecked", false);
            arrMenuInfoHistoryList.add(mapMenuInfoHistoryList);
        }

        return arrMenuInfoHistoryList;
    }

    /**
     * Random Num 추출
     */
    public static int isRandomNum() {
        // A new Random is created on each call; nextInt(4) returns 0, 1, 2 or 3.
        Random rnd = new Random();
        int random = rnd.nextInt(4);

        return random;
    }

    /**
     * Converts values by type the same way as the two-argument form, but a null cursor gives an
     * empty list instead of throwing, and rows get no temp_idx or isChecked entries.
     */
    public static ArrayList<Map<String, Object>> cursorToArray(Cursor cursor, boolean usePurchaseTotal) {
        ArrayList<Map<String, Object>> arrMenuInfoHistoryList = new ArrayList<Map<String, Object>>();
        if (null != cursor) {
            cursor.moveToPosition(-1);
            while (cursor.moveToNext()) {
                Map<String, Object> mapMenuInfoHistoryList = new HashMap<String, Object>();
                for (int i = 0, len = cursor.getColumnCount(); i < len; i++) {
                    String columnName = cursor.getColumnName(i);
                    int type = cursor.getType(i);
                    if (type == Cursor.FIELD_TYPE_NULL) {
                        mapMenuInfoHistoryList.put(columnName, "");
                    } else if (type == Cursor.FIELD_TYPE_INTEGER) {
                        Number n = cursor.getLong(cursor
                                .getColumnIndex(columnName));
                        mapMenuInfoHistoryList.put(columnName,
                                StringUtil.nullToZeroL(n));
                    } else if (type == Cursor.FIELD_TYPE_FLOAT) {
                        Number n = cursor.getFloat(cursor
                                .getColumnIndex(columnName));
                        mapMenuInfoHistoryList.put(columnName,
                                StringUtil.nullToZeroL(n));
                    } else if (type == Cursor.FIELD_TYPE_STRING) {
                        String s = cursor.getString(cursor
                                .getColumnIndex(columnName));
                        mapMenuInfoHistoryList.put(columnName, s);
                    } else if (type == Cursor.FIELD_TYPE_BLOB) {
                        byte[] b = cursor.getBlob(cursor
                                .getColumnIndex(columnName));
                        mapMenuInfoHistoryList.put(columnName, b);
                    } else {
                        mapMenuInfoHistoryList.put(columnName, "");
                    }
                }
                arrMenuInfoHistoryList.add(mapMenuInfoHistoryList);
            }
        }
        return arrMenuInfoHistoryList;
    }

    /**
     * Each call must be paired with one endTransaction on the same thread, since SQLiteDatabase
     * transactions are bound to the thread that opened them.
     */
    public void beginTransaction(Context context){
        isTransactionBegin = true;
        db.beginTransaction();
    }
    public void endTransaction(Context context){
        // Marks the transaction successful every time before ending it, so everything written
        // since beginTransaction is committed.
        db.setTransactionSuccessful();
        db.endTransaction();
        isTransactionBegin = false;
    }

    private long insert(Context context, TableName tableName, Map<String, Object> data) {
        return insert(context, tableName, convertMapToContentValues(data));
    }

    /**
     * Keys become column names unchanged, and every value goes through String.valueOf. For
     * example, {msgkey=42} stores the string 42, and a null value stores the text null.
     */
    public ContentValues convertMapToContentValues(Map<String, Object> data) {
        ContentValues cv = new ContentValues();
        Iterator<String> i = data.keySet().iterator();
        while (i.hasNext()) {
            String key = i.next();
            cv.put(key, String.valueOf(data.get(key)));
        }

        return cv;
    }

    private long insData(Context context, Map<String, Object> data, TableName tableName) {
        return insert(context,tableName, convertMapToContentValues(data));
    }

    /**
     * 데이터베이스에 List 데이터를 추가한다.
     */
    private long insData(Context context, List<Map<String, Object>> data, TableName tableName) {
        // All inserts share one transaction that commits once at endTransaction. The count is the
        // number of maps visited, so three maps with one insert returning -1 still return 3.
        beginTransaction(context);
        int i = 0;
        for (Map<String, Object> map : data) {
            insData(context, map, tableName);
            i += 1;
        }
        endTransaction(context);
        return i;

    }

    /**
     * Reads only the row the cursor is on and does not move it, so the caller must position the
     * cursor first. Numbers are stored as plain Long or Float without StringUtil, and no extra
     * keys are added.
     */
    public static Map<String, Object> cursorToMap(Cursor cursor) {

        Map<String, Object> map = new HashMap<String, Object>();
        int len = cursor.getColumnCount();
        for (int i = 0; i < len; i++) {
            String columnName = cursor.getColumnName(i);
            int type = cursor.getType(i);
            if (type == Cursor.FIELD_TYPE_NULL) {
                map.put(columnName, "");
            } else if (type == Cursor.FIELD_TYPE_INTEGER) {
                Object no = cursor.getLong(cursor.getColumnIndex(columnName));
                map.put(columnName, no);
            } else if (type == Cursor.FIELD_TYPE_FLOAT) {
                Object no = cursor.getFloat(cursor.getColumnIndex(columnName));
                map.put(columnName, no);
            } else if (type == Cursor.FIELD_TYPE_STRING) {
                Object s = cursor.getString(cursor.getColumnIndex(columnName));
                map.put(columnName, s);
            } else if (type == Cursor.FIELD_TYPE_BLOB) {
                Object b = cursor.getBlob(cursor.getColumnIndex(columnName));
                map.put(columnName, b);
            } else {
                map.put(columnName, "");
            }
        }

        return map;

    }

    /**
     * cursor의 결과값중 key에 해당하는 값을 가져온다.
     *
     * @return 해당하는 값 이없는 경우 빈 배열리턴
     */
    public static List<Long> cursorToArray(Cursor cursor, String key) {
        // Reads column key as a long from each row, starting at the first row. The column must be
        // present in the result for getColumnIndex to find it.
        List<Long> numberList = new ArrayList<Long>();
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) {
            long no = cursor.getLong(cursor.getColumnIndex(key));
            numberList.add(no);
        }

        return numberList;
    }


    /**
     * 쿼리결과를 관련된 key로 그룹화 되는 map으로 변환
     */
    public static Map<Long, Map<String, Object>> cursorToKeyMap(Cursor cursor,
                                                           List<String> keys) {
        // Files each row under its _id as a map from each name in keys to that column read as a
        // string, so the result must include _id. Rows that share an _id keep only the last one
        // read; for example, ids 5, 7, 5 give two entries, and the second 5 wins. The HashMap
        // keeps no row order.
        Map<Long, Map<String, Object>> map = new HashMap<Long, Map<String, Object>>();
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) {
            Map<String, Object> valueMap = new HashMap<String, Object>();
            for (String key : keys) {
                valueMap.put(key,
                        cursor.getString(cursor.getColumnIndex(key)));
            }
            map.put(cursor.getLong(cursor.getColumnIndex("_id")),valueMap);
        }

        return map;

    }

}
