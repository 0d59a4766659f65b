/*
 * Runs the single-sign-on flows that a deep link opens in the app: a simple login ("reqSsoLogin")
 * and a simple payment ("reqpaySimpleSso"). The launching intent's URI is parsed into an SSOData,
 * and its flow type is chosen by whether a member number is stored. A chain of background tasks
 * then runs: provision lookup, an optional add-info registration, terms agreement and the pay-info
 * fetch. Each task's completion callback picks the next step from the host and the flow type.
 * Every method is static and works through the activity held in MainActivity.mContext, so it must
 * run while that activity is alive. The one SSOData object is changed in place along the chain and
 * handed to screens through bundles under the "SSOData" key.
 */
package com.priralio.utils;

import app.text.StringHelpers;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.priralio.AsyncProcess.ATSSOGetAgreeProvision;
import com.priralio.AsyncProcess.ATSSOGetProvision;
import com.priralio.AsyncProcess.ATSSOGetSsoPayInfo;
import com.priralio.AsyncProcess.ATSSORegAddInfo;
import com.priralio.AsyncProcess.OnAsynTaskResult;
import com.priralio.constructures.PopData;
import com.priralio.constructures.SSOData;
import com.priralio.fragmentview.BaseFragment;
import com.priralio.fragmentview.FMIntro;
import com.priralio.fragmentview.FMMain;
import com.priralio.fragmentview.FMSSOPayInfo;
import com.priralio.paynow.ApplicationBase;
import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;
import com.priralio.payprocess.PayProcess;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds no state of its own; all shared state is the SSOData passed along, the activity in
 * MainActivity.mContext and the stored "MEMBER_NUM" preference.
 */
public class SSOUtil {
	/**
	 * Parsing first sets NONE and then always replaces it with JOIN (no stored member number) or
	 * LOGIN (one is stored). EXISTING is set only by startATSSOGetProvision, when a login-host
	 * JOIN flow finds a member number stored by then.
	 */
	public static final String FLOW_TYPE_EXISTING = "FLOW_TYPE_EXISTING";
	public static final String FLOW_TYPE_JOIN = "FLOW_TYPE_JOIN";
	public static final String FLOW_TYPE_LOGIN = "FLOW_TYPE_LOGIN";
	public static final String FLOW_TYPE_NONE = "FLOW_TYPE_NONE";

