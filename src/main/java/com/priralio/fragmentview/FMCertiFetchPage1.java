/*
 * First page of the certificate import flow, shown inside the main fragment's container. Its
 * bottom button swaps in page 2 under the tag "certificate_page2", and each time it starts it asks
 * the main fragment to highlight step 1.
 */
package com.priralio.fragmentview;

import android.app.Activity;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;
import com.priralio.utils.OneShotClickListener;
import com.priralio.widget.CommonBtnBottom;

/**
 * 인증서 가져오기 1페이지 computer 인증서 import
 * 
 */
public class FMCertiFetchPage1 extends BaseFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fm_certifetch_page01, container, false);
		// Consumes every touch so it does not fall through to the views beneath.
		v.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		CommonBtnBottom commonbtn_certificate_fetch_num = (CommonBtnBottom) v.findViewById(R.id.common_btn);
		// Page 2 replaces this page in the main fragment's inner container, with the same flags
		// the main fragment used for page 1.
		commonbtn_certificate_fetch_num.setButtonStyle(CommonBtnBottom.CommonBtnImageType.CBI_CERTIFICATES_NUM, MainActivity.mContext.getString(R.string.certificate_import_number), true, new OneShotClickListener() {
			@Override
			public void onClicked(View v) {
				ReplaceFragment(MainActivity.mContext, R.id.certifetch_container, false, "certificate_page2", null, true);
			}
		});

		return v;
	}

	@Override
	public void onInflate(Activity activity, AttributeSet attrs,
			Bundle savedInstanceState) {
		super.onInflate(activity, attrs, savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		// Runs on every start, not only on creation. If no fragment is registered as
		// "certificate_main", no tab is highlighted.
		FMCertiFetchMain mainpage = (FMCertiFetchMain) ((MainActivity) MainActivity.mContext).getSupportFragmentManager().findFragmentByTag("certificate_main");
		if (mainpage != null) {
			mainpage.selectTab(1);
		}
		super.onStart();
	}
}
