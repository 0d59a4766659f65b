package com.eltenor.appiron.android;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;

import java.security.InvalidParameterException;

import javax.net.ssl.TrustManager;

/**
 * AppIron API Wrapper.
 */
public class AppIronClient {

    /**
     * Native Library Load
     */
    static {
        System.loadLibrary("KeySharp_Android_Core");
        System.loadLibrary("AppIron-jni_v2.12.6");
    }

    /**
     * Native Method - For Device/App Inspect Request
     *
     * @param context - context
     * @param pkgName - package name
     * @param verInfo - version info.
     * @param client  - http client.
     * @return 4-digit result code, optionally followed by a message.
     */
    private native String IiiiiIIiiI(Context context, String pkgName, String verInfo, HttpClient client);

    /**
     * Native Method - Get a inspect session id.
     *
     * @return session id.
     */
    private native String iiIIiiIIIi();

    /**
     * Native Method - Get a token.
     *
     * @return token.
     */
    private native String IiiiIiiIII();

    /**
     * For deferred lazy loading
     */
    public static class Holder {
        public final static AppIronClient instance = new AppIronClient();
    }

    /**
     * Get a singleton instance.
     *
     * @return singleton instance.
     */
    public static AppIronClient getInstance() {
        return Holder.instance;
    }

    /**
     * Inspects Device/App Status.
     *
     * @param context        - application context
     * @param serverUrl      - AppIron inspect server url.
     * @param connectTimeout - milliseconds for connect timeout.
     * @param readTimeout    - milliseconds for read timeout.
     * @param trustMgrs      - trust managers.
     * @return result
     * @throws AppIronException
     */
    public synchronized AppIronResult authenticateApp(Context context, String serverUrl, int connectTimeout, int readTimeout, TrustManager[] trustMgrs) throws AppIronException {

        if (Looper.myLooper() == Looper.getMainLooper())
            throw new RuntimeException("Run AppIron on background thread.");

        if (context == null)
            throw new InvalidParameterException("Invalid context value.");

        if (serverUrl == null || serverUrl.length() == 0)
            throw new InvalidParameterException("Invalid inpectServerUrl value.");

        if (connectTimeout < 0 || connectTimeout > 60000)
            throw new InvalidParameterException("Invalid connectTimeout value.");

        if (readTimeout < 0 || readTimeout > 60000)
            throw new InvalidParameterException("Invalid readTimeout value.");

        Context appContext = context.getApplicationContext();
        PackageInfo pkgInfo;

        try {
            pkgInfo = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException ex) {
            throw new InvalidParameterException("Invalid context value.");
        }

        // call native method
        String nativeResult = IiiiiIIiiI(appContext, pkgInfo.packageName, pkgInfo.versionName + "-" + pkgInfo.versionCode,
                new HttpClient(serverUrl, connectTimeout, readTimeout, trustMgrs));

        int errorCode = Integer.parseInt(nativeResult.substring(0, 4));

        // result uses code 0 only when success.
        StringBuilder errorMsg = new StringBuilder();

        if (errorCode != 0) {
            switch (errorCode) {
                case 9001:
                    errorMsg.append("Faked apk.");
                    break;
                case 9002:
                    errorMsg.append("Rooted device.");
                    break;
                case 9003:
                    errorMsg.append("Faked native library.");
                    break;
                case 9004:
                    errorMsg.append("Blackapp installed.");
                    break;
                case 8000:
                    errorMsg.append("Unregistered package.");
                    break;
                default:
                    errorMsg.append("Other errors.");
                    break;
            }
        }

        if (nativeResult.length() > 4) {
            errorMsg.append("(");
            errorMsg.append(nativeResult.substring(4));
            errorMsg.append(")");
        }

        if (errorCode != 0) {
            throw new AppIronException(errorCode, errorMsg.toString());
        } else {
            AppIronResult result = new AppIronResult();
            result.setSessionId(iiIIiiIIIi());
            result.setToken(IiiiIiiIII());
            return result;
        }
    }

    /**
     * Inspects Device/App Status.
     * Connect Timeout: 5 Seconds, Read Timeout: 5 Seconds
     *
     * @param context        - application context
     * @param serverUrl      - AppIron inspect server url.
     * @return result
     * @throws AppIronException
     */
    public synchronized AppIronResult authenticateApp(Context context, String serverUrl) throws AppIronException {
        return authenticateApp(context, serverUrl, 5000, 5000, null);
    }
}
