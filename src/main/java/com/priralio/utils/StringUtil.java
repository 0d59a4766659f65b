/*
 * Static helpers that check, convert and format strings. The number helpers funnel through
 * isNumber and nullToNum, so text that is empty, not all digits or outside the int range comes
 * back as the caller's default instead of throwing. matchString builds on isHangul, isInitialSound
 * and getInitialSound so a search string can mix ordinary characters with Hangul initial
 * consonants. The remaining helpers reshape dates, thousands separators, digit-only text and
 * URL-encoded text.
 */
package com.priralio.utils;

import app.text.StringHelpers;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

public class StringUtil {
	/**
	 * The SS field prints milliseconds padded to at least two digits, so a formatted time is 16 or
	 * 17 characters long.
	 */
	public static final SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSS");
		
	// 한글 영역(유니코드)의 시작 - '가'
	public final static char HANGUL_BEGIN_UNICODE = 44032; 
	// 한글 영역(유니코드)의 끝 - '힣'
	public final static char HANGUL_LAST_UNICODE = 55203;

	// 초성 계산을 위해 중성+종성의 조합 가능한 글자 수로 나눈다. 
	public final static char HANGUL_BASE_UNIT = 588;

	// 초성 
	public final static char[] INITIAL_SOUND = {
			0x3131, 0x3132, 0x3134, 0x3137, 0x3138, 0x3139, 
			0x3141, 0x3142, 0x3143, 0x3145, 0x3146, 0x3147, 
			0x3148, 0x3149, 0x314a, 0x314b, 0x314c, 0x314d, 0x314e 
	};

	/**
	 * Accepts an optional leading '-' followed by ASCII digits; spaces, '+' and '.' fail, and a
	 * lone "-" passes because only its sign is seen. isExistString rejects null, blank text and
	 * "null" first.
	 */
	public static boolean isNumber(String s) {
		if (isExistString(s) == false) {
			return false;
		}
		int lenght = s.length(); 
		for (int i = 0; i < lenght; i++) {
			char c = s.charAt(i);
			if (i == 0 && c == '-') { // 음수표시
			} else if ( c < '0' || c > '9' ) { // 숫자 여부 체크
				return false;
			}
		}
		return true;
	}


	/**
	 * The object's toString is trimmed and then rejected if empty or equal to "null" in any case;
	 * for example "  NULL " yields false.
	 */
	public static boolean isExistString(Object obj) {
		String s = null;
		if (obj != null) {
			s = obj.toString().trim();
		}

		return (s != null && s.length() > 0 && "null".equals(s.toLowerCase()) == false);
	}

	public static boolean isExistString(String s) {
		if (s != null) {
			s = s.trim();
		}

		return (s != null && s.length() > 0 && "null".equals(s.toLowerCase()) == false);
	}

	// 한글여부 체크
	public static boolean isHangul(char c) {
		if (HANGUL_BEGIN_UNICODE <= c && c <= HANGUL_LAST_UNICODE) {
			return true;
		}
		return false;
	}
    
	// 초성여부 체크
	public static boolean isInitialSound(char searchar) {
		for (char c : INITIAL_SOUND) {
			if (c == searchar) {
				return true;
			}
		}
		return false;
	}
	public static char getInitialSound(char c) {

		// Each initial consonant owns 588 consecutive syllables, so integer division by
		// HANGUL_BASE_UNIT gives its index: '나' (45208) minus 44032 is 1176, and 1176 / 588 = 2
		// selects INITIAL_SOUND[2]. The result is meaningful only for characters that pass
		// isHangul, which is how matchString calls it.
		int hanBegin = (c - HANGUL_BEGIN_UNICODE);
		int index = (int) (hanBegin / HANGUL_BASE_UNIT);

		return INITIAL_SOUND[index];
	}

	public static boolean matchString(String value, String search) {
		int k = 0;
		// 반복 회수의 기준이 length이기 때문에 한글이 포함될 경우 정확한 검색이 되려면 별도의 작업이 더 필요함.
		int t = 0;
		int srclen = value.length();
		int findlen = search.length();
		// tmp is the last start index that still leaves room for the whole search, so a search
		// longer than the value returns false at once.
		int tmp = srclen - findlen;

		if (tmp < 0) {
			return false;
		}

		for (; t <= tmp; t++) {
			for (k = 0; k < findlen; k++) {
				// A search character found in INITIAL_SOUND matches any syllable beginning with
				// that consonant; every other pair must be equal.
				if (isInitialSound(search.charAt(k)) && isHangul(value.charAt(t + k))) {
					if (getInitialSound(value.charAt(t + k)) != search
							.charAt(k)) {
						break;
					}
				} else if (value.charAt(t + k) != search.charAt(k)) {
					break;
				}
			}

			// k reaches findlen only if no break happened, so all characters matched at start t;
			// an empty search matches at t = 0. Example: "abcde" and "cd" fail at t = 0 and 1 and
			// match at t = 2.
			if (k == findlen) {
				return true;
			}
		}
		return false;
	}

