/*
 * Sends a new PIN or pattern for the stored member to the server, then updates the screens that
 * are open according to the result. execute must get a LoginData as its first parameter.
 * doInBackground fetches an encryption key, encodes loginData.mPw with it and calls
 * PaymentApi.requestReissuePinPattern. It then sorts the result code into a Long: 1 stores the
 * login type and refreshes screens, 2 resets the entry screens, 3 covers code 010064 and request
 * failures, and 0 is anything else. onPostExecute dismisses the progress dialog and branches on
 * that number. The fields carry loginData, resultMap, resultCode and resultMessage from the
 * background step into onPostExecute.
 */
package com.priralio.AsyncProcess;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.priralio.constructures.LoginData;
import com.priralio.constructures.PopData;
import com.priralio.fragmentview.BaseFragment;
import com.priralio.fragmentview.FMGuard;
import com.priralio.fragmentview.FMGuardLoginPassword;
import com.priralio.fragmentview.FMGuardLoginPattern;
import com.priralio.fragmentview.FMPasswordManagement;
import com.priralio.fragmentview.FMPwReChange;
import com.priralio.network.PaymentApi;
import com.priralio.paynow.ApplicationBase;
import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;
import com.priralio.payprocess.PayProcess;
import com.priralio.utils.FDSProcess;
import com.priralio.utils.PopupDialog;
import com.priralio.utils.Prefs;
import com.priralio.utils.RaonKeypad;
import com.priralio.utils.Utils;

import java.util.Map;

public class PinChangeProcess extends AsyncTask {

    public PopupDialog loadingDialog;
    /**
     * Set in doInBackground and read by the error toasts in onPostExecute; it is null when the
     * request returned nothing or threw before assigning it.
     */
    public Map<String, Object> resultMap;
    /**
     * Cast from params[0] and reused when a retry builds a new task with the same data.
     */
    public LoginData loginData;

    /**
     * Assigned only after a non-null response, so it stays null on the failure paths that return
     * 3.
     */
    public String resultCode;
    public String resultMessage;


