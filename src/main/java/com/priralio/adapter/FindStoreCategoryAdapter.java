/*
 * Binds a list of category maps to rows of item_category_list, each showing an icon chosen from
 * categoryCode, the categoryName title and the categoryNameEng subtitle. The item count is fixed
 * at construction from the list size, so getCount and getItem work from that captured number; the
 * first constructor leaves the list null and the count at 0. getView reuses a recycled row's
 * GridViewholder through the view tag and keeps the most recently bound holder and item in shared
 * fields, which getHolder exposes.
 */
package com.priralio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.priralio.paynow.R;
import com.priralio.utils.CommonUtil;
import com.priralio.utils.Utils;

import java.util.List;
import java.util.Map;

public class FindStoreCategoryAdapter extends ArrayAdapter<Map<String, Object>> {

	public LayoutInflater inflater;
	public List<Map<String, Object>> list;
	/**
	 * Size captured once in the constructor; later changes to the list's length are not reflected
	 * in getCount.
	 */
	public int count;
	public Map<String, Object> item;
	public Context context;
	public GridViewholder holder = null;
	
	
	public FindStoreCategoryAdapter(Context context, int resource, int textViewResourceId) {
		super(context, resource, textViewResourceId);
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.count = 0;
	}

	public FindStoreCategoryAdapter(Context context, int resource, List<Map<String, Object>> list) {
		super(context, resource);
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		if (list != null) {
			this.list = list;
			this.count = list.size();
		}
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Map<String, Object> getItem(int position) {
		// Guards against the null list left by the first constructor and against positions at or
		// past the captured count, returning null in both cases.
		if (list != null && position < count) {
			return list.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_category_list, parent, false);
			holder = new GridViewholder();

			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
			holder.ivCategory = (ImageView) convertView.findViewById(R.id.iv_category);

			convertView.setTag(holder);

		} else {
			holder = (GridViewholder) convertView.getTag();
		}
		item = list.get(position);
		CommonUtil.getCategoryImg(holder.ivCategory, (String) item.get("categoryCode"));
		holder.tvTitle.setText(Utils.getString(item, "categoryName"));
		holder.tvContent.setText(Utils.getString(item, "categoryNameEng"));
		return convertView;
	}

	public class GridViewholder {

		public TextView tvTitle;
		public TextView tvContent;
		public ImageView ivCategory;

	}

	public GridViewholder getHolder() {
		return holder;
	}	
}
