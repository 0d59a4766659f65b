/*
 * Runs the join step where the user picks password or pattern login, and optionally switches
 * fingerprint use on or off. onCreate copies the fragment arguments into fields, and onCreateView
 * builds the title bar, the two choice layouts and, where the device allows, the fingerprint
 * toggle. A click on either layout goes through clickListener, goNextStep and nextStep. nextStep
 * adds the next fragment to join_container, choosing the reissue or the join variant from backTag.
 * setBackBtn and joinPattern are public entry points: one handles the back key, the other starts
 * the join request once a pattern is known.
 */
package com.priralio.fragmentview;

import app.text.StringHelpers;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.priralio.AsyncProcess.JoinProcess;
import com.priralio.constructures.JoinData;
import com.priralio.constructures.PopData;
import com.priralio.constructures.SSOData;
import com.priralio.lgpaynowfinger.FPCipherProcess;
import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;
import com.priralio.utils.OneShotClickListener;
import com.priralio.utils.PopupDialog;
import com.priralio.utils.Prefs;
import com.priralio.utils.Utils;

public class FMJoinPageLoginSelect extends BaseFragment {

	public FMJoinTitle titleView;
	
	public JoinData mUserData;
	
	/**
	 * Only a starting value: onCreate replaces it with the "typeJoin" argument whenever arguments
	 * exist, which can leave it null if that key is absent. The later checks use null-safe
	 * comparisons for this reason.
	 */
	public String joinType = "0";
	public String changeTitle, encUserInfo, backTag;                   // 최초 가입 -> 비밀번호 재발급 시 사용
	
	public RelativeLayout passwordLayout;
	public RelativeLayout patternLayout;
	public ImageView fingerCheckImage;
	/**
	 * Gates clickListener before navigating. The constructor sets it to true, and each accepted
	 * click schedules it back to true after 100 ms.
	 */
	public boolean clickEnabled;
	
	/**
	 * Id of the layout clicked most recently; nextStep switches on it.
	 */
	public int selectedId;
	
	// 이프로세스는 채널추가나 번변에서 왔을때 처리.
	public boolean existingFlag = false;
	
    /**
     * Passed unchanged to the next join fragment and to JoinProcess in joinPattern.
     */
    public SSOData mSSOData = null;
	
	public FMJoinPageLoginSelect() {
		clickEnabled = true;
	}
	
	@Override
	public void onCreate(Bundle savedInstatnceState) {
		super.onCreate(savedInstatnceState);
		titleView = new FMJoinTitle();
		
		Bundle args = getArguments();
		
		// With no arguments, every field keeps its declared default: joinType "0", existingFlag
		// false, and null for the rest.
		if ( args != null ) {
			mUserData = (JoinData)args.getSerializable("user");
			changeTitle = args.getString("changeTitle");
			joinType = args.getString("typeJoin");
			encUserInfo = args.getString("encUserInfo");	    // 최초 가입 -> 비밀번호 재발급 시 사용
			backTag = args.getString("backTag");
			existingFlag = args.getBoolean("existingDememterFlag", false);
	        mSSOData = (SSOData)args.getSerializable("SSOData");
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fm_join_login_select, container, false);
		
		// Consuming every touch on the root keeps taps from falling through to views of fragments
		// stacked underneath in the same container.
		rootView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		// Join type "8" shows a two-step sequence indicator; any other value, including null,
		// shows three steps.
		if ( joinType != null && joinType.equals("8") ) {
			titleView.findViewObjects(rootView, FMJoinTitle.FMJoinSequenceType.JST_SEQUENCE_TWO_STEP);
		} else {
			titleView.findViewObjects(rootView, FMJoinTitle.FMJoinSequenceType.JST_SEQUENCE_THREE_STEP);
		}
		
		titleView.setSequenceStep(FMJoinTitle.FMJoinSequenceStep.JSS_LOGIN_SELECT);
		titleView.setRightBtnOnClickListener(new OneShotClickListener() {
			@Override
			public void onClicked(View v) {
				// These flows close the activity at once with no confirmation. Every other flow
				// asks first through the dialog below.
				if ( "8".equals( joinType ) || existingFlag ) {
					//채널추가.
					MainActivity.mContext.finish();
	            } else {
	            	PopData popData = new PopData(-1, null, MainActivity.mContext.getString(R.string.join_cancel_msg), 
	            			MainActivity.mContext.getString(R.string.yes2), MainActivity.mContext.getString(R.string.no), null, false);
	            	PopupDialog dialog = new PopupDialog(PopupDialog.DialogType.NORMAL, popData);
	            	dialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {
						@Override
						public void Negative(DialogInterface dialog, int whichButton) {
							dialog.dismiss();
						}
						
						@Override
						public void Positive(DialogInterface dialog, int whichButton) {
							// The static closeBtnFinishFlag in FMJoinMain decides between two
							// outcomes. One is closing the whole activity. The other is calling
							// RemoveBackStack with the "process_join" name, the same name nextStep
							// uses when it adds join fragments.
							if ( FMJoinMain.closeBtnFinishFlag ) {
								MainActivity.mContext.finish();
							} else {
								RemoveBackStack(MainActivity.mContext, "process_join");		
							}
						}
					});
	            	dialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
	            }
			}
		});
		// The title is replaced only when a non-empty changeTitle argument was passed; otherwise
		// the layout's own title stays.
		if (!Utils.isEmpty(changeTitle)) {
			titleView.setTitle(changeTitle);
		}
	
