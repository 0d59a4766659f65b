package com.priralio.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.priralio.paynow.R;

import java.util.List;
import java.util.Map;

/** Post-number search results (the server's postNoList): postal code and address of each. */
public class ADSSOSearchAddressAdapter extends BaseAdapter {

	public List<Map<String, Object>> mList;

	public ADSSOSearchAddressAdapter() {
	}

	public void setData(List<Map<String, Object>> list) {
		mList = list;
	}

	public String getPostNo(int position) {
		return value(position, "postNo");
	}

	public String getAddress(int position) {
		return value(position, "address");
	}

	public String value(int position, String key) {
		Object value = mList.get(position).get(key);
		return value == null ? "" : value.toString();
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sso_search_address, parent, false);
		}
		((TextView) convertView.findViewById(R.id.sso_search_address_tv_post_no)).setText(getPostNo(position));
		((TextView) convertView.findViewById(R.id.sso_search_address_tv_address)).setText(getAddress(position));
		return convertView;
	}
}
