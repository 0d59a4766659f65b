package com.priralio.adapter;

import android.content.Context;

import com.priralio.stamp.adapter.FMStampBenefitDiscaountCardAdpater;

import java.util.List;
import java.util.Map;

/**
 * The card-company discounts of a pay request (the server's dcEventList): the same cells as the
 * benefit screen's discount cards.
 */
public class PayEventGridAdapter extends FMStampBenefitDiscaountCardAdpater {

	public PayEventGridAdapter(Context context, int type, List<Map<String, Object>> list) {
		super(context, list);
	}

	public void setData(List<Map<String, Object>> list) {
		this.list = list;
		this.count = list == null ? 0 : list.size();
	}
}
