/*
 * Base for selector-driven push connections, adding framed packet reading, packet encoding and the
 * opening of further connections for a client. checkPacketComplete reads the header to find the
 * full packet length and grows the read buffer when needed. receiveMessage then decodes and
 * decrypts a packet of an expected type. sendPacket encodes into the write buffer and switches to
 * write interest, recording the last message type and, for read reports, the last message key.
 * connectClient and connectSimulator dial one of the client's cached endpoints and register a new
 * handler on this handler's selector.
 */
package kr.co.priralio.ypush.simulator.common;

import android.content.Context;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import kr.co.priralio.ypush.cs.CSCallback;
import kr.co.priralio.ypush.simulator.UPushSimulator;
import kr.co.priralio.ypush.simulator.UPushSimulatorHandler;
import kr.co.priralio.ypush.simulator.UPushSimulatorKeepHandler;
import kr.co.priralio.ypush.utils.CommonUtil;

import bririvio.net.ypacket.YPacket2Decoder;
import bririvio.net.ypacket.YPacket2Define;
import bririvio.net.ypacket.YPacket2Encoder;
import bririvio.nio.SelectorHandler;
import bririvio.util.Time;
import bririvio.util.Util;

public abstract class CommonHandler extends SelectorHandler {

	/**
	 * Upper bound of 3 MiB on a whole packet, header plus both parts; a larger declared length
	 * closes the connection.
	 */
	public static final int MAX_PACKET_SIZE = 1024 * 1024 * 3;

	public final Time timeFormat = new Time("yyyyMMddHHmmss");

	public String ctnId;
	public String pendingMsgKey;

	public YPacket2Encoder mPacketEncoder = new YPacket2Encoder();
	public YPacket2Decoder mPacketDecoder = new YPacket2Decoder();

	/**
	 * Uses the same endpoint layout as UPushSimulatorKeep, but kept per handler. Each connect call
	 * appends the client's two endpoints again, and csPos indexes the whole combined list.
	 */
	public ArrayList<String> csIPs = new ArrayList<String>();
	public ArrayList<Integer> csPorts = new ArrayList<Integer>();
	public int csPos = 0;

	/**
	 * Keyed by client id, though only this.ctnId is ever used as a key here.
	 */
	public Map<String, Integer> lastMsgType = new HashMap<String, Integer>();
	public Map<String, String> lastMsgkey = new HashMap<String, String>();

	public CommonHandler(String ctnId) {
		this.ctnId = ctnId;
	}

	public int checkPacketComplete() {
		byte[] ba = mReadBuffer.array();
		int pos = mReadBuffer.position();

		// With fewer bytes than a full header, the handler keeps reading.
		if (pos < YPacket2Define.HEADER_LEN) {
			setOPRead();
			return 0;
		}

		mPacketDecoder.decode(ba, YPacket2Define.HEADER_LEN); // header 길이만큼만 decode

		// The total size comes from the header's two part lengths. For example, a 100-byte JSON
		// part with no content gives HEADER_LEN + 100.
		int len = YPacket2Define.HEADER_LEN + mPacketDecoder.getJsonPartLength()
				+ mPacketDecoder.getContentPartLength();

		if (len > MAX_PACKET_SIZE) {
			this.close();
			return -1;
		}

		// Returns 1 as soon as the buffer can hold the whole packet, even before all of it has
		// arrived; the caller's decode then reports any shortfall as 0.
		if (len > mReadBuffer.capacity()) {
			ByteBuffer bf = ByteBuffer.allocate(len);
			((Buffer) bf).clear();
			((Buffer) mReadBuffer).flip();
			// The flip above makes only the received bytes readable. The loop copies them and
			// leaves bf positioned just after them, where the next read continues.
			while (mReadBuffer.hasRemaining()) {
				bf.put(mReadBuffer); // 기존 버퍼 데이터 복사
			}
			mReadBuffer = bf;

			setOPRead();
			return 0;
		}

		return 1;
	}

