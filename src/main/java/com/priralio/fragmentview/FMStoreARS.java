/*
 * Drives the phone-call (ARS) verification step of a payment. On creation it asks the server for a
 * number to call, and tapping the ARS button either requests that number again or offers to open
 * the dialer with it. When the fragment resumes after dialing, a background request checks the
 * call. cidCallback then either hands the number to the payment-process fragment and enables Next,
 * or shows a coded error popup and counts retries. arsNo, dialed and reTryCount carry the state
 * between these steps, and both the title-bar cancel and the fourth counted retry end the payment
 * with an "N" acknowledgement.
 */
package com.priralio.fragmentview;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.priralio.constructures.PopData;
import com.priralio.network.PaymentApi;
import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;
import com.priralio.payprocess.PayEndAfterProcess;
import com.priralio.remit.task.AsyncCallback;
import com.priralio.remit.task.AsyncExecutor;
import com.priralio.utils.OneShotClickListener;
import com.priralio.utils.PopupDialog;
import com.priralio.utils.Utils;
import com.priralio.widget.CommonBtnBottom;
import com.priralio.widget.TitleBar;

import java.util.Map;
import java.util.concurrent.Callable;

public class FMStoreARS extends BaseFragment implements View.OnClickListener{


    /**
     * Counts failed checks with code 020002. Only cidCallback raises it, and a value of 4 is what
     * makes a popup's confirm button end the payment.
     */
    public int reTryCount = 0;
    public LinearLayout arsCertiBtn;
    public CommonBtnBottom commonBtn;
    // set once the dialer was opened, so onResume checks the ARS call result
    public boolean dialed = false;
    /**
     * Set to "Y" or "N" by cidCallback, and read there to decide whether the error popup is shown.
     */
    public String ackResult;
    /**
     * Number returned by the server under "arsno". onClick formats its first ten characters as
     * 3-3-4 digits, so once set it must hold at least ten characters.
     */
    public String arsNo;
    /**
     * Resolved when the fragment object is constructed, through the activity's static context, so
     * this lookup runs before onCreate.
     */
    public FragmentManager fragmentManager = MainActivity.mContext.getSupportFragmentManager();
    /**
     * Holds whichever fragment carries the tag "payment_process" at construction time; the success
     * path and the Next button both call into it.
     */
    public FMPayReqProc payProcessFragment = (FMPayReqProc)fragmentManager.findFragmentByTag("payment_process");

    public View rootView;
    public String memberName;

