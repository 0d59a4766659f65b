/*
 * Drives a sign-up identity check screen in two modes. In the user-info mode the user enters a
 * name, birthday, first digit of an ID number, phone number and a carrier choice. A request button
 * validates them, fetches an encryption key through encKeyHandler, and only then sends an SMS code
 * request whose reply records those inputs in joinData. The bottom button is enabled only when the
 * current inputs still match joinData and a code has been typed. The One ID mode uses a secure
 * keypad for the password, opens web screens for ID search, password reset and sign-up, and keeps
 * the bottom button disabled. A countdown handler and a separate guard handler track how long the
 * SMS code is valid and how long its arrival is awaited.
 */
package com.priralio.fragmentview;

import app.text.StringHelpers;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.lg.das.HybridWebView;
import com.priralio.constructures.JoinData;
import com.priralio.constructures.PopData;
import com.priralio.constructures.SerializeListData;
import com.priralio.network.PaymentApi;
import com.priralio.network.RestClient;
import com.priralio.paynow.ApplicationBase;
import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;
import com.priralio.security.AesUtil;
import com.priralio.service.SmsReceiver;
import com.priralio.utils.FDSProcess;
import com.priralio.utils.IFMaxLength;
import com.priralio.utils.OneShotClickListener;
import com.priralio.utils.PopupDialog;
import com.priralio.utils.Prefs;
import com.priralio.utils.RaonKeypad;
import com.priralio.utils.StringUtil;
import com.priralio.utils.Utils;
import com.priralio.widget.CommonBtnBottom;
import com.priralio.widget.SoftKeyboard;

import java.util.ArrayList;
import java.util.Map;

/**
 * Subclasses customise the screen through the onNextCreate and onNextCreateView hooks, which run
 * after joinData exists and after every view is wired. Most state lives in public fields shared
 * between the listeners and handlers below, so the order in which those callbacks fire decides
 * what each one sees.
 */
public class FMBaseAuth extends BaseFragment {


    /**
     * Which input panel is active. selectAuthType stores it, enableNextButton reads it, and
     * onActivityResult only reacts while it is ONE_ID.
     */
    public enum AuthType {
        USER_INFO(0), ONE_ID(1);

        public int value;
        AuthType(int i) {
            value = i;
        }
    }

    /**
     * Says which input failed validation, so isErrorCheck can move focus back to that field once
     * its popup is confirmed; ASEE_NONE moves focus nowhere.
     */
    public enum AUTH_SMS_EDIT_ERR {
        ASEE_NONE(0), ASEE_NAME(1), ASEE_PHONE(2), ASEE_BIRTHDAY(3), ASEE_SEX(4);
        public int value;
        AUTH_SMS_EDIT_ERR(int i) {
            value = i;
        }
        public int getValue() {
            return value;
        }
    }

    public EditText nameEdit;
    public EditText birthdayEdit;
    public EditText ssnFirstEdit;
    public EditText phoneNumEdit;
    public EditText certifyEdit;
    public Button nextButton;
    public Button btnVender;

    /**
     * Inflated layout, kept so that setKeyPadSetting and later lookups can reach its children.
     */
    public View rootView;
    /**
     * Holds ApplicationBase.token while the carrier list request runs with the global token
     * cleared; mvnoListHandler puts it back and resets this field to null.
     */
    public String savedToken = null;
    /**
     * Set to true once validation passes and an SMS code request is started.
     */
    public boolean authRequested = false;
    /**
     * Created fresh in onCreate and filled by the SMS success reply or by a One ID login result;
     * isUserInfoChk compares the live inputs against it.
     */
    public JoinData joinData;
    public TextView tvCorporate, tvMvno;

    /**
     * Carrier code chosen in the vender popup: "L", "S" or "K", or empty until the user picks one.
     * isDataValidCheck rejects an empty value.
     */
    public String vender;
    /**
     * "Y" only when one of the last three popup items is chosen; it is sent with the SMS request
     * and compared in isUserInfoChk.
     */
    public String mvnoYn = "N";
    public String textValue = "";
    public String countText = "0";
    public String extraText = "";

    /**
     * The button that enableNextButton turns on and off. It is a different view from nextButton,
     * which starts the code request.
     */
    public CommonBtnBottom bottomButton;

    /**
     * True while the countdown handler is running. It is set back to false when the time reaches
     * zero.
     */
    public boolean popAlert = false;

    /**
     * Secure keypad with a single field at index 0, used for the One ID password. It is created in
     * setKeyPadSetting.
     */
    public RaonKeypad keypad;

    public RelativeLayout selInfoLayout;
    public ImageView selInfoAuthIcon;
    public LinearLayout infoTable;
    public RelativeLayout selOneIdLayout;
    public ImageView selOneIdAuthIcon;
    public LinearLayout oneIdContainer;
    public ImageView ivOneIDDivider;

    public Button btnOneIDLogin;
    public EditText oneIdEdit;
    public LinearLayout btnOneidFind, btnOneidPwReissue, btnOneidJoin;
    /**
     * Registered on the main layout in onCreateView and unregistered in onDestroyView.
     */
    public SoftKeyboard softKeyboard;

    /**
     * True only after a One ID login reply succeeds. selectAuthType resets it, and
     * onActivityResult keeps the typed ID and keypad contents only when it is set.
     */
    public boolean mOneIDSuccess;
    public AuthType authType;
    /**
     * Hooks with empty bodies for subclasses: the first runs at the end of onCreate, the second at
     * the end of onCreateView, after every listener is in place.
     */
    public void onNextCreate(Bundle savedInstanceState) { }
    public void onNextCreateView() { }

