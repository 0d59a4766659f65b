/*
 * Lists help entries as single-line titles from guidanceTitle, reusing rows of list_row_help
 * through ItemHolder in the view tag. The data list may be absent, in which case getCount reports
 * 0, and setData swaps a list in later.
 */
package com.priralio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.priralio.constructures.HelpData;
import com.priralio.paynow.R;

import java.util.ArrayList;

public class HelpCategoryAdapter extends BaseAdapter {

	public LayoutInflater mInflater;
	public ArrayList<HelpData> mLstHelpCategory;
	public int mNumColumns = 0;

	public final Context mContext;

	public HelpCategoryAdapter(Context context) {
		super();
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	public HelpCategoryAdapter(Context context, ArrayList<HelpData> data) {
		mContext = context;
		mLstHelpCategory = data;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		if (mLstHelpCategory == null) {
			return 0;
		} else {
			return mLstHelpCategory.size();
		}
	}

	@Override
	public Object getItem(int position) {
		return mLstHelpCategory.get(position);
	}

	@Override
	public long getItemId(int position) {
		// With mNumColumns left at 0, every position is its own id and getItemViewType returns 0;
		// positions below mNumColumns would otherwise collapse to id 0 and type 1.
		return position < mNumColumns ? 0 : position - mNumColumns;
	}

	@Override
	public int getItemViewType(int position) {
		return position < mNumColumns ? 1 : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			mHolder = new ItemHolder();
			convertView = mInflater.inflate(R.layout.list_row_help, parent, false);

			mHolder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ItemHolder) convertView.getTag();
		}

		if (mLstHelpCategory != null) {
			mHolder.tvTitle.setText(mLstHelpCategory.get(position).guidanceTitle);
		}

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	// Setter
	public void setData(ArrayList<HelpData> data) {
		// Only swaps the reference; observers are not notified here, so the list redraws after
		// notifyDataSetChanged.
		mLstHelpCategory = data;
	}

	// Holder
	public class ItemHolder {
		public TextView tvTitle;
	}

	/**
	 * Shared by every getView call and holds the holder of the row bound last.
	 */
	public ItemHolder mHolder;
}
