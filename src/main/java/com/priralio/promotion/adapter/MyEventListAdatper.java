/*
 * Binds the user's joined-event list to rows that show one of three sections: an active coupon, a
 * prompt to join, or an ended result. Each row is inflated once and its child views cached in a
 * ViewHolder stored as the view tag, so recycled rows skip the lookups. getView picks the section
 * from the eventStatus and winStatus codes, testing them in a fixed order where the first match
 * wins, and fills only that section.
 */
package com.priralio.promotion.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.priralio.fragmentview.BaseFragment;
import com.priralio.paynow.ApplicationBase;
import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;
import com.priralio.paynow.SlideMenu;
import com.priralio.utils.OneShotClickListener;
import com.priralio.utils.Utils;

import java.util.ArrayList;
import java.util.Map;

/**
 * 참여한 이벤트 목록을 보여주는 어댑터
 */
public class MyEventListAdatper extends BaseAdapter {

	/**
	 * Activity supplied by the caller; text and navigation in getView go through
	 * MainActivity.mContext instead.
	 */
	public FragmentActivity ctx;

	public LayoutInflater mInflater;
	/**
	 * Shared with the caller; getCount and getView read it on each call, so the adapter reflects
	 * later changes to it.
	 */
	public ArrayList<Map<String, Object>> myEventList;
	
