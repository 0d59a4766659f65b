/*
 * Runs one login request off the main thread and then updates the screens according to the
 * server's answer. doInBackground fetches an encryption key when needed and sends a password,
 * fingerprint, password-check or certificate request, chosen by the login type and the LoginData
 * flags. On success it stores the key and token in ApplicationBase and may load payment methods,
 * an agreement notice and roulette data. Process turns the result code into one of the RESULT_
 * outcomes, showing its own dialog for several failure codes. onPostExecute then either hands the
 * response to the guard's login listener or calls startNextStep, which removes the guard and
 * replays pending push or deep-link navigation. Much of this state is shared through static fields
 * of MainActivity and ApplicationBase, and execute must receive a LoginData as its first argument.
 */
package com.priralio.AsyncProcess;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.priralio.constructures.LoginData;
import com.priralio.constructures.PopData;
import com.priralio.constructures.SSOData;
import com.priralio.fragmentview.BaseFragment;
import com.priralio.fragmentview.FMFingerManager;
import com.priralio.fragmentview.FMGuard;
import com.priralio.fragmentview.FMGuardLoginPassword;
import com.priralio.fragmentview.FMGuardLoginPattern;
import com.priralio.fragmentview.FMIntro;
import com.priralio.fragmentview.FMMain;
import com.priralio.fragmentview.FMPayReqProc;
import com.priralio.fragmentview.FMSlideSettingAlarm;
import com.priralio.fragmentview.FMTab1;
import com.priralio.fragmentview.FMUseHistory;
import com.priralio.network.PaymentApi;
import com.priralio.paynow.ApplicationBase;
import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;
import com.priralio.paynow.NotificationHelper;
import com.priralio.paynow.PushNotificationService;
import com.priralio.payprocess.PayProcess;
import com.priralio.security.AesUtil;
import com.priralio.stamp.fragmentview.FMStampBenefit;
import com.priralio.stamp.fragmentview.FMStampDetailView;
import com.priralio.stamp.fragmentview.FMStampMain;
import com.priralio.utils.CommonUtil;
import com.priralio.utils.FDSProcess;
import com.priralio.utils.Logger;
import com.priralio.utils.PopupDialog;
import com.priralio.utils.Prefs;
import com.priralio.utils.RaonKeypad;
import com.priralio.utils.SSOUtil;
import com.priralio.utils.StringUtil;
import com.priralio.utils.Utils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Raw AsyncTask. The parameters are Objects, and the result is one of the Long RESULT_ constants
 * below, which onPostExecute branches on.
 */
public class LoginProcess extends AsyncTask
{
	/**
	 * Copied from the response's "resultCode". "000000" is the success code checked throughout
	 * this class.
	 */
	public String mResultCode;
	public String mResultMessage;
	/**
	 * The constructors only seed this for onPreExecute. doInBackground replaces it with
	 * mData.mContext before any request is sent.
	 */
	public FragmentActivity context = null;
	/**
	 * Assigned only in doInBackground, from the replaced context. The dialogs in Process,
	 * initGuardView and the alarm refresh all depend on it.
	 */
	public FragmentManager manage;
	/**
	 * "1" and "2" take the password, fingerprint or password-check paths, and "4" takes the
	 * certificate path. Any other value throws and ends in the network-error dialog.
	 */
	public String type = null;
	public String memberNo = null;
	public String deviceId = null;
	/**
	 * Sent only with requestLoginPassword. It stays "N" unless a constructor that takes it is
	 * used.
	 */
	public String dalYN = "N";
	/**
	 * Response map from the chosen login call. On success it also gets the LoginData stored under
	 * "pwChkData" for a password check, or under "loginData" otherwise.
	 */
	public Map<String, Object> loginData = null;
	/**
	 * Filled only on a successful full login when isOnlyLogin is false. Read later in
	 * startNextStep for the notice or agreement popup.
	 */
	public Map<String, Object> mProvisionAgreeNotice = null;
	/**
	 * Skipped on the first login after joining, so it stays null in that case.
	 */
	public Map<String,Object> mRouletteData = null;
	/**
	 * The SSO host value, "reqSsoLogin" or "reqpaySimpleSso", decides which partner fields are
	 * sent. Process writes the partner name, image and result back into it.
	 */
	public SSOData mSSOData;
	public static final String TAG = "PaynowLogin";

	/**
	 * These five fields are filled by Process from a successful response. startNextStep uses
	 * lastLoginDate and mUserName for the last-login display.
	 */
	public int payReqCnt;
	public String endPayTime;
	public String nowPayTime;
	public String lastLoginDate;
	public String mUserName;
	public List<Map<String, Object>> payMethodList;
	/**
	 * Progress popup created in onPreExecute. It is dismissed and nulled in onCancelled, in the
	 * early only-login return and at the end of onPostExecute.
	 */
	public PopupDialog loadingDialog;

	/**
	 * RESULT_UNKNOW_ERROR is returned both for exceptions and for result codes whose dialog
	 * Process has already shown.
	 */
	public static final Long RESULT_FAIL_LOGIN 		= 0L;
	public static final Long RESULT_SUCESSES_LOGIN 	= 1L;
	public static final Long RESULT_UNKNOW_ERROR 	= 3L;
	public static final Long RESULT_FDS 			= 4L;
	public static final Long RESULT_FAIL_CHECK_PW 	= 5L;

	/**
	 * Request input taken from the execute argument. Its checkPwd flag is cleared when no token
	 * exists.
	 */
	public LoginData mData;
	
	/**
	 * With this constructor the progress dialog is attached to MainActivity.mContext.
	 */
	public LoginProcess()
	{
		context = MainActivity.mContext;
	}
	
	public LoginProcess( String dalYN)
	{
		this.context = MainActivity.mContext;
		this.dalYN = dalYN;
	}
	public LoginProcess( String dalYN, SSOData ssoData)
	{
		this.context = MainActivity.mContext;
		this.dalYN = dalYN;
		mSSOData = ssoData;
	}
	public LoginProcess( SSOData ssoData)
	{
		this.context = MainActivity.mContext;
		this.mSSOData = ssoData;
	}
	
	/**
	 * Lets the caller choose the activity that hosts the progress dialog shown in onPreExecute.
	 */
	public LoginProcess(FragmentActivity context)
	{
		this.context = context;
	}

	public LoginProcess(FragmentActivity context, SSOData ssoData)
	{
		this.context = context;
		this.mSSOData = ssoData;
	}
	
