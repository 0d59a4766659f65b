/*
 * Screen that registers a bank account as a payment method. onCreateView ends by calling
 * setBankSelect. Its reply, in bankInfoHandler, decides whether the resident number row shows,
 * keeps the RSA key and certification type, builds the secure keypads through setKeyPadSetting and
 * requests provision terms, which provisionHandler renders as checkboxes. The completion button is
 * enabled only while isInputCheck passes. Pressing it runs addBankProcess, which either registers
 * at once through ProcessAddBank or opens a certification screen chosen by certiType.
 * ProcessAddBank encrypts the account data by corporation code and sends it, and registHandler
 * hands a success to addPaymentSuccessProcess, which refreshes lists and pops the back stack.
 */
package com.priralio.fragmentview;

import app.text.StringHelpers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.priralio.constructures.PopData;
import com.priralio.network.PaymentApi;
import com.priralio.network.RestClient;
import com.priralio.network.ResultCodes;
import com.priralio.paynow.ApplicationBase;
import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;
import com.priralio.payprocess.PayProcess;
import com.priralio.remit.task.AsyncCallback;
import com.priralio.remit.task.AsyncExecutor;
import com.priralio.security.AesUtil;
import com.priralio.security.RSACipher;
import com.priralio.security.RSASecuritySMPP;
import com.priralio.utils.CommonUtil;
import com.priralio.utils.FDSProcess;
import com.priralio.utils.IFMaxLength;
import com.priralio.utils.Logger;
import com.priralio.utils.OneShotClickListener;
import com.priralio.utils.PopupDialog;
import com.priralio.utils.Prefs;
import com.priralio.utils.RaonKeypad;
import com.priralio.utils.StringUtil;
import com.priralio.utils.Utils;
import com.priralio.widget.CommonBtnBottom;
import com.priralio.widget.SoftKeyboard;
import com.priralio.widget.TitleBar;
import com.lormerex.issacweb.BGNpkiMod;
import com.lormerex.issacweb.CertData;
import com.lormerex.issacweb.Xcryptograph;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 결재수단 계좌정보 입력
 *
 * Description : 결재수단 계좌 정보 입력화면
 */
public class FMPaymentAddBank extends BaseFragment {

    public View    rootView;
    /**
     * Member number read from preferences in onCreate. It stays empty when no activity context
     * exists, and it is sent with the company-info and provision requests.
     */
    public String  memberNum                     = "";
    /**
     * Mirrors remitAgreeCheck. When true, the completion button takes the remit path and
     * addBankProcess forces certiType to 2. registHandler then only records the new sequence
     * instead of running the success steps.
     */
    public Boolean isRemit                       = false;
    /**
     * Certificate kind. With DS, a successful verifyCallback re-enters addBankProcess; any other
     * value opens the remit account certification screen instead. initBankInputData puts it back
     * to DS.
     */
    public String  certKind                      = "DS";
    public String  verifyType                    = "0";
    /**
     * Saved by ProcessAddBank so that nextProcess can resend the same pair. A non-null
     * pendingValue1 switches the pay method code from 00 to 10.
     */
    public String  pendingValue1;
    public String  pendingValue2;
    /**
     * Verification transaction date and number, filled by verifyCallback or getArsValue and
     * forwarded in the bundle that addBankProcess builds.
     */
    public String  verifyTrDate;
    public String  verifyTrNo;
    public String  accountNo;
    public String  fnniCode;
    /**
     * Sequence of the newly registered payment method, taken from payMethodSeq on success or set
     * through setRegiSeq. addPaymentSuccessProcess uses it to pick the list refresh and to report
     * the new method.
     */
    public String  mRegiPayMethodSeq             = "";

    /**
     * Remit provision list, shared by every instance because it is static. addBankProcess strips
     * display keys from its maps in place before serializing it into bundles.
     */
    public static ArrayList<Map<String, Object>> provisionList;

    public CommonBtnBottom         bottomButton;
    public View                    marginView;
    public RelativeLayout          bottomLayout;
    public ScrollView              addBankScroll;
    public LinearLayout            ssnLayout;
    public LinearLayout            bankAddSublayout;
    public ImageView               bankAddLine;
    public ImageView               remitAgreeAllLine;
    public ImageView               remitInfoLine;
    public ImageView               remitCheckDivider;
    public EditText                paymentNameEdit;
    public EditText                accountNumberEdit;
    public EditText                accountPasswordEdit;
    public EditText                memoEdit;
    public EditText                residentFirstEdit;
    public EditText                residentLastEdit;
    /**
     * One checkbox per entry of mProvisionData, at the same index. The array is rebuilt each time
     * CluseViewSet runs.
     */
    public CheckBox[]              clauseCheckBoxes;
    public CheckBox                remitAgreeCheck;
    public LinearLayout            remitClauseLayout;
    public LinearLayout            remitAgreeTitleLayout;
    public LinearLayout            remitAgreeAllLayout;
    public CheckBox                remitAgreeAllCheck;
    public LinearLayout            remitCheckLayout;
    public LinearLayout            remitServiceInfoLayout;
    public LinearLayout            accountTypeLayout;
    public RadioGroup              certiTypeGroup;

    public CertData                selectedCert;

    /**
     * Y when the server asks for the resident number on this screen. bankInfoHandler shows the SSN
     * row for Y and otherwise decodes memberSsn from the reply.
     */
    public String                  memberSsnYn;
    /**
     * Public key text from the company-info reply. Every encryption call in ProcessAddBank uses
     * it, and it is passed on in the addBankProcess bundle.
     */
    public String                  rsaKey                      = "";
    /**
     * Resident number, either decoded from the server reply or built by isDataCheck from both
     * on-screen halves. It is embedded in the encrypted strings of ProcessAddBank and put into the
     * certification bundle.
     */
    public String                  memberSsn                   = "";
    /**
     * Starts as N and is reset to N on each provision reply. Only a successful reply can set it to
     * Y, and then isInputCheck demands that every essential term be agreed.
     */
    public String                  provisionYn                 = "N";
    public String                  paymentCorpCode;
    public String                  paymentCorpName;
    /**
     * Certification type from registCertiType in the company-info reply. addBankProcess branches
     * on it, and getArsValue or remit mode can overwrite it. defaultCertiType keeps the server
     * value so initBankInputData can restore it.
     */
    public String                  certiType;
    public String                  defaultCertiType;
    public String                  remitMemberSsnYn;
    /**
     * Remit member number and flags from yeloCallback or registCallback. A cpMembRemitYn of N
     * sends the remit completion path to the address screen first.
     */
    public String                  cpMembNo;
    public String                  cpMembRemitYn;
    public String                  acctRegYn;

    public SoftKeyboard            softKeyboard;
    public RaonKeypad              raonKeypad;
    /**
     * Agreement flags. When they are non-null and the remit checkbox is checked, isInputCheck
     * fails if any entry equals N.
     */
    public String[]                agreeFlags;
    /**
     * Provision entries from the provision reply. Each map carries essentialAgreeYn and the
     * agreeYn value that the clause checkboxes write.
     */
    public List<Map<String, Object>> mProvisionData;
    public List<Map<String, Object>> provisionDataCopy;

    /**
     * Last reply parsed by registHandler or bankInfoHandler; both handlers overwrite it.
     */
    public Map<String, Object>     mapResult                   = null;
    /**
     * Guards ProcessAddBank so a second tap cannot send a second registration while one is
     * pending. It is cleared 300 ms after registHandler receives any reply.
     */
    public boolean                 isAble                      = true;

    /**
     * Input limits handed to secure keypads 0 and 1 in setKeyPadSetting.
     */
    public static int MAX_LENGTH_ACCOUNT           = 17;
    public static int MAX_LENGTH_ACCOUNT_PWD       = 4;

    public boolean bAddBankRemitJoinAddress = false;                           // 주소정보 입력 화면 호출 여부

    {
        new OneShotClickListener() {
            @Override
            public void onClicked(View v) {
                btnInputCheck();
            }
        };
    }

    /**
     * Watches the first half of the resident number. The text is bold while non-empty and normal
     * when cleared, and secure keypad 2 opens for the second half once six characters are present.
     */
    public TextWatcher residentTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
            if ( text.length() == 0 ) {
                if ( residentFirstEdit != null ) {
                    residentFirstEdit.setTypeface(null, Typeface.NORMAL);
                }
            } else {
                if ( residentFirstEdit != null ) {
                    residentFirstEdit.setTypeface(null, Typeface.BOLD);
                }
                // The test is equality, so only a change that leaves exactly six characters opens
                // keypad 2. Deleting from seven characters back to six opens it again.
                if ( text.length() == 6 ) {
                    if ( raonKeypad != null ) {
                        raonKeypad.showDalleRiaKeyPad(2);
                    }
                }
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };

