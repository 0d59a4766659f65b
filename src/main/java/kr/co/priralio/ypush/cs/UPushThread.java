/*
 * Polls a pair of configured servers for pending push messages and flushes locally stored receive
 * and read reports, using one short socket exchange per request over the shared YPacket2 instance.
 * doPreparation loads the primary and secondary hosts into the parallel csIPs and csPorts lists,
 * and every request connects to the entry at csPos, so it must run before any request. doNormal
 * paces rounds by poolingCheckTime: checkNewMessage fills msgKeyList, downloadMessage fetches each
 * key, passes the PushData to the callback and acknowledges it through report. Every request
 * encrypts its fields, sends a request code, expects that code plus one, decrypts the reply and
 * treats a4 "1000" as success.
 */
package kr.co.priralio.ypush.cs;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import kr.co.priralio.ypush.PushData;
import kr.co.priralio.ypush.auth.AuthProtocol;
import kr.co.priralio.ypush.db.DBManager;
import kr.co.priralio.ypush.utils.CommonUtil;
import kr.co.priralio.ypush.utils.PreferenceUtil;

import bririvio.net.ypacket.YPacket2;
import bririvio.template.Statex;
import bririvio.util.Time;
import bririvio.util.Timex;
import bririvio.util.Util;

/**
 * Status values set here are 888006 on construction, 888000 after preparation and after each
 * doAbnormal, and 888001 when a socket cannot be opened or the server answers "2400".
 */
public class UPushThread extends Statex implements Runnable {
	/**
	 * Shared by all requests; each request closes it in its finally block, so no connection
	 * outlives one exchange.
	 */
	public final YPacket2 net = new YPacket2();
	
	public final Context context;
	public final PreferenceUtil preference;
	public final CSCallback callback;
	
	/**
	 * Milliseconds between polling rounds in doNormal; 0 turns off message polling and leaves only
	 * the report flushing.
	 */
	public long poolingCheckTime = 10000;	
	/**
	 * Set when a round finishes; starting at 0 lets the first doNormal pass the interval check at
	 * once.
	 */
	public long lastPollingTime = 0;

	/**
	 * Index i of csIPs pairs with index i of csPorts; doPreparation puts the primary at 0 and the
	 * secondary at 1.
	 */
	public ArrayList<String> csIPs = new ArrayList<String>();
	public ArrayList<Integer> csPorts = new ArrayList<Integer>();

	/**
	 * Only doAbnormal moves this index, so all requests in a round go to the same server.
	 */
	public int csPos = 0;
	/**
	 * Counts doAbnormal calls since the last forced policy refresh.
	 */
	public int csFailCnt = 0;

	public final Time time14 = new Time("yyyyMMddHHmmss");

	/**
	 * Overwritten by each successful checkNewMessage and read right afterwards by
	 * checkAndDownloadMessage.
	 */
	public ArrayList<String> msgKeyList;
	
	public boolean fromGCM = false;

	public UPushThread(Context context, long pollingCheckTime, CSCallback callback) {
		this.context = context;
		this.callback = callback;
		this.preference = PreferenceUtil.getInstance(context);

		this.poolingCheckTime = pollingCheckTime;

		this.fromGCM = false;
		
		// 1024 * 192 gives 196608-byte buffers in each direction.
		net.setWriteBufferSize(1024 * 192);
		net.setReadBufferSize(1024 * 192);
		setStatus(888006);
	}

	public UPushThread(Context context, CSCallback callback) {
		// The polling interval comes from the stored period preference.
		this(context, PreferenceUtil.getInstance(context).getPeriod(), callback);
	}
	
