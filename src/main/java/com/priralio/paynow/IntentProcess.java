/*
 * Reads the app name and destination extras from a launch intent, matches them to a known
 * destination, and keeps the result in a static field that later calls act on. parseIntentType
 * sets currentType, and showHistoryIfNeeded and handleIntent read it, acting only for the wallet
 * use list destination. handleIntent branches on whether a member number is stored: with one it
 * resets payment data, removes payment fragments and restores the main screen; without one it
 * waits 200 ms, clears the back stack and opens the history tab. Each path depends on
 * MainActivity.mContext.
 */
package com.priralio.paynow;

import android.content.Intent;
import android.os.Handler;

import androidx.fragment.app.FragmentActivity;

import com.priralio.fragmentview.BaseFragment;
import com.priralio.fragmentview.FMMain;
import com.priralio.fragmentview.FMTab1;
import com.priralio.payprocess.PayProcess;
import com.priralio.utils.Prefs;

public class IntentProcess {

    /**
     * Pending destination shared by the static methods; null means there is nothing to act on.
     */
    public static IPType currentType = null;

    // Destinations that an external app can request through the launch intent
    public enum IPType {
        LG_WALLET_USE_LIST("smart_wallet","use_list");
        public String appName, destination;
        IPType(String appName, String destination) {
            this.appName = appName;
            this.destination = destination;
        }
        /**
         * Linear scan over the constants: "smart_wallet" with "use_list" yields
         * LG_WALLET_USE_LIST, and any other pair, including a missing extra, yields null.
         */
        public static IPType fromAppAndDestination(String appName, String destination) {
            for(IPType type : values()) {
                if(type.appName.equals(appName) && type.destination.equals(destination)) {
                    return type;
                }
            }
            return null;
        }
    }

    public static IPType parseIntentType(Intent intent) {

        if(intent == null) {
            new Exception("--JDOE IntentProcess intent Null!");
        }

        String s1 = intent.getStringExtra("APP_NAME");
        String s2 = intent.getStringExtra("DESTINATION");
        // Overwrites any earlier pending type, even with null when nothing matches.
        currentType = IPType.fromAppAndDestination(s1, s2);
        return currentType;
    }

    public static void showHistoryIfNeeded(FragmentActivity activity) {
        if(currentType == IPType.LG_WALLET_USE_LIST) {
            if (MainActivity.mContext != null) {
                FMMain fm = (FMMain)(MainActivity.mContext.getSupportFragmentManager().findFragmentByTag("main"));
                if (null != fm) {
                    fm.showHistoryTab(null);
                }
            }

            // Cleared even when the main fragment is absent, so the history tab is requested at
            // most once per parsed intent.
            currentType = null;
        }
    }

    public static void handleIntent(Intent intent) {

        if(currentType == IPType.LG_WALLET_USE_LIST) {
            // A registered member gets the payment screens cleared and the main screen restored
            if(!Prefs.getString(MainActivity.mContext, "MEMBER_NUM", "").equals("")) {
                PayProcess.initPayData();
                // Drops pending what 0 messages on the shared handler before the guard timer
                // starts.
                ApplicationBase.mHandler.removeMessages(0);
                ApplicationBase.StartGuardTimer();
                // The runnable runs after the rest of this method, so the tag removals and main
                // fragment add below happen before the back stack is emptied.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        BaseFragment.RemoveBackStackAll(MainActivity.mContext);
                        ApplicationBase.setScreenGuard();
                    }
                }, 200);
                BaseFragment.RemoveViewTag(MainActivity.mContext, "lead_add_payment");
                BaseFragment.RemoveViewTag(MainActivity.mContext, "pay_event");
                BaseFragment.RemoveViewTag(MainActivity.mContext, "pay_report");
                BaseFragment.RemoveViewTag(MainActivity.mContext, "pay_payment_change");
                BaseFragment.RemoveViewTag(MainActivity.mContext, "payment_process");
                BaseFragment.RemoveViewTag(MainActivity.mContext, "pay_req_list");
                BaseFragment.RemoveViewTag(MainActivity.mContext, "history_detail");
                BaseFragment.RemoveViewTag(MainActivity.mContext, "pay_popup");

                FMMain fm = (FMMain)(MainActivity.mContext.getSupportFragmentManager().findFragmentByTag("main"));
                // Adds the main fragment when it is missing or not visible.
                if (null == fm || !fm.isVisible()) {
                    BaseFragment.AddFragment(MainActivity.mContext, R.id.main_container, false, "main", null);
                }

                FMTab1 fmt = (FMTab1)(MainActivity.mContext.getSupportFragmentManager().findFragmentByTag("tab1"));
                if (null != fmt && fmt.isVisible()) {
                    // Resets the tab pager to its first page only while that tab is showing.
                    fmt.setPagerState(0);
                }

                ApplicationBase.RemoveGuard();
            } else {
                // In this branch currentType stays set until the runnable runs, so a
                // showHistoryIfNeeded call within those 200 ms still sees it.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        BaseFragment.RemoveBackStackAll(MainActivity.mContext);
                        if (MainActivity.mContext != null) {
                            FMMain fm = (FMMain)(MainActivity.mContext.getSupportFragmentManager().findFragmentByTag("main"));
                            if (null != fm) {
                                fm.showHistoryTab(null);
                            }
                        }
                        currentType = null;
                    }
                }, 200);
            }
        }
    }
}
