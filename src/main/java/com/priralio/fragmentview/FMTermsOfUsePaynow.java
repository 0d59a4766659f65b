/*
 * Shows terms of use in four tabs: 0 for the service's own terms, 1 for a chosen payment method,
 * and 2 and 3, which are hidden at start. A tab tap calls setTabSelected to restyle the tabs and
 * panels and may start a TermsDownloader; a method selection result starts one for tab 1. The
 * downloader fetches the provision list for mTabIndex on a worker thread, then on the main thread
 * copies it into mLstTermsOfPaynow or mLstTermsOfPayment and binds it to mLvTerms. A row tap, or
 * the end of a tab 0 download, adds a detail fragment carrying that provision's codes, sequence
 * and version.
 */
package com.priralio.fragmentview;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.priralio.adapter.TermsOfUseAdapter;
import com.priralio.constructures.TermsOfUseData;
import com.priralio.network.PaymentApi;
import com.priralio.paynow.ApplicationBase;
import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;
import com.priralio.utils.OneShotClickListener;
import com.priralio.utils.PopupDialog;
import com.priralio.utils.Prefs;
import com.priralio.utils.Utils;
import com.priralio.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The public view fields below are filled in onCreateView and used afterwards by the tab, click
 * and download handlers, so none of those may run before the view is built.
 */
@SuppressLint("NewApi")
public class FMTermsOfUsePaynow extends BaseFragment {

    /**
     * Shown instead of mYesMethodContainer only on tab 1, and only when
     * MainActivity.mPayMethodList is null or empty.
     */
    public LinearLayout mNoMethodContainer;
    public LinearLayout mYesMethodContainer;
    public TextView mTvTermsOfPaynow;
    public TextView mTvTermsOfPayMethod;
    public TextView mtvTermsOfRemit;
    public TextView mTvTermsOfPoint;

    /**
     * Holds btnTermsOfUseSelect; it is visible only on tab 1 when at least one pay method is
     * registered.
     */
    public LinearLayout termsOfUseSelectContainer;
    public RelativeLayout btnTermsOfUseSelect;
    public TermsOfUseAdapter mAdapter;
    public ListView mLvTerms;
    /**
     * Cached rows for tab 0 and tab 1, created empty in onCreateView; a non-empty cache lets a tab
     * tap rebind the list without a new request.
     */
    public ArrayList<TermsOfUseData> mLstTermsOfPaynow;
    public ArrayList<TermsOfUseData> mLstTermsOfPayment;

    // 약관 데이터 (Download TermsDownloader)
    public Map<String, Object> mMapTerms;

    public ImageView mIvIcon;
    public TextView  mTvIcon;
    /**
     * Panel shown when a list is empty; tvNoTermsOfUse switches between a select-method, a
     * no-method and a no-point message depending on what led here.
     */
    public RelativeLayout rlNoTermsOfUse;
    public TextView tvNoTermsOfUse;

    // 버튼 탭 상태 인덱스
    public int     mTabIndex;

    // got from 통신사 선택 page
    public String mPaymentCorpName;
    /**
     * Set together with mPaymentCorpName in onTermsOfUseSelctResult; on a tab 1 row tap, code 03
     * makes the detail title use the retail payment string instead of the corp name.
     */
    public String mPayMethodCode;

    /**
     * One-shot AsyncTask: onPreExecute shows a progress popup, doInBackground fetches into the
     * outer mMapTerms, and onPostExecute turns that map into list rows. A new instance is made for
     * every load because an AsyncTask can be executed only once; the params, progress and Long
     * result carry no data.
     */
    public class TermsDownloader extends AsyncTask<String, Integer, Long> {
        public String payMethodCode;
        public String paymentCorpCode;
        public PopupDialog mPopupDialog;

