/*
 * Password login guard screen: onCreateView builds a secure keypad, enables the confirm button
 * only while the entry holds 6 to 10 keys, and starts a LoginProcess from the keypad's done
 * callback, choosing the LoginData form by the before_tag argument and SSOData read in onCreate.
 * When the "ANDROID_FINGER_DEVICE" preference is "Y", onCreateView also builds a
 * FingerprintUiHelper, and onResume arms it through setFingerPrinter. setFingerPrinter retries
 * through mHandler while the keyguard is locked, then runs FPCipherProcess and listens with its
 * CryptoObject. Fingerprint success starts a LoginProcess with the stored LOGIN_TYPE, and errors
 * surface as notice popups.
 */
package com.priralio.fragmentview;

import app.text.StringHelpers;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.priralio.AsyncProcess.AppIronNetwork;
import com.priralio.AsyncProcess.LoginProcess;
import com.priralio.constructures.LoginData;
import com.priralio.constructures.PopData;
import com.priralio.constructures.SSOData;
import com.priralio.lgpaynowfinger.FMGuardLoginFingerprint;
import com.priralio.lgpaynowfinger.FPCipherProcess;
import com.priralio.lgpaynowfinger.FingerprintUiHelper;
import com.priralio.paynow.ApplicationBase;
import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;
import com.priralio.utils.OneShotClickListener;
import com.priralio.utils.PopupDialog;
import com.priralio.utils.Prefs;
import com.priralio.utils.RaonKeypad;
import com.priralio.utils.Utils;
import com.priralio.widget.CommonBtnBottom;
import com.priralio.widget.TitleBar;
import com.quarira.transkey.TransKeyActivity;

import javax.crypto.Cipher;

public class FMGuardLoginPassword extends BaseFragment {

    /**
     * Static entry to the private error popup; the fingerprint callback's onAuthenticationError
     * reaches it through this method with the outer fragment instance.
     */
    public static void showFingerErrorMessage(FMGuardLoginPassword fmGuardLoginPassword, String errorMessage) {
        fmGuardLoginPassword.showFingerErrorPopup(errorMessage);
    }

    public TextView tv_login_pw_msg;
    public FingerprintManager.CryptoObject mCryptoObject;

