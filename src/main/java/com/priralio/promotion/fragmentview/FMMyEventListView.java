/*
 * Shows the member's event participation history and the status of a separate royalty event in one
 * screen. onCreateView inflates the layout and binds every view into fields, then starts an
 * asynchronous request for the member's join list. myEventListCallBack later fills those same
 * fields from the response, so the views must be bound before the request is executed. The
 * response drives two independent decisions: whether the list or the empty-state panel is shown,
 * and which royalty panel is shown, chosen by royaltyExistYn.
 */
package com.priralio.promotion.fragmentview;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priralio.fragmentview.BaseFragment;
import com.priralio.network.PaymentApi;
import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;
import com.priralio.promotion.adapter.MyEventListAdatper;
import com.priralio.remit.task.AsyncCallback;
import com.priralio.remit.task.AsyncExecutor;
import com.priralio.utils.OneShotClickListener;
import com.priralio.utils.Prefs;
import com.priralio.utils.Utils;
import com.priralio.widget.TitleBar;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * 나의 이벤트 참여내역
 */
public class FMMyEventListView extends BaseFragment {

    /**
     * Rows taken from "myEventList" in the response; stays null until myEventListCallBack assigns
     * it.
     */
    public ArrayList<Map<String,Object>> list;
    public MyEventListAdatper  mAdapter;
    public ListView lvMyEventListView;
    public RelativeLayout rlNoEvent;

    public LinearLayout royaltyLayout, royaltyStartLayout, royaltyEndLayout;
    public TextView royaltyTitle, royaltyDate, royaltyMyGrade, royaltyMybenefit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

	@SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fm_promotion_my_event_list, container, false);

        // Returning true consumes every touch on the root view, so taps on empty areas of this
        // screen are not passed on to views lying beneath it.
        v.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true; // event consume
			}

        });

        TitleBar titleBar = (TitleBar) v.findViewById(R.id.titleBar);
        titleBar.setStyle(2, MainActivity.mContext.getString(R.string.roulette_my_event_list_title), 0);
        titleBar.setLeftButtonListener(new OneShotClickListener() {
            @Override
            public void onClicked(View v) {
            	goBack(FMMyEventListView.this);
			}
        });

        // 만랩 이벤트 영역
        royaltyLayout = v.findViewById(R.id.royaltyLayout);
        royaltyStartLayout = v.findViewById(R.id.royaltyStartLayout);
        royaltyEndLayout = v.findViewById(R.id.royaltyEndLayout);

        royaltyTitle = v.findViewById(R.id.royaltyTitle);   // 이벤트명
        royaltyDate = v.findViewById(R.id.royaltyDate);     // 응모 가능 기간
        royaltyMyGrade = v.findViewById(R.id.royaltyMyGrade);   // 내 등급 조회
        royaltyMybenefit = v.findViewById(R.id.royaltyMybenefit);

        // Opens the royalty benefit screen by its fragment tag on top of android.R.id.content.
        royaltyMybenefit.setOnClickListener(new OneShotClickListener() {
            @Override
            public void onClicked(View view) {
                AddFragment(MainActivity.mContext, android.R.id.content, true, "re_royalty_benefit", null);
            }
        });

        // show list
        lvMyEventListView = v.findViewById(R.id.lvMyEventList);
        
        rlNoEvent = v.findViewById(R.id.my_noevent_container);

        // Runs on the AsyncExecutor rather than inline, and asks for the join list of the member
        // number stored in Prefs.
        Callable<Map<String,Object>> callable = new Callable<Map<String,Object>>() {
            @Override
            public Map<String,Object> call() {
                return PaymentApi.getRouletteJoinList(MainActivity.mContext, Prefs.getString(MainActivity.mContext, "MEMBER_NUM", ""), null);
            }
        };

        // onStart shows the progress indicator and onResult dismisses it, so the indicator stays
        // up for the whole request.
        new AsyncExecutor<Map<String,Object>>().setCallable(callable).setCallback(myEventListCallBack).execute();

        return v;
    }
    
    
    public AsyncCallback<Map<String, Object>> myEventListCallBack = new AsyncCallback.Base<Map<String, Object>>() {
        @Override
        public void onStart() {
        	AsyncExecutor.showProgress();
        }

        @Override
        public void onResult(Map<String, Object> result) {
        	AsyncExecutor.dismissProgress();

            // If isSuccess rejects the response, nothing on screen changes after the progress
            // indicator is dismissed.
            if(isSuccess(result, false)) {
            	list = (ArrayList<Map<String, Object>>) result.get("myEventList");
                String royaltyExistYn = Utils.getString(result, "royaltyExistYn");  //응모기간 여부

                // The empty panel appears when the list is null, or when it is empty and
                // royaltyExistYn is "N". For example, an empty list with "E" takes the else
                // branch: an empty adapter is set and the empty panel is hidden, because the
                // royalty panel still has something to show.
                if(list == null || (list.size() == 0 && "N".equals(royaltyExistYn))) {
                	rlNoEvent.setVisibility(View.VISIBLE);
                } else {
                	mAdapter = new MyEventListAdatper(MainActivity.mContext, list);
                    lvMyEventListView.setAdapter(mAdapter);
                	rlNoEvent.setVisibility(View.GONE);
                }

                // Only "Y", "N" and "E" change the royalty layouts. Any other value leaves them as
                // inflated.
                if("Y".equals(royaltyExistYn)) {  // 응모기간 Y
                    royaltyStartLayout.setVisibility(View.VISIBLE);
                    royaltyEndLayout.setVisibility(View.GONE);

                } else if("N".equals(royaltyExistYn)) { // 응모기간 N
                    royaltyLayout.setVisibility(View.GONE);

                } else if("E".equals(royaltyExistYn)) { // 응모기간 경과
                    royaltyStartLayout.setVisibility(View.GONE);
                    royaltyEndLayout.setVisibility(View.VISIBLE);
                }

                // These texts are set for every successful response, even when the "N" branch has
                // hidden royaltyLayout.
                royaltyTitle.setText(Utils.getString(result, "royaltyTitle"));  // 이벤트명

                royaltyDate.setText(MainActivity.mContext.getString(R.string.royalty_able_date, (Utils.getString(result, "royaltyStDate")), Utils.getString(result, "royaltyEdDate")));    // 응모 가능기간

                royaltyMyGrade.setText(Utils.getString(result, "royaltyGradeMsg")); // 내 등급 조회
            }
        }
    };

    /**
     * Static entry point used by the title bar's back button; pops this fragment through the base
     * class.
     */
    public static void goBack(FMMyEventListView fragment) {
    	fragment.popBackStackWithRetry();
    }

}
