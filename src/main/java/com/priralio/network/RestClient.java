/*
 * Sends the app's HTTP and HTTPS requests to its API and remittance servers, either on the calling
 * thread or on an AsyncTask, and turns the replies into maps. request resolves relative paths
 * against serverUrl or remitServerUrl. With a handler, it shows a progress popup and starts a
 * NetworkProc whose result goes to a NetworkResultCallback. Without one, it calls sendRequest
 * directly and passes the map to handleResultCode, which may show a popup instead of posting the
 * result. sendRequest opens a pinned or plain connection, adds device and AppIron session headers,
 * writes the body, and parses a 200 reply with parseResponse; the AppIron session id and token are
 * static, shared by all requests, and blanked by sessionHandler one minute after they are set.
 */
package com.priralio.network;

import app.text.StringHelpers;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ixvivia.appiron.android.AppIron;
import com.priralio.AsyncProcess.OnAsynTaskResult;
import com.priralio.constructures.PopData;
import com.priralio.fragmentview.BaseFragment;
import com.priralio.fragmentview.FMIntro;
import com.priralio.fragmentview.FMMain;
import com.priralio.paynow.ApplicationBase;
import com.priralio.paynow.BuildConfig;
import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;
import com.priralio.security.AesUtil;
import com.priralio.security.BlowfishEasyMplus;
import com.priralio.utils.CommonUtil;
import com.priralio.utils.Constants;
import com.priralio.utils.JsonParser;
import com.priralio.utils.Logger;
import com.priralio.utils.PopupDialog;
import com.priralio.utils.PopupDialog.DialogType;
import com.priralio.utils.PopupDialog.onButtonClickListener;
import com.priralio.utils.Prefs;
import com.priralio.utils.Utils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;

import org.json.JSONException;
import org.json.JSONObject;

public class RestClient {
	
    public static boolean certChecked = false;	
    /**
     * True only when Constants.LOCAL_SERVER is null; when false, sendRequest opens unpinned
     * connections even for requests that ask for pinning.
     */
    public static boolean pinningEnabled = Constants.LOCAL_SERVER == null;
	/**
	 * Chosen once at class load: IS_REAL picks the real URL, otherwise IS_DVT1 picks the fixed
	 * address, otherwise the staging URL; request prepends it to paths that do not start with
	 * "http".
	 */
	public static String serverUrl = (Constants.IS_REAL)? Constants.SERVER_URL_REAL : (Constants.IS_DVT1)?  "https://staging2.service.example:47443/appif-v2" : Constants.SERVER_URL_STAGING;
    /**
     * Picked by the same flags as serverUrl, but request uses it for relative paths that contain
     * "remit".
     */
    public static String remitServerUrl = (Constants.IS_REAL)? Constants.REMIT_REAL_HOST : (Constants.IS_DVT1)?  "https://staging2.service.example:47443/trans" : Constants.REMIT_STAGING_HOST;
    /**
     * Created once by showProgress and reused for every request; progressDismiss hides it and
     * removes its fragment.
     */
    public static PopupDialog progressDialog = null;
    public static PopupDialog noticeDialog = null;
    /**
     * Kept across update prompts so a second 010074 result swaps the PopData of the existing
     * dialog instead of stacking a new one.
     */
    public static PopupDialog updateDialog = null;
	
	public static final String HTTP_TYPE_GET		= "GET";
	public static final String HTTP_TYPE_POST		= "POST";
	public static final String HTTP_TYPE_PUT		= "PUT";
	public static final String HTTP_TYPE_DELETE		= "DELETE";

    /**
     * Used for both connect and read timeouts; multipart or long-timeout requests double it to
     * 80000 ms.
     */
    public static final int TIMEOUT_TYPE_CONNECTION = 40000;
	
	/**
	 * Separates the parts of the hand-built multipart body; a parameter value containing this text
	 * would split the body at that point on the server.
	 */
	public static final String boundary 			= "----*---*_*_*_*_*_-----"; // 임시 멀티파트용 보운더리
	public static final String LINE_FEED 			= "\r\n";
	
	/**
	 * Names the uploaded signature PNG; "SS" prints milliseconds with at least two digits, so
	 * names are 16 or 17 digits plus ".png".
	 */
	public static final SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSS");
	/**
	 * Filled lazily by the first pinned sendRequest from raw resources; openPinnedConnection
	 * builds a PinningTrustManager from this list for each connection.
	 */
	public static List<X509Certificate> pinnedCertificates = new ArrayList<>();

	/**
	 * Runs sendRequest off the main thread and hands its map to callback on the main thread; as
	 * with any AsyncTask, each instance can be executed only once.
	 */
	public static class NetworkProc extends AsyncTask
	{
		public Context context;
		public String url;
		public String httpMethod;
		public Map<String, String> params;
		public boolean multipart;

