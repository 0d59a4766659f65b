/*
 * Registers a cash receipt card: on create it requests the terms list for the payment corp, and
 * the response builds one checkbox row per term. The finish button is enabled only when the
 * nickname field is non-empty and every term marked essential has agreeYn "Y". mProvisionData is
 * shared state: provisionHandler fills it, checkbox clicks write agreeYn into its maps, and
 * addPaymentEtc copies seq, version and agreeYn from it into a JSON array sent with the alias.
 * isPayProc comes from the arguments and decides the title bar style, which sections are visible,
 * the toast text and where the screen returns after success. Both server responses arrive through
 * Handlers bound to the looper of the thread that constructs the fragment.
 */
package com.priralio.fragmentview;

import app.text.StringHelpers;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priralio.constructures.PopData;
import com.priralio.network.PaymentApi;
import com.priralio.network.ResultCodes;
import com.priralio.paynow.ApplicationBase;
import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;
import com.priralio.utils.CommonUtil;
import com.priralio.utils.IFMaxLength;
import com.priralio.utils.OneShotClickListener;
import com.priralio.utils.PopupDialog;
import com.priralio.utils.Prefs;
import com.priralio.utils.StringUtil;
import com.priralio.utils.Utils;
import com.priralio.widget.CommonBtnBottom;
import com.priralio.widget.TitleBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 현금영수증카드추가화면
 * */
public class FMPaymentAddCashReceipts extends BaseFragment {


    //현금 결제 진행용 필드
    public boolean isPayProc= false;

    /**
     * Inflated root, kept so CluseViewSet can find the clause container when the terms response
     * arrives after onCreateView.
     */
    public View rootView;

    public View vDivider;

    public EditText edPaymentName;//이름

    /**
     * Read from the arguments; it is sent with the terms request, put in the terms-detail bundle
     * and passed to the card registration request.
     */
    public String  paymentCorpCode ;//결제사업자

    public CommonBtnBottom submitBtn;

    public LinearLayout llSubTitle;
    public LinearLayout llNickName;


    public ImageView btnBack;

    public TextView tvTitle,tvSubContent;

    /**
     * Holds one checkbox per entry of mProvisionData at the same index; CluseViewSet recreates it
     * on each terms response.
     */
    public CheckBox[] chkAgree;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        isPayProc = bundle.getBoolean("isPayProc",false);

        paymentCorpCode = bundle.getString("paymentCorpCode");

        // flagGuard is set here; in the success path only the route back to the payment_cash_bill
        // screen sets it to false again.
        ApplicationBase.flagGuard = true;

        //현금영수증 카드 추가 이용정책  획득
        if (MainActivity.mContext != null) {
            // The request is sent only when MainActivity.mContext exists, and its response is
            // handled by provisionHandler, which builds the clause rows.
            PaymentApi.getProvisionReqPath(MainActivity.mContext
                    , Prefs.getString(MainActivity.mContext, "MEMBER_NUM","")
                    , paymentCorpCode
                    ,"05"
                    ,"2"
                    , provisionHandler);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fm_payment_add_cash_receipts, container, false);
        // Returns true for every touch so touches on empty parts of this screen are consumed and
        // do not reach the views beneath it.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        vDivider = rootView.findViewById(R.id.divider_mid);

        edPaymentName = (EditText)rootView.findViewById(R.id.cash_edt_nick);

        // Limits the nickname to 10 characters through an input filter, using the normal message
        // type.
        IFMaxLength maxLength = new IFMaxLength(MainActivity.mContext, edPaymentName, IFMaxLength.MSG_TYPE_NOMAL, 10, null);
        edPaymentName.setFilters(maxLength.getFilter());


