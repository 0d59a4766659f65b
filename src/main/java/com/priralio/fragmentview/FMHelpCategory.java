/*
 * Shows the list of help categories and opens a help entry screen for the tapped category.
 * HelpCategoryDownloader requests the categories for the current categoryType, replaces
 * mLstHelpCategory with them and refreshes mAdapter. It runs once when the view is created and
 * again after every click handled by onClick. A row tap packs that row's code, name and date, plus
 * the current categoryType, into a bundle and adds a fragment tagged "help" over
 * android.R.id.content. onCreateView hides the second tab button, so only the first tab shows.
 */
package com.priralio.fragmentview;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.priralio.adapter.HelpCategoryAdapter;
import com.priralio.constructures.HelpData;
import com.priralio.network.PaymentApi;
import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;
import com.priralio.utils.OneShotClickListener;
import com.priralio.utils.PopupDialog;
import com.priralio.utils.Prefs;
import com.priralio.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FMHelpCategory extends BaseFragment implements View.OnClickListener {

    /**
     * Rows reuse HelpData: the category code and name are stored in its guidanceNo and
     * guidanceTitle fields, which is why the item click reads them back from there.
     */
    public ArrayList<HelpData> mLstHelpCategory;
    public HelpCategoryAdapter mAdapter;
    public ListView mLvHelpCategory;
    public Button btnUse;
    public Button btnRemit;

    /**
     * false stands for the first tab and true for the second. It picks the category number sent in
     * the request and is passed on to the next screen as the string "true" or "false".
     */
    public boolean categoryType = false;

    /**
     * Clears both highlights so that onClick can mark just the pressed tab.
     */
    private void setDefaultTabSetting() {
        btnUse.setBackgroundResource(R.color.tab_btn_color_normal);
        btnRemit.setBackgroundResource(R.color.tab_btn_color_normal);
    }

    @Override
    public void onClick(View v) {
        // The reload after the switch runs for every click this listener receives, including a tap
        // on a tab that is already selected.
        switch (v.getId()) {
            case R.id.btnTab1:
                setDefaultTabSetting();
                btnUse.setBackgroundResource(R.color.tab_btn_color_focus);
                categoryType = false;
                break;
            case R.id.btnTab2:
                setDefaultTabSetting();
                btnRemit.setBackgroundResource(R.color.tab_btn_color_focus);
                categoryType = true;
                break;

        }
        new HelpCategoryDownloader().execute();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fm_help_category, container, false);

        // touch event 설정
        View.OnTouchListener touchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        };
        v.setOnTouchListener(touchListener);

        TitleBar titleBar = v.findViewById(R.id.titleBar);
        titleBar.setStyle(2, MainActivity.mContext.getString(R.string.help), 0);
        titleBar.setLeftButtonListener(new OneShotClickListener() {
            @Override
            public void onClicked(View v) {
                popBackStackWithRetry();
            }
        });

        mLstHelpCategory = new ArrayList<HelpData>();

        mLvHelpCategory = v.findViewById(R.id.lvHelpCategory);
        
        mAdapter = new HelpCategoryAdapter(MainActivity.mContext, mLstHelpCategory);
        mLvHelpCategory.setAdapter(mAdapter);

        // The position indexes mLstHelpCategory directly, matching the rows mAdapter shows. The
        // bundle keys are the ones FMHelp reads in onCreate, and String.valueOf turns the boolean
        // into "true" or "false".
        mLvHelpCategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                bundle.putString("categoryCode", mLstHelpCategory.get(position).guidanceNo.toString());
                bundle.putString("categoryName", mLstHelpCategory.get(position).guidanceTitle.toString());
                bundle.putString("regDate", mLstHelpCategory.get(position).regDate.toString());
                bundle.putString("categoryType", String.valueOf(categoryType));
                AddFragment(MainActivity.mContext, android.R.id.content, true, "help", bundle);
            }
        });

        btnUse = v.findViewById(R.id.btnTab1);

        btnRemit = v.findViewById(R.id.btnTab2);

        btnUse.setOnClickListener(this);
        btnRemit.setOnClickListener(this);

        // The first tab starts highlighted, matching categoryType's initial value of false.
        btnUse.setBackgroundResource(R.color.tab_btn_color_focus);

		
        LinearLayout.LayoutParams buttonLayoutParams1 = (LinearLayout.LayoutParams) btnUse.getLayoutParams();
        LinearLayout.LayoutParams buttonLayoutParams2 = (LinearLayout.LayoutParams) btnRemit.getLayoutParams();

        buttonLayoutParams1.width = ViewGroup.LayoutParams.MATCH_PARENT; // 가로 길이 매치부모
        btnUse.setLayoutParams(new LinearLayout.LayoutParams(buttonLayoutParams1.width, buttonLayoutParams1.height));

        // With this button gone, only the first tab can be tapped, so onClick's second case is
        // reached only if the button is shown again.
        btnRemit.setVisibility(View.GONE);

        // Initial load of the first tab's categories.
        new HelpCategoryDownloader().execute();


        return v;
    }


    /**
     * Fetches the category list off the UI thread; every load needs a new instance because an
     * AsyncTask runs only once.
     */
    public class HelpCategoryDownloader extends AsyncTask<String, Integer, String> {
        public String resultCode;
        public String resultMessage;

        public Map<String, Object> mMapResult;
        public PopupDialog loadingDialog;

        @Override
        public void onPreExecute() {
            try {
                loadingDialog = new PopupDialog(PopupDialog.DialogType.PROGRESS, null);
                loadingDialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * categoryType is read when the request is built: true sends "E0001" and false sends
         * "D0001", together with the saved member number or an empty string. On an exception a
         * network error dialog offers either a retry, which starts a new task, or closing the
         * activity, and null is returned.
         */
        public String downloadCategories() {
            try {
                String memberNum = Prefs.getString(MainActivity.mContext, "MEMBER_NUM", "");
                String categoryNo = categoryType ? "E0001" : "D0001";
                mMapResult = PaymentApi.getCategoryList(MainActivity.mContext, categoryNo, memberNum, null);

                resultCode = (String) mMapResult.get("resultCode");
                resultMessage = (String) mMapResult.get("resultMessage");

                return resultCode;
            } catch (Exception e) {
                e.printStackTrace();
                PopupDialog popupDialog = new PopupDialog(PopupDialog.DialogType.NETWORK_ERROR);
                popupDialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {
                    @Override
                    public void Positive(DialogInterface dialog, int which) {
                        new HelpCategoryDownloader().execute();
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

        @SuppressWarnings("unchecked")
        public void populateCategories() {
            try {
                mLstHelpCategory.clear();
                mAdapter.notifyDataSetChanged();
				
                // The progress dialog is dismissed before the result check so it closes on both
                // the success and the error path.
                loadingDialog.dismiss();
                if ("000000".equals(resultCode)) {

                    List<Map<String, Object>> lstMap = (List<Map<String, Object>>) mMapResult.get("categoryList");

                    for (int i = 0; i < lstMap.size(); i++) {
                        mLstHelpCategory.add(new HelpData(lstMap.get(i).get("categoryCode").toString(), lstMap.get(i).get("categoryName").toString(), lstMap.get(i).get("regDate").toString()));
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
        public String doInBackground(String... params) {
            return downloadCategories();
        }

        @Override
        public void onPostExecute(String result) {

            populateCategories();
        }

        @Override
        public void onCancelled() {
            super.onCancelled();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

    }
}
