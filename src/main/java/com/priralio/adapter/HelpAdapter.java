/*
 * Shows help entries as an expandable list where every group is one entry's title with an arrow
 * and has exactly one child holding its detail. getGroupView recycles rows through ItemHolder and
 * records the holder in mHolder; getChildView inflates a fresh detail row, sets the arrow on
 * mHolder to the open image, copies the entry's fields into the shared string fields and then
 * calls setLayout, which reads those fields and the view fields just found. mHolder and the view
 * fields are therefore shared state holding only the most recent binding.
 */
package com.priralio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.priralio.constructures.HelpData;
import com.priralio.paynow.ApplicationBase;
import com.priralio.paynow.R;
import com.priralio.utils.Utils;

import java.util.ArrayList;

public class HelpAdapter extends BaseExpandableListAdapter {

	public TextView mTvTitle, mTvContent, mTvLink;
	public ImageView mIvImage;

	public final Context mContext;
	public LayoutInflater mInflater;
	public ArrayList<HelpData> mLstHelp;

	public ItemHolder mHolder;
	public int mNumColumns = 0;

	public HelpAdapter(Context context, ArrayList<HelpData> data) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mLstHelp = data;		
	}

	public class ItemHolder {
		public TextView tvTitle;
		public ImageView ivArrow;
	}

	public String guidanceNo;
	public String guidanceTitle;
	public String guidanceCont;
	public String faqTemplate;
	public String faqImgUrl;
	public String faqLinkUrl;
	public String regDate;

	/**
	 * Template "1" shows text, "2" shows the image when faqImgUrl is non-empty, "3" shows both;
	 * any other value changes no visibility. The content text is set again afterwards for every
	 * template, and the link row appears only when faqLinkUrl is non-empty.
	 */
	private void setLayout(String faqTemplate) {
		if (faqTemplate.equals("1")) {
			mTvContent.setVisibility(View.VISIBLE);
			mTvContent.setText(guidanceCont);
		} else if (faqTemplate.equals("2")) {

			if (!Utils.isEmpty(faqImgUrl)) {
				mIvImage.setVisibility(View.VISIBLE);
				ApplicationBase.mImageFetcher.loadImage(faqImgUrl, mIvImage);
			}

		} else if (faqTemplate.equals("3")) {
			mTvContent.setVisibility(View.VISIBLE);
			mTvContent.setText(guidanceCont);

			if (!Utils.isEmpty(faqImgUrl)) {
				mIvImage.setVisibility(View.VISIBLE);
				ApplicationBase.mImageFetcher.loadImage(faqImgUrl, mIvImage);
			}			
		}
		mTvContent.setText(guidanceCont);

		if (!Utils.isEmpty(faqLinkUrl)) {
			mTvLink.setVisibility(View.VISIBLE);
			mTvLink.setText(faqLinkUrl);
		}
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mLstHelp.get(groupPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

		// A new detail row is inflated on every call with no parent, ignoring convertView, so
		// nothing from a previous child carries over.
		convertView = mInflater.inflate(R.layout.list_row_help_detail, null);

		// Returning true consumes every touch on the detail row, so its touches are handled here
		// and go no further.
		convertView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		// mHolder is whichever group row getGroupView bound last, so this needs a prior group
		// bind; the next getGroupView on that row resets the arrow to the right-arrow image.
		mHolder.ivArrow.setBackgroundResource(R.drawable.btn_open);

		mTvContent = (TextView) convertView.findViewById(R.id.fragment_setting_userguide_detail_tv_content);
		mIvImage = (ImageView) convertView.findViewById(R.id.fragment_setting_userguide_detail_iv_image);
		mTvLink = (TextView) convertView.findViewById(R.id.fragment_setting_userguide_detail_tv_url_link);

		// Each field is read with toString, so every one must be non-null in the HelpData.
		guidanceNo = mLstHelp.get(groupPosition).guidanceNo.toString();
		guidanceTitle = mLstHelp.get(groupPosition).guidanceTitle.toString();
		guidanceCont = mLstHelp.get(groupPosition).guidanceCont.toString();
		faqTemplate = mLstHelp.get(groupPosition).faqTemplate.toString();
		faqImgUrl = mLstHelp.get(groupPosition).faqImgUrl.toString();
		faqLinkUrl = mLstHelp.get(groupPosition).faqLinkUrl.toString();
		regDate = mLstHelp.get(groupPosition).regDate.toString();

		setLayout(faqTemplate);

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mLstHelp.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		if (mLstHelp == null) {
			return 0;
		} else {
			return mLstHelp.size();
		}
	}

	@Override
	public long getGroupId(int groupPosition) {
		// With mNumColumns at 0 the id equals the position; if it were 2, positions 0 and 1 would
		// share id 0 and position 5 would get 3.
		return groupPosition < mNumColumns ? 0 : groupPosition - mNumColumns;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			mHolder = new ItemHolder();
			convertView = mInflater.inflate(R.layout.list_row_help, parent, false);

			mHolder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			mHolder.ivArrow = (ImageView) convertView.findViewById(R.id.ivArrow);

			convertView.setTag(mHolder);
		} else {
			mHolder = (ItemHolder) convertView.getTag();
		}

		if (mLstHelp != null) {
			mHolder.tvTitle.setText(mLstHelp.get(groupPosition).guidanceTitle);
			mHolder.ivArrow.setBackgroundResource(R.drawable.img_list_right_arrow);
		}

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
