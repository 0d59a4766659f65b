/*
 * Supplies the fragments for the view pager held by an FMTab1 and reaches into fragments the
 * FragmentManager already holds to return views from their layouts. settingCount computes the page
 * count once in the constructor from the stored "MEMBER_NUM" preference and MainActivity's static
 * payment method list, and getCount keeps returning it until settingCount runs again. getItem
 * creates each page through MyFragment.newInstance, at full scale for page 0 and 0.91 for the
 * other pages. Because getItemPosition returns POSITION_NONE, notifyDataSetChanged makes the pager
 * treat every page as changed. Each getter finds a page by its pager tag and returns null when the
 * fragment, its view or the requested child is absent.
 */
package com.priralio.adapter;

import app.text.StringHelpers;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.priralio.fragmentview.FMTab1;
import com.priralio.fragmentview.MyFragment;
import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;
import com.priralio.utils.Prefs;
import com.priralio.utils.Utils;
import com.priralio.widget.MyLinearLayout;

public class MyPagerAdapter extends FragmentPagerAdapter{
	public int mHeight;
	public FragmentManager fm;
	/**
	 * Last scale chosen by getItem; it is overwritten on each call, so it only reflects the most
	 * recent page created.
	 */
	public float scale;
	/**
	 * Hosting fragment; getFragmentTag reads the id of its pager.
	 */
	public FMTab1 context;
	public int mCount;
	public boolean swipedLeft = false;
	public int lastPage = -1;
	public boolean IsBlured;

	public MyPagerAdapter(FMTab1 fragment, FragmentManager fm, int height) {
		super(fm);
		this.fm = fm;
		this.context = fragment;
		mHeight = height;
		// The count must be set before notifyDataSetChanged so that the pager reads the final page
		// count.
		settingCount();
		
		notifyDataSetChanged();
	}
		
	@Override
	public Fragment getItem(int position) {
		if(position == 0){
			scale = 1f;
		}else{
			scale = 0.91f;
		}
		return MyFragment.newInstance(MainActivity.mContext, position, scale, false, mHeight);
	}

	@Override
	public int getCount() {
		return mCount;
	}
	
	public void settingCount(){
		// With no stored member number, the pager always has three pages.
		if(Utils.isEmpty(Prefs.getString(MainActivity.mContext, "MEMBER_NUM", ""))){
			mCount = 3;
		}else{
			int cardCount = 0;
			if(MainActivity.mPayMethodList != null && MainActivity.mPayMethodList.size() > 0){
				// Worked counts: one method that is a cash receipt gives 4+1-1 = 4; three methods
				// including a cash receipt give 3+3-1 = 5; two methods without one give 3+2 = 5; a
				// null or empty list gives 4.
				if(MainActivity.mPayMethodList.size() == 1 && Utils.isExistCashReceipts(MainActivity.mPayMethodList)){
					cardCount = 4;
				}else{
					cardCount = 3;
				}
				cardCount = cardCount + MainActivity.mPayMethodList.size();
				
				if(Utils.isExistCashReceipts(MainActivity.mPayMethodList)) cardCount = cardCount - 1;
			}else{
				cardCount = 4;
			}
			mCount = cardCount;
		}	
	}


	@Override
    public int getItemPosition(Object object){
        // POSITION_NONE tells the pager that no existing page keeps its position, so
        // notifyDataSetChanged re-instantiates the pages.
        return POSITION_NONE;
    }

	public MyFragment getFragment(int pos) {
		return (MyFragment) fm.findFragmentByTag(this.getFragmentTag(pos));
	}

	/**
	 * Tag under which the view pager registers the fragment at the given position
	 */
	public String getFragmentTag(int pos) {
		// The tag has the form "android:switcher:<pager id>:<pos>". This matches
		// FragmentPagerAdapter's default tag because getItemId is not overridden and so equals the
		// position.
		return StringHelpers.newBuilderFrom("android:switcher:").append(context.pager.getId()).append(":").append(pos).toString();
	}

	/**
	 * 메인화면 결제수단 배경 이미지
	 */
	public ImageView getCardShadowImg(int pos) {
		// When no fragment has the tag, or its view is not created yet, a NullPointerException is
		// thrown; it is caught, as is a failed cast, and the method returns null.
		try{
			ImageView imagview = (ImageView) fm.findFragmentByTag(this.getFragmentTag(pos)).getView().findViewById(R.id.card_back);
			if(imagview != null){
				return imagview;
			}  
		}catch(Exception e){
		}

		return null;
	}

