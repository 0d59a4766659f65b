/*
 * Static helpers for a console program: they parse numbers with fallback values, cut and pad
 * strings by byte count, convert text between the KSC5601 and ISO-8859-1 charsets, format
 * exceptions, read environment details by running OS commands, and print log lines. Byte counts
 * come from getBytes() with no charset argument, so cutString, fmt and toString measure in the
 * platform default charset. The logging methods pass "{}" templates to mergeString. The llog
 * variants read stack frame 1 to name their caller. Only log(TYPE) uses the shared logTimeFormat
 * field; llog builds its own formatter on each call.
 */
package bririvio.util;

import app.text.StringHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.nio.charset.Charset;
import java.security.CodeSource;
import java.security.ProtectionDomain;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Formatter;
import java.util.Hashtable;
import java.util.Properties;

public class Util{
	/**
	 * The pattern gives a bracketed hour, minute, second and millisecond stamp, such as
	 * "[09:05:03:007]".
	 */
	public static SimpleDateFormat logTimeFormat = new SimpleDateFormat("[HH:mm:ss:SSS]");
	/**
	 * atoi returns this when parsing fails, but a parsed "-9999999" gives the same number, so the
	 * two cases can't be told apart.
	 */
	public static final int ERROR_IN_ATOI=-9999999;
	
	/**
	 * Read once when the class loads; getLineSeparator hands out this cached value.
	 */
	public static String lineSeparator = System.getProperties().getProperty("line.separator");
	public final static String	FSEP		= File.separator;

	/**
	 * An empty string gives 0 rather than an error. Null or unparsable text gives -9999999.0,
	 * because the NullPointerException from length() and the NumberFormatException are both
	 * caught. For example, "220.0" gives 220.0 and "abc" gives -9999999.0.
	 */
	public static double atod(String string_val) {
		try {
			if(string_val.length() == 0) return 0;
			else return Double.parseDouble(string_val);
		}
		catch (Exception e) {
			return -9999999.000000;
		}
	}

	/**
	 * Uses the same rules as atod: "" gives 0, and null or bad text gives -9999999.0f.
	 */
	public static float atof(String string_val) {
		try {
			if(string_val.length() == 0) return 0;
			else return Float.parseFloat(string_val);

		}
		catch (Exception e) {
			return -9999999.000000f;
		}
	}

	/**
	 * "" gives 0, while "12x", null, and values outside the int range such as "3000000000" all
	 * give ERROR_IN_ATOI.
	 */
	public static int  atoi(String string_val) {
		try{
			if(string_val.length() == 0) return 0;
			else return  Integer.parseInt(string_val);
		}
		catch (Exception e) {
			return ERROR_IN_ATOI;
		}
	}

	/**
	 * Uses the long parser with the same rules: "" gives 0, and a failure gives -9999999.
	 */
	public static long atol(String string_val) {
		try {
			if(string_val.length() == 0) return 0;
			else return Long.parseLong(string_val);

		}
		catch (Exception e) {
			return -9999999;
		}

	}

	/**
	 * Decodes in the platform default charset, 1024 chars at a time. The finally block closes the
	 * stream even when a read throws; the exception still reaches the caller. A null stream gives
	 * "".
	 */
	public static String convertStreamToString(InputStream is)
	throws IOException {
		if (is != null) {
			Writer writer = new StringWriter();

			char[] buffer = new char[1024];
			try {
				Reader reader = new BufferedReader(
						new InputStreamReader(is));
				int n;
				while ((n = reader.read(buffer)) != -1) {
					writer.write(buffer, 0, n);
				}
			} finally {
				is.close();
			}
			return writer.toString();
		} else {
			return "";
		}
	}

	/**
	 * An unknown charset name makes the InputStreamReader constructor throw inside the try, so the
	 * stream is still closed before the exception leaves.
	 */
	public static String convertStreamToString(InputStream is,String characterSet)
	throws IOException {
		if (is == null) {
			return "";
		}
		Writer writer = new StringWriter();

		char[] buffer = new char[1024];
		try {
			Reader reader = new BufferedReader(
					new InputStreamReader(is,characterSet));
			int n;
			while ((n = reader.read(buffer)) != -1) {
				writer.write(buffer, 0, n);
			}
		} finally {
			is.close();
		}
		return writer.toString();
	}

