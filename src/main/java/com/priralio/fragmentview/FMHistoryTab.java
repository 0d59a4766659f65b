/*
 * A tab-container version of the history screen that has no title bar or guide popup of its own.
 * The first tab hosts a child fragment tagged "use_history", loaded once with the startup
 * arguments kept by onCreate. First-tab clicks restyle the title bar borrowed from the "main"
 * fragment, reload the child and post its setInit call. The static currentTabId, shared by every
 * instance, filters out repeat clicks.
 */
package com.priralio.fragmentview;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;
import com.priralio.utils.Utils;
import com.priralio.widget.TitleBar;

/**
 * 이용내역 탭 버전
 */
public class FMHistoryTab extends BaseFragment implements View.OnClickListener{

    @SuppressWarnings("FieldCanBeLocal")
    public TitleBar mTitlebar; // 타이틀바

    public static int currentTabId;

    public RadioButton tab1Button;
    public RadioButton tab2Button;

    public View tab1View;
    public View tab2View;

    public Bundle tabArguments;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are kept only when both payMethodCode and payMethodSeq are non-empty, and
        // onCreateView clears them after the first load.
        if(getArguments() != null
                && !Utils.isEmpty(getArguments().getString("payMethodCode"))
                && !Utils.isEmpty(getArguments().getString("payMethodSeq")) ) {
            tabArguments = getArguments();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fm_history_tab, container, false);

        tab1Button = view.findViewById(R.id.btnHistoryTab1);
        tab2Button = view.findViewById(R.id.btnHisrotyTab2);

        tab1View = view.findViewById(R.id.viewHistoryTab1);
        tab2View = view.findViewById(R.id.viewHistoryTab2);

        // Click Listener
        tab1Button.setOnClickListener(this);
        tab2Button.setOnClickListener(this);

        //Default Tab Select Tah1
        tab1View.setVisibility(View.VISIBLE);
        ReplaceFragment(MainActivity.mContext, R.id.hitoryTabContainer, false, "use_history", tabArguments, true);
        tabArguments = null; // bundle 초기화
        currentTabId = R.id.btnHistoryTab1;

        // mTitlebar stays null if no fragment is tagged "main". onClick's first-tab branch calls
        // setStyle on it, so that fragment must exist when this view is created.
        FMMain fr_main = (FMMain) MainActivity.mContext.getSupportFragmentManager().findFragmentByTag("main");
        if( fr_main != null ) {
            mTitlebar = fr_main.getTitleBar();
        }

        return view;
    }


    @Override
    public void onClick(View view) {

        // Only the first tab has a branch. A second-tab click just updates currentTabId, which is
        // static and therefore shared with other instances.
        if(currentTabId != view.getId()) {
            currentTabId = view.getId();

            if (view.getId() == R.id.btnHistoryTab1) {
                setDefaultTabSetting();
                tab1View.setVisibility(View.VISIBLE);

                tab2Button.setChecked(false);

                mTitlebar.setStyle(1, "BTN_MAIN_TAB", 0);

                ReplaceFragment(MainActivity.mContext, R.id.hitoryTabContainer, false, "use_history", tabArguments, true);

                final FMUseHistory historyFragment =
                        (FMUseHistory) MainActivity.mContext.getSupportFragmentManager()
                                .findFragmentByTag("use_history");

                // setInit runs 500 ms later on the calling thread's handler, and only if a
                // fragment tagged "use_history" was found right after the replace.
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
            }

        }
    }

    // 결제내역이 있으면 탭컨트롤 레이아웃을 보여준다
    public boolean isPayListVisible() {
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
    }

    /**
     * Needs onCreateView to have run. It reloads the first tab with the given bundle and points
     * currentTabId back at it.
     */
    public void setBundleData(Bundle bundle) {
        setDefaultTabSetting();
        currentTabId = tab1Button.getId();
        tab1View.setVisibility(View.VISIBLE);
        ReplaceFragment(MainActivity.mContext, R.id.hitoryTabContainer, false, "use_history", bundle, true);
    }

    // 송금내역 조회시 Tab2 클릭
    public void setRemitHistoryGoTab() {
        // Triggers onClick with the second tab's id, which in this class only records that id.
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
