/*
 * Shows the detail page of one roulette event and runs its spin-and-join flow. onCreate copies the
 * event fields from the "rouletteDetail" map in the arguments. onCreateView then uses eventStatus
 * to pick one of three layouts: "02" shows the ended panel with a button that removes the page;
 * "00" makes the start button only report that the member has already joined; any other status
 * lets the button spin the wheel. A spin animates the wheel, sends the join request three seconds
 * later, and joinEventCallBack stops the wheel and shows a popup chosen by resultCode and
 * winStatus. playRoulette is shared state: while it is true, the close button and backStack do
 * nothing.
 */
package com.priralio.promotion.fragmentview;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.priralio.constructures.PopData;
import com.priralio.constructures.SerializeMapData;
import com.priralio.fragmentview.BaseFragment;
import com.priralio.network.PaymentApi;
import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;
import com.priralio.paynow.SlideMenu;
import com.priralio.remit.task.AsyncCallback;
import com.priralio.remit.task.AsyncExecutor;
import com.priralio.stamp.fragmentview.FMStampCouponDetailView;
import com.priralio.stamp.fragmentview.FMStampDetailView;
import com.priralio.stamp.fragmentview.FMStampMobileCouponDetail;
import com.priralio.utils.OneShotClickListener;
import com.priralio.utils.PopupDialog;
import com.priralio.utils.Prefs;
import com.priralio.utils.Utils;
import com.priralio.widget.CommonBtnBottom;
import com.priralio.widget.TitleBar;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * 룰렛 이벤트 상세페이지 UI(이벤트 종료 후, 룰렛 구동중 등의 상태 구분)
 */
public class FMPromotionMain extends BaseFragment {

	public Bundle mBundle;

	/**
	 * Start angle of the next spin. Each spin adds 3600 to it, so a new animation starts where the
	 * last one ended.
	 */
	public float init_angle = 0.0f;
	
    public String eventName          ;  // 이벤트명
    public String eventStartDt       ;  // 이벤트 시작일
    public String eventEndDt       ;  // 이벤트 종료일
    public String targetCustomer      ;  // 참여 대상
    public String joinMethod        ;  // 참여 방법
    public String attentiveNote     ;  // 참고 사항
    public String eventStatus       ;  // 이벤트 상태 (종료: 02)
    public String rouletteImg       ;  // 이벤트 참여 화면 배너 img
    /**
     * Assigned only when eventStatus is "00"; otherwise it keeps its default null.
     */
    public String winStatus        ;  // 당첨 여부
    public String rouletteSeq;   // 이벤트 번호
    public String beforeTag;

    public Map<String,Object> result;

    public ImageView   rouletteImage    ;
    public FrameLayout rouletteFrame    ;
    public LinearLayout rouletteInformation ;
    public TextView    rouletteTitle       ;
    public TextView    roulettePeriod      ;
    public TextView    txTargetCustomer         ;
    public TextView    txJoinMethod             ;
    public TextView    txAttentiveNote            ;

    public Button rouletteBtn;
    public CommonBtnBottom btnOtherEvent;

    public FrameLayout endPeriodFrame;
    public TextView txEndPeriodTitle;
    public TextView txEndPeriod;
    public TextView endRouletteInformation;

    public LinearLayout ll_bottom;

