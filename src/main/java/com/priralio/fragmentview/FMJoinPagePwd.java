/*
 * Collects the join password through a secure on-screen keypad that has a single field, index 0.
 * onCreate reads the user and SSO data. onCreateView wires the close button, the confirm button
 * and the keypad, then opens the keypad after the first layout. The confirm button is enabled only
 * while 6 to 10 characters are entered. Confirm and the keypad's done key both run isPWValidCheck:
 * a pass adds the re-entry fragment with the secure data, and a failure wipes the input and
 * reopens the keypad. The check rejects an empty password, a length outside 6 to 10, any
 * 4-character run found in the user's CTN, and any character repeated three times in a row.
 */
package com.priralio.fragmentview;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.priralio.constructures.JoinData;
import com.priralio.constructures.SSOData;
import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;
import com.priralio.utils.OneShotClickListener;
import com.priralio.utils.RaonKeypad;
import com.priralio.widget.CommonBtnBottom;
import com.quarira.transkey.TransKeyActivity;

/*****************************************************************
 * 가입 비밀번호 입력 페이지
 *****************************************************************/
@SuppressLint("NewApi")
public class FMJoinPagePwd extends BaseFragment {

	/**
	 * Kept as a field because the one-shot layout listener looks views up through it after
	 * onCreateView has returned.
	 */
	public View rootView;
	
	public FMJoinTitle titleBar;
	public CommonBtnBottom confirmButton;
	
	public RaonKeypad keypad;
	
	public JoinData userData;
	public SSOData ssoData;
	
	public EditText pwEdit;

	public FMJoinPagePwd() {
		super();
	}
	
	@Override
	public void onCreate(Bundle savedInstatnceState) {
		super.onCreate(savedInstatnceState);
		
		titleBar = new FMJoinTitle();
		Bundle args = getArguments();
        if(args != null){
		    userData = (JoinData)args.getSerializable("user");
		    ssoData = (SSOData)args.getSerializable("SSOData");
        }
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fm_join_pwd, container, false);
		
		rootView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		
		titleBar.findViewObjects(rootView, FMJoinTitle.FMJoinSequenceType.JST_SEQUENCE_NONE);
		titleBar.setStyle(FMJoinTitle.FMJoinTitleStyle.JTS_INVISIBLE_TITLE);
		titleBar.setDividerVisible(View.GONE);
		titleBar.setRightBtnOnClickListener(new OneShotClickListener() {
			@Override
			public void onClicked(View v) {
				// Clears the typed input before leaving the screen.
				keypad.AllClearKeyPad();
				popBackStackWithRetry();
			}
		});
	
		pwEdit = (EditText)rootView.findViewById(R.id.join_edt_pw);
		pwEdit.setTag(0);
		
		confirmButton = (CommonBtnBottom)rootView.findViewById(R.id.common_btn);
		confirmButton.setButtonStyle(CommonBtnBottom.CommonBtnImageType.CBI_COMPLETED, MainActivity.mContext.getResources().getString(R.string.confirmation), false, new OneShotClickListener() {
			@Override
			public void onClicked(View v) {
				// The keypad is closed before validation. On failure, confirm is re-enabled, the
				// input is wiped and field 0 reopens, so the user starts again from empty.
				if ( keypad.isViewCtrlKEypad() ) { keypad.AllCloseKeyPad(); }
				if ( isPWValidCheck() ) { goNextProcess(FMJoinPagePwd.this); }
				else {
					applyConfirmEnable(FMJoinPagePwd.this, true);
					keypad.AllClearKeyPad();
					keypad.showDalleRiaKeyPad(0);
				}
			}
		});
		// Starts disabled; the keypad's show listener enables it once the length is in range.
		setConfirmButtonEnable(false);
		
		RelativeLayout keypadRl = (RelativeLayout)rootView.findViewById(R.id.keypadBallon);
		// A single setting means index 0 is the only field, which is why getKeyCnt, getSecuData
		// and showDalleRiaKeyPad all use 0.
		RaonKeypad.KeyPadSetting [] mKeyPadSettings = new RaonKeypad.KeyPadSetting [] {
			new RaonKeypad.KeyPadSetting(
							(RelativeLayout)rootView.findViewById(R.id.ll_test),
							keypadRl,
							true,
							false,
							1,
							4,
							2,
							MainActivity.mContext.getString(R.string.join_pw_six_to_ten_hint),
							null,
							10
			)
		};
		keypad = new RaonKeypad(
				(FrameLayout)rootView.findViewById(R.id.keypadContainer),
				mKeyPadSettings);
			
