/*
 * Registers a new member off the UI thread and then sends the user on to the next screen.
 * onPreExecute shows a progress popup, and doInBackground calls requestJoin. requestJoin strips
 * the provision text, sends the registration request, saves the member number and may also
 * register fingerprint login. It returns 1 for the success code, 0 for any other answer and 3
 * after an exception. onPostExecute closes the popup. On 1 it starts a LoginProcess and chooses a
 * success popup or a screen cleanup; on 0 it shows an error popup. resultCode, resultMessage and
 * resultData are written in the background step and read in onPostExecute.
 */
package com.priralio.AsyncProcess;

import android.content.DialogInterface;
import android.hardware.fingerprint.FingerprintManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Button;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.priralio.constructures.JoinData;
import com.priralio.constructures.LoginData;
import com.priralio.constructures.PopData;
import com.priralio.constructures.SSOData;
import com.priralio.fragmentview.BaseFragment;
import com.priralio.fragmentview.FMFingerManager;
import com.priralio.fragmentview.FMJoinMain;
import com.priralio.fragmentview.FMMain;
import com.priralio.network.PaymentApi;
import com.priralio.paynow.ApplicationBase;
import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;
import com.priralio.payprocess.PayProcess;
import com.priralio.security.AesUtil;
import com.priralio.utils.CommonUtil;
import com.priralio.utils.Logger;
import com.priralio.utils.PopupDialog;
import com.priralio.utils.Prefs;
import com.priralio.utils.SSOUtil;
import com.priralio.utils.Utils;

import java.util.ArrayList;
import java.util.Map;

public class JoinProcess extends AsyncTask<String, String, Long> {

    /**
     * Activity that hosts every popup and is finished on some failure paths; JoinRetryListener and
     * JoinErrorListener reach it through this field.
     */
    public FragmentActivity mCtx;
    public JoinData joinData = null;
    /**
     * Trimmed in requestJoin before it is sent, and the trimmed value is reused later for the
     * LoginData built after a successful join.
     */
    public String userPassword;
    public SSOData ssoData = null;
    /**
     * Progress popup created in onPreExecute, and set back to null once onPostExecute or
     * onCancelled dismisses it.
     */
    public PopupDialog loadingDialog;
    /**
     * Optional button that is re-enabled when the task finishes; only the five-argument
     * constructor sets it.
     */
    public Button joinButton = null;
    /**
     * When true, a successful join with a nonzero addedPoint has its resultMessage replaced by a
     * point notice; nothing in this class sets it.
     */
    public boolean showAddedPointToast = false;
    /**
     * Filled from the server response in requestJoin and read by onPostExecute to choose which
     * error popup to show.
     */
    public String resultCode, resultMessage;
    public Map<String, Object> resultData;

    /**
     * This form leaves joinButton null, so onPostExecute has no button to re-enable.
     */
    public JoinProcess(FragmentActivity activity, JoinData arg, SSOData ssoCertificationData, String password) {
        super();
        joinData = arg;
        userPassword = password;
        mCtx = activity;
        ssoData = ssoCertificationData;
    }

    /**
     * Same as the other constructor but with a button; JoinRetryListener uses this form to rerun a
     * failed join.
     */
    public JoinProcess(FragmentActivity activity, JoinData joinData, String strpass, SSOData ssoCertificationData, Button button) {
        super();
        this.mCtx = activity;
        this.joinData = joinData;
        this.userPassword = strpass;
        this.joinButton = button;
        this.ssoData = ssoCertificationData;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        try {
            // The progress popup is shown before the network call; if showing it fails, the error
            // is only logged and the join still runs.
            loadingDialog = new PopupDialog(PopupDialog.DialogType.PROGRESS, null);
            loadingDialog.setFragmentContext(mCtx);
            loadingDialog.show(mCtx.getSupportFragmentManager(), "dialog" );
        } catch (Exception e) {
            e.printStackTrace();
        }
        MainActivity.mFunctionGuideListShow = false;
    }

    @Override
    public Long doInBackground(String... arg0) {
        // Runs on a background thread; the Long it returns selects the branch that onPostExecute
        // takes.
        return requestJoin();
    }

