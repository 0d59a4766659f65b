/*
 * Turns a list of coupon maps into grid rows, reusing each row's holder through its view tag. Each
 * row shows couponName, dcPrice with thousands commas and a fixed suffix, and an stDate-edDate
 * period formatted by CommonUtil. A background colour is chosen from the row's position, and an
 * alert band is shown or hidden from couponAlert. As in the card adapter, count is taken once from
 * the list in the constructor.
 */
package com.priralio.stamp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;
import com.priralio.utils.CommonUtil;
import com.priralio.utils.StringUtil;

import java.util.List;
import java.util.Map;

public class FMStampBenefitDiscaountStampAdpater extends BaseAdapter {
	
	public LayoutInflater inflater;
	public Context context;
	public Map<String, Object> item;
	public List<Map<String, Object>> list;
	/**
	 * Holds only the most recently bound row's holder, which getHolder returns.
	 */
	public GridViewholder holder = null;
	/**
	 * Stays 0 for a null list, so getView is never asked for a row.
	 */
	public int count;

	public FMStampBenefitDiscaountStampAdpater(Context context, List<Map<String, Object>> list) {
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
			view = inflater.inflate(R.layout.item_benefit_discaount_stamp, parent, false);
			holder = new GridViewholder();
			holder.tvDiscaountCompany = (TextView) view.findViewById(R.id.tvDiscaountCompany);
			holder.tvDiscaountPrice   = (TextView) view.findViewById(R.id.tvDiscaountInfo);
			holder.tvBenefitPeriod 	  = (TextView) view.findViewById(R.id.tvBenefitPeriod);
			holder.rlEnableItem 	  = (RelativeLayout) view.findViewById(R.id.rlEnableItem);
			holder.tvEnableInfo 	  = (TextView) view.findViewById(R.id.tvEnableInfo);
			holder.llDiscaountBG 	  = (LinearLayout) view.findViewById(R.id.llDiscaountBG);
			view.setTag(holder);

		} else {
			holder = (GridViewholder) view.getTag();
		}

		item = list.get(position);
		// couponName is cast directly, so it must be a String or absent.
		holder.tvDiscaountCompany.setText((String)item.get("couponName"));
		// dcPrice, stDate and edDate must be present, because toString is called on them.
		holder.tvDiscaountPrice.setText(StringUtil.addComma(item.get("dcPrice").toString()) + MainActivity.mContext.getString(R.string.won) + "할인권");
		holder.tvBenefitPeriod.setText(CommonUtil.getDateFormat(item.get("stDate").toString()) + "-" +CommonUtil.getDateFormat(item.get("edDate").toString()));
		
		// Colours go by 1-based position: even positions get colour 2, odd multiples of 3 get
		// colour 3, the rest get colour 1. The check below then sets colour 4 for every multiple
		// of 4. Positions 1 to 6 therefore give 1,2,3,4,1,2, position 9 gives 3 and position 12
		// gives 4.
		if( (position+1) % 2 == 0){
			holder.llDiscaountBG.setBackgroundResource(R.color.stamp_grid_background_2);
		} else if( (position+1) % 3 == 0){
			holder.llDiscaountBG.setBackgroundResource(R.color.stamp_grid_background_3);
		} else{
			holder.llDiscaountBG.setBackgroundResource(R.color.stamp_grid_background_1);
		}
		
		if( (position+1) % 4 == 0){
			holder.llDiscaountBG.setBackgroundResource(R.color.stamp_grid_background_4);
		} 
		
		// The band is hidden first, because a recycled row may still show it from an earlier item.
		holder.rlEnableItem.setVisibility(View.GONE);
		// couponAlert must be present and is compared as a string. "0" keeps the band hidden, "3"
		// returns with it hidden, and "1" and "2" show it with two different messages.
		if(!item.get("couponAlert").equals("0")){
			if(item.get("couponAlert").equals("3")) {
				return view;
			}
			holder.rlEnableItem.setVisibility(View.VISIBLE);
			if(item.get("couponAlert").equals("1")) {
				holder.tvEnableInfo.setText(MainActivity.mContext.getString(R.string.stamp_not_use_member_stroe));
			} else if(item.get("couponAlert").equals("2")) {
				holder.tvEnableInfo.setText(MainActivity.mContext.getString(R.string.stamp_not_use_payment));
			} else {
				return view;
			}
		}

		return view;
	}

	public class GridViewholder {
		public TextView tvDiscaountCompany;
		public TextView tvDiscaountPrice;
		public TextView tvBenefitPeriod;
		public TextView tvEnableInfo;
		public RelativeLayout rlEnableItem;
		public LinearLayout llDiscaountBG;
	}

	public GridViewholder getHolder() {
		return holder;
	}

}
