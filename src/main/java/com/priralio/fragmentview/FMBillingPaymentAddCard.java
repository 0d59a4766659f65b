/*
 * Collects card details for a new billing payment method and registers them. Card number parts,
 * expiry and, when required, a two-part SSN value come from RaonKeypad slots or from plain
 * EditTexts. When the last card part is done, the first eight characters go to
 * PaymentApi.getCreditCorp; its reply fills the company fields, sets bCardAuth and requests
 * provisions, whose reply builds the agreement checkboxes. btnInputCheck enables the finish button
 * only while isInputCheck passes. On click, addCardPayment validates the form and then either
 * opens an SMS auth fragment or calls process, which sends requestBillingPayMethodReg and hands
 * the reply to addPaymentHandler. A card.io scan can fill the number parts instead of typing them.
 */
package com.priralio.fragmentview;

import app.text.StringHelpers;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.priralio.constructures.PopData;
import com.priralio.db.PaynowDBHelper;
import com.priralio.network.PaymentApi;
import com.priralio.network.RestClient;
import com.priralio.network.ResultCodes;
import com.priralio.paynow.ApplicationBase;
import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;
import com.priralio.payprocess.PayProcess;
import com.priralio.security.AesUtil;
import com.priralio.security.RSACipher;
import com.priralio.security.SecurityKeyPadData;
import com.priralio.utils.CommonUtil;
import com.priralio.utils.IFMaxLength;
import com.priralio.utils.OneShotClickListener;
import com.priralio.utils.PermissionUtil;
import com.priralio.utils.PopupDialog;
import com.priralio.utils.Prefs;
import com.priralio.utils.RaonKeypad;
import com.priralio.utils.StringUtil;
import com.priralio.utils.Utils;
import com.priralio.widget.CommonBtnBottom;
import com.priralio.widget.SoftKeyboard;
import com.priralio.widget.TitleBar;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class FMBillingPaymentAddCard extends BaseFragment
{

    /**
     * Masks every character of a field as '*' while the EditText keeps the real text; onCreateView
     * applies it to edCardNums[1] and edCardNums[2], the two middle card parts.
     */
    public class AsteriskPasswordTransformationMethod extends PasswordTransformationMethod
    {

        @Override
        public CharSequence getTransformation(CharSequence charSequence, View paramView)
        {
            return new PasswordCharSequence(charSequence);
        }

        public class PasswordCharSequence
                implements CharSequence
        {

            @Override
            public char charAt(int id)
            {
                // Every position renders as '*' whatever the source holds, so "5678" draws as
                // "****".
                return '*';
            }

            @Override
            public int length()
            {
                // The length follows the source text, so the cursor and selection positions stay
                // aligned with the real characters.
                return mSource.length();
            }

            @Override
            public CharSequence subSequence(int id1, int id2)
            {
                return mSource.subSequence(id1, id2);
            }

            public CharSequence mSource;

            public PasswordCharSequence(CharSequence charSequence)
            {
                mSource = charSequence;
            }
        }
    }

    /**
     * Creates a Handler that, given a member-info reply, records the SSN flag, the stored SSN,
     * dummyPin, pem and regSmsSendYn, then rebuilds the keypads and chains a provision request.
     */
    public FMBillingPaymentAddCard()
    {
        // Member info handler; the instance is not kept anywhere.
        new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                // A null result skips every step below, including the keypad rebuild and the
                // provision request.
                mapResult = getResult(msg, true);

                if (mapResult != null)
                {
                    String code = (String) mapResult.get("resultCode");

                    if (isSuccess(mapResult))
                    {
                        // memberSsn_YN "Y" shows the SSN row, and isInputCheck and addCardPayment
                        // then demand both of its parts; any other value hides the row.
                        memberSsnYn = Utils.getString(mapResult, "memberSsn_YN");

                        if ("Y".equals(memberSsnYn))
                        {
                            llssn.setVisibility(View.VISIBLE);
                        } else
                        {
                            if (!Utils.isEmpty(Utils.getString(mapResult, "memberSsn")))
                            {
                                // When the row stays hidden, a non-empty stored memberSsn is
                                // passed through AesUtil.AESDecode and kept in memberSsn.
                                memberSsn = AesUtil.AESDecode(MainActivity.mContext, Utils.getString(mapResult, "memberSsn"));
                            }
                            llssn.setVisibility(View.GONE);
                        }

                        // dummyPin and pem keep their earlier values unless the reply carries
                        // non-empty ones; both are inputs to getEncCardInfo and
                        // getHanaEncCardInfo.
                        if (!Utils.isEmpty(mapResult.get("dummyPin").toString()))
                        {
                            dummyPin = mapResult.get("dummyPin").toString();
                        }

                        if (!Utils.isEmpty(mapResult.get("pem").toString()))
                        {
                            pem = mapResult.get("pem").toString();
                        }

                        // The finish button handler reads this flag to decide whether an SMS auth
                        // step comes before registration.
                        regSmsSendYn = Utils.getString(mapResult, "regSmsSendYn");
                    }

                    // Keypads are rebuilt after the flags change, then provisions are requested
                    // with the "01" argument; provisionHandler receives that reply.
                    setKeyPadSetting();

                    PaymentApi.getProvisionReqPath(MainActivity.mContext, memberNum, paymentCorpCode,
                            "01", "2", provisionHandler);
                }
            }
        };
    }

    public ViewGroup group;
    public View v;
    public ScrollView svMain;

    public EditText edPaymentName;
    public EditText edPaymentCopName;
    /**
     * The four card number parts in visual order. Each pairs with a keypad slot: index 0 with slot
     * 2, 1 with slot 0, 2 with slot 1 and 3 with slot 3. Code checks the slot first and falls back
     * to the EditText text.
     */
    public EditText[] edCardNums = new EditText[4];
    public EditText edSSn;
    public EditText edSSnFirst;
    public EditText edExpireYear;
    public EditText edExpireMonth;
    public EditText edCardMemo;
    public EditText edSmsReq;

    public View vMargin;
    public RelativeLayout rlv;
    public SoftKeyboard softKeyboardHelper;
    public RaonKeypad raonKeypad;
    public LinearLayout llssn, llDateValue;
    public Button cardScanBtn;
    public ImageView ivSsnLine;

    /**
     * Snapshots of keypad slots taken by setData; process and getInputCardNum read them, so
     * setData must run before either reads them.
     */
    public SecurityKeyPadData secuCardNum1;
    public SecurityKeyPadData secuCardNum2;
    public SecurityKeyPadData secuCardNum3;
    public SecurityKeyPadData secuCardNum4;
    public SecurityKeyPadData secuExpireYear;
    public SecurityKeyPadData secuExpireMonth;

    public CommonBtnBottom endBtn;

    /**
     * Minimum total characters across the four parts: 4+4+4+2 = 14 passes, while 4+4+4+1 = 13
     * triggers the per-part checks in addCardPayment.
     */
    public static final int DEFAULT_CARD_NUM_SIZE = 14;
    /**
     * Exclusive upper bound for the month read from keypad slot 5: a month of 12 passes and 13
     * fails.
     */
    public static final int DEFAULT_EXPIRE_MONTH = 13;
    /**
     * Minimum characters for one part, checked only when the total is below DEFAULT_CARD_NUM_SIZE.
     */
    public static final int DEFAULT_CARD_SECTION_MIN_LENGTH = 2;

    public static final String MY_CARDIO_APP_TOKEN = "YOUR_CARDIO_APP_TOKEN";

    /**
     * Request code for the card.io activity; onActivityResult recognises the scan by its result
     * extra rather than by this code.
     */
    public int MY_SCAN_REQUEST_CODE = 100;

    /**
     * Filled by the card company lookup; onCreate starts the code and name as empty strings, and a
     * failed lookup sets all three to null.
     */
    public String paymentCorpCode, paymentCorpName, paymentCorpCount;

    /**
     * Tag of the screen that opened this one, read from the "callTag" argument; null when the
     * argument is absent or empty.
     */
    public String mCallTag = null;

    public int cardInfoIndex;
    /**
     * Becomes true only after a successful card company lookup, and false again when a lookup
     * fails; isInputCheck keeps the finish button disabled while it is false.
     */
    public boolean bCardAuth = false;
    /**
     * Saved by process so that nextProcess can repeat the last call with the same arguments.
     */
    public String nextProcessArg1, nextProcessArg2;
    /**
     * Transaction number sent with the registration; process refreshes it from PayProcess when
     * PayProcess has one.
     */
    public String payingTrdNo;
    public String memberNum;

    public boolean isRequestPermissions = false;
    public String memberSsn;

    /**
     * Character limits enforced through IFMaxLength filters in onCreateView; the name watcher also
     * compares against PAYMENT_NAME_MAX.
     */
    public static int PAYMENT_NAME_MAX = 10;
    public static int PAYMENT_MEMO_MAX = 30;

    /**
     * One checkbox per provisionList entry at the same index; CluseViewSet rebuilds the array each
     * time it runs.
     */
    public CheckBox[] clauseCheckBoxes;

    /**
     * Once the first SSN part reaches six characters, its focus is cleared and the soft keyboard
     * hidden; the second part is entered through keypad slot 4.
     */
    public TextWatcher ssnTextWatcher = new TextWatcher()
    {

        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3)
        {
            if (arg0.length() == 6)
            {
                edSSnFirst.clearFocus();
                InputMethodManager imm =
                        (InputMethodManager) MainActivity.mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(edSSnFirst.getWindowToken(), 0);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3)
        {
        }

        @Override
        public void afterTextChanged(Editable currentText)
        {

        }
    };

    /**
     * Real character counts per card part, copied from keypad slots 2, 0, 1 and 3 by setData.
     */
    public int cardNum1Length, cardNum2Length, cardNum3Length, cardNum4Length;
    /**
     * Set by provisionHandler. "Y" shows the agreement rows, adds the essential-consent check in
     * isInputCheck and fills the provision JSON in process.
     */
    public String provisionYn = "";
    /**
     * Keypad seed key, copied from raonKeypad by setData.
     */
    public byte[] seedKey = new byte[16];
    /**
     * Last parsed reply; the member-info handler and addPaymentHandler both overwrite it.
     */
    public Map<String, Object> mapResult = null;

    /**
     * These defaults hold until a member-info reply sets them. With memberSsnYn "N" no SSN input
     * is demanded, and with regSmsSendYn "N" the SMS step is skipped.
     */
    public String memberSsnYn = "N";
    public String dummyPin = "";
    public String pem = "";
    public String regSmsSendYn = "N";

    @Override public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Cleared here so that onResume's permission branch starts from a known state.
        isRequestPermissions = false;

        // Member number used in every PaymentApi call on this screen; it is empty when nothing is
        // stored under MEMBER_NUM.
        memberNum = Prefs.getString(MainActivity.mContext, "MEMBER_NUM", "");

        Bundle b = getArguments();
        // Company code and name stay empty until the card company lookup answers.
        paymentCorpCode = "";
        paymentCorpName = "";
        if (b != null)
        {
            mCallTag = b.getString("callTag");
        }

        if (Utils.isEmpty(mCallTag))
        {
            mCallTag = null;
        }

        // If tab1 is showing, its pager is set to state 8 while this screen is open; onResume
        // repeats this after a delay.
        final FMTab1 f = (FMTab1) MainActivity.mContext.getSupportFragmentManager().findFragmentByTag("tab1");

        if (f != null && f.isVisible()) f.setPagerState(8);
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        v = inflater.inflate(R.layout.fm_billing_payment_add_card, container, false);
        // Returning true consumes each touch that reaches the root view, so touches that no child
        // handles stop here instead of passing to views underneath.
        v.setOnTouchListener(new View.OnTouchListener()
        {
            @Override public boolean onTouch(View view, MotionEvent event) { return true; }
        });

        final LinearLayout mainView = (LinearLayout) v.findViewById(R.id.main_view);

        final InputMethodManager imm = (InputMethodManager) MainActivity.mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // SoftKeyboard wraps the main view; setKeyPadSetting attaches focusChangedListener to it
        // later.
        softKeyboardHelper = new SoftKeyboard(mainView, imm);

        TitleBar titleBar = (TitleBar) v.findViewById(R.id.titleBar);
        titleBar.setStyle(2, MainActivity.mContext.getString(R.string.billing_add_card_title), 0);
        titleBar.setLeftButtonListener(new FMBillingPaymentAddCardClosure3(this, imm));

        llssn = (LinearLayout) v.findViewById(R.id.card_ll_ssn);

        svMain = (ScrollView) v.findViewById(R.id.sv_view);
        group = (ViewGroup) v.findViewById(R.id.keypadContainer);
        endBtn = (CommonBtnBottom) v.findViewById(R.id.common_btn);
        edPaymentName = (EditText) v.findViewById(R.id.edit_payment_name);

        IFMaxLength maxLimit = new IFMaxLength(MainActivity.mContext, edPaymentName, IFMaxLength.MSG_TYPE_NOMAL, PAYMENT_NAME_MAX, null);
        edPaymentName.setFilters(maxLimit.getFilter());

        edPaymentCopName = (EditText) v.findViewById(R.id.edit_payment_card_company_name);

        edCardNums[0] = (EditText) v.findViewById(R.id.edit_card_num1);
        edCardNums[1] = (EditText) v.findViewById(R.id.edit_card_num2);
        edCardNums[2] = (EditText) v.findViewById(R.id.edit_card_num3);
        edCardNums[3] = (EditText) v.findViewById(R.id.edit_card_num4);

        edSSnFirst = (EditText) v.findViewById(R.id.join_edt_resident_reg_first);
        edSSn = (EditText) v.findViewById(R.id.join_edt_resident_reg_last);

        edExpireMonth = (EditText) v.findViewById(R.id.edit_expire_month);
        edExpireYear = (EditText) v.findViewById(R.id.edit_expire_year);

        edCardMemo = (EditText) v.findViewById(R.id.edit_payment_memo);
        IFMaxLength maxLimitCardMemo = new IFMaxLength(MainActivity.mContext, edCardMemo, IFMaxLength.MSG_TYPE_NOMAL, PAYMENT_MEMO_MAX, null);
        edCardMemo.setFilters(maxLimitCardMemo.getFilter());
        // Only the two middle parts are masked; the first and last parts stay readable.
        edCardNums[1].setTransformationMethod(new AsteriskPasswordTransformationMethod());
        edCardNums[2].setTransformationMethod(new AsteriskPasswordTransformationMethod());
        llDateValue = (LinearLayout) v.findViewById(R.id.date_value_layout);

        cardScanBtn = (Button) v.findViewById(R.id.btn_card_scan);

        edSSnFirst.addTextChangedListener(ssnTextWatcher);

        // These watchers call btnInputCheck, which reads raonKeypad. setKeyPadSetting below
        // creates raonKeypad, so no watcher may fire before it has run.
        setTextChanged();

        endBtn.setButtonStyle(CommonBtnBottom.CommonBtnImageType.CBI_COMPLETED, MainActivity.mContext.getString(R.string.end), false,
                new OneShotClickListener()
                {
                    @Override public void onClicked(View arg0)
                    {
                        if (imm != null) {imm.hideSoftInputFromWindow(edCardMemo.getWindowToken(), 0);}

                        Bundle args = new Bundle();

                        if (FMBillingPaymentAddCard.this.raonKeypad != null) {FMBillingPaymentAddCard.this.raonKeypad.AllSelectedSet();}

                        // With regSmsSendYn "Y", a form that passes addCardPayment opens the
                        // auth_sms_request fragment, titled with the company name, instead of
                        // registering here. Otherwise process(false, null, null) registers at once
                        // with no saved follow-up arguments.
                        if ("Y".equals(regSmsSendYn))
                        {
                            if(addCardPayment())
                            {
                                args.putString("auth_title",
                                        MainActivity.mContext.getString(R.string.add_card_title, paymentCorpName));
                                BaseFragment.AddFragment(MainActivity.mContext, android.R.id.content, true, "auth_sms_request", args);
                            }
                        } else
                        {
                            if(addCardPayment())
                            {
                                FMBillingPaymentAddCard.this.process(false, null, null);
                            }
                        }
                    }
                });

        cardScanBtn.setOnClickListener(cardScanClickListener);

        // Keypads are created only after every view is bound, because each KeyPadSetting takes
        // layouts looked up from v.
        setKeyPadSetting();

        ViewTreeObserver viewTreeObserver = v.getViewTreeObserver();
        // Runs once after the first layout pass. The bottom layout's top margin is copied from
        // v_margin's measured height, which is known only after layout. The listener then removes
        // itself so later layouts do not repeat the change.
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                vMargin = v.findViewById(R.id.v_margin);
                rlv = (RelativeLayout) v.findViewById(R.id.pattern_rl_bottom);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rlv.getLayoutParams();
                layoutParams.topMargin = vMargin.getHeight();
                rlv.setLayoutParams(layoutParams);

                v.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }

        });

        return v;
    }

    /**
     * Attaches watchers that re-evaluate the finish button as the name, month and year change; the
     * month watcher also moves focus on to the year field.
     */
    public void setTextChanged()
    {
        edPaymentName.addTextChangedListener(new TextWatcher()
        {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

                int length = s.length();
                // When the name is longer than PAYMENT_NAME_MAX the button check is skipped; up to
                // that length the button state is refreshed.
                if (length > PAYMENT_NAME_MAX) return;

                btnInputCheck();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
            }
        });

        edExpireMonth.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                int length = s.length();
                if (length != 0)
                {
                    // When the month reaches two characters, such as "07", focus moves to the year
                    // field and the keyboard is shown for it. postDelayed runs this 100 ms later,
                    // after the current text callback has returned.
                    if (length == 2)
                    {
                        try
                        {
                            new Handler().postDelayed(new Runnable()
                            {
                                @Override public void run()
                                {
                                    edExpireYear.requestFocus();
                                    InputMethodManager imm = (InputMethodManager) MainActivity.mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                                    imm.showSoftInput(edExpireYear, 0);
                                }
                            }, 100);
                        } catch (Exception e)
                        {
                            // If posting throws, the same focus move is done at once.
                            edExpireYear.requestFocus();
                            InputMethodManager imm = (InputMethodManager) MainActivity.mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(edExpireYear, 0);
                        }
                    }
                }

                // Runs on every month change, deletions included, so clearing the month disables
                // the button again.
                btnInputCheck();
            }

            @Override
            public void afterTextChanged(Editable s)
            {

            }
        });

        edExpireYear.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                int length = s.length();

                // Any change to the year, including clearing it, re-evaluates the button.
                btnInputCheck();
            }

            @Override
            public void afterTextChanged(Editable s)
            {

            }
        });

        edCardMemo.addTextChangedListener(new TextWatcher()
        {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

                int length = edCardMemo.length();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
            }
        });

    }

    /**
     * Sends the registration request. It snapshots the keypad slots, builds the provision JSON,
     * picks the card name and the four parts, then calls requestBillingPayMethodReg with
     * addPaymentHandler as the reply handler. It expects addCardPayment to have passed first,
     * since the expiry snapshots are read without a null check.
     */
    public void process(boolean b, String arg1, String arg2)
    {
        // The flag and arguments are kept so that nextProcess can replay this exact call; with b
        // false, the saved arguments are cleared to null.
        nextProcessFlag = b;

        if (b)
        {
            nextProcessArg1 = arg1;
            nextProcessArg2 = arg2;
        } else
        {
            nextProcessArg1 = null;
            nextProcessArg2 = null;
        }

        // Refreshes secuCardNum1..4 and the expiry snapshots before they are read below.
        setData();

        if(provisionList != null)
        {
            checkProvision();
        }

        ArrayList<Map<String, Object>> provisionCollectList = new ArrayList<>();

        if ("Y".equals(provisionYn))
        {
            // provisionCollectList was created just above, so it is empty here. It is filled with
            // one copy per provisionList entry, each holding only provisionSeq, provisionVersion
            // and agreeYn.
            if (provisionCollectList.size() == 0)
            {
                if (provisionList != null && provisionList.size() != 0)
                {
                    for (Map<String, Object> savemap : provisionList)
                    {
                        Map<String, Object> tmpMap = new HashMap<>();
                        tmpMap.put("provisionSeq", savemap.get("provisionSeq"));
                        tmpMap.put("provisionVersion", savemap.get("provisionVersion"));
                        tmpMap.put("agreeYn", savemap.get("agreeYn"));

                        provisionCollectList.add(tmpMap);
                    }
                }
            }

            for (Map<String, Object> tempMap : provisionCollectList)
            {
                tempMap.remove("essentialAgreeYn");
                tempMap.remove("provisionInfo");
                tempMap.remove("provisionCont");

                // An entry the user never ticked has no agreeYn, so it is sent as "N".
                if (!StringUtil.isExistString(tempMap.get("agreeYn")))
                {
                    tempMap.put("agreeYn", "N");
                }
            }
        }

        // When provisionYn is not "Y", the list stays empty and CommonUtil turns it into an empty
        // JSON array.
        final String provisionListString = CommonUtil.getJsonArray(provisionCollectList);

        String cardCorpName;

        // A name typed by the user is used; an empty name falls back to the company name from the
        // lookup.
        if (!StringHelpers.isEditTextEmpty(edPaymentName))
        {
            cardCorpName = edPaymentName.getText().toString();
        } else
        {
            cardCorpName = paymentCorpName;
        }

        // Each part comes from its keypad slot when that slot holds data, and from the plain
        // EditText otherwise. secuCardNum1 is slot 2, so b1 is the first visible part.
        String b1 =  !Utils.isEmpty(secuCardNum1) ? secuCardNum1.getSecurityPlanText() : edCardNums[0].getText().toString();
        String b2 = !Utils.isEmpty(secuCardNum2) ? secuCardNum2.getSecurityPlanText() : edCardNums[1].getText().toString();
        String b3 =  !Utils.isEmpty(secuCardNum3) ? secuCardNum3.getSecurityPlanText() : edCardNums[2].getText().toString();
        String b4 =  !Utils.isEmpty(secuCardNum4) ? secuCardNum4.getSecurityPlanText() : edCardNums[3].getText().toString();

        String expireMon = secuExpireMonth.getSecurityPlanText();
        String expireYear = secuExpireYear.getSecurityPlanText();
        String cardMemo = "";

        if (!StringHelpers.isEditTextEmpty(edCardMemo))
        {
            cardMemo = edCardMemo.getText().toString();
        }

        // When PayProcess has no paying number, payingTrdNo keeps its previous value, which is
        // null until one is set.
        if (PayProcess.getPayingTrdNo() != null)
        {
            payingTrdNo = PayProcess.getPayingTrdNo();
        }

        PaymentApi.requestBillingPayMethodReg(MainActivity.mContext, memberNum, paymentCorpCode, cardCorpName, b1, b2, b3, b4,
                expireMon, expireYear, cardMemo, provisionListString, provisionYn, payingTrdNo, edPaymentCopName.getText().toString(),
                addPaymentHandler);
    }

    public boolean nextProcessFlag = false;

    /**
     * Repeats process with the flag and arguments saved by the last call.
     */
    public void nextProcess()
    {
        process(nextProcessFlag, nextProcessArg1, nextProcessArg2);
    }

    /**
     * Shows a notice dialog before scanning. Only the positive button starts card.io; the negative
     * button just cancels the dialog.
     */
    public OneShotClickListener cardScanClickListener = new OneShotClickListener()
    {
        @Override public void onClicked(View v)
        {
            int id = v.getId();


            InputMethodManager imm = (InputMethodManager) MainActivity.mContext.getSystemService(Context.INPUT_METHOD_SERVICE);

            Bundle arg = new Bundle();

            // Only btn_card_scan is handled; it is the one view this listener is attached to here.
            if (id == R.id.btn_card_scan)
            {
                PopData popData = new PopData
                        (
                                -1,
                                MainActivity.mContext.getString(R.string.notice),
                                MainActivity.mContext.getString(R.string.payment_add_not_edit_info_scan),
                                MainActivity.mContext.getString(R.string.confirmation),
                                getString(R.string.cancel),
                                null,
                                false
                        );

                PopupDialog popupDialog = new PopupDialog(PopupDialog.DialogType.NORMAL, popData);
                popupDialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener()
                {
                    @Override public void Negative(DialogInterface arg0, int which)
                    {
                        arg0.cancel();
                    }

                    @Override public void Positive(DialogInterface arg0, int which)
                    {
                        startCardScan();
                    }
                });

                popupDialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
            }
        }
    };

    /**
     * Clears every input field, including the card name.
     */
    public void initCardInputData()
    {
        initCardInputData(true);
    }

    /**
     * Resets the four parts, all keypad slots, the memo, the first SSN part and the expiry fields.
     * With flag false the card name is kept; scanning and inputEdit use that so the name survives
     * a rescan.
     */
    public void initCardInputData(boolean flag)
    {
        edCardNums[0].setText("");
        edCardNums[1].setText("");
        edCardNums[2].setText("");
        edCardNums[3].setText("");

        // raonKeypad must exist, so this may only run after setKeyPadSetting.
        raonKeypad.AllClearKeyPad();

        if (flag)
        {
            edPaymentName.setText("");
        }

        edCardMemo.setText("");
        edSSnFirst.setText("");
        edExpireYear.setText("");
        edExpireMonth.setText("");
    }

    /**
     * After clearing everything except the name, writes the four scanned number parts into the
     * plain fields. After 100 ms it opens keypad slot 5, the month slot, so expiry input follows.
     */
    public void inputEdit(String nCardNum1, String nCardNum2, String nCardNum3, String nCardNum4,
                          String nExpireMon, String nExpireYear, String SSN)
    {
        initCardInputData(false);

        edCardNums[0].setText(nCardNum1);
        edCardNums[1].setText(nCardNum2);
        edCardNums[2].setText(nCardNum3);
        edCardNums[3].setText(nCardNum4);

        new Handler().postDelayed(new Runnable()
        {
            @Override public void run() {
                raonKeypad.showDalleRiaKeyPad(5);
            }
        }, 100);
    }

    /**
     * When a tracked field gains focus, all keypads are closed and AllSelectedSet is applied.
     * Focusing the month or year field also empties it so it is re-entered from scratch. Both
     * gaining and losing focus refresh the button.
     */
    public SoftKeyboard.FocusChangedListener focusChangedListener = new SoftKeyboard.FocusChangedListener()
    {
        @Override public void onFocusChanged(View v, boolean hasFocus)
        {
            int id = v.getId();

            if (hasFocus)
            {
                raonKeypad.AllCloseKeyPad(false);
                raonKeypad.AllSelectedSet();

                if (id == R.id.edit_expire_month) edExpireMonth.setText("");
                if (id == R.id.edit_expire_year) edExpireYear.setText("");
            }

            btnInputCheck();
        }
    };

    /**
     * Creates a new RaonKeypad over keypadContainer with seven slot settings and wires its done,
     * show and edit-click listeners. It then opens slot 2 and attaches focusChangedListener. It
     * needs v inflated, and it runs again from the member-info handler, replacing raonKeypad each
     * time.
     */
    public void setKeyPadSetting()
    {
        final RelativeLayout keypadBallon = (RelativeLayout) v.findViewById(R.id.keypadBallon);

        final RelativeLayout rl_test1 = (RelativeLayout) v.findViewById(R.id.rl_test);
        final RelativeLayout rl_test2 = (RelativeLayout) v.findViewById(R.id.rl_test2);

        final RelativeLayout rl_test5 = (RelativeLayout) v.findViewById(R.id.rl_test5);
        final RelativeLayout rl_test6 = (RelativeLayout) v.findViewById(R.id.rl_test6);

        final RaonKeypad.KeyPadSetting cardNum4Setting = new RaonKeypad.KeyPadSetting(rl_test6, keypadBallon, true, true, 5, 4,
                0, "", null, 4, 43);
        cardNum4Setting.setBillingCard4Number(true);

        final RelativeLayout rl_test3 = (RelativeLayout) v.findViewById(R.id.rl_ssn);
        final RelativeLayout rl_test4 = (RelativeLayout) v.findViewById(R.id.rl_test_month);
        final RelativeLayout rl_test7 = (RelativeLayout) v.findViewById(R.id.rl_test_year);

        // The array position is the slot index used by getSecuData, getCipherText, getRealLength
        // and initClear. Slots 0-3 are card parts (mapped as in setData), 4 is the keypad inside
        // rl_ssn, 5 the month and 6 the year.
        final RaonKeypad.KeyPadSetting[] mKeyPadInfo =
                new RaonKeypad.KeyPadSetting[]{
                        new RaonKeypad.KeyPadSetting(rl_test1, keypadBallon, true, true, 1, 4,
                                2, "", null, 4, 43),
                        new RaonKeypad.KeyPadSetting(rl_test2, keypadBallon, true, true, 3, 4,
                                2, "", null, 4, 43),

                        new RaonKeypad.KeyPadSetting(rl_test5, keypadBallon, true, true, 0, 4,
                                0, "", null, 4, 43),
                        cardNum4Setting,

                        new RaonKeypad.KeyPadSetting(rl_test3, keypadBallon, true, false, 1, 4,
                                2, "", null, 7, 43),
                        new RaonKeypad.KeyPadSetting(rl_test4, keypadBallon, true, true, 6, 4,
                                2, MainActivity.mContext.getString(R.string.payment_add_expiration_month), null, 2, 43),
                        new RaonKeypad.KeyPadSetting(rl_test7, keypadBallon, true, false, 2, 4,
                                2, MainActivity.mContext.getString(R.string.payment_add_expiration_year), null, 2, edPaymentName, 43),

                };

        raonKeypad = new RaonKeypad((FrameLayout) v.findViewById(R.id.keypadContainer), mKeyPadInfo);

        // When slot 3, the last card part, reports done, the company lookup runs if slots 0-2 each
        // hold at least 4 characters and slot 3 at least 2. Sizes 4,4,4,2 trigger it; 4,3,4,4 do
        // not.
        raonKeypad.setOnDoneListener(new RaonKeypad.OnDoneListener()
        {
            @Override
            public void onDone(int keyType)
            {
                if (keyType == 3)
                {
                    if (raonKeypad.getSecuData(0) != null && raonKeypad.getSecuData(1) != null
                            && raonKeypad.getSecuData(2) != null && raonKeypad.getSecuData(3) != null)
                    {
                        if (raonKeypad.getSecuData(0).getPlanTextSize() >= 4
                                && raonKeypad.getSecuData(1).getPlanTextSize() >= 4
                                && raonKeypad.getSecuData(2).getPlanTextSize() >= 4
                                && raonKeypad.getSecuData(3).getPlanTextSize() >= 2)
                        {
                            getCardCompanyName();
                        }
                    }
                }
            }
        });

        // Opening any keypad refreshes the button state.
        raonKeypad.setShowKeyPadListener(new RaonKeypad.ShowKeyPadListener()
        {
            @Override
            public void onShow()
            {
                btnInputCheck();
            }
        });

        // Tapping a keypad-backed part clears the plain EditText paired with that slot: slot 0
        // with edCardNums[1], 1 with [2], 2 with [0] and 3 with [3].
        raonKeypad.setEdtClkListener(new RaonKeypad.EditTextClkListener()
        {
            @Override
            public void onClick(int keyType)
            {
                if (keyType == 0)
                {
                    edCardNums[1].setText("");
                } else if (keyType == 1)
                {
                    edCardNums[2].setText("");
                } else if (keyType == 2)
                {
                    edCardNums[0].setText("");
                } else if (keyType == 3)
                {
                    edCardNums[3].setText("");
                }
            }
        });
        // Slot 2, the first visible card part, opens first.
        raonKeypad.showDalleRiaKeyPad(2);

        softKeyboardHelper.setFocusChangedListener(focusChangedListener);
    }

    /**
     * Enables the finish button exactly when isInputCheck returns true and disables it otherwise.
     */
    public void btnInputCheck()
    {
        if (isInputCheck())
        {
            endBtn.setEnabled(true);
        } else
        {
            endBtn.setEnabled(false);
        }
    }

    /**
     * Decides whether the finish button may be enabled. In order, it needs both SSN parts when
     * memberSsnYn is "Y", then input for every card part and for the month and year (keypad keys
     * or the paired EditText). It then needs a successful company lookup and, when provisionYn is
     * "Y", consent to every essential provision.
     */
    public boolean isInputCheck()
    {
        if ("Y".equals(memberSsnYn))
        {
            if (StringHelpers.isEditTextEmpty(edSSnFirst))
            {
                return false;
            }

            // The second SSN part is checked through key count 7.
            if (raonKeypad.getKeyCnt(7) == 0)
            {
                return false;
            }
        }

        // For each slot 0-6 that has no keypad keys, the paired EditText must hold text. Slot 4
        // has no EditText branch, so it never fails this loop.
        for (int i = 0; i < 7; i++)
        {
            if (raonKeypad.getKeyCnt(i) == 0)
            {
                if (i == 0)
                {
                    if (edCardNums[1].getText().length() == 0)
                    {
                        return false;
                    }
                } else if (i == 1)
                {
                    if (edCardNums[2].getText().length() == 0)
                    {
                        return false;
                    }
                } else if (i == 2)
                {
                    if (edCardNums[0].getText().length() == 0)
                    {
                        return false;
                    }
                } else if (i == 3)
                {
                    if (edCardNums[3].getText().length() == 0)
                    {
                        return false;
                    }
                } else if (i == 5)
                {
                    if (edExpireMonth.getText().length() == 0)
                    {
                        return false;
                    }
                } else if (i == 6)
                {
                    if (edExpireYear.getText().length() == 0)
                    {
                        return false;
                    }
                }

            }
        }

        if (!bCardAuth)
        {
            return false;
        }

        if(provisionYn.equals("Y"))
        {
            if(!isEssentialCheck())
            {
                return false;
            }
        }

        return true;
    }

    /**
     * Called from provisionHandler once provisions are known. It re-enables the expiry fields,
     * reveals the sub-layout (and the agreement rows when provisionYn is "Y") and rechecks the
     * button.
     */
    public void setCardInfoTable(final int cardInfo)
    {
        edExpireMonth.setEnabled(true);
        edExpireYear.setEnabled(true);

        setViewSubLayout();
        btnInputCheck();
    }

    /**
     * Starts empty; provisionHandler replaces it with the server list, and onClauseTitleClick
     * writes each entry's agreeYn.
     */
    public ArrayList<Map<String, Object>> provisionList = new ArrayList<>();

    /**
     * Detaches the soft keyboard callback and hides any keyboard open on the focused view before
     * the view is torn down.
     */
    @Override
    public void onDestroyView()
    {
        softKeyboardHelper.unRegisterSoftKeyboardCallback();
        InputMethodManager inputManager =
                (InputMethodManager) MainActivity.mContext.getSystemService(Context.INPUT_METHOD_SERVICE);

        if (inputManager != null && MainActivity.mContext.getCurrentFocus() != null)
            inputManager.hideSoftInputFromWindow(MainActivity.mContext.getCurrentFocus().getWindowToken(), 0);

        super.onDestroyView();
    }

    /**
     * Does the same cleanup as onDestroyView each time the screen pauses, so no keyboard stays
     * open over the next screen.
     */
    @Override public void onPause()
    {
        softKeyboardHelper.unRegisterSoftKeyboardCallback();
        InputMethodManager inputManager =
                (InputMethodManager) MainActivity.mContext.getSystemService(Context.INPUT_METHOD_SERVICE);

        if (inputManager != null && MainActivity.mContext.getCurrentFocus() != null)
            inputManager.hideSoftInputFromWindow(MainActivity.mContext.getCurrentFocus().getWindowToken(), 0);

        super.onPause();
    }

    /**
     * Rebuilds one row per provisionList entry inside cluse_add_layout, in list order. Row i,
     * clauseCheckBoxes[i] and provisionList entry i therefore refer to the same provision.
     */
    public void CluseViewSet()
    {
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.cluse_add_layout);
        // Old rows are removed first so repeated calls do not stack duplicate rows.
        layout.removeAllViews();

        LayoutInflater mInflater = (LayoutInflater) MainActivity.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        clauseCheckBoxes = new CheckBox[provisionList.size()];

        for (int i = 0; i < provisionList.size(); i++)
        {
            final int position = i;
            View currentView = mInflater.inflate(R.layout.item_payment_clause, null);
            layout.addView(currentView);

            final TextView clause = (TextView) currentView.findViewById(R.id.tv_clause_title);
            final TextView underLine = (TextView) currentView.findViewById(R.id.tv_clause_title_underline_area);
            clauseCheckBoxes[i] = (CheckBox) currentView.findViewById(R.id.cb_clause_check);

            // On a tap of the box itself the box has already toggled, so only the agreement value
            // is recorded.
            clauseCheckBoxes[i].setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    onClauseTitleClick(position);
                }
            });

            // On a tap of the title the box is toggled in code, then its new state is recorded.
            clause.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    clauseCheckBoxes[position].setChecked(clauseCheckBoxes[position].isChecked() ? false : true);
                    onClauseTitleClick(position);
                }
            });

            // The underlined area opens the detail fragment for that provision. It passes the
            // title, the seq, the version, the company code and the fixed method code "11".
            underLine.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Bundle argBundle = new Bundle();
                    argBundle.putString("provisionTitle", Utils.getString(provisionList.get(position), "provisionName"));
                    argBundle.putString("paymentCorpCode", paymentCorpCode);
                    argBundle.putString("payMethodCode", "11");
                    argBundle.putString("provisionSeq", Utils.getString(provisionList.get(position), "provisionSeq"));
                    argBundle.putString("provisionVersion", Utils.getString(provisionList.get(position), "provisionVersion"));

                    argBundle.putString("pay_name",
                            MainActivity.mContext.getString(R.string.payment_provision_down_title, paymentCorpName));

                    BaseFragment.AddFragment(MainActivity.mContext, android.R.id.content, true, "setting_terms_and_conditions_detail", argBundle);
                }
            });

            String provisionName = Utils.getString(provisionList.get(i), "provisionName");
            SpannableString content;

            // Essential entries get the agree_y suffix and others get the select suffix.
            // essentialAgreeYn must be present, since toString is called on it.
            if ("Y".equals(provisionList.get(i).get("essentialAgreeYn").toString()))
            {
                content = new SpannableString(provisionName + MainActivity.mContext.getString(R.string.cluse_title_two, MainActivity.mContext.getString(R.string.agree_y)));
            } else
            {
                content = new SpannableString(provisionName + MainActivity.mContext.getString(R.string.cluse_title_two, MainActivity.mContext.getString(R.string.select)));
            }

            // Only the name is underlined: a 7-character name underlines characters 0 to 7 and
            // leaves the suffix plain.
            content.setSpan(new UnderlineSpan(), 0, provisionName.length(), 0);
            clause.setText(content);
            underLine.setText(provisionName);
        }

    }

    /**
     * Shows the card sub-layout. The agreement area is shown and rebuilt only when provisionYn is
     * "Y"; otherwise it is hidden.
     */
    public void setViewSubLayout()
    {
        v.findViewById(R.id.card_add_sublayout).setVisibility(View.VISIBLE);

        if (provisionYn.equals("Y"))
        {
            v.findViewById(R.id.cluse_add_layout).setVisibility(View.VISIBLE);
            CluseViewSet();
        } else
        {
            v.findViewById(R.id.cluse_add_layout).setVisibility(View.GONE);
        }
    }

    /**
     * Stores the checkbox state as "Y" or "N" in the matching provisionList entry, then rechecks
     * the button so that consent changes enable or disable it.
     */
    private void onClauseTitleClick(int position)
    {
        if (clauseCheckBoxes[position].isChecked())
            provisionList.get(position).put("agreeYn", "Y");
        else
            provisionList.get(position).put("agreeYn", "N");

        btnInputCheck();
    }

    /**
     * Returns false at the first essential entry whose agreeYn is not "Y". An essential entry with
     * no agreeYn gets "N" written into it and fails. Non-essential entries do not affect the
     * result, and an entry that throws while being read is logged and skipped.
     */
    public boolean isEssentialCheck()
    {
        boolean returnValue = true;

        for (Map<String, Object> tempInfo : provisionList)
        {
            try
            {
                String essentialYn = (String) tempInfo.get("essentialAgreeYn");
                String provisionSeq = tempInfo.get("provisionSeq").toString();
                String provisionVersion = tempInfo.get("provisionVersion").toString();
                String agreeYn = (String) tempInfo.get("agreeYn");

                if ("Y".equals(essentialYn))
                {
                    if (agreeYn == null)
                    {
                        tempInfo.put("agreeYn", "N");
                    }

                    if (!"Y".equals(agreeYn))
                    {
                        returnValue = false;
                        break;
                    }
                }
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        return returnValue;

    }

    /**
     * Returns false if any essential entry carries agreeYn "N", and true otherwise.
     */
    public boolean checkProvision()
    {
        for (Map<String, Object> map : provisionList)
        {
            if (map.get("essentialAgreeYn").equals("Y"))
            {
                if (map.get("agreeYn").equals("N"))
                {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Handles the provision reply and records provisionYn. When provisionYn is "Y", a success
     * reply supplies provisionList and any other code shows an error toast. setCardInfoTable then
     * updates the layout.
     */
    public Handler provisionHandler = new Handler()
    {
        @Override public void handleMessage(Message msg)
        {
            Map<String, Object> resultMap = getResult(msg, true);

            if (resultMap != null)
            {
                String code = Utils.getString(resultMap, "resultCode");
                String message = Utils.getString(resultMap, "resultMessage");

                provisionYn = Utils.getString(resultMap, "provisionYn");

                if ("Y".equals(provisionYn))
                {
                    // On an error code the current provisionList is kept, and setCardInfoTable
                    // rebuilds rows from it.
                    if (ResultCodes.RESULT_SUCCESS_CODE_LIST.contains(code))
                    {
                        provisionList = (ArrayList<Map<String, Object>>) resultMap.get("provisionList");
                    } else
                    {
                        showErrorToast(resultMap);
                    }
                }

                setCardInfoTable(cardInfoIndex);
            }

            // Runs even when resultMap is null: after 100 ms the month field gets focus and the
            // keyboard is forced open.
            new Handler().postDelayed(new Runnable()
            {
                @Override public void run()
                {
                    edExpireMonth.requestFocus();

                    InputMethodManager imm =
                            (InputMethodManager) MainActivity.mContext.getSystemService(Context.INPUT_METHOD_SERVICE);

                    if (imm != null)
                    {
                        imm.showSoftInput(edExpireMonth, InputMethodManager.SHOW_FORCED);
                    }
                }
            }, 100);
        }
    };

    /**
     * Handles the registration reply. Success marks BaseFragment.isAddPaymentYn, stores
     * payMethodSeq in PayProcess and continues in addPaymentSuccessProcess.
     */
    public Handler addPaymentHandler = new Handler()
    {

        @Override
        public void handleMessage(Message msg)
        {
            mapResult = getResult(msg, true);

            if (mapResult != null)
            {
                if (isSuccess(mapResult))
                {
                    BaseFragment.isAddPaymentYn = true;

                    PayProcess.setBillingPaymethodSeq(Utils.getString(mapResult, "payMethodSeq"));
                    addPaymentSuccessProcess(mapResult);
                } else
                {
                    if (mapResult != null)
                    {
                        String strResultCode = Utils.getString(mapResult, "resultCode");

                        // For result code "010441" with a company accepted by isAuthSMS, the back
                        // stack is popped with retry, and after 500 ms the name field is focused
                        // with the keyboard shown. Other failures take no action here.
                        if ("010441".equals(strResultCode))
                        {
                            if (isAuthSMS())
                            {
                                popBackStackWithRetry();
                                new Handler().postDelayed(new Runnable()
                                {

                                    @Override
                                    public void run()
                                    {
                                        edPaymentName.requestFocus();
                                        edPaymentName.requestFocusFromTouch();
                                        InputMethodManager imm = (InputMethodManager) MainActivity.mContext
                                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                                        if (imm != null)
                                        {
                                            imm.showSoftInput(edPaymentName, 0);
                                        }
                                    }
                                }, 500);
                            }
                        }
                    }
                }
            }

        }
    };

    /**
     * True for seven fixed company codes and false otherwise. paymentCorpCode must be non-null,
     * because the first comparison calls equals on it.
     */
    private boolean isAuthSMS()
    {
        boolean booleanSMS = false;

        if (paymentCorpCode.equals("0032") || paymentCorpCode.equals("0041") || paymentCorpCode.equals("0091") || "0051".equals(paymentCorpCode) || paymentCorpCode.equals("0061") || paymentCorpCode.equals("0011") || paymentCorpCode.equals("0021"))
        {
            booleanSMS = true;
        }

        return booleanSMS;
    }

    /**
     * Takes a card.io result whenever the intent carries EXTRA_SCAN_RESULT, whatever the request
     * code. The number, a two-digit year and the month string from CommonUtil.ChangeDateToString
     * go to setCardIoInfo.
     */
    @Override public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if (data != null && data.hasExtra(io.card.payment.CardIOActivity.EXTRA_SCAN_RESULT))
        {

            CreditCard scanResult = (CreditCard) data.getParcelableExtra(io.card.payment.CardIOActivity.EXTRA_SCAN_RESULT);

            String cardNo = scanResult.cardNumber;
            String yy = String.valueOf(scanResult.expiryYear);
            String mm = String.valueOf(CommonUtil.ChangeDateToString(scanResult.expiryMonth));

            try
            {
                // A four-character year keeps its last two characters, matching the two-digit year
                // that checkExpireYear compares.
                if (yy.length() == 4)
                {
                    yy = yy.substring(yy.length() - 2, yy.length());
                }
            } catch (Exception e)
            {
                e.printStackTrace();
            }

            setCardIoInfo(cardNo, yy, mm);
        }
    }

    /**
     * Splits a scanned number into four parts, fills the fields and starts the company lookup.
     * Accepted lengths are 14, 15 and 16; any other length shows a length warning and stops.
     * flagGuard is set to true first, whatever follows, even for a null number.
     */
    public void setCardIoInfo(String cardNum, String year, String month)
    {
        ApplicationBase.flagGuard = true;

        if (cardNum != null)
        {
            if (cardNum.length() == 16)
            {
            } else if (cardNum.length() == 15)
            {
            } else if (cardNum.length() == 14)
            {
            } else
            {
                StringHelpers.showToastFromResource(MainActivity.mContext, R.string.payment_card_lenght_warning,
                        MainActivity.mContext, Toast.LENGTH_LONG);
                return;
            }

            // The first three parts take four characters each and the last part takes the rest. So
            // 16 characters split 4/4/4/4, 15 split 4/4/4/3 and 14 split 4/4/4/2.
            String cardNum1 = cardNum.substring(0, 4);
            String cardNum2 = cardNum.substring(4, 8);
            String cardNum3 = cardNum.substring(8, 12);
            String cardNum4 = "";

            if (cardNum.length() == 16)
            {
                cardNum4 = cardNum.substring(12, 16);
            } else
            {
                cardNum4 = cardNum.substring(12, cardNum.length());
            }

            // getCardCompanyName falls back to the plain fields filled just above when keypad
            // slots 2 and 0 hold no text.
            inputEdit(cardNum1, cardNum2, cardNum3, cardNum4, month, year, "");
            getCardCompanyName();
        }
    }

    /**
     * Prepares for and launches card.io. It closes the keypads, hides the keyboard, clears inputs
     * while keeping the card name and lowers flagGuard; onResume and setCardIoInfo change
     * flagGuard again afterwards.
     */
    public void startCardScan()
    {
        raonKeypad.AllCloseKeyPad();
        raonKeypad.AllSelectedSet();

        InputMethodManager imm = (InputMethodManager) MainActivity.mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && edCardMemo != null) {imm.hideSoftInputFromWindow(edCardMemo.getWindowToken(), 0);}

        initCardInputData(false);

        ApplicationBase.flagGuard = false;

        Intent scanIntent = new Intent(MainActivity.mContext, CardIOActivity.class);
        scanIntent.putExtra(CardIOActivity.EXTRA_HIDE_CARDIO_LOGO, true);

        // Expiry and CVV are not required from the scanner, and manual entry stays available.
        boolean expiryValue = false;
        boolean cvvValue = false;
        boolean suppressValue = false;

        scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_EXPIRY, expiryValue);

        scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_CVV, cvvValue);
        scanIntent.putExtra(CardIOActivity.EXTRA_SUPPRESS_MANUAL_ENTRY, suppressValue);

        startActivityForResult(scanIntent, MY_SCAN_REQUEST_CODE);
    }

    /**
     * After 500 ms, sets tab1's pager back to state 8 and hides any open keyboard; any exception
     * there is logged.
     */
    @Override public void onResume()
    {
        super.onResume();

        new Handler().postDelayed(new Runnable()
        {

            @Override public void run()
            {
                try
                {
                    final FMTab1 f = (FMTab1) MainActivity.mContext.getSupportFragmentManager().findFragmentByTag("tab1");

                    if (f != null && f.isVisible()) f.setPagerState(8);

                    InputMethodManager imm = (InputMethodManager) MainActivity.mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if(imm != null && MainActivity.mContext.getCurrentFocus() != null)
                    {
                        imm.hideSoftInputFromWindow(MainActivity.mContext.getCurrentFocus().getWindowToken(), 0);
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }, 500);

        // When flagGuard is false and a permission request is pending, a granted CAMERA permission
        // clears the request flag and leaves flagGuard false. Every other path sets flagGuard back
        // to true.
        if (!ApplicationBase.flagGuard)
        {
            if (isRequestPermissions)
            {
                if (PermissionUtil.checkPermission(Manifest.permission.CAMERA))
                {
                    isRequestPermissions = false;
                } else
                {
                    ApplicationBase.flagGuard = true;
                }
            } else
            {
                ApplicationBase.flagGuard = true;
            }
        }
    }

    /**
     * Validates the form before registration. It shows a message for the first problem found and
     * returns false, or returns true when all checks pass. Two branches, chosen by
     * paymentCorpCode, check the SSN parts, the card number length and the expiry in that order.
     * The first reads keypad plain text through getSecuData; the second uses cipher text, real
     * lengths and RSACipher.getRaonKeypadDec.
     */
    public boolean addCardPayment()
    {
        int length = 0;
        if (!paymentCorpCode.equals("0041") && !paymentCorpCode.equals("0091") && !paymentCorpCode.equals("0051") && !paymentCorpCode.equals("0061") && !paymentCorpCode.equals("0011") && !paymentCorpCode.equals("0071"))
        {
            InputMethodManager imm = (InputMethodManager) MainActivity.mContext.getSystemService(Context.INPUT_METHOD_SERVICE);

            // SSN check: both parts must be non-empty and the joined string must pass
            // Utils.isJumin. On failure the first part and keypad slot 4 are cleared, focus
            // returns to the first part and a notice is shown.
            if ("Y".equals(memberSsnYn))
            {
                String SSN_last = raonKeypad.getSecuData(4).getSecurityPlanText();
                length = StringHelpers.getEditTextLength(edSSnFirst);

                if (!(length > 0 && SSN_last.length() > 0))
                {
                    edSSnFirst.requestFocus();
                    if (imm != null)
                    {
                        imm.showSoftInput(edSSnFirst, 0);
                    }

                    StringHelpers.showToastFromResource(MainActivity.mContext, R.string.error_empty_resident_num,
                            MainActivity.mContext, Toast.LENGTH_SHORT);

                    return false;
                }

                String check =  edSSnFirst.getText().toString() + SSN_last;

                if (!Utils.isJumin(check))
                {
                    PopData popData = new PopData
                            (
                                    -1,
                                    MainActivity.mContext.getString(R.string.notice),
                                    MainActivity.mContext.getString(R.string.error_valid_resident_num),
                                    MainActivity.mContext.getString(R.string.confirmation),
                                    null,
                                    null,
                                    false
                            );

                    PopupDialog popupDialog = new PopupDialog(PopupDialog.DialogType.NORMAL, popData);
                    popupDialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener()
                    {
                        @Override public void Negative(DialogInterface arg0, int which)
                        {

                        }

                        @Override public void Positive(DialogInterface arg0, int which)
                        {
                            arg0.dismiss();
                        }
                    });

                    edSSnFirst.setText("");
                    raonKeypad.initClear(4);
                    edSSnFirst.requestFocus();
                    if (imm != null)
                    {
                        imm.showSoftInput(edSSnFirst, 0);
                    }
                    popupDialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");

                    return false;
                }

            }

            // Only when fewer than 14 characters are entered in total, each part is checked in
            // visual order. No keypad data together with an empty field gives the empty-number
            // notice, and so do fewer than 2 characters in both. A short total whose parts all
            // pass these checks is accepted.
            if (getInputCardNum() < DEFAULT_CARD_NUM_SIZE)
            {
                // Keypad index for each of edCardNums[0..3]
                int[] keyType = new int[]{2, 0, 1, 3};
                EditText[] managerCardNum = new EditText[4];
                managerCardNum[0] = edCardNums[0];
                managerCardNum[1] = edCardNums[1];
                managerCardNum[2] = edCardNums[2];
                managerCardNum[3] = edCardNums[3];

                for (int i = 0; i < keyType.length; i++)
                {
                    if (Utils.isEmpty(raonKeypad.getSecuData(keyType[i])) && StringHelpers.isEditTextEmpty(managerCardNum[i]))
                    {
                        PopData popData = new PopData
                                (
                                        -1,
                                        MainActivity.mContext.getString(R.string.notice),
                                        MainActivity.mContext.getString(R.string.error_empty_card_num),
                                        MainActivity.mContext.getString(R.string.confirmation),
                                        null,
                                        null,
                                        false
                                );

                        PopupDialog popupDialog = new PopupDialog(PopupDialog.DialogType.NORMAL, popData);
                        popupDialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener()
                        {
                            @Override public void Negative(DialogInterface arg0, int which)
                            {
                            }

                            @Override public void Positive(DialogInterface arg0, int which)
                            {
                                arg0.dismiss();
                            }
                        });

                        popupDialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
                        return false;
                    } else if (raonKeypad.getSecuData(keyType[i]).getPlanTextSize() < DEFAULT_CARD_SECTION_MIN_LENGTH && managerCardNum[i].getText().length() < DEFAULT_CARD_SECTION_MIN_LENGTH)
                    {
                        PopData popData = new PopData
                                (
                                        -1,
                                        MainActivity.mContext.getString(R.string.notice),
                                        MainActivity.mContext.getString(R.string.error_empty_card_num),
                                        MainActivity.mContext.getString(R.string.confirmation),
                                        null,
                                        null,
                                        false
                                );

                        PopupDialog popupDialog = new PopupDialog(PopupDialog.DialogType.NORMAL, popData);
                        popupDialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener()
                        {
                            @Override public void Negative(DialogInterface arg0, int which)
                            {
                            }

                            @Override public void Positive(DialogInterface arg0, int which)
                            {
                                arg0.dismiss();
                            }
                        });

                        popupDialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
                        return false;
                    }
                }
            }

            // The month from slot 5 must be present and below 13, the year in slot 6 must be
            // present, and checkExpireYear must accept them. Each failure clears and focuses the
            // relevant field and shows the expiration notice.
            if (!Utils.isEmpty(raonKeypad.getSecuData(5)) && Integer.valueOf(raonKeypad.getSecuData(5).getSecurityPlanText()) < DEFAULT_EXPIRE_MONTH)
            {
                if (!Utils.isEmpty(raonKeypad.getSecuData(6)))
                {
                    if (checkExpireYear(raonKeypad.getSecuData(6).getSecurityPlanText(), raonKeypad.getSecuData(5).getSecurityPlanText()))
                    {
                    } else
                    {
                        edExpireMonth.setText("");
                        edExpireYear.setText("");
                        edExpireMonth.requestFocus();
                        if (imm != null)
                        {
                            imm.showSoftInput(edExpireMonth, 0);
                        }

                        PopData popData = new PopData
                                (
                                        -1,
                                        MainActivity.mContext.getString(R.string.notice),
                                        MainActivity.mContext.getString(R.string.error_empty_card_expiration_num),
                                        MainActivity.mContext.getString(R.string.confirmation),
                                        null,
                                        null,
                                        false
                                );

                        PopupDialog popupDialog = new PopupDialog(PopupDialog.DialogType.NORMAL, popData);
                        popupDialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener()
                        {
                            @Override public void Negative(DialogInterface arg0, int which)
                            {
                            }

                            @Override public void Positive(DialogInterface arg0, int which)
                            {
                                arg0.dismiss();
                            }
                        });

                        popupDialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
                        return false;
                    }
                } else
                {
                    edExpireYear.setText("");
                    edExpireYear.requestFocus();
                    if (imm != null)
                    {
                        imm.showSoftInput(edExpireYear, 0);
                    }

                    PopData popData = new PopData
                            (
                                    -1,
                                    MainActivity.mContext.getString(R.string.notice),
                                    MainActivity.mContext.getString(R.string.error_empty_card_expiration_num),
                                    MainActivity.mContext.getString(R.string.confirmation),
                                    null,
                                    null,
                                    false
                            );

                    PopupDialog popupDialog = new PopupDialog(PopupDialog.DialogType.NORMAL, popData);
                    popupDialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener()
                    {
                        @Override public void Negative(DialogInterface arg0, int which)
                        {
                        }

                        @Override public void Positive(DialogInterface arg0, int which)
                        {
                            arg0.dismiss();
                        }
                    });

                    popupDialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");

                    return false;
                }
            } else
            {
                edExpireMonth.setText("");
                edExpireMonth.requestFocus();
                if (imm != null)
                {
                    imm.showSoftInput(edExpireMonth, 0);
                }

                PopData popData = new PopData
                        (
                                -1,
                                MainActivity.mContext.getString(R.string.notice),
                                MainActivity.mContext.getString(R.string.error_empty_card_expiration_num),
                                MainActivity.mContext.getString(R.string.confirmation),
                                null,
                                null,
                                false
                        );

                PopupDialog popupDialog = new PopupDialog(PopupDialog.DialogType.NORMAL, popData);
                popupDialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener()
                {
                    @Override public void Negative(DialogInterface arg0, int which)
                    {
                    }

                    @Override public void Positive(DialogInterface arg0, int which)
                    {
                        arg0.dismiss();
                    }
                });

                popupDialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");

                return false;
            }
        } else
        {
            // Runs the same checks for the listed company codes, reading keypad data through
            // cipher text and real lengths instead of plain text.
            InputMethodManager imm = (InputMethodManager) MainActivity.mContext.getSystemService(Context.INPUT_METHOD_SERVICE);

            if ("Y".equals(memberSsnYn))
            {
                // The second SSN part is decrypted from slot 4's cipher text using its real length
                // and the keypad seed key.
                String SSN_last = RSACipher.getRaonKeypadDec(raonKeypad.getCipherText(4), raonKeypad.getRealLength(4), raonKeypad.getSeedKey());
                length = StringHelpers.getEditTextLength(edSSnFirst);
                if (!(length > 0 && SSN_last.length() > 0))
                {
                    edSSnFirst.requestFocus();
                    if (imm != null)
                    {
                        imm.showSoftInput(edSSnFirst, 0);
                    }

                    StringHelpers.showToastFromResource(MainActivity.mContext, R.string.error_empty_resident_num,
                            MainActivity.mContext, 3000);

                    return false;
                }

                String check = edSSnFirst.getText().toString() + SSN_last;
                if (!Utils.isJumin(check))
                {
                    PopData popData = new PopData
                            (
                                    -1,
                                    MainActivity.mContext.getString(R.string.notice),
                                    MainActivity.mContext.getString(R.string.error_valid_resident_num),
                                    MainActivity.mContext.getString(R.string.confirmation),
                                    null,
                                    null,
                                    false
                            );

                    PopupDialog popupDialog = new PopupDialog(PopupDialog.DialogType.NORMAL, popData);
                    popupDialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener()
                    {
                        @Override public void Negative(DialogInterface arg0, int which)
                        {
                        }

                        @Override public void Positive(DialogInterface arg0, int which)
                        {
                            arg0.dismiss();
                        }
                    });

                    edSSnFirst.setText("");
                    raonKeypad.initClear(4);
                    edSSnFirst.requestFocus();
                    if (imm != null)
                    {
                        imm.showSoftInput(edSSnFirst, 0);
                    }

                    popupDialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
                    return false;
                }

            }

            // The number counts as short only if both the summed keypad real lengths and
            // getInputCardNum are below 14. Unlike the first branch, a short total still fails
            // with the empty-number notice after the per-part loop passes.
            if (raonKeypad.getRealLength(2) + raonKeypad.getRealLength(0) + raonKeypad.getRealLength(1) + raonKeypad.getRealLength(3) < DEFAULT_CARD_NUM_SIZE && getInputCardNum() < DEFAULT_CARD_NUM_SIZE)
            {
                // Keypad index for each of edCardNums[0..3]
                int[] keyType = new int[]{2, 0, 1, 3};
                EditText[] managerCardNum = new EditText[4];
                managerCardNum[0] = edCardNums[0];
                managerCardNum[1] = edCardNums[1];
                managerCardNum[2] = edCardNums[2];
                managerCardNum[3] = edCardNums[3];

                for (int i = 0; i < keyType.length; i++)
                {
                    if (Utils.isEmpty(raonKeypad.getCipherText(keyType[i])) && StringHelpers.isEditTextEmpty(managerCardNum[i]))
                    {
                        PopData popData = new PopData
                                (
                                        -1,
                                        MainActivity.mContext.getString(R.string.notice),
                                        MainActivity.mContext.getString(R.string.error_empty_card_num),
                                        MainActivity.mContext.getString(R.string.confirmation),
                                        null,
                                        null,
                                        false
                                );

                        PopupDialog popupDialog = new PopupDialog(PopupDialog.DialogType.NORMAL, popData);
                        popupDialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener()
                        {
                            @Override public void Negative(DialogInterface arg0, int which)
                            {
                            }

                            @Override public void Positive(DialogInterface arg0, int which)
                            {
                                arg0.dismiss();
                            }
                        });

                        popupDialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
                        return false;
                    } else if (raonKeypad.getRealLength(keyType[i]) < DEFAULT_CARD_SECTION_MIN_LENGTH && StringHelpers.getEditTextLength(managerCardNum[i]) < DEFAULT_CARD_SECTION_MIN_LENGTH)
                    {
                        PopData popData = new PopData
                                (
                                        -1,
                                        MainActivity.mContext.getString(R.string.notice),
                                        MainActivity.mContext.getString(R.string.error_empty_card_num),
                                        MainActivity.mContext.getString(R.string.confirmation),
                                        null,
                                        null,
                                        false
                                );

                        PopupDialog popupDialog = new PopupDialog(PopupDialog.DialogType.NORMAL, popData);
                        popupDialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener()
                        {
                            @Override public void Negative(DialogInterface arg0, int which)
                            {
                            }

                            @Override public void Positive(DialogInterface arg0, int which)
                            {
                                arg0.dismiss();
                            }
                        });

                        popupDialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
                        return false;
                    }
                }

                PopData popData = new PopData
                        (
                                -1,
                                MainActivity.mContext.getString(R.string.notice),
                                MainActivity.mContext.getString(R.string.error_empty_card_num),
                                MainActivity.mContext.getString(R.string.confirmation),
                                null,
                                null,
                                false
                        );

                PopupDialog popupDialog = new PopupDialog(PopupDialog.DialogType.NORMAL, popData);
                popupDialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener()
                {
                    @Override public void Negative(DialogInterface arg0, int which)
                    {
                    }

                    @Override public void Positive(DialogInterface arg0, int which)
                    {
                        arg0.dismiss();
                    }
                });

                popupDialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
                return false;
            }

            // Expiry checks as in the first branch: month present and below 13, year present, and
            // not earlier than the current month.
            if (!Utils.isEmpty(raonKeypad.getSecuData(5)) && Integer.valueOf(raonKeypad.getSecuData(5).getSecurityPlanText()) < DEFAULT_EXPIRE_MONTH)
            {
                if (!Utils.isEmpty(raonKeypad.getSecuData(6)))
                {
                    if (checkExpireYear(raonKeypad.getSecuData(6).getSecurityPlanText(), raonKeypad.getSecuData(5).getSecurityPlanText()))
                    {
                    } else
                    {
                        edExpireMonth.setText("");
                        edExpireYear.setText("");
                        edExpireMonth.requestFocus();
                        if (imm != null)
                        {
                            imm.showSoftInput(edExpireMonth, 0);
                        }

                        PopData popData = new PopData
                                (
                                        -1,
                                        MainActivity.mContext.getString(R.string.notice),
                                        MainActivity.mContext.getString(R.string.error_empty_card_expiration_num),
                                        MainActivity.mContext.getString(R.string.confirmation),
                                        null,
                                        null,
                                        false
                                );

                        PopupDialog popupDialog = new PopupDialog(PopupDialog.DialogType.NORMAL, popData);
                        popupDialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener()
                        {
                            @Override public void Negative(DialogInterface arg0, int which)
                            {
                            }

                            @Override public void Positive(DialogInterface arg0, int which)
                            {
                                arg0.dismiss();
                            }
                        });

                        popupDialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");

                        return false;
                    }
                } else
                {
                    edExpireYear.setText("");
                    edExpireYear.requestFocus();
                    if (imm != null)
                    {
                        imm.showSoftInput(edExpireYear, 0);
                    }

                    PopData popData = new PopData
                            (
                                    -1,
                                    MainActivity.mContext.getString(R.string.notice),
                                    MainActivity.mContext.getString(R.string.error_empty_card_expiration_num),
                                    MainActivity.mContext.getString(R.string.confirmation),
                                    null,
                                    null,
                                    false
                            );

                    PopupDialog popupDialog = new PopupDialog(PopupDialog.DialogType.NORMAL, popData);
                    popupDialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener()
                    {
                        @Override public void Negative(DialogInterface arg0, int which)
                        {
                        }

                        @Override public void Positive(DialogInterface arg0, int which)
                        {
                            arg0.dismiss();
                        }
                    });

                    popupDialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");

                    return false;
                }
            } else
            {
                edExpireMonth.setText("");
                edExpireMonth.requestFocus();
                if (imm != null)
                {
                    imm.showSoftInput(edExpireMonth, 0);
                }

                PopData popData = new PopData
                        (
                                -1,
                                MainActivity.mContext.getString(R.string.notice),
                                MainActivity.mContext.getString(R.string.error_empty_card_expiration_num),
                                MainActivity.mContext.getString(R.string.confirmation),
                                null,
                                null,
                                false
                        );

                PopupDialog popupDialog = new PopupDialog(PopupDialog.DialogType.NORMAL, popData);
                popupDialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener()
                {
                    @Override public void Negative(DialogInterface arg0, int which)
                    {
                    }

                    @Override public void Positive(DialogInterface arg0, int which)
                    {
                        arg0.dismiss();
                    }
                });

                popupDialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");

                return false;
            }
        }

        // Reached only when every check in the branch taken has passed.
        return true;
    }

    /**
     * Returns true when the two-digit year and month are not before the current ones. With the
     * clock at yy=30 and MM=05, year "30" with month "04" gives false, "30" with "05" gives true
     * and "31" with "01" gives true. Both inputs must parse as integers.
     */
    public boolean checkExpireYear(String year, String month)
    {
        final SimpleDateFormat sdfyy = new SimpleDateFormat("yy", Locale.KOREA);
        final SimpleDateFormat sdfmm = new SimpleDateFormat("MM", Locale.KOREA);
        long nowdate = System.currentTimeMillis();
        Date curDate = new Date(nowdate);
        String curyy = sdfyy.format(curDate);
        String curmm = sdfmm.format(curDate);
        boolean isBefore = false;

        if (Integer.valueOf(year) < Integer.valueOf(curyy))
        {
            isBefore = false;
        } else if (Integer.valueOf(year) == Integer.valueOf(curyy))
        {
            if (Integer.valueOf(month) < Integer.valueOf(curmm))
            {
                isBefore = false;
            } else
            {
                isBefore = true;
            }
        } else
        {
            isBefore = true;
        }

        return isBefore;
    }

    /**
     * Runs after a successful registration. When vCardNo is present it is stored with the method
     * seq through PaynowDBHelper.setSUGICard, then a success toast is shown. If pay_payment_change
     * is visible and mCallTag names it, the pending payment resumes through
     * PayProcess.paymentProcess. If it is visible under another tag, nothing more runs; if it is
     * not visible, PayReqAddPaymentProcess continues with the new seq and method code "11".
     */
    public void addPaymentSuccessProcess(Map<String, Object> map)
    {
        try
        {
            String payMethodSeq = Utils.getString(map, "payMethodSeq");
            String vCardNo = Utils.getString(map, "vCardNo");
            if (!Utils.isEmpty(vCardNo))
            {
                PaynowDBHelper.setSUGICard(MainActivity.mContext, PaynowDBHelper.DBAction.INSERT,
                        payMethodSeq, paymentCorpCode, vCardNo);
            }

            Toast.makeText(MainActivity.mContext, MainActivity.mContext.getString(R.string.billing_payment_add_sucess),
                    Toast.LENGTH_SHORT).show();

            final Fragment f = (FMPayReqMethodChange) MainActivity.mContext.getSupportFragmentManager().findFragmentByTag("pay_payment_change");

            if (f != null && f.isVisible())
            {
                if (mCallTag != null)
                {
                    if ("pay_payment_change".equals(mCallTag))
                    {
                        PayProcess.paymentProcess(payingTrdNo, true);
                    }
                }
            } else
            {
                PayProcess.PayReqAddPaymentProcess(payMethodSeq, "11");
            }

        } catch (Exception e)
        {
        }
    }

    /**
     * Handles the card company lookup started by getCardCompanyName; "000000" is the only code
     * treated as success.
     */
    public Handler getCardCopNameHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            Map<String, Object> map = getResult(msg, false);

            if (map != null)
            {
                String code = (String) map.get("resultCode");
                String res_msg = (String) map.get("resultMessage");

                if (code.equals("000000"))
                {
                    paymentCorpCode = (String) map.get("paymentCorpCode");
                    paymentCorpName = (String) map.get("paymentCorpName");
                    paymentCorpCount = (String) map.get("paymentCorpCnt");

                    edPaymentCopName.setText(paymentCorpName);

                    // The suggested name counts past the cards already registered with this
                    // company: "ABC" with paymentCorpCnt "2" gives "ABC(3)", while a zero or
                    // missing count gives just "ABC".
                    if (paymentCorpCount != null && Integer.valueOf(paymentCorpCount) > 0)
                    {
                        edPaymentName.setText(paymentCorpName + "(" + (Integer.valueOf(paymentCorpCount) + 1) + ")");
                    } else
                    {
                        edPaymentName.setText(paymentCorpName);
                    }

                    // Marks the card as identified, which isInputCheck requires, and requests
                    // provisions with "11"; provisionHandler takes that reply.
                    bCardAuth = true;

                    PaymentApi.getProvisionReqPath(MainActivity.mContext, memberNum, paymentCorpCode,
                            "11", "2", provisionHandler);
                } else
                {
                    // On failure the progress dialog is closed and the server message toasted. The
                    // company state, both names, the expiry and card slots 0-3 are reset, then
                    // slot 2 reopens after 100 ms so the number can be entered again.
                    RestClient.progressDismiss();
                    Toast.makeText(MainActivity.mContext, res_msg, Toast.LENGTH_LONG).show();

                    bCardAuth = false;

                    paymentCorpCode = null;
                    paymentCorpName = null;
                    paymentCorpCount = null;

                    edPaymentCopName.setText("");
                    edPaymentName.setText("");

                    edExpireYear.setText("");
                    edExpireMonth.setText("");

                    raonKeypad.initClear(0);
                    raonKeypad.initClear(1);
                    raonKeypad.initClear(2);
                    raonKeypad.initClear(3);

                    new Handler().postDelayed(new Runnable()
                    {
                        @Override public void run()
                        {
                            raonKeypad.showDalleRiaKeyPad(2);
                        }
                    }, 100);
                }
            }
        }
    };

    /**
     * Builds the lookup key from the first part plus the first four characters of the second part.
     * These come from keypad slots 2 and 0 when both hold text, otherwise from edCardNums[0] and
     * [1], trimmed. Parts "1111" and "2222" give "11112222"; a second part shorter than four
     * characters adds nothing.
     */
    private String getBinNo()
    {
        StringBuilder sb = new StringBuilder();
        String cardNo3 = null;

        if (raonKeypad != null && raonKeypad.getSecuData(2).getPlanTextSize() > 0 && raonKeypad.getSecuData(0).getPlanTextSize() > 0)
        {
            sb.append(raonKeypad.getSecuData(2).getSecurityPlanText());
            cardNo3 = raonKeypad.getSecuData(0).getSecurityPlanText();
        } else
        {
            sb.append(edCardNums[0].getText().toString().trim());
            cardNo3 = edCardNums[1].getText().toString().trim();
        }

        if (!Utils.isEmpty(cardNo3) && cardNo3.length() >= 4)
        {
            cardNo3 = cardNo3.substring(0, 4);
            sb.append(cardNo3);
        }

        return sb.toString();
    }

    /**
     * The lookup request is sent only when the key has at least 8 characters, so partial input
     * sends nothing.
     */
    private void getCardCompanyName()
    {
        final String binNo = getBinNo();

        if (binNo.length() >= 8)
        {
            PaymentApi.getCreditCorp(MainActivity.mContext, binNo, memberNum, getCardCopNameHandler);
        }
    }

    /**
     * Builds a plain string, RSA-encrypts it with pem and prefixes the literal "256". The string
     * is the MD5 hash of dummyPin and the three parts, followed by dummyPin and the CTN when a CTN
     * exists. A 10-character CTN therefore adds 11 characters at the end and an 11-character CTN
     * adds 11. Any listed encryption exception leaves the body empty, so the result is "256"
     * alone.
     */
    private String getEncCardInfo(String cardPart1, String cardPart2, String cardPart3)
    {
        String cardInfo = RSACipher.getMd5Hash(dummyPin) + cardPart1 + cardPart2 + cardPart3;

        if (ApplicationBase.mInfo.getCTN() != null)
        {
            int ctnLength = ApplicationBase.mInfo.getCTN().length();
            StringBuilder sb = new StringBuilder(cardInfo);
            String tail;

            // A 10-digit CTN is padded with a trailing space
            if (ctnLength == 10)
            {
                sb.append(dummyPin);
                sb.append(ApplicationBase.mInfo.getCTN());
                tail = " ";
            } else
            {
                sb.append(dummyPin);
                tail = ApplicationBase.mInfo.getCTN();
            }

            cardInfo = sb.append(tail).toString();
        }

        String plainCardInfo = cardInfo;
        cardInfo = "";
        try
        {
            cardInfo = RSACipher.RSAEncrypt(plainCardInfo, pem);
        } catch (InvalidKeyException e)
        {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e)
        {
            e.printStackTrace();
        } catch (NoSuchPaddingException e)
        {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e)
        {
            e.printStackTrace();
        } catch (BadPaddingException e)
        {
            e.printStackTrace();
        }

        return "256" + cardInfo;
    }

    /**
     * Joins the three parts, dummyPin and the CTN with ";", as in "a;b;c;pin;ctn", and encrypts
     * the result with RSACipher.HybridStdEncrypt using pem. Any listed exception yields an empty
     * string.
     */
    private String getHanaEncCardInfo(String cardPart1, String cardPart2, String cardPart3)
    {
        StringBuilder sb = new StringBuilder().append(cardPart1).append(";").append(cardPart2).append(";").append(cardPart3)
                .append(";").append(dummyPin).append(";").append(ApplicationBase.mInfo.getCTN());

        try
        {
            return RSACipher.HybridStdEncrypt(sb.toString(), pem);
        } catch (InvalidKeyException e)
        {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e)
        {
            e.printStackTrace();
        } catch (NoSuchPaddingException e)
        {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e)
        {
            e.printStackTrace();
        } catch (BadPaddingException e)
        {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Refreshes the snapshots through setData, then sums each part's length. It takes the keypad
     * real length when that slot holds data and the EditText length otherwise, so keypad parts of
     * 4, 4 and 4 plus a typed last part of 3 give 15.
     */
    private int getInputCardNum()
    {
        setData();

        int inputNumLength = 0;
        inputNumLength += Utils.isEmpty(secuCardNum2) ? edCardNums[1].getText().toString().length() : cardNum2Length;
        inputNumLength += Utils.isEmpty(secuCardNum3) ? edCardNums[2].getText().toString().length() : cardNum3Length;
        inputNumLength += Utils.isEmpty(secuCardNum1) ? edCardNums[0].getText().toString().length() : cardNum1Length;
        inputNumLength += Utils.isEmpty(secuCardNum4) ? edCardNums[3].getText().toString().length() : cardNum4Length;

        return inputNumLength;
    }

    /**
     * Returns false when the keypad has not been created yet.
     */
    public boolean isKeyPadVisible()
    {
        if (raonKeypad != null)
        {
            return raonKeypad.isViewCtrlKEypad();
        }

        return false;
    }

    /**
     * True only when the card name, all four parts in both keypad and EditText form, and both
     * expiry fields are empty.
     */
    public boolean isEditEmpty()
    {
        return StringHelpers.isEditTextEmpty(edPaymentName)
                && Utils.isEmpty(raonKeypad.getSecuData(2))
                && StringHelpers.isEditTextEmpty(edCardNums[0])
                && Utils.isEmpty(raonKeypad.getSecuData(0))
                && StringHelpers.isEditTextEmpty(edCardNums[1])
                && Utils.isEmpty(raonKeypad.getSecuData(1))
                && StringHelpers.isEditTextEmpty(edCardNums[2])
                && Utils.isEmpty(raonKeypad.getSecuData(3))
                && StringHelpers.isEditTextEmpty(edCardNums[3])
                && StringHelpers.isEditTextEmpty(edExpireYear)
                && StringHelpers.isEditTextEmpty(edExpireMonth);
    }

    /**
     * Copies keypad slot state into fields. Slots 0, 1, 2 and 3 become card parts 2, 3, 1 and 4,
     * and slots 5 and 6 become month and year; the real lengths and the seed key are copied too.
     * raonKeypad must already exist.
     */
    public void setData()
    {
        secuCardNum2 = raonKeypad.getSecuData(0);
        secuCardNum3 = raonKeypad.getSecuData(1);
        secuCardNum1 = raonKeypad.getSecuData(2);
        secuCardNum4 = raonKeypad.getSecuData(3);

        secuExpireMonth = raonKeypad.getSecuData(5);
        secuExpireYear = raonKeypad.getSecuData(6);

        String b1 = raonKeypad.getCipherText(0);
        String b2 = raonKeypad.getCipherText(1);
        String b3 = raonKeypad.getCipherText(2);
        String b4 = raonKeypad.getCipherText(3);
        String ssnCipher = raonKeypad.getCipherText(4);

        String b6 = raonKeypad.getCipherText(5);
        String b5 = raonKeypad.getCipherText(6);

        cardNum2Length = raonKeypad.getRealLength(0);
        cardNum3Length = raonKeypad.getRealLength(1);
        cardNum1Length = raonKeypad.getRealLength(2);
        cardNum4Length = raonKeypad.getRealLength(3);

        int pin1Length = raonKeypad.getRealLength(4);

        int expireMonthLength = raonKeypad.getRealLength(5);
        int expireYearLength = raonKeypad.getRealLength(6);

        seedKey = raonKeypad.getSeedKey();
    }

    /**
     * Closes all keypads, and does nothing before setKeyPadSetting has created them.
     */
    public void AllCloseKeyPad()
    {
        if (raonKeypad != null)
        {
            raonKeypad.AllCloseKeyPad(false);
        }
    }
}
