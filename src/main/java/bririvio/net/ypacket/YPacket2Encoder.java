/*
 * Builds a YPacket2 message in a byte array supplied by the caller. The message is a fixed-length
 * text header, then a JSON part with the user fields and a contents description, then each
 * content's raw bytes, each preceded by a tag. encode assembles the message from a field map and a
 * YPacket2ContentsMaker. It writes the body first and fills the header last, because the header
 * records the JSON length, the content count and the content-part length. encodeWithYPacket
 * instead reads an existing packet file, puts new user fields into its JSON part and copies the
 * file's content part unchanged. Both methods return the total byte count or an error code, and
 * describe any failure through setErrMsg.
 */
package bririvio.net.ypacket;

import java.io.File;
import java.io.FileInputStream;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

import bririvio.template.ErrorMsg;
import bririvio.util.NetByte;
import bririvio.util.Util;

public class YPacket2Encoder extends ErrorMsg {
	/**
	 * Written into the header's charset slot. encodeWithYPacket replaces it from a "charset"
	 * field, and the new value stays for later calls.
	 */
	public String charset = null;
	/**
	 * Holds the last buffer passed to either encode method.
	 */
	public byte[] buffer = null;

	public ObjectMapper mapper = null;

	public YPacket2Encoder() {
		mapper = new ObjectMapper();
		charset = "utf-8";
	}

	/**
	 * Passes null contents, so an empty YPacket2ContentsMaker is used and only user fields are
	 * sent.
	 */
	public int encode(byte[] buffer, String type, Map<String, Object> fields) {
		return encode(buffer, type, fields, null);
	}

