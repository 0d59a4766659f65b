/*
 * Shows the stamp and coupon home screen. It is a list whose header holds a looping pager of the
 * member's stamps, a rotating strip of recommended stamps and a royalty summary, and whose rows
 * are the member's coupons, loaded page by page as the user scrolls. onCreateView binds the views
 * and calls setInitView, which requests the stamp data; the reply fills the header and then
 * requests the first coupon page, and that reply attaches the adapter. Stamps and coupons live in
 * the static lists MainActivity.myStampList and MainActivity.myCpnList, which the handlers fill
 * and onDestroyView clears. Later reloads go through initView or initView2 and a second set of
 * handlers that reuse the header already attached.
 */
package com.priralio.stamp.fragmentview;

import app.text.StringHelpers;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.priralio.AsyncProcess.ClauseProcess;
import com.priralio.AsyncProcess.GetSideMenuInfo;
import com.priralio.constructures.SerializeListData;
import com.priralio.constructures.SerializeMapData;
import com.priralio.fragmentview.BaseFragment;
import com.priralio.fragmentview.FMTab1;
import com.priralio.fragmentview.MyFragment;
import com.priralio.network.PaymentApi;
import com.priralio.network.RestClient;
import com.priralio.paynow.ApplicationBase;
import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;
import com.priralio.remit.adapter.RemitViewFlipper;
import com.priralio.security.AesUtil;
import com.priralio.stamp.adapter.MyCouponListAdatper;
import com.priralio.stamp.adapter.MyStampPageAdapter;
import com.priralio.stamp.util.StampUtil;
import com.priralio.utils.Logger;
import com.priralio.utils.OneShotClickListener;
import com.priralio.utils.PopupDialog;
import com.priralio.utils.Prefs;
import com.priralio.utils.Utils;
import com.priralio.widget.CustomScrollView;
import com.priralio.widget.TitleBar;

import java.util.ArrayList;
import java.util.Map;

/**
 * View fields are bound once in setHeaderView and then changed by the network reply handlers.
 * Those handlers assume the fields are set, so setHeaderView must run before any request goes out.
 */
public class FMStampMain extends BaseFragment{
	/** 바코드번호 String 변수 설정 */
	public static final String DEC_BARCODE_NUM_PARMAS = "DEC_BARCODE_NUM";

	/**
	 * Host activity, captured in onCreateView and passed to the stamp pager adapter.
	 */
	public FragmentActivity act;
	//stamp관련 layout
	public CustomScrollView svMain;
	public RelativeLayout relNoEmptyStamp,relEmptyStamp,relRecommendLayout,relStampEmptyMain,relStampEventLayout;
	public LinearLayout llDefaultView,llStampMarker;
	public TextView stamp_royaltyInfoMsg,stamp_royaltyGrade;
	public LinearLayout stamp_royaltyBenefit;
 
	public RemitViewFlipper recommendFlipper; //추천 스탬프
	public ListView lvMainView; //메인 리스트(롤링은 제외)
	public View headerView , footerView;
	public ViewPager myStampPager;
	public boolean isDelectMode = false;
	/**
	 * When false, setCouponArray leaves out every coupon whose cpnType is not "01" and lowers
	 * myCpnTotCnt by one for each coupon it skips.
	 */
	public boolean isMobileCouponAdd = true;

	public LinearLayout btnEdit;
	public ImageView btnLeft,btnRight,ivStampNewIcon,ivCouponNewIcon,ivStampNameImg;
	public Button btnSort;
	public TextView hearderEmptyTitle;
	public TextView tvStampEventText,tvStampEventText2,tvCouponCnt,tvStampVaildDate,tvStampName;
	public ArrayList<Map<String,Object>> recommendList = null;
	public FrameLayout llStampMerchants;
	public MyStampPageAdapter myStampPagerAdapter;
	public MyCouponListAdatper mAdapter;
	public Map<String,Object> mLoginResult, stampmapResult, couponMap;

	public String SORT_STATE_NEWEST = "01";//최신순
	public String SORT_STATE_ENDED = "02";//만료임박순
	/**
	 * Sent with every coupon request. The sort dialog switches it and restarts paging from page 1.
	 */
	public String selectSort = SORT_STATE_NEWEST; //선택한 sort 상태 값

	public String memberNo,stampStopMsg, myCpnNewYn;
	public boolean isStampMainJoin;
	/**
	 * Pager item of the stamp in view. setStampEvent and the edit button read list entry
	 * currPosion - 1, so 1 is the first stamp and 0 means wrap to the end.
	 */
	public int currPosion = 0;
	/**
	 * Kept as a String because it goes straight into the request. initView(count) can raise it for
	 * one reload, and couponPageHandler sets it back to "10".
	 */
	public String COUPON_CNT_PAGE = "10"; // 쿠폰 리스트 갯수 한 페이지당 10개씩
	public int PAGE_NO = 1 ; // 쿠폰 리스트 display를 위한 현재 페이지 번호
	/**
	 * Total reported by the server. The scroll listener compares it with the loaded list size to
	 * decide whether another page exists.
	 */
	public int myCpnTotCnt = 0 ; // 쿠폰 토탈 갯수
	public boolean beforePayment= false;

