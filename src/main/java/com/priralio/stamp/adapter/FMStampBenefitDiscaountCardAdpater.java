/*
 * Turns a list of card-discount maps into rows, one row per map. A view-holder stored in each
 * row's tag lets recycled rows skip the findViewById lookups. Each row colours a logo and a
 * background from paymentCorpCode, picks a card icon from preRegiMethodCode, and shows dcPrice
 * formatted as money followed by two string resources read through MainActivity.mContext. count is
 * fixed when the adapter is built, so later changes to the list's size are not picked up.
 */
package com.priralio.stamp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;
import com.priralio.utils.CommonUtil;
import com.priralio.utils.Utils;

import java.util.List;
import java.util.Map;

public class FMStampBenefitDiscaountCardAdpater extends BaseAdapter {

	public LayoutInflater inflater;
	public Context context;
	public Map<String, Object> item;
	public List<Map<String, Object>> list;
	/**
	 * Holds only the holder of the row bound most recently, which is what getHolder returns.
	 */
	public GridViewholder holder = null;
	/**
	 * Stays 0 when a null list is passed, so no rows are requested.
	 */
	public int count;

	public FMStampBenefitDiscaountCardAdpater(Context context, List<Map<String, Object>> list) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		if (list != null) {
			this.list = list;
			count = list.size();
		}
	}

	public int getCount() {
		return count;
	}

	public Map<String, Object> getItem(int position) {
		// Positions at or beyond count give null instead of throwing.
		if (list == null || position >= count) {
			return null;
		}
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		if (view == null) {
			view = inflater.inflate(R.layout.item_benefit_discaount_card, parent, false);
			holder = new GridViewholder();
			holder.tvDiscaountPrice = (TextView) view.findViewById(R.id.tvDiscaountInfo);
			holder.ivHaveCard = (ImageView) view.findViewById(R.id.ivHaveCard);
			holder.ivCardCompany = (ImageView) view.findViewById(R.id.ivCardCompany);
			view.setTag(holder);

		} else {
			holder = (GridViewholder) view.getTag();
		}

		item = list.get(position);
		// paymentCorpCode and dcPrice must be present, because toString is called on them
		// directly.
		CommonUtil.setCardLogoColor(holder.ivCardCompany, item.get("paymentCorpCode").toString());
		CommonUtil.setCardBackgroundColor(holder.tvDiscaountPrice, item.get("paymentCorpCode").toString());

		// Only an exact "Y" selects ic_mycard; any other value, including a missing one, selects
		// ic_unset.
		if (Utils.getString(item, "preRegiMethodCode").equals("Y")) {
			holder.ivHaveCard.setBackgroundResource(R.drawable.ic_mycard);
		} else {
			holder.ivHaveCard.setBackgroundResource(R.drawable.ic_unset);
		}

		holder.tvDiscaountPrice.setText(Utils.makeMoneyType(item.get("dcPrice").toString()) + MainActivity.mContext.getString(R.string.won) + MainActivity.mContext.getString(R.string.stamp_more_benefit_discount));
		return view;
	}

	public class GridViewholder {
		public TextView tvDiscaountPrice;
		public ImageView ivHaveCard;
		public ImageView ivCardCompany;
	}

	public GridViewholder getHolder() {
		return holder;
	}

}