    // 등록된 제휴 금융기관 여부 확인
    public AsyncCallback<Map<String, Object>> allianceCallback = new AsyncCallback.Base<Map<String, Object>>() {
        // Filled from the fnni_list_info array of a successful reply.
        public ArrayList<Map<String, Object>> list;
        public boolean showCheck = false;

        @Override
        public void onStart() {
            AsyncExecutor.showProgress();
        }

        @Override
        public void onResult(Map<String, Object> resultMap) {
            // Progress is dismissed before the result is checked, so it also closes on a failed
            // reply.
            AsyncExecutor.dismissProgress();
            if (BaseFragment.isSuccess(resultMap)) {
                // An entry matches when reg_yn is Y and its fnni_cd equals paymentCorpCode minus
                // its first character; for example, code 0020 is compared as 020. The first match
                // sets showCheck and ends the scan. A failed reply leaves showCheck unchanged.
                list = (ArrayList<Map<String, Object>>) resultMap.get("fnni_list_info");
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).get("reg_yn").toString().equals("Y")
                            && paymentCorpCode.substring(1).equals(list.get(i).get("fnni_cd").toString())) {
                        showCheck = true;
                        return;
                    }
                }
            }
        }
    };

    /**
     * 키패드를 갖는 레이아웃의 포커스 변환시에 발생하는 콜백을 위한 리스너
     * 레이아웃의 포커스에 따라서 커스텀 키패드를 갖도록 설정된다.
     */
    public SoftKeyboard.FocusChangedListener focusChangedListener = new SoftKeyboard.FocusChangedListener() {

        // Runs on each focus change of a keypad-holding layout. Gaining focus closes all secure
        // keypads after a 100 ms delay and clears the selected state of the account number and
        // password fields. The button state is recomputed in both cases.
        public void onFocusChanged(View v, boolean hasFocus) {

            v.getId();
            if (hasFocus) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        raonKeypad.AllCloseKeyPad();
                    }
                }, 100);
                accountNumberEdit.setSelected(false);
                accountPasswordEdit.setSelected(false);
            }

            btnInputCheck();
        }
    };

    /**
     * Attached to the payment name field. The Next action moves focus to the memo field and opens
     * the system keyboard there. It returns true only for that action, so any other action keeps
     * its default handling.
     */
    public TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean retValue = false;
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                memoEdit.requestFocus();
                InputMethodManager imm = (InputMethodManager) MainActivity.mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null)
                    imm.showSoftInput(memoEdit, 0);
                retValue = true;
            }
            return retValue;
        }
    };

    /**
     * 주민등록번호 입력 초기화 후 다시 입력 받음
     */
    public Handler keyPadHandler = new Handler() {
        // Triggered by message 100, which the invalid-resident-number popup posts 200 ms after
        // confirmation. It empties the first half, clears keypad 2's buffer, and puts focus back
        // with the keyboard open. The back-button paths remove message 100 so it cannot fire after
        // the screen is left.
        @Override public void handleMessage(Message msg) {
            InputMethodManager imm = (InputMethodManager) MainActivity.mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            residentFirstEdit.setText("");
            raonKeypad.initClear(2);
            residentFirstEdit.requestFocus();
            if (imm != null)
                imm.showSoftInput(residentFirstEdit, 0);
        }
    };

    /**
     * Static access to the private getAllChk for a given instance; returns true when no entry
     * equals N.
     */
    public static Boolean getAllChecked(FMPaymentAddBank bank, String[] checks) {
        return bank.getAllChk(checks);
    }

    /**
     * Reads the member number and the paymentCorpCode and paymentCorpName arguments, and hides the
     * tab1 pager while this screen is visible. getArguments must return a bundle here, or the
     * first getString throws.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Raised here; addPaymentSuccessProcess lowers it again when a payment is in progress.
        ApplicationBase.flagGuard = true;


        if (MainActivity.mContext != null) {
            memberNum = Prefs.getString(MainActivity.mContext, "MEMBER_NUM", "");
        }

        Bundle bundle = getArguments();
        paymentCorpCode = bundle.getString("paymentCorpCode");
        paymentCorpName = bundle.getString("paymentCorpName");

        if ( MainActivity.mContext != null && MainActivity.mContext.getSupportFragmentManager() != null ) {
            FragmentManager fm = MainActivity.mContext.getSupportFragmentManager();

            if (fm != null) {
                FMTab1 fm1 = (FMTab1)fm.findFragmentByTag("tab1");
                if (fm1 != null && fm1.isVisible()) {
                    fm1.setPagerState(View.GONE);
                }
            }

        }

    }

    /**
     * Binds the views, wires the back and completion buttons and attaches text watchers, then
     * calls setBankSelect. That reply finishes setup by creating the secure keypads. Until it
     * arrives raonKeypad is null, which is why many checks below test it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fm_payment_add_bank, container, false);
        // Returning true consumes every touch on the root, so taps on empty areas are not passed
        // on to views behind this fragment.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        LinearLayout main = (LinearLayout) rootView.findViewById(R.id.main_view);
        InputMethodManager ime = (InputMethodManager) MainActivity.mContext.getSystemService(Context.INPUT_METHOD_SERVICE);

        // The SoftKeyboard helper watches the main layout. setKeyPadSetting later gives it
        // focusChangedListener, and onDestroyView unregisters it.
        softKeyboard = new SoftKeyboard(main, ime);

        addBankScroll = (ScrollView) rootView.findViewById(R.id.addBankScroll);

        TitleBar bankTitle = (TitleBar) rootView.findViewById(R.id.titleBar);
        bankTitle.setStyle(2, MainActivity.mContext.getString(R.string.add_bank_title, paymentCorpName), 0);
        bankTitle.setLeftButtonListener(new OneShotClickListener() {

            @Override
            public void onClicked(View v) {
                // With nothing entered the screen closes at once; otherwise a confirmation dialog
                // asks first. In both paths, 100 ms after popping, the system keyboard is hidden
                // and any pending message 100 is dropped.
                if (isBankEditEmpty()) {
                    popBackStackWithRetry();
                    new Handler().postDelayed(new Runnable() {
                        @Override public void run() {
                            hideKeyPad();
                            keyPadHandler.removeMessages(100);
                        }
                    }, 100);
                } else {
                    PopData popData = new PopData(
                            -1                                              // Image
                            , MainActivity.mContext.getString(R.string.notice)             // Title
                            , MainActivity.mContext.getString(R.string.payment_add_not_edit_info)     // Body
                            , MainActivity.mContext.getString(R.string.confirmation)       // Positive Text
                            , getString(R.string.cancel)                                    // Negative Text
                            , null                                          // Neutral Text
                            , false
                    );

                    final PopupDialog Dialog = new PopupDialog(PopupDialog.DialogType.NORMAL, popData); // 다이얼로그 생성
                    Dialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {
                        @Override
                        public void Positive(DialogInterface dialog, int which) {
                            popBackStackWithRetry();
                            new Handler().postDelayed(new Runnable() {
                                @Override public void run() {
                                    hideKeyPad();
                                    keyPadHandler.removeMessages(100);
                                }
                            }, 100);
                        }
                        @Override
                        public void Negative(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });

                    Dialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
                }
            }
        });

        ssnLayout = (LinearLayout) rootView.findViewById(R.id.etc_ll_ssn);
        LinearLayout firstLayout = (LinearLayout) rootView.findViewById(R.id.ssn_edit_layout);

        paymentNameEdit = (EditText) rootView.findViewById(R.id.edit_payment_name);
        paymentNameEdit.setOnEditorActionListener(editorActionListener);
        // Prefilled with the corporation name and capped at 10 characters. With a non-empty
        // corporation name, isBankEditEmpty is false from the start, so the back button normally
        // shows the confirmation dialog.
        paymentNameEdit.setText(paymentCorpName);
        paymentNameEdit.setFilters(new IFMaxLength(MainActivity.mContext, paymentNameEdit
                , IFMaxLength.MSG_TYPE_NOMAL, 10, null).getFilter());
        accountNumberEdit = (EditText) rootView.findViewById(R.id.account_number);
        accountPasswordEdit = (EditText) rootView.findViewById(R.id.account_password);
        memoEdit = (EditText) rootView.findViewById(R.id.edit_bank_memo);
        // Memo is capped at 30 characters. The memo watcher skips the button update above that
        // length.
        memoEdit.setFilters(new IFMaxLength(MainActivity.mContext, memoEdit
                , IFMaxLength.MSG_TYPE_NOMAL, 30, null).getFilter());

        residentFirstEdit = (EditText) rootView.findViewById(R.id.join_edt_resident_reg_first);
        residentLastEdit = (EditText) rootView.findViewById(R.id.join_edt_resident_reg_last);
        residentFirstEdit.addTextChangedListener(residentTextWatcher);
        bankAddSublayout = (LinearLayout) rootView.findViewById(R.id.bank_add_sublayout);
        bankAddLine = (ImageView) rootView.findViewById(R.id.bank_add_line);
        // The terms section stays hidden until CluseViewSet finds provision data.
        bankAddSublayout.setVisibility(View.GONE);
        bankAddLine.setVisibility(View.GONE);

        //약관관련
        remitAgreeAllLine = (ImageView) rootView.findViewById(R.id.remit_agree_all_line);
        remitInfoLine = (ImageView) rootView.findViewById(R.id.remit_info_line);
        remitInfoLine.setVisibility(View.GONE);
        remitAgreeAllLine.setVisibility(View.GONE);
        remitAgreeAllLayout = (LinearLayout) rootView.findViewById(R.id.remit_agree_all_layout);
        remitClauseLayout = (LinearLayout) rootView.findViewById(R.id.remit_clause_add_layout);
        remitAgreeTitleLayout = (LinearLayout) rootView.findViewById(R.id.remit_agree_title_layout);
        remitAgreeCheck = (CheckBox) rootView.findViewById(R.id.remit_agree_chk);
        remitAgreeAllCheck = (CheckBox) rootView.findViewById(R.id.remit_agree_all_chk);
        remitCheckLayout = (LinearLayout) rootView.findViewById(R.id.llRemitCheck);
        remitServiceInfoLayout = (LinearLayout) rootView.findViewById(R.id.remit_service_info);
        remitCheckLayout.setVisibility(View.GONE);
        remitServiceInfoLayout.setVisibility(View.GONE);
        remitCheckDivider = (ImageView) rootView.findViewById(R.id.remit_check_divider);
        remitCheckDivider.setVisibility(View.INVISIBLE);

        accountTypeLayout = (LinearLayout) rootView.findViewById(R.id.remit_account_type_layout);
        certiTypeGroup = (RadioGroup) rootView.findViewById(R.id.remit_account_certi_type);
        RadioButton radioButton = (RadioButton) rootView.findViewById(R.id.remit_account_certi_radio);
        RadioButton radioButton2 = (RadioButton) rootView.findViewById(R.id.remit_account_ars_radio);

        remitAgreeCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint("ByteOrderMark")
            public void onClick(View v) {
                // Each click re-reads the checkbox into isRemit, hides every remit section,
                // unchecks the agree-all box and then recomputes the button state.
                isRemit = remitAgreeCheck.isChecked();

                remitClauseLayout.setVisibility(View.GONE);
                remitAgreeTitleLayout.setVisibility(View.GONE);
                remitAgreeAllLayout.setVisibility(View.GONE);
                remitInfoLine.setVisibility(View.GONE);
                remitAgreeAllLine.setVisibility(View.GONE);
                accountTypeLayout.setVisibility(View.GONE);

                remitAgreeAllCheck.setChecked(false);
                // After the next layout pass, the bottom layout's top margin is set to the
                // measured height of the margin view. The listener removes itself, so it runs once
                // per click.
                accountTypeLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        marginView = rootView.findViewById(R.id.v_margin);
                        bottomLayout = (RelativeLayout) rootView.findViewById(R.id.pattern_rl_bottom);
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) bottomLayout.getLayoutParams();
                        layoutParams.topMargin = (int) marginView.getHeight();
                        bottomLayout.setLayoutParams(layoutParams);

                        // removeGlobalOnLayoutListener 는 API 16 이상에서는 사라지고 아래와 같은 메서드가 추가 되었다
                        accountTypeLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });


                btnInputCheck();
            }
        });

        bottomButton = (CommonBtnBottom) rootView.findViewById(R.id.common_btn);
        bottomButton.setButtonStyle(CommonBtnBottom.CommonBtnImageType.CBI_COMPLETED, MainActivity.mContext.getString(R.string.end), false, new OneShotClickListener() {
            @Override
            public void onClicked(View v) {
                // The system keyboard is closed before either path runs.
                softKeyboard.closeSoftKeyboard();

                if (isRemit) {
                    // Remit path. It returns silently unless isDataCheck passes and both secure
                    // buffers, account number and password, hold data. A cpMembRemitYn of N then
                    // leads to the address screen instead of bank verification.
                    boolean isDataCheck = isDataCheck();

                    if (isDataCheck) {
                        if ((Utils.isEmpty(raonKeypad.getSecuData(0))) || Utils.isEmpty(raonKeypad.getSecuData(1))) {
                            return;
                        }

                        if ("N".equals(cpMembRemitYn)) {
                            // 회원가입 주소정보 호출
                            actRemitJoinAddress();

                        } else {
                            verifyBankAcct();
                        }
                    }

                } else {
                    // Non-remit path. addBankProcess performs its own checks and reports empty
                    // fields with popups.
                    addBankProcess();
                }
            }
        });

        // setBankSelect starts the network chain that creates raonKeypad. The watchers attached
        // before it therefore check for a null keypad until the reply arrives.
        setTextChanged();

        setBankSelect();
        setCheckBoxShow();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Detaches the soft keyboard callback before the view is torn down.
        softKeyboard.unRegisterSoftKeyboardCallback();
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public void RemitCluseViewSet() {

    }

    public void hideKeyPad() {
        // Clears focus from whichever view holds it in the activity and hides the system keyboard
        // for that window. It does nothing when no view has focus.
        View currentFocus = MainActivity.mContext.getCurrentFocus();
        if (currentFocus != null) {
            currentFocus.clearFocus();
            InputMethodManager imm = (InputMethodManager)MainActivity.mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null)
                imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
        }
    }

    public void AllCloseKeyPad() {
        // Does nothing until setKeyPadSetting has created the keypads. Closing them disables the
        // completion button whenever any input remains, and btnInputCheck must run again to
        // re-enable it.
        if (raonKeypad == null) {
            return;
        }
        raonKeypad.AllCloseKeyPad(false);
        if(!isBankEditEmpty()) {
            bottomButton.setEnabled(false);
        }
    }

    /**
     * Builds the registration request and sends it once. Account number and password are read as
     * plain text from secure buffers 0 and 1 and encrypted according to the corporation code. They
     * are sent with the provisions, resident number and certification type, and the reply goes to
     * registHandler. Relies on raonKeypad, which bankInfoHandler creates through setKeyPadSetting.
     */
    public void ProcessAddBank(String pendingValue1, String pendingValue2, String nonui) {
        String kbEncDataAccount;
        String kbEncDataSsn;
        String kbEncTimeStamp;
        String beforeAccountNo;
        String beforeAccountPwd;
        // Corporation codes that match neither branch below send these empty strings.
        kbEncDataAccount = kbEncDataSsn = kbEncTimeStamp = "";
        beforeAccountNo = beforeAccountPwd = "";

        // addBankProcess passes null, giving 00; any non-null pendingValue1, as nextProcess may
        // resend, gives 10.
        String payMethodCode = (pendingValue1 != null) ? "10" : "00";

        this.pendingValue1 = pendingValue1;
        this.pendingValue2 = pendingValue2;

        String accountNumber = raonKeypad.getSecuData(0).getSecurityPlanText();
        String accountPwd = raonKeypad.getSecuData(1).getSecurityPlanText();

        // For these seven codes, account, password and resident number go into one query string of
        // the form double_accountNo=…&double_password=…&double_ssn=…, RSA-encrypted with rsaKey. A
        // second string carries the resident number alone. If encryption throws, the SSN value is
        // emptied and the account value keeps whatever was assigned before the throw.
        if (paymentCorpCode.equals("0020")
                || paymentCorpCode.equals("0011")
                || paymentCorpCode.equals("0003")
                || paymentCorpCode.equals("0039")
                || paymentCorpCode.equals("0071")
                || paymentCorpCode.equals("0045")
                || paymentCorpCode.equals("0031")) {
            String targetDoubleEnc = "double_accountNo=" + accountNumber + "&double_password=" + accountPwd + "&double_ssn=" + memberSsn;
            String dataEncSsn = "double_ssn=" + memberSsn;

            try {
                kbEncDataAccount = new Xcryptograph().RSA_Encrypt(targetDoubleEnc.getBytes(), rsaKey, 0);
                kbEncDataSsn = new Xcryptograph().RSA_Encrypt(dataEncSsn.getBytes(), rsaKey, 0);
            } catch (Exception rsaException) {
                rsaException.printStackTrace();
                kbEncDataSsn = "";
            }

        } else if (paymentCorpCode.equals("0004")) {

            try {
                beforeAccountNo = RSACipher.RSAEncrypt(accountNumber, rsaKey);
                beforeAccountPwd = RSACipher.RSAEncrypt(accountPwd, rsaKey);
                kbEncDataSsn = RSASecuritySMPP.getKBEncPreamble(MainActivity.mContext, "", accountPwd, memberSsn, rsaKey);
                kbEncDataAccount = RSASecuritySMPP.getKBEncPreamble(MainActivity.mContext, accountNumber, accountPwd, memberSsn, rsaKey);
                kbEncTimeStamp = Utils.nowKBTimeStampTime();
            } catch (Exception rsaException) {
                rsaException.printStackTrace();
                kbEncTimeStamp = "";
            }
        }

        // 약관 리스트에서 불필요 데이터 삭제
        ArrayList<Map<String, Object>> list = new ArrayList<>();

        // The copy holds the same map objects as mProvisionData, so the key removals below change
        // those entries as well.
        if(list.size() == 0 && mProvisionData != null && mProvisionData.size() != 0) {
            for(Map<String, Object> map : mProvisionData) {
                list.add(map);
            }
        }

        for(Map<String, Object> map : list) {
            map.remove("essentialAgreeYn");
            map.remove("provisionInfo");
            map.remove("provisionCont");
        }

        String provisionList = CommonUtil.getJsonArray(list);
        String memberSsnStr = null;

        // The resident number is sent only when the server asked for it on this screen; otherwise
        // null is passed.
        if ("Y".equals(memberSsnYn)) {
            memberSsnStr = memberSsn;
        }

        String pName = paymentCorpCode;
        // A blank name falls back to the corporation name, and a blank memo to an empty string.
        String pAccountName = StringHelpers.isEditTextEmpty(paymentNameEdit) ? paymentCorpName : paymentNameEdit.getText().toString();
        String encAccountNo = raonKeypad.getSecuData(0).getSecurityPlanText();
        String accountMemo = StringHelpers.isEditTextEmpty(memoEdit) ? "" : memoEdit.getText().toString();

        // isAble stays false until registHandler resets it, so repeated calls in the meantime are
        // dropped without any message.
        if ( isAble) {
            isAble = false;

            PaymentApi.getPayregiAccount(MainActivity.mContext,
                    Prefs.getString(MainActivity.mContext, "MEMBER_NUM", ""),
                    pName,
                    pAccountName,
                    encAccountNo,
                    accountPwd,
                    "",
                    "",
                    "",
                    "N",
                    beforeAccountNo,
                    beforeAccountPwd,
                    kbEncDataAccount,
                    accountMemo,
                    provisionList,
                    "",
                    "",
                    kbEncDataSsn,
                    kbEncTimeStamp,
                    memberSsnStr,
                    provisionYn,
                    certiType,
                    payMethodCode,
                    pendingValue1,
                    pendingValue2,
                    "",
                    nonui,
                    null,
                    null,
                    registHandler);
        }
    }

    /**
     * 계좌 추가
     */
    public void addBankProcess() {
        // Closes the secure keypads, validates with isDataCheck, and stops with a popup when the
        // account number or password buffer is empty. It then prepares provision data, collects
        // every input into a bundle and routes by certiType. Nothing further happens when
        // isDataCheck fails, because that method reports its own errors.
        if (raonKeypad != null) {
            raonKeypad.AllCloseKeyPad();
        }

        Bundle bundle = new Bundle();

        if (isDataCheck()) {
            if (raonKeypad == null || Utils.isEmpty(raonKeypad.getSecuData(0))) {
                PopData popData = new PopData(
                        -1                                              // Image
                        , MainActivity.mContext.getString(R.string.notice)             // Title
                        , MainActivity.mContext.getString(R.string.error_check_payment_account_num)     // Body
                        , MainActivity.mContext.getString(R.string.confirmation)       // Positive Text
                        , null                                    // Negative Text
                        , null                                          // Neutral Text
                        , false
                );

                final PopupDialog Dialog = new PopupDialog(PopupDialog.DialogType.NORMAL, popData); // 다이얼로그 생성
                Dialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {
                    @Override
                    public void Positive(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }

                    @Override
                    public void Negative(DialogInterface dialog, int which) {
                    }
                });

                Dialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
                return;
            }

            if (raonKeypad == null || Utils.isEmpty(raonKeypad.getSecuData(1))) {
                PopData popData = new PopData(
                        -1                                              // Image
                        , MainActivity.mContext.getString(R.string.notice)             // Title
                        , MainActivity.mContext.getString(R.string.error_check_payment_account_pwd)     // Body
                        , MainActivity.mContext.getString(R.string.confirmation)       // Positive Text
                        , null                                    // Negative Text
                        , null                                          // Neutral Text
                        , false
                );

                final PopupDialog Dialog = new PopupDialog(PopupDialog.DialogType.NORMAL, popData); // 다이얼로그 생성
                Dialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {
                    @Override
                    public void Positive(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }

                    @Override
                    public void Negative(DialogInterface dialog, int which) {
                    }
                });

                Dialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
                return;
            }

            // Holds the same map objects as mProvisionData, so the removals and agreeYn defaults
            // below also change those entries.
            provisionDataCopy = new ArrayList<>();

            if(provisionDataCopy.size() == 0 && mProvisionData != null && mProvisionData.size() != 0) {
                for(Map<String, Object> map : mProvisionData) {
                    provisionDataCopy.add(map);
                }
            }

            for(Map<String, Object> map : provisionDataCopy) {
                map.remove("essentialAgreeYn");
                map.remove("provisionInfo");
                map.remove("provisionCont");

                // A missing or blank agreeYn is sent as N.
                Object agreeYn = map.get("agreeYn");
                if (agreeYn == null || !StringUtil.isExistString(agreeYn.toString())) {
                    map.put("agreeYn", "N");
                }
            }

            // Remit registration strips extra display keys from the shared static remit list and
            // then uses certificate type 2.
            if (isRemit) {
                if (provisionList != null) {
                    for (Map<String, Object> map : provisionList) {
                        map.remove("essentialAgreeYn");
                        map.remove("provisionInfo");
                        map.remove("provisionCont");
                        map.remove("provisionFile");
                        map.remove("provisionName");
                        map.remove("checkProvisionYn");
                    }
                }
                certiType = "2";
            }

            String provision_list = CommonUtil.getJsonArray(provisionDataCopy);
            bundle.putString("before_tag", "payment_add_bank");
            bundle.putString("paymentCorpCode", paymentCorpCode);
            bundle.putString("accountName", StringHelpers.isEditTextEmpty(paymentNameEdit) ? paymentCorpName : paymentNameEdit.getText().toString());
            // The bundle carries the plain account number and password from the secure buffers to
            // the next screen.
            bundle.putString("account", raonKeypad.getSecuData(0).getSecurityPlanText());
            bundle.putString("accountPwd", raonKeypad.getSecuData(1).getSecurityPlanText());
            bundle.putString("memberSsn", memberSsn);
            bundle.putString("memberSsn_YN", memberSsnYn);
            bundle.putString("rsaKey", rsaKey);
            bundle.putString("provisionList", provision_list);
            bundle.putString("provisionYn", provisionYn);
            bundle.putString("registCertiType", certiType);
            bundle.putString("accountDesc", StringHelpers.isEditTextEmpty(memoEdit) ? "" : memoEdit.getText().toString());
            bundle.putString("callTag", "payment_add_bank"); //이전에 호출
            bundle.putString("authType", certiType); // 계좌용 xml api 파라미터

            bundle.putString("type", "payment_add_bank"); // 계좌용 xml api 파라미터
            bundle.putBoolean("remitYn", isRemit); // 계좌용 xml api 파라미터
            bundle.putString("remitProvisionList", CommonUtil.getJsonArray(provisionList)); // 계좌용 xml api 파라미터
            bundle.putString("cpMembNo", cpMembNo); // 계좌용 xml api 파라미터
            bundle.putString("cpMembRemitYn", cpMembRemitYn); // 계좌용 xml api 파라미터
            bundle.putString("cert_kind", certKind);
            bundle.putString("remitMemberSsn_YN", remitMemberSsnYn); // 계좌용 xml api 파라미터
            bundle.putString("verify_tr_dt", verifyTrDate); // 계좌용 xml api 파라미터
            bundle.putString("verify_tr_no", verifyTrNo); // 계좌용 xml api 파라미터
            bundle.putString("verify_type", verifyType); // 계좌용 xml api 파라미터
            bundle.putString("acct_reg_yn", acctRegYn); // 계좌용 xml api 파라미터

            // Routing by certiType: 1 registers at once with nonui N; 3 opens auth_sms_request; 4
            // opens pay_certi_select. Type 2 and any other value go to the certificate count
            // check. There, 0 certificates shows noCertifyShowDialog, 1 opens payment_certi_auth
            // with that certificate's details, and more opens the payment_certi list.
            if ("1".equals(certiType)) {
                ProcessAddBank(null, null, "N");
                return;
            }

            int certiListSize;

            if (!"2".equals(certiType)) {

                if ("3".equals(certiType)) {
                    AddFragment(MainActivity.mContext, android.R.id.content, true, "auth_sms_request", bundle);
                    return;
                } else if ("4".equals(certiType)) {
                    AddFragment(MainActivity.mContext, android.R.id.content, true, "pay_certi_select", bundle);
                    return;
                }

                // CertiListSize and getCertData each rebuild the usable certificate list, so index
                // 0 refers to a fresh query.
                certiListSize = CertiListSize();

                if (certiListSize == 0) {
                    noCertifyShowDialog(bundle);
                } else {
                    if (certiListSize == 1) {
                        selectedCert = getCertData(0);
                        bundle.putInt("position", 0);
                        bundle.putString("subject", selectedCert.getSubject_name());
                        bundle.putString("issuer", selectedCert.getIssuer_name());
                        bundle.putString("expire_date", selectedCert.getExpire_date());
                        bundle.putString("keyPath", selectedCert.getKeyPath());
                        bundle.putString("cerPath", selectedCert.getCertPath());
                        AddFragment(MainActivity.mContext, android.R.id.content, true, "payment_certi_auth", bundle, false);
                    } else {
                        // The system keyboard is hidden before the certificate list opens.
                        final InputMethodManager imm = (InputMethodManager) MainActivity.mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm != null) {
                            if (paymentNameEdit != null)
                                imm.hideSoftInputFromWindow(paymentNameEdit.getWindowToken(), 0);
                        }
                        AddFragment(MainActivity.mContext, android.R.id.content, true, "payment_certi", bundle, false);
                    }
                }

            } else {
                certiListSize = CertiListSize();

                if (certiListSize == 0) {
                    noCertifyShowDialog(bundle);
                } else {
                    if (certiListSize == 1) {
                        selectedCert = getCertData(0);
                        bundle.putInt("position", 0);
                        bundle.putString("subject", selectedCert.getSubject_name());
                        bundle.putString("issuer", selectedCert.getIssuer_name());
                        bundle.putString("expire_date", selectedCert.getExpire_date());
                        bundle.putString("keyPath", selectedCert.getKeyPath());
                        bundle.putString("cerPath", selectedCert.getCertPath());
                        // This branch differs from the one above only in also passing the
                        // certificate issue date as ds_dtime.
                        bundle.putString("ds_dtime", selectedCert.getIssue_date());
                        AddFragment(MainActivity.mContext, android.R.id.content, true, "payment_certi_auth", bundle, false);
                    } else {
                        final InputMethodManager imm = (InputMethodManager) MainActivity.mContext
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm != null) {
                            if (paymentNameEdit != null)
                                imm.hideSoftInputFromWindow(paymentNameEdit.getWindowToken(), 0);
                        }
                        AddFragment(MainActivity.mContext, android.R.id.content, true, "payment_certi", bundle, false);
                    }
                }
            }
        }
    }

    public void actRemitJoin() {
    }

    /**
     * Marks that the address screen was requested and opens remit_add_address_info, flagged as
     * coming from account registration.
     */
    public void actRemitJoinAddress() {
        // 회원가입 주소정보 입력 화면 호출
        bAddBankRemitJoinAddress = true;

        Bundle tmpbundle = new Bundle();
        tmpbundle.putBoolean("addbank_remit_join_address", true);

        BaseFragment.AddFragment(MainActivity.mContext, android.R.id.content, true, "remit_add_address_info", tmpbundle, false);
    }

    public void agreeProvision() {
    }

    public void verifyBankAcct() {
    }

    /**
     * Resumes registration with the pending values saved by the last ProcessAddBank call and an
     * empty nonui value. The overload below passes regOnePass as nonui instead.
     */
    public void nextProcess() {
        ProcessAddBank(pendingValue1, pendingValue2, "" );
    }

    public void nextProcess(String regOnePass) {
        ProcessAddBank(pendingValue1, pendingValue2, regOnePass);
    }

    /**
     * Receives the registration reply. On success the new payMethodSeq is stored. Outside remit
     * mode, the add flag is set, a success toast shows when no master payment exists or a payment
     * is running, and addPaymentSuccessProcess follows. A failure with an FDS code starts
     * FDSProcess with the server message.
     */
    public Handler registHandler = new Handler() {

        public void handleMessage(Message msg) {

            mapResult = getResult(msg, true);

            if (mapResult != null) {
                if (isSuccess(mapResult)) {
                    mRegiPayMethodSeq = Utils.getString(mapResult, "payMethodSeq");
                    if (!isRemit) {
                        isAddPaymentYn = true;

                        boolean captureBlocked = isCaptureBlocked;

                        if (MainActivity.getMasterPayment(MainActivity.mPayMethodList) == null || PayProcess.getIsPaying()) {
                            StringHelpers.showToastFromResource(MainActivity.mContext, R.string.payment_add_success, MainActivity.mContext, Toast.LENGTH_SHORT);
                        }

                        addPaymentSuccessProcess(mapResult);
                    }
                } else {
                    String errorCode = Utils.getString(mapResult, "resultCode");
                    String errorMsg = Utils.getString(mapResult, "resultMessage");

                    if ( FDSProcess.isFDSCode(errorCode) ) {    // FDS 팝업 호출

                        FDSProcess.start( null, errorCode, errorMsg );

                    }
                }
            }

            // Runs for every reply, including a null or failed one, so the isAble guard is lifted
            // 300 ms later and the user can retry.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    isAble = true;
                }
            }, 300);

        }
    };


    /**
     * Handles the company-info reply and finishes setup. It sets the resident-number requirement,
     * the RSA key and the certification type, creates the secure keypads and then requests the
     * provision terms. On a failed or missing reply none of this happens, so the keypads are not
     * created.
     */
    public Handler bankInfoHandler = new Handler() {

        public void handleMessage(Message msg) {

            mapResult = getResult(msg, true);

            if (mapResult != null && isSuccess(mapResult)) {
                memberSsnYn = Utils.getString(mapResult, "memberSsn_YN");

                if ("Y".equals(memberSsnYn)) {
                    ssnLayout.setVisibility(View.VISIBLE);
                } else {
                    // When the row is hidden, a non-empty memberSsn from the server is AES-decoded
                    // and used instead of on-screen input.
                    if (!Utils.isEmpty(mapResult.get("memberSsn").toString()))
                        memberSsn = AesUtil.AESDecode(MainActivity.mContext, mapResult.get("memberSsn").toString());
                    ssnLayout.setVisibility(View.GONE);
                }

                // The layout listener fires on a later pass, after setKeyPadSetting below has
                // created raonKeypad, so opening keypad 0 there finds it. It removes itself after
                // one run.
                rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        marginView = rootView.findViewById(R.id.v_margin);
                        bottomLayout = (RelativeLayout) rootView.findViewById(R.id.pattern_rl_bottom);
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) bottomLayout.getLayoutParams();
                        layoutParams.topMargin = (int) marginView.getHeight();
                        bottomLayout.setLayoutParams(layoutParams);
                        raonKeypad.showDalleRiaKeyPad(0);
                        // removeGlobalOnLayoutListener 는 API 16 이상에서는 사라지고 아래와 같은 메서드가 추가 되었다
                        rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
                if (!Utils.isEmpty(mapResult.get("rsaKey").toString()))
                    rsaKey = mapResult.get("rsaKey").toString();
                // defaultCertiType keeps this server value for initBankInputData.
                certiType = Utils.getString(mapResult, "registCertiType");
                defaultCertiType = certiType;
                setKeyPadSetting();

                // The provision reply goes to provisionHandler.
                PaymentApi.getProvisionReqPath(MainActivity.mContext,
                        memberNum,
                        paymentCorpCode,
                        "02",
                        "2",
                        provisionHandler);

            }
        }
    };

    public Map<String, Object> provisionResult = null;

    /**
     * Handles the provision reply. provisionYn is reset to N first, so only a success code
     * together with a provisionYn of Y keeps the terms requirement; the list is then stored and
     * rendered. Result code 010440 shows the server message in a popup. Any non-null reply ends by
     * recomputing the button state.
     */
    public Handler provisionHandler = new Handler() {

        public void handleMessage(Message msg) {
            provisionResult = getResult(msg, true);
            if (provisionResult != null) {
                String resultCode = Utils.getString(provisionResult, "resultCode");
                String resultMessage = Utils.getString(provisionResult, "resultMessage");
                provisionYn = "N";

                if (ResultCodes.RESULT_SUCCESS_CODE_LIST.contains(resultCode)) {
                    provisionYn = Utils.getString(provisionResult, "provisionYn");
                    if ("Y".equals(provisionYn)) {
                        mProvisionData = (ArrayList<Map<String, Object>>) provisionResult.get("provisionList");
                        CluseViewSet();
                    }
                } else if (resultCode.equalsIgnoreCase("010440")) {
                    PopData popData = new PopData(
                            -1                                                                    // Image
                            , MainActivity.mContext.getString(R.string.notice)                     // Title
                            , resultMessage                         // Body
                            , MainActivity.mContext.getString(R.string.confirmation)               // Positive Text
                            , null                                            // Negative Text
                            , null                                                  // Neutral Text
                            , true
                    );

                    final PopupDialog Dialog = new PopupDialog(PopupDialog.DialogType.NORMAL, popData); // 다이얼로그 생성
                    Dialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {
                        @Override
                        public void Positive(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }

                        @Override
                        public void Negative(DialogInterface dialog, int which) {

                        }
                    });

                    Dialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
                }
                btnInputCheck();
            }
        }
    };

    /**
     * Validates before sending. The resident number is needed when memberSsnYn is Y or
     * remitMemberSsnYn is N; when neither holds, the method returns true whatever the name field
     * contains. When it is needed, both halves must be non-empty and together pass Utils.isJumin.
     * For example, a six-character first half and a seven-character second half form the
     * 13-character value stored in memberSsn.
     */
    public boolean isDataCheck() {
        if (StringHelpers.isEditTextEmpty(paymentNameEdit)
                && !("Y".equals(memberSsnYn) || "N".equals(remitMemberSsnYn))) {
            return true;
        }

        if ("Y".equals(memberSsnYn) || "N".equals(remitMemberSsnYn)) {
            final String residentSecondData = raonKeypad.getSecuData(2).getSecurityPlanText();
            InputMethodManager imm = (InputMethodManager) MainActivity.mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            // If a half is empty, focus returns to the first half with the keyboard open, a toast
            // explains, and false is returned.
            if (StringHelpers.getEditTextLength(residentFirstEdit) > 0 && residentSecondData.length() > 0) {
            } else {
                // 주민번호 입력 받음
                residentFirstEdit.requestFocus();
                if (imm != null) {
                    imm.showSoftInput(residentFirstEdit, 0);
                }
                StringHelpers.showToastFromResource(MainActivity.mContext, R.string.error_empty_resident_num, MainActivity.mContext, Toast.LENGTH_SHORT);
                return false;
            }

            final String residentData = residentFirstEdit.getText().toString() + residentSecondData;

            // An invalid number shows a popup whose confirm button posts message 100 after 200 ms,
            // letting keyPadHandler clear and re-request the input.
            if (!Utils.isJumin(residentData)) {
                PopData popData = new PopData(
                        -1                                                                      // Image
                        , MainActivity.mContext.getString(R.string.notice)                      // Title
                        , getString(R.string.error_valid_resident_num)
                        , MainActivity.mContext.getString(R.string.confirmation)
                        , null
                        , null
                        , false
                );

                final PopupDialog Dialog = new PopupDialog(PopupDialog.DialogType.NORMAL, popData); // 다이얼로그 생성
                Dialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {
                    @Override
                    public void Positive(DialogInterface dialog, int which) {
                        keyPadHandler.sendEmptyMessageDelayed(100, 200);
                        dialog.dismiss();
                    }

                    @Override
                    public void Negative(DialogInterface dialog, int which) {
                    }
                });

                Dialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
                return false;
            }

            // Only a valid number replaces memberSsn, overriding any value decoded from the
            // server.
            memberSsn = residentData;

        }

        return true;
    }

    /**
     * Counts usable certificates by querying the certificate module afresh on each call.
     */
    public int CertiListSize() {
        return Utils.getUseAbleCertifyList(new BGNpkiMod(), new ArrayList<CertData>()).size();
    }

    /**
     * Queries again and returns the entry at position, which must be below CertiListSize().
     */
    public CertData getCertData(int position) {
        return (CertData) Utils.getUseAbleCertifyList(new BGNpkiMod(), new ArrayList<CertData>()).get(position);
    }

    /**
     * Sets the completion button from isInputCheck. It is called from the watchers, focus changes,
     * keypad show events, clause clicks and replies.
     */
    public void btnInputCheck() {
        bottomButton.setEnabled(isInputCheck());
    }

    /**
     * False until setKeyPadSetting has created the keypads.
     */
    public boolean isKeyPadVisible() {

        if(raonKeypad != null) {
            return raonKeypad.isViewCtrlKEypad();
        }

        return false;
    }

    /**
     * Requests company details for paymentCorpCode; bankInfoHandler handles the reply.
     */
    public void setBankSelect() {
        Bundle bundle = new Bundle();
        PaymentApi.getPayregiCompanyList(MainActivity.mContext, memberNum, paymentCorpCode, bankInfoHandler);
    }

    /**
     * Pops six back stack entries, each through the retrying pop helper.
     */
    public void beforeMoveSuccess() {
        popBackStackWithRetry();
        popBackStackWithRetry();
        popBackStackWithRetry();
        popBackStackWithRetry();
        popBackStackWithRetry();
        popBackStackWithRetry();
    }

    /**
     * Performs the same six pops, then ends FDSProcess if it is running.
     */
    private void afterRemoveFragmentBank() {
        popBackStackWithRetry();
        popBackStackWithRetry();
        popBackStackWithRetry();
        popBackStackWithRetry();
        popBackStackWithRetry();
        popBackStackWithRetry();

        if (FDSProcess.isFDSRunning()) {
            FDSProcess.exit();
        }

    }

    public boolean getRemitYN() {
        return isRemit;
    }

    public Handler getAllinOneHandler() {
        return allinoneHandler;
    }

    /**
     * Handles a registration reply carrying remit data. On success it runs
     * addPaymentSuccessProcess, passes fnniCode and the cp_sys_acno account to tab1 and refreshes
     * its list. It then shows a toast chosen by regist_code. A failed reply changes nothing.
     */
    public Handler allinoneHandler = new Handler() {

        public void handleMessage(Message msg) {

            Map<String, Object> result = getResult(msg, true);

            if (isSuccess(result)) {

                addPaymentSuccessProcess(result);

                String nonui_regist_code = Utils.getString(result, "regist_code");
                String payNo = Utils.getString(result, "cp_sys_acno");

                FMTab1 fm1 = (FMTab1) MainActivity.mContext.getSupportFragmentManager().findFragmentByTag("tab1");
                if (fm1 != null) {
                    fm1.getRemitAddBankValue(fnniCode, payNo);
                    fm1.getPayList();
                    isTabClickChk = false;
                }

                // Code 0 toasts success only when a payment is running, or when acctRegYn is N or
                // empty and no master payment exists. Codes 1 to 3 show their own error toasts,
                // and other codes show none.
                if ("0".equals(nonui_regist_code)) {

                    if (PayProcess.getIsPaying() || (("N".equals(acctRegYn) || Utils.isEmpty(acctRegYn))
                            && MainActivity.getMasterPayment(MainActivity.mPayMethodList) == null)) {
                        StringHelpers.showToastFromResource(MainActivity.mContext, R.string.payment_add_remit_sucess, MainActivity.mContext, Toast.LENGTH_SHORT);
                    }

                } else if ("1".equals(nonui_regist_code)) {
                    StringHelpers.showToastFromResource(MainActivity.mContext, R.string.payment_add_remit_error1, MainActivity.mContext, Toast.LENGTH_SHORT);

                } else if ("2".equals(nonui_regist_code)) {
                    StringHelpers.showToastFromResource(MainActivity.mContext, R.string.payment_add_remit_error2, MainActivity.mContext, Toast.LENGTH_SHORT);

                } else if ("3".equals(nonui_regist_code)) {
                    StringHelpers.showToastFromResource(MainActivity.mContext, R.string.payment_add_remit_error3, MainActivity.mContext, Toast.LENGTH_SHORT);

                }
            }
        }
    };

    /**
     * Finishes a successful registration along one of three paths. After simple join it refreshes
     * tab1, reports join success and ends FDSProcess. When the pay method change screen is
     * visible, it refreshes that screen and pops the back stack. Otherwise it pops this flow,
     * refreshing tab1 first when no payment is running, and reports the new sequence to
     * PayProcess. Any exception is logged and swallowed.
     */
    public void addPaymentSuccessProcess(Map<String, Object> successResult) {
        try {
            if (isJoinAddPayment) {
                // 간편가입 후 계좌등록
                FMTab1 fm2 = (FMTab1) MainActivity.mContext.getSupportFragmentManager().findFragmentByTag("tab1");
                if (fm2 != null && fm2.isVisible()) {
                    isTabClickChk = false;
                    fm2.getPayList();
                }

                BaseFragment.checkRecommendCallback("1", "join_success", "payment_add_bank");

                if (FDSProcess.isFDSRunning()) {
                    FDSProcess.exit();
                }

            } else {

                // During a payment, the flagGuard raised in onCreate is lowered and messages 0 and
                // 1 are removed from the application handler.
                if (PayProcess.getIsPaying()) {
                    ApplicationBase.flagGuard = false;
                    ApplicationBase.mHandler.removeMessages(0);
                    ApplicationBase.mHandler.removeMessages(1);
                }

                FMPayReqMethodChange fm = (FMPayReqMethodChange) MainActivity.mContext.getSupportFragmentManager().findFragmentByTag("pay_payment_change");
                if (fm != null && fm.isVisible()) {
                    Utils.getString(successResult, "cp_sys_acno"); // 계좌등록시에는 이거 필요없음
                    fm.refresh();

                    // Example: with five back stack entries and isExit false, the loop pops four
                    // and leaves one entry; with isExit true it pops all five.
                    int backstackSize = MainActivity.mContext.getSupportFragmentManager().getBackStackEntryCount();
                    if (!fm.isExit()) {
                        backstackSize--;
                    }

                    for (int i = 0; i < backstackSize; i++) {
                        popBackStackWithRetry();
                    }

                    if (FDSProcess.isFDSRunning()) {
                        FDSProcess.exit();
                    }

                    return;
                }

                if (PayProcess.getIsPaying()) {
                    afterRemoveFragmentBank();
                } else {

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Runs 100 ms later. tab1 is refreshed only if visible, and this
                            // screen is popped either way.
                            FMTab1 fm = (FMTab1) MainActivity.mContext.getSupportFragmentManager().findFragmentByTag("tab1");
                            if (fm != null && fm.isVisible()) {
                                // Refresh choice: an empty sequence does a plain refresh.
                                // Otherwise the third argument is true when a master payment
                                // already exists and false when none does, and remit mode also
                                // passes acctRegYn.
                                if (Utils.isEmpty(mRegiPayMethodSeq)) {
                                    fm.getPayList();
                                } else {
                                    if (MainActivity.getMasterPayment(MainActivity.mPayMethodList) == null) {
                                        if (isRemit) {
                                            fm.getPayList(true, mRegiPayMethodSeq, false, acctRegYn);
                                        } else {
                                            fm.getPayList(true, mRegiPayMethodSeq, false);
                                        }
                                    } else {
                                        if (isRemit) {
                                            fm.getPayList(true, mRegiPayMethodSeq, true, acctRegYn);
                                        } else {
                                            fm.getPayList(true, mRegiPayMethodSeq, true);
                                        }
                                    }
                                }
                            }

                            afterRemoveFragmentBank();
                        }
                    }, 100);

                }

                // In the non-paying path the delayed pops above have not run yet when this reports
                // the new sequence with method code 02.
                PayProcess.PayReqAddPaymentProcess(mRegiPayMethodSeq, "02");
            }
        } catch (Exception e) {
            Logger.e("FMPaymentAddBank", e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Remit member reply: stores cp_memb_no in the field and in preferences, plus the remit and
     * account flags. For a cpMembRemitYn of N the completion button text becomes the next label;
     * otherwise the network progress is dismissed.
     */
    public AsyncCallback<Map<String, Object>> yeloCallback = new AsyncCallback.Base<Map<String, Object>>() {
        @Override
        public void onResult(final Map<String, Object> result) {
            if (BaseFragment.isSuccess(result)) {
                cpMembNo = Utils.getString(result, "cp_memb_no");
                Prefs.putString(MainActivity.mContext, "REMIT_CHECKPAY_MEMBER_NO", Utils.getString(result, "cp_memb_no"));
                cpMembRemitYn = Utils.getString(result, "cp_memb_remit_yn");
                acctRegYn = Utils.getString(result, "acct_reg_yn");

                if ("N".equals(cpMembRemitYn)) {
                    String NextStr = MainActivity.mContext.getString(R.string.next);
                    bottomButton.setButtonText(NextStr);
                    RemitCluseViewSet();
                } else {
                    RestClient.progressDismiss();
                }
            }
        }
    };

    /**
     * Stores the remit resident-number flag. The SSN row stays hidden when that flag is Y or
     * memberSsnYn is N, and is shown otherwise. isDataCheck treats a flag of N as requiring the
     * number.
     */
    public AsyncCallback<Map<String, Object>> addedInfo = new AsyncCallback.Base<Map<String, Object>>() {

        @Override
        public void onResult(final Map<String, Object> resultMap) {
            if (BaseFragment.isSuccess(resultMap)) {
                remitMemberSsnYn = Utils.getString(resultMap, "memberSsn_YN");

                if ("Y".equals(remitMemberSsnYn) || "N".equals(memberSsnYn)) {
                    ssnLayout.setVisibility(View.GONE);
                } else {
                    ssnLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    /**
     * Progress shows on start and closes before the result is checked. A successful reply sets
     * cpMembRemitYn to Y, stores cp_memb_no in preferences and in the field, then calls
     * agreeProvision.
     */
    public AsyncCallback<Map<String, Object>> registCallback = new AsyncCallback.Base<Map<String, Object>>() {

        @Override
        public void onStart() {
            AsyncExecutor.showProgress();
        }

        @Override
        public void onResult(Map<String, Object> resultMap) {

            AsyncExecutor.dismissProgress();
            if (BaseFragment.isSuccess(resultMap)) {
                cpMembRemitYn = "Y";

                String nmemb_send_nm = Utils.getString(resultMap, "nmemb_send_nm");
                String nmemb_recv_amt = Utils.getString(resultMap, "nmemb_recv_amt");
                String nmemb_send_cnt = Utils.getString(resultMap, "nmemb_send_cnt");
                String memb_reg_both = Utils.getString(resultMap, "memb_reg_both");

                Prefs.putString(MainActivity.mContext, "REMIT_CHECKPAY_MEMBER_NO", Utils.getString(resultMap, "cp_memb_no"));
                cpMembNo = Utils.getString(resultMap, "cp_memb_no");

                agreeProvision();
            }
        }
    };


    /**
     * Progress shows on start; a successful reply moves on to verifyBankAcct.
     */
    public AsyncCallback<Map<String, Object>> agreeCallback = new AsyncCallback.Base<Map<String, Object>>() {

        @Override
        public void onStart() {
            AsyncExecutor.showProgress();
        }

        @Override
        public void onResult(Map<String, Object> resultMap) {

            AsyncExecutor.dismissProgress();
            if (BaseFragment.isSuccess(resultMap)) {
                verifyBankAcct();
            }
        }
    };


    /**
     * Stores the verification date and number. With certKind DS it re-enters addBankProcess, whose
     * bundle now carries them. Otherwise it opens remit_account_certi with registCertiType 5 and
     * the remit data.
     */
    public AsyncCallback<Map<String, Object>> verifyCallback = new AsyncCallback.Base<Map<String, Object>>() {

        @Override
        public void onStart() {
            AsyncExecutor.showProgress();
        }

        @Override
        public void onResult(Map<String, Object> resultMap) {

            AsyncExecutor.dismissProgress();
            if (BaseFragment.isSuccess(resultMap)) {

                verifyTrDate = Utils.getString(resultMap, "verify_tr_dt");
                verifyTrNo = Utils.getString(resultMap, "verify_tr_no");

                if ( "DS".equals(certKind) ) {
                    addBankProcess();
                } else {

                    Bundle tmpbundle = new Bundle();
                    tmpbundle.putString("fnni_cd", fnniCode);
                    tmpbundle.putString("acct_no", accountNo);
                    tmpbundle.putString("verify_tr_dt", verifyTrDate);
                    tmpbundle.putString("verify_tr_no", verifyTrNo);
                    tmpbundle.putString("cp_memb_no", cpMembNo);
                    tmpbundle.putBoolean("remitYn", isRemit);
                    tmpbundle.putString("remitProvisionList", CommonUtil.getJsonArray(provisionList));
                    tmpbundle.putString("cpMembRemitYn", cpMembRemitYn);
                    tmpbundle.putString("remitMemberSsn_YN", remitMemberSsnYn);
                    tmpbundle.putString("registCertiType", "5");

                    BaseFragment.AddFragment(MainActivity.mContext, android.R.id.content, true, "remit_account_certi", tmpbundle, false);
                }
            }
        }
    };


    public AsyncCallback<Map<String, Object>> provisionCallback = new FMPaymentAddBankClosure31(this);

    public void setCheckBoxShow() {

    }

    /**
     * Name watcher: each change resets keypad selection when keypads exist, then updates the
     * button unless the name exceeds 10 characters. The memo watcher below makes the same update
     * unless the memo exceeds 30.
     */
    public void setTextChanged() {
        paymentNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (raonKeypad != null)
                    raonKeypad.AllSelectedSet();

                if (paymentNameEdit != null && paymentNameEdit.length() > 10)
                    return;
                btnInputCheck();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        memoEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (memoEdit != null && memoEdit.length() > 30)
                    return;
                btnInputCheck();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


    }

    /**
     * Checks in order and returns false at the first failure. With memberSsnYn Y, both resident
     * halves must be non-empty. Secure buffers 0 and 1 must contain keys. Essential terms must be
     * agreed when provisionYn is Y. With the remit box checked and agreeFlags set, no flag may be
     * N. Keypad checks are skipped while raonKeypad is null.
     */
    public boolean isInputCheck() {

        if ("Y".equals(memberSsnYn)) {
            if(StringHelpers.isEditTextEmpty(residentFirstEdit))
                return false;

            if(raonKeypad != null && raonKeypad.getKeyCnt(2) == 0)
                return false;
        }

        if(raonKeypad != null && (raonKeypad.getKeyCnt(0) == 0))
            return false;

        if(raonKeypad != null && (raonKeypad.getKeyCnt(1) == 0))
            return false;

        if (provisionYn.equals("Y")) {
            if(!isEssentialCheck())
                return false;
        }

        if (remitAgreeCheck.isChecked() && agreeFlags != null) {
            if (!getAllChk(agreeFlags))
                return false;
        }

        return true;
    }

    /**
     * True when every essential term has an agreeYn of Y. An essential term with no agreeYn gets N
     * written into its map and fails. The scan stops at the first failure; an entry whose lookups
     * throw, such as one missing provisionSeq, is logged and skipped. isInputCheck calls it only
     * when provisionYn is Y, which provisionHandler sets in the same block that stores
     * mProvisionData.
     */
    public boolean isEssentialCheck() {
        boolean agreeAllYn = true;

        for (Map<String, Object> provision : mProvisionData) {
            try {
                String essentialYn = (String) provision.get("essentialAgreeYn");
                String provisionSeq = provision.get("provisionSeq").toString();
                String provisionVersion = provision.get("provisionVersion").toString();

                String agreeYn = (String) provision.get("agreeYn");

                if ("Y".equals(essentialYn)) {
                    if (agreeYn == null) {
                        provision.put("agreeYn", "N");
                    }

                    if (!"Y".equals(agreeYn)) {
                        agreeAllYn = false;
                        break;
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return agreeAllYn;
    }

    /**
     * True only when name and memo are blank and either no keypads exist or both secure buffers
     * are empty with zero key counts.
     */
    public boolean isBankEditEmpty() {

        return StringHelpers.isEditTextEmpty(paymentNameEdit)
                && (raonKeypad == null
                || (Utils.isEmpty(raonKeypad.getSecuData(0))
                && raonKeypad.getKeyCnt(0) <= 0
                && Utils.isEmpty(raonKeypad.getSecuData(1))
                && raonKeypad.getKeyCnt(1) <= 0))
                && StringHelpers.isEditTextEmpty(memoEdit);
    }

    /**
     * Returns the form to its starting state. It clears the fields and secure buffers and unchecks
     * remit and its sections. It restores certiType from defaultCertiType, certKind to DS and
     * verifyType to 0, selects the certificate radio and reopens keypad 0. Requires raonKeypad to
     * exist.
     */
    public void initBankInputData() {
        accountNumberEdit.setText("");
        accountPasswordEdit.setText("");

        residentFirstEdit.setText("");
        residentLastEdit.setText("");

        paymentNameEdit.setText("");
        memoEdit.setText("");
        remitAgreeCheck.setChecked(false);

        raonKeypad.AllClearKeyPad();

        isRemit = false;
        certiType = defaultCertiType;

        btnInputCheck();

        remitClauseLayout.setVisibility(View.GONE);
        remitAgreeTitleLayout.setVisibility(View.GONE);
        remitAgreeAllLayout.setVisibility(View.GONE);
        remitInfoLine.setVisibility(View.GONE);
        remitAgreeAllLine.setVisibility(View.GONE);

        remitAgreeAllCheck.setChecked(false);
        accountTypeLayout.setVisibility(View.GONE);
        certiTypeGroup.check(R.id.remit_account_certi_radio);

        certKind = "DS";

        verifyType = "0";

        raonKeypad.showDalleRiaKeyPad(0);

    }

    /**
     * Only the exact value N fails; null or any other string passes, and an empty array returns
     * true.
     */
    private Boolean getAllChk(String[] checks) {
        for (int i = 0; i < checks.length; i++) {
            String agreeYn = checks[i];
            if ("N".equals(agreeYn)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Copies the checkbox state into the agreeYn of the provision at the same index, then updates
     * the button.
     */
    private void onClauseTitleClick(int position) {
        if (clauseCheckBoxes[position].isChecked()) {
            mProvisionData.get(position).put("agreeYn", "Y");
        } else {
            mProvisionData.get(position).put("agreeYn", "N");
        }
        btnInputCheck();
    }

    /**
     * Description : 약관 내용 구성
     *
     */
    public void CluseViewSet() {
        // Rebuilds the terms list from mProvisionData; the section shows only when the list is
        // non-null. Each entry gets a row whose checkbox and title both update agreeYn and whose
        // underlined title opens the detail screen. The label is the provision name plus a suffix
        // chosen by essentialAgreeYn, with only the name underlined; a 10-character name gets a
        // span over characters 0 to 10.
        LinearLayout layout_cluse_add = (LinearLayout) rootView.findViewById(R.id.cluse_add_layout);
        layout_cluse_add.removeAllViews();
        LayoutInflater vi = (LayoutInflater) MainActivity.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        clauseCheckBoxes = new CheckBox[mProvisionData == null ? 0 : mProvisionData.size()];

        if (mProvisionData != null) {
            bankAddSublayout.setVisibility(View.VISIBLE);
            bankAddLine.setVisibility(View.VISIBLE);
        } else {
            bankAddSublayout.setVisibility(View.GONE);
            bankAddLine.setVisibility(View.GONE);
        }

        for (int i = 0; mProvisionData != null && i < mProvisionData.size(); i++) {

            View cuseWrap = vi.inflate(R.layout.item_payment_clause, null);
            layout_cluse_add.addView(cuseWrap);

            final TextView cuseText = (TextView) cuseWrap.findViewById(R.id.tv_clause_title);

            TextView cuseUnderLine = (TextView) cuseWrap.findViewById(R.id.tv_clause_title_underline_area);
            clauseCheckBoxes[i] = (CheckBox) cuseWrap.findViewById(R.id.cb_clause_check);
            final int position = i;

            clauseCheckBoxes[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClauseTitleClick(position);
                }
            });
            // Tapping the title toggles the checkbox by hand and then runs the same handler as a
            // checkbox tap.
            cuseText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clauseCheckBoxes[position].isChecked()) {
                        clauseCheckBoxes[position].setChecked(false);
                    } else {
                        clauseCheckBoxes[position].setChecked(true);
                    }
                    onClauseTitleClick(position);
                }
            });

            // 상세 보기 링크
            cuseUnderLine.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 해당 layout의 약관 항목별 정보 페이지 이동 및 정보 전달
                    Bundle bundle = new Bundle();

                    // The detail screen receives the provision name, sequence and version, plus
                    // method code 02.
                    bundle.putString("provisionTitle", Utils.getString(mProvisionData.get(position), "provisionName"));
                    bundle.putString("paymentCorpCode", paymentCorpCode);
                    bundle.putString("payMethodCode", "02");
                    bundle.putString("provisionSeq", Utils.getString(mProvisionData.get(position), "provisionSeq"));
                    bundle.putString("provisionVersion", Utils.getString(mProvisionData.get(position), "provisionVersion"));
                    bundle.putString("pay_name", MainActivity.mContext.getString(R.string.payment_provision_down_title, paymentCorpName));

                    BaseFragment.AddFragment(MainActivity.mContext, android.R.id.content, true, "setting_terms_and_conditions_detail", bundle);

                }
            });

            String provisionName = Utils.getString(mProvisionData.get(i), "provisionName");
            SpannableString spanString;
            if("Y".equals(mProvisionData.get(i).get("essentialAgreeYn").toString())) {
                spanString = new SpannableString(StringHelpers.newBuilderFrom(provisionName)
                        .append(MainActivity.mContext.getString(R.string.cluse_title_two, MainActivity.mContext.getString(R.string.agree_y)))
                        .toString());
            } else {
                spanString = new SpannableString(StringHelpers.newBuilderFrom(provisionName)
                        .append(MainActivity.mContext.getString(R.string.cluse_title_two, MainActivity.mContext.getString(R.string.select)))
                        .toString());
            }
            spanString.setSpan(new UnderlineSpan(), 0, provisionName.length(), 0);

            cuseText.setText(spanString);
            cuseUnderLine.setText(provisionName);
        }
    }

    /**
     * Description : 커스텀 키패드 활성화
     *
     */
    public void setKeyPadSetting() {
        // Creates three secure keypads: index 0 for the account number (limit 17), 1 for the
        // password (limit 4, also given the name field) and 2 for the second resident half (limit
        // 7). These indexes match getSecuData, getKeyCnt and showDalleRiaKeyPad elsewhere. Showing
        // any keypad updates the button. Finishing keypad 0 moves to the resident number when
        // required, otherwise to keypad 1, and finishing keypad 1 focuses the name field with the
        // system keyboard.
        RelativeLayout balloonHolderLayout = (RelativeLayout) rootView.findViewById(R.id.keypadBallon);

        RaonKeypad.KeyPadSetting[] keyPadSettings = new RaonKeypad.KeyPadSetting[3];
        keyPadSettings[0] = new RaonKeypad.KeyPadSetting((RelativeLayout) rootView.findViewById(R.id.rl_test), balloonHolderLayout, true, false, 1, 4, 2, "", null, MAX_LENGTH_ACCOUNT);
        keyPadSettings[1] = new RaonKeypad.KeyPadSetting((RelativeLayout) rootView.findViewById(R.id.rl_test2), balloonHolderLayout, true, false, 5, 4, 2, "", null, MAX_LENGTH_ACCOUNT_PWD, paymentNameEdit);
        keyPadSettings[2] = new RaonKeypad.KeyPadSetting((RelativeLayout) rootView.findViewById(R.id.rl_ssn), balloonHolderLayout, true, true, 1, 4, 2, "*******", null, 7);

        raonKeypad = new RaonKeypad((FrameLayout) rootView.findViewById(R.id.keypadContainer), keyPadSettings);
        raonKeypad.setShowKeyPadListener(new RaonKeypad.ShowKeyPadListener() {

            @Override
            public void onShow() {
                btnInputCheck();
            }
        });
        raonKeypad.setOnDoneListener(new RaonKeypad.OnDoneListener() {
            public void onDone(int id) {
                InputMethodManager imm = null;

                switch ( id ) {
                    case 0:
                        if ( "Y".equals(memberSsnYn)) {
                            residentFirstEdit.requestFocus();
                            imm = (InputMethodManager) MainActivity.mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                            if (imm != null)
                                imm.showSoftInput(residentFirstEdit, 0);
                        } else {
                            raonKeypad.showDalleRiaKeyPad(1);
                        }
                        break;
                    case 1: {
                        paymentNameEdit.requestFocus();
                        imm = (InputMethodManager) MainActivity.mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm != null)
                            imm.showSoftInput(paymentNameEdit, 0);
                    }
                        break;
                    default:
                        break;
                }
            }
        });

        // The focus listener is attached only after the keypads exist, because it calls raonKeypad
        // without a null check.
        softKeyboard.setFocusChangedListener(focusChangedListener);
    }


    /*
      발급 받은 공동인증서가 없음을 통보하고 공동인증서 발급 센터로 이동 여부 선택
     */
    public void noCertifyShowDialog(final Bundle bundle) {

        // The confirm button opens certificate_main with the same bundle, so the collected inputs
        // go along; cancel dismisses the dialog.
        PopData popData = new PopData(
                android.R.drawable.stat_notify_error                     // Image
                , MainActivity.mContext.getString(R.string.notice)                                   // Title
                , MainActivity.mContext.getString(R.string.error_empty_certify_login)                // Body
                , getString(R.string.certificate_center)                 // Positive Text
                , MainActivity.mContext.getString(R.string.cancel)                                   // Negative Text
                , null                                                        // Neutral Text
                , false
        );

        final PopupDialog dialog = new PopupDialog(PopupDialog.DialogType.NORMAL, popData);
        dialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {
            @Override
            public void Positive(DialogInterface dialogInterface, int which) {
                BaseFragment.AddFragment(MainActivity.mContext, android.R.id.content, true, "certificate_main", bundle);

            }

            @Override
            public void Negative(DialogInterface dialogInterface, int which) {
                dialog.dismiss();
            }
        });

        dialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
    }




    /**
     * Stores the verification date, number and certificate type passed in, then resumes
     * registration through nextProcess.
     */
    public void getArsValue(String verify_tr_dt, String verify_tr_no, String registCertiType, String regStartInputMsg, String vidFnni_cd, String fnniCode, String certiType) {
        this.verifyTrDate = verify_tr_dt;
        this.verifyTrNo = verify_tr_no;
        this.certiType = certiType;

        nextProcess();
    }

    /**
     * Pops one back stack entry.
     */
    public void setBackStack() {
        popBackStackWithRetry();
    }


    /**
     * Description : 등록된 결재수단 순번 설정
     *
     */
    public void setRegiSeq(String mRegiPayMethodSeq) {
        this.mRegiPayMethodSeq = mRegiPayMethodSeq;
    }


}