	/**
	 * One listener for all header buttons, dispatched by view id. OneShotClickListener is the base
	 * used for every tap handler here.
	 */
	public OneShotClickListener clickListener = new OneShotClickListener() {
		@Override
		public void onClicked(View v) {
			switch (v.getId()) {
			case R.id.leftBtn:
				// Never goes below 0. When it reaches 0, moveViewPager wraps to the last real
				// stamp.
				if(currPosion > 0){
					currPosion = currPosion -1 ;
				}
				moveViewPager();
				break;
			case R.id.rightBtn:
				// Stops at the stamp count. Once there, moveViewPager wraps back to the first
				// stamp.
				if(currPosion < MainActivity.myStampList.size()){
					currPosion = currPosion + 1;
				}
				moveViewPager();
				break;
			case R.id.btnsort:
				// Dialog list order matters: index 0 selects newest-first and index 1 selects
				// soon-to-expire, matching the which checks below.
				final String strs[] = { MainActivity.mContext.getString(R.string.coupon_sort_latest), MainActivity.mContext.getString(R.string.coupon_sort_eneded) };
				final PopupDialog dialog = new PopupDialog(PopupDialog.DialogType.LIST,null);
				dialog.setListItem(strs);
				dialog.show(getFragmentManager(), "dialog");
				dialog.setOnItemClickListener(new PopupDialog.onItemClickListener() {
					@Override
					public void onItemClick(DialogInterface dialog, int which) {

						// The list is cleared and paging reset so the reply replaces the rows
						// instead of appending. couponPageHandler clears the list again on
						// arrival.
						if(MainActivity.myCpnList != null) MainActivity.myCpnList.clear();

						PAGE_NO = 1 ;
						if(which == 0){
							selectSort = SORT_STATE_NEWEST;
							btnSort.setText(MainActivity.mContext.getString(R.string.coupon_sort_latest));
						}else if(which == 1){
							selectSort = SORT_STATE_ENDED;
							btnSort.setText(MainActivity.mContext.getString(R.string.coupon_sort_eneded));
						}

						memberNo = Prefs.getString(MainActivity.mContext, "MEMBER_NUM", "");

						// A request is sent only for a logged-in member with an existing list;
						// otherwise only the button label changes.
						if(!Utils.isEmpty(memberNo) && MainActivity.myCpnList != null){
							PaymentApi.getStampCoupons(MainActivity.mContext, memberNo, String.valueOf(PAGE_NO), COUPON_CNT_PAGE, selectSort, couponPageHandler);
						}
					}
				});
				break;
			case R.id.btnEdit:
				// Reordering is offered only with more than one issued stamp, the same rule
				// setMyStampView uses to show the button.
				if(StampUtil.getIssueStampCnt(MainActivity.myStampList) > 1){
					Bundle mArg = new Bundle();
					// currPosion is clamped to the list size before use as a 1-based index. For
					// example, 4 with 3 stamps becomes 3, so entry 2 is read.
					if(currPosion > MainActivity.myStampList.size()) currPosion = MainActivity.myStampList.size();
					int stampSeq  = Utils.getInteger(MainActivity.myStampList.get(currPosion - 1),"stampSeq");
					SerializeListData listData = new SerializeListData();
					listData.list = MainActivity.myStampList;
					mArg.putSerializable("stampArray", listData);
					mArg.putString("stampStopMsg", stampStopMsg);
					mArg.putInt("stampSeq", stampSeq);
					BaseFragment.AddFragment(MainActivity.mContext, android.R.id.content, true, "stamp_reorder",mArg);
				}
				break;
			case R.id.stamp_royaltyBenefit:
				BaseFragment.AddFragment(MainActivity.mContext, android.R.id.content, true,"royalty", null, false);
				break;

			case R.id.ll_stamp_merchants:
				BaseFragment.AddFragment(MainActivity.mContext, android.R.id.content, true,"find_stores", null, false);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Treats the first and last adapter items as wrap-around copies, so the real stamps sit at
	 * items 1 through count - 2.
	 */
	public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int pos) {
			int size = myStampPagerAdapter.getCount();
			currPosion = pos;
			// For an adapter count of 5, landing on item 4 maps to stamp 1 and landing on item 0
			// maps to stamp 3, before the event text is refreshed.
			if(myStampPager.getCurrentItem() == size - 1){
				currPosion = 1;
			}else if(myStampPager.getCurrentItem() == 0){
				currPosion  = size - 2;
			}
			setStampEvent(currPosion);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {
			int size = myStampPagerAdapter.getCount();
			// State 0 is idle. Once a swipe settles on an edge copy, the pager jumps without
			// animation to the matching real item so the user can keep swiping in the same
			// direction.
			if(state == 0){
				if(myStampPager.getCurrentItem() == size - 1){
					myStampPager.setCurrentItem(1, false);
				}else if(myStampPager.getCurrentItem() == 0){
					myStampPager.setCurrentItem(size - 2, false);
				}
			}
		}
	};

	/**
	 * On confirm, marks that joining started from the stamp main and opens the join screen with
	 * the "process_join" argument. Cancel does nothing.
	 */
	public PopupDialog.onButtonClickListener joinDialogListener = new PopupDialog.onButtonClickListener() {

		@Override
		public void Positive(DialogInterface dialog, int which) {
			setStampMainJoin(true);
			Bundle mArg = new Bundle();

			AddFragment(MainActivity.mContext, android.R.id.content, true , "join_main", mArg , false , "process_join");
		}

		@Override
		public void Negative(DialogInterface dialog, int which) {

		}

	};


	/**
	 * Handles the reply for the first load from setInitView. It fills the recommendation strip and
	 * stamp pager, stores the stamp messages, then either requests coupons through couponHandler,
	 * which attaches the list header, or sets up an empty coupon list for a guest.
	 */
	public Handler stampHandler = new Handler() {
		public void handleMessage(Message msg) {
			stampmapResult = getResult(msg, false);
			if(stampmapResult != null){
				if(isSuccess(stampmapResult)){
					int recommendCnt = Utils.getInteger(stampmapResult, "recommendCnt");
					if(recommendCnt > 0){
						relRecommendLayout.setVisibility(View.VISIBLE);
						// Unchecked cast: the reply must hold an ArrayList of maps under
						// recommendList.
						recommendList = (ArrayList<Map<String, Object>>) stampmapResult.get("recommendList");
						setRecommendlolling();
					}else{
						relRecommendLayout.setVisibility(View.GONE);
					}

					int myStampCnt = Utils.getInteger(stampmapResult, "myStampCnt");
					int issueStampCnt = Utils.getInteger(stampmapResult, "issueStampCnt");
					// The server's list replaces the shared stamp list, and its size is the count
					// setMyStampView branches on.
					MainActivity.myStampList = (ArrayList<Map<String, Object>>) stampmapResult.get("myStampList");
					setMyStampView(headerView , MainActivity.myStampList.size(), issueStampCnt);

					String saveCompleteMsg = Utils.getString(stampmapResult, "saveCompleteMsg");
					stampStopMsg = Utils.getString(stampmapResult, "stampStopMsg");
					String expireTermMsg = Utils.getString(stampmapResult, "expireTermMsg");
					// The three stamp messages are passed to StampUtil.setStampMsg. stampStopMsg
					// is also kept here for the reorder screen.
					StampUtil.setStampMsg(saveCompleteMsg, stampStopMsg, expireTermMsg);

					// With no member number, the empty adapter, header and footer are attached
					// here directly, because couponHandler never runs for a guest.
					if(!Utils.isEmpty(memberNo)){
						if(MainActivity.myCpnList == null) MainActivity.myCpnList = new ArrayList<Map<String,Object>>(); 
						PaymentApi.getStampCoupons(MainActivity.mContext, memberNo, String.valueOf(PAGE_NO), COUPON_CNT_PAGE, selectSort, couponHandler);
					}else{
						MainActivity.myCpnList = new ArrayList<Map<String,Object>>();
						mAdapter = new MyCouponListAdatper(MainActivity.mContext, MainActivity.myCpnList);
						lvMainView.addHeaderView(headerView);
						// The footer was inflated without a parent, so it needs AbsListView layout
						// params, here a fixed 374 pixels tall, before the list accepts it.
						footerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 374));
						lvMainView.addFooterView(footerView);
						lvMainView.setAdapter(mAdapter);

						// Progress is closed 100 ms later on the main looper, after the list has
						// been attached.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								RestClient.progressDismiss();
							}
						}, 100);
					}

					stamp_royaltyInfoMsg.setText(Utils.getString(stampmapResult, "royaltyInfoMsg"));
					stamp_royaltyGrade.setText(Utils.getString(stampmapResult, "royaltyGrade"));
				}else{
					RestClient.progressDismiss();
				}
			}
		};
	};

	/**
	 * Handles the reply for reloads from initView and initView2. It is the same header update as
	 * stampHandler, but coupons go to couponPageHandler, which refills the existing list without
	 * adding the header again. Every failure path closes the progress dialog.
	 */
	public Handler stampHandler2 = new Handler() {
		public void handleMessage(Message msg) {
			stampmapResult = getResult(msg, false);
			if(stampmapResult != null){
				if(isSuccess(stampmapResult)){
					int recommendCnt = Utils.getInteger(stampmapResult, "recommendCnt");
					if(recommendCnt > 0){
						relRecommendLayout.setVisibility(View.VISIBLE);
						recommendList = (ArrayList<Map<String, Object>>) stampmapResult.get("recommendList");
						setRecommendlolling();
					}else{
						relRecommendLayout.setVisibility(View.GONE);
					}

					int myStampCnt = Utils.getInteger(stampmapResult, "myStampCnt");
					int issueStampCnt = Utils.getInteger(stampmapResult, "issueStampCnt");
					MainActivity.myStampList = (ArrayList<Map<String, Object>>) stampmapResult.get("myStampList");
					setMyStampView(headerView , MainActivity.myStampList.size(), issueStampCnt);

					String saveCompleteMsg = Utils.getString(stampmapResult, "saveCompleteMsg");
					stampStopMsg = Utils.getString(stampmapResult, "stampStopMsg");
					String expireTermMsg = Utils.getString(stampmapResult, "expireTermMsg");
					StampUtil.setStampMsg(saveCompleteMsg, stampStopMsg, expireTermMsg);

					if(!Utils.isEmpty(memberNo)){
						if(MainActivity.myCpnList == null) MainActivity.myCpnList = new ArrayList<Map<String,Object>>(); 
						PaymentApi.getStampCoupons(MainActivity.mContext, memberNo, String.valueOf(PAGE_NO), COUPON_CNT_PAGE, selectSort, couponPageHandler);
					}else{
						RestClient.progressDismiss();
					}

				}else{
					RestClient.progressDismiss();
				}
			}else{
				RestClient.progressDismiss();
			}
		};
	};

	/**
	 * Handles the first coupon page on the initial load. A total of 0 shows the empty layout; a
	 * page with rows is appended and the list built. A page with no rows but a nonzero total
	 * changes nothing. On failure, the header and footer are attached to an empty adapter with
	 * taps disabled.
	 */
	public Handler couponHandler = new Handler() {
		public void handleMessage(Message msg) {
			couponMap = getResult(msg, false);
			if(couponMap != null){
				if(isSuccess(couponMap)){
					int myCpnCnt =  Utils.getInteger(couponMap, "myCpnCnt");
					myCpnTotCnt =  Utils.getInteger(couponMap, "myCpnTotCnt");
					myCpnNewYn = 	Utils.getString(couponMap, "myCpnNewYn");

					if(myCpnTotCnt == 0){
						couponListViewSet();
					}else if(myCpnCnt > 0){
						setCouponArray(couponMap);
						couponListViewSet();
					}
				}else{
					mAdapter = new MyCouponListAdatper(MainActivity.mContext, MainActivity.myCpnList);
					lvMainView.addHeaderView(headerView);
					footerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 374));
					lvMainView.addFooterView(footerView);
					lvMainView.setAdapter(mAdapter);
					lvMainView.setOnItemClickListener(null);
				}
			}
		};
	};

	/**
	 * Handles a further coupon page requested by the scroll listener. It updates the count and new
	 * badge, stops if the page is empty, and otherwise drops the footer, reinstalls the scroll and
	 * tap listeners, appends the rows and notifies the adapter already set on the list.
	 */
	public Handler couponRefreshHandler = new Handler() {
		public void handleMessage(Message msg) {
			couponMap = getResult(msg, true);
			if(couponMap != null){
				if(isSuccess(couponMap)){
					int myCpnCnt =  Utils.getInteger(couponMap, "myCpnCnt");
					myCpnTotCnt =  Utils.getInteger(couponMap, "myCpnTotCnt");
					myCpnNewYn = 	Utils.getString(couponMap, "myCpnNewYn");

					if("Y".equals(myCpnNewYn)){
						ivCouponNewIcon.setVisibility(View.VISIBLE);
					}else{
						ivCouponNewIcon.setVisibility(View.GONE);
					}
					tvCouponCnt.setText(MainActivity.mContext.getString(R.string.stamp_cnt, myCpnTotCnt));

					if(myCpnCnt <= 0){
						return;
					}

					lvMainView.removeFooterView(footerView);
					lvMainView.setOnScrollListener(listener2);

					lvMainView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,View itemView, int pos, long id) {
							// pos - 1 because the header view takes list position 0.
							Map<String, Object> mCouponList = MainActivity.myCpnList.get(pos-1);
							String cpnType = Utils.getString(mCouponList, "cpnType");
							// If cpnSeq is empty or not numeric, Long.valueOf throws
							// NumberFormatException.
							Long seq =  Long.valueOf(Utils.getString(mCouponList, "cpnSeq"));
							Bundle mArg = StringHelpers.createStringBundle("cpnType", cpnType);

							mArg.putLong("cpnSeq", seq);
							mArg.putInt("pos", pos);

							// Per the coupon type comment below, "02" is a mobile coupon with its
							// own detail screen; anything else opens the general coupon detail.
							if("02".equals(cpnType)){
								AddFragment(MainActivity.mContext, android.R.id.content, true , "stamp_mobile_coupon_detail", mArg);
							}else{
								AddFragment(MainActivity.mContext, android.R.id.content, true , "stamp_coupon_detail_view", mArg);
							}
						}
					});
					setCouponArray(couponMap);
					mAdapter.notifyDataSetChanged();
				}else{
					// On failure, a list that already has rows loses the footer, and an empty list
					// gets the footer re-added at the bottom.
					if(MainActivity.myCpnList.size()>0){
						mAdapter = new MyCouponListAdatper(MainActivity.mContext, MainActivity.myCpnList);
						lvMainView.removeFooterView(footerView);
						lvMainView.setOnScrollListener(listener2);
					}else{
						mAdapter = new MyCouponListAdatper(MainActivity.mContext, MainActivity.myCpnList);
						footerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 374));
						lvMainView.removeFooterView(footerView);
						lvMainView.addFooterView(footerView);
					}
					mAdapter.notifyDataSetChanged();
				}
			}
		};
	};

	/**
	 * Handles a reload or re-sort and replaces the whole coupon list with the reply. The list is
	 * cleared before the result is checked, so even a failed reply leaves it empty.
	 */
	public Handler couponPageHandler = new Handler() {
		public void handleMessage(Message msg) {
			couponMap = getResult(msg, false);

			MainActivity.myCpnList.clear();
			// Converts a one-off larger first request back into 10-row pages. "10" gives page 1;
			// initView(30) gives ((30 - 1) / 10) + 1 = 3, so the next scroll asks for page 4 and
			// continues after row 30.
			PAGE_NO = ((Integer.parseInt(COUPON_CNT_PAGE) - 1) / 10) + 1;
			COUPON_CNT_PAGE = "10";
			Logger.d("hjlee" , "PAGE_NO : " + PAGE_NO);

			if(couponMap != null){
				if(isSuccess(couponMap)){
					int myCpnCnt = Utils.getInteger(couponMap, "myCpnCnt");
					myCpnTotCnt =  Utils.getInteger(couponMap, "myCpnTotCnt");
					myCpnNewYn = 	Utils.getString(couponMap, "myCpnNewYn");
					tvCouponCnt.setText(MainActivity.mContext.getString(R.string.stamp_cnt, myCpnTotCnt));

					if("Y".equals(myCpnNewYn)){
						ivCouponNewIcon.setVisibility(View.VISIBLE);
					}else{
						ivCouponNewIcon.setVisibility(View.GONE);
					}

					// Zero total, an empty page and failure all build an empty adapter and fall
					// through to re-add the footer. A page with rows is handled by refreshCpnSet,
					// and the return skips that shared tail.
					if(myCpnTotCnt == 0){
						RestClient.progressDismiss();
						mAdapter = new MyCouponListAdatper(MainActivity.mContext, MainActivity.myCpnList);
						footerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 374));
					}else if(myCpnCnt > 0){
						setCouponArray(couponMap);
						refreshCpnSet();
						return;
					}else{
						RestClient.progressDismiss();
						mAdapter = new MyCouponListAdatper(MainActivity.mContext, MainActivity.myCpnList);
						footerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 374));
					}
				}else{
					dismissProgressAfterRefresh();
					mAdapter = new MyCouponListAdatper(MainActivity.mContext, MainActivity.myCpnList);
					footerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 374));
				}
			}else{
				RestClient.progressDismiss();
				mAdapter = new MyCouponListAdatper(MainActivity.mContext, MainActivity.myCpnList);
				footerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 374));
			}
			
			// Removing before adding keeps exactly one footer at the end of the list.
			lvMainView.removeFooterView(footerView);
			lvMainView.addFooterView(footerView);
			lvMainView.setOnItemClickListener(null);
        	mAdapter.notifyDataSetChanged();
		};
	};
	
	/**
	 * Set by onScroll and read when scrolling stops.
	 */
	public boolean lastItemVisibleFlag = false;
		
	public AbsListView.OnScrollListener listener2 = new AbsListView.OnScrollListener() {
		
 		public void onScrollStateChanged(AbsListView absListView, int scrollState) {
 			// State 0 is idle. With a total of 25, 10 loaded rows request page 2, 20 request page
 			// 3, and at 25 nothing more is fetched.
 			if(scrollState ==0){
 			if (lastItemVisibleFlag && MainActivity.myCpnList != null && myCpnTotCnt > MainActivity.myCpnList.size()) {
 				// load the next coupon page
 				PAGE_NO++;
 				PaymentApi.getStampCoupons(MainActivity.mContext, memberNo, String.valueOf(PAGE_NO), COUPON_CNT_PAGE, selectSort, couponRefreshHandler);
 			}
 			}
		}
		@Override
		public void onScroll(AbsListView absListView, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// True once the last row is on screen. totalItemCount includes the header and footer
			// rows, so the footer counts as the last row when present.
			lastItemVisibleFlag = (totalItemCount > 0) && (firstVisibleItem + visibleItemCount >= totalItemCount);
		}
	};

	/**
	 * position is 0-based here, unlike setStampEvent's. Joins the couponName of each entry in that
	 * stamp's stampList with ", ", so names A and B give "A, B". A missing stampList gives "".
	 */
	public static String getCouponName(int position) {
		ArrayList<Map<String, Object>> couponList = (ArrayList<Map<String, Object>>) MainActivity.myStampList.get(position).get("stampList");
		StringBuffer cpnNames = new StringBuffer();

		if(couponList == null){
			return "";
		}

		for(int i=0;i<couponList.size();i++){
			String cpnName = Utils.getString(couponList.get(i), "couponName");
			if(i != 0)cpnNames.append(", ");
			cpnNames.append(cpnName);
		}
		return cpnNames.toString();
	}

	/**
	 * True when any loaded coupon has newYn "Y"; a null list gives false.
	 */
	private boolean getCpnNew(){
		if(MainActivity.myCpnList == null) return false;
		for(int i=0;i<MainActivity.myCpnList.size(); i++){
			String isNew = Utils.getString(MainActivity.myCpnList.get(i), "newYn");
			if("Y".equals(isNew)){
				return true;
			}
		}
		return false;
	}
	/**
	 * True only when a stamp has both stampType "01" and newYn "Y". Drives the stamp new icon in
	 * setMyStampView.
	 */
	private boolean getStampNew(){
		if(MainActivity.myStampList == null) return false;
		for(int i=0;i<MainActivity.myStampList.size(); i++){
			String stmpType = Utils.getString(MainActivity.myStampList.get(i), "stampType");
			String isNew = Utils.getString(MainActivity.myStampList.get(i), "newYn");
			if("01".equals(stmpType) && "Y".equals(isNew)){
				return true;
			}
		}
		return false;
	}

	/**
	 * Appends one reply's coupons to the shared list and changes each map in place, adding the
	 * AES-decoded product code under DEC_BARCODE_NUM_PARMAS. With isMobileCouponAdd false and a
	 * page of two "01" coupons and one other, two rows are added and a total of 12 becomes 11.
	 */
	private void setCouponArray(Map<String,Object> cpnMap){
		ArrayList<Map<String, Object>> cpnList = (ArrayList<Map<String, Object>>) cpnMap.get("myCpnList");

		if(MainActivity.myCpnList == null) MainActivity.myCpnList = new ArrayList<Map<String,Object>>(); 

		for(Map<String, Object> cpnInList:cpnList){

			//02 : 모바일, 01: 실물쿠폰
			String cpnType    = Utils.getString(cpnInList, "cpnType" ); 
			String cpnProdCode = Utils.getString(cpnInList, "cpnProdCode" );

			// Decoding is skipped when the coupon has no product code, so those maps carry no
			// decoded barcode entry.
			if(!Utils.isEmpty(cpnProdCode)) cpnInList.put(DEC_BARCODE_NUM_PARMAS , AesUtil.AESDecode(MainActivity.mContext, cpnProdCode));//AES Decode 값 넣기
			if(isMobileCouponAdd == true || "01".equals(cpnType)){ //모바일 쿠폰 추가 여부 체크
				MainActivity.myCpnList.add(cpnInList);
			}else{
				myCpnTotCnt = myCpnTotCnt - 1;
			}
		}
	}

	/**
	 * Rebuilds the recommendation flipper, one inflated row per recommended stamp showing its
	 * name.
	 */
	private void setRecommendlolling(){
		// Old rows are removed first so a reload does not show each recommendation twice.
		if(recommendFlipper.getChildCount() != 0){
			recommendFlipper.removeAllViews();
		}
		for(int i=0; i<recommendList.size(); i++){

			View rolling = View.inflate(MainActivity.mContext, R.layout.lolling_recommend_item, null);
			ImageView iv = (ImageView)rolling.findViewById(R.id.recommend_img);
			TextView tv = (TextView)rolling.findViewById(R.id.recommend_text);

			final Map<String,Object> recommendItem = recommendList.get(i);
			String stampName = Utils.getString(recommendItem, "stampName");
			if(!Utils.isEmpty(stampName)){
				tv.setText(stampName);
			}

			recommendFlipper.addView(rolling);
			rolling.setOnClickListener(new OneShotClickListener() {
				public void onClicked(View v) {
					// The detail screen opens only when JoinCheck returns true; joinDialogListener
					// is the listener it receives.
					if(JoinCheck(MainActivity.mContext, MainActivity.mContext.getSupportFragmentManager(), joinDialogListener)){
						int stampSeq = Utils.getInteger(recommendItem, "stampSeq");
						// The tapped stamp's sequence is stored in StampUtil.issueStampSeq and
						// also passed as a long argument to the detail screen.
						StampUtil.issueStampSeq = stampSeq;
						Bundle bundle = new Bundle();
						bundle.putLong("stampSeq", stampSeq);

						// An existing detail fragment is replaced under the same tag instead of
						// stacking a second one.
						FMStampDetailView tag = (FMStampDetailView) MainActivity.mContext.getSupportFragmentManager().findFragmentByTag("stamp_detail_view");
						if(tag != null){
							BaseFragment.ReplaceFragment(MainActivity.mContext, android.R.id.content, true, "stamp_detail_view",bundle , true);
						}else{
							BaseFragment.AddFragment(MainActivity.mContext, android.R.id.content, true, "stamp_detail_view",bundle);
						}
					}	    
				}
			});
		}

		// Automatic flipping starts only with more than one recommendation. onResume applies the
		// same rule.
		if(recommendList.size() > 1){
			recommendFlipper.startFlipping();
		}
	}

	private void dismissProgressAfterListSet(){
		RestClient.progressDismiss();
	}

	private void dismissProgressAfterRefresh(){
		RestClient.progressDismiss();
	}

	/**
	 * Fragments need a public no-argument constructor so the framework can re-create them.
	 */
	public FMStampMain() {

	}

	public void adapterDataChange(){
		mAdapter.notifyDataSetChanged();
	}

	public void couponListViewSet(){
		couponListViewSet(true);
	}

	/**
	 * With rows loaded, builds a fresh adapter, attaches the scroll-paging and tap listeners and
	 * drops the footer. The header is added only when isHeader is true. With no rows, it attaches
	 * the header, a fixed-height footer and disables taps. The progress dialog closes 100 ms later
	 * in both cases.
	 */
	public void couponListViewSet(boolean isHeader){

		tvCouponCnt.setText(MainActivity.mContext.getString(R.string.stamp_cnt, myCpnTotCnt));

		if("Y".equals(myCpnNewYn)){
			ivCouponNewIcon.setVisibility(View.VISIBLE);
		}else{
			ivCouponNewIcon.setVisibility(View.GONE);
		}
		if(MainActivity.myCpnList.size() > 0){
			mAdapter = new MyCouponListAdatper(MainActivity.mContext, MainActivity.myCpnList);
			lvMainView.setOnScrollListener(listener2);
			lvMainView.removeFooterView(footerView);
			if(isHeader){
				lvMainView.addHeaderView(headerView);
			}
			
			lvMainView.setAdapter(mAdapter);
			lvMainView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent,View itemView, int pos, long id) {
					Map<String, Object> mCouponList = MainActivity.myCpnList.get(pos-1);

					String cpnType = Utils.getString(mCouponList, "cpnType");
					Long seq =  Long.valueOf(Utils.getString(mCouponList, "cpnSeq"));
					Bundle mArg = StringHelpers.createStringBundle("cpnType", cpnType);

					mArg.putLong("cpnSeq", seq);
					mArg.putInt("pos", pos);

					if("02".equals(cpnType)){
						AddFragment(MainActivity.mContext, android.R.id.content, true , "stamp_mobile_coupon_detail", mArg);
					}else{
						AddFragment(MainActivity.mContext, android.R.id.content, true , "stamp_coupon_detail_view", mArg);
					}
				}
			});
		}else{
			mAdapter = new MyCouponListAdatper(MainActivity.mContext, MainActivity.myCpnList);
			lvMainView.addHeaderView(headerView);
			footerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,374));
			lvMainView.addFooterView(footerView);
			lvMainView.setAdapter(mAdapter);
			lvMainView.setOnItemClickListener(null);
		}

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				dismissProgressAfterListSet();
			}
		}, 100);
	}

	public boolean getStampMainJoin() {
		return isStampMainJoin;
	}

	/**
	 * Runs when the title bar's left button is pressed. It refreshes the payment tab first when
	 * this screen was opened from a payment flow, then refreshes side-menu data and the tab badge,
	 * then pops this screen off the back stack.
	 */
	public void initTab1Main(){

		// The payment-list refresh runs once per opening, because beforePayment is cleared right
		// after.
		if(beforePayment){
			final FMTab1 tab1Fragment = (FMTab1) MainActivity.mContext.getSupportFragmentManager().findFragmentByTag("tab1");
			BaseFragment.isTabClickChk = false;
			if(tab1Fragment != null){
				tab1Fragment.getPayList();
			}else{
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if(tab1Fragment != null){
							tab1Fragment.getPayList();
						}
					}
				}, 300);
			}

			beforePayment = false;
		}

		if(!Utils.isEmpty(memberNo)){
			new GetSideMenuInfo(1).execute();
		}
		FMTab1 tab1 = (FMTab1) getFragmentManager().findFragmentByTag("tab1");
		int tabPagerCurrIdx = 1;
		// Pager index 1 of the tab1 adapter is the page whose new badge is refreshed; nothing
		// happens when tab1 is absent.
		MyFragment myFragment = tab1 != null ? tab1.adapter.getFragment(tabPagerCurrIdx) : null;
		if(myFragment != null){
			myFragment.setNewYn();
			tab1.adapter.notifyDataSetChanged();
		}
		popBackStackWithRetry();
	}

	public void initView(){
		initView(10);
	}

	/**
	 * count sets the size of the first coupon request, so a reload can fetch as many rows as were
	 * shown before in one call. couponPageHandler then turns it back into 10-row paging.
	 */
	public void initView(int count){
		PAGE_NO = 1;
		COUPON_CNT_PAGE = String.valueOf(count);
		
		FMStampDetailView tag = (FMStampDetailView) MainActivity.mContext.getSupportFragmentManager().findFragmentByTag("stamp_detail_view");
		// If the stamp detail screen is showing, it is removed instead of reloading this screen.
		if(tag != null && tag.isVisible()){
			RemoveBackStack(MainActivity.mContext, "stamp_detail_view");
		}else{
			memberNo = Prefs.getString(MainActivity.mContext, "MEMBER_NUM", "");
			PaymentApi.getStampMain(MainActivity.mContext, memberNo, stampHandler2);
		}
	}

	public void initView2(){
		initView2(10);
	}

	/**
	 * Unlike initView, always reloads, whatever screen is on top.
	 */
	public void initView2(int count){
		PAGE_NO = 1;
		COUPON_CNT_PAGE = String.valueOf(count);
		memberNo = Prefs.getString(MainActivity.mContext, "MEMBER_NUM", "");
		PaymentApi.getStampMain(MainActivity.mContext, memberNo, stampHandler2);
	}

	/**
	 * Moves the pager to currPosion with wrap-around. For an adapter count of 5, asking for 3
	 * while already on 3 jumps to item 1, and 0 jumps to item 3. Any other value is shown as is,
	 * and onPageSelected then updates currPosion.
	 */
	public void moveViewPager(){
		// The pager is looked up from the header when setMyStampView has not yet bound it.
		if(myStampPager == null) myStampPager = (ViewPager)headerView.findViewById(R.id.mystamppager);
		int size = myStampPagerAdapter.getCount();
		if(currPosion == size-2 && myStampPager.getCurrentItem() == size -2){
			myStampPager.setCurrentItem(1, false);
		}else{
			if(currPosion == 0){
				myStampPager.setCurrentItem(size - 2, false);
			}else{
				myStampPager.setCurrentItem(currPosion, false);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			SerializeMapData  loginResultData = (SerializeMapData)args.getSerializable("loginResult");
			// Falls back to the login result held by ApplicationBase when the arguments carry
			// none.
			if(loginResultData == null) loginResultData = ApplicationBase.getInstanceLoginResult();
			mLoginResult = loginResultData.map;
			// The shared copy is cleared so the login result is used once.
			ApplicationBase.loginResultData = null;

			// Read by initTab1Main to decide whether the payment tab must refresh its list.
			beforePayment = args.getBoolean("paymentProcess",false);

			String provisionUpYn = (String)mLoginResult.get("provisionUpYn");
			String essentialAgreeYn = (String)mLoginResult.get("essentialAgreeYn");
			// The terms process runs only when both flags are "Y" and the stored CLAUSE_NOT_SEE
			// value differs from Utils.nowDay(), so choosing not to see it holds for the rest of
			// that day.
			if(provisionUpYn != null && provisionUpYn.equals("Y") && !Prefs.getString(MainActivity.mContext, "CLAUSE_NOT_SEE","").equals(Utils.nowDay()) && essentialAgreeYn != null && essentialAgreeYn.equals("Y")){
				new ClauseProcess().execute(Prefs.getString(MainActivity.mContext, "MEMBER_NUM",""),"0000","00","1",mLoginResult);
			}
		}	
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fm_stamp_main_layout2, container, false);
		// Consumes every touch so taps do not reach views of fragments beneath this one in
		// android.R.id.content.
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View touchedView, MotionEvent event) {
				return true;
			}
		});

		TitleBar titleBar = (TitleBar) view.findViewById(R.id.titleBar);
		titleBar.setStyle(2, MainActivity.mContext.getString(R.string.menu_stamp), 0);
		titleBar.setLeftButtonListener(new OneShotClickListener() {
			public void onClicked(View v) {
				initTab1Main();

			}
		});

		act = getActivity();
		lvMainView  = (ListView) view.findViewById(R.id.mainList);
		// Header and footer are inflated with no parent, so the footer needs explicit list layout
		// params each time it is added.
		final LayoutInflater inflater2 = (LayoutInflater) MainActivity.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		headerView = (View) inflater2.inflate(R.layout.fm_stamp_header_view, null, false);
		footerView = (View) inflater2.inflate(R.layout.fm_coupon_footer, null, false);
		// setHeaderView binds the fields that the reply from setInitView's request will use, so it
		// must come first.
		setHeaderView();
		setInitView();

		return view;
	}

	@Override
	public void onDestroyView() {//불필요한 자원 해제위해
		// Clears the shared static lists so no other screen sees this fragment's data after its
		// view is gone, and resets the issued-stamp sequence to -1.
		if(MainActivity.myStampList != null){
			MainActivity.myStampList.clear();
		}
		if(MainActivity.myCpnList != null){
			MainActivity.myCpnList.clear();
		}
		StampUtil.issueStampSeq = -1; //스탬프 시퀀스 번호 초기화
		super.onDestroyView();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Flipping is restarted on return, with the same more-than-one rule as
		// setRecommendlolling.
		if(recommendList != null && recommendList.size() > 1){
			recommendFlipper.startFlipping();
		}
	}

	/**
	 * Updates the count and new badge, then either enables scroll paging and row taps when rows
	 * exist or shows the footer with taps off. It notifies the adapter already on the list and
	 * closes the progress dialog 100 ms later.
	 */
	public void refreshCpnSet(){
		tvCouponCnt.setText(MainActivity.mContext.getString(R.string.stamp_cnt, myCpnTotCnt));

		if("Y".equals(myCpnNewYn)){
			ivCouponNewIcon.setVisibility(View.VISIBLE);
		}else{
			ivCouponNewIcon.setVisibility(View.GONE);
		}

		if(MainActivity.myCpnList.size()>0){

			lvMainView.removeFooterView(footerView);
			lvMainView.setOnScrollListener(listener2);

			lvMainView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent,View itemView, int pos, long id) {
					Map<String, Object> mCouponList = MainActivity.myCpnList.get(pos-1);
					String cpnType = Utils.getString(mCouponList, "cpnType");
					Long seq =  Long.valueOf(Utils.getString(mCouponList, "cpnSeq"));
					Bundle mArg = StringHelpers.createStringBundle("cpnType", cpnType);

					mArg.putLong("cpnSeq", seq);
					mArg.putInt("pos", pos);

					if("02".equals(cpnType)){
						AddFragment(MainActivity.mContext, android.R.id.content, true , "stamp_mobile_coupon_detail", mArg);
					}else{
						AddFragment(MainActivity.mContext, android.R.id.content, true , "stamp_coupon_detail_view", mArg);
					}
				}
			});
		}else{
			lvMainView.removeFooterView(footerView);
			footerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 374));
			lvMainView.addFooterView(footerView);
			lvMainView.setOnItemClickListener(null);
		}
		
		adapterDataChange();
		
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				dismissProgressAfterRefresh();
			}
		}, 100);
	}

	/**
	 * Binds every header view field and wires the shared click listener. The coupon count starts
	 * at "0" until a reply arrives.
	 */
	public void setHeaderView(){
		relRecommendLayout = (RelativeLayout)headerView.findViewById(R.id.lolling_layout);
		recommendFlipper = (RemitViewFlipper)headerView.findViewById(R.id.lolling_view_flipeper);

		relNoEmptyStamp = (RelativeLayout)headerView.findViewById(R.id.no_empty_stamp);
		relEmptyStamp = (RelativeLayout)headerView.findViewById(R.id.empty_stamp);
		relStampEmptyMain = (RelativeLayout)headerView.findViewById(R.id.stamp_empty_layout);
		ivStampNewIcon = (ImageView)headerView.findViewById(R.id.ivStampNew);

		btnLeft = (ImageView)headerView.findViewById(R.id.leftBtn);
		btnRight = (ImageView)headerView.findViewById(R.id.rightBtn);
		btnEdit = (LinearLayout)headerView.findViewById(R.id.btnEdit);
		hearderEmptyTitle = (TextView)headerView.findViewById(R.id.stamp_hearder_empty_title);
		stamp_royaltyInfoMsg = (TextView)headerView.findViewById(R.id.stamp_royaltyInfoMsg);
		stamp_royaltyGrade = (TextView)headerView.findViewById(R.id.stamp_royaltyGrade);
		stamp_royaltyBenefit = (LinearLayout)headerView.findViewById(R.id.stamp_royaltyBenefit);

		btnLeft.setOnClickListener(clickListener);
		btnRight.setOnClickListener(clickListener);
		stamp_royaltyBenefit.setOnClickListener(clickListener);

		relStampEventLayout  = (RelativeLayout)headerView.findViewById(R.id.stamp_notice_layout);
		tvStampEventText = (TextView)headerView.findViewById(R.id.stamp_notice_text);
		tvStampEventText2 = (TextView)headerView.findViewById(R.id.stamp_notice_text2);
		tvStampVaildDate  = (TextView)headerView.findViewById(R.id.stamp_vaild_date);
		tvStampName = (TextView)headerView.findViewById(R.id.stamp_name_txt);
		ivStampNameImg = (ImageView)headerView.findViewById(R.id.stamp_name_img);
		llStampMerchants = (FrameLayout)headerView.findViewById(R.id.ll_stamp_merchants);
		llStampMerchants.setOnClickListener(clickListener);


		tvCouponCnt = (TextView)headerView.findViewById(R.id.coupon_cnt);
		ivCouponNewIcon = (ImageView)headerView.findViewById(R.id.ivCouponNew);
		btnSort = (Button)headerView.findViewById(R.id.btnsort);
		btnSort.setOnClickListener(clickListener);

		tvCouponCnt.setText(MainActivity.mContext.getString(R.string.stamp_cnt, "0"));
	}

	/**
	 * A visible progress dialog is closed before the first stamp request is sent with
	 * stampHandler.
	 */
	public void setInitView(){
		if(RestClient.progressDialog != null && RestClient.progressDialog.isVisible()){
			RestClient.progressDismiss();
		}
		memberNo = Prefs.getString(MainActivity.mContext, "MEMBER_NUM", "");
		PaymentApi.getStampMain(MainActivity.mContext, memberNo, stampHandler);		
	}

	/**
	 * count is the stamp list size; a positive count builds the stamp pager, and zero shows an
	 * empty-state card instead. The edit button and new icon are set from the shared list before
	 * either branch runs.
	 */
	public void setMyStampView(View view, int count, int cardRegCnt){
		if(MainActivity.myStampList == null) MainActivity.myStampList = new ArrayList<Map<String,Object>>(); 

		if(StampUtil.getIssueStampCnt(MainActivity.myStampList) > 1){
			btnEdit.setVisibility(View.VISIBLE);	
			btnEdit.setOnClickListener(clickListener);
		}else{
			btnEdit.setVisibility(View.GONE);
		}

		if(getStampNew()){
			ivStampNewIcon.setVisibility(View.VISIBLE);
		}else{
			ivStampNewIcon.setVisibility(View.GONE);
		}

		if(count > 0){
			relEmptyStamp.setVisibility(View.GONE);
			relNoEmptyStamp.setVisibility(View.VISIBLE);
			myStampPager = (ViewPager)view.findViewById(R.id.mystamppager);
			myStampPagerAdapter = new MyStampPageAdapter(MainActivity.mContext, MainActivity.myStampList,act);
			myStampPager.setAdapter(myStampPagerAdapter);
			myStampPager.setPageMargin(30);
			myStampPager.setOnPageChangeListener(pageChangeListener);
			// The starting item comes from StampUtil.setCurrentPos(), and the event text is filled
			// for the same item.
			myStampPager.setCurrentItem(StampUtil.setCurrentPos(), true);

			setStampEvent(StampUtil.setCurrentPos());
			myStampPagerAdapter.notifyDataSetChanged();

			// The arrow buttons show only with more than one stamp.
			if(count > 1){
				btnLeft.setVisibility(View.VISIBLE);
				btnRight.setVisibility(View.VISIBLE);
			}else{
				btnLeft.setVisibility(View.GONE);
				btnRight.setVisibility(View.GONE);
			}

		}else{
			relEmptyStamp.setVisibility(View.VISIBLE);
			relNoEmptyStamp.setVisibility(View.GONE);

			// The empty-state card reuses the stamp item layout, with its stamp text and
			// more-button hidden and its start prompt shown.
			final View emptyStampView = LayoutInflater.from(MainActivity.mContext).inflate(R.layout.item_my_stamp, null);
			emptyStampView.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View touchedView, MotionEvent event) {
					return false;
				}
			});
			
			TextView emptyTitle = (TextView)emptyStampView.findViewById(R.id.stamp_empty_title);
			emptyTitle.setVisibility(View.VISIBLE);

			TextView stamp_txt = (TextView)emptyStampView.findViewById(R.id.stamp_txt);
			stamp_txt.setVisibility(View.GONE);
			ImageView ivNewStamp = (ImageView)emptyStampView.findViewById(R.id.ivNewStamp);
			ivNewStamp.setVisibility(View.VISIBLE);
			RelativeLayout btnLayout = (RelativeLayout)emptyStampView.findViewById(R.id.btn_more_layout);
			btnLayout.setVisibility(View.INVISIBLE);
			RelativeLayout relEmptyStamp  = (RelativeLayout)emptyStampView.findViewById(R.id.no_stamp_start_layout);
			relEmptyStamp.setVisibility(View.VISIBLE);
			LinearLayout stamp_event_layout  = (LinearLayout)emptyStampView.findViewById(R.id.stamp_event_layout);
			stamp_event_layout.setVisibility(View.VISIBLE);

			relStampEmptyMain.addView(emptyStampView);
			relStampEventLayout.setVisibility(View.INVISIBLE);
			ImageView new_ivStampNew = (ImageView)emptyStampView.findViewById(R.id.ivNewStamp);
			new_ivStampNew.setVisibility(View.GONE);
			new_ivStampNew = (ImageView)emptyStampView.findViewById(R.id.ivNewStamp_empty);
			new_ivStampNew.setVisibility(View.GONE);
			hearderEmptyTitle.setVisibility(View.VISIBLE);
		}

		// Reset only after the pager position has been chosen above.
		StampUtil.issueStampSeq = -1; //초기화
	}

	/**
	 * Clamps pos to count and shows "pos of total" text. For example, pos 5 with count 3 is shown
	 * as 3.
	 */
	public void setPageMarker(LinearLayout linearLayout, int pos, int count){
		pos = (pos > count) ? count : pos;
		TextView tv = (TextView) headerView.findViewById(R.id.stamp_pos);
		tv.setText(MainActivity.mContext.getString(R.string.stamp_pos_total, String.valueOf(pos), String.valueOf(count)));
	}

	/**
	 * pos is 1-based. It is clamped to the list size, so 5 with 3 stamps reads entry 2.
	 */
	public void setStampEvent(int pos){
		Logger.d("hjlee" , "pos : " + pos);
		pos = (pos > MainActivity.myStampList.size()) ? MainActivity.myStampList.size() : pos;
		
		String startDate = Utils.getString(MainActivity.myStampList.get(pos - 1), "saveStartDt");
		String endDate = Utils.getString(MainActivity.myStampList.get(pos -1), "saveEndDt");
		String stampName = Utils.getString(MainActivity.myStampList.get(pos -1), "stampName");
		// Stamps of type "01" hide the event box and show only the date range and name. Other
		// stamps show the box with their coupon names, or clear the texts when the stamp has none.
		if("01".equals(Utils.getString(MainActivity.myStampList.get(pos-1), "stampType"))){
			relStampEventLayout.setVisibility(View.GONE);
			tvStampEventText.setText("");
			tvStampEventText2.setText("");
			tvStampVaildDate.setText(MainActivity.mContext.getString(R.string.stamp_state_vaild_date2,StampUtil.setExpDtFormat(2, startDate , 2, endDate)));
			tvStampName.setText(stampName);
		}else{
			if(!Utils.isEmpty(getCouponName(pos - 1))){
				relStampEventLayout.setVisibility(View.VISIBLE);
				tvStampVaildDate.setText(MainActivity.mContext.getString(R.string.stamp_state_vaild_date2,StampUtil.setExpDtFormat(2, startDate , 2, endDate)));
				tvStampName.setText(stampName);
				tvStampEventText2.setText(getCouponName(pos - 1));
			}else{
				relStampEventLayout.setVisibility(View.GONE);
				tvStampName.setText("");
				tvStampVaildDate.setText("");
				tvStampEventText2.setText("");
			}
		}
		
		// A stamp name image, when present, replaces the text name and is loaded through
		// ApplicationBase.mImageFetcher.
		String stampNameImg = Utils.getString(MainActivity.myStampList.get(pos -1), "stampNameImage");
		if(Utils.isEmpty(stampNameImg)){
			tvStampName.setVisibility(View.VISIBLE);
			ivStampNameImg.setVisibility(View.GONE);
			tvStampName.setText(StampUtil.setStampNameConver(stampName));
		}else{
			tvStampName.setVisibility(View.GONE);
			ivStampNameImg.setVisibility(View.VISIBLE);
			ApplicationBase.mImageFetcher.loadImage(stampNameImg,ivStampNameImg);
		}
	}

	public void setStampMainJoin(boolean isStampMainJoin) {
		this.isStampMainJoin = isStampMainJoin;
	}
}
