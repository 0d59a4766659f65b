/*
 * Shows a static login guide whose only action, the OK button, leaves the screen through
 * popBackStackWithRetry.
 */
package com.priralio.fragmentview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.priralio.paynow.R;
import com.priralio.utils.OneShotClickListener;

public class FMSSOLoginGuideView extends BaseFragment {
	public View mView;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fm_sso_login_guide_view, container, false);
		// Consuming all touches keeps taps from reaching the views beneath this fragment.
		mView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		Button buttonOk = (Button) mView.findViewById(R.id.btn_ok);
		buttonOk.setOnClickListener(new OneShotClickListener() {
			public void onClicked(View v) {
				popBackStackWithRetry();
			}
		});

		return mView;
	}

}
