/*
 * Shows a secure-keypad password entry screen, checks the typed password, and opens the
 * "change_pw_re" fragment with the keypad's secure data. onCreate picks a mode from the arguments
 * and the FDS state, and onCreateView uses that mode to wire the exit button, the confirm button
 * and the keypad listeners. The keypad opens once, after the first layout. The confirm button's
 * enabled state follows the keypad's key count. isComBtnClick connects a confirm press to the
 * keypad's later done callback, so that a 10-character entry moves on only through the button.
 */
package com.priralio.fragmentview;

import android.app.Activity;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.priralio.paynow.ApplicationBase;
import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;
import com.priralio.utils.FDSProcess;
import com.priralio.utils.OneShotClickListener;
import com.priralio.utils.RaonKeypad;
import com.priralio.widget.CommonBtnBottom;
import com.priralio.widget.TitleBar;
import com.quarira.transkey.TransKeyActivity;

public class FMPwChange extends BaseFragment {

    public View rootView;
    public CommonBtnBottom bottomButton;
    public EditText pwEdit;
    public RaonKeypad keypad;
    /**
     * Starts empty, but becomes null when arguments exist without a "setting" key; nextProcess
     * uses null to choose the join container.
     */
    public String setting = "";
    //0: 설정 > 비밀번호 등록, 1: 설정 > 비밀번호 변경, 2: 비밀번호 변경, 3. FDS(기기변경)
    public int mode = 2;
    /**
     * Read from the arguments and passed unchanged into the next fragment's bundle.
     */
    public String encUserInfo;

    /*****************************
     *  기기변경(FDS) 연동 시작
     *****************************/
    public boolean isComBtnClick = false;
    /*****************************
     *  기기변경(FDS) 연동  - end
     *****************************/


    @Override
    public void onCreate(Bundle savestate) {
        super.onCreate(savestate);

        Bundle bundle = getArguments();
        if (bundle != null) {
            setting = bundle.getString("setting");

            encUserInfo = bundle.getString("encUserInfo");

            // Any other non-null value, like a null one, leaves mode at its default of 2.
            if (setting != null) {
                if (setting.equals("setting_pass_reg")) {
                    mode = 0;
                } else if (setting.equals("setting_pass_change")) {
                    mode = 1;
                }
            }
        }

        /*****************************
         *  기기변경(FDS) 연동 시작
         *****************************/
        if (FDSProcess.isFDSRunning()) {
            // This check runs after the argument checks, so a running FDS flow overrides modes 0
            // and 1.
            mode = 3;
        }
        /*****************************
         *  기기변경(FDS) 연동  - end
         *****************************/
    }

