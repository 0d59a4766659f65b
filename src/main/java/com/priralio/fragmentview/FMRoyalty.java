package com.priralio.fragmentview;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.priralio.network.PaymentApi;
import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;
import com.priralio.payprocess.PayProcess;
import com.priralio.utils.OneShotClickListener;
import com.priralio.utils.Prefs;
import com.priralio.utils.Utils;
import com.priralio.widget.ScaleImageView;
import com.priralio.widget.TitleBar;

import java.util.Map;

/**
 * 로열티 등급 안내 Fragment
 * 
 */

public class FMRoyalty extends BaseFragment {
	/**
	 * Root of the inflated layout; every view field below is looked up from it in onCreateView, so
	 * they stay null until that method has run.
	 */
	public View rootView;
	public TitleBar titleBar;
	public TextView royaltyTitle;
	public TextView royaltyDate;
	public TextView currentPayCnt;
	public TextView nextGradeMsg;
	public TextView nextGradeReadyMsg;
	public TextView nextPayCnt;
	public TextView royaltyInfoMsg;

	/**
	 * Parsed server response from the most recent message the handler received; each new message
	 * replaces it, including with null when parsing yields nothing.
	 */
	public Map<String, Object> mapResult;

	public ImageView currentGradeImg;
	public ImageView nextGradeImg;	
	public ScaleImageView royaltyInfoImage1;
	public ScaleImageView royaltyInfoImage2;
	public ScaleImageView royaltyInfoImage3;

	public LinearLayout royaltyMybenefit;
	public LinearLayout nextGradeLayout;
	public LinearLayout notNextGradeLayout;
	public LinearLayout royaltyAlliance;
	public LinearLayout nextGradeReady;
	/**
	 * The two tappable rows; click listeners are attached in onCreateView to open other screens.
	 */
	public LinearLayout gradeSeeLayout;
	public LinearLayout allianceGoLayout;
	/**
	 * These three containers are only read to shrink their margins on narrow screens.
	 */
	public LinearLayout royaltyMyGrade;
	public LinearLayout royaltySeeLayout;
	public LinearLayout royaltyInfoLayout;

	public TextView royaltyMyGradeInfo;
	public TextView royaltyNextGradeInfo;
	public TextView currentPayCntInfo;
	public TextView nextPayCntInfo;
	/**
	 * The guide texts are never filled in here; they are kept only so their text size can be
	 * reduced on narrow screens.
	 */
	public TextView royaltyGuide1;
	public TextView royaltyGuide4;
	public TextView royaltyGuide5;
	public TextView royaltyGuide7;
	public TextView royaltyGuide9;
	public TextView royaltyGuide11;
	public TextView royaltyGuide12;
	public TextView royaltyGuide13;

