/*
 * Stores and reads rows in a local SQLite database that DatabaseManager2 opens. Every method opens
 * its own connection, runs one statement with bound arguments, copies chosen columns into a
 * HashMap per row, and closes the cursor and database in its finally block, so no handle is shared
 * or left open between calls. Lookups return an empty list, or null for single-row reads, when
 * nothing matches. Failures are printed, the handles are closed, and the exception is rethrown to
 * the caller.
 */
package com.solrelia.smartmedic.core;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalleria.mvaccine.crypto.MultiPrecisionInt;
import com.dalleria.mvaccine.crypto.KeyBlock;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 로컬 DB에 정보를 저장하고 조회하는 데이터 엑세스 클래스
 *
 */
public final class AppDao {

	/**
	 * 조건문과 일치하는 행들을 반환한다.
	 * @param context 안드로이드 컨텍스트
	 * @param whereStatement 쿼리에 바인딩할 인자
	 * @return 각 행의 정보를 담은 Map 목록
	 */
	public List findAllMatching(Context context,
                                String whereStatement) {
		
		// Starts empty and is always returned as a list, never null, so a query with no matching
		// rows yields an empty list.
		List result = new ArrayList();
		SQLiteDatabase db = null;
		Cursor cursor = null;

		try {
			// A new connection is opened on each call and closed in the finally block, so callers
			// need no setup or teardown order.
			db = DatabaseManager2.open(context);
	        // The argument is bound to a placeholder rather than joined into the SQL, so the query
	        // text must hold exactly one parameter to match this one-element array.
	        cursor = db.rawQuery(KeyBlock.unscramble(""), new String[]{
					whereStatement
				});
		    while(cursor.moveToNext()){
		    	Map map = new HashMap();
		    	// If a named column is missing, getColumnIndex returns -1 and getString throws.
		    	// The catch below prints that error and rethrows it.
		    	map.put(MultiPrecisionInt.unscramble(""), cursor.getString(cursor.getColumnIndex(KeyBlock.unscramble(""))) );
		    	map.put(MultiPrecisionInt.unscramble(""), cursor.getString(cursor.getColumnIndex(KeyBlock.unscramble(""))) );
		    	map.put(MultiPrecisionInt.unscramble(""), cursor.getString(cursor.getColumnIndex(KeyBlock.unscramble(""))) );

		        result.add(map);
		    }
		} catch(Exception e) {
			e.printStackTrace();
			// The exception still propagates after logging, and the finally block runs first, so
			// the cursor and database are closed before the caller sees the error.
			throw e;
			
		} finally {
			// The cursor is closed before the database it reads from.
			DatabaseManager2.closeCursorQuietly(cursor);
			DatabaseManager2.closeDatabase(db);
		}
		
		return result;
	}


	/**
	 * 첫번째로 조건문과 일치하는 행 정보를 반환한다.
	 * @param context 안드로이드 컨텍스트
	 * @param whereStatement 쿼리에 바인딩할 인자
	 * @return 일치하는 행이 없으면 null
	 */
	public Map findFirstMatching(Context context,
                                 String whereStatement) {

		Map result = null;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		
		try {
			db = DatabaseManager2.open(context);
	        cursor = db.rawQuery(MultiPrecisionInt.unscramble(""), new String[]{
					whereStatement
					
				});
			
		    // The loop reads only the first row because of the break below. If the cursor is
		    // empty, result stays null.
		    while(cursor.moveToNext()){
		    	result = new HashMap();
		    	result.put(KeyBlock.unscramble(""), cursor.getString(cursor.getColumnIndex(MultiPrecisionInt.unscramble(""))) );
		    	result.put(KeyBlock.unscramble(""), cursor.getString(cursor.getColumnIndex(MultiPrecisionInt.unscramble(""))) );
		    	break;
		    }
			
		} catch(Exception e) {
			e.printStackTrace();
			throw e;
			
		} finally {
			DatabaseManager2.closeCursorQuietly(cursor);
			DatabaseManager2.closeDatabase(db);
		}
		
		return result;
	}

	/**
	 * 키값이 일치하는 정보들을 삭제한다.
	 * @param context 안드로이드 컨텍스트
	 * @param type 삭제 대상 키값
	 */
	public void deleteByKey(Context context, String type) {
		SQLiteDatabase db = null;

		try {
			db = DatabaseManager2.open(context);

			// These two statements run in order with the same key. They are not wrapped in a
			// transaction, so if the second fails, the first one's change is already committed.
			db.execSQL(MultiPrecisionInt.unscramble(""), new Object[]{
					type
			});

			db.execSQL(KeyBlock.unscramble(""), new Object[]{
					type
			});

		} catch(Exception e) {
			e.printStackTrace();
			throw e;

		} finally {
			DatabaseManager2.closeDatabase(db);
		}
	}

	/**
	 * 전달된 값들로 행을 저장한다.
	 * @param context 안드로이드 컨텍스트
	 * @param seq 일련번호
	 * @param filepath 파일 전체 경로
	 * @param filename 파일명
	 */
	public void insertRow(Context context, String seq, String filepath,
			String filename) {
		SQLiteDatabase db = null;
		try{

			db = DatabaseManager2.open(context);

			// The bind order seq, filepath, filename must match the placeholder order in the
			// statement.
			db.execSQL(MultiPrecisionInt.unscramble(""), new Object[] {seq, filepath, filename});
		}catch(Exception e) {
			e.printStackTrace();
			throw e;
			
		} finally {
			DatabaseManager2.closeDatabase(db);
		}
	
	}

