/*
 * Registers an e-mail receipt for a payment transaction on the server and reports the outcome to
 * an OnAsynTaskResult listener. The transaction number, pay code and receipt number come from the
 * constructor rather than from execute arguments, so doInBackground ignores its parameters and
 * calls requestReceipt. requestReceipt returns 1 for result code "000503" and 2 for any other
 * code. A null response or an exception returns 3 and shows a network-error dialog, whose
 * RetryListener can rebuild the task from the same constructor values.
 */
package com.priralio.AsyncProcess;

import android.content.DialogInterface;
import android.os.AsyncTask;

import com.priralio.fragmentview.BaseFragment;
import com.priralio.network.PaymentApi;
import com.priralio.paynow.MainActivity;
import com.priralio.utils.PopupDialog;
import com.priralio.utils.Prefs;
import com.priralio.utils.Utils;

import java.util.Map;

public class EmailSend extends AsyncTask<String, Void, Long> {

    public PopupDialog loadingDialog                   = null;
    /**
     * Last server response, handed to the listener on both success and service failure.
     */
    public Map<String,Object> resultMap                = null;

    public String mUpayTrdNo = null;
    public String mPayCode = null;
    public String receiptNo;

    /**
     * May be null, in which case the callbacks are skipped.
     */
    public OnAsynTaskResult mListener = null;

    public EmailSend(String upayTrdNo, String payCode, String receiptNo, OnAsynTaskResult mListener){
        mUpayTrdNo          = upayTrdNo;
        mPayCode            = payCode;
        this.mListener      = mListener;
        this.receiptNo      = receiptNo;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();

        try {
            loadingDialog = new PopupDialog(PopupDialog.DialogType.PROGRESS, null);
            loadingDialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Long requestReceipt() {

        long lresult;

        try {
            String memberNo = Prefs.getString(MainActivity.mContext, "MEMBER_NUM", "");

            // E-mail 영수증 등록
            resultMap = PaymentApi.getReceiptResult(
                    MainActivity.mContext,
                    memberNo,
                    mUpayTrdNo, // UPAY거래번호
                    mPayCode, // payCode 값 등록
                    receiptNo,
                    null
            );

            if (resultMap != null) {
                // For this request the success code is "000503", not the "000000" checked by the
                // other tasks.
                if (Utils.getString(resultMap, "resultCode").equals("000503")) { // 정상 응답
                    lresult = 1L;

                }else{ // 서비스 오류
                    lresult = 2L;
                }

            } else {
                // Null Exception
                throw new Exception("Null Error");
            }

        } catch (Exception e) {
            // 네트워크 오류
            final PopupDialog networkErrorDlg = new PopupDialog(PopupDialog.DialogType.NETWORK_ERROR);
            networkErrorDlg.setOnButtonClickListener(new RetryListener(this));

            networkErrorDlg.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
            lresult = 3L;
            e.printStackTrace();
        }

        return lresult;
    }

    @Override
    public Long doInBackground(String... params) {
        return requestReceipt();
    }

    @Override
    public void onPostExecute(Long result) {
        super.onPostExecute(result);

        try {
            if (loadingDialog != null) {
                if (loadingDialog.getShown()) {
                    loadingDialog.dismiss();
                }
                loadingDialog = null;
            }

            // Outcome 3 does nothing here, because the network-error dialog is already showing.
            if (result == 1L) {

                if (mListener != null) {
                    mListener.onTaskCompleted(resultMap);
                }

            } else if (result == 2L) {
                if (mListener != null) {
                    // On a service error the listener is told first, then the error toast is
                    // shown.
                    mListener.onTaskFail(resultMap);
                }
                BaseFragment.showErrorToast(resultMap);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCancelled() {
        super.onCancelled();

        if (loadingDialog != null) {
            if (loadingDialog.getShown()) {
                loadingDialog.dismiss();
            }
            loadingDialog = null;
        }
    }

    public static class RetryListener implements PopupDialog.onButtonClickListener {

        public final EmailSend send;

        public RetryListener(EmailSend send){
            this.send = send;
        }

        @Override
        public void Positive(DialogInterface dialog, int which) {
            // Builds a new task because an AsyncTask runs only once; the listener carries over, so
            // the original caller still gets the result.
            new EmailSend(send.mUpayTrdNo, send.mPayCode, send.receiptNo, send.mListener).execute();
        }

        @Override
        public void Negative(DialogInterface dialog, int which) {
            // Closes the dialog, then finishes the main activity, ending the flow.
            if(dialog != null) {
                dialog.dismiss();
            }

            if(MainActivity.mContext != null) {
                MainActivity.mContext.finish();
            }
        }
    }
}