	public int encode(byte[] buffer, String type, Map<String, Object> fields, YPacket2ContentsMaker ypacket2Contents) {
		int totalLen;
		int jsonLen = 0;
		int contentsLen = 0;
		byte[] json = null;

		FileInputStream fin = null;

		try {
			// Null fields and null contents are replaced by empty ones, so the JSON map and the
			// content loop always have something to read.
			if (fields == null) {
				fields = new HashMap<String, Object>();
			}
			if (ypacket2Contents == null) {
				ypacket2Contents = new YPacket2ContentsMaker();
			}

			List<Map<String, Object>> fileList = ypacket2Contents.getContents();

			Map<String, Object> jsonObj = new HashMap<String, Object>();
			jsonObj.put(YPacket2Define.JSON_PART_USER, fields);
			jsonObj.put(YPacket2Define.JSON_PART_CONTENTS, ypacket2Contents.getJsonPartContents());

			// 전송할 파일 개수를 계산한다.
			int totalFileCount = fileList.size();

			// json part를 작성하고 json part의 크기를 계산한다.
			this.buffer = buffer;
			totalLen = 0;

			// buffer를 깨끗하게 지운다.
			NetByte.clear(buffer);

			// The JSON part is written only when there are user fields or contents. Otherwise
			// jsonLen stays 0, and with no files the method returns just HEADER_LEN.
			if (fields.size() > 0 || fileList.size() > 0) {
				json = mapper.writeValueAsBytes(jsonObj);
				jsonLen = json.length;
			}

			// json part를 copy한다.
			totalLen = YPacket2Define.HEADER_LEN;
			if (jsonLen > 0) {
				// The JSON part starts right after the HEADER_LEN bytes that are kept free for the
				// header.
				int destLen = totalLen + json.length;

				// buffer의 공간이 남아 있는지 확인한다.
				if (destLen > buffer.length) {
					this.setErrMsg("buffer size=%s is small to copy data=%s.", this.buffer.length, destLen);
					return YPacket2Define.ERR_INSUFFICIENT_BUFFER;
				}

				NetByte.arraycopy(json, 0, buffer, totalLen, json.length);
				totalLen = destLen;
			}

			int contentLen;

			Map<String, Object> fileHash;
			fin = null;

			for (int i = 0; i < fileList.size(); i++) {
				fileHash = fileList.get(i);

				// The length is stored as a string. It decides how many bytes are copied from the
				// stream or read from the file.
				contentLen = Util.atoi((String) fileHash.get(YPacket2Define.F_LENGTH));
				if (contentLen < 0) {
					this.setErrMsg("invalid length. file=%s", fileHash);
					return YPacket2Define.ERR_INVALID_CONTENT_LEN;
				}

				// header
				NetByte.encodeString(YPacket2Define.CONTENT_HEADER_TAG, buffer, totalLen,
						YPacket2Define.CONTENT_HEADER_LEN_01_TAG);
				// Each content starts with a fixed-width tag of CONTENT_HEADER_LEN_01_TAG bytes,
				// written at the current offset.
				totalLen += YPacket2Define.CONTENT_HEADER_LEN_01_TAG;

				// contents
				if (YPacket2Define.C_SOURCE_TYPE_STREAM.equals(fileHash.get(YPacket2Define.F_SOURCE_TYPE))) {
					// Stream sources copy from an in-memory byte array. Any other source type is
					// read from the file path.
					System.arraycopy(((byte[]) fileHash.get(YPacket2Define.F_STREAM)), 0, buffer, totalLen, contentLen);
				} else {
					try {
						fin = new FileInputStream(new File((String) fileHash.get(YPacket2Define.F_FILEPATH)));
						fin.read(this.buffer, totalLen, contentLen);
					} catch (IndexOutOfBoundsException e) {
						this.setErrMsg("content=%s stream_len=%s read error=%s", fileHash, this.buffer.length, e);
						return YPacket2Define.ERR_INSUFFICIENT_BUFFER;
					} catch (Exception e) {
						this.setErrMsg("content=%s read error=%s", fileHash, this.buffer.length, e);
						return YPacket2Define.ERR_FILE;
					} finally {
						try {
							fin.close();
						} catch (Exception e) {
						}
					}
				}

				totalLen += contentLen;
				// Each content adds CONTENT_HEADER_LEN plus its data length to the content-part
				// length recorded in the header.
				contentsLen += YPacket2Define.CONTENT_HEADER_LEN + contentLen;
			}

			// protocol
			totalLen = 0;
			// The header goes in last, at offset 0. Each field is a fixed-width text slot, and
			// numbers are written as decimal strings.
			NetByte.encodeString(YPacket2Define.PROTOCOL, buffer, totalLen, YPacket2Define.HEADER_LEN_01_PROTOCOL);
			totalLen += YPacket2Define.HEADER_LEN_01_PROTOCOL;

			// type
			NetByte.encodeString(type, buffer, totalLen, YPacket2Define.HEADER_LEN_02_MSG_TYPE);
			totalLen += YPacket2Define.HEADER_LEN_02_MSG_TYPE;

			// charset
			NetByte.encodeString(charset, buffer, totalLen, YPacket2Define.HEADER_LEN_03_JSON_CHARSET);
			totalLen += YPacket2Define.HEADER_LEN_03_JSON_CHARSET;

			// json_part len
			NetByte.encodeString(jsonLen + "", buffer, totalLen, YPacket2Define.HEADER_LEN_04_JSON_PART_LEN);
			totalLen += YPacket2Define.HEADER_LEN_04_JSON_PART_LEN;

			// file count
			NetByte.encodeString(totalFileCount + "", buffer, totalLen, YPacket2Define.HEADER_LEN_05_CONTENT_COUNT);
			totalLen += YPacket2Define.HEADER_LEN_05_CONTENT_COUNT;

			// content_part len
			NetByte.encodeString(contentsLen + "", buffer, totalLen, YPacket2Define.HEADER_LEN_06_CONTENT_PART_LEN);

			// totalLen을 계산한다.
			return YPacket2Define.HEADER_LEN + jsonLen + contentsLen;
		} catch (Exception e) {
			// Any other failure, such as a JSON serialization error, returns -1.
			e.printStackTrace();
			this.setErrMsg(e);
			return -1;
		} finally {
			// Closes the last opened file stream if the method left early.
			if (fin != null) {
				try {
					fin.close();
				} catch (Exception e2) {
				}
			}
		}
	}

