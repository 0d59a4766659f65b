package bririvio.net.ypacket;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import bririvio.net.Net;
import bririvio.util.NetByte;
import bririvio.util.SpeedGun;
import bririvio.util.Util;

/**
 * YPacket 처리를 위한 클래스
 */
public class YPacket2 extends Net {
	public static final String ERROR_PREFIX="SSERR";
	public static final String SOCKET_ERROR = ERROR_PREFIX + "_SOCKET";
	public static final String PACKET_ERROR = ERROR_PREFIX + "_PACKET";
	public static final String NODATA = ERROR_PREFIX + "_NODATA";
	public static final int ERROR_ENCODING = -10000;
	//
	public int bufferSize=1024;
	public byte[] writeBuffer=null;
	public byte[] readBuffer=null;
	public SpeedGun speedGun = new SpeedGun();
	//
	public YPacket2Encoder encoder = new YPacket2Encoder();
	public YPacket2Decoder decoder = new YPacket2Decoder();
	//
	public int lastWriteLength = 0;
	public int lastReadLength = 0;


	// 데이터 Elements.
	public Map<String,Object> elements=null;

	/**
	 * 생성자
	 */
	public YPacket2() {
		// Both buffers start at 1024 bytes. Any packet, header plus body, must fit in the read
		// buffer or waitMessage rejects it.
		setWriteBufferSize(bufferSize);
		setReadBufferSize(bufferSize);
	}// end co.

	/**
	 * 생성자
	 */
	public YPacket2(String ip,int port) {
		setHostIP(ip);
		setHostPort(port);
		//
		setWriteBufferSize(bufferSize);
		setReadBufferSize(bufferSize);
	}// end co.

	/**
	 * 생성자
	 */
	public YPacket2(Socket so) {
		super(so);
		//
		setWriteBufferSize(bufferSize);
		setReadBufferSize(bufferSize);
	}// end co.

	/**
	 * 이전 파일읽기 패킷에서 파일을 다른 스트림에 복사.
	 */
	public int copyFile(int fileindex, OutputStream out) {
		int rc = decoder.copyFile(fileindex, out);
		if (rc<0) {
			setErrMsg(decoder.getErrMsg());
		}
		return rc;
	}// end f.


	/**
	 * 첨부된 파일을 지정한 경로에 파일로 저장.
	 * @param fileindex 저장할 파일 순번.
	 * @param saveFileName 저장할 파일명.
	 * @return 저장된 파일사이즈 또는 오류시 0보다 작은 값을 반환. getErrMsg()로 확인.
	 */
	public int copyFile(int fileindex, String saveFileName) {
		int rc = decoder.copyFile(fileindex, saveFileName);
		if (rc<0) {
			setErrMsg(decoder.getErrMsg());
		}
		return rc;
	}// end f.

	public List<Map<String,Object>> getContents() {
		return decoder.getContents();
	}

	public Map<String, Object> getElements() {
		// Returns the live map from the last decode. getNewReadHashMap returns a copy.
		return elements==null?null:elements;
	}

	public int getInt(String eleName) {
		// -888888 marks that nothing has been decoded yet.
		if (elements==null) return -888888;
		return Util.atoi((String)elements.get(eleName));
	}// end f.

	/**
	 * 마지막 수신된 패킷 길이
	 */
	public int getLastReadLen() {
		return lastReadLength;
	}

