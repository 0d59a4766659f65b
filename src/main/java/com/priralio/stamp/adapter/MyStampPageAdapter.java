/*
 * Supplies ViewPager pages for a list of stamp maps, each page inflated from item_my_stamp and
 * filled by StampUtil.initStampView. Given more than one stamp, the constructor builds a padded
 * list with a copy of the last stamp in front and a copy of the first at the end. The pager counts
 * and binds over that padded list, and the delete-mode flag is handed to initStampView as each
 * page is created.
 */
package com.priralio.stamp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.priralio.paynow.R;
import com.priralio.stamp.util.StampUtil;

import java.util.ArrayList;
import java.util.Map;

public class MyStampPageAdapter extends PagerAdapter {
    public LayoutInflater mInflater;

    public Context mContext;
    public boolean isDeleteMode = false;

    public ArrayList<Map<String, Object>> myStampList;
    public ArrayList<Map<String, Object>> stampList;

    public int mCurrIdx;

    public String stampStatus = "00";

    public FragmentActivity act;

    /**
     * Leaves both lists null, so getCount reports no pages until stampList is assigned.
     */
    public MyStampPageAdapter(Context context, FragmentActivity act) {
        this.act = act;
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    public MyStampPageAdapter(Context context, ArrayList<Map<String, Object>> stampListParam, FragmentActivity act) {
        this.act = act;
        this.mContext = context;
        myStampList = stampListParam;
        mInflater = LayoutInflater.from(context);

        // Example with A, B, C: the loop yields C, A, B, C and the final add appends A, giving
        // five entries, two more than the input. A single stamp or an empty list is used as given.
        if (stampListParam.size() > 1) {
            stampList = new ArrayList<>();
            for (int i = 0; i < stampListParam.size() + 1; i++) {

                int idx = i;
                if (i == 0) {
                    idx = stampListParam.size() - 1;
                } else {
                    idx = idx - 1;
                }
                stampList.add(stampListParam.get(idx));
            }

            stampList.add(stampListParam.get(0));
        } else {
            stampList = stampListParam;
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the page view from the pager; the cast requires the container to be a ViewPager.
        View view = (View) object;
        ((ViewPager) container).removeView(view);
    }

    @Override
    public int getCount() {
        if (stampList != null) {
            if (stampList.size() > 1) {
                return stampList.size();
            } else {
                return stampList.size();
            }
        } else {
            return 0;
        }
    }

    @Override
    public boolean isViewFromObject(View v, Object o) {
        return v == o;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // Pager positions stay below the padded size, so the modulo leaves the position unchanged
        // and mCurrIdx indexes the padded list, not myStampList.
        mCurrIdx = (position) % stampList.size();
    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {
        // Each page is freshly inflated and added. The filled-stamp marker and sheet title are
        // shown and the empty-state marker and title are hidden before StampUtil fills the rest.
        View v = mInflater.inflate(R.layout.item_my_stamp, container, false);
        container.addView(v);

        ImageView ivNewStamp = (ImageView) v.findViewById(R.id.ivNewStamp);
        ivNewStamp.setVisibility(View.VISIBLE);

        ImageView ivNewStamp_2 = (ImageView) v.findViewById(R.id.ivNewStamp_empty);
        ivNewStamp_2.setVisibility(View.GONE);

        TextView stampTitle = (TextView) v.findViewById(R.id.stamp_empty_title);
        stampTitle.setVisibility(View.GONE);

        TextView stampSheetTitle = (TextView) v.findViewById(R.id.stamp_txt);
        stampSheetTitle.setVisibility(View.VISIBLE);

        StampUtil.initStampView(v, stampList.get(position), isDeleteMode, act);

        return v;
    }

    /**
     * Only pages instantiated after this call receive the new flag, since existing pages were
     * filled when they were created.
     */
    public void setDeleteMode(boolean deleteMode) {
        isDeleteMode = deleteMode;
    }
}
