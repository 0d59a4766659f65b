/*
 * Shows a paged feature guide built from MainActivity.mFunctionGuideList, one image page per
 * entry, with dot markers, a Skip button and a Next/Start button. Each page change redraws the
 * markers and recomputes isLastPage, which turns Next into Start. On the last page, Start reads
 * FUNCTION_LINK_TYPE and FUNCTION_LINK from preferences, pops this guide and then opens the linked
 * screen, app, web page or a market prompt. The roulette data taken in onCreate feeds
 * checkRoulette, which runs after Skip, after a Start with no link, and when the market prompt is
 * declined.
 */
package com.priralio.fragmentview;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.priralio.constructures.PopData;
import com.priralio.constructures.SerializeMapData;
import com.priralio.paynow.ApplicationBase;
import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;
import com.priralio.stamp.fragmentview.FMStampDetailView;
import com.priralio.stamp.fragmentview.FMStampMain;
import com.priralio.utils.Logger;
import com.priralio.utils.PopupDialog;
import com.priralio.utils.Prefs;
import com.priralio.utils.Utils;
import com.priralio.widget.CustomViewPager;

import java.util.Map;

/**
 * <pre>
 * 용도 : 기능 안내 프래그먼트
 * </pre>
 * 
 *
 */
public class FMFunctionGuide extends BaseFragment implements View.OnClickListener {

