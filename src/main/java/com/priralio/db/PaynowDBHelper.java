/*
 * Keeps manually entered card records in a local SQLite table and offers static helpers to add,
 * remove, list and clear them. Each static call opens its own helper and database, runs one
 * statement or query, and closes both in finally before returning, so no connection is shared
 * between calls. Writes are raw SQL strings from the *SQL builders, with each value passed through
 * quote; reads go through SQLiteQueryBuilder. Failures are printed and reported as false, or as
 * whatever rows were already collected.
 */
package com.priralio.db;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;

import com.priralio.db.PaynowDB.SugiCard;

import java.util.ArrayList;

public class PaynowDBHelper extends SQLiteOpenHelper {

	public enum DBAction {
		INSERT(0),
		DELETE(1);

		/**
		 * Numeric code for each action; setSUGICard branches on the enum constants themselves, not
		 * on this value.
		 */
		public int value;

		DBAction(int value) {
			this.value = value;
		}
	}

	public static final String DB_NAME = "PaynowDataBase.db";
	public static final int DB_VERSION = 1;

	public PaynowDBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}



	/**
	 * Returns false when seq is null or the SQL throws, otherwise true. INSERT stores swNum as the
	 * corp code and CarNumm as the card number under seq; DELETE removes the row for seq and
	 * ignores the other two arguments.
	 */
	public static boolean setSUGICard(Context context, DBAction a, String seq,String swNum, String CarNumm) {
		if(seq== null) return false;
		PaynowDBHelper helper = new PaynowDBHelper(context);
		SQLiteDatabase db = helper.getWritableDatabase();

        String sql;
		try {
            if(a == DBAction.INSERT) {
                sql = InsertPayCardMethodSQL(seq, swNum, CarNumm);
            }else if(a == DBAction.DELETE){
                sql = DeletePayCardMethodSQL(seq);
            }else{
                // The enum has only two constants, so only a null action reaches this branch; it
                // returns true without writing, and the finally block still closes the database.
                return true;
            }
			db.execSQL(sql);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			helper.close();
			db.close();
		}
		return true;
	}


    /**
     * Removes every row but keeps the table; returns false only when the statement throws.
     */
    public static boolean DeleteSUGITable(Context context) {
        PaynowDBHelper helper = new PaynowDBHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();

        try {

            String sql = "DELETE FROM " + SugiCard.TABLE_NAME;
            db.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            helper.close();
            db.close();
        }
        return true;
    }

    public static ArrayList<SugiCardData> getSUGICard(Context context, String seq) {
        PaynowDBHelper helper = new PaynowDBHelper(context);
        SQLiteDatabase db = helper.getReadableDatabase();

        ArrayList<SugiCardData> list = new ArrayList<SugiCardData>();

        try {
            SQLiteQueryBuilder builder = new SQLiteQueryBuilder();

            builder.setTables(SugiCard.TABLE_NAME);
            // A seq that is null, blank, or the text "null" after trimming adds no filter, so
            // every stored card is returned.
            if (!(seq == null || seq.trim().length() == 0 || seq
                    .trim().equalsIgnoreCase("null"))) {
                builder.appendWhere(SugiCard.TABLE_NAME + "."
                        + SugiCard.METHOD_SEQ + "=");
                // appendWhereEscapeString quotes and escapes the value, so seq is matched as a
                // literal string.
                builder.appendWhereEscapeString(seq);
            }
            String[] projection = { SugiCard.TABLE_NAME + "." + SugiCard.METHOD_SEQ,
                    SugiCard.TABLE_NAME + "." + SugiCard.CORP_CODE,
                    SugiCard.TABLE_NAME + "." + SugiCard.CARD_NUM};
            // Sorting is by pay_method_seq descending; the column is TEXT, so the order is
            // textual, e.g. "9" comes before "10".
            Cursor c = builder.query(db, projection, null, null, null, null,
                    SugiCard.METHOD_SEQ + " DESC");

            c.moveToFirst();
            while (c.isAfterLast() == false) {
                String methodSeq = c.getString(c
                        .getColumnIndex(SugiCard.METHOD_SEQ));
                String corpCode = c.getString(c
                        .getColumnIndex(SugiCard.CORP_CODE));
                String cardNum = c.getString(c
                        .getColumnIndex(SugiCard.CARD_NUM));

                SugiCardData data = new SugiCardData(methodSeq, corpCode, cardNum);

                list.add(data);
                c.moveToNext();
            }
            c.close();
        } catch (Exception e) {
            // On an exception the returned list holds whatever rows were read before it, possibly
            // none.
            e.printStackTrace();
        } finally {
            helper.close();
            db.close();
        }
        return list;
    }

    /**
     * Runs when the database file is first created. pay_method_seq is NOT NULL UNIQUE, which lets
     * the INSERT OR REPLACE in InsertPayCardMethodSQL overwrite the existing row for a seq instead
     * of adding a second one.
     */
    public void onCreate(SQLiteDatabase db) {

        StringBuilder sb = new StringBuilder();

        // sugi
        sb.append("CREATE TABLE ").append(SugiCard.TABLE_NAME).append(" ( ")
                .append(SugiCard._ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT ,")
                .append(SugiCard.METHOD_SEQ).append(" TEXT NOT NULL UNIQUE,")
                .append(SugiCard.CORP_CODE).append(" TEXT ,")
                .append(SugiCard.CARD_NUM).append(" TEXT ")
                .append(" ); ");

        db.execSQL(sb.toString());
    }

    /**
     * Performs no migration, so a change of DB_VERSION leaves the existing table as it is.
     */
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    // 수기 카드 저장.
    public static String InsertPayCardMethodSQL(String seq, String swNum, String CarNumm){

        StringBuilder sb = new StringBuilder();
        // Because pay_method_seq is unique, inserting seq "5" twice leaves a single row holding
        // the second call's corp code and card number.
        sb.append("INSERT OR REPLACE INTO ").append(SugiCard.TABLE_NAME).append(" (")
                .append(SugiCard.METHOD_SEQ).append(" , ")
                .append(SugiCard.CORP_CODE).append(" , ")
                .append(SugiCard.CARD_NUM).append(" ) VALUES(")
                .append(quote(seq)).append(",")
                .append(quote(swNum)).append(",").append(quote(CarNumm))
                .append(");");

        return sb.toString();
    }

    private static String quote(String value) {
        // String.valueOf turns null into the text null, so a null argument is stored or compared
        // as 'null' rather than SQL NULL. sqlEscapeString then wraps the value in single quotes
        // and doubles any inner ones, e.g. O'K becomes 'O''K'.
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    public static String SelectPayCardMethodSQL(String projection){
        StringBuilder sb = new StringBuilder();

        // The projection text is inserted as given, so the caller supplies the column list, e.g.
        // "*" yields SELECT * FROM tbl_sugi_card.
        sb.append("SELECT ").append(projection).append(" FROM ").append(SugiCard.TABLE_NAME);

        return sb.toString();
    }


    // 결제 수단 삭제.
    public static String DeletePayCardMethodSQL(String seq){

        StringBuilder sb = new StringBuilder();
        // A seq with no matching row deletes nothing and raises no error.
        sb.append("DELETE FROM ").append(SugiCard.TABLE_NAME)
                .append(" WHERE ").append(SugiCard.METHOD_SEQ).append(" = ")
                .append(quote(seq)).append(";");

        return sb.toString();
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
    }


}
