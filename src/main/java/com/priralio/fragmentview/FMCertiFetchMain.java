/*
 * Hosts the certificate import screen. It reads its arguments into fields, two of them static and
 * so shared by every instance, sets the title bar text from the "type" argument, and loads the
 * first page into its inner container under the tag "certificate_page1". Child pages find it under
 * the tag "certificate_main" and call selectTab to highlight their step, so the two text views
 * must be bound in onCreateView first. Going back resets the bank entry form if it is visible,
 * then pops the back stack.
 */
package com.priralio.fragmentview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;
import com.priralio.utils.OneShotClickListener;
import com.priralio.utils.Utils;
import com.priralio.widget.TitleBar;

/**
 * 인증서 발급 메인
 *    
 */
public class FMCertiFetchMain extends BaseFragment {
	
	/**
	 * Static, so it keeps the arguments of the latest instance created with arguments; an instance
	 * created without arguments leaves the old value in place.
	 */
	public static Bundle mBundle = null;

	public String type = "";

	public static String before_tag;
	
	public TextView mTvCertificateImportNumber;
	public TextView mTvCertificateImportShort;

	/**
	 * 뒤로가기를 눌렀을때 예외처리(계좌등록을 위한 인증서발급이 진행될경우)
	 */
	public void onBackPress() {
		// Casts the shared context to MainActivity, so this needs that activity. Only a visible
		// bank registration fragment has its inputs reset before leaving.
		FMPaymentAddBank addBankFragment = (FMPaymentAddBank) ((MainActivity) MainActivity.mContext).getSupportFragmentManager()
				.findFragmentByTag("payment_add_bank");
		if (addBankFragment != null && addBankFragment.isVisible()) {
			addBankFragment.initBankInputData();
		}
		popBackStackWithRetry();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bn = getArguments();
		if (bn != null) {
			before_tag = bn.getString("before_tag");

			if ( Utils.isEmpty(before_tag) ) before_tag = "";
			mBundle = bn;
			type = bn.getString("type");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.fm_certifetch_main, container, false);
		// Returning true consumes every touch, so taps do not reach the views beneath this
		// fragment.
		v.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		// Only the type "xpay" changes the title; null or any other value keeps the certificate
		// center title.
		String titlebar_value = MainActivity.mContext.getString(R.string.certificate_center);
		if (type == null) {
			titlebar_value = MainActivity.mContext.getString(R.string.certificate_center);
		}
		else {
			if ("xpay".equals(type)) {
				titlebar_value = MainActivity.mContext.getString(R.string.nomal_account_pay);
			}
		}
		TitleBar titleBar = (TitleBar) v.findViewById(R.id.titleBar);
		titleBar.setStyle(2, titlebar_value, 0);

		View title_btnLeft =  v.findViewById(R.id.btnTitleLeft);
		title_btnLeft.setOnClickListener(new OneShotClickListener() {
			@Override
			public void onClicked(View v) {
				onBackPress();
			}
		});
	
		mTvCertificateImportNumber = (TextView) v.findViewById(R.id.tvCertificateImportNumber);
		mTvCertificateImportShort = (TextView) v.findViewById(R.id.tvCertificateImportShort);

		// Page 1 calls selectTab(1) when it starts.
		ReplaceFragment(MainActivity.mContext, R.id.certifetch_container, false, "certificate_page1", null, true);

		return v;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * 인증서 발급 display 
	 * @param page
	 */
	public void selectTab(int page) {
		// Any page other than 1 or 2 leaves both label styles unchanged.
		switch (page) {
		case 1:
			mTvCertificateImportNumber.setTextAppearance(MainActivity.mContext, R.style.Text_cf2323_13_2_bold);
			mTvCertificateImportShort.setTextAppearance(MainActivity.mContext, R.style.Text_919191_13_2);
			break;
		case 2:
			mTvCertificateImportNumber.setTextAppearance(MainActivity.mContext, R.style.Text_919191_13_2);
			mTvCertificateImportShort.setTextAppearance(MainActivity.mContext, R.style.Text_cf2323_13_2_bold);
			break;
		}	
	}
	
}
