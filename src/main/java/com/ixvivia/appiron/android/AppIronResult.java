/*
 * Holds the session id and token that authenticateApp returns after a 0000 status; the no-argument
 * constructor leaves both null.
 */
package com.ixvivia.appiron.android;

public class AppIronResult {
	public String mSessionId;
	public String mToken;
	
	public AppIronResult(){}
	
	public AppIronResult(String sessionId, String token) {
		this.mSessionId = sessionId;
		this.mToken = token;
	}
	
	public String getSessionId() {
		return this.mSessionId;
	}
	
	public String getToken() {
		return this.mToken;
	}
}
