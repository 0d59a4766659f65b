/*
 * Turns auto-login and SSO-key deletion requests into header-only HTTP calls against the
 * sso-server.example host. Every outcome is returned as a map carrying RT and RT_MSG. autoLogin
 * and deleteSso check their inputs and pack them into a param map. A private builder fills an
 * endpoint template from RestAPIEnum and sends the values as headers through the shared
 * RestHttpClientService. A confirm reply with RT 06001 makes the service send a delete for the
 * same key before it answers.
 */
package com.lg.das;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class IntegrationService {
	/**
	 * Single instance returned by getInstance; it keeps no per-call state, and the HTTP helper it
	 * holds has no fields.
	 */
	public static final IntegrationService instance = new IntegrationService();
	public RestHttpClientService restHttpClientService = new RestHttpClientService();
	public static IntegrationService getInstance(){
		return instance;
	}
	
	@SuppressWarnings("unchecked")
	private Map requestCtnConfirm( Map param ){
		String url = "";
		
		url = RestAPIEnum.CtnConfirm_rest.uri().replace(RestAPIParameterEnum.DAS_SERVER.replaceStr(), "sso-server.example");
		url = url.replace(RestAPIParameterEnum.CTN.replaceStr(), (String) param.get("CTN"));
		Map header = new HashMap();
		header.put("SERVICE_CD", param.get("SERVICE_CD"));
		return restHttpClientService.httpGetSend(url, header);
	}
	
	/**
	 * Sends SERVICE_CD, USER_ID and SSO_KEY as headers, not in the URL; a null map means the HTTP
	 * helper failed to send the request or to parse the reply.
	 */
	@SuppressWarnings("unchecked")
	private Map requestSsoConfirm( Context context, Map param ){
		String url = "";
		Map resultMap;
		
		url = RestAPIEnum.SsoConfirm_rest.uri().replace(RestAPIParameterEnum.DAS_SERVER.replaceStr(), "sso-server.example");
		Map header = new HashMap();
		header.put("SERVICE_CD", param.get("SERVICE_CD"));
        header.put("USER_ID", param.get("USER_ID"));
        header.put("SSO_KEY", param.get("SSO_KEY"));
		resultMap = restHttpClientService.httpGetSend(url, header);
		if ( resultMap != null) {
			// Result code 06001 triggers deletion of the SSO key on the server
			if( resultMap.get("RT") != null && "06001".equals(resultMap.get("RT")) )
				this.deleteSso(context, (String) param.get("SERVICE_CD"), (String) param.get("USER_ID"), (String) param.get("SSO_KEY") );
		}
		// The delete's own result is dropped; the caller still receives the 06001 confirm reply.
		return resultMap;
	}
	
	/**
	 * Uses the same URL and headers as the confirm call and differs only in the DELETE verb, so
	 * the server tells the two apart by method.
	 */
	@SuppressWarnings("unchecked")
	private Map requestSsoDelete( Map param ){
		String url = "";
		
		url = RestAPIEnum.SsoDelete_rest.uri().replace(RestAPIParameterEnum.DAS_SERVER.replaceStr(), "sso-server.example");
		Map header = new HashMap();
		header.put("SERVICE_CD", param.get("SERVICE_CD"));
        header.put("USER_ID", param.get("USER_ID"));
        header.put("SSO_KEY", param.get("SSO_KEY"));
		return restHttpClientService.httpDeleteSend(url, header);
	}

	/**
	 * Returns the server's reply map or a locally built one: 06002 when userId or ssoKey is null
	 * or empty, and 02003 when the call yields no map or throws. serviceCd is passed on unchecked.
	 */
	@SuppressWarnings("unchecked")
	public Map autoLogin( Context context, String serviceCd, String userId, String ssoKey ){
		Map param = new HashMap();
		Map resultMap = null;
		
		if(userId==null || "".equals(userId)||ssoKey==null||"".equals(ssoKey)){
			resultMap = new HashMap();
			resultMap.put("RT", "06002");
			resultMap.put("RT_MSG", "서비스 연동 시 오류가 발생하였습니다.");
			return resultMap;
		}
		
		try{
			param.put("SERVICE_CD", serviceCd);
			param.put("USER_ID", userId);
			param.put("SSO_KEY", ssoKey);
			resultMap = requestSsoConfirm( context, param );
			// A null here covers timeouts, connection errors and non-JSON bodies, because the HTTP
			// helper catches those and returns null.
			if( resultMap == null ) {
				resultMap = new HashMap();
				resultMap.put("RT", "02003");
				resultMap.put("RT_MSG", "서비스 연동 시 오류가 발생하였습니다.");
			}
		}catch(Exception e){
			e.printStackTrace();
			resultMap = new HashMap();
			resultMap.put("RT", "02003");
			resultMap.put("RT_MSG", "서비스 연동 시 오류가 발생하였습니다.");
		}
		return resultMap;
	}
	
	/**
	 * Only nulls are rejected here, so an empty userId or ssoKey still reaches the server. Unlike
	 * autoLogin, a null reply is returned as it is rather than turned into 02003.
	 */
	@SuppressWarnings("unchecked")
	public Map deleteSso( Context context, String serviceCd, String userId, String ssoKey ){
		Map param = new HashMap();
		Map resultMap = null;
		
		if(userId==null||ssoKey==null){
			resultMap = new HashMap();
			resultMap.put("RT", "06002");
			resultMap.put("RT_MSG", "서비스 연동 시 오류가 발생하였습니다.");
			return resultMap;
		}
		
		try{
			param.put("SERVICE_CD", serviceCd);
			param.put("USER_ID", userId);
			param.put("SSO_KEY", ssoKey);
			resultMap = requestSsoDelete( param );
		}catch(Exception e){
			e.printStackTrace();
			resultMap = new HashMap();
			resultMap.put("RT", "02003");
			resultMap.put("RT_MSG", "서비스 연동 시 오류가 발생하였습니다.");
		}
		return resultMap;
	}
}