		keypad.setShowKeyPadListener(new RaonKeypad.ShowKeyPadListener() {
			@Override
			public void onShow() {
				// Runs on each keypad update with the current count. Example: 5 characters disable
				// confirm; 6 to 9 enable it; at 10 the keypad also closes itself.
				if (keypad.getKeyCnt(0) < 6 || keypad.getKeyCnt(0) > 10) { applyConfirmEnable(FMJoinPagePwd.this, false); } 
				else {
					if ( keypad.isViewCtrlKEypad() && keypad.getKeyCnt(0) == 10 ) { keypad.AllCloseKeyPad(); }
					applyConfirmEnable(FMJoinPagePwd.this, true);					
				}
			}
		});
			
		keypad.setOnDoneListener(new RaonKeypad.OnDoneListener() {
			@Override
			public void onDone(int ownerIndex) {
				// The same validate-then-advance path as the confirm button, taken when the
				// keypad's done key is pressed on field 0.
				if (ownerIndex == 0) {
					if ( isPWValidCheck() ) { goNextProcess(FMJoinPagePwd.this); }
					else {
						applyConfirmEnable(FMJoinPagePwd.this, true);
						keypad.AllClearKeyPad();
						keypad.showDalleRiaKeyPad(0);
					}
				}
			}
		});
		
		pwEdit.setOnClickListener(keypadClickListener);
		
