/*
 * Maps each placeholder name to its literal token, which callers pass to String.replace to fill
 * URL templates.
 */
package com.lg.das;

public enum RestAPIParameterEnum{

	USER_ID("{USER_ID}")
	, USER_PASSWORD("{USER_PASSWORD}")
	, SSO_KEY("{SSO_KEY}")
	, CTN("{CTN}")
	, USIM("{USIM}")
	, DAS_SERVER("{DAS_SERVER}")
	, SERVICE_CD("{SERVICE_CD}")
	, LGT_TYPE("{LGT_TYPE}")
	, CI("{CI}")
	, ENTR_NO("{ENTR_NO}")
	, ONEID_KEY("{ONEID_KEY}")
	, SERVICE_KEY("{SERVICE_KEY}")
	, LOGIN_TYPE("{LOGIN_TYPE}")
	, AUTH_TYPE("{AUTH_TYPE}")
	, TOS_SERVICE_CD("{TOS_SERVICE_CD}")
	, SERVICE_LOGIN_TYPE("{SERVICE_LOGIN_TYPE}")
	, SERVICE_USER_ID("{SERVICE_USER_ID}")
	, SNSID_KEY("{SNSID_KEY}")
	, SNS_CD("{SNS_CD}")
	, SNS_USER_ID("{SNS_USER_ID}");
	
	/**
	 * The token includes the braces, so DAS_SERVER gives {DAS_SERVER` and a replace matches the
	 * whole marker rather than a bare word inside the URL.
	 */
	public String replaceStr;
	private RestAPIParameterEnum(String replaceStr) {
		this.replaceStr = replaceStr;
	}
	public String replaceStr() {
		return replaceStr;
	}
}
