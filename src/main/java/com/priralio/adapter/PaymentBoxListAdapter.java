package com.priralio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.priralio.constructures.PayReqList;
import com.priralio.paynow.R;
import com.priralio.utils.Utils;

import java.util.List;

public class PaymentBoxListAdapter extends ArrayAdapter<PayReqList> {

	public final int layout;
	public final LayoutInflater mInflater;

	public PaymentBoxListAdapter(Context context, int layout, List<PayReqList> items) {
		super(context, layout, items);
		this.layout = layout;
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(layout, parent, false);
		}
		PayReqList item = getItem(position);
		((TextView) convertView.findViewById(R.id.payment_tv_store)).setText(item.storeName);
		((TextView) convertView.findViewById(R.id.payment_tv_prod)).setText(item.prodName);
		((TextView) convertView.findViewById(R.id.payment_tv_price)).setText(
				Utils.makeMoneyType(String.valueOf(item.payPrice)) + getContext().getString(R.string.won));
		((TextView) convertView.findViewById(R.id.payment_tv_date)).setText(item.payReqDate);
		return convertView;
	}
}