        /**
         * May be null, in which case the result is dropped after the request finishes.
         */
        public OnAsynTaskResult callback;

        /**
         * In sendRequest this both doubles the timeout and switches to the hand-written multipart
         * body.
         */
        public boolean longTimeout = false;

		public boolean pinned = true;

        /**
         * Leaves pinned at its default of true.
         */
        public NetworkProc(Context _context, String _url, String type, Map<String, String> _params, boolean _multipart, boolean _longTimeout, OnAsynTaskResult listener)
		{
			super();
			context = _context;
			url = _url;
			httpMethod = type;
			params = _params;
			url = _url;
			multipart = _multipart;
			callback = listener;
            longTimeout = _longTimeout;
        }

		public NetworkProc(Context _context, String _url, String type, Map<String, String> _params, boolean _multipart, boolean _longTimeout, boolean _pinned, OnAsynTaskResult listener)
		{
			super();
			context = _context;
			url = _url;
			httpMethod = type;
			params = _params;
			url = _url;
			multipart = _multipart;
			callback = listener;
			longTimeout = _longTimeout;
			pinned = _pinned;
		}
		
		@Override
		public Object doInBackground(Object... args)
		{
			// Null when sendRequest caught an exception; onPostExecute passes that null on to the
			// callback.
			Map<String, Object> result = executeRequest();
			
			return result;
		}
		
		/**
		 * Can also be called directly to run the same request synchronously on the caller's
		 * thread.
		 */
		public Map<String, Object> executeRequest()
		{
			return sendRequest(context, url, httpMethod, params, multipart, longTimeout, pinned);
		}
		
		@Override
	    public void onPostExecute(Object result)
		{
			super.onPostExecute(result);

            if (callback != null) {
                callback.onTaskCompleted((Map<String, Object>) result);
            }
		}
		
		@Override
		public void onPreExecute()
		{
			super.onPreExecute();
		}
    }
	
	/**
	 * Checks with isCheckEnable set to true.
	 */
	public static boolean isNetworkAllowed(Context context) {
        return isNetworkAllowed(context, true);
    }

    // Network access is always allowed.
    public static boolean isNetworkAllowed(Context context, boolean isCheckEnable) {
    	return true;
    }

    /** a SIM card is in and ready */
    public static boolean isUsimAvailable(Context context) {
        // Returns false when the telephony service is missing as well as when the SIM is absent or
        // locked.
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null ConnectivityManager or no active network both count as disconnected.
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }

