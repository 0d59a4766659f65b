/*
 * Asks the payment server in the background which pay types are available for a trade number, and
 * shows a progress dialog while the request runs. onPreExecute shows the dialog unless
 * BaseFragment.checkLockScreen() returns true. doInBackground reads the stored member number,
 * resets the paying token and calls PaymentApi.getPayTypeList. onPostExecute dismisses the dialog,
 * then does one of three things. Result codes 010004 and 010006 clear ApplicationBase.token and
 * start a new task with the same arguments. Any other usable response goes to the listener, and an
 * unusable one opens a network-error dialog that offers to retry or to close the activity.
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

// 결제수단별 처리가능여부 조회
public class PayMethodAbleCheck extends BaseAsync {
    /**
     * Gets onTaskCompleted for result code 000000 and onTaskFail for any other code; when it is
     * null, the result is dropped.
     */
    public OnAsynTaskResult mListener;
    public String mTrdNo;
    /**
     * Stays null when the lock screen check skips showing it, so each dismissal path checks for
     * null first.
     */
    public PopupDialog loadingDialog;
    /**
     * Only passed on to the tasks that are built for a retry; doInBackground does not read it.
     */
    public boolean mBilling;

    public PayMethodAbleCheck(String trdNo, boolean isBilling, OnAsynTaskResult listener){
        mListener = listener;
        mTrdNo = trdNo;
        mBilling = isBilling;

    }

    @Override
    public Map<String, Object> doInBackground(Void... params) {
        // Falls back to an empty string when no member number is stored, and the request is still
        // sent.
        String memberNum = Prefs.getString(MainActivity.mContext, "MEMBER_NUM", "");
        // Runs inside doInBackground, so every retry task resets the paying token again before it
        // requests.
        PayProcess.setPayingTokenInit();
        Map<String, Object> map = PaymentApi.getPayTypeList(MainActivity.mContext, memberNum, mTrdNo, null);
        return map;
    }

    @Override
    public void onCancelled() {
        super.onCancelled();
        if(loadingDialog != null)
        {
            // Calls dismiss only when getShown reports true, and clears the field in both cases so
            // later callbacks skip it.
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
            if(BaseFragment.checkLockScreen()) return;
            loadingDialog = new PopupDialog(PopupDialog.DialogType.PROGRESS, null);
            loadingDialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
        }catch (Exception e){e.printStackTrace();}
    }

    @Override
    public void onPostExecute(Map<String,Object> map) {
        super.onPostExecute(map);

        if(loadingDialog != null)
        {
            if(loadingDialog.getShown())
            {
                loadingDialog.dismiss();
            }

            loadingDialog = null;
        }

        // Checked before isResponseInvalid, so these two codes start a retry with a cleared token
        // and never reach the listener.
        if(map != null && ("010004".equals(Utils.getString(map, "resultCode")) || "010006".equals(Utils.getString(map, "resultCode")))){
            ApplicationBase.token = null;
            new PayMethodAbleCheck(mTrdNo, mBilling, mListener).execute();
        }else {

            // This check only decides whether the map is usable; success or failure is then
            // decided by the resultCode value.
            boolean isApiSuccess = !isResponseInvalid(map);
            if (isApiSuccess) {

                if (mListener != null) {

                    if ("000000".equals(Utils.getString(map, "resultCode"))) {
                        mListener.onTaskCompleted(map);
                    } else {
                        mListener.onTaskFail(map);
                    }
                }
            } else {
                final PopupDialog dialog = new PopupDialog(PopupDialog.DialogType.NETWORK_ERROR);
                // Not cancelable, so the dialog closes only through its retry or finish button.
                dialog.setCancelable(false);
                dialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {
                    @Override
                    public void Positive(DialogInterface dialog, int which) {

                        // The retry builds a new task with the same trade number, billing flag and
                        // listener.
                        new PayMethodAbleCheck(mTrdNo, mBilling, mListener).execute();

                    }

                    @Override
                    public void Negative(DialogInterface dialog, int which) {
                        // Declining the retry finishes MainActivity.mContext.
                        MainActivity.mContext.finish();
                    }
                });
                dialog.show(MainActivity.mContext.getSupportFragmentManager(), "Immortal_dialog");
            }
        }
    }
}
