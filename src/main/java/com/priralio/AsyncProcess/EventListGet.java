/*
 * Loads the event list from the server behind a progress dialog and passes the response to an
 * OnAsynTaskNewResult listener. onPostExecute first closes the progress dialog, then applies the
 * BaseAsync response check. An invalid response raises a non-cancelable network-error dialog and
 * skips the listener. A valid one goes to onTaskCompleted or, when BaseFragment reports no
 * success, to onTaskFail plus an error toast. RetryListener reruns the request with the same
 * listener or finishes the main activity.
 */
package com.priralio.AsyncProcess;

import com.priralio.fragmentview.BaseFragment;
import com.priralio.network.PaymentApi;
import com.priralio.newNetwork.OnAsynTaskNewResult;
import com.priralio.paynow.MainActivity;
import com.priralio.utils.PopupDialog;

import java.util.Map;
import android.content.DialogInterface;

public class EventListGet extends BaseAsync<Void, Void, Map<String, Object>>{

    public OnAsynTaskNewResult mListener       = null;
    public PopupDialog loadingDialog           = null;


    public EventListGet(OnAsynTaskNewResult listener){
        this.mListener          = listener;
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

    @Override
    public Map<String, Object> doInBackground(Void... params) {

        // The raw response goes straight to onPostExecute, which does all validation.
        return PaymentApi.getEventList(MainActivity.mContext, "", null);
    }

    @Override
    public void onPostExecute(Map<String, Object> resultMap) {
        super.onPostExecute(resultMap);

        if(loadingDialog != null){
            if(loadingDialog.getShown()){
                loadingDialog.dismiss();
            }
            loadingDialog = null;
        }

        // Set false on an invalid response so the listener is not called once the error dialog is
        // up.
        boolean loading = true;
        // 응답 오류일 때 네트워크 오류 팝업 출력
        if (super.isResponseInvalid(resultMap)) {
            loading = false;

            if(loadingDialog != null){
                if(loadingDialog.getShown()){
                    loadingDialog.dismiss();
                }
                loadingDialog = null;
            }

            // 네트워크 오류 연결
            final PopupDialog networkErrorDlg = new PopupDialog(PopupDialog.DialogType.NETWORK_ERROR);
            // Non-cancelable, so the user must choose retry or exit.
            networkErrorDlg.setCancelable(false);
            networkErrorDlg.setOnButtonClickListener(new RetryListener(this));

            networkErrorDlg.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
        }

        if (loading && mListener != null) {
            if (BaseFragment.isSuccess(resultMap)) {
                // loadingDialog was already set to null above, so the listener always receives
                // null as the dialog argument.
                mListener.onTaskCompleted(resultMap, loadingDialog);
            } else {
                mListener.onTaskFail(resultMap, loadingDialog);
                BaseFragment.showErrorToast(resultMap);
            }
        }


    }

    @Override
    public void onCancelled() {
        super.onCancelled();
        if(loadingDialog != null){
            if(loadingDialog.getShown()){
                loadingDialog.dismiss();
            }
            loadingDialog = null;
        }
    }

    public static class RetryListener implements PopupDialog.onButtonClickListener {

        public final EventListGet task;

        public RetryListener(EventListGet task){
            this.task = task;
        }

        @Override
        public void Positive(DialogInterface dialog, int which) {
            new EventListGet(task.mListener).execute();
        }

        @Override
        public void Negative(DialogInterface dialog, int which) {
            // Finishes the activity without first dismissing the dialog, unlike the retry
            // listeners of the other tasks.
            MainActivity.mContext.finish();
        }
    }
}
