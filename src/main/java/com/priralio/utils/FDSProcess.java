/*
 * Runs a multi-step verification flow that starts from a server result code and leads the user
 * through popups, re-login, SMS or certificate checks, an email check and credential
 * re-registration. start resets the shared state and picks the host activity, initSequence maps
 * the code to one of the step arrays, and nextStep advances mStep and dispatches on the current
 * step code. Each popup button or finished screen must call nextStep again to move on. When the
 * array runs out, or a block or error popup is confirmed, exit closes the flow's fragments and
 * clears the state. Every field is static, so a second start overwrites a running flow.
 */
package com.priralio.utils;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.priralio.AsyncProcess.FDSAuthFinishRequester;
import com.priralio.constructures.PopData;
import com.priralio.fragmentview.BaseFragment;
import com.priralio.fragmentview.FMAuthSms;
import com.priralio.fragmentview.FMCertifySelect;
import com.priralio.fragmentview.FMGuard;
import com.priralio.fragmentview.FMGuardLoginPattern;
import com.priralio.fragmentview.FMPaymentAddBank;
import com.priralio.fragmentview.FMPaymentAddCardBin;
import com.priralio.fragmentview.FMPaymentCertiAuth;
import com.priralio.fragmentview.FMPaymentCertiList;
import com.priralio.fragmentview.FMPaymentSelect;
import com.priralio.paynow.ApplicationBase;
import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;
import com.lormerex.issacweb.BGNpkiMod;
import com.lormerex.issacweb.CertData;

import java.util.ArrayList;
import java.util.List;

public class FDSProcess {
    /**
     * Step codes stored in the FDS_STEP arrays; nextStep switches on them, so each value must stay
     * distinct.
     */
    public static final int FDS_BLOCK_POPUP = 9;                    //부정 사용자 이므로 로그인 화면 종료 필요
    public static final int FDS_ERROR_POPUP = 11;                   //로그인 화면 종료 필요
    public static final int FDS_POPUP = 1;      	    			//로그인 이후 메시지 확인
	public static final int FDS_JOIN_AUTH = 2;      	    		//본인 확인
    public static final int FDS_AUTH_CERTI_OR_SMS = 5;				//SMS or Certi 인증
    public static final int FDS_SELECT_AUTH = 4;					//SMS와 공인인증서 인증 방법 선택
    public static final int FDS_REG_PASSWORD = 8;					//비밀번호 재등록
    public static final int FDS_AUTH_EMAIL = 7;						//메일 인증
	public static final int FDS_RE_LOGIN = 3;                       //재 로그인
    public static final int FDS_FINISH = 10;                        //완료
    /**
     * Arguments for the next fragment; nextStep builds a fresh Bundle before each fragment it
     * adds.
     */
    public static Bundle fragmentArgs;

    /**
     * Activity that hosts the flow's dialogs; start sets it and exit sets it back to null, so
     * dialogs can only be shown between those calls.
     */
    public static FragmentActivity mContext = null;                //해당 객체가 있어, 그곳에서 작업.
    /**
     * Index into FDS_STEP, -1 meaning idle; nextStep increments before reading, so the first call
     * lands on index 0.
     */
    public static int mStep = -1;
    /**
     * Chosen verification method: 0 runs SMS and any other value runs certificate verification. It
     * holds the clicked index of arrFDSAuthList, so item 0 (phone) gives SMS and item 1 gives
     * certificate; start and exit set it to -1.
     */
    public static int mSelectAuthType;
    /**
     * Consumed by exit, which clears it and starts the guard timer if it was set; start clears it
     * too.
     */
    public static boolean mGuardDefenseForFDSDemetor = false;      //로그인쪽을 닫기 않고, 완료 된 경우.
    public static boolean mCloseLoginDementor = false;
    /**
     * Server code passed to start, returned by getFDSStep and blanked by exit.
     */
    public static String mFdsResultCode;

    public static int START_TYPE_LOGIN = 0;

