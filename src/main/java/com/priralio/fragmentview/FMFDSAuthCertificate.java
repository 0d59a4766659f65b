/*
 * Shows the details of a certificate and collects a resident number and the certificate password,
 * then runs a two-step server check. onCreate reads the certificate file named in the fragment
 * arguments and trims its info fields for display. onCreateView wires the first resident-number
 * part to the system keyboard, and wires the last part and the password to a secure keypad with
 * slots 0 and 1. The Next button checks the number and runs CommonUtil.CertiAuthCheck on the
 * password. CertifyCheckProcess then fetches an encryption key and chains a second task that sends
 * the auth request, and fields such as challenge, vidRnd, memberSsn, encKey and encKeySeq carry
 * state from one step to the next.
 */
package com.priralio.fragmentview;

import app.text.StringHelpers;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.priralio.constructures.PopData;
import com.priralio.network.PaymentApi;
import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;
import com.priralio.utils.CommonUtil;
import com.priralio.utils.FDSProcess;
import com.priralio.utils.OneShotClickListener;
import com.priralio.utils.PopupDialog;
import com.priralio.utils.Prefs;
import com.priralio.utils.RaonKeypad;
import com.priralio.utils.Utils;
import com.priralio.widget.CommonBtnBottom;
import com.priralio.widget.SoftKeyboard;
import com.priralio.widget.TitleBar;
import com.lormerex.issacweb.cert.Certificate;

import java.util.Map;

/**
 * 인증서 인증 화면
 */
public class FMFDSAuthCertificate extends BaseFragment {

    /**
     * Parsed certificate. A new one is created in onCreate only when getCert returns null, and it
     * is then filled from cerPath by readCertFile.
     */
    public Certificate cert = new Certificate();

    /**
     * Both paths come from the fragment arguments and are passed to CommonUtil.CertiAuthCheck
     * together with the password.
     */
    public String keyPath;
    public String cerPath;


    /**
     * Display strings derived from the certificate info fields in onCreate. The 01 variants are
     * trimmed to a single value, while the 02 variants keep more of the raw text.
     */
    public String certiSubject01;
    public String certiIssuer01;
    public String certiExpireDate;
    public String certiSerialNum;
    public String certiAlgorithm;
    public String certiSubject02;
    public String certiIssuer02;

    public SoftKeyboard softKeyboard;

    public ScrollView mScrollView;
    /**
     * Set to 96dp converted to pixels when the password slot gains focus, and used as the scroll
     * distance.
     */
    public int mScrollYPos = 0;
    public TextView mTvResidentNumber, mTvCertiPassword;
    public EditText edSSnFirst;
    public EditText edSSn;
    public LinearLayout linSsnEditLayout;
    public EditText edCertiPwd;
    public LinearLayout llssn;

    public RaonKeypad keypad;

    public View mView;
    public CommonBtnBottom btnCommon;

    /**
     * Filled by nextProcess, isDataCheck and the encryption-key step, then sent together by the
     * TYPE_CERTI_CHECK request.
     */
    public String vidRnd;
    public String challenge;
    public String certiRespMsg;
    public String memberSsn;
    public String memberNo;
    public String encKeySeq;
    public String encKey;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (cert.getCert() == null) {
            cert.certCreate();
        }

        // The arguments must hold both paths, and readCertFile must run before any certGetInfo
        // call reads from the certificate.
        Bundle bundle = getArguments();
        keyPath = bundle.getString("keyPath");
        cerPath = bundle.getString("cerPath");
        cert.readCertFile(cerPath);
        certiSubject01 = cert.certGetInfo(1);
        // Drops the first three characters and keeps the text before the first comma, so a value
        // such as "AB=name,CD=x" becomes "name".
        certiSubject01 = certiSubject01.substring(3);
        certiSubject01 = certiSubject01.split(",")[0];

        certiIssuer01 = cert.certGetInfo(2);
        // The issuer is split first and only its first piece is trimmed by three characters, which
        // gives the same result as the subject order for a value shaped like "AB=name,CD=x".
        String[] certiIssuer002 = certiIssuer01.split(",");
        certiIssuer01 = certiIssuer002[0].substring(3);