		// Runs once after the first layout. It copies v_margin's height into the bottom area's top
		// margin, then opens the keypad. The listener removes itself because setLayoutParams
		// triggers another layout, which would otherwise rerun it and reopen the keypad.
		rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				final View margin = rootView.findViewById(R.id.v_margin);
				final RelativeLayout bottom = (RelativeLayout)rootView.findViewById(R.id.pattern_rl_bottom);
			
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)bottom.getLayoutParams();
				lp.topMargin = margin.getHeight();
				bottom.setLayoutParams(lp);
	            keypad.showDalleRiaKeyPad(0);

				rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			}
		});
		
		return rootView;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	}
	
	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
	    super.onViewStateRestored(savedInstanceState);
	}
	
	@Override
	public void onDestroyView() {
		// Closes a visible keypad so it does not stay open after the fragment's view is gone.
		super.onDestroyView();
		
		if (keypad != null && keypad.isViewCtrlKEypad()) {
			keypad.AllCloseKeyPad();
		}
	}
	
	/**
	 * Each tap on the field closes, wipes and reopens the keypad, so entry always restarts from
	 * empty; any exception is only printed.
	 */
	public View.OnClickListener keypadClickListener = new OneShotClickListener() {
		@Override
		public void onClicked(View v) {
			try{
				if ( keypad.isViewCtrlKEypad() ) { keypad.AllCloseKeyPad(); }
				keypad.AllClearKeyPad();
				keypad.showDalleRiaKeyPad(0);
			} catch (Exception e) { e.printStackTrace(); }
		}
	};

	/**
	 * Static wrapper that lets the anonymous listeners reach the private nextProcess.
	 */
	public static void goNextProcess(FMJoinPagePwd self) {
		self.nextProcess();
	}
	
	/**
	 * The keypad's secure data is placed in the bundle under "pwd_org" before AllClearKeyPad runs.
	 * Confirm is then disabled, and "join_pwd_re" is added under "process_join" with "join_pwd" as
	 * next_tag.
	 */
	private void nextProcess() {
		Bundle arg = new Bundle();
		arg.putSerializable("user", userData);
		arg.putString("isAgree", "N");
		arg.putSerializable("pwd_org", keypad.getSecuData(0));
		arg.putString("next_tag", "join_pwd");
        arg.putSerializable("SSOData", ssoData);
		keypad.AllClearKeyPad();
		setConfirmButtonEnable(false); 
		AddFragment(MainActivity.mContext, R.id.join_container, true, "join_pwd_re", arg, true, "process_join");
	}

	/**
	 * Skips setEnabled when the button is already in the requested state.
	 */
	private void setConfirmButtonEnable(boolean flag) {
		if (confirmButton.isEnabled() == flag)
			return;
		confirmButton.setEnabled(flag);
	}

	public static void applyConfirmEnable(FMJoinPagePwd self, boolean flag) {
		self.setConfirmButtonEnable(flag);
	}

	/**
	 * Does nothing before onCreateView has created the keypad; otherwise it wipes the input,
	 * closes the keypad and disables confirm.
	 */
	public void AllCloseKeyPad() {
		if (keypad != null) {
			keypad.AllClearKeyPad();			
			keypad.AllCloseKeyPad(false);
			setConfirmButtonEnable(false); 
		}
	}
	
	/**
	 * Builds an Intent for TransKeyActivity from the given values plus fixed extras: space and
	 * symbols allowed, crypt type 0, cursor shown, hint text size 0, top margin 2 and TalkBack on.
	 */
	public Intent getIntentParam(int mTK_keypadType, int mTK_inputType, String mTK_label, String mTK_setHint, int mTK_maxLength, String mTK_maxLengthMessage, int mTK_SetKeypadMargin, int mTK_SetEditCharReduceRate ){
		Intent keypad = new Intent(MainActivity.mContext, TransKeyActivity.class);
		keypad.putExtra("mTK_keypadType", mTK_keypadType);
		keypad.putExtra("mTK_inputType", mTK_inputType);
		
		keypad.putExtra("mTK_label", mTK_label);
		
		//보안강화 키패드 속성
		keypad.putExtra("mTK_disableSpace",false);
		keypad.putExtra("mTK_maxLength",mTK_maxLength);
		keypad.putExtra("mTK_maxLengthMessage",mTK_maxLengthMessage);
		keypad.putExtra("mTK_cryptType",0);
		
		//보안강화 키패드 속성 - EditView 설정
		keypad.putExtra("mTK_setHint",mTK_setHint); //Hint
		keypad.putExtra("mTK_setHintTextSize",0); //HintTextSize
		keypad.putExtra("mTK_showCursor",true); //showCursor
		keypad.putExtra("mTK_SetEditCharReduceRate",mTK_SetEditCharReduceRate); //CharReduceRate
		
		//보안강화 키패드 속성 - 기타(특수기호 제거)
		keypad.putExtra("mTK_disableSymbol",false);
				
		keypad.putExtra("mTK_SetKeypadMargin", mTK_SetKeypadMargin); //keypadMargin 값 설정
		keypad.putExtra("mTK_SetKeypadHighestTopMargin", 2); //상단간격을 devider에 딱붙도록 할때 사용하면됨
		
		keypad.putExtra("mTK_UseTalkBack", true);
		
		return keypad;
	}
	
	
	/**
	 * With isPop true the keypad reopens without clearing; with false the input is wiped and the
	 * keypad closed. FMJoinPagePwdReJoinProcessClosure3 calls it with true after popping back to
	 * this screen.
	 */
	public void initPin( boolean isPop ) {
		try{ 
			pwEdit.requestFocus();
			if ( isPop )
				keypad.showDalleRiaKeyPad(0);
			else {				
				keypad.AllClearKeyPad();
				keypad.AllCloseKeyPad();
			}
		} catch (Exception e) { e.printStackTrace(); }
	}

	// 키패드 표시 여부
	public boolean isKeyPadVisible() {
		// Returns false before the keypad exists.
		if ( keypad != null )
			return keypad.isViewCtrlKEypad();
		else
			return false;
	}
	
	// 비밀번호 유효성 체크
	public boolean isPWValidCheck() {
		
		// The length checks use the plain text's length, while the loops below are bounded by
		// getPlanTextSize. userData.CTN must be non-null.
		int tmpStrCount = keypad.getSecuData(0).getPlanTextSize();
		String tmpStr = keypad.getSecuData(0).getSecurityPlanText();
		String tmpUserStr = userData.CTN;
		int tmpUserStrCnt = tmpUserStr.length();
		
		// 자릿수 체크
		if ( tmpStr.length() == 0 ) {
	        Toast.makeText(MainActivity.mContext, getString(R.string.error_empty_pw), Toast.LENGTH_SHORT).show();
	        return false;
		}
		
		// The bounds are inclusive, 6 to 10, matching the range that enables the confirm button.
		if ( tmpStr.length() < 6 || tmpStr.length() > 10 ) {
            Toast.makeText(MainActivity.mContext, getString(R.string.error_six_to_ten_pw), Toast.LENGTH_SHORT).show();
            return false;
		}
		
		// 조건 체크
		
		// 비밀번호의 4자리 구간이 개인번호에 포함되는지 체크
		for (int i = 0; i < tmpUserStrCnt; i++) {
			int j = i + 4;
			if (j <= tmpStrCount && tmpUserStr.contains(tmpStr.substring(i, j))) {
				Toast.makeText(MainActivity.mContext, getString(R.string.error_valid_pw_personal),Toast.LENGTH_SHORT).show();
				return false;
			}
		}
		
		// 같은 문자가 3번 연속되는지 체크하는 부분.
		for (int i = 0; i < tmpStrCount; i++) {
			int j = i + 1;
			int k = i + 2;

			if (j < tmpStrCount && k < tmpStrCount && i + 3 <= tmpStrCount) {
				String s1 = tmpStr.substring(i, j);
				String s2 = tmpStr.substring(j, k);
				String s3 = tmpStr.substring(k, i + 3);

				if (s1.equals(s2) && s2.equals(s3)) {
					Toast.makeText(MainActivity.mContext, getString(R.string.error_valid_pw_straight), Toast.LENGTH_SHORT).show();
					return false;
				}
			}
		}
		return true;
	}
}