	/**
	 * Returns the longest prefix whose default-charset byte length is at most byteSize, without
	 * splitting a character. Null gives null. A byteSize of zero or less, or a string already
	 * short enough, comes back unchanged.
	 */
	public static String cutString(String str,int byteSize) {

		if(str==null){
			return null;
		}

		byte[] srcByte= str.getBytes();

		if(byteSize <= 0){
			return str;
		}

		if(srcByte.length <= byteSize ) {
			return str;
		}

		int calSizeValue=0;

		/**
		 * 글자 단위로 바이트 수를 누적하여 byteSize 를 넘지 않는 글자 경계까지만 자른다
		 */
		for(int index=0; index < str.length(); ){
			// codePointAt and charCount keep a surrogate pair together, so a supplementary
			// character is measured and kept or dropped as one unit.
			int codePoint=str.codePointAt(index);
			int charCount=Character.charCount(codePoint);
			// Example with a UTF-8 default: "가나다" is 9 bytes and byteSize is 5. The first char
			// adds 3, and the second would make 6, which is more than 5, so the loop stops with
			// calSizeValue 3 and the result "가".
			int charBytes=str.substring(index, index+charCount).getBytes().length;
			if(calSizeValue + charBytes > byteSize){
				break;
			}
			calSizeValue+=charBytes;
			index+=charCount;
		}

		// The prefix of srcByte is copied up to calSizeValue. That length ends on a character
		// boundary because it was summed char by char in the same charset.
		byte[] destByte = new byte[calSizeValue];

		for(int index=0; index < calSizeValue; index++){
			destByte[index]=srcByte[index];
		}

		return new String(destByte);
	}

