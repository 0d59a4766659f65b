/*
 * Shows the terms the user must accept before paying and, once the required ones are ticked,
 * records the agreement and continues the payment. onCreate reads the payment selection from the
 * arguments and requests the terms list for the stored member number and subMerCode, and
 * provisionCallback loads the result into lvProvision and enables the select-all box. The bottom
 * button calls agree only when the adapter reports every essential term checked. agree posts
 * provisionList as JSON, and agreeCallback then hands the saved selection and trdNo to
 * PayProcess.paymentProcess. provisionCallback uses the views set in onCreateView, so onCreateView
 * must run before the list arrives.
 */
package com.priralio.fragmentview;

import app.text.StringHelpers;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Toast;

import com.priralio.adapter.AIProvisionAdapter;
import com.priralio.constructures.PopData;
import com.priralio.network.PaymentApi;
import com.priralio.paynow.ApplicationBase;
import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;
import com.priralio.payprocess.PayProcess;
import com.priralio.remit.task.AsyncCallback;
import com.priralio.remit.task.AsyncExecutor;
import com.priralio.remit.view.RemitHeader;
import com.priralio.utils.CommonUtil;
import com.priralio.utils.OneShotClickListener;
import com.priralio.utils.PopupDialog;
import com.priralio.utils.Prefs;
import com.priralio.utils.ViewUnbindHelper;
import com.priralio.utils.Utils;
import com.priralio.widget.CommonBtnBottom;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.Callable;

// 이용약관 화면.
public class FMAIProvision extends  BaseFragment{
	/**
	 * Root view from onCreateView, kept so onDestroy can unbind its references.
	 */
	public View view;
    public Bundle mbundle;

    /**
     * Read from the arguments and sent with both the terms request and the agreement request.
     */
    public String subMerCode =null;
    public ListView lvProvision;
    public CheckBox cbAll;

    public CommonBtnBottom cbb;
    public AIProvisionAdapter adapter;

    public  ArrayList<Map<String, Object>> provisionList;

    /**
     * These four fields are only read from the arguments and passed unchanged to PayProcess after
     * a successful agreement.
     */
    public String paySelectMethodSeq = null;		//결제수단순번
    public String paySelectMethodCode = null;      //결제수단코드
    public String paySelectCorpCode = null;        //결제사코드
    public String paymentCorpName = null;				//결제사명

    /**
     * Trade number from the arguments, forwarded to PayProcess in agreeCallback.
     */
    public String trdNo = null;

