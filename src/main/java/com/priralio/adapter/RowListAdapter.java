package com.priralio.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/** A list of rows made from one layout, each row filled from its item by {@link #bind}. */
public abstract class RowListAdapter<T> extends BaseAdapter {

	public List<T> items;
	public final int rowLayout;

	public RowListAdapter(int rowLayout, List<T> items) {
		this.rowLayout = rowLayout;
		this.items = items;
	}

	public abstract void bind(View row, int position);

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(rowLayout, parent, false);
		}
		bind(convertView, position);
		return convertView;
	}
}
