/*
 * Shows the payment step where the user types a 4-digit payment password on a secure keypad and,
 * when the arguments allow it, picks how a cash receipt is issued. onCreate turns the launch
 * arguments into flags and, if receipts apply, requests member info whose SSN comes back through
 * rsaHandler. onCreateView wires the views and builds the keypads; selectedIndex, the chosen
 * receipt item, decides which entry pad is shown and what the info line says. On Next the password
 * data and the receipt code and value go to the FMPayReqProc fragment tagged "payment_process",
 * which then starts its second approval step. A non-empty cashReceiptCardNo adds a leading card
 * item to the list and moves every other item up by one index.
 */
package com.priralio.fragmentview;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.priralio.AsyncProcess.MCashReceiptsPreCheckProc;
import com.priralio.AsyncProcess.OnAsynTaskResult;
import com.priralio.constructures.PopData;
import com.priralio.network.PaymentApi;
import com.priralio.paynow.ApplicationBase;
import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;
import com.priralio.payprocess.PayProcess;
import com.priralio.utils.OneShotClickListener;
import com.priralio.utils.PopupDialog;
import com.priralio.utils.Prefs;
import com.priralio.utils.RaonKeypad;
import com.priralio.utils.Utils;
import com.priralio.widget.CommonBtnBottom;
import com.priralio.widget.TitleBar;

import java.util.Map;

/**
 * 프래그먼츠버전 현금영수증
 */
public class FMPayReqCashbill extends BaseFragment {

    public static final String TAG = FMPayReqCashbill.class.getSimpleName();
    /**
     * Info line that shows the masked member SSN or the receipt card number, depending on the
     * selected item; filled by setContentText.
     */
    public TextView ssnText;

    /**
     * Keypad set built in setKeyPadSetting; this class reads pad 0 as the payment password and
     * pads 1 to 5 as receipt entries. It is null until onCreateView has run, which isKeyPadVisible
     * checks for.
     */
    public RaonKeypad keypad;
    public CommonBtnBottom bottomButton;
    public Button popupButton;
    public ScrollView scrollView;
    public RelativeLayout checkLayout;
    public RelativeLayout keypadLayout;//키패드 레이아웃
    public RelativeLayout memberSsnLayout;
    public RelativeLayout phoneNumberLayout;
    public RelativeLayout cashbillCardNumberLayout;
    public RelativeLayout corporateNumberLayout;
    public RelativeLayout cardNumberLayout;
    /**
     * Receipt detail area; its visibility follows billExpanded, toggled by checkLayout and forced
     * open by setCashReceipts.
     */
    public LinearLayout inputInfoLayout;
    public View rootView;

    /**
     * Kept in step with billExpanded; on Next its checked state decides between sending receipt
     * data and sending code "0" with an empty value.
     */
    public CheckBox billCheckBox;
    /**
     * Filled from the member-info reply; stays empty if that request is not made or fails, and
     * setContentText then leaves the member text unchanged.
     */
    public String memberSsn = "";

    /**
     * Whether the password area is shown and required before Next can be pressed.
     */
    public boolean pwdInputEnabled = true;
    public boolean billEnabled=false;
    /**
     * True once pad 0 holds exactly 4 digits; recomputed each time a keypad is shown.
     */
    public boolean keyPadComplete = false;
    /**
     * Whether the receipt detail area is open.
     */
    public boolean billExpanded = false;
    // 지출증빙 뷰 리스트 순차 인덱스
    public int selectedIndex = 0;
    //지출증빙 모드
    public String cashReceiptCardNo = null;
    /**
     * Section offering to issue a receipt card; shown only while cashReceiptCardNo is empty.
     */
    public LinearLayout llCashMain;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The arguments Bundle is required here, since it is dereferenced without a null check.
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        String payPwdInput = bundle.getString("PwdInputYn");
        bundle.getString("authSmsYn");
        String isBillPresent = bundle.getString("BillYN");
        String corpCode = bundle.getString("paymentCorpCode");

        // Null or empty means no receipt card, which keeps the five-item list; any other value
        // adds the card item at index 0.
        cashReceiptCardNo = bundle.getString("cashReceiptCardNo");

