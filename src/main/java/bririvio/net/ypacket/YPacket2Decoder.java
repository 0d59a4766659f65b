package bririvio.net.ypacket;

import static bririvio.net.ypacket.YPacket2Define.*;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.SerializationConfig;
import org.codehaus.jackson.type.TypeReference;

import bririvio.template.ErrorMsg;
import bririvio.util.Filex;
import bririvio.util.NetByte;
import bririvio.util.Util;

/**
 * Parses one packet: an 85-byte text header, then a JSON part of jsonPartLength bytes, then the
 * content part. In the content part, each entry is the 5-byte tag "C#C#C" followed by its data.
 * After a successful decode, every contents entry carries its start offset under F_OFFSET.
 */
public class YPacket2Decoder extends ErrorMsg {

	/**
	 * @see YPacket2Define
	 * @category """
					"protocol":"XX",
					"msgType":"XX",
					"charset":"UTF-8",
					"jsonPartLength":"1123",
					"contentCount":"3",
					"totalContentLength":"15649876"
	            """ 
	 */
	
	public String protocol;
	public String msgType;
	public String charset;
	public int jsonPartLength;
	public int contentPartLength;
	public int contentCount;
	public byte [] packet = null;
	public ObjectMapper mapper = null;
    
	/**
	 * @see YPacket2Define#JSON_PART_USER
	 */
    public Map<String, Object> userElements = null;
	
	/**
	 * @see YPacket2Define#JSON_PART_CONTENTS
	 */
	public List<Map<String, Object>> contents = null;
	

