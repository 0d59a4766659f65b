/*
 * Collects a payment card's number, expiry, CVC, password, an optional resident number and any
 * term agreements, checks them, and registers the card with the server. onCreateView binds the
 * views and calls setCardSelect. Its reply (cardSelectHandler) builds the secure keypad and
 * requests the term list, and that reply (provisionHandler) lays out the input table and the
 * terms. Keypad slots 0 to 8 stand for: second and third card fields, CVC, password, first card
 * field, last card field, resident back part, expiry month and expiry year. The completion button
 * runs addCardPayment and then either opens an SMS screen or calls process, which snapshots the
 * keypad through setData and sends either a plain request or a per-field encrypted one, chosen by
 * corpCode. addCardHandler handles the reply, and isAble keeps a second request from being sent
 * while one is in flight.
 */
package com.priralio.fragmentview;

import app.text.StringHelpers;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.text.style.UnderlineSpan;
import android.util.Base64;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.priralio.utils.FDSProcess;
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

public class FMPaymentAddCard extends BaseFragment {
    /**
     * Company display name taken from the fragment arguments. It is used in the title, as the
     * default payment name and as the fallback cardName when the name box is empty.
     */
    public String corpName;
    public View rootView;
    public static final String MY_CARDIO_APP_TOKEN = "YOUR_CARDIO_APP_TOKEN";
    /**
     * Remembered by process so that nextProcess can repeat the same flow with only a new authYn
     * value.
     */
    public boolean isAuthFlow = false;
    /**
     * Kept only when process runs with isAuth true and forwarded unchanged in the registration
     * request; cleared to null otherwise.
     */
    public String nextProcessArg1;
    public String nextProcessArg2;
    /**
     * When the server says memberSsn_YN is not "Y", this holds the server's resident value after
     * AES decoding. process overwrites it from user input when ssnYn is "Y". In the encrypted
     * branch it first holds only the decoded back part.
     */
    public String residentNumber;
    /**
     * Plain-text snapshots of keypad slots taken by setData. They go stale as soon as the user
     * types again, so every reader must call setData first, as process and getInputCardNum do.
     */
    public SecurityKeyPadData cardNum2Data;
    public SecurityKeyPadData cardNum3Data;
    public SecurityKeyPadData cvcData;
    public SecurityKeyPadData pwdData;
    public SecurityKeyPadData cardNum1Data;
    public SecurityKeyPadData cardNum4Data;
    /**
     * Keypad cipher text per slot, also filled by setData. It can only be turned back into digits
     * by RSACipher.getRaonKeypadDec together with the matching length field and the seedKey from
     * the same snapshot.
     */
    public String cardNum2Cipher;
    public String cardNum3Cipher;
    public String cvcCipher;
    public String pwdCipher;
    public String cardNum1Cipher;
    public String cardNum4Cipher;
    public String residentBackCipher;
    public int cardIndex;
    /**
     * Created in onCreateView around the main layout. setKeyPadSetting attaches
     * focusChangedListener to it, and onDestroyView unregisters its callback.
     */
    public SoftKeyboard softKeyboard;
    public EditText paymentNameEdit;
    /**
     * The four visible card-number boxes, left to right. Keypad slots 4, 0, 1 and 5 feed the same
     * four positions, and a scan writes its digits straight into these boxes.
     */
    public EditText[] cardNumFields = new EditText[4];
    public EditText residentFrontEdit;
    public EditText expireMonthEdit;
    public EditText expireYearEdit;
    public EditText cvcEdit;
    public EditText pwdEdit;
    public EditText memoEdit;
    public SecurityKeyPadData residentBackData;
    public SecurityKeyPadData expireMonthData;
    public SecurityKeyPadData expireYearData;
    public LinearLayout pwdLength2Layout;
    public LinearLayout pwdLength4Layout;
    public Button cardScanButton;
    /**
     * Real digit counts reported by the keypad per slot. Decoding needs them because the cipher
     * text alone does not carry the entered length.
     */
    public int cardNum2Length;
    public int cardNum3Length;
    public int cvcLength;
    public int pwdLength;
    public int cardNum1Length;
    public int cardNum4Length;
    public int residentBackLength;
    /**
     * Either 2 or 4, set by setKeyPadSetting. It picks which password layout hosts keypad slot 3
     * and the size that slot accepts.
     */
    public int pwdInputSize = 2;
    /**
     * Set from the provision response. "Y" shows the terms block, makes isInputCheck require the
     * essential terms and makes process send the agreement list.
     */
    public String provisionYn = "";
    /**
     * Rebuilt by CluseViewSet with one box per provisionList entry, so index i of both arrays
     * refers to the same term.
     */
    public CheckBox[] clauseCheckBoxes;
    public RelativeLayout cvcInfoLayout;
    /**
     * Minimum total card-number digits over all four fields. addCardPayment reports an empty card
     * number below this count.
     */
    public static final int DEFAULT_CARD_NUM_SIZE = 14;
    /**
     * Static and reassigned by setKeyPadSetting for each company (4 for three codes, 2 otherwise),
     * so every instance sees the value set by the last screen that configured the keypad.
     */
    public static int DEFAULT_CARD_PWD_SIZE = 2;
    /**
     * Static CVC length that the keypad listeners switch between 3 and 4 depending on
     * isLotteAmexYn. The plain-path validation requires exactly this many digits.
     */
    public static int DEFAULT_CVC_NUM_SIZE = 3;
    public static int PAYMENT_NAME_MAX = 10;
    public static final int DEFAULT_EXPIRE_MONTH = 13; // 유효기간 월은 이 값보다 작아야 한다
    public static int PAYMENT_MEMO_MAX = 30;
    public static final int DEFAULT_CARD_SECTION_MIN_LENGHT = 2; // 카드번호 각 칸의 최소 자릿수
    public RelativeLayout bottomLayout;
    public View marginView;
    //보안 키패드
    public RaonKeypad raonKeypad;
    /**
     * Starts as a 16-byte array (128 / 8). setData replaces it with the keypad's key, which
     * decodes keypad cipher text, re-encrypts each field through seedEncryptToHex and is itself
     * sent encrypted with pem as dummyPinEnc.
     */
    public byte[] seedKey = new byte[128/Byte.SIZE];

    public String memberNum;
    /**
     * Company code from the arguments. It chooses password size, paste option, expiry handling,
     * validation path, encryption path and SMS handling all through this class.
     */
    public String corpCode;
    /**
     * "Y" from the card info response shows the resident-number row and makes both validation and
     * the request include the resident number.
     */
    public String ssnYn = "N";
    public LinearLayout residentLayout;
    public CommonBtnBottom bottomButton;
    public int MY_SCAN_REQUEST_CODE = 100;
    /**
     * Reset in onCreate. onResume reads it together with the camera permission to decide whether
     * ApplicationBase.flagGuard is raised again.
     */
    public boolean isRequestPermissions = false;
    /**
     * Guard against double submission. process clears it right before sending, and addCardHandler
     * sets it back 300 ms after any reply arrives.
     */
    public boolean isAble = true;

    //전체 결과 Map
    public Map<String, Object> mapResult = null;
    /**
     * Both come from the card info response. pem is the public key for RSAEncrypt and
     * HybridStdEncrypt, and dummyPin goes into the request and into the encrypted card info.
     */
    public String dummyPin = "";
    public String pem = "";
    /**
     * "Y" makes the completion button open the SMS request screen instead of calling process
     * directly. After success it also adds one extra back-stack pop so that screen closes as well.
     */
    public String regSmsSendYn = "N";