	/**
	 * 전달된 객체의 값들로 행을 저장한다.
	 * @param context 안드로이드 컨텍스트
	 * @param record 저장할 값이 담긴 객체
	 */
	public void insertRecord(Context context, Map record) {
		SQLiteDatabase db = null;
		try {
			db = DatabaseManager2.open(context);
			
			// This passes twenty bound values that alternate between the two key sources. Map.get
			// returns null for an absent key, and that null is bound as SQL NULL instead of
			// raising an error.
			db.execSQL(MultiPrecisionInt.unscramble(""), new Object[] {
				record.get(KeyBlock.unscramble("")),
						record.get(MultiPrecisionInt.unscramble("")),
				record.get(KeyBlock.unscramble("")),
						record.get(MultiPrecisionInt.unscramble("")),
				record.get(KeyBlock.unscramble("")),
						record.get(MultiPrecisionInt.unscramble("")),
				record.get(KeyBlock.unscramble("")),
						record.get(MultiPrecisionInt.unscramble("")),
				record.get(KeyBlock.unscramble("")),
						record.get(MultiPrecisionInt.unscramble("")),
				record.get(KeyBlock.unscramble("")),
						record.get(MultiPrecisionInt.unscramble("")),
				record.get(KeyBlock.unscramble("")),
						record.get(MultiPrecisionInt.unscramble("")),
				record.get(KeyBlock.unscramble("")),
						record.get(MultiPrecisionInt.unscramble("")),
				record.get(KeyBlock.unscramble("")),
						record.get(MultiPrecisionInt.unscramble("")),
				record.get(KeyBlock.unscramble("")),
						record.get(MultiPrecisionInt.unscramble(""))
			});
		}catch(Exception e) {
			e.printStackTrace();
			throw e;
			
		} finally {
			DatabaseManager2.closeDatabase(db);
		}
	
	}
	
	/**
	 * 키값과 일치하는 행의 상세 정보를 조회한다.
	 * @param context 안드로이드 컨텍스트
	 * @param seq 조회 조건이 되는 키값
	 * @return 일치하는 행이 없으면 null
	 */
	public Map findDetailsByKey(Context context, String seq) {
		Map result = null;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		
		try {
			db = DatabaseManager2.open(context);
	        cursor = db.rawQuery(KeyBlock.unscramble(""), new String[]{
					seq
					
				});
			
		    // Only the first matching row is copied, with seven columns. The method returns null
		    // when the key matches nothing.
		    while(cursor.moveToNext()){
		    	result = new HashMap();
		    	result.put(MultiPrecisionInt.unscramble(""), cursor.getString(cursor.getColumnIndex(KeyBlock.unscramble(""))) );
		    	result.put(MultiPrecisionInt.unscramble(""), cursor.getString(cursor.getColumnIndex(KeyBlock.unscramble(""))) );
		    	result.put(MultiPrecisionInt.unscramble(""), cursor.getString(cursor.getColumnIndex(KeyBlock.unscramble(""))) );
		    	result.put(MultiPrecisionInt.unscramble(""), cursor.getString(cursor.getColumnIndex(KeyBlock.unscramble(""))) );
		    	result.put(MultiPrecisionInt.unscramble(""), cursor.getString(cursor.getColumnIndex(KeyBlock.unscramble(""))) );
		    	result.put(MultiPrecisionInt.unscramble(""), cursor.getString(cursor.getColumnIndex(KeyBlock.unscramble(""))) );
		    	result.put(MultiPrecisionInt.unscramble(""), cursor.getString(cursor.getColumnIndex(KeyBlock.unscramble(""))) );
		    	break;
		    }
			
		} catch(Exception e) {
			e.printStackTrace();
			throw e;
			
		} finally {
			DatabaseManager2.closeCursorQuietly(cursor);
			DatabaseManager2.closeDatabase(db);
		}
		
		return result;
	}

	/**
	 * 전체 행을 조회하여 반환한다.
	 * @param context 안드로이드 컨텍스트
	 * @param failedType 조회에 사용되지 않는다
	 * @return 각 행의 정보를 담은 Map 목록
	 */
	public List findAllRows(Context context, String failedType) {

		// The failedType parameter is never read. The query runs with null bind arguments, so it
		// has no placeholders and returns every row, with four columns each.
		List result = new ArrayList();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		
		try {
			db = DatabaseManager2.open(context);
	        cursor = db.rawQuery(KeyBlock.unscramble(""), null);
		    while(cursor.moveToNext()){
		    	Map map = new HashMap();
		    	map.put(MultiPrecisionInt.unscramble(""), cursor.getString(cursor.getColumnIndex(KeyBlock.unscramble(""))) );
		    	map.put(MultiPrecisionInt.unscramble(""), cursor.getString(cursor.getColumnIndex(KeyBlock.unscramble(""))) );
		    	map.put(MultiPrecisionInt.unscramble(""), cursor.getString(cursor.getColumnIndex(KeyBlock.unscramble(""))) );
		    	map.put(MultiPrecisionInt.unscramble(""), cursor.getString(cursor.getColumnIndex(KeyBlock.unscramble(""))) );

		        result.add(map);
		    }
		    
		} catch(Exception e) {
			e.printStackTrace();
			throw e;
			
		} finally {
			DatabaseManager2.closeCursorQuietly(cursor);
			DatabaseManager2.closeDatabase(db);
		}
		
		return result;
	}

}
