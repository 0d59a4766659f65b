/*
 * Wraps a native authentication library for an Android app. A static initializer loads the native
 * libraries chosen by CRYPTO_TYPE, and a process-wide singleton records the app's package name and
 * version, which the Java overloads pass to the native authApp. authenticateApp is the blocking
 * entry point: it checks its input, calls native authApp and turns the four-digit status prefix
 * into an AppIronResult or an AppIronException. The deprecated startService overloads instead put
 * url, interval and timeout into an Intent for AppIronService, whose worker thread writes scode,
 * ssessionid and stoken back into this singleton for the getters to read.
 */
package com.ixvivia.appiron.android;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.Messenger;

import com.ixvivia.appiron.android.common.AppIronEventListener;

import java.net.URLEncoder;
import java.security.InvalidParameterException;

public class AppIron {
	public static int RAON_CRYPTO = 0;
	public static int BARUN_CRYPTO = 1;
	
	/**
	 * Static initializers run in textual order, so the block below sees this value; reassigning
	 * CRYPTO_TYPE after the class loads does not change which libraries were loaded.
	 */
	public static int CRYPTO_TYPE = RAON_CRYPTO;
	public static String LIBNAME = "AppIron-jni_v2.12.6";
	
	static {
		if (CRYPTO_TYPE == BARUN_CRYPTO) {
			System.loadLibrary("KeySharpCryptoV1_2");
			System.loadLibrary("slkms");
			System.loadLibrary("scspclient");
		} else if(CRYPTO_TYPE == RAON_CRYPTO) {
		    System.loadLibrary("KeySharp_Android_Core");
		}

		// Loaded after the crypto libraries in both branches, and even when CRYPTO_TYPE matches
		// neither constant.
		System.loadLibrary(LIBNAME);
	}

	public static AppIron instance = null;
	public Context context;
	public int isDebuggable = 0;
	public String scode, ssessionid, stoken, macAddr;
	public int default_timeout = 1800, default_interval = 50;
	public Intent serviceIntent;
	public String packageName, version;

	public AppIron(Context context) {
		// Only the application context is retained, so the singleton does not hold on to the
		// caller's Activity.
		this.context = context.getApplicationContext();
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			this.packageName = pi.packageName;
			this.version = pi.versionName;
			// The version becomes versionName, a dash, then versionCode; for example, name "1.2.0"
			// and code 15 give "1.2.0-15".
			this.version+= "-";
			this.version+= pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
            // On failure packageName and version stay null, and the release-key suffix below is
            // then skipped.
            e.printStackTrace();
		}
		String releasekey = null;
		try {
			ApplicationInfo ai  = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			if (ai != null && ai.metaData != null)
				releasekey  = ai.metaData.getString("APPIRON_RELEASE_KEY");
		} catch (PackageManager.NameNotFoundException e) {
		}
		
