package com.lg.das;

/** LG OneID (DAS) library: fixed values of HybridWebView. */
public class Constant {

	/** serviceLoginType of a sign-in with an account already kept on the device */
	public static final String SERVICE_LOGIN_TYPE_AUTOLOGIN = "1000";

	/** the OneID site; the system property {@code das.server} points it elsewhere */
	public static final String DAS_SERVER = System.getProperty("das.server", "https://das.priralio.co.kr");

	public static final String ACCOUNT_TYPE = "com.lg.das";
}