	/**
	 * 메인화면 결제수단 배경 이미지
	 */
		public RelativeLayout getCardImageView(int pos) {
			try {
				RelativeLayout cardImageView = (RelativeLayout) fm.findFragmentByTag(this.getFragmentTag(pos)).getView().findViewById(R.id.content);
				if (cardImageView != null) {
					return cardImageView;
				}
			} catch (Exception e) {
			}

			return null;
		}

		/**
		 * Follows the same lookup as the getters above, returning the payment_layout view or null.
		 */
		public LinearLayout getPayHistoryView(int pos) {
			try {
				LinearLayout history = (LinearLayout) fm.findFragmentByTag(this.getFragmentTag(pos)).getView().findViewById(R.id.payment_layout);
				if (history != null) {
					return history;
				}
			} catch (Exception e) {
			}

			return null;
		}

	public RelativeLayout getCardLayout(int pos) {
		try {
			RelativeLayout cardlayout = (RelativeLayout) fm.findFragmentByTag(this.getFragmentTag(pos)).getView().findViewById(R.id.card_layout);
			if (cardlayout != null) {
				return cardlayout;
			}
		} catch (Exception e) {
		}

		return null;
	}
/*	==============================    메인화면 카드 정보   ====================================*/

	/**
	 * 메인화면 메인결제원 타이틀
	 */
	public LinearLayout getCardInfoView(int pos) {
		try{
			LinearLayout linearlayout = (LinearLayout) fm.findFragmentByTag(this.getFragmentTag(pos)).getView().findViewById(R.id.lin_card_info);
			if(linearlayout != null){
				return linearlayout;
			}  
		}catch(Exception e){
		}

		return null;
	}
/*	==============================    계산서의 결제금액 및 매장명   ====================================*/

	/**
	 * 계산서의 결제금액 및 매장명
	 */
	public LinearLayout getMemoInfoView(int pos) {
		try{
			LinearLayout linearlayout = (LinearLayout) fm.findFragmentByTag(this.getFragmentTag(pos)).getView().findViewById(R.id.lin_memo_info);
			if(linearlayout != null){
				return linearlayout;
			}  
		}catch(Exception e){
		}

		return null;
	}
/*	==============================    메인화면 메인결제원 이미지   ====================================*/

	/**
	 * 메인화면 메인결제원 이미지
	 */
	public ImageView getMainPayImg(int pos) {
		try{
		ImageView mainpayView = (ImageView) fm.findFragmentByTag(this.getFragmentTag(pos)).getView().findViewById(R.id.icon_mainpay);
			if(mainpayView != null){
				return mainpayView;
			}  
		}catch(Exception e){
		}

		return null;
	}
/*	==============================    계산서의 결제금액 및 매장명   ====================================*/

	/**
	 * 계산서의 결제금액 및 매장명
	 */
	public LinearLayout getMemoInfoView2(int pos) {
		try{
			LinearLayout linearlayout = (LinearLayout) fm.findFragmentByTag(this.getFragmentTag(pos)).getView().findViewById(R.id.lin_memo_info2);
			if(linearlayout != null){
				return linearlayout;
			}  
		}catch(Exception e){
		}

		return null;
	}

	/**
	 * Follows the same lookup, returning the rl_barcode_sub_main layout or null.
	 */
	public RelativeLayout getBarcodeRelativeLayout(int pos){
		try{
			RelativeLayout layout = (RelativeLayout)fm.findFragmentByTag(this.getFragmentTag(pos)).getView().findViewById(R.id.rl_barcode_sub_main);
			if(layout != null){
				return layout;
			}  
		}catch(Exception e){
		}
		
		return null;
	}
/*	==============================    메인화면 루트 레이아웃   ====================================*/

	/**
	 * 메인화면 루트 레이아웃
	 */
	public MyLinearLayout getRootView(int pos) {
		// Follows the same lookup; the root view is cast to the custom MyLinearLayout type.
		try{
			MyLinearLayout root = (MyLinearLayout) fm.findFragmentByTag(this.getFragmentTag(pos)).getView().findViewById(R.id.root);
			if(root != null){
				return root;
			}
		}catch(Exception e){
		}
		return null;
	}
}
