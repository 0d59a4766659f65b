package com.priralio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.priralio.constructures.TermsOfUseData;
import com.priralio.paynow.R;

import java.util.ArrayList;

/** The terms of the wallet or of a payment company: one row per term, by title. */
public class TermsOfUseAdapter extends BaseAdapter {

	public LayoutInflater mInflater;
	public ArrayList<TermsOfUseData> mLstTerms;

	public TermsOfUseAdapter(Context context, ArrayList<TermsOfUseData> data) {
		mInflater = LayoutInflater.from(context);
		mLstTerms = data;
	}

	@Override
	public int getCount() {
		return mLstTerms == null ? 0 : mLstTerms.size();
	}

	@Override
	public Object getItem(int position) {
		return mLstTerms.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_terms_of_use, parent, false);
		}
		TextView tvTitle = (TextView) convertView.findViewById(R.id.terms_of_use_tv_title);
		tvTitle.setText(mLstTerms.get(position).provisionTitle);
		return convertView;
	}
}