    @Override
    public void onPostExecute(Long result) {
        try {
            super.onPostExecute(result);
            // The button is re-enabled whatever the outcome, so the user can try again.
            if (joinButton != null) {
                joinButton.setEnabled(true);
            }

            if (loadingDialog != null) {
                if (loadingDialog.getShown()) {
                    loadingDialog.dismiss();
                }
                loadingDialog = null;
            }

            // 1 means the server answered with the success code "000103".
            if (result == 1) {
                String loginType = "";
                Logger.d("devtag", "mUserData.loginType : " + joinData.loginType);
                // Maps the join login type to the login type used for login: "1" and "2" pass
                // through unchanged, "3" becomes "4", and any other value leaves it empty.
                if (joinData.loginType.equals("1")) {
                    // 1 : PAYNOW
                    loginType = "1";
                } else if (joinData.loginType.equals("2")) {
                    // SNS
                    loginType = "2";
                } else if (joinData.loginType.equals("3")) {
                    // LDCA
                    loginType = "4";
                }

                //CashReceipts 가입후 로그인시 prempriYn 값을 Y 로 던진다.
                boolean prempriYn = false;
                // prempriYn copies isJoinWithRemit, so it is true only for joins made together
                // with remit.
                if (joinData.isJoinWithRemit)
                    prempriYn = joinData.isJoinWithRemit;

                LoginData loginData = new LoginData(mCtx, userPassword, prempriYn, loginType);

                // Marks this login as the one that follows a join.
                loginData.setIsJoin(true);

                // For either SSO host with flow type FLOW_TYPE_JOIN, login goes through the
                // SSO-aware LoginProcess and the method returns before any success popup or
                // cleanup. With those hosts and another flow type, no login starts here and
                // control falls through to the popup logic.
                if (ssoData != null && "reqSsoLogin".equals(ssoData.getSSOHost())) {
                    if ("FLOW_TYPE_JOIN".equals(ssoData.getFlowType())) {
                        new LoginProcess("N", ssoData).execute(loginData);
                        return;
                    }
                } else if (ssoData != null && "reqpaySimpleSso".equals(ssoData.getSSOHost())) {
                    if ("FLOW_TYPE_JOIN".equals(ssoData.getFlowType())) {
                        new LoginProcess("N", ssoData).execute(loginData);
                        return;
                    }
                } else if (joinData.isJoinWithRemit) {
                    // Remit joins close the join screens before logging in; the plain join success
                    // popup is skipped for them further down.
                    joinRemitProcess();
                    new LoginProcess("N").execute(loginData);
                } else { // 일반적인 가입 프로세스
                    // If the join main screen is visible with isAddCashReceipts set, the main
                    // fragment is flagged so that it handles cash receipts after login.
                    FMJoinMain main = (FMJoinMain) MainActivity.mContext.getSupportFragmentManager().findFragmentByTag("join_main");
                    if (main != null) {
                        if (main.isVisible() && main.isAddCashReceipts) {
                            FMMain mainFragment = (FMMain) MainActivity.mContext.getSupportFragmentManager().findFragmentByTag("main");
                            if (mainFragment != null)
                                mainFragment.mIsCashReceipts = true;
                        }
                    }
                    if (!joinData.isJoinWithRemit) {
                        new LoginProcess("N").execute(loginData);
                    }
                }

                // MCash 가입일 경우 경우선 처리
                if (MainActivity.mContext != null && PayProcess.isXpayReqIntnent(PayProcess.getIsUserCheckFailReqUriData())) {
                    // A pending XPay request from a failed user check takes priority and gets the
                    // popup that resumes the payment.
                    showXPayJoinSuccessPopup();

                } else {
                    // A cash-receipts join from the visible join screen just closes the join
                    // screens; otherwise a non-remit join gets the popup that offers to add a
                    // payment method.
                    FMJoinMain main = (FMJoinMain) MainActivity.mContext.getSupportFragmentManager().findFragmentByTag("join_main");
                    if (main != null && main.isVisible() && main.isAddCashReceipts) {
                        ApplicationBase.StartGuardTimer();
                        BaseFragment.RemoveBackStack(MainActivity.mContext, "process_join");
                        BaseFragment.RemoveViewTag(MainActivity.mContext, "join_main");
                    } else {
                        if (!joinData.isJoinWithRemit)
                            showJoinSuccessPopup();
                    }
                }
            } else if (result == 0) {
                // For login type "4" the hosting activity is finished before the error popup is
                // shown.
                if (joinData.loginType.equals("4")) { //LGT
                    mCtx.finish();
                }
                //각종제신고등록자 가입실패팝업 고객센터 사용처리.
                if ((ssoData != null && "reqSsoLogin".equals(ssoData.getSSOHost()))
                        || (ssoData != null && "reqpaySimpleSso".equals(ssoData.getSSOHost()) && "010003".contains(resultCode))) {
                    // The SSO error popup is used for every reqSsoLogin failure, and for
                    // reqpaySimpleSso only when resultCode is a substring of "010003", for example
                    // "010003" itself or "0100".
                    SSOUtil.showSSOErrorPopup(resultMessage);
                } else {
                    BaseFragment.showErrorPopup(resultData);
                }
            } else if (result == -999) {

                // A -999 result shows a notice with the server message; its confirm button
                // finishes the activity through JoinErrorListener.
                PopData noti_data2 = new PopData(
                        -1, MainActivity.mContext.getString(R.string.notice),
                        resultMessage,
                        MainActivity.mContext.getString(R.string.confirmation), null, null, false);
                final PopupDialog popup2 = new PopupDialog(PopupDialog.DialogType.NORMAL, noti_data2, mCtx);
                popup2.setOnButtonClickListener(new JoinErrorListener(this));
                popup2.show(mCtx.getSupportFragmentManager(), "dialog");
            }
        } catch (Exception e) {
            // Any failure during post-processing is only logged.
            e.printStackTrace();
        }

    }

