/*
 * Shows a full-screen popup listing provision items passed in through the fragment arguments, and
 * lets the user agree now or defer. onCreate builds sendData from the arguments. onCreateView
 * wires the two bottom buttons, sizes the list by item count and binds a ChangeClauseAdapter whose
 * checkbox callback enables the agree button only while isEssentialCheck returns true. Agreeing
 * posts the items as a JSON array through PaymentApi, and agreeResultHandler removes the
 * "clause_popup" view on success. Deferring runs nextTime, and onDestroyView may record today's
 * date so the popup can be skipped.
 */
package com.priralio.fragmentview;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.priralio.adapter.CBInterface;
import com.priralio.adapter.ChangeClauseAdapter;
import com.priralio.constructures.PopData;
import com.priralio.constructures.ProvisionListData;
import com.priralio.network.PaymentApi;
import com.priralio.network.RestClient;
import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;
import com.priralio.utils.CommonUtil;
import com.priralio.utils.OneShotClickListener;
import com.priralio.utils.PopupDialog;
import com.priralio.utils.Prefs;
import com.priralio.utils.Utils;
import com.priralio.widget.CommonBtnBottom;
import com.priralio.widget.CommonBtnBottom.CommonBtnImageType;
import com.priralio.widget.CommonBtnBottom.CommonBtnPressedType;
import com.priralio.widget.CommonBtnBottom.CommonBtnType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

    public class FMClauseAgreeePopup extends BaseFragment {
        public TextView tvClause;
        /**
         * Static, so it is shared by every instance; nextTime clears it on the essential path, and
         * nothing in this class sets it back to true.
         */
        public static boolean notSeeEnabled = true;
        public ChangeClauseAdapter clauseAdapter;
        public CheckBox todayNotSeeCheckBox;
        public String provisionGuidance;
        /**
         * Keeps the raw argument value, which onDestroyView appends to a preference key; only
         * sendData gets the "0" substitute.
         */
        public String payMethodSeq = "";

        public ProvisionListData sendData;
        public ListView clauseListView;
        public CommonBtnBottom bottomButtons;
        public int payProcType = 0;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Bundle data = getArguments();
            if (data != null) {
                provisionGuidance = data.getString("provisionGuidance");
                payMethodSeq = data.getString("payMethodSeq");
                payProcType = data.getInt("payProcType");
                sendData = (ProvisionListData) data.getSerializable("sendData");
                // A bundle without a serialized "sendData" still yields a usable empty object, so
                // later code can read sendData without a null check.
                if (sendData == null)
                    sendData = new ProvisionListData();
                sendData.payProcType = payProcType;
                // An empty or missing sequence is sent as "0", for example "" becomes "0", while
                // the payMethodSeq field keeps the original value.
                sendData.payMethodSeq = Utils.isEmpty(payMethodSeq) ? "0" : payMethodSeq;
            }
            else {
                sendData = new ProvisionListData();
            }
        }
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_clause_popup, container, false);
            // Consume all touches so they do not reach the views underneath the popup
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });

            clauseListView = (ListView)view.findViewById(R.id.lv_change_clause);
            todayNotSeeCheckBox = (CheckBox) view.findViewById(R.id.clause_cb_todayNotSee);


            bottomButtons = (CommonBtnBottom) view.findViewById(R.id.common_btn);
            // Both buttons get the same pressed style; the agree button itself is added by
            // showAgreeBtn.
            bottomButtons.setButtonPressedStyle( CommonBtnType.CB_LEFT, CommonBtnPressedType.CBP_NFFFFFF_DE5E5E5_PE5E5E5);
            bottomButtons.setButtonPressedStyle(CommonBtnType.CB_RIGHT, CommonBtnPressedType.CBP_NFFFFFF_DE5E5E5_PE5E5E5);
            bottomButtons.showAgreeBtn();
            // The left button defers agreement; what happens next is decided by the essential flag
            // checked in nextTime.
            bottomButtons.setButtonStyle(CommonBtnImageType.CBI_GONE, MainActivity.mContext.getString(R.string.after_do), true, new OneShotClickListener() {
                @Override
                public void onClicked(View v) {
                    nextTime();
                }
            });
            // The right button's enabled state is set again below from isEssentialCheck, before
            // the user can touch any checkbox.
            bottomButtons.setRightButtonStyle(CommonBtnImageType.CBI_GONE, MainActivity.mContext.getString(R.string.now_agree), false, new OneShotClickListener() {
                @Override
                public void onClicked(View v) {
                    // The list always starts empty, so it is filled from provisionList; a null or
                    // empty list sends an empty JSON array.
                    ArrayList<Map> agreeeInfo = new ArrayList<Map>();
                    if (agreeeInfo.size() == 0) {
                        if(sendData!=null && sendData.provisionList!=null && sendData.provisionList.size()!=0) {
                            for (Map item : sendData.provisionList) {
                                agreeeInfo.add(item);
                            }
                        }
                    }

                    // The list holds the same Map objects as provisionList, so removing
                    // "provisionCont" here also removes it from the adapter's data.
                    for(Map item : agreeeInfo) {
                        item.remove("provisionCont");
                    }

                    StringBuilder param = new StringBuilder();
                    param.append(CommonUtil.getJsonArray(agreeeInfo));

                    // The request uses the context stored in sendData, not this fragment's
                    // activity; a missing member number is sent as "".
                    FragmentActivity fragment = sendData.mContext;
                    String memberNum = Prefs.getString(fragment, "MEMBER_NUM", "");
                    // The reply is delivered asynchronously to agreeResultHandler, which also
                    // dismisses the progress indicator.
                    PaymentApi.getProvisionAgreeResult(fragment, memberNum, sendData.paymentCorpCode,
                            sendData.payMethodCode, sendData.payMethodSeq, param.toString(), agreeResultHandler);
                }
            });

            tvClause = (TextView) view.findViewById(R.id.clause_tv_clause);
            // StringBuilder.append turns a null guidance into the text "null".
            tvClause.setText(new StringBuilder().append(provisionGuidance).toString());

            // Lists of more than three items, or a null list, get a fixed scrolling height; for
            // example 4 items take this branch and 3 items get wrap_content.
            if (sendData == null || sendData.provisionList == null || sendData.provisionList.size() > 3) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) clauseListView.getLayoutParams();
            // Unit 1 is TypedValue.COMPLEX_UNIT_DIP; at density 2.0 this gives 305.34, cast down
            // to 305 px.
            params.height = (int) TypedValue.applyDimension(1, 152.67f, getResources().getDisplayMetrics());
            // A 500000 ms fade delay keeps the scrollbar visible for about 500 seconds, hinting
            // that more items lie below.
            clauseListView.setScrollBarDefaultDelayBeforeFade(500000);
            clauseListView.setLayoutParams(params);
                if (sendData != null && sendData.provisionList != null) {
                    int essentialCount = 0;
                    for (Map vo : sendData.provisionList) {
                        // Each item is checked on its own, so a value that fails the String cast
                        // is logged and skipped without stopping the count.
                        try {
                            if ("Y".equals((String) vo.get("essentialAgreeYn"))) {
                                essentialCount++;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // The essential-item count toast appears only in the fixed-height branch.
                    Utils.showToast(String.format("%s개의 필수약관이 있습니다.", essentialCount));
                }
            } else {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) clauseListView.getLayoutParams();
                params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                clauseListView.setLayoutParams(params);
            }


            // The adapter receives the same provisionList whose maps the agree button later edits.
            clauseAdapter = new ChangeClauseAdapter(MainActivity.mContext, sendData.provisionList, sendData.paymentCorpCode, sendData.payMethodCode);
            clauseListView.setAdapter(clauseAdapter);
            // The result is discarded here; the same check is repeated below to set the button
            // state.
            clauseAdapter.isEssentialCheck();

            if (clauseAdapter != null) {
                // Re-evaluated on every checkbox change, so unticking any essential item disables
                // the agree button again.
                clauseAdapter.setCbListener(new CBInterface() {
                    @Override
                    public void OnChangedListener() {
                        if (clauseAdapter.isEssentialCheck()) {
                            bottomButtons.setEnabled(CommonBtnType.CB_RIGHT, true);
                        } else {
                            bottomButtons.setEnabled(CommonBtnType.CB_RIGHT, false);
                        }
                    }
                });

                if (clauseAdapter.isEssentialCheck()) {
                    bottomButtons.setEnabled(CommonBtnType.CB_RIGHT, true);
                } else {
                    bottomButtons.setEnabled(CommonBtnType.CB_RIGHT, false);
                }
            }

            return view;

        }

        @Override
        public void onDestroyView() {
            // The skip date is stored only when the box is ticked and no essential refusal has
            // cleared notSeeEnabled.
            if (todayNotSeeCheckBox.isChecked() && notSeeEnabled) {
                // Code "00" uses one global key; others get a key per method, for example
                // payMethodSeq "7" gives "PAY_CLAUSE_NOT_SEE7".
                if ("00".equals(sendData.payMethodCode)) {
                    Prefs.putString(MainActivity.mContext, "CLAUSE_NOT_SEE", Utils.nowDay());
                }else {
                    Prefs.putString(MainActivity.mContext, new StringBuilder().append("PAY_CLAUSE_NOT_SEE").append(payMethodSeq).toString(), Utils.nowDay());
                }
            }
            super.onDestroyView();
        }

        /**
         * The no-argument Handler runs handleMessage on the looper of the thread that creates this
         * fragment.
         */
        public Handler agreeResultHandler = new Handler(){
            public void handleMessage(Message msg) {
                // The progress indicator is dismissed first so it closes on both success and
                // error.
                RestClient.progressDismiss();
                Bundle bundle = msg.getData();
                Map<String, Object> resultMap = (Map<String, Object>) bundle.getSerializable("result");
                String resultCode = (String) resultMap.get("resultCode");
                // Only "000000" counts as success; any other code leaves the popup open and shows
                // the error.
                if("000000".equals(resultCode)) {
                    BaseFragment.RemoveViewTag(MainActivity.mContext, "clause_popup");
                    String funtionGuideListSeq = Prefs.getString(MainActivity.mContext, "FUNCTION_GUIDE_SEQ", "");
                    // Unlike nextTime, an empty stored sequence also opens the guide here, as long
                    // as MainActivity's value is non-null and differs from it.
                    if (MainActivity.mFuntionGuideListSeqNM != null && !funtionGuideListSeq.equals(MainActivity.mFuntionGuideListSeqNM)) {
                        BaseFragment.AddFragment(MainActivity.mContext, android.R.id.content, true, "function_guide", null, true);
                    }
                } else {
                    BaseFragment.showErrorToast(resultMap);
                }
            }
        };

        private void nextTime(){
            // The formatted end date feeds the toast; an empty result suppresses that toast.
            String endDate = Utils.makeDate(MainActivity.mContext, sendData.endDate);

            try {
                // Any value other than "Y", including null, lets the user defer and closes the
                // popup.
                if(!"Y".equals(sendData.enssentialYn)) {
                    RemoveViewTag(MainActivity.mContext, "clause_popup");
                    if (!Utils.isEmpty(endDate))
                        Toast.makeText(MainActivity.mContext, String.format(getString(R.string.alert_message_agree_date), endDate), Toast.LENGTH_SHORT).show();

                    String funtionGuideListSeq = Prefs.getString(MainActivity.mContext, "FUNCTION_GUIDE_SEQ", "");
                    // The guide opens only when a sequence was stored before and differs from
                    // MainActivity's current one.
                    if (!funtionGuideListSeq.isEmpty()) {

                        if (MainActivity.mFuntionGuideListSeqNM != null && !funtionGuideListSeq.equals(MainActivity.mFuntionGuideListSeqNM)) {
                            BaseFragment.AddFragment(MainActivity.mContext, android.R.id.content, true, "function_guide", null, true);
                        }
                    }
                } else {
                    // Clearing the static flag stops every later onDestroyView from saving a skip
                    // date, so the popup returns next time.
                    notSeeEnabled = false;
                    PopData data = new PopData(android.R.drawable.stat_notify_error, MainActivity.mContext.getString(R.string.notice),
                            MainActivity.mContext.getString(R.string.clause_pay_agree_essen),
                            MainActivity.mContext.getString(R.string.agree_do),
                            MainActivity.mContext.getString(R.string.finish),
                            null, false);

                    PopupDialog dialog = new PopupDialog(PopupDialog.DialogType.NORMAL, data);
                    dialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {
                        @Override
                        public void Negative(DialogInterface dialog, int which) {
                            // Declining essential terms closes MainActivity, since payment cannot
                            // continue without them.
                            MainActivity.mContext.finish();
                        }

                        // The positive handler has an empty body, so the clause popup stays on
                        // screen for the user to agree.
                        @Override
                        public void Positive(DialogInterface dialog, int which) {
                        }
                    });

                    dialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
                }

            } catch (NumberFormatException e) {
                // Any failure in formatting or in showing the dialog is only logged, and the popup
                // stays as it was.
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void setTotalCheck(boolean check) {

        }
    }
