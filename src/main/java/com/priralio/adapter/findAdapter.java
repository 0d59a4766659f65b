package com.priralio.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.priralio.paynow.R;
import com.priralio.utils.Utils;

import java.util.List;
import java.util.Map;

public class findAdapter extends RowListAdapter<Map<String, Object>> {

	public findAdapter(Context context, List<Map<String, Object>> storeList) {
		super(R.layout.item_find_store, storeList);
	}

	public void setData(List<Map<String, Object>> storeList) {
		items = storeList;
	}

	@Override
	public void bind(View row, int position) {
		((TextView) row.findViewById(R.id.find_store_tv_name)).setText(Utils.getString(items.get(position), "merchantName"));
	}
}
