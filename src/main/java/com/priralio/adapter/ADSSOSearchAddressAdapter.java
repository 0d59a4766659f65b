package com.priralio.adapter;

import android.view.View;
import android.widget.TextView;

import com.priralio.paynow.R;

import java.util.List;
import java.util.Map;

public class ADSSOSearchAddressAdapter extends RowListAdapter<Map<String, Object>> {

	public ADSSOSearchAddressAdapter() {
		super(R.layout.item_sso_search_address, null);
	}

	public void setData(List<Map<String, Object>> list) {
		items = list;
	}

	public String getPostNo(int position) {
		return value(position, "postNo");
	}

	public String getAddress(int position) {
		return value(position, "address");
	}

	public String value(int position, String key) {
		Object value = items.get(position).get(key);
		return value == null ? "" : value.toString();
	}

	@Override
	public void bind(View row, int position) {
		((TextView) row.findViewById(R.id.sso_search_address_tv_post_no)).setText(getPostNo(position));
		((TextView) row.findViewById(R.id.sso_search_address_tv_address)).setText(getAddress(position));
	}
}
