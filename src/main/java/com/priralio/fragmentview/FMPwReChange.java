/*
 * Collects the repeat entry of a new password on a secure keypad, checks it against the first
 * entry and local rules, and starts a PIN change request when it passes. onCreate reads the first
 * entry, the setting type and the encrypted user info from the arguments, then picks pinMode. That
 * mode later decides the screen text and the last argument sent with the request. The keypad's
 * done callback and the confirm button both lead to isPWValidCheck and then pinChange, and they
 * share the confirmPending flag to decide whether a done event submits. A failed check clears and
 * closes the keypad and leaves the confirm button enabled.
 */
package com.priralio.fragmentview;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.priralio.AsyncProcess.PinChangeProcess;
import com.priralio.constructures.LoginData;
import com.priralio.constructures.PopData;
import com.priralio.paynow.ApplicationBase;
import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;
import com.priralio.security.SecurityKeyPadData;
import com.priralio.utils.FDSProcess;
import com.priralio.utils.OneShotClickListener;
import com.priralio.utils.PopupDialog;
import com.priralio.utils.RaonKeypad;
import com.priralio.widget.CommonBtnBottom;
import com.priralio.widget.TitleBar;
import com.quarira.transkey.TransKeyActivity;

public class FMPwReChange extends BaseFragment {

    /**
     * Mode of the flow: 0 registration, 1 change, 2 (the default when no known setting is passed)
     * reissue, and 3 when FDSProcess reports a running session; pinChange sends "1" for mode 2 and
     * "3" for every other mode.
     */
    public int pinMode = 2;
    public String settingType = "";

    public RaonKeypad keypad;
    public String encUserInfo;

    public EditText pwEditText;
    /**
     * First entry of the new password, passed under "pwd_org"; the plain text of the repeat entry
     * must equal it.
     */
    public SecurityKeyPadData originalPwData;
    public CommonBtnBottom confirmButton;
    public View rootView;
    
    /**
     * Set when confirm is pressed while the keypad is open, so a later done callback submits even
     * at exactly 10 characters; both the confirm and done paths reset it to false.
     */
    public boolean confirmPending = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Bundle args = getArguments();
        
        if (args != null) {
            originalPwData = (SecurityKeyPadData) args.getSerializable("pwd_org");
            settingType = args.getString("setting");
            encUserInfo = args.getString("encUserInfo");

            if (settingType != null) {
                if (settingType.equals("setting_pass_reg")) {
                    pinMode = 0;// 비밀번호 등록
                } else if (settingType.equals("setting_pass_change")) {
                    pinMode = 1;// 비밀번호 변경
                }
            }
        }
        