    /**
     * Points at one of the arrays below rather than a copy, so exit's equals checks compare
     * references.
     */
    public static int[] FDS_STEP;
    /**
     * Each array is an ordered script of step codes; once mStep passes its end, nextStep calls
     * exit. For FDS_STEP1 the calls from start reach popup, re-login and finish, and a fourth call
     * ends the flow.
     */
    public static int[] FDS_STEP1 = {FDS_POPUP, FDS_RE_LOGIN, FDS_FINISH};				        	//정상사용자 - 정상처리
    public static int[] FDS_STEP2 = {FDS_POPUP, FDS_JOIN_AUTH, FDS_RE_LOGIN, FDS_FINISH};			//정상사용자 - 의심
    public static int[] FDS_STEP3 = {FDS_POPUP, FDS_SELECT_AUTH, FDS_AUTH_CERTI_OR_SMS, FDS_REG_PASSWORD, FDS_FINISH};			//체납사용자 . 선택에 따른 FDS 진행
    public static int[] FDS_STEP4 = {FDS_POPUP, FDS_SELECT_AUTH, FDS_AUTH_CERTI_OR_SMS, FDS_AUTH_EMAIL, FDS_REG_PASSWORD, FDS_FINISH};	//부정사용자 . 이메일인증
    /**
     * One-step scripts: the only step is a popup whose confirm button ends the flow and finishes
     * the main activity.
     */
    public static int[] FDS_STEP5 = {FDS_BLOCK_POPUP};			    //부정사용자 종료 . 강제 종료.
    public static int[] FDS_STEP_BL = {FDS_BLOCK_POPUP};
    public static int[] FDS_STEP_ERROR = {FDS_ERROR_POPUP};

    
    /**
     * initSequence calls nextStep straight after start sets -1, so this is true from the first
     * popup until exit.
     */
    public static boolean isFDSRunning() {
    	if (mStep == -1)
    		return false;
    	else
    		return true;
    }

    /**
     * Checks only whether any of the three payment fragments exists in the main activity, not
     * whether it is visible; the finish step uses this to keep the SMS screen open during payment.
     */
    public static boolean isPaymentRunning() {
        FragmentManager fm = MainActivity.mContext.getSupportFragmentManager();
        FMPaymentAddCardBin cardBin = (FMPaymentAddCardBin) fm.findFragmentByTag("payment_add_card_bin");
        FMPaymentAddBank bank = (FMPaymentAddBank) fm.findFragmentByTag("payment_add_bank");
        FMPaymentCertiAuth certi = (FMPaymentCertiAuth) fm.findFragmentByTag("payment_certi_auth");

        if(cardBin != null) {
            return true;
        }
        else if(certi != null) {
            return true;
        }
        else if(bank != null) {
            return true;
        }
        else {
            return false;
        }
    }