	/**
	 * 응답 처리를 위한 핸들러
	 */
	public Handler royaltyHandler = new Handler() {

		// Runs on the handler's thread when the royalty request answers: it validates the result,
		// toggles the sections for members with or without a royalty grade, then fills the title,
		// period, grade images, payment counts and optional info images.
		public void handleMessage(Message msg) {

			mapResult = getResult(msg, true);

			// A null result ends handling early, so every view keeps whatever the layout or an
			// earlier response left in it.
			if (mapResult == null) { // 예외 상황 처리
				return;
			}

			if (!isSuccess(mapResult)) { // 실패
				return;
			}

			// [String]
			String strRoyaltyExistYn = Utils.getString(mapResult, "royaltyExistYn");
			
			// [int]
			int intNextGrade = Utils.getInteger(mapResult, "nextGrade");
			// Both grades are used as plain switch keys 1 to 5 below; any other value matches no
			// case and changes no image.
			int intCurrentGrade = Utils.getInteger(mapResult, "currentGrade");

			// Hidden up front so that only the top-grade case further down can show it again.
			notNextGradeLayout.setVisibility(View.GONE);

			// Only the exact strings "Y" and "N" are handled; any other value skips both branches,
			// but the shared fields after them are still filled.
			if (strRoyaltyExistYn.equals("Y")) {
				
				royaltyMybenefit.setVisibility(View.VISIBLE);
				royaltyAlliance.setVisibility(View.VISIBLE);
				nextGradeReady.setVisibility(View.GONE);
				
				// Next grades 1 to 4 each show the next-grade row with a matching badge, for
				// example nextGrade 3 selects the gold image, while grade 5 needs the extra check
				// below.
				switch(intNextGrade) {
					case 1: {
						nextGradeLayout.setVisibility(View.VISIBLE);
						nextGradeImg.setImageResource(R.drawable.img_royalty_new);	
		
						break;	
					}	
					case 2: {
						nextGradeLayout.setVisibility(View.VISIBLE);
						nextGradeImg.setImageResource(R.drawable.img_royalty_nomal);
		
						break;	
					}	
					case 3: {
						nextGradeLayout.setVisibility(View.VISIBLE);
						nextGradeImg.setImageResource(R.drawable.img_royalty_gold);
		
						break;	
					}	
					case 4: {
						nextGradeLayout.setVisibility(View.VISIBLE);
						nextGradeImg.setImageResource(R.drawable.img_royalty_platinum);
		
						break;	
					}	
					case 5: {
						// Equal grades at 5 mean there is no higher grade, so the next-grade row
						// is replaced by the server message; with current 4 and next 5 the row
						// stays and shows the top badge instead.
						if (intCurrentGrade == intNextGrade) {	//현재 등급이 5일 경우
							
							notNextGradeLayout.setVisibility(View.VISIBLE);
							nextGradeLayout.setVisibility(View.GONE);
		
							nextGradeMsg.setText(Utils.getString(mapResult, "nextGradeMsg"));
							
						} else {
							
							nextGradeLayout.setVisibility(View.VISIBLE);
							nextGradeImg.setImageResource(R.drawable.img_royalty_vvip);
		
						}
						
						break;	
					}
				}
			} else if (strRoyaltyExistYn.equals("N")) {
				
				royaltyMybenefit.setVisibility(View.GONE);			
				royaltyAlliance.setVisibility(View.GONE);
				
				nextGradeLayout.setVisibility(View.GONE);			
				nextGradeReady.setVisibility(View.VISIBLE);
			
				nextGradeReadyMsg.setText(Utils.getString(mapResult, "nextGradeMsg"));

				// Nothing later in this method resets these three to visible, so for this case
				// they stay hidden even if the image loads below still run.
				royaltyInfoImage1.setVisibility(View.GONE);			
				royaltyInfoImage2.setVisibility(View.GONE);		
				royaltyInfoImage3.setVisibility(View.GONE);			
			}
						
			royaltyTitle.setText(Utils.getString(mapResult, "royaltyTitle"));			
			royaltyInfoMsg.setText(Utils.getString(mapResult, "royaltyInfoMsg"));	
						
			// The royalty_date resource is a format string that receives the start date and the
			// end date as its two arguments, in that order.
			royaltyDate.setText(MainActivity.mContext.getString(R.string.royalty_date, Utils.getString(mapResult, "royaltyStDate"), Utils.getString(mapResult, "royaltyEdDate")));
	
			// Sets the current badge for grades 1 to 5; another value leaves whatever image the
			// view already had.
			switch(intCurrentGrade) {
				case 1: {
					currentGradeImg.setImageResource(R.drawable.img_royalty_new);		
					break;	
				}	
				case 2: {
					currentGradeImg.setImageResource(R.drawable.img_royalty_nomal);	
					break;	
				}	
				case 3: {
					currentGradeImg.setImageResource(R.drawable.img_royalty_gold);						
					break;	
				}	
				case 4: {
					currentGradeImg.setImageResource(R.drawable.img_royalty_platinum);
					break;	
				}	
				case 5: {
					currentGradeImg.setImageResource(R.drawable.img_royalty_vvip);
					break;	
				}
			}
						
			// The raw count string is joined directly to the royalty_gun unit string with no
			// space, so a count of "7" shows as 7 followed by the unit text.
			currentPayCnt.setText(Utils.getString(mapResult, "currentPayCnt") + MainActivity.mContext.getString(R.string.royalty_gun));			
			nextPayCnt.setText(Utils.getString(mapResult, "nextPayCnt") + MainActivity.mContext.getString(R.string.royalty_gun));				
	
			String royaltyInfoImage1Url = Utils.getString(mapResult, "royaltyInfoImage1");
			String royaltyInfoImage2Url = Utils.getString(mapResult, "royaltyInfoImage2");
			String royaltyInfoImage3Url = Utils.getString(mapResult, "royaltyInfoImage3");
					
			// Each URL is loaded only when non-empty; an empty one leaves that image view with its
			// previous content.
			if(!Utils.isEmpty(royaltyInfoImage1Url)) Glide.with(MainActivity.mContext).load(royaltyInfoImage1Url).into(royaltyInfoImage1);
			if(!Utils.isEmpty(royaltyInfoImage2Url)) Glide.with(MainActivity.mContext).load(royaltyInfoImage2Url).into(royaltyInfoImage2);
			if(!Utils.isEmpty(royaltyInfoImage3Url)) Glide.with(MainActivity.mContext).load(royaltyInfoImage3Url).into(royaltyInfoImage3);
		}	
	};