	/**
	 * Encodes the text as KSC5601 bytes and reads each byte back as one ISO-8859-1 char; ko
	 * reverses this. If anything fails, including a null argument, the stack trace is printed and
	 * null is returned.
	 */
	public static String  eng(String strKor_str) {
		String strKor=null;
		String strEng=null;

		strKor= strKor_str;
		try {
			strEng = new String(strKor.getBytes("KSC5601"), "8859_1");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strEng;
	}

	/**
	 * Splits on delim as literal text, not as a regex, and keeps empty fields, including a
	 * trailing one. For example, "a;;b;" split on ";" gives ["a","","b",""], and text with no
	 * delimiter gives a one-element array. A null argument or an empty value gives an empty array.
	 */
	public static String[] explode(String value, String delim){
		ArrayList<String> arr = new ArrayList<String>();
		if (value == null || delim == null) {
			return new String[0];
		}
		if (value.length() == 0) {
			return new String[0];
		}
		int delim_len = delim.length();
		int start = 0;
		while (true) {
			int index = value.indexOf(delim, start);
			if (index < 0) {
				arr.add(value.substring(start));
				break;
			} else if (start == index) {
				arr.add("");
			} else {
				arr.add(value.substring(start, index));
			}
			// Skipping past the whole delimiter lets multi-char delimiters such as "::" work.
			start = index + delim_len;
		}
		String[] result = new String[arr.size()];
		for (int i = 0; i < arr.size(); ++i) {
			result[i] = arr.get(i);
		}
		return result;
	}

	/**
	 * Turns the number into text and right-aligns it in spaces to the given width.
	 */
	public static String  fmt(int diffValue,int length) { 
		String strValue=String.valueOf(diffValue);
		return fmt(strValue,length,' ');
	}

	public static String  fmt(String valueToformat,int length) { 
		return fmt(valueToformat,length,' ');
	}

	/**
	 * Pads to the absolute value of length in bytes with filler. A positive length right-aligns
	 * the value, and a negative one left-aligns it. For example, fmt("42",5,'0') gives "00042" and
	 * fmt("42",-5,' ') gives "42   ". A value wider than the width is returned whole, not cut.
	 * Width counts default-charset bytes, so a multibyte char takes more than one column.
	 */
	public static String fmt(String valueToformat, int length, char filler) {
		if(valueToformat == null) {
			valueToformat = "";
		}
		int bLength=0;
		if( length<0){
			bLength=length * -1;
		}else{
			bLength=length;
		}

		byte[] valueBytes=valueToformat.getBytes();
		if(valueBytes.length > bLength) {
			return valueToformat;
		}
		byte[] srcByte=new byte[bLength];

		for(int index=0; index < bLength; index++){
			// The cast keeps only the low 8 bits of filler.
			srcByte[index]=(byte)filler;
		}

		int dIndex=0;
		if( length<0){
			dIndex=0;
		}else{
			dIndex=bLength - valueBytes.length;
		}
		System.arraycopy(valueBytes, 0, srcByte, dIndex, valueBytes.length);

		return new String(srcByte);
	}


	/**
	 * Uses java.util.Formatter printf-style specifiers such as %s and %d, not the "{}"
	 * placeholders of mergeString.
	 */
	public static String format(String message,Object... args) {
		return (new Formatter().format(message, args)).toString();
	}

	/**
	 * Builds one "key:value" line for each system property, in the order the Properties
	 * enumeration gives them.
	 */
	public static String getAllProperties() {
		Properties props = System.getProperties();
		Enumeration iter = props.propertyNames();
		String line="";
		while(iter.hasMoreElements()){
			String key=(String)iter.nextElement();
			line+=key+":"+props.getProperty(key)+Util.getLineSeparator();
		}
		return line;
	}

	/**
	 * Gives the default charset's canonical name followed by its aliases, each joined with a
	 * comma.
	 */
	public static String getCharset(){
		String line="";
		Charset charset = Charset.defaultCharset();
		line=charset.name();
		Object[] aliases = charset.aliases().toArray();
		for(int index=0; index < aliases.length; index++) { 
			line +=","+aliases[index].toString();
		}

		return line;
	}

	public static String getClassPath(Object obj) {//Object obj 는 현재 클래스의 객채를 넘기면 해당 jar 경로를 리턴 한다.
		String path="";
		if(obj==null)return path;
		Class clz = obj.getClass();
		ProtectionDomain pDomain = clz.getProtectionDomain();
		CodeSource source = pDomain.getCodeSource();
		URL url = source.getLocation();
		// URL.getPath keeps the path URL-encoded, so a space in a directory name shows up as %20.
		path=url.getPath();

		return path;
	}

	/**
	 * Runs a command that lists the environment: "command /c set" on Windows ME and 98, "cmd /c
	 * set" on other Windows, and "env" elsewhere. It then scans the "KEY=value" lines and returns
	 * the trimmed value of the first key that matches exactly, case-sensitively, or "" when no key
	 * matches.
	 */
	public static String getEnv(String key){
		Runtime runtime = Runtime.getRuntime();
		String cmd="";
		String osName=System.getProperties().getProperty("os.name");
				
		if(osName.toLowerCase().equals("windows me")||osName.toLowerCase().equals("windows 98")){
			cmd="command /c set";
		}else if(osName.toLowerCase().indexOf("window")>-1){//window or windows
			cmd="cmd /c set";
		}else{//linux등
			cmd="env";
		}

		Process process=null;
		try {
			process = runtime.exec(cmd);
		} catch (IOException e) {
			e.printStackTrace();
		}

		BufferedReader br = new BufferedReader (new InputStreamReader(process.getInputStream()));
		while(true){
			String readLine=null;
			try {
				readLine = br.readLine();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if(readLine==null)break;
			// Splits at the first '=' only, so a value that itself contains '=' stays whole.
			String envKey=readLine.substring(0,readLine.indexOf("="));
			String envValue=readLine.substring(readLine.indexOf("=")+1).trim();

			if(envKey.equals(key)){
				return envValue;
			}
		}
		return "";
	}

	/**
	 * Describes only the top stack frame, for example "a.B.run(Line:42)". An empty stack trace
	 * throws ArrayIndexOutOfBoundsException, which is caught and reported through ex.toString().
	 */
	public static String getExceptionHint(Exception ex){
		if(ex == null){
			return "[ERROR]Util.getExceptionHint:>>null";
		}

		try{
			StackTraceElement e = ex.getStackTrace()[0];
			return e.getClassName()+"."+e.getMethodName()+"(Line:"+e.getLineNumber()+")";
		}catch(Exception e){
			return "[ERROR]Util.getExceptionHint:>>"+ex.toString();
		}
	}

	/**
	 * The first line is the message, printed as "null" when the message is null; each frame then
	 * gets its own line in the getExceptionHint format.
	 */
	public static String getExceptionHintAll(Exception ex){
		if(ex == null){
			return "[ERROR]Util.getExceptionHint:>>null";
		}
		
		try{

			String errorString=ex.getMessage()+getLineSeparator();
					
			StackTraceElement[] e = ex.getStackTrace();

			for(int i=0; i < e.length; i++){
				errorString+=e[i].getClassName()+"."+e[i].getMethodName()+"(Line:"+e[i].getLineNumber()+")"+getLineSeparator();
			}
			return errorString;
		}catch(Exception e){
			return "[ERROR]Util.getExceptionHint:>>"+ex.toString();
		}
	}

	/**
	 * Returns the first output line of the "hostname" command, "unknown" if there is none, or the
	 * exception message if reading fails.
	 */
	public static String getHostName(){
		Runtime runtime = Runtime.getRuntime();
		Process process=null;
		try {
			process = runtime.exec("hostname");
		} catch (IOException e) {
			e.printStackTrace();
		}
		BufferedReader br = new BufferedReader (new InputStreamReader(process.getInputStream()));

		String readLine=null;
		try {
			readLine = br.readLine();
		} catch (IOException e) {
			return e.getMessage();
		}
		if(readLine!=null){
			return readLine;
		}
		return "unknown";
	}

	public static String getLineSeparator(){
		try{
			return Util.lineSeparator;
		}catch(Exception e){
			
		}
		
		return "\r\n";
	}
	
	/**
	 * Invokes every public method declared on obj's own class (not inherited) whose name starts
	 * with get or is, and builds "Name [Field=value, ...]". Order follows getDeclaredMethods. A
	 * failing call, such as a getter that needs parameters, ends the loop and returns the partial
	 * text without the closing bracket. A null obj gives "".
	 */
	public static String getMemberFieldsInfo(Object obj) { 
		StringBuffer b = new StringBuffer(); 
		try { 
			Class cls = obj.getClass(); 

			Method[] methods = cls.getDeclaredMethods();
			int cnt=0;
			b.append(cls.getSimpleName()).append(" [");
			for(Method m:methods){ 
				if (Modifier.isPublic(m.getModifiers())) {//public 만
					if (m.getName().startsWith("get")||(m.getName().startsWith("is"))){
						if(cnt>0){
							b.append(", ");
						}
						cnt++; 
						// Strips the prefix, so isActive becomes "Active" and getName becomes
						// "Name".
						b.append(m.getName().substring(m.getName().startsWith("is")?2:3)).append("=").append(m.invoke(obj)); 
					}
				}
			}
			b.append("]"); 
		} catch (Exception e) { 
			e.printStackTrace(); 
		} 
		return b.toString(); 
	} 
	
	public static String getMethodName(Object obj) {
		if(obj == null){
			return "[ERROR]Util.getMethodName:>>null";
		}  

		try{
			// frame 1 is the caller of this method
			StackTraceElement e = new Exception().getStackTrace()[1];
			// The class comes from obj but the method comes from the call stack, so the two don't
			// match when obj is not the caller's own instance.
			return obj.getClass().getName()+"::"+e.getMethodName()+"(L:"+e.getLineNumber()+")";
		}catch(Exception e){
			return "[ERROR]Util.getMethodName:>>"+obj.toString();
		}
	}

	/**
	 * Character.isDigit also accepts non-ASCII digits. For example, "010-1234" gives "0101234".
	 */
	public static String getNumbers(String str){

		if(str==null){
			return "";
		}
		StringBuffer sb=new StringBuffer();

		for(int index=0; index < str.length(); index++){
			if(Character.isDigit(str.charAt(index))){
				sb.append(str.charAt(index));
			}
		}
		return sb.toString(); 
	}

	/**
	 * Trims the text, encodes it as ISO-8859-1, decodes that in the default charset, trims again
	 * and re-encodes. The result is true only when the final byte count equals the trimmed length:
	 * "abc" gives 3 bytes against length 3, so it is true. Null gives false.
	 */
	public static boolean isKo(String str) { 
		if(str==null) { 
			return false; 
		} 

		String s=str;
		s=s.trim();
		try { 
			byte[] bytes=(new String(s.getBytes("8859_1"))).trim().getBytes("8859_1");

			if (s.length() == bytes.length){
				return true;
			} 
		} catch (Exception e) { 
			return false; 
		} 
		return false; 
	} 

	public static boolean isWindows() {

		String osName=System.getProperties().getProperty("os.name");

		// Matches any os.name containing "window" in any case.
		if(osName.toLowerCase().indexOf("window")>-1)return true;

		return false;
	}

	/**
	 * When isKo is false, the Latin-1 bytes are read back as KSC5601, undoing eng; otherwise the
	 * input is returned as is. Null input makes getBytes throw, which is caught, and null is
	 * returned.
	 */
	public static String ko(String strEng_str) {
		String strKor=null;

		try {
			if (isKo(strEng_str)== false) {
				strKor = new String(strEng_str.getBytes("8859_1"),"KSC5601");
			} else {
				return strEng_str;
			}
		} catch (Exception e) {
			return null;
		}
		return strKor;
	}

	public static <TYPE> void llog(TYPE msg) {
		SimpleDateFormat logTimeFormat = new SimpleDateFormat("[HH:mm:ss:SSS]");
		// Frame 0 is llog itself, so frame 1 is its caller. The caller's class, method and line go
		// in front of the message.
		StackTraceElement[] hint = (new Exception()).getStackTrace();
		System.out.println(logTimeFormat.format(new Date())+hint[1].getClassName()+"::"+hint[1].getMethodName()+"("+hint[1].getLineNumber()+")>>"+msg);
	}

	public static void llog(String format,Object... args) {
		SimpleDateFormat logTimeFormat = new SimpleDateFormat("[HH:mm:ss:SSS]");
		StackTraceElement[] hint = (new Exception()).getStackTrace();
		// Placeholders are filled by mergeString, not by Formatter, so "%s" stays literal here.
		String formatString=Util.mergeString(format,args);
		System.out.println(logTimeFormat.format(new Date())+hint[1].getClassName()+"::"+hint[1].getMethodName()+"("+hint[1].getLineNumber()+")>>"+formatString);
	}

	public static <TYPE> void log(TYPE message) {
		// Unlike llog, this shows no caller and uses the shared formatter.
		String line = Util.logTimeFormat.format(new Date())+" "+message;
		System.out.println(line);
	}

	/**
	 * Prints the merged text with no timestamp and no caller.
	 */
	public static void log(String format,Object... args) {
		String formatString=Util.mergeString(format,args);
		String line = formatString;
		System.out.println(line);
	}

	public static void main(String[] args) {
		String xml="";

		xml+="you have been in singapore."+"--NextPart_000_0028_01C19839.84698430"+"\r\n";
		xml=StringHelpers.appendTwoAndGet(new StringBuilder(xml),"Content-Type:text/xml; charset=\"ks_c_5601-1987\"","\r\n");
		xml=StringHelpers.appendTwoAndGet(new StringBuilder(xml),"Content-ID: </cmvt256/mm7-submit>","\r\n");
		xml+="\r\n";
		xml=StringHelpers.appendTwoAndGet(new StringBuilder(xml),"<?xml version=\"1.0\" encoding=\"utf-8\" standalone=\"yes\"?>","\r\n");
		xml=StringHelpers.appendTwoAndGet(new StringBuilder(xml),"<env:Envelope xmlns:env=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:soapenc=\"http://schemas.xmlsoap.org/soap/encoding/\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">","\r\n");
		xml=StringHelpers.appendTwoAndGet(new StringBuilder(xml),"  <env:Header>","\r\n");
		xml=StringHelpers.appendTwoAndGet(new StringBuilder(xml),"    <mm7:TransactionID xmlns:mm7=\"http://www.3gpp.org/ftp/Specs/archive/23_series/23.140/schema/REL-5-MM7-1-0\" mustUnderstand=\"1\">tt134214321</mm7:TransactionID>","\r\n");
		xml=StringHelpers.appendTwoAndGet(new StringBuilder(xml),"  </env:Header>","\r\n");
		xml=StringHelpers.appendTwoAndGet(new StringBuilder(xml),"  <env:Body>","\r\n");
		xml=StringHelpers.appendTwoAndGet(new StringBuilder(xml),"    <mm7:DeliverReportReq xmlns:mm7=\"http://www.3gpp.org/ftp/Specs/aarchive/23_series/23.140/schema/REL-5-MM7-1-0\">","\r\n");
		xml=StringHelpers.appendTwoAndGet(new StringBuilder(xml),"      <MM7Version>5.3.0</MM7Version>","\r\n");
		xml=StringHelpers.appendTwoAndGet(new StringBuilder(xml),"      <MessageID>mk11342314321</MessageID>","\r\n");
		xml=StringHelpers.appendTwoAndGet(new StringBuilder(xml),"      <Recipients>","\r\n");
		xml=StringHelpers.appendTwoAndGet(new StringBuilder(xml),"      <To>","\r\n");
		xml=StringHelpers.appendTwoAndGet(new StringBuilder(xml),"       <Number>0100000001</Number>","\r\n");
		xml=StringHelpers.appendTwoAndGet(new StringBuilder(xml),"     </To>","\r\n");
		xml=StringHelpers.appendTwoAndGet(new StringBuilder(xml),"     </Recipients>","\r\n");
		xml=StringHelpers.appendTwoAndGet(new StringBuilder(xml),"     <Sender>0200000002</Sender>","\r\n");
		xml=StringHelpers.appendTwoAndGet(new StringBuilder(xml),"      <TimeStamp>20070626082812</TimeStamp>","\r\n");
		xml=StringHelpers.appendTwoAndGet(new StringBuilder(xml),"      <Status>","\r\n");
		xml=StringHelpers.appendTwoAndGet(new StringBuilder(xml),"        <StatusCode>1000</StatusCode>","\r\n");
		xml=StringHelpers.appendTwoAndGet(new StringBuilder(xml),"        <StatusText>Success</StatusText>","\r\n");
		xml=StringHelpers.appendTwoAndGet(new StringBuilder(xml),"      </Status>","\r\n");
		xml=StringHelpers.appendTwoAndGet(new StringBuilder(xml),"    </mm7:DeliverReportReq>","\r\n");
		xml+="  </env:Body>"+"\r\n";

		// No ";" appears in " ", so this prints the single line "0==> ]".
		String[] exploded = Util.explode(" ",";");
		for(int i=0; i < exploded.length; i++){
			System.out.println(i+"==>"+exploded[i]+"]");
		}
		Util.llog(Util.getAllProperties());

		Util.llog(Util.atod("220.0"));
	}

	/**
	 * Replaces each "{}" in order with the next argument's text; a null argument becomes "null".
	 * Extra placeholders stay literal and extra arguments are ignored. Trace for "a{}b{}c" with
	 * (1): "a" and then "1" are appended, and the remainder "b{}c" is searched again. The next
	 * "{}" comes after cnt reaches 1, so the result is "a1b{}c".
	 */
	public static String mergeString(String format,Object... args) {
		StringBuffer logMsgBuf=new StringBuffer();
		String logMsg   =format.toString();
		int position    =0;
		String secondHalf=null;
		int cnt=0;
		while((position=logMsg.indexOf("{}",position))>=0){
			logMsgBuf.append(logMsg.substring(0,position));

			// A null array (not a null element) fills the first placeholder with "null" and
			// appends the rest as is.
			if(args==null){
				logMsgBuf.append("null");
				secondHalf=logMsg.substring(position+2/*{}*/);
				break;
			}else if(cnt>=args.length){
				secondHalf=logMsg.substring(position);
				break;
			}
			logMsgBuf.append(args[cnt]);
			// The search goes on in the text after the placeholder, so a "{}" inside an argument's
			// own text is never filled.
			logMsg=logMsg.substring(position+2/*{}*/);
			position=0;
			cnt++;
		}
		if(secondHalf==null){
			// no placeholder left: the rest is appended as is
			secondHalf=logMsg;
		}

		logMsgBuf.append(secondHalf);
		return logMsgBuf.toString();
	}

	public static String null2EmptyString(String content){
		if(content==null){
			return "";
		}else{
			return content;
		}
	}

	public static Hashtable<String,String> parseArguments(String[] args){
		return parseArguments(args,"-");
	}

	/**
	 * A token that starts with delimiter and has ':' after its first char becomes a key/value
	 * pair: "-db:oracle" gives db=oracle and "-x:" gives x="". The key starts at index 1, so a
	 * delimiter longer than one char leaves its extra chars in the key. A repeated key keeps the
	 * last value.
	 */
	public static Hashtable<String,String> parseArguments(String[] args,String delimiter){
		Hashtable<String,String> driverTables=new Hashtable<String,String>();

		for(int i=0; i < args.length; i++){
			if(args[i].startsWith(delimiter)&&(args[i].indexOf(":")>=1)){
				driverTables.put(args[i].substring(1,args[i].indexOf(":")),args[i].substring(args[i].indexOf(":")+1));
			}
		}
		return driverTables;
	}

	/**
	 * Does the same as parseArguments with the fixed "-" prefix.
	 */
	public static Hashtable<String,String> parseArgumentsx(String[] args){
		Hashtable<String,String> driverTables=new Hashtable<String,String>();

		for(int i=0; i < args.length; i++){
			if(args[i].startsWith("-")&&(args[i].indexOf(":")>=1)){
				driverTables.put(args[i].substring(1,args[i].indexOf(":")),args[i].substring(args[i].indexOf(":")+1));
			}
		}
		return driverTables;
	}

	/**
	 * Counts the leading spaces, trims both ends with trim(), which also strips tabs and control
	 * chars, and then puts back only the counted spaces. For example, "  ab  " gives "  ab". A
	 * leading tab is not counted, so "\tab " gives "ab".
	 */
	public static String rtrim(String str) {

		int space_size=0;
		for(int index=0; index < str.length(); index++){

			if(str.charAt(index)==' '){
				space_size++;
			}else{
				StringBuffer modifyString=new StringBuffer(str.trim());
				for(int jindex=0; jindex < space_size; jindex++){
					modifyString.insert(0,' ');
				}

				return modifyString.toString();
			}
		}
		// empty or only spaces: the leading spaces are kept
		return str;
	} 

	/**
	 * Any exception, including InterruptedException and the IllegalArgumentException for a
	 * negative value, is swallowed, so the call just returns early.
	 */
	public static void sleep(int msec){
		try {
			Thread.sleep(msec);
		}catch (Exception e) {
		}
	}

	/**
	 * Uses the same swallowing rule as the int overload.
	 */
	public static void sleep(long msec){
		try {
			Thread.sleep(msec);
		}catch (Exception e) {
		}
	}

	/**
	 * Returns str cut to at most maxSize default-charset bytes through cutString. When maxSize is
	 * zero or less, cutString hands back str unchanged.
	 */
	public static String toString(String str,int maxSize){
		String originMsg=str;
		if(originMsg.getBytes().length>maxSize){
			originMsg =cutString(originMsg,maxSize);
		}
		return originMsg;
	}

	/**
	 * Blocks until a line is read from standard input. At end of stream it returns null; on an I/O
	 * failure it returns the message with an "[ERROR] " prefix.
	 */
	public static String waitConsoleMessage(){
		try {
			BufferedReader c = new BufferedReader (new InputStreamReader(System.in));
			return c.readLine();
		}catch (IOException exception) {
			return "[ERROR] "+exception.getMessage();
		}
	}
}