        // Checked after the argument-based choice, so a running FDS session overrides any setting
        // with mode 3.
        if (FDSProcess.isFDSRunning() == true) {
            pinMode = 3;
        }
    }

    /**
     * 비밀번호 유효성 검사<br>
     * - 변경할 비밀번호 입력<br>
     * - 비밀번호는 6-10자리여야 하며, 처음 입력한 비밀번호와 같아야 합니다.<br>
     * - 비밀번호는 개인정보(전화번호) 포함, 같은 문자의 3회 반복을 제한합니다.
     * @return 유효성 검사결과값
     */
    public boolean isPWValidCheck() {
        // minPwSize is the keypad's plain text length and bounds the substring windows below,
        // while inputIdSize is the trimmed password length used for the empty and length checks.
        int minPwSize = keypad.getSecuData(0).getPlanTextSize();
        String inputPassWord = keypad.getSecuData(0).getSecurityPlanText().trim();
        // Phone number from the app info; any 4-character run of the password found inside it is
        // rejected.
        String id = ApplicationBase.mInfo.getCTN();

        int minIdSize = id.length();
        int inputIdSize = inputPassWord.length();

        if (inputIdSize == 0) {// 비밀번호 입력 비어있음
            Toast.makeText(MainActivity.mContext, getString(R.string.error_empty_pw), Toast.LENGTH_SHORT).show();
            return false;
        }

        if (inputIdSize < 6 || inputIdSize > 10) {// 비밀번호 길이
            Toast.makeText(MainActivity.mContext, getString(R.string.error_six_to_ten_pw), Toast.LENGTH_SHORT).show();
            return false;
        }
        
        // A mismatch with the first entry is shown in a popup rather than a toast, and the popup's
        // confirm button reopens the keypad through initPin(true).
        String compareString1 = originalPwData.getSecurityPlanText();
        if (!inputPassWord.equals(compareString1)) {
        	showPopup(getString(R.string.error_valid_pw_equals));
            return false;
        }

        // Slides a 4-character window over the password for each start index below the phone
        // number length, skipping windows that run past the password; e.g. password 3456ab with
        // phone 01023456789 fails at i=0 because 3456 appears in it.
        for (int i = 0; i < minIdSize; i++) {
            int end = i + 4;
            if (end <= minPwSize) {
                if (id.contains(inputPassWord.substring(i, i + 4))) {// 전화번호 포함시
                    Toast.makeText(MainActivity.mContext, getString(R.string.error_valid_pw_personal), Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
        }

        // Compares each character with the next two and stops once i+2 reaches the length; e.g.
        // 112223 is rejected at i=2, where 2, 2 and 2 match, while 112233 passes.
        for (int i = 0; i < minPwSize;) {
            int start_1 = i + 1;
            int start_2 = i + 2;
            int end = i + 3;
            if (start_1 >= minPwSize || start_2 >= minPwSize || end > minPwSize) {
                break;
            }
            String strOrigin = inputPassWord.substring(i, i + 1);
            String strSecond = inputPassWord.substring(start_1, start_1 + 1);
            String strThrid = inputPassWord.substring(start_2, start_2 + 1);
            if (strOrigin.equals(strSecond) && strSecond.equals(strThrid)) {// 같은 문자 3회 반복 시
                Toast.makeText(MainActivity.mContext, getString(R.string.error_valid_pw_straight), Toast.LENGTH_SHORT).show();
                return false;
            }
            i++;
        }
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_reissue_pw_re_change, container, false);
        
        // 터치 동작 방어
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // Setup by mode runs only when no visible fragment tagged "12" exists; in mode 2 it clears
        // ApplicationBase.token, and in mode 0 it swaps the guide text for the registration
        // message.
        Fragment _tokenVw = MainActivity.mContext.getSupportFragmentManager().findFragmentByTag("12");
        if (_tokenVw == null || _tokenVw.isVisible() == false){
            switch (pinMode) {
                case 0:// 비밀번호 등록
                    TextView msg_tv_pw = (TextView) rootView.findViewById(R.id.msg_tv_pw);
                    msg_tv_pw.setText(getString(R.string.setting_pass_reg_password_change_input));
                    break;
                case 1:// 비밀번호 변경
                    break;
                case 2:// 토큰 재발급
                    ApplicationBase.token = null;
                    break;
            }
        }
        
        pwEditText = (EditText) rootView.findViewById(R.id.reissue_edt_pw);
        pwEditText.setTag(0);


        // 타이틀바
        TitleBar titleBar = (TitleBar) rootView.findViewById(R.id.titleBar);
        titleBar.setStyle(2, "", 5);
        titleBar.setVisibleDivider(View.GONE);
        // Back clears the keypad and, if the first-entry fragment tagged "change_pw" is visible,
        // resets it before popping this screen, so both entries start over.
        titleBar.setLeftButtonListener(new OneShotClickListener() {
            @Override
            public void onClicked(View v) {
                keypad.AllClearKeyPad();
                
                FMPwChange fmPwChange = (FMPwChange) MainActivity.mContext.getSupportFragmentManager().findFragmentByTag("change_pw");
                if(fmPwChange != null){
                    if(fmPwChange.isVisible()){
                        fmPwChange.initPW();
                    }
                }
                popBackStackWithRetry();
            }
        });
        // Close leaves the whole flow: FDS mode exits through FDSProcess, and other modes remove
        // the back stack up to "process_reissue".
        titleBar.setRightButtonListener(new OneShotClickListener() {
            @Override
            public void onClicked(View v) {
                keypad.AllClearKeyPad();
                if(pinMode ==3 ){
                    FDSProcess.exit();
                }else{
                	RemoveBackStack(MainActivity.mContext, "process_reissue");
                }
            }
        });

        // 확인 버튼
        confirmButton = (CommonBtnBottom) rootView.findViewById(R.id.common_btn);
        confirmButton.setButtonStyle(CommonBtnBottom.CommonBtnImageType.CBI_COMPLETED, MainActivity.mContext.getResources().getString(R.string.confirmation), false,
                new OneShotClickListener() {
                    @Override
                    public void onClicked(View v) {
                        // With the keypad open, confirm only marks confirmPending and closes the
                        // keypad with done, leaving validation and submission to the done
                        // callback; otherwise it validates here directly.
                        if (keypad.isViewCtrlKEypad() == true) {
                            confirmPending = true;
                            keypad.AllCloseKeyPadWidthDone();
                        } else {
                            if (isPWValidCheck() == true) {
                                pinChange();
                            } else {
                                setConfirmButtonEnable(true);
                                initPW();
                            }
                            confirmPending = false;
                        }
                    }
                });
        // Starts disabled; the keypad show listener and initPin enable it only for 6 to 10 entered
        // characters.
        setConfirmButtonEnable(false);

        // 키패드
        RelativeLayout root = (RelativeLayout) rootView.findViewById(R.id.rl_test);
        RelativeLayout baloonParent = (RelativeLayout) rootView.findViewById(R.id.keypadBallon);
        // Only one setting is passed, so index 0 addresses this entry in every keypad call below.
        RaonKeypad.KeyPadSetting keypadSetting = new RaonKeypad.KeyPadSetting(root, baloonParent, true, false, 1, 0x4, 0x2, MainActivity.mContext.getString(R.string.join_pw_six_to_ten_hint), null, 10);
        keypadSetting.setLoginPassword(true);
        keypad = new RaonKeypad((FrameLayout) rootView.findViewById(R.id.keypadContainer), new RaonKeypad.KeyPadSetting[]{keypadSetting});
        
        keypad.setShowKeyPadListener(new RaonKeypad.ShowKeyPadListener() {
			@Override
			public void onShow() {
				// Each time the keypad is shown, the confirm button follows the current length;
				// e.g. 5 characters disable it and 6 enable it.
				setConfirmButtonEnable(keypad.getKeyCnt(0) >= 6 && keypad.getKeyCnt(0) <= 10);
			}
		});

        keypad.setOnDoneListener(new RaonKeypad.OnDoneListener() {
            @Override
            public void onDone(int keypadIndex) {
                if (keypadIndex == 0) {
                    // 완료버튼 클릭
                    if( isPWValidCheck() ){
                    	// A valid entry submits unless it is exactly 10 characters and confirm was
                    	// not pressed; e.g. 8 characters submit on done, while 10 characters wait
                    	// for the confirm button.
                    	if (keypad.getKeyCnt(0) != 10 || confirmPending == true) {
                            pinChange();
	                    }
                    } else {
                        // On failure the entry is cleared and the keypad reopened so the user can
                        // type again.
                        setConfirmButtonEnable(true);
                        initPW();
                        keypad.showDalleRiaKeyPad(0);
                    }
                    confirmPending = false;
                }
            }
        });
        
        pwEditText.setOnClickListener(openKeypadListener);

        ViewTreeObserver observer = rootView.getViewTreeObserver();
        // Runs once after the first layout, when view heights are measured: it sets the bottom
        // area's top margin from v_margin's height, opens the keypad and unregisters itself. The
        // cast assumes pattern_rl_bottom sits in a LinearLayout.
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                View vBottom = rootView.findViewById(R.id.v_margin);
                RelativeLayout rlBottom = (RelativeLayout) rootView.findViewById(R.id.pattern_rl_bottom);
                ViewGroup.LayoutParams rlParam = rlBottom.getLayoutParams();
                LinearLayout.LayoutParams marginParam = (LinearLayout.LayoutParams) rlParam;
                marginParam.topMargin = vBottom.getHeight();
                rlBottom.setLayoutParams(marginParam);
                keypad.showDalleRiaKeyPad(0);
                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        return rootView;
    }

    @Override
    public void onInflate(Activity activity, AttributeSet attrs, Bundle savedInstanceState) {
        super.onInflate(activity, attrs, savedInstanceState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes the keypad together with the fragment's view.
        keypad.AllCloseKeyPad();
    }

    /**
     * 값 초기화
     */
    public void initPW() {
        // Clears the typed characters before closing, so a reopened keypad starts empty; the
        // confirm button state is left unchanged.
        keypad.AllClearKeyPad();

        keypad.AllCloseKeyPad();
    }

    /**
     * Refocuses the field and either reopens the keypad or clears and closes it, then sets the
     * confirm button from the current length; any exception is printed and ignored.
     */
    public void initPin(boolean autoShowKeypad) {

        try {
            pwEditText.requestFocus();
            if (autoShowKeypad == true) {
                keypad.showDalleRiaKeyPad(0);
            } else {
                keypad.AllClearKeyPad();
                keypad.AllCloseKeyPad();
            }
            if (keypad.getKeyCnt(0) >= 6 && keypad.getKeyCnt(0) <= 10) {
                setConfirmButtonEnable(true);
            } else {
                setConfirmButtonEnable(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds an Intent for TransKeyActivity from the given keypad type, input type, label, hint,
     * length limit and layout values; the crypt type, hint text size and highest top margin are
     * fixed, and spaces and symbols stay enabled.
     */
    public Intent getIntentParam(int keypadType, int inputType, String label, String hintMsg, int maxLength, String maxLengthMsg, int margin, int charReduceRate) {
        Intent i;
        i = new Intent(MainActivity.mContext, TransKeyActivity.class);
        i.putExtra("mTK_keypadType", keypadType);
        i.putExtra("mTK_inputType", inputType);
        i.putExtra("mTK_label", label);
        i.putExtra("mTK_disableSpace", false);
        i.putExtra("mTK_maxLength", maxLength);
        i.putExtra("mTK_maxLengthMessage", maxLengthMsg);
        i.putExtra("mTK_cryptType", 0);
        i.putExtra("mTK_setHint", hintMsg);
        i.putExtra("mTK_setHintTextSize", 0);
        i.putExtra("mTK_showCursor", true);
        i.putExtra("mTK_SetEditCharReduceRate", charReduceRate);
        i.putExtra("mTK_disableSymbol", false);
        i.putExtra("mTK_SetKeypadMargin", margin);
        i.putExtra("mTK_SetKeypadHighestTopMargin", 2);
        i.putExtra("mTK_UseTalkBack", true);
        return i;
    }

    public void popPwReChange() {
        popBackStackWithRetry();
    }

    /**
     * Sends the keypad's first entry with the encrypted user info; mode 2 passes "1" as the last
     * argument, and any other mode passes "3".
     */
    private void pinChange() {
        if (pinMode == 2) {// 분실인경우에만
            new PinChangeProcess().execute(new LoginData(encUserInfo, MainActivity.mContext, keypad.getSecuData(0), "1", "1"));
        } else {
            if (pinMode == 3) { //FDS 비밀번호 변경
                new PinChangeProcess().execute(new LoginData(encUserInfo, MainActivity.mContext, keypad.getSecuData(0), "1", "3"));
            }else{
                new PinChangeProcess().execute(new LoginData(encUserInfo, MainActivity.mContext, keypad.getSecuData(0), "1", "3"));
            }
        }
    }

    /**
     * Returns early when the state already matches, so repeated calls do not touch the button.
     */
    private void setConfirmButtonEnable(boolean enable) {
    	if (confirmButton.isEnabled() == enable) {
    		return;
    	}
    	confirmButton.setEnabled(enable);
    }
    
    private void showPopup(String aMsg) {
        // The popup carries the message and a confirmation button label, and its Negative handler
        // does nothing.
        PopData mPd = new PopData(-1, null, aMsg,
                MainActivity.mContext.getString(R.string.confirmation), null, null,
                false);
        PopupDialog unregisterPu = new PopupDialog(PopupDialog.DialogType.NORMAL, mPd);
        unregisterPu.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {

            @Override
            public void Positive(DialogInterface dialog, int which) {
            	if (dialog != null) {
            		dialog.dismiss();
            	}
            	initPin(true);
            }

            @Override
            public void Negative(DialogInterface dialog, int which) {
            }
        });

        unregisterPu.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
    }
    
    /**
     * The same validate-then-submit step as the confirm button path with the keypad closed, but it
     * does not touch confirmPending.
     */
    private void pinChangeRequest() {
        if (isPWValidCheck() == true) {
            pinChange();
        } else {
            setConfirmButtonEnable(true);
            initPW();
        }
    }

    /**
     * Clears the keypad, closes it through the close variant called with false, and disables
     * confirm; does nothing before onCreateView has created the keypad.
     */
    public void AllCloseKeyPad() {
        if (keypad != null) {
            keypad.AllClearKeyPad();
            keypad.AllCloseKeyPad(false);

            setConfirmButtonEnable(false);
        }
    }

    /**
     * False before the keypad exists; otherwise reports the keypad's own visibility state.
     */
    public boolean isKeyPadVisible() {
        if (keypad != null) {
            return keypad.isViewCtrlKEypad();
        }

        return false;
    }
    
    /**
     * Tapping the field closes an open keypad, clears the entry and reopens it, so each tap
     * restarts input from empty; errors are printed and ignored.
     */
    public View.OnClickListener openKeypadListener = new OneShotClickListener() {
        @Override
        public void onClicked(View v) {
            try {
                if (keypad.isViewCtrlKEypad() == true) {
                    keypad.AllCloseKeyPad();
                }
                keypad.AllClearKeyPad();
                keypad.showDalleRiaKeyPad(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
