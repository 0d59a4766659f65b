/*
 * Builds paged notice cards from maps of notice fields, laying out up to three image slots, two
 * text slots, a text link button and an image link per card. getView picks the layout either from
 * legacy fields when notiTemplate is empty or from a numbered template, then wires both link views
 * to Utils.eventProcess with the card's map. setImageView and setImageView2 fill an image slot
 * from noticeImgPath or noticeImgPath2, hiding it when the path is empty or the text "null".
 * Recycled cards keep their ViewHolder in the view tag, which is why every slot is reset before
 * each bind.
 */
package com.priralio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.priralio.paynow.ApplicationBase;
import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;
import com.priralio.utils.OneShotClickListener;
import com.priralio.utils.Utils;

import java.util.ArrayList;
import java.util.Map;

public class FlowViewAdapter extends BaseAdapter {

	public LayoutInflater mInflater;
	public ArrayList<Map<String, Object>> items;
	/**
	 * Shared across all cards: each bind that finds a noticeLinkUrl overwrites it, so it holds the
	 * last bound card's link.
	 */
	public String linkUrl = "";
	public Context context;

	/**
	 * Leaves context, inflater and items unset; only the two-argument constructor prepares the
	 * adapter for getView.
	 */
	public FlowViewAdapter(Context c) {
	}