	/**
	 * Copies only the bytes of the last packet. A failure is printed and gives null.
	 */
	public byte[] getLastReadPacket() {
		try {
			byte[] b = new byte[lastReadLength];
			System.arraycopy(readBuffer,0,b,0,lastReadLength);
			return b;
		}catch(Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 마지막 송신된 패킷 길이
	 */
	public int getLastWriteLen() {
		return lastWriteLength;
	}// end f.

	/**
	 * 최종 구성된 패킷을 반환.
	 */
	public byte[] getLastWritePacket() {
		try {
			byte[] b = new byte[lastWriteLength];
			System.arraycopy(writeBuffer,0,b,0,lastWriteLength);
			return b;
		}catch(Exception e) {
			e.printStackTrace();
		}
		return null;
	}// end f.

	public Map<String, Object> getNewReadHashMap() {
		if (elements == null) return null;
		//
		Map<String,Object> h = new HashMap<String,Object>();
		h.putAll(elements);
		return h;
	}// end f.


	public String getString(String eleName) {
		// Returns this text instead of null when nothing is decoded, so callers cannot tell it
		// apart from a real value.
		if (elements==null) return "no elements. may be decode fail.";
		return (String)elements.get(eleName);
	}// end f.

	public long runningTime() {
		return speedGun.getElapsedTime();
	}

	/**
	 * 수신된 패킷 내용을 로컬 파일로 저장.
	 * @param filePath 저장할 파일명.
	 * @return 성공.. 수신된 패킷의 길이. 실패시 -1 ,이때 getErrMsg()에서 오류 메시지를 확인 가능.
	 */
	public int saveReadPacket(String filePath) {
		FileOutputStream fouts = null;
		try {
			fouts = new FileOutputStream(new File(filePath));
			//
			fouts.write(readBuffer,0,lastReadLength);
			return lastReadLength;
		}catch(Exception e){
			setErrMsg(e);
			return -1;
		}finally{
			// fouts is still null if the open failed. The resulting exception is swallowed here.
			try{fouts.close();}catch(Exception ex){}
		}// end try.
	}// end f.

	/**
	 * 메세지 전송.
	 */
	public int send(String msgType
			, Map data) {
		lastWriteLength = 0;
		lastWriteLength = encoder.encode(writeBuffer
				, msgType, data);
		// On an encode failure the negative length stays in lastWriteLength, so getLastWritePacket
		// then returns null.
		if (lastWriteLength < 0) {
			setErrMsg(encoder.getErrMsg());
			return ERROR_ENCODING;
		}
		//
		speedGun.start();
		if (write(writeBuffer, 0, lastWriteLength)) {
			speedGun.stop();
			return 1;
		}else{
			return -1;
		}// end if.
	}// end f.

	/**
	 * 메세지 전송.
	 */
	public int send(String msgType
				, Map data, String msg) {
		this.lastWriteLength = 0;
		this.lastWriteLength = encoder.encodeWithYPacket(writeBuffer,msgType,data,msg);
		if (this.lastWriteLength < 0) {
			setErrMsg(encoder.getErrMsg());
			return ERROR_ENCODING;
		}
		//
		speedGun.start();
		if (write(writeBuffer, 0, lastWriteLength)) {
			speedGun.stop();
			return 1;
		}else{
			return -1;
		}
	}// end f.

	/**
	 * 메세지 전송.
	 */
	public int send(String msgType
				, Map data
				, YPacket2ContentsMaker messages) {
		this.lastWriteLength = 0;
		this.lastWriteLength = encoder.encode(writeBuffer
				, msgType
				, data
				, messages);
		if (lastWriteLength < 0) {
			setErrMsg(encoder.getErrMsg());
			return ERROR_ENCODING;
		}
		//
		speedGun.start();
		if (write(writeBuffer, 0, lastWriteLength)) {
			speedGun.stop();
			return 1;
		}else{
			return -1;
		}// end if
	}


	/**
	 * set decode
	 */
	public void setDecode(YPacket2Decoder dencode) {
		decoder = dencode;
	}

	public void setReadBufferSize(int bs) {
		readBuffer = new byte[bs];
	}

	public void setWriteBufferSize(int bs) {
		writeBuffer = new byte[bs];
	}

	/**
	 * 수신대기
	 * @return 수신된 메시지 명칭
	 */
	public String waitMessage() {
		// clear.
		decoder.clear();
		// Clears leftovers from the previous packet before reading the next one.
		NetByte.clear(readBuffer);

		// BLOCK 01. 프리픽스영역만 읽기.
		int rc = read(readBuffer, 0,
				YPacket2Define.HEADER_LEN);
		// -100 from read means no data arrived. Any other negative value is a socket failure.
		if (rc == -100) return NODATA;
		if (rc < 0) {return SOCKET_ERROR;}

		// 전문구성정보를 구해오자.
		String jsonSize = NetByte.decodeString(readBuffer
					,YPacket2Define.HEADER_POS_04_JSON_PART_LEN
					,YPacket2Define.HEADER_LEN_04_JSON_PART_LEN);
		int jsonPartLength = Util.atoi(jsonSize);
		if (jsonPartLength < 0) {
			setErrMsg("json part length={} invalid."
					, jsonSize);
			return PACKET_ERROR;
		}// end f.
		//
		String contentLenSize = NetByte.decodeString(readBuffer
				,YPacket2Define.HEADER_POS_06_CONTENT_PART_LEN
				,YPacket2Define.HEADER_LEN_06_CONTENT_PART_LEN);
		int contentPartLength = Util.atoi(contentLenSize);
		if (contentPartLength < 0) {
			setErrMsg("content part length={} invalid.", contentLenSize);
			return PACKET_ERROR;
		}// end f.

		// BLOCK 02. 파일 포함한 전체 바디 읽기.
		long bodyLength = (long) jsonPartLength + (long) contentPartLength;
		if (bodyLength > (long) readBuffer.length - YPacket2Define.HEADER_LEN) {
			setErrMsg("packet body length=" + bodyLength
					+ " exceeds read buffer size=" + readBuffer.length);
			return PACKET_ERROR;
		}// end if.
		int totLen = (int) bodyLength;
		// A packet may have no body at all, in which case only the header is read.
		if (totLen > 0) {
			rc = read(readBuffer, YPacket2Define.HEADER_LEN, totLen);
			if (rc < 0) {return SOCKET_ERROR;}
		}// end if.

		// END.
		lastReadLength = YPacket2Define.HEADER_LEN + totLen;

		rc = decoder.decode(readBuffer, lastReadLength);
		if (rc < 0) {
			setErrMsg(decoder.getErrMsg());
			return PACKET_ERROR;
		}// end if.

		// Reached only on success. After a failed decode, the elements from the previous packet
		// remain.
		elements = decoder.getUserElements();
		return decoder.getMsgType();
	}// end f.
}
