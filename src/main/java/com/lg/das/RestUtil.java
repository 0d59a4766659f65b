/*
 * Static helpers for a light e-mail format check, for walking a map's entries, and for converting
 * between Maps and JSON text with json-simple. stringToMap is how each RestHttpClientService call
 * turns a response body into a Map.
 */
package com.lg.das;

import android.annotation.SuppressLint;

import java.util.Iterator;
import java.util.Map;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class RestUtil {

	@SuppressLint("NewApi")
	public static boolean chkEmail(String email){
		if( email.isEmpty() ) return false;

		if( email.contains("@") ){
			int begin = 0;
			int end = email.indexOf("@");
			String id = email.substring(begin, end);

			begin =  end+1;
			String domain = email.substring(begin);

			if( id.length()<1 || domain.length()<3 )
				return false;

			if( !domain.contains(".") ) return false;

		}else{
			return false;
		}
		return true;
	}

	/**
	 * Visits each entry and builds a "key : value" string for it; an entry whose key is not a
	 * String is skipped by the inner catch.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static void drawMapData(Map map){
		if(map == null){
			return;
		}

		try{
			Iterator iter = map.keySet().iterator();

			while(iter.hasNext()){
				try{
					String keys = (String) iter.next();
					String tempStr = keys + " : " + map.get(keys);
				}catch(Exception e){
					continue;
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public static String mapToString( Map map ) {
		return JSONObject.toJSONString(map);
	}
	
	/**
	 * Returns null when the text is not valid JSON. Valid JSON that is not an object, such as an
	 * array, throws ClassCastException from the cast back to the caller.
	 */
	@SuppressWarnings("unchecked")
	public static Map stringToMap( String str ) {
		JSONParser json = new JSONParser();
		Map m = null;
		try {
			m = (Map)json.parse(str);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return m;
	}
}