    public FMAIProvision() {
        /*******리절트 콜백*/
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                Map<String, Object> resultMap = getResult(msg, true);

                if(resultMap != null) {
                    String resultCode = Utils.getString(resultMap, "resultCode");
                    final String resultMessage = Utils.getString(resultMap, "resultMessage");


                    if("010006".equals(resultCode) || "010004".equals(resultCode)){
                        ApplicationBase.setScreenGuard(null, null);

                        MainActivity.mContext.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(MainActivity.mContext, resultCode+" "+resultMessage, Toast.LENGTH_LONG).show();
                            }
                        });
                    } else if (resultCode.equals("000000")) {
                        Bundle bundle = new Bundle();

                        RemoveBackStack(MainActivity.mContext, "ai_provision");
                    }
                }
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mbundle = getArguments();

        // Without arguments every field stays null, and the request below still runs with a null
        // subMerCode.
        if (mbundle != null) {
            subMerCode = mbundle.getString("subMerCode");

            trdNo = mbundle.getString("trdNo");

            paySelectMethodSeq = mbundle.getString("paySelectMethodSeq");
            paySelectMethodCode = mbundle.getString("paySelectMethodCode");
            paySelectCorpCode = mbundle.getString("paySelectCorpCode");
            paymentCorpName = mbundle.getString("paymentCorpName");
        }

        Callable<Map<String, Object>> requestTask = new Callable<Map<String, Object>>() {
            @Override
            public Map<String, Object> call() {

                // The member number comes from Prefs and falls back to an empty string when it is
                // not stored.
                Map<String, Object> ret =  PaymentApi.getAiProvision(MainActivity.mContext, Prefs.getString(MainActivity.mContext, "MEMBER_NUM", ""), subMerCode, null);

                return ret;
            }
        };

        new AsyncExecutor<Map<String, Object>>() //
                .setCallable(requestTask) //
                .setCallback(provisionCallback).execute();
    }

    public AsyncCallback<Map<String, Object>> provisionCallback = new AsyncCallback.Base<Map<String, Object>>() { //
        @Override
        public void onStart() {
            AsyncExecutor.showProgress();
        }

        @Override
        public void onResult(Map<String, Object> result) {
            AsyncExecutor.dismissProgress();

            // On failure no adapter is set and cbAll stays disabled, so the screen shows an empty
            // list.
            if(BaseFragment.isSuccess(result)) {

                // Unchecked cast: the success map must hold an ArrayList of maps under
                // "provisionList". The adapter gets this same list object, and agree serializes it
                // later.
                provisionList = (ArrayList<Map<String, Object>>) result.get("provisionList");

                adapter = new AIProvisionAdapter(R.layout.item_ai_provision, provisionList);
                lvProvision.setAdapter(adapter);
                cbAll.setEnabled(true);

            }
        }

    };

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fm_ai_privision, container, false);

        //터치 이벤트 새지 않도록
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        RemitHeader aiHeader = (RemitHeader) view.findViewById(R.id.ai_header);
        aiHeader.setHeaderText(R.string.terms_of_use);
        // The right header button opens the leave confirmation from onBackPressed and does not
        // simply pop the fragment.
        aiHeader.setButtonRight(RemitHeader.HeaderButtonStyle.RIGHT_DEFAULT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        lvProvision = (ListView) view.findViewById(R.id.lv_ai_provision);

        cbAll = (CheckBox) view.findViewById(R.id.cb_ai_all_provision);
        cbAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.checkedAll(cbAll.isChecked());
            }
        });
        // Stays disabled until provisionCallback builds the adapter, because its click handler
        // calls adapter.checkedAll.
        cbAll.setEnabled(false);

        cbb = (CommonBtnBottom) view.findViewById(R.id.cbb_ai);
        cbb.setButtonStyle(CommonBtnBottom.CommonBtnImageType.CBI_COMPLETED, getString(R.string.end), false, new OneShotClickListener() {
            @Override
            public void onClicked(View v) {
                // If any essential term is unchecked, the click does nothing and no message is
                // shown.
                if(adapter.isEssentialCheck()){
                    agree();
                }
            }
        });

        return view;
    }

    /**
     * Enables the bottom button to match isSelected, then sets cbAll from adapter.isAllChecked().
     * Unticking one term therefore also clears the select-all box.
     */
    public void checkAll(boolean isSelected) {
        cbb.setEnabled(isSelected);
        cbAll.setChecked(adapter.isAllChecked());
    }

    public void agree() {
        Callable<Map<String, Object>> requestTask = new Callable<Map<String, Object>>() {
            @Override
            public Map<String, Object> call() {

                // The whole provisionList is converted with CommonUtil.getJsonArray and sent as a
                // single string parameter.
                StringBuilder sb = StringHelpers.newBuilderFrom(CommonUtil.getJsonArray(provisionList));

                Map<String, Object> ret;

                ret =  PaymentApi.agreeAiProvision(MainActivity.mContext, Prefs.getString(MainActivity.mContext, "MEMBER_NUM", ""), subMerCode, sb.toString(), null);

                return ret;
            }
        }
                ;
        new AsyncExecutor<Map<String, Object>>() //
                .setCallable(requestTask) //
                .setCallback(agreeCallback).execute();
    }

    public AsyncCallback<Map<String, Object>> agreeCallback = new AsyncCallback.Base<Map<String, Object>>() { //
        @Override
        public void onStart() {

            AsyncExecutor.showProgress();
        }

        @Override
        public void onResult(Map<String, Object> result) {

            AsyncExecutor.dismissProgress();

            // A failed agreement only dismisses the progress indicator, and the user stays on this
            // screen.
            if(BaseFragment.isSuccess(result)) {

                // The final true argument is passed to paymentProcess for this path, along with
                // the selection read in onCreate.
                PayProcess.paymentProcess(paySelectMethodSeq, paySelectMethodCode, paySelectCorpCode, paymentCorpName, trdNo, true);
            }
        }
    };

    public void onBackPressed() {
        // Builds a normal dialog that shows the cancel-terms message, with finish as the positive
        // label and cancel as the negative label.
        PopData pData = new PopData(-1, null, MainActivity.mContext.getString(R.string.billing_provision_cancel), MainActivity.mContext.getString(R.string.finish), MainActivity.mContext.getString(R.string.cancel), null, false);

        PopupDialog dialog = new PopupDialog(PopupDialog.DialogType.NORMAL, pData);
        dialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {
            @Override
            public void Positive(DialogInterface arg0, int arg1) {
                // Confirming finishes the whole MainActivity, not just this fragment. The negative
                // handler below is empty.
                MainActivity.mContext.finish();
            }

            @Override
            public void Negative(DialogInterface arg0, int arg1) {

            }
        });
        dialog.show(MainActivity.mContext.getSupportFragmentManager(), "Immortal_dialog");
    }

    @Override
    public void onDestroy() {
        // The adapter is null when the terms request never succeeded.
        if(adapter != null){
            adapter.release();
        }
        // Unbinding happens before super.onDestroy, while the view reference is still held here.
        ViewUnbindHelper.unbindReferences(view);
        super.onDestroy();
    }

}
