/*
 * Drives one long-lived connection for a single client id through the selector. On connect it
 * sends a bind request. Each complete packet it reads is then dispatched by message type to bind
 * confirmation, link check, message delivery or read-report acknowledgement. After each packet it
 * handles, it drains read reports stored in the database for this client, opening a separate
 * simulator connection for each stored message key. A close reconnects the same client, while
 * exceptions and failed steps mark the connection for closing; handleRead returns 0 when more
 * bytes are needed, -1 on failure and 1 on success.
 */
package kr.co.priralio.ypush.simulator;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import kr.co.priralio.ypush.PushData;
import kr.co.priralio.ypush.cs.CSCallback;
import kr.co.priralio.ypush.db.DBManager;
import kr.co.priralio.ypush.simulator.common.CommonCache;
import kr.co.priralio.ypush.simulator.common.CommonHandler;
import kr.co.priralio.ypush.utils.CommonUtil;
import kr.co.priralio.ypush.utils.PreferenceUtil;

import bririvio.net.ypacket.YPacket2;
import bririvio.util.Util;

public class UPushSimulatorKeepHandler extends CommonHandler {

	public final Context context;
	public final CSCallback callback;

	public final PreferenceUtil preference;

	public UPushSimulatorKeepHandler(final Context context,
			final CSCallback callback, String ctnId) {
		super(ctnId);

		this.context = context;
		this.callback = callback;

		this.preference = PreferenceUtil.getInstance(context);
	}

	/**
	 * Each stored report is deleted from the database before its connection is started. The loop
	 * stops at the first row without a message key and returns 0, which handleRead does not treat
	 * as an error.
	 */
	private int checkAndReadReport() {
		for (Map<String, Object> map : DBManager.getInstance()
				.getPushReadReport(this.ctnId)) {
			String key = (String) map.get("msgkey");
			if (key == null)
				return 0;

			DBManager.getInstance().delPushReadReport(key);
			connectSimulator(context, callback, this.ctnId, key, UPushSimulator.HandlerType.READ_REPORT);
		}
		return 1;
	}

	/**
	 * Acknowledges the link with 1000/success, then compares field b0 of the decrypted payload
	 * with the stored value. A first value is simply stored. A later value that differs, ignoring
	 * case, is stored, reported through onChangedPolicy, and returns -1 so handleRead closes the
	 * connection.
	 */
	private int executeLink() {
		Map<String, Object> packetMap = mPacketDecoder.getUserElements();
		Map<String, Object> dataMap = CommonUtil.decryptFields(context,
				packetMap, this.ctnId);

		HashMap<String, String> link = new HashMap<String, String>();
		link.put("a4", "1000");
		link.put("a5", "success");

		int result = sendPacket(1021,
				CommonUtil.encryptFields(context, link));
		if (result < 0) {
			return result;
		}

		String dtCache = preference.getDTUpdate();
		String dtMessage = CommonUtil.checkString(dataMap
				.get("b0"));
		if (TextUtils.isEmpty(dtCache)) {
			preference.setDTUpdate(dtMessage);
		} else {
			if (!dtCache.equalsIgnoreCase(dtMessage)) {
				preference.setDTUpdate(dtMessage);
				callback.onChangedPolicy();
				return -1;
			}
		}
		return 1;
	}

	/**
	 * Hands the user elements, tagged 1000/success and push type k, to onReceivedMessage, then
	 * acknowledges with type 3051. If the packet has no user elements it returns -1 without
	 * acknowledging.
	 */
	private int executeMessage() {
		Map<String, Object> packetMap = mPacketDecoder.getUserElements();
		if (packetMap == null)
			return -1;

		packetMap.put("a4", "1000");
		packetMap.put("a5", "success");

		YPacket2 packet = new YPacket2();
		packet.setDecode(mPacketDecoder);
		PushData data = new PushData();
		data.parse(packet, packetMap);
		data.setClientId(this.ctnId);
		data.setPushType("k");
		callback.onReceivedMessage(data);

		HashMap<String, String> response = new HashMap<String, String>();
		response.put("a4", "1000");
		response.put("a5", "success");

		return sendPacket(3051,
				CommonUtil.encryptFields(context, response));
	}

	/**
	 * Opens a replacement connection for the same client through connectClient, using this
	 * handler's selector.
	 */
	@Override
	public void handleClose() {
		connectClient(context, callback, this.ctnId);
	}

