/*
 * Closes the FDS identity-check flow and decides which screen continues. The background step only
 * records the member number and type. On completion, an open payment-method registration screen
 * takes priority, then an in-progress payment is moved to approval. Otherwise the FDS step code
 * decides between simply exiting the FDS flow and exiting, then logging in again. The two static
 * helpers look up fragments by tag on MainActivity.mContext and return whether they handed control
 * to one.
 */
package com.priralio.AsyncProcess;

import android.content.DialogInterface;
import android.os.AsyncTask;

import androidx.fragment.app.FragmentManager;

import com.priralio.constructures.LoginData;
import com.priralio.fragmentview.FMPayReqProc;
import com.priralio.fragmentview.FMPaymentAddBank;
import com.priralio.fragmentview.FMPaymentAddCardBin;
import com.priralio.fragmentview.FMPaymentCertiAuth;
import com.priralio.paynow.ApplicationBase;
import com.priralio.paynow.MainActivity;
import com.priralio.payprocess.PayProcess;
import com.priralio.utils.FDSProcess;
import com.priralio.utils.PopupDialog;
import com.priralio.xpay.fragmentview.FMXPayEasyAddPayment;

/**
 * @category FDS 본인인증 신청 절차 종료
 */
public class FDSAuthFinishRequester extends AsyncTask<String, String, String> {

    /**
     * Cleared to null once dismissed; the getShown check avoids dismissing a dialog that never
     * appeared.
     */
    public PopupDialog loadingDialog;

    public String memberNo;
    public String type;
    /**
     * Used only for the re-login in onPostExecute and carried into a retried task.
     */
    public Object password = null; //비밀번호

    public FDSAuthFinishRequester(){}

    public FDSAuthFinishRequester(Object password) {
        this.password = password;
    }

    @Override
    public String doInBackground(String... paramUrls) {

        String result = null;
        try {
            // Arguments are positional: index 0 is the member number and index 2 the type. Index 1
            // is unused, and the retry passes null there.
            memberNo = paramUrls[0];
            type = paramUrls[2];

        } catch (Exception ex) {
            ex.printStackTrace();
            PopupDialog dialog = new PopupDialog(PopupDialog.DialogType.NETWORK_ERROR);
            dialog.setOnButtonClickListener(new RetryListener(this));
            dialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
        }

        // Always null; onPostExecute works from screen and FDS state instead of this value.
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

        try{
            // Short-circuit order: paySuceessProcess runs only if no registration screen took
            // over, and the step code is read only if neither helper did.
            if ( !addPaymentSuccessProcess() ) {
                if ( paySuceessProcess() || "041000".equals(FDSProcess.getFDSStep()) || "042000".equals(FDSProcess.getFDSStep()) ){
                    FDSProcess.exit();

                }else if( "043000".equals(FDSProcess.getFDSStep()) || "044000".equals(FDSProcess.getFDSStep()) ){
                    // FDS 프로세스 종료 후 다시 로그인
                    FDSProcess.exit();
                    // Re-login uses the constructor's password, which is null with the no-argument
                    // constructor, and the type read in doInBackground.
                    LoginProcess loginProcess = new LoginProcess();
                    loginProcess.execute(new LoginData(MainActivity.mContext, password, type));
                }
            }

            if( loadingDialog != null ) {
                if( loadingDialog.getShown() )
                    loadingDialog.dismiss();
                loadingDialog = null;
            }

        }catch ( Exception e ){
            if( loadingDialog != null )
                loadingDialog.dismiss();
            e.printStackTrace();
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

    // 결제수단 추가 화면이 열려 있으면 다음 단계 진행
    public static boolean addPaymentSuccessProcess() {
        // Without a token no fragment is touched and false is returned.
        if ( ApplicationBase.token != null ){
            FragmentManager fragmentManager = MainActivity.mContext.getSupportFragmentManager();
            FMPaymentAddCardBin cardBin = (FMPaymentAddCardBin) fragmentManager.findFragmentByTag("payment_add_card_bin");
            FMPaymentAddBank bank = (FMPaymentAddBank) fragmentManager.findFragmentByTag("payment_add_bank");
            FMPaymentCertiAuth certi = (FMPaymentCertiAuth) fragmentManager.findFragmentByTag("payment_certi_auth");
            FMXPayEasyAddPayment xPayEasyAddPayment = (FMXPayEasyAddPayment) fragmentManager.findFragmentByTag("x_pay_main_ADD_PAYMENT");

            // The first match wins: card, then bank, then easy payment. Only the easy-payment
            // fragment must also be visible; the other two count as soon as they are present in
            // the fragment manager.
            if ( cardBin != null) {
                // 신용체크카드 등록
                cardBin.nextProcess("Y");
                return true;
            }else if ( bank != null ) {
                // 간편계좌등록
                if ( certi != null ) certi.ProcessAddBank("Y");
                else bank.nextProcess("Y");
                return true;
            }else if (xPayEasyAddPayment != null && xPayEasyAddPayment.isVisible()) {
                // 간편결제수단 등록
                xPayEasyAddPayment.ProcessAddBank("Y");
                return true;
            }

        }
        return false;
    }

    // 결제 진행 중이면 승인 단계 진행
    public static boolean paySuceessProcess() {
        // Needs both a token and an active payment before looking for the payment fragment.
        if( ApplicationBase.token != null && PayProcess.getIsPaying() ) {

            FMPayReqProc payReqProc = (FMPayReqProc) MainActivity.mContext.getSupportFragmentManager().findFragmentByTag("payment_process");
            if( payReqProc != null ) {
                payReqProc.setApproveProcessStep4("Y");
                return true;
            }
        }

        return false;
    }

    /**
     * 네트워크 오류 팝업 버튼 처리
     */
    public static class RetryListener implements PopupDialog.onButtonClickListener {
        public final FDSAuthFinishRequester requester;

        public RetryListener(FDSAuthFinishRequester requester) {
            this.requester = requester;
        }

        @Override
        public void Positive(DialogInterface dialofInterface, int which) {
            /*
                재시도(확인) 버튼 클릭 이벤트
             */
            FDSAuthFinishRequester testAync = new FDSAuthFinishRequester(requester.password);
            // An AsyncTask runs only once, so a new one replays the stored password and positional
            // arguments.
            testAync.execute(requester.memberNo, null, requester.type);
        }

        @Override
        public void Negative(DialogInterface dialofInterface, int which) {
            if (dialofInterface != null) dialofInterface.dismiss();


            // Declining retry closes the whole activity.
            if (MainActivity.mContext != null) MainActivity.mContext.finish();

        }
    }
}
