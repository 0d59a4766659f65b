/*
 * Lists the REST endpoints, each as an HTTP verb plus a URL template whose {DAS_SERVER} and {CTN}
 * markers callers replace using RestAPIParameterEnum tokens.
 */
package com.lg.das;

public enum RestAPIEnum{
	SsoConfirm_rest("GET", "https://{DAS_SERVER}/oneid/member/sso")
	, SsoDelete_rest("DELETE", "https://{DAS_SERVER}/oneid/member/sso")
	, CtnConfirm_rest("GET", "https://{DAS_SERVER}/oneid/member/auth/ctn/{CTN}");
	
	public String method;
	public String uri;
	private RestAPIEnum(String method, String uri) {
		this.method = method;
		this.uri = uri;
	}
	public String method() {
		return method;
	}
	
	public String uri() {
		return uri;
	}
}