    /**
     * Closes the join flow before a remit join logs in. For login type "4" the activity is
     * finished at once and again after 300 ms, and at that point the join views and the back stack
     * are removed. Every other type starts the guard timer and removes the join back stack and
     * main view straight away.
     */
    private void joinRemitProcess() {
        if (joinData.loginType.equals("4")) { //LGT
            mCtx.finish();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mCtx.finish();
                    BaseFragment.RemoveViewTag(MainActivity.mContext, "join_clause_view");
                    BaseFragment.RemoveBackStack(MainActivity.mContext, "process_join");
                    BaseFragment.RemoveViewTag(MainActivity.mContext, "join_main");
                }
            }, 300);
        } else {
            ApplicationBase.StartGuardTimer();
            BaseFragment.RemoveBackStack(MainActivity.mContext, "process_join");
            BaseFragment.RemoveViewTag(MainActivity.mContext, "join_main");
        }
    }

    /**
     * 취소시에 대한 호출
     */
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

    /**
     * Offers to add a payment method. Confirming closes the join screens and opens the payment-add
     * selection with join_payment_add set to true; the negative button does nothing.
     */
    private void showJoinSuccessPopup() {
        PopData popData = new PopData(
                -1, null,
                MainActivity.mContext.getString(R.string.join_successful_add_payment_msg),
                MainActivity.mContext.getString(R.string.payment_add_card_or_bank), null, null, false);
        final PopupDialog popup2 = new PopupDialog(PopupDialog.DialogType.NORMAL, popData);
        popup2.setFragmentContext(mCtx);
        popup2.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {

            @Override
            public void Positive(DialogInterface dialog, int which) {
                popup2.dismiss();
                Logger.d("devtag", " --- Case21 . showJoinSuccessPopup : other");
                ApplicationBase.StartGuardTimer();
                BaseFragment.RemoveBackStack(MainActivity.mContext, "process_join");
                BaseFragment.RemoveViewTag(MainActivity.mContext, "join_main");

                Bundle arg = new Bundle();
                arg.putBoolean("join_payment_add", true);
                BaseFragment.isTabClickChk = false;
                BaseFragment.AddFragment(MainActivity.mContext, android.R.id.content, true, "payment_add_select", arg, true);
            }

            @Override
            public void Negative(DialogInterface dialog, int which) {
            }

        });

        popup2.show(mCtx.getSupportFragmentManager(), "Immortal_dialog");
    }

    /**
     * Confirming restores the pending pay request with preReqUriDataSet, closes the join screens
     * and then continues the payment with nextStep1.
     */
    private void showXPayJoinSuccessPopup() {
        PopData popData = new PopData(
                -1, null,
                MainActivity.mContext.getString(R.string.xpay_successful_msg),
                MainActivity.mContext.getString(R.string.payment_progress), null, null, false);
        final PopupDialog popup2 = new PopupDialog(PopupDialog.DialogType.NORMAL, popData);
        popup2.setFragmentContext(mCtx);
        popup2.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {

            @Override
            public void Positive(DialogInterface dialog, int which) {
                PayProcess.preReqUriDataSet();
                if (dialog != null) {
                    dialog.dismiss();
                }

                Logger.d("devtag", " --- Case11 . showXPayJoinSuccessPopup : other");
                ApplicationBase.StartGuardTimer();
                BaseFragment.RemoveBackStack(MainActivity.mContext, "process_join");
                BaseFragment.RemoveViewTag(MainActivity.mContext, "join_main");
                PayProcess.nextStep1(MainActivity.mContext);
            }

            @Override
            public void Negative(DialogInterface dialog, int which) {
            }

        });

        popup2.show(mCtx.getSupportFragmentManager(), "Immortal_dialog");
    }

    /**
     * Shows toasts on the main looper, because requestJoin runs on a background thread and can
     * only reach the UI through this handler.
     */
    public Handler fingerTostHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            String resultMsg = msg.getData().getString("msg");
            Toast.makeText(mCtx, resultMsg, Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Synchronous registration call run by doInBackground. It returns 1 for resultCode "000103"
     * and 0 for any other code or a null response. After an exception it returns 3 and shows a
     * network error popup whose retry reruns the join.
     */
    public Long requestJoin() {
        try {
            // Collects the provision maps that are sent with the request.
            ArrayList<Map<String, Object>> excList = new ArrayList<Map<String, Object>>();
            if (excList.size() == 0) {
                if (joinData.provisionList != null && joinData.provisionList.size() != 0) {
                    for (Map<String, Object> map : joinData.provisionList) {
                        excList.add(map);
                    }
                }
            }

            // The long text fields are removed before serialising. The maps are the same objects
            // held in joinData.provisionList, so they lose these keys there too.
            for (Map<?, ?> e : excList) {
                e.remove("provisionInfo");
                e.remove("provisionCont");
            }

            // The remaining provision entries are serialised into a JSON array string and sent as
            // the excJson argument.
            String excJson = CommonUtil.getJsonArray(excList);
            userPassword = userPassword.trim();
            // partnerId stays empty unless the join came through SSO.
            String partnerId = "";
            if (ssoData != null)
                partnerId = ssoData.ssoPartnerId;

            Map<String, Object> joinResult = PaymentApi.requestMembRegi(
                    mCtx,
                    ApplicationBase.encKeySeq,
                    joinData.memberCi,
                    joinData.enkey,
                    joinData.memberName,
                    joinData.memberSsn,
                    joinData.vender,
                    joinData.CTN,
                    Prefs.getString(MainActivity.mContext, "DEVICE_ID", ""),
                    userPassword, excJson,
                    joinData.wMYn,
                    joinData.birth,
                    joinData.gender,
                    joinData.nation,
                    joinData.mvnoYn,
                    joinData.loginType,
                    joinData.oneIdYn,
                    joinData.userId,
                    joinData.oneIdKey, partnerId,
                    Utils.getADID(mCtx),
                    null
            );
            resultData = joinResult;

            // A null response skips this block and returns 0 at the end.
            if (resultData != null) {
                resultCode = (String) resultData.get("resultCode");
                resultMessage = (String) resultData.get("resultMessage");
                // "000103" is the success code; only this path saves the member number and returns
                // 1.
                if (resultCode.equals("000103")) {
                    MainActivity.mContext.getSupportFragmentManager();
                    String memberNumber = (String) resultData.get("memberNo");
                    Prefs.putString(MainActivity.mContext, "MEMBER_NUM", memberNumber);
                    // Saves the login type for later launches: "2" is kept as "2", "3" is stored
                    // as "4", and any other type leaves LOGIN_TYPE unchanged.
                    if (joinData.loginType.equals("2")) {
                        // SNS계정
                        Prefs.putString(MainActivity.mContext, "LOGIN_TYPE", "2");
                    } else if (joinData.loginType.equals("3")) {
                        // LGU+계정
                        Prefs.putString(MainActivity.mContext, "LOGIN_TYPE", "4");
                    }

                    if (showAddedPointToast) {
                        String mAddedPoint = Utils.getString(resultData, "addedPoint");
                        // Example: addedPoint "1000" replaces the message with
                        // ucash_register_toast filled in with the money-formatted amount; "" or
                        // "0" keeps the server message.
                        if (!mAddedPoint.equals("") && !mAddedPoint.equals("0"))
                            resultMessage = MainActivity.mContext.getString(R.string.ucash_register_toast, Utils.makeMoneyType(mAddedPoint));
                    }

                    Utils.getString(resultData, "relationResult");

                    // Fingerprint registration needs API 23 or higher, ANDROID_FINGER_DEVICE set
                    // to "Y" and at least one enrolled fingerprint. It fetches an external key,
                    // AES-encodes the current time with it, stores the plain time as
                    // FINGER_JOIN_DATE and registers the encoded time with the server.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        String androidFignerDevice = Prefs.getString(MainActivity.mContext, "ANDROID_FINGER_DEVICE", "N");
                        FingerprintManager fingerprintManager = MainActivity.mContext.getSystemService(FingerprintManager.class);
                        if (androidFignerDevice.equals("Y") && fingerprintManager.hasEnrolledFingerprints()) {
                            //외부키 조회
                            final Map<String, Object> exEncKey = PaymentApi.getEncKeyResult(mCtx, null);
                            final String exEncKeySeq = Utils.getString(exEncKey, "encKeySeq").trim();
                            final String exEncKeyPw = Utils.getString(exEncKey, "encKey").trim();
                            String regiDate = FMFingerManager.getInstance().getCurrentTime();
                            String encRegiDate = AesUtil.AESEncode(mCtx, regiDate.trim(), exEncKeyPw);
                            Prefs.putString(MainActivity.mContext, "FINGER_JOIN_DATE", regiDate);

                            //지문회원 가입요청
                            Map<String, Object> fingerRegi = PaymentApi.getMembFingerRegiResult(mCtx, memberNumber, encRegiDate, exEncKeySeq, null);

                            Bundle fingerBundle = new Bundle();
                            Message fingerMsg = new Message();
                            // Code "000621" keeps the device flag on and shows a success toast.
                            // Any other result clears both the flag and the join date and shows
                            // the server message. The join still returns 1 in either case.
                            if (Utils.getString(fingerRegi, "resultCode").equals("000621")) {
                                Prefs.putString(MainActivity.mContext, "ANDROID_FINGER_DEVICE", "Y");
                                fingerBundle.putString("msg", MainActivity.mContext.getString(R.string.join_finger_device_success));
                                fingerMsg.setData(fingerBundle);
                                fingerTostHandler.sendMessageDelayed(fingerMsg, 0);
                            } else {
                                Prefs.putString(MainActivity.mContext, "ANDROID_FINGER_DEVICE", "N");
                                Prefs.putString(MainActivity.mContext, "FINGER_JOIN_DATE", "");
                                fingerBundle.putString("msg", Utils.getString(fingerRegi, "resultMessage"));
                                fingerMsg.setData(fingerBundle);
                                fingerTostHandler.sendMessageDelayed(fingerMsg, 0);
                            }
                        }
                    }

                    return 1L;
                }

                return 0L;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On any exception a network error popup offers a retry through JoinRetryListener;
            // onPostExecute has no branch for 3, so it shows nothing more.
            PopupDialog dialog = new PopupDialog(PopupDialog.DialogType.NETWORK_ERROR);
            dialog.setFragmentContext(mCtx);
            dialog.setOnButtonClickListener(new JoinRetryListener(this));
            dialog.show(mCtx.getSupportFragmentManager(), "dialog");
            return 3L;
        }

        return 0L;

    }
}
