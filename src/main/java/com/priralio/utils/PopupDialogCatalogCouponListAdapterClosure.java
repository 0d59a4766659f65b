/*
 * Handles a tap on one coupon in the catalog popup: with no stored member number it offers a join
 * dialog, otherwise it requests issuance of that coupon. Two handlers created per click receive
 * the API responses. Both write the response into the shared popupDialog.mapResult and then read
 * it back. The issue handler may request the coupon list again, and the list handler puts the
 * returned "couponList" rows into couponAdapter and redraws it.
 */
package com.priralio.utils;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.priralio.constructures.PopData;
import com.priralio.fragmentview.BaseFragment;
import com.priralio.fragmentview.FMCertiFetchMain;
import com.priralio.network.PaymentApi;
import com.priralio.network.RestClient;
import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 카탈로그 쿠폰 아이템 클릭 리스너
 */
public class PopupDialogCatalogCouponListAdapterClosure extends OneShotClickListener {

    /**
     * Must index an existing entry of adapter.couponList, because onClicked reads that entry
     * before any other check.
     */
    private final int position; //카탈로그 아이템의 인덱스
    private final PopupDialog.CatalogCouponListAdapter adapter; //카탈로그 아이템의 어댑터

    public PopupDialogCatalogCouponListAdapterClosure(PopupDialog.CatalogCouponListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClicked(View v) {
        // The no-argument Handler binds to the Looper of the thread running onClicked, so the
        // adapter update in handleMessage runs on that same thread.
        Handler popupCouponListHandler = new Handler() { //팝업 카탈로그 쿠폰 리스트 아이템 리스트 핸들러 생성
            @Override
            public void handleMessage(Message msg) {
                RestClient.progressDismiss();
                // A null message leaves mapResult as the previous response, and that older map is
                // then checked again below.
                if (msg != null) { //전달받은 데이터가 있으면,
                    adapter.popupDialog.mapResult = (HashMap<String, Object>) msg.getData().getSerializable("result");
                }
                if (adapter.popupDialog.mapResult != null && BaseFragment.isSuccess(adapter.popupDialog.mapResult)) {//결과 값이 있고 성공인 경우
                    // Replaces the adapter's rows with the "couponList" array of the response;
                    // nothing changes if the response is absent or not a success.
                    ArrayList<Map<String, Object>> mArrayListResult = Utils.getArrayList(adapter.popupDialog.mapResult, "couponList");
                    if(adapter.popupDialog.couponAdapter != null) { //쿠폰의 어댑터가 null이 아니면,
                        adapter.popupDialog.couponAdapter.setListItemData(mArrayListResult);
                        adapter.popupDialog.couponAdapter.notifyDataSetChanged(); //팝업 카탈로그 쿠폰 리스트 아이템Adapter 새로고침 처리
                    }
                }
            }
        };
        Handler popupCouponIssueHandler = new Handler() { //팝업 카탈로그 쿠폰 리스트 아이템 발급 결과 핸들러 생성
            @Override
            public void handleMessage(Message msg) {
                RestClient.progressDismiss();
                if (msg != null) { //전달받은 데이터가 있으면,
                    adapter.popupDialog.mapResult = (HashMap<String, Object>) msg.getData().getSerializable("result");
                }
                // A toast is shown on success, an error dialog for any other code except 010006
                // and 010004, and a silent list reload for 0000; these outcomes are checked
                // independently.
                if (adapter.popupDialog.mapResult != null) {//결과 값이 있는 경우
                    String resultCode = Utils.getString(adapter.popupDialog.mapResult, "resultCode"); //결과 코드
                    String resultMessage = Utils.getString(adapter.popupDialog.mapResult, "resultMessage");//결과 메세지
                    // Read again here because the refresh calls below run after the issue request
                    // returns and need the member number.
                    final String memberNum = Prefs.getString(MainActivity.mContext, "MEMBER_NUM", "");//회원 번호

                    if (BaseFragment.isSuccess(adapter.popupDialog.mapResult, false)) { //성공이면,
                        // The toast uses tempCouponName, which onClicked stores just before
                        // sending the request.
                        Toast.makeText(MainActivity.mContext, adapter.popupDialog.tempCouponName + MainActivity.mContext.getString(R.string.catalog_coupon_get_info), Toast.LENGTH_LONG).show(); //쿠폰 발급 완료 메세지 출력
                    } else if(!"010006".equals(resultCode) && !"010004".equals(resultCode)){
                        // A one-button dialog that shows the server's resultMessage with a
                        // confirmation label.
                        PopData popData = new PopData(-1, null , resultMessage, MainActivity.mContext.getString(R.string.confirmation),null, null, true);
                        PopupDialog popupDialog = new PopupDialog(PopupDialog.DialogType.NORMAL, popData);//팝업 다이얼로그 생성
                        popupDialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {
                            @Override
                            public void Negative(DialogInterface dlg, int which) {
                                if (dlg != null) {
                                    dlg.dismiss();
                                }
                            }

                            @Override
                            public void Positive(DialogInterface dlg, int which) {
                                if (adapter.popupDialog.couponAdapter != null && "0001".equals(resultCode) || "0002".equals(resultCode) || "0003".equals(resultCode)) {
                                    PaymentApi.getCooldealCouponList(MainActivity.mContext, memberNum, adapter.popupDialog.catalogSeq, popupCouponListHandler); //쿠폰 리스트 아이템 목록 호출에 사용할 핸들러 처리 전달
                                }
                            }
                        });
                        popupDialog.show(MainActivity.mContext.getSupportFragmentManager(), "cooldeal_dialog"); //팝업 다이얼로그 출력
                    }
                    // Code 0000 triggers a list reload whether or not the error dialog was shown,
                    // and only while couponAdapter exists.
                    if (adapter.popupDialog.couponAdapter != null && "0000".equals(resultCode)) {
                        PaymentApi.getCooldealCouponList(MainActivity.mContext, memberNum, adapter.popupDialog.catalogSeq, popupCouponListHandler); //쿠폰 리스트 아이템 목록 호출에 사용할 핸들러 처리 전달
                    }
                }
            }
        };
        final String memberNum = Prefs.getString(MainActivity.mContext, "MEMBER_NUM", ""); //회원 번호 저장
        // couponSeq is read from the tapped entry even when no member number exists and it goes
        // unused.
        final String couponSeq = Utils.getString(adapter.couponList.get(position), "couponSeq"); //쿠폰 번호 저장
        // An empty stored member number, which is also the default when the key is missing, is
        // treated as not joined.
        if (memberNum.isEmpty()) {//회원 번호가 없는 경우
            PopData popData = new PopData(-1, MainActivity.mContext.getString(R.string.notice), MainActivity.mContext.getString(R.string.pop_join_content), MainActivity.mContext.getString(R.string.join_user), MainActivity.mContext.getString(R.string.cancel), null, true);
            PopupDialog popupDialog = new PopupDialog(PopupDialog.DialogType.NORMAL, popData);//팝업 다이얼로그 생성
            popupDialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {
                @Override
                public void Negative(DialogInterface dlg, int which) {
                    if (dlg != null) {
                        dlg.dismiss();
                    }
                }

                @Override
                public void Positive(DialogInterface dlg, int which) {
                    // The back stack is cleared before the join screen is added, so pressing back
                    // from it does not return to earlier screens.
                    BaseFragment.RemoveBackStackAll(MainActivity.mContext);
                    BaseFragment.AddFragment(MainActivity.mContext, android.R.id.content, true, "join_main", FMCertiFetchMain.mBundle, false, "process_join");

                    // Closes the catalog popup as well, since the user is leaving for the join
                    // flow.
                    if (adapter.popupDialog != null) {
                        adapter.popupDialog.dismiss();
                    }
                }
            });
            popupDialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");//팝업 다이얼로그 출력
        } else {
            // Stored on the shared popup before the call so the issue handler can name the coupon
            // in its toast.
            adapter.popupDialog.tempCouponName = Utils.getString(adapter.couponList.get(position), "couponName");
            PaymentApi.getCooldealCouponIssue(MainActivity.mContext, memberNum, adapter.popupDialog.catalogSeq, couponSeq, popupCouponIssueHandler); //쿠폰 발급을 위한 API 처리 콜
        }
    }
}