	@Override
	public Object doInBackground(Object... arg0) 
	{
		// Stays a failure unless Process decides otherwise. Exceptions replace it with
		// RESULT_UNKNOW_ERROR.
		Long ret = RESULT_FAIL_LOGIN;
		
		try
		{
			// The first argument must be a LoginData. Any other type throws here and is handled by
			// the catch below.
			LoginData data = (LoginData)arg0[0];
			mData = data;
			this.context = mData.mContext;
			manage = this.context.getSupportFragmentManager();
			// Both values default to "" when never stored, and are sent that way.
			memberNo = Prefs.getString(context, "MEMBER_NUM", "");
			deviceId = Prefs.getString(context, "DEVICE_ID", "");
			this.type = mData.loginType;

			// Without a token a password check cannot pass. Clearing the flag sends the full login
			// request instead, and its success path stores a new token.
			if (ApplicationBase.token == null)
				mData.checkPwd = false;

			// Only the full password and certificate logins read ApplicationBase.encKeySeq, so the
			// global key is refreshed just for them. The password check fetches its own key into
			// locals below.
			if (!mData.checkPwd && !mData.useFingerPrint )
			{
				Map<String, Object> keyResult = PaymentApi.getEncKeyResult(this.context, null);

				// A missing key response aborts into the network-error dialog with a retry
				// listener.
				if (keyResult == null)
					throw new Exception("Null Error");

				ApplicationBase.encKeySeq = Utils.getString(keyResult, "encKeySeq").trim();
				ApplicationBase.encKey  = Utils.getString(keyResult, "encKey").trim();
			}

			if ((this.type.equals("1")) || (this.type.equals("2")))
			{
				// Sent as "Y" or "N" with the password, fingerprint and certificate requests.
				String nameAuthYN = FMIntro.AppIronPass ? "Y" : "N";
				
				String fdsFlag = null;
				String pwChkTypeCd = null;
				// fdsFlag is "Y" only while FDS runs at step "041000" or "042000". Because of the
				// else-if, pwChkTypeCd is set only when FDS is not running, a payment is in
				// progress and the "payment_process" fragment exists.
				if(FDSProcess.isFDSRunning())
				{
					if("041000".equals(FDSProcess.getFDSStep()) || "042000".equals(FDSProcess.getFDSStep()))
					{
						fdsFlag = "Y";
					}
				}
				else if(PayProcess.getIsPaying())
				{
					FMPayReqProc payFragment = (FMPayReqProc)MainActivity.mContext.getSupportFragmentManager().findFragmentByTag("payment_process");

					if(payFragment != null) // 결제 진행 중에만 지정한다.
						pwChkTypeCd = "N";
				}

				if (mData.checkPwd)
				{
					// This key stays local, so the global encKeySeq and encKey used by full logins
					// are left unchanged by a password check.
					Map<String, Object> keyResult = PaymentApi.getEncKeyResult(data.mContext, null);
					String encKeySeq = Utils.getString(keyResult, "encKeySeq").trim();
					String encKey = Utils.getString(keyResult, "encKey").trim();
					String encString = RaonKeypad.getLoginSecuPlanData(data.mPw, encKey);
					this.loginData = PaymentApi.checkPwd(this.context, memberNo, type, encString, encKeySeq, null);
				}
				else if( mData.useFingerPrint )
				{
					// The current time and a SHA-512 of the stored fingerprint join date with that
					// time are both sent to the server.
					String currentTime = FMFingerManager.getInstance().getCurrentTime();
					String fingerJoinDate = Prefs.getString(MainActivity.mContext, "FINGER_JOIN_DATE","");
					String currentTimeHash = "" + CommonUtil.makeSHA512(fingerJoinDate, currentTime);
					// Only "reqSsoLogin" forces ssoPartnerServerConYn to "Y" before sending.
					// "reqpaySimpleSso" sends whatever it already holds, and no SSO data sends
					// four nulls.
					if(mSSOData != null && "reqSsoLogin".equals(mSSOData.getSSOHost()))
					{
						mSSOData.ssoPartnerServerConYn="Y";
						this.loginData = PaymentApi.requestLoginFinger(this.context, memberNo, deviceId, nameAuthYN, fdsFlag, pwChkTypeCd, 
								currentTime, currentTimeHash, mSSOData.ssoPartnerId, mSSOData.ssoPartnerServerConYn, mSSOData.ssoReturnUrl, mSSOData.ssoTid, Utils.getADID(this.context), null);
					}
					else if(mSSOData != null && "reqpaySimpleSso".equals(mSSOData.getSSOHost()))
					{
						this.loginData = PaymentApi.requestLoginFinger(this.context, memberNo, deviceId, nameAuthYN, fdsFlag, pwChkTypeCd, 
								currentTime, currentTimeHash, mSSOData.ssoPartnerId, mSSOData.ssoPartnerServerConYn, mSSOData.ssoReturnUrl, mSSOData.ssoTid, Utils.getADID(this.context), null);
					}
					else
					{
						this.loginData = PaymentApi.requestLoginFinger(this.context, memberNo, deviceId, nameAuthYN, fdsFlag, pwChkTypeCd, 
								currentTime, currentTimeHash, null, null, null, null, Utils.getADID(this.context), null);	
					}
				}
				else
				{
					// Encrypted without a key argument. The request pairs it with
					// ApplicationBase.encKeySeq, which was fetched above because checkPwd and
					// useFingerPrint are both false here.
					String encString = RaonKeypad.getLoginSecuPlanData(data.mPw, null);

					if(mSSOData != null && "reqSsoLogin".equals(mSSOData.getSSOHost()))
					{
						mSSOData.ssoPartnerServerConYn="Y";
						this.loginData = PaymentApi.requestLoginPassword(this.context, ApplicationBase.encKeySeq, memberNo, type, encString, deviceId, nameAuthYN, dalYN, fdsFlag, pwChkTypeCd, 
								mSSOData.ssoPartnerId, mSSOData.ssoPartnerServerConYn, mSSOData.ssoReturnUrl, mSSOData.ssoTid, Utils.getADID(this.context), null);	
					}
					else if(mSSOData != null && "reqpaySimpleSso".equals(mSSOData.getSSOHost()))
					{
						this.loginData = PaymentApi.requestLoginPassword(this.context, ApplicationBase.encKeySeq, memberNo, type, encString, deviceId, nameAuthYN, dalYN, fdsFlag, pwChkTypeCd,
								mSSOData.ssoPartnerId, mSSOData.ssoPartnerServerConYn, mSSOData.ssoReturnUrl, mSSOData.ssoTid, Utils.getADID(this.context), null);
					}
					else
					{
						this.loginData = PaymentApi.requestLoginPassword(this.context, ApplicationBase.encKeySeq, memberNo, type, encString, deviceId, nameAuthYN, dalYN, fdsFlag, pwChkTypeCd,
								null, null, null, null, Utils.getADID(this.context), null);
					}
				}
			}
			else if (this.type.equals("4"))
			{
				String nameAuthYN = FMIntro.AppIronPass ? "Y" : "N";

				// When a challenge exists it is sent with flag "N". Otherwise an empty challenge
				// is sent with flag "Y".
				if (StringUtil.isExistString(mData.challenge) )
					this.loginData = PaymentApi.requestLoginCerti(this.context, memberNo, deviceId, mData.challenge, mData.vidRnd, mData.certiRespMsg, "N", nameAuthYN, mData.mSsn, ApplicationBase.encKeySeq,null);
				else
					this.loginData = PaymentApi.requestLoginCerti(this.context, memberNo, deviceId, "", mData.vidRnd, mData.certiRespMsg, "Y", nameAuthYN, mData.mSsn, ApplicationBase.encKeySeq,null);
			}
			else
			{
				throw new Exception("Null Error");
			}

			// A null response from any branch is handled like a network failure.
			if( this.loginData == null )
				throw new Exception("Null Error");

			this.mResultCode    = Utils.getString(this.loginData, "resultCode");
			this.mResultMessage = Utils.getString(this.loginData, "resultMessage");

			// The "pwChkData" entry lets Process return success at once for a password check
			// without overwriting the token or user fields.
			if( mData.checkPwd && loginData != null && mResultCode.equals("000000") )
			{
				loginData.put("pwChkData", mData); // 패턴 or 핀번호 체크하지만, 로그인에 영향 주지 않기 위해, data 값을 넣음
			}
			else
			{
				if( loginData != null && mResultCode.equals("000000") )
				{
					// The guard's login listener later receives this map, so it can read the
					// request that produced it.
					loginData.put("loginData", mData);
				}

				if (this.mResultCode.equals("000000"))
				{
					// The key and token are stored here, before push registration and the list
					// requests below. Process stores the same two values again from the same map.
					ApplicationBase.encKey     = Utils.getString(loginData, "encKey");
					ApplicationBase.token      = AesUtil.AESDecode(this.context, Utils.getString(loginData, "authToken")).trim();
					PushNotificationService.registerPush(this.context);

					if( !isOnlyLogin() )
					{
						// onlyLogin 이 아닐 때만 결제방법을 조회한다.
						Map<String, Object> payMethodResult = PaymentApi.getPaymngList(this.context, memberNo, null);

						if( payMethodResult != null )
						{
							// Only a non-empty list replaces MainActivity.mPayMethodList. A
							// missing or empty list keeps the previous one.
							payMethodList = (List<Map<String, Object>>) payMethodResult.get("payMethodList");
							if (payMethodList != null && payMethodList.size() > 0) {
								MainActivity.mPayMethodList = payMethodList;
							}
						}
						mProvisionAgreeNotice = PaymentApi.getAgreeNoticeList(MainActivity.mContext, Prefs.getString(MainActivity.mContext, "MEMBER_NUM", ""), null);
						// 회원가입 후 첫로그인시에는 룰렛 조회 안함
						if(!mData.getIsJoin()) {
							mRouletteData = PaymentApi.getRoulette(MainActivity.mContext, Prefs.getString(MainActivity.mContext, "MEMBER_NUM", ""), null);
						}
					}
				}
			}
			
			// Runs for failure codes too, and may show a dialog and return RESULT_UNKNOW_ERROR.
			ret = this.Process(this.loginData, mResultCode, mResultMessage);
		}
		catch (Exception e) 
		{
			// Any exception from the steps above, including Process, lands here. It shows the
			// network-error dialog with a retry listener bound to this task and reports
			// RESULT_UNKNOW_ERROR.
			PopupDialog dialog = new PopupDialog(PopupDialog.DialogType.NETWORK_ERROR, null, this.context);
			dialog.setOnButtonClickListener(new LoginRetryListener(this));

			dialog.show(manage, "dialog");
			e.printStackTrace();

			ret = RESULT_UNKNOW_ERROR;
		}
		
		return ret;
	}

