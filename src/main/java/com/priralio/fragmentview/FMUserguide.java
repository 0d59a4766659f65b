/*
 * Shows a user guide with three tabs, each of which swaps the guide image shown in one scroll
 * view. Every tab button goes through selectTabFrom to selectTab. selectTab resets all three
 * buttons to normal colors, scrolls back to the top, then highlights the chosen button and loads
 * its image. onCreateView opens on tab 1, and the title bar's left button leaves the screen.
 */
package com.priralio.fragmentview;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;
import com.priralio.utils.OneShotClickListener;
import com.priralio.widget.TitleBar;

public class FMUserguide extends BaseFragment {
    public ScrollView mScrollView;
    public ImageView mIvUserGuide;
    public Button mBtnUserGudideTab1, mBtnUserGudideTab2, mBtnUserGudideTab3;

    /**
     * Static entry point that only forwards to the private selectTab of the given fragment.
     */
    public static void selectTabFrom(FMUserguide f, int tabIndex) {
        f.selectTab(tabIndex);
    }

    /**
     * Expects 1, 2 or 3; any other index leaves every button unhighlighted and keeps the current
     * image. It must run after onCreateView has assigned all button and view fields.
     */
    private void selectTab(int tabIndex) {
        mBtnUserGudideTab1.setBackgroundResource(R.color.tab_btn_color_normal);
        mBtnUserGudideTab2.setBackgroundResource(R.color.tab_btn_color_normal);
        mBtnUserGudideTab3.setBackgroundResource(R.color.tab_btn_color_normal);
        mBtnUserGudideTab1.setTextColor(Color.parseColor("#474747"));
        mBtnUserGudideTab2.setTextColor(Color.parseColor("#474747"));
        mBtnUserGudideTab3.setTextColor(Color.parseColor("#474747"));

        // Scrolling to the top means a newly chosen tab always starts at the beginning of its
        // image, not at the old scroll position.
        mScrollView.scrollTo(0, 0);

        switch (tabIndex) {
            case 1:
                mBtnUserGudideTab1.setBackgroundResource(R.color.tab_btn_color_focus);
                mBtnUserGudideTab1.setTextColor(Color.parseColor("#2c2c2c"));
                mIvUserGuide.setImageResource(R.drawable.user_guide_01);
                break;

            case 2:
                mBtnUserGudideTab2.setBackgroundResource(R.color.tab_btn_color_focus);
                mBtnUserGudideTab2.setTextColor(Color.parseColor("#2c2c2c"));
                mIvUserGuide.setImageResource(R.drawable.user_guide_02);
                break;

            case 3:
                mBtnUserGudideTab3.setBackgroundResource(R.color.tab_btn_color_focus);
                mBtnUserGudideTab3.setTextColor(Color.parseColor("#2c2c2c"));
                mIvUserGuide.setImageResource(R.drawable.user_guide_03);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fm_userguide, container, false);
        // Consumes touches that reach the root, so they are not passed on to views behind this
        // fragment.
        v.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        TitleBar titleBar = (TitleBar) v.findViewById(R.id.titleBar);
        titleBar.setStyle(2, MainActivity.mContext.getString(R.string.user_guide), 0);
        titleBar.setLeftButtonListener(new OneShotClickListener() {
            @Override
            public void onClicked(View v) {
                popBackStackWithRetry();
            }
        });

        mBtnUserGudideTab1 = (Button) v.findViewById(R.id.btnUserGudideTab1);
        mBtnUserGudideTab1.setOnClickListener(new OneShotClickListener() {
            @Override
            public void onClicked(View v) {
                selectTabFrom(FMUserguide.this, 1);
            }
        });

        mBtnUserGudideTab2 = (Button) v.findViewById(R.id.btnUserGudideTab2);
        mBtnUserGudideTab2.setOnClickListener(new OneShotClickListener() {
            @Override
            public void onClicked(View v) {
                selectTabFrom(FMUserguide.this, 2);
            }
        });

        mBtnUserGudideTab3 = (Button) v.findViewById(R.id.btnUserGudideTab3);
        mBtnUserGudideTab3.setOnClickListener(new OneShotClickListener() {
            @Override
            public void onClicked(View v) {
                selectTabFrom(FMUserguide.this, 3);
            }
        });

        mScrollView = (ScrollView) v.findViewById(R.id.scrollView);
        mIvUserGuide = (ImageView) v.findViewById(R.id.ivUserGuide);

        // Called only after mScrollView and mIvUserGuide are assigned, since selectTab uses both.
        selectTab(1);

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
