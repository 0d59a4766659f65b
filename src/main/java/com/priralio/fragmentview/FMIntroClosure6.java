package com.priralio.fragmentview;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;

import com.priralio.AsyncProcess.HistoryList;
import com.priralio.AsyncProcess.OnAsynTaskResult;
import com.priralio.constructures.PopData;
import com.priralio.constructures.SSOData;
import com.priralio.paynow.ApplicationBase;
import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;
import com.priralio.payprocess.PayProcess;
import com.priralio.utils.PopupDialog;
import com.priralio.utils.Prefs;

import java.util.List;
import java.util.Map;

public class FMIntroClosure6 implements OnAsynTaskResult {
    public final Bundle bundle;

    public final FMIntro intro;

    public final long startTime;

    public FMIntroClosure6(FMIntro intro, long startTime, Bundle bundle) {
        this.intro = intro;
        this.startTime = startTime;
        this.bundle = bundle;
    }

    @Override
    public void onTaskCompleted(Map<String, Object> resultMap) {
        MainActivity.logTime("-- TIME  API 기기변경 조회  ", this.startTime);
        // SSO 로그인 요청이면 결제요청 목록 조회 없이 메인으로 이동
        SSOData ssoData = intro.mSSOData;
        if(ssoData != null) {
            final String sso_host = ssoData.getSSOHost();
            if ("reqSsoLogin".equals(sso_host) || "reqpaySimpleSso".equals(sso_host)) {
                bundle.putSerializable("SSOData", intro.mSSOData);
                intro.MoveMainView(bundle, true);

                return;
            }
        }
        long historyStartTime = System.currentTimeMillis();
        intro.AsynHistoryList = new HistoryList(new OnAsynTaskResult() {
            @Override
            public void onTaskCompleted(Map<String, Object> map) {
                MainActivity.logTime("-- TIME  API 회원 결제요청목록 조회 ", historyStartTime);
                List list1 = (List)map.get("payReqList");
                List list2 = (List)map.get("billingReqList");
                if (list1 != null && list2 != null) {
                    if (list1.size() >= 1 && list2.size() >= 1) {
                        PayProcess.CheckToIntroBeforeNext(new FMIntro.IAnimationFinishListener() {
                            @Override
                            public void onAnimationFinished() {
                                PayProcess.setPayingState(null);
                                Bundle bundle = new Bundle();
                                bundle.putString("type", "normal_and_billing_payreq_existence");
                                ApplicationBase.getInstanceResultData().map = map;
                                bundle.putSerializable("result", ApplicationBase.getInstanceResultData());
                                BaseFragment.AddFragment(MainActivity.mContext, android.R.id.content, false, "pay_popup", bundle);
                            }
                        });
                        return;
                    }
                    if (list1.size() >= 1 && list2.size() == 0) {
                        PayProcess.CheckToIntroBeforeNext(new FMIntro.IAnimationFinishListener() {
                            @Override
                            public void onAnimationFinished() {
                                PayProcess.setPayingState(null);
                                Bundle bundle = new Bundle();
                                bundle.putString("type", "payreq_existence");
                                ApplicationBase.getInstanceResultData().map = map;
                                bundle.putSerializable("result", ApplicationBase.getInstanceResultData());
                                BaseFragment.AddFragment(MainActivity.mContext, android.R.id.content, false, "pay_popup", bundle);
                            }
                        });
                        return;
                    }
                    if (list1.size() == 0 && list2.size() >= 1) {
                        PayProcess.CheckToIntroBeforeNext(new FMIntro.IAnimationFinishListener() {
                            @Override
                            public void onAnimationFinished() {
                                PayProcess.setPayingState(null);
                                Bundle bundle = new Bundle();
                                bundle.putString("type", "billing_payreq_existence");
                                ApplicationBase.getInstanceResultData().map = map;
                                bundle.putSerializable("result", ApplicationBase.getInstanceResultData());
                                BaseFragment.AddFragment(MainActivity.mContext, android.R.id.content, false, "pay_popup", bundle);
                            }
                        });
                        return;
                    }
                }
                FMIntroClosure6.this.intro.MoveMainView(FMIntroClosure6.this.bundle, true);
            }

            @Override
            public void onTaskFail(Map<String, Object> map) {
                BaseFragment.showErrorToast(map);
                FMIntroClosure6.this.intro.MoveMainView(FMIntroClosure6.this.bundle, true);
            }
        });
        intro.AsynHistoryList.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    @Override
    public void onTaskFail(Map<String, Object> resultMap) {
        Prefs.putString(MainActivity.mContext, "ANDROID_FINGER_DEVICE", "N");
        String str = MainActivity.mContext.getString(R.string.error_device_ctn_change);
        PopData popData = new PopData(-1, MainActivity.mContext
                .getString(R.string.notice), str, MainActivity
                .mContext.getString(R.string.onri_user_certify), null, null, false);
        PopupDialog popupDialog = new PopupDialog(PopupDialog.DialogType.NORMAL, popData);
        popupDialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {
            @Override
            public void Negative(DialogInterface dialog, int which) {
                MainActivity.mContext.finish();
            }

            @Override
            public void Positive(DialogInterface dialog, int which) {
                BaseFragment.AddFragment(MainActivity.mContext, R.id.main_container, false, "main", bundle);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        intro.FinishIntro(new FMIntro.IAnimationFinishListener() {
                            @Override
                            public void onAnimationFinished() {
                                Bundle bundle = new Bundle();
                                bundle.putBoolean("isRejectFinish", true);
                                bundle.putBoolean("isExitingMembers", true);
                                bundle.putBoolean("closeBtnFlag", true);
                                bundle.putString("changeTitle", MainActivity.mContext.getString(R.string.existing_members_re_auth_title));
                                BaseFragment.AddFragment(MainActivity.mContext, android.R.id.content, false, "join_main", bundle, true, "process_join");
                            }
                        });
                    }
                },  200L);
            }
        });
        popupDialog.show(MainActivity.mContext.getSupportFragmentManager(), "Immortal_dialog");
    }
}
