/*
 * Shows notices in an expandable list where every notice is one group with exactly one child
 * holding its details. getGroupView binds a recycled row through a holder, showing the title, the
 * registration date, an icon picked from the required type and the date, and an arrow for the
 * expanded state. getChildView inflates a new detail layout on each call, copies the notice's
 * fields into adapter fields through StringUtil.nullToBlank, stores the link data in a map, and
 * then calls setLayout. setLayout reads those same shared fields to choose, by template number,
 * which texts and images to reveal and how the link button or link image behaves, so it must run
 * right after the fields are set for the same notice. Link clicks pass the map to
 * Utils.eventProcess.
 */
package com.priralio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.priralio.constructures.NoticeData;
import com.priralio.paynow.ApplicationBase;
import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;
import com.priralio.utils.OneShotClickListener;
import com.priralio.utils.StringUtil;
import com.priralio.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class NoticeAdapter extends BaseExpandableListAdapter{

	public final Context mContext;
	public LayoutInflater mInflater;
	public ArrayList<NoticeData> mLstNotice;

	/**
	 * These fields describe the notice whose child view was built most recently; getChildView
	 * overwrites them and setLayout reads them, so they hold one notice at a time.
	 */
	public String notiNo;
	public String notiTemplate;
	public String noticeType;
	public String notiTitle;
	public String noticeDesc;
	public String noticeImgPath;
	public String noticeDesc2;
	public String noticeImgPath2;
	public String noticeLinkUrl;
	public String noticeLinkType;
	public String linkButtonType;
	public String linkButton;
	public Integer eventSeq;
	public String regDate;

	/**
	 * Views of the detail row inflated most recently; each getChildView call replaces them.
	 */
	public TextView mTvContent01;
	public TextView mTvContent02;
	public TextView mTvContent03;
	public ImageView mIvImage01;
	public ImageView mIvImage02;
	public ImageView mIvLink;
	public Button mBtnLink;

	/**
	 * Link data for the current notice (number, link URL, link type and event sequence) that the
	 * click handlers pass to Utils.eventProcess.
	 */
	public Map<String, Object> mMapNoticeDetail;


	/**
	 * Left at 0, so getGroupId returns the group position itself.
	 */
	public int mNumColumns = 0;

	public NoticeAdapter(Context context, ArrayList<NoticeData> items){
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mLstNotice = items;
	}

	/**
	 * Holder of the group row bound most recently, replaced on each getGroupView call.
	 */
	public ItemHolder mHolder;


	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Each group has one child, so the child object is the group's own notice.
		return mLstNotice.get(groupPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		// convertView is ignored and a new detail view is inflated each time, so a new notice's
		// views never carry over state from another notice.
		convertView = mInflater.inflate(R.layout.list_row_notice_detail, null);
		// Returning true consumes every touch that no child view handles, so touches on the detail
		// area are not passed on as list clicks.
		convertView.setOnTouchListener(new View.OnTouchListener() {

			   @Override
			   public boolean onTouch(View v, MotionEvent event) {
			      return true;
			   }
			});

		mTvContent01  = (TextView)convertView.findViewById(R.id.tvContent01);
		mTvContent02  = (TextView)convertView.findViewById(R.id.tvContent02);
		mTvContent03  = (TextView)convertView.findViewById(R.id.tvContent03);
		mIvImage01  = (ImageView)convertView.findViewById(R.id.ivImage01);
		mIvImage02  = (ImageView)convertView.findViewById(R.id.ivImage02);
		mIvLink  = (ImageView)convertView.findViewById(R.id.ivLink);
		mBtnLink  = (Button)convertView.findViewById(R.id.btnLink);

		// The template, type and link values copied here decide the layout below; eventSeq is
		// copied as is, without blank conversion.
		notiNo = StringUtil.nullToBlank(mLstNotice.get(groupPosition).notiNo);
		notiTemplate = StringUtil.nullToBlank(mLstNotice.get(groupPosition).notiTemplate);
		noticeType = StringUtil.nullToBlank(mLstNotice.get(groupPosition).noticeType);
		notiTitle = StringUtil.nullToBlank(mLstNotice.get(groupPosition).notiTitle);
		noticeDesc = StringUtil.nullToBlank(mLstNotice.get(groupPosition).noticeDesc);
		noticeImgPath = StringUtil.nullToBlank(mLstNotice.get(groupPosition).noticeImgPath);
		noticeDesc2 = StringUtil.nullToBlank(mLstNotice.get(groupPosition).noticeDesc2);
		noticeImgPath2 = StringUtil.nullToBlank(mLstNotice.get(groupPosition).noticeImgPath2);
		noticeLinkUrl = StringUtil.nullToBlank(mLstNotice.get(groupPosition).noticeLinkUrl);
		noticeLinkType = StringUtil.nullToBlank(mLstNotice.get(groupPosition).noticeLinkType);
		linkButtonType = StringUtil.nullToBlank(mLstNotice.get(groupPosition).linkButtonType);
		linkButton = StringUtil.nullToBlank(mLstNotice.get(groupPosition).linkButton);
		eventSeq = mLstNotice.get(groupPosition).eventSeq;
		regDate = StringUtil.nullToBlank(mLstNotice.get(groupPosition).regDate);

		// A new map is built per child view, and setLayout captures it in a final local, so each
		// row's click handlers keep their own notice's link data even after these fields are
		// overwritten.
		mMapNoticeDetail = new HashMap<String, Object>();
		mMapNoticeDetail.put("notiNo", notiNo);
		mMapNoticeDetail.put("noticeLinkUrl", noticeLinkUrl);
		mMapNoticeDetail.put("noticeLinkType", noticeLinkType);
		mMapNoticeDetail.put("eventSeq", eventSeq);

		setLayout(groupPosition);

		return convertView;
	}
	private void setLayout(int groupPosition){
		// Copying into finals lets the anonymous listeners use the values and fixes them to this
		// notice.
		final Map<String, Object> noticeDetail = mMapNoticeDetail;
		final String linkUrl = noticeLinkUrl;


		// Template layouts: 1 shows text only; 2 shows image 1 only; 3 shows text and image 1; 4
		// uses the second text view and image 1; 5 shows both descriptions and image 1; 6 uses the
		// second text view and both images; 7 shows both descriptions and both images; 8 uses the
		// second and third text views with both images. Any other template reveals nothing. Views
		// are only ever made visible here.
		if(notiTemplate.equals("1")){
			mTvContent01.setVisibility(View.VISIBLE);
			mTvContent01.setText(noticeDesc);

		}else if(notiTemplate.equals("2")){
			if(!Utils.isEmpty(noticeImgPath)){
				mIvImage01.setVisibility(View.VISIBLE);
				// The emptiness check uses the blank-converted copy, but the image is loaded from
				// the list entry's own path field.
				ApplicationBase.mImageFetcher.loadImage(mLstNotice.get(groupPosition).noticeImgPath, mIvImage01);
			}

		}else if(notiTemplate.equals("3")){
			mTvContent01.setVisibility(View.VISIBLE);
			mTvContent01.setText(noticeDesc);

			if(!Utils.isEmpty(noticeImgPath)){
				mIvImage01.setVisibility(View.VISIBLE);
				ApplicationBase.mImageFetcher.loadImage(mLstNotice.get(groupPosition).noticeImgPath, mIvImage01);
			}

		}else if(notiTemplate.equals("4")){
			mTvContent02.setVisibility(View.VISIBLE);
			mTvContent02.setText(noticeDesc);

			if(!Utils.isEmpty(noticeImgPath)){
				mIvImage01.setVisibility(View.VISIBLE);
				ApplicationBase.mImageFetcher.loadImage(mLstNotice.get(groupPosition).noticeImgPath, mIvImage01);
			}

		}else if(notiTemplate.equals("5")){
			mTvContent01.setVisibility(View.VISIBLE);
			mTvContent02.setVisibility(View.VISIBLE);
			mTvContent01.setText(noticeDesc);
			mTvContent02.setText(noticeDesc2);

			if(!Utils.isEmpty(noticeImgPath)){
				mIvImage01.setVisibility(View.VISIBLE);
				ApplicationBase.mImageFetcher.loadImage(mLstNotice.get(groupPosition).noticeImgPath, mIvImage01);
			}

		}else if(notiTemplate.equals("6")){
			mTvContent02.setVisibility(View.VISIBLE);
			mTvContent02.setText(noticeDesc);

			if(!Utils.isEmpty(noticeImgPath)){
				mIvImage01.setVisibility(View.VISIBLE);
				ApplicationBase.mImageFetcher.loadImage(mLstNotice.get(groupPosition).noticeImgPath, mIvImage01);
			}

			if(!Utils.isEmpty(noticeImgPath2)){
				mIvImage02.setVisibility(View.VISIBLE);
				ApplicationBase.mImageFetcher.loadImage(mLstNotice.get(groupPosition).noticeImgPath2, mIvImage02);
			}

		}else if(notiTemplate.equals("7")){
			mTvContent01.setVisibility(View.VISIBLE);
			mTvContent02.setVisibility(View.VISIBLE);
			mTvContent01.setText(noticeDesc);
			mTvContent02.setText(noticeDesc2);

			if(!Utils.isEmpty(noticeImgPath)){
				mIvImage01.setVisibility(View.VISIBLE);
				ApplicationBase.mImageFetcher.loadImage(mLstNotice.get(groupPosition).noticeImgPath, mIvImage01);
			}

			if(!Utils.isEmpty(noticeImgPath2)){
				mIvImage02.setVisibility(View.VISIBLE);
				ApplicationBase.mImageFetcher.loadImage(mLstNotice.get(groupPosition).noticeImgPath2, mIvImage02);
			}

		}else if(notiTemplate.equals("8")){
			mTvContent02.setVisibility(View.VISIBLE);
			mTvContent03.setVisibility(View.VISIBLE);
			mTvContent02.setText(noticeDesc);
			mTvContent03.setText(noticeDesc2);

			if(!Utils.isEmpty(noticeImgPath)){
				mIvImage01.setVisibility(View.VISIBLE);
				ApplicationBase.mImageFetcher.loadImage(mLstNotice.get(groupPosition).noticeImgPath, mIvImage01);
			}

			if(!Utils.isEmpty(noticeImgPath2)){
				mIvImage02.setVisibility(View.VISIBLE);
				ApplicationBase.mImageFetcher.loadImage(mLstNotice.get(groupPosition).noticeImgPath2, mIvImage02);
			}

		}

		// Type "1" always shows the button, but it gets text and a click handler only when a link
		// URL exists. The text is linkButton, or if that is empty, the participation string for
		// notice type "3" and the detail string otherwise. Type "2" treats linkButton as an image
		// path for mIvLink.
		if(!Utils.isEmpty(linkButtonType)){
			if(linkButtonType.equals("1")){
				mBtnLink.setVisibility(View.VISIBLE);
				if(!Utils.isEmpty(noticeLinkUrl)){
					if(Utils.isEmpty(linkButton) ){
						if("3".equals(noticeType)){
							mBtnLink.setText(""+mContext.getString(R.string.participation));
						}else{
							mBtnLink.setText(""+mContext.getString(R.string.detail_content_confirm));
						}
					}else{
						mBtnLink.setText(linkButton);
					}
					mBtnLink.setOnClickListener(new OneShotClickListener() {

						@Override
						public void onClicked(View v) {
							Utils.eventProcess(MainActivity.mContext, noticeDetail, 1);
						}
					});
				}
			}else if(linkButtonType.equals("2")){
				mIvLink.setVisibility(View.VISIBLE);
				ApplicationBase.mImageFetcher.loadImage(linkButton, mIvLink);
			}
		}

		// The image listener is attached in every case but only acts when the captured link URL is
		// non-empty.
		mIvLink.setOnClickListener(new OneShotClickListener() {

			@Override
			public void onClicked(View v) {
				if(!Utils.isEmpty(linkUrl)){
					Utils.eventProcess(MainActivity.mContext, noticeDetail, 1);
				}
			}
		});
		// Link type "U" hides both link controls, whatever the branches above set.
		if("U".equals(noticeLinkType)){
			mBtnLink.setVisibility(View.GONE);
			mIvLink.setVisibility(View.GONE);
		}
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// One child per group, the detail view built by getChildView.
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mLstNotice.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		if(mLstNotice == null)
			return 0;

		return mLstNotice.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		if(groupPosition < mNumColumns){
			return 0L;
		}else{
			return groupPosition - mNumColumns;
		}
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if(convertView==null){
			mHolder = new ItemHolder();
			convertView	 = mInflater.inflate(R.layout.list_row_notice, parent, false);

			mHolder.title = (TextView) convertView.findViewById(R.id.tvTitle);
			mHolder.date = (TextView) convertView.findViewById(R.id.tvDate);
			mHolder.icon = (ImageView)convertView.findViewById(R.id.ivIcon);
			mHolder.arrow = (ImageView)convertView.findViewById(R.id.ivArrow);

			convertView.setTag(mHolder);
		}else {
			mHolder = (ItemHolder) convertView.getTag();
		}

		if(mLstNotice != null){
			mHolder.title.setText(mLstNotice.get(groupPosition).notiTitle);

			if(mLstNotice.get(groupPosition).regDate == null){
				mHolder.date.setVisibility(View.GONE);
			}else{
				mHolder.date.setText(mLstNotice.get(groupPosition).regDate);
			}

			// notiNo must be integer text, otherwise Integer.parseInt throws here; the value is
			// not used further in this method.
			int notiNo = Integer.parseInt(mLstNotice.get(groupPosition).notiNo);
			// Both dates are reduced to digits and compared as ints, and a null regDate becomes
			// "0". Each digit string must fit in an int: eight digits do, fourteen do not.
			String today = Utils.getMonthDiffTime(1, true);
			today = StringUtil.makeOnlyNumber(today);
			String notiDate = mLstNotice.get(groupPosition).regDate;
			notiDate = notiDate == null ? "0" : StringUtil.makeOnlyNumber(notiDate);


			int intToday = Integer.parseInt(today);
			int intNotiDate = Integer.parseInt(notiDate);

			String requiredType = mLstNotice.get(groupPosition).requiredType;

			// The background is cleared first so that a recycled row drops its previous icon when
			// neither case below applies.
			mHolder.icon.setBackground(null);
			// Required type "2" always gets the notice icon; type "1" gets the new icon only when
			// the notice's digits are greater than the reference digits, for example 150 against
			// 100.
			if(requiredType.equals("2")){
				mHolder.icon.setBackgroundResource(R.drawable.ic_noti);
			}else if(requiredType.equals("1") && intToday < intNotiDate){
				mHolder.icon.setBackgroundResource(R.drawable.ic_new);
			}

			// The arrow image follows the expanded state each time the row is bound.
			mHolder.arrow.setBackgroundResource(isExpanded ? R.drawable.btn_open : R.drawable.img_list_right_arrow);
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
	public class ItemHolder{
		public TextView title;
		public TextView date;
		public ImageView icon;
		public ImageView arrow;
	}
}
