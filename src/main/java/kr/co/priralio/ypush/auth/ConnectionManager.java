package kr.co.priralio.ypush.auth;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import kr.co.priralio.ypush.utils.CommonUtil;

import bririvio.net.ypacket.YPacket2;

/**
 * 서버와 접속하는 기능을 내부적으로 관리한다.
 * 
 *
 */
public class ConnectionManager {
	public boolean mIsConnected;

	public final String mIP;
	public final int mPORT;
	public YPacket2 mYpacket;

	/**
	 * ConnectionManager 생성자
	 * 
	 * @param ip
	 *            서버 IP주소
	 * @param port
	 *            서버 Port번호
	 */
	public ConnectionManager(String ip, int port) {
		mIP = ip;
		mPORT = port;
	}

	/**
	 * 서버 접속을 종료한다.
	 */
	public void close() {
		// Clearing the flag makes the next connect() build a new YPacket2.
		if (mYpacket != null && mIsConnected) {
			mYpacket.close();
			mIsConnected = false;
		}
	}

	/**
	 * 서버 접속을 시도한다.
	 * 
	 * @return 접속 여부
	 */
	public boolean connect() {
		// An existing connection is reused. Each buffer is 3 * 64 * 1024 = 196608 bytes.
		if (!mIsConnected) {
			mYpacket = new YPacket2(mIP, mPORT);
			mYpacket.setWriteBufferSize(3 * 64 * 1024); // 3 * 64K
			mYpacket.setReadBufferSize(3 * 64 * 1024); // 3 * 64K
			mIsConnected = mYpacket.makeSocket(15 * 1000);
		}

		return mIsConnected;
	}

	/**
	 * 서버수신 데이터값을 가져온다.
	 * 
	 * @param context
	 * @return 복호화된 수신 데이터
	 */
	public Map<String, Object> getContents(Context context) {
		return CommonUtil.decryptFields(context, mYpacket.getNewReadHashMap());
	}

	/**
	 * 서버 수신 데이터값을 가져온다.
	 * 
	 * @param context
	 * @return 복호화된 수신 데이터
	 */
	public Map<String, Object> getContents(Context context, String agreementID) {
		return CommonUtil.decryptFields(context, mYpacket.getNewReadHashMap(), agreementID);
	}

	/**
	 * YPacket의 메시지타입을 리턴한다.
	 * @return -1000 오류 응답일때, 그외의 값은 수신된 메세지타입.
	 */
	public int getMessageType() {
		
		// Replies starting with "SSERR" map to -1000. Any other non-numeric reply makes parseInt
		// throw NumberFormatException. Callers treat every negative value as an error.
		String returnMessage = mYpacket.waitMessage();
		int messageType = -1000;
		
		if ( !returnMessage.startsWith("SSERR"))
		{
			messageType = Integer.parseInt(returnMessage);
		}
		
		return messageType;
	}

	/**
	 * 서버로 메시지를 전송한다.
	 * 
	 * @param messageType
	 *            메시지타입
	 * @param datalist
	 *            데이터값
	 * @return 전송 결과, 미접속시 -1
	 */
	public int send(int messageType, HashMap<String, String> datalist) {
		// Only the flag is checked; the socket state is not.
		if (mIsConnected) {
			return mYpacket.send(String.format("%d", messageType), datalist);
		}

		return -1; // 접속 오류...
	}
}
