/*
 * Wraps one private SharedPreferences file, "_PREFS": the string constants are the keys, and
 * static helpers read and write them through that file. Strings pass through BlowfishEasyMplus, so
 * putString stores encrypted text and getString decrypts it, while booleans are stored as plain
 * values. A string saved with putString therefore has to be read back through getString rather
 * than from get(context) directly. Each write opens its own editor and calls commit.
 */
package com.priralio.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.priralio.security.BlowfishEasyMplus;

public final class Prefs {

	/**
	 * Only the string literal on the right is stored in the file; renaming a constant is harmless,
	 * but changing its literal leaves data saved under the old key unreachable.
	 */
	public static final String KEY_MVNO = "MVNO";
    public static final String KEY_PHONE_NUM = "PHONE_NUM";
    public static final String KEY_MEMBER_NUM = "MEMBER_NUM";
	public static final String KEY_EMAIL = "KEY_EMAIL";

	public static final String KEY_DEVICE_ID = "DEVICE_ID";
	public static final String KEY_UCASH_ID = "UCASH_ID";
	public static final String KEY_UCASH_PWD = "UCASH_PWD";
	
	public static final String KEY_EVENT_READ_DATE = "KEY_EVENT_READ_DATE";
	
	public static final String KEY_SHINHAN_YN = "shinhan_yn";
	public static final String KEY_SHINHAN_MSG = "shinhan_msg";
    public static final String KEY_SUGI_YN = "sugi_yn";
    public static final String KEY_SUGI_MSG = "sugi_msg";
    
	public static final String KEY_HOUSEHOLD_DETAIL_FIRST_RUN = "HOUSEHOLD_DETAIL_FIRST_RUN";
	public static final String KEY_HOUSEHOLD_MAIN_FIRST_RUN = "HOUSEHOLD_MAIN_FIRST_RUN";
    public static final String KEY_HOUSEHOLD_SEARCH_STORE_FIRST_RUN = "HOUSEHOLD_SEARCH_STORE_FIRST_RUN";

    public static final String KEY_FIRST_GETCONTACTS_RUN = "FIRST_GETCONTACTS_RUN";
	
	/** 송금 **/
	public static final String KEY_REMIT_LAST_RECEIVE_INFO = "REMIT_LAST_RECEIVE_INFO";

	
	public static final String KEY_REMIT_LAST_RECEIVE_DATE = "REMIT_LAST_RECEIVE_DATE";
	public static final String KEY_REMIT_WELCOME_NOT_SEE = "REMIT_WELCOME_NOT_SEE";
	public static final String KEY_REMIT_WELCOME_FIRST_DAY = "REMIT_WELCOME_FIRST_DAY";
	
	public static final String KEY_REMIT_CHECKPAY_MEMBER_STAT = "REMIT_CHECKPAY_MEMBER_STAT";
	public static final String KEY_REMIT_REMIT_MEMBER_STATE = "REMIT_REMIT_MEMBER_STAT";
	public static final String KEY_REMIT_CHECKPAY_MEMBER_NO = "REMIT_CHECKPAY_MEMBER_NO";
	
	public static final String KEY_GUIDE_WALLET_NOT_AGAIN = "GUIDE_WALLET_NOT_AGAIN";
	
	public static final String KEY_GUIDE_PAYMENT_NOT_AGAIN = "GUIDE_PAYMENT_NOT_AGAIN";
	public static final String KEY_GUIDE_APPROVE_NOT_AGAIN = "GUIDE_APPROVE_NOT_AGAIN";
	
	public static final String KEY_SERVER_VER_INFO = "SERVER_VER_INFO";
	
	public static final String KEY_CALUSE_NOT_SEE_DATE = "CLAUSE_NOT_SEE";
	public static final String KEY_PAY_CALUSE_NOT_SEE_DATE  = "PAY_CLAUSE_NOT_SEE";
	public static final String KEY_NOTI_NOT_SEE_DATE = "NOTI_NOT_SEE";
	
	public static final String KEY_REG_POINT = "REG_POINT";
	public static final String KEY_ADD_POINT = "ADD_POINT";
	public static final String KEY_HOUSEHOLD_FIRST_IN_CONSUME_PROFILE = "HOUSEHOLD_FIRST_IN_CONSUME_PROFILE";

    public static final String KEY_INTRO_NOT_AGAIN = "INTRO_NOT_AGAIN";
	
	public static final String KEY_OPENSOURCELISTCNT 	= "OPENSOURCELISTCNT";
	public static final String KEY_ONE_ID_AUTH 			= "ONE_ID_AUTH";
	
	public static final String NOTI_NEW_STAMP 			= "STAMP_BENEFIT_NEW_YN";		// 혜택 알림
	public static final String NOTI_NEW_CATALOG 		= "CATALOG_NEW_YN";				// 혜택 알림
	
	public static final String KEY_ESCROW_NO_SEE = "ESCROW_NO_SEE";
	public static final String KEY_ESCROW_EMAIL = "ESCROW_EMAIL";