	public static int nullToUserInt( Object value, int defaultValue ) {
		return nullToNum(value, defaultValue); 
	}
	
	public static int nullToNum( Object value, int defaultValue ) {
		if( null == value ) {
			return defaultValue;
		}
		
		String strValue = value.toString();
		
		if(strValue == null || strValue.length() == 0) {
			return defaultValue;
		} else if (isNumber(strValue) == false) {
			return defaultValue;
		} else {
			// strValue is typed String, so this calls the String overload rather than recursing
			// into this method.
			return nullToNum(strValue, defaultValue);
		}
	}
	
	public static int nullToNum( String strValue, int defaultValue ) {
		if(strValue == null || strValue.length() == 0) {
			return defaultValue;
		} else if (isNumber(strValue) == false) {
			return defaultValue;
		} else {
			// A lone "-" or a digit run beyond the int range, such as "99999999999", passes
			// isNumber; parseInt rejects it and the default is returned.
			try {
				return Integer.parseInt(strValue);
			} catch (NumberFormatException e) {
				return defaultValue;
			}
		}
	}
	
	public static int nullToZero( Object value ) {
		return nullToNum( value, 0 ); 
	}
	
	public static int nullToZero( String strValue ) {
		return nullToNum( strValue, 0 ); 
	}
	
	public static int nullToOne( Object value ) {
		return nullToNum( value, 1 ); 
	}
	
	public static int nullToOne( String strValue ) {
		return nullToNum( strValue, 1 ); 
	}

	public static String nullToBlank( Object value ) {
		
		if (value == null) {
			return "";
		}
		
		String strValue = value.toString();
		if (strValue == null || strValue.length() == 0) {
			return "";
		}
		
		return strValue;
	}

	public static String nullToBlank( String value ) {
		
		if (value == null) {
			return "";
		}
		
		return value;
	}
	
	public static String addComma( int value ) {
		DecimalFormat decimalFormat = new DecimalFormat("#,###");
		return decimalFormat.format(value);
	}
	
	/**
	 * Text that is not a plain integer, such as "1,000" or "12.5", turns into 0 through nullToZero
	 * before formatting.
	 */
	public static String addComma( String value ) {
		DecimalFormat decimalFormat = new DecimalFormat("#,###");
		int nullToZero = nullToZero(value);
		return decimalFormat.format(nullToZero);
	}
	
	/**
	 * Keeps only ASCII digits, so "010-1234" becomes "0101234"; null, blank or "null" input is
	 * returned unchanged.
	 */
	public static String makeOnlyNumber( String number ) {
		String ret = "";
		if ( isExistString(number) )
		{
			int length = number.length();
			for ( int i = 0; i<length; i++ )
			{
				char c = number.charAt(i);  
				if ( c >= '0' && c <= '9' ) {
					ret += c;
				}
	        }
		}
		else
		{
			ret = number;
		}
		return ret;
	}
    public static int[] convertStringArrayToIntArray(String[] stringArray)
	{
		if(stringArray == null) return null;
		
		int[] ret = new int[stringArray.length];
		for( int i = 0; i < ret.length; i++ )
		{
			ret[i] = nullToZero(stringArray[i]);
		}
		return ret;
	}

    /**
     * yyyyMMddHHmmss -> yyyy.MM.dd HH:mm:ss
     */
    public static String changeDateFormat(String startDate){
        // Null input or input shorter than 14 characters is returned as is. Seconds take
        // everything from index 12 onward, so a 16-character "yyyyMMddHHmmssSS" value keeps four
        // characters after the last colon.
        if(startDate != null && startDate.length() >= 14){
            String tempDatePart = startDate.substring(0, 8);
            String yymm = tempDatePart.substring(0, 4);
            String mm = tempDatePart.substring(4, 6);
            String dd = tempDatePart.substring(6);
            String tempTimePart = startDate.substring(8);
            String hh = tempTimePart.substring(0, 2);
            String mi = tempTimePart.substring(2, 4);
            String ss = tempTimePart.substring(4);
            StringBuilder sb = StringHelpers.newBuilderFromFive(yymm, ".", mm, ".", dd);
            StringHelpers.appendFourStrings(sb, " ", hh, ":", mi);
            return StringHelpers.appendTwoAndGet(sb, ":", ss);
        }
        return startDate;
    }

    public static String urlDecode(String src){
		String result = src;
		if(src != null){
			try{
				// URLDecoder turns '+' into a space; a malformed % sequence throws
				// IllegalArgumentException, which is not caught here.
				result = URLDecoder.decode(src, "UTF-8");
			}catch(UnsupportedEncodingException e){
				e.printStackTrace();
			}
		}
		return result;
	}
}
