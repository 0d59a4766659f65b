/*
 * Holds one shared registry of client settings keyed by client id, where each entry is a map of
 * named fields, along with per-client lists of message keys. The instance is created only by init,
 * and getInstance returns null until then, so callers check for null.
 */
package kr.co.priralio.ypush.simulator.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CommonCache {

	public static CommonCache instance;

	public Map<String, Map<String, String>> mClient;
	public Map<String, ArrayList<String>> mMsgKeyList;

	public CommonCache() {
		cacheInit();
	}

	public static CommonCache getInstance() {
		return instance;
	}

	public static void init() {
		if (instance == null) {
			instance = new CommonCache();
		}
	}

	/**
	 * If the client already has a list, the keys are appended to it in place. Otherwise the passed
	 * list object itself becomes the client's list.
	 */
	public void addMsgKeyList(String ctnId, ArrayList<String> msgkeyList) {
		if (mMsgKeyList.get(ctnId) == null) {
			mMsgKeyList.put(ctnId, msgkeyList);
		} else {
			mMsgKeyList.get(ctnId).addAll(msgkeyList);
		}
	}

	/**
	 * Replaces both maps with empty ones, dropping every client and message key.
	 */
	public void cacheInit() {
		mClient = new HashMap<String, Map<String, String>>();
		mMsgKeyList = new HashMap<String, ArrayList<String>>();
	}

	public Object[] getClientArrays() {
		return getClientList().keySet().toArray();
	}

	/**
	 * Throws NullPointerException when the client id is not cached.
	 */
	public String getClientFieldData(String ctnId, String subKey) {
		Map<String, String> cacheData = getClientInfo(ctnId);
		return cacheData.get(subKey);
	}

	public Map<String, String> getClientInfo(String ctnId) {
		return mClient.get(ctnId);
	}

	public Map<String, Map<String, String>> getClientList() {
		return mClient;
	}

	public int getClientSize() {
		if (mClient == null) {
			return 0;
		}
		return mClient.size();
	}

	public ArrayList<String> getMsgKeyList(String ctnId) {
		return mMsgKeyList.get(ctnId) == null ? null : mMsgKeyList.get(ctnId);
	}

	public int getMsgKeySize(String ctnId) {
		return mMsgKeyList.get(ctnId) == null ? 0 : mMsgKeyList.get(ctnId)
				.size();
	}

	/**
	 * For a known client, returns that client's own map with the field updated in place. For an
	 * unknown client, returns a new map holding only this field, which is not stored until passed
	 * to putClientInfo.
	 */
	public Map<String, String> putCacheFieldData(String ctnId, String subKey,
			String mapData) {
		Map<String, String> cacheData = new HashMap<String, String>();
		if (getClientInfo(ctnId) != null) {
			cacheData = getClientInfo(ctnId);
		}

		cacheData.put(subKey, mapData);

		return cacheData;
	}

	public void putClientInfo(String ctnId, Map<String, String> dataMap) {
		mClient.put(ctnId, dataMap);
	}

	/**
	 * Adopts the given map object as the registry. A null argument is ignored and the current
	 * registry is kept.
	 */
	public void putClientList(Map<String, Map<String, String>> mapClientInfo) {
		if (mapClientInfo == null) {
			return;
		}
		mClient = mapClientInfo;
	}

	/**
	 * Returns false only when the client has no list, because the NullPointerException is caught.
	 * A key missing from an existing list still returns true.
	 */
	public boolean removeMsgKey(String ctnId, String msgKey) {
		try {
			mMsgKeyList.get(ctnId).remove(msgKey);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public void setMsgKeyList(String ctnId, ArrayList<String> msgkeyList) {
		mMsgKeyList.put(ctnId, msgkeyList);
	}
}
