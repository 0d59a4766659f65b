/*
 * Registers fingerprint login for the stored member on the server. The background step fetches an
 * encryption key and its sequence number, encrypts the current time with that key, and sends it
 * with the member number. The plain time is added to the response so the listener gets both.
 * onPostExecute closes the progress dialog, offers a retry when BaseAsync's check rejects the
 * response, and otherwise routes the result to the listener's success or failure callback.
 */
package com.priralio.AsyncProcess;

import com.priralio.fragmentview.FMFingerManager;
import com.priralio.network.PaymentApi;
import com.priralio.paynow.MainActivity;
import com.priralio.security.AesUtil;
import com.priralio.utils.PopupDialog;
import com.priralio.utils.Prefs;
import com.priralio.utils.Utils;

import java.util.Map;
import android.content.DialogInterface;

/**
 * 지문인증 등록
 **/

public class FingerPrintReg extends BaseAsync {

    /**
     * Key under which the unencrypted timestamp is put into the result map handed to the listener.
     */
    public static String RETURN_PARAMETER_TODAY_KEY = "FingerPrintReg_c_toDay";

    public Map<String, Object> prePayReqResult;
    public PopupDialog         loadingDialog;


    public OnAsynTaskResult     mListener;


    public FingerPrintReg(OnAsynTaskResult listener) { mListener = listener; }

    public String today;

    @Override
    public Map<String, Object> doInBackground(Void... arg0) {

        // Falls back to an empty member number when none is stored.
        String memberNum = Prefs.getString(MainActivity.mContext,"MEMBER_NUM", "");

        Map<String, Object> pubKeyResult = PaymentApi.getEncKeyResult(MainActivity.mContext, null);
        String encKeySeq = Utils.getString(pubKeyResult, "encKeySeq").trim();
        String encKey    = Utils.getString(pubKeyResult, "encKey").trim();

        today = FMFingerManager.getInstance().getCurrentTime();
        // The timestamp is encrypted with the key just fetched, and that key's sequence number is
        // sent with it in the request.
        final String encTimestamp = AesUtil.AESEncode(MainActivity.mContext, today.trim(), encKey);

        Map<String, Object> result = PaymentApi.getMembFingerRegiResult(MainActivity.mContext, memberNum, encTimestamp, encKeySeq, null);
        // Adding the plain time here lets onTaskCompleted and onTaskFail read the same value that
        // was encrypted.
        result.put(RETURN_PARAMETER_TODAY_KEY, today);

        return result;
    }


    @Override
    public void onCancelled() {
        super.onCancelled();
        if( loadingDialog != null ) {
            if( loadingDialog.getShown() )
                loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        try{
            loadingDialog = new PopupDialog(PopupDialog.DialogType.PROGRESS, null);
            loadingDialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");

        }catch ( Exception e ){ e.printStackTrace(); }
    }

    @Override
    public void onPostExecute(Map<String, Object> result) {

        super.onPostExecute(result);
        if( loadingDialog != null ) {
            if( loadingDialog.getShown() )
                loadingDialog.dismiss();
            loadingDialog = null;
        }

        boolean isSuccess = true;

        // An invalid response skips both listener callbacks; only the retry dialog is shown, and
        // it cannot be closed by back or an outside touch.
        if ( super.isResponseInvalid(result) ){
            PopupDialog dialog = new PopupDialog(PopupDialog.DialogType.NETWORK_ERROR);
            dialog.setCancelable(false);
            dialog.setOnButtonClickListener(new RetryListener(this));
            dialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");

            isSuccess = false;
        }

        if( isSuccess ) {
            // Success here is code "000621", not "000000"; every other code goes to onTaskFail
            // with the full map.
            if( Utils.getString(result, "resultCode").equals("000621") ) {
                // 성공
                mListener.onTaskCompleted(result);
            } else {
                mListener.onTaskFail(result);
            }
        }
    }

    public static class RetryListener implements PopupDialog.onButtonClickListener {
        public final FingerPrintReg fingerPrintReg;

        public RetryListener(FingerPrintReg reg) {
            this.fingerPrintReg = reg;
        }

        @Override
        public void Positive(DialogInterface dialofInterface, int which) {
            // Retry builds a new task with the same listener, so the key and timestamp are fetched
            // again.
            new FingerPrintReg(fingerPrintReg.mListener).execute();
        }

        @Override
        public void Negative(DialogInterface dialofInterface, int which) {
            MainActivity.mContext.finish();
        }
    }
}
