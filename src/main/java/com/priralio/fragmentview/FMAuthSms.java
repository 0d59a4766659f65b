/*
 * Runs the SMS phone-verification screen: the request button asks PaymentApi for a code,
 * smsRequestHandler stores the returned smsAuthSeq on success and enables the code field, and Next
 * hands that sequence plus the typed code to a caller chosen by callTag. These callers are FMTab1,
 * FMPaymentAddBank, FDSAuthSMSRequester, or FMPaymentAddCardBin for any other tag. callTag is read
 * in onCreate and must be settled before onCreateView builds the title bar and carrier button from
 * it. The SMS receiver, a successful request and onPause all stop the same countdown by resetting
 * the static guardTimeCount and removing what mHandler has pending. When the view is destroyed, a
 * visible card or bank parent has its input cleared unless setCardInfoReSet(false) was called
 * first.
 */
package com.priralio.fragmentview;

import android.annotation.SuppressLint;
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
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.priralio.AsyncProcess.FDSAuthSMSRequester;
import com.priralio.network.PaymentApi;
import com.priralio.paynow.ApplicationBase;
import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;
import com.priralio.service.SmsReceiver;
import com.priralio.utils.FDSProcess;
import com.priralio.utils.OneShotClickListener;
import com.priralio.utils.PopupDialog;
import com.priralio.utils.Prefs;
import com.priralio.utils.Utils;
import com.priralio.widget.CommonBtnBottom;
import com.priralio.widget.TitleBar;

import java.util.Map;

