/*
 * Runs the second withdrawal step and the withdrawal request itself. The confirm button goes
 * through ApplicationBase.setScreenGuard; a resultCode of "000000" opens auth_sms_vender over
 * android.R.id.content, passing this screen's tag and the title. AuthSMSVenderResult sends the
 * withdrawal for the stored MEMBER_NUM in a MemberOutRequest task, which shows a progress dialog
 * while the call runs in the background. A "000000" reply wipes stored login, push, household and
 * remit state, resets the tab and menu UI, opens member_out_03 and reloads the event list. Any
 * other reply shows either a notice dialog or an error toast, chosen by showFailNotice.
 */
package com.priralio.fragmentview;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priralio.AsyncProcess.EventListGet;
import com.priralio.AsyncProcess.OnAsynTaskResult;
import com.priralio.constructures.PopData;
import com.priralio.network.PaymentApi;
import com.priralio.newNetwork.OnAsynTaskNewResult;
import com.priralio.paynow.ApplicationBase;
import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;
import com.priralio.paynow.SlideMenu;
import com.priralio.utils.OneShotClickListener;
import com.priralio.utils.PopupDialog;
import com.priralio.utils.Prefs;
import com.priralio.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FMMemberOut02 extends BaseFragment {

    /**
     * Set in onCreateView and then sent as "title" to the auth_sms_vender screen; it is null until
     * the view has been created.
     */
    public String titleText;
    /**
     * Picks how the next failed withdrawal is reported: true gives a notice dialog, false an error
     * toast. handleResult sets it back to false after showing the dialog.
     */
    public Boolean showFailNotice = false;

    /**
     * Static entry point used by the confirm button, which passes the fragment itself.
     */
    public static void proceedNextStep(FMMemberOut02 frag) {
        frag.nextStep();
    }

    private void nextStep() {

        ApplicationBase.setScreenGuard(new OnAsynTaskResult() {
            @Override
            public void onTaskCompleted(Map<String, Object> result) {
                try {
                    // Removes the guard before reading the result, so the guard is gone on both
                    // the success and the error paths.
                    ApplicationBase.RemoveGuard();

                    String resultCode = (String) result.get("resultCode");
                    String resultMessage = (String) result.get("resultMessage");

                    // Putting the literal first means a missing or null resultCode falls to the
                    // error toast instead of throwing.
                    if ("000000".equals(resultCode)) {

                        Bundle addStackBundle = new Bundle();
                        addStackBundle.putString("before_tag", "member_out_02");
                        addStackBundle.putString("title", titleText);
                        AddFragment(MainActivity.mContext, android.R.id.content, true, "auth_sms_vender",
                                addStackBundle);

                    } else {

                        showErrorToast(result);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onTaskFail(Map<String, Object> result) {
                try {
                    showErrorToast(result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, "member_out_02");

    }

    /**
     * Reads MEMBER_NUM, which defaults to "" when unset, and starts a fresh MemberOutRequest. An
     * AsyncTask instance can be executed only once, so every call needs a new one.
     */
    public void AuthSMSVenderResult(boolean success) {

        String memberNum = Prefs.getString(MainActivity.mContext, "MEMBER_NUM", "");
        MemberOutRequest request = new MemberOutRequest();
        request.execute(memberNum);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fm_member_out02, container, false);
        // Consuming every touch keeps taps from reaching views underneath this fragment.
        layout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        TitleBar titlebar = (TitleBar) layout.findViewById(R.id.titleBar);
        titlebar.setStyle(2, MainActivity.mContext.getString(R.string.cancel_paynow), 0);
        titlebar.setLeftButtonListener(new OneShotClickListener() {
            @Override
            public void onClicked(View arg0) {
                popBackStackWithRetry();
            }
        });

        TextView subText = (TextView) layout.findViewById(R.id.memout_sub_text);
        SpannableStringBuilder subTextString =
                new SpannableStringBuilder(getString(R.string.member_out_sub_comment_stamp));
        // Colours characters 20 to 24 and 31 to 35 with separate span objects, so
        // member_out_sub_comment_stamp must be at least 36 characters long.
        subTextString.setSpan(new ForegroundColorSpan(MainActivity.mContext.getResources().getColor(R.color.sub_text_highlight_color)),
                20, 25, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        subTextString.setSpan(new ForegroundColorSpan(MainActivity.mContext.getResources().getColor(R.color.sub_text_highlight_color)),
                31, 36, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        subText.append(subTextString);

        RelativeLayout memoutBtn = (RelativeLayout) layout.findViewById(R.id.btn_memout);
        memoutBtn.setOnClickListener(new OneShotClickListener() {

            @Override
            public void onClicked(View v) {
                FMMemberOut02.proceedNextStep(FMMemberOut02.this);
            }
        });


        RelativeLayout cancelBtn = (RelativeLayout) layout.findViewById(R.id.btn_cancel);
        cancelBtn.setOnClickListener(new OneShotClickListener() {

            @Override
            public void onClicked(View v) {

                PopData pData = new PopData(-1, null, MainActivity.mContext.getString(R.string.member_out_cancel_popup),
                        MainActivity.mContext.getString(R.string.confirmation), null, null, true);
                PopupDialog dialog = new PopupDialog(PopupDialog.DialogType.NORMAL, pData);
                dialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {

                    @Override
                    public void Positive(DialogInterface dialog, int which) {
                        SlideMenu.removeAllFragment();
                    }

                    @Override
                    public void Negative(DialogInterface dialog, int which) {
                        return;
                    }
                });
                dialog.show(getFragmentManager(), "dialog");
            }
        });

        // Assigned before any click can run, so nextStep always sends a non-null title once the
        // view exists.
        titleText = MainActivity.mContext.getString(R.string.cancel_paynow);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        MainActivity.mContext.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);


        TextView reset = (TextView) layout.findViewById(R.id.member_out_page2_comment3_remit);
        // The view is looked up by id and may be absent from this layout, so its text is replaced
        // only when it is found.
        if (reset != null) {
            reset.setText(getString(R.string.member_out_page2_comment3_remit_fadeout));
        }

        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Holds the outcome of the call in fields. doInBackground fills them, and handleResult reads
     * them on the UI thread through onPostExecute. The onPostExecute argument carries the same
     * code as the resultCode field.
     */
    public class MemberOutRequest extends AsyncTask<String, String, String> {

        public String memberNo;
        public String resultCode;
        public String resultMessage;
        public Map<String, Object> mMapResult;
        public PopupDialog loadingDialog;

        @Override
        protected void onPreExecute() {

            try {
                // A failure to show the progress dialog is only logged, so the request still runs.
                loadingDialog = new PopupDialog(PopupDialog.DialogType.PROGRESS, null);
                loadingDialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... params) {

            try {
                // Exactly one parameter, the member number, is expected. If execute is called with
                // none, the index throws and control goes to the network-error path below.
                memberNo = params[0];

                // Cleared before the network call, so the stored number is blank whatever the call
                // returns.
                Prefs.putString(MainActivity.mContext, "REMIT_CHECKPAY_MEMBER_NO", "");

                mMapResult = PaymentApi.requestMemberOut(MainActivity.mContext, memberNo, null);
                // A missing key gives a null code, which handleResult treats as a failure.
                resultCode = (String) mMapResult.get("resultCode");
                resultMessage = (String) mMapResult.get("resultMessage");
            } catch (Exception e) {
                // Any exception in the call leads here. Positive retries with a new task for the
                // same memberNo, and Negative dismisses the dialog and finishes the activity.
                // resultCode keeps its earlier value, null for a fresh task, so handleResult also
                // takes its failure branch.
                final PopupDialog networkErrorDlg = new PopupDialog(PopupDialog.DialogType.NETWORK_ERROR);
                networkErrorDlg.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {
                    @Override
                    public void Positive(DialogInterface dialog, int which) {
                        MemberOutRequest req = new MemberOutRequest();
                        req.execute(memberNo);
                    }

                    @Override
                    public void Negative(DialogInterface dialog, int which) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        if (MainActivity.mContext != null) {
                            MainActivity.mContext.finish();
                        }
                    }
                });
                networkErrorDlg.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");

                e.printStackTrace();
            }

            return resultCode;
        }

        @Override
        protected void onPostExecute(String resultCode) {

            handleResult();
        }

        public void handleResult() {

            try {
                // Dismissed first so the progress dialog closes on both the success and the
                // failure path.
                loadingDialog.dismiss();

                if ("000000".equals(resultCode)) {
                    // Some keys are blanked with putString and others deleted with remove; code
                    // reading them gets "" or its own default respectively.
                    Prefs.putString(MainActivity.mContext, "LOGIN_TYPE", "");
                    Prefs.putString(MainActivity.mContext, "MEMBER_NUM", "");
                    Prefs.putString(MainActivity.mContext, "PHONE_NUM", "");
                    Prefs.remove(MainActivity.mContext, "REMIT_CHECKPAY_MEMBER_NO");
                    Prefs.remove(MainActivity.mContext, "REMIT_CHECKPAY_MEMBER_STAT");
                    Prefs.putString(MainActivity.mContext, "KEY_EMAIL", "");
                    Prefs.putString(MainActivity.mContext, "REMIT_WELCOME_NOT_SEE", "");
                    Prefs.putString(MainActivity.mContext, "FINGER_JOIN_DATE", "");
                    //지문 상태 사용안함
                    Prefs.putString(MainActivity.mContext, "ANDROID_FINGER_DEVICE", "N");

                    /** mPayMethodList 메모리에서 비우기. */
                    MainActivity.mPayMethodList = null;
                    // Drops the in-memory session token and encryption key values along with the
                    // cached payment list.
                    ApplicationBase.token = null;
                    ApplicationBase.encKeySeq = null;
                    ApplicationBase.encKey = null;

                    ApplicationBase.initRemitInfo();

                    ApplicationBase.isLoginToastShowing = false;
                    ApplicationBase.isSinhanPopupShowing = false;

                    // Removes any queued messages with codes 0 and 1 from the shared handler, so
                    // they do not run after the account is gone.
                    ApplicationBase.mHandler.removeMessages(0);
                    ApplicationBase.mHandler.removeMessages(1);

                    isAddPaymentYn = false;

                    isTabClickChk = false;
                    ApplicationBase.initPushInfo();

                    // cancelAll removes every notification this app has posted.
                    NotificationManager notificationManager = (NotificationManager) MainActivity.mContext.getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.cancelAll();

                    // Not null-checked: if no fragment is tagged tab1, the exception lands in the
                    // catch below and every later step is skipped, including opening
                    // member_out_03.
                    FMTab1 getTab1 = (FMTab1) getFragmentManager().findFragmentByTag("tab1");
                    getTab1.changeViewMode(true);

                    SlideMenu slideMenu = new SlideMenu(MainActivity.mContext);
                    slideMenu.updateUiJoinAndNot();

                    // Unlike tab1, a missing main fragment is tolerated here; when present it is
                    // switched back to tab 0.
                    FMMain getFmMain = (FMMain) getFragmentManager().findFragmentByTag("main");
                    if (getFmMain != null) {
                        getFmMain.setTitleLeftRenew(false);
                        getFmMain.selectMainTab(0, null);
                    }

                    // Removes the remit and tab2 screens so none stays in the stack after
                    // withdrawal.
                    RemoveViewTag(MainActivity.mContext, new String[]{"tab2", "remit_intro", "remit_main"});

                    AddFragment(MainActivity.mContext, android.R.id.content, true, "member_out_03", null);

                    Prefs.putString(MainActivity.mContext, "FUNCTION_GUIDE_SEQ", "");

                    // Reset household state
                    ApplicationBase.isJoinHousehold = false;
                    Prefs.remove(MainActivity.mContext, "HOUSEHOLD_MAIN_FIRST_RUN");
                    Prefs.remove(MainActivity.mContext, "HOUSEHOLD_DETAIL_FIRST_RUN");

                    // Looked up again through the activity's support fragment manager and kept
                    // final so the event-list callback can use it.
                    final FMMain main = (FMMain) MainActivity.mContext.getSupportFragmentManager().findFragmentByTag("main");
                    new EventListGet(new OnAsynTaskNewResult() {
                        @Override
                        public void onTaskCompleted(Map<String, Object> result, PopupDialog loadingDialog) {


                            List<Map<String, Object>> getEventList = (List<Map<String, Object>>) result.get("eventList");

                            // A null or empty list becomes a new empty list, so mEventPageList
                            // holds a list after every completed fetch.
                            if (getEventList == null || getEventList.size() <= 0) {

                                MainActivity.mEventPageList = new ArrayList();

                            } else {


                                MainActivity.mEventPageList = getEventList;
                            }

                            // The whole result map, not just the list, is handed to the main
                            // fragment.
                            main.setEventMainSet(result);
                        }

                        @Override
                        public void onTaskFail(Map<String, Object> result, PopupDialog loadingDialog) {
                        }
                    }).execute();

                } else {
                    if (showFailNotice) {

                        // Positive clears all fragments, while Negative dismisses the dialog and
                        // finishes the activity.
                        PopData pData = new PopData(-1, MainActivity.mContext.getResources().getString(R.string.notice),
                                resultMessage, MainActivity.mContext.getResources().getString(R.string.confirmation), null, null, false);
                        PopupDialog dialog = new PopupDialog(PopupDialog.DialogType.NORMAL, pData);
                        dialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {

                            @Override
                            public void Positive(DialogInterface dialog, int which) {
                                SlideMenu.removeAllFragment();
                            }

                            @Override
                            public void Negative(DialogInterface dialog, int which) {
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                                if (MainActivity.mContext != null) {
                                    MainActivity.mContext.finish();
                                }
                            }
                        });
                        dialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");

                        // Reset so a later failure shows a toast unless the flag is set to true
                        // again.
                        showFailNotice = false;
                    } else {
                        // Receives the full result map, which is null when the network call threw
                        // before returning.
                        showErrorToast(mMapResult);
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
