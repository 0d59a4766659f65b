/*
 * Fetches the terms a member must agree to and, when the server answers "000000", opens the terms
 * popup fragment tagged "clause_popup" with the returned list. Inputs arrive as positional Object
 * arguments: member number, payment company ID, payment method code, process type and optional
 * request data. They are kept in fields so RetryListener can replay them. Only process type "1"
 * sends a request; other types leave the result and result code null, so onPostExecute takes the
 * error branch. Exceptions, including a null response map, raise a network-error dialog instead.
 */
package com.priralio.AsyncProcess;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;

import com.priralio.constructures.ProvisionListData;
import com.priralio.fragmentview.BaseFragment;
import com.priralio.network.PaymentApi;
import com.priralio.paynow.MainActivity;
import com.priralio.utils.PopupDialog;

import java.util.List;
import java.util.Map;

// 약관조회 Process (async)
public class ClauseProcess extends AsyncTask<Object, Void, Map<String, Object>> {

    /**
     * Created inside doInBackground for the payment process type only; dismissed in onPostExecute,
     * its catch block or onCancelled.
     */
    public PopupDialog loadingDialog = null;
    public Map<String, Object> mLoginData;
    public Map<String, Object> mResultMap;
    public String mResultCode;
    public String mResultMessage;
    public String mMemberNo;
    public String mPaymentCorpCode;
    public String mPayMethodCode;
    public String mPprocType;
    /**
     * Optional fifth argument. For process type "1" it must be a map holding "provisionGuidance"
     * and "essentialAgreeYn", which onPostExecute reads.
     */
    public Object mObjectData;

    @Override
    public void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    public Map<String, Object> doInBackground(Object... params) {
        Map<String, Object> result = null;

        try {
            // 약관조회를 위한 초기 값 저장
            mMemberNo         = params[0].toString(); // MemberNo : 회원번호
            mPaymentCorpCode  = params[1].toString(); // paymentCorpCode : 결제사ID
            mPayMethodCode    = params[2].toString(); // payMethodCode : 결제수단 유형코드
            mPprocType        = params[3].toString(); // procType : 1:결제 / 2:결제수단 등록

            // Without a fifth argument mObjectData stays null, and a retry then passes null in
            // that position.
            if (params.length > 4) {
                mObjectData = params[4]; // Object RequestData
            }

            if("1".equals(mPprocType)) { // 결제
                mLoginData = (Map<String, Object>) mObjectData; // Object RequestData

                if(loadingDialog == null){
                    // 프로그레스 출력
                    loadingDialog = new PopupDialog(PopupDialog.DialogType.PROGRESS, null);
                    loadingDialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
                }

                mResultMap = PaymentApi.getProvisionReqPath(
                        MainActivity.mContext,
                        mMemberNo,
                        mPaymentCorpCode,
                        mPayMethodCode,
                        mPprocType,
                        null
                );

                // 공통으로 사용하기 위해 response Code/Message 변수로 사용
                mResultCode = (String) mResultMap.get("resultCode");
                mResultMessage = (String) mResultMap.get("resultMessage");

                result = mResultMap;
            }

        } catch (Exception e) {
            e.printStackTrace();

            // 네트워크 오류 출력
            final PopupDialog networkErrorDlg = new PopupDialog(PopupDialog.DialogType.NETWORK_ERROR);
            networkErrorDlg.setOnButtonClickListener(new RetryListener(this));

            networkErrorDlg.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");

            result = null;
        }
        return result;
    }

    @Override
    public void onPostExecute(Map<String, Object> result) {
        super.onPostExecute(result);

        try {
            if (loadingDialog != null) {
                if (loadingDialog.getShown()) {
                    loadingDialog.dismiss();
                }
                loadingDialog = null;
            }

            // The constant is on the left, so a null code from a skipped or failed request falls
            // into the error branch.
            if ("000000".equals(mResultCode)) {
                String provisionGuidance = (String) mLoginData.get("provisionGuidance");
                String opeend_essentialAgreeYn = (String) mLoginData.get("essentialAgreeYn");
                Bundle argument = new Bundle();
                ProvisionListData data = new ProvisionListData();
                data.mContext = MainActivity.mContext;
                // Payment company and method are fixed defaults here, not the codes passed to this
                // task.
                data.paymentCorpCode = "0000"; // default
                data.payMethodCode = "00"; // default
                // endDate must be present in the response; a missing value throws into the catch
                // below, which only dismisses the loading dialog.
                data.endDate = mResultMap.get("endDate").toString();
                data.provisionList = (List<Map<String, Object>>) mResultMap.get("provisionList");
                data.enssentialYn = opeend_essentialAgreeYn;
                argument.putString("provisionGuidance", provisionGuidance);
                argument.putSerializable("sendData", data);
                // The ProvisionListData travels as the serializable "sendData" argument, and
                // ClauseAgreeProcess removes this "clause_popup" fragment after a successful
                // agreement.
                BaseFragment.AddFragment(MainActivity.mContext, android.R.id.content, false, "clause_popup", argument, false);
            }else{
                BaseFragment.showErrorToast(mResultMap);
            }
        } catch (Exception e) {
            if (loadingDialog != null) {
                if (loadingDialog.getShown()) {
                    loadingDialog.dismiss();
                }

                loadingDialog = null;
            }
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

        public final ClauseProcess process;

        public RetryListener(ClauseProcess process){
            this.process = process;
        }

        @Override
        public void Positive(DialogInterface dialog, int which) {
            // Always passes five arguments, so mObjectData is forwarded even when it is null.
            new ClauseProcess().execute(process.mMemberNo,
                    process.mPaymentCorpCode,
                    process.mPayMethodCode,
                    process.mPprocType,
                    process.mObjectData);
        }

        @Override
        public void Negative(DialogInterface dialog, int which) {
            if(dialog != null){
                dialog.dismiss();
            }

            if(MainActivity.mContext != null) {
                MainActivity.mContext.finish();
            }
        }
    }
}