	/**
	 * Ends a flow by host. On the login host, JOIN and EXISTING both open the "sso_join_complete"
	 * screen with the data. LOGIN sends result 1 with the redirect type and URL back through the
	 * activity. Any other flow type, such as NONE, does nothing. Any host other than the two shown
	 * also does nothing.
	 */
	public static void finishSSOProcess(SSOData ssoData) {
		Logger.e("SSOFlow", "finishSSOProcess()");

		if ("reqSsoLogin".equals(ssoData.getSSOHost())) {
			if (FLOW_TYPE_JOIN.equals(ssoData.getFlowType())) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("SSOData", ssoData);

				BaseFragment.AddFragment(MainActivity.mContext, android.R.id.content, true, "sso_join_complete", bundle, true);
			} else if (FLOW_TYPE_EXISTING.equals(ssoData.getFlowType())) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("SSOData", ssoData);

				BaseFragment.AddFragment(MainActivity.mContext, android.R.id.content, true, "sso_join_complete", bundle, true);
			} else if (FLOW_TYPE_LOGIN.equals(ssoData.getFlowType())) {
				// The cast needs mContext to really be a MainActivity instance, or it throws
				// ClassCastException.
				MainActivity activity = (MainActivity) MainActivity.mContext;
				activity.sendResultToBrowser(1, ssoData.ssoRedirectType, ssoData.ssoRedirectURL);
			}
		} else if ("reqpaySimpleSso".equals(ssoData.getSSOHost())) {
			// On the payment host, the join screens and the "process_join" back stack are cleared
			// first, and only then is the pay request started with a null argument.
			BaseFragment.RemoveViewTag(MainActivity.mContext, "join_existing_member");
			BaseFragment.RemoveViewTag(MainActivity.mContext, "join_main");
			BaseFragment.RemoveViewTag(MainActivity.mContext, "sso_search_address");
			BaseFragment.RemoveViewTag(MainActivity.mContext, "sso_clause_detail");
			BaseFragment.RemoveViewTag(MainActivity.mContext, "sso_join_user_info");
			BaseFragment.RemoveBackStack(MainActivity.mContext, "process_join");
			PayProcess.caseType1PayReq(null);
		}
	}

	/**
	 * Formats the stored CTN with two dashes. For "01012345678" the first insert goes at 11-4=7,
	 * giving "0101234-5678", and the second at 3, giving "010-1234-5678". For a 10-digit
	 * "0212345678" the result is "021-234-5678". A CTN of 1 to 9 characters returns "" with no
	 * popup. A null or empty CTN shows a notice popup and also returns "".
	 */
	public static String getPhoneNumber() {
		String phone = "";

		if (ApplicationBase.mInfo.getCTN() != null && ApplicationBase.mInfo.getCTN().length() > 0) {
			StringBuffer stb = new StringBuffer(ApplicationBase.mInfo.getCTN());
			if (ApplicationBase.mInfo.getCTN().length() >= 10) {
				// Position length-4 counts from the end, so the dash before the last four
				// characters stays correct whichever insert runs first.
				stb.insert(stb.length() - 4, "-");
				stb.insert(3, "-");

				phone = stb.toString();
			}
		} else {
			PopData popData = new PopData(-1, MainActivity.mContext.getString(R.string.notice),
											MainActivity.mContext.getString(R.string.error_no_phone_number),
											MainActivity.mContext.getString(R.string.confirmation), null, null, true);
			// Both button handlers are empty, so the popup only informs the user; the caller still
			// gets the empty string right away.
			PopupDialog newFragment = new PopupDialog(PopupDialog.DialogType.NORMAL, popData);
			newFragment.setOnButtonClickListener(
				new PopupDialog.onButtonClickListener() {
					@Override
					public void Positive(DialogInterface dialog, int id) {}

					@Override
					public void Negative(DialogInterface dialog, int id) {}
				}
			);

			newFragment.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
		}

		return phone;
	}

	/**
	 * 주소 데이터 추출
	 */
	public static String getPostText(TextView text, TextView subText) {
		// 주소 데이터 조합
		String data = "";
		// The detail text is appended with no separator, and only when it is VISIBLE. INVISIBLE
		// and GONE both drop it, so the result is just the main text.
		if (subText.getVisibility() == View.VISIBLE) {
			data = text.getText().toString() + subText.getText().toString();
		} else {
			data = text.getText().toString();
		}

		return data;
	}

	/**
	 * Builds a new SSOData from the query of the URI in the intent that started the activity. The
	 * fields it fills depend on the URI host. A key missing from the query leaves its field null,
	 * because HashMap.get returns null.
	 */
	public static SSOData initSSODataFromSSOSchema() {
		Logger.e("LSE", "SSOUtil > initSSODataFromSSOSchema()");

		Map<String,String> dataMap = new HashMap<String, String>();
		SSOData ssoData = new SSOData();

		Intent intent = MainActivity.mContext.getIntent();
		Uri mData = intent.getData();

		Set<String> queryParameterNames = Utils.getQueryParameterNames(mData);
		for( String key_str : queryParameterNames ) {
			// The two URL keys and the four name/product keys are read with Uri.getQueryParameter,
			// which decodes percent-escapes and returns the first value of a repeated key. Every
			// other key goes through the Utils helper instead.
			if ("RETURN_URL".equals(key_str) || "REDIRECT_URL".equals(key_str)) {
				dataMap.put(key_str, mData.getQueryParameter(key_str));
			}else if("UPAY_SUB_MNAME".equals(key_str)||"UPAY_PROD_CODE".equals(key_str)||"UPAY_PROD_NAME".equals(key_str)||"LOGIN_RETURN_URL".equals(key_str)){
				dataMap.put(key_str, mData.getQueryParameter(key_str));
			}else{
				dataMap.put(key_str, Utils.getQueryParameter(mData, key_str));
			}
		}

		if (mData != null && "reqSsoLogin".equals(mData.getHost())) {
			Logger.e("LSE", "SSOUtil > 간편 로그인 스키마 데이터 셋팅");

			ssoData.setFlowType(FLOW_TYPE_NONE);
			ssoData.setSSOHost("reqSsoLogin");

			// The login host fills only the form number, the TID, the partner ID, the return URL
			// and the redirect type and URL.
			ssoData.ssoFormNo = dataMap.get("UPAY_FORM_NO");
			ssoData.ssoTid = dataMap.get("UPAY_SSO_TID");
			ssoData.ssoPartnerId = dataMap.get("UPAY_SUB_MID");
			ssoData.ssoReturnUrl = dataMap.get("RETURN_URL");
			ssoData.ssoRedirectType = dataMap.get("UPAY_REDIRECT_TYPE");
			ssoData.ssoRedirectURL = dataMap.get("REDIRECT_URL");

		} else if (mData != null && "reqpaySimpleSso".equals(mData.getHost())) {
			Logger.e("LSE", "SSOUtil > 간편 결제 스키마 데이터 셋팅");

			ssoData.setFlowType(FLOW_TYPE_NONE);
			ssoData.setSSOHost("reqpaySimpleSso");
			ssoData.ssoFormNo = dataMap.get("UPAY_FORM_NO");
			ssoData.merchantCode = dataMap.get("UPAY_MER_ID");
			ssoData.pgTrdNo = dataMap.get("UPAY_MER_TID");

			ssoData.ssoPartnerId = dataMap.get("UPAY_SUB_MID");
			ssoData.subMerName = dataMap.get("UPAY_SUB_MNAME");
			ssoData.prodCode = dataMap.get("UPAY_PROD_CODE");
			ssoData.prodName = dataMap.get("UPAY_PROD_NAME");

			ssoData.payAmount = dataMap.get("UPAY_AMOUNT");
			ssoData.buyerName = dataMap.get("UPAY_BUYER");
			ssoData.memberCtn = dataMap.get("UPAY_BUYERPHONE");
			ssoData.cardInstallrange = dataMap.get("UPAY_CARD_INSTALLRANGE");
			ssoData.cardNointinf = dataMap.get("UPAY_CARD_NOINTINF");

			ssoData.UPAY_SELECTED_CARD_YN = dataMap.get("UPAY_SELECTED_CARD_YN");
			ssoData.UPAY_CARD_USABLECARD = dataMap.get("UPAY_CARD_USABLECARD");

			ssoData.bcJoinno = dataMap.get("UPAY_JOINNO");

			ssoData.provideTerm = dataMap.get("UPAY_PROVIDE_TERM");
			// On the payment host, RETURN_URL goes to ssoPayReturnUrl, while ssoReturnUrl and
			// ssoTid come from LOGIN_RETURN_URL and LOGIN_TID further down. The login host maps
			// these fields differently.
			ssoData.ssoPayReturnUrl = dataMap.get("RETURN_URL");
			ssoData.ssoRedirectType = dataMap.get("UPAY_REDIRECT_TYPE");
			ssoData.ssoRedirectURL = dataMap.get("REDIRECT_URL");
			ssoData.cardAfterDC = dataMap.get("UPAY_CARD_AFTER_DC");

			ssoData.clientIp = dataMap.get("UPAY_CLIENT_IP");
			ssoData.trdReqType = dataMap.get("TRD_REQ_TYPE");
			ssoData.addressViewYN = dataMap.get("ADDRESS_VIEW_YN");

			// ssoPartnerServerConYn is later compared with "Y" to decide whether the screen guard
			// step runs before the pay-info fetch.
			ssoData.ssoPartnerServerConYn = dataMap.get("LOGIN_PROC_YN");
			ssoData.ssoReturnUrl = dataMap.get("LOGIN_RETURN_URL");
			ssoData.ssoTid = dataMap.get("LOGIN_TID");

			ssoData.user_agent = dataMap.get("UPAY_USER_AGENT");
		}

		// Runs for every host, even one that matched neither branch, so the NONE set above never
		// survives. An empty or missing "MEMBER_NUM" gives JOIN; otherwise LOGIN.
		String memberNum = Prefs.getString(MainActivity.mContext, "MEMBER_NUM", "");
		if (Utils.isEmpty(memberNum)) {
			ssoData.setFlowType(FLOW_TYPE_JOIN);
		} else {
			ssoData.setFlowType(FLOW_TYPE_LOGIN);
		}

		return ssoData;
	}

	/**
	 * Returns true only when the launching intent has a URI whose host is exactly "reqSsoLogin". A
	 * missing intent, URI or host gives false. Any exception, such as mContext being null, is
	 * caught and also yields false.
	 */
	public static boolean isSSOLoginSchema() {
		Logger.e("LSE", "SSOUtil > isSSOLoginSchema()");

		boolean isLogin = false;

		try {
			Intent intent = MainActivity.mContext.getIntent();
			if(intent != null) {
				Uri mData = intent.getData();
				if (mData != null && mData.getHost() != null  && "reqSsoLogin".equals(mData.getHost()) ) {
					isLogin = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return isLogin;
	}

	public static boolean isSSOPaySchema() {
		Logger.e("LSE", "SSOUtil > isSSOPaySchema()");

		// The variable named isLogin here holds the payment-host result. The logic matches
		// isSSOLoginSchema apart from the host string.
		boolean isLogin = false;

		try {
			Intent intent = MainActivity.mContext.getIntent();
			if(intent != null) {
				Uri mData = intent.getData();
				if (mData != null && mData.getHost() != null  && "reqpaySimpleSso".equals(mData.getHost())) {
					isLogin = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return isLogin;
	}

	/**
	 * Returns true when any of email, postNo, address or addressDetail is empty. When all four are
	 * filled, it returns true only if there are pending provisions. For example, all four filled
	 * with a two-item provisionList gives true, and all four filled with an empty list gives
	 * false.
	 */
	public static boolean shouldShowUserInfo(SSOData ssoData) {
		Logger.e("SSOFlow", "SSOUtil > shouldShowUserInfo()");

		// email, 우편번호, 주소, 상세주소 4가지 값 중에 하나라도 없는 경우
		if (Utils.isEmpty(ssoData.email) || Utils.isEmpty(ssoData.postNo) || Utils.isEmpty(ssoData.address) || Utils.isEmpty(ssoData.addressDetail)) {

			return true;
		}

		// provisionList 에 항목이 있는 경우
		return ssoData.provisionList.size() > 0;
	}

	/**
	 * The popup text combines the partner ID, a space and the host-specific message through
	 * StringHelpers. If the host matches neither value, that message stays "". Confirm opens the
	 * "sso_add_user_info" screen with the data, and the exit button finishes the activity.
	 */
	public static void showAddInfoPopup(final SSOData ssoData) {
		Logger.e("SSOFlow", "SSOUtil > showAddInfoPopup()");

		String popupMessage = "";

		if ("reqSsoLogin".equals(ssoData.getSSOHost())) {
			popupMessage = MainActivity.mContext.getString(R.string.sso_popup_login_info_with_easy_login);
		} else if ("reqpaySimpleSso".equals(ssoData.getSSOHost())) {
			popupMessage = MainActivity.mContext.getString(R.string.sso_popup_login_info_with_easy_pay);
		}

		popupMessage = StringHelpers.appendThreeAndGet(new StringBuilder(), ssoData.ssoPartnerId, " ", popupMessage);

		PopData popData = new PopData(-1, MainActivity.mContext.getString(R.string.notice), popupMessage,
										MainActivity.mContext.getString(R.string.confirmation),
										MainActivity.mContext.getString(R.string.sso_app_exit), null, false);
		PopupDialog newFragment = new PopupDialog(PopupDialog.DialogType.NORMAL, popData);
		newFragment.setOnButtonClickListener(
			new PopupDialog.onButtonClickListener() {
				@Override
				public void Positive(DialogInterface dialog, int id) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("SSOData", ssoData);

					BaseFragment.AddFragment(MainActivity.mContext, android.R.id.content, true, "sso_add_user_info", bundle, true);
				}

				@Override
				public void Negative(DialogInterface dialog, int id) {
					MainActivity.mContext.finish();
				}
			}
		);

		newFragment.show(MainActivity.mContext.getSupportFragmentManager(), "Immortal_dialog");
	}

	/**
	 * Confirm first makes sure the "main" screen exists and is visible, adding it to
	 * main_container if not. It then waits for the intro animation through PayProcess before
	 * resetting the paying state and views. The join screen is opened only after that reset, as
	 * part of the "process_join" back stack. The exit button finishes the activity.
	 */
	public static void showJoinPopup(final SSOData ssoData) {
		Logger.e("SSOFlow", "SSOUtil > showJoinPopup()");

		String popupMessage = "";

		if ("reqSsoLogin".equals(ssoData.getSSOHost())) {
			popupMessage = MainActivity.mContext.getString(R.string.sso_popup_join_info_with_easy_login);
		} else if ("reqpaySimpleSso".equals(ssoData.getSSOHost())) {
			popupMessage = MainActivity.mContext.getString(R.string.sso_popup_join_info_with_easy_pay);
		}

		PopData popData = new PopData(-1, MainActivity.mContext.getString(R.string.notice), popupMessage,
			MainActivity.mContext.getString(R.string.join_user),
			MainActivity.mContext.getString(R.string.sso_app_exit), null, false);
		PopupDialog newFragment = new PopupDialog(PopupDialog.DialogType.NORMAL, popData);
		newFragment.setOnButtonClickListener(
			new PopupDialog.onButtonClickListener() {
				@Override
				public void Positive(DialogInterface dialog, int id) {
					// findFragmentByTag returns null when no such tag exists, and casting null to
					// FMMain is allowed, so the null check below covers the missing-screen case.
					Fragment FMmain_fragment = (FMMain) MainActivity.mContext.getSupportFragmentManager().findFragmentByTag("main");
					if(FMmain_fragment == null || !FMmain_fragment.isVisible()) {
						BaseFragment.AddFragment(MainActivity.mContext, R.id.main_container, false, "main", null);
					}
					PayProcess.CheckToIntroBeforeNext(new FMIntro.IAnimationFinishListener() {
						@Override public void onAnimationFinished() {
							PayProcess.setPayingState(null);
							PayProcess.RemoveView();

							Bundle bundle = new Bundle();
							bundle.putSerializable("SSOData", ssoData);

							BaseFragment.AddFragment(MainActivity.mContext, android.R.id.content, true, "join_main", bundle, true, "process_join");
						}
					});
				}

				@Override
				public void Negative(DialogInterface dialog, int id) {
					MainActivity.mContext.finish();
				}
			}
		);

		newFragment.show(MainActivity.mContext.getSupportFragmentManager(), "Immortal_dialog");
	}

	/**
	 * A null code shows nothing. Otherwise the code itself is the message under an empty title,
	 * and confirming finishes the activity.
	 */
	public static void showSSOErrorPopup(String errorCode) {
		if (errorCode != null) {
			PopData popData = new PopData(-1, "", errorCode,
											MainActivity.mContext.getString(R.string.confirmation), null, null, false);
			PopupDialog newFragment = new PopupDialog(PopupDialog.DialogType.NORMAL, popData);
			newFragment.setOnButtonClickListener(
				new PopupDialog.onButtonClickListener() {
					@Override
					public void Positive(DialogInterface dialog, int id) {
						MainActivity.mContext.finish();
					}

					@Override
					public void Negative(DialogInterface dialog, int id) {}
				}
			);

			newFragment.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
		}
	}

	/**
	 * Runs after the terms-agreement task. On the login host, completion ends the flow. On the
	 * payment host, completion fetches the pay info, except for an EXISTING flow with
	 * LOGIN_PROC_YN "Y", which first passes the screen guard. A guard failure shows an error toast
	 * instead. If the agreement task itself fails, nothing happens.
	 */
	public static void startATSSOGetAgreeProvision(final SSOData ssoData) {
		Logger.e("SSOFlow", "startATSSOGetAgreeProvision()");

		ATSSOGetAgreeProvision task = new ATSSOGetAgreeProvision(new OnAsynTaskResult() {
			@Override
			public void onTaskCompleted(Map<String, Object> results) {
				if ("reqSsoLogin".equals(ssoData.getSSOHost())) { // 간편 로그인 가입흐름
					finishSSOProcess(ssoData);
				} else if ("reqpaySimpleSso".equals(ssoData.getSSOHost())) { // 간편 결제 가입흐름
					if (FLOW_TYPE_JOIN.equals(ssoData.getFlowType())) {
						startATSSOGetSsoPayInfo(ssoData);
					} else if (FLOW_TYPE_EXISTING.equals(ssoData.getFlowType())) {
						if ("Y".equals(ssoData.ssoPartnerServerConYn)) {
							ApplicationBase.setScreenGuard(new OnAsynTaskResult() {
								@Override
								public void onTaskCompleted(Map<String, Object> results) {
									startATSSOGetSsoPayInfo(ssoData);
								}

								@Override
								public void onTaskFail(Map<String, Object> results) {
									BaseFragment.showErrorToast(results);
								}
							}, null, ssoData);
						} else {
							startATSSOGetSsoPayInfo(ssoData);
						}
					} else if (FLOW_TYPE_LOGIN.equals(ssoData.getFlowType())) {
						startATSSOGetSsoPayInfo(ssoData);
					}
				}
			}

			@Override
			public void onTaskFail(Map<String, Object> results) {

			}
		});
		task.execute(ssoData);
	}

	public static void startATSSOGetProvision(Bundle bundle) {
		Logger.e("SSOFlow", "SSOUtil > startATSSOGetProvision(()");

		// The bundle must carry an SSOData under "SSOData". The same bundle object is reused
		// below, so later puts overwrite that key with the changed data.
		final SSOData ssoData = (SSOData) bundle.getSerializable("SSOData");
		ATSSOGetProvision getprovsionTask = new ATSSOGetProvision(new OnAsynTaskResult() {
			@Override
			public void onTaskCompleted(Map<String, Object> results) {
				String result = (String) results.get("resultCode");

				// Only keys present in the results overwrite the profile fields. An absent key
				// keeps the value already parsed or set.
				if (results.get("email") != null) ssoData.email         = results.get("email").toString();
				if (results.get("postNo") != null) ssoData.postNo       = results.get("postNo").toString();
				if (results.get("address") != null) ssoData.address     = results.get("address").toString();
				if (results.get("addressDetail") != null) ssoData.addressDetail = results.get("addressDetail").toString();

				// The provision list is replaced whatever it held before, and shouldShowUserInfo
				// reads it right after.
				ssoData.provisionList = (List<Map<String, Object>>) Utils.getArrayList(results, "provisionList");

				String memberNum = Prefs.getString(MainActivity.mContext, "MEMBER_NUM", "");

				if ("reqSsoLogin".equals(ssoData.getSSOHost())) {
					// The member number is read again because it may have been stored since
					// parsing. On the login host, a JOIN flow that now finds one becomes EXISTING.
					// The payment host is not promoted here.
					if (SSOUtil.FLOW_TYPE_JOIN.equals(ssoData.getFlowType()) && !Utils.isEmpty(memberNum)) {
						ssoData.setFlowType(SSOUtil.FLOW_TYPE_EXISTING);
					}

					if (SSOUtil.shouldShowUserInfo(ssoData)) { // 추가정보가 필요한 경우
						if (SSOUtil.FLOW_TYPE_JOIN.equals(ssoData.getFlowType())) { // 최초 가입자
							bundle.putSerializable("SSOData", ssoData);

							BaseFragment.AddFragment(MainActivity.mContext, R.id.join_container, true, "sso_join_user_info", bundle, false, "process_join");
						} else if (SSOUtil.FLOW_TYPE_EXISTING.equals(ssoData.getFlowType())) { // 가입회원
							bundle.putSerializable("SSOData", ssoData);

							BaseFragment.AddFragment(MainActivity.mContext, R.id.join_container, true, "sso_join_user_info", bundle, false, "process_join");
						} else if (SSOUtil.FLOW_TYPE_LOGIN.equals(ssoData.getFlowType())) { // 로그인 회원
							// Inside the extra-info branch, all four fields being filled means
							// only provisions are pending, so the add-info screen opens directly.
							// A missing field shows the explaining popup first.
							if (!Utils.isEmpty(ssoData.email) && !Utils.isEmpty(ssoData.postNo) && !Utils.isEmpty(ssoData.address) && !Utils.isEmpty(ssoData.addressDetail)) {
								Bundle addInfoBundle = new Bundle();
								addInfoBundle.putSerializable("SSOData", ssoData);

								BaseFragment.AddFragment(MainActivity.mContext, android.R.id.content, true, "sso_add_user_info", addInfoBundle, true);
							} else {
								SSOUtil.showAddInfoPopup(ssoData);
							}
						}
					} else {// 추가정보가 필요없는 경우
						if (SSOUtil.FLOW_TYPE_JOIN.equals(ssoData.getFlowType())) { // 최초사용자
							BaseFragment.AddFragment(MainActivity.mContext, R.id.join_container, true, "join_login_select", bundle, true, "process_join");
						} else if (SSOUtil.FLOW_TYPE_EXISTING.equals(ssoData.getFlowType())) { // 가입회원
							// The screen guard gets no callbacks here, so nothing in this method
							// reacts to how it ends.
							ApplicationBase.setScreenGuard(null,null, ssoData);
						} else if (SSOUtil.FLOW_TYPE_LOGIN.equals(ssoData.getFlowType())) {// 로그인 회원
							SSOUtil.finishSSOProcess(ssoData);
						}
					}
				} else if ("reqpaySimpleSso".equals(ssoData.getSSOHost())) {
					// A payment-host JOIN always goes to the user-info screen, whatever
					// shouldShowUserInfo would say. The completion screen is removed first.
					if (SSOUtil.FLOW_TYPE_JOIN.equals(ssoData.getFlowType())) { // 최초 가입자
						BaseFragment.RemoveViewTag(MainActivity.mContext, "sso_join_complete");

						bundle.putSerializable("SSOData", ssoData);
						BaseFragment.AddFragment(MainActivity.mContext, R.id.join_container, true, "sso_join_user_info", bundle, false, "process_join");
					} else if (SSOUtil.FLOW_TYPE_EXISTING.equals(ssoData.getFlowType())) { // 가입회원
						if (SSOUtil.shouldShowUserInfo(ssoData)) { // 추가정보가 필요한 경우
							BaseFragment.RemoveViewTag(MainActivity.mContext, "sso_join_complete");

							bundle.putSerializable("SSOData", ssoData);
							BaseFragment.AddFragment(MainActivity.mContext, R.id.join_container, true, "sso_join_user_info", bundle, false, "process_join");
						} else {// 추가정보가 필요없는 경우
							if ("Y".equals(ssoData.ssoPartnerServerConYn)) {
								ApplicationBase.setScreenGuard(new OnAsynTaskResult() {
									@Override
									public void onTaskCompleted(Map<String, Object> results) {
										// procType is set to "02" on every payment path that skips
										// extra info before fetching pay info. When the partner
										// server flag is "Y", this is set only after the screen
										// guard succeeds.
										ssoData.procType = "02";
										startATSSOGetSsoPayInfo(ssoData);
									}

									@Override
									public void onTaskFail(Map<String, Object> results) {
										BaseFragment.showErrorToast(results);
									}
								}, null, ssoData);
							} else {
								ssoData.procType = "02";
								SSOUtil.startATSSOGetSsoPayInfo(ssoData);
							}
						}
					} else if (SSOUtil.FLOW_TYPE_LOGIN.equals(ssoData.getFlowType())) { // 로그인 회원
						// A payment-host LOGIN that needs extra info shows only the add-info
						// popup; the pay-info fetch waits for that later step.
						if (SSOUtil.shouldShowUserInfo(ssoData)) { // 추가정보가 필요한 경우
							SSOUtil.showAddInfoPopup(ssoData);
						} else {// 추가정보가 필요없는 경우
							ssoData.procType = "02";
							SSOUtil.startATSSOGetSsoPayInfo(ssoData);
						}
					}
				}
			}

			@Override
			public void onTaskFail(Map<String, Object> results) {
				String resultCode = (String) results.get("resultCode");
				String resultMessage = (String) results.get("resultMessage");

				// Result code "010072" shows the server message in a popup. Confirming opens
				// "join_main" with a close button and the user-auth title, and the other button
				// only dismisses the dialog. Every other failure shows an error toast.
				if ("010072".equals(resultCode)) {
					PopData popData = new PopData(-1, null, resultMessage,
						MainActivity.mContext.getString(R.string.confirmation), null, null, false);
					PopupDialog newFragment = new PopupDialog(PopupDialog.DialogType.NORMAL, popData);
					newFragment.setOnButtonClickListener(
						new PopupDialog.onButtonClickListener() {
							@Override
							public void Positive(DialogInterface dialog, int id) {
								Bundle bundle = new Bundle();
								bundle.putBoolean("closeBtnFlag", true);
								bundle.putString("title", MainActivity.mContext.getString(R.string.user_auth));
								BaseFragment.AddFragment(MainActivity.mContext, android.R.id.content, true, "join_main", bundle, true, "process_join");
							}

							@Override
							public void Negative(DialogInterface dialog, int id) {
								if (dialog != null) {
									dialog.dismiss();
								}
							}
						}
					);
					newFragment.show(MainActivity.mContext.getSupportFragmentManager(), "Immortal_dialog");
				} else {
					BaseFragment.showErrorToast(results);
				}
			}
		});
		// Only the partner ID is sent to the task; the SSOData is reached through the callback's
		// captured reference.
		getprovsionTask.execute(ssoData.ssoPartnerId);
	}

	/**
	 * On success, the join screens and the "process_join" back stack are cleared first. The order
	 * and receiver fields are then overwritten from the results. If the "sso_pay_info" screen is
	 * visible it is updated in place; otherwise a new one is added with the data. A failure shows
	 * an error toast.
	 */
	public static void startATSSOGetSsoPayInfo(final SSOData ssoData) {
		Logger.e("SSOFlow", "startATSSOGetSsoPayInfo()");

		ATSSOGetSsoPayInfo task = new ATSSOGetSsoPayInfo(new OnAsynTaskResult() {
			@Override
			public void onTaskCompleted(Map<String, Object> results) {
				BaseFragment.RemoveViewTag(MainActivity.mContext, "join_existing_member");
				BaseFragment.RemoveViewTag(MainActivity.mContext, "join_main");
				BaseFragment.RemoveViewTag(MainActivity.mContext, "sso_search_address");
				BaseFragment.RemoveViewTag(MainActivity.mContext, "sso_clause_detail");
				BaseFragment.RemoveViewTag(MainActivity.mContext, "sso_join_user_info");
				BaseFragment.RemoveBackStack(MainActivity.mContext, "process_join");

				ssoData.prodName = Utils.getString(results, "prodName");        // 상품명
				ssoData.payAmount = Utils.getString(results, "payAmount");      // 결제금액
				ssoData.buyerName = Utils.getString(results, "buyerName");      // 구매자 이름

				// Unlike the other fields, the phone comes from the device CTN, not the results.
				// Without a CTN this shows the notice popup and stores "".
				ssoData.phoneNo = SSOUtil.getPhoneNumber();                     // 전화번호
				ssoData.email = Utils.getString(results, "email");              // 이메일

				ssoData.recName = Utils.getString(results, "recName");          // 수령인 이름
				ssoData.recPhoneNo = Utils.getString(results, "recPhoneNo");    // 수령인 전화번호
				ssoData.recPostNo = Utils.getString(results, "recPostNo");      // 수령인 우편번호
				ssoData.recAddress = Utils.getString(results, "recAddress");    // 수령인 주소
				ssoData.recAddressDetail = Utils.getString(results, "recAddressDetail");    // 수령인 주소 상세

				// A pay-info screen that exists but is not visible is not reused; a second one is
				// added.
				FMSSOPayInfo fragment = (FMSSOPayInfo) MainActivity.mContext.getSupportFragmentManager().findFragmentByTag("sso_pay_info");

				if (fragment != null && fragment.isVisible()) {
					fragment.updateUserInfoData(ssoData);
				} else {
					Bundle bundle = new Bundle();
					bundle.putSerializable("SSOData", ssoData);

					BaseFragment.AddFragment(MainActivity.mContext, android.R.id.content, true, "sso_pay_info", bundle, true);
				}
			}

			@Override
			public void onTaskFail(Map<String, Object> results) {
				BaseFragment.showErrorToast(results);
			}
		});
		task.execute(ssoData);
	}

	/**
	 * Registers the added user info. Afterwards, pending provisions go through the agreement task,
	 * which then ends the flow or fetches pay info itself. With no provisions, the login host ends
	 * the flow and the payment host fetches pay info directly. Unlike shouldShowUserInfo, this
	 * checks provisionList for null. A failure shows an error toast.
	 */
	public static void startATSSORegAddInfo(final SSOData ssoData) {
		Logger.e("SSOFlow", "startATSSORegAddInfo()");

		ATSSORegAddInfo getRegTask = new ATSSORegAddInfo(new OnAsynTaskResult() {
			@Override
			public void onTaskCompleted(Map<String, Object> results) {
				// 약관 동의정보 필요한 경우
				if (ssoData.provisionList != null && ssoData.provisionList.size() > 0) {
					SSOUtil.startATSSOGetAgreeProvision(ssoData);
				} else {
					if ("reqSsoLogin".equals(ssoData.getSSOHost())) { // 간편 로그인 가입
						finishSSOProcess(ssoData);
					} else if ("reqpaySimpleSso".equals(ssoData.getSSOHost())) { // 간편 결제 가입
						SSOUtil.startATSSOGetSsoPayInfo(ssoData);
					}
				}
			}

			@Override
			public void onTaskFail(Map<String, Object> results) {
				BaseFragment.showErrorToast(results);
			}
		});
		getRegTask.execute(ssoData);
	}
}
