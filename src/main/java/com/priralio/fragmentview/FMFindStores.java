/*
 * Shows a grid of merchants filtered by a category chosen from a drop-down list. Category code,
 * name and stampSupport come from the arguments, with defaults of "0000" and the "all" label.
 * onCreateView calls PaymentApi.getMerchantList with these, and storeListHandler loads the
 * returned merchantList into the grid adapter. Picking a category requests the list again with the
 * new code, and tapping a store opens its merchantURL. The right title button opens
 * "find_store_result" with the stampSupport flag.
 */
package com.priralio.fragmentview;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priralio.adapter.FindStoreCategoryAdapter;
import com.priralio.adapter.findAdapter;
import com.priralio.network.PaymentApi;
import com.priralio.network.RestClient;
import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;
import com.priralio.utils.OneShotClickListener;
import com.priralio.utils.Utils;
import com.priralio.widget.TitleBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FMFindStores extends BaseFragment {

    public ImageView ivOpenClose;
    public TextView tvSelectCategoryname;
    public String selectCategoryCode = "";
    public String selectCategoryName = "";
    /**
     * Stays "N" unless the arguments carry a non-empty stampSupport; it is sent with every list
     * request and to the result screen.
     */
    public String stampSupport = "N";

    public ListView lvCategory;
    public RelativeLayout rlCategory;

    public findAdapter storeAdapter;
    /**
     * Null until the first successful reply reaches storeListHandler; the adapter is first created
     * with it.
     */
    public ArrayList<Map<String, Object>> storeList;

    //Constructor
    public FMFindStores() { }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing bundle or an empty cateCode gives "0000", and an empty cateName gives the
        // "all" string, so the code is never null afterwards.
        Bundle extra = getArguments();
        if(extra != null) {
            String tempString = extra.getString("cateCode");
            if(Utils.isEmpty(tempString)) {
                selectCategoryCode = "0000";
            } else {
                selectCategoryCode = tempString;
            }
            tempString = extra.getString("cateName");
            if(Utils.isEmpty(tempString)) {
                selectCategoryName = MainActivity.mContext.getString(R.string.find_stores_category_type_all);
            } else {
                selectCategoryName = tempString;
            }
            tempString = extra.getString("stampSupport");
            if(!Utils.isEmpty(tempString)) {
                stampSupport = extra.getString("stampSupport");
            }
        } else {
            selectCategoryCode = "0000";
            selectCategoryName = MainActivity.mContext.getString(R.string.find_stores_category_type_all);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fm_find_stores, container, false);
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        //GridView 영역
        GridView gv = (GridView)view.findViewById(R.id.store_gv);
        storeAdapter = new findAdapter(MainActivity.mContext, storeList);
        gv.setAdapter(storeAdapter);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position indexes storeList directly, and its merchantURL string is
                // opened with ACTION_VIEW.
                if(storeList != null) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse((String)storeList.get(position).get("merchantURL")));
                    startActivity(intent);
                }
            }
        });

        //타이틀바
        TitleBar titleBar = (TitleBar) view.findViewById(R.id.titleBar);
        titleBar.setStyle(2, MainActivity.mContext.getString(R.string.find_merchants), 6);

        titleBar.setLeftButtonListener(new OneShotClickListener() {
            @Override
            public void onClicked(View view) {
                popBackStackWithRetry();
            }
        });

        titleBar.setRightButtonListener(new OneShotClickListener() {
            @Override
            public void onClicked(View view) {

                Bundle args = new Bundle();
                args.putString("stampSupport", stampSupport);
                AddFragment(MainActivity.mContext, android.R.id.content, true, "find_store_result", args, false);
            }
        });

        ivOpenClose = (ImageView) view.findViewById(R.id.iv_open_close);
        tvSelectCategoryname = (TextView) view.findViewById(R.id.tv_category);

        rlCategory = (RelativeLayout) view.findViewById(R.id.rl_category);
        rlCategory.setOnClickListener(showCategoryListener);

        LinearLayout categoryLl = (LinearLayout) view.findViewById(R.id.ll_show_category_list);
        categoryLl.setOnClickListener(showCategoryListener);

        lvCategory = (ListView) view.findViewById(R.id.lv_category_list);
        // Rows come from MainActivity.categoryList, a list held on the activity class.
        lvCategory.setAdapter(new FindStoreCategoryAdapter(MainActivity.mContext, R.layout.item_category_list, MainActivity.categoryList));
        lvCategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FindStoreCategoryAdapter adapter = (FindStoreCategoryAdapter) parent.getAdapter();
                Map<String, Object> category = adapter.getItem(position);
                // Only the code is stored; selectCategoryName keeps its old value while the
                // TextView shows the new name.
                selectCategoryCode = (String)category.get("categoryCode");
                PaymentApi.getMerchantList(MainActivity.mContext, selectCategoryCode, "", stampSupport, storeListHandler);
                tvSelectCategoryname.setText((String)category.get("categoryName"));
                lvCategory.setVisibility(View.GONE);
                ivOpenClose.setBackgroundResource(R.drawable.btn_open_2);
            }
        });

        if(selectCategoryName != null) {
            tvSelectCategoryname.setText(selectCategoryName);
        }

        // onCreate always sets a code, so the first list request is always sent here.
        if(selectCategoryCode != null) {
            PaymentApi.getMerchantList(MainActivity.mContext, selectCategoryCode, "", stampSupport, storeListHandler);
        }

        return view;
    }

    /**
     * Shared by the header row and its inner layout. It opens the list with the close icon when it
     * is GONE, and otherwise hides it with the open icon.
     */
    public OneShotClickListener showCategoryListener = new OneShotClickListener() {
        @Override
        public void onClicked(View view) {
            if(lvCategory != null && lvCategory.getVisibility() == View.GONE) {
                lvCategory.setVisibility(View.VISIBLE);
                ivOpenClose.setBackgroundResource(R.drawable.btn_close_2);
            } else {
                lvCategory.setVisibility(View.GONE);
                ivOpenClose.setBackgroundResource(R.drawable.btn_open_2);
            }
        }
    };


    public Handler storeListHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The progress indicator is dismissed before the result code is checked, so it closes
            // even when the reply is not "000000".
            RestClient.progressDismiss();

            HashMap<String, Object> result = (HashMap<String, Object>)msg.getData().getSerializable("result");
            // Only a "000000" reply replaces storeList and refreshes the grid; any other code
            // leaves the previous list on screen.
            if(Utils.getString(result, "resultCode").equals("000000")) {
                storeList = Utils.getArrayList(result, "merchantList");
                storeAdapter.setData(storeList);
                storeAdapter.notifyDataSetChanged();
            }
        }
    };
}