	@Override
	public void handleConnect() {
		requestBind();
	}

	@Override
	public void handleException(Exception e) {
		setWaitingClose(true);
	}

	@Override
	public int handleRead() {
		// Returns 0 when the header is incomplete or the buffer was just grown, and -1 when the
		// declared size is over the limit.
		int result = checkPacketComplete();
		if (result < 1)
			return result;

		byte[] data = mReadBuffer.array();
		int pos = mReadBuffer.position();

		// A result of 0 means more bytes are needed, so read interest is re-armed; a negative
		// result means the packet cannot be decoded.
		int r = mPacketDecoder.decode(data, pos);
		if (r == 0) {
			setOPRead();
			result = 0;
		} else if (r < 0) {
			result = -1;
		} else {
			r = mPacketDecoder.decode(data, pos);
			if (r == 0) {
				setOPRead();
				result = 0;
			} else if (r < 0) {
				setWaitingClose(true);
				result = -1;
			} else {
				result = 1;
			}
		}
		if (result < 1)
			return result;

		// An unknown message type closes the connection at once instead of marking it for a later
		// close.
		int msgType = Util.atoi(mPacketDecoder.getMsgType());

		if (3041 == msgType) {
			if (responseBind() < 0) {
				setWaitingClose(true);
				return -1;
			}

		} else if (1020 == msgType) {
			if (executeLink() < 0) {
				setWaitingClose(true);
				return -1;
			}

		} else if (3050 == msgType) {
			if (executeMessage() < 0) {
				setWaitingClose(true);
				return -1;
			}

		} else if (3071 == msgType) {
			if (responseReadReport() < 0) {
				setWaitingClose(true);
				return -1;
			}

		} else {
			close();
			return -1;
		}

		// Runs after every packet handled successfully, so pending read reports are flushed while
		// this connection is live.
		result = checkAndReadReport();
		if (result < 0)
			return result;

		return 1;
	}

	/**
	 * The bind carries client field aw and a yyyyMMddHHmmss timestamp followed by the client id.
	 * It is encrypted with the overload that also takes the client id.
	 */
	private int requestBind() {
		HashMap<String, String> bindReq = new HashMap<String, String>();
		bindReq.put("aw", CommonCache.getInstance()
				.getClientFieldData(this.ctnId, "aw"));
		bindReq.put("ay", timeFormat.toFormat()
				+ this.ctnId);
		return sendPacket(3040,
				CommonUtil.encryptFields(context, bindReq, this.ctnId));
	}

	/**
	 * Sends report 3070 for one message key. If encoding fails, the key is written back to the
	 * database so a later checkAndReadReport can pick it up again.
	 */
	private int requestReadReport(String msgKey) {
		HashMap<String, String> report = new HashMap<String, String>();
		report.put("aw", CommonCache.getInstance()
				.getClientFieldData(this.ctnId, "aw"));
		report.put("ay", timeFormat.toFormat()
				+ this.ctnId);

		report.put("ae", msgKey);
		report.put("a4", "1000");
		report.put("a5", "success");

		int result = sendPacket(3070,
				CommonUtil.encryptFields(context, report, this.ctnId));

		if (result < 1) {
			DBManager.getInstance().addPushReadReport(this.ctnId, msgKey);
		}
		return result;
	}

	/**
	 * receiveMessage returns null for an incomplete, undecodable or wrong-type packet, and any
	 * null closes the connection.
	 */
	private int responseBind() {
		Map<String, Object> packetMap = receiveMessage(context,
				3041);
		if (packetMap == null) {
			close();
			return -1;
		}

		setOPRead();
		return 1;
	}

	/**
	 * An acknowledgement with no user elements writes back to the database the last key that
	 * sendPacket recorded for type 3070.
	 */
	private int responseReadReport() {
		Map<String, Object> packetMap = mPacketDecoder.getUserElements();

		if (packetMap == null) {
			DBManager.getInstance().addPushReadReport(this.ctnId,
					lastMsgkey.get(this.ctnId));
			return -1;
		}
		setOPRead();
		return 1;
	}

	/**
	 * Once the queued packet has been written, the handler returns to reading the next packet.
	 */
	@Override
	public int handleWrite() {
		setOPRead();
		return 1;
	}

	@Override
	public void handleTimeout() {
		setCurrentTime();
		close();
	}

}
