package bririvio.net.ypacket;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import bririvio.template.ErrorMsg;
import bririvio.util.Filex;

/**
 * Holds one map per attachment: length, name, source type, and either a file path or the bytes
 * themselves.
 */
public class YPacket2ContentsMaker extends ErrorMsg {
	// 첨부 컨텐츠 목록.
	public List<Map<String,Object>> contents = new ArrayList<Map<String,Object>>();

	public YPacket2ContentsMaker() {
		super();
	}// end co.

	/**
	 * 파일을 메모리에 올려놓지 않으려는 경우에 사용.
	 * 지정한 파일에 대한 내용이 패킷에 포함되어 전달됨.
	 */
	public int addContent(String fileName) {
		// File source: only the path is stored, and the file is not loaded into memory here.
		return addContent(fileName,null,YPacket2Define.C_SOURCE_TYPE_FILE);
	}

	/**
	 * 지정한 파일에 대한 내용이 패킷에 포함되어 전달됨.
	 * @param filePath 첨부할 파일명.
	 * @param destFileName 대상측에서 다른파일명으로 저장할 경우 따로 지정.
	 * @return 첨부된 파일메시지 카운트. 0보다 작은 경우 오류 오류메시지는 getErrMsg()로 가져와야 함.
	 */
	public int addContent(String filePath, String destFileName) {
		return addContent(filePath,destFileName,YPacket2Define.C_SOURCE_TYPE_FILE);
	}// end f.

	/**
	 * @param fileName.
	 * @param destFileName. 수신측에서 저장할 파일명.
	 * @param sourceType stream|file
	 */
	public int addContent(String fileName, String destFileName, String sourceType) {
		FileInputStream fins = null;
		try{
			Map<String,Object> m = new HashMap<String,Object>();
			//
			if (destFileName == null) {
				destFileName = new File(fileName).getName();
			}
			//
			int content_length = (int)Filex.getSize(fileName);
			if (content_length < 0) {
				setErrMsg("can't read file=%s", fileName);
				return -1;
			}
			m.put(YPacket2Define.F_LENGTH, content_length+"");
			//
			if (destFileName == null) {
				m.put(YPacket2Define.F_NAME, new File(fileName).getName());
			}else{
				m.put(YPacket2Define.F_NAME, destFileName);
			}
			//
			if (YPacket2Define.C_SOURCE_TYPE_STREAM.equals(sourceType)) {
				//
				m.put(YPacket2Define.F_SOURCE_TYPE,YPacket2Define.C_SOURCE_TYPE_STREAM);
				//
				byte[] stream = new byte[content_length];
				//
				try{
					fins = new FileInputStream(new File(fileName));
					fins.read(stream);
				}catch(Exception e) {
					setErrMsg("can't read file=%s err=5s",fileName,e);  //오류 처리.
					return -1;
				}// end if.
				//
				m.put(YPacket2Define.F_STREAM,stream);
			}else{
				m.put(YPacket2Define.F_SOURCE_TYPE,YPacket2Define.C_SOURCE_TYPE_FILE);
				m.put(YPacket2Define.F_FILEPATH,fileName);
			}// end if.
			//
			contents.add(m);
			// The new count is also the 1-based position of this entry.
			return contents.size();
		}catch(Exception e){
			setErrMsg(e);
			return -1;
		}finally{
			// fins is null for the file source type. The failed close is ignored.
			try{fins.close();}catch(Exception e){}
		}// end try.
	}// end f.

	/**
	 * 바이트스트림을 컨텐츠로 추가.
	 */
	public int addStream(byte[] bs, String destFileName, String encoding, String charset) {
		try{
			Map<String,Object> m = new HashMap<String,Object>();
			//
			m.put(YPacket2Define.F_LENGTH, bs.length+"");  //not include null value termination.
			m.put(YPacket2Define.F_NAME, destFileName);
			//
			if (encoding != null) {
				m.put(YPacket2Define.F_ENCODING,encoding);
			}// end if.

			if (charset != null) {
				m.put(YPacket2Define.F_CHARSET, charset);
			}// end f.

			m.put(YPacket2Define.F_SOURCE_TYPE,YPacket2Define.C_SOURCE_TYPE_STREAM);
			m.put(YPacket2Define.F_STREAM,bs);
			//
			contents.add(m);
			return contents.size();
		}catch(Exception e) {
			setErrMsg(e);
			return -1;
		}// end try.
	}// end f.

	/**
	 * 문자열 첨부.
	 */
	public int addText(String text, String fileName, String encoding, String charset) {
		try{
			Map<String,Object> m = new HashMap<String,Object>();
			//
			byte[] bs = (charset != null) ? text.getBytes(charset) : text.getBytes();
			//
			m.put(YPacket2Define.F_LENGTH, bs.length+"");  //not include null value termination.
			m.put(YPacket2Define.F_NAME, fileName);
			//
			if (encoding != null) {
				m.put(YPacket2Define.F_ENCODING,encoding);
			}// end if.

			if (charset != null) {
				m.put(YPacket2Define.F_CHARSET, charset);
			}// end f.

			m.put(YPacket2Define.F_SOURCE_TYPE,YPacket2Define.C_SOURCE_TYPE_STREAM);
			m.put(YPacket2Define.F_STREAM,bs);
			//
			contents.add(m);
			return contents.size();
		}catch(Exception e) {
			setErrMsg(e);
			return -1;
		}// end try.
	}// end f.

	/**
	 * clear all.
	 */
	public void clear() {
		contents.clear();
	}// end f.

	/**
	 * 첨부된 컨텐츠에서 지정한 순번의 내용을 가져옴.
	 * @param contentIndex
	 */
	public Map<String,Object> getContent(int contentIndex) {
		try {
			// An index out of range gives null instead of throwing.
			return contents.get(contentIndex);
		} catch (Exception e) {
			return null;
		}
	}// end f.


	/**
	 * 정보 반환.
	 * @return 첨부된 컨텐츠 목록. [ {} , ...] 형태로 구성됨.
	 */
	public List<Map<String,Object>>getContents() {
		// Returns the live list, so changes made by the caller affect this maker.
		return contents;
	}

	/**
	 * json part용 컨텐츠 정보를 반환.
	 */
	public List<Map<String,Object>> getJsonPartContents() {
		// Each entry is copied, and the path, raw bytes and source type are removed, so only
		// metadata goes into the json part and contents stays unchanged.
		List<Map<String,Object>> r = new ArrayList<Map<String,Object>>();
		for (Map<String,Object>m : contents) {
			Map<String,Object> mi = new HashMap<String,Object>();
			mi.putAll(m);
			mi.remove(YPacket2Define.F_FILEPATH);
			mi.remove(YPacket2Define.F_STREAM);
			mi.remove(YPacket2Define.F_SOURCE_TYPE);
			r.add(mi);
		}// end for.
		return r;
	}// end f.


}
