/*
 * Shows server pages from Constant.DAS_SERVER in a WebView and returns the outcome to the calling
 * activity as extras on its own launch intent. onCreate builds the WebView, exposes AndroidBridge
 * to page JavaScript as "HybridApp", sets the result to cancelled, and starts StartWebView, which
 * picks a server path and form parameters from the FUNCTION_NAME extra and posts them. Page
 * scripts then call bridge methods that either answer through javascript: URLs, start the
 * com.lg.das.intent.service activity for account data, or write result extras and run FinishTask.
 * pendingResults counts service calls still awaiting onActivityResult, and FinishTask waits up to
 * one second for it to reach zero before finishing. The history list holds recorded requests so
 * the back key can replay the previous page.
 */
package com.lg.das;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.util.EncodingUtils;
import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
public class HybridWebView extends Activity {
	/**
	 * Created while the activity is constructed, so it belongs to the main thread; bridge methods
	 * are called by the WebView on a background thread and post through this handler before
	 * touching webView.
	 */
	public final Handler handler = new Handler();

	/**
	 * Set to the activity itself in onCreate; used for the popup WebView, the account dialog and
	 * every AuthenticatorUtil lookup.
	 */
	public Context context;
	public WebView webView;
	/**
	 * Parent of both webView and the popup view, so a popup can be layered over the main page and
	 * removed again.
	 */
	public FrameLayout mContainer;
	/**
	 * Popup view created by onCreateWindow; it is null whenever no popup is showing, and
	 * closePopUp and shouldOverrideUrlLoading reset it to null.
	 */
	public WebView mWebviewPop;

	/**
	 * Intent that started this activity; it doubles as the result intent, so each result extra
	 * must be put on it before FinishTask hands it to setResult.
	 */
	public Intent launchIntent;
	/**
	 * Raised by startIntent before each service launch and lowered in onActivityResult for request
	 * code 1 when data is present and the result is not cancelled; FinishTask polls it.
	 */
	public int pendingResults = 0;

	/**
	 * Set true by the page through setChkBackSubmit and cleared at every page start; while true,
	 * the back key and webviewFinish run the page's fn_submit() instead of navigating back or
	 * closing.
	 */
	public boolean chkBackSubmit=false;
	/**
	 * Built in buildRequest and shown only by getGmail; selecting an item reloads webView with
	 * that account.
	 */
	public AlertDialog.Builder accountDlg;
	/**
	 * Account entries from AuthenticatorUtil.getAllAccount; the dialog listener expects each one
	 * in the form "id+code|label", splitting first on '|' and then on '+'.
	 */
	public String[] accounts;
	/**
	 * "KEY:VALUE" entries from AuthenticatorUtil.getDasLibraryConfig; buildRequest reads OT_SNS_YN
	 * and LGT_SNS_YN from it, and getDasLibraryConfigList sends the whole list to the page.
	 */
	public String[] libraryConfig;
	public int selectedIndex;
	
	/**
	 * Stack of recorded requests, each a map with "url", "method" ("get" or "post") and "param";
	 * the last entry is the current page and onBackPressed replays the one before it.
	 */
	public List<Map<String, String>> history = new ArrayList<Map<String, String>>();

	/**
	 * Waits for outstanding service results off the main thread, then sets the result and finishes
	 * on the main thread; every bridge method that ends the flow creates a new one.
	 */
	public class FinishTask extends AsyncTask {
		@Override
		public void onPreExecute() {
		}

		@Override
		public Object doInBackground(Object... args) {
			// Runs on the AsyncTask worker thread so the sleep loop in waitForPendingResults never
			// blocks the UI.
			return waitForPendingResults();
		}

		@Override
		public void onPostExecute(Object arg) {
			// onPostExecute runs on the main thread, which is where setResult and finish are
			// called.
			finishWithResult();
		}

		// Waits up to one second for outstanding service results before finishing.
		public Integer waitForPendingResults() {
			Long requestTimestamp = System.currentTimeMillis();

			// Ends as soon as pendingResults is 0 or more than 1000 ms have passed, checked every
			// 100 ms; for example, if the only service result arrives after 350 ms, the loop stops
			// at the check near 400 ms, and if none arrives it stops after about 11 checks.
			while (pendingResults != 0
					&& (System.currentTimeMillis() - requestTimestamp) <= 1000) {
				try {
					Thread.sleep(100);
				} catch (Exception e) {
					//Thread-Sleep-Error
				}
			}

			// The returned value is ignored by onPostExecute.
			return 1;
		}

		public void finishWithResult() {
			// Replaces the RESULT_CANCELED set in onCreate with RESULT_OK, carrying whatever
			// extras the caller of FinishTask put on launchIntent.
			setResult(Activity.RESULT_OK, launchIntent);
			finish();
		}
	}

	/**
	 * Chooses the first page from the FUNCTION_NAME extra in doInBackground and posts it to
	 * webView in onPostExecute; url and params pass the choice from one step to the other.
	 */
	public class StartWebView extends AsyncTask {
		public String url = "";
		public String params = "";
		
		/**
		 * Stays true unless DEFAULT_LOGIN successfully launches the account count request; in that
		 * case loadRequest posts nothing and onActivityResult loads the page later.
		 */
		public boolean postYn = true;

		@Override
		public void onPreExecute() {
		}

		@Override
		public Object doInBackground(Object... args) {
			return buildRequest();
		}

		@Override
		public void onPostExecute(Object arg) {
			// Runs on the main thread after buildRequest, which is where WebView calls must be
			// made.
			loadRequest();
		}