		// The ids of these two layouts are the case labels nextStep switches on, so the view id
		// alone decides where a click leads.
		passwordLayout = (RelativeLayout)rootView.findViewById(R.id.join_rl_password);
		patternLayout = (RelativeLayout)rootView.findViewById(R.id.join_rl_pattern);

		passwordLayout.setOnClickListener(clickListener);
		patternLayout.setOnClickListener(clickListener);
		
		// The fingerprint row is made visible only on API 23 or later and only when the pre-check
		// passes. Otherwise it keeps its layout visibility and fingerCheckImage stays null.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // 마쉬멜로 버전 이상
		    if (FPCipherProcess.preCheckFingerprintUseAbleDevice(MainActivity.mContext)) { // 지문검사
                // 체크/언체크 토글 페이지
                LinearLayout ll_finger = (LinearLayout) rootView.findViewById(R.id.ll_finger);
                ll_finger.setVisibility(View.VISIBLE);
                fingerCheckImage = (ImageView) rootView.findViewById(R.id.join_loginsetting_iv_check_finger);
                
                // The toggle image mirrors the stored preference, and a missing key counts as "N",
                // so it starts in the off state.
                if ("Y".equals(Prefs.getString(MainActivity.mContext, "ANDROID_FINGER_DEVICE", "N"))) { // 지문토큰이 존재한다면 
                    fingerCheckImage.setImageResource(R.drawable.toggle_on);
                } else {
                    fingerCheckImage.setImageResource(R.drawable.toggle_off);
                }
                
                /*********************************************************************
                 * 지문 사용여부가 현재 변경이 필요하다면 사용여부를 다시 셋팅한다. 
                 ********************************************************************/
                
                final FPCipherProcess cipherProcess = new FPCipherProcess(MainActivity.mContext); // cipher process class
                // 지문인증 암호화 호출
                fingerCheckImage.setOnClickListener(new OneShotClickListener() {
                    @Override
                    public void onClicked(View v) {
                        // Only the two codes handled below change anything; any other return value
                        // leaves the preference and the image untouched.
                        int rtn = cipherProcess.StartProcess();
                        
                        switch(rtn){
                        case -777 : // 지문 등록 정보 없음
                            StringHelpers.showToastFromResource(MainActivity.mContext, R.string.finger_m_error_not_regi, MainActivity.mContext, Toast.LENGTH_LONG);
                            break;
                            
                        case 999 : // 정상적으로 지문 인증이 완료된 경우
                            // The new state is taken from the stored preference, not from the
                            // image. Image and preference stay in step only because both are
                            // written together here. Example: stored "Y" with a 999 result writes
                            // "N", shows toggle_off and the off toast.
                            if ("Y".equals(Prefs.getString(MainActivity.mContext, "ANDROID_FINGER_DEVICE", "N"))) { // 지문토큰을 끌경우엔 
                                Prefs.putString(MainActivity.mContext, "ANDROID_FINGER_DEVICE", "N");
                                fingerCheckImage.setImageResource(R.drawable.toggle_off);
                                StringHelpers.showToastFromResource(MainActivity.mContext, R.string.finger_m_use_set_off, MainActivity.mContext, Toast.LENGTH_LONG);
                            } else {
                                Prefs.putString(MainActivity.mContext, "ANDROID_FINGER_DEVICE", "Y");
                                fingerCheckImage.setImageResource(R.drawable.toggle_on);
                                StringHelpers.showToastFromResource(MainActivity.mContext, R.string.finger_m_use_set_on, MainActivity.mContext, Toast.LENGTH_LONG);
                            }
                            break;
                            
                        default:
                            break;
                        }
                    }
                });
            }
		}
		
		return rootView;
	}
	
	/**
	 * Shared by both choice layouts, so a single listener dispatches both choices by view id.
	 */
	public View.OnClickListener clickListener = new OneShotClickListener() {

		@Override
		public void onClicked(View v) {
			
			if ( clickEnabled ) {
				// The Handler is created on the click thread's looper and restores clickEnabled
				// 100 ms after the click.
				Handler mHandler = new Handler();
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						clickEnabled = true;
					}
				}, 100);
				
				selectedId = v.getId();
				
				passwordLayout = (RelativeLayout)v.findViewById(R.id.join_rl_password);
				patternLayout = (RelativeLayout)v.findViewById(R.id.join_rl_pattern);
				
				goNextStep(FMJoinPageLoginSelect.this, selectedId);
			}
		}
	};

	/**
	 * Static wrapper that lets the anonymous listener reach the private nextStep through an
	 * explicit instance.
	 */
	public static void goNextStep(FMJoinPageLoginSelect self, int id) {
		self.nextStep(id);
	}
	
	/**
	 * Each branch builds its own Bundle and adds the next fragment into join_container. The
	 * reissue path carries encUserInfo under "process_reissue", and the join path carries user and
	 * SSO data under "process_join". An id matching neither case does nothing.
	 */
	private void nextStep(int id) {
		
		Bundle args = new Bundle();
		
		switch( id ) {
		case R.id.join_rl_password:
			// A null backTag falls into the ordinary join branch.
			if (backTag != null && backTag.equals("process_reissue")){		// 최초 가입 -> 비밀번호 재발급 시
				args.putString("encUserInfo", encUserInfo);
				AddFragment(MainActivity.mContext, R.id.join_container, true, "card_reissue_pw", args, false, "process_reissue"); 
			} else {
				args.putSerializable("user", mUserData);
	            args.putSerializable("SSOData", mSSOData);
				AddFragment(MainActivity.mContext, R.id.join_container, true, "join_pwd", args, false, "process_join");
			}
			break;
			
		case R.id.join_rl_pattern:
			if (backTag != null && backTag.equals("process_reissue")){		// 최초 가입 -> 비밀번호 재발급 시
				args.putString("encUserInfo", encUserInfo);
				args.putString("procType", "1");
				args.putString("pType", FMGuardLoginPattern._ActionCreatePattern);
				args.putBoolean("title", true);
				// The tag "12" is the one setBackBtn looks up as the pattern fragment.
				AddFragment(MainActivity.mContext, R.id.join_container, true, "12", args, true, "process_reissue");
			} else {
				// Unlike the password branch, no user data is passed here. joinPattern later sends
				// this fragment's own mUserData together with the pattern.
				args.putString("pType",  FMGuardLoginPattern._ActionJoinPattern);
                args.putSerializable("SSOData", mSSOData);
				AddFragment(MainActivity.mContext, R.id.join_container, true, "join_pattern", args, false, "process_join");
			}
			break;
		}
	};
	
	/**
	 * Looks up the fragments that the reissue path and the password-change screen add by tag. If
	 * any of them is visible, one back-stack entry is popped. Otherwise, existingFlag closes the
	 * activity, and in any other case the back key does nothing here.
	 */
	public void setBackBtn() {

		final FragmentManager fm = MainActivity.mContext.getSupportFragmentManager();

		FMPwChange pwChangeFragment = (FMPwChange)fm.findFragmentByTag("change_pw");
		FMPwChange reIssuePwFragment = (FMPwChange)fm.findFragmentByTag("card_reissue_pw");
		FMGuardLoginPattern patternFragment = (FMGuardLoginPattern)fm.findFragmentByTag("12");
		
		if ( (pwChangeFragment != null && pwChangeFragment.isVisible()) ||  (reIssuePwFragment != null && reIssuePwFragment.isVisible())  ||
			 (patternFragment != null && patternFragment.isVisible()) ) {
			popBackStackWithRetry();
		} else if (existingFlag) {
			MainActivity.mContext.finish();
		}
	}

	public void progress() {
		// nothing
	}
	
	/**
	 * Requires mUserData to have come from the "user" argument. Setting loginType to "2" marks the
	 * data as a pattern login before JoinProcess sends it with the pattern string.
	 */
	public void joinPattern( String pattern ) {
		mUserData.loginType = "2";
		new JoinProcess(MainActivity.mContext, mUserData, mSSOData, pattern).execute();
	}
}
