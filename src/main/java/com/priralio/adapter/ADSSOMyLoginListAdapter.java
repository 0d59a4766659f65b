package com.priralio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.priralio.paynow.R;
import com.priralio.utils.Utils;

import java.util.List;
import java.util.Map;

/**
 * The partner services the member signs in to with the wallet (the server's partnerJoinList): one cell
 * per partner, by name; a tap opens its link (linkType "01") or its market page ("02").
 */
public class ADSSOMyLoginListAdapter extends BaseAdapter {

	public LayoutInflater mInflater;
	public List<Map<String, Object>> mPartnerJoinList;

	public ADSSOMyLoginListAdapter(Context context, List<Map<String, Object>> partnerJoinList) {
		mInflater = LayoutInflater.from(context);
		mPartnerJoinList = partnerJoinList;
	}

	public String getLinkType(int position) {
		return Utils.getString(mPartnerJoinList.get(position), "linkType");
	}

	public String getLinkURL(int position) {
		return Utils.getString(mPartnerJoinList.get(position), "link");
	}

	public String getMarketURL(int position) {
		return Utils.getString(mPartnerJoinList.get(position), "marketUrl");
	}

	@Override
	public int getCount() {
		return mPartnerJoinList == null ? 0 : mPartnerJoinList.size();
	}

	@Override
	public Object getItem(int position) {
		return mPartnerJoinList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_sso_my_login, parent, false);
		}
		TextView tvName = (TextView) convertView.findViewById(R.id.sso_my_login_tv_name);
		tvName.setText(Utils.getString(mPartnerJoinList.get(position), "partnerName"));
		return convertView;
	}
}