    @Override
    public void onInflate(Activity activity, AttributeSet attrs, Bundle savedInstanceState) {
        super.onInflate(activity, attrs, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_reissue_pw_change, container, false);
        // Returning true consumes every touch on the root, so taps on its empty areas do not reach
        // views behind this layout.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        FragmentManager fragmentManager = MainActivity.mContext.getSupportFragmentManager();
        // When the fragment tagged "12" is visible, neither the token reset nor the prompt change
        // below is applied.
        Fragment fragment = fragmentManager.findFragmentByTag("12");
        if (fragment != null && fragment.isVisible()) {
        } else {
            // Mode 2 clears the shared token and mode 0 swaps the prompt text; modes 1 and 3 keep
            // the layout defaults.
            if (mode == 2) {
                //비밀번호 변경
                ApplicationBase.token = null;
            } else if (mode == 0) {
                //설정 > 비밀번호 등록
                TextView tv = (TextView) rootView.findViewById(R.id.msg_tv_pw);
                tv.setText(getString(R.string.setting_pass_reg_password_change_input));
            }
        }

        pwEdit = (EditText) rootView.findViewById(R.id.reissue_edt_pw);
        pwEdit.setTag(0);

        TitleBar title = (TitleBar) this.rootView.findViewById(R.id.titleBar);
        title.setStyle(0, "", 5);
        title.setVisibleDivider(View.GONE);

        // Both exit handlers clear the keypad first; the FDS flow then ends through FDSProcess
        // rather than by popping the back stack.
        if (mode == 3) {
            /*****************************
             *  기기변경(FDS) 연동 시작
             *****************************/

            //FDS 진행 중 종료 시 FDS 종료 처리
            ((ImageView) rootView.findViewById(R.id.btnExit)).setOnClickListener(new OneShotClickListener() {
                @Override
                public void onClicked(View v) {
                    keypad.AllClearKeyPad();
                    FDSProcess.exit();
                }
            });

        } else {
            /*****************************
             *  기기변경(FDS) 연동 - end
             *****************************/
            ((ImageView) rootView.findViewById(R.id.btnExit)).setOnClickListener(new OneShotClickListener() {
                @Override
                public void onClicked(View v) {
                    keypad.AllClearKeyPad();
                    popBackStackWithRetry();
                }
            });
        }


        bottomButton = (CommonBtnBottom) rootView.findViewById(R.id.common_btn);
        bottomButton.setButtonStyle(CommonBtnBottom.CommonBtnImageType.CBI_COMPLETED, MainActivity.mContext.getResources().getString(R.string.confirmation), false, new OneShotClickListener() {
            @Override
            public void onClicked(View v) {

                /*****************************
                 *  기기변경(FDS) 연동 시작
                 *****************************/
                if (keypad.isViewCtrlKEypad()) {
                    // With the keypad still open, the button only closes it with done; onDone then
                    // validates, and the flag set here lets a 10-character entry proceed.
                    isComBtnClick = true;
                    keypad.AllCloseKeyPadWidthDone();
                } else {
                    // On failure the button stays enabled and initPW empties the input and reopens
                    // the keypad for a fresh try.
                    if (isPWValidCheck() == false) {
                        setConfirmButtonEnable(true);
                        initPW();
                    } else {
                        nextProcess();
                    }
                    isComBtnClick = false;
                }
                /*****************************
                 *  기기변경(FDS) 연동  - end
                 *****************************/
            }
        });
        // The button starts disabled and is enabled only by the keypad's show listener once 6 to
        // 10 keys are entered.
        setConfirmButtonEnable(false);

        pwEdit.setOnClickListener(clickListener);

        RelativeLayout keypadBalloon = (RelativeLayout) rootView.findViewById(R.id.keypadBallon);
        RaonKeypad.KeyPadSetting setting[] = new RaonKeypad.KeyPadSetting[1];
        int index = 0;
        setting[index++] = new RaonKeypad.KeyPadSetting((RelativeLayout) rootView.findViewById(R.id.rl_test), keypadBalloon, true, false, 1, 4, 2, MainActivity.mContext.getString(R.string.join_pw_six_to_ten_hint), null, 10);
        // A single setting is built for field index 0, which every keypad call in this class then
        // uses.
        setting[0].setLoginPassword(true);

        keypad = new RaonKeypad((FrameLayout) rootView.findViewById(R.id.keypadContainer), setting);
        keypad.setShowKeyPadListener(new RaonKeypad.ShowKeyPadListener() {
            @Override
            public void onShow() {
                // Each time the keypad reports showing, the key count decides the button: 5 keys
                // leaves it disabled, while 6 or 10 enable it.
                boolean isEnable = false;
                /*****************************
                 *  기기변경(FDS) 연동 시작
                 *****************************/
                if (keypad.getKeyCnt(0) >= 6 && keypad.getKeyCnt(0) <= 10) {
                    isEnable = true;
                }
                setConfirmButtonEnable(isEnable);
                /*****************************
                 *  기기변경(FDS) 연동  - end
                 *****************************/
            }
        });
        keypad.setOnDoneListener(new RaonKeypad.OnDoneListener() {
            @Override
            public void onDone(int index) {
                // Only field 0 exists, so done events for other indexes are ignored.
                if (index == 0) {
                    /*****************************
                     *  기기변경(FDS) 연동 시작
                     *****************************/
                    if (isPWValidCheck() == false) {
                        setConfirmButtonEnable(true);
                        initPW();
                    } else {
                        //10자리 입력으로 완료된 경우에는 확인 버튼을 눌렀을 때만 진행
                        if (keypad.getKeyCnt(0) != 10 || isComBtnClick) {
                            // Example: finishing with done at 8 keys proceeds at once; at 10 keys
                            // it proceeds only if the confirm button set isComBtnClick.
                            nextProcess();
                        }
                    }
                    // The flag is reset after every done event, so a later completion is not taken
                    // for a button press.
                    isComBtnClick = false;
                    /*****************************
                     *  기기변경(FDS) 연동  - end
                     *****************************/
                }
            }
        });

        // The margin copies v_margin's measured height, which is only known after layout, and the
        // keypad is shown at the same point.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                View vMargin = rootView.findViewById(R.id.v_margin);
                RelativeLayout layout = (RelativeLayout) rootView.findViewById(R.id.pattern_rl_bottom);
                LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) layout.getLayoutParams();
                param.topMargin = vMargin.getHeight();
                // refresh layout
                layout.setLayoutParams(param);

