/*
 * Sends the user's terms agreement to the payment API on a background thread, with a progress
 * dialog shown before and closed after. doInBackground copies the provision entries, strips each
 * entry's "provisionCont" field, serializes them to a JSON array and submits them with the stored
 * member number and payment details. It returns 1 for result code "000000", 0 for any other code
 * or a null response, and 3 when an exception is thrown. onPostExecute then removes the clause
 * popups on 1 or shows an error toast on 0, and RetryListener reruns the request with the same
 * data.
 */
package com.priralio.AsyncProcess;

import android.content.DialogInterface;
import android.os.AsyncTask;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.priralio.constructures.ProvisionListData;
import com.priralio.fragmentview.BaseFragment;
import com.priralio.network.PaymentApi;
import com.priralio.paynow.MainActivity;
import com.priralio.utils.CommonUtil;
import com.priralio.utils.PopupDialog;
import com.priralio.utils.Prefs;
import com.priralio.utils.Utils;

import java.util.ArrayList;
import java.util.Map;

// 약관동의 Process (async)
public class ClauseAgreeProcess extends AsyncTask<ProvisionListData, Void, Long> {

    /**
     * Created in onPreExecute and set back to null after dismissal in onPostExecute or
     * onCancelled, so a later pass does not dismiss it twice.
     */
    public PopupDialog loadingDialog = null;
    /**
     * Kept from the execute argument so RetryListener can resubmit the same request.
     */
    public ProvisionListData provisionData;
    public String resultCode;
    /**
     * Raw API response, handed to the error toast when the result is 0.
     */
    public Map<String, Object> provisionResult;

    /**
     * Compared with payProcType in onPostExecute.
     */
    public static final int PROC_TYPE_ONLINE = 1;        // 결제 후 약관동의
    public static final int PROC_TYPE_OFFLINE = 2;            // 결제수단 등록 시 약관동의

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        try {
            // 로딩 UI 출력
            loadingDialog = new PopupDialog(PopupDialog.DialogType.PROGRESS, null);
            // Shown through the activity held in MainActivity.mContext; any failure is only
            // logged, so the request still runs.
            loadingDialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Long doInBackground(ProvisionListData... params) {
        // Result codes: 1 for success, 0 for a rejected or null response, 3 for an exception.
        long result = 3L;
        // Only the first argument is read, so execute needs at least one item.
        provisionData = params[0];

        FragmentManager fm = provisionData.mContext.getSupportFragmentManager();

        try{

            ArrayList<Map<String, Object>> sendList = new ArrayList<Map<String,Object>>();

            if (sendList.size() == 0 && provisionData.provisionList != null && provisionData.provisionList.size() != 0) {
                for (Map<String, Object> item : provisionData.provisionList) {
                    // The list holds the same map objects as provisionList, not copies.
                    sendList.add((Map) item);
                }
            }

            for(Map<String, Object> item : sendList){
                // Because the maps are shared, this also removes "provisionCont" from the caller's
                // provisionList entries.
                item.remove("provisionCont");
            }

            String provisionListSend = CommonUtil.getJsonArray(sendList);

            // An empty member number is sent if none was saved.
            String memberNo = Prefs.getString(provisionData.mContext, "MEMBER_NUM", "");

            // 약관동의
            provisionResult = PaymentApi.getProvisionAgreeResult(
                    provisionData.mContext,
                    memberNo,                                        // 회원번호
                    provisionData.paymentCorpCode,                // 결제사ID
                    provisionData.payMethodCode,                    // 결제수단 유형코드
                    provisionData.payMethodSeq,                    // 결제수단 일련번호
                    provisionListSend + "",                        // 약관동의 약관 리스트
                    null
            );

            if (provisionResult != null) {
                resultCode = Utils.getString(provisionResult, "resultCode");
                String resultMessage = Utils.getString(provisionResult, "resultMessage");

                // For example, a code of "000001" returns 0, and onPostExecute shows a toast built
                // from provisionResult.
                if (!resultCode.equals("000000")) { // 비정상 응답 처리
                    return 0L;
                }
            }

            // A null response also returns 0, so the toast is given a null map.
            if (provisionResult == null) return 0L;
            result = 1L;

        } catch (Exception e) { // 네트워크 오류 / Service 오류

            e.printStackTrace();

            // 네트워크 오류 연결
            final PopupDialog networkErrorDlg = new PopupDialog(PopupDialog.DialogType.NETWORK_ERROR);
            // The listener keeps this task so a retry can reuse its provisionData.
            networkErrorDlg.setOnButtonClickListener(new RetryListener(this));

            networkErrorDlg.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");

            // A result of 3 matches neither branch in onPostExecute, so only the loading dialog is
            // closed there.
            result = 3L;
        }

        return result;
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

            if (result == 1L) {

                if(provisionData.isPaymentProcess && provisionData.payProcType != PROC_TYPE_ONLINE) {
                    try{
                        FragmentManager fm = provisionData.mContext.getSupportFragmentManager();
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }

                FragmentManager fm = MainActivity.mContext.getSupportFragmentManager();
                FragmentTransaction transaction = fm.beginTransaction();

                // Either popup may be absent; only the fragments found are removed, in a single
                // transaction.
                Fragment popup_clause = fm.findFragmentByTag("clause_popup");
                Fragment popup_clause_view = fm.findFragmentByTag("popup_clause_view");

                if (popup_clause != null) {
                    transaction.remove(popup_clause);
                }
                if (popup_clause_view != null) {
                    transaction.remove(popup_clause_view);
                }

                transaction.commit();
            } else if (result == 0L) {
                BaseFragment.showErrorToast(provisionResult);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCancelled() {
        // When the task is cancelled, this runs in place of onPostExecute, so the loading dialog
        // must be closed here as well.
        super.onCancelled();

        if (loadingDialog != null) {
            if (loadingDialog.getShown()) {
                loadingDialog.dismiss();
            }

            loadingDialog = null;
        }
    }

    public static class RetryListener implements PopupDialog.onButtonClickListener {

        public final ClauseAgreeProcess process;

        public RetryListener(ClauseAgreeProcess process){
            this.process = process;
        }

        @Override
        public void Positive(DialogInterface dialog, int which) {
            // A new task is created because an AsyncTask instance can be executed only once.
            new ClauseAgreeProcess().execute(process.provisionData);
        }

        @Override
        public void Negative(DialogInterface dialog, int which) {
            if(dialog != null && dialog instanceof PopupDialog){

                PopupDialog popup = (PopupDialog)dialog;

                if(popup.getShown()){
                    popup.dismiss();
                }
            }

            if(MainActivity.mContext != null) {
                // Declining the retry closes the whole activity.
                MainActivity.mContext.finish();
            }
        }
    }
}
