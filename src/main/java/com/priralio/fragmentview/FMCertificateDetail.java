/*
 * Shows the details of one certificate file, whose path comes in the "cerPath" argument. onCreate
 * loads the file into the Certificate object and derives every display string, so it must run
 * before onCreateView. onCreateView copies each non-empty string into its TextView and otherwise
 * leaves that view with its layout text. Subject and issuer each appear twice: once in a short
 * form with a prefix stripped and only the first comma-separated part kept, and once in a longer
 * labeled form.
 */
package com.priralio.fragmentview;

import android.app.Activity;
import android.os.Bundle;
import android.util.AttributeSet;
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
import com.lormerex.issacweb.cert.Certificate;

public class FMCertificateDetail extends BaseFragment{
	
	public Certificate cert = new Certificate();
	
	public String certiSubject01;
	public String certiSubject02;
	public String certiIssuer01;
	public String certiIssuer02;
	public String certiExpireDate;
	public String certiSerialNum;
	public String certiAlgorithm;
	
	@Override
	public void onInflate(Activity activity, AttributeSet attrs, Bundle savedInstanceState) {
		super.onInflate(activity, attrs, savedInstanceState);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The underlying certificate object is created only when it does not exist yet, so a
		// recreated fragment reuses it before reading the file.
		if(cert.getCert()==null)
			cert.certCreate();
		
		Bundle bundle = getArguments();
		// The fragment needs arguments holding "cerPath". Without a bundle, getString throws
		// NullPointerException.
		String cerPath = bundle.getString("cerPath");
		
		cert.readCertFile(cerPath);
		
		// Strip the 3-character attribute prefix and keep the first component
		certiSubject01 = cert.certGetInfo(1);
		certiSubject01 = certiSubject01.substring(3);
		// Example: an info string "abcName,rest" becomes "Name,rest" after substring(3) and "Name"
		// after the split. A string shorter than three characters throws
		// StringIndexOutOfBoundsException.
		String[] tmp = certiSubject01.split(",");
		
		certiSubject01 = tmp[0];
		
		certiIssuer01 = cert.certGetInfo(2);
		// The issuer takes the same two steps in the opposite order, splitting first and then
		// dropping three characters. This gives the same result as long as the first part is at
		// least three characters long.
		tmp = certiIssuer01.split(",");
		certiIssuer01 = tmp[0];
		certiIssuer01= certiIssuer01.substring(3);
		
		certiExpireDate = cert.certGetInfo(4);
		certiSerialNum = cert.certGetInfo(5);
		certiAlgorithm = cert.certGetInfo(7);
		
		certiIssuer02 = cert.certGetInfo(2);;
		// The long issuer form drops only the prefix and keeps every comma-separated part. The
		// long subject form below keeps the raw string untouched.
		certiIssuer02= certiIssuer02.substring(3);
		
		certiSubject02 = cert.certGetInfo(1);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fm_certificate_detail,container, false);
		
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
		
		if(!Utils.isEmpty(certiSubject01)) {
			TextView tvSubject = (TextView) view.findViewById(R.id.tvSubject);
			tvSubject.setText(certiSubject01);
		}
		
		if(!Utils.isEmpty(certiIssuer01)) {
			TextView tvIssuer = (TextView) view.findViewById(R.id.tvIssuer);
			tvIssuer.setText(certiIssuer01);
		}
		
		if(!Utils.isEmpty(certiExpireDate)) {
			TextView tvValidDate = (TextView) view.findViewById(R.id.tvValidDate);
			tvValidDate.setText(certiExpireDate);
		}
		
		if(!Utils.isEmpty(certiSerialNum)) {
			TextView tvSerialNumber = (TextView) view.findViewById(R.id.tvSerialNumber);
			// Labels come from string resources and are joined to the value with a single space.
			tvSerialNumber.setText(getString(R.string.certificate_serial_number)+" "+certiSerialNum);
		}
		
		if(!Utils.isEmpty(certiAlgorithm)) {
			TextView tvAlgorithm = (TextView) view.findViewById(R.id.tvAlgorithm);
			tvAlgorithm.setText(getString(R.string.certificate_algorithm)+" "+certiAlgorithm);
		}
		
		if(!Utils.isEmpty(certiIssuer02)) {
			TextView tvIssuer = (TextView) view.findViewById(R.id.tvIssuer02);
			tvIssuer.setText(getString(R.string.payment_add_certi_issuer)+" "+certiIssuer02);
		}
		
		if(!Utils.isEmpty(certiSubject02)) {
			TextView tvSubject = (TextView) view.findViewById(R.id.tvSubject02);
			tvSubject.setText(getString(R.string.certificate_subject)+" "+certiSubject02);
		}
		
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
}
