package com.lg.das;

/**
 * Part of LG's OneID (DAS) library, written from HybridWebView's calls: fixed values that HybridWebView uses.
 */
public class Constant {

	/**
	 * serviceLoginType of a sign-in with an account already kept on the device. The first commit holds
	 * only "0000" (the wallet's own calls) and "1111" (SNS); this value is the library's own.
	 */
	public static final String SERVICE_LOGIN_TYPE_AUTOLOGIN = "1000";

	/**
	 * The OneID site that HybridWebView shows. The system property {@code das.server} (e.g.
	 * {@code http://127.0.0.1:8080}) points it elsewhere; unset, the fixed host stands.
	 */
	public static final String DAS_SERVER = System.getProperty("das.server", "https://das.priralio.co.kr");

	/** the type under which the accounts kept for OneID are held by the device's AccountManager */
	public static final String ACCOUNT_TYPE = "com.lg.das";
}
