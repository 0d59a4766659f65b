package com.eltenor.appiron.android;

import javax.net.ssl.TrustManager;

/**
 * POJO for http client spec.
 */
public class HttpClient {

    /**
     * Server Url
     */
    public String mServerUrl;

    /**
     * Connect Timeout
     */
    public int mConnectTimeout;

    /**
     * Read Timeout
     */
    public int mReadTimeout;

    /**
     * Trust Managers.
     */
    public TrustManager[] mTrustManagers;

    /**
     * Constructor
     *
     * @param serverUrl      - server url
     * @param connectTimeout - connect timeout.
     * @param readTimeout    - read timeout.
     * @param trustManagers  - trust manager.
     */
    public HttpClient(String serverUrl, int connectTimeout, int readTimeout, TrustManager[] trustManagers) {
        mServerUrl = serverUrl;
        mConnectTimeout = connectTimeout;
        mReadTimeout = readTimeout;
        mTrustManagers = trustManagers;
    }
}