	public MyEventListAdatper(FragmentActivity context, ArrayList<Map<String, Object>> myEventList){
		this.ctx = context;
		this.mInflater=LayoutInflater.from(context);
		this.myEventList = myEventList;
	}
	
	
	@Override
	public int getCount() {
		// A null list yields zero rows, so getView is not asked for any position.
		return myEventList == null ? 0 : myEventList.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		
		if(convertView == null){
			// Passing parent with false takes layout params from the list without attaching the
			// row; the list attaches it itself.
			convertView = mInflater.inflate(R.layout.item_my_join_event, parent,false);
			holder = new ViewHolder();
			
			// 이벤트 진행
			holder.activeContentLayout = (LinearLayout) convertView.findViewById(R.id.linearLayout);
			holder.eventTitle = (TextView) convertView.findViewById(R.id.tvEventTitle);
			holder.contentTitle = (TextView) convertView.findViewById(R.id.event_con_title);
			holder.merchantName = (TextView) convertView.findViewById(R.id.event_con_store);
			holder.issueDate = (TextView) convertView.findViewById(R.id.event_con_date);
			RelativeLayout stateLayout = (RelativeLayout) convertView.findViewById(R.id.event_state_layout);
			holder.stateText = (TextView) convertView.findViewById(R.id.event_state);
			holder.expiredDate = (TextView) convertView.findViewById(R.id.event_con_exfired_date);
			holder.eventIcon = (ImageView) convertView.findViewById(R.id.event_icon);
			holder.couponButton = (TextView) convertView.findViewById(R.id.tvMyCouponBtn);
			
			
			// 미참여 이벤트
			LinearLayout contentLayout = (LinearLayout) convertView.findViewById(R.id.event_content_layout);
			holder.notJoinLayout = (LinearLayout) convertView.findViewById(R.id.event_not_join_content_layout);
			TextView eventNotJoinTitle = (TextView) convertView.findViewById(R.id.tvEventNotJoinTitle);
			TextView eventNotJoinInfo = (TextView) convertView.findViewById(R.id.tvEventNotJoinInfo);
			holder.goEventButton = (TextView) convertView.findViewById(R.id.tvGoEvent);
			
			// 이벤트 종료 ( 참여 성공, 참여 실패 )
			holder.endLayout = (LinearLayout) convertView.findViewById(R.id.event_end_content_layout);
			holder.endIcon = (ImageView) convertView.findViewById(R.id.end_event_icon);
			holder.endText = (TextView) convertView.findViewById(R.id.end_event_tx);
			
			
			// The holder is kept on the view so a recycled row reaches the same children through
			// getTag below.
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// A null entry skips all binding, so a recycled view keeps the previous row's content.
		final Map<String, Object> eventInfo = myEventList.get(position);
		if(eventInfo != null){
			
		String eventStatus = Utils.getString(eventInfo,"eventStatus"); // 참여상태
		String winStatus   = Utils.getString(eventInfo,"winStatus");
		String eventName = Utils.getString(eventInfo,"eventName");
		holder.eventTitle.setText(eventName);
		
		 // Order matters: eventStatus "00" with winStatus "00" is tested first; next, eventStatus
		 // "01" or winStatus "99" with any eventStatus, so "00"/"99" shows the join prompt; then
		 // "00" with "01"/"02"; then eventStatus "03"; anything else falls to the last branch.
		 if("00".equals(eventStatus) && "00".equals(winStatus)){ // 정상 참여
			 holder.activeContentLayout.setVisibility(View.VISIBLE);
			 holder.endLayout.setVisibility(View.GONE);
			 holder.notJoinLayout.setVisibility(View.GONE);			 
			 
			String imgUrl = Utils.getString(eventInfo, "cpnImg");			
			// The coupon image is loaded into the icon view by the shared image fetcher.
			ApplicationBase.mImageFetcher.loadImage(imgUrl, holder.eventIcon);

			
			String usableMerchant = Utils.getString(eventInfo,"merchantName"); // 사용가능매장명
			String cpnType = Utils.getString(eventInfo,"cpnType"); // 쿠폰타입
			String cpnName = Utils.getString(eventInfo,"cpnName"); // 쿠폰명
			holder.contentTitle.setText(cpnName);
			holder.merchantName.setText(MainActivity.mContext.getString(R.string.roulette_merchant_name, usableMerchant));
			
			String expStartDt = Utils.getString(eventInfo,"expStartDt"); // 유효기간시작일자
			String expEndDt = Utils.getString(eventInfo,"expEndDt"); // 유효기간종료일자
			holder.expiredDate.setText(MainActivity.mContext.getString(R.string.roulette_used_date, expStartDt, expEndDt));
			
			String cpnIssueDt = Utils.getString(eventInfo,"issueDt"); // 쿠폰발급일자
			holder.issueDate.setText(MainActivity.mContext.getString(R.string.roulette_issue_date, cpnIssueDt));
			
            String status = Utils.getString(eventInfo, "cpnStatus");
            String result = "";
            // Reset to visible on every bind because a recycled row may have hidden it; cpnStatus
            // "02", "03" and "05" hide it again, and an unlisted status leaves an empty label with
            // the button shown.
            holder.couponButton.setVisibility(View.VISIBLE);
            
            if ("01".equals(status) || "06".equals(status) ) { // 사용가능
                result = MainActivity.mContext.getString(R.string.stamp_state_usable).trim();
            } else if ("02".equals(status)){ // 사용완료
                result = MainActivity.mContext.getString(R.string.stamp_state_complete).trim();
                holder.couponButton.setVisibility(View.GONE);
            } else if ("03".equals(status)){ // 취소
                result = MainActivity.mContext.getString(R.string.stamp_state_canceled).trim();
                holder.couponButton.setVisibility(View.GONE);
            } else if ("04".equals(status)){ // 보류
                result = MainActivity.mContext.getString(R.string.stamp_state_stop).trim();
            } else if ("05".equals(status)){ // 사용기간지남
                result = MainActivity.mContext.getString(R.string.stamp_state_over_expirydate);
                holder.couponButton.setVisibility(View.GONE);
            }
             
            holder.stateText.setText(result);
            // A new listener is set on each bind, replacing any left on a recycled row.
            holder.couponButton.setOnClickListener(new OneShotClickListener() {
				
				@Override
				public void onClicked(View v) {
					// All fragments are removed first, then "stamp_main" is added to the main
					// container.
					SlideMenu.removeAllFragment();
					BaseFragment.AddFragment(MainActivity.mContext, R.id.main_container, true, 
							"stamp_main", null,true);
				}
			});
		}
		else if("01".equals(eventStatus) || "99".equals(winStatus) ){ // 종료 -> 미참여

			holder.activeContentLayout.setVisibility(View.GONE);
			holder.endLayout.setVisibility(View.GONE);
			holder.notJoinLayout.setVisibility(View.VISIBLE);		
			
			// 참여이벤트 선택시 해당 이벤트 참여로 이동
			holder.goEventButton.setOnClickListener(new OneShotClickListener() {	
				@Override
				public void onClicked(View v) {
					if(Utils.getString(eventInfo, "rouletteSeq") != null)
						BaseFragment.checkRouletteCallback(BaseFragment.rouletteCallback, Utils.getString(eventInfo, "rouletteSeq"),"02","roulette_my_event_list_view");
				}
			});
						
		}else if( "00".equals(eventStatus) &&   ("01".equals(winStatus) || "02".equals(winStatus))){// 종료(꽝, 실패)
			
			// Ended with eventStatus "00" and winStatus "01" or "02": the losing icon and fail
			// text are shown.
			holder.activeContentLayout.setVisibility(View.GONE);
			holder.endLayout.setVisibility(View.VISIBLE);
			holder.notJoinLayout.setVisibility(View.GONE);
			
			
			// The icon is set as the background, not the image source.
			holder.endIcon.setBackgroundResource(R.drawable.ic_losing);
			holder.endText.setText(R.string.roulette_end_fail_event);
			
		}else if( "03".equals(eventStatus)){// 종료(소진, 백업, 실패)
			
			// eventStatus "03": the ended section with the no icon and unable text.
			holder.activeContentLayout.setVisibility(View.GONE);
			holder.endLayout.setVisibility(View.VISIBLE);
			holder.notJoinLayout.setVisibility(View.GONE);			

			
			holder.endIcon.setBackgroundResource(R.drawable.ic_no);
			holder.endText.setText(R.string.roulette_end_unable_event);
		}else{ // 그 외 상태: 종료 레이아웃만 표시
			
			// Only visibility is set here; the end icon and text keep whatever the view last
			// showed.
			holder.activeContentLayout.setVisibility(View.GONE);
			holder.endLayout.setVisibility(View.VISIBLE);
			holder.notJoinLayout.setVisibility(View.GONE);
		}		
		}
 

		return convertView;
	}

	/**
	 * Inner class holding the cached child views of one row; each field is filled once at
	 * inflation and reused on recycling.
	 */
	public class ViewHolder{
		
		public LinearLayout activeContentLayout;
		public TextView eventTitle;
		public TextView contentTitle;
		public TextView merchantName;
		public TextView issueDate;
		public TextView stateText;
		public TextView expiredDate;
		public ImageView eventIcon;
		public TextView couponButton;
		
		public LinearLayout notJoinLayout;
		public TextView goEventButton;
		
		public LinearLayout endLayout;
		public ImageView endIcon;
		public TextView endText;
	}
	
}
