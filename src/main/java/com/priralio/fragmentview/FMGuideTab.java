/*
 * Shows a two-tab user guide screen under a title bar, swapping a "payment_usage" or "remit_usage"
 * fragment into the guide container as the tabs are pressed. The fromRemit argument read in
 * onCreate decides which tab onCreateView opens first. Later taps go through onClick to setTab,
 * which repaints both tabs before highlighting one. The tab buttons and indicators are fields
 * filled in onCreateView, so setTab can only run once the view has been inflated.
 */
package com.priralio.fragmentview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;
import com.priralio.utils.OneShotClickListener;
import com.priralio.widget.TitleBar;

public class FMGuideTab extends BaseFragment implements View.OnClickListener {

    /**
     * Tab buttons, assigned in onCreateView and null until then; setTab and onClick rely on the
     * view having been created.
     */
    public Button btnTab1;
    public Button btnTab2;

    /**
     * Indicator strips under each tab; setTab leaves the selected tab's strip red and dims the
     * other one.
     */
    public View indicatorTab1;
    public View indicatorTab2;

	/**
	 * Set from the "fromRemit" argument; true opens the second tab first, while false or an absent
	 * argument opens the first.
	 */
	public boolean fromRemit = false;

    /**
     * Resets both tabs to the unselected look so that setTab only has to paint the chosen one;
     * both indicators start red here.
     */
    private void setDefaultTabSetting() {
        btnTab1.setBackgroundResource(R.color.new_tab_btn_color_normal);
        indicatorTab1.setBackgroundResource(R.color.red_paynow);

        btnTab2.setBackgroundResource(R.color.new_tab_btn_color_normal);
        indicatorTab2.setBackgroundResource(R.color.red_paynow);
    }

    /**
     * Tab 0 shows "payment_usage"; any other value, not only 1, falls to the default branch and
     * shows "remit_usage". The chosen button gets the focus colour and the other tab's indicator
     * is dimmed.
     */
    private void setTab(int tabNo) {
        setDefaultTabSetting();

		switch (tabNo) {
			case 0:
                btnTab1.setBackgroundResource(R.color.tab_btn_color_focus);
                indicatorTab2.setBackgroundResource(R.color.divider_opacity_30_color);
                ReplaceFragment(MainActivity.mContext, R.id.guideTabContainer, false, "payment_usage", null, true);
				break;
			default:
                btnTab2.setBackgroundResource(R.color.tab_btn_color_focus);
                indicatorTab1.setBackgroundResource(R.color.divider_opacity_30_color);
                ReplaceFragment(MainActivity.mContext, R.id.guideTabContainer, false, "remit_usage", null, true);
				break;
		}
	}

    @Override
    public void onClick(View v) {
        // Taps on any view other than the two tab buttons fall through without changing the tab.
        switch (v.getId()) {
            case R.id.btnGuideTab1:
                setTab(0);
                break;
            case R.id.btnGuideTab2:
                setTab(1);
                break;
        }
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If there are no arguments, fromRemit keeps its default of false and the first tab opens.
		Bundle bundle = getArguments();
		if(bundle != null)
		{
			fromRemit = bundle.getBoolean("fromRemit", false);
		}
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fm_guide_tab, container, false);

        // Returning true consumes every touch that reaches the root view, so taps on empty areas
        // do not pass through to views lying beneath this fragment.
        View.OnTouchListener touchListener = new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                return true;
            }
        };
        v.setOnTouchListener(touchListener);

        TitleBar titleBar = v.findViewById(R.id.titleBar);
        titleBar.setStyle(2, getString(R.string.user_guide), 0);
        titleBar.setLeftButtonListener(new OneShotClickListener() {
            @Override
            public void onClicked(View v) {
                popBackStackWithRetry();
            }
        });

        btnTab1 = v.findViewById(R.id.btnGuideTab1);
        btnTab2 = v.findViewById(R.id.btnGuideTab2);
    
        indicatorTab1 = v.findViewById(R.id.viewGuideTab1);
        indicatorTab2 = v.findViewById(R.id.viewGuideTab2);

        btnTab1.setOnClickListener(this);
        btnTab2.setOnClickListener(this);

		// The initial tab is chosen only after the buttons and indicators are found, because
		// setTab repaints them.
		if(!fromRemit){
			setTab(0);
		}
		else{
			setTab(1);
		}
		
        FrameLayout frameLayout1 = v.findViewById(R.id.frameHistoryTab1);
        LinearLayout.LayoutParams buttonLayoutParams1 = (LinearLayout.LayoutParams) frameLayout1.getLayoutParams();
        buttonLayoutParams1.width = ViewGroup.LayoutParams.MATCH_PARENT; // 가로 길이 매치부모
        // The new params carry only the width and height, so any margin or weight the layout gave
        // this frame is not kept.
        frameLayout1.setLayoutParams(new LinearLayout.LayoutParams(buttonLayoutParams1.width, buttonLayoutParams1.height));

        FrameLayout frameLayout2 = v.findViewById(R.id.frameHistoryTab2);
        // The second frame is hidden only if the layout contains it.
        if(frameLayout2 != null)
	        frameLayout2.setVisibility(View.GONE);

        return v;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

    }
}