    /**
     * 카드 스캔 버튼, cvc 안내
     */
    public OneShotClickListener cardInfoClickListener = new OneShotClickListener() {

        @Override
        public void onClicked(View view) {
            // One listener serves both the CVC info area and the scan button and branches on the
            // clicked view's id. Being a OneShotClickListener, it is meant to ignore repeated
            // taps.
            int id = view.getId();
            InputMethodManager inputManager = (InputMethodManager) MainActivity.mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            Bundle bundle = new Bundle();
            // Clears focus and hides the system keyboard first so it does not cover the popup. It
            // then opens the info screen with a flag telling whether the first card field starts
            // with 34 or 37 on the company that uses that rule.
            if (id == R.id.cvc_info) { //CVC 정보 팝업
                if(MainActivity.mContext != null) {
                    View view1 = MainActivity.mContext.getCurrentFocus();
                    if (view1 != null) {//키보드가 활성화 되어 있다면
                        view1.clearFocus(); // 포커스 제거
                        inputManager.hideSoftInputFromWindow(view1.getWindowToken(), 0);//키보드 감추기
                    }
                }
                boolean isLotteAmex = isLotteAmexYn();
                bundle.putBoolean("isLotteAmex",isLotteAmex);
                bundle.putString("backTag", "payment_add_card");
                AddFragment(MainActivity.mContext, android.R.id.content, true, "payment_popup", bundle);
            } else if (id == R.id.btn_card_scan) { //카드 스캔
                // Scanning replaces the entered card data, so a confirmation is shown first.
                // Positive starts the scan, and Negative only cancels the dialog.
                PopData popData = new PopData(-1,getString(R.string.notice),getString(R.string.payment_add_not_edit_info_scan)
                        ,getString(R.string.confirmation),getString(R.string.cancel),null,false);
                final PopupDialog popupDialog =  new PopupDialog(PopupDialog.DialogType.NORMAL,popData);
                popupDialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {

                    @Override
                    public void Positive(DialogInterface dialog, int which) {
                        startCardScan();
                    }

                    @Override
                    public void Negative(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                popupDialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
            }
        }

    };


    /**
     * RaonKeyPad FocusChangeListener
     */
    public SoftKeyboard.FocusChangedListener focusChangedListener =  new SoftKeyboard.FocusChangedListener() {

        @Override
        public void onFocusChanged(View view, boolean gainFocus) {
            // Any EditText gaining focus closes the secure keypad 100 ms later, so the keypad and
            // the system keyboard are not both open. Expiry boxes are emptied on focus, so the
            // user always retypes the whole month or year.
            int id = view.getId();
            if(gainFocus) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        raonKeypad.closeKeyPad();
                        raonKeypad.AllSelectedSet();
                    }
                }, 100L);

                if(id == R.id.edit_expire_month) {
                    expireMonthEdit.setText("");
                }
                if(id == R.id.edit_expire_year) {
                    expireYearEdit.setText("");
                }
            }
            // Runs on both focus gain and focus loss, so the completion button reflects the input
            // after every focus move.
            btnInputCheck();
        }
    };

    /**
     * 결제수단 추가하기전에 약관동의 여부 확인
     * @return
     */
    public boolean checkProvision() {
        // Walks the terms in order and returns false at the first essential term whose agreeYn is
        // "N". A list with no essential terms, or an empty list, returns true.
        for (Map<String, Object> provision : provisionList) {
            if(provision.get("essentialAgreeYn").equals("Y")){
                if (provision.get("agreeYn").equals("N")){
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 초기화 데이터 입력
     */
    public void initCardInputData() {
        // Default reset: also clears the payment name and does not reopen any keypad.
        initCardInputData(true);
    }


    /**
     * 입력값 초기화 (결제수단 이름 초기화 여부 지정)
     */
    public void initCardInputData(boolean initialAlias) {
        // Used by the scan paths with false, so a name the user already typed survives a scan.
        initCardInputData(initialAlias, false);
    }

    /**
     * 카드 초기화
     */
    public void initCardInputData(boolean pEditCtrl, boolean pTextChecked) {
        // Empties the four card boxes and then every keypad slot at once, so both the visible
        // digits and the secure input are reset together.
        cardNumFields[0].setText("");
        cardNumFields[1].setText("");
        cardNumFields[2].setText("");
        cardNumFields[3].setText("");
        raonKeypad.AllClearKeyPad();
        if(pEditCtrl) {
            paymentNameEdit.setText("");
        }
        memoEdit.setText("");
        residentFrontEdit.setText("");
        expireYearEdit.setText("");
        expireMonthEdit.setText("");

        // When asked, reopens keypad slot 4 (the first card-number field) so typing can restart at
        // once.
        if(pTextChecked) {
            raonKeypad.showDalleRiaKeyPad(4);
        }
    }

    /**
     * 카드 스캔 결과 반영
     */
    public void setCardIoInfo(String number, String expYear, String expMonth) {
        // Raises ApplicationBase.flagGuard again after returning from the scanner, which
        // startCardScan lowered, unless a payment is in progress.
        if (!ApplicationBase.flagGuard && !PayProcess.getIsPaying()) ApplicationBase.flagGuard = true;
        if (number != null) {
            // Only 15- or 16-digit numbers are accepted and are split 4/4/4/rest. For example, a
            // 15-digit number fills the boxes with digits 1–4, 5–8, 9–12 and 13–15, the last box
            // getting 3 digits. Any other length shows a toast, and a null number is ignored.
            if (number.length() == 16 || number.length() == 15) {
                inputEdit(number.substring(0, 4),
                        number.substring(4, 8),
                        number.substring(8, 12),
                        number.substring(12, number.length() == 16 ? 16 : 15),
                        expYear,
                        expMonth, "");
            } else {
                StringHelpers.showToastFromResource(MainActivity.mContext,R.string.payment_card_lenght_warning,MainActivity.mContext, Toast.LENGTH_LONG);
            }
        }
    }

    /**
     * 카드 스캔
     */
    public void startCardScan() {
        // Closes all secure keypads and the system keyboard before leaving for the scanner, then
        // clears earlier input while keeping the payment name.
        raonKeypad.AllCloseKeyPad();
        raonKeypad.AllSelectedSet();

        InputMethodManager inputManager = (InputMethodManager) MainActivity.mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(memoEdit.getWindowToken(), 0);//키보드 감추기

        initCardInputData(false);
        // For company 0051 the expiry boxes stay disabled and show "**" hints. setCardInfoTable,
        // inputEdit and onActivityResult apply the same state.
        if(corpCode.equals("0051")){
            expireMonthEdit.setEnabled(false);
            expireYearEdit.setEnabled(false);
            expireMonthEdit.setHint("**");
            expireYearEdit.setHint("**");
            expireMonthEdit.setHintTextColor(Color.parseColor("#919191"));
            expireYearEdit.setHintTextColor(Color.parseColor("#919191"));
        }
        // Lowered so that leaving for the scanner activity is allowed. setCardIoInfo or onResume
        // raise it again.
        ApplicationBase.flagGuard = false;
        Intent scanIntent = new Intent(MainActivity.mContext, CardIOActivity.class);
        // The scanner is told to hide its logo, not to ask for expiry or CVV, and to keep manual
        // entry available. Only the card number and any expiry it reads come back.
        scanIntent.putExtra(CardIOActivity.EXTRA_HIDE_CARDIO_LOGO, true);
        scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_EXPIRY, false);
        scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_CVV, false);
        scanIntent.putExtra(CardIOActivity.EXTRA_SUPPRESS_MANUAL_ENTRY, false);
        startActivityForResult(scanIntent, MY_SCAN_REQUEST_CODE);
    }

    /**
     * 카드 스캔 콜백을 위해 재정의
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Hides the system keyboard 100 ms after the scanner returns, whatever the result,
        // including a cancel.
        super.onActivityResult(requestCode, resultCode, data);
        try {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideKeyPad();
                }
            }, 100L);
        } catch(Exception e) {
            e.printStackTrace();
        }
        // Re-applies the disabled "**" expiry state for company 0051 on every result, before any
        // scanned data is written.
        if(corpCode.equals("0051")){
            expireMonthEdit.setEnabled(false);
            expireYearEdit.setEnabled(false);
            expireMonthEdit.setHint("**");
            expireYearEdit.setHint("**");
            expireMonthEdit.setHintTextColor(Color.parseColor("#919191"));
            expireYearEdit.setHintTextColor(Color.parseColor("#919191"));
        }

        // Only a result that carries a scan extra fills the form. A cancelled scan leaves the
        // cleared form as it is.
        if (data != null && data.hasExtra(CardIOActivity.EXTRA_SCAN_RESULT)) {
            CreditCard scanResult = data.getParcelableExtra(CardIOActivity.EXTRA_SCAN_RESULT);


            String expYear = String.valueOf(scanResult.expiryYear);
            String expMonth = String.valueOf(CommonUtil.ChangeDateToString(scanResult.expiryMonth));
            try {
                // A four-digit year is cut to its last two digits, so 2031 becomes "31", matching
                // the two-digit year that checkExpireYear and the requests expect.
                if(expYear.length() == 4)
                    expYear = expYear.substring((expYear.length() - 2), expYear.length());
            } catch(Exception e) {
                e.printStackTrace();
            }
            setCardIoInfo(scanResult.cardNumber,expYear,expMonth);

        }
    }
    /**
     * 약관 동의 체크
     * @return
     */
    public boolean isEssentialCheck(){

        // Checks every term in order. For each essential term, a missing agreeYn is written back
        // as "N", and any value other than "Y" returns false.
        for (Map<String, Object> map : provisionList) {

            try{
                String essentialAgreeYn = (String)map.get("essentialAgreeYn");
                String provisionSeq=   map.get("provisionSeq").toString();
                String provisionVersion = map.get("provisionVersion").toString();
                String agreeYn = (String) map.get("agreeYn");

                if ("Y".equals(essentialAgreeYn)) {
                    if (agreeYn == null) {
                        map.put("agreeYn", "N");
                    }
                    if (!"Y".equals(agreeYn)) {
                        return false;
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        return true;
    }

    /**
     * 유효기간이 현재 연월 이후인지 확인
     */
    public boolean checkExpireYear(String pExpYear, String pExpMonth){
        // Formats the current time as two-digit year and month with the Korean locale and compares
        // them as integers with the given expiry.
        String beforeTime = "yy";
        String beforeTime2 = "MM";

        SimpleDateFormat sdfNow = new SimpleDateFormat(beforeTime, Locale.KOREA);
        SimpleDateFormat sdfNow2 = new SimpleDateFormat(beforeTime2, Locale.KOREA);

        Date time = new Date();
        String expYear = sdfNow.format(time);
        String expMonth = sdfNow2.format(time);

        // Non-numeric input makes Integer.valueOf throw to the caller. An earlier year fails, a
        // later year passes, and only an equal year goes on to compare months.
        int strYear = Integer.valueOf(pExpYear);
        int nowYear = Integer.valueOf(expYear);
        if(strYear < nowYear){
            return false;
        }else if(strYear == nowYear){
            // Within the same year, the current month itself still passes. For example, with the
            // current month 06, expiry months 06 and 07 pass and 05 fails.
            int strMonth = Integer.valueOf(pExpMonth);
            int nowMonth = Integer.valueOf(expMonth);
            if(strMonth < nowMonth){
                return false;
            }else{
                return true;
            }
        }else{
            return true;
        }

    }

    /**
     * Handles the registration reply sent by process.
     */
    public Handler addCardHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Re-enables submission 300 ms after any reply, success or failure, so a quick double
            // tap cannot send a second request.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isAble = true;
                }
            }, 300L);

            // Stored in the shared mapResult field, which addPaymentSuccessProcess then reads
            // through its argument.
            mapResult = getResult(msg, true);

            if(mapResult != null){

                if(isSuccess(mapResult)){

                    // Marks that a payment method was added, then runs the post-success
                    // navigation. A running FDS flow is exited because it is no longer needed.
                    isAddPaymentYn = true;

                    addPaymentSuccessProcess(mapResult);
                    if(FDSProcess.isFDSRunning()){
                        FDSProcess.exit();
                    }
                } else {

                    if(mapResult == null) {
                        return;
                    }

                    // For this result code the SMS screen, if open for an SMS-using company, is
                    // reset and popped. The payment name is then cleared and focused, so the user
                    // can enter a different name and submit again.
                    if ("010441".equals(Utils.getString(mapResult, "resultCode"))) {
                        //SMS 인증 화면이 떠 있으면 닫는다.
                        if(isAuthSMS()){
                            FMAuthSms mFragment = (FMAuthSms) getManager().findFragmentByTag("auth_sms_request");
                            if(mFragment != null){
                                mFragment.setCardInfoReSet(false);
                                popBackStackWithRetry();
                            }
                        }
                        paymentNameEdit.setText("");
                        // Delayed 500 ms so the focus request and the keyboard come after the SMS
                        // screen has been popped.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                paymentNameEdit.requestFocus();
                                paymentNameEdit.requestFocusFromTouch();
                                InputMethodManager imm =
                                        (InputMethodManager) MainActivity.mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                                if (imm != null)
                                    imm.showSoftInput(paymentNameEdit, 0);
                            }
                        }, 500L);

                        if(FDSProcess.isFDSRunning()){
                            FDSProcess.exit();
                        }

                    }else{  // 그외 다른 오류
                        // Any other failure either starts the FDS flow when the code is one
                        // FDSProcess recognises, or ends an FDS flow still running from an earlier
                        // attempt.
                        String resultCode = Utils.getString(mapResult, "resultCode");
                        String resultMessage = Utils.getString(mapResult, "resultMessage");
                        if (FDSProcess.isFDSCode(resultCode)) {
                            FDSProcess.start(null, resultCode,  resultMessage);
                        } else if (FDSProcess.isFDSRunning()) {
                            FDSProcess.exit();
                        }
                    }


                }
            }

        }
    };

    //카드사 결제수단 정보 조회 결과
    public Handler cardSelectHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // Reply to setCardSelect. Once a result is present, the keypad is built and the terms
            // are requested whether or not the reply reports success.
            mapResult = getResult(msg, false);
            if(mapResult != null){
                String resultCode = (String) mapResult.get("resultCode");
                if(isSuccess(mapResult)) {
                    // "Y" means the user must enter a resident number here. Otherwise the server's
                    // own value, when present, is AES-decoded and used by process.
                    ssnYn = Utils.getString(mapResult, "memberSsn_YN");

                    if("Y".equals(ssnYn)){
                        residentLayout.setVisibility(View.VISIBLE);
                    }else{
                        //서버에서 주는 memberSsn 값을 복호화해 둔다.
                        if(!Utils.isEmpty(Utils.getString(mapResult, "memberSsn"))) {
                            residentNumber = AesUtil.AESDecode(MainActivity.mContext,Utils.getString(mapResult, "memberSsn"));
                        }
                        residentLayout.setVisibility(View.GONE);
                    }

                    // dummyPin and pem are only replaced when the reply carries non-empty values,
                    // so earlier values remain otherwise.
                    if(!Utils.isEmpty(mapResult.get("dummyPin").toString())) {
                        dummyPin = mapResult.get("dummyPin").toString();
                    }
                    if(!Utils.isEmpty(mapResult.get("pem").toString())) {
                        pem = mapResult.get("pem").toString();
                    }

                    regSmsSendYn = Utils.getString(mapResult, "regSmsSendYn");

                }

                // The keypad must exist before anything else touches raonKeypad. setCardInfoTable,
                // reached through provisionHandler, relies on it being built here.
                setKeyPadSetting();

                // Chains the terms request, whose reply goes to provisionHandler, for method code
                // "01".
                PaymentApi.getProvisionReqPath(MainActivity.mContext, memberNum, corpCode, "01", "2", provisionHandler);
            }else{
                // With no parseable result the chain stops here and only the progress indicator is
                // dismissed.
                RestClient.progressDismiss();
            }
        }

    };

    public ArrayList<Map<String, Object>> provisionList = new ArrayList<Map<String, Object>>();
    public Handler provisionHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A local mapResult shadows the field, so the terms reply never overwrites the
            // registration reply.
            Map<String, Object> mapResult = getResult(msg, true);

            if(mapResult != null){
                String resultCode = Utils.getString(mapResult, "resultCode");
                String resultMessage = Utils.getString(mapResult, "resultMessage");

                // The term list is taken only when terms apply and the result code is in the
                // success list. Otherwise an error toast is shown and the list stays as it was.
                provisionYn = Utils.getString(mapResult, "provisionYn");
                if("Y".equals(provisionYn)){
                    if(ResultCodes.RESULT_SUCCESS_CODE_LIST.contains(resultCode)){
                        provisionList = (ArrayList<Map<String, Object>>) mapResult.get("provisionList");
                    }else{
                        showErrorToast(mapResult);
                    }
                }

                // Runs for every parsed reply, so the input table appears even when loading the
                // terms failed.
                setCardInfoTable(cardIndex);
            }
        }
    };

    /**
     * 입력한 내용이 있는지 체크
     */
    public boolean isEditEmpty() {
        // True only when the name, memo, resident front part, expiry boxes, all four card boxes,
        // the CVC box and keypad slots 0–5 are all empty. Resident back and expiry keypad slots
        // are not checked.
        return StringHelpers.isEditTextEmpty(paymentNameEdit) &&
                Utils.isEmpty(raonKeypad.getSecuData(4)) && StringHelpers.isEditTextEmpty(cardNumFields[0]) &&
                Utils.isEmpty(raonKeypad.getSecuData(0)) && StringHelpers.isEditTextEmpty(cardNumFields[1]) &&
                Utils.isEmpty(raonKeypad.getSecuData(1)) && StringHelpers.isEditTextEmpty(cardNumFields[2]) &&
                Utils.isEmpty(raonKeypad.getSecuData(5)) && StringHelpers.isEditTextEmpty(cardNumFields[3]) &&
                StringHelpers.isEditTextEmpty(expireYearEdit) && StringHelpers.isEditTextEmpty(expireMonthEdit) &&
                Utils.isEmpty(raonKeypad.getSecuData(2)) && StringHelpers.isEditTextEmpty(cvcEdit) &&
                Utils.isEmpty(raonKeypad.getSecuData(3)) && StringHelpers.isEditTextEmpty(memoEdit);
    }
    /**
     * 보안 키패드가 보이는지 여부
     */
    public boolean isKeyPadVisible() {
        // Reports false before setKeyPadSetting has created the keypad.
        if(raonKeypad != null){
            return raonKeypad.isViewCtrlKEypad();
        }
        return false;
    }
    /**
     * 스캔한 카드 정보를 입력란에 채운다
     */
    public void inputEdit(String number1, String number2, String number3, String number4, String expYear, String expMonth, String cVC){
        // Clears earlier input first (keeping the payment name), so no stale digit remains in any
        // secure slot. The CVC box is only written when a value is given, and the scan path passes
        // "".
        initCardInputData(false);
        cardNumFields[0].setText(number1);
        cardNumFields[1].setText(number2);
        cardNumFields[2].setText(number3);
        cardNumFields[3].setText(number4);
        if(StringUtil.isExistString(cVC)){
            cvcEdit.setText(cVC);
        }

        // After 100 ms the next keypad opens: slot 2 (CVC) for company 0051, whose expiry is not
        // typed here, and slot 7 (expiry month) for the others.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(corpCode.equals("0051")){
                    raonKeypad.showDalleRiaKeyPad(2);
                    expireMonthEdit.setEnabled(false);
                    expireYearEdit.setEnabled(false);
                    expireMonthEdit.setHint("**");
                    expireYearEdit.setHint("**");
                    expireMonthEdit.setHintTextColor(Color.parseColor("#919191"));
                    expireYearEdit.setHintTextColor(Color.parseColor("#919191"));
                }else {
                    raonKeypad.showDalleRiaKeyPad(7);
                }
            }
        }, 100L);

    }

    /**
     * 아멕스 카드 CVC 안내 팝업
     */
    private void amexCvcPopup(){
        // One-button notice shown when the CVC slot is tapped for a card whose first field starts
        // with 34 or 37.
        PopData popData = new PopData(-1,getString(R.string.notice)
                ,getString(R.string.amex_card_cvc_info),getString(R.string.confirmation),null,null,false);
        final PopupDialog popupDialog =  new PopupDialog(PopupDialog.DialogType.NORMAL,popData);
        popupDialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {
            @Override
            public void Positive(DialogInterface dialog, int which) {
                dialog.dismiss();
            }

            @Override
            public void Negative(DialogInterface dialog, int which) {
            }
        });
        popupDialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");

    }
    /**
     * 약관 설정
     */
    public void CluseViewSet(){
        // Rebuilds the terms block from provisionList each time it runs, so removeAllViews first
        // drops the rows from any earlier run.
        LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.cluse_add_layout);
        layout.removeAllViews();
        LayoutInflater inflater = (LayoutInflater) MainActivity.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        clauseCheckBoxes = new CheckBox[provisionList.size()];

        for(int i = 0; i < provisionList.size(); i++){
            View publicView = inflater.inflate(R.layout.item_payment_clause, null);
            layout.addView(publicView);
            TextView clauseTitleTv = (TextView) publicView.findViewById(R.id.tv_clause_title);
            TextView clauseTitleTvUnderlineArea = (TextView) publicView.findViewById(R.id.tv_clause_title_underline_area);
            // Box i and its row both refer to provisionList entry i through the captured idx, so
            // clicks update the matching term.
            clauseCheckBoxes[i] = (CheckBox)publicView.findViewById(R.id.cb_clause_check);
            final int idx = i;

            // A direct tap on the box has already toggled it, so only the agreement value is
            // synced.
            clauseCheckBoxes[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClauseTitleClick(idx);
                }
            });

            clauseTitleTv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Tapping the title text does not toggle the box by itself, so it is flipped
                    // here before syncing; both paths end with the same agreeYn.
                    clauseCheckBoxes[idx].setChecked(!clauseCheckBoxes[idx].isChecked());
                    onClauseTitleClick(idx);
                }
            });

            //밑줄 글자만 클릭
            clauseTitleTvUnderlineArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // The underlined part opens the term detail screen, passing the term's
                    // sequence and version plus the company code and method code "01".
                    bundle.putString("provisionTitle", Utils.getString(provisionList.get(idx), "provisionName"));
                    bundle.putString("paymentCorpCode", corpCode);
                    bundle.putString("payMethodCode", "01");
                    bundle.putString("provisionSeq", Utils.getString(provisionList.get(idx),"provisionSeq"));
                    bundle.putString("provisionVersion", Utils.getString(provisionList.get(idx),"provisionVersion"));
                    bundle.putString("pay_name", MainActivity.mContext.getString(R.string.payment_provision_down_title, corpName));
                    AddFragment(MainActivity.mContext, android.R.id.content, true, "setting_terms_and_conditions_detail", bundle);
                }
            });

            String clauseName = Utils.getString(provisionList.get(i),"provisionName");
            SpannableString content;

            // Essential terms get the "agree" suffix and optional ones the "select" suffix after
            // the term name.
            if("Y".equals(provisionList.get(i).get("essentialAgreeYn").toString())){
                content = new SpannableString(clauseName + MainActivity.mContext.getString(R.string.cluse_title_two, MainActivity.mContext.getString(R.string.agree_y)));
            }else{
                content = new SpannableString(clauseName + MainActivity.mContext.getString(R.string.cluse_title_two, MainActivity.mContext.getString(R.string.select)));
            }


            // The underline covers only the term name. For a name of 5 characters, the span is 0
            // to 5 and the suffix stays plain.
            content.setSpan(new UnderlineSpan(), 0, clauseName.length(), 0);
            clauseTitleTv.setText(content);
            clauseTitleTvUnderlineArea.setText(clauseName);
        }

        // Re-evaluates the completion button after the rows are rebuilt, since the fresh boxes
        // start unchecked.
        btnInputCheck();
    }
    /**
     * 약관 체크 상태를 동의 여부에 반영
     */
    private void onClauseTitleClick(int idx) {

        // Writes the box state into the shared provisionList map, which isEssentialCheck and
        // process read later; checked gives "Y", unchecked "N".
        Map<String, Object> cluse;
        String agreeyn;
        if(clauseCheckBoxes[idx].isChecked()) {
            cluse = provisionList.get(idx);
            agreeyn = "Y";
        }else{
            cluse = provisionList.get(idx);
            agreeyn = "N";
        }

        cluse.put("agreeYn", agreeyn);

        btnInputCheck();
    }
    /**
     * 입력 상태에 따라 완료 버튼 활성화
     */
    public void btnInputCheck(){
        // Enables the completion button exactly when isInputCheck passes. Nearly every input
        // change ends here.
        if(isInputCheck()){
            bottomButton.setEnabled(true);
        }else{
            bottomButton.setEnabled(false);
        }
    }
    /**
     * 결제수단 등록 성공 후 처리
     */
    public void addPaymentSuccessProcess(Map<String, Object> result) {

        try {
            // The new method's sequence number from the reply drives the list refresh and the
            // payment follow-up below.
            final String payMethodSeq = Utils.getString(result, "payMethodSeq");

            String vCardNo = Utils.getString(result, "vCardNo");
            // A non-empty vCardNo is saved to the local database together with the sequence number
            // and company code.
            if(!Utils.isEmpty(vCardNo)) {
                PaynowDBHelper.setSUGICard(MainActivity.mContext, PaynowDBHelper.DBAction.INSERT, payMethodSeq, corpCode, vCardNo);
            }

            // The success toast appears only when the user has no master payment yet or a payment
            // is in progress.
            if(MainActivity.getMasterPayment(MainActivity.mPayMethodList) == null || PayProcess.getIsPaying()){
                Toast.makeText(MainActivity.mContext, MainActivity.mContext.getString(R.string.payment_add_success), Toast.LENGTH_SHORT).show();
            }

            // During sign-up, the payment list on the visible tab is reloaded and the sign-up
            // callback continues the flow instead of the normal navigation.
            if(isJoinAddPayment) {
                /** 회원가입 중 카드 등록 시 결제수단 목록을 다시 조회한다. */
                FMTab1 mFragment = (FMTab1) MainActivity.mContext.getSupportFragmentManager().findFragmentByTag("tab1");
                if (mFragment != null && mFragment.isVisible()){
                    isTabClickChk = false;
                    mFragment.getPayList();
                }
                checkRecommendCallback("1", "join_success", "payment_add_card");
            }else{
                // While paying, pending messages 0 and 1 on the shared application handler are
                // removed and the guard is lowered before this screen closes.
                if(PayProcess.getIsPaying()){
                    ApplicationBase.flagGuard = false;
                    ApplicationBase.mHandler.removeMessages(0);
                    ApplicationBase.mHandler.removeMessages(1);
                }

                //pay_payment_change
                FMPayReqMethodChange mFragment = (FMPayReqMethodChange) MainActivity.mContext.getSupportFragmentManager().findFragmentByTag("pay_payment_change");
                // When the payment-change screen is showing, it is refreshed and this screen
                // closes. No payment follow-up is started from that branch.
                if (mFragment != null && mFragment.isVisible()){
                    mFragment.refresh();
                    afterRemoveFragmentCard();
                }else {

                    if(PayProcess.getIsPaying()) {
                        afterRemoveFragmentCard();
                    }else{
                        // Outside of payment, the tab list reload waits 100 ms and this screen
                        // closes after the reload is requested.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                FMTab1 mFragment;
                                mFragment = (FMTab1) MainActivity.mContext.getSupportFragmentManager().findFragmentByTag("tab1");
                                if (mFragment != null && mFragment.isVisible()){
                                    if(MainActivity.getMasterPayment(MainActivity.mPayMethodList) == null) {
                                        // The last argument is true only when a master payment
                                        // already exists.
                                        mFragment.getPayList(true, payMethodSeq, false);

                                    }else{
                                        mFragment.getPayList(true, payMethodSeq, true);
                                    }
                                }

                                afterRemoveFragmentCard();
                            }

                        }, 100L);
                    }
                    // Runs after both the paying and the non-paying branch whenever the
                    // payment-change screen is not visible, continuing the payment with the new
                    // method sequence and method code "01".
                    PayProcess.PayReqAddPaymentProcess(payMethodSeq, "01");
                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 카드 등록후에 fragment 제거 method
     */
    private void afterRemoveFragmentCard(){
        // Two pops close this screen and the one beneath it. The extra pop for regSmsSendYn "Y"
        // also closes the SMS screen pushed above.
        if("Y".equals(regSmsSendYn)){ //SMS 인증 화면도 닫는다
            popBackStackWithRetry();
        }
        popBackStackWithRetry();
        popBackStackWithRetry();
    }
    /**
     * 화면 스택을 세 번 뒤로 돌린다
     */
    public void beforeMoveSuccess() {
        // Pops three screens regardless of the SMS setting.
        popBackStackWithRetry();
        popBackStackWithRetry();
        popBackStackWithRetry();
    }
    /**
     * 결제 수단 정보 조회
     */
    public void setCardSelect(){
        // Starts the server chain: card info, then terms, then the input table.
        PaymentApi.getCardPayInfo(MainActivity.mContext, memberNum, corpCode, cardSelectHandler);
    }
    /**
     * 카드 입력 영역 표시
     */
    public void setCardInfoTable(int idx) {
        // CVC and password rows are shown for every company. Expiry boxes are enabled except for
        // company 0051, which keeps them disabled with "**" hints.
        View el = rootView.findViewById(R.id.cvc_layout);
        el.setVisibility(View.VISIBLE);

        el = rootView.findViewById(R.id.pwd_layout);
        el.setVisibility(View.VISIBLE);

        if(!"0051".equals(corpCode)){
            expireMonthEdit.setEnabled(true);
            expireYearEdit.setEnabled(true);
        }else{
            expireMonthEdit.setEnabled(false);
            expireYearEdit.setEnabled(false);
            expireMonthEdit.setHint("**");
            expireYearEdit.setHint("**");
            expireMonthEdit.setHintTextColor(Color.parseColor("#919191"));
            expireYearEdit.setHintTextColor(Color.parseColor("#919191"));
        }

        // Shows the terms block before re-checking the button, so the check sees the newly built,
        // unchecked boxes.
        setViewSubLayout();

        btnInputCheck();

        // A one-time layout listener: once measured, the bottom area's top margin is set to the
        // spacer's height, and keypad slot 4 opens for the first card field.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                marginView = rootView.findViewById(R.id.v_margin);
                bottomLayout = (RelativeLayout) rootView.findViewById(R.id.pattern_rl_bottom);

                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)bottomLayout.getLayoutParams();
                params.topMargin = marginView.getHeight();
                bottomLayout.setLayoutParams(params);

                raonKeypad.showDalleRiaKeyPad(4); //카드번호 입력자리 키패드 활성화

                // Removed after its first call, so later layout passes do not reset the margin or
                // reopen the keypad.
                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

    }
    /**
     * SMS 인증 화면을 사용하는 카드사 코드인지 확인
     */
    private boolean isAuthSMS(){
        // Seven company codes count as using the SMS screen. Only addCardHandler consults this, to
        // close that screen on one error code.
        if(corpCode.equals("0032")
                || corpCode.equals("0041")
                || corpCode.equals("0091")
                || "0051".equals(corpCode)
                ||  corpCode.equals("0061")
                || corpCode.equals("0011")
                || corpCode.equals("0021")
        ){
            return true;
        }else{
            return false;
        }
    }
    /**
     * 약관 영역 표시 여부 설정
     */
    public void setViewSubLayout(){
        View el = rootView.findViewById(R.id.card_add_sublayout);
        el.setVisibility(View.VISIBLE);
        // The terms container and its rows exist only when provisionYn is "Y". For any other value
        // the container is hidden and no rows are built.
        if(provisionYn.equals("Y")){
            el = rootView.findViewById(R.id.cluse_add_layout);
            el.setVisibility(View.VISIBLE);
            CluseViewSet();
        }else{
            el = rootView.findViewById(R.id.cluse_add_layout);
            el.setVisibility(View.GONE);
        }
    }
    /**
     * 전달받은 카드사 정보와 회원번호 설정
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Requires arguments carrying paymentCorpCode and paymentCorpName, read straight from
        // getArguments.
        super.onCreate(savedInstanceState);

        // Raised on entry. startCardScan lowers it before the scanner opens, and onResume raises
        // it again under its own rules.
        ApplicationBase.flagGuard = true;
        isRequestPermissions = false;

        memberNum = Prefs.getString(MainActivity.mContext,"MEMBER_NUM","");

        Bundle args = getArguments();
        corpCode = args.getString("paymentCorpCode");
        corpName = args.getString("paymentCorpName");

        // Switches the tab screen's pager to state 8, but only while that screen is visible;
        // onResume repeats this after a delay.
        FMTab1 mFragment = (FMTab1) MainActivity.mContext.getSupportFragmentManager().findFragmentByTag("tab1");
        if (mFragment != null && mFragment.isVisible()) { // 화면이 보여지는 상태
            mFragment.setPagerState(8);
        }
    }

    /**
     * 화면 구성
     * @param inflater
     * @param container
     * @param savedInstanceState
     * @return
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fm_payment_add_card, container, false);
        // The root consumes every touch, so taps on blank areas never reach the screens
        // underneath.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v,MotionEvent event) {
                // 간혹가다 버튼이외 Layout에 눌리는 경우를 방지한다.
                return true;
            }

        });

        LinearLayout rootLayout = (LinearLayout) rootView.findViewById(R.id.main_view);

        final InputMethodManager inputManager = (InputMethodManager) MainActivity.mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        softKeyboard = new SoftKeyboard(rootLayout, inputManager);

        TitleBar titleBar = (TitleBar) rootView.findViewById(R.id.titleBar);
        titleBar.setStyle(2, MainActivity.mContext.getString(R.string.add_card_title,corpName), 0);
        // The back button asks for confirmation and closes the screen only on Positive, so typed
        // card data is not dropped by one tap.
        titleBar.setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                inputManager.hideSoftInputFromWindow(memoEdit.getWindowToken(), 0);

                //확인 팝업
                PopData popData = new PopData(-1, getString(R.string.notice), getString(R.string.payment_close_notice), getString(R.string.confirmation), getString(R.string.cancel), null, false);
                final PopupDialog popupDialog = new PopupDialog(PopupDialog.DialogType.NORMAL, popData);
                popupDialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {
                    @Override
                    public void Negative(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }

                    @Override
                    public void Positive(DialogInterface dialog, int which) {
                        setBackStack();
                    }
                });
                popupDialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");

            }
        });

        //간편 본인 인증 영역
        residentLayout = (LinearLayout) rootView.findViewById(R.id.card_ll_ssn);

        //scroll 영역
        ScrollView scrollview = (ScrollView) rootView.findViewById(R.id.sv_view);

        //keypad 영역
        final ViewGroup raonKeypadContainer = (ViewGroup)rootView.findViewById(R.id.keypadContainer);

        bottomButton = (CommonBtnBottom) rootView.findViewById(R.id.common_btn);
        paymentNameEdit = (EditText) rootView.findViewById(R.id.edit_payment_name);
        // The name box is limited to PAYMENT_NAME_MAX characters and is pre-filled with the
        // company name when one was passed.
        paymentNameEdit.setFilters(new IFMaxLength(MainActivity.mContext, paymentNameEdit, IFMaxLength.MSG_TYPE_NOMAL, PAYMENT_NAME_MAX, null).getFilter());
        if(!Utils.isEmpty(corpName)) {
            paymentNameEdit.setText(corpName);
        }

        cardNumFields[0] = (EditText) rootView.findViewById(R.id.edit_card_num1);
        cardNumFields[1] = (EditText) rootView.findViewById(R.id.edit_card_num2);
        cardNumFields[2] = (EditText) rootView.findViewById(R.id.edit_card_num3);
        cardNumFields[3] = (EditText) rootView.findViewById(R.id.edit_card_num4);
        residentFrontEdit = (EditText) rootView.findViewById(R.id.join_edt_resident_reg_first);
        EditText residentBackEdit = (EditText) rootView.findViewById(R.id.join_edt_resident_reg_last);
        expireMonthEdit = (EditText) rootView.findViewById(R.id.edit_expire_month);
        expireYearEdit = (EditText) rootView.findViewById(R.id.edit_expire_year);
        cvcEdit = (EditText) rootView.findViewById(R.id.edit_cvc);
        pwdEdit = (EditText) rootView.findViewById(R.id.edit_card_pwd);
        memoEdit = (EditText)  rootView.findViewById(R.id.edit_payment_memo);
        memoEdit.setFilters(new IFMaxLength(MainActivity.mContext, memoEdit, IFMaxLength.MSG_TYPE_NOMAL, PAYMENT_MEMO_MAX, null).getFilter());

        // Each card box shows '*' per character while keeping its real text, which the validation
        // and the requests read.
        cardNumFields[0].setTransformationMethod(new AsteriskPasswordTransformationMethod());
        cardNumFields[1].setTransformationMethod(new AsteriskPasswordTransformationMethod());
        cardNumFields[2].setTransformationMethod(new AsteriskPasswordTransformationMethod());
        cardNumFields[3].setTransformationMethod(new AsteriskPasswordTransformationMethod());

        pwdLength2Layout = (LinearLayout) rootView.findViewById(R.id.pwd_length_2);
        pwdLength4Layout = (LinearLayout) rootView.findViewById(R.id.pwd_length_4);

        LinearLayout dateValueLayout = (LinearLayout) rootView.findViewById(R.id.date_value_layout);
        cardScanButton = (Button) rootView.findViewById(R.id.btn_card_scan);
        cvcInfoLayout = (RelativeLayout) rootView.findViewById(R.id.cvc_info);
        // The same listener as the scan button; it branches on view id.
        cvcInfoLayout.setOnClickListener(cardInfoClickListener);

        residentFrontEdit.addTextChangedListener(residentFrontWatcher);

        // Text watchers are added before the server chain starts, so scan or keypad input is
        // always observed.
        setTextChanged();

        // The button starts disabled and btnInputCheck enables it.
        bottomButton.setButtonStyle(CommonBtnBottom.CommonBtnImageType.CBI_COMPLETED
                , MainActivity.mContext.getString(R.string.end), false, new OneShotClickListener() {
                    @Override
                    public void onClicked(View view) {
                        inputManager.hideSoftInputFromWindow(memoEdit.getWindowToken(), 0);

                        Bundle bundle = new Bundle();
                        if(raonKeypad != null){
                            // Runs before validation so the keypad slots are set through
                            // AllSelectedSet before addCardPayment reads them.
                            raonKeypad.AllSelectedSet();
                        }

                        // With SMS required, a valid form opens the SMS request screen. Otherwise
                        // a valid form is sent at once with flow "00" and authYn "N".
                        if("Y".equals(regSmsSendYn)){
                            if(addCardPayment()){
                                bundle.putString("auth_title", getString(R.string.add_card_title,corpName));

                                AddFragment(MainActivity.mContext, android.R.id.content, true, "auth_sms_request", bundle);
                            }
                        }else{
                            if(addCardPayment()){
                                process(false, null, null , "N");
                            }
                        }
                    }
                });

        cardScanButton.setOnClickListener(cardInfoClickListener);

        // Called after every view is bound, because the reply handlers touch the resident layout,
        // the password layouts and the card boxes.
        setCardSelect();


        return rootView;
    }
    /**
     * 카드 등록 요청
     */
    public void process(boolean isAuth, String nextArg1, String nextArg2, String authYn) {
        // Flow code "10" marks an authenticated flow, whose next-process arguments are kept. "00"
        // clears them.
        isAuthFlow = isAuth;

        String flowCode;
        if(isAuth){
            nextProcessArg1 = nextArg1;
            nextProcessArg2 = nextArg2;
            flowCode = "10";
        }else{
            nextProcessArg1 = null;
            nextProcessArg2 = null;
            flowCode = "00";
        }

        // Snapshots every keypad slot, length and the seed key. Everything below reads those
        // fields, so this must come first.
        setData();

        //약관동의관련
        if(provisionList != null){
            checkProvision();
        }

        //약관 동의값 map 재정의
        ArrayList<Map<String, Object>> pProvisionList = new ArrayList<Map<String, Object>>();
        // Only the sequence, version and agreeYn of each term are copied into fresh maps, and a
        // missing agreeYn becomes "N". The shared provisionList is not changed by this step.
        if("Y".equals(provisionYn)){
            if(pProvisionList.size() == 0 && provisionList != null && provisionList.size() != 0 )	{
                for(Map<String, Object> map : provisionList) {
                    Map<String, Object>  temp_map = new HashMap<String,Object>();
                    temp_map.put("provisionSeq", map.get("provisionSeq"));
                    temp_map.put("provisionVersion", map.get("provisionVersion"));
                    temp_map.put("agreeYn", map.get("agreeYn"));

                    pProvisionList.add(temp_map);
                }
            }

            for (Map<String, Object> map : pProvisionList) {
                map.remove("essentialAgreeYn");
                map.remove("provisionInfo");
                map.remove("provisionCont");
                if(!StringUtil.isExistString(map.get("agreeYn"))){
                    map.put("agreeYn", "N");
                }
            }
        }
        // When terms do not apply, the list stays empty and is still serialised and sent.
        String jsonProvision  = CommonUtil.getJsonArray(pProvisionList);

        //카드 파라미터 값.
        if(!corpCode.equals("0041") &&
           !corpCode.equals("0091") &&
           !corpCode.equals("0051") &&
           !corpCode.equals("0061") &&
           !corpCode.equals("0011") &&
           !corpCode.equals("0071"))
        {

            // Companies outside the six-code list send card data in plain form, protected only by
            // encInfo where their code asks for it. The else branch encrypts field by field.
            String cardName = StringHelpers.isEditTextEmpty(paymentNameEdit)?  corpName : paymentNameEdit.getText().toString();
            String cardNum1;
            String cardNum2;
            String cardNum3;
            String cardNum4;
            String cvc;
            // Built from the first card field plus the first four digits of the second. For
            // example "1234" and "5678" give "12345678"; a second field shorter than 4 adds
            // nothing.
            StringBuilder ciNumberSB = new StringBuilder();
            //카드번호
            if(!Utils.isEmpty(cardNum1Data)){
                // Keypad input is preferred. When the slot is empty, the visible box is read,
                // which is where scanned digits are written.
                cardNum1 = cardNum1Data.getSecurityPlanText();
                ciNumberSB.append(cardNum1Data.getSecurityPlanText());
            }else{
                cardNum1 = cardNumFields[0].getText().toString();
                ciNumberSB.append(cardNumFields[0].getText().toString());
            }


            if(!Utils.isEmpty(cardNum2Data)){
                cardNum2 = cardNum2Data.getSecurityPlanText();
            }else{
                cardNum2 = cardNumFields[1].getText().toString();
            }

            if(!Utils.isEmpty(cardNum2) && cardNum2.length() >= 4){
                ciNumberSB.append(cardNum2.substring(0, 4));
            }

            if(!Utils.isEmpty(cardNum3Data)){
                cardNum3 = cardNum3Data.getSecurityPlanText();
            }else{
                cardNum3 = cardNumFields[2].getText().toString();
            }


            if(!Utils.isEmpty(cardNum4Data)){
                cardNum4 = cardNum4Data.getSecurityPlanText();
            }else{
                cardNum4 = cardNumFields[3].getText().toString();
            }


            //cvc
            if(!Utils.isEmpty(cvcData)){
                cvc = cvcData.getSecurityPlanText();
            }else{
                cvc = cvcEdit.getText().toString();
            }

            // The resident number joins the plain front box with the keypad's back part.
            if("Y".equals(ssnYn)){
                residentNumber = residentFrontEdit.getText().toString() + residentBackData.getSecurityPlanText();
            }


            // The four fields are joined without separators. A 15-digit card from a scan gives a
            // 15-character number.
            String cardNumber = cardNum1 + cardNum2 + cardNum3 + cardNum4;
            String expiryYear = expireYearData.getSecurityPlanText();
            String expiryMonth = expireMonthData.getSecurityPlanText();

            String pwd = pwdData.getSecurityPlanText();
            String memo = StringHelpers.isEditTextEmpty(memoEdit)? "" : memoEdit.getText().toString();
            String cardAuthNo = Utils.isEmpty("")? "" : "";
            String cardRegisteredType = Utils.isEmpty("")? "" : "";
            String encInfo = "";

            // Company 0031 gets getEncCardInfo and companies 0032 and 0021 get getHanaEncCardInfo.
            // For any other code in this branch encInfo stays "".
            if(corpCode.equals("0031")){
                encInfo = getEncCardInfo(cardNumber, StringHelpers.concatTwo(expiryYear, expiryMonth), pwd,  cvc, residentNumber);
            }else if(corpCode.equals("0032") || corpCode.equals("0021")) {

                encInfo = getHanaEncCardInfo(cardNumber, StringHelpers.concatTwo(expiryYear, expiryMonth), pwd,  cvc, residentNumber);
            }

            // 앞 4자리와 13번째 자리 이후만 남기고 마스킹 처리
            int gap = 16 - cardNumber.length();
            // Keeps the first 4 digits and the last (4 - gap) digits with eight stars between. For
            // 16 digits, gap is 0, giving "1234********3456"; for 15 digits, gap is 1 and the last
            // 3 digits are kept.
            cardNumber = cardNumber.substring(0, 0 + 4) + "********" + cardNumber.substring(cardNumber.length() - (4 - gap));

            // The resident number is sent only when the user was asked for it.
            String ssn = "Y".equals(ssnYn)? residentNumber:null;


            // A press while a request is pending is ignored. addCardHandler sets the guard back
            // after the reply.
            if(isAble){
                isAble = false;

                // The member number is read again from preferences here instead of using the one
                // cached in onCreate.
                String currentMemberNum = Prefs.getString(MainActivity.mContext, "MEMBER_NUM","");
                String targetDc = "N";
                PaymentApi.requestPayregiCredit(MainActivity.mContext,
                        currentMemberNum,
                        targetDc,
                        corpCode,
                        cardName,
                        cardNumber,
                        "",
                        "",
                        memo,
                        dummyPin,
                        encInfo,
                        jsonProvision,
                        "",
                        flowCode,
                        nextProcessArg1,
                        nextProcessArg2,
                        ssn, provisionYn, ciNumberSB.toString(), "", authYn,
                        addCardHandler);
            }
        }
        else
        {
            String cardName = StringHelpers.isEditTextEmpty(paymentNameEdit)?  corpName : paymentNameEdit.getText().toString();
            String cardNum1;
            String cardNum2;
            String cardNum3;
            String cardNum4;
            String cvc;
            String pwd;
            String cvc2;

            String cardNum2Masking = "";
            //카드번호
            StringBuilder ciNumberSB = new StringBuilder();
            // Each card field is decoded from keypad cipher text, or read from the box when the
            // slot is empty, and then re-encrypted with the seed key. Some companies receive
            // specific fields in plain form: the first field for 0011 and 0071, the second for
            // 0071 and the last for 0011.
            if(!Utils.isEmpty(cardNum1Cipher)){
                if(corpCode.equals("0011") || corpCode.equals("0071")){
                    cardNum1 = RSACipher.getRaonKeypadDec(cardNum1Cipher, cardNum1Length, seedKey);
                }else{
                    cardNum1 = StringHelpers.seedEncryptToHex(RSACipher.getRaonKeypadDec(cardNum1Cipher, cardNum1Length, seedKey), seedKey,Base64.DEFAULT);
                }
                // The CI prefix always uses the decoded plain digits, so it is the same whichever
                // encryption applies to the field.
                ciNumberSB.append(RSACipher.getRaonKeypadDec(cardNum1Cipher, cardNum1Length, seedKey));
            }else{
                if(corpCode.equals("0011") || corpCode.equals("0071")){
                    cardNum1 = cardNumFields[0].getText().toString();
                }else{
                    cardNum1 = StringHelpers.seedEncryptToHex(cardNumFields[0].getText().toString(), seedKey,Base64.DEFAULT);
                }
                ciNumberSB.append(cardNumFields[0].getText().toString());
            }


            if(!Utils.isEmpty(cardNum2Cipher)){
                if(corpCode.equals("0071")){
                    cardNum2 = RSACipher.getRaonKeypadDec(cardNum2Cipher, cardNum2Length, seedKey);
                }else{
                    cardNum2 = StringHelpers.seedEncryptToHex(RSACipher.getRaonKeypadDec(cardNum2Cipher, cardNum2Length, seedKey), seedKey,Base64.DEFAULT);
                }
                // The plain second field is kept separately, so its first four digits can join the
                // CI prefix after cardNum2 has been encrypted.
                cardNum2Masking = RSACipher.getRaonKeypadDec(cardNum2Cipher, cardNum2Length, seedKey);
            }else{
                if(corpCode.equals("0071")){
                    cardNum2 = cardNumFields[1].getText().toString();
                }else{
                    cardNum2 = StringHelpers.seedEncryptToHex(cardNumFields[1].getText().toString(), seedKey,Base64.DEFAULT);
                }
                cardNum2Masking = cardNumFields[1].getText().toString();
            }

            if(!Utils.isEmpty(cardNum2Masking) && cardNum2Masking.length() >= 4){
                ciNumberSB.append(cardNum2Masking.substring(0, 4));
            }

            // The third field and the CVC are always encrypted, whatever the company.
            if(!Utils.isEmpty(cardNum3Cipher)){
                cardNum3 = StringHelpers.seedEncryptToHex(RSACipher.getRaonKeypadDec(cardNum3Cipher, cardNum3Length, seedKey), seedKey,Base64.DEFAULT);
            }else{
                cardNum3 = StringHelpers.seedEncryptToHex(cardNumFields[2].getText().toString(), seedKey,Base64.DEFAULT);
            }


            if(!Utils.isEmpty(cardNum4Cipher)){
                if(corpCode.equals("0011")){
                    cardNum4 = RSACipher.getRaonKeypadDec(cardNum4Cipher, cardNum4Length, seedKey);
                }else{
                    cardNum4 = StringHelpers.seedEncryptToHex(RSACipher.getRaonKeypadDec(cardNum4Cipher, cardNum4Length, seedKey), seedKey,Base64.DEFAULT);
                }
            }else{
                if(corpCode.equals("0011")){
                    cardNum4 = cardNumFields[3].getText().toString();
                }else{
                    cardNum4 = StringHelpers.seedEncryptToHex(cardNumFields[3].getText().toString(), seedKey,Base64.DEFAULT);
                }
            }


            //cvc
            if(!Utils.isEmpty(cvcCipher)){
                cvc = StringHelpers.seedEncryptToHex(RSACipher.getRaonKeypadDec(cvcCipher, cvcLength, seedKey), seedKey,Base64.DEFAULT);
            }else{
                cvc = StringHelpers.seedEncryptToHex(cvcEdit.getText().toString(), seedKey,Base64.DEFAULT);
            }

            // Expiry format per company: most send month and "20"+year encrypted (year "31"
            // becomes "2031"); 0011 sends both in plain form with the "20" prefix; 0061 and 0071
            // send encrypted values without the prefix; 0051 sends both empty.
            String cardExpiryYear = "";
            String cardExpiryMonth = "";
            if(!corpCode.equals("0051") && !corpCode.equals("0011") && !corpCode.equals("0061") && !corpCode.equals("0071")){
                cardExpiryMonth = StringHelpers.seedEncryptToHex(expireMonthData.getSecurityPlanText(), seedKey,Base64.DEFAULT);
                cardExpiryYear = StringHelpers.seedEncryptToHex(StringHelpers.newBuilderFrom("20").append(expireYearData.getSecurityPlanText()).toString(), seedKey,Base64.DEFAULT);
            }else if(corpCode.equals("0011")){
                cardExpiryMonth = expireMonthData.getSecurityPlanText();
                cardExpiryYear = StringHelpers.newBuilderFrom("20").append(expireYearData.getSecurityPlanText()).toString();
            }else if(corpCode.equals("0061") || corpCode.equals("0071")){
                cardExpiryMonth = StringHelpers.seedEncryptToHex(expireMonthData.getSecurityPlanText(), seedKey,Base64.DEFAULT);
                cardExpiryYear = StringHelpers.seedEncryptToHex(expireYearData.getSecurityPlanText(), seedKey,Base64.DEFAULT);
            }

            // Company 0071 also gets month and year joined and encrypted, for example "08" and
            // "31" becoming "0831". Every other company sends "".
            if(corpCode.equals("0071")){
                cvc2 = StringHelpers.seedEncryptToHex(expireMonthData.getSecurityPlanText() + expireYearData.getSecurityPlanText(), seedKey,Base64.DEFAULT);
            }else{
                cvc2 = "";
            }

            // The password is always taken from keypad cipher text, since only the keypad accepts
            // it.
            pwd = StringHelpers.seedEncryptToHex(RSACipher.getRaonKeypadDec(pwdCipher, pwdLength, seedKey), seedKey,Base64.DEFAULT);
            String memo = StringHelpers.isEditTextEmpty(memoEdit)? "" : memoEdit.getText().toString();
            String cardAuthNo = Utils.isEmpty("")? "" : "";
            String cardRegisteredType = Utils.isEmpty("")? "" : "";

            String currentMemberNum = Prefs.getString(MainActivity.mContext,"MEMBER_NUM","");
            String targetDc = "N";

            // Only the decoded back part is stored here. The front box is prepended when the ssn
            // value is built below.
            if("Y".equals(ssnYn)){
                residentNumber = RSACipher.getRaonKeypadDec(residentBackCipher, residentBackLength, seedKey);
            }

            try {
                StringBuilder sb = new StringBuilder();
                sb.append(residentFrontEdit.getText().toString()).append(residentNumber);

                // The seed key bytes become a String in the platform default charset and are
                // encrypted with the server's pem, so the server can recover the key used on each
                // field above.
                String seedKeyString = new String(seedKey);
                String dummyPinEnc;

                // 0041 and 0061 use the hybrid scheme, with the Base64 result turned into hex.
                // 0091, 0051, 0011 and 0071 use RSAEncrypt. Any other company sends an empty
                // value.
                if(corpCode.equals("0041") || corpCode.equals("0061")){
                    dummyPinEnc = Utils.byteArrayToHex(Base64.decode(RSACipher.HybridStdEncrypt(seedKeyString, pem), Base64.DEFAULT));
                }else if(corpCode.equals("0091") || corpCode.equals("0051")
                        || corpCode.equals("0011") || corpCode.equals("0071")){
                    dummyPinEnc = RSACipher.RSAEncrypt(seedKeyString, pem);
                }else{
                    dummyPinEnc = "";
                }
                String ssn = "Y".equals(ssnYn)? sb.toString():null;

                // The guard is taken only after encryption has succeeded. An exception above is
                // logged, no request is sent and isAble stays true, so the user can press again.
                if(isAble){
                    isAble = false;
                    PaymentApi.requestPayregiCreditE2E(MainActivity.mContext,
                            currentMemberNum,
                            targetDc,
                            corpCode,
                            cardName,
                            cardNum1,
                            cardNum2,
                            cardNum3,
                            cardNum4,
                            cardExpiryMonth,
                            cardExpiryYear,
                            pwd,
                            cvc,
                            dummyPinEnc,
                            "",
                            "",
                            memo,
                            jsonProvision,
                            "",
                            flowCode,
                            nextProcessArg1,
                            nextProcessArg2,
                            ssn,
                            provisionYn,
                            dummyPin,
                            ciNumberSB.toString(),
                            "",
                            cvc2,
                            authYn,
                            addCardHandler);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * 보안 키패드에서 입력값 읽어오기
     */
    public void setData() {
        // Fixed slot map: 0 second card field, 1 third, 2 CVC, 3 password, 4 first card field, 5
        // last, 6 resident back, 7 expiry month, 8 expiry year.
        cardNum2Data = raonKeypad.getSecuData(0);
        cardNum3Data = raonKeypad.getSecuData(1);
        cvcData = raonKeypad.getSecuData(2);
        pwdData = raonKeypad.getSecuData(3);
        cardNum1Data = raonKeypad.getSecuData(4);
        cardNum4Data = raonKeypad.getSecuData(5);
        residentBackData = raonKeypad.getSecuData(6);
        expireMonthData = raonKeypad.getSecuData(7);
        expireYearData = raonKeypad.getSecuData(8);
        cardNum2Cipher = raonKeypad.getCipherText(0);
        cardNum3Cipher = raonKeypad.getCipherText(1);
        cvcCipher = raonKeypad.getCipherText(2);
        pwdCipher = raonKeypad.getCipherText(3);
        cardNum1Cipher = raonKeypad.getCipherText(4);
        cardNum4Cipher = raonKeypad.getCipherText(5);
        residentBackCipher = raonKeypad.getCipherText(6);
        raonKeypad.getCipherText(7);
        raonKeypad.getCipherText(8);
        cardNum2Length = raonKeypad.getRealLength(0);
        cardNum3Length = raonKeypad.getRealLength(1);
        cvcLength = raonKeypad.getRealLength(2);
        pwdLength = raonKeypad.getRealLength(3);
        cardNum1Length = raonKeypad.getRealLength(4);
        cardNum4Length = raonKeypad.getRealLength(5);
        residentBackLength = raonKeypad.getRealLength(6);
        raonKeypad.getRealLength(7);
        raonKeypad.getRealLength(8);
        // Taken from the keypad on each snapshot, replacing the array allocated at construction.
        // The cipher texts above can only be decoded with this key.
        seedKey = raonKeypad.getSeedKey();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the tab pager state 500 ms after resuming, with errors only logged.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try{
                    FMTab1 mFragment = (FMTab1) MainActivity.mContext.getSupportFragmentManager().findFragmentByTag("tab1");
                    if (mFragment != null && mFragment.isVisible()){ // 화면이 보여지는 상태
                        mFragment.setPagerState(8);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }, 500L);

        // When the guard is down and no payment is running, it is raised again unless
        // isRequestPermissions is set and the camera permission is granted. In that case only
        // isRequestPermissions is reset.
        if (!ApplicationBase.flagGuard) {
            if(!PayProcess.getIsPaying()) {   //결제 진행 중이 아닐 때만 처리
                if (isRequestPermissions && PermissionUtil.checkPermission(Manifest.permission.CAMERA)) {
                    isRequestPermissions = false;
                } else {
                    ApplicationBase.flagGuard = true;
                }
            }
        }
    }

    @Override
    public void onDestroyView() {

        // Unregisters the soft keyboard callback and hides whatever keyboard the current focus
        // holds before the view goes away.
        softKeyboard.unRegisterSoftKeyboardCallback();

        InputMethodManager inputManager = (InputMethodManager) MainActivity.mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if(inputManager != null && MainActivity.mContext.getCurrentFocus() != null) {
            inputManager.hideSoftInputFromWindow(MainActivity.mContext.getCurrentFocus().getWindowToken(), 0);
        }

        super.onDestroyView();
    }
    /**
     * 카드 정보 암호화
     * @return
     */
    private String getEncCardInfo(String cardNumber, String expiredDate, String cardPwd, String cardAuthNo, String juminNum){

        // Starts with the MD5 of dummyPin. The card number is then padded with spaces to 16
        // characters: 14 digits get two spaces and 15 get one.
        String tempCardInfo = RSACipher.getMd5Hash(dummyPin);

        if (cardNumber.length() == 14) {
            tempCardInfo = tempCardInfo + cardNumber + "  ";
        } else if (cardNumber.length() == 15){
            tempCardInfo = tempCardInfo + cardNumber + " ";
        } else {
            tempCardInfo = tempCardInfo + cardNumber;
        }
        // Then the expiry as year plus month, the password, the CVC passed in as cardAuthNo, and
        // the resident number, all joined with no separators.
        String tmp_encCardInfo = tempCardInfo + expiredDate + cardPwd + cardAuthNo + juminNum;

        String encCardInfo = tmp_encCardInfo;
        // When a CTN is known, dummyPin and the CTN are appended, and a 10-character CTN gets one
        // trailing space so it takes 11 characters.
        if(ApplicationBase.mInfo.getCTN() != null) {
            int len = ApplicationBase.mInfo.getCTN().length();

            StringBuilder sbuilder = new StringBuilder();
            sbuilder.append(tmp_encCardInfo);

            if(len == 10) {
                sbuilder.append(dummyPin);
                sbuilder.append(ApplicationBase.mInfo.getCTN());
                sbuilder.append(" ");
            } else {
                sbuilder.append(dummyPin);
                sbuilder.append(ApplicationBase.mInfo.getCTN());
            }

            encCardInfo  = sbuilder.toString();

        }

        String plainCardInfo = encCardInfo;
        encCardInfo = "";
        try {
            // Any encryption exception leaves the cipher text empty, so the method then returns
            // just the "256" prefix.
            encCardInfo = RSACipher.RSAEncrypt(plainCardInfo, pem);
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        }

        encCardInfo = StringHelpers.concatTwo("256", encCardInfo);

        return encCardInfo;
    }

    private String getHanaEncCardInfo(String cardNumber, String expiredDate, String cardPwd, String cardAuthNo, String juminNum)  {
        // Joins card number, expiry, password, CVC, resident number, dummyPin and CTN with
        // semicolons before hybrid encryption. On failure it returns "".
        String tmp_encCardInfo = cardNumber + ";" + expiredDate + ";" + cardPwd
                + ";" + cardAuthNo + ";" + juminNum + ";" + dummyPin + ";" + ApplicationBase.mInfo.getCTN();


        String encCardInfo = "";
        try {
            encCardInfo = RSACipher.HybridStdEncrypt(tmp_encCardInfo,pem);
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return encCardInfo;
    }


    /**
     * 입력받은 카드번호의 길이를 계산하여 리턴
     * @return
     */
    private int getInputCardNum() {
        // Refreshes the whole keypad snapshot as a side effect, so later reads of the Data, Cipher
        // and Length fields see current input.
        setData();
        int length = 0;

        //cardNum2Data
        if(!Utils.isEmpty(cardNum2Data)) {
            // For each field, the keypad's real length is used when that slot has data, and the
            // box's text length otherwise. For example, 4+4+4+4 gives 16, and 4+6+4 with an empty
            // last field gives 14.
            length += cardNum2Length;
        } else {
            length += cardNumFields[1].getText().toString().length();
        }

        if(!Utils.isEmpty(cardNum3Data)) {
            length += cardNum3Length;
        } else {
            length += cardNumFields[2].getText().toString().length();
        }

        if(!Utils.isEmpty(cardNum1Data)) {
            length += cardNum1Length;
        } else {
            length += cardNumFields[0].getText().toString().length();
        }

        if(!Utils.isEmpty(cardNum4Data)){
            length += cardNum4Length;
        }else{
            length += cardNumFields[3].getText().toString().length();
        }


        return length;
    }

    /**
     * cvc번호의 길이를 계산하여 리턴
     * @return
     */
    private int getInputCvcNum() {
        // The box length wins when the CVC box has text. The keypad's plain size is used only when
        // the box is empty, and 0 when both are empty.
        int cvcEditTextLength = 0;

        if(!Utils.isEmpty(raonKeypad.getSecuData(2))) {
            cvcEditTextLength = raonKeypad.getSecuData(2).getPlanTextSize();
        }

        if(!StringHelpers.isEditTextEmpty(cvcEdit)) {
            cvcEditTextLength = StringHelpers.getEditTextLength(cvcEdit);
        }
        return cvcEditTextLength;
    }


    /**
     * cvc예외 AMEX 일때 체크
     * @return
     */
    private boolean isLotteAmexYn() {
        // Applies only to company 0071. It returns true when either the keypad's first field or
        // the first box starts with 34 or 37, and false for any other company.
        String cardNo = raonKeypad.getSecuData(4).getSecurityPlanText();

        String cardNum1 = cardNumFields[0].getText().toString();

        if(Utils.isEmpty(cardNo) && Utils.isEmpty(cardNum1)) {
            return false;
        }

        if(corpCode.equals("0071")) {
            if(cardNo.startsWith("34") || cardNo.startsWith("37")
                    || cardNum1.startsWith("34") || cardNum1.startsWith("37")) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }

    }
    /**
     * 카드 등록 조건 체크 및 error 팝업
     * @return
     */
    public boolean addCardPayment(){
        // Two validation paths share the same order: resident number, card number, expiry month,
        // expiry year, expiry date, CVC, password. The first failure shows a message and returns
        // false; only when every check passes does it return true.
        if(!corpCode.equals("0041") &&
                !corpCode.equals("0091") &&
                !corpCode.equals("0051") &&
                !corpCode.equals("0061") &&
                !corpCode.equals("0011") &&
                !corpCode.equals("0071")) {

            //본인인증 체크
            InputMethodManager inputManager = (InputMethodManager) MainActivity.mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Both parts of the resident number must be present before their combined value is
            // validated.
            if("Y".equals(ssnYn)){
                String backNUm = raonKeypad.getSecuData(6).getSecurityPlanText();
                if(StringHelpers.getEditTextLength(residentFrontEdit) > 0 && backNUm.length() > 0){
                }else{
                    residentFrontEdit.requestFocus();
                    inputManager.showSoftInput(residentFrontEdit, 0);
                    StringHelpers.showToastFromResource(MainActivity.mContext,R.string.error_empty_resident_num, MainActivity.mContext, Toast.LENGTH_SHORT);
                    return false;
                }

                // An invalid resident number clears both parts and refocuses the front box before
                // the notice appears.
                if(!Utils.isJumin(residentFrontEdit.getText().toString() + backNUm)){
                    PopData popData = new PopData(-1,getString(R.string.notice),getString(R.string.error_valid_resident_num)
                            ,getString(R.string.confirmation),null,null,false);
                    final PopupDialog popupDialog =  new PopupDialog(PopupDialog.DialogType.NORMAL,popData);
                    popupDialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {

                        @Override
                        public void Positive(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }

                        @Override
                        public void Negative(DialogInterface dialog, int which) {
                        }
                    });
                    residentFrontEdit.setText("");
                    raonKeypad.initClear(6);

                    residentFrontEdit.requestFocus();
                    if(inputManager != null) inputManager.showSoftInput(residentFrontEdit, 0);
                    popupDialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
                    return false;
                }

            }

            if(getInputCardNum() < DEFAULT_CARD_NUM_SIZE){

                // Slot numbers in the same left-to-right order as cardNumFields, so index i checks
                // one visible field against its keypad slot.
                int[] securityPlanTextArr = {4,0,1,5};

                EditText editCardnum[] = {cardNumFields[0],cardNumFields[1], cardNumFields[2], cardNumFields[3]};

                for (int i = 0; i < editCardnum.length; i++) {
                    // A field fails when both its keypad slot and its box are empty, or when both
                    // hold fewer than 2 digits.
                    if((Utils.isEmpty(raonKeypad.getSecuData(securityPlanTextArr[i])) && StringHelpers.isEditTextEmpty(editCardnum[i]))
                            ||(raonKeypad.getSecuData(securityPlanTextArr[i]).getPlanTextSize() < DEFAULT_CARD_SECTION_MIN_LENGHT && editCardnum[i].getText().length() < DEFAULT_CARD_SECTION_MIN_LENGHT)){
                        PopData popData = new PopData(-1,getString(R.string.notice),getString(R.string.error_empty_card_num)
                                ,getString(R.string.confirmation),null,null,false);
                        final PopupDialog popupDialog =  new PopupDialog(PopupDialog.DialogType.NORMAL,popData);
                        popupDialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {

                            @Override
                            public void Positive(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }

                            @Override
                            public void Negative(DialogInterface dialog, int which) {
                            }
                        });
                        popupDialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
                        return false;
                    }
                }

                //카드 번호 없음 error
                PopData popData = new PopData(-1,getString(R.string.notice),getString(R.string.error_empty_card_num)
                        ,getString(R.string.confirmation),null,null,false);
                // Reached when every field passes but the total is still under 14. The same
                // card-number error is shown and the method returns false at its end.
                final PopupDialog popupDialog =  new PopupDialog(PopupDialog.DialogType.NORMAL,popData);
                popupDialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {

                    @Override
                    public void Positive(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }

                    @Override
                    public void Negative(DialogInterface dialog, int which) {
                    }
                });
                popupDialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
            } else if(Utils.isEmpty(raonKeypad.getSecuData(7)) || Integer.valueOf(raonKeypad.getSecuData(7).getSecurityPlanText()) >= DEFAULT_EXPIRE_MONTH){
                // A missing month or a value of 13 or more clears the month box and focuses it.
                expireMonthEdit.setText("");
                expireMonthEdit.requestFocus();
                inputManager.showSoftInput(expireMonthEdit, 0);


                PopData popData = new PopData(-1,getString(R.string.notice),getString(R.string.error_empty_card_expiration_num)
                        ,getString(R.string.confirmation),null,null,false);
                final PopupDialog popupDialog =  new PopupDialog(PopupDialog.DialogType.NORMAL,popData);
                popupDialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {

                    @Override
                    public void Positive(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }

                    @Override
                    public void Negative(DialogInterface dialog, int which) {
                    }
                });
                popupDialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
            } else if(Utils.isEmpty(raonKeypad.getSecuData(8))) {
                expireYearEdit.setText("");
                expireYearEdit.requestFocus();
                inputManager.showSoftInput(expireYearEdit, 0);
                PopData popData = new PopData(-1,getString(R.string.notice),getString(R.string.error_empty_card_expiration_num)
                        ,getString(R.string.confirmation),null,null,false);
                final PopupDialog popupDialog =  new PopupDialog(PopupDialog.DialogType.NORMAL,popData);
                popupDialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {

                    @Override
                    public void Positive(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }

                    @Override
                    public void Negative(DialogInterface dialog, int which) {
                    }
                });
                popupDialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
            } else if(!checkExpireYear(raonKeypad.getSecuData(8).getSecurityPlanText(), raonKeypad.getSecuData(7).getSecurityPlanText())){   //현재 시간보다 전이면 안됨.
                // An expiry earlier than the current month clears both expiry boxes and returns
                // focus to the month.
                expireMonthEdit.setText("");
                expireYearEdit.setText("");
                expireMonthEdit.requestFocus();
                inputManager.showSoftInput(expireMonthEdit, 0);


                PopData popData = new PopData(-1,getString(R.string.notice),getString(R.string.error_empty_card_expiration_num)
                        ,getString(R.string.confirmation),null,null,false);
                final PopupDialog popupDialog =  new PopupDialog(PopupDialog.DialogType.NORMAL,popData);
                popupDialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {

                    @Override
                    public void Positive(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }

                    @Override
                    public void Negative(DialogInterface dialog, int which) {
                    }
                });
                popupDialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
            } else if(Utils.isEmpty(raonKeypad.getSecuData(2)) && StringHelpers.isEditTextEmpty(cvcEdit) || getInputCvcNum() != DEFAULT_CVC_NUM_SIZE) {
                // The plain path requires a CVC of exactly DEFAULT_CVC_NUM_SIZE digits, which is
                // 3, or 4 when the CVC slot was reset for a 34/37 card.
                PopData popData = new PopData(-1,getString(R.string.notice),getString(R.string.error_empty_card_cvc_num)
                        ,getString(R.string.confirmation),null,null,false);
                final PopupDialog popupDialog =  new PopupDialog(PopupDialog.DialogType.NORMAL,popData);
                popupDialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {

                    @Override
                    public void Positive(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }

                    @Override
                    public void Negative(DialogInterface dialog, int which) {
                    }
                });
                popupDialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
            } else if(Utils.isEmpty(raonKeypad.getSecuData(3)) || (raonKeypad.getSecuData(3).getPlanTextSize() != DEFAULT_CARD_PWD_SIZE)){
                // The password must have exactly DEFAULT_CARD_PWD_SIZE digits, the 2 or 4 chosen
                // in setKeyPadSetting.
                PopData popData = new PopData(-1,getString(R.string.notice),getString(R.string.error_empty_card_pwd)
                        ,getString(R.string.confirmation),null,null,false);
                final PopupDialog popupDialog =  new PopupDialog(PopupDialog.DialogType.NORMAL,popData);
                popupDialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {

                    @Override
                    public void Positive(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }

                    @Override
                    public void Negative(DialogInterface dialog, int which) {
                    }
                });
                popupDialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
            }else{
                return true;
            }
        } else {

            //본인인증 체크
            InputMethodManager inputManager = (InputMethodManager) MainActivity.mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            if("Y".equals(ssnYn)){
                // The encrypted path reads the resident back part straight from the keypad's
                // cipher text, length and key, because setData has not run yet at this point.
                String tempNum = RSACipher.getRaonKeypadDec(raonKeypad.getCipherText(6), raonKeypad.getRealLength(6), raonKeypad.getSeedKey());
                if(StringHelpers.getEditTextLength(residentFrontEdit) > 0 && tempNum.length() > 0){
                }else{
                    residentFrontEdit.requestFocus();
                    if(inputManager != null) inputManager.showSoftInput(residentFrontEdit, 0);
                    Toast.makeText(MainActivity.mContext, getString(R.string.error_empty_resident_num), Toast.LENGTH_SHORT).show();
                    return false;
                }

                if(!Utils.isJumin(residentFrontEdit.getText().toString() + tempNum)){
                    PopData popData = new PopData(-1,getString(R.string.notice),getString(R.string.error_valid_resident_num)
                            ,getString(R.string.confirmation),null,null,false);
                    final PopupDialog popupDialog =  new PopupDialog(PopupDialog.DialogType.NORMAL,popData);
                    popupDialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {

                        @Override
                        public void Positive(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }

                        @Override
                        public void Negative(DialogInterface dialog, int which) {
                        }
                    });
                    residentFrontEdit.setText("");
                    raonKeypad.initClear(6);

                    residentFrontEdit.requestFocus();
                    inputManager.showSoftInput(residentFrontEdit, 0);
                    popupDialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
                    return false;
                }

            }
            //카드번호 확인.
            int realLength_0 = raonKeypad.getRealLength(4) + raonKeypad.getRealLength(0);
            // Running sums of the keypad's real lengths over the first, second, third and last
            // fields.
            int realLength_1 = realLength_0 + raonKeypad.getRealLength(1);
            int realLength_2 = realLength_1 + raonKeypad.getRealLength(5);

            // The card-number error appears only when both the keypad sum and getInputCardNum are
            // under 14, so a scanned number in the boxes passes even with empty keypad slots.
            if(realLength_2 < DEFAULT_CARD_NUM_SIZE && getInputCardNum() < DEFAULT_CARD_NUM_SIZE){
                int[] securityPlanTextArr = {4,0,1,5};
                EditText editCardnum[] = {cardNumFields[0],cardNumFields[1], cardNumFields[2], cardNumFields[3]};

                for (int i = 0; i < editCardnum.length; i++) {
                    if((Utils.isEmpty(raonKeypad.getCipherText(securityPlanTextArr[i])) && StringHelpers.isEditTextEmpty(editCardnum[i]))
                            ||(raonKeypad.getRealLength(securityPlanTextArr[i]) < DEFAULT_CARD_SECTION_MIN_LENGHT && StringHelpers.getEditTextLength(editCardnum[i]) < DEFAULT_CARD_SECTION_MIN_LENGHT)){
                        PopData popData = new PopData(-1,getString(R.string.notice),getString(R.string.error_empty_card_num)
                                ,getString(R.string.confirmation),null,null,false);
                        final PopupDialog popupDialog =  new PopupDialog(PopupDialog.DialogType.NORMAL,popData);
                        popupDialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {

                            @Override
                            public void Positive(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }

                            @Override
                            public void Negative(DialogInterface dialog, int which) {
                            }
                        });
                        popupDialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
                        return false;
                    }
                }

                //카드 번호 없음 error
                PopData popData = new PopData(-1,getString(R.string.notice),getString(R.string.error_empty_card_num)
                        ,getString(R.string.confirmation),null,null,false);
                final PopupDialog popupDialog =  new PopupDialog(PopupDialog.DialogType.NORMAL,popData);
                popupDialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {

                    @Override
                    public void Positive(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }

                    @Override
                    public void Negative(DialogInterface dialog, int which) {
                    }
                });
                popupDialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
                // Unlike the plain path, this branch returns false right after the generic
                // card-number error.
                return false;

            }else if(!corpCode.equals("0051") && (Utils.isEmpty(raonKeypad.getSecuData(7)) || Integer.valueOf(raonKeypad.getSecuData(7).getSecurityPlanText()) >= DEFAULT_EXPIRE_MONTH)){

                // Company 0051 skips all three expiry checks, since its expiry boxes are disabled.
                expireMonthEdit.setText("");

                expireMonthEdit.requestFocus();
                if(inputManager != null) inputManager.showSoftInput(expireMonthEdit, 0);

                PopData popData = new PopData(-1,getString(R.string.notice),getString(R.string.error_empty_card_expiration_num)
                        ,getString(R.string.confirmation),null,null,false);
                final PopupDialog popupDialog =  new PopupDialog(PopupDialog.DialogType.NORMAL,popData);
                popupDialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {

                    @Override
                    public void Positive(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }

                    @Override
                    public void Negative(DialogInterface dialog, int which) {
                    }
                });
                popupDialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");

                return false;

            }else if (!corpCode.equals("0051") && Utils.isEmpty(raonKeypad.getSecuData(8))){


                expireYearEdit.setText("");
                expireYearEdit.requestFocus();
                inputManager.showSoftInput(expireYearEdit, 0);

                PopData popData = new PopData(-1,getString(R.string.notice),getString(R.string.error_empty_card_expiration_num)
                        ,getString(R.string.confirmation),null,null,false);
                final PopupDialog popupDialog =  new PopupDialog(PopupDialog.DialogType.NORMAL,popData);
                popupDialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {

                    @Override
                    public void Positive(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }

                    @Override
                    public void Negative(DialogInterface dialog, int which) {
                    }
                });
                popupDialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");

                return false;

            }else if(!corpCode.equals("0051") && !checkExpireYear(raonKeypad.getSecuData(8).getSecurityPlanText(), raonKeypad.getSecuData(7).getSecurityPlanText())){   //현재 시간보다 전이면 안됨.
                expireMonthEdit.setText("");
                expireYearEdit.setText("");
                expireMonthEdit.requestFocus();
                inputManager.showSoftInput(expireMonthEdit, 0);


                PopData popData = new PopData(-1,getString(R.string.notice),getString(R.string.error_empty_card_expiration_num)
                        ,getString(R.string.confirmation),null,null,false);
                final PopupDialog popupDialog =  new PopupDialog(PopupDialog.DialogType.NORMAL,popData);
                popupDialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {

                    @Override
                    public void Positive(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }

                    @Override
                    public void Negative(DialogInterface dialog, int which) {
                    }
                });
                popupDialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
                return false;

            }else if(Utils.isEmpty(raonKeypad.getCipherText(2)) && StringHelpers.isEditTextEmpty(cvcEdit)) {

                // Here the CVC is only required to be non-empty; its length is not compared.
                PopData popData = new PopData(-1,getString(R.string.notice),getString(R.string.error_empty_card_cvc_num)
                        ,getString(R.string.confirmation),null,null,false);
                final PopupDialog popupDialog =  new PopupDialog(PopupDialog.DialogType.NORMAL,popData);
                popupDialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {

                    @Override
                    public void Positive(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }

                    @Override
                    public void Negative(DialogInterface dialog, int which) {
                    }
                });
                popupDialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
                return false;

            } else if(Utils.isEmpty(raonKeypad.getCipherText(3))){

                // The password is only required to have cipher text; its length is not compared on
                // this path.
                PopData popData = new PopData(-1,getString(R.string.notice),getString(R.string.error_empty_card_pwd)
                        ,getString(R.string.confirmation),null,null,false);
                final PopupDialog popupDialog =  new PopupDialog(PopupDialog.DialogType.NORMAL,popData);
                popupDialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {

                    @Override
                    public void Positive(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }

                    @Override
                    public void Negative(DialogInterface dialog, int which) {
                    }
                });
                popupDialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
                return false;

            }else{
                return true;
            }
        }
        // Reached only from plain-path branches that showed a popup without returning.
        return false;
    }

    /**
     * 보안 키패드 설정
     */
    public void setKeyPadSetting() {
        // Three companies use a four-digit password with its own layout; all others use two
        // digits. The static size and pwdInputSize change together.
        if (corpCode.equals("0032") || corpCode.equals("0091") || corpCode.equals("0021")) { //비밀번호 4자리 입력
            pwdLength4Layout.setVisibility(View.VISIBLE);
            pwdLength2Layout.setVisibility(View.GONE);
            DEFAULT_CARD_PWD_SIZE = 4;
            String cardPwdLabelText = MainActivity.mContext.getString(R.string.payment_add_card_pwd);
            pwdInputSize = DEFAULT_CARD_PWD_SIZE;
        } else {
            pwdLength4Layout.setVisibility(View.GONE);
            pwdLength2Layout.setVisibility(View.VISIBLE);
            String cardPwdLabelText = MainActivity.mContext.getString(R.string.payment_add_pwd_label);
            DEFAULT_CARD_PWD_SIZE = 2;
            pwdInputSize = DEFAULT_CARD_PWD_SIZE;
        }

        boolean isContentPaste;
        // The six companies on the encrypted path get isContentPaste false for most slots.
        if(corpCode.equals("0041") || corpCode.equals("0091") || corpCode.equals("0051") || corpCode.equals("0061") || corpCode.equals("0011") || corpCode.equals("0071")){
            isContentPaste = false;
        }else{
            isContentPaste = true;
        }

        RelativeLayout tempBallon = (RelativeLayout)rootView.findViewById(R.id.keypadBallon);


        //카드 번호
        RelativeLayout cardRelative0 = (RelativeLayout)rootView.findViewById(R.id.rl_test);
        // Settings are built in slot order 0 to 8, and their position in the array below becomes
        // the slot index used by every getSecuData, getCipherText and getRealLength call.
        RaonKeypad.KeyPadSetting raonKeypadSetting0 = new RaonKeypad.KeyPadSetting(cardRelative0, tempBallon, isContentPaste,true, 1, 4, 2,"",null, 4, 43);


        //카드 번호
        RelativeLayout cardRelative1 = (RelativeLayout)rootView.findViewById(R.id.rl_test2);
        RaonKeypad.KeyPadSetting raonKeypadSetting1 = new RaonKeypad.KeyPadSetting(cardRelative1, tempBallon, isContentPaste,true, 5, 4, 2,"",null, 4, 43);


        //CVC
        RelativeLayout cvcRelative = (RelativeLayout)rootView.findViewById(R.id.rl_test3);
        RaonKeypad.KeyPadSetting raonKeypadSetting2 = new RaonKeypad.KeyPadSetting(cvcRelative, tempBallon, isContentPaste,true, 3, 4, 2,"",null, 3, 43);

        //비밀번호
        RaonKeypad.KeyPadSetting raonKeypadSetting3 = null;
        // The password slot is attached to the two- or four-digit layout matching pwdInputSize.
        if(pwdInputSize == 2){
            RelativeLayout pwdRelative = (RelativeLayout)rootView.findViewById(R.id.rl_test_pwd);
            raonKeypadSetting3 = new RaonKeypad.KeyPadSetting(pwdRelative, tempBallon, isContentPaste,false, 4, 4, 2,"",null,pwdInputSize,paymentNameEdit, 43);
        }else{
            RelativeLayout pwdRelative = (RelativeLayout)rootView.findViewById(R.id.rl_test4);
            raonKeypadSetting3 = new RaonKeypad.KeyPadSetting(pwdRelative, tempBallon, isContentPaste,false, 4, 4, 2,"",null,pwdInputSize,paymentNameEdit, 43);
        }


        //카드 번호 첫 칸
        RelativeLayout pwdRelative1 = (RelativeLayout)rootView.findViewById(R.id.rl_test5);
        // The first card field always gets true for isContentPaste, whatever the company.
        RaonKeypad.KeyPadSetting raonKeypadSetting4 = new RaonKeypad.KeyPadSetting(pwdRelative1, tempBallon, true,true, 0, 4, 0,"",null, 4, 43);


        //카드 번호 마지막 칸
        RaonKeypad.KeyPadSetting raonKeypadSetting5 = null;
        // For company 0051 the last card field's settings get no follow-up box. Other companies
        // also pass expireMonthEdit to that slot.
        if(corpCode.equals("0051")) {
            RelativeLayout pwdRelative2 = (RelativeLayout) rootView.findViewById(R.id.rl_test6);
            raonKeypadSetting5 = new RaonKeypad.KeyPadSetting(pwdRelative2, tempBallon, isContentPaste, true, 2, 4, 0, "", null, 4, 43);
        }else{
            RelativeLayout pwdRelative2 = (RelativeLayout) rootView.findViewById(R.id.rl_test6);
            raonKeypadSetting5 = new RaonKeypad.KeyPadSetting(pwdRelative2, tempBallon, isContentPaste, true, 7, 4, 0, "", null, 4, expireMonthEdit, 43);
        }

        //본인인증
        RelativeLayout pwdRelative3 = (RelativeLayout)rootView.findViewById(R.id.rl_ssn);
        RaonKeypad.KeyPadSetting raonKeypadSetting6 = new RaonKeypad.KeyPadSetting(pwdRelative3, tempBallon, isContentPaste,false, 1, 4, 2,"",null,7, 43);

        //유효기간(MM, YY)
        RaonKeypad.KeyPadSetting raonKeypadSetting7 = null;
        RaonKeypad.KeyPadSetting raonKeypadSetting8 = null;

        // Expiry slots show "**" for company 0051 and the month and year labels otherwise.
        if(corpCode.equals("0051")){
            raonKeypadSetting7 = new RaonKeypad.KeyPadSetting((RelativeLayout)rootView.findViewById(R.id.rl_test_month), tempBallon, true,true, 8, 4, 2,"**",null, 2, 43);
            raonKeypadSetting8 = new RaonKeypad.KeyPadSetting((RelativeLayout)rootView.findViewById(R.id.rl_test_year), tempBallon, true,true, 2, 4, 2,"**",null, 2, 43);
        } else {
            raonKeypadSetting7 = new RaonKeypad.KeyPadSetting((RelativeLayout)rootView.findViewById(R.id.rl_test_month), tempBallon, true,true, 8, 4, 2,MainActivity.mContext.getString(R.string.payment_add_expiration_month),null, 2, 43);
            raonKeypadSetting8 = new RaonKeypad.KeyPadSetting((RelativeLayout)rootView.findViewById(R.id.rl_test_year), tempBallon, true,true, 2, 4, 2,MainActivity.mContext.getString(R.string.payment_add_expiration_year),null, 2, 43);
        }

        RaonKeypad.KeyPadSetting[] setting = {raonKeypadSetting0,raonKeypadSetting1 ,  raonKeypadSetting2, raonKeypadSetting3, raonKeypadSetting4, raonKeypadSetting5, raonKeypadSetting6, raonKeypadSetting7, raonKeypadSetting8};

        FrameLayout transFrameLayout = (FrameLayout)rootView.findViewById(R.id.keypadContainer);

        // A new keypad replaces any earlier one built on the same container.
        raonKeypad = new RaonKeypad(transFrameLayout, setting);

        // Opening any keypad re-checks the completion button.
        raonKeypad.setShowKeyPadListener(new RaonKeypad.ShowKeyPadListener() {
            @Override
            public void onShow() {
                btnInputCheck();
            }
        });

        raonKeypad.setEdtClkListener(new RaonKeypad.EditTextClkListener() {
            @Override
            public void onClick(int idx) {
                EditText edit = null;

                // Tapping a keypad slot clears the box of the same card field, so keypad input
                // replaces digits that a scan put there.
                if(idx == 0){
                    edit = cardNumFields[1];
                }else if(idx == 1){
                    edit = cardNumFields[2];
                }else if(idx == 4){
                    // The first field clears both its box and its keypad slot, then returns before
                    // the shared setText below.
                    cardNumFields[0].setText("");
                    raonKeypad.initClear(4);
                    return;
                } else if (idx == 5) {
                    edit = cardNumFields[3];
                } else if (idx == 2) {
                    // Tapping the CVC slot rebuilds it with 4 digits and shows the notice for a
                    // 34/37 card, and with 3 digits otherwise. All keypads are closed first.
                    if(isLotteAmexYn()){
                        DEFAULT_CVC_NUM_SIZE = 4;
                        raonKeypad.AllCloseKeyPad();
                        raonKeypad.resetTransKeyPad((FrameLayout)rootView.findViewById(R.id.keypadContainer), 2, DEFAULT_CVC_NUM_SIZE);
                        amexCvcPopup();
                    }else{
                        DEFAULT_CVC_NUM_SIZE = 3;
                        raonKeypad.AllCloseKeyPad();


                        raonKeypad.resetTransKeyPad((FrameLayout)rootView.findViewById(R.id.keypadContainer), 2, DEFAULT_CVC_NUM_SIZE);
                    }
                    return;
                } else {
                    return;
                }
                // Only slots 0, 1 and 5 reach this line, each with its matching card box.
                edit.setText("");
            }
        });

        raonKeypad.setOnDoneListener(new RaonKeypad.OnDoneListener() {
            @Override
            public void onDone(int idx) {
                // For company 0071, finishing the first card field resizes two slots. A 34/37 card
                // gets a 4-digit CVC and a 3-digit last field (4+4+4+3 = 15 digits); others get 3
                // and 4 (16 digits).
                if(corpCode.equals("0071")){
                    if (idx == 4) {
                        if(corpCode.equals("0071")){
                            int DEFAULT_CVC_NUM_SIZE_CARD;
                            if(isLotteAmexYn()){
                                DEFAULT_CVC_NUM_SIZE = 4;
                                DEFAULT_CVC_NUM_SIZE_CARD = 3;
                            }else{
                                DEFAULT_CVC_NUM_SIZE = 3;
                                DEFAULT_CVC_NUM_SIZE_CARD = 4;
                            }

                            raonKeypad.resetTransKeyPad((FrameLayout)rootView.findViewById(R.id.keypadContainer), 2, DEFAULT_CVC_NUM_SIZE);
                            raonKeypad.resetTransKeyPad((FrameLayout)rootView.findViewById(R.id.keypadContainer), 5, DEFAULT_CVC_NUM_SIZE_CARD);
                        }
                    }
                }
            }
        });

        // Attached here because softKeyboard exists from onCreateView, while the listener's keypad
        // calls need raonKeypad, which exists only from this point.
        softKeyboard.setFocusChangedListener(focusChangedListener);
    }

    /**
     * 입력란별 TextWatcher 설정
     */
    public void setTextChanged(){
        paymentNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The button is re-checked on name changes up to PAYMENT_NAME_MAX characters.
                if (s.length() > PAYMENT_NAME_MAX) return;
                btnInputCheck();
            }


            @Override
            public void afterTextChanged(Editable s) {}
        });

        expireMonthEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int length = s.length();
                // Once the month has 2 characters and the year has fewer than 2, focus and the
                // keyboard move to the year box after 100 ms.
                if(length != 0 && length == 2) {
                    if(expireYearEdit.getText().length() < 2) {
                        try {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    expireYearEdit.requestFocus();
                                    InputMethodManager imm = (InputMethodManager)
                                            MainActivity.mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                                    imm.showSoftInput(expireYearEdit, 0);
                                }
                            }, 100L);
                        } catch (Exception e) {
                            // If posting fails, the focus move is done immediately instead.
                            expireYearEdit.requestFocus();
                            InputMethodManager imm = (InputMethodManager)
                                    MainActivity.mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(expireYearEdit, 0);
                        }

                    }
                }
                btnInputCheck();
            }


            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        expireYearEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                int length = s.length();
                btnInputCheck();
                // Once the year has 2 characters and the CVC slot holds fewer than 3 keys, the CVC
                // box is clicked after 100 ms so its keypad opens.
                if(length != 0 && length == 2) {
                    if (raonKeypad.getKeyCnt(2) < 3) {

                        try {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    cvcEdit.performClick();
                                }
                            }, 100L);
                        } catch (Exception e) {
                            cvcEdit.performClick();
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        cardNumFields[3].addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start,int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,int before, int count) {
                int length = s.length();
                // For company 0051, whose expiry is skipped, 3 or 4 digits in the last card box
                // jump straight to the CVC. Others jump to the month box while it holds fewer than
                // 2 characters.
                if(corpCode.equals("0051")){
                    btnInputCheck();
                    if(length == 4 || length == 3) {
                        if (raonKeypad.getKeyCnt(2) < 3) {

                            try {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        cvcEdit.performClick();
                                    }
                                }, 100L);
                            } catch (Exception e) {
                                cvcEdit.performClick();
                            }
                        }
                    }
                }else{
                    if(length == 4 || length == 3 ){
                        if((StringHelpers.getEditTextLength(expireMonthEdit) < 2)){
                            try {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        expireMonthEdit.requestFocus();
                                        InputMethodManager imm = (InputMethodManager) MainActivity.mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                                        imm.showSoftInput(expireMonthEdit, 0);
                                    }
                                }, 100L);
                            } catch(Exception e) {
                                expireMonthEdit.requestFocus();
                                InputMethodManager imm = (InputMethodManager) MainActivity.mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.showSoftInput(expireMonthEdit, 0);
                            }
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        memoEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (memoEdit.length() > PAYMENT_MEMO_MAX) return;
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }


    /**
     * 주민번호 앞자리 6자리 입력 시 키보드 닫기
     */
    public TextWatcher residentFrontWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Six characters complete the resident front part, so focus is cleared and the
            // keyboard hidden; the back part is typed on the secure keypad.
            if(s.length() == 6) {
                residentFrontEdit.clearFocus();
                InputMethodManager inputManager = (InputMethodManager) MainActivity.mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(residentFrontEdit.getWindowToken(), 0);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };


    /**
     * 입력 문자를 *로 표시하는 클래스
     */
    public class AsteriskPasswordTransformationMethod extends PasswordTransformationMethod {

        @Override
        public CharSequence getTransformation(CharSequence source, View view) {
            // Each character shows as '*' while length() keeps the real length, so the cursor and
            // selection still line up with the text.
            return new PasswordCharSequence(source);
        }

        public class PasswordCharSequence implements CharSequence {
            public CharSequence mSource;

            public PasswordCharSequence(CharSequence source) {
                mSource = source;
            }

            @Override
            public char charAt(int index) {
                return '*';
            }

            @Override
            public int length() {
                return mSource.length();
            }

            @Override
            public CharSequence subSequence(int start, int end) {
                return mSource.subSequence(start, end);
            }
        }
    }
    /**
     * 한 단계 뒤로 이동
     */
    public void setBackStack() {
        // A single pop, used after the user confirms leaving from the title bar.
        popBackStackWithRetry();
    }

    /**
     * 확인 버튼
     * nextProcess 공통함수
     */
    public void nextProcess(String pData){
        // Repeats the last process call's flow with a new authYn. It relies on process having run
        // once to set isAuthFlow and the stored arguments.
        process(isAuthFlow, nextProcessArg1, nextProcessArg2,pData);
    }
    /**
     * Decides whether the completion button is enabled. Unlike addCardPayment, it checks only that
     * required fields are non-empty, not their lengths or values.
     */
    public boolean isInputCheck(){

        //본인인증 체크
        if("Y".equals(ssnYn)){
            // With ssnYn "Y", an empty resident front box keeps the button disabled.
            if (StringHelpers.isEditTextEmpty(residentFrontEdit)) {
                return false;
            }

            if(raonKeypad.getKeyCnt(7) == 0){
                return false;
            }
        }

        for(int i = 0; i < 9; ++i) {

            // For each slot with no keypad keys, the matching box must hold text. Slot 6 has no
            // box check here, and slots 7 and 8 are checked only for companies other than 0051.
            if(raonKeypad.getKeyCnt(i) == 0) {
                if (i == 0) {
                    if (cardNumFields[1].getText().length() == 0) {
                        return false;
                    }
                } else if (i == 1) {
                    if (cardNumFields[2].getText().length() == 0) {
                        return false;
                    }
                } else if (i == 2) {
                    if (cvcEdit.getText().length() == 0) {
                        return false;
                    }
                } else if (i == 3) {
                    if (pwdEdit.getText().length() == 0) {
                        return false;
                    }
                } else if (i == 4) {
                    if (cardNumFields[0].getText().length() == 0) {
                        return false;
                    }
                } else if (i == 5) {
                    if (cardNumFields[3].getText().length() == 0) {
                        return false;
                    }
                }

                if(!corpCode.equals("0051")) {
                    if (i == 7) {
                        if (expireMonthEdit.getText().length() == 0) {
                            return false;
                        }
                    } else if (i == 8) {
                        if (expireYearEdit.getText().length() == 0) {
                            return false;
                        }
                    }

                }

            }
        }

        //필수 약관 동의 체크
        if(provisionYn.equals("Y")){
            // With terms in use, every essential term must be agreed before the button is enabled.
            if(!isEssentialCheck()){
                return false;
            }
        }
        return true;
    }

    public void hideKeyPad() {
        // Clears focus from whatever view holds it and hides the system keyboard. It does nothing
        // when no view has focus.
        View view = MainActivity.mContext.getCurrentFocus();
        if (view != null) {//키보드가 활성화 되어 있다면
            view.clearFocus(); // 포커스 제거

            InputMethodManager inputManager = (InputMethodManager) MainActivity.mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);//키보드 감추기
        }
    }

    public void AllCloseKeyPad() {
        // Closes every secure keypad when one exists. The button is then disabled whenever
        // isEditEmpty reports that something was entered.
        if(raonKeypad != null){ //allCloseKeyPad raonKeypad모든 키패드 창 닫음.
            raonKeypad.AllCloseKeyPad(false);
        }
        if(!isEditEmpty()){
            bottomButton.setEnabled(false);
        }

    }
}