	/**
	 * 수신할 Message 검사!!!
	 */
	private int checkNewMessage() {
		//Action
		HashMap<String, String> element = new HashMap<String, String>();
		// Returns the key count from a "1000" reply and -1 for every other outcome; "ay" is the
		// 14-digit timestamp with DA appended, the same pair every request here starts with.
		element.put("aw", preference.getAppKey());
		element.put("ay", time14.toFormat() + preference.getDA());
		Map<String, String> sendElement = CommonUtil.encryptFields(context, element);
		//Protocol
		try {
			net.setHostInfo(csIPs.get(csPos), csPorts.get(csPos));
			if (!net.makeSocket()) {
				setStatus(888001);
				return -1;
			}

			if (net.send(Integer.toString(3010), sendElement) < 0) { // 요청
				return -1;
			}
			if (Util.atoi(net.waitMessage()) != 3011) {// 응답
				return -1;
			}
			//Response message를 decrypt한다.
			Map<String, Object> rawData = net.getElements();
			Map<String, Object> resBody = CommonUtil.decryptFields(context, rawData);

			String resCode = CommonUtil.checkString(resBody.get("a4"));
			CommonUtil.checkString(resBody.get("a5"));
			if ("1000".equalsIgnoreCase(resCode)) {
				String msgKeys = CommonUtil.checkString(resBody.get("b1"));
				msgKeyList = CommonUtil.jsonToArray(msgKeys);
				//정책업데이트상태확인
				String localPolicyUpdate = preference.getDTUpdate();
				String remotePolicyUpdate = CommonUtil.checkString(resBody.get("b0"));
				// An empty local value adopts the server's one silently; a different one is
				// stored, the callback is told, and the poll counts as failed, so no messages are
				// downloaded this round.
				if (TextUtils.isEmpty(localPolicyUpdate)) {
					preference.setDTUpdate(remotePolicyUpdate);
				} else if (!localPolicyUpdate.equalsIgnoreCase(remotePolicyUpdate)) {
					preference.setDTUpdate(remotePolicyUpdate);
					callback.onChangedPolicy();
					//검사실패로 리턴!!
					return -1;
				}
			} else if("2400".equals(resCode)) {
				//단말등록 처리  requestRegistration
				AuthProtocol auth = new AuthProtocol(context);
				// On "2400" the device re-registers when a secure key is obtained, but the poll
				// fails either way.
				String secureKey = auth.requestSecure();
				if (secureKey != null) {
					auth.requestRegistration(secureKey, preference.getRegId(), preference.getDA());
				}
				//검사 실패로 리턴!!
				setStatus(888001);
				return -1;
			} else {
				//이외의 응답코드는 리턴!!!
				return -1;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		} finally {
			net.close();
		}
		// Reached only on "1000" with an unchanged policy value.
		return msgKeyList.size();
	}

	/**
	 * 메세지 키에 해당하는 메세지를 다운로드한다.
	 * @param msgKey
	 */
	private int downloadMessage(String msgKey) {
		//Action
		HashMap<String, String> element = new HashMap<String, String>();
		// Returns 1 once the callback has the message, whatever report returns.
		element.put("aw", preference.getAppKey());
		element.put("ay", time14.toFormat() + preference.getDA());
		element.put("ae", msgKey);
		Map<String, String> sendElement = CommonUtil.encryptFields(context, element);
		//Protocol
		try {
			net.setHostInfo(csIPs.get(csPos), csPorts.get(csPos));
			if (!net.makeSocket()) {
				setStatus(888001);
				return -1;
			}

			if (net.send(Integer.toString(3020), sendElement) < 0) { // 요청
				return -1;
			}
			if (Util.atoi(net.waitMessage()) != 3021) {// 응답
				return -1;
			}
			// Response message를 decrypt한다.
			Map<String, Object> rawData = net.getElements();
			Map<String, Object> resBody = CommonUtil.decryptFields(context, rawData);

			// Use map object.
			String resCode = CommonUtil.checkString(resBody.get("a4"));
			CommonUtil.checkString(resBody.get("a5"));
			if (!"1000".equalsIgnoreCase(resCode)) {
				return -1;
			}
			PushData m = new PushData();
			m.parse(net, resBody);
			m.setClientId(preference.getDA());
			m.setPushType("n");
			// report opens its own connection on the same net and closes it, so the outer finally
			// closes net a second time.
			callback.onReceivedMessage(m);
			//리포트를 전송한다. 
			report(m.getMessageKey(), "1000", "success");
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		} finally {
			net.close();
		}
		return 1;
	}
	
	//특정 메세지의 결과 값.
	private int report(String msgKey, String resCode, String resMessage) {
		//Action
		HashMap<String, String> map = new HashMap<String, String>();
		// Sends the outcome for one message key under request 3030; 1 only when the reply's a4 is
		// "1000".
		map.put("aw", preference.getAppKey());
		map.put("ay", time14.toFormat() + preference.getDA());
		map.put("ae", msgKey);
		map.put("a4", resCode);
		map.put("a5", resMessage);
		Map<String, String> sendElement = CommonUtil.encryptFields(context, map);
		//Protocol
		try {
			net.setHostInfo(csIPs.get(csPos), csPorts.get(csPos));
			if (!net.makeSocket()) {
				setStatus(888001);
				return -1;
			}

			if (net.send(Integer.toString(3030), sendElement) < 0) { // 요청
				return -1;
			}
			if (Util.atoi(net.waitMessage()) != 3031) {// 응답
				return -1;
			}
			// Response message를 decrypt한다.
			Map<String, Object> rawData = net.getElements();
			Map<String, Object> resBody = CommonUtil.decryptFields(context, rawData);
			
			// Use map object.
			String responseCode = CommonUtil.checkString(resBody.get("a4")); 
			CommonUtil.checkString(resBody.get("a5"));
			if (!"1000".equalsIgnoreCase(responseCode)) {
				return -1;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		} finally {
			net.close();
		}
		return 1;
	}

	@Override
	public void doRequestStop() {
	}

	@Override
	public void doPreparation() {
		// Integer.valueOf throws NumberFormatException when a stored port is not numeric.
		csIPs.add(preference.getPrimaryIp());
		csPorts.add(Integer.valueOf(preference.getPrimaryPort()));
		csIPs.add(preference.getSecondaryIp());
		csPorts.add(Integer.valueOf(preference.getSecondaryPort()));
		setStatus(888000);
	}

	@Override
	public void doNormal() {
		// The 3-second pause runs every pass, so even with interval 0 reports are flushed at most
		// about every 3 seconds.
		Util.sleep(3000);
		PreferenceUtil.getInstance(context).getConnectionType();
		if (poolingCheckTime == 0) {
			checkAndRecvReport();
			checkAndReadReport();
			return;
		}
		// With poolingCheckTime 10000 and the last round 5000 ms ago, 5000 < 10000, so this pass
		// does nothing.
		if (System.currentTimeMillis() - lastPollingTime < poolingCheckTime) {
			return;
		}
		checkAndDownloadMessage();
		checkAndRecvReport();
		checkAndReadReport();
		// Stamped after the round, so the interval counts from the end of the work, not its start.
		lastPollingTime = System.currentTimeMillis();
	}

	@Override
	public void doAbnormal() {
		// Moves to the other server: with two entries, 1 becomes 2 % 2 = 0.
		++csPos;
		csPos = csPos % csIPs.size();
		++csFailCnt;
		// The first call raises the count to 1, the second to 2, which stamps DTUpdate with the
		// current time, notifies the callback and resets, so every second call forces a policy
		// refresh.
		if(csFailCnt > 1) {
			preference.setDTUpdate(Timex.toFormat14());
			callback.onChangedPolicy();
			csFailCnt = 0;
		}
		setStatus(888000);
	}

	//-------------------------------------------------//
	
	private int checkAndDownloadMessage() {
		// A failure (-1) or an empty list (0) is passed back unchanged.
		int cnt = checkNewMessage();
		if (cnt < 1) {
			return cnt;
		}
		if(msgKeyList == null || msgKeyList.isEmpty()) {
			return 0;
		}
		// Keys are fetched one by one; a failed download is not retried and the method still
		// returns 0.
		for(String msgKey : msgKeyList) {
			downloadMessage(msgKey);
		}
		return 0;
	}
	
	private int checkAndRecvReport() {
		ArrayList<Map<String, Object>> allMsg = DBManager.getInstance().getPushRecvReport();
		if (allMsg == null || allMsg.size() < 0) {
			return -1;
		}
		if (allMsg.size() == 0) {
			return 0;
		}
		for(Map<String, Object> oneMsg : allMsg) {
			String msgKey = (String) oneMsg.get("msgkey");
			// A row without a key ends the whole pass, leaving later rows for the next round.
			if (msgKey == null) return 0;
			// 0 from a "3400" reply also counts as done, so such rows are deleted too.
			if (requestRecvReport(msgKey) >= 0) {
				DBManager.getInstance().delPushRecvReport(msgKey);
			} else {
				// Unsent rows are dropped once a day (60 * 60 * 24 = 86400 seconds) has passed
				// since their stored date, e.g. a row stored at 10:00 lives until 10:00 the next
				// day.
				long updateTime = Timex.toMillis((String) oneMsg.get("date"), "yyyy/MM/dd HH:mm:ss");
				updateTime = Timex.addSeconds(updateTime, 60 * 60 * 24);
				//1일 뒤에 지울 값
				if (System.currentTimeMillis() > updateTime) {
					DBManager.getInstance().delPushRecvReport(msgKey);
				}
			}
		}
		return 1;
	}

	/**
	 * Same request 3030 as report, plus the policy check; returns 0 for "3400" and 1 for "1000".
	 */
	private int requestRecvReport(String msgKey) {
		HashMap<String, String> element = new HashMap<String, String>();
		element.put("aw", preference.getAppKey());
		element.put("ay", time14.toFormat() + preference.getDA());
		element.put("ae", msgKey);
		element.put("a4", "1000");
		element.put("a5", "success");
		Map<String, String> sendElement = CommonUtil.encryptFields(context, element);

		try {
			net.setHostInfo(csIPs.get(csPos), csPorts.get(csPos));
			if (!net.makeSocket()) {
				setStatus(888001);
				return -1;
			}
			if (net.send(Integer.toString(3030), sendElement) < 0) {// 요청
				return -1;
			}
			if (Util.atoi(net.waitMessage()) != 3031) {// 응답
				return -1;
			}
			
			Map<String, Object> rawData = net.getElements();
			Map<String, Object> resBody = CommonUtil.decryptFields(context, rawData);

			String responseCode = CommonUtil.checkString(resBody.get("a4"));
			CommonUtil.checkString(resBody.get("a5"));
			if (!"1000".equalsIgnoreCase(responseCode)) {
				if("3400".equalsIgnoreCase(responseCode)) return 0;
				return -1;
			}
			//정책업데이트상태확인
			String localPolicyUpdate = preference.getDTUpdate();
			String remotePolicyUpdate = CommonUtil.checkString(resBody.get("b0"));
			if (TextUtils.isEmpty(localPolicyUpdate)) {
				preference.setDTUpdate(remotePolicyUpdate);
			} else if (!localPolicyUpdate.equalsIgnoreCase(remotePolicyUpdate)) {
				preference.setDTUpdate(remotePolicyUpdate);
				callback.onChangedPolicy();
				//검사실패로 리턴!!
				return -1;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		} finally {
			net.close();
		}
		return 1;
	}

	private int checkAndReadReport() {
		// Mirrors checkAndRecvReport for the read-report table, using requestReadReport.
		ArrayList<Map<String, Object>> allMsg = DBManager.getInstance().getPushReadReport();
		if (allMsg == null || allMsg.size() < 0) {
			return -1;
		}
		if (allMsg.size() == 0) {
			return 0;
		}
		for(Map<String, Object> oneMsg : allMsg) {
			String msgKey = (String) oneMsg.get("msgkey");
			if (msgKey == null) return 0;
			if (requestReadReport(msgKey) >= 0) {
				DBManager.getInstance().delPushReadReport(msgKey);
			} else {
				long updateTime = Timex.toMillis((String) oneMsg.get("date"), "yyyy/MM/dd HH:mm:ss");
				updateTime = Timex.addSeconds(updateTime, 60 * 60 * 24);
				//1일 뒤에 지울 값
				if (System.currentTimeMillis() > updateTime) {
					DBManager.getInstance().delPushReadReport(msgKey);
				}
			}
		}
		return 1;
	}

	/**
	 * Sends request 3060 and expects 3061; return values and policy handling match
	 * requestRecvReport.
	 */
	private int requestReadReport(String msgKey) {
		HashMap<String, String> element = new HashMap<String, String>();
		element.put("aw", preference.getAppKey());
		element.put("ay", time14.toFormat() + preference.getDA());
		element.put("ae", msgKey);
		element.put("a4", "1000");
		element.put("a5", "success");
		Map<String, String> sendElement = CommonUtil.encryptFields(context, element);

		try {
			net.setHostInfo(csIPs.get(csPos), csPorts.get(csPos));
			if (!net.makeSocket()) {
				setStatus(888001);
				return -1;
			}
			if (net.send(Integer.toString(3060), sendElement) < 0) {// 요청
				return -1;
			}
			if (Util.atoi(net.waitMessage()) != 3061) {// 응답
				return -1;
			}
			
			Map<String, Object> rawData = net.getElements();
			Map<String, Object> resBody = CommonUtil.decryptFields(context, rawData);

			String responseCode = CommonUtil.checkString(resBody.get("a4"));
			CommonUtil.checkString(resBody.get("a5"));
			if (!"1000".equalsIgnoreCase(responseCode)) {
				if("3400".equalsIgnoreCase(responseCode)) return 0;
				return -1;
			}
			//정책업데이트상태확인
			String localPolicyUpdate = preference.getDTUpdate();
			String remotePolicyUpdate = CommonUtil.checkString(resBody.get("b0"));
			if (TextUtils.isEmpty(localPolicyUpdate)) {
				preference.setDTUpdate(remotePolicyUpdate);
			} else if (!localPolicyUpdate.equalsIgnoreCase(remotePolicyUpdate)) {
				preference.setDTUpdate(remotePolicyUpdate);
				callback.onChangedPolicy();
				//검사실패로 리턴!!
				return -1;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		} finally {
			net.close();
		}
		return 1;
	}
	
	public void checkNow() {
		// Backdates the last round by one interval, so the next doNormal sees now - last >=
		// poolingCheckTime and runs a full round after its 3-second sleep.
		lastPollingTime = System.currentTimeMillis() - poolingCheckTime;
	}
	
	public void requestGCM() {
		this.fromGCM = true;
	}
}
