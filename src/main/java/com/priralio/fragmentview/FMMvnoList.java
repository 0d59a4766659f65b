/*
 * Lays out three groups of provider entries, each passed in through the fragment arguments, as
 * two-column rows inside three separate section containers. onCreate unpacks the serialized lists
 * into the three public list fields. onCreateView then inflates the layout, finds the three
 * containers and gives each list to setGridView, which adds one horizontal row for every pair of
 * entries. Because onCreateView reads the fields that onCreate filled, they stay null when no
 * arguments bundle was supplied, and setGridView then adds nothing.
 */
package com.priralio.fragmentview;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.priralio.constructures.SerializeListData;
import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;
import com.priralio.utils.OneShotClickListener;
import com.priralio.utils.Utils;
import com.priralio.widget.TitleBar;

import java.util.ArrayList;
import java.util.Map;

/**
 * 알뜰폰 사업자 리스트 프래그먼트
 */
public class FMMvnoList extends BaseFragment {
    public ArrayList<Map<String, Object>> lgMvnoList;
    public ArrayList<Map<String, Object>> sktMvnoList;
    public ArrayList<Map<String, Object>> ktMvnoList;

    public LinearLayout lgLayout;
    public LinearLayout sktLayout;
    public LinearLayout ktLayout;

    /**
     * Walks the list two entries at a time and adds one white horizontal row per step, holding
     * entry i and, when it exists, entry i+1. Each cell has width 0 and weight 1, so two cells
     * share the row equally. For example, 5 entries give rows (0,1), (2,3) and (4), and the last
     * row has a single cell.
     */
    private void setGridView(LinearLayout ll, ArrayList<Map<String, Object>> listData) {
        if (listData == null)
            return;

        int max = listData.size();
        for (int i = 0; i < max; i += 2) {

            // A failure while building one row is printed and only that row is skipped; the loop
            // goes on with the next pair.
            try {
                LinearLayout subLayout = new LinearLayout(MainActivity.mContext);
                LayoutParams layoutParams = new LayoutParams(LayoutParams
                        .MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                // Only rows that have another row after them get the bottom gap. With 5 entries,
                // the rows at i=0 and i=2 get it and the row at i=4 does not.
                if (i + 2 < max) {
                    layoutParams.bottomMargin = Utils.dipToPixels(MainActivity.mContext, 12.33f);
                }
                subLayout.setOrientation(LinearLayout.HORIZONTAL);
                subLayout.setLayoutParams(layoutParams);
                subLayout.setBackgroundColor(Color.WHITE);

                LayoutInflater inflater = LayoutInflater.from(MainActivity.mContext);
                // The view is inflated without a parent, so the LayoutParams set below are the
                // ones the row uses for this cell.
                View view = inflater.inflate(R.layout.item_mvno_list, null, false);
                LayoutParams params = new LayoutParams
                        (0, LayoutParams.MATCH_PARENT);
                params.weight = 1.0f;
                params.gravity = Gravity.CENTER_VERTICAL;
                // Only the left cell gets a right margin, which makes the gap between the two
                // columns.
                params.rightMargin = Utils.dipToPixels(MainActivity.mContext, 10.0f);
                view.setLayoutParams(params);
                TextView title = (TextView) view.findViewById(R.id.tv_mvno_company_name);
                title.setText(Utils.getString(listData.get(i), "mvnoName"));
                subLayout.addView(view);

                if (i + 1 < max) {
                    view = inflater.inflate(R.layout.item_mvno_list, null, false);
                    params = new LayoutParams
                            (0, LayoutParams.MATCH_PARENT);
                    params.weight = 1.0f;
                    params.gravity = Gravity.CENTER_VERTICAL;
                    view.setLayoutParams(params);
                    title = (TextView) view.findViewById(R.id.tv_mvno_company_name);
                    title.setText(Utils.getString(listData.get(i + 1), "mvnoName"));
                    subLayout.addView(view);
                }

                ll.addView(subLayout);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();

        if (arguments != null) {
            SerializeListData lgList = (SerializeListData) arguments.getSerializable
                    ("lgMvnoList");
            SerializeListData sktList = (SerializeListData) arguments.getSerializable
                    ("sktMvnoList");
            SerializeListData ktList = (SerializeListData) arguments.getSerializable
                    ("ktMvnoList");
            // A missing list becomes an empty list, so setGridView adds no rows for that group.
            lgMvnoList = lgList != null ? (ArrayList) lgList.list : new ArrayList<Map<String, Object>>
                    ();
            sktMvnoList = sktList != null ? (ArrayList) sktList.list : new ArrayList<Map<String, Object>
                    >();
            ktMvnoList = ktList != null ? (ArrayList) ktList.list : new ArrayList<Map<String,
                    Object>>();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        View v = inflater.inflate(R.layout.fm_mvno_list, container, false);

        // Consumes every touch on the root view so taps do not pass through to views underneath.
        v.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        //titlebar setting
        TitleBar titleBar = (TitleBar) v.findViewById(R.id.titleBar);
        titleBar.setStyle(2, MainActivity.mContext
                .getString(R.string.join_mono_company_list), 0);

        titleBar.setLeftButtonListener(new OneShotClickListener() {
            @Override
            public void onClicked(View v) {
                popBackStackWithRetry();
            }
        });

        //컨텐트뷰에 테이블뷰 등록
        lgLayout = (LinearLayout) v.findViewById(R.id.ll_sub_lg);
        sktLayout = (LinearLayout) v.findViewById(R.id.ll_sub_sk);
        ktLayout = (LinearLayout) v.findViewById(R.id.ll_sub_kt);

        // These calls depend on the list fields that onCreate set before the view was created.
        setGridView(lgLayout, lgMvnoList);
        setGridView(sktLayout, sktMvnoList);
        setGridView(ktLayout, ktMvnoList);

        return v;
    }
}
