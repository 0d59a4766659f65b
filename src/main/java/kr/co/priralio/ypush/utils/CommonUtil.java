package kr.co.priralio.ypush.utils;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import kr.co.priralio.ypush.simulator.common.CommonCache;

/** The fields named in the secu fields (b3) are ciphered with the secu key (av); a simulated client has its own key in CommonCache. */
public class CommonUtil {

	public static String checkString(Object value) {
		return value == null ? "" : String.valueOf(value);
	}

	public static String getContent(Map<String, Object> contents, String key) {
		return contents == null ? "" : checkString(contents.get(key));
	}

	public static ArrayList<String> jsonToArray(String json) {
		ArrayList<String> list = new ArrayList<String>();
		if (TextUtils.isEmpty(json)) return list;
		try {
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				list.add(array.getString(i));
			}
		} catch (Exception e) {
			list.clear();
		}
		return list;
	}

	public static HashMap<String, String> encryptFields(Context context, HashMap<String, String> fields) {
		return encryptFields(context, fields, null);
	}

	public static HashMap<String, String> encryptFields(Context context, HashMap<String, String> fields, String ctnId) {
		HashMap<String, String> out = new HashMap<String, String>();
		if (fields == null) return out;
		String key = secuKey(context, ctnId);
		ArrayList<String> names = secuFields(context);
		for (Map.Entry<String, String> e : fields.entrySet()) {
			out.put(e.getKey(), names.contains(e.getKey()) ? CipherUtil.aesEncrypt(e.getValue(), key) : e.getValue());
		}
		return out;
	}

	public static Map<String, Object> decryptFields(Context context, Map<String, Object> fields) {
		return decryptFields(context, fields, null);
	}

	public static Map<String, Object> decryptFields(Context context, Map<String, Object> fields, String agreementId) {
		Map<String, Object> out = new HashMap<String, Object>();
		if (fields == null) return out;
		String key = secuKey(context, agreementId);
		ArrayList<String> names = secuFields(context);
		for (Map.Entry<String, Object> e : fields.entrySet()) {
			boolean ciphered = names.contains(e.getKey()) && e.getValue() instanceof String;
			out.put(e.getKey(), ciphered ? CipherUtil.aesDecrypt((String) e.getValue(), key) : e.getValue());
		}
		return out;
	}

	private static String secuKey(Context context, String clientId) {
		if (clientId != null && CommonCache.getInstance() != null && CommonCache.getInstance().getClientInfo(clientId) != null) {
			return CommonCache.getInstance().getClientFieldData(clientId, "av");
		}
		return PreferenceUtil.getInstance(context).getSecuKey();
	}

	private static ArrayList<String> secuFields(Context context) {
		ArrayList<String> names = new ArrayList<String>();
		for (String name : PreferenceUtil.getInstance(context).getSecuFields().split(",")) {
			if (!name.trim().isEmpty()) names.add(name.trim());
		}
		return names;
	}
}