	public FlowViewAdapter(Context c, ArrayList<Map<String, Object>> items) {
		this.context = c;
		mInflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int i) {
		return i;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder holder;
		View v = view;
		if (v == null) {
			v = mInflater.inflate(R.layout.viewflow_item_noti, parent, false);
			holder = new ViewHolder();
			holder.ivNotiImg01 = (ImageView) v.findViewById(R.id.viewflow_iv_notiImg01);
			holder.tvNotiText01 = (TextView) v.findViewById(R.id.viewflow_tv_notiText01);
			holder.ivNotiImg02 = (ImageView) v.findViewById(R.id.viewflow_iv_notiImg02);
			holder.tvNotiText02 = (TextView) v.findViewById(R.id.viewflow_tv_notiText02);
			holder.ivNotiImg03 = (ImageView) v.findViewById(R.id.viewflow_iv_notiImg03);
			holder.btnLink = (Button) v.findViewById(R.id.viewflow_tv_link);
			holder.ivLink = (ImageView) v.findViewById(R.id.viewflow_iv_link);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		if (items != null) {
			String template = (String) items.get(position).get("notiTemplate");
			// A recycled card may still carry GONE slots from its previous notice, so every slot
			// is made visible again before the chosen layout hides what it does not use.
			holder.ivNotiImg01.setVisibility(View.VISIBLE);
			holder.tvNotiText01.setVisibility(View.VISIBLE);
			holder.ivNotiImg02.setVisibility(View.VISIBLE);
			holder.tvNotiText02.setVisibility(View.VISIBLE);
			holder.ivNotiImg03.setVisibility(View.VISIBLE);
			holder.ivLink.setVisibility(View.VISIBLE);

			if (Utils.isEmpty(template)) {
				// Legacy layout: noticeDesc in the first text slot and noticeImgPath in the first
				// image slot; the other slots are hidden below.
				holder.tvNotiText01.setText("" + items.get(position).get("noticeDesc").toString());
				String noticeImgPath = items.get(position).get("noticeImgPath").toString();

				if (noticeImgPath != null) {
					// A path stored as the literal text "null" is treated the same as an empty
					// one.
					if (noticeImgPath.equals("null") ||Utils.isEmpty(noticeImgPath)) {
						holder.ivNotiImg01.setVisibility(View.GONE);
					} else {
						ApplicationBase.mImageFetcher.loadImage(noticeImgPath, holder.ivNotiImg01);
					}
				}
				holder.ivNotiImg02.setVisibility(View.GONE);
				holder.tvNotiText02.setVisibility(View.GONE);
				holder.ivNotiImg03.setVisibility(View.GONE);

				Object noticeLinkUrl = items.get(position).get("noticeLinkUrl");
				if (noticeLinkUrl != null) {
					linkUrl = noticeLinkUrl.toString();

					String notiType = (String) items.get(position).get("noticeType");

					if (linkUrl == null || "null".equals(linkUrl)|| Utils.isEmpty(linkUrl)) {
						holder.btnLink.setVisibility(View.GONE);
					} else {
						holder.btnLink.setVisibility(View.VISIBLE);
						String linkButton = (String) items.get(position).get("linkButton");
						if (Utils.isEmpty(linkButton)) {
							// With no custom label, noticeType "3" gets the participation label
							// and every other type the detail-confirm label.
							if ("3".equals(notiType)) {
								holder.btnLink.setText("" + context.getString(R.string.participation));
							} else {
								holder.btnLink.setText("" + context.getString(R.string.detail_content_confirm));
							}
						} else {
							holder.btnLink.setText(linkButton);
						}
					}
					String linkType = items.get(position).get("noticeLinkType").toString();
				} else {
					holder.btnLink.setVisibility(View.GONE);
				}
			} else
			{
				if (!Utils.isEmpty(template)) {
					template = template.trim();
					// The trimmed template must parse as an integer, otherwise Integer.valueOf
					// throws NumberFormatException; values outside 1 to 8 fall to default and
					// leave every slot visible as reset above.
					switch (Integer.valueOf(template)) {
					// Each case shows a fixed mix: 1 text only, 2 image only, 3 text with image in
					// slot two, 4 image with text, 5 image in slot two with two texts, 6 image,
					// text, image, 7 text, image, text, image, 8 image, text, image, text; unused
					// slots are hidden.
					case 1:
						holder.ivNotiImg01.setVisibility(View.GONE);
						holder.tvNotiText01.setText("" + items.get(position).get("noticeDesc").toString());
						holder.ivNotiImg02.setVisibility(View.GONE);
						holder.tvNotiText02.setVisibility(View.GONE);
						holder.ivNotiImg03.setVisibility(View.GONE);
						break;
					case 2:
						this.setImageView(holder.ivNotiImg01, position);
						holder.tvNotiText01.setVisibility(View.GONE);
						holder.ivNotiImg02.setVisibility(View.GONE);
						holder.tvNotiText02.setVisibility(View.GONE);
						holder.ivNotiImg03.setVisibility(View.GONE);
						break;
					case 3:
						holder.tvNotiText01.setText("" + items.get(position).get("noticeDesc").toString());
						this.setImageView(holder.ivNotiImg02, position);
						holder.ivNotiImg01.setVisibility(View.GONE);
						holder.tvNotiText02.setVisibility(View.GONE);
						holder.ivNotiImg03.setVisibility(View.GONE);
						break;
					case 4:
						this.setImageView(holder.ivNotiImg01, position);
						holder.tvNotiText01.setText("" + items.get(position).get("noticeDesc").toString());
						holder.ivNotiImg02.setVisibility(View.GONE);
						holder.tvNotiText02.setVisibility(View.GONE);
						holder.ivNotiImg03.setVisibility(View.GONE);
						break;
					// For template " 5 ", trim gives 5: noticeImgPath fills slot two, noticeDesc
					// and noticeDesc2 fill the two texts, and slots one and three are hidden.
					case 5:
						this.setImageView(holder.ivNotiImg02, position);
						holder.tvNotiText01.setText("" + items.get(position).get("noticeDesc").toString());
						holder.ivNotiImg01.setVisibility(View.GONE);
						holder.tvNotiText02.setText("" + items.get(position).get("noticeDesc2").toString());
						holder.ivNotiImg03.setVisibility(View.GONE);
						break;
					case 6:
						this.setImageView(holder.ivNotiImg01, position);
						holder.tvNotiText01.setText("" + items.get(position).get("noticeDesc").toString());
						this.setImageView2(holder.ivNotiImg02, position);
						holder.tvNotiText02.setVisibility(View.GONE);
						holder.ivNotiImg03.setVisibility(View.GONE);
						break;
					case 7:
						holder.tvNotiText01.setText("" + items.get(position).get("noticeDesc").toString());
						this.setImageView(holder.ivNotiImg02, position);
						holder.tvNotiText02.setText("" + items.get(position).get("noticeDesc2").toString());
						this.setImageView2(holder.ivNotiImg03, position);
						holder.ivNotiImg01.setVisibility(View.GONE);
						break;
					case 8:
						this.setImageView(holder.ivNotiImg01, position);
						holder.tvNotiText01.setText("" + items.get(position).get("noticeDesc").toString());
						this.setImageView2(holder.ivNotiImg02, position);
						holder.tvNotiText02.setText("" + items.get(position).get("noticeDesc2").toString());
						holder.ivNotiImg03.setVisibility(View.GONE);
						break;
					default:
						break;
					}
				}

				Object noticeLinkUrl = items.get(position).get("noticeLinkUrl");
				if (noticeLinkUrl != null) {
					linkUrl = noticeLinkUrl.toString();
					String noticeLinkType = items.get(position).get("noticeLinkType").toString();
				}

				String linkButtonType = (String) items.get(position).get("linkButtonType");
				String notiType = (String) items.get(position).get("noticeType");

				// linkButtonType chooses the link: empty or unknown hides the text button, "1"
				// shows a text button and hides the image link, "2" loads linkButton as an image
				// URL into the image link and hides the text button.
				if (Utils.isEmpty(linkButtonType)) {
					holder.btnLink.setVisibility(View.GONE);
				} else if ("1".equals(linkButtonType)) {
					holder.ivLink.setVisibility(View.GONE);
					holder.btnLink.setVisibility(View.VISIBLE);
					String linkButton = (String) items.get(position).get("linkButton");
					if (Utils.isEmpty(linkButton)) {
						if ("3".equals(notiType)) {
							holder.btnLink.setText("" + context.getString(R.string.participation));
						} else {
							holder.btnLink.setText("" + context.getString(R.string.detail_content_confirm));
						}
					} else {
						holder.btnLink.setText(linkButton);
					}
				} else if ("2".equals(linkButtonType)) {
					holder.btnLink.setVisibility(View.GONE);
					// Here linkButton is read with toString and used as an image address rather
					// than a label; the literal "null" or empty hides the image link.
					String linkButton = items.get(position).get("linkButton").toString();
					if (linkButton != null) {
						if (linkButton.equals("null")||Utils.isEmpty(linkButton)) {
							holder.ivLink.setVisibility(View.GONE);
						} else {
							ApplicationBase.mImageFetcher.loadImage(linkButton, holder.ivLink);
						}
					}

				} else {
					holder.btnLink.setVisibility(View.GONE);
				}
			}

			// Both link views run the same event with this card's map; position is final so each
			// listener keeps its own card. Listeners are replaced on every bind, so a recycled
			// view fires only for its current card.
			holder.btnLink.setOnClickListener(new OneShotClickListener() {
				@Override
				public void onClicked(View v) {
					Utils.eventProcess(MainActivity.mContext, items.get(position),1);
				}
			});
			holder.ivLink.setOnClickListener(new OneShotClickListener() {
				@Override
				public void onClicked(View v) {
					Utils.eventProcess(MainActivity.mContext, items.get(position),1);
				}
			});
		}
		return v;
	}

	/**
	 * Fills the given slot from noticeImgPath; an empty or "null" path hides the slot, and loading
	 * is skipped, leaving the slot as it was, when ApplicationBase.mImageFetcher is null.
	 */
	public void setImageView(ImageView iv, int position) {
		String imgurl = items.get(position).get("noticeImgPath").toString();
		if (imgurl != null) {
			if(imgurl.equals("null") || Utils.isEmpty(imgurl)){
				if(iv != null){
				iv.setVisibility(View.GONE);
				}
			}else{
				if (ApplicationBase.mImageFetcher != null) {					
					ApplicationBase.mImageFetcher.loadImage(imgurl, iv);
				}
	
			}
		}
	}

	/**
	 * Same as setImageView but reads noticeImgPath2 and checks neither the view nor the fetcher
	 * for null.
	 */
	public void setImageView2(ImageView iv, int position) {
		String imgurl = items.get(position).get("noticeImgPath2").toString();
		if (imgurl != null) {
			if(imgurl.equals("null") ||Utils.isEmpty(imgurl)){
				iv.setVisibility(View.GONE);
			}else{
		
			ApplicationBase.mImageFetcher.loadImage(imgurl, iv);
			}
		}
	}

	public static class ViewHolder {
		public ImageView ivNotiImg01;
		public TextView tvNotiText01;
		public ImageView ivNotiImg02;
		public TextView tvNotiText02;
		public ImageView ivNotiImg03;
		public Button btnLink;
		public ImageView ivLink;
	}
}