        edPaymentName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Over 10 characters nothing is recomputed; otherwise the button is refreshed only
                // once the terms have loaded, because before that CluseViewSet has not yet set the
                // initial state.
                if(edPaymentName.length() > 10){
                    return;
                } else {
                    if(mProvisionData != null){
                        btnInputCheck();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        TitleBar title = (TitleBar) rootView.findViewById(R.id.titleBar);
        // In the payment flow the right button leaves immediately; otherwise the left button first
        // shows a confirm/cancel notice, and only Positive pops the screen.
        if(isPayProc){
            title.setStyle(0,MainActivity.mContext.getString(R.string.add_cash_title), 5);
            title.setRightButtonListener(new OneShotClickListener() {
                @Override
                public void onClicked(View v) {
                    popBackStackWithRetry();
                }
            });

        } else {
            title.setStyle(2,MainActivity.mContext.getString(R.string.add_cash_title), 0);
            title.setLeftButtonListener(new OneShotClickListener() {
                @Override
                public void onClicked(View v) {


                    PopData data = new PopData(
                            -1,
                            getString(R.string.notice),
                            getString(R.string.payment_add_not_edit_info),
                            getString(R.string.confirmation),
                            getString(R.string.cancel),
                            null,false
                    );
                    PopupDialog pop = new PopupDialog(PopupDialog.DialogType.NORMAL, data);
                    pop.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {
                        @Override
                        public void Positive(DialogInterface dialog, int which) {
                            popBackStackWithRetry();
                        }

                        @Override
                        public void Negative(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    pop.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
                }
            });
        }
        // The prefilled nickname makes the name field non-empty by default, so the button usually
        // waits only on the essential terms.
        edPaymentName.setText(MainActivity.mContext.getString(R.string.cash_add_nick_name));

        tvSubContent = (TextView) rootView.findViewById(R.id.sub_content);


        llSubTitle = (LinearLayout)rootView.findViewById(R.id.cash_ll_sub_title);
        llNickName= (LinearLayout)rootView.findViewById(R.id.cash_ll_nick_name);

        submitBtn = (CommonBtnBottom)rootView.findViewById(R.id.common_btn);
        // The finish button runs addPaymentEtc; OneShotClickListener wraps the click handler.
        submitBtn.setButtonStyle(
                CommonBtnBottom.CommonBtnImageType.CBI_COMPLETED,
                MainActivity.mContext.getString(R.string.end),true,
                new OneShotClickListener() {
                    @Override
                    public void onClicked(View v) {
                        addPaymentEtc();
                    }
                }
        );

        // Runs after every view it toggles has been looked up above.
        setCanvas();

        return rootView;
    }

    @Override
    public void onPause() {
        // 키 내리기
        InputMethodManager inputManager = (InputMethodManager) MainActivity.mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager != null) {
            if (edPaymentName != null)
            inputManager.hideSoftInputFromWindow(edPaymentName.getWindowToken(), 0);
        }
        super.onPause();
    }


    @Override
    public void onDestroyView() {
        // 키 내리기
        InputMethodManager inputManager = (InputMethodManager) MainActivity.mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager != null) {
            if (edPaymentName != null)
                inputManager.hideSoftInputFromWindow(edPaymentName.getWindowToken(), 0);
        }
        super.onDestroyView();
    }


    /**
     * 결제약관정보
     */
    public void CluseViewSet() {
        // Removing the old rows first means a repeated terms response replaces the list instead of
        // appending to it.
        LinearLayout clause_layout = (LinearLayout) rootView.findViewById(R.id.cluse_layout);
        clause_layout.removeAllViews();
        LayoutInflater inflater = (LayoutInflater) MainActivity.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Sized to the terms list so the index i is shared by the row, its checkbox and its map.
        chkAgree =new CheckBox[mProvisionData.size()];

        for (int i = 0; i < mProvisionData.size(); i++) {
            // Final copy of the index for the listeners created in this iteration.
            final int _i = i;
            View v = inflater.inflate(R.layout.item_payment_clause, null);
            clause_layout.addView(v);
            TextView tv =(TextView)v.findViewById(R.id.tv_clause_title);
            TextView tvUnderline =(TextView)v.findViewById(R.id.tv_clause_title_underline_area);

            chkAgree[i]= (CheckBox)v.findViewById(R.id.cb_clause_check);
            // The checkbox has already toggled itself when clicked, so the listener only copies
            // the new state into agreeYn.
            chkAgree[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClauseTitleClick(_i);
                }
            });
            // Tapping the title text toggles the checkbox by hand, because the text is a separate
            // view, then syncs agreeYn the same way as a checkbox click.
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(chkAgree[_i].isChecked()){
                        chkAgree[_i].setChecked(false);
                    }else{
                        chkAgree[_i].setChecked(true);
                    }
                    onClauseTitleClick(_i);
                }
            });
            // The underlined area opens the terms detail screen with this term's name, seq and
            // version, and with payMethodCode "05", the same code used in the terms request.
            tvUnderline.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bdl = new Bundle();
                    bdl.putString("provisionTitle",Utils.getString(mProvisionData.get(_i),"provisionName"));
                    bdl.putString("paymentCorpCode",paymentCorpCode);
                    bdl.putString("payMethodCode","05");
                    bdl.putString("provisionSeq",Utils.getString(mProvisionData.get(_i),"provisionSeq"));
                    bdl.putString("provisionVersion",Utils.getString(mProvisionData.get(_i),"provisionVersion"));
                    bdl.putString("pay_name",MainActivity.mContext.getString(R.string.payment_provision_down_title,MainActivity.mContext.getString(R.string.cash_receipts)));


                    AddFragment(MainActivity.mContext, android.R.id.content, true, "setting_terms_and_conditions_detail", bdl);
                }
            });

            String provisionName= Utils.getString(mProvisionData.get(i),"provisionName");

            SpannableString cluseTitleSpannable;
            // Essential terms (essentialAgreeYn "Y") get the cluse_title_two suffix built from
            // agree_y; the others get it built from select.
            if("Y".equals(mProvisionData.get(i).get("essentialAgreeYn").toString())) {
                cluseTitleSpannable =new SpannableString(StringHelpers.newBuilderFrom(provisionName).append(MainActivity.mContext.getString(R.string.cluse_title_two,MainActivity.mContext.getString(R.string.agree_y))).toString());
            }else {
                cluseTitleSpannable =new SpannableString(StringHelpers.newBuilderFrom(provisionName).append(MainActivity.mContext.getString(R.string.cluse_title_two,MainActivity.mContext.getString(R.string.select))).toString());
            }
            // Only the name part is underlined: for a 6-character name, characters 0 to 5 are
            // underlined and the appended suffix stays plain.
            cluseTitleSpannable.setSpan(new UnderlineSpan(), 0, provisionName.length(), 0);
            tv.setText(cluseTitleSpannable);

            tvUnderline.setText(provisionName);

        }

        // No agreeYn has been set yet, so if any term is essential the button starts disabled.
        btnInputCheck();

    }

    /**
     * Stores "Y" or "N" in the term's map so the choice is both checked by isEssentialCheck and
     * sent by addPaymentEtc.
     */
    private void onClauseTitleClick(int idx){
        if(chkAgree[idx].isChecked()){
            mProvisionData.get(idx).put("agreeYn","Y");
        }else{
            mProvisionData.get(idx).put("agreeYn","N");
        }

        btnInputCheck();
    }

    /**
     * Called from the text watcher, clause clicks and the end of CluseViewSet. The null check on
     * mProvisionData comes before isEssentialCheck, so that loop never runs on a null list.
     */
    public void btnInputCheck(){
        if(StringHelpers.isEditTextEmpty(edPaymentName) || mProvisionData==null || !isEssentialCheck()){
            submitBtn.setEnabled(false);

        }else {
            submitBtn.setEnabled(true);

        }

    }


    /**
     * Returns false at the first essential entry whose agreeYn is not "Y" and writes "N" into an
     * entry that lacks agreeYn. Non-essential entries are ignored, and an empty list returns true.
     * An exception in an entry is printed and that entry counts as passing.
     */
    public boolean isEssentialCheck(){
        for(Map<String, Object> v:mProvisionData){
            try {
                String _essentialAgreeYn = Utils.getString(v, "essentialAgreeYn");
                String _agreeYn = Utils.getString(v, "agreeYn");
                if ("Y".equals(_essentialAgreeYn)) {
                    if (_agreeYn == null) v.put("agreeYn", "N");
                    if (!"Y".equals(_agreeYn)) {
                        return false;
                    }
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * 결제약관조회
     */
    public Map<String, Object> provisionResult = null;
    /**
     * Terms list from the server response; each map gains an agreeYn key as the user clicks.
     */
    public List<Map<String, Object>> mProvisionData = null;
    /**
     * Set from the terms response; addPaymentEtc sends "N" when it is empty.
     */
    public String provisionYn;
    /**
     * A null result is ignored. On a code in RESULT_SUCCESS_CODE_LIST the list is stored and the
     * rows are built. Code "010440" shows the server message in a notice with a single confirm
     * button. Any other code does nothing here.
     */
    public Handler provisionHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {

            provisionResult = getResult(msg, true);
            if(provisionResult != null){
                String resultCode = Utils.getString(provisionResult, "resultCode");
                String resultMessage = Utils.getString(provisionResult, "resultMessage");

                if (ResultCodes.RESULT_SUCCESS_CODE_LIST.contains(resultCode)){
                    provisionYn = Utils.getString(provisionResult, "provisionYn");

                    // The cast expects provisionList to hold a list of maps; its entries are the
                    // same map objects later edited through agreeYn.
                    mProvisionData = (ArrayList<Map<String, Object>>) provisionResult.get("provisionList");

                    CluseViewSet();
                }else if(resultCode.equalsIgnoreCase("010440")){
                    PopData data = new PopData(
                            -1,
                            MainActivity.mContext.getString(R.string.notice),
                            resultMessage,
                            MainActivity.mContext.getString(R.string.confirmation),
                            null,
                            null,true
                    );
                    PopupDialog pop = new PopupDialog(PopupDialog.DialogType.NORMAL, data);
                    pop.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {
                        @Override
                        public void Positive(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }

                        @Override
                        public void Negative(DialogInterface dialog, int which) {

                        }
                    });
                    pop.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");

                }
            }
        }
    };

    public boolean getIsPayProc(){
        return isPayProc;
    }

    /**
     * Pops twice, the same number of pops as the success route that does not return to
     * payment_cash_bill.
     */
    public void beforeMoveSuccess(){
        popBackStackWithRetry();
        popBackStackWithRetry();
    }

    /**
     * In the payment flow it shows the sub_content text and hides the subtitle, nickname row and
     * divider; otherwise it does the reverse. With the nickname hidden, the prefilled text is
     * still sent as the alias.
     */
    public void setCanvas(){

       if(isPayProc){ //현금영수증 결제를 위해서 넘어온것일경우...

            tvSubContent.setVisibility(View.VISIBLE);
            llSubTitle.setVisibility(View.GONE);
            llNickName.setVisibility(View.GONE);


           vDivider.setVisibility(View.GONE);

       }else{//현금영수증 결제가 아닌 경우...

           tvSubContent.setVisibility(View.GONE);

           llSubTitle.setVisibility(View.VISIBLE);
           llNickName.setVisibility(View.VISIBLE);

           vDivider.setVisibility(View.VISIBLE);
       }

    }


    public void addPaymentEtc(){
        // Hides the keyboard before the request starts.
        InputMethodManager inputManager = (InputMethodManager) MainActivity.mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager != null) {
            if (edPaymentName != null)
                inputManager.hideSoftInputFromWindow(edPaymentName.getWindowToken(), 0);
        }
        // Each entry sent holds only provisionSeq, provisionVersion and agreeYn copied from
        // mProvisionData, so the terms maps themselves are not sent.
        ArrayList<Map<String, Object>> rs = new ArrayList<Map<String, Object>>();
        if(rs.size() == 0) {
            if(mProvisionData != null && mProvisionData.size() != 0) {
                for (Map<String, Object> newData : mProvisionData) {
                    Map<String, Object> chkBoxData = new HashMap<String, Object>();
                    chkBoxData.put("provisionSeq", newData.get("provisionSeq"));
                    chkBoxData.put("provisionVersion", newData.get("provisionVersion"));
                    chkBoxData.put("agreeYn", newData.get("agreeYn"));
                    rs.add(chkBoxData);
                }
            }
        }

        for(Map<String, Object> v:rs){
            v.remove("essentialAgreeYn");
            v.remove("provisionInfo");
            v.remove("provisionCont");

            // An entry whose agreeYn StringUtil.isExistString rejects, such as a term the user
            // never clicked, is sent as "N".
            if(!StringUtil.isExistString(v.get("agreeYn"))){
                v.put("agreeYn","N");
            }

        }

        // CommonUtil.getJsonArray turns the list into a JSON array string, which is then trimmed
        // before sending.
        String provisions = CommonUtil.getJsonArray(rs);
        provisions = provisions.trim();

        // The alias is the nickname field as entered, up to the 10-character limit.
        String payMethodAlias = edPaymentName.getText().toString();
        // provisionYn falls back to "N" when the terms response gave none.
        if(Utils.isEmpty(provisionYn)){
            provisionYn = "N";
        }
        PaymentApi.requestCashReceiptCard(paymentCorpCode, payMethodAlias, provisions,provisionYn,"N", addPaymentHandler);
    }

    /**
     * On success it sets isAddPaymentYn and shows a toast chosen by isPayProc, then picks one
     * route. In the join flow outside payment it refreshes a visible tab1 list, clears
     * isJoinAddPayment and reports join success. If payment_cash_bill is visible, it hands over
     * cashReceiptCardNo and pops once. Otherwise it refreshes tab1 with the new payMethodSeq and
     * pops twice.
     */
    public Handler addPaymentHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            Map<String, Object> result = getResult(msg, true);
            if(result != null){
                String resultCode = Utils.getString(result, "resultCode");
                String resultMessage = Utils.getString(result, "resultMessage");
                if(isSuccess( result, false)){
                    isAddPaymentYn = true;
                    String infoMessage ;
                    if(isPayProc){
                        infoMessage = MainActivity.mContext.getString(R.string.toast_add_payment_cash_card_paying);
                    }else{
                        infoMessage = MainActivity.mContext.getString(R.string.toast_add_payment_cash_card_nomal);
                    }
                    Toast.makeText(MainActivity.mContext, infoMessage, Toast.LENGTH_SHORT).show();

                    String paymentMethodSeq = Utils.getString(result, "payMethodSeq");
                    if (isJoinAddPayment && !isPayProc) {
                        FMTab1 tabFm = ((FMTab1) MainActivity.mContext.getSupportFragmentManager().findFragmentByTag("tab1"));
                        if (tabFm != null && tabFm.isVisible()) {
                            isTabClickChk = false;
                            tabFm.getPayList();
                        }
                        isJoinAddPayment = false;
                        checkRecommendCallback("1", "join_success", "payment_add_cash_receipts_card");
                    } else {

                        if (MainActivity.mContext.getSupportFragmentManager().findFragmentByTag("payment_cash_bill") != null
                                && MainActivity.mContext.getSupportFragmentManager().findFragmentByTag("payment_cash_bill").isVisible()){
                            // flagGuard set in onCreate is set to false only on this route, before
                            // control returns to the cash bill screen.
                            ApplicationBase.flagGuard = false;
                            FMPayReqCashbill frg = (FMPayReqCashbill)MainActivity.mContext.getSupportFragmentManager().findFragmentByTag("payment_cash_bill");
                            frg.setCashReceiptCardNo(Utils.getString(result,"cashReceiptCardNo"));
                        }else{
                            FMTab1 tabFm = ((FMTab1) MainActivity.mContext.getSupportFragmentManager().findFragmentByTag("tab1"));
                            if (tabFm != null && tabFm.isVisible()) {
                                tabFm.getPayList(true, paymentMethodSeq, false);
                            }
                            popBackStackWithRetry();
                        }
                        popBackStackWithRetry();
                    }
                } else {
                    // The failure notice includes both the server message and the result code,
                    // formatted into error_payment_cash_card.
                    PopData data = new PopData(
                            -1,
                            getString(R.string.notice),
                            getString(R.string.error_payment_cash_card, resultMessage, resultCode),
                            getString(R.string.confirmation),
                            null,
                            null,false
                    );
                    PopupDialog pop = new PopupDialog(PopupDialog.DialogType.NORMAL, data);
                    pop.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {
                        @Override
                        public void Positive(DialogInterface dialog, int which) {
                            // After a failed add in the join flow, confirming the notice still
                            // continues with the join success callback.
                            if (isJoinAddPayment) {
                                checkRecommendCallback("1", "join_success", "payment_add_card_bin");
                            }
                        }

                        @Override
                        public void Negative(DialogInterface dialog, int which) {

                        }
                    });
                    pop.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");

                }
            }
        }
    };



}