        public TermsDownloader() {
            super();
        }
        /**
         * Used for tab 1, whose request needs the chosen method and corp codes; the no-argument
         * form leaves both null, and fetchTerms reads them only on tab 1.
         */
        public TermsDownloader(final String payCode, final String corpCode) {
            super();
            payMethodCode   = payCode;
            paymentCorpCode = corpCode;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            // Shown on the main thread before the fetch starts, and dismissed first thing in
            // onPostExecute.
            mPopupDialog = new PopupDialog(PopupDialog.DialogType.PROGRESS, null);
            mPopupDialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
        }

        @Override
        public Long doInBackground(String... params) {
            // Runs on a worker thread; the result is always null and is only passed on to
            // super.onPostExecute.
            Long result = fetchTerms();
            return result;
        }

        @Override
        public void onPostExecute(Long result) {
            // Runs on the main thread after doInBackground, so the mMapTerms written there is
            // visible here. mTabIndex is read again at this point, so the tab that is current when
            // the fetch ends decides which list receives the rows.
            mPopupDialog.dismiss();
            try {
                // When getProvisionList returned null, mMapTerms is null and this throws; the
                // catch below absorbs it, and only the tab 0 detail step after it still runs.
                List<Map<String, Object>> provisionList = (List<Map<String, Object>>)mMapTerms.get("provisionList");

                if (provisionList != null && provisionList.size() > 0) {
                	
                    // Rows exist, so the empty-list panel is hidden before the list is bound.
                    rlNoTermsOfUse.setVisibility(View.GONE);
                    if (getTabIndex() == 0) { // paynow 약관
                        // Cleared so a refetch replaces the rows rather than appending to them.
                        // Every entry must carry all five keys: a missing key makes toString
                        // throw, the catch ends the loop, and the partly filled list is left
                        // unbound.
                        mLstTermsOfPaynow.clear();

                        for (int i = 0; i < provisionList.size(); i++) {
                            String paymentCorpCode = provisionList.get(i).get("paymentCorpCode").toString();
                            String payMethodCode = provisionList.get(i).get("payMethodCode").toString();
                            String provisionSeq = provisionList.get(i).get("provisionSeq").toString();
                            String provisionVersion = provisionList.get(i).get("provisionVersion").toString();
                            String provisionTitle = provisionList.get(i).get("provisionTitle").toString();
                            mLstTermsOfPaynow.add(new TermsOfUseData(paymentCorpCode, payMethodCode, provisionSeq, provisionVersion, provisionTitle));
                        }
                        // Builds a fresh adapter over the refilled list and sets it on mLvTerms.
                        setPaynowTerm();
                    } else if (getTabIndex() == 1) { // 휴대폰 결제 약관
                        mLstTermsOfPayment.clear();

                        for (int i = 0; i < provisionList.size(); i++) {
                            String paymentCorpCode = provisionList.get(i).get("paymentCorpCode").toString();
                            String payMethodCode = provisionList.get(i).get("payMethodCode").toString();
                            String provisionSeq = provisionList.get(i).get("provisionSeq").toString();
                            String provisionVersion = provisionList.get(i).get("provisionVersion").toString();
                            String provisionTitle = provisionList.get(i).get("provisionTitle").toString();
                            mLstTermsOfPayment.add(new TermsOfUseData(paymentCorpCode, payMethodCode, provisionSeq, provisionVersion, provisionTitle));
                        }
                        setPaymentTerm();
                    }
                } else {
                    // A null or empty list with any result code other than 000611 goes to
                    // showErrorToast; a missing resultCode key throws into the catch.
                    if (mMapTerms != null && !mMapTerms.get("resultCode").equals("000611")) {
                        showErrorToast(mMapTerms);
                    }

                    // A present but empty list is the no-terms case: the panel is shown, tab 3
                    // gets its own message (other tabs keep the text set earlier), and the payment
                    // list is cleared whatever the tab.
                    if (provisionList != null && provisionList.size() == 0) {
                        if (getTabIndex() == 3) { //포인트
                            tvNoTermsOfUse.setText(getString(R.string.terms_of_pay_no_point));
                        }
                        rlNoTermsOfUse.setVisibility(View.VISIBLE);
                        mLstTermsOfPayment.clear();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // On tab 0, every finished download, failed or not, then opens the detail of a cached
            // entry; with an empty cache nothing opens.
            if (getTabIndex() == 0) {
                actTermsOfUsePaynowDetail();
            }
            super.onPostExecute(result);
        }

        /**
         * Chooses the method and corp codes by mTabIndex: 00 and 0000 for tab 0, the constructor
         * fields for tab 1, and 98 and 9800 for tab 2 and for every other index. MEMBER_NUM from
         * Prefs is sent as the login number, empty when it is absent.
         */
        public Long fetchTerms() {
            try {
                String loginNo = Prefs.getString(MainActivity.mContext, "MEMBER_NUM", "");
                if (getTabIndex() == 0) { // paynow 약관
                    mMapTerms = PaymentApi.getProvisionList(MainActivity.mContext, "00", "0000", loginNo, null);
                } else if (getTabIndex() == 1) { // 휴대폰 결제 약관
                    mMapTerms = PaymentApi.getProvisionList(MainActivity.mContext, payMethodCode, paymentCorpCode, loginNo, null);
                } else if (getTabIndex() == 2) { // 송금 약관
                    mMapTerms = PaymentApi.getProvisionList(MainActivity.mContext, "98", "9800", loginNo, null);
                } else { // point 약관
                    mMapTerms = PaymentApi.getProvisionList(MainActivity.mContext, "98", "9800", loginNo, null);
                }
                // A null response is turned into an exception so that it takes the same path as a
                // thrown network error.
                if (mMapTerms == null) {
                    throw new Exception("Null Error");
                }

            } catch (Exception e) {
                e.printStackTrace();

                // On failure, Positive calls dismiss only when checkNetwork and
                // MainActivity.AppResume(1, false) both return true; Negative does nothing. The
                // method returns null either way.
                PopupDialog popupDialog = new PopupDialog(PopupDialog.DialogType.NETWORK_ERROR );
                popupDialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {
                    @Override
                    public void Positive(DialogInterface dialog, int which) {
                                if( ((ApplicationBase)MainActivity.mContext.getApplication()).checkNetwork() ) {
                                    if (MainActivity.AppResume(1, false)) {
                                        popupDialog.dismiss();
                                    }
                                }
                    }

                    @Override
                    public void Negative(DialogInterface dialog, int which) {
                    }
                });
                popupDialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");

            }
            return null;
        }
    }

    /**
     * Opens the detail for one tab 0 provision: the first whose title contains the privacy_policy
     * string or the Korean literal, else index 0. For titles [A, B with the policy text, C],
     * mIndex becomes 1. Nothing opens when the cache is null or empty.
     */
    private void actTermsOfUsePaynowDetail() {
        ArrayList<TermsOfUseData> data = new ArrayList<TermsOfUseData>();
        Bundle args = new Bundle();
        args.putString("pay_name", "");
        int mIndex = 0;
        if (mLstTermsOfPaynow == null || mLstTermsOfPaynow.size() == 0) {
            return;
        } else {
            data = mLstTermsOfPaynow;
            // prefer the privacy policy entry, otherwise the first one
            for(int i = 0; i<mLstTermsOfPaynow.size(); i++){
                if (data.get(i).provisionTitle.contains(MainActivity.mContext.getString(R.string.privacy_policy)) ||
                        data.get(i).provisionTitle.contains("개인정보처리방침")) {
                    mIndex = i;
                    break;
                }
            }
        }

        // Same five keys as the row-tap handler, so the detail fragment gets identical arguments
        // either way.
        args.putString("provisionTitle", data.get(mIndex).provisionTitle);
        args.putString("paymentCorpCode", data.get(mIndex).paymentCorpCode);
        args.putString("payMethodCode", data.get(mIndex).payMethodCode);
        args.putString("provisionSeq", data.get(mIndex).provisionSeq);
        args.putString("provisionVersion", data.get(mIndex).provisionVersion);
        AddFragment(MainActivity.mContext, android.R.id.content, true, "directronic_detail", args);
    }

    private int getTabIndex() {
        return mTabIndex;
    }

    /**
     * Both setters build a new adapter over the current list instead of updating the old adapter;
     * the lists themselves are the same objects, refilled in onPostExecute.
     */
    private void setPaymentTerm() {
        mAdapter = new TermsOfUseAdapter(MainActivity.mContext, mLstTermsOfPayment);
        mLvTerms.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    private void setPaynowTerm() {
        mAdapter = new TermsOfUseAdapter(MainActivity.mContext, mLstTermsOfPaynow);
        mLvTerms.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Restyles the four tab labels (bold on white for the selected one, plain on #eaeaea for the
     * others), clears the list adapter, sets the panels, then stores index in mTabIndex. An index
     * outside 0 to 3 returns with nothing changed. It starts no download; callers do that.
     */
    private void setTabSelected(int index) {
        switch (index) {
            case 0: { // paynow 이용약관
                mLvTerms.setAdapter(null);
                mTvTermsOfPaynow.setTextAppearance(MainActivity.mContext, R.style.Text_2c2c2c_12_54_bold);
                mTvTermsOfPaynow.setBackgroundColor(Color.parseColor("#ffffff"));
                mTvTermsOfPayMethod.setTextAppearance(MainActivity.mContext, R.style.Text_474747_12_54);
                mTvTermsOfPayMethod.setBackgroundColor(Color.parseColor("#eaeaea"));
                mtvTermsOfRemit.setTextAppearance(MainActivity.mContext, R.style.Text_474747_12_54);
                mtvTermsOfRemit.setBackgroundColor(Color.parseColor("#eaeaea"));
                mTvTermsOfPoint.setTextAppearance(MainActivity.mContext, R.style.Text_474747_12_54);
                mTvTermsOfPoint.setBackgroundColor(Color.parseColor("#eaeaea"));

                mNoMethodContainer.setVisibility(View.GONE);
                mYesMethodContainer.setVisibility(View.VISIBLE);

                termsOfUseSelectContainer.setVisibility(View.GONE);
                rlNoTermsOfUse.setVisibility(View.GONE);

                break;
            }
            case 1: { // 휴대폰 결제 약관
                mLvTerms.setAdapter(null);
                mTvTermsOfPaynow.setTextAppearance(MainActivity.mContext, R.style.Text_474747_12_54);
                mTvTermsOfPaynow.setBackgroundColor(Color.parseColor("#eaeaea"));
                mTvTermsOfPayMethod.setTextAppearance(MainActivity.mContext, R.style.Text_2c2c2c_12_54_bold);
                mTvTermsOfPayMethod.setBackgroundColor(Color.parseColor("#ffffff"));
                mtvTermsOfRemit.setTextAppearance(MainActivity.mContext, R.style.Text_474747_12_54);
                mtvTermsOfRemit.setBackgroundColor(Color.parseColor("#eaeaea"));
                mTvTermsOfPoint.setTextAppearance(MainActivity.mContext, R.style.Text_474747_12_54);
                mTvTermsOfPoint.setBackgroundColor(Color.parseColor("#eaeaea"));
                mTabIndex = index;

                // Prompt used by the empty panel until a method is chosen; the panel itself is
                // toggled by the tab 1 click handler, not here.
                tvNoTermsOfUse.setText(getString(R.string.terms_of_pay_please_select_method));

                // With no registered pay methods only the no-method container shows; otherwise the
                // method selection button is offered.
                if (MainActivity.mPayMethodList == null || MainActivity.mPayMethodList.size() == 0) {
                    mNoMethodContainer.setVisibility(View.VISIBLE);
                    mYesMethodContainer.setVisibility(View.GONE);

                    termsOfUseSelectContainer.setVisibility(View.GONE);
                } else {
                    mNoMethodContainer.setVisibility(View.GONE);
                    mYesMethodContainer.setVisibility(View.VISIBLE);

                    termsOfUseSelectContainer.setVisibility(View.VISIBLE);
                }
                break;
            }
            case 2: { // 송금 이용약관
                mLvTerms.setAdapter(null);
                mTvTermsOfPaynow.setTextAppearance(MainActivity.mContext, R.style.Text_474747_12_54);
                mTvTermsOfPaynow.setBackgroundColor(Color.parseColor("#eaeaea"));
                mTvTermsOfPayMethod.setTextAppearance(MainActivity.mContext, R.style.Text_474747_12_54);
                mTvTermsOfPayMethod.setBackgroundColor(Color.parseColor("#eaeaea"));
                mtvTermsOfRemit.setTextAppearance(MainActivity.mContext, R.style.Text_2c2c2c_12_54_bold);
                mtvTermsOfRemit.setBackgroundColor(Color.parseColor("#ffffff"));
                mTvTermsOfPoint.setTextAppearance(MainActivity.mContext, R.style.Text_474747_12_54);
                mTvTermsOfPoint.setBackgroundColor(Color.parseColor("#eaeaea"));

                mNoMethodContainer.setVisibility(View.GONE);
                mYesMethodContainer.setVisibility(View.VISIBLE);

                termsOfUseSelectContainer.setVisibility(View.GONE);
                rlNoTermsOfUse.setVisibility(View.GONE);

                break;
            }
            case 3: { // 포인트 이용약관
                mLvTerms.setAdapter(null);
                mTvTermsOfPaynow.setTextAppearance(MainActivity.mContext, R.style.Text_474747_12_54);
                mTvTermsOfPaynow.setBackgroundColor(Color.parseColor("#eaeaea"));
                mTvTermsOfPayMethod.setTextAppearance(MainActivity.mContext, R.style.Text_474747_12_54);
                mTvTermsOfPayMethod.setBackgroundColor(Color.parseColor("#eaeaea"));
                mtvTermsOfRemit.setTextAppearance(MainActivity.mContext, R.style.Text_474747_12_54);
                mtvTermsOfRemit.setBackgroundColor(Color.parseColor("#eaeaea"));
                mTvTermsOfPoint.setTextAppearance(MainActivity.mContext, R.style.Text_2c2c2c_12_54_bold);
                mTvTermsOfPoint.setBackgroundColor(Color.parseColor("#ffffff"));

                mNoMethodContainer.setVisibility(View.GONE);
                mYesMethodContainer.setVisibility(View.VISIBLE);

                termsOfUseSelectContainer.setVisibility(View.GONE);
                rlNoTermsOfUse.setVisibility(View.GONE);
                break;
            }
            default:
                return;
        }
        mTabIndex = index;
    }

    /**
     * mTabIndex starts at 0, so the first load in onViewCreated fetches the service terms.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // set initial state
        mTabIndex = 0;
    }

    /**
     * Inflates the layout, binds every view field, wires the tab, selector and row listeners, and
     * creates the two empty caches; onViewCreated runs after this and relies on all of them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // cancels touch
        final View v;
        v = inflater.inflate(R.layout.fm_terms_of_use_paynow, container, false);

        // Returning true consumes touches that reach the root, so they are not passed on to the
        // views under this fragment.
        v.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // setup titlebar stuff
        TitleBar titleBar = (TitleBar) v.findViewById(R.id.titleBar);
        titleBar.setStyle(2, MainActivity.mContext.getString(R.string.terms_of_use), 0);
        titleBar.setLeftButtonListener(new OneShotClickListener() {
            @Override public void onClicked(View v) {
                popBackStackWithRetry();
            }
        });

        mNoMethodContainer = (LinearLayout)v.findViewById(R.id.noMethodContainer);
        mYesMethodContainer = (LinearLayout)v.findViewById(R.id.yesMethodContainer);
        mTvTermsOfPaynow = (TextView)v.findViewById(R.id.tvTermsOfPaynow);
        mTvTermsOfPayMethod = (TextView)v.findViewById(R.id.tvTermsOfPayMethod);
        mtvTermsOfRemit = (TextView)v.findViewById(R.id.tvTermsOfRemit);
        mTvTermsOfPoint = (TextView)v.findViewById(R.id.tvTermsOfPoint);
        // Tabs 2 and 3 start hidden, so their handlers below cannot fire while they stay gone.
        mtvTermsOfRemit.setVisibility(View.GONE);
        mTvTermsOfPoint.setVisibility(View.GONE);

        termsOfUseSelectContainer = (LinearLayout)v.findViewById(R.id.termsOfUseSelectContainer);
        btnTermsOfUseSelect = (RelativeLayout)v.findViewById(R.id.btnTermsOfUseSelect);

        mIvIcon = (ImageView)v.findViewById(R.id.ivIcon);
        mTvIcon = (TextView)v.findViewById(R.id.tvIcon);

        rlNoTermsOfUse = (RelativeLayout)v.findViewById(R.id.rlNoTermsOfUse);
        tvNoTermsOfUse = (TextView)v.findViewById(R.id.tvNoTermsOfUse);

        // Tab 0 downloads only when its cache is empty, and that download also opens a detail;
        // otherwise it rebinds the cached rows without a request.
        mTvTermsOfPaynow.setOnClickListener(new OneShotClickListener() {
            @Override
            public void onClicked(View v) {
                setTabSelected(0);
                if (mLstTermsOfPaynow == null || mLstTermsOfPaynow.size() <= 0) {
                    TermsDownloader downloader = new TermsDownloader();
                    downloader.execute();
                } else {
                    setPaynowTerm();
                }
            }
        });

        mTvTermsOfPayMethod.setOnClickListener(new OneShotClickListener() {
            @Override
            public void onClicked(View v) {
                // The tab switches only when JoinCheck returns true. It never downloads: rows
                // arrive through onTermsOfUseSelctResult, and until then the empty panel shows the
                // select-method prompt.
                if (JoinCheck(MainActivity.mContext, MainActivity.mContext.getSupportFragmentManager())) {
                    setTabSelected(1);
                    if (mLstTermsOfPayment == null || mLstTermsOfPayment.size() <= 0) {
                        rlNoTermsOfUse.setVisibility(View.VISIBLE);
                    } else {
                        rlNoTermsOfUse.setVisibility(View.GONE);
                        setPaymentTerm();
                    }
                }
            }
        });

        // The remit and point tabs refetch on every tap because neither has a cache.
        mtvTermsOfRemit.setOnClickListener(new OneShotClickListener() {
            @Override
            public void onClicked(View v) {
                setTabSelected(2);
                TermsDownloader downloader = new TermsDownloader();
                downloader.execute();
            }
        });

        mTvTermsOfPoint.setOnClickListener(new OneShotClickListener() {
            @Override
            public void onClicked(View v) {
                setTabSelected(3);
                TermsDownloader downloader = new TermsDownloader();
                downloader.execute();
            }
        });

        btnTermsOfUseSelect.setOnClickListener(new OneShotClickListener() {
            @Override
            public void onClicked(View v) {
                // Opens the selector fragment tagged terms_of_use_select with no arguments.
                AddFragment(MainActivity.mContext, android.R.id.content, true, "terms_of_use_select", null);
            }
        });

        // Created after the listeners but before any of them can fire, and before onViewCreated
        // starts the first download, whose onPostExecute clears these lists.
        mLstTermsOfPaynow = new ArrayList<TermsOfUseData>();
        mLstTermsOfPayment = new ArrayList<TermsOfUseData>();

        // ListView 구성
        mLvTerms = (ListView) v.findViewById(R.id.lvTerms);
        // Picks the list by mTabIndex at tap time: tab 0 sends an empty pay_name; tab 1 sends a
        // title from payment_provision_down_title, filled with the retail payment string for
        // method 03 or else with mPaymentCorpName. position indexes the list the adapter was built
        // on.
        mLvTerms.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ArrayList<TermsOfUseData> data = new ArrayList<TermsOfUseData>();
                Bundle args = new Bundle();
                if (getTabIndex() == 0) {
                    args.putString("pay_name", "");
                    data = mLstTermsOfPaynow;
                } else if (getTabIndex() == 1) {
                    String display_name;
                    if("03".equals(mPayMethodCode)) {
                        display_name = MainActivity.mContext.getString(R.string.payment_provision_down_title, MainActivity.mContext.getString(R.string.mobile_phone_retail_payment));
                    } else {
                        display_name = MainActivity.mContext.getString(R.string.payment_provision_down_title, mPaymentCorpName);
                    }
                    args.putString("pay_name", display_name);
                    data = mLstTermsOfPayment;
                }

                args.putString("provisionTitle", data.get(position).provisionTitle);
                args.putString("paymentCorpCode", data.get(position).paymentCorpCode);
                args.putString("payMethodCode", data.get(position).payMethodCode);
                args.putString("provisionSeq", data.get(position).provisionSeq);
                args.putString("provisionVersion", data.get(position).provisionVersion);
                AddFragment(MainActivity.mContext, android.R.id.content, true, "directronic_detail", args);
            }
        });

        LinearLayout ll = (LinearLayout) v.findViewById(R.id.main_layout);
        ViewTreeObserver vto = ll.getViewTreeObserver();

        return v;
    }

    /**
     * Before teardown, tells the fragment tagged app_info, if present, to enable its pay-method
     * entry only when a MEMBER_NUM is stored; any exception, such as a failed cast, is printed and
     * teardown continues.
     */
    @Override
    public void onDestroy() {
        try {
            FMAppInfo appInfofragment = (FMAppInfo) MainActivity.mContext.getSupportFragmentManager().findFragmentByTag("app_info");
            if (appInfofragment != null) {
                if (Utils.isEmpty(Prefs.getString(MainActivity.mContext, "MEMBER_NUM", ""))) {
                    appInfofragment.setEnablePayMethod(false);
                } else {
                    appInfofragment.setEnablePayMethod(true);
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Sets the tab 1 state directly rather than through setTabSelected, so the tab styles and
     * panels stay as they are, then downloads with the given codes. Method 03 shows a text label
     * in place of the icon; any other method loads phoneIconId into mIvIcon when it is not empty.
     */
    public void onTermsOfUseSelctResult(String payMethodCode, String paymentCorpCode, String corpName, String cardIconId, String bankIconId, String phoneIconId) {
        mTabIndex = 1;
        mPaymentCorpName = corpName;
        mPayMethodCode = payMethodCode;

        TermsDownloader downloader = new TermsDownloader(payMethodCode, paymentCorpCode);
        downloader.execute();

        if ("03".equals(payMethodCode)) {
            mTvIcon.setVisibility(View.VISIBLE);
            mTvIcon.setText(getString(R.string.mobile_phone_retail_payment));
            mIvIcon.setVisibility(View.GONE);
        } else {
            mTvIcon.setVisibility(View.GONE);
            mTvIcon.setText(getString(R.string.terms_of_pay_please_select_method));
            if (!Utils.isEmpty(phoneIconId)) {
                ApplicationBase.mImageFetcher.loadImage(phoneIconId, mIvIcon);
            }
            mIvIcon.setVisibility(View.VISIBLE);
        }
        // Replaces the select-method prompt, so an empty result reads as no terms for this method.
        tvNoTermsOfUse.setText(getString(R.string.terms_of_pay_no_method));
    }

    /**
     * Runs after onCreateView: it applies the current tab and starts a download, so opening the
     * fragment on tab 0 fetches the service terms and then opens a detail.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        Utils.showToastDebug("onViewCreated !!!!");
        setTabSelected(mTabIndex);
        // A no-argument downloader: if mTabIndex were 1 here, the request would carry null method
        // and corp codes.
        TermsDownloader downloader = new TermsDownloader();
        downloader.execute();
        super.onViewCreated(view, savedInstanceState);
    }
}
