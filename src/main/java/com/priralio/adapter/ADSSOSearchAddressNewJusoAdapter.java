package com.priralio.adapter;

import android.view.View;
import android.widget.TextView;

import com.priralio.paynow.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Road-name address search results, page after page. */
public class ADSSOSearchAddressNewJusoAdapter extends RowListAdapter<Map<String, String>> {

	public ADSSOSearchAddressNewJusoAdapter() {
		super(R.layout.item_sso_search_address_new_juso, new ArrayList<Map<String, String>>());
	}

	public void setData(List<Map<String, String>> list) {
		items.clear();
		addData(list);
	}

	public void addData(List<Map<String, String>> list) {
		if (list != null) {
			items.addAll(list);
		}
	}

	public String getPostNo(int position) {
		return value(position, "postNo");
	}

	public String getAddress(int position) {
		return value(position, "rnAddress");
	}

	public String getLotAddress(int position) {
		return value(position, "inmAddress");
	}

	public String value(int position, String key) {
		String value = items.get(position).get(key);
		return value == null ? "" : value;
	}

	@Override
	public void bind(View row, int position) {
		((TextView) row.findViewById(R.id.sso_juso_tv_post_no)).setText(getPostNo(position));
		((TextView) row.findViewById(R.id.sso_juso_tv_road_address)).setText(getAddress(position));
		((TextView) row.findViewById(R.id.sso_juso_tv_lot_address)).setText(getLotAddress(position));
	}
}
