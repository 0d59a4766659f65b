/*
 * Binds payment history entries to list rows, inflating one row layout per entry and caching its
 * views in a holder stored in the row's tag. The entry list comes from the constructor or from
 * setData, and getCount reports zero while it is null. getView fills in the card name, a status
 * icon chosen from the payment status code, an amount whose wording depends on the pay code, the
 * store name, and a dotted date cut from a 14-character timestamp. setPointStatus is a separate
 * helper that sets the text and color of a given TextView from a two-digit point status code.
 */
package com.priralio.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.priralio.constructures.PayHistroyItem;
import com.priralio.paynow.R;
import com.priralio.utils.Utils;

import java.util.ArrayList;

public class HistroyAdapter extends BaseAdapter{

	public final Context mContext;
	public LayoutInflater inflater ;
	public ArrayList<PayHistroyItem> items;

	/**
	 * Number of leading positions treated as a separate band: they share item id 0 and view type
	 * 1. At the default of 0, every item id equals its position and every row is type 0.
	 */
	public int mNumColumns = 0;

	public HistroyAdapter(Context context){
		mContext = context;
		inflater = LayoutInflater.from(mContext);
	}

	public HistroyAdapter(Context context, ArrayList<PayHistroyItem> items){
		mContext = context;
		this.items = items;
		inflater = LayoutInflater.from(mContext);
	}

	public void setData(ArrayList<PayHistroyItem> items){
		this.items = items;
	}

	@Override
	public int getCount() {
		if(items == null)
			return 0;

		return items.size();
	}

	@Override
	public PayHistroyItem getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {

		// With mNumColumns 2, positions 0 and 1 both get id 0, and position 5 gets id 3.
		if(position < mNumColumns){
			return 0L;
		}else{
			return position - mNumColumns;
		}
	}

	@Override
	public int getItemViewType(int position) {
		return (position < mNumColumns) ? 1 : 0;
	}

	@Override
	public int getViewTypeCount() {
		// The two types match the two values getItemViewType can return, so recycled rows are only
		// handed back for rows of the same type.
		return 2;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	/**
	 * Holds the row bound most recently; each getView call replaces it before using it.
	 */
	public ItemHolder holder;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			if(convertView==null){
				holder = 	new ItemHolder();
				convertView	 = inflater.inflate(R.layout.list_item_history, parent, false);

				holder.cardName = (TextView) convertView.findViewById(R.id.histroy_tv_cardName);
				holder.payStateIcon = (ImageView) convertView.findViewById(R.id.histroy_iv_payState);
				holder.paySum = (TextView) convertView.findViewById(R.id.histroy_tv_paySum);
				holder.seller = (TextView) convertView.findViewById(R.id.histroy_tv_seller);
				holder.date = (TextView) convertView.findViewById(R.id.histroy_tv_time);

				convertView.setTag(holder);
			}else {
				holder = (ItemHolder) convertView.getTag();
			}

			// With an empty or null list, a new row stays as inflated and a recycled row keeps
			// showing its previous entry.
			if(items != null && items.size() > 0) {
				holder.cardName.setText(items.get(position).accountName);
				// Concatenating with an empty string turns payPrice into text, whatever its type,
				// before Utils.makeMoneyType formats it.
				String payPrice = "" + items.get(position).payPrice;
				String sPrice = Utils.makeMoneyType(payPrice);
				String sPayStatus = items.get(position).paymentStatus;
				// An unlisted status code sets a transparent background, so a recycled row does
				// not keep the previous entry's icon. A null status throws here, and the catch
				// below swallows it.
				if (sPayStatus.equals("1")) {
					holder.payStateIcon.setBackgroundResource(R.drawable.ic_approval);
				} else if (sPayStatus.equals("3")) {
					holder.payStateIcon.setBackgroundResource(R.drawable.ic_cancel);
				} else if (sPayStatus.equals("5")) {
					holder.payStateIcon.setBackgroundResource(R.drawable.ic_partcancel);
				} else if (sPayStatus.equals("6")) {
					holder.payStateIcon.setBackgroundResource(R.drawable.ic_cancel_i);
				}else {
					holder.payStateIcon.setBackgroundColor(0);
				}

				String paySum = null;
				// Pay code "05" formats the amount with the point string and any other code uses
				// the won string; both templates receive the formatted amount.
				if (items.get(position).payCode.equals("05")) {
					paySum = String.format(mContext.getString(R.string.p_point), sPrice);
				}else {
					paySum = String.format(mContext.getString(R.string.won_pay), sPrice);
				}
				holder.paySum.setText(paySum);
				holder.seller.setText(items.get(position).storeName);

				if (items.get(position).payReqDate != null) {
					String date = items.get(position).payReqDate;
					// Only a 14-character value is shown. Characters 0-3, 4-5 and 6-7 are joined
					// with dots and the last six are dropped; any other length leaves the date
					// view's text as it was.
					if (date.length() == 14) {
						String year = date.substring(0, 4);
						String month = date.substring(4, 6);
						String day = date.substring(6, 8);
						holder.date.setText(year + "." + month + "." + day);
					}
				}
			}

		}catch(Exception e){}

		return convertView;
	}

	public class ItemHolder{
		public TextView cardName;
		public ImageView payStateIcon;
		public TextView paySum;
		public TextView seller;
		public TextView date;
	}

	/**
	 * Each comparison calls equals on the literal, so a null or unknown status matches no branch.
	 * Codes 01 and 02 share one color, as do 03 and 04, and 05 and 06.
	 */
	public void setPointStatus(String status, TextView statusTv) {

		String text = "";
		String colorString = "";

		if ("01".equals(status)) {
			text = mContext.getString(R.string.point_status_added_schedule);
			colorString = "#349f6a";
		} else if ("02".equals(status)) {
			text = mContext.getString(R.string.point_status_added);
			colorString = "#349f6a";
		} else if ("03".equals(status)) {
			text = mContext.getString(R.string.point_status_used_schedule);
			colorString = "#ff382e";
		} else if ("04".equals(status)) {
			text = mContext.getString(R.string.point_status_used);
			colorString = "#ff382e";
		} else if ("05".equals(status)) {
			text = mContext.getString(R.string.point_status_canceled_schedule);
			colorString = "#767676";
		} else if ("06".equals(status)) {
			text = mContext.getString(R.string.point_status_canceled);
			colorString = "#767676";
		}
		// Unknown status: text is cleared and the color is left unchanged
		if (!colorString.isEmpty()) {
			statusTv.setTextColor(Color.parseColor(colorString));
		}
		statusTv.setText(text);
	}
}
