package com.priralio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.priralio.constructures.OpenSourceData;
import com.priralio.paynow.R;

import java.util.ArrayList;

/** The open-source licences of the app information screen: one row per library, by name. */
public class OpenSourceAdapter extends BaseAdapter {

	public LayoutInflater mInflater;
	public ArrayList<OpenSourceData> mListOpensource;

	public OpenSourceAdapter(Context context, ArrayList<OpenSourceData> data) {
		mInflater = LayoutInflater.from(context);
		mListOpensource = data;
	}

	@Override
	public int getCount() {
		return mListOpensource == null ? 0 : mListOpensource.size();
	}

	@Override
	public Object getItem(int position) {
		return mListOpensource.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_open_source, parent, false);
		}
		TextView tvTitle = (TextView) convertView.findViewById(R.id.open_source_tv_name);
		tvTitle.setText(mListOpensource.get(position).openSourceName);
		return convertView;
	}
}
