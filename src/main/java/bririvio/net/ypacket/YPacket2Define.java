package bririvio.net.ypacket;

/**
 * Constants for the packet layout and the JSON keys. The fields are not final, so a change at
 * runtime alters every later decode.
 */
public class YPacket2Define {
	/**
	 * 프로토콜 버전
	 */
	public static String PROTOCOL = "BRIRIVIO/2.0";
	
	/**
	 * bririvio int packet structure
	 * ---------------------------------------------------------
	 * 패킷 구조 : 
	 * 
	 * [고정 텍스트 파트]
	 * protocol     : (20)
	 * msgType      : (20)
	 * charset      : (20)
	 * jsonLen      : (10)
	 * contentCount : (5)
	 * totalContentLength : (10)
	 * 
	 * [js json 파트] json 포멧
	 * jsonPart
	 * 
	 * [js 파일 파트 (바이너리)]
	 * content part
	 * ---------------------------------------------------------
	 * 
	 * jsonPart 파트에 컨텐츠 별로 분리할 수 있는 길이 정보가 포함된다.
	 */	
	
	/**
	 * 헤더 컨텐츠 사양
	 */
	
	/*
	 * 헤더 컨텐츠 : 위치 - start position
	 */
	public static int HEADER_POS_01_PROTOCOL = 0;
	/**
	 * Each start is the previous start plus its width: 0, 20, 40, 60, 70, 75.
	 */
	public static int HEADER_POS_02_MSG_TYPE = HEADER_POS_01_PROTOCOL + 20;
	public static int HEADER_POS_03_JSON_CHARSET = HEADER_POS_02_MSG_TYPE + 20;
	public static int HEADER_POS_04_JSON_PART_LEN = HEADER_POS_03_JSON_CHARSET + 20;
	public static int HEADER_POS_05_CONTENT_COUNT = HEADER_POS_04_JSON_PART_LEN + 10;
	public static int HEADER_POS_06_CONTENT_PART_LEN = HEADER_POS_05_CONTENT_COUNT + 5;
	
	/*
	 * 헤더 컨텐츠 : 길이
	 */
	public static int HEADER_LEN_01_PROTOCOL = 20;
	public static int HEADER_LEN_02_MSG_TYPE = 20;
	public static int HEADER_LEN_03_JSON_CHARSET = 20;
	public static int HEADER_LEN_04_JSON_PART_LEN = 10;
	public static int HEADER_LEN_05_CONTENT_COUNT = 5;
	public static int HEADER_LEN_06_CONTENT_PART_LEN = 10;
	
	/**
	 * 20 + 20 + 20 + 10 + 5 + 10 = 85 bytes. The position and length lists must stay in step,
	 * since the decoder slices fields by position and finds the JSON part at HEADER_LEN.
	 */
	public static int HEADER_LEN = 
			(HEADER_LEN_01_PROTOCOL) + 
			(HEADER_LEN_02_MSG_TYPE) + 
			(HEADER_LEN_03_JSON_CHARSET) +
			(HEADER_LEN_04_JSON_PART_LEN) +
			(HEADER_LEN_05_CONTENT_COUNT) +
			(HEADER_LEN_06_CONTENT_PART_LEN);
	
	/*****************************************************************
	 * 오류 관련 상수 모음
	 *****************************************************************/
	
	public static int ERR_TOTAL_SIZE = -100;
	public static int ERR_CONTENT_PART_SIZE = -101;
	public static int ERR_INSUFFICIENT_BUFFER = -102;
	public static int ERR_FILE = -103;
	public static int ERR_INVALID_CONTENT_LEN = -104;
	/**
	 * Zero is also what the byte-array decode returns for a short header; both mean more bytes are
	 * needed.
	 */
	public static int ERR_NEED_MORE_DATA = 0;
	

	/*****************************************************************
	 * 헤더 관련 상수 모음
	 *****************************************************************/
	public static String CONTENT_HEADER_TAG = "C#C#C";
    /**
     * Derived from the tag, so 5. An entry occupies this plus its "len" value in the content part.
     */
    public static int CONTENT_HEADER_LEN_01_TAG = CONTENT_HEADER_TAG.length();
    public static int CONTENT_HEADER_LEN = CONTENT_HEADER_LEN_01_TAG; 

	/*****************************************************************
	 * 컨텐츠 관련 상수 모음
	 *****************************************************************/
	public static String C_SOURCE_TYPE_FILE = "f";
	public static String C_SOURCE_TYPE_STREAM = "s" ;
	

	/*****************************************************************
	 * JSON 구조 관련 상수 모음
	 *****************************************************************/
	public static String JSON_PART_CONTENTS = "cl";
	/**
	 * Top-level JSON keys: "cl" holds the contents list and "u" holds the user data map.
	 */
	public static String JSON_PART_USER = "u";

	
	/*****************************************************************
	 * 컨텐츠 자식 영역 상수 모음
	 *****************************************************************/
	/**
	 * 컨텐츠 자식 영역 : 이름
	 * "nm"
	 */
	public static String F_NAME = "nm"; // name

	/**
	 * 컨텐츠 자식 영역 : 타입
	 * "mt"
	 */
	public static String F_MIME_TYPE = "mt";
	
	/**
	 * 컨텐츠 자식 영역 : 인코딩
	 * "enc"
	 */
	public static String F_ENCODING = "enc"; //encoding

	/**
	 * 컨텐츠 자식 영역 : Charset
	 * "cs"
	 */
	public static String F_CHARSET = "cs"; 

	/**
	 * 컨텐츠 자식 영역 : 길이
	 * "len"
	 */
	public static String F_LENGTH = "len"; 

	/**
	 * 컨텐츠 자식 영역 : 아이디
	 * "id"
	 */
	public static String F_ID = "id"; 

	/**
	 * 컨텐츠 자식 영역 : 파일경로
	 * "fa"
	 */
	public static String F_FILEPATH = "fa"; 

	/**
	 * 컨텐츠 자식 영역 : 스트림
	 * "stream"
	 */
	public static String F_STREAM = "stream"; 

	/**
	 * 컨텐츠 자식 영역 : 오프셋
	 */
	public static String F_OFFSET = "os"; 

	/**
	 * 컨텐츠 자식 영역 : 종류 (파일/스트림)
	 */
	public static String F_SOURCE_TYPE = "source_type";
	
}