    public static final String KEY_EXIST_SHORTCUT = "EXIST_SHORTCUT";
    public static final String KEY_SHOW_PUSH_CNT_YN = "SHOW_PUSH_CNT_YN";
    public static final String KEY_AD_PUSH_YN = "AD_PUSH_YN"; // 광고성 수신동의 여부
    public static final String KEY_FINGER_USE_BOOL = "FINGER_USE"; //finger use flag
    public static final String KEY_FINGER_JOIN_DATE = "FINGER_JOIN_DATE"; //finger join date

    public static final String KEY_LOGIN_TYPE = "LOGIN_TYPE"; // 로그인 정보 저장

    public final static String KEY_LAYOUT_MODE = "VIEW_MODE";   // 메인 화면의 보기 방법 (coverflow, grid)
    public final static String LAYOUT_MODE_COVERFLOW = "COVERFLOW";
    public final static String LAYOUT_MODE_GRID = "GRID";

    public static final String KEY_ALARM = "ALARM";

    public final static String KEY_ANDROID_M_FINGER_FAIL_COUNT   = "ANDROID_FINGER_FAIL_COUNT";
    public final static String KEY_ANDROID_M_FINGER_USE   = "ANDROID_FINGER_DEVICE";

    // 푸시
    public static final String SENT_TOKEN_TO_SERVER     = "sentTokenToServer";
    public static final String REGISTRATION_COMPLETE    = "registrationComplete";
    public static final String NOTI_LAST_REG_DATE       = "NOTI_LAST_REG_DATE";
    public static final String KEY_APPLICATION_INIT     = "NOTI_INIT";

    public static final String KEY_FUNCTION_SEQ             = "FUNCTION_GUIDE_SEQ";
    public static final String KEY_FUNCTION_LINK            = "FUNCTION_LINK";
    public static final String KEY_FUNCTION_LINK_TYPE       = "FUNCTION_LINK_TYPE";

    public static final String KEY_MY_MONEY_INFO_NOT_SEE = "MY_MONEY_INFO_NOT_SEE";
    public static final String KEY_NOTICE_DONT_ASK_TWO_WEEK = "NOTICE_DONT_ASK_TWO_WEEK";
	public static final String KEY_HOUSEHOLD_MEMBER_NM = "HOUSEHOLD_MEMBER_NM";

	/**
	 * Removes every key in "_PREFS", encrypted strings and booleans alike, so all later reads fall
	 * back to the defaults their callers pass.
	 */
	public static void clear(Context context) {

		SharedPreferences.Editor editor = get(context).edit();

		editor.clear();
		editor.commit();
	}

	/**
	 * All helpers go through this method, so every key shares the single "_PREFS" file;
	 * MODE_PRIVATE limits it to the calling application.
	 */
	public static SharedPreferences get( Context context )
	{
		return context.getSharedPreferences( "_PREFS", Context.MODE_PRIVATE );
	}

	// 빈 문자열이 아닌 값은 암호화하여 저장
	public static void putString( Context context, String key, String value ) {

		SharedPreferences.Editor editor = get( context ).edit();

		// Empty text is stored as "" without encryption; a null value throws NullPointerException
		// at this equals call.
		if ( value.equals("") ) {
			editor.putString(key, "");
		} else {
			// The file holds the encrypt output for the key, not the plain text, so getString is
			// the way to get the readable value back.
			editor.putString(key, BlowfishEasyMplus.encrypt(value));
		}

		// commit writes to disk before returning, unlike apply, which writes in the background.
		editor.commit();
	}


	public static String getString( Context context, String key, String defaultValue ) {

		// A null context returns "" rather than the caller's default.
		if ( context == null ) return "";

		String dft;
		// The default is encrypted the same way a stored value is, so a missing key flows through
		// the same decrypt step below as a present one; defaultValue must not be null. Example:
		// key absent, defaultValue "Y" gives dft = encrypt("Y"), and decrypt(dft) is returned.
		if ( defaultValue.equals("") ) {
			dft = "";
		} else {
			dft = BlowfishEasyMplus.encrypt(defaultValue);
		}

		String src = get( context ).getString(key, dft);
		// When Utils.isEmpty reports the stored or default text empty, "" is returned and decrypt
		// is never called.
		if ( Utils.isEmpty(src) ) {
			return "";
		} else {
			return BlowfishEasyMplus.decrypt(src);
		}
	}

	/**
	 * After removal, getString and getBoolean return their defaults for this key.
	 */
	public static void remove( Context context, String key ) {
		SharedPreferences.Editor editor = get( context ).edit();
		editor.remove( key );
		editor.commit();
	}
	
	/**
	 * Booleans are stored unencrypted, unlike text written by putString.
	 */
	public static void putBoolean(Context context, String key, boolean value) {
		
		SharedPreferences.Editor editor = get( context ).edit();
		editor.putBoolean(key, value);
		editor.commit();
	}
	
	/**
	 * SharedPreferences throws ClassCastException here if the key holds a string, such as one
	 * written by putString.
	 */
	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return get( context ).getBoolean(key, defValue);
	}


}
