/*
 * Shows a friend-recommendation event screen and lets the user submit a recommended person's name
 * and phone number. onCreate unpacks the event map passed in the "rcmdResult" argument into string
 * fields, and onCreateView binds the views before setViewData picks a layout from resultCode and
 * the "before_tag" screen. Pressing confirm first fetches an encryption key on a background
 * executor. encCallback then sends the registration with that key, and resultHandler answers the
 * server's reply with a toast, a retry dialog or navigation. The two text watchers keep the
 * confirm button enabled only while both fields hold text.
 */
package com.priralio.fragmentview;

import app.text.StringHelpers;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priralio.constructures.PopData;
import com.priralio.constructures.SerializeMapData;
import com.priralio.network.PaymentApi;
import com.priralio.paynow.ApplicationBase;
import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;
import com.priralio.remit.task.AsyncCallback;
import com.priralio.remit.task.AsyncExecutor;
import com.priralio.utils.IFMaxLength;
import com.priralio.utils.Logger;
import com.priralio.utils.OneShotClickListener;
import com.priralio.utils.PopupDialog;
import com.priralio.utils.Prefs;
import com.priralio.utils.Utils;
import com.priralio.widget.CommonBtnBottom;
import com.priralio.widget.TitleBar;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

public class FMRecommandFriendRegist extends BaseFragment {
    public Bundle mBundle;
    public TextView txRecommendEventName,txRecommendEventPeriod,txRecommendEventTarget,txRecommendEventBenefit,txRecommendEventMethod, txRecommendEventNote;
    public TextView txRecommendInfo;
    public LinearLayout llRecommendBtn, llRecommendEvnetEmpty, llRecommendRegist, llRecommendCancelBtn;
    public CommonBtnBottom RecommendCancelBtn, RecommendConfirmBtn;
    public TitleBar titlebar;
    /**
     * Filled from the argument map in onCreate and left null when the fragment has no arguments;
     * resultCode here is the code of the event lookup, separate from the local of the same name in
     * resultHandler.
     */
    public String rcmdName, rcmdStartDt, rcmdEndDt, rcmdTargetNote, rcmdBenefitNote, rcmdMethod, rcmdNote, rcmdUrl, rcmdImg, rcmdSeqNo, resultCode;
    public Map<String, Object> result;
    /**
     * Tag of the screen that opened this one, read from "before_tag"; after registration or cancel
     * it decides whether to cancel a join-time payment addition or to reopen that screen.
     */
    public String nextTag;

    public EditText etRecName;
    public EditText etRecPhoneNo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBundle = getArguments();
        // Without arguments no field is set, so resultCode stays null and setViewData takes the
        // event-details branch.
        if (mBundle != null) {
            SerializeMapData serialMap = (SerializeMapData)mBundle.getSerializable("rcmdResult");
            if (serialMap != null) {
                result = serialMap.map;
            }
            else {
                // A missing map is replaced by an empty one so the lookups below always run
                // against a map rather than null.
                result = new HashMap<String, Object>();
            }
            rcmdName = Utils.getString(result, "rcmdName"); //event name
            rcmdStartDt = Utils.getString(result, "rcmdStartDate"); //start date
            rcmdEndDt = Utils.getString(result, "rcmdEndDate"); //end date
            rcmdTargetNote = Utils.getString(result, "rcmdTargetNote"); //target
            rcmdBenefitNote = Utils.getString(result, "rcmdBenefitNote"); //benefit
            rcmdMethod = Utils.getString(result, "rcmdMethod"); //how to participate
            rcmdNote = Utils.getString(result, "rcmdNote"); //desc
            rcmdUrl = Utils.getString(result, "rcmdUrl");
            rcmdImg = Utils.getString(result, "rcmdImg");
            rcmdSeqNo = Utils.getString(result, "rcmdSeq"); //seq
            resultCode = Utils.getString(result, "resultCode");
            nextTag = mBundle.getString("before_tag"); //이전 화면 정보
            Logger.d("devuser", "before_tag -- " + nextTag);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fm_recommand_friend_regist, container, false);
        // Returning true consumes each touch that reaches the root view, so it does not fall
        // through to views below this fragment.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        titlebar = (TitleBar) view.findViewById(R.id.titleBar);


        txRecommendEventName = (TextView) view.findViewById(R.id.txRecommendEventName);
        txRecommendEventPeriod = (TextView) view.findViewById(R.id.txRecommendEventPeriod);
        txRecommendEventTarget = (TextView) view.findViewById(R.id.txRecommendEventTarget);
        txRecommendEventBenefit = (TextView) view.findViewById(R.id.txRecommendEventBenefit);
        txRecommendEventMethod = (TextView) view.findViewById(R.id.txRecommendEventMethod);
        txRecommendEventNote = (TextView) view.findViewById(R.id.txRecommendEventNote);
        txRecommendInfo = (TextView) view.findViewById(R.id.txRecommendInfo);