    /**
     * Handles the result of the requestCid call started in onResume; a null result shows nothing.
     */
    public AsyncCallback<Map<String, Object>> cidCallback = new AsyncCallback.Base<Map<String, Object>>(){
        @Override
        public void onStart() {

        }
        @Override
        public void onResult(Map<String, Object> result) {
            if (result == null) return;

            String msg = "";
            if(isSuccess(result, false)){
                // On success the number goes to the payment-process fragment, Next becomes usable
                // and the ARS button is disabled so the check is not repeated.
                ackResult = "Y";
                payProcessFragment.setArsNo(arsNo);
                payProcessFragment.arsComBtn = true;
                commonBtn.setEnabled(true);
                arsCertiBtn.setEnabled(false);
            }
            else{
                // Each known code picks a localized message; any other code falls back to the
                // server's resultMessage.
                if("020001".contains(Utils.getString(result, "resultCode")))
                    msg = MainActivity.mContext.getString(R.string.popup_ars_not_match);
                else if("020002".contains(Utils.getString(result, "resultCode"))){
                    // The pre-increment shows the attempt number, so counts 0, 1 and 2 appear as
                    // 1, 2 and 3 in the retry message. The fourth 020002 failure takes the count
                    // to 4 and shows the end message instead.
                    if(reTryCount < 3){
                        msg = MainActivity.mContext.getString(R.string.popup_ars_retry, Integer.toString(++reTryCount));
                    }
                    else {
                        reTryCount++;
                        msg = MainActivity.mContext.getString(R.string.popup_ars_end);
                    }
                }
                else if("020003".contains(Utils.getString(result, "resultCode")))
                    msg = MainActivity.mContext.getString(R.string.popup_ars_fail);
                else if("020004".contains(Utils.getString(result, "resultCode")))
                    msg = MainActivity.mContext.getString(R.string.popup_ars_overlap);
                else
                    msg = Utils.getString(result, "resultMessage");

                ackResult = "N";
            }

            if(ackResult.equals("N")){
                PopData data = new PopData(-1, null, msg , getString(R.string.confirmation),
                        null, null, false);
                PopupDialog errorPopup = new PopupDialog(PopupDialog.DialogType.NORMAL, data);
                errorPopup.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {
                    @Override
                    public void Positive(DialogInterface dialog, int selected) {
                        // retries exhausted: end the payment and report the failed ARS check
                        if(reTryCount == 4){
                            PayEndAfterProcess.isNexPayReqCheck = false;
                            PayEndAfterProcess.PayEndAfterProcessInit(MainActivity.mContext);
                            // The reply to this acknowledgement is handled by cidAckHandler.
                            PaymentApi.getRequestCIDACK(MainActivity.mContext, arsNo, "N", cidAckHandler);
                        }
                        dialog.dismiss();
                    }
                    @Override
                    public void Negative(DialogInterface dialog, int selected) {

                    }
                });
                errorPopup.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
            }
        }

    };


    /**
     * Built with no Looper argument, so it delivers on the looper of the thread that constructs
     * the fragment. It receives the reply to requestArsNo from onCreate or onClick.
     */
    public Handler arsHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Map<String, Object> result = getResult(msg, true);
            if (result == null) return;

            String msg1 = "";
            String isError = "";

            // Known failure codes get their own message and the popup below. Any other failure
            // goes to showErrorPopup and leaves isError empty, so only one popup appears.
            if( !isSuccess(result, false)){
                if("020001".contains(Utils.getString(result, "resultCode"))) {
                    msg1 = MainActivity.mContext.getString(R.string.popup_ars_not_match);
                    isError = "Y";
                }
                else if("020002".contains(Utils.getString(result, "resultCode"))) {
                    msg1 = MainActivity.mContext.getString(R.string.popup_ars_retry_start);
                    isError = "Y";
                }
                else if("020003".contains(Utils.getString(result, "resultCode"))) {
                    msg1 = MainActivity.mContext.getString(R.string.popup_ars_fail);
                    isError = "Y";
                }
                else if("020004".contains(Utils.getString(result, "resultCode"))) {
                    msg1 = MainActivity.mContext.getString(R.string.popup_ars_overlap);
                    isError = "Y";
                }
                else {
                    showErrorPopup(result);
                }
            }
            else{
                // Stored for onClick, which then offers to dial instead of requesting the number
                // again.
                arsNo = Utils.getString(result, "arsno");
            }

            if("Y".equals(isError)){
                PopData data = new PopData(-1, null, msg1 , getString(R.string.confirmation),
                        null, null, false);
                PopupDialog errorPopup = new PopupDialog(PopupDialog.DialogType.NORMAL, data);
                errorPopup.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {
                    @Override
                    public void Positive(DialogInterface dialog, int selected) {
                        // reTryCount is raised only by cidCallback, so this branch ends the
                        // payment only after the fourth counted retry.
                        if(reTryCount == 4){
                            PayEndAfterProcess.isNexPayReqCheck = false;
                            PayEndAfterProcess.PayEndAfterProcessInit(MainActivity.mContext);
                            PaymentApi.getRequestCIDACK(MainActivity.mContext, arsNo, "N", cidAckHandler);
                        }
                        dialog.dismiss();
                    }
                    @Override
                    public void Negative(DialogInterface dialog, int selected) {

                    }
                });
                errorPopup.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
            }
        }

    };

    /**
     * Receives the reply to the "N" acknowledgement. isSuccess is called for its handling of the
     * result, and its return value is not used.
     */
    public Handler cidAckHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Map<String, Object> result = getResult(msg, true);
            if (result == null) return;

            isSuccess(result, false);
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ars_certi_layout: {
                if(!Utils.isEmpty(arsNo)){
                    // For example, 0212345678 is shown as 021-234-5678. Characters past the tenth
                    // are left out of the shown text but stay in the dialed number.
                    String arsNo2 = arsNo.substring(0,3) + "-" + arsNo.substring(3,6) + "-" + arsNo.substring(6,10);
                    PopData data = new PopData(-1, null, arsNo2 , getString(R.string.popup_ars_call),
                            getString(R.string.cancel), null, false);
                    PopupDialog errorPopup = new PopupDialog(PopupDialog.DialogType.NORMAL, data);
                    errorPopup.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {
                        @Override
                        public void Positive(DialogInterface dialog, int selected) {
                            Intent intent;
                            intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + arsNo));
                            // ACTION_DIAL only opens the dialer with the number filled in. The
                            // user places the call, and onResume runs when they come back.
                            startActivity(intent);
                            dialed = true;
                        }
                        @Override
                        public void Negative(DialogInterface dialog, int selected) {
                            dialog.dismiss();
                        }
                    });
                    errorPopup.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
                }
                else{
                    // With no number yet, this asks the server again. arsHandler stores the
                    // number, so the next tap offers the call.
                    PaymentApi.requestArsNo(MainActivity.mContext, memberName, arsHandler);
                }

                break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared first so that a later resume without dialing does not repeat the
        // check.
        if(dialed){
            dialed = false;
            Callable<Map<String, Object>> callable = new Callable<Map<String, Object>>() {
                @Override
                public Map<String, Object> call() throws Exception {
                    // Runs off the main thread through AsyncExecutor. null is passed where other
                    // calls take a handler, because the result goes to cidCallback instead.
                    return PaymentApi.requestCid(MainActivity.mContext, arsNo, null);
                }
            };
            new AsyncExecutor<Map<String, Object>>()
                    .setCallable(callable)
                    .setCallback(cidCallback)
                    .execute();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if(args != null){
            memberName = args.getString("memberName");
        }

        // The number is requested as soon as the fragment is created, using the member name from
        // the arguments; the name stays null if no arguments were set.
        PaymentApi.requestArsNo(MainActivity.mContext, memberName, arsHandler);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fm_store_ars, container, false);
        TitleBar titleBar = (TitleBar) rootView.findViewById(R.id.titleBar);
        titleBar.setStyle(0, MainActivity.mContext.getString(R.string.remit_ars), 5);
        // The title bar's right button asks the user to confirm cancelling the payment.
        titleBar.setRightButtonListener(new OneShotClickListener() {

            @Override
            public void onClicked(View v) {
                PopData data = new PopData(-1, null, MainActivity.mContext.getString(R.string.payment_user_cancel)
                        , MainActivity.mContext.getString(R.string.confirmation)
                        , MainActivity.mContext.getString(R.string.cancel)
                        , null, false);

                PopupDialog popup = new PopupDialog(PopupDialog.DialogType.NORMAL, data);

                popup.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {
                    @Override
                    public void Positive(DialogInterface dialog, int selected) {
                        PayEndAfterProcess.isNexPayReqCheck = false;
                        PayEndAfterProcess.PayEndAfterProcessInit(MainActivity.mContext);
                        dialog.dismiss();
                        // Ends the payment and reports the check to the server as "N".
                        PaymentApi.getRequestCIDACK(MainActivity.mContext, arsNo, "N", cidAckHandler);

                    }

                    @Override
                    public void Negative(DialogInterface dialog, int selected) {

                    }
                });
                popup.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
            }
        });

        arsCertiBtn = (LinearLayout)rootView.findViewById(R.id.ars_certi_layout);
        arsCertiBtn.setOnClickListener(this);

        commonBtn = (CommonBtnBottom) rootView.findViewById(R.id.common_btn);
        // Next becomes usable only after cidCallback's success path enables it. Tapping it resets
        // the payment-process fragment's views, then pops the back stack.
        commonBtn.setButtonStyle(CommonBtnBottom.CommonBtnImageType.CBI_GONE, MainActivity.mContext.getString(R.string.next), false, new OneShotClickListener() {
            @Override
            public void onClicked(View v) {
                payProcessFragment.setViewControlInit();
                popBackStackWithRetry();
            }
        });
        return rootView;
    }
}
