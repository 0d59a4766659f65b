package com.priralio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.priralio.paynow.R;
import com.priralio.utils.Utils;

import java.util.List;
import java.util.Map;

/** The stores of the store finder (the server's merchantList): one cell per store, by name. */
public class findAdapter extends BaseAdapter {

	public LayoutInflater mInflater;
	public List<Map<String, Object>> storeList;

	public findAdapter(Context context, List<Map<String, Object>> storeList) {
		mInflater = LayoutInflater.from(context);
		this.storeList = storeList;
	}

	public void setData(List<Map<String, Object>> storeList) {
		this.storeList = storeList;
	}

	@Override
	public int getCount() {
		return storeList == null ? 0 : storeList.size();
	}

	@Override
	public Object getItem(int position) {
		return storeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_find_store, parent, false);
		}
		TextView tvName = (TextView) convertView.findViewById(R.id.find_store_tv_name);
		tvName.setText(Utils.getString(storeList.get(position), "merchantName"));
		return convertView;
	}
}