		/**
		 * Each branch sets url to a path under Constant.DAS_SERVER and fills a query-style
		 * template by replacing each placeholder from RestAPIParameterEnum.X.replaceStr() with the
		 * launch extra named X.name(), a missing extra becoming "". An unknown or missing
		 * FUNCTION_NAME leaves url and params as "" with postYn still true, and loadRequest runs
		 * with them. The method always returns 1.
		 */
		public Integer buildRequest() {
						
			// The dialog is built for every function, although getGmail shows it only when more
			// than one account exists.
			accountDlg = new AlertDialog.Builder(context);
			accounts = AuthenticatorUtil.getAllAccount(context);

			libraryConfig = AuthenticatorUtil.getDasLibraryConfig(context);
			
			accountDlg.setTitle("계정선택");
			// Item 0 is preselected; tapping any item loads that account right away, so the
			// positive button does nothing further.
			accountDlg.setSingleChoiceItems(accounts, 0, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// An item "id+code|label" yields accountWithName[0] = "id+code", then userId
					// "id" and serviceCd "code"; an entry with no '+' before the '|' leaves
					// account[1] out of range and throws.
					String[] accountWithName = ((AlertDialog) dialog).getListView().getAdapter().getItem(which).toString().split("\\|");
					String[] account = accountWithName[0].split("\\+");
					
					String userId = account[0].toString();
					String serviceCd = account[1].toString();
					
					// All cookies are removed and synced before the load, so the chosen account's
					// page starts without the previous session's cookies.
					CookieSyncManager.createInstance(context);
					CookieManager cookieManager = CookieManager.getInstance();
					cookieManager.setAcceptCookie(true);
					cookieManager.removeAllCookie();
				    CookieSyncManager.getInstance().sync();
	
					StringBuilder url = new StringBuilder();
					// The values are appended without URL encoding, and the request is a GET
					// through loadUrl rather than a recorded post.
					url.append(Constant.DAS_SERVER + "/das/login/accountLoginView.do?");
					url.append("oneidEmailAddr=").append(userId);
					url.append("&serviceCd=").append(serviceCd);
					url.append("&serviceLoginType=").append(Constant.SERVICE_LOGIN_TYPE_AUTOLOGIN);
					webView.loadUrl(url.toString());
					
					// Clearing history means a back press from the newly chosen account cannot
					// replay pages of the previous one; with fewer than two entries onBackPressed
					// falls through to the popup or default handling.
					history.clear();
				}
			});
			// A null listener just dismisses the dialog.
			accountDlg.setNegativeButton("취소", null);
			accountDlg.setPositiveButton("확인", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
				}
			});
			accountDlg.setCancelable(true);
			
			// DEFAULT_LOGIN first asks the account service for a count; onActivityResult then
			// either posts the easy-login view or returns the same failure extras set below.
			if (safeString(launchIntent.getStringExtra("FUNCTION_NAME")).equals("DEFAULT_LOGIN")) {
				Intent sendIntent = null;
				sendIntent = new Intent("com.lg.das.intent.service");
				sendIntent.putExtra("FUNCTION_NAME", "COUNT_ACCOUNT");

				// startIntent returns false only if the launch throws; the activity then finishes
				// at once with RT "06002" and empty login fields, still under RESULT_OK.
				if (!startIntent(sendIntent)) {
					launchIntent.putExtra("RESULT", "LOGIN_RESPONSE");
					launchIntent.putExtra("RT", "06002");
					launchIntent.putExtra("RT_MSG", "계정및 동기화에 계정정보가 존재하지 않습니다.");
					launchIntent.putExtra("SSO_KEY", "");
					launchIntent.putExtra("LOGIN_TYPE", "");
					launchIntent.putExtra("USER_ID", "");
					launchIntent.putExtra("ONEID_KEY", "");
					launchIntent.putExtra("SERVICE_KEY", "");
					launchIntent.putExtra("NAME", "");
					launchIntent.putExtra("LGT_TYPE", "");
					launchIntent.putExtra("PW_UPDATE_DT", "");
					
					new FinishTask().execute();
				}else {
					// The page is loaded later from onActivityResult, so loadRequest must not post
					// here.
					postYn = false;
				}
			}
			else if (safeString(launchIntent.getStringExtra("FUNCTION_NAME")).equals("IDPW_LOGIN")) {
				// Default target for IDPW_LOGIN; the SNS check below may replace it.
				url = Constant.DAS_SERVER + "/das/login/loginView.do";
				params = "serviceCd={SERVICE_CD}&oneidEmailAddr={USER_ID}&serviceLoginType={SERVICE_LOGIN_TYPE}";
				
				params = params.replace(RestAPIParameterEnum.SERVICE_CD.replaceStr()
						, safeString(launchIntent.getStringExtra(RestAPIParameterEnum.SERVICE_CD.name())));
				
				params = params.replace(RestAPIParameterEnum.USER_ID.replaceStr()
						, safeString(launchIntent.getStringExtra(RestAPIParameterEnum.USER_ID.name())));
						
				params = params.replace(RestAPIParameterEnum.SERVICE_LOGIN_TYPE.replaceStr()
						, safeString(launchIntent.getStringExtra(RestAPIParameterEnum.SERVICE_LOGIN_TYPE.name())));
				
				// Both SNS flags default to "N" when libraryConfig is null or lacks the key.
				String otSnsYn = "N";
				String lgtSnsYn = "N";
				String networkOperatorYn = "N";
				CharSequence serviceName = AuthenticatorUtil.getNetworkOperatorName(context);
				
				// networkOperatorYn becomes "Y" only when the operator name equals this exact
				// string.
				if (serviceName.equals("LG U+")) {
					networkOperatorYn = "Y";
				}
				
				if(libraryConfig != null){
					
					for(int i = 0 ; i < libraryConfig.length ; i++ ){
						// An entry matching a key but with no ':' makes dasConfig[1] throw; when a
						// key repeats, the later entry wins.
						String[] dasConfig = libraryConfig[i].split(":");
						
						if(dasConfig[0].equals("OT_SNS_YN")){
							otSnsYn = dasConfig[1];
						}else if(dasConfig[0].equals("LGT_SNS_YN")){
							lgtSnsYn = dasConfig[1];
						}
					}
				}
				
				// && binds tighter than ||, so the SNS page is chosen when OT_SNS_YN is "Y" on any
				// other network, or LGT_SNS_YN is "Y" on the matching one; for example OT_SNS_YN:Y
				// with LGT_SNS_YN:N on the matching network keeps loginView.do.
				if(otSnsYn.equals("Y") && networkOperatorYn.equals("N") || lgtSnsYn.equals("Y") && networkOperatorYn.equals("Y")){
					url = Constant.DAS_SERVER + "/sns/snsLogin/snsLoginView.do";
				}
				
			}
			else if (safeString(launchIntent.getStringExtra("FUNCTION_NAME")).equals("ACCOUNT_IDPW_LOGIN")) {
				// Same parameters as IDPW_LOGIN, but a different path and no SNS switch.
				url = Constant.DAS_SERVER + "/das/login/accountLoginView.do";
				params = "serviceCd={SERVICE_CD}&oneidEmailAddr={USER_ID}&serviceLoginType={SERVICE_LOGIN_TYPE}";
				
				params = params.replace(RestAPIParameterEnum.SERVICE_CD.replaceStr()
						, safeString(launchIntent.getStringExtra(RestAPIParameterEnum.SERVICE_CD.name())));
				
				params = params.replace(RestAPIParameterEnum.USER_ID.replaceStr()
						, safeString(launchIntent.getStringExtra(RestAPIParameterEnum.USER_ID.name())));
				
				params = params.replace(RestAPIParameterEnum.SERVICE_LOGIN_TYPE.replaceStr()
						, safeString(launchIntent.getStringExtra(RestAPIParameterEnum.SERVICE_LOGIN_TYPE.name())));
			}
			else if (safeString(launchIntent.getStringExtra("FUNCTION_NAME")).equals("USER_SIGNUP")) {
				// The CTN and USIM values come from the device through AuthenticatorUtil, not from
				// launch extras, and lgtType is "Y" or "N" by the same operator-name test.
				url = Constant.DAS_SERVER + "/das/signup/acceptTerms.do";
				params = "serviceCd={SERVICE_CD}&ctn={CTN}&usim={USIM}&lgtType={LGT_TYPE}&serviceLoginType={SERVICE_LOGIN_TYPE}";
				
				params = params.replace(RestAPIParameterEnum.SERVICE_CD.replaceStr()
						, safeString(launchIntent.getStringExtra(RestAPIParameterEnum.SERVICE_CD.name())));
				
				params = params.replace(RestAPIParameterEnum.CTN.replaceStr()
						, safeString(AuthenticatorUtil.getCTN(context)));
				
				params = params.replace(RestAPIParameterEnum.USIM.replaceStr()
						, safeString(AuthenticatorUtil.getUSIMSerialNo(context)));
				
				CharSequence serviceName = AuthenticatorUtil.getNetworkOperatorName(context);
				
				if (serviceName.equals("LG U+")) {
					params = params.replace(RestAPIParameterEnum.LGT_TYPE.replaceStr()
						, "Y");
				}
				else {
					params = params.replace(RestAPIParameterEnum.LGT_TYPE.replaceStr()
						, "N");
				}
				
				params = params.replace(RestAPIParameterEnum.SERVICE_LOGIN_TYPE.replaceStr()
						, safeString(launchIntent.getStringExtra(RestAPIParameterEnum.SERVICE_LOGIN_TYPE.name())));
				
			}
			else if (safeString(launchIntent.getStringExtra("FUNCTION_NAME")).equals("TEST_USER_SIGNUP")) {
				// Only the service code is sent for this path.
				url = Constant.DAS_SERVER + "/das/signup/acceptTest.do";
				params = "serviceCd={SERVICE_CD}";
				
				params = params.replace(RestAPIParameterEnum.SERVICE_CD.replaceStr()
						, safeString(launchIntent.getStringExtra(RestAPIParameterEnum.SERVICE_CD.name())));
			}
			else if (safeString(launchIntent.getStringExtra("FUNCTION_NAME")).equals("TOS_REQUEST")) {
				// Unlike the other branches, the USER_PASSWORD value is URL-encoded, so characters
				// such as '&' or '=' cannot split the form body; the other values are inserted as
				// they are.
				url = Constant.DAS_SERVER + "/das/login/autoLoginSwitchOneid.do";
				params = "serviceCd={SERVICE_CD}&loginType={LOGIN_TYPE}&authType={AUTH_TYPE}&oneidEmailAddr={USER_ID}&pswd={USER_PASSWORD}&ssoKey={SSO_KEY}";
				
				params = params.replace(RestAPIParameterEnum.SERVICE_CD.replaceStr()
						, safeString(launchIntent.getStringExtra(RestAPIParameterEnum.SERVICE_CD.name())));
				
				params = params.replace(RestAPIParameterEnum.LOGIN_TYPE.replaceStr()
						, safeString(launchIntent.getStringExtra(RestAPIParameterEnum.LOGIN_TYPE.name())));
				
				params = params.replace(RestAPIParameterEnum.AUTH_TYPE.replaceStr()
						, safeString(launchIntent.getStringExtra(RestAPIParameterEnum.AUTH_TYPE.name())));
				
				params = params.replace(RestAPIParameterEnum.USER_ID.replaceStr()
						, safeString(launchIntent.getStringExtra(RestAPIParameterEnum.USER_ID.name())));
				
				try {
					// If encoding throws, the exception is ignored and the literal {USER_PASSWORD}
					// placeholder stays in params.
					params = params.replace(RestAPIParameterEnum.USER_PASSWORD.replaceStr(), URLEncoder.encode(safeString(launchIntent.getStringExtra(RestAPIParameterEnum.USER_PASSWORD.name())),"UTF-8"));
				} catch (Exception ex) {
					//EncodeError
				}
				params = params.replace(RestAPIParameterEnum.SSO_KEY.replaceStr()
						, safeString(launchIntent.getStringExtra(RestAPIParameterEnum.SSO_KEY.name())));
			}
			else if (safeString(launchIntent.getStringExtra("FUNCTION_NAME")).equals("ID_SEARCH")) {
				// ID_SEARCH and PASSWORD_RESET send the same two parameters to different paths.
				url = Constant.DAS_SERVER + "/das/idPasswordSearch/idSearchView.do";
				params = "serviceCd={SERVICE_CD}&serviceLoginType={SERVICE_LOGIN_TYPE}";
				
				params = params.replace(RestAPIParameterEnum.SERVICE_CD.replaceStr()
						, safeString(launchIntent.getStringExtra(RestAPIParameterEnum.SERVICE_CD.name())));
						
				params = params.replace(RestAPIParameterEnum.SERVICE_LOGIN_TYPE.replaceStr()
						, safeString(launchIntent.getStringExtra(RestAPIParameterEnum.SERVICE_LOGIN_TYPE.name())));
			}
			else if (safeString(launchIntent.getStringExtra("FUNCTION_NAME")).equals("PASSWORD_RESET")) {
				url = Constant.DAS_SERVER + "/das/idPasswordSearch/passwordSearchView.do";
				params = "serviceCd={SERVICE_CD}&serviceLoginType={SERVICE_LOGIN_TYPE}";
				
				params = params.replace(RestAPIParameterEnum.SERVICE_CD.replaceStr()
						, safeString(launchIntent.getStringExtra(RestAPIParameterEnum.SERVICE_CD.name())));
						
				params = params.replace(RestAPIParameterEnum.SERVICE_LOGIN_TYPE.replaceStr()
						, safeString(launchIntent.getStringExtra(RestAPIParameterEnum.SERVICE_LOGIN_TYPE.name())));
			}
			else if (safeString(launchIntent.getStringExtra("FUNCTION_NAME")).equals("AUTH_MOBILE")) {
				// AUTH_MOBILE and ONEID_CONFIG share this template and differ only in path.
				url = Constant.DAS_SERVER + "/das/member/authMobileView.do";				
				params = "serviceCd={SERVICE_CD}&oneidEmailAddr={USER_ID}&oneidMbrNo={ONEID_KEY}";
				
				params = params.replace(RestAPIParameterEnum.SERVICE_CD.replaceStr()
						, safeString(launchIntent.getStringExtra(RestAPIParameterEnum.SERVICE_CD.name())));
				
				params = params.replace(RestAPIParameterEnum.USER_ID.replaceStr()
						, safeString(launchIntent.getStringExtra(RestAPIParameterEnum.USER_ID.name())));
				
				params = params.replace(RestAPIParameterEnum.ONEID_KEY.replaceStr()
						, safeString(launchIntent.getStringExtra(RestAPIParameterEnum.ONEID_KEY.name())));
			}
			else if (safeString(launchIntent.getStringExtra("FUNCTION_NAME")).equals("CONVERSION_REQUEST")) {
				// Here CTN comes from the launch extra, unlike the sign-up branches, which read it
				// from the device; the placeholders are distinct, so the order of replacements
				// does not change the result.
				url = Constant.DAS_SERVER + "/das/switch/oldIdView.do";
				params = "serviceCd={SERVICE_CD}&serviceKey={SERVICE_KEY}&ci={CI}&ctn={CTN}&entrNo={ENTR_NO}&serviceUserId={SERVICE_USER_ID}&serviceLoginType={SERVICE_LOGIN_TYPE}";
				
				params = params.replace(RestAPIParameterEnum.SERVICE_CD.replaceStr()
						, safeString(launchIntent.getStringExtra(RestAPIParameterEnum.SERVICE_CD.name())));
				
				params = params.replace(RestAPIParameterEnum.SERVICE_KEY.replaceStr()
						, safeString(launchIntent.getStringExtra(RestAPIParameterEnum.SERVICE_KEY.name())));
				
				params = params.replace(RestAPIParameterEnum.SERVICE_USER_ID.replaceStr()
						, safeString(launchIntent.getStringExtra(RestAPIParameterEnum.SERVICE_USER_ID.name())));
				
				try {
					// CI is URL-encoded like the password in TOS_REQUEST; on failure {CI} remains
					// unreplaced.
					params = params.replace(RestAPIParameterEnum.CI.replaceStr()
							, URLEncoder.encode(safeString(launchIntent.getStringExtra(RestAPIParameterEnum.CI.name())),"UTF-8"));
				} catch (Exception ex) {
					//EncodeError
				}
				
				params = params.replace(RestAPIParameterEnum.CTN.replaceStr()
						, safeString(launchIntent.getStringExtra(RestAPIParameterEnum.CTN.name())));
				
				params = params.replace(RestAPIParameterEnum.ENTR_NO.replaceStr()
						, safeString(launchIntent.getStringExtra(RestAPIParameterEnum.ENTR_NO.name())));
						
				params = params.replace(RestAPIParameterEnum.SERVICE_LOGIN_TYPE.replaceStr()
						, safeString(launchIntent.getStringExtra(RestAPIParameterEnum.SERVICE_LOGIN_TYPE.name())));
			}
			else if (safeString(launchIntent.getStringExtra("FUNCTION_NAME")).equals("ONEID_CONFIG")) {
				url = Constant.DAS_SERVER + "/das/member/loginManagerView.do";
				params = "serviceCd={SERVICE_CD}&oneidEmailAddr={USER_ID}&oneidMbrNo={ONEID_KEY}";
				
				params = params.replace(RestAPIParameterEnum.SERVICE_CD.replaceStr()
						, safeString(launchIntent.getStringExtra(RestAPIParameterEnum.SERVICE_CD.name())));
				
				params = params.replace(RestAPIParameterEnum.USER_ID.replaceStr()
						, safeString(launchIntent.getStringExtra(RestAPIParameterEnum.USER_ID.name())));
				
				params = params.replace(RestAPIParameterEnum.ONEID_KEY.replaceStr()
						, safeString(launchIntent.getStringExtra(RestAPIParameterEnum.ONEID_KEY.name())));
			}
			else if (safeString(launchIntent.getStringExtra("FUNCTION_NAME")).equals("USER_MANUAL_SIGNUP")) {
				// Like USER_SIGNUP but without a USIM parameter.
				url = Constant.DAS_SERVER + "/das/signup/m2mSignUpView.do";
				params = "serviceCd={SERVICE_CD}&ctn={CTN}&lgtType={LGT_TYPE}&serviceLoginType={SERVICE_LOGIN_TYPE}";
				
				params = params.replace(RestAPIParameterEnum.SERVICE_CD.replaceStr()
						, safeString(launchIntent.getStringExtra(RestAPIParameterEnum.SERVICE_CD.name())));
				
				
				params = params.replace(RestAPIParameterEnum.CTN.replaceStr()
						, safeString(AuthenticatorUtil.getCTN(context)));
				
				CharSequence serviceName = AuthenticatorUtil.getNetworkOperatorName(context);
				
				if (serviceName.equals("LG U+")) {
					params = params.replace(RestAPIParameterEnum.LGT_TYPE.replaceStr()
						, "Y");
				}
				else {
					params = params.replace(RestAPIParameterEnum.LGT_TYPE.replaceStr()
						, "N");
				}
				
				params = params.replace(RestAPIParameterEnum.SERVICE_LOGIN_TYPE.replaceStr()
						, safeString(launchIntent.getStringExtra(RestAPIParameterEnum.SERVICE_LOGIN_TYPE.name())));
			}
			else if (safeString(launchIntent.getStringExtra("FUNCTION_NAME")).equals("UFLIX_INFO")) {
				// UFLIX_INFO and UFLIX_INFO_TEST build identical parameters and differ only in
				// path.
				url = Constant.DAS_SERVER + "/das/member/uflixInfoView.do";
				params = "serviceCd={SERVICE_CD}&ctn={CTN}&usim={USIM}&lgtType={LGT_TYPE}&serviceLoginType={SERVICE_LOGIN_TYPE}";
				
				params = params.replace(RestAPIParameterEnum.SERVICE_CD.replaceStr()
						, safeString(launchIntent.getStringExtra(RestAPIParameterEnum.SERVICE_CD.name())));
				
				
				params = params.replace(RestAPIParameterEnum.CTN.replaceStr()
						, safeString(AuthenticatorUtil.getCTN(context)));
				
				params = params.replace(RestAPIParameterEnum.USIM.replaceStr()
						, safeString(AuthenticatorUtil.getUSIMSerialNo(context)));
				
				CharSequence serviceName = AuthenticatorUtil.getNetworkOperatorName(context);
				
				if (serviceName.equals("LG U+")) {
					params = params.replace(RestAPIParameterEnum.LGT_TYPE.replaceStr()
						, "Y");
				}
				else {
					params = params.replace(RestAPIParameterEnum.LGT_TYPE.replaceStr()
						, "N");
				}
				
				
				params = params.replace(RestAPIParameterEnum.SERVICE_LOGIN_TYPE.replaceStr()
						, safeString(launchIntent.getStringExtra(RestAPIParameterEnum.SERVICE_LOGIN_TYPE.name())));
			}
			else if (safeString(launchIntent.getStringExtra("FUNCTION_NAME")).equals("UFLIX_INFO_TEST")) {
				url = Constant.DAS_SERVER + "/das/member/uflixInfoViewTest.do";
				params = "serviceCd={SERVICE_CD}&ctn={CTN}&usim={USIM}&lgtType={LGT_TYPE}&serviceLoginType={SERVICE_LOGIN_TYPE}";
				
				params = params.replace(RestAPIParameterEnum.SERVICE_CD.replaceStr()
						, safeString(launchIntent.getStringExtra(RestAPIParameterEnum.SERVICE_CD.name())));
				
				
				params = params.replace(RestAPIParameterEnum.CTN.replaceStr()
						, safeString(AuthenticatorUtil.getCTN(context)));
				
				params = params.replace(RestAPIParameterEnum.USIM.replaceStr()
						, safeString(AuthenticatorUtil.getUSIMSerialNo(context)));
				
				CharSequence serviceName = AuthenticatorUtil.getNetworkOperatorName(context);
				
				if (serviceName.equals("LG U+")) {
					params = params.replace(RestAPIParameterEnum.LGT_TYPE.replaceStr()
						, "Y");
				}
				else {
					params = params.replace(RestAPIParameterEnum.LGT_TYPE.replaceStr()
						, "N");
				}
				
				params = params.replace(RestAPIParameterEnum.SERVICE_LOGIN_TYPE.replaceStr()
						, safeString(launchIntent.getStringExtra(RestAPIParameterEnum.SERVICE_LOGIN_TYPE.name())));
			}
			else if (safeString(launchIntent.getStringExtra("FUNCTION_NAME")).equals("SNS_AUTO_LOGIN")) {

				// The three SNS branches below share this template; the user id is always blank
				// and the login type is always "1111", whatever the launch extras hold.
				url = Constant.DAS_SERVER + "/sns/snsLogin/snsAutoLoginView.do";
				params = "serviceCd={SERVICE_CD}&oneidEmailAddr={USER_ID}&serviceLoginType={SERVICE_LOGIN_TYPE}&snsIdKey={SNSID_KEY}&snsCd={SNS_CD}&snsUserId={SNS_USER_ID}";
				
				params = params.replace(RestAPIParameterEnum.SERVICE_CD.replaceStr()
						, safeString(launchIntent.getStringExtra(RestAPIParameterEnum.SERVICE_CD.name())));
				
				
				params = params.replace(RestAPIParameterEnum.USER_ID.replaceStr()
						, "");
				
				params = params.replace(RestAPIParameterEnum.SERVICE_LOGIN_TYPE.replaceStr()
						, "1111");
				
				params = params.replace(RestAPIParameterEnum.SNSID_KEY.replaceStr()
						, safeString(launchIntent.getStringExtra(RestAPIParameterEnum.SNSID_KEY.name())));
				
				params = params.replace(RestAPIParameterEnum.SNS_CD.replaceStr()
						, safeString(launchIntent.getStringExtra(RestAPIParameterEnum.SNS_CD.name())));
				
				params = params.replace(RestAPIParameterEnum.SNS_USER_ID.replaceStr()
						, safeString(launchIntent.getStringExtra(RestAPIParameterEnum.SNS_USER_ID.name())));
				
				
			}
			else if (safeString(launchIntent.getStringExtra("FUNCTION_NAME")).equals("SNS_LOGOUT")) {

				url = Constant.DAS_SERVER + "/sns/snsLogin/snsLogout.do";
				params = "serviceCd={SERVICE_CD}&oneidEmailAddr={USER_ID}&serviceLoginType={SERVICE_LOGIN_TYPE}&snsIdKey={SNSID_KEY}&snsCd={SNS_CD}&snsUserId={SNS_USER_ID}";
				
				params = params.replace(RestAPIParameterEnum.SERVICE_CD.replaceStr()
						, safeString(launchIntent.getStringExtra(RestAPIParameterEnum.SERVICE_CD.name())));
				
				
				params = params.replace(RestAPIParameterEnum.USER_ID.replaceStr()
						, "");
				
				params = params.replace(RestAPIParameterEnum.SERVICE_LOGIN_TYPE.replaceStr()
						, "1111");
				
				params = params.replace(RestAPIParameterEnum.SNSID_KEY.replaceStr()
						, safeString(launchIntent.getStringExtra(RestAPIParameterEnum.SNSID_KEY.name())));
				
				params = params.replace(RestAPIParameterEnum.SNS_CD.replaceStr()
						, safeString(launchIntent.getStringExtra(RestAPIParameterEnum.SNS_CD.name())));
				
				params = params.replace(RestAPIParameterEnum.SNS_USER_ID.replaceStr()
						, safeString(launchIntent.getStringExtra(RestAPIParameterEnum.SNS_USER_ID.name())));
				
				
			}
			else if (safeString(launchIntent.getStringExtra("FUNCTION_NAME")).equals("SNS_REVOKE")) {

				url = Constant.DAS_SERVER + "/sns/snsLogin/snsRevoke.do";
				params = "serviceCd={SERVICE_CD}&oneidEmailAddr={USER_ID}&serviceLoginType={SERVICE_LOGIN_TYPE}&snsIdKey={SNSID_KEY}&snsCd={SNS_CD}&snsUserId={SNS_USER_ID}";
				
				params = params.replace(RestAPIParameterEnum.SERVICE_CD.replaceStr()
						, safeString(launchIntent.getStringExtra(RestAPIParameterEnum.SERVICE_CD.name())));
				
				
				params = params.replace(RestAPIParameterEnum.USER_ID.replaceStr()
						, "");
				
				params = params.replace(RestAPIParameterEnum.SERVICE_LOGIN_TYPE.replaceStr()
						, "1111");
				
				params = params.replace(RestAPIParameterEnum.SNSID_KEY.replaceStr()
						, safeString(launchIntent.getStringExtra(RestAPIParameterEnum.SNSID_KEY.name())));
				
				params = params.replace(RestAPIParameterEnum.SNS_CD.replaceStr()
						, safeString(launchIntent.getStringExtra(RestAPIParameterEnum.SNS_CD.name())));
				
				params = params.replace(RestAPIParameterEnum.SNS_USER_ID.replaceStr()
						, safeString(launchIntent.getStringExtra(RestAPIParameterEnum.SNS_USER_ID.name())));
				
				
			}
			else if (safeString(launchIntent.getStringExtra("FUNCTION_NAME")).equals("SNS_CONVERSION_REQUEST")) {
				// This template has no {USER_ID}, so the USER_ID replacement below leaves params
				// unchanged.
				url = Constant.DAS_SERVER + "/sns/snsSwitch/snsOldIdView.do";
				params = "serviceCd={SERVICE_CD}&serviceLoginType={SERVICE_LOGIN_TYPE}&snsIdKey={SNSID_KEY}&snsCd={SNS_CD}&snsUserId={SNS_USER_ID}";
				
				params = params.replace(RestAPIParameterEnum.SERVICE_CD.replaceStr()
						, safeString(launchIntent.getStringExtra(RestAPIParameterEnum.SERVICE_CD.name())));
						
				params = params.replace(RestAPIParameterEnum.USER_ID.replaceStr()
						, "");
				
				params = params.replace(RestAPIParameterEnum.SERVICE_LOGIN_TYPE.replaceStr()
						, "1111");
				
				params = params.replace(RestAPIParameterEnum.SNSID_KEY.replaceStr()
						, safeString(launchIntent.getStringExtra(RestAPIParameterEnum.SNSID_KEY.name())));
				
				params = params.replace(RestAPIParameterEnum.SNS_CD.replaceStr()
						, safeString(launchIntent.getStringExtra(RestAPIParameterEnum.SNS_CD.name())));
				
				params = params.replace(RestAPIParameterEnum.SNS_USER_ID.replaceStr()
						, safeString(launchIntent.getStringExtra(RestAPIParameterEnum.SNS_USER_ID.name())));
			}
			else {
				// Unknown functions return with url and params still "", and loadRequest runs
				// anyway.
				return 1;
			}
			
			return 1;
		}

		public void loadRequest() {
			// The posted request is recorded first so that a later back press can replay it.
			if (postYn) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("url", url);
				map.put("method", "post");
				map.put("param", params);
				history.add(map);
				
				// params is turned into the POST body through EncodingUtils.getBytes.
				webView.postUrl(url, EncodingUtils.getBytes(params, "BASE64")); 
			}
		}
	}

	/**
	 * Decides which navigations stay inside the WebView; it serves both the main view and each
	 * popup.
	 */
	public class HelloWebViewClient extends WebViewClient {
        
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // getHost returns null for URLs without an authority, such as mailto: or tel:, and the
            // comparisons below are written so null never causes a throw.
            Uri uri = Uri.parse(url);
            String host = uri.getHost();
            
            // indexOf matches anywhere in the URL, so a server URL containing this text in its
            // query also stays inside the WebView.
            if (url.indexOf("mailto:") > -1) { // url에 mailto: 가 있다면
                return false;
            }
            
            if (url.indexOf("tel:") > -1) { // url에 tel: 가 있다면
                return false;
            }
            
            // Pages on the server host load in place; because both views share this client, any
            // navigation to that host, by either view, also removes an open popup.
            if (Uri.parse(Constant.DAS_SERVER).getHost().equals(host)) {
            	if (mWebviewPop != null) {
                    mWebviewPop.setVisibility(View.GONE);
                    mContainer.removeView(mWebviewPop);
                    mWebviewPop = null;
                }
            	
            	return false;
            }
            
            // This single external host is also allowed to load inside the WebView.
            if ("m.facebook.com".equals(host)) {
            	return false;
            }
            
            // Every other URL goes to the system through ACTION_VIEW, and returning true stops the
            // WebView from loading it; if no app handles it, startActivity throws
            // ActivityNotFoundException.
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
            return true;
        } 
        
        @Override
        public void onPageFinished(WebView view, String url) { 
            super.onPageFinished(view, url);
        } 
        
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) { 
        	// Each new page starts with back-key submission off; a page must call setChkBackSubmit
        	// again to turn it on.
        	chkBackSubmit = false;
            super.onPageStarted(view, url, favicon);
        }
        
        @Override 
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) { 
            super.onReceivedError(view, errorCode, description, failingUrl);  
            
            onDestroy();
        } 
    }
    

    /**
     * Handles window.open and window.close for the main view and the single popup it creates.
     */
    public class HelloWebChromeClient extends WebChromeClient {                
        
        //This is called when JavaScript's window.close() is called.
    	@Override
    	public void onCloseWindow(WebView mWebView) {
    		// A close from the popup removes only the popup; a close from the main view finishes
    		// the activity with whatever result is set, which is RESULT_CANCELED unless a
    		// FinishTask has already run.
    		if((mWebView == mWebviewPop) && mWebviewPop != null)
    			closePopUp();
    		else if (mWebView == webView) {
    			super.onCloseWindow(mWebView);
                finish();
    		}
    	}
        
        //This is called when JavaScript's window.open() is called.
        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        	try{
        		// The popup gets its own client of the same type and this same chrome client, so
        		// its own window.close comes back to onCloseWindow.
        		mWebviewPop = new WebView(context);
	            mWebviewPop.setVerticalScrollBarEnabled(false);
	            mWebviewPop.setHorizontalScrollBarEnabled(false);
	            mWebviewPop.setWebViewClient(new HelloWebViewClient());
	            mWebviewPop.setWebChromeClient((WebChromeClient)this);
	            mWebviewPop.getSettings().setJavaScriptEnabled(true); 
	            
	            mWebviewPop.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	            mContainer.addView(mWebviewPop);
	    	                
	            // Giving the new view to the transport and sending the message completes the
	            // window.open handshake so the opener's new window loads into mWebviewPop.
	            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
	            transport.setWebView(mWebviewPop);
	            resultMsg.sendToTarget();
        	}
        	catch(Exception e){
        		e.printStackTrace();
        	}
    		// Returning true tells the WebView that a window was created.
    		return true;
        }
    }
    
    
    @SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
	@Override 
    public void onCreate(Bundle savedInstanceState) {
        // The order below matters: launchIntent is read before StartWebView uses it, and
        // StartWebView starts only after webView is fully configured and the bridge is registered.
        super.onCreate(savedInstanceState); 
        
        launchIntent = getIntent();
        
        context = this;
        webView = new WebView(context);
        mContainer = new FrameLayout(context);
        FrameLayout.LayoutParams parambase = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mContainer.setLayoutParams(parambase);
        
    	CookieManager cookieManager = CookieManager.getInstance();
    	cookieManager.setAcceptCookie(true);
		
        webView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        mContainer.addView(webView);
        
        webView.getSettings().setJavaScriptEnabled(true);
        // Multiple windows plus automatic window opening are what let onCreateWindow create
        // popups.
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setSupportMultipleWindows(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.setVerticalScrollbarOverlay(true);
        webView.getSettings().setTextZoom(100);
        webView.getSettings().setDomStorageEnabled(true);
        
        // Page scripts reach the AndroidBridge methods as HybridApp.methodName(...).
        webView.addJavascriptInterface(new AndroidBridge(), "HybridApp");
        
        webView.setWebViewClient(new HelloWebViewClient());
        webView.setWebChromeClient(new HelloWebChromeClient());
        
        // On API levels above 19, mixed HTTP content is refused and third-party cookies are
        // accepted for webView.
        if (Build.VERSION.SDK_INT > 19) {
        	webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            cookieManager.setAcceptThirdPartyCookies(webView, true);
        }
        
        setContentView(mContainer);
        // The default result is cancelled, so leaving without any bridge result reports
        // RESULT_CANCELED with the original intent.
        setResult(Activity.RESULT_CANCELED, launchIntent);
        
        new StartWebView().execute();

    }

	/**
	 * Turns a missing extra into "" so the String.replace and equals calls that use it never
	 * receive null; replace throws on a null replacement.
	 */
	private String safeString(String value) {
		return value == null ? "" : value;
	}
	
	/**
	 * The counter is raised before the launch and is not lowered when the launch throws, so a
	 * FinishTask that follows waits its full second; request code 1 is the one onActivityResult
	 * handles.
	 */
	private boolean startIntent(Intent sendIntent) {
		boolean result = false;
		
		try {
			pendingResults++;
			startActivityForResult(sendIntent, 1);
			result = true;
		} catch (Exception ex) {
			//ActivityError
		}
		
		return result;
	}
	
	/**
	 * Methods called from page JavaScript on a WebView background thread; those that touch webView
	 * post to handler, while those that only write extras or start FinishTask run directly.
	 */
	public class AndroidBridge{
	        
	        @JavascriptInterface
	        public void getDasLibraryConfigList(){
	            // Joins every entry with a trailing ";;", so ["A:Y","B:N"] becomes "A:Y;;B:N;;";
	            // if libraryConfig is null the loop throws, the catch ignores it, and
	            // setDasLibraryConfigList is never called.
	            handler.post(new Runnable() {
	                public void run() {
						try
						{
	                    String libraryConfigList = "";
	                    
	                    for(int i = 0 ; i < libraryConfig.length; i++)
	                    {
	                        libraryConfigList += libraryConfig[i] + ";;";
	                    }
	                    
	                    Object[] params = { libraryConfigList };
	                    webView.loadUrl("javascript:setDasLibraryConfigList('" + safeString((String) params[0]) +"')");
	                    
	                }catch(Exception e){
	                	//JavaCode Error
	                }
	                }
	            });
	        }
	        
	        @JavascriptInterface
	        public void getAcceptTermsUrl(String url){
	        	// Opens the given URL in an external app through ACTION_VIEW; nothing is sent back
	        	// to the page.
	        	Intent intent = new Intent(Intent.ACTION_VIEW);
	            intent.setData(Uri.parse(url));
	            startActivity(intent);
	        }
	        
	        @JavascriptInterface
	        public void getLibraryVersion(){
	        	handler.post(new Runnable() {
	                public void run() {
						try
						{
	                    // The version sent to setLibraryVersion is this fixed string.
	                    Object[] params = { "1.4.2" };

	                    webView.loadUrl("javascript:setLibraryVersion('" + safeString((String) params[0]) +"')");

	                }catch(Exception e){
	                	//JavaCode Error
	                }
	                }
	            });
	        }
	        
	        @JavascriptInterface
	        public void getIMEI(){
	        	handler.post(new Runnable() {
					public void run() {
						try
						{
						String imei = "";
						String ctn = "";
						String simno = "";
						imei = AuthenticatorUtil.getIMEI(context);
						ctn = AuthenticatorUtil.getCTN(context);
						simno = AuthenticatorUtil.getUSIMSerialNo(context);

						// The three values are joined with '|', as "imei|ctn|sim"; a null value
						// appears as the text "null" because of string concatenation.
						Object[] params = { imei + "|" + ctn + "|" + simno };

						webView.loadUrl("javascript:setIMEI('" + safeString((String) params[0]) +"')");

					}catch(Exception e){
						//JavaCode Error
					}
					}
				});
	        }
	        
	        @JavascriptInterface
	        public void getPasswordEncryption(String password){
	        	// The argument is copied to a final local so the posted Runnable can use it.
	        	final String pwdTemp = password;
	        	handler.post(new Runnable() {

					public void run() {
						try
						{
	                    // The page receives the value returned by CryptUtil.base64_sha512 through
	                    // setPasswordEncryption.
	                    String encrypt =CryptUtil.base64_sha512(pwdTemp);
	                    Object[] params = { encrypt };

	                    webView.loadUrl("javascript:setPasswordEncryption('" + params[0] +"')");

	                }catch(Exception e){
	                	//JavaCode Error
	                }
	                }
	            });
	        }
	        
	        @JavascriptInterface
	        public void getSignUpData(){
	            handler.post(new Runnable() {
	                public void run() {
	                	try
	                	{
		                    String ctn = "";
		                    String simno = "";
		                    String lgt = "";
		
		                    ctn = safeString(AuthenticatorUtil.getCTN(context));
		                    simno = safeString(AuthenticatorUtil.getUSIMSerialNo(context));
		                    
	                    CharSequence serviceName = AuthenticatorUtil.getNetworkOperatorName(context);
	                    
	                    if (serviceName.equals("LG U+")) {
	                        lgt = "Y";
	                    }
	                    else {
	                        lgt = "N";
	                    }
		
		                    Object[] params = { ctn, simno, lgt };
		                    
		                	webView.loadUrl("javascript:setSignUpData2('" + safeString((String) params[0]) +"', '" + safeString((String) params[1]) +"', '"+ safeString((String) params[2]) +"')");  
	                	}catch(Exception e){
	                		//JavaCode ERROR
	                	}
	                }
	            });
	        }
	        
	        @JavascriptInterface
	        public void getGmail(){
	        	// The dialog appears only with two or more accounts; with one or none the page
	        	// gets no response.
	        	if (accounts.length > 1) {
	        		accountDlg.show();
	        	}
	        	
	        }
	        
	        @JavascriptInterface
	        public void getTosView(){
	   	    
	            handler.post(new Runnable() {
	                public void run() {
	                    String oneidMbrNo;
	                    String oneidEmailAddr;
	                    String lgtType;
	                    
	                    oneidMbrNo = safeString(launchIntent.getStringExtra("ONEID_KEY"));
	                    oneidEmailAddr = safeString(launchIntent.getStringExtra("USER_ID"));
	                    lgtType = safeString(launchIntent.getStringExtra("LGT_TYPE"));
	                    
	                    webView.loadUrl("javascript:setTosView(" + JSONObject.quote(oneidMbrNo) + ", " + JSONObject.quote(oneidEmailAddr) + ", " + JSONObject.quote(lgtType) + ")");
	                }
	            });
	            
	        }
           
	        @JavascriptInterface
	        public void getAccountList(){
	   	    
	            handler.post(new Runnable() {
	                public void run() {
	                    
		            Intent sendIntent = null;
		            sendIntent = new Intent("com.lg.das.intent.service");
					sendIntent.putExtra("FUNCTION_NAME", "LIST_ACCOUNT");
					
					if (!startIntent(sendIntent)) {
						webView.loadUrl("javascript:setAccountList('')");
					}
	                }
	            });
	            
	        }
		
	        @JavascriptInterface
	        public void getAccountSsoKey(final String USER_ID) {
	   	    
	            handler.post(new Runnable() {
	                public void run() {
	                    
		            Intent sendIntent = null;
		            sendIntent = new Intent("com.lg.das.intent.service");
					sendIntent.putExtra("FUNCTION_NAME", "GET_ACCOUNT");
					sendIntent.putExtra("USER_ID", USER_ID);
					
					if (!startIntent(sendIntent)) {
						webView.loadUrl("javascript:setAccountSsoKey(" + JSONObject.quote(USER_ID) + ",'')");
					}
	                }
	            });
	            
	        }
	        
	        @JavascriptInterface
	        public void loginResult(String RT, String RT_MSG, String SSO_KEY, String LOGIN_TYPE, String USER_ID, String ONEID_KEY, String SERVICE_KEY, String NAME, String LGT_TYPE, String PW_UPDATE_DT, String TOS_SERVICE_CD) {
	            // A null RT or, in the success branch, a null LOGIN_TYPE throws here before any
	            // result is written.
	            if (RT.equals("00000")) {
					if (LOGIN_TYPE.equals("2")) {
						Intent sendIntent = null;
						sendIntent = new Intent("com.lg.das.intent.service");
						sendIntent.putExtra("FUNCTION_NAME", "ADD_ACCOUNT");
						sendIntent.putExtra("USER_ID", USER_ID);
						sendIntent.putExtra("SSO_KEY", SSO_KEY);
						
						startIntent(sendIntent);
					}
				}
				else if ("06001".equals(RT) || "00005".equals(RT)) {
					Intent sendIntent = null;
					sendIntent = new Intent("com.lg.das.intent.service");
					sendIntent.putExtra("FUNCTION_NAME", "DELETE_ACCOUNT");
					// The service code for the deletion is this fixed value, not the SERVICE_CD
					// launch extra.
					sendIntent.putExtra("SERVICE_CD", "A39");
					sendIntent.putExtra("USER_ID", USER_ID);
					
					startIntent(sendIntent);
	            }
	            
	            launchIntent.putExtra("RESULT", "LOGIN_RESPONSE");
	            launchIntent.putExtra("RT", RT);
	            launchIntent.putExtra("RT_MSG", RT_MSG);
	            launchIntent.putExtra("SSO_KEY", SSO_KEY);
	            launchIntent.putExtra("LOGIN_TYPE", LOGIN_TYPE);
	            launchIntent.putExtra("USER_ID", USER_ID);
	            launchIntent.putExtra("ONEID_KEY", ONEID_KEY);
	            launchIntent.putExtra("SERVICE_KEY", SERVICE_KEY);
	            launchIntent.putExtra("NAME", NAME);
	            launchIntent.putExtra("LGT_TYPE", LGT_TYPE);
	            launchIntent.putExtra("PW_UPDATE_DT", PW_UPDATE_DT);
	            launchIntent.putExtra("TOS_SERVICE_CD", TOS_SERVICE_CD);
	            
	            new FinishTask().execute();
	        }
	        
	        @JavascriptInterface
	        public void logout() {
	            // Only RESULT is added; earlier extras on launchIntent, including the caller's
	            // own, stay as they are.
	            launchIntent.putExtra("RESULT", "LOGOUT");
	            
	            new FinishTask().execute();
	        }
	        
	        @JavascriptInterface
	        public void signUpResult(String RT, String RT_MSG, String USER_ID) {
	            launchIntent.putExtra("RESULT", "USER_SIGNUP");
	            launchIntent.putExtra("RT", RT);
	            launchIntent.putExtra("RT_MSG", RT_MSG);
	            launchIntent.putExtra("USER_ID", USER_ID);
	            
	            new FinishTask().execute();
	        }
	        
	        @JavascriptInterface
	        public void signUpResult2(String RT, String RT_MSG, String USER_ID, String CLOSE_ST) {
	            launchIntent.putExtra("RESULT", "USER_SIGNUP");
	            launchIntent.putExtra("RT", RT);
	            launchIntent.putExtra("RT_MSG", RT_MSG);
	            launchIntent.putExtra("USER_ID", USER_ID);
	            launchIntent.putExtra("CLOSE_ST", CLOSE_ST);

	            new FinishTask().execute();
	        }
	        
		    @JavascriptInterface
		    public void snsExistedOneidResponse(String RT, String RT_MSG, String USER_ID) {
				launchIntent.putExtra("RESULT", "SNS_EXISTED_ONEID_RESPONSE");
				launchIntent.putExtra("RT", RT);
				launchIntent.putExtra("RT_MSG", RT_MSG);
				launchIntent.putExtra("USER_ID", USER_ID);
				
				new FinishTask().execute();
		    }
	        
	        @JavascriptInterface
	        public void serviceIdSearch() {
	            launchIntent.putExtra("RESULT", "SERVICE_ID_SEARCH");
	            
	            new FinishTask().execute();
	        }
	        
	        @JavascriptInterface
	        public void servicePasswordReset() {
	            launchIntent.putExtra("RESULT", "SERVICE_PASSWORD_RESET");
	            
	            new FinishTask().execute();            
	        }
	        
	        @JavascriptInterface
	        public void signUpTransitionResult(String RT, String RT_MSG, String ONEID_KEY, String USER_ID) {
	            launchIntent.putExtra("RESULT", "CONVERSION_RESPONSE");
	            launchIntent.putExtra("RT", RT);
	            launchIntent.putExtra("RT_MSG", RT_MSG);
	            launchIntent.putExtra("ONEID_KEY", ONEID_KEY);
	            launchIntent.putExtra("USER_ID", USER_ID);
	            
	            new FinishTask().execute();
	        }
	        
	        @JavascriptInterface
	        public void signUpTransitionResult2(String RT, String RT_MSG, String ONEID_KEY, String USER_ID, String CLOSE_ST) {
	            launchIntent.putExtra("RESULT", "CONVERSION_RESPONSE");
	            launchIntent.putExtra("RT", RT);
	            launchIntent.putExtra("RT_MSG", RT_MSG);
	            launchIntent.putExtra("ONEID_KEY", ONEID_KEY);
	            launchIntent.putExtra("USER_ID", USER_ID);
	            launchIntent.putExtra("CLOSE_ST", CLOSE_ST);
	            
	            new FinishTask().execute();
	        }


	        @JavascriptInterface
	        public void snsLoginResult(String RT, String RT_MSG, String SNSID_KEY, String SNS_CD, String SNS_USER_ID, String NAME, String EMAIL, String TOS_SERVICE_CD) {
	    		// Reports the SNS login outcome; unlike loginResult, it starts no account-service
	    		// call.
	    		launchIntent.putExtra("RESULT", "SNS_LOGIN_RESPONSE");
                launchIntent.putExtra("RT", RT);
                launchIntent.putExtra("RT_MSG", RT_MSG);
                launchIntent.putExtra("SNSID_KEY", SNSID_KEY);
                launchIntent.putExtra("SNS_CD", SNS_CD);
                launchIntent.putExtra("SNS_USER_ID", SNS_USER_ID);
                launchIntent.putExtra("NAME", NAME);
                launchIntent.putExtra("EMAIL", EMAIL);
                launchIntent.putExtra("TOS_SERVICE_CD", TOS_SERVICE_CD);

                new FinishTask().execute();		        
	        }
	        
	        @JavascriptInterface
	        public void snsTransitionResult(String RT, String RT_MSG, String SNSID_KEY, String ONEID_KEY, String USER_ID,String CLOSE_ST) {
	        	launchIntent.putExtra("RESULT", "SNS_CONVERSION_RESPONSE");
	            launchIntent.putExtra("RT", RT);
	            launchIntent.putExtra("RT_MSG", RT_MSG);
	            launchIntent.putExtra("SNSID_KEY", SNSID_KEY);
	            launchIntent.putExtra("ONEID_KEY", ONEID_KEY);
	            launchIntent.putExtra("USER_ID", USER_ID);
	            launchIntent.putExtra("CLOSE_ST", CLOSE_ST);

	            new FinishTask().execute();
	        }

	        
	        @JavascriptInterface
	        public void snsRevoke(String RT, String RT_MSG) {
	        	launchIntent.putExtra("RESULT", "SNS_REVOKE");
	    		launchIntent.putExtra("RT", RT);
	    		launchIntent.putExtra("RT_MSG", RT_MSG);

	    		new FinishTask().execute();
	        }

	        
	        @JavascriptInterface
	        public void snsLogout(String RT, String RT_MSG,String SNSID_KEY) {
	        	launchIntent.putExtra("RESULT", "SNS_LOGOUT");
				launchIntent.putExtra("RT", RT);
                launchIntent.putExtra("RT_MSG", RT_MSG);
                launchIntent.putExtra("SNSID_KEY", SNSID_KEY);

                new FinishTask().execute();
	        }
	        
	        @JavascriptInterface
	        public void addAccountID(String p1, String p2, String USER_ID, String SSO_KEY)
			{
				Intent sendIntent = null;
				sendIntent = new Intent("com.lg.das.intent.service");
				sendIntent.putExtra("FUNCTION_NAME", "ADD_ACCOUNT");
				sendIntent.putExtra("USER_ID", USER_ID);
				sendIntent.putExtra("SSO_KEY", SSO_KEY);

				startIntent(sendIntent);
			}

	        @JavascriptInterface
	        public void deleteAccountID(String USER_ID)
			{
				Intent sendIntent = null;
				sendIntent = new Intent("com.lg.das.intent.service");
				sendIntent.putExtra("FUNCTION_NAME", "DELETE_ACCOUNT");
				sendIntent.putExtra("SERVICE_CD", "A39");
				sendIntent.putExtra("USER_ID", USER_ID);

				startIntent(sendIntent);
			}

	        @JavascriptInterface
	        public void callExistingLogin(String SERVICE_USER_ID, String SERVICE_USER_PW, String LOGIN_TYPE)
	        {
				launchIntent.putExtra("RESULT", "CALL_OLD_LOGIN");
	            launchIntent.putExtra("SERVICE_USER_ID", SERVICE_USER_ID);
	            launchIntent.putExtra("SERVICE_USER_PW", SERVICE_USER_PW);
	            launchIntent.putExtra("LOGIN_TYPE", LOGIN_TYPE);

                new FinishTask().execute();
	        }

	        @JavascriptInterface
	        public void idPwSearch(String SEARCH_TYPE)
	        {
		        launchIntent.putExtra("RESULT", "RC_SEARCH_OLD_IDPW");
	            launchIntent.putExtra("SEARCH_TYPE", SEARCH_TYPE);

                new FinishTask().execute();
	        }
	        
	        @JavascriptInterface
	        public void setChkBackSubmit() {
	        	chkBackSubmit = true;
	        }
	        
	        @JavascriptInterface
	        public void webviewFinish() {
	        	if(chkBackSubmit) {
	        		handler.post(new Runnable() {
	        			
	        			public void run() {
	        				try
	        				{
	        					webView.loadUrl("javascript:fn_submit()");
	        				}catch(Exception e){
	        					//JavaCode ERROR
	        				}
	        			}
	        		});
	        	}else {
	        		launchIntent.putExtra("RESULT", "CLOSE");
	        		launchIntent.putExtra("CLOSE_ST", "1");
	        		
	        		new FinishTask().execute();
	        	}
	        	
	        }

	        @JavascriptInterface
	        public void webviewFinish2() {
	        		launchIntent.putExtra("RESULT", "CLOSE");
	        		launchIntent.putExtra("CLOSE_ST", "0");
	        		
	        		new FinishTask().execute();
	        	
	        }
	        
	        @JavascriptInterface
	        public void clearSendRequestParam() {
				int size = history.size();

				for (int i = 0; i < size - 1; i++) {
					history.remove(0);
				}
			}

	        @JavascriptInterface
	        public void clearAllSendRequestParam() {
				int size = history.size();

				for (int i = 0; i < size; i++) {
					history.remove(0);
				}
			}
	        
	        @JavascriptInterface
	        public void sendRequestParam(final String url, final String method, final String param) {
	        	Map<String, String> reqInfo = new HashMap<String, String>();
	        	reqInfo.put("url", url);
	        	reqInfo.put("method", method.toLowerCase());
	        	reqInfo.put("param", param);

	        	history.add(reqInfo);
			}
	        
	    }

	/**
	 * Returns true when a popup was removed and false when none existed; the soft keyboard is
	 * hidden as well, since the removed popup may have held the input focus.
	 */
	private boolean closePopUp() {
		boolean result = true;

		if (mWebviewPop != null) {
			mWebviewPop.setVisibility(View.GONE);
			mContainer.removeView(mWebviewPop);
			mWebviewPop = null;		
			
			InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}
		else {
			result = false;
		}
		return result;
	}
		
	/**
	 * Order of precedence: page-driven submit, then replay of recorded history, then popup
	 * closing, then the default back behaviour, which finishes with the current result.
	 */
	@Override
	public void onBackPressed() {
		if (chkBackSubmit) {
			handler.post(new Runnable() {

				public void run() {
					try
					{
						webView.loadUrl("javascript:fn_submit()");
					}catch(Exception e){
						//JavaCode ERROR
					}
				}
			});
		} else {
			// With history [A, B, C], the replay loads B and history becomes [A, B]; the replay
			// itself is not re-recorded, so the next press loads A.
			if (history != null && history.size() > 1) {
				Map<String, String> beforeInfo = new HashMap<String, String>();
				beforeInfo = history.get(history.size()-2);

				String url = beforeInfo.get("url");
				String method = beforeInfo.get("method");
				String param = beforeInfo.get("param");

				if (method != null && method.equals("get")) {
					webView.loadUrl(url + "?" + param);
				} else if (method != null && method.equals("post")) {
					webView.postUrl(url, EncodingUtils.getBytes(param, "BASE64"));
				} else {
					// An entry with any other method falls back to the default behaviour, yet the
					// last entry is still removed below.
					super.onBackPressed();
				}

				history.remove(history.size()-1);
			} else if (mWebviewPop != null) {
				closePopUp();
			} else {
				super.onBackPressed();
			}
		}
	}

	/**
	 * Index 0 replays the second-to-last entry and drops the last, as the back key does; index 1
	 * reloads the last entry and keeps it; any other index leaves backIdx at 0, fails the size
	 * test, and falls to the default back behaviour.
	 */
	private void backHistory(int index) {
		int backIdx = 0;
		
		if (index == 0)
			backIdx = 2;
		else if (index == 1)
			backIdx = 1;
		
		if (history != null && ((index == 0 && history.size() > 1) || (index == 1 && history.size() > 0))) {
			Map<String, String> beforeInfo = new HashMap<String, String>();
			// For index 1 with history of size 3, backIdx 1 selects entry 2, the current page.
			beforeInfo = history.get(history.size()-backIdx);

			String url = beforeInfo.get("url");
			String method = beforeInfo.get("method");
			String param = beforeInfo.get("param");

			if (method != null && method.equals("get")) {
				webView.loadUrl(url + "?" + param);
			} else if (method != null && method.equals("post")) {
				webView.postUrl(url, EncodingUtils.getBytes(param, "BASE64"));
			} else {
				super.onBackPressed();
			}

			if (index == 0)
				history.remove(history.size()-1);
		} else {
			super.onBackPressed();
		}
	}
	
	@Override 
    public void onResume() { 
        super.onResume(); 

    } 

    @Override 
    public void onPause() { 
        super.onPause(); 

    } 

    @Override 
    public void onDestroy() { 
        super.onDestroy(); 

    } 
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	
    	// A cancelled result returns before pendingResults is lowered, so any FinishTask that
    	// follows waits its full second.
    	if(resultCode == RESULT_CANCELED) {
    		return;
    	}
    	    	
    	if (data != null && requestCode == 1) {
    		pendingResults--;
    		
    		// A reply without a RESULT extra makes this equals call throw.
    		if (data.getStringExtra("RESULT").equals("COUNT_ACCOUNT"))
			{
				String RT = "";
				String RT_MSG = "";
				String COUNT = "";

				RT = data.getStringExtra("RT");
				RT_MSG = data.getStringExtra("RT_MSG");
				COUNT = data.getStringExtra("COUNT");

				// A COUNT above zero posts the easy-login view and records it in history; a
				// missing or zero count returns the same failure extras as a failed DEFAULT_LOGIN
				// launch, and a non-numeric COUNT makes parseInt throw.
				if (COUNT != null && Integer.parseInt(COUNT) > 0) {
					String replaceStringTemp = RestAPIParameterEnum.SERVICE_CD.replaceStr();
					// The literal extra names here equal the RestAPIParameterEnum constant names
					// used in buildRequest, since an enum's name() is its constant name.
					String autoLoginTypeParam = "serviceCd={SERVICE_CD}&serviceLoginType={SERVICE_LOGIN_TYPE}"
							.replace(replaceStringTemp, safeString(launchIntent.getStringExtra("SERVICE_CD")));

					replaceStringTemp = RestAPIParameterEnum.SERVICE_LOGIN_TYPE.replaceStr();
					autoLoginTypeParam = autoLoginTypeParam
							.replace(replaceStringTemp, safeString(launchIntent.getStringExtra("SERVICE_LOGIN_TYPE")));

					HashMap<String, String> map = new HashMap<String, String>();
					map.put("url", Constant.DAS_SERVER + "/das/login/setEasyLoginView.do");
					map.put("method", "post");
					map.put("param", autoLoginTypeParam);
					history.add(map);
					
					webView.postUrl(Constant.DAS_SERVER + "/das/login/setEasyLoginView.do", EncodingUtils.getBytes(autoLoginTypeParam, "BASE64")); 
				}
				else {
					launchIntent.putExtra("RESULT", "LOGIN_RESPONSE");
					launchIntent.putExtra("RT", "06002");
					launchIntent.putExtra("RT_MSG", "계정및 동기화에 계정정보가 존재하지 않습니다.");
					launchIntent.putExtra("SSO_KEY", "");
					launchIntent.putExtra("LOGIN_TYPE", "");
					launchIntent.putExtra("USER_ID", "");
					launchIntent.putExtra("ONEID_KEY", "");
					launchIntent.putExtra("SERVICE_KEY", "");
					launchIntent.putExtra("NAME", "");
					launchIntent.putExtra("LGT_TYPE", "");
					launchIntent.putExtra("PW_UPDATE_DT", "");
					
					new FinishTask().execute();
				}
			}
			else if (data.getStringExtra("RESULT").equals("LIST_ACCOUNT"))
			{
				String RT = "";
				String RT_MSG = "";
				String LIST = "";
				
				RT = data.getStringExtra("RT");
				RT_MSG = data.getStringExtra("RT_MSG");
				LIST = data.getStringExtra("LIST");

				// JSONObject.quote turns the list into a JavaScript string literal for
				// setAccountList.
				webView.loadUrl("javascript:setAccountList(" + JSONObject.quote(LIST) +")");
			}
			else if (data.getStringExtra("RESULT").equals("GET_ACCOUNT"))
			{
				String RT = "";
				String RT_MSG = "";
				String USER_ID = "";
				String SSO_KEY = "";

				RT = data.getStringExtra("RT");
				RT_MSG = data.getStringExtra("RT_MSG");
				USER_ID = data.getStringExtra("USER_ID");
				SSO_KEY = data.getStringExtra("SSO_KEY");
				
				// Both values are quoted the same way before being passed to setAccountSsoKey.
				webView.loadUrl("javascript:setAccountSsoKey(" + JSONObject.quote(USER_ID) + "," + JSONObject.quote(SSO_KEY) + ")");
			}
    	}
    }
    
}