	/**
	 * Re-sends a stored packet with new user fields. It reads the file's header for the three
	 * lengths, then the JSON part, replaces the user part, writes the new JSON after the header
	 * and copies the content bytes in behind it.
	 */
	public int encodeWithYPacket(byte[] buffer, String type, Map fields, String ypacketFile) {
		int totalLen;
		int jsonLen = 0;

		byte[] header = new byte[YPacket2Define.HEADER_LEN];

		RandomAccessFile fin = null;

		try {
			// ypacket파일을 읽어서 json_part의 길이와 file_part의 길이를 읽는다.
			fin = new RandomAccessFile(ypacketFile, "r");
			fin.seek(0);
			// The header is read first, because its length fields say how many JSON and content
			// bytes follow.
			fin.read(header, 0, YPacket2Define.HEADER_LEN);

			String s_json_len = NetByte.decodeString(header, YPacket2Define.HEADER_POS_04_JSON_PART_LEN,
					YPacket2Define.HEADER_LEN_04_JSON_PART_LEN);
			int json_len = Util.atoi(s_json_len);

			String s_content_file_count = NetByte.decodeString(header, YPacket2Define.HEADER_POS_05_CONTENT_COUNT,
					YPacket2Define.HEADER_LEN_05_CONTENT_COUNT);
			int totalFileCount = Util.atoi(s_content_file_count);

			String s_content_part_len = NetByte.decodeString(header, YPacket2Define.HEADER_POS_06_CONTENT_PART_LEN,
					YPacket2Define.HEADER_LEN_06_CONTENT_PART_LEN);
			int contentsLen = Util.atoi(s_content_part_len);

			// json_part를 읽어서 contents를 파싱하고 기존 user 데이터를 fields로 바꾼다.
			byte[] json_part = new byte[json_len];
			// The JSON part sits right after the header in the file.
			fin.read(json_part, 0, json_len);

			Map<String, Object> jsonObj = mapper.readValue(json_part, new TypeReference<Map<String, Object>>() {
			});
			Object contents_json = jsonObj.get(YPacket2Define.JSON_PART_CONTENTS);
			// The method continues only when the stored JSON has a contents list. In that case the
			// old user part is replaced with the new fields.
			if (contents_json != null && contents_json instanceof List) {
				jsonObj.put(YPacket2Define.JSON_PART_USER, fields);

				// json_part를 변경된 내용으로 만들어서 buffer에 쓴다.
				this.buffer = buffer;
				// buffer를 깨끗하게 지운다.
				NetByte.clear(buffer);

				// The new JSON can differ in length from the stored one. For example, with a
				// stored json_len of 120 and a new jsonLen of 150, the content is read from file
				// offset HEADER_LEN+120 and written at buffer offset HEADER_LEN+150.
				json_part = mapper.writeValueAsBytes(jsonObj);
				jsonLen = json_part.length;

				totalLen = YPacket2Define.HEADER_LEN;
				if (jsonLen > 0) {
					NetByte.arraycopy(json_part, 0, buffer, totalLen, json_part.length);
				}

				// file_part를 cpy한다.
				fin.seek(YPacket2Define.HEADER_LEN + json_len);
				fin.read(buffer, YPacket2Define.HEADER_LEN + jsonLen, contentsLen);
			} else {
				this.setErrMsg("no contents part in json.");
				return -1;
			}

			// A "charset" entry in fields changes the charset written into this header and into
			// every later one.
			if (fields.containsKey("charset")) {
				charset = (String) fields.get("charset");
			}

			// protocol
			totalLen = 0;
			NetByte.encodeString(YPacket2Define.PROTOCOL, buffer, totalLen, YPacket2Define.HEADER_LEN_01_PROTOCOL);
			totalLen += YPacket2Define.HEADER_LEN_01_PROTOCOL;

			// type
			NetByte.encodeString(type, buffer, totalLen, YPacket2Define.HEADER_LEN_02_MSG_TYPE);
			totalLen += YPacket2Define.HEADER_LEN_02_MSG_TYPE;

			// charset
			NetByte.encodeString(charset, buffer, totalLen, YPacket2Define.HEADER_LEN_03_JSON_CHARSET);
			totalLen += YPacket2Define.HEADER_LEN_03_JSON_CHARSET;

			// json_part len
			NetByte.encodeString(jsonLen + "", buffer, totalLen, YPacket2Define.HEADER_LEN_04_JSON_PART_LEN);
			totalLen += YPacket2Define.HEADER_LEN_04_JSON_PART_LEN;

			// file count
			NetByte.encodeString(totalFileCount + "", buffer, totalLen, YPacket2Define.HEADER_LEN_05_CONTENT_COUNT);
			totalLen += YPacket2Define.HEADER_LEN_05_CONTENT_COUNT;

			// content_part len
			NetByte.encodeString(contentsLen + "", buffer, totalLen, YPacket2Define.HEADER_LEN_06_CONTENT_PART_LEN);

			// totalLen을 계산한다.
			return YPacket2Define.HEADER_LEN + jsonLen + contentsLen;
		} catch (ArrayIndexOutOfBoundsException e) {
			// An array index overflow here means the buffer could not hold the rebuilt message.
			this.setErrMsg("buffer is too small to write data.");
			return -1;
		} catch (Exception e) {
			this.setErrMsg(e);
			return -1;
		} finally {
			try {
				fin.close();
			} catch (Exception e2) {
			}
		}
	}
}
