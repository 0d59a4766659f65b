/*
 * Keeps one long-lived connection to the current server and reacts to messages the server pushes
 * over it. doAbnormal closes the socket, waits 5 seconds and binds with request 3040, setting
 * status 888000 only when the 3041 reply carries a4 "1000". doNormal blocks in waitMessage: 1020
 * is answered with 1021 plus a policy check, 3050 is parsed into PushData, acknowledged with 3051
 * and handed to the callback, and any other code, failed handler or minute of silence sets 888001.
 * After each handled message, stored read reports go over the same socket.
 */
package kr.co.priralio.ypush.cs;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import kr.co.priralio.ypush.PushData;
import kr.co.priralio.ypush.db.DBManager;
import kr.co.priralio.ypush.utils.CommonUtil;
import kr.co.priralio.ypush.utils.PreferenceUtil;

import bririvio.net.ypacket.YPacket2;
import bririvio.template.Statex;
import bririvio.util.Time;
import bririvio.util.Util;

public class UPushThreadKeep extends Statex implements Runnable {

	public YPacket2 net = new YPacket2();

	public final Context context;
	public final PreferenceUtil preference;
	public final CSCallback callback;

	/**
	 * Same parallel host lists as the polling thread; csPos advances only when executeBind cannot
	 * open a socket.
	 */
	public ArrayList<String> csIPs = new ArrayList<String>();
	public ArrayList<Integer> csPorts = new ArrayList<Integer>();
	public int csPos = 0;

	public final Time time14 = new Time("yyyyMMddHHmmss");

	public UPushThreadKeep(Context context, CSCallback callback) {
		this.context = context;
		this.callback = callback;
		this.preference = PreferenceUtil.getInstance(context);

		net.setWriteBufferSize(1024 * 192);
		net.setReadBufferSize(1024 * 192);
		setStatus(888006);
	}

	private int executeBind() {
		// Closing first keeps a stale socket from being reused; the bind reply is read without
		// decryptFields, unlike the 1020 and 3050 payloads.
		net.close();
		net.setHostInfo(csIPs.get(csPos), csPorts.get(csPos));
		if (!net.makeSocket()) {
			// With two entries, index 1 wraps to 2 % 2 = 0, so the next attempt tries the other
			// server.
			++csPos;
			csPos = csPos % csIPs.size();
			return -1;
		}
		// 실제 체크
		// 1 메세지 전송
		HashMap<String, String> element = new HashMap<String, String>();
		element.put("aw", preference.getAppKey());
		element.put("ay", time14.toFormat()
				+ preference.getDA());
		Map<String, String> atomMap = CommonUtil.encryptFields(context, element);
		if (net.send(Integer.toString(3040), atomMap) < 0) {
			return -1;
		}
		if (3041 != Util.atoi(net.waitMessage())) {// 응답
			return -1;
		}

		Map<String, Object> resBody = net.getElements();

		String responseCode = CommonUtil.checkString(resBody.get("a4"));
		CommonUtil.checkString(resBody.get("a5"));
		if (!"1000".equalsIgnoreCase(responseCode)) {
			return -1;
		}
		return 1;
	}

	private int executeLink() {
		// Reads the elements of the 1020 message doNormal just received, so it is valid only right
		// after that waitMessage.
		Map<String, Object> resBody = net.getElements();
		Map<String, Object> innerData = CommonUtil.decryptFields(context, resBody);

		//part2
		HashMap<String, String> element2 = new HashMap<String, String>();
		element2.put("a4", "1000");
		element2.put("a5", "success");

		Map<String, String> atomMap = CommonUtil.encryptFields(context, element2);
		// The 1021 acknowledgement goes out before the policy check, so the server sees success
		// even when this returns -1.
		if (net.send(Integer.toString(1021), atomMap) < 0) {
			return -1;
		}

		//정책업데이트상태확인
		String localPolicyUpdate = preference.getDTUpdate();
		String remotePolicyUpdate = CommonUtil.checkString(innerData.get("b0"));
		if (TextUtils.isEmpty(localPolicyUpdate)) {
			preference.setDTUpdate(remotePolicyUpdate);
		} else if (!localPolicyUpdate.equalsIgnoreCase(remotePolicyUpdate)) {
			preference.setDTUpdate(remotePolicyUpdate);
			callback.onChangedPolicy();
			//검사실패로 리턴!!
			return -1;
		}
		return 1;
	}

