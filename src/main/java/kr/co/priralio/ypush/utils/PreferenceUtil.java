package kr.co.priralio.ypush.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import org.json.JSONObject;

import java.util.Map;

/** Push settings, kept in SharedPreferences. */
public class PreferenceUtil {
	public static final String PREF_NAME = "kr.co.priralio.ypush";

	private static PreferenceUtil instance;

	private final Context context;
	private final SharedPreferences pref;

	private PreferenceUtil(Context context) {
		this.context = context;
		pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public static synchronized PreferenceUtil getInstance(Context context) {
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		if (instance == null || instance.context != app) {
			instance = new PreferenceUtil(app);
		}
		return instance;
	}

	private String get(String key) {
		return pref.getString(key, "");
	}

	private void put(String key, String value) {
		pref.edit().putString(key, value).apply();
	}

	public String getAppID() { return get("ai"); }
	public void setAppID(String appId) { put("ai", appId); }

	/** app key (aw) given with the policy */
	public String getAppKey() { return get("aw"); }
	public void setAppKey(String appKey) { put("aw", appKey); }

	public String getAuthIp() { return get("authIp"); }
	public void setAuthIp(String authIp) { put("authIp", authIp); }

	/** connection type (b7): p polling, n GCM, k keep-alive */
	public String getConnectionType() { return get("b7"); }
	public void setConnectionType(String type) { put("b7", type); }

	/** user ID (agreement ID) */
	public String getDA() { return get("ab"); }
	public void setDA(String da) { put("ab", da); }

	/** time of the last policy update (b0) */
	public String getDTUpdate() { return get("b0"); }
	public void setDTUpdate(String dtUpdate) { put("b0", dtUpdate); }

	/** polling period (ax, ms) */
	public long getPeriod() {
		try {
			return Long.parseLong(get("ax"));
		} catch (NumberFormatException e) {
			return 0L;
		}
	}
	public void setPeriod(String period) { put("ax", period); }

	public String getPrimaryIp() { return get("aq"); }
	public String getPrimaryPort() { return get("as"); }
	public String getSecondaryIp() { return get("at"); }
	public String getSecondaryPort() { return get("au"); }

	public void setServerInfo(String primaryIp, String primaryPort, String secondaryIp, String secondaryPort) {
		pref.edit().putString("aq", primaryIp).putString("as", primaryPort)
				.putString("at", secondaryIp).putString("au", secondaryPort).apply();
	}

	/** GCM registration ID */
	public String getRegId() { return get("ak"); }
	public void setRegId(String regId) { put("ak", regId); }

	/** field cipher key (av) */
	public String getSecuKey() { return get("av"); }
	public void setSecuKey(String secuKey) { put("av", secuKey); }

	/** names of the ciphered fields (b3, comma separated) */
	public String getSecuFields() { return get("b3"); }
	public void setSecuFields(String secuFields) { put("b3", secuFields); }

	/** test mode: a registers the simulated clients, s uses those registered, empty for none */
	public String getTestMode() { return get("testMode"); }
	public boolean isTestMode() { return !TextUtils.isEmpty(getTestMode()); }

	public int getTestCount() {
		try {
			return Integer.parseInt(get("testCount"));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public String getTestStartNum() { return get("testStartNum"); }

	public void setClientInfo(Map<String, Map<String, String>> clientInfo) {
		put("clientInfo", clientInfo == null ? "" : new JSONObject(clientInfo).toString());
	}

	public void setPackageName(String packageName) { put("packageName", packageName); }
	public void setServiceName(String serviceName) { put("serviceName", serviceName); }
}
