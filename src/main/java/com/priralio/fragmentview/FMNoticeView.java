/*
 * Shows a popup of notices passed in the fragment arguments as a swipeable ViewFlow, with a row of
 * page dots, previous and next arrows, close and detail buttons, and a "don't show today"
 * checkbox. onCreate unpacks the list and sizes the dot array. onCreateView wires the widgets and
 * builds the dots on the first global layout pass. The view-switch listener then keeps the dots in
 * step with the page shown. Each checkbox change is written straight to Prefs under NOTI_NOT_SEE.
 */
package com.priralio.fragmentview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priralio.adapter.FlowViewAdapter;
import com.priralio.constructures.SerializeListData;
import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;
import com.priralio.utils.OneShotClickListener;
import com.priralio.utils.Prefs;
import com.priralio.utils.Utils;
import com.priralio.widget.ViewFlow;

import java.util.ArrayList;
import java.util.Map;

public class FMNoticeView extends BaseFragment {
    /**
     * Starts as an empty list so the dot array and adapter still work when the arguments carry no
     * notice data.
     */
    public ArrayList<Map<String,Object>> notiItems = new ArrayList<>();
    public FlowViewAdapter flowAdapter;

    // 디자인 객체
    public TextView tvTitle;
    public ViewFlow viewFlow;
    public ImageView ivLeft;
    public ImageView ivRight;
    /**
     * Sized in onCreate to one slot per notice, but the ImageViews are only created in the global
     * layout callback.
     */
    public ImageView[] dots;
    public CheckBox todayNotSeeBox;
    public RelativeLayout todayCheckLayout;
    /**
     * Written by the view-switch listener so the dots, built later, can highlight the page already
     * on screen.
     */
    public int currentPosition = 0;
    /**
     * Tracks the box state only for taps on todayCheckLayout, which flips this flag and pushes it
     * into the CheckBox.
     */
    public boolean todayNotSeeChecked = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        // A missing "noti_data" entry leaves notiItems empty, which gives a zero-length dot array
        // and no dots.
        SerializeListData serData = (SerializeListData)bundle.getSerializable("noti_data");
        if(serData != null) {
            notiItems = (ArrayList) serData.list;
        }

        dots = new ImageView[notiItems.size()];

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_noti_popup, container, false);

        // Returning true consumes every touch, so taps on the popup do not reach the views
        // underneath it.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        tvTitle = (TextView)view.findViewById(R.id.viewflow_tv_title);
        viewFlow = (ViewFlow)view.findViewById(R.id.viewflow);
        ivLeft = (ImageView)view.findViewById(R.id.viewflow_iv_left);
        ivRight = (ImageView)view.findViewById(R.id.viewflow_iv_right);
        LinearLayout dotContainer = (LinearLayout)view.findViewById(R.id.viewflow_ll_dotContainer);
        todayNotSeeBox = (CheckBox)view.findViewById(R.id.viewflow_cb_todayNotSee);

        todayCheckLayout = (RelativeLayout)view.findViewById(R.id.chk_layout);
        todayCheckLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                todayNotSeeChecked = !todayNotSeeChecked;
                // Calling setChecked fires the checked-change listener below, so a tap on the row
                // also updates the stored preference.
                todayNotSeeBox.setChecked(todayNotSeeChecked);
            }
        });
        todayNotSeeBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    // Checking stores today's value from Utils.nowDay() under NOTI_NOT_SEE, and
                    // unchecking overwrites it with an empty string.
                    Prefs.putString(MainActivity.mContext, "NOTI_NOT_SEE", Utils.nowDay());
                } else {
                    Prefs.putString(MainActivity.mContext, "NOTI_NOT_SEE", "");
                }
            }
        });

        Button btnClose = ((Button)view.findViewById(R.id.viewflow_btn_close));
        btnClose.setOnClickListener(new OneShotClickListener() {
            @Override
            public void onClicked(View v) {
                FMNoticeView.this.popBackStackWithRetry();
            }
        });

        Button btnDetail = ((Button)view.findViewById(R.id.viewflow_btn_detail));
        btnDetail.setOnClickListener(new OneShotClickListener() {
            @Override
            public void onClicked(View v) {
                // Reads the page from the ViewFlow rather than currentPosition, so the notice
                // handed to Utils.eventProcess is the one on screen.
                int position = viewFlow.getSelectedItemPosition();
                Utils.eventProcess(MainActivity.mContext, notiItems.get(position), 1);
            }
        });

        // Sets the title for the first page before the adapter is attached, since the switch
        // listener only runs on later page changes.
        setTitle(0);

        flowAdapter = new FlowViewAdapter(MainActivity.mContext, notiItems);
        // The second argument makes page 0 the first page shown, matching setTitle(0) and
        // currentPosition's starting value.
        viewFlow.setAdapter(flowAdapter, 0);
        viewFlow.setOnViewSwitchListener(new ViewFlow.ViewSwitchListener() {
            @Override
            public void onSwitched(View view, int position) {
                setTitle(position);
                setDotPosition(position);
                currentPosition = position;
            }
        });

        // Dots are created here, after layout, and never in onCreateView. With three notices,
        // three off-state dots are added, and then the one at currentPosition is turned on.
        dotContainer.getViewTreeObserver().addOnGlobalLayoutListener(
            new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if(dots != null && dots.length > 0) {
                        for(int i=0; i< dots.length; i++) {
                            LinearLayout.LayoutParams dotLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            dotLP.rightMargin = (int)Utils.pxTodp(MainActivity.mContext, 20.0f);
                            dots[i] = new ImageView(MainActivity.mContext);
                            dots[i].setLayoutParams(dotLP);
                            dots[i].setBackgroundResource(R.drawable.pagination_off);
                            dotContainer.addView(dots[i]);
                        }
                        setDotPosition(currentPosition);
                    }
                    // Removing the listener makes this run once; otherwise every later layout pass
                    // would append another full set of dots.
                    dotContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
        });

        ivLeft.setOnClickListener(new OneShotClickListener() {
            @Override
            public void onClicked(View v) {
                // Moves one page back from the current selection. Refreshing the adapter
                // afterwards makes the ViewFlow redraw its pages.
                viewFlow.setSelection(viewFlow.getSelectedItemPosition()-1);
                viewFlow.invalidate();
                flowAdapter.notifyDataSetChanged();
            }
        });

        ivRight.setOnClickListener(new OneShotClickListener() {
            @Override
            public void onClicked(View v) {
                viewFlow.setSelection(viewFlow.getSelectedItemPosition()+1);
                viewFlow.invalidate();
                flowAdapter.notifyDataSetChanged();
            }
        });
        return view;
    }

    public void setDotPosition(int position) {
        // Turns exactly one dot on: at position 1 of three, dots[1] gets pagination_on while
        // dots[0] and dots[2] get pagination_off. It expects every slot to be filled already,
        // which happens only after the layout callback.
        for(int i=0; i< dots.length; i++) {
            dots[i].setBackgroundResource( (i==position) ? R.drawable.pagination_on : R.drawable.pagination_off);
        }
    }

    public void setTitle(int position) {
    }
}