        etRecName = (EditText)view.findViewById(R.id.et_rec_name);
        etRecName.addTextChangedListener(nameTextWatcher);
        // The name is capped at 20 characters by the input filter, the same limit nameTextWatcher
        // checks.
        etRecName.setFilters(new IFMaxLength(MainActivity.mContext, etRecName,
                IFMaxLength.MSG_TYPE_NOMAL , 20, null ).getFilter());
        etRecName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // On Next, focus moves to the phone field and the keyboard is asked to stay shown;
                // the listener returns true for every action, so no editor action passes on to
                // default handling.
                if(actionId == EditorInfo.IME_ACTION_NEXT)
                {//다음 입력 칸(전화번호)으로 포커스 이동
                    InputMethodManager mInputManager = (InputMethodManager) MainActivity.mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    etRecPhoneNo.requestFocus();
                    mInputManager.showSoftInput(etRecName, 0);
                }
                return true;
            }
        });

        etRecPhoneNo = (EditText)view.findViewById(R.id.et_rec_phone_no);
        etRecPhoneNo.addTextChangedListener(phoneTextWatcher);
        // The phone number is capped at 11 characters, matching the check in phoneTextWatcher.
        etRecPhoneNo.setFilters(new IFMaxLength(MainActivity.mContext, etRecPhoneNo,
                IFMaxLength.MSG_TYPE_NOMAL , 11, null ).getFilter());

        llRecommendBtn = (LinearLayout) view.findViewById(R.id.llRecommendBtn);
        llRecommendEvnetEmpty = (LinearLayout) view.findViewById(R.id.llRecommendEvnetEmpty);
        llRecommendRegist = (LinearLayout) view.findViewById(R.id.llRecommendRegist);
        llRecommendCancelBtn = (LinearLayout) view.findViewById(R.id.llRecommendCancelBtn);

        RecommendCancelBtn =(CommonBtnBottom)view.findViewById(R.id.RecommendCancelBtn);
        // The "later" button goes through backPress, so it hides the keyboard and runs the same
        // return navigation as the back key.
        RecommendCancelBtn.setButtonStyle(CommonBtnBottom.CommonBtnImageType.CBI_CANCEL, getString(R.string.recommend_regist_later), true, new OneShotClickListener() {
            @Override
            public void onClicked(View v) {
                backPress();
            }
        });
        RecommendCancelBtn.setButtonPressedStyle(CommonBtnBottom.CommonBtnType.CB_LEFT,
                CommonBtnBottom.CommonBtnPressedType.CBP_N959595_DDCDCDC_P686868);

        RecommendConfirmBtn = (CommonBtnBottom)view.findViewById(R.id.RecommendConfirmBtn);
        RecommendConfirmBtn.setButtonStyle(CommonBtnBottom.CommonBtnImageType.CBI_COMPLETED, getString(R.string.confirmation), false, new OneShotClickListener() {
            @Override
            public void onClicked(View v) {

                // Confirm does not send the recommendation directly: it first requests an
                // encryption key off the UI thread, and encCallback continues once the key result
                // arrives.
                Callable<Map<String, Object>> getEnck = new Callable<Map<String, Object>>() {
                    @Override
                    public Map<String, Object> call() {
                        Handler encName = null;
                        return PaymentApi.getEncKey(encName);
                    }
                };
                new AsyncExecutor<Map<String, Object>>().setCallable(getEnck).setCallback(encCallback).execute();

            }
        });

        // setViewData touches the title bar, panels and text views, so it can only run after all
        // of them are bound above.
        setViewData();

        return view;
    }
    //getEncKey로 받은 encKey로 추천 등록을 요청한다.
    public AsyncCallback<Map<String, Object>> encCallback = new AsyncCallback.Base<Map<String, Object>>() {
        @Override
        public void onResult(Map<String, Object> data) {
            // If the key response is not a success, nothing further happens and no message is
            // shown from here.
            if (isSuccess(data)) {
                // The member number comes from the MEMBER_NUM preference, with an empty string as
                // default. Name and phone are read and trimmed when the key arrives, so edits made
                // while the key request was running are included.
                String encKeySeq = Utils.getString(data, "encKeySeq").trim();
                String encKey = Utils.getString(data, "encKey").trim();
                //추천하기
                PaymentApi.requestRecommendRegist(MainActivity.mContext, Prefs.getString(MainActivity.mContext, "MEMBER_NUM", ""), encKeySeq, etRecPhoneNo.getText().toString().trim(), etRecName.getText().toString().trim(), rcmdSeqNo, encKey, resultHandler);

            }
        }
    };
    public Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // When getResult yields null, the handler does nothing, so the keyboard stays up and
            // the screen is unchanged.
            Map<String, Object> data = getResult(msg, true);
            String resultCode;
            String resultMessage;

            if (data != null) {
                resultCode = Utils.getString(data, "resultCode");
                resultMessage = Utils.getString(data, "resultMessage");

                // The keyboard is hidden before any toast, dialog or navigation, whichever branch
                // follows.
                View view = MainActivity.mContext.getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) MainActivity.mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                }
                // Codes "010006" and "010004" bypass success and failure handling: setScreenGuard
                // is called with nulls and the raw code and message are shown in a long toast
                // posted through runOnUiThread. Every other code reaches the branch below.
                if( !"010006".equals(resultCode) && !"010004".equals(resultCode) ) {
                    //추천하기 성공시
                    if (resultCode.equals("000000")) {
                        // On "000000" a success toast is shown, this screen is popped, and then
                        // the same return navigation as backPress runs.
                        StringHelpers.showToastFromResource(MainActivity.mContext, R.string.recommend_regist_complate, MainActivity.mContext, 1);

                        popBackStackWithRetry();
                        if( nextTag != null && nextTag.equals("payment_add_select") ) {
                            //결제 수단 선택 화면에서 왔다면 가입 중 결제 추가를 취소
                            FMPaymentSelect fragment = (FMPaymentSelect) MainActivity.mContext.getSupportFragmentManager().findFragmentByTag("payment_add_select");
                            if( fragment != null && fragment.isJoinYn() ) {
                                fragment.cancelJoinAddPayment();
                            }
                        }
                        else if( nextTag != null ){
                            AddFragment(MainActivity.mContext, android.R.id.content, true, nextTag,null,false);
                        }
                    } else {
                        // Any other code shows the server message in a dialog. The positive button
                        // clears both fields, and their watchers then disable confirm so the user
                        // can re-enter. The negative button leaves the screen.
                        PopData popdata = new PopData(-1, null, resultMessage, MainActivity.mContext.getString(R.string.confirmation), null, null, false);
                        PopupDialog mImoortalDialog = new PopupDialog(PopupDialog.DialogType.NORMAL, popdata);
                        mImoortalDialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {
                            @Override
                            public void Positive(DialogInterface dialogInterface, int which) {
                                allClearEdit();
                            }

                            @Override
                            public void Negative(DialogInterface dialogInterface, int which) {
                                popBackStackWithRetry();
                            }

                        });

                        mImoortalDialog.show(MainActivity.mContext.getSupportFragmentManager(), "Immortal_dialog");
                    }
                }else{
                    ApplicationBase.setScreenGuard(null, null);

                    MainActivity.mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(MainActivity.mContext, resultCode +" "+ resultMessage, Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        }
    };

    /**
     * Chooses between two layouts. For "090001" the buttons and form are hidden and the
     * empty-event panel is shown; any other value, including null, fills in the event details.
     */
    public void setViewData(){
        if( "090001".equals(resultCode) ) {
            llRecommendBtn.setVisibility(View.GONE); //추천 버튼들(나중에, 네 추천합니다.) 가림
            llRecommendEvnetEmpty.setVisibility(View.VISIBLE); //이벤트 없음 표시
            llRecommendRegist.setVisibility(View.GONE); //등록 LL 가림

            //titlebar set
            titlebar.setStyle(2, MainActivity.mContext.getString(R.string.recommend_regist_title), 0);
            // In the empty-event layout the back button hides the keyboard first and then pops
            // this screen.
            titlebar.setLeftButtonListener(new OneShotClickListener() {
                @Override
                public void onClicked(View view) {
                    View fView = MainActivity.mContext.getCurrentFocus();
                    if (fView != null) {
                        InputMethodManager imm = (InputMethodManager) MainActivity.mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm != null) {
                            imm.hideSoftInputFromWindow(fView.getWindowToken(), 0);
                        }
                    }

                    popBackStackWithRetry();
                }
            });
        }
        else {
            llRecommendBtn.setVisibility(View.VISIBLE); //추천 버튼들(나중에, 네 추천합니다.) 보임
            llRecommendEvnetEmpty.setVisibility(View.GONE); //이벤트 없음 표시 안함
            llRecommendRegist.setVisibility(View.VISIBLE); //등록 LL 보임
            txRecommendEventName.setText(rcmdName);
            // The period is the two date strings joined by "~", so start "A" and end "B" display
            // as "A~B".
            txRecommendEventPeriod.setText(rcmdStartDt+"~"+rcmdEndDt);
            txRecommendEventBenefit.setText(rcmdBenefitNote);
            txRecommendEventMethod.setText(rcmdMethod);
            txRecommendEventNote.setText(rcmdNote);
            // The target text is set only when non-empty. When it holds both "<c>" and "</c>" it
            // goes through Utils.getTagColorFilter with 0, otherwise it is set as plain text.
            if( !Utils.isEmpty(rcmdTargetNote) ) {
                if( rcmdTargetNote.contains("<c>") && rcmdTargetNote.contains("</c>") ) {
                    txRecommendEventTarget.setText(Utils.getTagColorFilter(rcmdTargetNote, 0));
                } else {
                    txRecommendEventTarget.setText(rcmdTargetNote);
                }
            }

            // The info text and "later" button appear when the previous screen is "join_success",
            // "payment_add_select" or "remit_add_paynow", or when ApplicationBase.isFromJoinMember
            // is set. Because of the null and empty checks, isFromJoinMember counts only when
            // nextTag is non-empty. Title style 0 is used here with no left-button listener.
            if (nextTag != null && !nextTag.isEmpty() && ( nextTag.equals("join_success") || nextTag.equals("payment_add_select") ||
                    nextTag.equals("remit_add_paynow") || ApplicationBase.isFromJoinMember )) {
                txRecommendInfo.setVisibility(View.VISIBLE);
                llRecommendCancelBtn.setVisibility(View.VISIBLE);
                titlebar.setStyle(0, MainActivity.mContext.getString(R.string.recommend_regist_title), 0);
            }
            else {
                // For any other origin both are hidden, and style 2 gets a back button that pops
                // the screen and then hides the keyboard.
                txRecommendInfo.setVisibility(View.GONE);
                llRecommendCancelBtn.setVisibility(View.GONE);

                titlebar.setStyle(2, MainActivity.mContext.getString(R.string.recommend_regist_title), 0);
                titlebar.setLeftButtonListener(new OneShotClickListener() {
                    @Override
                    public void onClicked(View view) {
                        popBackStackWithRetry();
                        View fView = MainActivity.mContext.getCurrentFocus();
                        if (fView != null) {
                            InputMethodManager imm = (InputMethodManager) MainActivity.mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                            if (imm != null) {
                                imm.hideSoftInputFromWindow(fView.getWindowToken(), 0);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Hides the keyboard and pops this screen, then returns to the origin. For
     * "payment_add_select" it looks up that fragment by tag and, if found with isJoinYn true,
     * cancels the join-time payment addition. Any other non-null tag is reopened with AddFragment.
     * A null tag means only the pop happens.
     */
    public void backPress() {
        View fView = MainActivity.mContext.getCurrentFocus();
        if (fView != null) {
            InputMethodManager imm = (InputMethodManager) MainActivity.mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(fView.getWindowToken(), 0);
            }
        }
        popBackStackWithRetry();
        if( nextTag != null && nextTag.equals("payment_add_select") ) {
            //결제 수단 선택 화면에서 왔다면 가입 중 결제 추가를 취소
            FMPaymentSelect fragment = (FMPaymentSelect) MainActivity.mContext.getSupportFragmentManager().findFragmentByTag("payment_add_select");
            if( fragment != null && fragment.isJoinYn() ) {
                fragment.cancelJoinAddPayment();
            }
        }else if( nextTag != null ){
            AddFragment(MainActivity.mContext, android.R.id.content, true, nextTag,null,false);
        }
    }

    public TextWatcher nameTextWatcher = new TextWatcher(){
        public void afterTextChanged(Editable s){}
        public void beforeTextChanged(CharSequence s, int start, int count, int after){}
        public void onTextChanged(CharSequence s, int start, int before, int count){
            // Past 20 characters the button state is left as is; otherwise it is recomputed from
            // both fields.
            if(etRecName.length() > 20) {
                return;
            } else {
                updateNextButtonStatus();
            }
        }
    };
    public TextWatcher phoneTextWatcher = new TextWatcher(){
        public void afterTextChanged(Editable s){}
        public void beforeTextChanged(CharSequence s, int start, int count, int after){}
        public void onTextChanged(CharSequence s, int start, int before, int count){
            // Same rule as for the name, with an 11-character limit.
            if(etRecPhoneNo.length() > 11) {
                return;
            } else {
                updateNextButtonStatus();
            }
        }
    };

    /**
     * Setting empty text fires both watchers, which leaves the confirm button disabled.
     */
    private void allClearEdit() {
        etRecName.setText("");
        etRecPhoneNo.setText("");
    }

    /**
     * True only when both fields are non-empty. Text of spaces alone counts as filled, because the
     * check uses the untrimmed length.
     */
    private boolean checkValidInputData(){
        if(etRecName.getText().length() == 0){
            return false;
        } else if(etRecPhoneNo.getText().length() == 0){
            return false;
        }else{
            return true;
        }
    }

    private void updateNextButtonStatus() {
        RecommendConfirmBtn.setEnabled(checkValidInputData());
    }
}
