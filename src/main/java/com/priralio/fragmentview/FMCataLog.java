/*
 * Shows a paged catalog list topped by a royalty header with the member's grade and an info
 * message. PaymentApi.getCatalog delivers each page to catalogHandler, which appends the items to
 * catalogItems, the list backing the adapter, records each item's catalogSeq, and refreshes the
 * header texts. When scrolling stops at the end of the list, the next page is requested with all
 * seqs loaded so far sent as JSON. A benefit tap opens the royalty screen for members and offers
 * joining to others. Going back refreshes the alarm-settings fragment when it opened this one,
 * then the notification tab, before popping.
 */
package com.priralio.fragmentview;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.priralio.adapter.CatalogAdapter;
import com.priralio.constructures.PopData;
import com.priralio.network.PaymentApi;
import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;
import com.priralio.utils.CommonUtil;
import com.priralio.utils.OneShotClickListener;
import com.priralio.utils.PopupDialog;
import com.priralio.utils.Prefs;
import com.priralio.utils.Utils;
import com.priralio.widget.ScaleImageView;
import com.priralio.widget.TitleBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FMCataLog extends BaseFragment {
    public CatalogAdapter catalogAdapter;
    public LinearLayout catalog_royaltyBenefit;
    public TextView catalog_royaltyGrade;
    public LinearLayout catalog_royaltyMyGrade;
    public TextView catalog_royaltyInfoMsg;
    public Button catalogTopBtn;
    public ScaleImageView catalogHeaderImg;
    public ListView catalogListView;
    public ArrayList<Map<String, Object>> catalogList;
    /**
     * Page size, sent as a string with every request.
     */
    public String reqCnt = "20";
    /**
     * Written by onScroll and read by onScrollStateChanged to decide when to load the next page.
     */
    public boolean isAtListEnd = false;
    /**
     * The adapter is built over this same list, so the handler adds items in place and calls
     * notifyDataSetChanged to show them.
     */
    public ArrayList<Map<String, Object>> catalogItems = new ArrayList();
    /**
     * One map per loaded item holding only its catalogSeq; turned into a JSON array as the paging
     * argument of later requests.
     */
    public ArrayList<Map<String, Object>> catalogSeqs = new ArrayList();
    public Map<String, Object> mapResult;
    /**
     * Stays "" when the argument is missing or empty and is passed to every request.
     */
    public String mCooldealNumber = "";
    /**
     * Tag of the screen that opened this one; "slide_arlarm" makes backPress refresh that
     * fragment.
     */
    public String mBeforeTag = "";
    public Handler catalogHandler = new Handler() {
        // Failed or empty results leave the list and header untouched.
        public void handleMessage(Message msg) {
            mapResult = getResult(msg, true);
            if (mapResult != null && isSuccess(mapResult)) {
                // Holds only the latest page; an empty page makes the scroll listener stop
                // requesting more.
                catalogList = Utils.getArrayList(mapResult, "catalogList");
                if (catalogItems == null) {
                    catalogItems = new ArrayList();
                }
                catalogItems.addAll(catalogList);
                int i = 0;
                while (i < catalogList.size()) {
                    String catalogSeq = Utils.getString((Map) catalogList.get(i), "catalogSeq");
                    Map map = new HashMap();
                    map.put("catalogSeq", catalogSeq);
                    catalogSeqs.add(i, map);
                    i++;
                }
                // Landing URL and header texts are overwritten by each page's response.
                catalogAdapter.setLandingUrl(Utils.getString(mapResult, "landingUrl"));
                catalogAdapter.notifyDataSetChanged();
                catalog_royaltyInfoMsg.setText(Utils.getString(mapResult, "royaltyInfoMsg"));
                catalog_royaltyGrade.setText(Utils.getString(mapResult, "royaltyGrade"));
            }
        }
    };
    public View rootView;
    public TitleBar titleBar;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Bundle bundle = getArguments();
            // Without arguments both fields keep their "" defaults.
            if (bundle != null) {
                this.mCooldealNumber = bundle.getString("cooldealNo");
                // Null or empty values are turned into "" so backPress can call isEmpty and equals
                // on them.
                if (Utils.isEmpty(this.mCooldealNumber)) {
                    this.mCooldealNumber = "";
                }
                this.mBeforeTag = bundle.getString("before_tag");
                if (Utils.isEmpty(this.mBeforeTag)) {
                    this.mBeforeTag = "";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fm_catalog, container, false);
        // Consume touches so they don't reach the views underneath.
        this.rootView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // The header is a separate view added as the list's first row, so it scrolls away with the
        // items.
        View header = getLayoutInflater(savedInstanceState).inflate(R.layout.royalty_header_view, null, false);
        // An empty member number marks a non-member: the grade block is hidden and a benefit tap
        // shows the join popup.
        final String memberNum = Prefs.getString(MainActivity.mContext, "MEMBER_NUM", "");
        this.titleBar = (TitleBar) this.rootView.findViewById(R.id.titleBar);
        this.catalogListView = (ListView) this.rootView.findViewById(R.id.catalogListView);
        this.catalogTopBtn = (Button) this.rootView.findViewById(R.id.catalog_top_btn);
        this.catalogHeaderImg = (ScaleImageView) header.findViewById(R.id.catalog_header_img);
        this.catalog_royaltyInfoMsg = (TextView) header.findViewById(R.id.catalog_royaltyInfoMsg);
        this.catalog_royaltyGrade = (TextView) header.findViewById(R.id.catalog_royaltyGrade);
        this.catalog_royaltyBenefit = (LinearLayout) header.findViewById(R.id.catalog_royaltyBenefit);
        this.catalog_royaltyMyGrade = (LinearLayout) header.findViewById(R.id.catalog_royaltyMyGrade);
        if (memberNum.isEmpty()) {
            this.catalog_royaltyMyGrade.setVisibility(View.GONE);
        } else {
            this.catalog_royaltyMyGrade.setVisibility(0);
        }
        // The header image URL comes from the "main" fragment if it exists; otherwise, or when
        // that URL is empty, a bundled drawable is used.
        FMMain mainFragment = (FMMain) MainActivity.mContext.getSupportFragmentManager().findFragmentByTag("main");
        String coolMainImg = "";
        if (mainFragment != null) {
            coolMainImg = mainFragment.coolMainImg;
        }
        if (Utils.isEmpty(coolMainImg)) {
            this.catalogHeaderImg.setImageResource(R.drawable.new_cooldeal_01);
        } else {
            Glide.with(MainActivity.mContext).load(coolMainImg).into(this.catalogHeaderImg);
        }
        this.catalog_royaltyBenefit.setOnClickListener(new OneShotClickListener() {
            public void onClicked(View clickedView) {
                if (memberNum.isEmpty()) {
                    PopupDialog dialog = new PopupDialog(PopupDialog.DialogType.NORMAL, new PopData(-1, MainActivity.mContext.getString(R.string.notice), MainActivity.mContext.getString(R.string.pop_join_content), MainActivity.mContext.getString(R.string.join_user), MainActivity.mContext.getString(R.string.cancel), null, true));
                    dialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {
                        public void Positive(DialogInterface dlg, int btnPos) {
                            // Joining clears the whole back stack before the join screen is added.
                            BaseFragment.RemoveBackStackAll(MainActivity.mContext);
                            BaseFragment.AddFragment(MainActivity.mContext, 16908290, true, "join_main", FMCertiFetchMain.mBundle, false, "process_join");
                            dlg.dismiss();
                        }

                        public void Negative(DialogInterface dlg, int btnPos) {
                            dlg.dismiss();
                        }
                    });
                    dialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
                    return;
                }
                BaseFragment.AddFragment(MainActivity.mContext, 16908290, true, "royalty", null, false);
            }
        });
        // The header is added before setAdapter, which older ListView versions require.
        this.catalogListView.addHeaderView(header);
        this.catalogAdapter = new CatalogAdapter(MainActivity.mContext, this.catalogItems);
        this.catalogListView.setAdapter(this.catalogAdapter);
        this.titleBar.setStyle(2, MainActivity.mContext.getString(R.string.catalog_title), 0);
        this.titleBar.setLeftButtonListener(new OneShotClickListener() {
            public void onClicked(View clickedView) {
                backPress();
            }
        });
        // First page: the empty string stands for "no seqs loaded yet".
        PaymentApi.getCatalog(MainActivity.mContext, this.reqCnt, "", this.mCooldealNumber, this.catalogHandler);
        this.catalogListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Hide the "top" button only while the list is scrolled all the way up.
                if (firstVisibleItem == 0 && view.getChildAt(0) != null && view.getChildAt(0).getTop() == 0) {
                    catalogTopBtn.setVisibility(8);
                } else {
                    catalogTopBtn.setVisibility(View.VISIBLE);
                }
                // For example, 15 first visible plus 6 visible rows against 21 total gives 21 >=
                // 21, so the end is reached; an empty list never counts as the end.
                isAtListEnd = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
            }

            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Load the next page once scrolling stops at the end of the list.
                if (scrollState == 0 && isAtListEnd && catalogList != null && catalogList.size() != 0) {
                    // The seqs of all items loaded so far replace the empty string used for the
                    // first page.
                    PaymentApi.getCatalog(MainActivity.mContext, reqCnt, CommonUtil.getJsonArray(catalogSeqs), mCooldealNumber, catalogHandler);
                }
            }
        });
        this.catalogTopBtn.setOnClickListener(new OneShotClickListener() {
            public void onClicked(View clickedView) {
                // Position 0 is the header, so this returns to the very top.
                catalogListView.smoothScrollToPosition(0);
            }
        });
        return this.rootView;
    }

    public void backPress() {
        // The lookup assumes the alarm fragment is still on the stack when it was the one that
        // opened this screen.
        if (!this.mBeforeTag.isEmpty() && this.mBeforeTag.equals("slide_arlarm")) {
            ((FMSlideSettingAlarm) getFragmentManager().findFragmentByTag("slide_arlarm")).refrashView();
        }
        FMTab1 tab1 = (FMTab1) getFragmentManager().findFragmentByTag("tab1");
        // Page 1 of the tab1 adapter is updated and the adapter notified before this screen is
        // popped.
        MyFragment fragmentNoti = tab1 != null ? tab1.adapter.getFragment(1) : null;
        if (fragmentNoti != null) {
            fragmentNoti.setNewYn();
            tab1.adapter.notifyDataSetChanged();
        }
        popBackStackWithRetry();
    }
}