	public TextView txSkip, txNextOrStart;
	public CustomViewPager pager;
	public FunctionGuideAdapter pagerAdapter;
	public LinearLayout llCardMarker;
	/**
	 * Set only by setPageMarker; it decides whether the right button advances the pager or follows
	 * the stored link.
	 */
	public boolean isLastPage = false;
	/**
	 * Filled from the rouletteData argument or the application-wide fallback; stays null when the
	 * fragment has no arguments.
	 */
	public Map<String, Object> mRouletteData;

	      
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bd = getArguments();
		if (bd != null) {
			// The argument data wins, and the application-level roulette data is used only when it
			// is absent; the shared field is cleared afterwards so it is consumed once.
			SerializeMapData data = (SerializeMapData) bd.getSerializable("rouletteData");
			if(data == null){
				data = ApplicationBase.getInstanceRouletteData();
			}
			mRouletteData = data.map;
			ApplicationBase.rouletteData = null;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// 기본 레이아웃
		View view = inflater.inflate(R.layout.fm_function_guide, container, false);
		
		// Consuming all touches keeps taps from reaching the screen under this guide.
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});       
        
		pager = (CustomViewPager) view.findViewById(R.id.vpFunctionGuide);
		txSkip = (TextView) view.findViewById(R.id.txSkip);
		txNextOrStart = (TextView) view.findViewById(R.id.txNextOrStart);
		txSkip.setOnClickListener(this);
		txNextOrStart.setOnClickListener(this);
		pagerAdapter = new FunctionGuideAdapter(getFragmentManager());
		pager.setAdapter(pagerAdapter);
		llCardMarker = (LinearLayout)view.findViewById(R.id.viewflow_ll_dotContainer);
		
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				Logger.d("KIM", " onPageScrollStateChanged - "+arg0);
			}			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				Logger.d("KIM", " onPageScrolled - "+arg0);
			}			
			@Override
			public void onPageSelected(int arg0) {
				Logger.d("KIM", " onPageSelected - "+arg0);
				// The marker count comes from the live list size, so it matches the adapter's
				// getCount.
				setPageMarker(llCardMarker, arg0, MainActivity.mFunctionGuideList.size());
			}
		});
		
		// Saves the current guide sequence name, storing null as empty, and then clears the flag
		// that requests showing the guide.
		String KeyFunctionGuideSeq = MainActivity.mFuntionGuideListSeqNM;
		if (KeyFunctionGuideSeq == null) KeyFunctionGuideSeq = "";
		Prefs.putString(MainActivity.mContext, "FUNCTION_GUIDE_SEQ", KeyFunctionGuideSeq);

		MainActivity.mFunctionGuideListShow = false;
		// Draws the first page's markers; for a one-page guide this already sets isLastPage and
		// shows Start.
		setPageMarker(llCardMarker, 0, MainActivity.mFunctionGuideList.size());
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	/**
	 * 
	 * <pre>
	 * 용도 : 기능안내용 어탭터
	 * </pre>
	 * 
	 */
	public class FunctionGuideAdapter extends FragmentStatePagerAdapter {
		public FunctionGuideAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public Fragment getItem(int position) {
			
			// A fresh page fragment is made for each position and is given only that list entry's
			// functionGuideImg value as imageUrl.
			Fragment fmA = new FMFunctionGuideItem();
			Bundle bundle = new Bundle();
			bundle.putString("imageUrl", Utils.getString(MainActivity.mFunctionGuideList.get(position), "functionGuideImg"));
			fmA.setArguments(bundle);
			return fmA;
		}
		@Override
		public int getCount() {
			// Read on each call, so the count follows the shared list as it currently stands.
			return MainActivity.mFunctionGuideList.size();
		}
	}
	
	/**
	 * 
	 * <pre>
	 * 용도 : 클릭 이벤트
	 * </pre>
	 * 
	 * @param view
	 */
	@Override
	public void onClick(View view) {
		
		switch (view.getId()) {
		case R.id.txSkip:
			
			// Skip closes the guide and then runs the roulette check.
			popBackStackWithRetry();
			checkRoulette();
			break;

		case R.id.txNextOrStart:
			// Before the last page, the same button only moves the pager one page forward.
			if (isLastPage){
				String linkType = Prefs.getString(MainActivity.mContext, "FUNCTION_LINK_TYPE", "");
				
				FragmentManager fragmentManager = MainActivity.mContext.getSupportFragmentManager();
				Bundle linkBundle = new Bundle();
				// 01 : 연결정보 없음
				// 02 : 스템프투어
				// 03 : 이벤트 상세 페이지
				// 04 : 단말 Link(package name)
				// 05 : WebView Link
				// 06 : 쿠폰 상세 페이지
				if(linkType.isEmpty() || "01".equals(linkType)){
					// With no link type or "01", Start behaves like Skip.
					popBackStackWithRetry();
					checkRoulette();
					
				}else if("02".equals(linkType)) { // 스템프기능 종료 스템프케이드목록
					FMStampMain fmStampMain = (FMStampMain) MainActivity.mContext.getSupportFragmentManager().findFragmentByTag("stamp_main");
					FMStampDetailView fmStampDetail = (FMStampDetailView) MainActivity.mContext.getSupportFragmentManager().findFragmentByTag("stamp_detail_view");
					// A visible stamp detail screen is popped first. The guide then closes, and
					// stamp_main is refreshed with initView2 if it is visible, replaced if it
					// exists but is hidden, or added if it is absent.
					if(fmStampDetail != null && fmStampDetail.isVisible()){
						fragmentManager.popBackStack();
					}
					if(fmStampMain != null && fmStampMain.isVisible()){
						popBackStackWithRetry();
						fmStampMain.initView2();
					}else{
						popBackStackWithRetry();
						if(fmStampMain != null){  
							BaseFragment.ReplaceFragment(MainActivity.mContext, android.R.id.content, true, "stamp_main", null, true);
						}else{
							BaseFragment.AddFragment(MainActivity.mContext, android.R.id.content, true, "stamp_main", null, true);
						}
					}
				}else if("03".equals(linkType)) { // 이벤트 상세 페이지
					String eventSeq = Prefs.getString(MainActivity.mContext, "FUNCTION_LINK", "");
					Boolean isTrue = false;
					// The loop has no break, so when several entries share the eventSeq the last
					// one's image is used; with no match the guide still closes and an error popup
					// naming the eventSeq is shown.
					for (int i = 0; i < MainActivity.mEventPageList.size(); i++) {
						if (MainActivity.mEventPageList.get(i).get("eventSeq").toString().equals(eventSeq)) {
							linkBundle.putString("eventDetailImg", (String) MainActivity.mEventPageList.get(i).get("eventDetailImg"));
							linkBundle.putBoolean("pushInApp", true);
							isTrue = true;
						}
					}
					popBackStackWithRetry();
					if(!isTrue) {
						BaseFragment.showErrorPopup(String.format(MainActivity.mContext.getString(R.string.pay_event_empty_push_event), eventSeq));
						return;
					}
					BaseFragment.AddFragment(MainActivity.mContext, android.R.id.content, true, "payment_main_event_detail", linkBundle, true);
				}else if("04".equals(linkType)) { // 단말 Link(package name)
					popBackStackWithRetry();
					MainActivity.mContext.getPackageManager();
					String packageInfo = Prefs.getString(MainActivity.mContext, "FUNCTION_LINK", "");
					// Expects FUNCTION_LINK in the form package|rest; for "a.b|xyz" the package is
					// "a.b" and "xyz" is the part after the first '|'.
					packageInfo = packageInfo.substring(0, packageInfo.indexOf("|"));
					
					Intent launchIntent = null;
					// Order of choice: launch the installed app; else, when the stored link
					// contains "http", view the text after '|'; else open the market details page
					// for the package.
					if(MainActivity.mContext.getPackageManager().getLaunchIntentForPackage(packageInfo) != null) {
						launchIntent = MainActivity.mContext.getPackageManager().getLaunchIntentForPackage(packageInfo);
					} else if(Prefs.getString(MainActivity.mContext, "FUNCTION_LINK", "").matches(".*http.*")) {
						String functionlinkUrl = Prefs.getString(MainActivity.mContext, "FUNCTION_LINK", "").substring(Prefs.getString(MainActivity.mContext, "FUNCTION_LINK", "").indexOf("|") + 1, Prefs.getString(MainActivity.mContext, "FUNCTION_LINK", "").length());
						Uri uri = Uri.parse(functionlinkUrl);
						launchIntent = new Intent(Intent.ACTION_VIEW, uri);
					} else {
						int activityInt = Prefs.getString(MainActivity.mContext, "FUNCTION_LINK", "").indexOf("|");
						String activityInfo = Prefs.getString(MainActivity.mContext, "FUNCTION_LINK", "").substring(0, activityInt);
						launchIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activityInfo));
					}
					startActivity(launchIntent);
					return;
				}else if("05".equals(linkType)) { // WebView Link
					popBackStackWithRetry();
					// For this type the whole FUNCTION_LINK value is used as the URI.
					Uri uri = Uri.parse(Prefs.getString(MainActivity.mContext, "FUNCTION_LINK", ""));
					Intent launchIntent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(launchIntent);
					return;
				}else if("06".equals(linkType)) { // 쿠폰상세페이지
					// Here FUNCTION_LINK is passed as cooldealNo to the catalog_menu fragment.
					linkBundle.putString("cooldealNo", Prefs.getString(MainActivity.mContext, "FUNCTION_LINK", ""));
					popBackStackWithRetry();
					BaseFragment.AddFragment(MainActivity.mContext, android.R.id.content, true, "catalog_menu", linkBundle, true);
					
					return;
				}else{ // 그 외 : 마켓 이동 안내 팝업
					popBackStackWithRetry();
					// Unknown link types close the guide and ask whether to open the market; Yes
					// opens this app's own market page, and No runs the roulette check.
					PopData popData = new PopData(-1, null, MainActivity.mContext.getString(R.string.function_guide_appstore_popup_info), MainActivity.mContext.getString(R.string.yes2), MainActivity.mContext.getString(R.string.no), null, false);
					PopupDialog popupDialog = new PopupDialog(PopupDialog.DialogType.NORMAL, popData);
					popupDialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {

						@Override
						public void Negative(DialogInterface dialog, int which) {
							checkRoulette();
							dialog.dismiss();
							
						}

						@Override
						public void Positive(DialogInterface dialog, int which) {
							Intent goMarket = new Intent(Intent.ACTION_VIEW);
							goMarket.setData(Uri.parse("market://details?id=" + MainActivity.mContext.getPackageName()));
							MainActivity.mContext.startActivity(goMarket);
							dialog.dismiss();
							
						}
					});

					popupDialog.show(MainActivity.mContext.getSupportFragmentManager(), "Immortal_dialog");
				}
				
			}
			else
				pager.setCurrentItem(pager.getCurrentItem()+1);
			break;
		}
	}
	
	
	/**
	 * 
	 * <pre>
	 * 용도 : 페이지 마커 세팅 및 버튼 Title 변경
	 * </pre>
	 * 
	 * @param layout
	 */
	public void setPageMarker(LinearLayout layout, int pageNum, int totalNum) {
		if (totalNum != 0) {
			// Wraps the index into range, so page 4 of 3 becomes 1; a zero total skips the modulo
			// and draws no markers.
			pageNum = pageNum % totalNum ;
		}
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Every marker shares one params object whose right margin is converted from 20 by
		// Utils.pxTodp.
		param.rightMargin = (int) Utils.pxTodp(MainActivity.mContext, 20f);

		// Existing dots are removed first, so repeated calls rebuild the row instead of appending
		// to it.
		layout.removeAllViews();
		for(int i = 0; i < totalNum; i++) {
			ImageView pagemarker= new ImageView(MainActivity.mContext);
			pagemarker.setLayoutParams(param);
			pagemarker.setBackgroundResource(pageNum == i ? R.drawable.pagination_on : R.drawable.pagination_off);
			layout.addView(pagemarker);
		}
		layout.invalidate();
		
		// 마지막 페이지에서만 시작하기를 표시한다.
		if(pageNum == (totalNum-1)){
			// With 3 pages, index 2 equals totalNum-1 and sets isLastPage; with zero pages the
			// target is -1, so index 0 never counts as last.
			isLastPage = true;
			txNextOrStart.setText(MainActivity.mContext.getString(R.string.function_guide_start));
		} else {
			isLastPage = false;
			txNextOrStart.setText(MainActivity.mContext.getString(R.string.function_guide_next));
		}
	}
	
	/**
     * <pre>
     * 용도 : 룰렛 노출 대상이면 룰렛 확인 콜백을 호출한다.
     * </pre>
     *
     */
	public void checkRoulette(){
		String exposeChannel = Utils.getString(mRouletteData, "exposeChannel");
		// Runs when a pending ApplicationBase.rouletteNo exists or when exposeChannel starts with
		// "Y", for example "YN".
		if(!(Utils.isEmpty(ApplicationBase.rouletteNo)) || (!(exposeChannel.isEmpty()) && "Y".equals(exposeChannel.substring(0, 1)))){
			String rouletteNo = "";
			// A pending rouletteNo takes priority and is cleared so it is used once; otherwise
			// rouletteSeq from the guide's roulette data is used.
			if(!(Utils.isEmpty(ApplicationBase.rouletteNo))){
				rouletteNo = ApplicationBase.rouletteNo;
				ApplicationBase.rouletteNo = "";
			} else {
				rouletteNo = Utils.getString(mRouletteData, "rouletteSeq");
			}
			BaseFragment.checkRouletteCallback(rouletteCallback, rouletteNo, "01", "");
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
	}
}