    @Override
    public void onInflate(Activity activity, AttributeSet attrs, Bundle savedInstanceState) {
        super.onInflate(activity, attrs, savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created before the hook so that subclass code in onNextCreate can already write to
        // joinData.
        joinData = new JoinData();
        onNextCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false, so the container adds the view itself.
        rootView = inflater.inflate(R.layout.fragment_auth, container, false);
        rootView.setOnTouchListener(new View.OnTouchListener() {
            // Returning true consumes every touch that reaches the root, so it is not passed on to
            // views underneath this layout.
            @Override public boolean onTouch(View v, MotionEvent event) { return true; }
        });

        LinearLayout mainLayout = (LinearLayout)rootView.findViewById(R.id.main_view);

        InputMethodManager mInputmethodManager = (InputMethodManager) MainActivity.mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        softKeyboard = new SoftKeyboard(mainLayout, mInputmethodManager);

        tvCorporate = (TextView) rootView.findViewById(R.id.join_tv_corporate);
        tvMvno = (TextView) rootView.findViewById(R.id.join_tv_mvno);
        nameEdit = (EditText)rootView.findViewById(R.id.join_edt_name);
        birthdayEdit = (EditText)rootView.findViewById(R.id.join_edt_birthday);
        ssnFirstEdit = (EditText)rootView.findViewById(R.id.join_edt_ssn_first);
        phoneNumEdit = (EditText)rootView.findViewById(R.id.join_edt_phoneNum);
        nextButton = (Button)rootView.findViewById(R.id.join_btn_p2_next);

        ViewGroup keypadContainer = (ViewGroup)rootView.findViewById(R.id.keypadContainer);

        certifyEdit = (EditText)rootView.findViewById(R.id.join_et_p2_certify);
        // Shows the full code lifetime label before any countdown starts.
        setTimeCount("5:00");

        // Underlines the whole label text so it reads as a link; the same steps are repeated for
        // tvMvno below.
        SpannableString content = new SpannableString(tvCorporate.getText());
        content.setSpan(new UnderlineSpan(), 0, tvCorporate.getText().length(), 0);
        tvCorporate.setText(content);
        tvCorporate.setOnClickListener(new OneShotClickListener() {
            @Override
            public void onClicked(View v) {

                // The popup only shows a notice with a confirm button, and both button callbacks
                // are empty.
                PopData popData = new PopData(-1, MainActivity.mContext.getString(R.string.notice),
                        MainActivity.mContext.getString(R.string.join_corporate_phone_info),
                        MainActivity.mContext.getString(R.string.confirmation), null, null, true);

                final PopupDialog dialog = new PopupDialog(PopupDialog.DialogType.NORMAL, popData);
                dialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {
                    @Override
                    public void Positive(DialogInterface dialog, int id) {

                    }

                    @Override
                    public void Negative(DialogInterface dialog, int id) {

                    }
                });

                dialog.show(getFragmentManager(), "dialog");
            }
        });

        content = new SpannableString(tvMvno.getText());
        content.setSpan(new UnderlineSpan(), 0, tvMvno.getText().length(), 0);
        tvMvno.setText(content);
        tvMvno.setOnClickListener(new OneShotClickListener() {
            @Override
            public void onClicked(View v) {
                // Stashes the global token and clears it for the duration of the carrier list
                // request. mvnoListHandler restores it when the reply arrives.
                savedToken = ApplicationBase.token;
                ApplicationBase.token = null;
                PaymentApi.getMvnoList(MainActivity.mContext, mvnoListHandler);
            }
        });

        // IME "next" on the name field moves focus to birthdayEdit and asks the keyboard to show
        // for it. Returning true consumes every editor action, not only "next".
        nameEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId == EditorInfo.IME_ACTION_NEXT){
                    InputMethodManager mInputmethodManager = (InputMethodManager) MainActivity.mContext.getSystemService(MainActivity.mContext.INPUT_METHOD_SERVICE);
                    if(birthdayEdit != null){
                        birthdayEdit.requestFocus();
                    }
                    mInputmethodManager.showSoftInput(birthdayEdit, 0);
                }
                return true;
            }
        });


        // Same hand-off from the birthday field to the first ID digit field.
        birthdayEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId == EditorInfo.IME_ACTION_NEXT){
                    InputMethodManager mInputmethodManager = (InputMethodManager) MainActivity.mContext.getSystemService(MainActivity.mContext.INPUT_METHOD_SERVICE);
                    ssnFirstEdit.requestFocus();
                    mInputmethodManager.showSoftInput(ssnFirstEdit, 0);
                }
                return true;
            }
        });




        // Pre-fills the phone field from the stored number. A number of 10 or more characters gets
        // two dashes, for example "12345678901" becomes "1234567-8901" and then "123-4567-8901". A
        // stored value of 1 to 9 characters leaves the field empty and shows no popup. A missing
        // or empty number shows the no-phone-number notice instead.
        if (ApplicationBase.mInfo != null && ApplicationBase.mInfo.getCTN() != null && ApplicationBase.mInfo.getCTN().length() > 0){
            StringBuffer ctn = new StringBuffer(ApplicationBase.mInfo.getCTN());
            if(ApplicationBase.mInfo != null && ApplicationBase.mInfo.getCTN() != null && ApplicationBase.mInfo.getCTN().length() >= 10){
                // The dash before the last four characters is inserted first, so the later insert
                // at index 3 does not shift its position.
                ctn.insert(ctn.length() - 4, "-");
                ctn.insert(3, "-");
                if(phoneNumEdit != null){
                    phoneNumEdit.setText(ctn);
                }
            }
        } else {
            PopData poppData = new PopData(-1,MainActivity.mContext.getString(R.string.notice),
                    MainActivity.mContext.getString(R.string.error_no_phone_number),
                    MainActivity.mContext.getString(R.string.confirmation), null, null, true);

            final PopupDialog popupDialog = new PopupDialog(PopupDialog.DialogType.NORMAL, poppData);
            popupDialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {
                @Override
                public void Positive(DialogInterface dialog, int id) { }
                @Override
                public void Negative(DialogInterface dialog, int id) { }
            });
            popupDialog.show(getFragmentManager(), "dialog");
        }

        // Carrier state is reset each time the view is created, so a stale choice never carries
        // over into isUserInfoChk.
        btnVender = (Button)rootView.findViewById(R.id.join_btn_vender);
        vender = "";
        mvnoYn = "N";
        btnVender.setOnClickListener(new OneShotClickListener() {
            @Override
            public void onClicked(View v) {

                // Hides the keyboard before the carrier popup opens.
                InputMethodManager mInputmethodManager = (InputMethodManager) MainActivity.mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                if(mInputmethodManager != null && phoneNumEdit != null){
                    mInputmethodManager.hideSoftInputFromWindow(phoneNumEdit.getWindowToken(), 0);
                }


                PopData poppData = new PopData(-1,
                        MainActivity.mContext.getString(R.string.vender_Select),
                        null, null, null, null, false);

                final PopupDialog popupDialog = new PopupDialog(PopupDialog.DialogType.VENDER, poppData);
                popupDialog.show(getFragmentManager(), "dialog");

                popupDialog.setOnItemClickListener(new PopupDialog.onItemClickListener() {
                    @Override
                    public void onItemClick(DialogInterface dialog, int id) {
                        try {
                            // Items 0 to 2 pick codes L, S and K with mvnoYn "N". Items 3 to 5
                            // reuse the same three codes with mvnoYn "Y", so vender alone does not
                            // tell the two groups apart. Any other id changes nothing.
                            if (id == 0){
                                vender = "L";
                                btnVender.setText(getString(R.string.lgu));
                                mvnoYn = "N";
                            } else if (id == 1){
                                vender = "S";
                                btnVender.setText(getString(R.string.sk));
                                mvnoYn = "N";
                            } else if (id == 2){
                                vender = "K";
                                btnVender.setText(getString(R.string.ktf));
                                mvnoYn = "N";
                            } else if (id == 3){
                                vender = "L";
                                btnVender.setText(getString(R.string.lgu_mvno));
                                mvnoYn = "Y";
                            } else if (id == 4){
                                vender = "S";
                                btnVender.setText(getString(R.string.sk_mvno));
                                mvnoYn = "Y";
                            } else if (id == 5){
                                vender = "K";
                                btnVender.setText(getString(R.string.kt_mvno));
                                mvnoYn = "Y";
                            }
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
        // Limits the name to 30 characters and reports changes to nameWatcher through the filter
        // helper.
        IFMaxLength mMaxLengthName = new IFMaxLength(MainActivity.mContext, nameEdit, IFMaxLength.MSG_TYPE_NOMAL, 30, nameWatcher);
        nameEdit.setFilters(mMaxLengthName.getFilter());
        // The watchers may call enableNextButton, which needs bottomButton. That button is looked
        // up further down, so certifyWatcher checks it for null.
        birthdayEdit.addTextChangedListener(mTextWatcher);
        ssnFirstEdit.addTextChangedListener(ssnWatcher);
        certifyEdit.addTextChangedListener(certifyWatcher);

        nextButton.setOnClickListener(new OneShotClickListener() {
            @Override
            public void onClicked(View v) {

                // Stops at the first invalid field, which isDataValidCheck reports with a popup.
                if(isDataValidCheck()) {
                    authRequested = true;
                    nextButton.setText(getString(R.string.re_auth_req));
                    // authRequested was set just above, so this clears any code already typed
                    // whenever a new request is made.
                    if (certifyLength != 0 && authRequested) {
                        certifyEdit.setText("");
                    }

                    InputMethodManager mInputmethodManager = (InputMethodManager) MainActivity.mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (mInputmethodManager != null && phoneNumEdit != null) {
                        mInputmethodManager.hideSoftInputFromWindow(phoneNumEdit.getWindowToken(), 0);
                    }
                    // The encryption key is fetched first. Its handler stores the key and sequence
                    // and then calls SmsRequestProcess, which needs ApplicationBase.encKeySeq.
                    PaymentApi.getEncKeyResult(MainActivity.mContext, encKeyHandler);
                    certifyEdit.setEnabled(true);
                    certifyEdit.requestFocus();
                }

            }
        });

        // Each time the view is created, a listener that fills in an SMS code as soon as one
        // arrives is registered on the activity.
        if(MainActivity.mContext != null){
            ((MainActivity)MainActivity.mContext).setonReceiver(new SmsReceiver.onSmsReceiver() {
                @Override
                public void receiveSms(String msg) {
                    try {
                        // Stops the late-SMS guard: its counter is reset, pending ticks are
                        // removed and the shared popupDialog is dismissed. Any exception here, for
                        // example from a null dialog, is only logged, so the code is still filled
                        // in.
                        guardTimeCount = 0;
                        mHandler.removeMessages(0);
                        popupDialog.dismiss();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    certifyEdit.setText(msg);
                    enableNextButton();
                }
            });
        }


        bottomButton = (CommonBtnBottom) rootView.findViewById(R.id.common_btn);


        selInfoLayout = rootView.findViewById(R.id.sel_info_layout);
        selInfoAuthIcon = rootView.findViewById(R.id.sel_info_auth);
        infoTable = rootView.findViewById(R.id.info_table);
        selOneIdLayout = rootView.findViewById(R.id.sel_oneid_layout);
        selOneIdAuthIcon = rootView.findViewById(R.id.sel_oneid_auth);
        oneIdContainer = rootView.findViewById(R.id.oneid_container);
        ivOneIDDivider = rootView.findViewById(R.id.oneid_divider);
        oneIdEdit = rootView.findViewById(R.id.etOneID);

        // Must run before the One ID listeners and before selectAuthType below, because both use
        // keypad.
        setKeyPadSetting(rootView);

        btnOneIDLogin = rootView.findViewById(R.id.btnOneIDLogin);
        btnOneidFind = rootView.findViewById(R.id.btn_oneid_find);
        btnOneidPwReissue = rootView.findViewById(R.id.btn_oneid_pw_reissue);
        btnOneidJoin = rootView.findViewById(R.id.btn_oneid_join);

        oneIdEdit.addTextChangedListener(emailWatcher);

        oneIdEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Any focus change on the ID field, gained or lost, closes every secure keypad so
                // it does not cover the normal keyboard.
                keypad.AllCloseKeyPad(true);
            }
        });

        oneIdEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // On "next" the ID field gives up focus, the system keyboard is hidden and the
                // secure keypad opens for the password at index 0.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    if (oneIdEdit != null) { oneIdEdit.clearFocus(); }

                    InputMethodManager mInputmethodManager = (InputMethodManager) MainActivity.mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (mInputmethodManager != null && oneIdEdit != null) {
                        mInputmethodManager.hideSoftInputFromWindow(oneIdEdit.getWindowToken(), 0);
                    }
                    keypad.showDalleRiaKeyPad(0);
                }
                return true;
            }
        });

        selInfoLayout.setOnClickListener(new OneShotClickListener() {
            @Override
            public void onClicked(View v) {
                switchAuthType(FMBaseAuth.this, AuthType.USER_INFO);
            }
        });
        // Both mode selectors and the One ID panel start hidden, so only the user-info panel is
        // visible unless a subclass shows them again.
        selInfoLayout.setVisibility(View.GONE);
        selOneIdLayout.setVisibility(View.GONE);
        oneIdContainer.setVisibility(View.GONE);

        selOneIdLayout.setOnClickListener(new OneShotClickListener() {
            @Override
            public void onClicked(View v) {
                switchAuthType(FMBaseAuth.this, AuthType.ONE_ID);
            }
        });

        btnOneIDLogin.setOnClickListener(new OneShotClickListener() {
            @Override
            public void onClicked(View v) {
                keypad.AllCloseKeyPad(true);

                // Only checks the inputs: an empty ID or an empty keypad value shows the matching
                // popup, and nothing else happens here when both are filled.
                if (StringHelpers.isEditTextEmpty(oneIdEdit)) {
                    showOneIdPopup(OneIDPopupType.WRONG_ID);
                } else {
                    String securityPlanText = keypad.getSecuData(0).getSecurityPlanText();
                    if (Utils.isEmpty(securityPlanText)) {
                        showOneIdPopup(OneIDPopupType.WRONG_PW);
                    }
                }
            }
        });

        btnOneidFind.setOnClickListener(new OneShotClickListener() {
            @Override
            public void onClicked(View view) {
                // Opens the web screen with the ID search function. Its reply comes back through
                // startIntent to onActivityResult.
                Intent oneIDFind = new Intent(MainActivity.mContext, HybridWebView.class);
                oneIDFind.putExtra("FUNCTION_NAME", "ID_SEARCH");
                oneIDFind.putExtra("SERVICE_CD", "A50");
                oneIDFind.putExtra("SERVICE_LOGIN_TYPE", "0000");

                startIntent(oneIDFind);

            }
        });
        btnOneidPwReissue.setOnClickListener(new OneShotClickListener() {
            @Override
            public void onClicked(View view) {
                // Same launch with the password reset function.
                Intent pwReissue = new Intent(MainActivity.mContext, HybridWebView.class);
                pwReissue.putExtra("FUNCTION_NAME", "PASSWORD_RESET");
                pwReissue.putExtra("SERVICE_CD", "A50");
                pwReissue.putExtra("SERVICE_LOGIN_TYPE", "0000");
                startIntent(pwReissue);
            }
        });
        btnOneidJoin.setOnClickListener(new OneShotClickListener() {
            @Override
            public void onClicked(View view) {
                // Same launch with the user sign-up function. A successful result fills the ID
                // field in onActivityResult.
                Intent pwReissue = new Intent(MainActivity.mContext, HybridWebView.class);
                pwReissue.putExtra("FUNCTION_NAME", "USER_SIGNUP");
                pwReissue.putExtra("SERVICE_CD", "A50");
                pwReissue.putExtra("SERVICE_LOGIN_TYPE", "0000");
                startIntent(pwReissue);
            }
        });
        // Starts in the user-info mode. This also evaluates the bottom button for the first time,
        // now that bottomButton is set.
        selectAuthType(AuthType.USER_INFO);
        onNextCreateView();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Pairs with the SoftKeyboard created in onCreateView.
        softKeyboard.unRegisterSoftKeyboardCallback();
        super.onDestroyView();
    }

    /**
     * Only USER_INFO changes the layout. It shows the info table, hides the One ID panel, wipes
     * the ID and keypad contents and marks joinData as not using One ID. For ONE_ID only the
     * stored type and the login flag change. Either way the bottom button is evaluated again and,
     * 150 ms later, the keyboard is hidden for whichever view then has focus.
     */
    private void selectAuthType(final AuthType type) {
        if (type == AuthType.USER_INFO) {
            selInfoAuthIcon.setSelected(true);
            selOneIdAuthIcon.setSelected(false);
            infoTable.setVisibility(View.VISIBLE);
            oneIdContainer.setVisibility(View.GONE);
            ivOneIDDivider.setVisibility(View.GONE);
            oneIdEdit.setText("");
            keypad.closeKeyPad();
            keypad.initClear(0);

            joinData.oneIdYn = "N";

            if (nameEdit != null) {
                // Identity inputs are unlocked only while both name and birthday are empty;
                // otherwise their enabled state is left as it is.
                if (StringHelpers.isEditTextEmpty(nameEdit) && StringHelpers.isEditTextEmpty(birthdayEdit)) {
                    nameEdit.setEnabled(true);
                    birthdayEdit.setEnabled(true);
                    ssnFirstEdit.setEnabled(true);
                    btnVender.setEnabled(true);
                }
            }
        }
        authType = type;
        // Switching modes always discards an earlier One ID login, so a new login is needed after
        // coming back.
        mOneIDSuccess = false;
        enableNextButton();

        android.os.Handler mHandler = new android.os.Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                View focusedView = MainActivity.mContext.getCurrentFocus();
                if (focusedView != null) {
                    InputMethodManager inputMethodManager = (InputMethodManager) MainActivity.mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (inputMethodManager != null) {
                        inputMethodManager.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
                    }
                }
            }
        }, 150);
    }

    /**
     * Closes every secure keypad, passing false where the focus and button handlers pass true.
     */
    public void AllCloseSecurityKeyPad() {
        keypad.AllCloseKeyPad(false);
    }

    /**
     * Background request whose integer argument picks the work. TYPE_ENC_KEY_SEQ fetches the
     * encryption key synchronously on the worker thread. TYPE_ONE_ID_LOGIN sets a fixed result
     * code. onPostExecute then acts on the returned code on the UI thread.
     */
    public class OneIDLoginRequester extends AsyncTask<Integer, Readable, Object> {
        public FMBaseAuth fmBaseAuth = FMBaseAuth.this;
        public PopupDialog loadingDialog;
        public Map<String, Object> mMapResult, mMapEncKey;
        public String userId, resultCode, resultMessage;
        public Integer type;
        @Override
        public void onPreExecute() {
            try {
                loadingDialog = new PopupDialog(PopupDialog.DialogType.PROGRESS, null);
                loadingDialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        @Override
        public Object doInBackground(Integer... integers) {
            try {
                mOneIDSuccess = false;
                userId = oneIdEdit.getText().toString();
                String securityPlanText = keypad.getSecuData(0).getSecurityPlanText();
                type = integers[0];
                if (type == TYPE_ENC_KEY_SEQ) {
                    // A null handler is passed here, and the method's returned map is read
                    // directly as the result.
                    mMapEncKey = PaymentApi.getEncKeyResult(MainActivity.mContext, null);
                    resultCode = (String) mMapEncKey.get("resultCode");
                    resultMessage = (String) mMapEncKey.get("resultMessage");
                } else if (type == TYPE_ONE_ID_LOGIN) {
                    resultCode = "199998";
                }
                // On an exception a network error dialog is shown and null is returned, so
                // onPostExecute matches none of the "000000" branches.
                return resultCode;
            } catch (Exception e) {
                e.printStackTrace();
                PopupDialog popupDialog = new PopupDialog(PopupDialog.DialogType.NETWORK_ERROR);
                popupDialog.setOnButtonClickListener(new FMBaseAuthOneIDLoginRequesterClosure(this));
                popupDialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
            }
            return null;
        }
        @Override
        public void onPostExecute(Object resultCode) {
            try {
                loadingDialog.dismiss();
                if (type == TYPE_ENC_KEY_SEQ) {
                    if ("000000".equals(resultCode)) {
                        // On success the key and sequence are trimmed and stored globally for
                        // later requests; any other code shows the server's error toast.
                        ApplicationBase.encKey = Utils.getString(mMapEncKey, "encKey").trim();
                        ApplicationBase.encKeySeq = Utils.getString(mMapEncKey, "encKeySeq").trim();
                    } else {
                        BaseFragment.showErrorToast(mMapEncKey);
                    }

                } else if (type == TYPE_ONE_ID_LOGIN) {
                    if ("000000".equals(resultCode)) {
                        // A successful login copies the member data into joinData. Name and CI are
                        // decrypted with the encKey from the same reply, and the stored
                        // ApplicationBase.encKey goes into joinData.enkey.
                        mOneIDSuccess = true;
                        showOneIdPopup(OneIDPopupType.LOGIN_SUCCESS);

                        joinData.enkey = ApplicationBase.encKey;
                        joinData.userId = (String) mMapResult.get("userId");
                        joinData.oneIdKey = (String) mMapResult.get("oneIdKey");
                        joinData.memberName = AesUtil.AESDecode(MainActivity.mContext, Utils.getString(mMapResult, "memberName"), (String) mMapResult.get("encKey"));
                        joinData.birth = (String) mMapResult.get("birth");
                        joinData.gender = (String) mMapResult.get("gender");
                        joinData.memberCi = AesUtil.AESDecode(MainActivity.mContext, Utils.getString(mMapResult, "memberCi"), (String) mMapResult.get("encKey"));
                        joinData.nation = (String) mMapResult.get("nation");
                        joinData.mvnoYn = (String) mMapResult.get("mvnoYn");

                        enableNextButton();

                    } else if ("010044".equals(resultCode) || "103001".equals(resultCode)) {
                        BaseFragment.showErrorToast(mMapResult);
                    } else {
                        if (!Utils.isEmpty(resultMessage)) {
                            PopData poppData = new PopData(-1, MainActivity.mContext.getString(R.string.notice), resultMessage,
                                    MainActivity.mContext.getString(R.string.confirmation), null, null, true);

                            final PopupDialog popupDialog = new PopupDialog(PopupDialog.DialogType.NORMAL, poppData);
                            popupDialog.setOnButtonClickListener(new FMBaseAuthOneIDLoginRequesterClosure2(this));

                            popupDialog.show(getFragmentManager(), "dialog");
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Clears the code field and returns the request button to its first-time label and background.
     */
    public void setInitField() {
        certifyEdit.setText("");
        nextButton.setBackgroundResource(R.drawable.selector_common_btn_bg);
        nextButton.setText(getString(R.string.auth_req));
    }

    /**
     * Sends the SMS code request with the given inputs. On success the handler records the inputs
     * in joinData, which is the record isUserInfoChk later matches against, and resets the
     * late-SMS guard. Code "010315" shows a notice whose confirm resets the first tab's pager and,
     * 300 ms later, removes the join back stack and view. Any other code stops the countdown and
     * shows the error toast.
     */
    public void setSMS(String name, String vender, String ctn, String birth, String gender, String nation, String mvnoYn) {
        Handler smsHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Map<String, Object> mSMSResult = getResult(msg, true);
                if(mSMSResult != null){
                    String resultCode = (String) mSMSResult.get("resultCode");
                    String resultMessage = (String) mSMSResult.get("resultMessage");
                    if(resultCode.equals("000000")){

                        String txt = getString(R.string.join_auth_send_sms_number_msg);
                        Toast.makeText(MainActivity.mContext, txt, Toast.LENGTH_SHORT).show();

                        joinData.tid = (String) mSMSResult.get("tid");
                        joinData.startTimeSeq = (String) mSMSResult.get("startTimeSeq");
                        joinData.expTime = (String) mSMSResult.get("expTime");
                        joinData.memberName = name;
                        joinData.CTN = ctn;
                        joinData.birth = birth;
                        // gender, nation, vender and mvnoYn are taken from the fields, not from
                        // the string parameters. SmsRequestProcess builds those parameters from
                        // the same fields, so the values match on that path.
                        joinData.gender = String.valueOf(FMBaseAuth.this.gender);
                        joinData.nation = String.valueOf(FMBaseAuth.this.nation);
                        joinData.vender = FMBaseAuth.this.vender;
                        joinData.mvnoYn = FMBaseAuth.this.mvnoYn;

                        guardTimeCount = 0;
                        mHandler.removeMessages(0);


                    }else if (resultCode.equals("010315")) {
                        FragmentManager manager = MainActivity.mContext.getSupportFragmentManager();
                        PopData poppData = new PopData(-1, MainActivity.mContext.getString(R.string.notice), resultMessage,
                                MainActivity.mContext.getString(R.string.confirmation), null, null, false);

                        final PopupDialog popupDialog = new PopupDialog(PopupDialog.DialogType.NORMAL, poppData, MainActivity.mContext);
                        popupDialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {
                            @Override
                            public void Positive(DialogInterface dialog, int id) {
                                FMTab1 tab1Fragment = (FMTab1) MainActivity.mContext.getSupportFragmentManager().findFragmentByTag("tab1");
                                if (tab1Fragment != null) {
                                    tab1Fragment.setPagerState(0);
                                }

                                Handler delayHandler = new Handler() ;
                                delayHandler.postDelayed(new Runnable() {
                                    public void run() {
                                        RemoveBackStack(MainActivity.mContext, "process_join");
                                        RemoveViewTag(MainActivity.mContext, "join_main");
                                    }
                                }, 300) ;
                            }

                            @Override
                            public void Negative(DialogInterface dialog, int id) { }
                        });
                        popupDialog.show(manager, "dialog");
                    } else {
                        stopCountDown();
                        BaseFragment.showErrorToast(mSMSResult);
                    }
                }
            }

        };

        // With a non-empty token no member key is sent; otherwise the "MEMBER_NUM" value saved in
        // Prefs is used, or an empty string if none is saved.
        String oneIdKey;
        if(!Utils.isEmpty(ApplicationBase.token)){
            oneIdKey = "";
        } else {
            oneIdKey = Prefs.getString(MainActivity.mContext, "MEMBER_NUM", "");
        }
        PaymentApi.getMembCertiNo(MainActivity.mContext, ApplicationBase.encKeySeq, name, oneIdKey, vender, ctn, birth, gender, nation, mvnoYn, smsHandler);
    }


    /**
     * Second step of the request flow. A successful key reply stores the sequence and key globally
     * and then sends the SMS request; a failed one only dismisses the progress indicator.
     */
    public Handler encKeyHandler = new Handler() {
        public void handleMessage(Message msg) {
            Map<String, Object> encKeyInfo = getResult(msg, false);

            if(isSuccess(encKeyInfo)){
                ApplicationBase.encKeySeq = Utils.getString(encKeyInfo, "encKeySeq").trim();
                ApplicationBase.encKey = Utils.getString(encKeyInfo, "encKey").trim();
                SmsRequestProcess();
            } else {
                RestClient.progressDismiss();
            }
        }
    };
    /**
     * Wraps the three carrier lists in serializable holders and passes them to the list fragment.
     * It is added over android.R.id.content while FDS runs and into the join container otherwise.
     * Then the token that was saved when the request started is restored.
     */
    public Handler mvnoListHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            RestClient.progressDismiss();
            Map<String, Object> mMapResult = getResult(msg, false);
            Bundle bundle = new Bundle();
            SerializeListData serializeLg = new SerializeListData();
            SerializeListData serializeSkt = new SerializeListData();
            SerializeListData serializeKt = new SerializeListData();
            serializeLg.list = (ArrayList) mMapResult.get("lgMvnoList");
            serializeSkt.list = (ArrayList) mMapResult.get("sktMvnoList");
            serializeKt.list = (ArrayList) mMapResult.get("ktMvnoList");
            bundle.putSerializable("lgMvnoList", serializeLg);
            bundle.putSerializable("sktMvnoList", serializeSkt);
            bundle.putSerializable("ktMvnoList", serializeKt);
            boolean isFDS = FDSProcess.isFDSRunning();
            AddFragment(MainActivity.mContext, isFDS ? android.R.id.content : R.id.join_container, true, "clause_mvno_list", bundle, false);
            ApplicationBase.token = savedToken;
            savedToken = null;
        }
    };



    /**
     * Ignores changes that leave the name over 30 characters. Otherwise it recomputes birth,
     * gender and nation from the current first digit and then re-evaluates the bottom button.
     */
    public TextWatcher nameWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if(nameEdit != null){
                if(nameEdit.length() > 30){
                    return;
                }
            } else {
                return;
            }
            setBirthdayAtNation(ssnFirstEdit.getText().toString());
            enableNextButton();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }


        @Override
        public void afterTextChanged(Editable s) {
        }
    };


    /**
     * Once the birthday holds more than 5 characters, that is all 6 digits, focus jumps to the
     * first ID digit field.
     */
    public TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            if(birthdayEdit != null && birthdayEdit.length() > 5){
                ssnFirstEdit.requestFocus();
            }

            enableNextButton();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }
        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Every change to the first digit recomputes birth, gender and nation before the bottom button
     * is re-evaluated.
     */
    public TextWatcher ssnWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            setBirthdayAtNation(s.toString());
            enableNextButton();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }


        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Codes derived from the first ID digit: gender 0 or 1, nation 0 or 1. They stay at their last
     * value when the digit matches no case.
     */
    public int gender = 0;
    public int nation = 0;
    /**
     * Maps the first ID digit to a century prefix and the two codes, then prefixes the six-digit
     * birthday. For example, digit 3 with birthday "050101" gives birth "20050101", gender 0 and
     * nation 0. Digits 1, 2, 5 and 6 use "19", 3, 4, 7 and 8 use "20", and 9 and 0 use "18".
     * Values outside 0 to 9 fall through to default and leave birth, gender and nation unchanged.
     */
    public void setBirthdayAtNation(String first) {

        String txt_birth2 = birthdayEdit.getText().toString();

        int no = StringUtil.nullToZero(first);

        switch (no) {
            case 1:
                birth = StringHelpers.newBuilderFrom("19").append(txt_birth2).toString();
                gender = 0;
                nation = 0;
                break;
            case 2:
                birth = StringHelpers.newBuilderFrom("19").append(txt_birth2).toString();
                gender = 1;
                nation = 0;
                break;
            case 3:
                birth = StringHelpers.newBuilderFrom("20").append(txt_birth2).toString();
                gender = 0;
                nation = 0;
                break;
            case 4:
                birth = StringHelpers.newBuilderFrom("20").append(txt_birth2).toString();
                gender = 1;
                nation = 0;
                break;
            case 5:
                birth = StringHelpers.newBuilderFrom("19").append(txt_birth2).toString();
                gender = 0;
                nation = 1;
                break;
            case 6:
                birth = StringHelpers.newBuilderFrom("19").append(txt_birth2).toString();
                gender = 1;
                nation = 1;
                break;
            case 7:
                birth = StringHelpers.newBuilderFrom("20").append(txt_birth2).toString();
                gender = 0;
                nation = 1;
                break;
            case 8:
                birth = StringHelpers.newBuilderFrom("20").append(txt_birth2).toString();
                gender = 1;
                nation = 1;
                break;
            case 9:
                birth = StringHelpers.newBuilderFrom("18").append(txt_birth2).toString();
                gender = 0;
                nation = 0;
                break;
            case 0:
                birth = StringHelpers.newBuilderFrom("18").append(txt_birth2).toString();
                gender = 1;
                nation = 0;
                break;
            default:
                break;
        }

    }

    /**
     * Length of the typed code, updated on every change. The request button uses it to decide
     * whether to clear an old code.
     */
    public int certifyLength = 0;
    public TextWatcher certifyWatcher = new TextWatcher()
    {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            certifyLength = s.length();
            if(bottomButton != null){
                enableNextButton();
            }

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Formats the remaining time into the countdown string resource and colours everything from
     * character 7 to the end red.
     */
    public void setTimeCount(String time) {

        String text = MainActivity.mContext.getString(R.string.auth_sms_cnt_time, time);
        SpannableStringBuilder ssb = new SpannableStringBuilder();

        SpannableString spannableString4 = new SpannableString(text);

        spannableString4.setSpan(new ForegroundColorSpan(Color.parseColor("#e52528")), 7, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ssb.append(spannableString4);

    }

    /**
     * Checks the fields in a fixed order: name, phone present, phone valid once dashes are
     * removed, birthday exactly 6 characters, first ID digit present, carrier chosen. The first
     * failure shows its popup and returns false. A missing name and an invalid phone number also
     * clear that field and refocus it.
     */
    public boolean isDataValidCheck() {

        InputMethodManager mInputmethodManager = (InputMethodManager) MainActivity.mContext.getSystemService(Context.INPUT_METHOD_SERVICE);

        if (StringHelpers.getEditTextLength(nameEdit) <= 0) {
            isErrorCheck(MainActivity.mContext.getString(R.string.error_empty_name), false, AUTH_SMS_EDIT_ERR.ASEE_NAME);
            nameEdit.setText("");
            nameEdit.requestFocus();
            if(mInputmethodManager != null){
                mInputmethodManager.showSoftInput(nameEdit, 0);
            }
            return false;

        } else {
            if (StringHelpers.getEditTextLength(phoneNumEdit) <= 0) {
                isErrorCheck(MainActivity.mContext.getString(R.string.error_empty_phone_num), false, AUTH_SMS_EDIT_ERR.ASEE_PHONE);
                if(mInputmethodManager != null){
                    mInputmethodManager.showSoftInput(phoneNumEdit, 0);
                }
                return false;

            } else if(!Utils.isValidCellPhoneNumber(phoneNumEdit.getText().toString().replaceAll("-",""))) {
                isErrorCheck(MainActivity.mContext.getString(R.string.error_valid_phone_num), false, AUTH_SMS_EDIT_ERR.ASEE_PHONE);
                phoneNumEdit.setText("");
                phoneNumEdit.requestFocus();
                if (mInputmethodManager != null) {
                    mInputmethodManager.showSoftInput(phoneNumEdit, 0);
                }
                return false;
            } else {
                if (StringHelpers.getEditTextLength(birthdayEdit) != 6) {

                    isErrorCheck(MainActivity.mContext.getString(R.string.error_empty_birth), false, AUTH_SMS_EDIT_ERR.ASEE_BIRTHDAY);
                    return false;

                } else {
                    if (StringHelpers.getEditTextLength(ssnFirstEdit) == 0) {

                        isErrorCheck(MainActivity.mContext.getString(R.string.error_empty_first_num), false, AUTH_SMS_EDIT_ERR.ASEE_SEX);
                        return false;

                    } else if (Utils.isEmpty(vender)) {
                        isErrorCheck(MainActivity.mContext.getString(R.string.error_empty_vender), false, AUTH_SMS_EDIT_ERR.ASEE_NONE);
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Milliseconds left in the current code lifetime, plus the split minutes and seconds shown in
     * the label.
     */
    public int remainTime = 0;
    public int minute=0;
    public int second=0;

    /**
     * Shows the message only when allowCancel is false; with true nothing happens. Confirming the
     * popup waits 100 ms, then focuses the field that matches err and forces the keyboard open.
     * ASEE_NONE focuses nothing.
     */
    public void isErrorCheck(String msg, boolean allowCancel, final AUTH_SMS_EDIT_ERR err) {

        if(!allowCancel){

            PopData poppData = new PopData(-1, MainActivity.mContext.getString(R.string.notice), msg,
                    MainActivity.mContext.getString(R.string.confirmation), null, null, true);

            final PopupDialog popupDialog = new PopupDialog(PopupDialog.DialogType.NORMAL, poppData);
            popupDialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {
                @Override
                public void Positive(DialogInterface dialog, int id) {

                    android.os.Handler mHandler = new android.os.Handler();
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            EditText v = null;
                            InputMethodManager mInputmethodManager = (InputMethodManager) MainActivity.mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                            switch (err) {
                                case ASEE_NONE:
                                    break;
                                case ASEE_NAME:
                                    v = nameEdit;
                                    break;
                                case ASEE_PHONE:
                                    v = phoneNumEdit;
                                    break;
                                case ASEE_BIRTHDAY:
                                    v = birthdayEdit;
                                    break;
                                case ASEE_SEX:
                                    v = ssnFirstEdit;
                                    break;
                                default:
                                    break;
                            }

                            if(err != AUTH_SMS_EDIT_ERR.ASEE_NONE) {
                                v.requestFocus();
                                if(mInputmethodManager != null){
                                    mInputmethodManager.showSoftInput(v, InputMethodManager.SHOW_FORCED);
                                }
                            }
                        }
                    }, 100);

                }

                @Override
                public void Negative(DialogInterface dialog, int id) {

                }
            });

            popupDialog.show(getFragmentManager(), "dialog");
        }
    }


    /**
     * Passing true stops a running countdown first, so the timer restarts from the full limit.
     * With false, setCountHandler returns early while a countdown is still running, so the current
     * timer keeps going.
     */
    public void startCountDown(boolean isStop) {
        if(isStop){
            stopCountDown();
        }
        setCountHandler();
    }

    /**
     * Removes pending ticks and drops the handler, which lets setCountHandler create a new one
     * next time.
     */
    public void stopCountDown() {

        if(countHandler != null){
            countHandler.removeMessages( HANDLER_WHAT );
            countHandler = null;
        }

    }

    /**
     * Reports false when no keypad has been created yet.
     */
    public boolean isKeyPadVisible(){
        if(keypad!=null){
            return keypad.isViewCtrlKEypad();
        }else{
            return false;
        }
    }

    /**
     * DELAY_TIME is the tick interval in ms, HANDLER_WHAT the message code each tick uses.
     */
    public final   int             DELAY_TIME = 500;
    public Handler                 countHandler = null;
    public         long            baseMillis      = 0;
    public final   int             HANDLER_DELAY = 3000;
    public final   int             HANDLER_WHAT = 100;
    /**
     * 300999 ms is just over five minutes. After the first 500 ms tick, about 300499 ms remain:
     * 300499 / 1000 = 300 s, which gives minute 5 and second 0, so the label first reads "5:00".
     */
    public final   int             AUTH_COUNT_TIME_LIMIT_MILLIS = 300999;
    private void setCountHandler() {

        // Does nothing while a countdown handler exists, so repeated calls never run two timers at
        // once.
        if ( countHandler != null ) return;


        popAlert = true;
        remainTime = AUTH_COUNT_TIME_LIMIT_MILLIS;
        // Elapsed real time is used because it keeps counting during deep sleep and is unaffected
        // by wall clock changes, so the countdown stays accurate.
        baseMillis = SystemClock.elapsedRealtime();

        countHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                try {
                    if (msg.what == HANDLER_WHAT) {

                        popAlert = true;

                        long currentMillis = SystemClock.elapsedRealtime();
                        // Each tick subtracts the real time since the previous tick instead of a
                        // fixed 500 ms, so late ticks do not make the timer drift.
                        remainTime -= (int) (SystemClock.elapsedRealtime() - baseMillis);
                        baseMillis = currentMillis;

                        // 300 초를 넘어서면 종료할 것이다.
                        if ( remainTime > 0 ) {
                            // Integer division splits the remaining time. For example, 65400 ms
                            // gives 65 s, which is minute 1 and second 5, and zero-padding shows
                            // "1:05".
                            minute = (remainTime / 1000 / 60);

                            second = (remainTime / 1000 % 60);
                            String time = (String.valueOf(minute) + ":" + (second<10 ? "0" + second : "" + second));

                            setTimeCount(time);

                            sendEmptyMessageDelayed( HANDLER_WHAT, DELAY_TIME );
                        } else {

                            // At zero or below the label is pinned to "0:00" and the handler is
                            // released.
                            setTimeCount("0:00");

                            popAlert = false;
                            stopCountDown();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        // The first tick is scheduled DELAY_TIME after start; later ticks are rescheduled from
        // inside handleMessage.
        countHandler.removeMessages(HANDLER_WHAT);
        countHandler.sendEmptyMessageDelayed(HANDLER_WHAT, DELAY_TIME);

    }

    /**
     * Writes the result to bottomButton. In ONE_ID mode it is always disabled; otherwise
     * isUserInfoChk decides.
     */
    public void enableNextButton() {
        if (authType == AuthType.ONE_ID) {
            bottomButton.setEnabled(false);
        } else {
            bottomButton.setEnabled(isUserInfoChk());
        }
    }

    /**
     * Full birth date built by setBirthdayAtNation, such as "20050101". It is compared with
     * joinData.birth and sent with the SMS request.
     */
    public String birth;
    /**
     * True only when the name, birth, gender, nation, carrier and mvnoYn all equal what the last
     * successful SMS request stored in joinData, and a code has been typed. Editing any of those
     * inputs after the request therefore disables the button until a new request is made.
     */
    public boolean isUserInfoChk() {
        setBirthdayAtNation(ssnFirstEdit.getText().toString());
        String name = nameEdit.getText().toString();
        String gender = String.valueOf(this.gender);
        String nation = String.valueOf(this.nation);
        boolean result = name.equals(joinData.memberName) &&
                birth.equals(joinData.birth) &&
                gender.equals(joinData.gender) &&
                nation.equals(joinData.nation) &&
                vender.equals(joinData.vender) &&
                mvnoYn.equals(joinData.mvnoYn) &&
                certifyEdit.getText().length() > 0;
        return result;
    }

    /**
     * Static entry point used by the mode selector listeners to reach the private selectAuthType.
     */
    public static void switchAuthType(FMBaseAuth instance, AuthType normal) {
        instance.selectAuthType(normal);
    }

    /**
     * Collects the current inputs, with dashes stripped from the phone number, and sends the SMS
     * request. It is called after a key reply and again from the late-SMS popup's retry button.
     */
    public void SmsRequestProcess() {
        String name = nameEdit.getText().toString();
        String vender = FMBaseAuth.this.vender;
        String ctn = phoneNumEdit.getText().toString().replaceAll("-","");
        String birth = FMBaseAuth.this.birth;
        String gender = String.valueOf(FMBaseAuth.this.gender);
        String nation = String.valueOf(FMBaseAuth.this.nation);
        String mvnoYn = FMBaseAuth.this.mvnoYn;

        setSMS(name, vender, ctn, birth, gender, nation, mvnoYn);
    }

    /**
     * Builds a keypad with a single field, so index 0 everywhere else refers to the One ID
     * password. heightControl is passed to the keypad as its control view. Whenever the keypad
     * reports a focus change, that field's input is cleared.
     */
    public void setKeyPadSetting(View rootView) {

        RaonKeypad.KeyPadSetting[] settings = new RaonKeypad.KeyPadSetting[]{
                new RaonKeypad.KeyPadSetting((RelativeLayout)rootView.findViewById(R.id.rl_test),
                		(RelativeLayout)rootView.findViewById(R.id.keypadBallon),
                		true, false , 1, 5, 2, MainActivity.mContext.getString(R.string.one_id_password_hint), null, 100)
        };

        View heightControl = rootView.findViewById(R.id.v_height_control);

        keypad = new RaonKeypad((FrameLayout)rootView.findViewById(R.id.keypadContainer), settings);
        keypad.setControlView(heightControl);
        keypad.setOnDoneListener(new RaonKeypad.OnDoneListener() {
            @Override
            public void onDone(int index) {

            }
        });
        keypad.setShowKeyPadListener(new RaonKeypad.ShowKeyPadListener() {
            @Override
            public void onShow() {

            }
        });

        keypad.setFocusChangedListener(new RaonKeypad.FocusChangedListener() {
            @Override
            public void onFocusChanged(int index) {
                keypad.initClear(index);
            }
        });

    }

    /**
     * Argument values for OneIDLoginRequester that choose between the key fetch and the login
     * branch.
     */
    public final Integer TYPE_ENC_KEY_SEQ = 0;
    public final Integer TYPE_ONE_ID_LOGIN = 1;

    /**
     * Re-evaluates the bottom button only once the ID text passes Utils.isEmail; other edits leave
     * its state as it is.
     */
    public TextWatcher emailWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (oneIdEdit != null && Utils.isEmail(oneIdEdit.getText().toString())) {
                enableNextButton();
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }


        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    public enum OneIDPopupType {
        LOGIN_SUCCESS(0), WRONG_ID(1), WRONG_PW(2);

        public int value;
        OneIDPopupType(int i) {
            value = i;
        }
    }

    /**
     * Shows the message for the type. Confirming it then acts on the type: a successful login
     * makes the ID field unfocusable, a wrong ID refocuses that field with the keyboard after 200
     * ms, and a wrong password reopens the keypad. In every case the bottom button is re-evaluated
     * afterwards.
     */
    public void showOneIdPopup(final OneIDPopupType type) {

        String message = "";

        switch (type) {
            case LOGIN_SUCCESS: message = MainActivity.mContext.getString(R.string.one_id_login_success);
                break;
            case WRONG_ID: message = MainActivity.mContext.getString(R.string.one_id_wrong_id);
                break;
            case WRONG_PW: message = MainActivity.mContext.getString(R.string.one_id_wrong_password);
                break;
        }

        PopData popData = new PopData(-1, MainActivity.mContext.getString(R.string.notice), message,
                MainActivity.mContext.getString(R.string.confirmation), null, null, true);

        final PopupDialog dialog = new PopupDialog(PopupDialog.DialogType.NORMAL, popData);
        dialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {
            @Override
            public void Positive(DialogInterface dialog, int id) {
                switch (type) {
                    case LOGIN_SUCCESS:
                        oneIdEdit.setFocusable(false);
                        break;
                    case WRONG_ID:
                        android.os.Handler mHandler = new android.os.Handler();
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                InputMethodManager mInputmethodManager = (InputMethodManager) MainActivity.mContext.getSystemService(Context.INPUT_METHOD_SERVICE);

                                oneIdEdit.requestFocus();
                                mInputmethodManager.showSoftInput(oneIdEdit, 0);

                            }
                        }, 200);
                        break;
                    case WRONG_PW:
                        keypad.showDalleRiaKeyPad(0);
                        break;
                }
                enableNextButton();
            }

            @Override
            public void Negative(DialogInterface dialog, int id) {

            }
        });

        dialog.show(getFragmentManager(), "dialog");
    }

    /**
     * Starts the activity with request code 1 and returns false if the launch throws, so the reply
     * arrives in onActivityResult.
     */
    public boolean startIntent(Intent intent) {
        boolean ret = true;

        try {
            startActivityForResult(intent, 1);
        } catch (Exception e) {
            e.printStackTrace();
            ret = false;
        }
        return ret;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Results are handled only in ONE_ID mode, and the superclass call is made only there.
        if (authType == AuthType.ONE_ID) {
            super.onActivityResult(requestCode, resultCode, data);

            String result = data.getStringExtra("RESULT");
            String serviceCD = data.getStringExtra("SERVICE_CD");
            String serviceLoginType = data.getStringExtra("SERVICE_LOGIN_TYPE");
            String functionName = data.getStringExtra("FUNCTION_NAME");
            String closeSt = data.getStringExtra("CLOSE_ST");

            //키패드 초기화
            if (!mOneIDSuccess) {
                // Without a successful login, the typed ID and password are wiped whenever any web
                // screen returns.
                oneIdEdit.setText("");
                keypad.closeKeyPad();
                keypad.initClear(0);
            }

            if ("USER_SIGNUP".equals(result)) {
                String rt = data.getStringExtra("RT");
                String rtMsg = data.getStringExtra("RT_MSG");
                String userId = data.getStringExtra("USER_ID");

                // A sign-up reply with rt "00000" puts the new user ID in the field and opens the
                // keypad for the password; any other rt is shown in a toast with its message.
                if ("00000".equals(rt)) {
                    oneIdEdit.setText(userId);
                    keypad.showDalleRiaKeyPad(0);
                } else {
                    Toast.makeText(MainActivity.mContext, rt + " " + rtMsg, Toast.LENGTH_SHORT).show();
                }
            } else if ("CLOSE".equals(result)) {
                if ("ID_SEARCH".equals(functionName)) {

                } else if ("PASSWORD_RESET".equals(functionName)) {

                }
            }
        }
    }




    //sms 인증이 늦어 질경우에 종료 체크
    public static         int guardTimeCount;
    /**
     * Late-SMS guard that ticks once per second while the code is awaited. The counter is static,
     * so every instance shares it. A tick that finds the count above 15, about sixteen seconds
     * after a reset to 0, shows the exit popup, whose positive button retries the SMS request. It
     * also dismisses popupDialog and stops ticking. An incoming SMS or a successful request resets
     * the counter and removes pending ticks.
     */
    public Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 0) { //반복문 1초마다 다시 실행되는 커스텀 핸들러
                try {
                    if(guardTimeCount>15) {
                        final PopupDialog dialog = new PopupDialog(PopupDialog.DialogType.SMS_PROGRESS_EXIT, null);
                        dialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {
                            @Override
                            public void Positive(DialogInterface dialogInterface, int id) {
                                SmsRequestProcess();
                            }

                            @Override
                            public void Negative(DialogInterface dialogInterface, int id) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");

                        popupDialog.dismiss();
                        mHandler.removeMessages(0);
                    }else{
                        guardTimeCount++;
                        //1초후에 다시 이메세지를 보냄
                        mHandler.sendEmptyMessageDelayed(0, 1000);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return true;
        }
    });

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        // Pending guard ticks are removed now and again one second later. popupDialog is then
        // dismissed allowing state loss, because after onPause the fragment state may already be
        // saved and a plain dismiss could throw.
        mHandler.removeMessages(0);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mHandler.removeMessages(0);
                if (popupDialog != null) {
                    popupDialog.dismissAllowingStateLoss();
                }
            }
        }, 1000);
        super.onPause();
    }



    /**
     * Shared dialog that the SMS listener, the guard handler and onPause dismiss; onPause checks
     * it for null first.
     */
    public PopupDialog popupDialog;

}