	// -------------------------------------------------------------------------
	public void backPress() {		
	
		// Looks up the first tab's fragment by the tag "tab1"; if it is absent the refresh step is
		// skipped and the screen is only popped.
		FMTab1 tabFrag1 = (FMTab1)getFragmentManager().findFragmentByTag("tab1");		
			
		if(tabFrag1 != null) {
				
			// Page 1 of the tab's adapter is the fragment whose royalty check is re-run on leaving
			// this screen.
			MyFragment my1Fragment = tabFrag1.adapter.getFragment(1);
	
			if(my1Fragment != null) { 
				
				// The check is skipped while PayProcess reports a payment in progress.
				if( ! PayProcess.getIsPaying()) {
					my1Fragment.setroyaltyNewCheck();
				}
			}						
		}			

		// The pop happens in every path, whether or not the refresh above ran.
		popBackStackWithRetry();		
	}
	// -------------------------------------------------------------------------
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with attachToRoot false because the fragment hands the view back to its
		// container itself by returning it.
		rootView = inflater.inflate(R.layout.fm_royalty, container, false);

		titleBar = (TitleBar) rootView.findViewById(R.id.titleBar);

		royaltyTitle = (TextView) rootView.findViewById(R.id.royaltyTitle);			
		royaltyDate = (TextView) rootView.findViewById(R.id.royaltyDate);	

		currentPayCnt = (TextView) rootView.findViewById(R.id.currentPayCnt);	
		nextGradeMsg = (TextView) rootView.findViewById(R.id.nextGradeMsg);	
		nextGradeReadyMsg = (TextView) rootView.findViewById(R.id.nextGradeReadyMsg);	
		nextPayCnt = (TextView) rootView.findViewById(R.id.nextPayCnt);	
		royaltyInfoMsg = (TextView) rootView.findViewById(R.id.royaltyInfoMsg);	

		currentGradeImg = (ImageView) rootView.findViewById(R.id.currentGradeImg);	
		nextGradeImg = (ImageView) rootView.findViewById(R.id.nextGradeImg);	
		royaltyInfoImage1 = (ScaleImageView) rootView.findViewById(R.id.royaltyInfoImage1);	
		royaltyInfoImage2 = (ScaleImageView) rootView.findViewById(R.id.royaltyInfoImage2);	
		royaltyInfoImage3 = (ScaleImageView) rootView.findViewById(R.id.royaltyInfoImage3);	

		royaltyMybenefit = (LinearLayout) rootView.findViewById(R.id.royaltyMybenefit);	
		nextGradeLayout = (LinearLayout) rootView.findViewById(R.id.nextGradeLayout);	
		notNextGradeLayout = (LinearLayout) rootView.findViewById(R.id.notNextGradeLayout);	
		royaltyAlliance = (LinearLayout) rootView.findViewById(R.id.royaltyAlliance);
		nextGradeReady = (LinearLayout) rootView.findViewById(R.id.nextGradeReady);
		gradeSeeLayout = (LinearLayout) rootView.findViewById(R.id.gradeSee);
		allianceGoLayout = (LinearLayout) rootView.findViewById(R.id.allianceGo);
		royaltyMyGrade = (LinearLayout) rootView.findViewById(R.id.royaltyMyGrade);
		royaltySeeLayout = (LinearLayout) rootView.findViewById(R.id.royaltySee);
		royaltyInfoLayout = (LinearLayout) rootView.findViewById(R.id.royaltyInfo);

