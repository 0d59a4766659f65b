/*
 * Shows the discount events available for the trade number passed in the fragment arguments, with
 * a bottom button that opens the payment change screen for that same trade. onCreate reads trdNo.
 * onCreateView builds the grid with a spacer header and a footer, the title bar and the bottom
 * button, calls setView once while eventList is still null, and then requests the event list with
 * ReAuthHandler as the callback. For two result codes the handler clears the stored token and
 * sends the same request again. For "000000" it stores the returned list in eventList and in the
 * adapter, then calls setView again to switch between the empty-reason layout and the grid.
 */
package com.priralio.fragmentview;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priralio.adapter.PayEventGridAdapter;
import com.priralio.network.PaymentApi;
import com.priralio.paynow.ApplicationBase;
import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;
import com.priralio.utils.OneShotClickListener;
import com.priralio.utils.Prefs;
import com.priralio.utils.Utils;
import com.priralio.widget.CommonBtnBottom;
import com.priralio.widget.GridViewWithHeaderAndFooter;
import com.priralio.widget.TitleBar;

import java.util.List;
import java.util.Map;

public class FMPayReqEvent extends BaseFragment {

    public View rootView;
    public GridViewWithHeaderAndFooter eventGrid;
    public LinearLayout contentLayout;
    public CommonBtnBottom bottomButton;
    public PayEventGridAdapter eventAdapter;
    public List<Map<String, Object>> eventList;
    public String trdNo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // get argument data
        trdNo = getArguments().getString("trdNo");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fm_pay_event, container, false);

        // make not to touch of bottom layout
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });

        // On first creation eventList is still null here, so the adapter starts without data until
        // the handler calls setData.
        eventAdapter = new PayEventGridAdapter(MainActivity.mContext, 0, eventList);

        // make event grid layout
        eventGrid = rootView.findViewById(R.id.payevent_grid_event);
        LayoutInflater mInflater = LayoutInflater.from(MainActivity.mContext);
        View footer = mInflater.inflate(R.layout.item_footer_pay_event, null);
        View header = new View(MainActivity.mContext);
        // The header is only a blank spacer, and its height of 40 is in pixels because
        // LayoutParams take pixel sizes.
        header.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 40));
        eventGrid.addHeaderView(header);
        eventGrid.addFooterView(footer);
        eventGrid.setAdapter(eventAdapter);

        // content layout
        contentLayout = rootView.findViewById(R.id.payevent_rl_content);
        TextView contentsText = rootView.findViewById(R.id.payevent_tv_empty_reason);

        // title
        TitleBar titleBar = rootView.findViewById(R.id.titleBar);
        titleBar.setBackgroundColor(Color.TRANSPARENT);
        titleBar.setStyle(0, MainActivity.mContext.getString(R.string.pay_event_guide), 5);
        titleBar.setRightButtonListener(new OneShotClickListener() {
            @Override
            public void onClicked(View v) {
                popBackStackWithRetry();
            }
        });

        // bottom button
        bottomButton = rootView.findViewById(R.id.common_btn_event_bottom);
        bottomButton.setButtonStyle(CommonBtnBottom.CommonBtnImageType.CBI_PAY_CHANGE,
                MainActivity.mContext.getResources().getString(R.string.pay_change),
                true, new OneShotClickListener() {
                    @Override
                    public void onClicked(View v) {
                        Bundle param = new Bundle();
                        param.putString("trdNo", trdNo);
                        // Opens the "pay_payment_change" fragment over android.R.id.content and
                        // hands it the same trade number.
                        AddFragment(android.R.id.content, true, "pay_payment_change", param);
                    }
                });

        // initial setting
        setView();

        // http process
        String membNo = Prefs.getString(MainActivity.mContext, "MEMBER_NUM", "");
        // The member number falls back to an empty string when none is stored. The response is
        // delivered to ReAuthHandler.
        PaymentApi.getDcEventList(MainActivity.mContext, membNo, trdNo, ReAuthHandler);

        return rootView;
    }

    // http process
    public Handler ReAuthHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A null result from getResult is ignored, so the screen keeps whatever setView last
            // showed.
            Map<String, Object> result = getResult(msg, true);
            if (result != null) {
                String errorCode = Utils.getString(result, "resultCode");
                // For either code the cached token is cleared and the identical request is sent
                // again with this same handler, so its response comes back through this method.
                if ("010004".equals(errorCode) || "010006".equals(errorCode)) {
                    ApplicationBase.token = null;

                    String membNo = Prefs.getString(MainActivity.mContext, "MEMBER_NUM", "");
                    PaymentApi.getDcEventList(MainActivity.mContext, membNo, trdNo, ReAuthHandler);
                } else if ("000000".equals(errorCode)) {
                    // If the response has no "dcEventList" entry, eventList becomes null and
                    // setView falls back to the empty-reason layout.
                    eventList = (List<Map<String, Object>>) result.get("dcEventList");
                    eventAdapter.setData(eventList);
                    eventAdapter.notifyDataSetChanged();
                    setView();
                }
            }
        }
    };

    /**
     * A null list and an empty list are treated the same. The grid is made INVISIBLE rather than
     * GONE, so it keeps its layout space, while the empty layout uses GONE when the grid is shown.
     */
    public void setView() {
        if (eventList == null || eventList.size() == 0) {
            contentLayout.setVisibility(View.VISIBLE);
            eventGrid.setVisibility(View.INVISIBLE);
            bottomButton.setEnabled(false);
            bottomButton.setVisibility(View.INVISIBLE);
        } else {
            contentLayout.setVisibility(View.GONE);
            eventGrid.setVisibility(View.VISIBLE);
            bottomButton.setEnabled(true);
            bottomButton.setVisibility(View.VISIBLE);
        }
    }
}
