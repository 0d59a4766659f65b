/*
 * Asks the server in the background whether payment is possible for a trade number, behind a
 * progress dialog that cannot be cancelled. doInBackground reads the stored member number, resets
 * the paying token and calls PaymentApi.getPaymentUseAble. onPostExecute dismisses the dialog and
 * routes the result. Codes 010004 and 010006 clear the shared ApplicationBase.token and rerun the
 * check. Code 000000 goes to onTaskCompleted, and any other code goes to onTaskFail followed by an
 * error toast. An unusable response opens a network-error dialog that offers a retry or finishes
 * the activity.
 */
package com.priralio.AsyncProcess;

import android.content.DialogInterface;

import com.priralio.fragmentview.BaseFragment;
import com.priralio.network.PaymentApi;
import com.priralio.paynow.ApplicationBase;
import com.priralio.paynow.MainActivity;
import com.priralio.payprocess.PayProcess;
import com.priralio.utils.PopupDialog;
import com.priralio.utils.Prefs;
import com.priralio.utils.Utils;

import java.util.Map;

// 간편결제 결제가능여부 조회
public class PaymentUseAble extends BaseAsync {
    public OnAsynTaskResult listener;
    /**
     * The empty default is always overwritten by the constructor, so passing null leaves this
     * field null.
     */
    public String mTrdNo = "";
    public PopupDialog loadingDialog;

    public PaymentUseAble(String trdNo, OnAsynTaskResult task_listener){
        mTrdNo = trdNo;
        listener = task_listener;
    }

    @Override
    public Map<String, Object> doInBackground(Void... params) {

        String memberNum = Prefs.getString(MainActivity.mContext, "MEMBER_NUM", "");
        // Runs on every execution, so a retry task also starts from a reset paying token.
        PayProcess.setPayingTokenInit();
        Map<String, Object> map = PaymentApi.getPaymentUseAble(MainActivity.mContext, memberNum, mTrdNo, null);
        return map;

    }

    @Override
    public void onCancelled() {
        super.onCancelled();
        if(loadingDialog != null)
        {
            if(loadingDialog.getShown())
            {
                loadingDialog.dismiss();
            }

            loadingDialog = null;
        }
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        try{


            loadingDialog = new PopupDialog(PopupDialog.DialogType.PROGRESS, null);
            // Non-cancelable, so it stays until onPostExecute or onCancelled dismisses it.
            loadingDialog.setCancelable(false);
            loadingDialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
        }catch (Exception e){e.printStackTrace();}

    }

    @Override
    public void onPostExecute(Map<String, Object> map) {
        super.onPostExecute(map);

        if(loadingDialog!=null)
        {
            if(loadingDialog.getShown()) loadingDialog.dismiss();
            loadingDialog = null;
        }

        // Tested before the validity check, so these codes never reach the listener; the new task
        // repeats the request with the token cleared.
        if(map != null && ("010004".equals(Utils.getString(map, "resultCode")) || "010006".equals(Utils.getString(map, "resultCode")))){
            ApplicationBase.token = null;
            new PaymentUseAble(mTrdNo, listener).execute();
        }else {

            boolean isApiSuccess = !isResponseInvalid(map);
            if (isApiSuccess) {
                // With a null listener, a usable response is ignored without any toast, because
                // the toast call sits inside this branch.
                if (listener != null) {

                    String resultCode = Utils.getString(map, "resultCode");
                    String resultMessage = Utils.getString(map, "resultMessage");

                    if ("000000".equals(resultCode)) {
                        listener.onTaskCompleted(map);
                    } else {
                        // A failure is reported to the listener first, and then shown as a toast
                        // built from the same map.
                        listener.onTaskFail(map);
                        BaseFragment.showErrorToast(map);
                    }
                }
            } else {
                // This dialog is not made non-cancelable, so closing it without a button starts no
                // retry and leaves the listener uncalled.
                final PopupDialog dialog = new PopupDialog(PopupDialog.DialogType.NETWORK_ERROR);
                dialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {
                    @Override
                    public void Positive(DialogInterface dialog, int which) {

                        // Retries with the same trade number and listener.
                        new PaymentUseAble(mTrdNo, listener).execute();

                    }

                    @Override
                    public void Negative(DialogInterface dialog, int which) {

                        MainActivity.mContext.finish();

                    }
                });
                dialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
            }
        }
    }
}
