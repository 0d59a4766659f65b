/*
 * Shows the help entries of one category as an expandable list, loading titles first and each
 * entry's content only when it is opened. onCreate reads the category from the arguments, and
 * onCreateView builds the list and adapter and starts HelpListDownloader, which appends one
 * HelpData per entry. Tapping a closed group runs HelpDetailDownloader, which fills that entry in
 * place and expands it alone. Both tasks show a progress dialog and, when the request throws, a
 * dialog offering a retry or closing the activity. mLstHelp and mAdapter must exist before either
 * task finishes, since both tasks write to them.
 */
package com.priralio.fragmentview;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.priralio.adapter.HelpAdapter;
import com.priralio.constructures.HelpData;
import com.priralio.network.PaymentApi;
import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;
import com.priralio.utils.Logger;
import com.priralio.utils.OneShotClickListener;
import com.priralio.utils.PopupDialog;
import com.priralio.utils.Prefs;
import com.priralio.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Implements the group click listener so taps reach onGroupClick, which replaces the list's own
 * expand and collapse handling.
 */
public class FMHelp extends BaseFragment implements ExpandableListView.OnGroupClickListener {
    /**
     * Backs mAdapter, so each index is a group position; the list task appends rows and the detail
     * task fills fields of existing rows.
     */
    public ArrayList<HelpData> mLstHelp;
    public HelpAdapter mAdapter;

    public ExpandableListView mElvHelp;

    /**
     * Read from the fragment arguments; the name titles the bar, the code selects the list, and
     * categoryType decides whether requests are sent.
     */
    public String mCategoryCode;
    public String mCategoryName;
    public String mRegDate;
    public String categoryType;

    /**
     * Fetches the category's entry list once per instance; downloadList runs off the UI thread and
     * populateList runs on it afterwards.
     */
    public class HelpListDownloader extends AsyncTask < String, Integer, String > {
        public String resultCode;
        public String resultMessage;
        public Map < String, Object > mMapResult;
        public PopupDialog loadingDialog;

        @Override
        public void onPreExecute() {
            try {
                // The progress dialog is dismissed in populateList whatever the result code is.
                loadingDialog = new PopupDialog(PopupDialog.DialogType.PROGRESS, null);
                loadingDialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Returns the server result code, or null after showing the retry dialog when the request
         * or reading its result throws.
         */
        public String downloadList() {
            try {

                if (!"true".equals(categoryType)) {

                    // The member number comes from preferences, with an empty string when none is
                    // stored.
                    mMapResult = PaymentApi.getGuidanceList(MainActivity.mContext, mCategoryCode, Prefs.getString(MainActivity.mContext, "MEMBER_NUM", ""), null);
                }

                resultCode = (String) mMapResult.get("resultCode");
                resultMessage = (String) mMapResult.get("resultMessage");

                return resultCode;
            } catch (Exception e) {
                e.printStackTrace();
                // Retry builds a new task because an AsyncTask instance can only be executed once;
                // the other button closes the dialog and finishes the host activity.
                PopupDialog popupDialog = new PopupDialog(PopupDialog.DialogType.NETWORK_ERROR);
                popupDialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {
                    @Override
                    public void Positive(DialogInterface dialog, int which) {
                        new HelpListDownloader().execute();
                    }

                    @Override
                    public void Negative(DialogInterface dialog, int which) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        if (MainActivity.mContext != null) {
                            MainActivity.mContext.finish();
                        }
                    }
                });
                popupDialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
                return null;
            }
        }

