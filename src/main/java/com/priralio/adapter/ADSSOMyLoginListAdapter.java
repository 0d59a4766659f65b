package com.priralio.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.priralio.paynow.R;
import com.priralio.utils.Utils;

import java.util.List;
import java.util.Map;

/** The partner services the member signs in to; a tap opens its link ("01") or its market page ("02"). */
public class ADSSOMyLoginListAdapter extends RowListAdapter<Map<String, Object>> {

	public ADSSOMyLoginListAdapter(Context context, List<Map<String, Object>> partnerJoinList) {
		super(R.layout.item_sso_my_login, partnerJoinList);
	}

	public String getLinkType(int position) {
		return Utils.getString(items.get(position), "linkType");
	}

	public String getLinkURL(int position) {
		return Utils.getString(items.get(position), "link");
	}

	public String getMarketURL(int position) {
		return Utils.getString(items.get(position), "marketUrl");
	}

	@Override
	public void bind(View row, int position) {
		((TextView) row.findViewById(R.id.sso_my_login_tv_name)).setText(Utils.getString(items.get(position), "partnerName"));
	}
}
