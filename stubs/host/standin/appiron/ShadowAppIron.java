package standin.appiron;

import android.content.Context;

import com.ixvivia.appiron.android.AppIron;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import standin.device.DeviceLook;

/**
 * Stand-in for AppIron's native libraries (KeySharp_Android_Core, or KeySharpCryptoV1_2, slkms and
 * scspclient; and AppIron-jni_v2.12.6), which can't be had: a Robolectric shadow of AppIron's natives
 * authApp, getSessionId and getToken. Robolectric turns AppIron's System.loadLibrary calls into no-ops;
 * the natives that nothing calls (registDevice, getAppIronDeviceId, internalAuthApp) keep its default (null).
 *
 * authApp asks the inspect server at the URL it is given:
 *   POST <url>, Content-Type application/x-www-form-urlencoded; charset=UTF-8,
 *   fields appId (package name), appVer ("versionName-versionCode"), rooted ("Y" or "N", DeviceLook);
 *   answer 200 with JSON {"resultCode": "0000", "sessionId": "...", "token": "..."} for a genuine app,
 *   or {"resultCode": "<4 digits>", "resultMessage": "..."} for a refusal (9001 faked app, 9002 rooted,
 *   9003 faked native library, 9004 black-app, 8000 unregistered package).
 * One attempt, with the timeout (seconds) for connecting and for reading; maxRetry isn't used.
 * The SDK's other client, com.eltenor's AppIronClient, gets the same inspection through ShadowAppIronClient (inspect).
 * It returns the server's resultCode; 1100 + the reason when the server can't be reached, 1101 + the status
 * for an answer other than 200, 1102 + the reason for an answer it can't read (11xx: network errors).
 * The session id and token are those of the last genuine answer, and are cleared by any other.
 */
@Implements(AppIron.class)
public class ShadowAppIron {

	private String sessionId = "";
	private String token = "";

	@Implementation
	protected String authApp(Context context, String inspectServerUrl, String appId, String appVer, int timeout, int maxRetry) {
		return inspect(context, inspectServerUrl, appId, appVer, timeout * 1000, timeout * 1000, null);
	}

	/** One inspection, timeouts in milliseconds; trustManagers, when given, judge an https server. */
	String inspect(Context context, String inspectServerUrl, String appId, String appVer, int connectTimeout, int readTimeout,
			TrustManager[] trustManagers) {
		sessionId = "";
		token = "";
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(inspectServerUrl).openConnection();
			if (trustManagers != null && conn instanceof HttpsURLConnection) {
				SSLContext tls = SSLContext.getInstance("TLS");
				tls.init(null, trustManagers, null);
				((HttpsURLConnection) conn).setSSLSocketFactory(tls.getSocketFactory());
			}
			conn.setConnectTimeout(connectTimeout);
			conn.setReadTimeout(readTimeout);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			String body = "appId=" + encode(appId) + "&appVer=" + encode(appVer)
					+ "&rooted=" + (DeviceLook.rooted(context) ? "Y" : "N");
			try (OutputStream out = conn.getOutputStream()) {
				out.write(body.getBytes(StandardCharsets.UTF_8));
			}
			int status = conn.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK)
				return "1101" + status;
			JSONObject answer = new JSONObject(read(conn.getInputStream()));
			String code = answer.getString("resultCode");
			if (!code.matches("\\d{4}"))
				return "1102" + code;
			if ("0000".equals(code)) {
				sessionId = answer.getString("sessionId");
				token = answer.getString("token");
			}
			return code;
		} catch (IOException | GeneralSecurityException e) {
			return "1100" + e;
		} catch (JSONException e) {
			return "1102" + e.getMessage();
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}

	@Implementation
	protected String getSessionId() {
		return sessionId;
	}

	@Implementation
	protected String getToken() {
		return token;
	}

	private static String encode(String value) throws IOException {
		return URLEncoder.encode(value == null ? "" : value, "UTF-8");
	}

	private static String read(InputStream in) throws IOException {
		try (InputStream is = in) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = is.read(buf)) > 0; )
				out.write(buf, 0, n);
			return out.toString("UTF-8");
		}
	}
}
