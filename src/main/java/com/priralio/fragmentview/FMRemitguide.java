/*
 * Shows a four-tab user guide in which each tab swaps the image inside a scroll view. onCreateView
 * binds the four tab buttons and gives each a click listener that calls selectTab with its own
 * index. It then binds the scroll view and image and selects tab 0. selectTab depends on svGuide
 * and sivGuide being bound, which is why the first selection comes last.
 */
package com.priralio.fragmentview;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;

import com.priralio.paynow.R;
import com.priralio.utils.OneShotClickListener;
import com.priralio.widget.ScaleImageView;

public class FMRemitguide  extends BaseFragment {
    public final int TAB_COUNT = 4;
    /**
     * Entry i is the image shown for tab i, so the array length must match TAB_COUNT or selectTab
     * will index past it.
     */
    public final int[] GUIDE_RESOURCES = new int[]{R.drawable.user_guide_01, R.drawable.user_guide_02, R.drawable.user_guide_03, R.drawable.user_guide_02};

    public ScrollView svGuide;
    public ScaleImageView sivGuide;

    public Button[] btnTabs = new Button[TAB_COUNT];

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Gives the chosen tab the focus background and darker text and loads its image, gives every
     * other tab the normal colors, then scrolls to the top. For example, selectTab(2) highlights
     * tab 2, shows user_guide_03 and resets tabs 0, 1 and 3.
     */
    private void selectTab(int position) {
        for (int i = 0; i < TAB_COUNT; i++) {
            if (position == i) {
                btnTabs[position].setBackgroundResource(R.color.tab_btn_color_focus);
                btnTabs[position].setTextColor(Color.parseColor("#2c2c2c"));
                sivGuide.setImageResource(GUIDE_RESOURCES[position]);
            } else {
                btnTabs[i].setBackgroundResource(R.color.tab_btn_color_normal);
                btnTabs[i].setTextColor(Color.parseColor("#474747"));
            }
        }
        svGuide.scrollTo(0, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fm_remitguide, container, false);
        view.setOnTouchListener(new View.OnTouchListener() { //  프래그먼트 터치 이벤트 막기
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        btnTabs[0] = (Button) view.findViewById(R.id.btn_remit_guide_tab1);
        btnTabs[1] = (Button) view.findViewById(R.id.btn_remit_guide_tab2);
        btnTabs[2] = (Button) view.findViewById(R.id.btn_remit_guide_tab3);
        btnTabs[3] = (Button) view.findViewById(R.id.btn_remit_guide_tab4);

        for (int i = 0; i < TAB_COUNT; i++) {
            // A final copy of the loop index lets each listener keep its own tab number rather
            // than the loop's last value.
            final int tabIndex = i;
            btnTabs[i].setOnClickListener(new OneShotClickListener() {
                @Override
                public void onClicked(View view) {
                    selectTab(tabIndex);
                }
            });
        }

        svGuide = (ScrollView) view.findViewById(R.id.sv_remit_guide);
        sivGuide = (ScaleImageView) view.findViewById(R.id.siv_remit_guide);

        selectTab(0);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
