/*
 * Fetches the stored member's payment methods and hands the response to a listener.
 * requestPayMethod, run in the background, encodes the outcome as a number. It returns 1 for a
 * response with code "000000", 0 for any other or missing response, and 3 after an exception, when
 * a retry dialog is also shown. onPostExecute closes the progress dialog and passes only outcome 1
 * to the listener; every other outcome shows an error toast from the stored response.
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

/**
 * 결제수단 조회
 */
public class GetPayMethod extends AsyncTask<String, String, Long> {
    public PopupDialog loadingDialog;

    /**
     * Response map shared between the background step and onPostExecute; left unchanged if the
     * call throws.
     */
    public Map<String, Object> mResult;

    public OnAsynTaskResult listener;

    public GetPayMethod(OnAsynTaskResult listener) {
        this.listener = listener;
    }


    public Long requestPayMethod() {

        try {
            String memberNo = Prefs.getString(MainActivity.mContext,"MEMBER_NUM", "");
            mResult = PaymentApi.getPaycode(MainActivity.mContext,
                        memberNo,
                        null);

            // A null map counts as failure and returns 0 rather than throwing.
            if ( mResult != null && Utils.getString(mResult, "resultCode").equals("000000") ) {
                return (long) 1;
            } else {
                return (long) 0;
            }

        } catch (Exception ex) {

            PopupDialog dialog = new PopupDialog(PopupDialog.DialogType.NETWORK_ERROR);
            dialog.setOnButtonClickListener(new RetryListener(this));
            dialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");

            return (long) 3;
        }
    }




    @Override
    public Long doInBackground(String... paramUrls) {
        return requestPayMethod();
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        try{
            loadingDialog = new PopupDialog(PopupDialog.DialogType.PROGRESS, null);
            // Not cancelable, so the user cannot close the progress dialog while the request runs.
            loadingDialog.setCancelable(false);
            loadingDialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
        }catch ( Exception e ){ e.printStackTrace(); }
    }

    @Override
    public void onPostExecute(Long result) {
        super.onPostExecute(result);
        if( loadingDialog != null ) {
            if( loadingDialog.getShown() )
                loadingDialog.dismiss();
            loadingDialog = null;
        }

        // The Long is unboxed for the comparison; outcomes 0 and 3 both reach the error toast.
        if( result == 1 ) {
            if ( listener != null ) {
                listener.onTaskCompleted(mResult);
            }
        } else {
            BaseFragment.showErrorToast(mResult);
        }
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

    public static class RetryListener implements PopupDialog.onButtonClickListener {

        public final GetPayMethod payMethod;

        public RetryListener(GetPayMethod payMethod) {
            this.payMethod = payMethod;
        }

        @Override
        public void Positive(DialogInterface dialofInterface, int which) {
            // doInBackground ignores its arguments, so the retry executes with none and only needs
            // the listener.
            new GetPayMethod(payMethod.listener).execute();
        }

        @Override
        public void Negative(DialogInterface dialofInterface, int which) {
            // 앱 종료
            MainActivity.mContext.finish();
        }

    }
}