	public void connectClient(final Context context,
			final CSCallback callback, String ctnId) {
		SocketChannel sc = null;
		try {
			sc = SocketChannel.open();
			sc.configureBlocking(false);
			Map<String, String> data = CommonCache.getInstance().getClientInfo(
					ctnId);
			csIPs.add(data.get("aq"));
			csPorts.add(Integer.parseInt(data
					.get("as")));
			csIPs.add(data.get("at"));
			csPorts.add(Integer.parseInt(data
					.get("au")));

			// csPos indexes the whole accumulated list, not an offset into the pair just added.
			sc.connect(new InetSocketAddress(csIPs.get(csPos), csPorts.get(csPos)));
			UPushSimulatorKeepHandler h = new UPushSimulatorKeepHandler(
					context, callback, ctnId);
			// The new keep handler shares this selector and gets a 30000 timeout, compared with
			// 5000 for the simulator handler in connectSimulator.
			h.init(super.selector(), sc, 1024, 1024, 30000);
			super.selector().registerByOtherThread(sc, SelectionKey.OP_CONNECT, h);
		} catch (Exception e) {
			if (csIPs.size() > 0)
				csPos = ++csPos % csIPs.size();
			if (sc != null) {
				try {
					sc.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}
	}

	/**
	 * Follows the same steps as connectClient, but passes the socket to a UPushSimulatorHandler
	 * that carries the command and handler type.
	 */
	public void connectSimulator(final Context context, final CSCallback callback,
			String ctnId, String command, UPushSimulator.HandlerType testHandlerType) {
		SocketChannel sc = null;
		try {
			sc = SocketChannel.open();
			sc.configureBlocking(false);
			Map<String, String> data = CommonCache.getInstance().getClientInfo(
					ctnId);
			csIPs.add(data.get("aq"));
			csPorts.add(Integer.parseInt(data
					.get("as")));
			csIPs.add(data.get("at"));
			csPorts.add(Integer.parseInt(data
					.get("au")));

			sc.connect(new InetSocketAddress(csIPs.get(csPos), csPorts.get(csPos)));
			UPushSimulatorHandler h = new UPushSimulatorHandler(context, callback, ctnId, command, testHandlerType);
			h.init(super.selector(), sc, 1024, 1024, 5000);
			super.selector().registerByOtherThread(sc, SelectionKey.OP_CONNECT, h);
		} catch (Exception e) {
			if (csIPs.size() > 0)
				csPos = ++csPos % csIPs.size();
			if (sc != null) {
				try {
					sc.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}
	}

	public Map<String, Object> receiveMessage(Context context, int msgtype) {
		byte[] rb = mReadBuffer.array();
		int pos = mReadBuffer.position();

		int r = mPacketDecoder.decode(rb, pos);
		if (r == 0) {
			setOPRead();
			return null;
		} else if (r < 0) {
			return null;
		}

		// A negative result on this second pass marks the connection for closing, whereas on the
		// first pass it only returns null.
		r = mPacketDecoder.decode(rb, pos);

		if (r == 0) {
			setOPRead();
			return null;
		} else if (r < 0) {
			setWaitingClose(true);
			return null;
		}

		int resMsgtype = Util.atoi(mPacketDecoder.getMsgType());

		// A packet of another type returns null and is not recorded.
		if (msgtype != resMsgtype)
			return null;

		Map<String, Object> recvPacketMap = mPacketDecoder.getUserElements();

		Map<String, Object> packetMap = CommonUtil.decryptFields(context,
				recvPacketMap, this.ctnId);

		String result = CommonUtil.checkString(packetMap
				.get("a4"));
		String message = CommonUtil.checkString(packetMap
				.get("a5"));

		if (!"1000".equalsIgnoreCase(result)) {
		}

		// Only a packet of the expected type is recorded as the client's last message type.
		lastMsgType.put(this.ctnId, msgtype);

		return packetMap;
	}

	/**
	 * Encodes a copy of data, so the caller's map is left unchanged. A negative encoder result
	 * returns -1 before write interest is set.
	 */
	public int sendPacket(int msgType, HashMap<String, String> data) {
		int length = 0;

		String msgTypeString = "" + msgType;

		length = mPacketEncoder.encode(mWriteBuffer.array(), msgTypeString,
				new HashMap(data));

		if (length < 0) {
			return -1;
		}

		// Recorded here so that a read-report acknowledgement without user elements can write this
		// key back to the database.
		if (3070 == msgType) {
			pendingMsgKey = data.get("ae");
			lastMsgkey.put(this.ctnId, pendingMsgKey);
		}
		// Sets write interest with the encoded length; the subclass's handleWrite switches back to
		// reading afterwards.
		setOPWrite(length);

		lastMsgType.put(this.ctnId, msgType);
		return 1;
	}
}
