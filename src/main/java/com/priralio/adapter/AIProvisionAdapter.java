package com.priralio.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.priralio.fragmentview.FMAIProvision;
import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;

import java.util.List;
import java.util.Map;

/** The terms of a merchant's automatic payment; the button is enabled once every essential term is agreed. */
public class AIProvisionAdapter extends BaseAdapter {

	public final int layout;
	public List<Map<String, Object>> items;

	public AIProvisionAdapter(int layout, List<Map<String, Object>> items) {
		this.layout = layout;
		this.items = items;
	}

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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
		}
		final Map<String, Object> item = items.get(position);
		TextView tvTitle = (TextView) convertView.findViewById(R.id.ai_provision_tv_title);
		tvTitle.setText((String) item.get("provisionName"));

		final CheckBox cbAgree = (CheckBox) convertView.findViewById(R.id.ai_provision_cb_agree);
		cbAgree.setChecked("Y".equals(item.get("agreeYn")));
		cbAgree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				item.put("agreeYn", cbAgree.isChecked() ? "Y" : "N");
				notifyScreen();
			}
		});
		return convertView;
	}

	public void checkedAll(boolean checked) {
		if (items == null) {
			return;
		}
		for (Map<String, Object> item : items) {
			item.put("agreeYn", checked ? "Y" : "N");
		}
		notifyDataSetChanged();
		notifyScreen();
	}

	public boolean isAllChecked() {
		if (items == null) {
			return false;
		}
		for (Map<String, Object> item : items) {
			if (!"Y".equals(item.get("agreeYn"))) {
				return false;
			}
		}
		return true;
	}

	public boolean isEssentialCheck() {
		if (items == null) {
			return false;
		}
		for (Map<String, Object> item : items) {
			if ("Y".equals(item.get("essentialAgreeYn")) && !"Y".equals(item.get("agreeYn"))) {
				return false;
			}
		}
		return true;
	}

	public void notifyScreen() {
		FMAIProvision screen = (FMAIProvision) MainActivity.mContext.getSupportFragmentManager().findFragmentByTag("ai_provision");
		if (screen != null) {
			screen.checkAll(isEssentialCheck());
		}
	}

	public void release() {
		items = null;
	}
}
