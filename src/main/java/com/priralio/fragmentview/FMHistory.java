/*
 * Shows a usage history screen with two radio tabs, where the first tab hosts a child fragment
 * tagged "use_history" inside hitoryTabContainer. onCreate keeps the incoming arguments,
 * onCreateView hands them once to the first tab and then drops them, and onClick swaps the tab
 * content and later resets the child. The static currentTabId is shared by every instance and
 * decides whether a click changes anything. backPress removes the fragment tagged "history" and
 * pops the back stack half a second later.
 */
package com.priralio.fragmentview;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.priralio.constructures.PopData;
import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;
import com.priralio.utils.OneShotClickListener;
import com.priralio.utils.PopupDialog;
import com.priralio.utils.Utils;
import com.priralio.widget.TitleBar;

/**
 * 이용내역
 */
public class FMHistory extends BaseFragment implements View.OnClickListener{

    @SuppressWarnings("FieldCanBeLocal")
    public TitleBar mTitlebar; // 타이틀바

    /**
     * Static, so all instances share it. It holds the id of the last clicked view, which can be
     * the guide layout as well as a tab button, and onCreateView and setBundleData reset it to the
     * first tab.
     */
    public static int currentTabId;

    public RadioButton tab1Button;
    public RadioButton tab2Button;

    public View tab1View;
    public View tab2View;

    public Bundle tabArguments;
    public LinearLayout guideLayout;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both payMethodCode and payMethodSeq must be non-empty according to Utils.isEmpty. If
        // either is missing, tabArguments stays null and the first tab opens without arguments.
        if(getArguments() != null
                && !Utils.isEmpty(getArguments().getString("payMethodCode"))
                && !Utils.isEmpty(getArguments().getString("payMethodSeq")) ) {
            tabArguments = getArguments();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fm_history, container, false);

        view.setOnTouchListener(new View.OnTouchListener(){ // Do nothing just don't pass it through
            @Override public boolean onTouch(View p_v, MotionEvent p_event) {
                return true;
            }
        });

        TitleBar titleBar = view.findViewById(R.id.titleBar);
        titleBar.setStyle(2, MainActivity.mContext.getString(R.string.title_btn_history), 0);
        titleBar.setLeftButtonListener(new OneShotClickListener() {
            @Override
            public void onClicked(View v) {
                backPress();
            }
        });

        tab1Button = view.findViewById(R.id.btnHistoryTab1);
        tab2Button = view.findViewById(R.id.btnHisrotyTab2);

        tab1View = view.findViewById(R.id.viewHistoryTab1);
        tab2View = view.findViewById(R.id.viewHistoryTab2);

        guideLayout = view.findViewById(R.id.llbtnGuide);
        guideLayout.setOnClickListener(this);
        guideLayout.setVisibility(View.GONE);

        // Click Listener
        tab1Button.setOnClickListener(this);
        tab2Button.setOnClickListener(this);

        //Default Tab Select Tah1
        tab1View.setVisibility(View.VISIBLE);
        ReplaceFragment(MainActivity.mContext, R.id.hitoryTabContainer, false, "use_history", tabArguments, true);
        // Cleared so that later first-tab clicks in onClick pass null instead of replaying the
        // startup arguments. setBundleData is the way to send new ones.
        tabArguments = null; // bundle 초기화
        currentTabId = R.id.btnHistoryTab1;

        // The title bar is borrowed from the fragment tagged "main". If that fragment is absent,
        // mTitlebar stays null.
        FMMain fr_main = (FMMain) MainActivity.mContext.getSupportFragmentManager().findFragmentByTag("main");
        if( fr_main != null ) {
            mTitlebar = fr_main.getTitleBar();
        }

        // Tab1 프레임 너비를 MATCH_PARENT 로 설정
        FrameLayout frame = view.findViewById(R.id.frameHistoryTab1);
        // The cast holds only while the frame's parent is a LinearLayout. The new params are built
        // from width and height alone, so other fields of the inflated params are not carried
        // over.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) frame.getLayoutParams();
        params.width = LinearLayout.LayoutParams.MATCH_PARENT;
        frame.setLayoutParams(new LinearLayout.LayoutParams(params.width, params.height));

        FrameLayout frame2 = view.findViewById(R.id.frameHistoryTab2);
        if(frame2 != null) frame2.setVisibility(View.GONE);

