/*
 * Registers the stored mobile number (CTN) as a payment method. On creation it requests the terms
 * list. provisionHandler stores the terms in mProvisionData, shows the resident-number row when
 * the server asks for it, and builds one checkbox row per term. Edits to the name field and taps
 * on a checkbox write into that shared list and re-run btnInputCheck. The bottom button is enabled
 * only when a name is entered, the list has arrived and every essential term is agreed. The button
 * calls addPaymentEtc, which serializes the agreements, validates through isDataCheck and sends
 * the request; paymentHandler then refreshes the payment list and closes screens.
 */
package com.priralio.fragmentview;

import app.text.StringHelpers;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priralio.constructures.PopData;
import com.priralio.network.PaymentApi;
import com.priralio.network.ResultCodes;
import com.priralio.paynow.ApplicationBase;
import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;
import com.priralio.payprocess.PayProcess;
import com.priralio.utils.CommonUtil;
import com.priralio.utils.IFMaxLength;
import com.priralio.utils.OneShotClickListener;
import com.priralio.utils.PopupDialog;
import com.priralio.utils.Prefs;
import com.priralio.utils.RaonKeypad;
import com.priralio.utils.StringUtil;
import com.priralio.utils.Utils;
import com.priralio.widget.CommonBtnBottom;
import com.priralio.widget.TitleBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 결제 > 회선추가 화면
 *
 */
public class FMPaymentAddPhone extends BaseFragment {
    // 주민등록번호 앞자리 + 보안키패드 입력값
    public String fullResidentNum = "";

    /**
     * Row holding the resident-number inputs; provisionHandler shows it only when memberSsnYn is
     * "Y" and hides it otherwise.
     */
    public LinearLayout ssnLayout;
    /**
     * Flags from the terms response: memberSsnYn decides whether a resident number is validated
     * and sent, and provisionYn is passed unchanged to the registration request.
     */
    public String memberSsnYn;
    public String provisionYn;

    public EditText residentRegFirstEdit;
    public TextView subTitle;

    public CommonBtnBottom bottomButton;

    public EditText paymentNameEdit;
    /**
     * Secure keypad holding the back part of the resident number; its entry 0 is the single field
     * configured in setKeyPadSetting.
     */
    public RaonKeypad keypad;
    public View rootView;

    /**
     * One checkbox per entry of mProvisionData, at the same index; CluseViewSet rebuilds the array
     * each time the rows are built.
     */
    public CheckBox[] cb_cluse_check;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ApplicationBase.flagGuard = true;