		// Appends the upper-cased manifest key in brackets; for example, "com.example.app" with
		// key "abc" becomes "com.example.app[ABC]", which native authApp receives as the app id.
		if (this.packageName != null && releasekey != null)
			this.packageName =  new StringBuffer(this.packageName).append("[").append(releasekey.toUpperCase()).append("]").toString();
	}

	/**
	 * Lazily creates one shared instance; only the first caller's context is used, and later
	 * contexts are ignored.
	 */
	public static synchronized AppIron getInstance(Context context) {
		if (instance == null) instance = new AppIron(context);
		return instance;
	}

	// AppIron authentication
	@Deprecated
	public native String authApp(Context context, String inspectServerUrl, String appId, String appVer, int timeout, int maxRetry);

	@Deprecated
	public native String registDevice(Context context, String deviceId, String deviceName);

	@Deprecated
	public native String getSessionId();

	@Deprecated
	public native String getToken();

	@Deprecated
	public native String getAppIronDeviceId(Context context);

	@Deprecated
	public synchronized String authApp(String inspectServerUrl) {
		// Uses the recorded package name and version, with 30 for both timeout and maxRetry.
		return AppIron.this.authApp(this.context, inspectServerUrl, this.packageName, this.version, 30, 30);
	}

	@Deprecated
	public synchronized String authApp(String inspectServerUrl, String appId, String appVer) {
		return this.authApp(this.context, inspectServerUrl, appId, appVer, 30, 30);
	}

	@Deprecated
	public synchronized String authApp(String inspectServerUrl, int timeout) {
		// Accepts 1 to 60, and the same value is also passed as maxRetry.
		if ( timeout < 1 || timeout > 60 ) throw new RuntimeException( "Invalid timeout value." );
		return this.authApp(this.context, inspectServerUrl, this.packageName, this.version, timeout, timeout);
	}

	// 0000(success) or exception
	public synchronized AppIronResult authenticateApp(String inspectServerUrl, int timeout) throws AppIronException {
		// Throws when called on the main looper's thread, so callers must invoke this from a
		// worker thread.
		if (Looper.myLooper() == Looper.getMainLooper()) throw new RuntimeException("Run AppIron on background thread.");
		if (inspectServerUrl == null || inspectServerUrl.length() == 0) throw new InvalidParameterException("Invalid inspectServerUrl value.");
		if (timeout < 1 || timeout > 60) throw new InvalidParameterException("Invalid timeout value.");
		
		String rst = this.authApp(this.context, inspectServerUrl, this.packageName, this.version, timeout, timeout);
		// The first four characters are parsed as a decimal status; a shorter or non-numeric
		// result makes substring or parseInt throw an unchecked exception, which is not wrapped in
		// AppIronException.
		int rend = Integer.parseInt(rst.substring(0,4));
		
		if (rend == 0) {
			// The session id and token are read from the native getters only after a 0000 status.
			return new AppIronResult(getSessionId(), getToken());
		} else if (rend / 100 == 11) {
			throw new AppIronException(rend, String.format("Network error.(%s)", rst.substring(4)));
		}
		
		// Every remaining status throws; codes not listed here fall through to "Other errors."
		switch (rend) {
		case 9001 : throw new AppIronException(rend, "Faked App.");
		case 9002 : throw new AppIronException(rend, "Rooted device.");
		case 9003 : throw new AppIronException(rend, "Faked native library.");
		case 9004 : throw new AppIronException(rend, "Blackapp installed.");
		case 8000 : throw new AppIronException(rend, "Unregistered package.");
		default : throw new AppIronException(rend, "Other errors.");
		}
	}
	
	@Deprecated
	public synchronized String registDevice(String deviceName, String deviceId) {
		return AppIron.this.registDevice(this.context, deviceName, deviceId);
	}

	@Deprecated
	public void startService(final String Url, int interval, int timeout, final AppIronEventListener listener) throws Exception {
		String hostString = Url;
		if (hostString == null)
			throw new Exception("AppIron Target Server is null.");
		// Timeouts under 60 are replaced by default_timeout; the service reads this value as
		// seconds.
		if (timeout < 60)
			timeout = default_timeout;

		// Converts seconds to the milliseconds that the service thread sleeps between checks; for
		// example, 50 becomes 50000.
		interval = interval*1000;
		int intValue = timeout;
		int timeoutValue = intValue;

		intValue = interval;
		int intervalValue = intValue;
		serviceIntent = new Intent();
		serviceIntent.setClass(context, AppIronService.class);
		serviceIntent.putExtra("appiron.authapp.timeout", timeoutValue);
		serviceIntent.putExtra("appiron.authapp.interval", intervalValue);
		serviceIntent.putExtra("appiron.authapp.url", Url);
		// The listener travels inside a Messenger, so the service thread can send each result to
		// it as a Message.
		serviceIntent.putExtra("appiron.authapp.callbackhandler", new Messenger(listener));
		// These extra keys must match the ones AppIronService.createThread reads.
		context.startService(serviceIntent);
	}
	
	@Deprecated
	public void startService(String Url, int interval, AppIronEventListener listener) throws Exception {
		// default_timeout is 1800 seconds.
		this.startService(Url, interval, this.default_timeout, listener );
	}
	
	@Deprecated
	public void startService(String Url, AppIronEventListener listener) throws Exception {
		// default_interval is 50 seconds, which becomes 50000 ms after the conversion above.
		this.startService(Url, this.default_interval, listener );
	}

	@Deprecated
	public void stopService() {
		// Only stops a service started by this instance; the service's own thread also calls this
		// once its timeout passes.
		if (serviceIntent != null)
			context.stopService(serviceIntent);
	}

	// internalAuthApp
	@Deprecated
	public native String internalAuthApp(Context context);
	
	@Deprecated
    public String internalAuthApp() {
	    return internalAuthApp( this.context);
    }

	@Deprecated
	public String getAppIronDeviceId() {
		return getAppIronDeviceId(this.context);
	}
	
	@Deprecated
	public String getEncodedToken()  {
        return URLEncoder.encode(getToken());
    }
	
	@Deprecated
	public String getEncodedSToken()  {
        // stoken stays null until the service thread records a 0000 result.
        return URLEncoder.encode(getSToken());
    }
	
	@Deprecated
	public String getSCode()  {
		// Holds the raw result string of the service thread's latest check, whether or not it
		// succeeded.
		return scode;
	}

	@Deprecated
	public String getSSessionId()  {
		return ssessionid;
	}

	@Deprecated
	public String getSToken()  {
		return stoken;
	}
}
