package com.priralio.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.priralio.constructures.TermsOfUseData;
import com.priralio.paynow.R;

import java.util.ArrayList;

public class TermsOfUseAdapter extends RowListAdapter<TermsOfUseData> {

	public TermsOfUseAdapter(Context context, ArrayList<TermsOfUseData> data) {
		super(R.layout.item_terms_of_use, data);
	}

	@Override
	public void bind(View row, int position) {
		((TextView) row.findViewById(R.id.terms_of_use_tv_title)).setText(items.get(position).provisionTitle);
	}
}
