/*
 * Sends the SMS code a member entered for FDS identity verification and advances the FDS flow when
 * the server accepts it. doInBackground stores the request arguments and the response map in
 * fields. onPostExecute reads the returned result code, closes the progress dialog, and either
 * moves FDSProcess to its next step or shows the error from the stored map. A network failure
 * shows a retry dialog whose listener rebuilds the task from those stored fields.
 */
package com.priralio.AsyncProcess;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.priralio.fragmentview.BaseFragment;
import com.priralio.network.PaymentApi;
import com.priralio.paynow.MainActivity;
import com.priralio.utils.FDSProcess;
import com.priralio.utils.PopupDialog;

import java.util.Map;

/**
 * @category FDS 본인인증 신청 절차 > 본인인증 SMS 인증
 */
public class FDSAuthSMSRequester extends AsyncTask<String, String, String> {

    /**
     * Holds the full server response so onPostExecute can pass it to the error toast; null until
     * the request returns.
     */
    public Map<String, Object> mMapResult;
    /*
         결과 맵
    */

    public PopupDialog loadingDialog;
    public String memberNo;
    public String smsAuthSeq;
    public String smsAuthNum;


    public String resultCode;
    public String resultMessage;


    @Override
    public String doInBackground(String... paramUrls) {
        String result = null;
        try {
            // Positional arguments: member number, SMS authentication sequence, then the code
            // entered.
            memberNo = paramUrls[0];
            smsAuthSeq = paramUrls[1];
            smsAuthNum = paramUrls[2];

            mMapResult = PaymentApi.getFdsAuthSms(MainActivity.mContext,
                    memberNo,
                    smsAuthSeq,
                    smsAuthNum,
                    null);

            resultCode = (String) mMapResult.get("resultCode");
            resultMessage = (String) mMapResult.get("resultMessage");

            // Only the result code travels to onPostExecute; it stays null if the call or the cast
            // threw.
            result = resultCode;

        } catch (Exception ex) {

            ex.printStackTrace();
            PopupDialog dialog = new PopupDialog(PopupDialog.DialogType.NETWORK_ERROR);
            dialog.setOnButtonClickListener(new RetryListener(this));
            dialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");

        }

        return result;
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
    public void onPostExecute(String result) {
        super.onPostExecute(result);

        if( loadingDialog != null ) {
            if( loadingDialog.getShown() )
                loadingDialog.dismiss();
            loadingDialog = null;
        }

        // Only "000000" counts as success; any other code, including null after an exception,
        // takes the error branch.
        if ( "000000".equals(result) ){
            FDSProcess.nextStep();
        }else{
            // 실패 시 에러 메시지 출력
            BaseFragment.showErrorToast(mMapResult);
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

    /**
     * 네트워크 오류 팝업 버튼 처리
     */
    public static class RetryListener implements PopupDialog.onButtonClickListener {
        public final FDSAuthSMSRequester requester;

        public RetryListener(FDSAuthSMSRequester requester) {
            this.requester = requester;
        }

        @Override
        public void Positive(DialogInterface dialofInterface, int which) {
            /*
                재시도(확인) 버튼 클릭 이벤트
             */
            FDSAuthSMSRequester testAync = new FDSAuthSMSRequester();
            // A fresh task is needed because an AsyncTask runs once; the stored fields replay the
            // same three arguments.
            testAync.execute(requester.memberNo, requester.smsAuthSeq, requester.smsAuthNum);
        }

        @Override
        public void Negative(DialogInterface dialofInterface, int which) {
            if (dialofInterface != null) dialofInterface.dismiss();

            Activity context = MainActivity.mContext;
            if (context != null)
                context.finish();

        }
    }
}