	/**
	 * Returns the parsed map for status 200, a map holding only "statusCode" as a string for any
	 * other status (404 gives {"statusCode":"404"}), and null when any Exception is thrown, such
	 * as a timeout or a handshake failure.
	 */
	public static Map<String, Object> sendRequest(final Context context, String url, String httpMethod, final Map<String, String> params, boolean multipart, boolean longTimeout, boolean pinned)
	{
		try {
			// A plain POST gets 40000 ms; a multipart or long-timeout request gets 80000 ms.
			int timeoutMillis = (!multipart && !longTimeout) ? TIMEOUT_TYPE_CONNECTION : TIMEOUT_TYPE_CONNECTION * 2;
			URL targetUrl = new URL(url);
			URLConnection conn = null;
			// Replaces the process-wide default socket factory on every call; it affects the
			// unpinned HTTPS connections opened below, while pinned connections set their own
			// factory.
			initSslContext();
			
			if (pinningEnabled && pinned) {
				// Certificates are read once and kept; an empty list is rebuilt from the resources
				// on the next pinned call.
				if (pinnedCertificates == null || pinnedCertificates.size() == 0) {
					pinnedCertificates = new ArrayList<>();
					int[] pinboardItems = {
												R.raw.cert_20220723_staging1,
												R.raw.cert_20220723_staging2,
												R.raw.cert_server_20210318_20220419
											};

					for (int pinboardItem : pinboardItems) {
						// Joins the resource lines without newlines; an IOException is only
						// logged, so conversion gets whatever text was read.
						BufferedReader reader = new BufferedReader(
								new InputStreamReader(context.getResources().openRawResource(pinboardItem)));
						StringBuilder stringBuilder = new StringBuilder();
						String line;
						try {
							while ((line = reader.readLine()) != null) {
								stringBuilder.append(line);
							}
						} catch (IOException e) {
							Logger.d("RestClient", e.getMessage());
						}
						X509Certificate x509Certificate = CommonUtil.convertToX509Certificate(stringBuilder.toString());
						pinnedCertificates.add(x509Certificate);
					}
				}
				conn = openPinnedConnection(targetUrl);

				((HttpsURLConnection) conn).setHostnameVerifier(new HostnameVerifier() {
					@Override
					public boolean verify(String hostname, SSLSession session) {
						HostnameVerifier hv =
								HttpsURLConnection.getDefaultHostnameVerifier();
						String realHost = (Constants.IS_REAL)
								? BlowfishEasyMplus.decrypt(Constants.PINCERT_SSL_VERIFIER_HOSTNAME_REAL)
								:(Constants.IS_DVT1)?BlowfishEasyMplus.decrypt(Constants.PINCERT_SSL_VERIFIER_HOSTNAME_STAGING2):BlowfishEasyMplus.decrypt(Constants.PINCERT_SSL_VERIFIER_HOSTNAME_STAGING1);
						return hv.verify(realHost, session);
					}
				});
			}
			

			// The unpinned path gives HTTPS URLs the same host check over the default socket
			// factory, and opens plain HTTP URLs with no TLS at all.
			if (!pinningEnabled || !pinned) {

				if (url.startsWith("https")) {
					conn = (HttpsURLConnection) targetUrl.openConnection();
					((HttpsURLConnection) conn).setHostnameVerifier(new HostnameVerifier() {
						@Override
						public boolean verify(String hostname, SSLSession session) {
							HostnameVerifier hv =
									HttpsURLConnection.getDefaultHostnameVerifier();
							String realHost = (Constants.IS_REAL)
									? BlowfishEasyMplus.decrypt(Constants.PINCERT_SSL_VERIFIER_HOSTNAME_REAL)
									:(Constants.IS_DVT1)?BlowfishEasyMplus.decrypt(Constants.PINCERT_SSL_VERIFIER_HOSTNAME_STAGING2):BlowfishEasyMplus.decrypt(Constants.PINCERT_SSL_VERIFIER_HOSTNAME_STAGING1);
							
							return hv.verify(realHost, session);
						}
					});
				} else {
					conn = (HttpURLConnection) targetUrl.openConnection();
				}
			}

			conn.setConnectTimeout(timeoutMillis);
			conn.setReadTimeout(timeoutMillis);

			// This setting is static and applies to every HttpURLConnection in the process, not
			// just this one.
			HttpURLConnection.setFollowRedirects(true);
		
			// Headers and the method must be set before the output stream is opened; setting them
			// after connecting throws, and the catch below then turns that into a null result.
			setCommonHeaders(context, (HttpURLConnection) conn);
			setAppironHeaders(url, (HttpURLConnection) conn);
			
			((HttpURLConnection) conn).setRequestMethod(httpMethod);
		
			// Selects the hand-written multipart body whenever longTimeout is set, whatever
			// httpMethod is; the multipart flag alone only changes the timeout here and the branch
			// inside writeRequestParams.
			if (longTimeout) 
			{
				conn.setUseCaches(false);
				conn.setDoOutput(true);
				conn.setDoInput(true);
				conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
				
				OutputStream outStream = conn.getOutputStream();
				PrintWriter writer = new PrintWriter(new OutputStreamWriter(outStream, "UTF-8"), true);
				
				if (params != null)
				{
					// Each parameter except signFile becomes one text part with its value trimmed;
					// a null value throws and the whole request returns null.
					for (String key : params.keySet())
					{
						if (!key.equals("signFile"))
						{
							String value = params.get(key).toString().trim();
							
							writeTextPart(writer, key, value);
						}
					}
				}
				
				// signFile holds a string that CommonUtil.StringToBitMap turns into a bitmap,
				// which is then re-encoded as PNG and sent as a file part.
				String signFileData = (params != null) ? params.get("signFile") : null;
				if (signFileData != null)
				{
					String fileName = sdf.format(new Date()) + ".png";

			        writer.append("--" + boundary).append(LINE_FEED);
			        writer.append("Content-Disposition: form-data; name=\"signFile\"; filename=\"" + fileName + "\"")
			                .append(LINE_FEED);
			        writer.append("Content-Type: "
			                + URLConnection.guessContentTypeFromName(fileName)).append(LINE_FEED);
			        writer.append("Content-Transfer-Encoding: binary").append(LINE_FEED);
			        writer.append(LINE_FEED);
			        // The part header is flushed through the writer before the raw image bytes go
			        // straight to outStream, so the header reaches the stream first.
			        writer.flush();
					
					if (signFileData != null)
					{
						Bitmap bitmapSign = CommonUtil.StringToBitMap(signFileData);
						ByteArrayOutputStream baos = new ByteArrayOutputStream();   
						bitmapSign.compress(Bitmap.CompressFormat.PNG, 100,baos);
						
						InputStream inputStream;
						byte[] imgByte = baos.toByteArray();
						inputStream = new ByteArrayInputStream(imgByte);
						
						byte[] buffer = new byte[4096];
						int bytesRead = -1;
						// Copies the PNG into the request in 4096-byte chunks.
						while ((bytesRead = inputStream.read(buffer)) != -1) {
							outStream.write(buffer, 0, bytesRead);
						}
						inputStream.close();
					}

			        outStream.flush();
			        writer.append(LINE_FEED);
			        writer.flush();    
				}
			
				// Ends the body with a blank line and the closing "--boundary--" marker; closing
				// the writer also closes the output stream.
				writer.append(LINE_FEED).flush();
		        writer.append("--" + boundary + "--").append(LINE_FEED);
		        writer.close();
			}
			else
			{
				writeRequestParams((HttpURLConnection) conn, httpMethod, params, multipart);
			}
			
			// Sends the request if it has not gone out yet; on the writeRequestParams path the
			// code was already read there, and the connection returns the same value.
			int statusCode = ((HttpURLConnection) conn).getResponseCode();
			
			Map<String, Object> result = null;
			
			// Only exactly 200 is parsed; other success codes such as 201 get the statusCode-only
			// map.
			if (statusCode == 200)
			{
				result = parseResponse((HttpURLConnection) conn);
			}
			else
			{
				result = new HashMap<String, Object>();
				result.put("statusCode", statusCode + "");
			}
			
			return result;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
		
	}
	
	/**
	 * Reads fields of ApplicationBase.mInfo, so that object must be set up before the first
	 * request or the resulting exception makes sendRequest return null.
	 */
	public static void setCommonHeaders(Context context, HttpURLConnection conn)
	{
		conn.setRequestProperty("accept", "application/json");
		conn.setRequestProperty("accNetwork", ApplicationBase.mInfo.ConnectType);
		conn.setRequestProperty("deviceModel", ApplicationBase.mInfo.DeviceModel);
		conn.setRequestProperty("osType", "android");
		conn.setRequestProperty("osVersion", Build.VERSION.RELEASE);
		
		// The stored member number, read through MainActivity.mContext, defaults to an empty
		// string.
		String memberNum = Prefs.getString(MainActivity.mContext, "MEMBER_NUM", "");
		
		// 토큰으로 로그인 한 경우
		if (ApplicationBase.token != null)
		{
			String targetToken = ApplicationBase.token;
			// ApplicationBase.token only selects this branch; the header value comes from
			// AesUtil.AESEncode(context, null, 1), trimmed and then percent-encoded with
			// Uri.encode.
			targetToken = AesUtil.AESEncode(context, null, 1).trim();			
			conn.setRequestProperty("token", Uri.encode(targetToken));
			conn.setRequestProperty("memberNo", memberNum);
		}
		else if(!Utils.isEmpty(memberNum)) {
            conn.setRequestProperty("memberNo", memberNum);
        }
		
		String version = null;
		try {
			// version stays null when the package cannot be found, and the appVersion header is
			// then set with null.
			version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		conn.setRequestProperty("appVersion", version);
		conn.setRequestProperty("macAddress", ApplicationBase.mInfo.IMEI);
		// ctn is sent trimmed, and only when the device info has one.
		if (ApplicationBase.mInfo.getCTN() != null)
			conn.setRequestProperty("ctn", ApplicationBase.mInfo.getCTN().trim());
		conn.setRequestProperty("version", "2.2");
		conn.setRequestProperty("mobilevendor", ApplicationBase.mInfo.Vender);
		conn.setRequestProperty("usimno", ApplicationBase.mInfo.USIMNo);
		conn.setRequestProperty("usimcountry", ApplicationBase.mInfo.USIMCountry);
		conn.setRequestProperty("manufacture", ApplicationBase.mInfo.Manufacture);
		conn.setRequestProperty("imei", ApplicationBase.mInfo.IMEI);
		conn.setRequestProperty("androidmac", ApplicationBase.mInfo.MacAddress);
	}	
	
	/**
	 * Builds the map from the JSON body, then copies the resultCode, serverTime and resultMessage
	 * response headers into it, replacing any body keys of the same name; any exception yields an
	 * empty map.
	 */
	public static Map<String, Object> parseResponse(HttpURLConnection conn)
	{
		try 
		{
			InputStream nResIS = null;
			BufferedInputStream bis = null;
						
			bis = new BufferedInputStream(conn.getInputStream());
			nResIS = bis;
			
			final String nResponse = readStream(nResIS);
			
			Map<String, Object> responseMap = null;
			
			responseMap = parseJson(nResponse);
			
			Map<String, List<String>> headers = conn.getHeaderFields();
			
			Set<String> headerField = headers.keySet();
			
			for (String key : headerField)
			{
				// Header names are matched case-sensitively, so a header sent as "resultcode" is
				// not copied; the status line's null key never matches.
				if ("resultCode".equals(key) || "serverTime".equals(key) || "resultMessage".equals(key))
				{
					List<String> baseList = headers.get(key);
					
					String value = "";
					
					// the last value of the header wins
					for (int i = 0; i < baseList.size(); i++)
					{
						value = baseList.get(i);
					}
					
					if ("resultMessage".equals(key))
					{
						try {
							// URL-decodes the message, so "Hello%20World" or "Hello+World" both
							// become "Hello World".
							value = URLDecoder.decode(value, "UTF-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
					
					responseMap.put(key, value);
				}
			}
			
			return responseMap;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			
			return new HashMap<String, Object>();
		}
	}
	
	/**
	 * Returns an empty map for empty text or exactly "{}"; readStream adds a trailing newline, so
	 * a body of "{}" arrives as "{}\n" and goes through the parser instead.
	 */
	public static Map<String, Object> parseJson(String json)
	{
		if (Utils.isEmpty(json) || "{}".equals(json))
		{
			return new HashMap<String, Object>();
		}
		
		Map result = null;
		
		try 
		{
			// checks that the text is a JSON object before parsing it
			new JSONObject(json);
			result = JsonParser.getJsonData(json);
		} 
		catch (IllegalStateException e)
		{	
			Logger.log(e);
			result = new HashMap<String, Object>();
		}
		catch (JSONException e) 
		{
			result = new HashMap<String, Object>();
		}
		
		return result;
	}
	
	public static Map<String, Object> request(Context context, String url, String type, final Map<String, String> params, boolean needNetwork, final Handler handler) {
		// The needNetwork argument is passed in the multipart position of the full overload, with
		// progress, checking and pinning all enabled.
		return request(false, context, url, type, params, needNetwork, true, true, true, handler);
	}
	
	public static Map<String, Object> request(Context context, String url, String type, final Map<String, String> params, boolean needNetwork, boolean needProgress, final Handler handler) {
		// Same as the overload above, but the caller decides whether the progress popup appears.
		return request(false, context, url, type, params, needNetwork, needProgress, true, true, handler);
	}
	
	public static Map<String, Object> request(boolean longResponse, final Context context, final String urlPath, final String type, final Map<String, String> params, final boolean multipart, boolean needProgress, boolean checkEnable, boolean needPinning, final Handler handler)
	{
		// isNetworkAllowed returns true for every input, so the SIM dialog branch is not reached
		// with the shown code.
		if (!isNetworkAllowed(context, checkEnable)) {
			showNeedUsimDialog(context);
			return null;
		}
		
		String url = urlPath;
		// Relative paths are resolved by substring: "/remit/list" gets remitServerUrl +
		// "/remit/list", while "/user/info" gets serverUrl + "/user/info"; a path with "remit"
		// anywhere goes to the remittance host.
		if (!urlPath.startsWith("http"))
		{
			if(urlPath.contains("remit")){
				url = RestClient.remitServerUrl + urlPath;
			}else{
				url = serverUrl + urlPath;
			}
		}
		
		// With a handler, the call returns null at once and the result arrives later through
		// NetworkResultCallback, which receives both the original path and the resolved URL.
		if (handler != null)
		{
			if(needProgress)
				showProgress();	

			new RestClient.NetworkProc(context, url, type, params, multipart, longResponse, needPinning,
					new NetworkResultCallback(context, longResponse, urlPath, type, params, multipart, needProgress, checkEnable, needPinning, handler, url)).execute();
			
			return null;
		}
								
		// The synchronous path runs the network call on the calling thread, which on Android must
		// not be the main thread.
		Map<String, Object> result = sendRequest(context, url, type, params, multipart, longResponse, needPinning);
		
		// handler is always null here, because a non-null handler returned above, so this call can
		// show popups but never posts a message.
		handleResultCode(context, result, handler);
		logResult(url, result);
		
		return result;
	}
	
    /**
     * Stores serverTime when present, then either shows a popup for the codes below or posts the
     * result map to the handler under the key "result".
     */
    public static void handleResultCode(final Context context, Map<String, Object> result, Handler handler) {
	    
		String resultCode = Utils.getString(result, "resultCode");
		String serverTime = Utils.getString(result, "serverTime");
		
		if (!Utils.isEmpty(serverTime))
			ApplicationBase.setTokenServerTime(serverTime);	
		
		// Either of these codes shows the server's message, and its confirm button finishes the
		// activity; context must be a MainActivity, and no message is posted.
		if("999999".equals(resultCode) || "999992".equals(resultCode)) {
			final String msg = Utils.getString(result, "resultMessage");
			
			PopData popData = new PopData(-1, MainActivity.mContext.getString(R.string.notice), msg, "확인", null, null, false);
			PopupDialog dialog = new PopupDialog(DialogType.NORMAL, popData);
			dialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {
				@Override
				public void Positive(DialogInterface dialog, int which) {
					((MainActivity) context).finish();
				}

				@Override
				public void Negative(DialogInterface dialog, int which) {
				}
			});
			dialog.show(((FragmentActivity) context).getSupportFragmentManager(), "dialog");
			return;
		} else if("010074".equals(resultCode)) {
			final FMIntro intFragment = (FMIntro) MainActivity.mContext.getSupportFragmentManager().findFragmentByTag("intro");
			if(intFragment != null && intFragment.isVisible()) {
				intFragment.updatePopup = false;
			}
			
			PopData popData = new PopData(-1, null, Utils.getString(result, "resultMessage"), MainActivity.mContext.getString(R.string.maket_move), 
					MainActivity.mContext.getString(R.string.cancel), null, false);

			if(updateDialog == null) updateDialog = new PopupDialog(DialogType.NORMAL, popData);
			else updateDialog.setPopData(popData);
			updateDialog.setOnButtonClickListener(new onButtonClickListener() {

				@Override
				public void Positive(DialogInterface dialog, int which) {
					MainActivity.isMarketFinish = false;
					String url = "market://details?id=" + MainActivity.mContext.getPackageName();
					
					Intent marketIntent = new Intent(Intent.ACTION_VIEW);
					marketIntent.setData(Uri.parse(url));
					
					MainActivity.mContext.startActivity(marketIntent);
					
					MainActivity.mContext.finish();
				}
				
				@Override
				public void Negative(DialogInterface dialog, int which) {
					dialog.dismiss();
					FMMain mainFragment = (FMMain) MainActivity.mContext.getSupportFragmentManager().findFragmentByTag("main");
					if(mainFragment != null && mainFragment.isVisible()) {										
					}
					// Cancelling dismisses the prompt and adds the "main" fragment over
					// android.R.id.content.
					BaseFragment.AddFragment(MainActivity.mContext, android.R.id.content, false, "main", null);
					
					if(intFragment != null && intFragment.isVisible()) {
						intFragment.updatePopup = true;
					}
				}
			});

			// When the update dialog is already visible, control falls through and the result is
			// still posted to the handler.
			if(!updateDialog.isVisible()) {
				updateDialog.show(MainActivity.mContext.getSupportFragmentManager(), "Immortal_dialog");
				return;
			}
		}
		
		if (handler != null)
		{
			Bundle bundle = new Bundle();
			Message msg = handler.obtainMessage();
			// A null result is stored as a null entry in the bundle.
			bundle.putSerializable("result", (HashMap) result);
			msg.setData(bundle);
			handler.sendMessage(msg);
		}
	}

	/**
	 * Synchronized so concurrent tasks do not authenticate twice; a missing id or token starts
	 * authApp, and "0000" stores the new session and schedules its expiry, while any other status
	 * clears it so the headers below go out empty.
	 */
	public static synchronized void setAppironHeaders(final String url, HttpURLConnection connection) 
	{
		if (Utils.isEmpty(appironToken) || Utils.isEmpty(sessionId))
		{
			AppIron app = AppIron.getInstance(MainActivity.mContext);
			String statusResult = app.authApp(BuildConfig.IRON_URL);
			
			if ("0000".equals(statusResult))
			{
				sessionId = app.getSessionId();
				appironToken = app.getToken();
				
				Message message = new Message();
				message.what = 0;
				// Removing pending messages first leaves only one expiry queued, so each new
				// session restarts the one-minute clock.
				sessionHandler.removeMessages(0);
				sessionHandler.sendMessageDelayed(message, APPIRON_INIT_TIME);
			}
			else
			{
				clearSession();
			}
		}
		
		connection.setRequestProperty("appironUrl", BuildConfig.IRON_SHOT_URL);
		connection.setRequestProperty("appironSid", sessionId);
		connection.setRequestProperty("appironToken", appironToken);
	}

	/**
	 * Sets a session obtained elsewhere and restarts the same one-minute expiry as
	 * setAppironHeaders.
	 */
	public static void setAppironSession(String sessionId, String appironToken)
	{
		RestClient.sessionId = sessionId;
		RestClient.appironToken = appironToken;
		
		Message message = new Message();
		message.what = 0;
		sessionHandler.removeMessages(0);
		sessionHandler.sendMessageDelayed(message, APPIRON_INIT_TIME);
	}
	
	public static void showNeedUsimDialog(final Context context) {
    	// Posting to a main-looper handler lets this be called from any thread while the dialog is
    	// built and shown on the main thread.
    	new Handler(Looper.getMainLooper()) {

			// Built when the handler is created, on the calling thread, and read later when the
			// message is handled.
			PopData popData = new PopData(-1, context.getString(R.string.notice), context.getString(R.string.need_usim), context.getString(R.string.close), null, null, false);

    		public void handleMessage(android.os.Message message) {
    			PopupDialog dialog = new PopupDialog(DialogType.NORMAL, popData);
    			dialog.setOnButtonClickListener(new onButtonClickListener() {
					@Override
					public void Positive(DialogInterface dialog, int which) {
						dialog.dismiss();
						((MainActivity)context).finish();
					}
					
					@Override
					public void Negative(DialogInterface dialog, int which) {

					}
				});
    			dialog.show(((FragmentActivity)context).getSupportFragmentManager(), "dialog");
    			removeMessages(100);
    		}
    	}.sendEmptyMessage(100);
	    
    }
	
	/**
	 * Logs every key and value except noticeList, wrapped in a RuntimeException so Logger.log
	 * receives it as an exception.
	 */
	public static void logResult(String url, Map<String, Object> result)
	{
		StringBuilder sb = new StringBuilder();
		
		String msg = "";

		if(result == null)
			msg = StringHelpers.concatThree("url : ", url, "\n\nresult =null ");
		else {

			Set<String> key = result.keySet();

			Iterator<String> keyList = key.iterator();

			while (keyList.hasNext()) {
				String keyVal = keyList.next();
				Object value = result.get(keyVal);

				if (!"noticeList".equals(keyVal)) {

					sb.append(keyVal);
					sb.append(" : ");
					sb.append(value);
					sb.append("\n");
				}
			}

			msg = StringHelpers.newBuilderConcatThree("url : ", url, "\n\n[  key  : value  ]\n").append(sb.toString()).toString();
		}

		Logger.log(new RuntimeException(msg));
	}

	/**
	 * Decodes UTF-8 line by line and appends "\n" after each line, so the result always ends with
	 * a newline unless the body is empty.
	 */
	public static String readStream(InputStream is) throws IOException
	{
	    BufferedReader in = new BufferedReader(new InputStreamReader(is, "UTF-8"));
    
	    StringBuilder response = new StringBuilder();
	    String line;
			
	    while ((line = in.readLine()) != null)
	    {
	    	response.append(line + "\n");
	    }
				
	    in.close();
			
	    return response.toString();
    }

    /**
     * Builds a TLSv1.2 context with the default trust managers and installs it as the process-wide
     * HTTPS default, wrapped in Tls12SocketFactory on API 19 and below; failures are only printed.
     */
    public static void initSslContext()
    {
		try {
			SSLContext sc = SSLContext.getInstance("TLSv1.2");
			// default trust managers: server certificates are checked against the system trust store
			sc.init(null, null, new SecureRandom());
			if(Build.VERSION.SDK_INT <= 19) {
				HttpsURLConnection.setDefaultSSLSocketFactory(new Tls12SocketFactory(sc));
			}
			else {
				HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
			}
			} catch (Exception ex) {
			ex.printStackTrace();
		}
    }
    
    // clears the AppIron session when the delayed message arrives
    public static Handler sessionHandler = new Handler(new Handler.Callback()
	{
		@Override
		public boolean handleMessage(Message arg0)
		{
			sessionId = "";
			appironToken = "";
			
			return true;
		}
	});
    
	/**
	 * An empty sessionId or appironToken tells setAppironHeaders to authenticate again on the next
	 * request.
	 */
	public static String sessionId = "";
    public static String appironToken = "";
    
    /**
     * Session lifetime in milliseconds, one minute.
     */
    public static final int APPIRON_INIT_TIME = 60000;
    
    /**
     * Sets the pinned socket factory on this connection only, leaving the default untouched; any
     * failure, including a ClassCastException for a plain http URL, becomes an AssertionError,
     * which sendRequest's catch of Exception does not stop.
     */
    public static HttpsURLConnection openPinnedConnection(URL url) {
		try {
			TrustManager[] trustManagers = new TrustManager[]{
											new PinningTrustManager(pinnedCertificates, true)
										};
			SSLContext sc = SSLContext.getInstance("TLS");
			sc.init(null, trustManagers, null);
			HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
			
			if(Build.VERSION.SDK_INT <= 19) {
				((HttpsURLConnection)connection).setSSLSocketFactory(new Tls12SocketFactory(sc));
			}
			else {
				connection.setSSLSocketFactory(sc.getSocketFactory());
			}
			
			return connection;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
	/**
	 * GET and DELETE send no body and return before anything is logged; POST and PUT send a
	 * form-encoded body, so {"a":"1","b":"x y"} becomes "a=1&b=x+y" in map iteration order.
	 */
	public static void writeRequestParams(HttpURLConnection conn, String type, Map<String, String> params, boolean isMultipart) throws IOException {

		StringBuilder sb;
		StringBuilder sbParams = new StringBuilder();
		if (isMultipart) {
			sb = new StringBuilder("Multipart params\n");
			conn.setDoOutput(true);
		} else if (type.equals(HTTP_TYPE_GET)) {
			conn.setDoOutput(false);
			return;
		} else if (type.equals(HTTP_TYPE_POST)) {
			sb = new StringBuilder("Post params\n");
			conn.setDoOutput(true);
		} else if (type.equals(HTTP_TYPE_PUT)) {
			sb = new StringBuilder("Put params\n");
			conn.setDoOutput(true);
		} else if (type.equals(HTTP_TYPE_DELETE)) {
			conn.setDoOutput(false);
			return;
		} else {
			sb = new StringBuilder();
		}

		// With no params, nothing is written even though output was enabled for POST, PUT and
		// multipart.
		if (params == null) return;

		for (String key : params.keySet()) {

			// signFile is skipped here and handled only in the multipart branch below.
			if (!key.equals("signFile")) { // 전자서명의 경우에는 바이트 코드 추가
				String value = params.get(key).toString().trim();

				if (sbParams.length() != 0) {
					sbParams.append('&');
				}

				sbParams.append(URLEncoder.encode(key, "UTF-8"));
				sbParams.append('=');
				sbParams.append(URLEncoder.encode(value, "UTF-8"));

				sb.append("key : ").append(URLEncoder.encode(key, "UTF-8")).append(", ").append("value : ").append(URLEncoder.encode(value, "UTF-8")).append("\n");
			}
		}

		DataOutputStream os = new DataOutputStream(conn.getOutputStream());

		if (isMultipart) {
			String signFileData = params.get("signFile");
			if (params.get("signFile") != null)
			{
				Bitmap bitmapSign = CommonUtil.StringToBitMap(signFileData);
				String fileName = sdf.format(new Date()) + ".png";
				sbParams.append(multipartFileHeader("signFile", fileName));

				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				bitmapSign.compress(Bitmap.CompressFormat.PNG,100, baos);

				os.write(baos.toByteArray());
				os.writeBytes("\r\n--^***--------***^\r\n");
			}
		}

		os.writeBytes(sbParams.toString());
		os.flush();
		os.close();

		String logUrl = conn.getURL().toString();
		// Reading the status here sends the request; the later call in sendRequest gets the same
		// code back.
		int statusCode = conn.getResponseCode();
		String body = sb.toString();
		String logFormat = "접속 url : %s\n" +
						   "Method Type : %s\n" +
						   "url statusCode : %s\n" +
						   "%s";
		String msg = String.format(logFormat, logUrl, type, statusCode, body);

		Logger.log(new RuntimeException(msg));
	}

	/**
	 * ("signFile", "a.png") gives Content-Disposition: form-data; name="signFile";filename="a.png"
	 * followed by CRLF.
	 */
	public static String multipartFileHeader( String name, String fileName){
		return StringHelpers.concatFive( "Content-Disposition: form-data; name=\"", name, "\";filename=\"", fileName, "\"\r\n") ;
	}

	/**
	 * Writes one text part: the boundary line, disposition, content type, a blank line and the
	 * value, each ended by CRLF and flushed at once.
	 */
	public static void writeTextPart(PrintWriter writer, String name, String value) {
		writer.append("--" + boundary).append(LINE_FEED);
		writer.append("Content-Disposition: form-data; name=\"" + name + "\"")
				.append(LINE_FEED);
		writer.append("Content-Type: text/plain; charset=" + "UTF-8").append(
				LINE_FEED);
		writer.append(LINE_FEED);
		writer.append(value).append(LINE_FEED);
		writer.flush();
	}

	public static String lastResponse;

	/**
	 * Also cancels the pending expiry message, so a cleared session is not cleared again later.
	 */
	public static void clearSession()
	{
		sessionId = "";
		appironToken = "";
		
		sessionHandler.removeMessages(0);
	}

	/**
	 * Shows the fragment-based progress popup, so it must run on the main thread; nothing is shown
	 * while MainActivity.mContext is null.
	 */
	public static void showProgress()
	{
		if (progressDialog == null)
			progressDialog = new PopupDialog(DialogType.PROGRESS);
		
		if (MainActivity.mContext != null && MainActivity.mContext.getSupportFragmentManager() != null) {
			progressDialog.show(MainActivity.mContext.getSupportFragmentManager(), "handler_network");
		}
	}

	public static void progressDismiss() {    
	    
		if(progressDialog != null) {
			// 만약 다이얼로그가 떠 있으면 다이얼로그를 먼저 종료해 준다.
			if(progressDialog.isVisible() || progressDialog.getShown()) {
				progressDialog.dismiss();
			}

			// FragmentManager로 팝업 다이얼로그를 프로그레스에서 찾아 제거해준다.
			if(MainActivity.mContext != null) {
				try {
					FragmentManager manager = MainActivity.mContext.getSupportFragmentManager();
					FragmentTransaction fragTransaction = manager.beginTransaction();
					Fragment dialog = manager.findFragmentByTag("handler_network");
					if(dialog != null) {
						fragTransaction.remove(dialog);
					}
					
					// commitAllowingStateLoss lets the removal go through even after the activity
					// has saved its state; the shown flag is reset only when this block succeeds.
					fragTransaction.commitAllowingStateLoss();		
					progressDialog.setShown(false);
				} catch(Exception ex) {
					ex.printStackTrace();
				}
				
			}
		}

		
	}
}