        certiExpireDate = cert.certGetInfo(4);
        certiSerialNum = cert.certGetInfo(5);
        certiAlgorithm = cert.certGetInfo(7);
        // This copy keeps the whole issuer after its first three characters, commas included, and
        // certiSubject02 keeps info field 1 untouched.
        certiIssuer02 = cert.certGetInfo(2);
        certiIssuer02 = certiIssuer02.substring(3);
        certiSubject02 = cert.certGetInfo(1);

    }

    @Override
    public void onInflate(Activity activity, AttributeSet attrs, Bundle savedInstanceState) {
        super.onInflate(activity, attrs, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate( R.layout.fragment_payment_certi_auth,container, false);

        // Returning true consumes every touch that reaches the root, so touches are not passed on
        // to views lying under this fragment.
        mView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });

        LinearLayout linearRoot = (LinearLayout) mView.findViewById(R.id.main_view);
        InputMethodManager mImm = (InputMethodManager) MainActivity.mContext.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Registered on the root layout here and unregistered in onDestroyView.
        softKeyboard = new SoftKeyboard(linearRoot, mImm);

        initTitleBar();

        mScrollView = (ScrollView) mView.findViewById(R.id.pwd_sv_view);
        mTvResidentNumber = (TextView) mView.findViewById(R.id.tvResidentNumber);
        mTvCertiPassword = (TextView) mView.findViewById(R.id.tvCertiPassword);

        // Each label is set only when its value is non-empty, so the layout's default text stays
        // in place otherwise.
        if (!Utils.isEmpty(certiSubject01)) {
            ((TextView) mView.findViewById(R.id.tvSubject)).setText(certiSubject01);
        }
        if (!Utils.isEmpty(certiIssuer01)) {
            ((TextView) mView.findViewById(R.id.tvIssuer)).setText(certiIssuer01);
        }
        if (!Utils.isEmpty(certiExpireDate)) {
            ((TextView) mView.findViewById(R.id.tvValidDate)).setText(certiExpireDate);
        }

        llssn = (LinearLayout) mView.findViewById(R.id.etc_ll_ssn);
        linSsnEditLayout = (LinearLayout) mView.findViewById(R.id.ssn_edit_layout);
        edSSnFirst = (EditText) mView.findViewById(R.id.join_edt_resident_reg_first);
        edSSn = (EditText) mView.findViewById(R.id.join_edt_resident_reg_last);

        // The watcher opens keypad slot 0 once the first part reaches six characters. The focus
        // listener drives the border highlight.
        edSSnFirst.addTextChangedListener(ssnTextWatcher);
        edSSnFirst.setOnFocusChangeListener(ssnFocusListener);
        edSSnFirst.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // On IME Next the system keyboard is hidden and keypad slot 0 is shown instead.
                // Every action returns true, so none reaches the default handling. keypad is
                // assigned later by setKeyPadSetting, but it is set before any user action can
                // fire this.
                switch (i) {
                    case EditorInfo.IME_ACTION_NEXT:
                        InputMethodManager imm = (InputMethodManager) MainActivity.mContext.getSystemService(Activity.INPUT_METHOD_SERVICE);
                        if(imm!= null && edSSnFirst!= null) {
                            imm.hideSoftInputFromWindow(edSSnFirst.getWindowToken(), 0);
                        }

                        keypad.showDalleRiaKeyPad(0);
                        break;
                }
                return true;
            }
        });

        edSSn.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Resets the resident-number border to gray on both focus gain and focus loss.
                linSsnEditLayout.setBackgroundResource(R.drawable.input_line_gray);
            }
        });

        edCertiPwd = (EditText) mView.findViewById(R.id.edit_certi_pwd);

        btnCommon = (CommonBtnBottom) mView.findViewById(R.id.edit_btn);
        btnCommon.setButtonStyle(CommonBtnBottom.CommonBtnImageType.CBI_ARROW, MainActivity.mContext.getString(R.string.next), false, new OneShotClickListener() {
            @Override
            public void onClicked(View view) {
                // All keypads are closed before checking. A failed isDataCheck shows its own
                // message, while an empty secure slot returns silently.
                keypad.AllCloseKeyPad();
                if (!isDataCheck()) {
                    return;
                }

                if (Utils.isEmpty(keypad.getSecuData(0)) || Utils.isEmpty(keypad.getSecuData(1))) {
                    return;
                }

                nextProcess();
            }
        });


        // Must run before btnInputCheck, because isInputCheck reads key counts from the keypad.
        setKeyPadSetting();

        btnInputCheck();

        // InputMethodManager 사용
        ViewTreeObserver vto = mView.getViewTreeObserver();
        // Runs once after the first layout pass. It sizes llBottom to the height of the v_margin
        // placeholder, focuses the first field and shows the keyboard. It then removes itself so
        // that later layouts do not refocus the field.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // view가 다 그려졌을때 keypad 라인 출력
                View imeholder = mView.findViewById(R.id.v_margin);
                RelativeLayout l = (RelativeLayout) mView.findViewById(R.id.llBottom);
                LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) l.getLayoutParams();
                p.topMargin = 0;
                p.bottomMargin = 0;
                p.height = imeholder.getHeight();
                l.setLayoutParams(p);

                edSSnFirst.requestFocus();
                // 포커스 세팅시 키보드가 보여지도록 설정.
                InputMethodManager imm = (InputMethodManager) MainActivity.mContext.getSystemService(Activity.INPUT_METHOD_SERVICE);
                if(imm!= null) imm.showSoftInput(edSSnFirst, 0);
                mView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        return mView;
    }

    public void nextProcess() {
        // MEMBER_NUM defaults to an empty string when absent from the prefs.
        memberNo = Prefs.getString(MainActivity.mContext, "MEMBER_NUM", "");
        // Slot 1 holds the certificate password. A null map means the password check did not pass,
        // which produces the password error toast.
        Map<String, String> certiAuthCheckData = CommonUtil.CertiAuthCheck(MainActivity.mContext, keypad.getSecuData(1).getSecurityPlanText(), keyPath, cerPath, null);
        if (certiAuthCheckData != null) {
            challenge = certiAuthCheckData.get("challenge");
            vidRnd = certiAuthCheckData.get("vidRnd");
            certiRespMsg = certiAuthCheckData.get("certiRespMsg");
            // Starts the chain with the encryption-key step, and the check request is sent only
            // after that step succeeds.
            new CertifyCheckProcess().execute(new Integer[]{TYPE_ENC_KEY_SEQ});
        } else {
            StringHelpers.showToastFromResource(MainActivity.mContext, R.string.error_check_payment_certi_pwd, MainActivity.mContext, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // Unregisters the callback registered in onCreateView.
        softKeyboard.unRegisterSoftKeyboardCallback();

        // When the tab1 fragment is visible it is reset with setPagerState(0) as this view goes
        // away.
        FMTab1 f = (FMTab1) MainActivity.mContext.getSupportFragmentManager().findFragmentByTag("tab1");
        if (f != null && f.isVisible()) {
            f.setPagerState(0);
        }

        super.onDestroyView();
    }

    /**
     * 인증서 유효기간 체크 (만료일 "yyyy-MM-dd" 형식)
     *
     * @return 유효기간이 지났는지 안지났는지
     */
    private boolean isCheckCertiDay() {
        // Reads characters 0-3 as the year, 5-6 as the month and 8-9 as the day, so the expiry
        // text must be at least ten characters in that layout.
        return Utils.isDayComparison(Integer.valueOf(certiExpireDate.substring(0, 4)),
                Integer.valueOf(certiExpireDate.substring(5, 7)), Integer.valueOf(certiExpireDate.substring(8, 10)));
    }

    /**
     * 데이터 유효성
     *
     * @return boolean
     */
    public boolean isDataCheck() {
        // Slot 0 of the secure keypad holds the last part of the resident number, which is
        // appended after the first part typed in edSSnFirst.
        String edMemberSSN = keypad.getSecuData(0).getSecurityPlanText();

        InputMethodManager imm = (InputMethodManager) MainActivity.mContext.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // 주민번호 앞자리와 뒷자리가 모두 입력되었을 때 유효성 검사
        if (StringHelpers.getEditTextLength(edSSnFirst) > 0 && edMemberSSN.length() > 0) {
            String memberSSN = edSSnFirst.getText().toString() + edMemberSSN;
            boolean isJumin = Utils.isJumin(memberSSN);
            // Only a number that passes Utils.isJumin is stored in memberSsn, which the
            // TYPE_CERTI_CHECK request sends later.
            if (isJumin) {
                memberSsn = memberSSN;
                return true;
            }

            // An invalid number gets a notice dialog whose single confirm button dismisses it.
            String errorMsg = MainActivity.mContext.getString(R.string.error_valid_resident_num);
            PopData data = new PopData(-1, getString(R.string.notice), errorMsg, MainActivity.mContext.getString(R.string.confirmation), null, null, false);
            PopupDialog dialog = new PopupDialog(PopupDialog.DialogType.NORMAL, data);
            dialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {
                @Override
                public void Negative(DialogInterface dialog, int button) {

                }

                @Override
                public void Positive(DialogInterface dialog, int button) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });


            // Both parts are cleared and focus returns to the first part before the dialog is
            // shown, so the user starts over.
            edSSnFirst.setText("");
            keypad.initClear(0);
            edSSnFirst.requestFocus();
            if (imm != null) {
                imm.showSoftInput(edSSnFirst, 0);
            }
            dialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");

            return false;
        }

        // Reached when either part is empty. It refocuses the first part and shows a toast instead
        // of a dialog.
        edSSnFirst.requestFocus();
        imm.showSoftInput(edSSnFirst, 0);

        FragmentActivity act = MainActivity.mContext;
        StringHelpers.showToastFromResource(act, R.string.error_empty_resident_num, act, Toast.LENGTH_SHORT);
        return false;
    }

    /**
     * NEXT 활성화 여부 체크
     */
    public void btnInputCheck() {
        // The Next button is enabled only while isInputCheck holds. The method is called again on
        // keypad show and on focus changes.
        if (isInputCheck()) {
            btnCommon.setEnabled(true);
        } else {
            btnCommon.setEnabled(false);
        }
    }

    private int getViewY(View v) {
        // Adds each view's top offset while walking up the parents until the parent is the root
        // view. For example, a view with a top of 10 inside a parent with a top of 40 that sits
        // directly in the root gives 50.
        return (v.getParent() == v.getRootView()) ? v.getTop() : v.getTop() + getViewY((View) v.getParent());
    }


    /**
     * 입력값 유효성
     *
     * @return boolean
     */
    public boolean isInputCheck() {
        // Requires a non-empty first part and at least one key in each secure slot, without
        // checking the content.
        if (StringHelpers.isEditTextEmpty(edSSnFirst)) {
            return false;
        }

        if (keypad.getKeyCnt(0) == 0) {
            return false;
        }

        if (keypad.getKeyCnt(1) == 0) {
            return false;
        }

        return true;
    }




    /**
     * 타이틀 초기화
     */

    private void initTitleBar() {
        TitleBar title = (TitleBar) mView.findViewById(R.id.titleBar);
        // The right button hides the system keyboard using the window token of the currently
        // focused view. It closes the soft keyboard helper and then calls FDSProcess.exit after
        // 300 ms.
        title.setStyle(0, MainActivity.mContext.getString(R.string.payment_add_certi_auth_title), 5);

        title.setRightButtonListener(new OneShotClickListener() {
            @Override
            public void onClicked(View v) {
                InputMethodManager imm = (InputMethodManager) MainActivity.mContext.getSystemService(Activity.INPUT_METHOD_SERVICE);
                if (imm != null)
                    imm.hideSoftInputFromWindow(MainActivity.mContext.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                softKeyboard.closeSoftKeyboard();

                final Handler h = new Handler();
                h.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        FDSProcess.exit();
                    }
                }, 300);
            }
        });
    }

    /**
     * 숫자 키보드 셋팅 값 바인딩
     */

    public void setKeyPadSetting() {
        RelativeLayout mKeyPadLayout = (RelativeLayout) mView.findViewById(R.id.keypadBallon);

        // The array index becomes the keypad slot number. Index 0 is the last resident-number
        // part, shown masked as asterisks, and index 1 is the certificate password, shown with a
        // hint.
        RaonKeypad.KeyPadSetting[] keypadSettingList = new RaonKeypad.KeyPadSetting[2];
        RaonKeypad.KeyPadSetting normalKeypad = new RaonKeypad.KeyPadSetting(
                (RelativeLayout) mView.findViewById(R.id.crl_ssn), mKeyPadLayout, true, true,
                1, 4, 2, "*******",
                null, 7);
        RaonKeypad.KeyPadSetting certiPwdKeypad = new RaonKeypad.KeyPadSetting(
                (RelativeLayout) mView.findViewById(R.id.cl_test), mKeyPadLayout, true, true,
                1, 5, 2, MainActivity.mContext.getString(R.string.certificate_password_hint), null, 30);
        keypadSettingList[0] = normalKeypad;
        keypadSettingList[1] = certiPwdKeypad;
        keypad = new RaonKeypad((FrameLayout) mView.findViewById(R.id.keypadContainer), keypadSettingList);
        keypad.setBackgroundNull(0);

        // Showing a keypad re-evaluates whether Next is enabled.
        keypad.setShowKeyPadListener(new RaonKeypad.ShowKeyPadListener() {
            @Override
            public void onShow() {
                btnInputCheck();
            }
        });
        keypad.setFocusChangedListener(new RaonKeypad.FocusChangedListener() {
            @Override
            public void onFocusChanged(int keypadIndex) {
                // Slot 0 highlights the resident-number border in red. Slot 1 highlights the
                // password border and, after 200 ms, scrolls down by 96dp converted to pixels,
                // with the system keyboard closed in both cases.
                switch (keypadIndex) {
                    case 0:
                        softKeyboard.closeSoftKeyboard();
                        linSsnEditLayout.setBackgroundResource(R.drawable.input_line_red);
                        edCertiPwd.setBackgroundResource(R.drawable.input_line_gray);
                        break;
                    case 1:
                        softKeyboard.closeSoftKeyboard();
                        final Handler h = new Handler();
                        h.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mScrollView.scrollBy(0, 0);

                                mScrollYPos = (int) Utils.dpToPx(MainActivity.mContext, 96);        //keypad high
                                mScrollView.scrollBy(0, mScrollYPos);
                            }
                        }, 200);
                        linSsnEditLayout.setBackgroundResource(R.drawable.input_line_gray);
                        edCertiPwd.setBackgroundResource(R.drawable.input_line_red);
                        break;
                }
            }
        });
    }


    public TextWatcher ssnTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Fires on each change that leaves exactly six characters.
            if (s.length() == 6) {
                keypad.showDalleRiaKeyPad(0);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    public View.OnFocusChangeListener ssnFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // The switch has only a default branch, so every view using this listener takes the
            // same path. Gaining focus picks the red border by which resident field holds focus
            // and closes all keypads, while both gain and loss re-check the button.
            switch (v.getId()) {
                default:
                    if (hasFocus) {
                        if (edSSnFirst.isFocused() || edSSn.isFocused()) {
                            linSsnEditLayout.setBackgroundResource(R.drawable.input_line_red);
                            edCertiPwd.setBackgroundResource(R.drawable.input_line_gray);
                        } else {
                            linSsnEditLayout.setBackgroundResource(R.drawable.input_line_gray);
                            edCertiPwd.setBackgroundResource(R.drawable.input_line_red);
                        }
                        keypad.AllCloseKeyPad();
                    }
                    btnInputCheck();
                    break;
            }
        }
    };

    public void AllCloseKeyPad() {
        // Closes every keypad, passing false to the keypad's AllCloseKeyPad overload.
        keypad.AllCloseKeyPad(false);
    }


    public boolean isKeyPadVisible() {
        // Returns false before setKeyPadSetting has created the keypad.
        if (keypad != null) {
            return keypad.isViewCtrlKEypad();
        }

        return false;
    }


    /**
     * CertifyCheckProcess compares its type with ==. Each execute call passes one of these two
     * fields or a type it already received, so the references match.
     */
    public final Integer TYPE_ENC_KEY_SEQ = 0;
    public final Integer TYPE_CERTI_CHECK = 1;

    /**
     * Each instance runs one step. Success in the key step starts a new instance for the check
     * step.
     */
    public class CertifyCheckProcess extends AsyncTask {
        public Map<String, Object> mMapEncKey;
        public Map<String, Object> mMapResult;
        public PopupDialog loadingDialog;
        public String resultCode = null;
        public String resultMessage;
        public Integer type;

        @Override
        public Object doInBackground(Object[] objects) {
            String result = null;
            try {
                // The first argument must be an Integer array, as every execute call in this class
                // passes.
                type = ((Integer[]) objects)[0];

                if (type == TYPE_ENC_KEY_SEQ) {
                    mMapEncKey = PaymentApi.getEncKeyResult(MainActivity.mContext, null);
                    resultCode = (String) mMapEncKey.get("resultCode");
                    resultMessage = (String) mMapEncKey.get("resultMessage");
                } else if (type == TYPE_CERTI_CHECK) {
                    // Sends the member number, the values from CertiAuthCheck, memberSsn, and the
                    // key and sequence stored by the previous step.
                    mMapResult = PaymentApi.requestFdsAuthCerti(MainActivity.mContext, memberNo, challenge, vidRnd, certiRespMsg, "N", memberSsn, encKey, encKeySeq, null);
                    resultCode = (String) mMapResult.get("resultCode");
                    resultMessage = (String) mMapResult.get("resultMessage");
                }
                // The result is the response's resultCode. On an exception the result stays null
                // and a network error dialog is shown.
                result = resultCode;

            } catch (Exception e) {
                e.printStackTrace();
                PopupDialog dialog = new PopupDialog(PopupDialog.DialogType.NETWORK_ERROR);
                dialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {
                    @Override
                    public void Positive(DialogInterface dialog, int button) {
                        // Retry starts a fresh task of the same type, because an AsyncTask
                        // instance can be executed only once.
                        new CertifyCheckProcess().execute(new Integer[]{type});
                    }

                    @Override
                    public void Negative(DialogInterface dialog, int button) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        // Declining the retry dismisses the dialog and finishes the hosting
                        // activity.
                        Activity act = MainActivity.mContext;
                        if (act != null) {
                            act.finish();
                        }
                    }
                });
                dialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
            }
            return result;
        }

        @Override
        public void onPreExecute() {
            try {
                // A progress dialog is shown before the background work starts and is dismissed
                // first in onPostExecute.
                loadingDialog = new PopupDialog(PopupDialog.DialogType.PROGRESS, null);
                loadingDialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onPostExecute(Object o) {
            String resultCode = (String) o;
            try {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }

                if (type == TYPE_ENC_KEY_SEQ) {
                    // Only "000000" continues. The key and sequence are trimmed and stored before
                    // the check step starts, so the check step sends them.
                    if (resultCode.equals("000000")) {
                        encKey = Utils.getString(mMapEncKey, "encKey").trim();
                        encKeySeq = Utils.getString(mMapEncKey, "encKeySeq").trim();
                        new CertifyCheckProcess().execute(new Integer[]{TYPE_CERTI_CHECK});
                    } else {
                        showErrorToast(mMapEncKey);
                    }
                } else if (type == TYPE_CERTI_CHECK) {
                    // A "000000" check result moves on with FDSProcess.nextStep. Any other code
                    // shows an error toast built from the response map.
                    if (resultCode.equals("000000")) {
                        FDSProcess.nextStep();
                    } else {
                        showErrorToast(mMapResult);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
