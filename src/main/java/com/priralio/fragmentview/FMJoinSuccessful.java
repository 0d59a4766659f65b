/*
 * Shows the sign-up completion screen with a single start button, and its full-screen view
 * consumes touches. Pressing the button hands control to PayProcess when a payment is in progress.
 * Otherwise it refreshes the stamp screen if that screen is visible, starts the application's
 * guard timer, pops the back stack and then shows the notice popups held by MainActivity.
 */
package com.priralio.fragmentview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.priralio.paynow.ApplicationBase;
import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;
import com.priralio.payprocess.PayProcess;
import com.priralio.stamp.fragmentview.FMStampMain;
import com.priralio.utils.OneShotClickListener;
import com.priralio.widget.CommonBtnBottom;

public class FMJoinSuccessful extends BaseFragment {
    /**
     * Assigned in onCreateView, so it is null until the view has been created.
     */
    public CommonBtnBottom     commonBtn = null;

    public FMJoinSuccessful() {
	}
	
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fm_join_successful, container, false);
        
        mView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 아래에 이벤트 전달되지 않도록 이벤트 캡쳐.
                return true;
            }
        });
        commonBtn = (CommonBtnBottom) mView.findViewById(R.id.common_btn);
        commonBtn.setButtonStyle(CommonBtnBottom.CommonBtnImageType.CBI_START, MainActivity.mContext.getResources().getString(R.string.join_successful_msg_paynow_start), true, new OneShotClickListener() {
            @Override
            public void onClicked(View v) {
                if (PayProcess.getIsPaying())
                {
                    // 결제 진행중일 경우
                    PayProcess.PayReqAddPaymentProcess(null, null);
                }
                else
                {
                    // The stamp fragment is refreshed only when it is found by tag and is
                    // currently visible; otherwise the refresh is skipped.
                    FMStampMain maintabfragment = (FMStampMain) MainActivity.mContext.getSupportFragmentManager().findFragmentByTag("stamp_main");
                    if(maintabfragment != null && maintabfragment.isVisible()){
                        maintabfragment.initView();
                    }
                    ApplicationBase.StartGuardTimer();
                    
                    // The notice popup is requested only after the pop and only in this branch;
                    // the paying branch shows no popup.
                    popBackStackWithRetry();
                    // 공지 팝업 띄우기
                    MainActivity.notiPopupManager.showNoticePopup(MainActivity.mContext, MainActivity.mNotiList);
                }
            }
        });
        
        return mView;
    }
}