        /**
         * On code "000000" each map in guidanceList becomes one HelpData of number, title and
         * date, appended in server order; any other code passes the whole result map to
         * showErrorToast.
         */
        @SuppressWarnings("unchecked")
        public void populateList() {
            try {
                loadingDialog.dismiss();
                if ("000000".equals(resultCode)) {

                    List < Map < String, Object >> lstMap = (List < Map < String, Object >> ) mMapResult.get("guidanceList");

                    for (int i = 0; i < lstMap.size(); i++) {
                        // Each of the three keys must be present, because toString is called on
                        // every value and a thrown exception stops the loop before the adapter is
                        // notified.
                        mLstHelp.add(new HelpData(lstMap.get(i).get("guidanceNo").toString(), lstMap.get(i).get("guidanceTitle").toString(), lstMap.get(i).get("regDate").toString()));
                    }

                    mAdapter.notifyDataSetChanged();
                } else {
                    showErrorToast(mMapResult);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public String doInBackground(String...params) {
            return downloadList();
        }

        @Override
        public void onPostExecute(String result) {
            populateList();
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments all four fields stay null.
        Bundle bundle = getArguments();
        if (null != bundle) {
            mCategoryCode = bundle.getString("categoryCode");
            mCategoryName = bundle.getString("categoryName");
            mRegDate = bundle.getString("regDate");
            categoryType = bundle.getString("categoryType");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fm_help, container, false);

        // Returning true consumes touches that reach the root view, so they do not pass to views
        // behind this fragment.
        View.OnTouchListener touchListener = new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                return true;
            }
        };
        v.setOnTouchListener(touchListener);

        TitleBar titleBar = v.findViewById(R.id.titleBar);
        titleBar.setStyle(2, mCategoryName, 0);
        titleBar.setLeftButtonListener(new OneShotClickListener() {
            @Override
            public void onClicked(View v) {
                popBackStackWithRetry();
            }
        });

        // A new list is made on every view creation, so a recreated view starts empty and
        // downloads the list again.
        mLstHelp = new ArrayList < HelpData > ();

        mElvHelp = v.findViewById(R.id.elvHelp);

        mAdapter = new HelpAdapter(MainActivity.mContext, mLstHelp);
        mElvHelp.setAdapter(mAdapter);

        mAdapter.notifyDataSetChanged();

        mElvHelp.setOnGroupClickListener(this);

        // Started only after the adapter is attached, because populateList writes into mLstHelp
        // and notifies mAdapter.
        new HelpListDownloader().execute();

        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * An open group is collapsed here, while a closed one is only expanded after its detail
     * arrives; returning true stops the list from expanding it immediately. For example, tapping
     * closed group 3 runs the task with "3" and the guidanceNo of row 3.
     */
    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

        if (mElvHelp.isGroupExpanded(groupPosition))
            mElvHelp.collapseGroup(groupPosition);
        else {
            new HelpDetailDownloader().execute("" + groupPosition, mLstHelp.get(groupPosition).guidanceNo);
        }

        return true;
    }

    /**
     * Expects params[0] as the group position in decimal and params[1] as the entry's guidanceNo;
     * both are kept in fields for the retry and for onPostExecute.
     */
    public class HelpDetailDownloader extends AsyncTask < String, Integer, String > {
        public String resultMessage, groupPosition, guidanceNo;
        public Map < String, Object > mMapResult;
        public PopupDialog loadingDialog;
        public String resultCode;

        @Override
        public void onPreExecute() {
            try {
                loadingDialog = new PopupDialog(PopupDialog.DialogType.PROGRESS, null);
                loadingDialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public String doInBackground(String...params) {
            try {
                groupPosition = params[0];
                guidanceNo = params[1];
                Logger.d("lee", " doInBackground " + categoryType);
                if (!"true".equals(categoryType)) {
                    mMapResult = PaymentApi.getGuidanceDetail(MainActivity.mContext, guidanceNo, Prefs.getString(MainActivity.mContext, "MEMBER_NUM", ""), null);
                }
                resultCode = (String) mMapResult.get("resultCode");
                resultMessage = (String) mMapResult.get("resultMessage");
                return resultCode;
            } catch (Exception e) {
                PopupDialog popupDialog = new PopupDialog(PopupDialog.DialogType.NETWORK_ERROR);
                popupDialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {
                    @Override
                    public void Positive(DialogInterface dialog, int which) {
                        // The retry reuses the saved position and number, so it targets the same
                        // row.
                        new HelpDetailDownloader().execute(groupPosition, guidanceNo);
                    }

                    @Override
                    public void Negative(DialogInterface dialog, int which) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        if (MainActivity.mContext != null) {
                            MainActivity.mContext.finish();
                        }
                    }
                });
                popupDialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");

                e.printStackTrace();
                return null;
            }
        }

        @Override
        public void onPostExecute(String result) {
            try {
                loadingDialog.dismiss();
                // The argument is the code returned by doInBackground, which is null when that
                // call threw.
                if ("000000".equals(result)) {

                    // The row is updated in place, so its group position stays the same and the
                    // adapter shows the new content after notify.
                    int nGroupPosition = Integer.parseInt(groupPosition);
                    mLstHelp.get(nGroupPosition).guidanceCont = (String) mMapResult.get("guidanceCont");
                    mLstHelp.get(nGroupPosition).faqTemplate = (String) mMapResult.get("faqTemplate");
                    mLstHelp.get(nGroupPosition).faqImgUrl = (String) mMapResult.get("faqImgUrl");
                    mLstHelp.get(nGroupPosition).faqLinkUrl = (String) mMapResult.get("faqLinkUrl");
                    mAdapter.notifyDataSetChanged();
                    
					// Leaves only one group open: with five rows and position 2, groups 0, 1, 3
					// and 4 are collapsed before 2 is expanded.
					for(int i = 0 ; i < mLstHelp.size() ; i++){
						if(i != nGroupPosition)
							mElvHelp.collapseGroup(i);
					}
                    
                    mElvHelp.expandGroup(nGroupPosition);
                    // Scrolls the list so the expanded group is in view.
                    mElvHelp.setSelection(nGroupPosition);
                } else {
                    showErrorToast(mMapResult);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