    /**
     * Builds a one-button notice from the given message; confirming calls RemoveViewTag with
     * "android_m_fingerprint" before dismissing. It is shown under the tag "dialog", the same tag
     * onAuthenticated looks up and dismisses.
     */
    private void showFingerErrorPopup(String message) {
        PopData popData = new PopData(-1, MainActivity.mContext.getResources().getString(R.string.notice), message,
                MainActivity.mContext.getResources().getString(R.string.confirmation), null, null, false);
        PopupDialog popupDialog = new PopupDialog(PopupDialog.DialogType.NORMAL, popData);
        popupDialog.setFragmentContext(getActivity());
        popupDialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {

            @Override
            public void Positive(DialogInterface dialog, int which) {
                RemoveViewTag(getActivity(), "android_m_fingerprint");
                dialog.dismiss();
            }

            @Override
            public void Negative(DialogInterface dialog, int which) {

                dialog.dismiss();
            }
        });
        popupDialog.show(getActivity().getSupportFragmentManager(), "dialog");
    }

    /**
     * The callback ignores the message contents: any message re-runs setFingerPrinter, which posts
     * what=0 with a 500 ms delay while the keyguard is locked.
     */
    public Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            setFingerPrinter();
            return true;
        }
    });
    /**
     * Retry cap for the locked-keyguard wait. When locked throughout, the count goes 0→1, 1→2, 2→3
     * across three delayed retries, and the fourth check (3 > 3 is false) stops without posting,
     * about 1.5 s after the first call.
     */
    public int maxFingerprintRetries = 3;
    /**
     * Reset to 0 in onResume and whenever setFingerPrinter finds the device unlocked.
     */
    public int fingerprintRetryCount = 0;
    public RaonKeypad keypad;
    public CommonBtnBottom confirmButton;
    public EditText passwordInput;
    /**
     * Null when the argument is missing or empty; it picks the title bar close behaviour in
     * onCreateView and the LoginData form in onDone.
     */
    public String before_tag = null;
    public ImageView mFingerprintImageView;
    /**
     * Created once by showMissMatchMax and reused on later calls.
     */
    public PopupDialog popupDialog;
    public FMGuardLoginFingerprint.Stage mStage = FMGuardLoginFingerprint.Stage.FINGERPRINT;
    public FingerprintUiHelper mFingerprintUiHelper;
    public SSOData mSSOData;
    public View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments may be absent, in which case before_tag and mSSOData stay null and onDone
        // takes the default login branch.
        Bundle bundle = getArguments();

        if (bundle != null) {
            before_tag = bundle.getString("before_tag");
            // Empty strings become null, so the later null checks treat an empty tag like a
            // missing one.
            if (Utils.isEmpty(before_tag)) {
                before_tag = null;
            }

            // In onDone this selects LoginProcess(mSSOData) only when none of the before_tag
            // branches matched first.
            mSSOData = (SSOData) bundle.getSerializable("SSOData");
        }

    }

    /**
     * The intent is ignored. It closes and clears the keypad and disables the confirm button, so
     * it needs onCreateView to have set confirmButton.
     */
    public void cancel(Intent i) {
        if (keypad != null) {
            keypad.AllCloseKeyPad();
        }
        if (keypad != null) {
            keypad.AllClearKeyPad();
        }
        confirmButton.setEnabled(false);
    }

    @Override
    public void finalize() {

        try {
            super.finalize();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Packs TransKeyActivity settings into an Intent and returns it without starting it. Space and
     * symbols stay enabled, the crypt type is fixed at 0, the top-docking gap at 2, and TalkBack
     * support is on.
     */
    public Intent getIntentParam(int keyPadType, int inputType, String label, String hintMessage,
                                 int max, String maxMsg, int keyPadDocking, int editCharReduceRate
    ) {
        Intent intent = new Intent(MainActivity.mContext, TransKeyActivity.class);

        intent.putExtra("mTK_keypadType", keyPadType); //키보드 종류 선택
        intent.putExtra("mTK_inputType", inputType);  // 입력타입 설정 ( 비밀번호, 숫자  )
        intent.putExtra("mTK_label", label); // 키보드 좌측상단 라벨

        intent.putExtra("mTK_disableSpace", false); // 스페이스 사용여부
        intent.putExtra("mTK_disableSymbol", false); // 심볼 사용여부
        intent.putExtra("mTK_maxLength", max); // 입력가능 최대 자릿수
        intent.putExtra("mTK_maxLengthMessage", maxMsg); // 최대 입력값 초과시 메세지
        intent.putExtra("mTK_cryptType", 0); // 암호화 타입 설정

        intent.putExtra("mTK_setHint", hintMessage);// 키패드 평문 힌트메시지
        intent.putExtra("mTK_setHintTextSize", 0);// 힌트메시지 텍스트 사이즈
        intent.putExtra("mTK_showCursor", true);// 커서 표시 여부

        intent.putExtra("mTK_SetEditCharReduceRate", editCharReduceRate); // 입력데이터 늘어날 경우 폰트 배율
        intent.putExtra("mTK_SetKeypadMargin", keyPadDocking); // 하단 키패드 도킹시 마진값 설정

        intent.putExtra("mTK_SetKeypadHighestTopMargin", 2); // [상단 키패드 도킹시] 에디트텍스트 상단과 키패드 하단의 최소한의 간격 설정

        intent.putExtra("mTK_UseTalkBack", true);

        return intent;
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
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    /**
     * true opens keypad index 0; false clears and then closes every keypad. In both cases the
     * button state is recomputed. Any exception, such as a view not yet created, is printed and
     * swallowed.
     */
    public void initPin(boolean isEnable) {
        try {
            passwordInput.requestFocus();
            if (isEnable) {
                if (keypad != null) {
                    keypad.showDalleRiaKeyPad(0);
                }
            } else {
                if (keypad != null) {
                    keypad.AllClearKeyPad();
                }
                if (keypad != null) {
                    keypad.AllCloseKeyPad();
                }
            }

            btnLoginCheck();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The button is enabled only for 6 to 10 keys inclusive: 5 keys disables it, 6 or 10 enable
     * it, 11 disables it. It needs keypad to exist, which holds once onCreateView has run, as in
     * onResume.
     */
    public void btnLoginCheck() {
        boolean checkResult = false;

        if (keypad.getKeyCnt(0) >= 6 && keypad.getKeyCnt(0) <= 10) {
            checkResult = true;
        }

        confirmButton.setEnabled(checkResult);
    }

    /**
     * Passes with any entry of at least one key, a looser rule than btnLoginCheck's 6 to 10.
     */
    public boolean pwCheck() {
        boolean checkResult = true;


        if (keypad.getKeyCnt(0) <= 0) {
            checkResult = false;
        }


        return checkResult;
    }

    public boolean isKeyPadVisible() {
        if (keypad != null) {
            return keypad.isViewCtrlKEypad();
        }
        return false;
    }

    /**
     * Clears and closes the keypads, then refreshes the confirm button from the keypad's current
     * key count.
     */
    public void setKeyPad() {
        keypad.AllClearKeyPad();
        keypad.AllCloseKeyPad(false);
        btnLoginCheck();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_guard_password, container, false);
        // Returning true consumes every touch that reaches the root, so taps on blank areas are
        // not dispatched to views lying beneath this layout.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent me) {
                return true;
            }
        });
        TitleBar titleBar;
        tv_login_pw_msg = rootView.findViewById(R.id.tv_login_pw_msg);
        mFingerprintImageView = rootView.findViewById(R.id.iv_fingerpint);
        // The fingerprint icon stays hidden unless the preference is "Y", which also swaps in the
        // message that mentions fingerprint.
        mFingerprintImageView.setVisibility(View.GONE);
        if ("Y".equals(Prefs.getString(MainActivity.mContext, "ANDROID_FINGER_DEVICE", "N"))) {
            if ("Y".equals(Prefs.getString(MainActivity.mContext, "ANDROID_FINGER_DEVICE", "N"))) {
                mFingerprintImageView.setVisibility(View.VISIBLE);
                tv_login_pw_msg.setText(getString(R.string.login_pw_input_msg_with_fingerprint));
            }
        }

        final Button btn_pwd_forget = rootView.findViewById(R.id.pwd_btn_reissue);
        titleBar = rootView.findViewById(R.id.titleBar);
        int title = 0;
        final String titleString = "";

        // A null tag, or a tag matching no branch, leaves title style 0 and sets no close
        // listener. The close-style branches set title 5. Payment shows the user-cancel popup
        // instead of removing the guard, and the slide-menu tags also hide the forgot-password
        // button.
        if (before_tag == null) {

        } else if (before_tag.equals("member_out_02")) {
            titleBar.setRightButtonListener(new OneShotClickListener() {

                @Override
                public void onClicked(View view) {
                    if (keypad != null) {
                        keypad.AllClearKeyPad();
                    }
                    ApplicationBase.RemoveGuard();
                }
            });

            title = 5;  // 닫기
        } else if (before_tag.equals("payment_process")) {
            titleBar.setRightButtonListener(new OneShotClickListener() {

                @Override
                public void onClicked(View view) {
                    new PopupDialog(PopupDialog.DialogType.PAY_USER_CANCLE).show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
                    if (keypad != null) {
                        keypad.AllClearKeyPad();
                    }

                }
            });
            title = 5;  // 닫기
        } else if (before_tag.equals("SLIDE_MENU_TAG_PWD_MNG") || before_tag.equals("SLIDE_MENU_TAG_SSO_MNG")) {
            btn_pwd_forget.setVisibility(View.GONE);
            titleBar.setRightButtonListener(new OneShotClickListener() {

                @Override
                public void onClicked(View view) {
                    if (keypad != null) {
                        keypad.AllClearKeyPad();
                    }
                    ApplicationBase.RemoveGuard();
                }
            });

            title = 5;  // 닫기
        }

        titleBar.setVisibleDivider(View.INVISIBLE);
        titleBar.setStyle(0, titleString, title);

        confirmButton = rootView.findViewById(R.id.common_btn);
        // The confirm click only closes the keypad with done; the login itself starts in the
        // keypad's OnDoneListener below.
        confirmButton.setButtonStyle(CommonBtnBottom.CommonBtnImageType.CBI_COMPLETED,
                MainActivity.mContext.getString(R.string.confirmation),
                false, new OneShotClickListener() {

                    @Override
                    public void onClicked(View view) {
                        if (keypad != null) {
                            keypad.AllCloseKeyPadWidthDone();
                        }
                    }
                });

        passwordInput = rootView.findViewById(R.id.pwd_edt_pw);
        // The hint is blanked while the field has focus and restored to the password label when
        // focus leaves.
        passwordInput.setOnFocusChangeListener( new View.OnFocusChangeListener()
        {
            public void onFocusChange(View view, boolean hasFocus)
            {

                if(hasFocus)
                {
                    passwordInput.setHint("");
                }
                else
                {
                    passwordInput.setHint(getString(R.string.password));
                }
            }
        });

        // The underline spans the full text, from 0 to its length.
        SpannableString content = new SpannableString(btn_pwd_forget.getText());
        content.setSpan(new UnderlineSpan(), 0, btn_pwd_forget.getText().length(), 0);
        btn_pwd_forget.setText(content);

        // Forgot password closes the keypad and adds the "join_main" fragment over
        // android.R.id.content with typeJoin "1", under the "process_join" tag.
        btn_pwd_forget.setOnClickListener(new OneShotClickListener() {
            @Override
            public void onClicked(View v) {
                if (keypad != null) {
                    keypad.AllClearKeyPad();
                }
                if (keypad != null) {
                    keypad.AllCloseKeyPad();
                }

                Bundle bundle = StringHelpers.createStringBundle("typeJoin", "1");
                AddFragment(MainActivity.mContext, android.R.id.content, true, "join_main",
                        bundle, true, "process_join");
                btnLoginCheck();
            }
        });


        View view2 = rootView.findViewById(R.id.ll_test);
        RelativeLayout keypadBallon = rootView.findViewById(R.id.keypadBallon);
        RaonKeypad.KeyPadSetting[] keypadSettings = new RaonKeypad.KeyPadSetting[1];
        // One keypad setting, index 0, bound to the ll_test layout and its balloon, using the
        // six-to-ten password hint. Every keypad call in this class uses index 0.
        keypadSettings[0] = new RaonKeypad.KeyPadSetting((RelativeLayout) view2, keypadBallon, true, false, 1, 4, 2, MainActivity.mContext.getString(R.string.join_pw_six_to_ten_hint), null, 10);

        keypadSettings[0].setLoginPassword(true);
        keypad = new RaonKeypad((FrameLayout) rootView.findViewById(R.id.keypadContainer), keypadSettings);
        // Showing the keypad re-runs the 6 to 10 check, so the button matches the current entry.
        keypad.setShowKeyPadListener(new RaonKeypad.ShowKeyPadListener() {
            @Override
            public void onShow() {
                btnLoginCheck();
            }

        });
        keypad.setOnDoneListener(new RaonKeypad.OnDoneListener() {
            @Override
            public void onDone(int index) {
                // Only keypad 0 is handled. An empty real length disables the button and stops. A
                // key count outside 6 to 10 shows the error_empty_password toast and keeps the
                // entry. Otherwise the first matching branch wins: slide-menu tags,
                // "join_with_remit", "household_join", then SSO, then default. For example,
                // "payment_process" with SSOData takes the SSO branch. The keypad is cleared after
                // the login starts.
                if (index == 0) {
                    btnLoginCheck();
                    if (keypad.getRealLength(0) == 0) {
                        confirmButton.setEnabled(false);
                        return;
                    }
                    if (keypad.getKeyCnt(index) >= 6 && keypad.getKeyCnt(index) <= 10) {
                        if (before_tag != null && ("SLIDE_MENU_TAG_PWD_MNG".equals(before_tag) || "SLIDE_MENU_TAG_SSO_MNG".equals(before_tag))) {
                            new LoginProcess().execute(new LoginData((MainActivity.mContext), true, keypad.getSecuData(index), "1"));
                        } else if ("join_with_remit".equals(before_tag) && before_tag != null) {
                            new LoginProcess().execute(new LoginData((MainActivity.mContext), keypad.getSecuData(index), true, "1"));
                        } else if (before_tag != null && "household_join".equals(before_tag)) {
                            new LoginProcess().execute(new LoginData(keypad.getSecuData(index), "1", true));
                        } else if (mSSOData != null) {
                            new LoginProcess(mSSOData).execute(new LoginData((MainActivity.mContext), keypad.getSecuData(index), "1"));
                        } else {
                            new LoginProcess().execute(new LoginData((MainActivity.mContext), keypad.getSecuData(index), "1"));
                        }
                        keypad.AllClearKeyPad();
                    } else {
                        String errorText = "";
                        errorText += MainActivity.mContext.getString(R.string.error_empty_password);
                        Toast.makeText(MainActivity.mContext, errorText, Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
            }
        });

        btnLoginCheck();

        passwordInput.requestFocus();
        // The field starts with the red underline background.
        passwordInput.setBackgroundResource(R.drawable.input_line_red);

        // Runs after the first layout, when v_margin has a measured height, then opens keypad 0.
        // It removes itself at the end, so it runs once; otherwise the setLayoutParams call would
        // trigger another layout and run it again.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                //LinearLayout 이므로 위에 더미용 View 높이와 같게 margin을 넣음
                View vTop = rootView.findViewById(R.id.v_margin);
                View mainBottom = rootView.findViewById(R.id.pattern_rl_bottom);
                LinearLayout.LayoutParams lp_mainBottom = (LinearLayout.LayoutParams) mainBottom.getLayoutParams();
                lp_mainBottom.topMargin = vTop.getHeight();
                mainBottom.setLayoutParams(lp_mainBottom);

                if (keypad != null) {
                    keypad.showDalleRiaKeyPad(0);
                }
                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        // The helper is built only here, so with the preference not "Y" mFingerprintUiHelper stays
        // null and setFingerPrinter never starts listening.
        if ("Y".equals(Prefs.getString(MainActivity.mContext, "ANDROID_FINGER_DEVICE", "N"))) {
            if ("Y".equals(Prefs.getString(MainActivity.mContext, "ANDROID_FINGER_DEVICE", "N"))) {
                postOnCreateView();
            }
        }
        return rootView;
    }

    /**
     * Needs API 23 for FingerprintManager. It only builds the helper and its callbacks; listening
     * starts later in setFingerPrinter with a CryptoObject.
     */
    @TargetApi(23)
    public void postOnCreateView() {
        FingerprintManager manager = MainActivity.mContext.getSystemService(FingerprintManager.class);

        mFingerprintUiHelper = new FingerprintUiHelper.FingerprintUiHelperBuilder(manager).build(new FingerprintUiHelper.FingerPrintCallback() {
            @Override
            public void onAuthenticated() {
                // Authenticated, confirm and encrypt with initialized cipher
                try {
                    // Dismisses any popup under the "dialog" tag, such as the fingerprint error or
                    // too-many-failures notice, before starting the login.
                    Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag("dialog");
                    if (prev != null) {
                        DialogFragment df = (DialogFragment) prev;
                        df.dismiss();

                    }
                    // Uses the CryptoObject set by setFingerPrinter or setCryptoObject. If it is
                    // null, or the cipher or the login start throws, the catch re-runs
                    // setFingerPrinter to arm listening again.
                    Cipher cipher = mCryptoObject.getCipher();
                    mCryptoObject.getSignature();
                    String pinData = "hahah";

                    cipher.doFinal(pinData.getBytes());

                    // The login type defaults to "1" when no LOGIN_TYPE is stored; this LoginData
                    // carries no keypad data.
                    String loginType = Prefs.getString(MainActivity.mContext, "LOGIN_TYPE", "1");
                    new LoginProcess(getActivity()).execute(new LoginData((getActivity()), true, loginType));

                } catch (Exception e) {
                    setFingerPrinter();
                    e.printStackTrace();
                }
            }

            @Override
            public void onUserCanceled() {
                // Hides the fingerprint icon and restores the plain password message; listening is
                // not restarted here.
                Utils.showToastDebug("onUserCanceled");
                if (mFingerprintImageView != null) {
                    mFingerprintImageView.setVisibility(View.GONE);
                }
                if (tv_login_pw_msg != null) {
                    tv_login_pw_msg.setText(getString(R.string.login_pw_input_msg));
                }
            }

            @Override
            public void onAuthenticationError(int errMsgId, CharSequence errString) {
                showFingerErrorMessage(FMGuardLoginPassword.this, String.valueOf(errString));
            }

            @Override
            public void onError() {
                // The helper's generic error is handled like reaching the failure limit.
                showMissMatchMax();
            }

        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the button. With fingerprint enabled it resets the retry count, then either
        // hands a pending mAppironState to AppIronResultProcess or arms fingerprint listening.
        btnLoginCheck();
        if ("Y".equals(Prefs.getString(MainActivity.mContext, "ANDROID_FINGER_DEVICE", "N"))) {
            fingerprintRetryCount = 0;
            if (MainActivity.mAppironState != null) {
                AppIronNetwork.AppIronResultProcess(getActivity(), MainActivity.mAppironState, null);
            } else {
                setFingerPrinter();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Listening stops while paused; onResume arms it again.
        if (mFingerprintUiHelper != null) {
            mFingerprintUiHelper.stopListening();
        }
    }

    public void setStage(FMGuardLoginFingerprint.Stage stage) {
        mStage = stage;
    }

    @TargetApi(23)
    public void setFingerPrinter() {
        KeyguardManager mKeyguardManager = MainActivity.mContext.getSystemService(KeyguardManager.class);

        // A locked device or keyguard defers the attempt through mHandler, with up to
        // maxFingerprintRetries delayed retries.
        if (mKeyguardManager.isDeviceLocked() || mKeyguardManager.isKeyguardLocked()) {

            // 잠금 상태이면 잠시 후 다시 시도
            if (maxFingerprintRetries > fingerprintRetryCount) {

                fingerprintRetryCount++;

                mHandler.sendEmptyMessageDelayed(0, 500);
            }
            return;
        }
        fingerprintRetryCount = 0;

        FPCipherProcess fpCipherProcess = new FPCipherProcess(MainActivity.mContext);
        // Only two result codes are handled: -777 shows the finger_m_error_not_regi popup, and 999
        // continues to the cipher setup. Any other code does nothing.
        int iCode = fpCipherProcess.StartProcess();

        if (iCode == -777) {
            PopData myPopData = new PopData(-1, MainActivity.mContext.getResources().getString(R.string.notice), MainActivity.mContext.getResources().getString(R.string.finger_m_error_not_regi), MainActivity.mContext.getResources().getString(R.string.confirmation), null, null, false);
            PopupDialog cPD = new PopupDialog(PopupDialog.DialogType.NORMAL, myPopData);
            cPD.setFragmentContext(getActivity());
            cPD.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {

                @Override
                public void Positive(DialogInterface dialog, int which) {
                    RemoveViewTag(getActivity(), "android_m_fingerprint");
                    dialog.dismiss();
                }

                @Override
                public void Negative(DialogInterface dialog, int which) {

                }
            });
            // Shown under "Immortal_dialog", not "dialog", so onAuthenticated's dismissal lookup
            // does not find it. Its negative handler does not dismiss.
            cPD.show(getActivity().getSupportFragmentManager(), "Immortal_dialog");
        } else if (iCode == 999) {

            // The stored fail count is a string parsed with Integer.valueOf, so a non-numeric
            // value throws NumberFormatException. "3" continues; "4" or more shows the
            // failure-limit popup and skips the cipher.
            int nFingerPrintFailCount = Integer.valueOf(Prefs.getString(MainActivity.mContext, "ANDROID_FINGER_FAIL_COUNT", "0"));
            if (nFingerPrintFailCount >= 4) {
                showMissMatchMax();
                return;
            }
            // Listening starts only when initCipher succeeds and the helper exists. The stored
            // CryptoObject is what onAuthenticated later reads its Cipher from.
            if (fpCipherProcess.initCipher()) {

                mCryptoObject = fpCipherProcess.getCryptoObject();

                if (mFingerprintUiHelper != null) {
                    mFingerprintUiHelper.startListening(mCryptoObject);
                }
            }
        }
    }

    public void setCryptoObject(FingerprintManager.CryptoObject cryptoObject) {
        mCryptoObject = cryptoObject;
    }

    /**
     * The message names the other login method: LOGIN_TYPE "1" gives the password label, "2" the
     * safety pattern label, and any other value inserts an empty string.
     */
    public void showMissMatchMax() {
        String nUseLoginPwStatus = Prefs.getString(MainActivity.mContext, "LOGIN_TYPE", "1");

        String strLoginType = "";

        if (nUseLoginPwStatus.equals("1")) {
            strLoginType = MainActivity.mContext.getResources().getString(R.string.password);
        } else if (nUseLoginPwStatus.equals("2")) {
            strLoginType = MainActivity.mContext.getResources().getString(R.string.safety_pattern);
        }
        PopData myPopData = new PopData(-1, MainActivity.mContext.getResources().getString(R.string.notice), String.format(MainActivity.mContext.getResources().getString(R.string.finger_m_error_miss_match_max), strLoginType), MainActivity.mContext.getResources().getString(R.string.confirmation), null, null, false);
        // The dialog is built only on the first call. Later calls reuse it, so the PopData built
        // on those calls is not passed to it.
        if (popupDialog == null) {
            popupDialog = new PopupDialog(PopupDialog.DialogType.NORMAL, myPopData);
        }
        popupDialog.setFragmentContext(getActivity());
        popupDialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {

            @Override
            public void Positive(DialogInterface dialog, int which) {
                RemoveViewTag(getActivity(), "android_m_fingerprint");
                dialog.dismiss();
            }

            @Override
            public void Negative(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // Shown under the "dialog" tag, so a later fingerprint success dismisses it through
        // onAuthenticated.
        popupDialog.show(getActivity().getSupportFragmentManager(), "dialog");
    }
}
