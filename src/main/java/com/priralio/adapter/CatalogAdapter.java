/*
 * Binds a list of catalog entries, each a string-keyed map, to list rows showing an image, mall
 * name, description and discount and price texts. The discount text is sized from the screen width
 * and the length of the discount string. A row tap does one of two things. If the entry has
 * coupons, it requests them through PaymentApi, and CouponListHandler later shows a coupon popup.
 * Otherwise it opens landingUrl with the row's catalogSeq appended. catalogSeq is written by the
 * click and read by the handler, and landingUrl comes from setLandingUrl, so the latest clicked
 * row decides what the popup receives.
 */
package com.priralio.adapter;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.priralio.constructures.PopData;
import com.priralio.fragmentview.BaseFragment;
import com.priralio.network.PaymentApi;
import com.priralio.network.RestClient;
import com.priralio.paynow.ApplicationBase;
import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;
import com.priralio.utils.G5NViewControl;
import com.priralio.utils.OneShotClickListener;
import com.priralio.utils.PopupDialog;
import com.priralio.utils.Prefs;
import com.priralio.utils.Utils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CatalogAdapter extends BaseAdapter {
	public LayoutInflater mInflater;
	public FragmentActivity context;
	public ArrayList<Map<String, Object>> list;
	/**
	 * Last coupon-list response. If a message arrives null, the handler keeps the previous value
	 * and tests it again.
	 */
	public Map<String, Object> mapResult;
	public String landingUrl;
	public ArrayList<Map<String, Object>> couponList;
	/**
	 * Set by the most recent row click and read later by CouponListHandler, so the popup gets the
	 * sequence of whichever row was tapped last.
	 */
	public String catalogSeq;
	/**
	 * Refreshed from preferences on every row bind, defaulting to an empty string, and sent with
	 * the coupon request.
	 */
	public String memberNo;

	public CatalogAdapter(FragmentActivity context, ArrayList<Map<String, Object>> list) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.list = list;
	}

	/**
	 * Parses the whole string as an int and groups thousands, e.g. "12500" becomes "12,500".
	 * Empty, non-integer or out-of-int-range text throws NumberFormatException.
	 */
	public String commaWon(String price) {
		int parsePrice = Integer.parseInt(price);
		DecimalFormat decFormat = new DecimalFormat("#,###");
		String returnPrice = decFormat.format(parsePrice);
		return returnPrice;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View v, ViewGroup parents) {
		memberNo = Prefs.getString(MainActivity.mContext, "MEMBER_NUM", "");

		ViewHolder holder;

		// Inflates and caches child lookups only for new rows; a recycled row brings its holder
		// back through the tag, along with any visibility, size and paint state from its previous
		// binding.
		if (v == null) {
			v = mInflater.inflate(R.layout.item_catalog, parents, false);
			holder = new ViewHolder();

			holder.catalogImage = (ImageView) v.findViewById(R.id.catalog_img);
			holder.typeIcon = (ImageView) v.findViewById(R.id.catalog_type);
			holder.discountIcon = (ImageView) v.findViewById(R.id.catalog_discount);
			holder.mallNameText = (TextView) v.findViewById(R.id.catalog_mallName);
			holder.dcRateText = (TextView) v.findViewById(R.id.catalog_dcrate);
			holder.priceText = (TextView) v.findViewById(R.id.catalog_price);

			holder.dcPriceText = (TextView) v.findViewById(R.id.catalog_dcprice);
			holder.descText = (TextView) v.findViewById(R.id.catalog_desc);
			holder.dcRateUnitText = (TextView) v.findViewById(R.id.catalog_dcrate_percent);
			holder.priceWonText = (TextView) v.findViewById(R.id.catalog_price_won);
			holder.dcPriceWonText = (TextView) v.findViewById(R.id.catalog_dcprice_won);

			holder.catalogLayout = (RelativeLayout) v.findViewById(R.id.rl_catalog);
			holder.dcInfoLayout = (LinearLayout) v.findViewById(R.id.catalog_dcInfo_layout);
			holder.dcInfoLayout2 = (LinearLayout) v.findViewById(R.id.catalog_dcInfo_layout2);
			holder.dcPriceText2 = (TextView) v.findViewById(R.id.catalog_dcprice2);

			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}

		if (list != null) {
			ApplicationBase.mImageFetcher.loadImage(Utils.getString(list.get(position), "catalogImg"), holder.catalogImage);
			holder.mallNameText.setText(Utils.getString(list.get(position), "mallName"));

			final String iconType = Utils.getString(list.get(position), "iconType");
			final String dcInfoType = Utils.getString(list.get(position), "dcInfoType");
			final String dcInfo = Utils.getString(list.get(position), "dcInfo");
			final String couponExist = Utils.getString(list.get(position), "couponExistYN");



			// The discount badge is shown only when couponExistYN is exactly "Y".
			if ("Y".equals(couponExist)) {
				holder.discountIcon.setVisibility(View.VISIBLE);
			} else {
				holder.discountIcon.setVisibility(View.GONE);
			}


			// Pixel width of MainActivity's default display, used to choose the text sizes below.
			DisplayMetrics dm = new DisplayMetrics();
			MainActivity.mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
			int width = dm.widthPixels;

			// Widths up to 480 get fixed small sizes. Wider screens size the rate text by dcInfo
			// length: 7 characters gets the smallest size, 6 a medium size, anything else the
			// largest. For example, width 1440 with dcInfo "10" (length 2) gives 26.74 and 20.16.
			if (width <= 480) {
				holder.descText.setTextSize(12.5f);
				holder.dcRateText.setTextSize(15f);
                holder.dcRateUnitText.setTextSize(10.5f);
				holder.priceText.setTextSize(10f);
                holder.priceWonText.setTextSize(9f);
				holder.dcPriceText.setTextSize(11f);
				holder.dcPriceWonText.setTextSize(10f);
			}else if(width >= 1440){
				if(dcInfo.length() == 7){
					holder.dcRateText.setTextSize(20.74f);
					holder.dcRateUnitText.setTextSize(12.16f);
				}else if(dcInfo.length() == 6){
					holder.dcRateText.setTextSize(23.74f);
					holder.dcRateUnitText.setTextSize(15.16f);
				}else{
					holder.dcRateText.setTextSize(26.74f);
					holder.dcRateUnitText.setTextSize(20.16f);
				}
			}else{
				if(dcInfo.length() == 7){
					holder.dcRateText.setTextSize(19.74f);
					holder.dcRateUnitText.setTextSize(11.16f);
				}else if(dcInfo.length() == 6){
					holder.dcRateText.setTextSize(22.74f);
					holder.dcRateUnitText.setTextSize(14.16f);
				}else{
					holder.dcRateText.setTextSize(25.74f);
					holder.dcRateUnitText.setTextSize(17.16f);
				}
			}

			// Runs after the width branch, so when this density check is positive these three
			// sizes override whatever was chosen above.
			if(G5NViewControl.getDensityScreen(MainActivity.mContext) > 0) {
				holder.descText.setTextSize(12.5f);
				holder.dcRateText.setTextSize(18.74f);
				holder.dcRateUnitText.setTextSize(16.16f);
			}


			// Only "0", "1" and "2" change the type icon; any other value leaves the view as the
			// recycled row had it.
			if (iconType != null) {
				if ("0".equals(iconType)) {
					holder.typeIcon.setVisibility(View.GONE);
				} else if ("1".equals(iconType)) {
					holder.typeIcon.setImageResource(R.drawable.ic_cooldeal_01);
					holder.typeIcon.setVisibility(View.VISIBLE);
				} else if ("2".equals(iconType)) {
					holder.typeIcon.setImageResource(R.drawable.ic_cooldeal_02);
					holder.typeIcon.setVisibility(View.VISIBLE);
				}
			}

			// No discount display: rate and original price are hidden, and the second layout shows
			// only the discounted price.
			if (Utils.isEmpty(dcInfoType) || "0".equals(dcInfoType)) { // 표시 없음
				holder.dcRateText.setVisibility(View.INVISIBLE);
				holder.priceText.setVisibility(View.INVISIBLE);
				holder.dcRateUnitText.setVisibility(View.INVISIBLE);
				holder.priceWonText.setVisibility(View.INVISIBLE);
				holder.dcInfoLayout2.setVisibility(View.VISIBLE);
				holder.dcInfoLayout.setVisibility(View.GONE);
			} else if (Utils.isEmpty(dcInfoType) || "1".equals(dcInfoType)) { // 정률
				holder.dcRateText.setText(dcInfo);
				// The strike-through flag is OR-ed onto the existing flags and is not cleared by
				// the other branches.
				holder.priceText.setPaintFlags(holder.priceText.getPaintFlags()
						| Paint.STRIKE_THRU_TEXT_FLAG);
				String price = commaWon(Utils.getString(list.get(position),"price"));
				holder.priceText.setText(price);
				holder.dcRateText.setVisibility(View.VISIBLE);
				holder.priceText.setVisibility(View.VISIBLE);
				holder.dcRateUnitText.setText(R.string.catalog_per_cent);
				holder.dcRateUnitText.setVisibility(View.VISIBLE);
				holder.priceWonText.setVisibility(View.VISIBLE);
				holder.dcInfoLayout2.setVisibility(View.GONE);
				holder.dcInfoLayout.setVisibility(View.VISIBLE);
			} else if (Utils.isEmpty(dcInfoType) || "2".equals(dcInfoType)) { // 정액
				String dcInfo1 = commaWon(dcInfo);

				holder.dcRateText.setText(MainActivity.mContext.getString(R.string.catalog_hyphen) + dcInfo1);
				holder.priceText.setPaintFlags(holder.priceText.getPaintFlags()
						| Paint.STRIKE_THRU_TEXT_FLAG);
				String price = commaWon(Utils.getString(list.get(position),"price"));
				holder.priceText.setText(price);
				holder.dcRateText.setVisibility(View.VISIBLE);
				holder.priceText.setVisibility(View.VISIBLE);
				holder.dcRateUnitText.setText(R.string.won);
				holder.dcRateUnitText.setVisibility(View.VISIBLE);
				holder.priceWonText.setVisibility(View.VISIBLE);
				holder.dcInfoLayout2.setVisibility(View.GONE);
				holder.dcInfoLayout.setVisibility(View.VISIBLE);
			}
			// Written to both price views, so it shows in whichever discount layout the branch
			// above made visible.
			String dcPrice = commaWon(Utils.getString(list.get(position),"dcPrice"));


			holder.dcPriceText.setText(dcPrice);
			holder.dcPriceText2.setText(dcPrice);
			holder.descText.setText(Utils.getString(list.get(position),"catalogDesc"));

			// Replaced on every bind so the listener captures this row's position and coupon flag.
			holder.catalogLayout.setOnClickListener(new OneShotClickListener() {
				@Override
				public void onClicked(View v) {

					// Kept in the field because the asynchronous handler needs it to configure the
					// popup.
					catalogSeq = Utils.getString(list.get(position),"catalogSeq");
					if (couponExist.equals("Y")) {
						PaymentApi.getCooldealCouponList(MainActivity.mContext, memberNo, catalogSeq, CouponListHandler);
					} else {
						//랜딩페이지 이동
						String uri = landingUrl + "?catalogSeq=" + catalogSeq;
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));

						MainActivity.mContext.startActivity(intent);

					}
				}
			});
		}
		return v;
	}

	/*
	  할인 쿠폰 리스트 Handler
	 */
	public Handler CouponListHandler = new Handler() {
		// Handles the coupon-list response on the handler's thread and opens the coupon popup on
		// success.
		@Override
		public void handleMessage(android.os.Message msg) {
			// The progress indicator is dismissed before any checks, so it closes on failures too.
			RestClient.progressDismiss();

			if (msg != null) {
				// The response arrives as a serializable map under the "result" key of the message
				// data.
				mapResult = (HashMap<String, Object>) msg.getData().getSerializable("result");
			}

			// The popup is built only when BaseFragment.isSuccess accepts the response; otherwise
			// nothing further is shown.
			if (mapResult != null && BaseFragment.isSuccess(mapResult)) {


				couponList = Utils.getArrayList(mapResult, "couponList");

				PopData popData = new PopData(-1, null, null, null, null, null, true);
				PopupDialog mDialog = new PopupDialog(PopupDialog.DialogType.CATALOG_COUPON_LIST_POPUP, popData);
				mDialog.setListItem(couponList);

				mDialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
				// Called after show, handing the popup the clicked row's sequence and the landing
				// URL.
				mDialog.getCatalogValue(catalogSeq,landingUrl);
			}
		}
	};

	/**
	 * Caches a row's child views so recycled rows skip findViewById.
	 */
	public static class ViewHolder {
		public ImageView catalogImage, typeIcon, discountIcon;
		public TextView mallNameText, dcRateText, priceText, dcPriceText, descText, dcRateUnitText, priceWonText, dcPriceWonText, dcPriceText2;
		public LinearLayout dcInfoLayout, dcInfoLayout2;
		public RelativeLayout catalogLayout;
	}

	/**
	 * Must be called before a coupon-less row is tapped, because the landing URI is built by
	 * concatenating this value.
	 */
	public void setLandingUrl(String landingUrl){
		this.landingUrl = landingUrl;
	}
}
