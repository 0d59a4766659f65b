/*
 * Sends a report, made of a code and a body text, to the server in the background while a progress
 * dialog is shown. doInBackground first fetches an encryption key pair with
 * PaymentApi.getEncKeyResult. It then passes the trimmed encKeySeq and encKey to
 * PaymentApi.getFaqReportResult, together with the stored member number, the CTN from
 * ApplicationBase.mInfo and the fixed value "2". onPostExecute dismisses the progress dialog. It
 * hands a usable response to the listener as completed or failed, as BaseFragment.isSuccess
 * decides. Otherwise it shows a non-cancelable network-error dialog whose buttons rerun the report
 * or finish the activity.
 */
package com.priralio.AsyncProcess;

import android.content.DialogInterface;

import com.priralio.fragmentview.BaseFragment;
import com.priralio.network.PaymentApi;
import com.priralio.paynow.ApplicationBase;
import com.priralio.paynow.MainActivity;
import com.priralio.utils.PopupDialog;
import com.priralio.utils.Prefs;
import com.priralio.utils.Utils;

import java.util.Map;

// 신고하기
public class PayReport extends BaseAsync {
    /**
     * Called without a null check in onPostExecute, so it must be set whenever a usable response
     * can arrive.
     */
    public OnAsynTaskResult mListener;
    /**
     * Kept so that a retry from the network-error dialog sends the same code and body.
     */
    public String reportCode, reportBody;
    public PopupDialog loadingDialog;

    public PayReport(OnAsynTaskResult listener, String report, String body){
        mListener = listener;
        reportCode = report;
        reportBody = body;
    }

    @Override
    public Map<String, Object> doInBackground(Void... params) {

        String memberNum = Prefs.getString(MainActivity.mContext, "MEMBER_NUM", "");

        // Fetched inside doInBackground, so each execution, including each retry, requests its own
        // key before sending.
        Map<String, Object> encKeyMap = PaymentApi.getEncKeyResult(MainActivity.mContext, null);
        // Both values are trimmed before use, so surrounding whitespace in the key response is not
        // sent with the report.
        final String encKeySeq = Utils.getString(encKeyMap, "encKeySeq").trim();
        final String encKey = Utils.getString(encKeyMap, "encKey").trim();

        Map<String, Object> map = PaymentApi.getFaqReportResult(MainActivity.mContext, memberNum, encKeySeq, encKey,
                ApplicationBase.mInfo.getCTN(), reportCode, reportBody, "2", null);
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
            // Unlike PayMethodAbleCheck, the progress dialog is shown here without a lock screen
            // check.
            loadingDialog = new PopupDialog(PopupDialog.DialogType.PROGRESS, null);
            loadingDialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
        }catch (Exception e){e.printStackTrace();}
    }

    @Override
    public void onPostExecute(Map<String,Object> resultMap) {
        super.onPostExecute(resultMap);

        if(loadingDialog != null)
        {
            if(loadingDialog.getShown())
            {
                loadingDialog.dismiss();
            }

            loadingDialog = null;
        }

        // There are two stages: isResponseInvalid decides whether the response is usable at all,
        // then BaseFragment.isSuccess separates success from a failure the server reported.
        boolean isApiSuccess = !isResponseInvalid(resultMap);
        if(isApiSuccess){

            if(BaseFragment.isSuccess(resultMap))
                mListener.onTaskCompleted(resultMap);
            else
                mListener.onTaskFail(resultMap);
        }else{
            final PopupDialog dialog = new PopupDialog(PopupDialog.DialogType.NETWORK_ERROR);
            // Not cancelable, so the user has to choose between resending and finishing the
            // activity.
            dialog.setCancelable(false);
            dialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {
                @Override
                public void Positive(DialogInterface dialog, int which) {
                    // Retries with the same listener, report code and body.
                    new PayReport(mListener, reportCode, reportBody).execute();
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