        // Any value other than "Y", including a missing key, turns the password requirement off.
        if("Y".equals(payPwdInput)){
            pwdInputEnabled = true;
        }else{
            pwdInputEnabled = false;
        }
        // Only "Y" enables receipts; otherwise billEnabled keeps its false default.
        if ("Y".equals(isBillPresent)) {
            billEnabled = true;
        }

        // Member info is fetched only when receipts are offered and a payment corp code was given;
        // the paying token is reset first, and the reply arrives on rsaHandler.
        if(billEnabled && !Utils.isEmpty(corpCode)) {
            PayProcess.setPayingTokenInit();
            PaymentApi.getMemberInfo(MainActivity.mContext, Prefs.getString(MainActivity.mContext, "MEMBER_NUM", ""), rsaHandler);

        }


    }
    /**
     * Handles the member-info reply: on success it keeps vMemberSsn and refreshes the info line; a
     * null or failed result leaves memberSsn as it was.
     */
    public android.os.Handler rsaHandler = new android.os.Handler(){
        @Override
        public void handleMessage(Message msg) {
            Map<String, Object> resultMap = getResult(msg, true);
            if (resultMap != null) {
                boolean isSuccess = isSuccess(resultMap);
                //결과 수행
                if (isSuccess) {
                    memberSsn = Utils.getString(resultMap, "vMemberSsn");
                    setContentText();
                }

            }

        }
    };
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fm_payment_cash_bill, container, false);
        // Returning true consumes every touch on the root view, so touches do not pass through to
        // views lying beneath this fragment.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        TitleBar titleBar = (TitleBar) rootView.findViewById(R.id.titleBar);
        titleBar.setStyle(2, MainActivity.mContext.getString(R.string.payedit_input_bank_pwd), 5);
        titleBar.setLeftButtonListener(new OneShotClickListener() {
            @Override
            public void onClicked(View v) {
                popBackStackWithRetry();
            }
        });

        titleBar.setRightButtonListener(new OneShotClickListener() {
            @Override
            public void onClicked(View v) {
                // The right title button opens the payment-cancel dialog instead of leaving
                // directly.
                new PopupDialog(PopupDialog.DialogType.PAY_USER_CANCLE).show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
            }
        });

        scrollView = (ScrollView) rootView.findViewById(R.id.cashbill_sv_view);
        checkLayout = (RelativeLayout) rootView.findViewById(R.id.chk_layout);
        keypadLayout = (RelativeLayout) rootView.findViewById(R.id.keypad_layout);
        memberSsnLayout = (RelativeLayout) rootView.findViewById(R.id.rl_member_ssn);
        phoneNumberLayout = (RelativeLayout) rootView.findViewById(R.id.rl_phone_number);
        cashbillCardNumberLayout = (RelativeLayout) rootView.findViewById(R.id.rl_cashbill_card_number);
        corporateNumberLayout = (RelativeLayout) rootView.findViewById(R.id.rl_corporate_number);
        cardNumberLayout = (RelativeLayout) rootView.findViewById(R.id.rl_card_number);

        billCheckBox = (CheckBox) rootView.findViewById(R.id.pwd_tv_bill);

        inputInfoLayout = (LinearLayout) rootView.findViewById(R.id.pwd_ll_input_info);
        popupButton = (Button) rootView.findViewById(R.id.pwd_btn_popup_box);

        ssnText = (TextView)rootView.findViewById(R.id.pwd_tv_user_ssn);
        EditText pwdEdit = (EditText) rootView.findViewById(R.id.edit_bank_pwd);
        EditText ssnEdit = (EditText) rootView.findViewById(R.id.edit_cashbill_ssn);
        EditText pNumberEdit = (EditText) rootView.findViewById(R.id.edit_cashbill_pnumber);
        EditText cardNumEdit = (EditText) rootView.findViewById(R.id.edit_cashbill_cbcardnum);
        EditText corporateEdit = (EditText) rootView.findViewById(R.id.edit_cashbill_corporate);
        EditText cardNumberEdit = (EditText) rootView.findViewById(R.id.edit_cashbill_card_num);

        LinearLayout cashLayout = (LinearLayout) rootView.findViewById(R.id.pwd_ll_bill);
        LinearLayout paymentLayout = (LinearLayout) rootView.findViewById(R.id.CB_ll_pwd_input_area);
        // With the password area hidden, btnInputCheck enables Next without any password input.
        if(!pwdInputEnabled){
            paymentLayout.setVisibility(View.GONE);
        }else{
            paymentLayout.setVisibility(View.VISIBLE);
        }
        // The receipt section appears only when BillYN was "Y".
        if(!billEnabled){
            cashLayout.setVisibility(View.GONE);
        }else{
            cashLayout.setVisibility(View.VISIBLE);
        }
        bottomButton = (CommonBtnBottom)rootView.findViewById(R.id.common_btn);
        bottomButton.setButtonStyle(CommonBtnBottom.CommonBtnImageType.CBI_ARROW, MainActivity.mContext.getString(R.string.next), true, new OneShotClickListener() {
            @Override
            public void onClicked(View v) {
                try {
                    // Closes every keypad, then hands pad 0's secure data, the password, to the
                    // process fragment looked up by its tag.
                    keypad.AllCloseKeyPad();
                    FMPayReqProc fm = (FMPayReqProc)MainActivity.mContext.getSupportFragmentManager().findFragmentByTag("payment_process");
                    fm.setBankPwdData(keypad.getSecuData(0));

                    // Receipt data is set only when receipts are offered; otherwise nothing about
                    // receipts is passed on before step 2.
                    if (billEnabled) {
                        if (billCheckBox.isChecked()) {
                            // Issue code and a second code used by the default branch below; both
                            // start at "0" and cashBillInfo starts empty.
                            String mISSNDInCashBill = "0";
                            String mISSNDInCsNoCashBill = "0";
                            String cashBillInfo = "";
                            String[] ERROR_CASHBILL = {
                                    getString(R.string.error_ssn),
                                    getString(R.string.error_phone),
                                    getString(R.string.error_cash_bill),
                                    getString(R.string.error_pund)
                            };
                            //cashReceiptCardNo가 있는 경우, 멤버십카드로 지출증빙 전송.
                                if (!Utils.isEmpty(cashReceiptCardNo) && selectedIndex == 0) {
                                    // Card item: the stored receipt card number is sent with the
                                    // second code "1".
                                    cashBillInfo = cashReceiptCardNo;
                                    mISSNDInCsNoCashBill = "1";
                                } else if (selectedIndex == 0 || !Utils.isEmpty(cashReceiptCardNo) && selectedIndex == 1) {
                                    cashBillInfo = memberSsn;
                                    mISSNDInCsNoCashBill = "1";
                                } else {
                                    // Typed entry: the list index becomes the pad index, one lower
                                    // when the card item leads. Example: with a card, index 3
                                    // (phone) gives pad 2.
                                    int keypadIndex = selectedIndex;
                                    if (!Utils.isEmpty(cashReceiptCardNo)) {
                                        keypadIndex--;
                                    }
                                    // Fewer than 10 entered characters shows that pad's error and
                                    // returns before step 2. ERROR_CASHBILL is offset by one
                                    // because pad 1 is the first entry pad, so pad 1 uses
                                    // error_ssn and pad 4 uses error_pund.
                                    if (keypad.getRealLength(keypadIndex) < 10) {
                                        isErrorCheck(ERROR_CASHBILL[keypadIndex - 1]);
                                        return;
                                    }
                                    // The pad's protected text becomes the value sent, with the
                                    // second code "0".
                                    cashBillInfo = keypad.getSecuData(keypadIndex).getSecurityPlanText();
                                    mISSNDInCsNoCashBill = "0";
                                }

                                // 선택 항목별 발급 구분 코드
                                switch (selectedIndex) {
                                    case -1:
                                        break;
                                    case 0:
                                    case 1:
                                    case 2:
                                    case 3:
                                        mISSNDInCashBill = "1";
                                        break;
                                    // Index 4 is the receipt-card item when a card leads and the
                                    // business-number item otherwise; only the business number
                                    // gets "2".
                                    case 4:
                                        if (!Utils.isEmpty(cashReceiptCardNo)) {
                                            mISSNDInCashBill = "1";
                                        } else {
                                            mISSNDInCashBill = "2";
                                        }
                                        break;
                                    // Index 5 appears only in the six-item list, where it is the
                                    // business-number item and so gets "2".
                                    case 5:
                                        if (!Utils.isEmpty(cashReceiptCardNo)) {
                                            mISSNDInCashBill = "2";
                                        } else {
                                            mISSNDInCashBill = "1";
                                        }
                                        break;
                                    default:
                                        // Any other index passes the second code through as the
                                        // issue code.
                                        mISSNDInCashBill = mISSNDInCsNoCashBill;
                                        break;
                                }


                            // Index 0 always sends "1", whatever the switch chose. Example: no
                            // card, index 4 (business number) with 10 digits entered sends code
                            // "2" with that pad's text.
                            fm.setCashBillData(selectedIndex != 0 ? mISSNDInCashBill : "1", cashBillInfo);

                        }
                        else {
                            // Box unchecked: code "0" with an empty value is sent.
                            fm.setCashBillData("0", "");
                        }
                    }
                    // Runs once the password and any receipt data are set; the early return for a
                    // short entry skips it.
                    fm.setApproveProcessStep2();
                } catch (Exception e) {
                    // Any exception here, for example when no fragment carries the tag, is only
                    // printed and step 2 is not started.
                    e.printStackTrace();
                }

            }
        });
        popupButton.setOnClickListener(new OneShotClickListener() {
            @Override
            public void onClicked(View v) {
                // Closes the keypads and rechecks the Next button before the item list opens.
                keypad.AllCloseKeyPad();
                btnInputCheck();
                String[] data;
                // The order of this array defines selectedIndex; with a card, the card item is
                // prepended and every other item moves up by one.
                if (Utils.isEmpty(cashReceiptCardNo)) {
                    data = new String[]{
                            getString(R.string.cashbill_paynow_member),
                            getString(R.string.cashbill_ssn),
                            getString(R.string.cashbill_phone_number),
                            getString(R.string.cashbill_cb_card_number),
                            getString(R.string.cashbill_corp_number),
                    };
                } else {
                    data = new String[]{
                            getString(R.string.cash_receipts_cashbill_go),
                            getString(R.string.cashbill_paynow_member),
                            getString(R.string.cashbill_ssn),
                            getString(R.string.cashbill_phone_number),
                            getString(R.string.cashbill_cb_card_number),
                            getString(R.string.cashbill_corp_number),
                    };
                }

                PopupDialog popupDialog = new PopupDialog(PopupDialog.DialogType.LIST);
                popupDialog.setPopupTitle(getString(R.string.release_info_select));
                popupDialog.setListItem(data);
                popupDialog.setOnItemClickListener(new PopupDialog.onItemClickListener() {
                    @Override
                    public void onItemClick(DialogInterface dialog, int which) {

                        // The chosen position is kept as is; the card offset is applied later by
                        // showEditText and the Next handler.
                        selectedIndex = which;

                        popupButton.setText(data[selectedIndex]);
                        // The info line shows for the member item and, with a card, for the card
                        // item at index 0, where setContentText fills in the card number.
                        if (selectedIndex == 0 || selectedIndex == 1 && !Utils.isEmpty(cashReceiptCardNo)) {
                            ssnText.setVisibility(View.VISIBLE);
                        } else {
                            ssnText.setVisibility(View.GONE);
                        }
                        // setContentText updates the info line and button text, then showEditText
                        // switches the visible entry row.
                        setContentText();
                        showEditText();
                    }
                });
                popupDialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
            }
        });

        checkLayout.setOnClickListener(new OneShotClickListener() {
            @Override
            public void onClicked(View v) {
                // Each tap flips billExpanded and the checkbox together; closing the area also
                // resets the selection and clears the entry pads.
                billExpanded = !billExpanded;
                billCheckBox.setChecked(billExpanded);
                if(!billExpanded)
                    initCashBillView();
                inputInfoLayout.setVisibility(billExpanded ? View.VISIBLE : View.GONE);
            }
        });

        // Keypads are built after the layouts above are found, since each pad setting takes one of
        // them; btnInputCheck then sets Next's initial state.
        setKeyPadSetting();
        btnInputCheck();

        //지출증빙 관련
        llCashMain = (LinearLayout) rootView.findViewById(R.id.cashbill_ll_cash_receipts);

        Button btnCashIssue = (Button) rootView.findViewById(R.id.pwd_btn_cash_receipts_issue);
        btnCashIssue.setOnClickListener(new OneShotClickListener() {
            @Override
            public void onClicked(View v) {
                // With a token the pre-check task runs at once; without one, setScreenGuard is
                // called and the task runs from its completion callback after the guard is
                // removed. A failed guard does nothing.
                if (ApplicationBase.token != null) {
                    MCashReceiptsPreCheckProc task = new MCashReceiptsPreCheckProc(null);
                    task.execute();
                } else {
                    ApplicationBase.setScreenGuard(new OnAsynTaskResult() {
                                                       @Override
                                                       public void onTaskCompleted(Map<String, Object> resultMap) {
                                                           ApplicationBase.RemoveGuard();
                                                           MCashReceiptsPreCheckProc task = new MCashReceiptsPreCheckProc(null);
                                                           task.execute();

                                                       }

                                                       @Override
                                                       public void onTaskFail(Map<String, Object> resultMap) {
                                                       }
                                                   },
                            null);
                }
            }
        });
        // Runs last because it needs llCashMain, the checkbox and inputInfoLayout already bound;
        // with a card it opens the receipt area from the start.
        setCashReceipts();

        return rootView;
    }

    /**
     * Next is disabled only while a password is required and pad 0 is not complete; with the
     * password area hidden it is always enabled.
     */
    public void btnInputCheck() {
        boolean enabled = false;
        if (pwdInputEnabled && !keyPadComplete) {
            enabled = false;
        } else {
            enabled =  true;
        }

        if(enabled){
            bottomButton.setEnabled(true);
        }else{
            bottomButton.setEnabled(false);
        }
    }

    public void AllCloseKeyPad() {
        // Closes all keypads through the overload that takes false.
        keypad.AllCloseKeyPad(false);
    }

    public void initCashBillView() {
        // Resets the receipt area to the first item and clears pads 1 to 5, keeping pad 0, the
        // password, then hides every entry row.
        selectedIndex = 0;
        keypad.initClear(1);
        keypad.initClear(2);
        keypad.initClear(3);
        keypad.initClear(4);
        keypad.initClear(5);

        // Sets the member item text; with a card present, setContentText below replaces it with
        // the card item text because index 0 is then the card item.
        popupButton.setText(getString(R.string.cashbill_paynow_member));
        ssnText.setVisibility(View.VISIBLE);

        keypadLayout.setVisibility(View.GONE);
        memberSsnLayout.setVisibility(View.GONE);
        phoneNumberLayout.setVisibility(View.GONE);
        cashbillCardNumberLayout.setVisibility(View.GONE);
        corporateNumberLayout.setVisibility(View.GONE);
        cardNumberLayout.setVisibility(View.GONE);

        setContentText();
    }

    public void setCashReceiptCardNo(String sCashReceiptCardNo) {
        // Stores a newly issued card number and copies it into the process fragment's pay info
        // only when that fragment is visible.
        cashReceiptCardNo = sCashReceiptCardNo;
        FMPayReqProc fm = (FMPayReqProc) MainActivity.mContext.getSupportFragmentManager().findFragmentByTag("payment_process");
        if(fm != null && fm.isVisible()) {
            fm.putPayInfo("cashReceiptCardNo", cashReceiptCardNo);
        }

        // Index 0 now points at the card item; the area is forced open and the texts refreshed,
        // while the visible entry row is not switched here.
        selectedIndex = 0;
        setCashReceipts();
        setContentText();
    }
    public void setCashReceipts() {

        // Without a card the issue section is offered; with one it is hidden and the receipt area
        // is opened with the box checked.
        if (Utils.isEmpty(cashReceiptCardNo)) {
            llCashMain.setVisibility(View.VISIBLE);
        } else {
            llCashMain.setVisibility(View.GONE);
            billExpanded = true;
            billCheckBox.setChecked(true);
            inputInfoLayout.setVisibility(View.VISIBLE);
        }
    }

    public void setContentText() {
        // Updates the info line and button text for the member or card item only; other items
        // leave both unchanged.
        StringBuilder ssn = new StringBuilder();
        if (Utils.isEmpty(cashReceiptCardNo) && selectedIndex == 0 ||
                !Utils.isEmpty(cashReceiptCardNo) && selectedIndex == 1) {
            // An SSN of 6 or fewer characters leaves the text as it was. Otherwise only its first
            // six are shown: "1234561234567" becomes "123456-XXXXXXX".
            if (memberSsn.length() <= 6) {
                return;
            }
            ssn.append(memberSsn.substring(0, 6)).append("-").append("XXXXXXX");
            ssnText.setText(String.format(getString(R.string.ssn_input), ssn.toString()));
            popupButton.setText(getString(R.string.cashbill_paynow_member));
        } else if (!Utils.isEmpty(cashReceiptCardNo) && selectedIndex == 0) {
            ssn.append(cashReceiptCardNo);
            ssnText.setText(String.format(getString(R.string.cash_input), ssn.toString()));
            popupButton.setText(getString(R.string.cash_receipts_cashbill_go));
        }
    }

    public void setKeyPadSetting() {
        int whereShowBpId = R.id.keypadBallon;

        RelativeLayout layoutBubble = (RelativeLayout) rootView.findViewById(whereShowBpId);
        RelativeLayout ll_test = (RelativeLayout) rootView.findViewById(R.id.rl_test);

        // This class reads pad 0 as the 4-digit password (see getKeyCnt(0) == 4) and pads 1 to 5
        // as SSN, phone, receipt card, business number and card number, in this list's order.
        RaonKeypad.KeyPadSetting[] padList = {
                new RaonKeypad.KeyPadSetting(          ll_test,           layoutBubble, true, false,    1,  4,    2,  "", null, 4),
                new RaonKeypad.KeyPadSetting(    memberSsnLayout,           layoutBubble, true, false,    2,  4,    2,   MainActivity.mContext.getString(R.string.cashbill_ssn_hint), null, 13),
                new RaonKeypad.KeyPadSetting(  phoneNumberLayout,           layoutBubble, true, false,    3,  4,    2,   MainActivity.mContext.getString(R.string.cashbill_phone_number_hint), null, 11),
                new RaonKeypad.KeyPadSetting(      cashbillCardNumberLayout,           layoutBubble, true, false,    4,  4,    2,   MainActivity.mContext.getString(R.string.cashbill_cb_card_number_hint), null, 12),
                new RaonKeypad.KeyPadSetting(      corporateNumberLayout,           layoutBubble, true, false,    5,  4,    2,   MainActivity.mContext.getString(R.string.cashbill_corp_number_hint), null, 10),
                new RaonKeypad.KeyPadSetting(      cardNumberLayout,           layoutBubble, true, false,    0,  4,    2,   MainActivity.mContext.getString(R.string.cashbill_card_number_hint), null, 12)
        };
        View v = rootView.findViewById(R.id.v_height_control);
        // The keypads render into keypadContainer, and the control view is passed to them after
        // creation.
        keypad = new RaonKeypad((FrameLayout) rootView.findViewById(R.id.keypadContainer), padList);
        keypad.setControlView(v);
        keypad.setShowKeyPadListener(new RaonKeypad.ShowKeyPadListener() {
            @Override
            public void onShow() {
                // Recomputed on every keypad show, so the flag holds pad 0's count at that moment.
                keyPadComplete = keypad.getKeyCnt(0) == 4;
                btnInputCheck();
            }
        });
        keypad.setEdtClkListener(new RaonKeypad.EditTextClkListener() {
            @Override
            public void onClick(final int a) {
                // The scroll is posted to the scroll view's queue instead of run at once; a == 0
                // scrolls to the top, a == 1 to the bottom, and other values do nothing.
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (a == 0) scrollView.fullScroll(ScrollView.FOCUS_UP);
                        else if (a == 1) scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                    }
                });
            }

        });
        keypad.setOnDoneListener(new RaonKeypad.OnDoneListener() {
            @Override
            public void onDone(int index) {
                // Finishing any pad rechecks whether Next may be enabled.
                btnInputCheck();
            }
        });

    }



    /**
     *  선택한 항목에 맞는 입력 영역 표시
      */
    public void showEditText() {
        // Maps the list index to a pad index: with a card, both the card item and the member item
        // give 0, which shows no pad, and later items drop by one. Example: with a card, index 5
        // gives 4, the business-number row.
        int selectIndex = 0;
        if (!Utils.isEmpty(cashReceiptCardNo) && (selectedIndex == 0 || selectedIndex == 1)) {
            selectIndex = 0;
        } else if (Utils.isEmpty(cashReceiptCardNo)) {
            selectIndex = selectedIndex;
        } else {
            selectIndex = selectedIndex - 1;//ex 지출증빙번호 입력인경우 keyPad 0으로오게함.
        }
        // Case 0 only hides the keypad area; every other case shows it with exactly one entry row
        // visible.
        switch (selectIndex) {
            case 0:
                keypadLayout.setVisibility(View.GONE);
                break;
            case 1://주민번호 선택
                keypadLayout.setVisibility(View.VISIBLE);
                memberSsnLayout.setVisibility(View.VISIBLE);
                phoneNumberLayout.setVisibility(View.GONE);
                cashbillCardNumberLayout.setVisibility(View.GONE);
                corporateNumberLayout.setVisibility(View.GONE);
                cardNumberLayout.setVisibility(View.GONE);
                break;
            case 2://휴대폰번호 선택
                keypadLayout.setVisibility(View.VISIBLE);
                memberSsnLayout.setVisibility(View.GONE);
                phoneNumberLayout.setVisibility(View.VISIBLE);
                cashbillCardNumberLayout.setVisibility(View.GONE);
                corporateNumberLayout.setVisibility(View.GONE);
                cardNumberLayout.setVisibility(View.GONE);
                break;
            case 3://현금영수증카드 선택
                keypadLayout.setVisibility(View.VISIBLE);
                memberSsnLayout.setVisibility(View.GONE);
                phoneNumberLayout.setVisibility(View.GONE);
                cashbillCardNumberLayout.setVisibility(View.VISIBLE);
                corporateNumberLayout.setVisibility(View.GONE);
                cardNumberLayout.setVisibility(View.GONE);
                break;
            case 4://사업자번호 선택
                keypadLayout.setVisibility(View.VISIBLE);
                memberSsnLayout.setVisibility(View.GONE);
                phoneNumberLayout.setVisibility(View.GONE);
                cashbillCardNumberLayout.setVisibility(View.GONE);
                corporateNumberLayout.setVisibility(View.VISIBLE);
                cardNumberLayout.setVisibility(View.GONE);
                break;
            case 5:
                keypadLayout.setVisibility(View.VISIBLE);
                memberSsnLayout.setVisibility(View.GONE);
                phoneNumberLayout.setVisibility(View.GONE);
                cashbillCardNumberLayout.setVisibility(View.GONE);
                corporateNumberLayout.setVisibility(View.GONE);
                cardNumberLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    public void isErrorCheck(String mMessage) {
        // Shows a one-button notice with the given message; confirming reopens the keypad at
        // selectedIndex and closes the dialog, while the negative handler does nothing.
        PopData popData = new PopData(-1, "알림", mMessage, getString(R.string.confirmation), null, null, true);
        PopupDialog dialog = new PopupDialog(PopupDialog.DialogType.NORMAL, popData);
        dialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {
            @Override
            public void Negative(DialogInterface dialog, int which) {
            }

            @Override
            public void Positive(DialogInterface dialog, int which) {
                keypad.showDalleRiaKeyPad(selectedIndex);
                dialog.dismiss();
            }
        });
        dialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
    }
    /**
     * Reports false before onCreateView has built the keypad, otherwise asks the keypad whether
     * its view is showing.
     */
    public boolean isKeyPadVisible() {
        if(keypad != null) {
            return keypad.isViewCtrlKEypad();
        }
        return false;
    }
}