    /**
     * True from the start of onWheelImage until joinEventCallBack receives its result.
     */
    public boolean playRoulette = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mBundle = getArguments();
    	if(mBundle != null) {
    		// When the serialized map is absent, an empty map is used, so the lookups below all
    		// read from an empty map.
    		SerializeMapData data = (SerializeMapData) mBundle.getSerializable("rouletteDetail");
            result = (data != null) ? data.map : new HashMap<>();
    		eventName          = Utils.getString(result, "eventName");
    		eventStartDt = Utils.getString(result, "eventStartDt");
            eventEndDt = Utils.getString(result, "eventEndDt");
    		targetCustomer      = Utils.getString(result, "targetCustomer");
    		joinMethod        = Utils.getString(result, "joinMethod");
    		attentiveNote        = Utils.getString(result, "attentiveNote");
    		eventStatus        = Utils.getString(result, "eventStatus");
    		rouletteSeq       = Utils.getString(result, "rouletteSeq");
    		rouletteImg       = Utils.getString(result, "rouletteImg");
            // backStack reads this tag to decide whether to pop the back stack or to remove this
            // page.
            beforeTag   = mBundle.getString("before_tag");

    		// 이벤트 상태가 00일 때만 winStatus 초기화
    		if(eventStatus.equals("00")) {
                winStatus        = Utils.getString(result, "winStatus");
            }
    	}
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fm_promotion_roulette_main, container, false);

        TitleBar titleBar = (TitleBar) v.findViewById(R.id.titleBar);
        titleBar.setStyle(0, MainActivity.mContext.getString(R.string.roulette_title), 5);
        titleBar.setRightButtonListener(new OneShotClickListener() {
            @Override
            public void onClicked(View v) {
                // A close press during a spin is ignored. Otherwise every slide-menu fragment is
                // removed and then the back stack is popped.
                if(!playRoulette) {
                    SlideMenu.removeAllFragment();
                    popBackStackWithRetry();
                }
            }
        });
        
        rouletteImage  = (ImageView) v.findViewById(R.id.rouletteImage);
        rouletteFrame  = (FrameLayout) v.findViewById(R.id.rouletteFrame);
        rouletteInformation  = (LinearLayout) v.findViewById(R.id.rouletteInformation);
        rouletteTitle  = (TextView) v.findViewById(R.id.rouletteTitle);
        roulettePeriod  = (TextView) v.findViewById(R.id.roulettePeriod);
        txTargetCustomer  = (TextView) v.findViewById(R.id.txTargetCustomer);
        txJoinMethod  = (TextView) v.findViewById(R.id.txJoinMethod);
        txAttentiveNote  = (TextView) v.findViewById(R.id.txAttentiveNote);
        rouletteBtn = (Button) v.findViewById(R.id.rouletteBtn);
        endPeriodFrame  = (FrameLayout) v.findViewById(R.id.endPeriodFrame);
        txEndPeriodTitle  = (TextView) v.findViewById(R.id.txEndPeriodTitle);
        txEndPeriod  = (TextView) v.findViewById(R.id.txEndPeriod);
        endRouletteInformation  = (TextView) v.findViewById(R.id.endRouletteInformation);
        ll_bottom  = (LinearLayout) v.findViewById(R.id.ll_bottom);
        btnOtherEvent = (CommonBtnBottom) v.findViewById(R.id.common_btn);

        // 이벤트 상태에 따른 화면 구성
        if(eventStatus.equals("02")) {
            setViewStatus(true);
            btnOtherEvent.setButtonStyle(CommonBtnBottom.CommonBtnImageType.CBI_COMPLETED, MainActivity.mContext.getString(R.string.roulette_other_event), true, new OneShotClickListener() {
                @Override
                public void onClicked(View view) {
                    removeDetailPage();
                }
            });

        } else {
            // For "00" no request is sent. The click only shows the already-joined popup and greys
            // out the button, so it cannot be pressed again.
            if(eventStatus.equals("00")) {
                rouletteBtn.setEnabled(true);
                setViewStatus(false);
                rouletteBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PopData data = new PopData(-1, null, getString(R.string.roulette_popup_event_already), getString(R.string.confirmation), null, null, false);
                        PopupDialog dialog = new PopupDialog(PopupDialog.DialogType.NORMAL, data);
                        dialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
                        rouletteBtn.setBackgroundResource(R.drawable.ic_start_gray);
                        rouletteBtn.setEnabled(false);
                    }
                });


            } else {
                // Every other status that is not "02" or "00" starts a real spin.
                rouletteBtn.setEnabled(true);
                setViewStatus(false);
                rouletteBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onRouletteClick(FMPromotionMain.this);
                    }
                });

            }

        }

        return v;
    }
    /**
     * Reveals the "payment_main_event" fragment and removes this one in a single transaction.
     * commitAllowingStateLoss lets the transaction commit even after the activity state has been
     * saved.
     */
    public void removeDetailPage() {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.show(BaseFragment.getFragmentView(MainActivity.mContext, "payment_main_event"));
        transaction.remove(this);
        transaction.commitAllowingStateLoss();
    }
    /**
     * Decision order: during a spin, nothing happens. If any stamp detail, coupon or mobile coupon
     * fragment is visible, or the page was opened from the my-event list, the back stack is
     * popped. In every other case the page is removed and the event main page is shown. The &&
     * binds tighter than the ||s, so only the beforeTag test needs both of its parts.
     */
    public void backStack() {
        FragmentManager manager = MainActivity.mContext.getSupportFragmentManager();
        FMStampDetailView fragmentDetailView = (FMStampDetailView) manager.findFragmentByTag("stamp_detail_view");
        FMStampCouponDetailView fragmentDetailCouponView = (FMStampCouponDetailView) manager.findFragmentByTag("stamp_coupon_detail_view");
        FMStampMobileCouponDetail fragmentMobileCouponView = (FMStampMobileCouponDetail) manager.findFragmentByTag("stamp_mobile_coupon_detail");

        if( playRoulette ) {
            return;
        } else if ((fragmentDetailView != null && fragmentDetailView.isVisible() ||
                (fragmentDetailCouponView != null && fragmentDetailCouponView.isVisible()) ||
                (fragmentMobileCouponView != null && fragmentMobileCouponView.isVisible())) ||
                !beforeTag.isEmpty() && beforeTag.equals("roulette_my_event_list_view")) {
            popBackStackWithRetry();
        } else {
            removeDetailPage();
        }
    }

    // 룰렛 버튼 클릭 시 회전 시작
    public static void onRouletteClick(FMPromotionMain fragment) {
        fragment.onWheelImage();

    }

    /**
     * Sets playRoulette first, so close and back presses are blocked for the whole spin and
     * request.
     */
    private void onWheelImage() {
        playRoulette = true;

        // First spin goes from 0 to 3600 degrees (ten turns); the next goes from 3600 to 7200.
        float to_angle = init_angle + 3600.0f;
        RotateAnimation rotate = new RotateAnimation(init_angle, to_angle,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        init_angle = to_angle;

        // 3600 degrees in 6000 ms is 600 degrees per second. The infinite repeat keeps the wheel
        // turning until clearAnimation runs in joinEventCallBack.
        rotate.setDuration(6000); // 6초
        rotate.setRepeatCount(Animation.INFINITE); //반복 횟수
        rotate.setFillEnabled(true);
        rotate.setFillAfter(true); //회전 후 그대로 멈춰있음

        rouletteImage.startAnimation(rotate);

        rouletteBtn.setBackgroundResource(R.drawable.ic_stop);
        // Disabling the button during the spin stops a second join request from being queued.
        rouletteBtn.setEnabled(false);

        // 3초 후 이벤트 참여 요청
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Callable<Map<String, Object>> callable = new Callable<Map<String, Object>>() {
                    @Override
                    public Map<String, Object> call() {
                        // Joins the event identified by rouletteSeq for the member number stored
                        // in Prefs.
                        return PaymentApi.rouletteJoinEvent(MainActivity.mContext, Prefs.getString(MainActivity.mContext, "MEMBER_NUM", ""), rouletteSeq, null);
                    }
                };
                new AsyncExecutor<Map<String, Object>>().setCallable(callable).setCallback(joinEventCallBack).execute();
            }
        }, 3000);
    }


    public AsyncCallback<Map<String,Object>> joinEventCallBack = new AsyncCallback.Base<Map<String,Object>>() {
        @Override
        public void onStart() {
        	 AsyncExecutor.showProgress();
        }

        @Override
        public void onResult(Map<String,Object> result) {
       	        	     
        	AsyncExecutor.dismissProgress();

        	// Stops the wheel and clears playRoulette for every outcome, success or failure, so
        	// the page can be closed again.
        	rouletteImage.clearAnimation();
        	
        	playRoulette = false;
        	
        	// 이벤트참여 성공
        	if(Utils.getString(result,"resultCode").equals("000000")){
        		
        		PopupDialog dialog;

        		// On success the button is greyed out and disabled for every winStatus value. Only
        		// the "99" popup's confirm button turns it back on.
        		rouletteBtn.setBackgroundResource(R.drawable.ic_start_gray);
        		rouletteBtn.setEnabled(false);
        		
        		String strWinStatus = Utils.getString(result, "winStatus"); 
        		
        		// "01" and "02" show the no-coupon popup. "03" shows the already-joined message.
        		// "99" shows a service-failure message. Any other value is treated as a won gift,
        		// using giftName and giftImg from the response.
        		if("01".equals(strWinStatus) || "02".equals(strWinStatus)) {
        			PopData data = new PopData(-1, null, null, getString(R.string.confirmation), null, null, false);
                    dialog = new PopupDialog(PopupDialog.DialogType.PROMOTION_NOT_ISSUE_COUPON_POPUP, data);
        		} else if("03".equals(strWinStatus)) {
        			PopData data = new PopData(-1, null, getString(R.string.roulette_popup_event_already), getString(R.string.confirmation), null, null, false);
        			dialog = new PopupDialog(PopupDialog.DialogType.NORMAL, data);
                } else if("99".equals(strWinStatus)) {
        			PopData data = new PopData(-1, null, getString(R.string.roulette_popup_event_fail_service), getString(R.string.confirmation), null, null, false);
                    dialog = new PopupDialog(PopupDialog.DialogType.NORMAL, data);
                    dialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {
                        @Override
                        public void Positive(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            rouletteBtn.setBackgroundResource(R.drawable.ic_start);
                            rouletteBtn.setEnabled(true);
                        }

                        @Override
                        public void Negative(DialogInterface dialog, int which) { }
                    });
        		} else {
        			PopData data = new PopData(-1, getString(R.string.roulette_popup_issued_coupon_title), getString(R.string.roulette_popup_issued_coupon, Utils.getString(result, "giftName")), getString(R.string.confirmation), getString(R.string.close), null, false);
        			dialog = new PopupDialog(PopupDialog.DialogType.PROMOTION_ISSUE_COUPON_POPUP, data);
        			dialog.setPromotionIssuedImage(Utils.getString(result, "giftImg"));
        		}

        		// 99, 03일 경우 룰렛 img 변경하지 않음
        		if( !"99".equals(strWinStatus) && !"03".equals(strWinStatus)) {
        			Glide.with(MainActivity.mContext).load(result.get("winImg")).into(rouletteImage);
        		}
        		
        		dialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
        	// 이벤트참여 실패
        	} else {

                // Failure shows the server's resultMessage, and confirming it restores the start
                // button so the member can spin again.
                PopData data = new PopData(-1, null, Utils.getString(result,"resultMessage"), getString(R.string.confirmation), null, null, false);
                PopupDialog dialog = new PopupDialog(PopupDialog.DialogType.NORMAL, data);
        		dialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {
                    @Override
                    public void Positive(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        rouletteBtn.setBackgroundResource(R.drawable.ic_start);
                		rouletteBtn.setEnabled(true);
                    }

                    @Override
                    public void Negative(DialogInterface dialog, int which) { }
                });
        		dialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
        	}
            
        }
    };
    
    
    /**
     * true lays out the ended state and puts the period in txEndPeriod; false lays out the running
     * or waiting state and puts the period in roulettePeriod. The title, target, method, notes and
     * banner are filled in either case.
     */
    private void setViewStatus(boolean bStatus){
    	
    	//이벤트 종료 상태일때
    	if(bStatus) {
    		endPeriodFrame.setVisibility(View.VISIBLE);
    		endRouletteInformation.setVisibility(View.VISIBLE);
    		ll_bottom.setVisibility(View.VISIBLE);
    		roulettePeriod.setVisibility(View.GONE);
    		rouletteInformation.setVisibility(View.GONE);
    		txEndPeriod.setText(MainActivity.mContext.getString(R.string.roulette_period, eventStartDt ,eventEndDt));
    		
    	// 이벤트 진행/이벤트 대기 상태일때 
    	} else {
    		endPeriodFrame.setVisibility(View.GONE);
    		endRouletteInformation.setVisibility(View.GONE);
    		ll_bottom.setVisibility(View.GONE);
    		roulettePeriod.setText(MainActivity.mContext.getString(R.string.roulette_period, eventStartDt ,eventEndDt));
        	roulettePeriod.setVisibility(View.VISIBLE);
        	rouletteInformation.setVisibility(View.VISIBLE);
    	}

    	rouletteTitle.setText(this.eventName);
    	txTargetCustomer.setText(this.targetCustomer);
    	txJoinMethod.setText(this.joinMethod);
    	txAttentiveNote.setText(this.attentiveNote);

        // The banner is loaded only when rouletteImg is non-null. A successful join may later
        // replace it with winImg.
        if(rouletteImg != null) {
            Glide.with(MainActivity.mContext).load(rouletteImg).into(rouletteImage);
        }
    	
    }
}