	@Override
	public void onCancelled()
	{
		super.onCancelled();
		// Cancelling skips onPostExecute, so the progress dialog must be closed here.
		if (loadingDialog != null)
		{
			if(loadingDialog.getShown())
				loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	@Override
	public void onPreExecute() {
		super.onPreExecute();
		try {
			// This is the constructor's context, because doInBackground has not replaced it yet.
			if(context!=null){
				loadingDialog = new PopupDialog(PopupDialog.DialogType.PROGRESS, null,  context);
				((PopupDialog)loadingDialog).setFragmentContext(context);
			}else{
				loadingDialog = new PopupDialog(PopupDialog.DialogType.PROGRESS, null);
			}
			loadingDialog.show(context.getSupportFragmentManager(), "dialog");
		}catch(Exception e){
			// A failure to build or show the dialog is only printed. The login request still runs.
			e.printStackTrace();
		}
	}
	
	@Override
	public void onPostExecute(Object result) 
	{
		Long retVal = (Long)result;
		super.onPostExecute(retVal);
		
		// Success runs three kinds of work: a guard handoff or startNextStep, the screen refreshes
		// below, and then the optional function guide.
		if (retVal == RESULT_SUCESSES_LOGIN)
		{
			// 성공 로그인 시 초기화..
			Prefs.putString(MainActivity.mContext, "ANDROID_FINGER_FAIL_COUNT","0");

			// When the guard has a login listener, the listener gets the response instead of
			// startNextStep running. Only when isOnlyLogin also holds does the method return
			// before the refreshes below.
			FMGuard guard = (FMGuard)MainActivity.mContext.getSupportFragmentManager().findFragmentByTag("guard");
			
			if(guard != null && guard.getLoginListener() != null)
			{
				boolean isOnlyLogin			= isOnlyLogin();
				String loginType			= Prefs.getString(MainActivity.mContext, "LOGIN_TYPE", "1");
				
				guard.getLoginListener().onTaskCompleted(this.loginData);
				
				if(isOnlyLogin)
				{
					if (loadingDialog != null)
					{
						if(loadingDialog.getShown()) loadingDialog.dismiss();
						loadingDialog = null;
					}
					// Cleared on the early return, so later code that checks this flag will not
					// open the function guide.
					MainActivity.mFunctionGuideListShow = false;
					return;
				}
			}
			else
			{
				startNextStep();
			}

			/*현금영수증*/
			FMMain fm = (FMMain) MainActivity.mContext.getSupportFragmentManager().findFragmentByTag("main");

			// The cash-receipt flag is consumed once. The history screen is flagged only when it
			// is visible and the title bar is at position 2.
			if(fm != null && fm.mIsCashReceipts)
			{
				fm.mIsCashReceipts = false;
				FMUseHistory history = (FMUseHistory) MainActivity.mContext.getSupportFragmentManager().findFragmentByTag("use_history");
				if(history != null && history.isVisible())
				{
					/* 결제내역 상태일때 */
					if(fm.getTitleBarPosition() == 2)
					{
						history.isJoinCashHistory = true;
					}
				}
				/* 결제내역 추가 */
				BaseFragment.isAddPaymentYn = true;
				BaseFragment.isJoinAddPayment = true;
				new MCashReceiptsPreCheckProc(null).execute();
			}

			/* 이벤트 화면 갱신 */
			if (fm != null )
			{
				// Events are reloaded after a join, or when the main screen asked for it. The
				// request flag is reset first.
				if( mData.getIsJoin() || fm.mRefreshEvent )
				{
					fm.mRefreshEvent = false;
					new EventListGet(new EventListListener(this, fm)).execute();
				}
			}

			if(FDSProcess.isFDSRunning())
			{
				// The same two FDS steps that set fdsFlag in doInBackground are advanced here once
				// login succeeds.
				if("041000".equals(FDSProcess.getFDSStep()) || "042000".equals(FDSProcess.getFDSStep()))
				{
					FDSProcess.nextStep(new String[] {null, null, null, null});
				}
			}
			new GetSideMenuInfo(2).execute();
			
			// 적립 스탬프 갱신
			FragmentManager mgr   = MainActivity.mContext.getSupportFragmentManager();

			// 해당 적립 상세 페이지 갱신
			FMStampDetailView detailView = (FMStampDetailView) mgr.findFragmentByTag("stamp_detail_view");

			// The detail view is removed only when it was flagged for a join-time refresh, and the
			// flag is cleared first.
			if(detailView != null && detailView.getStampDetailJoin())
			{
				detailView.setStampDetailJoin(false);
				RemoveStampDetailView();
			}

			// 적립 스탬프 메인 페이지 갱신
			FMStampMain stampMain = (FMStampMain) mgr.findFragmentByTag("stamp_main");

			// The main stamp page is redrawn only when it is visible and was flagged.
			if(stampMain != null && stampMain.isVisible() && stampMain.getStampMainJoin())
			{
				stampMain.setStampMainJoin(false);
				stampMain.initView2();
			}

			// 적립 스탬프 혜택 페이지 갱신
			FMStampBenefit stampBenefit = (FMStampBenefit) mgr.findFragmentByTag("stamp_benefit");

			if(stampBenefit != null && stampBenefit.isVisible())
			{
				// 적립 스탬프 포인트 적립 현황 조회 api 콜
				PaymentApi.getPoint(
						MainActivity.mContext, Prefs.getString(MainActivity.mContext, "MEMBER_NUM", ""), stampBenefit.getPointHandler
				);
			}

			// The guide opens only when no push type is pending. The roulette data travels in the
			// shared ApplicationBase holder.
			if(ApplicationBase.pushType == 0 && MainActivity.mFunctionGuideListShow)
			{
				Bundle args = new Bundle();
				ApplicationBase.getInstanceRouletteData().map = mRouletteData;
				args.putSerializable("rouletteData", ApplicationBase.getInstanceRouletteData());
				BaseFragment.AddFragment(MainActivity.mContext, android.R.id.content, true, "function_guide", args, true);
			}
		}
		else if(retVal == RESULT_FAIL_CHECK_PW)
		{
			// Comes from result code "010308". Guard input is reset with resetInput true, and the
			// error toast is read from the response.
			RemoveFingerPrint();
			initGuardView(true);
			BaseFragment.showErrorToast(loginData);
		}
		else if(retVal == RESULT_FAIL_LOGIN)
		{
			// Covers the failure-count codes and unrecognized codes. Only the fingerprint view is
			// removed, with no guard reset.
			RemoveFingerPrint();

			BaseFragment.showErrorToast(loginData);
		}
		else
		{
			RemoveFingerPrint();

			// RESULT_UNKNOW_ERROR, which includes codes whose dialog Process already showed, marks
			// a visible pattern guard as wrong. RESULT_FDS leaves it alone.
			if(retVal != RESULT_FDS)
			{
				FMGuardLoginPattern guardPattern = (FMGuardLoginPattern)MainActivity.mContext.getSupportFragmentManager().findFragmentByTag("2");
				if(guardPattern != null && guardPattern.isVisible())
				{
					guardPattern.wrong();
				}
			}
		}
		
		// Reached by every branch except the only-login return, which dismissed the dialog itself.
		if (loadingDialog != null)
		{
			if(loadingDialog.getShown()) loadingDialog.dismiss();
			loadingDialog = null;
		}
	}
	
	/**
	 * Called from onPostExecute only when no guard login listener exists. Several steps read and
	 * then reset static pending-navigation fields.
	 */
	public void startNextStep()
	{
		/* timer 설정 */
		if(ApplicationBase.mHandler != null)
		{
			// Pending messages with what 0 are cleared before the guard timer is started again.
			ApplicationBase.mHandler.removeMessages(0);
		}
		ApplicationBase.StartGuardTimer();
		/* 가드 제거 */
		RemoveGuard();
		/* 탭 클릭 플래그 초기화 */
		BaseFragment.isTabClickChk = false;

		// When the payment-method list exists, the tab switches mode only if its viewMode is 0.
		FMTab1 tab1 = (FMTab1)MainActivity.mContext.getSupportFragmentManager().findFragmentByTag("tab1");
		// 계약 결제방법 존재
		if(MainActivity.mPayMethodList != null)
		{
			if (tab1 != null && tab1.isVisible())
			{
				if(tab1.viewMode == 0)
				{
					// The last-login date and name are passed at most once while
					// isLoginToastShowing stays true. Otherwise the mode change runs without them.
					if(Utils.isEmpty(lastLoginDate) || ApplicationBase.isLoginToastShowing)
					{
						// 마지막 로그인정보의 토스트 정보가 없거나 이미 표시중이면 처리하지 않는다.
						tab1.changeViewMode(true);
					}
					else
					{
						tab1.changeViewMode(true, lastLoginDate, mUserName);
						ApplicationBase.isLoginToastShowing = true;
					}
				}
			}
		}
		else
		{
			if (tab1 != null && tab1.isVisible())
			{
				// With no payment-method list, the list position is recomputed and the mode
				// changes whatever viewMode is.
				tab1.listDataPosition = MainActivity.getMasterPaymentPos(MainActivity.mPayMethodList);
				if(Utils.isEmpty(lastLoginDate) || ApplicationBase.isLoginToastShowing)
				{
					// 마지막 로그인정보의 토스트 정보가 없거나 이미 표시중이면 처리하지 않는다.
					tab1.changeViewMode(true);
				}
				else{
					tab1.changeViewMode(true, lastLoginDate, mUserName);
					ApplicationBase.isLoginToastShowing = true;
				}
			}
		}

		String sugi_yn = Prefs.getString(MainActivity.mContext, "sugi_yn", "");

		// The stamp coupon target leaves isNewIntent set. The notice, cooldeal, event and royalty
		// targets clear it, so checks are made in this order and only the first of those four
		// found pending is handled.
		if(ApplicationBase.isNewIntent && !Utils.isEmpty(ApplicationBase.stampCoupon))
		{
			BaseFragment.AddFragment(MainActivity.mContext, android.R.id.content, true, "stamp_main", null);
			ApplicationBase.stampCoupon = "";
		}

		if(ApplicationBase.isNewIntent && !Utils.isEmpty(ApplicationBase.noticNo))
		{
			Bundle args = new Bundle();
			args.putString("notiNo", ApplicationBase.noticNo);
			BaseFragment.AddFragment(MainActivity.mContext, android.R.id.content, true, "notice", args, true);
			ApplicationBase.noticNo = "";
			ApplicationBase.isNewIntent	 = false;
		}

		if(ApplicationBase.isNewIntent && !Utils.isEmpty(ApplicationBase.cooldealNo))
		{
			Bundle args = new Bundle();
			args.putString("cooldealNo", ApplicationBase.cooldealNo);
			BaseFragment.AddFragment(MainActivity.mContext, android.R.id.content, true, "catalog_menu", args, true);
			ApplicationBase.cooldealNo = "";
			ApplicationBase.isNewIntent	 = false;
		}

		if(ApplicationBase.isNewIntent && !Utils.isEmpty(ApplicationBase.eventNo))
		{
			Bundle args = new Bundle();
			String eventNo = ApplicationBase.eventNo;
			Boolean isExistEvent = false;
			// Each entry whose eventSeq matches eventNo writes the detail image, so the last match
			// wins. With no match, an error popup names eventNo instead.
			for(int i = 0; i < MainActivity.mEventPageList.size(); i++)
			{
				if(MainActivity.mEventPageList.get(i) != null && MainActivity.mEventPageList.get(i).get("eventSeq") != null)
				{
					if(MainActivity.mEventPageList.get(i).get("eventSeq").toString().equals(eventNo))
					{
						String strDetailImg = (String)MainActivity.mEventPageList.get(i).get("eventDetailImg");
						args.putString("eventDetailImg", strDetailImg);
						args.putBoolean("pushInApp", true);
						isExistEvent = true;
					}
				}
			}

			if(isExistEvent)
			{
				BaseFragment.AddFragment(MainActivity.mContext, android.R.id.content, true, "payment_main_event_detail", args, true);
			}
			else
			{
				BaseFragment.showErrorPopup(String.format(MainActivity.mContext.getString(R.string.pay_event_empty_push_event), eventNo));
			}

			ApplicationBase.eventNo = "";
			ApplicationBase.isNewIntent	 = false;
		}
		/* 로얄티카드 페이백 메인 */
		if(ApplicationBase.isNewIntent && !Utils.isEmpty(ApplicationBase.royaltyMain))
		{
			Bundle args = new Bundle();
			args.putString("memberNo", memberNo);
			BaseFragment.AddFragment(MainActivity.mContext, android.R.id.content, true, "royalty", args, true);
			ApplicationBase.royaltyMain = "";
			ApplicationBase.isNewIntent = false;
		}

		if(ApplicationBase.isNewIntent)
		{
			// Values 8 and 9 open nothing, 10 opens payment-method selection and 11 opens the
			// recommendation list. The value resets to 0 while isNewIntent stays set.
			if(ApplicationBase.pushPltNo == 8 || ApplicationBase.pushPltNo == 9)
			{
				// 아무처리 하지않음
			}
			else if(ApplicationBase.pushPltNo == 10)
			{
				BaseFragment.AddFragment(MainActivity.mContext, android.R.id.content, true, "payment_add_select", null, true);
			}
			else if(ApplicationBase.pushPltNo == 11)
			{
				BaseFragment.AddFragment(MainActivity.mContext, android.R.id.content, true, "recommend_list", null);
			}

			ApplicationBase.pushPltNo = 0;
		}

		/* 푸시액션 수행 */
		if(ApplicationBase.pushType != 0 && ApplicationBase.pushType != 1 && ApplicationBase.pushType != 3
				&& ApplicationBase.pushType != 4 && ApplicationBase.pushType != 21 && ApplicationBase.pushType != 22
				&& ApplicationBase.pushType != 23 && ApplicationBase.pushType != 31 && ApplicationBase.pushType != 32)
		{
			// The history tab is opened 400 ms later. If no main fragment exists, it is added
			// first.
			if(ApplicationBase.pushTypeCancel)
			{
				/* 로그인후 내역탭 처리 */
				if (MainActivity.mContext.getSupportFragmentManager().findFragmentByTag("main") != null)
				{
					new Handler().postDelayed(new Runnable()
					{
						@Override
						public void run()
						{
							((FMMain)MainActivity.mContext.getSupportFragmentManager().findFragmentByTag("main")).showHistoryTab(null);
						}
					}, 400);
				}
				else
				{
					BaseFragment.AddFragment(MainActivity.mContext, R.id.main_container, false, "main", null);
					new Handler().postDelayed(new Runnable()
					{
						@Override
						public void run()
						{
							((FMMain)MainActivity.mContext.getSupportFragmentManager().findFragmentByTag("main")).showHistoryTab(null);
						}
					}, 400);
				}
			}
			else
			{
				FragmentManager mgr   = MainActivity.mContext.getSupportFragmentManager();

				Bundle args = new Bundle();
				// The response map travels to the stamp screen through the shared login-result
				// holder.
				ApplicationBase.getInstanceLoginResult().map = this.loginData;
				args.putSerializable("loginResult", ApplicationBase.getInstanceLoginResult());

				FMStampMain stampMain = (FMStampMain) MainActivity.mContext.getSupportFragmentManager().findFragmentByTag("stamp_main");
				FMStampDetailView detailView = (FMStampDetailView) MainActivity.mContext.getSupportFragmentManager().findFragmentByTag("stamp_detail_view");

				// A visible stamp detail view is popped, then an existing stamp main screen is
				// redrawn or replaced, or a new one is added.
				if(detailView != null && detailView.isVisible())
				{
					mgr.popBackStack();
				}

				if(stampMain != null && stampMain.isVisible())
				{
					stampMain.initView2();
				}
				else
				{
					FragmentActivity fragmentActivity = MainActivity.mContext;
					String tag = "stamp_main";
					if(stampMain != null)
					{
						BaseFragment.ReplaceFragment(fragmentActivity, android.R.id.content, true, tag, args, true);
					}
					else
					{
						BaseFragment.AddFragment(fragmentActivity, android.R.id.content, true, tag,  args, true);
					}
				}
			}
			// Both push fields are cleared after any handled push type.
			ApplicationBase.pushTypeCancel = false;
			ApplicationBase.pushType = 0;
		}

		if(!MainActivity.mFunctionGuideListShow && !mData.getIsJoin())
		{
			// A pending rouletteNo takes priority and is consumed. Otherwise rouletteSeq is used
			// when exposeChannel starts with "Y", so "YN" qualifies and "N" does not.
			if(!Utils.isEmpty(ApplicationBase.rouletteNo) || (mRouletteData != null && mRouletteData.get("exposeChannel") != null && "Y".equals(Utils.getString(mRouletteData, "exposeChannel").substring(0, 1))))
			{
				String rouletteNo = "";
				if(!Utils.isEmpty(ApplicationBase.rouletteNo))
				{
					rouletteNo = ApplicationBase.rouletteNo;
					ApplicationBase.rouletteNo = "";
				}
				else
				{
					rouletteNo = Utils.getString(mRouletteData, "rouletteSeq");
				}

				BaseFragment.checkRouletteCallback(BaseFragment.rouletteCallback, rouletteNo, "01", "");
			}
		}

		NotificationHelper.clearNotifications(MainActivity.mContext);
		
		// Remit push type "24" runs its handler 200 ms later.
		if(!Utils.isEmpty(ApplicationBase.remitPushType) && "24".equalsIgnoreCase(ApplicationBase.remitPushType))
		{
			new Handler().postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					MainActivity.remitPushProcess();
				}
			}, 200);
		}
		