                keypad.showDalleRiaKeyPad(0);

                // The listener removes itself so it runs once; setLayoutParams requests another
                // layout that would otherwise re-run it and reopen the keypad.
                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        return rootView;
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
        /*****************************
         *  기기변경(FDS) 연동 시작
         *****************************/
        keypad.AllCloseKeyPad();
        /*****************************
         *  기기변경(FDS) 연동  - end
         *****************************/
    }

    /**
     * Tapping the password field restarts entry: it closes any open keypad, clears the input and
     * shows the keypad empty, and any exception is only printed.
     */
    public View.OnClickListener clickListener = new OneShotClickListener() {
        @Override
        public void onClicked(View v) {
            try {
                /*****************************
                 *  기기변경(FDS) 연동 시작
                 *****************************/
                if (keypad.isViewCtrlKEypad())
                    keypad.AllCloseKeyPad();

                keypad.AllClearKeyPad();
                keypad.showDalleRiaKeyPad(0);
                /*****************************
                 *  기기변경(FDS) 연동 - end
                 *****************************/
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private void nextProcess() {
        Bundle bundle = new Bundle();

        // 입력한 비밀번호 정보를 다음 화면으로 전달한다.
        bundle.putSerializable("pwd_org", keypad.getSecuData(0));
        bundle.putString("setting", setting);
        bundle.putString("encUserInfo", encUserInfo);

        /**************************************************************************************/
        keypad.AllClearKeyPad();
        setConfirmButtonEnable(false);
        /**************************************************************************************/

        if (setting != null) {
            // A non-null setting adds the next screen over the activity's content root; a null one
            // adds it to the join container. Both share the same tag and back-stack name.
            BaseFragment.AddFragment(MainActivity.mContext, android.R.id.content, true, "change_pw_re", bundle, true, "process_reissue");
        } else {
            BaseFragment.AddFragment(MainActivity.mContext, R.id.join_container, true, "change_pw_re", bundle, true,
                    "process_reissue");
        }
    }

    /**
     * Builds an intent for TransKeyActivity from the caller's keypad type, input type, label,
     * hint, length limit, message, margin and reduce rate. Fixed values allow spaces and symbols,
     * set crypt type 0, show the cursor and enable TalkBack.
     */
    public Intent getIntentParam(int keypadType, int inputType, String label, String hint, int maxLength, String maxLengthMessage, int keypadMargin, int reduceRate) {
        Intent intent = new Intent(MainActivity.mContext, TransKeyActivity.class);
        intent.putExtra("mTK_keypadType", keypadType);
        intent.putExtra("mTK_inputType", inputType);
        intent.putExtra("mTK_label", label);
        intent.putExtra("mTK_disableSpace", false);
        intent.putExtra("mTK_maxLength", maxLength);
        intent.putExtra("mTK_maxLengthMessage", maxLengthMessage);
        intent.putExtra("mTK_cryptType", 0);
        intent.putExtra("mTK_setHint", hint);
        intent.putExtra("mTK_setHintTextSize", 0);
        intent.putExtra("mTK_showCursor", true);
        intent.putExtra("mTK_SetEditCharReduceRate", reduceRate);
        intent.putExtra("mTK_disableSymbol", false);
        intent.putExtra("mTK_SetKeypadMargin", keypadMargin);
        intent.putExtra("mTK_SetKeypadHighestTopMargin", 2);
        intent.putExtra("mTK_UseTalkBack", true);
        return intent;
    }


    /*****************************
     *  기기변경(FDS) 연동 시작
     *****************************/
    private void setConfirmButtonEnable(boolean isEnable) {
        // Returns early when the state already matches, so setEnabled is called only on a real
        // change.
        if (bottomButton.isEnabled() == isEnable) {
            return;
        }

        bottomButton.setEnabled(isEnable);
    }

    public void initPW() {
        keypad.AllClearKeyPad();
        keypad.showDalleRiaKeyPad(0);
    }

    public void AllCloseKeyPad() {
        // keypad is null until onCreateView assigns it; before that, this method does nothing.
        if (keypad != null) {
            keypad.AllClearKeyPad();
            keypad.AllCloseKeyPad(false);
            setConfirmButtonEnable(false);
        }
    }

    public boolean isKeyPadVisible() {
        // Reports false while no keypad has been created yet.
        if (keypad != null) {
            return keypad.isViewCtrlKEypad();
        }
        return false;
    }

    /**
     * Returns true only if the password passes the length check, the phone-number check and the
     * repeated-character check; each failure shows its own toast.
     */
    public boolean isPWValidCheck() {
        // cnt bounds both loops below, while the length checks use the length of the plaintext
        // string.
        int cnt = keypad.getSecuData(0).getPlanTextSize();

        String ss = keypad.getSecuData(0).getSecurityPlanText();
        String tempCTN = ApplicationBase.mInfo.getCTN();

        int ctnLength = tempCTN.length();
        if (ss.length() == 0) {
            Toast.makeText(MainActivity.mContext, getString(R.string.error_empty_pw), Toast.LENGTH_SHORT).show();
            return false;
        }
        else if (ss.length() < 6 || ss.length() > 10) {
            Toast.makeText(MainActivity.mContext, getString(R.string.error_six_to_ten_pw), Toast.LENGTH_SHORT).show();
            return false;
        }

        // 비밀번호의 연속된 4자리가 전화번호에 포함되어 있는지 확인
        for (int positionId1 = 0; positionId1 < ctnLength; positionId1++) {
            // Slides a 4-character window over the password: for "123456", cnt is 6, so it checks
            // "1234", "2345" and "3456", then stops at position 3 because 3 + 4 > 6. The loop also
            // ends when the position reaches the phone number's length.
            if ((positionId1 + 4) > cnt) {
                break;
            }
            String rSub = ss.substring(positionId1, positionId1 + 4);
            if (tempCTN.contains(rSub)) {
                Toast.makeText(MainActivity.mContext, getString(R.string.error_valid_pw_personal), Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        // 같은 문자가 3번 연속되는지 확인
        for (int positionId2 = 0; positionId2 < cnt; positionId2++) {
            // The three tests reduce to position + 2 >= cnt, so each window of three characters is
            // checked; "ab111c" fails at position 2.
            if ((positionId2 + 1) >= cnt || (positionId2 + 2) >= cnt || (positionId2 + 3) > cnt)
                break;
            String rStr1 = ss.substring(positionId2, positionId2 + 1);
            String rStr2 = ss.substring(positionId2 + 1, positionId2 + 2);
            String rStr3 = ss.substring(positionId2 + 2, positionId2 + 3);
            if ((rStr1.equals(rStr2)) && (rStr2.equals(rStr3))) {
                Toast.makeText(MainActivity.mContext, getString(R.string.error_valid_pw_straight), Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        // Reached only when no 4-character window occurs in the phone number and no character
        // repeats three times in a row.
        return true;

    }

	/*****************************
	 *  기기변경(FDS) 연동  - end
	 *****************************/
}