    public static boolean isGuardRunning() {
        FragmentManager fm = MainActivity.mContext.getSupportFragmentManager();
        FMGuard guard = (FMGuard) fm.findFragmentByTag("guard");

        if(guard != null) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Returns the stored result code, not the current step index.
     */
    public static String getFDSStep() {
    	return mFdsResultCode;
    }

    /**
     * Reads the saved login type, "" when unset; the password step acts only on "1" or "2".
     */
    public static String getLoginType() {
        return Prefs.getString(MainActivity.mContext, "LOGIN_TYPE", "");
    }

    /**
     * Valid only while the flow runs: before start or after exit FDS_STEP is null and mStep is -1.
     */
    public static int getFDSRunningStep() {
    	return FDS_STEP[mStep];
    }
    
    /**
     * This initializer runs when the class is first used, so MainActivity.mContext must already be
     * set by then. The item order fixes the values of mSelectAuthType.
     */
    public static String[] arrFDSAuthList
    	= new String[] {
        		MainActivity.mContext.getString(R.string.auth_phone),
        		MainActivity.mContext.getString(R.string.public_certifiy)	
            	};
    
    /**
     * Accepts exactly the seven codes initSequence handles; null gives false.
     */
    public static boolean isFDSCode(String resCode) {
    	if(resCode == null)
    		return false;
    	if (resCode.equals("041000") || resCode.equals("042000") || resCode.equals("043000") || resCode.equals("044000")
				|| resCode.equals("045000") || resCode.equals("049000") || resCode.equals("049999"))
    		return true;
    	else
    		return false;
    }

    /**
     * resCode must not be null, since equals is called on it. An unknown code leaves FDS_STEP as
     * it was; after an exit it is null, so the nextStep call below simply exits again.
     */
    public static void initSequence(String resCode, String msg) {
    	//1. 시나리오 정의.

		if(resCode.equals("041000")) {
			FDS_STEP = FDS_STEP1;		// 정상 사용자 - 정상 처리
		}
		else if(resCode.equals("042000")) {
			FDS_STEP = FDS_STEP2;		// 정상 사용자 - 의심
		}
		else if(resCode.equals("043000")) {
			FDS_STEP = FDS_STEP3;		// 체납 사용자 - FDS 처리(SMS, 공인인증서 선택)
		}
		else if(resCode.equals("044000")) {
			FDS_STEP = FDS_STEP4;		// 부정 사용자 - 이메일 인증
		}
		else if(resCode.equals("045000")) {
			FDS_STEP = FDS_STEP5;		// 부정사용자 (강제종료)
		}
		else if(resCode.equals("049000")) {
			FDS_STEP = FDS_STEP_BL;		// 블랙 사용자
		}
		else if(resCode.equals("049999")) {
			FDS_STEP = FDS_STEP_ERROR;	// 로그인 오류
		}
    	
    	// Calls the String... overload, so args become {resCode, msg}. Every script starts with a
    	// popup step, and that step shows args[1] as the message body.
    	nextStep(resCode, msg);
    }

    /**
     * Pops the "fds" back stack, closes any visible verification screens, and when there is no
     * token also closes the payment-add screens. It resets the state last, because the earlier
     * steps do not depend on it.
     */
    public static void exit() {
        //스택 제거.
        BaseFragment.RemoveBackStack(MainActivity.mContext, "fds");
    	if(mGuardDefenseForFDSDemetor == true){
    		mGuardDefenseForFDSDemetor = false;

            // flagGuard keeps the guard timer from being started twice.
            if(!ApplicationBase.flagGuard) {
                //가드 실행.
                ApplicationBase.StartGuardTimer();
                ApplicationBase.flagGuard = true;
            }
    	}

        if(FDS_STEP5.equals(FDS_STEP) || FDS_STEP_BL.equals(FDS_STEP)) {
        }
        else if(FDS_STEP_ERROR.equals(FDS_STEP)) {
        }

        FragmentManager fragmentManager = MainActivity.mContext.getSupportFragmentManager();

        //열려 있다면, 삭제.
        FMCertifySelect fragment_certify_select = (FMCertifySelect) fragmentManager.findFragmentByTag("pay_certi_select");
        FMAuthSms fragment_sms_auth = (FMAuthSms) fragmentManager.findFragmentByTag("auth_sms_request");
        FMPaymentCertiList fragment_auth_certi = (FMPaymentCertiList) fragmentManager.findFragmentByTag("payment_certi");
        FMPaymentCertiAuth fragment_auth_cartifyInput = (FMPaymentCertiAuth) fragmentManager.findFragmentByTag("payment_certi_auth");
        // else-if: only one of the method-select or SMS screens is closed per call, with
        // method-select checked first.
        if(fragment_certify_select != null && fragment_certify_select.isVisible()) {
            fragment_certify_select.setBackStack();
        }
        else if(fragment_sms_auth != null && fragment_sms_auth.isVisible()) {
            fragment_sms_auth.setBackStack();
        }

        if(fragment_auth_certi != null) {
            if(fragment_auth_certi.isVisible())
                fragment_auth_certi.setBackStack();
        }
        if(fragment_auth_cartifyInput != null) {
            if(fragment_auth_cartifyInput.isVisible())
                fragment_auth_cartifyInput.setBackStack();
        }

        if(ApplicationBase.token == null) {
            FMPaymentSelect payment_select = (FMPaymentSelect) fragmentManager.findFragmentByTag("payment_add_select");
            FMPaymentAddCardBin fragment_cardBin = (FMPaymentAddCardBin) fragmentManager.findFragmentByTag("payment_add_card_bin");
            FMPaymentAddBank fragment_bank = (FMPaymentAddBank) fragmentManager.findFragmentByTag("payment_add_bank");

            if(payment_select != null) {
                if(payment_select.isVisible())
                    payment_select.setBackStack();
            }
            if(fragment_cardBin != null) {
                if(fragment_cardBin.isVisible())
                    fragment_cardBin.setBackStack();
            }
            if(fragment_bank != null) {
                if(fragment_bank.isVisible())
                    fragment_bank.setBackStack();
            }
        }

        //변수 초기화.
        mContext = null;
        // Back to idle, so isFDSRunning now reports false.
        mStep = -1;
        mSelectAuthType = -1;
        FDS_STEP = null;
        mFdsResultCode = "";
    }

    public static void nextStep(String... args) {
    	nextStep(null, args);
    }

    /**
     * mStep is incremented before the checks, so a call past the last step exits. For example,
     * FDS_STEP2 has length 4: the call after FINISH (index 3) makes mStep 4 and ends the flow. obj
     * is passed only to the finish request.
     */
    public static void nextStep(Object obj, String... args) {
    	mStep++;
        
        try {
            if(FDS_STEP == null){			//초기화가 되지 않았을 경우 비정상 상태이므로 초기화.
                exit();
                return;
            }

            if(FDS_STEP.length <= mStep){	//모든 흐름이 종료되었을 경우, 초기화.
                exit();
                return;
            }
        }
        catch(Exception e) {
            e.printStackTrace();
            exit();
            return;
        }
        
        switch(FDS_STEP[mStep]) {
	        case FDS_POPUP: //결과 메시지 보여주기
	            // Shown only when args[0] is present; args[1] is the message body.
	            if(args[0] != null) {
				    showFDSPopup(FDS_POPUP, args[0], args[1]);
	            }

	        	break;
        	case FDS_JOIN_AUTH: //본인확인	
        		fragmentArgs = new Bundle();
        	    fragmentArgs.putString("before_tag", "fds");

                // Added under the back stack name "fds", the name that exit pops.
                BaseFragment.AddFragment(MainActivity.mContext, android.R.id.content, true, "join_auth", fragmentArgs, true, "fds");
        		
        		break;
        	case FDS_RE_LOGIN: //재로그인
        		// Closes the identity and certificate screens before handing control to the screen
        		// guard with the "fds" tag.
        		BaseFragment.RemoveViewTag(MainActivity.mContext, "join_auth");
                BaseFragment.RemoveViewTag(MainActivity.mContext, "payment_certi");
                BaseFragment.RemoveViewTag(MainActivity.mContext, "auth_fds_certificate");

        		ApplicationBase.setScreenGuard(null, "fds");
        		break;
        	case FDS_SELECT_AUTH: //SMS, Certi 선택
        		// Both the list dialog and the SMS-only path set mSelectAuthType and then call
        		// nextStep themselves.
        		showAuthListPopup();
	        	break;
        	case FDS_AUTH_CERTI_OR_SMS: //SMS, Certi 인증
	        	fragmentArgs = new Bundle();
                fragmentArgs.putString("before_tag", "fds");
	        	
	        	if(mSelectAuthType == 0){	//SMS

                    // The SMS branch replaces the bundle, so it carries auth_title and callTag
                    // instead of before_tag.
                    fragmentArgs = new Bundle();
                    fragmentArgs.putString("auth_title", MainActivity.mContext.getString(R.string.auth_phone));
                    fragmentArgs.putString("callTag", "fds");

                    BaseFragment.AddFragment(MainActivity.mContext, android.R.id.content, true, "auth_sms_request", fragmentArgs, true, "fds");
	        	}
	        	else{					//공인 인증
                    fragmentArgs.putString("type", "fds");

                    // More than one usable certificate opens the list screen. Otherwise the single
                    // certificate's key and cert paths go straight to the check screen. This
                    // branch is reached through the list choice, which showAuthListPopup offers
                    // only after checkCertificate has found a certificate.
                    if(getCertificateList().size() > 1) {
                        BaseFragment.AddFragment(MainActivity.mContext, android.R.id.content, true, "payment_certi", fragmentArgs, true, "fds");
                    } else {
                        List<CertData> cerList = getCertificateList();

                        cerList.get(0).getCertPath();
                        fragmentArgs.putString("keyPath", cerList.get(0).getKeyPath());
                        fragmentArgs.putString("cerPath", cerList.get(0).getCertPath());
                        BaseFragment.AddFragment(MainActivity.mContext, android.R.id.content, true, "auth_fds_certificate", fragmentArgs, true, "fds");
                    }

	        	}
	        	break;
        	case FDS_AUTH_EMAIL: //메일 인증
	        	
	        	BaseFragment.AddFragment(MainActivity.mContext, android.R.id.content, true, "auth_fds_email", null, true, "fds");
	        	break;
        	case FDS_REG_PASSWORD: //비밀번호 등록

                // Type "1" opens the password change screen and type "2" opens pattern creation.
                // Any other type adds nothing, so the flow waits at this step. These screens use
                // the "process_reissue" back stack, not "fds".
                if("1".equals(FDSProcess.getLoginType())) {
                    BaseFragment.AddFragment(MainActivity.mContext, android.R.id.content, true, "change_pw", null, true, "process_reissue");
                }
                else if("2".equals(FDSProcess.getLoginType())) {
                    fragmentArgs = new Bundle();
                    fragmentArgs.putString("procType", "3");
                    fragmentArgs.putString("pType", FMGuardLoginPattern._ActionCreatePattern);
                    fragmentArgs.putString("before_tag", "fds");
                    BaseFragment.AddFragment(MainActivity.mContext, android.R.id.content, true, "12", fragmentArgs, true, "process_reissue");
                }
                else {
                    break;
                }

	        	break;
	        case FDS_BLOCK_POPUP: 		//강제종료
	            if(args[0] != null) {
				    showFDSPopup(FDS_BLOCK_POPUP, args[0], args[1]);
	            }
	        	break;
	        case FDS_ERROR_POPUP:
	            if(args[0] != null) {
	                showFDSPopup(FDS_ERROR_POPUP, args[0], args[1]);
	            }
	            break;
	        case FDS_FINISH: //완료
                try {
                    // During payment the SMS screen stays open. The certificate and email screens
                    // are always removed before the finish request.
                    if (mSelectAuthType == 0) {        //sms
                        if (isPaymentRunning() == false) {
                            //결제가 아닌 경우 닫기.
                            BaseFragment.RemoveViewTag(MainActivity.mContext, "auth_sms_request");
                        }
                    }
                    BaseFragment.RemoveViewTag(MainActivity.mContext, "payment_certi");
                    BaseFragment.RemoveViewTag(MainActivity.mContext, "auth_fds_certificate");
                    BaseFragment.RemoveViewTag(MainActivity.mContext, "auth_fds_email");

                    // Needs at least four args, with args[3] as the auth type. If this or the
                    // request throws, the empty catch swallows it and no request is sent.
                    String authType = args[3];

                    String memberId = Prefs.getString(MainActivity.mContext, "MEMBER_NUM", "");

                    // Sends the saved member number, null, and the auth type.
                    new FDSAuthFinishRequester(obj).execute(memberId, null, authType);
                }
                catch(Exception e) {}
	        	break;
        }
    }
    
    /**
     * Finishes the host activity only when it is a separate activity from the main one; it does
     * nothing after exit has nulled mContext.
     */
    public static void closeDementor(){
    	if(mContext != null && !mContext.equals(MainActivity.mContext)){
    		mContext.finish();
    	}
    }

	/**
	 * The scratch list passed to getUseAbleCertifyList is thrown away; only the size of the
	 * returned list counts.
	 */
	public static boolean checkCertificate() {
		BGNpkiMod bgNpki = new BGNpkiMod();

		List<CertData> checkCertiFilesForCopy = new ArrayList<>();
		List<CertData> certData = Utils.getUseAbleCertifyList(bgNpki, checkCertiFilesForCopy);
		if(certData.size() > 0)
			return true;
		
		return false;
	}

    public static List getCertificateList() {
        BGNpkiMod bgNpki = new BGNpkiMod();

        List<CertData> checkCertiFilesForCopy = new ArrayList<>();
        List<CertData> certData = Utils.getUseAbleCertifyList(bgNpki, checkCertiFilesForCopy);
        return certData;
    }
    
    public static void showAuthListPopup(){
    	
        // With a usable certificate the user picks from arrFDSAuthList; without one SMS is chosen
        // automatically.
        if(checkCertificate() == true) {		//SMS와 인증서 선택    
            PopData data = new PopData(-1, MainActivity.mContext.getString(R.string.fds_select_auth), null, null, null, null, false);
    		final PopupDialog dialog = new PopupDialog(PopupDialog.DialogType.LIST, data, mContext);
    		dialog.setListItem(arrFDSAuthList);
    		dialog.setOnItemClickListener(new PopupDialog.onItemClickListener() {
    			@Override
    			public void onItemClick(DialogInterface dialog, int result) {
    				mSelectAuthType = result;
    				// nextStep adds the next screen to MainActivity.mContext, so the separate host
    				// activity can be finished right after.
    				nextStep();
    				closeDementor();
    			}
    		});
    		dialog.setOnKeyTouchListener(new PopupDialog.onKeyTouchListener() {
                @Override
                public void onKey(DialogInterface dialog, int result, KeyEvent event) {
                }
            });
    		dialog.show(mContext.getSupportFragmentManager(), "dialog");
        }
    	else {		//SMS만
    		mSelectAuthType = 0; //SMS 인증
    		nextStep();
    		closeDementor();
        }
    }
    
    /**
     * A null or empty content shows a network-error dialog where both buttons finish the main
     * activity. Otherwise a notice dialog shows the content, and its confirm button either ends
     * the flow or advances it. Both dialogs use mContext's fragment manager, so start must have
     * run.
     */
    public static void showFDSPopup(final int code, String title, String content) {
    	PopupDialog dialog;

        if(content == null || content.equals("")) {
            dialog = new PopupDialog(PopupDialog.DialogType.NETWORK_ERROR, null, mContext);
            dialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {
                @Override
                public void Positive(DialogInterface dialog, int which) {
                    // closeDementor must run before exit, because exit nulls mContext.
                    closeDementor();
                    exit();
                    MainActivity.mContext.finish();
                }

                @Override
                public void Negative(DialogInterface dialog, int which) {
                    if(dialog != null) {
                        dialog.dismiss();
                    }

                    if(MainActivity.mContext != null) {
                        MainActivity.mContext.finish();
                    }
                }
            });
        }
        else {
	        PopData data = new PopData(-1, MainActivity.mContext.getString(R.string.notice), content, MainActivity.mContext.getString(R.string.confirmation), null, null, false);
	        dialog = new PopupDialog(PopupDialog.DialogType.NORMAL, data, mContext);
            dialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {
	            @Override
	            public void Positive(DialogInterface dialog, int result) {
	            	if(code == FDS_BLOCK_POPUP || code == FDS_ERROR_POPUP) {			//부정사용자.
	                    closeDementor();
                        exit();
	            		MainActivity.mContext.finish();
	            	}
	            	else if (code == FDS_POPUP){
	                    // Called without arguments, so the next step receives an empty args array.
	                    nextStep();
		            }
	            }

	            @Override
	            public void Negative(DialogInterface dialog, int result) {
	                
	            }
	        });
        }
        dialog.show(mContext.getSupportFragmentManager(), "dialog");
    }

    /**
     * A null activity, or the main one, runs the flow in MainActivity.mContext; any other activity
     * becomes the host and is finished later by closeDementor. FDS_STEP is not reset here;
     * initSequence replaces it for known codes.
     */
    static public void start(FragmentActivity activity, String resultCode, String msg) {
        mStep = -1;
        mSelectAuthType = -1;

        mFdsResultCode = resultCode;
        mGuardDefenseForFDSDemetor = false;
        mCloseLoginDementor = false;
        if(activity == null || activity.equals(MainActivity.mContext)){	//메인 화면에서.
            mContext = MainActivity.mContext;
        }
        else {											//로그인 창 열려 있는 상태. - 해당 화면에서 처리.
            mContext = activity;
            mCloseLoginDementor = true;
        }

        FDSProcess.initSequence(resultCode, msg);
    }
}
