/*
 * Sends one HTTP request per call with Apache HttpClient and parses the response body as a JSON
 * object into a Map. Each verb method builds a fresh DefaultHttpClient with a 5 s connect timeout
 * and a 15 s read timeout. It copies the header map onto the request, executes it, and shuts the
 * client's connection manager down in finally, so no connection is reused between calls.
 * Exceptions raised while sending or parsing end as a null return rather than propagating. The
 * HTTP status is not checked, so an error response with a JSON body comes back like a success.
 */
package com.lg.das;

import java.util.Iterator;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class RestHttpClientService {
	
	/**
	 * Sends a DELETE that carries only headers; caught exceptions are not logged, so a null return
	 * leaves no trace of its cause.
	 */
	@SuppressWarnings("unchecked")
	public Map httpDeleteSend(String uri, Map header){
		Map responseMap = null;
		HttpResponse response;
		
		DefaultHttpClient client = null;
		try{
			HttpParams param = new BasicHttpParams();
			// Values are in milliseconds: 5000 limits connection setup, and 15000 limits each wait
			// for data once connected.
			int timeoutConnection = 5000;
			int timeoutSocket = 15000;
			HttpConnectionParams.setConnectionTimeout(param, timeoutConnection);
			HttpConnectionParams.setSoTimeout(param, timeoutSocket);
			client = new DefaultHttpClient(param);
			HttpDelete httpDelete = new HttpDelete(uri);
			// Each entry becomes one header. A key or value that is not a String throws
			// ClassCastException, which the inner catch absorbs, so only that header is skipped
			// and the rest are still sent.
			if(header!=null){
				Iterator iters = header.keySet().iterator();
				while(iters.hasNext()){
					try{
						Object key = iters.next();
						String values = (String)header.get(key);

						httpDelete.setHeader((String)key, values);
					}catch(Exception e){	}
				}
			}

			response = client.execute(httpDelete);
			// The body is parsed whatever the status code. A body that is not a JSON object yields
			// null, either from the parse failure or from the ClassCastException that the outer
			// catch absorbs.
			responseMap = RestUtil.stringToMap(EntityUtils.toString(response.getEntity()));
			
		}catch(Exception e2){
		}finally{
			// Shutting down the connection manager releases the connections of this one-off
			// client, and it runs even when execute fails.
			client.getConnectionManager().shutdown();
		}
		return responseMap;
	}
	
	/**
	 * Follows the same flow as the DELETE call but logs caught exceptions; IntegrationService
	 * treats a null result as a failed call.
	 */
	@SuppressWarnings("unchecked")
	public Map httpGetSend(String uri, Map header){
		Map responseMap = null;
		HttpResponse response;

		DefaultHttpClient client = null;
		try{
			HttpParams param = new BasicHttpParams();
			int timeoutConnection = 5000;
			int timeoutSocket = 15000;
			HttpConnectionParams.setConnectionTimeout(param, timeoutConnection);
			HttpConnectionParams.setSoTimeout(param, timeoutSocket);
			client = new DefaultHttpClient(param);
			HttpGet httpGet = new HttpGet(uri);
			httpGet.getURI();
			if(header!=null){
			Iterator iters = header.keySet().iterator();
				while(iters.hasNext()){
					try{
						Object key = iters.next();
						String values = (String)header.get(key);

						httpGet.setHeader((String)key, values);
					}catch(Exception e){}
				}
			}

			response = client.execute(httpGet);
			responseMap = RestUtil.stringToMap(EntityUtils.toString(response.getEntity()));

		}catch(Exception e2){
			e2.printStackTrace();
		}finally{
			client.getConnectionManager().shutdown();
		}
		return responseMap;
	}
	
	/**
	 * The target is host and url joined with no separator, so the caller must supply any slash
	 * between them; the string is sent as a UTF-8 body.
	 */
	@SuppressWarnings("unchecked")
	public Map httpPostSend(String host, String url, Map header, String stringjson, String ctype){
		Map responseMap = null;
		HttpResponse response;
		
		DefaultHttpClient client = null;

		try{
			HttpParams param = new BasicHttpParams();
			int timeoutConnection = 5000;
			int timeoutSocket = 15000;
			HttpConnectionParams.setConnectionTimeout(param, timeoutConnection);
			HttpConnectionParams.setSoTimeout(param, timeoutSocket);
			
			client = new DefaultHttpClient(param);

			HttpPost httppost = new HttpPost(host + url);

			if(header!=null){
			Iterator iters = header.keySet().iterator();
				while(iters.hasNext()){
					try{
						Object key = iters.next();
						String values = (String)header.get(key);

						httppost.setHeader((String)key, values);
					}catch(Exception e){	}
				}
			}

			AbstractHttpEntity entity = new StringEntity(stringjson, "UTF-8");

			// A null ctype falls back to application/json; any other value is used exactly as
			// given, such as application/x-www-form-urlencoded.
			if(ctype == null){
				entity.setContentType("application/json");
			}else{
				entity.setContentType(ctype);
			}
			
			httppost.setEntity(entity);
			response = client.execute(httppost);

			responseMap = RestUtil.stringToMap(EntityUtils.toString(response.getEntity()));
		}catch(Exception e2){
			e2.printStackTrace();
		}finally{
			client.getConnectionManager().shutdown();
		}

		return responseMap;
	}

	/**
	 * Mirrors the POST call with the PUT verb, but caught exceptions are dropped without logging.
	 */
	@SuppressWarnings("unchecked")
	public Map httpPutSend(String host, String url, Map header, String stringjson, String ctype){
		Map responseMap = null;
		HttpResponse response;
		
		DefaultHttpClient client = null;
		
		try{
			
			HttpParams param = new BasicHttpParams();
			int timeoutConnection = 5000;
			int timeoutSocket = 15000;
			HttpConnectionParams.setConnectionTimeout(param, timeoutConnection);
			HttpConnectionParams.setSoTimeout(param, timeoutSocket);
			client = new DefaultHttpClient(param);
			HttpPut httpput = new HttpPut(host + url);

			if(header!=null){
			Iterator iters = header.keySet().iterator();
				while(iters.hasNext()){
					try{
						Object key = iters.next();
						String values = (String)header.get(key);

						httpput.setHeader((String)key, values);
					}catch(Exception e){	}
				}
			}

			AbstractHttpEntity entity = new StringEntity(stringjson, "UTF-8");

			if(ctype == null){
				entity.setContentType("application/json");
			}else{
				entity.setContentType(ctype);
			}
			
			httpput.setEntity(entity);
			response = client.execute(httpput);

			responseMap = RestUtil.stringToMap(EntityUtils.toString(response.getEntity()));
		}catch(Exception e2){
		}finally{
			 client.getConnectionManager().shutdown();
		}
		return responseMap;
	}
	
}
