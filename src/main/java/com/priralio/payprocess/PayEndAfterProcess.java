/*
 * Finishes a payment, cancellation or stamp flow by checking the login token again and then
 * restoring the main screen. Each entry point stores the activity and the isPass, isStamp and
 * mResult flags in static fields, clears pay data and starts a token check that is given
 * mTokenHandler for its reply. On a valid token the handler clears the payment screens, makes sure
 * the main fragment is present and looks up further pay or billing requests, then offers to
 * continue them or moves on to loginAfter or the screen guard. On an invalid token it clears the
 * same screens and shows the guard. All state is static, so a new entry call overwrites the flags
 * of any flow still waiting on its token reply.
 */
package com.priralio.payprocess;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.priralio.AsyncProcess.ClauseProcess;
import com.priralio.AsyncProcess.HistoryList;
import com.priralio.AsyncProcess.OnAsynTaskResult;
import com.priralio.constructures.PopData;
import com.priralio.fragmentview.BaseFragment;
import com.priralio.fragmentview.FMMain;
import com.priralio.fragmentview.FMTab1;
import com.priralio.fragmentview.FMUseHistoryDetail;
import com.priralio.network.PaymentApi;
import com.priralio.network.RestClient;
import com.priralio.paynow.ApplicationBase;
import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;
import com.priralio.utils.Logger;
import com.priralio.utils.PopupDialog;
import com.priralio.utils.Prefs;
import com.priralio.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PayEndAfterProcess {

    /**
     * Activity used for fragment lookups, strings and toasts in the token handler and loginAfter;
     * every entry point sets it before starting the token check.
     */
    public static FragmentActivity mCtx;
    /**
     * Set by both stamp entry points and cleared only in loginAfter's stamp branch, so a later
     * non-stamp entry does not reset it.
     */
    public static boolean isStamp;
    /**
     * When true, the handler neither calls loginAfter nor raises the guard after the
     * pending-request lookup; only the one-argument PayEndAfterProcessInit sets it.
     */
    public static boolean isPass;
    /**
     * Login response read by loginAfter; the entry points without a result map leave it as an
     * earlier call set it.
     */
    public static Map<String, Object> mResult;
    /**
     * When false, the next valid token reply skips the pending-request lookup and calls loginAfter
     * directly, and both that path and the invalid-token path set it back to true, so a false
     * value lasts for a single reply.
     */
    public static boolean isNexPayReqCheck = true;

    /**
     * Entry after a payment ends with a login response, which is kept for loginAfter; the tab1
     * pager goes back to its first page when that tab is showing.
     */
    public static void PayEndAfterProcessInit(FragmentActivity ctx, Map<String, Object> result) {

        mCtx = ctx;
        isPass = false;
        mResult = result;

        PayProcess.initPayData();
        PaymentApi.getTokenCheck(ctx, mTokenHandler);

        FMTab1 fm_tab1 = (FMTab1) MainActivity.mContext.getSupportFragmentManager().findFragmentByTag("tab1");
        if (fm_tab1 != null && fm_tab1.isVisible()) {
            fm_tab1.setPagerState(0);
        }

    }


    /**
     * Same flow without a login response; with isPass true the handler only cleans up screens and,
     * if requests remain, offers to continue them.
     */
    public static void PayEndAfterProcessInit(FragmentActivity ctx) {

        mCtx = ctx;
        isPass = true;

        PayProcess.initPayData();
        PaymentApi.getTokenCheck(ctx, mTokenHandler);

        FMTab1 fm_tab1 = (FMTab1) MainActivity.mContext.getSupportFragmentManager().findFragmentByTag("tab1");
        if (fm_tab1 != null && fm_tab1.isVisible()) {
            fm_tab1.setPagerState(0);
        }


    }

    /**
     * Cancellation entry: it matches the two-argument PayEndAfterProcessInit except that mResult
     * is left unchanged.
     */
    public static void PayCancleEndAfterProcessInit(FragmentActivity ctx) {

        mCtx = ctx;
        isPass = false;

        PayProcess.initPayData();
        PaymentApi.getTokenCheck(ctx, mTokenHandler);

        FMTab1 fm_tab1 = (FMTab1) MainActivity.mContext.getSupportFragmentManager().findFragmentByTag("tab1");
        if (fm_tab1 != null && fm_tab1.isVisible()) {
            fm_tab1.setPagerState(0);
        }


    }


    /**
     * Stamp entry: the tab1 pager is not touched, and loginAfter later opens the stamp screen
     * instead of refreshing the pay list.
     */
    public static void PayEndAfterProcessInitStamp(FragmentActivity ctx) {

        mCtx = ctx;
        isStamp = true;
        isPass = false;
        PayProcess.initPayData();
        PaymentApi.getTokenCheck(ctx, mTokenHandler);


    }

    /**
     * Stamp entry that also stores the login response, which loginAfter passes on to the stamp
     * screen.
     */
    public static void PayEndAfterProcessInitStamp(FragmentActivity ctx, Map<String, Object> result) {

        mCtx = ctx;
        isStamp = true;
        isPass = false;
        mResult = result;
        PayProcess.initPayData();
        PaymentApi.getTokenCheck(ctx, mTokenHandler);
    }


    /**
     * Handles the token check reply, read from the message bundle under the key result; when that
     * map is missing, only the progress indicator is dismissed and nothing else changes.
     */
    public static Handler mTokenHandler = new Handler() {
        public void handleMessage(Message msg) {
            RestClient.progressDismiss();
            HashMap<String, Object> token_chk_result = (HashMap<String, Object>) msg.getData().getSerializable("result");
            String resultCode;
            if (token_chk_result != null) {

                resultCode = Utils.getString(token_chk_result, "resultCode");
                // The back stack is cleared for both outcomes before the result code is tested.
                BaseFragment.RemoveBackStackAll(mCtx);

                // Only 000000 counts as a valid token; any other code takes the cleanup-and-guard
                // branch at the end.
                if (resultCode.equals("000000")) {

                    // Drops any pending message 0 and restarts the guard timer, the same pair of
                    // calls that loginAfter makes.
                    ApplicationBase.mHandler.removeMessages(0);
                    ApplicationBase.StartGuardTimer();
                    BaseFragment.RemoveViewTag(mCtx, "pay_popup");
                    // fragment가 백그라운드로 넘어갔어도 restore
                    FMMain fm_main = (FMMain) mCtx.getSupportFragmentManager().findFragmentByTag("main");
                    if (fm_main == null || !fm_main.isVisible()) {
                        BaseFragment.AddFragment(mCtx, R.id.main_container, false, "main", null);
                    }
                    BaseFragment.RemoveViewTag(mCtx, "pay_payment_change");
                    BaseFragment.RemoveViewTag(mCtx, "payment_process");
                    BaseFragment.RemoveViewTag(mCtx, "pay_req_list");
                    BaseFragment.RemoveViewTag(mCtx, "stamp_benefit");
                    BaseFragment.RemoveViewTag(MainActivity.mContext, "history_detail");


                    // Looks up pending requests; the callbacks below choose between offering to
                    // continue, loginAfter and the screen guard.
                    if (isNexPayReqCheck) {
                        HistoryList mHisService = new HistoryList(
                                new OnAsynTaskResult() {
                                    @Override
                                    public void onTaskCompleted(Map<String, Object> result) {

                                        List<?> payAbleList = (List<?>) result.get("payReqList");
                                        List<?> billingList = (List<?>) result.get("billingReqList");

                                        // A non-empty payReqList or a non-empty billingReqList
                                        // counts as pending; null lists count as empty.
                                        if (payAbleList != null && payAbleList.size() > 0 || (billingList != null && billingList.size() > 0)) {
                                            PopData pdata = new PopData(-1, MainActivity.mContext.getString(R.string.notice), MainActivity.mContext.getString(R.string.more_payreq_contiue)
                                                    , MainActivity.mContext.getString(R.string.confirmation), MainActivity.mContext.getString(R.string.cancel), null, false);

                                            PopupDialog pop = new PopupDialog(PopupDialog.DialogType.NORMAL, pdata);
                                            // The dialog cannot be cancelled, so the user has to
                                            // press one of its two buttons.
                                            pop.setCancelable(false);
                                            pop.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {
                                                @Override
                                                public void Negative(DialogInterface dialog, int which) {
                                                    // Declining works like the empty-list case, except
                                                    // that isStamp alone does not lead to loginAfter
                                                    // here: without mResult the guard is shown.
                                                    if (!isPass) {
                                                        if (mResult != null) {
                                                            loginAfter();
                                                        } else {
                                                            ApplicationBase.flagGuard = true;
                                                            ApplicationBase.setScreenGuard(null, null);
                                                        }
                                                    }
                                                }

                                                @Override
                                                public void Positive(DialogInterface dialog, int which) {
                                                    // Accepting hands the whole lookup result to
                                                    // PayProcess to start the next request.
                                                    PayProcess.caseType1PayReq(result);
                                                }

                                            });
                                            pop.show(MainActivity.mContext.getSupportFragmentManager(), "Immortal_dialog");

                                        } else {

                                            // No pending requests: a login response or a stamp
                                            // flow goes on to loginAfter, otherwise the guard is
                                            // raised with flagGuard set; isPass skips both.
                                            if (!isPass) {
                                                if (mResult != null || isStamp) {
                                                    loginAfter();
                                                } else {
                                                    ApplicationBase.flagGuard = true;
                                                    ApplicationBase.setScreenGuard(null, null);
                                                }
                                            }
                                        }
                                    }

                                    @Override
                                    public void onTaskFail(Map<String, Object> result) {
                                        // A failed lookup is handled like one that found no
                                        // requests.
                                        if (!isPass) {
                                            if (mResult != null || isStamp) {
                                                if (mResult == null) {
                                                    Logger.d("devlog", "mTokenHandler ----2");
                                                }
                                                loginAfter();
                                            } else {
                                                ApplicationBase.flagGuard = true;
                                                ApplicationBase.setScreenGuard(null, null);
                                            }
                                        }
                                    }
                                }
                        );
                        mHisService.execute();

                        // 푸시로 결제가 취소된 경우 이용내역 탭을 보여준다.
                        if (ApplicationBase.pushTypeCancel) {
                            FMMain fm_main_show = (FMMain) MainActivity.mContext.getSupportFragmentManager().findFragmentByTag("main");
                            if (fm_main_show != null) {
                                // A set sIsTitlebarClose is consumed instead of switching tabs, so
                                // the history tab is not opened that one time.
                                if (FMUseHistoryDetail.sIsTitlebarClose) {
                                    FMUseHistoryDetail.sIsTitlebarClose = false;
                                } else {
                                    fm_main_show.showHistoryTab(null);
                                }
                                Utils.showToastDebug("showHistoryTab #1 isPushPayCancel=" + ApplicationBase.isPushPayCancel);
                            } else {
                                // With no main fragment yet, it is added first and looked up again
                                // 400 ms later, so the add can take effect before showHistoryTab
                                // is called.
                                BaseFragment.AddFragment(MainActivity.mContext, R.id.main_container, false, "main", null);
                                Handler myHandle = new Handler();
                                myHandle.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        FMMain fm_main_show = (FMMain) MainActivity.mContext.getSupportFragmentManager().findFragmentByTag("main");
                                        fm_main_show.showHistoryTab(null);
                                    }
                                }, 400);
                            }
                        }

                    } else {
                        // One-reply skip: the flag is restored and loginAfter runs with whatever
                        // mResult and isStamp currently hold.
                        isNexPayReqCheck = true;
                        loginAfter();
                    }
                } else {
                    // Invalid token: beyond the payment screens this branch also removes the view
                    // tagged dialog, then shows the guard without calling loginAfter.
                    isNexPayReqCheck = true;
                    BaseFragment.RemoveViewTag(mCtx, "pay_popup");

                    FMMain fm_main = (FMMain) mCtx.getSupportFragmentManager().findFragmentByTag("main");
                    if (fm_main == null || !fm_main.isVisible()) {
                        BaseFragment.AddFragment(mCtx, R.id.main_container, false, "main", null);
                    }

                    BaseFragment.RemoveViewTag(mCtx, "dialog");
                    BaseFragment.RemoveViewTag(mCtx, "pay_payment_change");
                    BaseFragment.RemoveViewTag(mCtx, "pay_req_list");
                    BaseFragment.RemoveViewTag(mCtx, "payment_process");
                    BaseFragment.RemoveViewTag(mCtx, "stamp_benefit");
                    BaseFragment.RemoveViewTag(MainActivity.mContext, "history_detail");
                    ApplicationBase.flagGuard = true;
                    ApplicationBase.setScreenGuard(null, null);
                }
            }
        }
    };

    /**
     * Completes the post-login steps from mResult: an optional last-login toast, the guard timer,
     * either the stamp screen or a pay list refresh, notice popups and a clause prompt. Any
     * exception is printed and ends the method at that point.
     */
    public static void loginAfter() {
        try {
            String lastLoginDate = Utils.getString(mResult, "lastLoginDate");

            // The toast appears at most once while ApplicationBase.isLoginToastShowing stays true.
            if (!Utils.isEmpty(lastLoginDate) && !ApplicationBase.isLoginToastShowing) {

                try {

                    // lastLoginDate must be 14 digits, year down to second; a value that fails to
                    // parse skips only the toast and the method carries on.
                    @SuppressLint("SimpleDateFormat") SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
                    Date nowTime = dateFormat.parse(lastLoginDate);
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(nowTime);
                    String lastLogin = mCtx.getString(R.string.last_login);
                    int year = cal.get(Calendar.YEAR);
                    String year_s = mCtx.getString(R.string.year);
                    // Calendar.MONTH counts from zero, hence month + 1 below: a stored 2 is shown
                    // as 3.
                    int month = cal.get(Calendar.MONTH);
                    String month_s = mCtx.getString(R.string.month);
                    int day = cal.get(Calendar.DAY_OF_MONTH);
                    String day_s = mCtx.getString(R.string.day);
                    int hour = cal.get(Calendar.HOUR_OF_DAY);
                    int minute = cal.get(Calendar.MINUTE);


                    String lastLoginBlock = mCtx.getString(R.string.last_login_end_content);
                    // Hour and minute are not zero-padded, so 9:05 appears as 9 : 5.
                    String lastLoginPri = lastLogin + year + year_s + " " + (month + 1) + month_s + " " + day + day_s + " " + hour + " : " + minute + "\n\n" + lastLoginBlock;
                    Toast.makeText(mCtx, lastLoginPri, Toast.LENGTH_LONG).show();
                    ApplicationBase.isLoginToastShowing = true;

                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            ApplicationBase.mHandler.removeMessages(0);
            ApplicationBase.StartGuardTimer();

            FMTab1 tab1 = (FMTab1) mCtx.getSupportFragmentManager().findFragmentByTag("tab1");

            // Stamp flows open stamp_main over the whole content area, passing the login result
            // when one exists, then clear isStamp and pushType.
            if (isStamp) {
                if (mResult != null) {
                    Bundle data = new Bundle();

                    // The shared login result object takes mResult as its map before it goes into
                    // the bundle.
                    ApplicationBase.getInstanceLoginResult().map = mResult;

                    data.putSerializable("loginResult", ApplicationBase.getInstanceLoginResult());
                    data.putBoolean("paymentProcess", true);
                    BaseFragment.AddFragment(MainActivity.mContext, android.R.id.content, true, "stamp_main", data, true);

                } else {
                    BaseFragment.AddFragment(MainActivity.mContext, android.R.id.content, true, "stamp_main", null, true);

                }
                isStamp = false;
                ApplicationBase.pushType = 0;
            } else {

                // Visible tab: the pager is reset now and again after 300 ms, together with the
                // pay list reload.
                if (tab1 != null && tab1.isVisible()) {
                    BaseFragment.isTabClickChk = false;
                    tab1.setPagerState(0);
                    Handler myHandle = new Handler();

                    myHandle.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            tab1.getPayList();
                            tab1.setPagerState(0);

                        }
                    }, 300);
                } else {
                    // The tab exists but is hidden, so the reload and reset happen right away.
                    if (tab1 != null) {
                        BaseFragment.isTabClickChk = false;
                        tab1.getPayList();
                        tab1.setPagerState(0);
                    } else {
                        Handler myHandle = new Handler();
                        myHandle.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                FMTab1 tab = tab1;

                                if (tab != null) {
                                    BaseFragment.isTabClickChk = false;
                                    tab.getPayList();
                                    tab1.setPagerState(0);
                                }
                            }
                        }, 300);
                    }
                }
            }

            // If mResult is null at this point, this line throws and the catch skips the notices,
            // the clause prompt and FirstOnlincerti.
            List<Map<String, Object>> noticeList = (List<Map<String, Object>>) mResult.get("noticeList");
            MainActivity.notiPopupManager.showNoticePopup(MainActivity.mContext, noticeList);
            String provUpYn = Utils.getString(mResult, "provisionUpYn");

            // The clause prompt needs provisionUpYn equal to Y and is skipped while CLAUSE_NOT_SEE
            // holds the current Utils.nowDay value, so a value saved today holds it back until the
            // day changes.
            if (provUpYn != null && (provUpYn.equals("Y")) && !Prefs.getString(mCtx, "CLAUSE_NOT_SEE", "").equals(Utils.nowDay())) {
                ClauseProcess mService = new ClauseProcess();
                String MNo = Prefs.getString(MainActivity.mContext, "MEMBER_NUM", "");
                // Passes the stored member number, fixed codes and the login response to
                // ClauseProcess.
                mService.execute(MNo, "0000", "00", "1", mResult);
            }

            BaseFragment.FirstOnlincerti = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