        return view;
    }


    @Override
    public void onClick(View view) {

        // A click on the view already stored in currentTabId does nothing, so repeated taps on the
        // open tab neither reload nor reset it. A second-tab click only records its id, because
        // the switch has no case for it.
        if(currentTabId != view.getId()) {
            currentTabId = view.getId();

            switch (view.getId()) {
                case R.id.btnHistoryTab1 :
                    setDefaultTabSetting();
                    tab1View.setVisibility(View.VISIBLE);

                    tab2Button.setChecked(false);
                    guideLayout.setVisibility(View.GONE);
                    ReplaceFragment(MainActivity.mContext, R.id.hitoryTabContainer, false, "use_history", tabArguments, true);

                    // The child is looked up by tag right after the replace. setInit is posted 500
                    // ms later on the calling thread's handler. If no fragment with that tag is
                    // found, nothing is posted.
                    final FMUseHistory historyFragment =
                            (FMUseHistory) MainActivity.mContext.getSupportFragmentManager()
                                    .findFragmentByTag("use_history");

                    if(historyFragment != null) {

                        Handler mHandler = new Handler();
                        mHandler.postDelayed(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                historyFragment.setInit();
                            }
                        }, 500);
                    }
                    break;

                case R.id.llbtnGuide:
                    // The first click on the guide layout lands here and only replaces the
                    // layout's listener with a one-shot listener, so the popup opens on later
                    // clicks. Both of the popup's button callbacks just dismiss the dialog.
                    guideLayout.setOnClickListener(new OneShotClickListener() {
                        @Override
                        public void onClicked(View v) {
                        PopData mPopData = new PopData(
                                -1,
                                null,
                                MainActivity.mContext.getString(R.string.remit_old_yelopay_memb_info),
                                MainActivity.mContext.getString(R.string.confirmation),
                                null,
                                null,
                                false
                        );

                        PopupDialog popDialog = new PopupDialog(PopupDialog.DialogType.NORMAL, mPopData);
                        popDialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {
                            @Override
                            public void Positive(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }

                            @Override
                            public void Negative(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                            });

                        popDialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
                        }
                    });
                    break;
            }
        }

    }

    // 결제내역이 있으면 탭컨트롤 레이아웃을 보여준다
    public boolean isPayListVisible() {
        // Returns false before onCreateView has run. After that, isShown is true only while the
        // first tab's view and all its ancestors are visible and attached to a window.
        if(tab1View == null) {
            return false;
        } else {
            return tab1View.isShown();
        }
    }

    // Tab Setting View 기본 값으로 세팅
    private void setDefaultTabSetting() {
        tab1View.setVisibility(View.GONE);
        tab2View.setVisibility(View.GONE);
        guideLayout.setVisibility(View.GONE);
    }

    // 백버튼 눌렀을때
    public void backPress() {
        // Removes the "history" fragment with the close animation and detaches the getFragmentView
        // result in one transaction. commitAllowingStateLoss commits even after state is saved,
        // but then the change is not restored. popBackStackWithRetry runs 500 ms later.
        FragmentManager fr = getFragmentManager();
        FragmentTransaction ft = fr.beginTransaction();
        Fragment target2 = getFragmentManager().findFragmentByTag("history");
        ft.setCustomAnimations(R.anim.animation_historymenu, R.anim.animation_historymenu_close);
        ft.remove(target2);
        ft.detach(getFragmentView(MainActivity.mContext, "history"));
        ft.commitAllowingStateLoss();

        Handler historyHandler = new Handler();
        historyHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                popBackStackWithRetry();
            }
        }, 500);
    }

    /**
     * Must be called after onCreateView, because it uses tab1Button and the tab views. It reopens
     * the first tab with the given bundle and resets currentTabId, so the next click is compared
     * against the first tab.
     */
    public void setBundleData(Bundle bundle) {
        setDefaultTabSetting();
        currentTabId = tab1Button.getId();
        tab1View.setVisibility(View.VISIBLE);
        ReplaceFragment(MainActivity.mContext, R.id.hitoryTabContainer, false, "use_history", bundle, true);
    }

    // 송금내역 조회시 Tab2 클릭
    public void setRemitHistoryGoTab() {
        // performClick runs the radio button's own handling and then onClick with the second tab's
        // id.
        tab2Button.performClick();
    }




    public void ViewRenew() {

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