	private int executeMessage() {
		Map<String, Object> recvMap1 = net.getElements();
		//서버에서 요청하는 푸시데이타를 파성한다.
		Map<String, Object> resBody = CommonUtil.decryptFields(context,recvMap1);

		PushData pm = new PushData();
		pm.parse(net, resBody, "1000", "sucess");

		//수신결과를 서버로 보낸다.
		HashMap<String, String> element4 = new HashMap<String, String>();
		element4.put("a4", "1000");
		element4.put("a5", "success");

		Map<String, String> atomMap = CommonUtil.encryptFields(context, element4);
		// The callback runs only after the 3051 acknowledgement is sent; a failed send drops the
		// message and doNormal sets 888001.
		if (net.send(Integer.toString(3051), atomMap) < 0) {
			return -1;
		}
		callback.onReceivedMessage(pm);
		return 1;
	}

	private int executeReadReport(String msgKey) {
		HashMap<String, String> element = new HashMap<String, String>();
		element.put("aw", preference.getAppKey());
		element.put("ay", time14.toFormat() + preference.getDA());
		element.put("ae", msgKey);
		element.put("a4", "1000");
		element.put("a5", "success");
		Map<String, String> sendElement = CommonUtil.encryptFields(context, element);
		// Uses the already bound socket without reconnecting and reads the 3071 reply without
		// decryption.
		if (net.send(Integer.toString(3070), sendElement) < 0) {// 요청
			return -1;
		}
		if (3071 != Util.atoi(net.waitMessage())) {// 응답
			return -1;
		}
		Map<String, Object> resBody = net.getElements();
		String responseCode = CommonUtil.checkString(resBody.get("a4"));
		CommonUtil.checkString(resBody.get("a5"));
		if (!"1000".equalsIgnoreCase(responseCode)) {
			return -1;
		}
		return 1;
	}

	@Override
	public void doRequestStop() {

	}

	@Override
	public void doPreparation() {
		csIPs.add(preference.getPrimaryIp());
		csPorts.add(Integer.valueOf(preference.getPrimaryPort()));

		csIPs.add(preference.getSecondaryIp());
		csPorts.add(Integer.valueOf(preference.getSecondaryPort()));

		// Starts in the same status the failure paths set, and only a successful executeBind in
		// doAbnormal sets 888000.
		setStatus(888001);
	}

	@Override
	public void doNormal() {
		//서버의 동적인 응답을 기다린다.
		String typeCode = net.waitMessage();
		int protoCode = Util.atoi(typeCode);
		//SSERR_NODATA 상태로 1분이 지나면 비정상 상태로 전환한다.
		if ("SSERR_NODATA".equals(typeCode)) {
			if (System.currentTimeMillis() - net.getLastUsedTime() > 1000 * 60) {
				setStatus(888001);
			}
			return;
		} else if (1020 == protoCode) {
			// 응답
			if (executeLink() < 0) {
				setStatus(888001);
				return;
			}
		} else if (3050 == protoCode) {
			if (executeMessage() < 0) {
				setStatus(888001);
				return;
			}
		} else {
			setStatus(888001);
			return;
		}
		//리포트를 체크한다.
		if (checkAndReadReport() < 0) {
			setStatus(888001);
		}
	}

	@Override
	public void doAbnormal() {
		net.close();
		Util.sleep(1000 * 5);
		if (executeBind() < 0) {
			return;
		}
		setStatus(888000);
	}

	private int checkAndReadReport() {
		ArrayList<Map<String, Object>> allMsg = DBManager.getInstance().getPushReadReport();
		if (allMsg == null || allMsg.size() < 0) {
			return -1;
		}
		// Unlike the polling thread there is no age-based cleanup: only a result above 0 deletes a
		// row, and failed rows stay for the next pass.
		for(Map<String, Object> oneMsg : allMsg) {
			String msgKey = (String) oneMsg.get("msgkey");
			if (msgKey == null) return 0;
			if (executeReadReport(msgKey) > 0) {
				DBManager.getInstance().delPushReadReport(msgKey);
			}
		}
		return 1;
	}

}
