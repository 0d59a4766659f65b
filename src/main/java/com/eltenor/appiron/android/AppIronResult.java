package com.eltenor.appiron.android;

/**
 * POJO for inspect result
 */
public class AppIronResult {

    /**
     * Inspect Session Id
     */
    public String mSessionId;

    /**
     * Token
     */
    public String mToken;

    /**
     * Get a inspect session id
     *
     * @return inspect session id.
     */
    public String getSessionId() {
        return mSessionId;
    }

    /**
     * Get a token.
     *
     * @return token.
     */
    public String getToken() {
        return mToken;
    }

    /**
     * Set a inspect session id
     *
     * @param sessionId - inspect session id.
     */
    public void setSessionId(String sessionId) {
        mSessionId = sessionId;
    }

    /**
     * Set a token.
     *
     * @param token - result token.
     */
    public void setToken(String token) {
        mToken = token;
    }
}