    public YPacket2Decoder() {
    	mapper = new ObjectMapper();
    	mapper.configure(SerializationConfig.Feature.INDENT_OUTPUT, true);
    }

    
    /**
	 * 객체의 컨텐츠 정보와 실제 패킷의 정보가 일치하는지 확인한다.
	 * @param content_total contents 의 총 길이
	 * @return 
	 * 	0:일치함 
	 * 	-1:에러
	 */
	public int checkContentsTotal(int content_total) {
		try {
			int total_content_length = 0; // contents total
			for (Map<String, Object> content: contents) {
				// Each entry counts its tag plus its data. For example, lengths "100" and "20"
				// give 105 + 25 = 130, which must equal the header's content part length.
				total_content_length += 
						YPacket2Define.CONTENT_HEADER_LEN + Util.atoi((String)content.get(YPacket2Define.F_LENGTH));
			}
			if (content_total != total_content_length)
				return -1;
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
		return 0;
	}
    

    
    /**
     * Empties the collections in place rather than replacing them, so collections already handed
     * out by getContents or getUserElements are emptied too.
     */
    public void clear() {
        if (userElements !=null)
        	userElements.clear();
        
        if (contents !=null)
        	contents.clear();
    }
    
	/**
	 * 
	 * @param id
	 * @param stream
	 * @return
	 * 	작업 길이
	 * 	< 0 : 에러 발생
	 */
	public int copyFile(int id, OutputStream stream) {
		// Needs a prior successful decode. F_OFFSET points at the entry's tag, so the data starts
		// CONTENT_HEADER_LEN (5) bytes later. For example, offset 200 and length 30 copy
		// packet[205..234].
		Map<String, Object> file_info = null;
		try {
			/*
			 * contents 중에서 id 위치의 항목을 구한다
			 */
			file_info = contents.get(id);

			/*
			 * 파일의 길이를 구한다
			 */
			int length = Util.atoi((String)file_info.get(YPacket2Define.F_LENGTH));
			
			/*
			 * byte 배열을 (buffer) 이용해 파일을 복사한다
			 */
			stream.write(
					packet, 
					Util.atoi((String)file_info.get(YPacket2Define.F_OFFSET))+YPacket2Define.CONTENT_HEADER_LEN, 
					length);

			return length;
		} catch (Exception e) {
			setErrMsg("index=%s stream=%s file_info=%s", id, packet, file_info);
		}
		return -1;
	}
	
	
	
	/**
	 * 
	 * @param id
	 * @param fullpath
	 * @return
	 * 	작업 길이
	 * 	< 0 : 에러 발생
	 */
	public int copyFile(int id, String fullpath) {
		FileOutputStream out = null;
		try {
			File file = new File(fullpath);
			// getParent is null for a bare file name; then no directory is made and the path is
			// opened as given.
			String dir = file.getParent();
			/*
			 * 대상 파일의 경로가 없는 경우 디렉토리를 만든다
			 */
			if (dir != null && Filex.makeDir(dir) < 0) {
				setErrMsg("can't create dir=[{}]", dir);
				return -1;
			}
			out = new FileOutputStream(file);	
			return copyFile(id, out);
		} catch (Exception e) {
			setErrMsg(e);
		} finally {
			// out is still null if the directory step failed or the open threw; the exception from
			// close is then ignored.
			try { out.close(); } catch (Exception ng) {} 
		}
		return -1;
	}
	
	
	
	/**
	 * 파일 형태의 데이터를 decoding한다. 
	 * 데이터를 파싱하여 관련 정보를 컨테이너에 적재한다.
	 * 단, 이 메서드에서는 디스크 복사를 하지 않는다. (Use copyFile)
	 * 
	 * @param filepath
	 * @return
	 * 		0: 성공
	 * 		-1: fail
	 * 		YPacket2Define.ERR_TOTAL_SIZE: 파일의 길이가 헤더의 길이와 일치하지 않음
	 * 		YPacket2Define.ERR_CONTENT_PART_SIZE: 컨텐츠 파트의 길이가 일치하지 않음
	 */
	@SuppressWarnings("unchecked")
	public int decode(String filepath) {
		// Returns 0 on success, unlike the byte-array decode, which returns 1.
		byte [] header = new byte[HEADER_LEN];
		RandomAccessFile file = null;
		int return_status = 0;
		try {
			file = new RandomAccessFile(filepath, "r");

			/*
			 * 텍스트 파트를 만든다.
			 */
			file.seek(HEADER_POS_01_PROTOCOL);
			file.read(header, 0, HEADER_LEN);
			protocol = NetByte.decodeString(header, HEADER_POS_01_PROTOCOL, HEADER_LEN_01_PROTOCOL);
			msgType = NetByte.decodeString(header, HEADER_POS_02_MSG_TYPE, HEADER_LEN_02_MSG_TYPE);
			charset = NetByte.decodeString(header, HEADER_POS_03_JSON_CHARSET, HEADER_LEN_03_JSON_CHARSET);
			jsonPartLength = Util.atoi(NetByte.decodeString(header, HEADER_POS_04_JSON_PART_LEN, HEADER_LEN_04_JSON_PART_LEN));
			contentCount = Util.atoi(NetByte.decodeString(header, HEADER_POS_05_CONTENT_COUNT, HEADER_LEN_05_CONTENT_COUNT));
			contentPartLength = Util.atoi(NetByte.decodeString(header, HEADER_POS_06_CONTENT_PART_LEN, HEADER_LEN_06_CONTENT_PART_LEN));
			
			/*
			 * 파일의 크기와 전체 int 패킷의 크기를 비교해서 길이가 맞지 않으면 리턴
			 */
			if (HEADER_LEN + jsonPartLength + contentPartLength != file.length()) {
				// The file must be exactly header + JSON + content part, e.g. 85 + 1123 + 15649876
				// = 15651084 bytes. A truncated or padded file is rejected before the buffer is
				// allocated.
				setErrMsg("total size error");
				return_status = ERR_TOTAL_SIZE;
				return return_status;
			}
			// The whole file is kept in packet so copyFile can slice contents out of it later. The
			// seek back to HEADER_LEN then positions the reader at the JSON part.
			packet = new byte[(int)file.length()];
			file.seek(0);
			file.readFully(packet);
			file.seek(HEADER_LEN);
			/*
			 * 컨테이너 파트의 길이가 내용이 비어있는 상태로 지정된 경우에는 주요 오브젝트만 생성하고 종료
			 */
			if (jsonPartLength < 1) {
				// With no JSON part there are no contents or user data. Empty collections are
				// still created so the getters never return null after this path.
				userElements = new HashMap<String, Object>();
				contents = new ArrayList<Map<String,Object>>();
				return 0;
			}
			byte [] tempBuffer = new byte[jsonPartLength];
			file.read(tempBuffer, 0, jsonPartLength);
			
			Map<String, Object> json = 
						(Map<String, Object>)mapper.readValue(
									tempBuffer, 
									new TypeReference<Map<String, Object>>() {}
								);
			
			/*
			 * 컨텐츠 파트를 구한다
			 */
			Object v = json.get(YPacket2Define.JSON_PART_CONTENTS);
			// Unlike the byte-array decode, a missing or non-list contents value is an error here.
			if (v == null || !(v instanceof java.util.List)) {
				setErrMsg("no contents part in json.");
				return -1;
			}
			contents = (List<Map<String, Object>>)v;
			
			/*
			 * 파일들의 길이와 총 컨테이너의 길이를 비교한다.
			 * 동일하지 않으면 에러
			 */
			if (0 > checkContentsTotal(contentPartLength)) {
				setErrMsg("content part size error");
				return_status = ERR_CONTENT_PART_SIZE;
				return return_status;
			}

			/*
			 * 사용자 데이터 파트를 구한다
			 */
			v = json.get(YPacket2Define.JSON_PART_USER);
			if (v == null || !(v instanceof Map)) {
				setErrMsg("no user elements part in json");
				return -1;
			}
			
			userElements = (Map<String, Object>)v;


			/*
			 * 실제 컨텐츠의 값을 읽어들이면서 offset 값을 추가한다.
			 */
			int offset = HEADER_LEN + jsonPartLength;
			// The first content starts right after the JSON part, e.g. 85 + 1123 = 1208, and each
			// next one starts 5 + its length further on. Offsets are stored as strings because
			// copyFile reads them through a String cast and Util.atoi.
			for (int i=0; i < contents.size(); i++) {
				Map<String, Object> content = (Map<String, Object>)contents.get(i);
				content.put(YPacket2Define.F_OFFSET, offset+"");
				int lenOfContent = Util.atoi((String)content.get(YPacket2Define.F_LENGTH));
				if (lenOfContent < 0) {
					setErrMsg("invalid content len. content=%s", content);
					return -1;
				}
				offset += (YPacket2Define.CONTENT_HEADER_LEN + 
						Util.atoi((String)content.get(YPacket2Define.F_LENGTH))
				           );
			}
		} catch (Exception e) {
			setErrMsg(e.getMessage());
			return -1;
		} finally {
			// file is null if the open failed; the exception from close is then ignored.
			try { file.close(); } catch (Exception ng) {}
		}
		return return_status;
	}
	
	/**
	 * byte 배열 형태의 데이터를 decoding한다. 
	 * 데이터를 파싱하여 관련 정보를 컨테이너에 적재한다.
	 * 단, 이 메서드에서는 디스크 복사를 하지 않는다. (Use copyFile)
	 * 
	 * @param buffer
	 * @param totalLen
	 * @return
	 *  	 < 0 : fail
	 *  	 = 0 : 버퍼의 길이가 헤더의 길이보다 짧음
	 *  	 = 1 : 성공
	 *  YPacket2Define.ERR_NEED_MORE_DATA: 버퍼의 길이가 패킷 전체 길이보다 짧음
	 */
	@SuppressWarnings("unchecked")
	public int decode(byte[] buffer, int totalLen) {
		
		try {
			// Only the first totalLen bytes of buffer count as received, so every length check
			// below uses totalLen, not buffer.length.
			this.packet = buffer;
			/*
			 * 버퍼의 길이가 기본 헤더의 길이보다 짧은면 리턴
			 * 패킷의 총 길이는 컨테이너 길이를 파악한 후 산출한다.
			 */
			if (totalLen < HEADER_LEN) {
				// A short header returns 0, the same value as ERR_NEED_MORE_DATA, so a caller
				// treats both as "wait for more bytes".
				return 0;
			}
			/*
			 * 텍스트 파트를 만든다.
			 */
			protocol = NetByte.decodeString(buffer, HEADER_POS_01_PROTOCOL, HEADER_LEN_01_PROTOCOL);
			msgType = NetByte.decodeString(buffer, HEADER_POS_02_MSG_TYPE, HEADER_LEN_02_MSG_TYPE);
			charset = NetByte.decodeString(buffer, HEADER_POS_03_JSON_CHARSET, HEADER_LEN_03_JSON_CHARSET);
			jsonPartLength = Util.atoi(NetByte.decodeString(buffer, HEADER_POS_04_JSON_PART_LEN, HEADER_LEN_04_JSON_PART_LEN));
			contentCount = Util.atoi(NetByte.decodeString(buffer, HEADER_POS_05_CONTENT_COUNT, HEADER_LEN_05_CONTENT_COUNT));
			contentPartLength = Util.atoi(NetByte.decodeString(buffer, HEADER_POS_06_CONTENT_PART_LEN, HEADER_LEN_06_CONTENT_PART_LEN));
			
			/*
			 * 최소 필요 버퍼 길이와 전체 버퍼의 길이를 비교해 적으면 리턴
			 */
			int totalPacketLen = HEADER_LEN + getJsonPartLength() + getContentPartLength();
			// For example, jsonPartLength 1123 and a content part of 130 need 85 + 1123 + 130 =
			// 1338 bytes; fewer means the packet is still arriving.
			if (totalLen < totalPacketLen) {
				return ERR_NEED_MORE_DATA;
			}
			/*
			 * 컨테이너 파트의 길이가 내용이 비어있는 상태로 지정된 경우에는 주요 오브젝트만 생성하고 종료
			 */
			if (jsonPartLength < 1) {
				userElements = new HashMap<String, Object>();
				contents = new ArrayList<Map<String,Object>>();
				return 1;
			}
			int idx = HEADER_LEN;

			Map<String, Object> json = 
						(Map<String, Object>)mapper.readValue(
										buffer, 
										idx, 
										getJsonPartLength(), 
										new TypeReference<Map<String, Object>>() {}
									);
			/*
			 * 컨텐츠 파트를 구한다
			 */
			Object v = json.get(YPacket2Define.JSON_PART_CONTENTS);
			
			// A missing contents key, or an empty JSON object in its place, is accepted as no
			// contents. A non-empty object is rejected.
			if (v == null) {
				contents = new ArrayList<Map<String,Object>>();
			} else if (v instanceof Map) {
				if (((Map<?,?>)v).size() > 0) {
					setErrMsg("content list in json must be array!!");
					return -1;
				}
				contents = new ArrayList<Map<String,Object>>();
			} else if (v instanceof java.util.List ) {
				contents = (List<Map<String, Object>>)v;
			} else {
				setErrMsg("content list in json format error. given=%s", v.getClass().getName());
				return -1;
			}
			
			/*
			 * 사용자 데이터 파트를 구한다
			 */
			v = json.get(YPacket2Define.JSON_PART_USER);
			if (v == null || !(v instanceof Map)) {
				setErrMsg("no user elements part in json");
				return -1;
			}
			userElements = (Map<String, Object>)v;

			/*
			 * 실제 컨텐츠의 값을 읽어들이면서 offset 값을 추가한다.
			 */
			idx += getJsonPartLength();
			for (int i=0; i < contents.size(); i++) {
				Map<String, Object> content = contents.get(i);
				content.put(YPacket2Define.F_OFFSET, idx+"");
				int in = idx;
				int len = YPacket2Define.CONTENT_HEADER_LEN_01_TAG;
				// The bounds are tested as len > total - in rather than in + len > total, so large
				// offsets cannot overflow int.
				if (in < 0 || len > totalPacketLen - in) {
					setErrMsg("invalid content offset. content=%s", content);
					return -1;
				}
				String content_begin_sign = NetByte.decodeString(buffer, in, len); 
				in += len;
				// Each entry must begin with the tag, so a wrong length in an earlier entry is
				// caught when the next entry's tag does not match.
				if (!YPacket2Define.CONTENT_HEADER_TAG.equals(content_begin_sign)) {
					setErrMsg("invalid content_begin_sign=%s", content_begin_sign);
					return -1;
				}
				int lenOfContent = Util.atoi((String)content.get(YPacket2Define.F_LENGTH));
				if (lenOfContent < 0 || lenOfContent > totalPacketLen - in) {
					setErrMsg("invalid content len. content=%s", content);
					return -1;
				}
				/*
				 * 다음번 컨텐츠 위치까지 offset을 증가시켜 준다
				 */
				idx = in + lenOfContent;
			}
		} catch (Exception e) {
			e.printStackTrace();
			setErrMsg(e);
			return -1;
		}
		
		// Success is 1 here, not 0 as in the file decode.
		return 1;
	}

	public String getCharset() {
		return charset;
	}

	public int getContentCount() {
		return contentCount;
	}

	public int getContentPartLength() {
		return contentPartLength;
	}

	/**
	 * @see YPacket2Define#JSON_PART_CONTENTS 
	 */
	public List<Map<String, Object>> getContents() {
		return contents;
	}

	/**
	 * Returns the raw JSON part of packet, so it needs a decode that has set packet first.
	 */
	public String getJson() {
    	String base64_json_body = NetByte.decodeString(
    			packet, HEADER_LEN, getJsonPartLength());
    	return base64_json_body;
	}
    
	/**
	 * @see YPacket2Define#HEADER_LEN_04_JSON_PART_LEN 
	 */
	public int getJsonPartLength() {
		return jsonPartLength;
	}

	public String getMsgType() {
		return msgType;
	}

	public String getProtocol() {
		return protocol;
	}
	
	/**
	 * @see YPacket2Define#JSON_PART_USER 
	 */
	public Map<String, Object> getUserElements() {
		return userElements;
	}
}