		// An exception anywhere in this block is printed, and every later step in it is skipped.
		try
		{
			if (ApplicationBase.isFromSMS ||
					"21".equalsIgnoreCase(ApplicationBase.remitPushType) ||
					"22".equalsIgnoreCase(ApplicationBase.remitPushType) ||
					"23".equalsIgnoreCase(ApplicationBase.remitPushType))
			{
				FMMain fmMain = ((FMMain)MainActivity.mContext.getSupportFragmentManager().findFragmentByTag("main"));

				Logger.d("hong", "login select Tab == " + fmMain.getTitleBarPosition());
				fmMain.getTitleBarPosition();

				// SMS launches and remit push types 21 to 23 clear the pending push type.
				ApplicationBase.pushType = 0;
			}
			
			/* 공지사항 팝업 처리 */
			if (checkNotiPopupYN() && !"Y".equals(Utils.getString(mProvisionAgreeNotice,"agreeNoticeYN")) && !mData.getIsJoin() )
			{
				MainActivity.notiPopupManager.showNoticePopup(MainActivity.mContext, MainActivity.mNotiList);
			}
			else if ("Y".equals(Utils.getString(mProvisionAgreeNotice,"agreeNoticeYN")))
			{
				// Eight fields are copied into a new map, which is passed through the shared
				// agreement holder.
				HashMap<String, Object> hashMap = new HashMap<>();

				hashMap.put("agreeNoticeYN", Utils.getString(mProvisionAgreeNotice,"agreeNoticeYN") );
				hashMap.put("paymentCorpCode", Utils.getString(mProvisionAgreeNotice,"paymentCorpCode") );
				hashMap.put("payMethodCode", Utils.getString(mProvisionAgreeNotice,"payMethodCode") );
				hashMap.put("provisionSeq", Utils.getString(mProvisionAgreeNotice,"provisionSeq") );
				hashMap.put("provisionVersion", Utils.getString(mProvisionAgreeNotice,"provisionVersion") );
				hashMap.put("provisionName", Utils.getString(mProvisionAgreeNotice,"provisionName") );
				hashMap.put("provisionDate", Utils.getString(mProvisionAgreeNotice,"provisionDate") );
				hashMap.put("provisionInfo", Utils.getString(mProvisionAgreeNotice,"provisionInfo") );

				Bundle args = new Bundle();
				ApplicationBase.getInstanceAgreeData().map = hashMap;
				args.putSerializable("agree_data", ApplicationBase.getInstanceAgreeData());
				MainActivity.mFunctionGuideListShow = false;
				BaseFragment.AddFragment(MainActivity.mContext, android.R.id.content, true, "add_receive_agree_popup",  args);
			}

			// 추가 약관 업데이트 처리
			String mProvisionUpYn = loginData != null ? (String)loginData.get("provisionUpYn") : "N";
			String mEssentialAgreeYn = loginData != null ? (String)loginData.get("essentialAgreeYn") : "N";

			// 팝업 미설정 및 추가 약관 존재한다면 표시
			if(mProvisionUpYn != null && mProvisionUpYn.equals("Y") && !Prefs.getString(context, "CLAUSE_NOT_SEE", "").equals(Utils.nowDay()))
			{
				// 약관동의 필수값이 있을경우 표시
				if(mEssentialAgreeYn != null && mEssentialAgreeYn.equals("Y"))
				{
					String memberNO = Prefs.getString(MainActivity.mContext, "MEMBER_NUM", "");
					String mStartNo = "0000";
					String mIntroType = "00";
					String mIgnoreFlag = "1";
					MainActivity.mFunctionGuideListShow = false;
					new ClauseProcess().execute(memberNO,mStartNo,mIntroType,mIgnoreFlag,loginData);
				}
			}

			// After "reqSsoLogin", extra info is registered only when email, post code, address
			// and address detail are all present. After "reqpaySimpleSso", only the join flow
			// continues into PayProcess.
			if(mSSOData != null)
			{
				if("reqSsoLogin".equals(mSSOData.getSSOHost()))
				{
					// 추가정보가 모두 있으면 추가정보 등록 호출
					if(!Utils.isEmpty(mSSOData.email) && !Utils.isEmpty(mSSOData.postNo) && !Utils.isEmpty(mSSOData.address) && !Utils.isEmpty(mSSOData.addressDetail))
					{
						mSSOData.procType = "02";
						SSOUtil.startATSSORegAddInfo(mSSOData);
					}
				}
				else if("reqpaySimpleSso".equals(mSSOData.getSSOHost()))
				{
					if("FLOW_TYPE_JOIN".equals(mSSOData.getFlowType()))
					{
						//간편가입
						PayProcess.nextStep1(MainActivity.mContext, mSSOData);
					}
				}
			}

			FMSlideSettingAlarm fmSettingAlarm = (FMSlideSettingAlarm)manage.findFragmentByTag("slide_arlarm");

			if(fmSettingAlarm != null && fmSettingAlarm.isVisible())
			{
				fmSettingAlarm.refrashView();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	private boolean checkNotiPopupYN()
	{
		// Returns false while a payment is in progress, when the user hid notices for today's
		// date, or when the notice list is null or empty. Otherwise it returns true.
		boolean isShowNotiPopup = true;
		
		/* 팝업이 보여져서는 안됨 */
		if(PayProcess.getIsPaying() || Prefs.getString(MainActivity.mContext, "NOTI_NOT_SEE", "").equals(Utils.nowDay())) isShowNotiPopup = false;
		
		/* 팝업이 보여져야함 */
		if(MainActivity.mNotiList == null || MainActivity.mNotiList.size() <= 0) isShowNotiPopup = false;
		if(Prefs.getString(context, "NOTI_NOT_SEE", "").equals(Utils.nowDay())) isShowNotiPopup = false;
		
		return isShowNotiPopup;
	}
	
	/**
	 * FDS codes are checked first. Then "000000" means success, and each recognized failure code
	 * either returns its own outcome or shows a dialog and returns RESULT_UNKNOW_ERROR.
	 */
	public Long Process(Map<String, Object> data, String resultCode, String resultMessage)
	{
		if(FDSProcess.isFDSCode(resultCode))
		{
			// The token is cleared before the FDS flow starts.
			ApplicationBase.token = null;
			FDSProcess.start(this.context, resultCode, resultMessage);

			return RESULT_FDS;
		}
		if (resultCode.equals("000000"))
		{
			// A successful password check returns here, keeping the current token and user fields.
			LoginData loginData = (LoginData)data.get("pwChkData");

			if(loginData != null)
			{
				if(loginData.checkPwd)
				{
					return RESULT_SUCESSES_LOGIN;
				}
			}

			ApplicationBase.encKey     = Utils.getString(data, "encKey");
			ApplicationBase.token      = AesUtil.AESDecode(this.context, Utils.getString(data, "authToken")).trim();
			this.payReqCnt             = Utils.getInteger(data,"payReqCnt");
			this.nowPayTime            = Utils.getString(data, "appServerTime");
			this.endPayTime            = Utils.getString(data, "lastPayExpireTime");
			this.lastLoginDate         = Utils.getString(data, "lastLoginDate");
			// The member name arrives encrypted and is decrypted like the token.
			this.mUserName             = AesUtil.AESDecode(this.context, Utils.getString(data, "memberName")).trim();
			
			if(mSSOData != null && "reqSsoLogin".equals(mSSOData.getSSOHost()))
			{
				mSSOData.ssoPartnerName = Utils.getString(data, "ssoPartnerName");
				mSSOData.ssoPartnerImg = Utils.getString(data, "ssoPartnerImg");
				mSSOData.ssoSuccessYn = Utils.getString(data, "ssoSuccessYn");
				mSSOData.ssoResultMessage = Utils.getString(data, "ssoResultMessage");
			}

			return RESULT_SUCESSES_LOGIN;
		}
		else if (resultCode.equals("010201"))
		{
			// For "010201", Positive resets guard input with resetInput true and Negative resets
			// without it. The code then falls through to RESULT_UNKNOW_ERROR.
			PopData popData = new PopData( -1, this.context.getString(R.string.notice),
					resultMessage, context.getString(R.string.confirmation), null, null, false);
			PopupDialog dialog = new PopupDialog(PopupDialog.DialogType.NORMAL,
					popData, context);
			dialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener()
			{
				@Override
				public void Positive(DialogInterface arg0, int arg1)
				{
					LoginProcess.refreshGuardView(LoginProcess.this, true);
				}

				@Override
				public void Negative(DialogInterface comfirmDialog, int which)
				{
					LoginProcess.refreshGuardView(LoginProcess.this, false);
				}
			});
			dialog.show(manage, "dialog");
		}
		else if(resultCode.equals("010308"))
		{
			return RESULT_FAIL_CHECK_PW;
		}
		else if (resultCode.equals("010302") || resultCode.equals("010523") || resultCode.equals("010524"))
		{
			// failCnt is formatted into the message. For example, 3 fills the login_fail_cnt
			// string with 3. Both buttons reset the guard without clearing input.
			int failCPnt = Utils.getInteger(data, "failCnt");

			PopData popData = new PopData( -1, this.context.getString(R.string.notice),
					this.context.getString(R.string.login_fail_cnt, failCPnt), context.getString(R.string.do_again), null, null, false);
			PopupDialog dialog = new PopupDialog(PopupDialog.DialogType.NORMAL,
					popData, context);
			dialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener()
			{
				@Override
				public void Positive(DialogInterface arg0, int arg1)
				{
					LoginProcess.refreshGuardView(LoginProcess.this, false);
					if (arg0 != null)
					{
						arg0.dismiss();
					}
				}

				@Override
				public void Negative(DialogInterface comfirmDialog, int which)
				{
					LoginProcess.refreshGuardView(LoginProcess.this, false);
				}
			});
			dialog.show(manage, "dialog");
			
			return RESULT_FAIL_LOGIN;
		}
		else if(resultCode.equals("010205") || resultCode.equals("010054") || resultCode.equals("010206") || resultCode.equals("010054"))
		{
			// The device-change dialog's own buttons decide the next step, and the method returns
			// RESULT_UNKNOW_ERROR.
			ProcDeviceChange();			
		}
		else if(resultCode.equals("010202"))
		{
			// The token is dropped. Positive opens joining with typeJoin "9" and the login type
			// under "wrong_max_login", while Negative does nothing.
			ApplicationBase.token = null;

			PopData popData = new PopData(-1, this.context.getString(R.string.notice), resultMessage, this.context.getString(R.string.confirmation), null, null, false);

			PopupDialog dialog = new PopupDialog(PopupDialog.DialogType.NORMAL, popData, this.context);
			dialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener()
			{
				@Override
				public void Positive(DialogInterface arg0, int arg1)
				{
					LoginProcess.refreshGuardView(LoginProcess.this, false);

					Bundle args = new Bundle();
					args.putString("typeJoin","9");
					args.putString("wrong_max_login", mData.loginType);
					BaseFragment.AddFragment(MainActivity.mContext, android.R.id.content, true, "join_main", args, true, "process_join");
				}

				@Override
				public void Negative(DialogInterface comfirmDialog, int which)
				{
				}
			});
			dialog.show(manage, "dialog");
		}
		else if(resultCode.equals("010203") || resultCode.equals("010210"))
		{
			PopData popData = new PopData( -1, this.context.getString(R.string.notice),
					resultMessage, context.getString(R.string.confirmation), null, null, false);
			PopupDialog dialog = new PopupDialog(PopupDialog.DialogType.NORMAL,
					popData, context);
			dialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener()
			{
				@Override
				public void Positive(DialogInterface arg0, int arg1)
				{
					LoginProcess.refreshGuardView(LoginProcess.this, false);
				}

				@Override
				public void Negative(DialogInterface comfirmDialog, int which)
				{
					LoginProcess.refreshGuardView(LoginProcess.this, false);
				}
			});
			dialog.show(manage, "dialog");
		}
		else if(resultCode.equals("010053"))
		{
			// The stored payment-method list is cleared. Positive opens joining after resetting
			// the guard.
			MainActivity.mPayMethodList = null;
			PopData popData = new PopData(-1, MainActivity.mContext.getString(R.string.notice), this.context.getString(R.string.member_login_num_invalid_error)
					, this.context.getString(R.string.member_join), this.context.getString(R.string.close), null, false);

			PopupDialog dialog = new PopupDialog(PopupDialog.DialogType.NORMAL, popData, context);
			dialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener()
			{
				@Override
				public void Positive(DialogInterface arg0, int arg1)
				{
					LoginProcess.refreshGuardView(LoginProcess.this, false);
					BaseFragment.AddFragment(MainActivity.mContext, android.R.id.content, true, "join_main", null, true, "process_join");
				}

				@Override
				public void Negative(DialogInterface comfirmDialog, int which)
				{
					LoginProcess.refreshGuardView(LoginProcess.this, false);
				}
			});
			dialog.show(context.getSupportFragmentManager(), "dialog");
		}
		else
		{
			// Unrecognized codes get no dialog here. onPostExecute shows the error toast from the
			// response instead.
			return RESULT_FAIL_LOGIN;
		}

		return RESULT_UNKNOW_ERROR;
	}

	private void ProcDeviceChange()
	{
		PopData popData = null;
		// Only "010206" supplies a second button label. Its Negative closes the activity.
		if(mResultCode.equals("010206")){

			popData = new PopData( -1, this.context.getString(R.string.notice),
					mResultMessage, context.getString(R.string.onri_user_certify), context.getString(R.string.finish), null, false);
		}else{
			popData = new PopData( -1, this.context.getString(R.string.notice),
					mResultMessage, context.getString(R.string.confirmation), null, null, false);
		}

		PopupDialog dialog = new PopupDialog(PopupDialog.DialogType.NORMAL,
				popData, context);
		dialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener()
		{
			@Override
			public void Positive(DialogInterface arg0, int arg1)
			{
				// Positive opens the join flow with a close button and a user-authentication
				// title.
				LoginProcess.refreshGuardView(LoginProcess.this, false);

				Bundle args = new Bundle();
				args.putBoolean("closeBtnFlag",true);
                args.putString("title", MainActivity.mContext.getString(R.string.user_auth));
				BaseFragment.AddFragment(MainActivity.mContext, android.R.id.content, true, "join_main", args, true, "process_join");
			}

			@Override
			public void Negative(DialogInterface comfirmDialog, int which)
			{
				MainActivity.mContext.finish();
			}
		});

		dialog.show(manage,"dialog");
	}
	
	/**
	 * Static entry point used by the dialog listeners in Process to reset the guard inputs of the
	 * given task.
	 */
	public static void refreshGuardView(LoginProcess process, boolean resetInput)
	{
		process.initGuardView(resetInput);
	}
	
	/**
	 * The pattern guard is tagged "2" and the password guard "1". Each one present is reset, and
	 * resetInput reaches only the password guard.
	 */
	private void initGuardView(boolean resetInput)
	{
		FMGuardLoginPattern patternLogin = (FMGuardLoginPattern)manage.findFragmentByTag("2");
		FMGuardLoginPassword pwLogin = (FMGuardLoginPassword)manage.findFragmentByTag("1");

		try
		{
			if(patternLogin != null)
			{	
				patternLogin.initPattern();
			}
			if(pwLogin != null)
			{
				pwLogin.initPin(resetInput);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private void RemoveFingerPrint()
	{
		try
		{
			FragmentManager manage = MainActivity.mContext.getSupportFragmentManager();
			FragmentTransaction mTran = manage.beginTransaction();

			Fragment fragment = manage.findFragmentByTag("android_m_fingerprint");

			if(fragment != null)
				mTran.remove(fragment);

			// The transaction is committed even when no fingerprint fragment was found.
			// commitAllowingStateLoss also lets it commit after the activity state has been saved.
			mTran.commitAllowingStateLoss();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	private void RemoveGuard()
	{
		try
		{
			// Every login-method fragment found by these tags is removed. The guard itself is
			// detached rather than removed.
			String[] tags = {"4",  "1", "2", "3", "android_m_fingerprint"};

			FragmentManager manage = MainActivity.mContext.getSupportFragmentManager();
			FragmentTransaction mTran = manage.beginTransaction();

			for(int i = 0; i < tags.length; i++)
			{
				Fragment fragment = manage.findFragmentByTag(tags[i]);
				if(fragment != null)
					mTran.remove(fragment);
			}

			mTran.detach(BaseFragment.getFragmentView(MainActivity.mContext, "guard")); /* guard hide */
			// The flag is cleared before the commit, in the same step as the detach.
			ApplicationBase.isShowingGuard = false;

			mTran.commitAllowingStateLoss();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	private void RemoveStampDetailView()
	{
		try
		{
			FragmentManager manage = MainActivity.mContext.getSupportFragmentManager();
			FragmentTransaction mTran = manage.beginTransaction();

			Fragment fragment = manage.findFragmentByTag("stamp_detail_view");
			if(fragment != null)
				mTran.remove(fragment);

			// The fragment is both removed and detached in one transaction.
			mTran.detach(BaseFragment.getFragmentView(MainActivity.mContext, "stamp_detail_view"));

			mTran.commitAllowingStateLoss();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	public boolean isOnlyLogin() {
		// Example: a guard opened from "payment_process" returns true, so its listener gets the
		// response and the payment screen continues without startNextStep or the refreshes.
		final List< String > NEED_ONLY_LOGIN_FRAGMENT_LIST = Arrays.asList("payment_process", "remit_send_confirm", "member_out_02", "SLIDE_MENU_TAG_PWD_MNG", "SLIDE_MENU_TAG_SSO_MNG", "c_only_login");
		final FMGuard fm = (FMGuard) MainActivity.mContext.getSupportFragmentManager().findFragmentByTag("guard");

		// Returns false when no guard fragment or listener exists, whatever its before-tag is.
		if (fm != null && fm.getLoginListener() != null) {
			if (NEED_ONLY_LOGIN_FRAGMENT_LIST.contains(fm.getBeforeTag()))
				return true;
		}
		return false;
	}
}
