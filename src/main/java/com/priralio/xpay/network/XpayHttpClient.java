/*
 * Performs blocking HTTP or HTTPS requests and returns the response body as a string.
 * getHTTPResult picks a connection helper by URL scheme. The helper opens the connection, writes
 * any request body and rejects non-200 responses, and then getHTTPResult reads the body and
 * disconnects. The map overload builds a form body, encoding values as EUC-KR, before posting. All
 * methods are static and share no state.
 */
package com.priralio.xpay.network;

import com.priralio.utils.Logger;
import com.priralio.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public class XpayHttpClient {

	public static final String TAG = "XpayHttpClient";

	/**
	 * 클라이언트와 연결되는 URL을 생성한다. URLConnection을 이용하는데 HttpURLConnection을
	 * 사용하여 커넥션 구현한다. connection 상태를 타임아웃 20초로 설정한다.
	 */
	public static HttpURLConnection getHTTPConnection(String aURL, String aMethod, String aParam) throws Exception {
		HttpURLConnection conn = null;
		URL url = new URL(aURL);

		conn = (HttpURLConnection) url.openConnection();
		conn.setRequestMethod(aMethod);
		conn.setConnectTimeout(20000);
		conn.setReadTimeout(20000);

		// A non-null aParam enables output and is written as the request body, encoded with the
		// platform default charset. A null aParam sends no body, which is how the GET overload
		// calls this.
		if (aParam != null) {
			conn.setDoOutput(true);
			conn.connect();
			OutputStream out = conn.getOutputStream();
			out.write(aParam.getBytes());
			out.flush();
		} else
			conn.connect();

		// getResponseCode completes the request. Any status other than 200, including redirects,
		// disconnects and throws, so callers only ever receive connections that returned 200.
		int respCode = conn.getResponseCode();
		if (respCode != HttpURLConnection.HTTP_OK) {
			conn.disconnect();
			throw new Exception("Unexpected response: " + respCode);
		}

		return conn;
	}

	/**
	 * Plain GET with no body.
	 */
	public static String getHTTPResult(String aURL) throws Exception {
		return getHTTPResult(aURL, "GET", null);
	}

	/**
	 * POSTs aParam unchanged, so the caller must already have form-encoded it.
	 */
	public static String getHTTPResult(String aURL, String aParam) throws Exception {
		return getHTTPResult(aURL, "POST", aParam);
	}

	public static String getHTTPResult(String aURL, String aMethod, String aParam) throws Exception {
		HttpURLConnection conn = null;
		// The prefix check is case-sensitive: URLs starting with "https" use the
		// HttpsURLConnection helper, and all others use the plain one.
		if (aURL.startsWith("https"))
			conn = getHTTPsConnection(aURL, aMethod, aParam);
		else
			conn = getHTTPConnection(aURL, aMethod, aParam);

		// getContentLength returns -1 when the server sends no length, and the loop then reads
		// until end of stream. When the length is known, each read is capped to what remains. For
		// example, a length of 5000 gives reads of at most 4096 and then 904, and reading stops at
		// 5000 bytes.
		int fileSize = conn.getContentLength();
		ByteArrayOutputStream binaryResult = new ByteArrayOutputStream();
		byte buffer[] = new byte[4096];

		InputStream in = conn.getInputStream();
		int offset = 0;
		while (fileSize < 0 || offset < fileSize) {
			int len = buffer.length;
			if (fileSize >= 0 && fileSize - offset < len)
				len = fileSize - offset;
			int count = in.read(buffer, 0, len);
			if (count < 0)
				break;

			binaryResult.write(buffer, 0, count);
			offset += count;
		}

		conn.disconnect();

		// The collected bytes are decoded with the platform default charset.
		String strResult = new String(binaryResult.toByteArray());

		return strResult;
	}

	/**
	 * Joins key=value pairs with '&' in the HashMap's iteration order, so the pair order is not
	 * fixed. Keys are appended without encoding. A null map leads to a POST with no body.
	 */
	public static String getHTTPResult(String aURL, HashMap<String, String> params) throws Exception {
		String aParam = null;
		String valueEncode = "";
		if (params != null) {

			StringBuffer sb = new StringBuffer();
			Iterator<Map.Entry<String, String>> it = params.entrySet().iterator();
			while (true) {
				Map.Entry<String, String> pairs = it.next();
				Logger.d(TAG,"SJ :::::::::::::::::::::::::::: entry.getKey() : " + pairs.getKey() + " : " + pairs.getValue());
				sb.append(pairs.getKey());
				sb.append("=");
				Utils.isEmpty(pairs.getValue());
				// Each value is URL-encoded as EUC-KR, so a space, for example, becomes '+'.
				valueEncode = URLEncoder.encode(pairs.getValue(), "EUC-KR");
				sb.append(valueEncode);

				// The check comes after appending each pair, so '&' appears only between pairs:
				// {a=1, b=2} gives "a=1&b=2".
				if (!it.hasNext()) {
					break;
				}
				sb.append("&");
			}
			aParam = sb.toString();
		}

		return getHTTPResult(aURL, "POST", aParam);
	}

	/**
	 * 클라이언트와 SSL 구간 연결되는 URL을 생성한다. URLConnection을 이용하는데 HttpsURLConnection을
	 * 사용하여 커넥션 구현한다.
	 */
	public static HttpsURLConnection getHTTPsConnection(String aURL, String aMethod, String aParam) throws Exception {
		HttpsURLConnection conn = null;

		URL url = new URL(aURL);
		// The cast needs an https URL; getHTTPResult calls this helper only for URLs that start
		// with "https".
		conn = (HttpsURLConnection) url.openConnection();

		conn.setRequestMethod(aMethod);
		conn.setConnectTimeout(20000);
		conn.setReadTimeout(20000);

		if (aParam != null) {
			conn.setDoOutput(true);
			conn.connect();
			OutputStream out = conn.getOutputStream();
			out.write(aParam.getBytes());
			out.flush();
		} else
			conn.connect();

		// Apart from the HTTPS type, this matches getHTTPConnection: the same 20-second timeouts,
		// body writing and 200-only rule.
		int respCode = conn.getResponseCode();
		if (respCode != HttpURLConnection.HTTP_OK) {
			conn.disconnect();
			throw new Exception("Unexpected response: " + respCode);
		}

		return conn;
	}
}
