/*
 * Turns a JSON object string into HashMaps and Lists. getJsonData and parse(JSONArray) recurse
 * through each other, and the top-level object keeps its scalar values with their JSON types.
 */
package com.priralio.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {

    public static HashMap<String, Object> getJsonData(String jsonStr) throws JSONException {

        JSONObject jObj = new JSONObject(jsonStr);
        Iterator<?> keys = jObj.keys();
        HashMap<String, Object> hashMap = new HashMap<>();

        while( keys.hasNext() ) {
            String key = (String)keys.next();

            // A nested object goes through parse(JSONObject), which keeps one level of structure.
            if(jObj.get(key) instanceof JSONObject) {
                hashMap.put(key, parse((JSONObject)jObj.getJSONObject(key)));
            }
            else if(jObj.get(key) instanceof JSONArray) {
                hashMap.put(key, parse((JSONArray)jObj.getJSONArray(key)));
            }
            else {
                hashMap.put(key, jObj.get(key));
            }
        }

        return hashMap;

    }


    /**
     * Every element must be an object, since getJSONObject throws JSONException otherwise. Each
     * element is turned back into text and parsed again through getJsonData.
     */
    public static List<Map<String,Object>> parse(JSONArray jsonArray) throws JSONException {
        List<Map<String,Object>> list = new ArrayList<>();

        for(int i = 0; i < jsonArray.length(); i++) {
            list.add(getJsonData(jsonArray.getJSONObject(i).toString()));
        }

        return list;
    }

    public static Map<String, Object> parse(JSONObject jO) throws JSONException {
        Map<String,Object> map = new HashMap<>();
        Iterator<?> keys = jO.keys();


        while( keys.hasNext() ) {
            String key = (String)keys.next();

            if(jO.get(key) instanceof JSONObject) {
                // Below the top level, getString stores nested objects as their JSON text and
                // scalars as strings, so 5 becomes "5" and null becomes "null".
                map.put(key, jO.getString(key));
            }
            else if(jO.get(key) instanceof JSONArray) {
                map.put(key, parse((JSONArray)jO.getJSONArray(key)));
            }
            else {
                map.put(key, jO.getString(key));
            }
        }
        return map;

    }

}