public class FMAuthSms extends BaseFragment {
    public Button requestButton;
    public Button venderButton;
    public TextView adviceText;
    public EditText authSmsEdit;
    public CommonBtnBottom nextButton;
    /**
     * Default caller tag, kept when the arguments have no "callTag" or an empty one; it also
     * selects the Next branch.
     */
    public String callTag = "payment_add_card_bin";
    /**
     * Read in onDestroyView: true clears the visible parent's card or bank input when this view
     * goes away.
     */
    public boolean isCardInfoReset = true;
    public PopupDialog popupDialog;
    /**
     * One-letter carrier code, "L", "S" or "K", set from saved info in setVender or from the
     * picker dialog.
     */
    public String vender;
    /**
     * "Y" when the chosen carrier is an MVNO entry, "N" otherwise; it starts from the "MVNO"
     * preference.
     */
    public String mvnoFlag = "N";
    public boolean isResumed = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional; with none, callTag keeps its default.
        Bundle bundle = getArguments();
        if(bundle!=null)
        {
            String tag = bundle.getString("callTag");
            callTag = Utils.isEmpty(tag)? "payment_add_card_bin" : tag;
        }
    }
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fm_auth_sms, container, false);
        // Returning true consumes every touch that reaches the root view, so taps on blank areas
        // do not fall through to views beneath this fragment.
        view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }

        });
        TitleBar titleBar = (TitleBar) view.findViewById(R.id.titleBar);
        // Only these three tags get back-style title buttons, and both buttons do the same thing;
        // the fds tag gets an exit button instead, and other tags keep the layout's default title
        // bar.
        if(callTag.equals("payment_add_card_bin") || callTag.equals("tab1") || callTag.equals("payment_add_bank")) {
            titleBar.setStyle(2, MainActivity.mContext.getString(R.string.auth_phone), 0);
            titleBar.setLeftButtonListener(new OneShotClickListener() {
                @Override
                public void onClicked(View v) {
                    // Only the card-bin caller has its card input reset before leaving; the other
                    // tags just pop.
                    if(callTag.equals("payment_add_card_bin"))
                    {
                        FMPaymentAddCardBin payment_add_card_bin = (FMPaymentAddCardBin) getManager().findFragmentByTag("payment_add_card_bin");
                        if (payment_add_card_bin != null)
                        {
                            payment_add_card_bin.initCardInputData();
                        }
                    }
                    popBackStackWithRetry();
                }
            });
            titleBar.setRightButtonListener(new OneShotClickListener() {
                @Override
                public void onClicked(View v) {
                    if(callTag.equals("payment_add_card_bin"))
                    {
                        FMPaymentAddCardBin payment_add_card_bin = (FMPaymentAddCardBin) getManager().findFragmentByTag("payment_add_card_bin");
                        if (payment_add_card_bin != null)
                        {
                            payment_add_card_bin.initCardInputData();
                        }
                    }
                    popBackStackWithRetry();
                }
            });
        }
        else if(callTag.equals("fds"))
        {
            titleBar.setStyle(0, MainActivity.mContext.getString(R.string.auth_phone), 5);
            titleBar.setRightButtonListener(new OneShotClickListener() {
                @Override
                public void onClicked(View v) {
                    FDSProcess.exit();
                }
            });
        }

        authSmsEdit = (EditText) view.findViewById(R.id.auth_et_p2_certify);
        authSmsEdit.addTextChangedListener(mTextWatcher);
        requestButton = (Button) view.findViewById(R.id.auth_btn_p2_request);
        // The first click relabels the button for re-requests; the request result arrives later in
        // smsRequestHandler, not here.
        requestButton.setOnClickListener(new OneShotClickListener() {
            @Override
            public void onClicked(View view) {
                requestButton.setText(getString(R.string.re_auth_req));
                PaymentApi.requestAuthSms(MainActivity.mContext, smsRequestHandler);
            }
        });

        TextView txt_phone = (TextView) view.findViewById(R.id.join_edt_phoneNum);
        if (!Utils.isEmpty(ApplicationBase.mInfo.getCTN())) {
            StringBuffer sb = new StringBuffer(ApplicationBase.mInfo.getCTN());
            // Shorter numbers are not shown at all; e.g. "12345678901" becomes "1234567-8901",
            // then "123-4567-8901". The insert near the end runs first so the index 3 insert does
            // not shift it.
            if (ApplicationBase.mInfo.getCTN().length() >= 10) {
                sb.insert(sb.length() - 4, "-");
                sb.insert(3, "-");
                txt_phone.setText(sb);
            }
        }
        nextButton = (CommonBtnBottom) view.findViewById(R.id.common_btn);
        adviceText = (TextView) view.findViewById(R.id.auth_tv_sms_advice_text);

        String msg = MainActivity.mContext.getString(R.string.join_certify_explain);
        // 2. SpannableStringBuilder : 같은 텍스트뷰 안에 다른 스타일을 줄수 있게 해주는 편집기
        SpannableStringBuilder ssb = new SpannableStringBuilder();

        // 3. Span을 설정
        SpannableString textSpan = new SpannableString(msg);
        // Colors characters 10 to 13 of the resource string, so that string needs at least 14
        // characters or setSpan throws IndexOutOfBoundsException.
        textSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#16a7cc")), 10, 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 4. ssb 에 각각의 스팬과, 텍스트를 붙인다.
        ssb.append(textSpan);
        // 5. 적용
        adviceText.setText(ssb);



        venderButton = (Button) view.findViewById(R.id.join_btn_vender);

        // Must run after venderButton is found, because setVender writes the button's label.
        setVender();

        // 셀프 변경 못하게
        if(callTag.equals("tab1") || callTag.equals("payment_add_card_bin") || callTag.equals("payment_add_bank") || callTag.equals("fds"))
        {
            // setEnabled(false) is what blocks the picker for these tags; setting a click listener
            // below makes the view clickable again.
            venderButton.setEnabled(false);
            venderButton.setClickable(false);
        }

        // 이통사 선택
        venderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // 이통사 선택 버튼 클릭
                final PopupDialog dialog = new PopupDialog(PopupDialog.DialogType.VENDER, null);
                dialog.show(getFragmentManager(), "dialog");
                dialog.setOnItemClickListener(new PopupDialog.onItemClickListener() {
                    @Override
                    public void onItemClick(DialogInterface dialog, int position) {

                        // Positions 0 to 2 are the plain carriers and 3 to 5 are MVNO entries for
                        // the same letters; e.g. position 4 gives vender "S" with mvnoFlag "Y".
                        // Any other position returns and changes neither field.
                        if(position == 0)
                        {
                            vender = "L";
                            venderButton.setText(getString(R.string.lgu));
                        }
                        else if(position == 1)
                        {
                            vender = "S";
                            venderButton.setText(getString(R.string.sk));
                        }
                        else if(position == 2)
                        {
                            vender = "K";
                            venderButton.setText(getString(R.string.ktf));
                        }
                        else if(position == 3)
                        {
                            vender = "L";
                            venderButton.setText(getString(R.string.lgu_mvno));
                        }
                        else if(position == 4)
                        {
                            vender = "S";
                            venderButton.setText(getString(R.string.sk_mvno));
                        }
                        else if(position == 5)
                        {
                            vender = "K";
                            venderButton.setText(getString(R.string.kt_mvno));
                        }
                        else
                            return;

                        mvnoFlag = (position == 0||position == 1||position == 2)? "N" : "Y";
                    }
                });

            }
        });



        // The TextWatcher enables Next once the code field has text.
        nextButton.setButtonStyle(CommonBtnBottom.CommonBtnImageType.CBI_ARROW, MainActivity.mContext.getString(R.string.next), false,
                new OneShotClickListener() {
                    @Override
                    public void onClicked(View v) {

                        try {
                            // The code is passed on only after a successful request has set
                            // smsAuthSeq and the field is non-empty; otherwise the click only
                            // hides the keyboard.
                            if (!Utils.isEmpty(smsAuthSeq) && !Utils.isEmpty(authSmsEdit.getText().toString())) {
                                if (callTag.equals("tab1"))
                                {
                                    // The tab1 page is looked up in the activity's support manager
                                    // rather than getManager(); any exception here is caught
                                    // below.
                                    FMTab1 mPage = (FMTab1) MainActivity.mContext.getSupportFragmentManager().findFragmentByTag("tab1");
                                    mPage.setConnection(true,smsAuthSeq,authSmsEdit.getText().toString());
                                }
                                else if(callTag.equals("payment_add_bank"))
                                {
                                    FMPaymentAddBank payment_add_bank = (FMPaymentAddBank) getManager().findFragmentByTag("payment_add_bank");
                                    if (payment_add_bank != null)
                                    {
                                        payment_add_bank.ProcessAddBank(smsAuthSeq, authSmsEdit.getText().toString(), "N");
                                    }
                                }
                                else if(callTag.equals("fds"))
                                {
                                    // An empty string is used when no member number has been
                                    // stored.
                                    String memberNum = Prefs.getString(MainActivity.mContext, "MEMBER_NUM",
                                            "");

                                    // 본인인증 전문 전송
                                    FDSAuthSMSRequester fdsAuthSMSRequest = new FDSAuthSMSRequester();
                                    fdsAuthSMSRequest.execute(memberNum, smsAuthSeq, authSmsEdit.getText().toString());
                                }
                                else
                                {
                                    FMPaymentAddCardBin payment_add_card_bin = (FMPaymentAddCardBin) getManager().findFragmentByTag("payment_add_card_bin");
                                    if (payment_add_card_bin != null)
                                    {
                                        // This fallback covers payment_add_card_bin and any tag
                                        // not matched above.
                                        payment_add_card_bin.process(true, smsAuthSeq, authSmsEdit.getText().toString(), "N");
                                    }
                                }
                            }
                            // 키보드 숨김
                            InputMethodManager imm = (InputMethodManager) MainActivity.mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                            if(imm!=null && authSmsEdit!=null)
                             imm.hideSoftInputFromWindow(authSmsEdit.getWindowToken(), 0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

        // 수신된 SMS 인증번호를 입력란에 채운다
        if (MainActivity.mContext != null) {
            ((MainActivity) MainActivity.mContext).setonReceiver(new SmsReceiver.onSmsReceiver() {
                @Override
                public void receiveSms(String auth) {
                    try {
                        // An arriving code ends the wait: the counter resets, the pending tick is
                        // removed and the request button is enabled again.
                        guardTimeCount = 0;
                        if (mHandler != null) {
                            mHandler.removeMessages(0);
                        }
                        if (requestButton != null) {
                            requestButton.setEnabled(true);
                        }
                        if (popupDialog != null) {
                            popupDialog.dismiss();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (authSmsEdit != null) {
                        // Setting the text fires mTextWatcher, which enables Next.
                        authSmsEdit.setText(auth);
                    }
                }
            });
        }

        return view;
    }

    public TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Next is enabled exactly while the field holds at least one character.
            int len = s.length();
            if (nextButton != null) {
                if (len != 0) {
                    nextButton.setEnabled(true);
                } else {
                    nextButton.setEnabled(false);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // 카드등록인 경우 부모페이지 카드 항목 초기화
        FragmentManager manager = getManager();

        // The isVisible check limits the reset to a parent that is currently shown.
        FMPaymentAddCardBin fmPym = (FMPaymentAddCardBin) manager.findFragmentByTag("payment_add_card_bin");
        if (fmPym != null && fmPym.isVisible() && isCardInfoReset) {
            fmPym.initCardInputData(true, true);
        }

        FMPaymentAddBank fmBank = (FMPaymentAddBank) manager.findFragmentByTag("payment_add_bank");
        if (fmBank != null && fmBank.isVisible() && isCardInfoReset) {
            fmBank.initBankInputData();
        }

        // Hides the keyboard again in case the code field still had focus when the view was torn
        // down.
        InputMethodManager imm = (InputMethodManager) MainActivity.mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if(imm!=null && authSmsEdit!=null)
        imm.hideSoftInputFromWindow(authSmsEdit.getWindowToken(), 0);


    }

    @Override
    public void onPause() {
        // The countdown is stopped at once and again one second later through a new Handler on the
        // calling thread. The delayed pass catches a tick or dialog that appears meanwhile, and it
        // uses dismissAllowingStateLoss because state may already be saved after pausing.
        isResumed = false;
        mHandler.removeMessages(0);
        requestButton.setEnabled(true);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mHandler.removeMessages(0);
                if(popupDialog != null) {
                    popupDialog.dismissAllowingStateLoss();
                }
                requestButton.setEnabled(true);
            }
        }, 1000);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Restarts the countdown from zero and drops any pending tick; smsRequestHandler calls it
     * after a successful request.
     */
    public void SmsHandler() {
        guardTimeCount = 0;
        mHandler.removeMessages(0);
    }

    /**
     * Static, so every instance of this fragment shares the one counter.
     */
    public static int guardTimeCount = 0;
    // 인증번호 수신 대기: 1초마다 세어 15초를 넘으면 종료 팝업 표시
    public Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case 0: {
                    try {
                        // Each tick with a count of 15 or less adds one and schedules the next
                        // tick 1000 ms later. Starting from 0, ticks 1 to 16 count up, and the
                        // 17th tick sees 16 and shows the popup.
                        if (guardTimeCount > 15) {
                            final PopupDialog exitDialog = new PopupDialog(PopupDialog.DialogType.SMS_PROGRESS_EXIT, null);
                            exitDialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {
                                @Override
                                public void Negative(DialogInterface dialog, int id) {
                                    if (exitDialog != null)
                                        exitDialog.dismiss();
                                }

                                @Override
                                public void Positive(DialogInterface dialog, int id) {
                                    //인증번호 재전송 요청
                                    PaymentApi.requestAuthSms(
                                            MainActivity.mContext, smsRequestHandler);
                                }
                            });
                            exitDialog.show(MainActivity.mContext.getSupportFragmentManager(),
                                    "dialog");
                            requestButton.setEnabled(true);
                            popupDialog.dismiss();
                            // No new tick is scheduled on this path, so the countdown stops here.
                            mHandler.removeMessages(0);
                        } else {
                            guardTimeCount++;
                            mHandler.sendEmptyMessageDelayed(0, 1000);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // Every message is reported as handled, including those whose what is not 0.
            return true;
        }
    });

    /**
     * Null until a request succeeds; the Next button sends nothing while it is empty.
     */
    public String smsAuthSeq = null;
    public Map<String, Object> SMSReRequestResult = null;

    public void setBackStack() {
        popBackStackWithRetry();
    }


    public Handler smsRequestHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // getResult and isSuccess parse and judge the reply; fields change only on success.
            SMSReRequestResult = getResult(msg, true);
            if (SMSReRequestResult != null) {
                String resultCode = (String) SMSReRequestResult.get("resultCode");
                if (isSuccess(SMSReRequestResult)) {
                    SmsHandler();
                    // Stored as text through String.valueOf whatever type the reply map holds.
                    smsAuthSeq = String.valueOf(SMSReRequestResult.get("smsAuthSeq"));
                    authSmsEdit.setEnabled(true);
                }
            }

        }
    };

    /**
     * Passing false keeps the parent's card or bank input when this view is destroyed.
     */
    public void setCardInfoReSet(boolean b) {
        isCardInfoReset = b;
    }

    // 이통사 선택
    public void setVender() {
        // The label comes from the carrier code plus the "MVNO" preference; e.g. "K" with "Y"
        // shows kt_mvno. A code other than S, K or L leaves the label unchanged.
        vender = ApplicationBase.mInfo.Vender;
        mvnoFlag = Prefs.getString(MainActivity.mContext, "MVNO", "N");
        if ("S".equals(vender)) {
            if ("Y".equals(mvnoFlag)) {
                venderButton.setText(getString(R.string.sk_mvno));
            } else {
                venderButton.setText(getString(R.string.sk));
            }
        } else if ("K".equals(vender)) {
            if ("Y".equals(mvnoFlag)) {
                venderButton.setText(getString(R.string.kt_mvno));
            } else {
                venderButton.setText(getString(R.string.ktf));
            }
        } else if ("L".equals(vender)) {
            if ("Y".equals(mvnoFlag)) {
                venderButton.setText(getString(R.string.lgu_mvno));
            } else {
                venderButton.setText(getString(R.string.lgu));
            }
        }
    }

}
