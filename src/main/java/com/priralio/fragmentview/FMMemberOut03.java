/*
 * Shows the screen that confirms the withdrawal has completed. Its confirm button clears every
 * fragment through SlideMenu. While the view is being built, it calls DeleteRemitAccount on the
 * fragment tagged main when that fragment exists.
 */
package com.priralio.fragmentview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;
import com.priralio.paynow.SlideMenu;
import com.priralio.utils.OneShotClickListener;
import com.priralio.widget.CommonBtnBottom;
import com.priralio.widget.TitleBar;

public class FMMemberOut03 extends BaseFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fm_member_out03, container, false);
        // Returning true consumes every touch so nothing beneath this screen reacts.
        layout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        TitleBar titlebar = (TitleBar) layout.findViewById(R.id.titleBar);
        titlebar.setStyle(0, MainActivity.mContext.getString(R.string.cancel_paynow), 0);


        CommonBtnBottom commbtnTask = (CommonBtnBottom) layout.findViewById(R.id.common_btn);
        commbtnTask.setButtonStyle(CommonBtnBottom.CommonBtnImageType.CBI_COMPLETED, MainActivity.mContext.getString(R.string.confirmation), true, new OneShotClickListener() {
            @Override
            public void onClicked(View arg0) {
                SlideMenu.removeAllFragment();
            }
        });

        // Runs on every view creation, so a recreated view calls DeleteRemitAccount again; with no
        // main fragment, the call is skipped.
        FMMain main = (FMMain) MainActivity.mContext.getSupportFragmentManager().findFragmentByTag("main");

        if (main != null) {
            main.DeleteRemitAccount();
        }

        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