		royaltyMyGradeInfo = (TextView) rootView.findViewById(R.id.royaltyMyGradeInfo);
		royaltyNextGradeInfo = (TextView) rootView.findViewById(R.id.royaltyNextGradeInfo);
		currentPayCntInfo = (TextView) rootView.findViewById(R.id.currentPayCntInfo);	
		nextPayCntInfo = (TextView) rootView.findViewById(R.id.nextPayCntInfo);	

		royaltyGuide1 = (TextView) rootView.findViewById(R.id.royaltyGuide1);	
		royaltyGuide4 = (TextView) rootView.findViewById(R.id.royaltyGuide4);	
		royaltyGuide5 = (TextView) rootView.findViewById(R.id.royaltyGuide5);	
		royaltyGuide7 = (TextView) rootView.findViewById(R.id.royaltyGuide7);	
		royaltyGuide9 = (TextView) rootView.findViewById(R.id.royaltyGuide9);	
		royaltyGuide11 = (TextView) rootView.findViewById(R.id.royaltyGuide11);	
		royaltyGuide12 = (TextView) rootView.findViewById(R.id.royaltyGuide12);	
		royaltyGuide13 = (TextView) rootView.findViewById(R.id.royaltyGuide13);	
		
		// 단말기 사이즈에 따른 설정
		DisplayMetrics metrics = new DisplayMetrics();
		MainActivity.mContext.getWindowManager().getDefaultDisplay().getMetrics(metrics);

		// Screens at most 480 pixels wide get 10-pixel margins on all four sides of the three
		// containers and smaller text; setTextSize(float) takes scaled pixels, so 12 and 10.0f are
		// sp values.
		if(metrics.widthPixels <= 480)
			{
			int size = 10;
			
			LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams)royaltyMyGrade.getLayoutParams();
			params1.setMargins(size, size, size, size);

			LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams)royaltySeeLayout.getLayoutParams();
			params2.setMargins(size, size, size, size);

			LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams)royaltyInfoLayout.getLayoutParams();
			params3.setMargins(size, size, size, size);
			
			royaltyMyGradeInfo.setTextSize(12);
			royaltyNextGradeInfo.setTextSize(12);
			currentPayCntInfo.setTextSize(10.0f);	
			currentPayCnt.setTextSize(10.0f);	
			nextPayCntInfo.setTextSize(10.0f);	
			nextPayCnt.setTextSize(10.0f);	
			royaltyGuide1.setTextSize(12);			
			royaltyGuide4.setTextSize(12);			
			royaltyGuide5.setTextSize(12);			
			royaltyGuide7.setTextSize(12);			
			royaltyGuide9.setTextSize(12);			
			royaltyGuide11.setTextSize(12);			
			royaltyGuide12.setTextSize(12);			
			royaltyGuide13.setTextSize(12);			
			}
		
		// 타이틀 바 설정
		titleBar.setStyle(2, MainActivity.mContext.getString(R.string.royalty_title), 0);

		// The left title-bar button runs the same backPress path as any other exit.
		titleBar.setLeftButtonListener(new OneShotClickListener() {
			@Override
			public void onClicked(View v) {
				backPress();
			}
		});

		// The stored member number defaults to an empty string when absent, and the request below
		// is sent either way.
		String strMemNum = Prefs.getString(MainActivity.mContext, "MEMBER_NUM", "");

		// Sent only after every view field is bound, because royaltyHandler writes to those fields
		// as soon as the response arrives.
		PaymentApi.getRoyaltyMain(MainActivity.mContext, strMemNum, royaltyHandler);

		gradeSeeLayout.setOnClickListener(new OneShotClickListener() {
			@Override
			public void onClicked(View v) {

				// Opens the fragment registered under "re_royalty_benefit" over the activity's
				// content area.
				AddFragment(MainActivity.mContext, android.R.id.content, true, "re_royalty_benefit", null);
			}
		});

		allianceGoLayout.setOnClickListener(new OneShotClickListener() {
			@Override
			public void onClicked(View v) {

				// Opens the "find_stores" fragment the same way, with one extra trailing flag in
				// the call.
				AddFragment(MainActivity.mContext, android.R.id.content, true, "find_stores", null, true);
			}
		});
	
		// The fragment manager attaches this view as the fragment's content.
		return rootView;
	}

}