        // The terms request starts before any view exists; provisionHandler later uses ssnLayout
        // and rootView, so it relies on onCreateView having run by the time the response is
        // handled.
        PaymentApi.getProvisionReqPath(MainActivity.mContext, Prefs.getString(MainActivity.mContext, "MEMBER_NUM", ""),
                "0001", "03", "2", provisionHandler);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fm_payment_add_phone, container, false);

        // Consuming every touch that no child handles keeps it from reaching the screen underneath
        // this fragment.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        ssnLayout = (LinearLayout) rootView.findViewById(R.id.etc_ll_ssn);

        residentRegFirstEdit = (EditText) rootView.findViewById(R.id.join_edt_resident_reg_first);
        EditText residentRegLastEdit = (EditText) rootView.findViewById(R.id.join_edt_resident_reg_last);

        paymentNameEdit = (EditText) rootView.findViewById(R.id.edit_payment_name);
        // IFMaxLength's filter caps the payment name at 10 characters.
        paymentNameEdit.setFilters(new IFMaxLength(MainActivity.mContext, paymentNameEdit, IFMaxLength.MSG_TYPE_NOMAL,
                10, null).getFilter());
        paymentNameEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int arg1, int arg2,
                                      int arg3) {
                // Lengths over 10 are ignored, and the button check waits for mProvisionData
                // because isEssentialCheck iterates over it.
                if (paymentNameEdit.length() > 10) return;
                if (mProvisionData != null) {
                    btnInputCheck();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        TitleBar titleBar = (TitleBar) rootView.findViewById(R.id.titleBar);
        titleBar.setStyle(2, MainActivity.mContext.getString(R.string.add_phone_title), 0);
        titleBar.setLeftButtonListener(new OneShotClickListener() {
            @Override
            public void onClicked(View v) {
                popBackStackWithRetry();
            }
        });

        // The watcher is already attached, so this default name fires onTextChanged; the button is
        // only re-checked if the terms list has already arrived.
        paymentNameEdit.setText(MainActivity.mContext.getString(R.string.mobile_phone_retail_payment));

        subTitle = (TextView) rootView.findViewById(R.id.sub_title);

        String displayPhoneText = MainActivity.mContext.getString(R.string.payment_add_phone_number_hint);
        SpannableStringBuilder displayPhoneSBuild = new SpannableStringBuilder();
        SpannableString displayPhone = new SpannableString(displayPhoneText);
        // Colors the first seven characters of the hint; the string resource must be at least
        // seven characters long or setSpan throws.
        displayPhone.setSpan(new ForegroundColorSpan(Color.parseColor("#16a7cc")), 0, 7,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        displayPhoneSBuild.append(displayPhone);
        subTitle.setText(displayPhoneSBuild);

        bottomButton = (CommonBtnBottom) rootView.findViewById(R.id.common_btn);
        bottomButton.setButtonStyle(CommonBtnBottom.CommonBtnImageType.CBI_COMPLETED, MainActivity.mContext.getString(R.string.end), true, new OneShotClickListener() {
            @Override
            public void onClicked(View v) {
                //결제수단 등록
                addPaymentEtc();
            }
        });

        //휴대폰
        if (Utils.isEmpty(ApplicationBase.mInfo.getCTN()) == false) {
            StringBuffer buffer = new StringBuffer(ApplicationBase.mInfo.getCTN());
            // Numbers shorter than 10 characters leave the phone field empty.
            if (ApplicationBase.mInfo.getCTN().length() >= 10) {
                // Example: 01012345678 becomes 0101234-5678 and then 010-1234-5678; a 10-digit
                // 0111234567 ends as 011-123-4567.
                buffer.insert(buffer.length() - 4, "-");
                buffer.insert(3, "-");
                EditText editText = (EditText) rootView.findViewById(R.id.phone_number);
                editText.setText(buffer);
            }
        }

        // Raonk 키패드 적용
        setKeyPadSetting();

        return rootView;
    }

    /**
     * Raon K Keypad setting
     */
    public void setKeyPadSetting() {

        RelativeLayout container = (RelativeLayout) rootView.findViewById(R.id.rl_ssn);

        // Created in code and never added to rootView; it is only handed to the keypad setting.
        RelativeLayout dummyContainer = new RelativeLayout(getActivity());

        // The single setting targets rl_ssn, and the keypad itself is drawn into keypadContainer;
        // being the only element, it becomes index 0, which getSecuData(0) reads.
        RaonKeypad.KeyPadSetting[] keySet = new RaonKeypad.KeyPadSetting[]{
                new RaonKeypad.KeyPadSetting(
                        container,
                        dummyContainer,
                        true,
                        true,
                        1,
                        5,
                        2,
                        "",
                        null,
                        7
                )
        };

        FrameLayout mKeyBoardLayout = (FrameLayout) rootView.findViewById(R.id.keypadContainer);

        keypad = new RaonKeypad(mKeyBoardLayout, keySet);

    }

    /**
     * 결제수단 등록 결과 콜백 핸들러
     */
    public Map<String, Object> mapResult = null;
    /**
     * Handles the registration response: a null from getResult ends handling, and only a success
     * result does anything further in this handler.
     */
    public Handler paymentHandler = new Handler() {
        public void handleMessage(Message msg) {
            mapResult = getResult(msg, true);
            if (mapResult == null)
                return;

            String resultCode = Utils.getString(mapResult, "resultCode");
            String resultMessage = Utils.getString(mapResult, "resultMessage");
            // 응답코드 확인
            if (isSuccess(mapResult)) {
                // Records in the inherited isAddPaymentYn flag that a method was added.
                isAddPaymentYn = true;

                Toast.makeText(MainActivity.mContext, resultMessage, Toast.LENGTH_SHORT).show();

                String paymentSeq = Utils.getString(mapResult, "payMethodSeq");
                // The inherited isJoinAddPayment flag selects the sign-up path, which refreshes
                // the tab1 list and reports join success without closing any screens.
                if (isJoinAddPayment) {//회원가입시
                    FMTab1 tab1 = (FMTab1) MainActivity.mContext.getSupportFragmentManager().findFragmentByTag("tab1");
                    if (tab1 != null && tab1.isVisible()) {
                        isTabClickChk = false;
                        tab1.getPayList();
                    }
                    checkRecommendCallback("1", "join_success", "payment_add_phone");
                } else {
                    FMTab1 tab1 = (FMTab1) MainActivity.mContext.getSupportFragmentManager().findFragmentByTag("tab1");
                    if (tab1 != null && tab1.isVisible()) {
                        // The last getPayList argument is false when MainActivity has no master
                        // payment in mPayMethodList yet, and true when one already exists.
                        if (MainActivity.getMasterPayment(MainActivity.mPayMethodList) == null) {
                            tab1.getPayList(true, paymentSeq, false);
                        } else {
                            tab1.getPayList(true, paymentSeq, true);
                        }
                    }

                    // 이전 화면 두 개를 닫음
                    popBackStackWithRetry();
                    popBackStackWithRetry();

                    FMPayReqMethodChange fmPayReqMethodChange = (FMPayReqMethodChange)
                            MainActivity.mContext.getSupportFragmentManager().findFragmentByTag("pay_payment_change");

                    // If the payment-change screen is showing it is refreshed; otherwise the new
                    // payMethodSeq is passed with "03" to PayProcess.PayReqAddPaymentProcess.
                    if (null != fmPayReqMethodChange && fmPayReqMethodChange.isVisible()) {
                        fmPayReqMethodChange.refresh();
                    } else {
                        PayProcess.PayReqAddPaymentProcess(paymentSeq, "03");
                    }

                }
            }
        }
    };


    /**
     * 회선추가 버튼 클릭
     */
    public void addPaymentEtc() {
        InputMethodManager imm = (InputMethodManager) MainActivity.mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(paymentNameEdit.getWindowToken(), 0);

        ArrayList<Map<String, Object>> cluseList = new ArrayList<>();
        // mapListSnapshot is the same list object as cluseList, not a copy, so it is empty at this
        // check and both names see the entries added below.
        ArrayList<Map<String, Object>> mapListSnapshot = cluseList;
        if (mapListSnapshot.isEmpty() && mProvisionData != null && mProvisionData.size() != 0) {
            // Each agreement entry copies only provisionSeq, provisionVersion and agreeYn into a
            // new map, so the edits below do not touch mProvisionData. A null or empty terms list
            // leaves the list empty.
            for (Map<String, Object> item : mProvisionData) {
                Map<String, Object> map = new HashMap<>();
                map.put("provisionSeq", item.get("provisionSeq"));
                map.put("provisionVersion", item.get("provisionVersion"));
                map.put("agreeYn", item.get("agreeYn"));
                cluseList.add(map);
            }
        }

        //필요없는 데이터 삭제
        for (Map<String, Object> item : mapListSnapshot) {
            item.remove("essentialAgreeYn");
            item.remove("provisionInfo");
            item.remove("provisionCont");
            // A missing or blank agreeYn is sent as "N".
            Object agreeYn = item.get("agreeYn");
            if (agreeYn == null || !StringUtil.isExistString(agreeYn.toString()))
                item.put("agreeYn", "N");
        }
        String item_array = CommonUtil.getJsonArray(mapListSnapshot).trim();

        String securityPlanText = keypad.getSecuData(0).getSecurityPlanText();
        // The resident number is joined from the front field and the keypad text before
        // validation; isDataCheck rebuilds the same value when it passes.
        fullResidentNum = residentRegFirstEdit.getText().toString() + securityPlanText;

        if (isDataCheck()) {
            // The resident number is sent only when the server asked for it; otherwise ssn is
            // null.
            String ssn = "Y".equals(memberSsnYn) ? fullResidentNum : null;
            PaymentApi.requestPayregiMobile(MainActivity.mContext, Prefs.getString(MainActivity.mContext, "MEMBER_NUM", ""),
                    "0001", paymentNameEdit.getText().toString(), ApplicationBase.mInfo.getCTN(),
                    "", item_array, "", ssn,
                    provisionYn, "", paymentHandler);
        }

    }

    // 약관 목록 조회 결과
    public Map<String, Object> provisionResult = null;
    /**
     * Terms list from the provision response. Each map is read for provisionName, provisionSeq,
     * provisionVersion, essentialAgreeYn and agreeYn, and the checkboxes write agreeYn. It stays
     * null until a success response arrives, and that keeps the button disabled.
     */
    public List<Map<String, Object>> mProvisionData = null;

    public Handler provisionHandler = new Handler() {
        public void handleMessage(Message msg) {
            provisionResult = getResult(msg, true);
            if (provisionResult == null)
                return;

            String resultCode = Utils.getString(provisionResult, "resultCode");
            String resultMessage = Utils.getString(provisionResult, "resultMessage");

            // A code in ResultCodes' success list replaces mProvisionData and rebuilds every
            // checkbox row.
            if (ResultCodes.RESULT_SUCCESS_CODE_LIST.contains(resultCode)) {
                provisionYn = Utils.getString(provisionResult, "provisionYn");
                memberSsnYn = Utils.getString(provisionResult, "memberSsn_YN");
                ssnLayout.setVisibility("Y".equals(memberSsnYn) ? View.VISIBLE : View.GONE);
                // provisionList must be an ArrayList of maps, or this cast throws
                // ClassCastException.
                mProvisionData = (ArrayList<Map<String, Object>>) provisionResult.get("provisionList");
                CluseViewSet();
            } else if (resultCode.equalsIgnoreCase("010440")) {
                PopData popBundleData = new PopData(-1, MainActivity.mContext.getString(R.string.notice), resultMessage,
                        MainActivity.mContext.getString(R.string.confirmation), null, null, true);
                PopupDialog okPopup = new PopupDialog(PopupDialog.DialogType.NORMAL, popBundleData);
                okPopup.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {
                    @Override
                    public void Positive(DialogInterface dlg, int position) {
                        // Confirming only cancels the dialog; if no terms were ever loaded the
                        // button stays disabled.
                        dlg.cancel();
                    }

                    @Override
                    public void Negative(DialogInterface dlg, int position) {

                    }
                });
                okPopup.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
            }
        }
    };

    /**
     * 개인정보 이용 동의 화면 설정
     */
    public void CluseViewSet() {

        LinearLayout cluse_layout = (LinearLayout) rootView.findViewById(R.id.cluse_layout);
        // Clearing first lets a later response rebuild the rows without duplicates.
        cluse_layout.removeAllViews();

        final LayoutInflater inflater = (LayoutInflater) MainActivity.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Array positions match mProvisionData positions, which each listener captures as index.
        cb_cluse_check = new CheckBox[mProvisionData.size()];
        for (int i = 0; i < mProvisionData.size(); i++) {

            View cluseView = inflater.inflate(R.layout.item_payment_clause, null);
            cluse_layout.addView(cluseView);

            final TextView cluse_title_one = (TextView) cluseView.findViewById(R.id.tv_clause_title);
            TextView cluse_title_two = (TextView) cluseView.findViewById(R.id.tv_clause_title_underline_area);

            cb_cluse_check[i] = (CheckBox) cluseView.findViewById(R.id.cb_clause_check);
            final int index = i;
            // A tap on the checkbox has already changed its checked state, so only the agreement
            // value needs syncing.
            cb_cluse_check[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClauseTitleClick(index);
                }
            });

            cluse_title_one.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // setChecked does not trigger the OnClickListener, so the title toggles the
                    // box itself and then syncs agreeYn.
                    cb_cluse_check[index].setChecked(cb_cluse_check[index].isChecked() ? false : true);
                    onClauseTitleClick(index);
                }
            });

            // The second title opens the term's detail screen over android.R.id.content, passing
            // its name, sequence and version.
            cluse_title_two.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("provisionTitle", Utils.getString(mProvisionData.get(index), "provisionName"));
                    bundle.putString("paymentCorpCode", "0001");  //결제수단사업자코드
                    bundle.putString("payMethodCode", "03");    //결제수단코드
                    bundle.putString("provisionSeq", Utils.getString(mProvisionData.get(index), "provisionSeq"));
                    bundle.putString("provisionVersion", Utils.getString(mProvisionData.get(index), "provisionVersion"));
                    bundle.putString("pay_name", MainActivity.mContext.getString(R.string.payment_provision_down_title
                            , MainActivity.mContext.getString(R.string.mobile_phone_retail_payment)));

                    AddFragment(MainActivity.mContext, android.R.id.content, true, "setting_terms_and_conditions_detail", bundle);
                }
            });

            String strCluseTitle = Utils.getString(mProvisionData.get(i), "provisionName");
            SpannableString newString = null;
            // essentialAgreeYn must be present on every item, or toString throws
            // NullPointerException. Essential terms get the agree_y suffix and optional ones the
            // select suffix, both formatted through cluse_title_two.
            if ("Y".equals(mProvisionData.get(i).get("essentialAgreeYn").toString())) {
                newString = new SpannableString(StringHelpers.newBuilderFrom(strCluseTitle).append(MainActivity.mContext.getString(R.string.cluse_title_two, MainActivity.mContext.getString(R.string.agree_y))).toString());
            } else {
                newString = new SpannableString(StringHelpers.newBuilderFrom(strCluseTitle).append(MainActivity.mContext.getString(R.string.cluse_title_two, MainActivity.mContext.getString(R.string.select))).toString());
            }

            // The underline spans only the term name, from 0 to its length, and not the appended
            // suffix.
            newString.setSpan(new UnderlineSpan(), 0, strCluseTitle.length(), 0);

            cluse_title_one.setText(newString);
            cluse_title_two.setText(strCluseTitle);
        }

        // Recomputes the button state once every row exists, from the agreeYn values now in the
        // list.
        btnInputCheck();
    }

    /**
     * 개인정보 이용 동의 처리
     */
    private void onClauseTitleClick(int index) {
        // Writes into the shared mProvisionData map, which isEssentialCheck reads and
        // addPaymentEtc copies into the request.
        if (cb_cluse_check[index].isChecked()) {
            mProvisionData.get(index).put("agreeYn", "Y");
        } else {
            mProvisionData.get(index).put("agreeYn", "N");
        }

        btnInputCheck();
    }

    /**
     * 결제명 필수입력 체크
     */
    public boolean isDataCheck() {
        // An empty payment name clears the field, focuses it with the keyboard, shows a popup and
        // returns false.
        if (isPhoneEditEmpty()) {
            InputMethodManager imm = (InputMethodManager) MainActivity.mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            paymentNameEdit.setText("");
            paymentNameEdit.requestFocus();
            if (imm != null) {
                imm.showSoftInput(paymentNameEdit, 0);
            }

            PopData popBundleData = new PopData(-1, MainActivity.mContext.getString(R.string.notice),
                    MainActivity.mContext.getString(R.string.error_empty_payment_name),
                    MainActivity.mContext.getString(R.string.confirmation), null, null, false);
            PopupDialog okPopup = new PopupDialog(PopupDialog.DialogType.NORMAL, popBundleData);
            okPopup.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {
                @Override
                public void Positive(DialogInterface dlg, int position) {
                    paymentNameEdit.setText("");
                    paymentNameEdit.requestFocus();
                    dlg.dismiss();
                }

                @Override
                public void Negative(DialogInterface dlg, int position) {

                }
            });
            okPopup.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");

            return false;
        } else {
            // 주민등록력번호를 받는 회선인 경우
            if ("Y".equals(memberSsnYn)) {
                // The keypad part is read only when the server requires a resident number.
                String securityPlanText = keypad.getSecuData(0).getSecurityPlanText();

                InputMethodManager imm = (InputMethodManager) MainActivity.mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                int firstEditTextlength = StringHelpers.getEditTextLength(residentRegFirstEdit);
                // If either part is empty, a toast is shown and false is returned without
                // validating.
                if (firstEditTextlength <= 0 || securityPlanText.length() <= 0) {
                    residentRegFirstEdit.requestFocus();
                    imm.showSoftInput(residentRegFirstEdit, 0);
                    StringHelpers.showToastFromResource(MainActivity.mContext, R.string.error_empty_resident_num, MainActivity.mContext, Toast.LENGTH_LONG);

                    return false;
                } else {
                    // 주민번호 검사
                    String tempNum = residentRegFirstEdit.getText().toString();
                    String fullNum = tempNum + securityPlanText;

                    // Utils.isJumin judges the joined front and back parts; on failure the front
                    // field is focused and a popup is shown.
                    if (Utils.isJumin(fullNum) == false) {

                        PopData popBundleData = new PopData(-1, MainActivity.mContext.getString(R.string.notice),
                                MainActivity.mContext.getString(R.string.error_valid_resident_num),
                                MainActivity.mContext.getString(R.string.confirmation), null, null, false);
                        PopupDialog okPopup = new PopupDialog(PopupDialog.DialogType.NORMAL, popBundleData);
                        okPopup.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {
                            @Override
                            public void Positive(DialogInterface dlg, int position) {
                                dlg.dismiss();
                            }

                            @Override
                            public void Negative(DialogInterface dlg, int position) {

                            }
                        });

                        residentRegFirstEdit.requestFocus();
                        if (imm != null) {
                            imm.showSoftInput(residentRegFirstEdit, 0);
                        }
                        okPopup.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
                        return false;
                    } else {
                        // Stores the validated number; the request itself uses the value that
                        // addPaymentEtc joined from the same inputs.
                        fullResidentNum = fullNum;
                    }
                }
            } else {
                // When no resident number is required, a non-empty name alone passes.
                return true;
            }
        }

        return true;
    }

    /**
     * 버튼활성화 체크
     */
    public void btnInputCheck() {
        // The button is enabled only when a name is entered, the terms list is loaded and every
        // essential term is agreed; any missing part disables it.
        if (!isPhoneEditEmpty() && mProvisionData != null && isEssentialCheck()) {
            bottomButton.setEnabled(true);
        } else {
            bottomButton.setEnabled(false);
        }
    }

    /**
     * 필수약관 동의 체크
     */
    public boolean isEssentialCheck() {
        // An empty list passes. For each item whose essentialAgreeYn is "Y", a null agreeYn is
        // first stored as "N", and any value other than "Y" fails the check.
        for (Map<String, Object> item : mProvisionData) {
            try {
                String essentialAgreeYn = (String) item.get("essentialAgreeYn");
                // A missing provisionSeq or provisionVersion throws here; the empty catch then
                // skips that item, so it does not block the button.
                String provisionSeq = item.get("provisionSeq").toString();
                String provisionVersion = item.get("provisionVersion").toString();
                String agreeYN = (String) item.get("agreeYn");
                if ("Y".equals(essentialAgreeYn)) {
                    if (agreeYN == null)
                        item.put("agreeYn", "N");
                    if (!"Y".equals(agreeYN))
                        return false;
                }
            } catch (Exception ex) {
            }
        }
        return true;
    }


    /**
     * 결제명 미입력 여부
     *
     * @return true : 결제명 미입력 false : 결제명 입력
     */
    public boolean isPhoneEditEmpty() {
        // Reads paymentNameEdit despite the method name, and returns true when the payment name is
        // empty.
        return StringHelpers.isEditTextEmpty(paymentNameEdit);
    }

    /**
     * Makes the same two pops as the non-sign-up success branch of paymentHandler, without
     * refreshing any list.
     */
    public void beforeMoveSuccess() {
        // 이전 화면 두 개를 닫음
        popBackStackWithRetry();
        popBackStackWithRetry();
    }

    @Override
    public void onPause() {
        // Hides the keyboard through the name field's window token so it does not stay open over
        // the next screen.
        InputMethodManager imm = (InputMethodManager) MainActivity.mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(paymentNameEdit.getWindowToken(), 0);

        super.onPause();
    }
    @Override
    public void onDestroyView(){
        // Runs before super.onDestroyView, while paymentNameEdit still belongs to this view.
        InputMethodManager imm = (InputMethodManager) MainActivity.mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(paymentNameEdit.getWindowToken(), 0);

        super.onDestroyView();
    }
}
