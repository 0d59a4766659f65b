/*
 * Builds the certificate-center screen. It inflates the layout, sets the title bar and colors two
 * fixed spans of the subtitle. It then wires two rows, and each row opens another fragment by tag
 * through AddFragment. The back button leaves through popBackStackWithRetry. Both rows pass a
 * one-entry string bundle with the value "certificate_center", under a different key for each
 * target.
 */
package com.priralio.fragmentview;

import app.text.StringHelpers;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;
import com.priralio.utils.OneShotClickListener;
import com.priralio.widget.TitleBar;

@SuppressLint("NewApi")
public class FMCertificateCenter extends BaseFragment {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fm_certificate_center,container, false);
		
		// Returning true consumes every touch on the fragment's root, so taps on its empty areas
		// never pass through to whatever view lies beneath it.
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		
		TitleBar mTitleBar = (TitleBar) view.findViewById(R.id.titleBar);
		mTitleBar.setStyle(2,MainActivity.mContext.getString(R.string.certificate_center), 0);
		mTitleBar.setLeftButtonListener(new OneShotClickListener(){			
			public void onClicked(View v) {
				popBackStackWithRetry();
			}
		});
		
		TextView tvSubTitle = (TextView) view.findViewById(R.id.tvSubTitle);
		
		// Highlight two fixed character ranges of the subtitle
		SpannableStringBuilder spannable = new SpannableStringBuilder(getString(R.string.certificate_sub_title));
		// The offsets are fixed character indices into the localized string, and end indices are
		// exclusive, so characters 17 to 27 and 30 to 36 are colored. A translation of
		// certificate_sub_title shorter than 37 characters makes setSpan throw.
		spannable.setSpan(new ForegroundColorSpan(MainActivity.mContext.getResources().getColor(R.color.sub_text_highlight_color)), 17, 28, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		spannable.setSpan(new ForegroundColorSpan(MainActivity.mContext.getResources().getColor(R.color.sub_text_highlight_color)), 30, 37, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		// append adds the styled text after any text the layout already put in tvSubTitle rather
		// than replacing it.
		tvSubTitle.append(spannable);
		
		RelativeLayout btnCertiImport = (RelativeLayout) view.findViewById(R.id.btnCertificateImport);
		btnCertiImport.setOnClickListener(new OneShotClickListener(){
			public void onClicked(View v) {
				// The key here is "before_tag", while the management row uses "type", so each
				// destination receives the origin under a different key.
				Bundle tagBundle = StringHelpers.createStringBundle("before_tag", "certificate_center");
				AddFragment(MainActivity.mContext, android.R.id.content, true,"certificate_main",tagBundle, false);
			}
		});
		
		RelativeLayout btnCertiManagement = (RelativeLayout) view.findViewById(R.id.btnCertificateManagement);
		btnCertiManagement.setOnClickListener(new OneShotClickListener(){
			public void onClicked(View v) {
				Bundle bundle = StringHelpers.createStringBundle("type", "certificate_center");
				AddFragment(MainActivity.mContext,android.R.id.content,true,"payment_certi", bundle, true);
			}
		});
		
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
}
