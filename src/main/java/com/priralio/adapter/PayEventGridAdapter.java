package com.priralio.adapter;

import android.content.Context;

import com.priralio.stamp.adapter.FMStampBenefitDiscaountCardAdpater;

import java.util.List;
import java.util.Map;

/** A pay request's card discounts, in the benefit screen's discount cells. */
public class PayEventGridAdapter extends FMStampBenefitDiscaountCardAdpater {

	public PayEventGridAdapter(Context context, int type, List<Map<String, Object>> list) {
		super(context, list);
	}

	public void setData(List<Map<String, Object>> list) {
		this.list = list;
		this.count = list == null ? 0 : list.size();
	}
}
