package com.priralio.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.priralio.constructures.OpenSourceData;
import com.priralio.paynow.R;

import java.util.ArrayList;

public class OpenSourceAdapter extends RowListAdapter<OpenSourceData> {

	public OpenSourceAdapter(Context context, ArrayList<OpenSourceData> data) {
		super(R.layout.item_open_source, data);
	}

	@Override
	public void bind(View row, int position) {
		((TextView) row.findViewById(R.id.open_source_tv_name)).setText(items.get(position).openSourceName);
	}
}