    @Override
    public Object doInBackground(Object[] params) {

        // This cast sits outside the try block, so a first parameter that is not a LoginData makes
        // doInBackground throw.
        loginData = (LoginData) params[0];


        try {

            Map<String, Object> data;
            String memberNumber;

            memberNumber = Prefs.getString(loginData.mContext, "MEMBER_NUM", "");
            Map<String, Object> encKeyMap = PaymentApi.getEncKeyResult(loginData.mContext, null);
            final String encKeySeq = Utils.getString(encKeyMap, "encKeySeq").trim();
            final String encKey = Utils.getString(encKeyMap, "encKey").trim();

            String pwParam = RaonKeypad.getLoginSecuPlanData(loginData.mPw, encKey);
            // Passes "Y" only while FDSProcess reports that it is running, and null otherwise.
            String FDSYn = FDSProcess.isFDSRunning() ? "Y" : null;

            resultMap = PaymentApi.requestReissuePinPattern(loginData.mContext, encKeySeq, memberNumber, loginData.loginType, pwParam,
                    loginData.procType, null, FDSYn, loginData.encUserInfo, null);

            // A null response shows the network-error dialog and returns 3, the same value used
            // for code 010064.
            if (resultMap == null) {

                final PopupDialog dialog = new PopupDialog(PopupDialog.DialogType.NETWORK_ERROR);
                dialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {

                    @Override
                    public void Positive(DialogInterface dialog, int which) {

                        // A retry starts a new task with the same LoginData, because an AsyncTask
                        // instance can execute only once.
                        new PinChangeProcess().execute(new LoginData[]{loginData});

                    }

                    @Override
                    public void Negative(DialogInterface dialog, int which) {

                        if(dialog != null)
                            dialog.dismiss();
                        if(MainActivity.mContext != null)
                            MainActivity.mContext.finish();

                    }
                });
                dialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");

                return 3L;
            }

            resultCode = Utils.getString(resultMap, "resultCode");
            resultMessage = Utils.getString(resultMap, "resultMessage");

            // Example: code 000301 returns 1, code 010305 returns 2, and an unlisted code such as
            // 999999 returns 0, which onPostExecute shows as an error toast.
            if (resultCode.equals("000607") || resultCode.equals("000301")
                    || resultCode.equals("000302") || resultCode.equals("000606")
                    || resultCode.equals("000311") || resultCode.equals("000312")
                    || resultCode.equals("000314"))
                return 1L;
            else if (resultCode.equals("010306") || resultCode.equals("010305")
                    || resultCode.equals("010059"))
                return 2L;
            else if(resultCode.equals("010064"))
                return 3L;
            else
                return 0L;

        } catch (Exception e) {
            // Any exception here, including one from the key fetch or the encoding, shows the same
            // network-error dialog and falls through to return 3.
            e.printStackTrace();
            final PopupDialog dialog = new PopupDialog(PopupDialog.DialogType.NETWORK_ERROR);
            dialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {

                @Override
                public void Positive(DialogInterface dialog, int which) {

                    new PinChangeProcess().execute(new LoginData[]{loginData});

                }

                @Override
                public void Negative(DialogInterface dialog, int which) {

                    if (dialog != null)
                        dialog.dismiss();

                    if(MainActivity.mContext != null)
                        MainActivity.mContext.finish();

                }
            });
            dialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
        }
        return 3L;


    }

    @Override
    public void onCancelled() {
        super.onCancelled();
        // Clears the progress dialog on cancellation, because AsyncTask then calls onCancelled
        // instead of onPostExecute.
        if (loadingDialog != null) {
            if (loadingDialog.getShown()) {
                loadingDialog.dismiss();
            }

            loadingDialog = null;
        }
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        try {
            // Any exception from show is printed and the task still runs.
            loadingDialog = new PopupDialog(PopupDialog.DialogType.PROGRESS, null);
            loadingDialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPostExecute(Object l) {

        // Wraps the whole callback, so a failed cast or fragment lookup is printed instead of
        // thrown.
        try{
        super.onPostExecute(l);

        if (loadingDialog != null) {

            if (loadingDialog.getShown()) loadingDialog.dismiss();

            loadingDialog = null;
        }


        // l is always a Long, because every return in doInBackground is a Long literal.
        if (((Long)l).longValue() == 1L) {


            FragmentManager manager = MainActivity.mContext.getSupportFragmentManager();

            try {
                // Casts the fragment tagged "1" and cancels it; a cast failure is caught so the
                // rest of this branch still runs.
                FMGuardLoginPassword pw = (FMGuardLoginPassword) manager.findFragmentByTag("1");
                if (pw != null) {
                    pw.cancel(null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            // 기존 프로세스 초기화
            if (ApplicationBase.token != null) {
                // Removes both back stacks only while ApplicationBase.token is set.
                BaseFragment.RemoveBackStack(loginData.mContext, "process_join");
                BaseFragment.RemoveBackStack(loginData.mContext, "process_reissue");
            }


            // 기존 Type Update
            if (loginData.loginType.equals("1")) {
                // Only types "1" and "2" are stored; any other loginType leaves LOGIN_TYPE
                // unchanged.
                Prefs.putString(loginData.mContext, "LOGIN_TYPE", "1");
            } else if (loginData.loginType.equals("2")) {
                Prefs.putString(loginData.mContext, "LOGIN_TYPE", "2");
            }



            // When the guard screen is visible it reloads, and the procType registration below is
            // skipped.
            FMGuard guardFm = (FMGuard) manager.findFragmentByTag("guard");
            if (guardFm != null && guardFm.isVisible()) {        // 보안프로그램화면에서 호출될 시.
                guardFm.reLoad();
            } else {

                // procType이 "1"인 경우에만 화면보안 등록
                if ("1".equals(loginData.procType)) {
                    ApplicationBase.setScreenGuard(null, null);
                }
            }


            // 암호관리화면에서 PIN 정보 바꾸는 경우 FM에 반영
            FMPasswordManagement manageFM = (FMPasswordManagement) manager.findFragmentByTag("password_management");
            if (manageFM != null && manageFM.isVisible()) {
                // Maps loginType "1" to index 0 and "2" to index 1; any other value falls back to
                // 0.
                manageFM.setCheckIndex(loginData.loginType.equals("1") ? 0 : loginData.loginType.equals("2") ? 1 : 0);
            } else if (FDSProcess.isFDSRunning()) { // 기존패턴, PIN을 바탕으로 FDS가 작동되는 경우 작업진행
                // The running FDS flow gets the new value only when the management screen is not
                // visible and the type is "1" or "2".
                if ("1".equals(loginData.loginType) || "2".equals(loginData.loginType)) {
                    FDSProcess.nextStep(loginData.mPw, null, null, null, loginData.loginType);
                }
            }

            // Returns before any message, so no toast or dialog follows while the FDS flow is
            // running.
            if (FDSProcess.isFDSRunning()) return;

            if (ApplicationBase.token != null) { // 기존에 프로세스 진행중인 경우
                // With a token set, the server message appears only as a short toast.
                Toast.makeText(loginData.mContext, resultMessage, Toast.LENGTH_SHORT).show();
            } else { // 그 외
                PopData popData = new PopData(-1, "", resultMessage, MainActivity.mContext.getString(R.string.confirmation), null, null, false);
                final PopupDialog dialog = new PopupDialog(PopupDialog.DialogType.NORMAL, popData);
                dialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {

                    @Override
                    public void Positive(DialogInterface dialogInterface, int which) {

                        // On confirm, a pending request resumes through PayProcess.nextStep1 only
                        // if preReqUriDataSet returns true. After that, the join and reissue back
                        // stacks and the join_main view are removed before the dialog closes.
                        if (PayProcess.preReqUriDataSet()) {
                            PayProcess.nextStep1(MainActivity.mContext);
                        }

                        BaseFragment.RemoveBackStack(loginData.mContext, "process_join");
                        BaseFragment.RemoveBackStack(loginData.mContext, "process_reissue");
                        BaseFragment.RemoveViewTag(loginData.mContext, "join_main");   // 가입프로세스 변경 처리


                        dialog.dismiss();
                    }

                    @Override
                    public void Negative(DialogInterface dialogInterface, int which) {

                    }

                });
                dialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
            }

        } else if (((Long)l).longValue() == 0L) {

            // Value 0 stands for any unlisted result code, and only an error toast is shown.
            BaseFragment.showErrorToast(resultMap);

        } else if (((Long)l).longValue() == 2L) {


            FragmentManager manager = loginData.mContext.getSupportFragmentManager();
            // Looks up tag "12" as the pattern screen and "change_pw_re" as the re-entry screen;
            // each one is reset only if it is found.
            FMGuardLoginPattern pt = (FMGuardLoginPattern) manager.findFragmentByTag("12");                  // 패턴
            FMPwReChange pw_re = (FMPwReChange) manager.findFragmentByTag("change_pw_re");
            if (pw_re == null)
                pw_re = (FMPwReChange) manager.findFragmentByTag("change_pw_re");


            if (pt != null) pt.initPattern();   // 패턴비우기

            if (pw_re != null)  {
                // initPW runs before popPwReChange on the re-entry screen, and the error toast
                // follows both resets.
                pw_re.initPW();
                pw_re.popPwReChange();
            }
            BaseFragment.showErrorToast(resultMap);


        } else if (((Long)l).longValue() == 3L) {


            // Value 3 shows resultMessage in a dialog; on confirm, the re-entry screen is reset
            // and popped if it is found.
            PopData popData = new PopData(-1, "", resultMessage, MainActivity.mContext.getString(R.string.confirmation), null, null, false);
            final PopupDialog dialog = new PopupDialog(PopupDialog.DialogType.NORMAL, popData);
            dialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {

                @Override
                public void Positive(DialogInterface dialog, int which) {

                    FragmentManager manager = loginData.mContext.getSupportFragmentManager();
                    FMGuardLoginPattern pt = (FMGuardLoginPattern) manager.findFragmentByTag("12");                  // 패턴
                    FMPwReChange pw_re = (FMPwReChange) manager.findFragmentByTag("change_pw_re");
                    if (pw_re == null)
                        pw_re = (FMPwReChange) manager.findFragmentByTag("change_pw_re");

                    if (pw_re != null)  {
                        pw_re.initPW();
                        pw_re.popPwReChange();
                    }

                }

                @Override
                public void Negative(DialogInterface dialog, int which) {

                }

            });
            dialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");


        }

        }catch(Exception e){e.printStackTrace();}
    }
}
