/*
 * Builds the settings screen reached from the slide menu. Five rows share one OneShotClickListener
 * that dispatches on the clicked view's id. The two account rows go through
 * MainActivity.mSlideMenu and the other three open fragments by tag through AddFragment. The title
 * bar's left button pops this fragment.
 */
package com.priralio.fragmentview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;
import com.priralio.utils.OneShotClickListener;
import com.priralio.widget.TitleBar;

public class FMSlideSetting extends BaseFragment {

	public FMSlideSetting() {}


	/**
	 * The user-info and password rows pass a tag to mSlideMenu.nextPwdMng and do nothing while the
	 * slide menu is null. The alarm row opens only when BaseFragment.JoinCheck returns true, app
	 * info and help always open, and unknown ids are ignored.
	 */
	public OneShotClickListener oneShotClickListener = new OneShotClickListener() {
		@Override
		public void onClicked(View v) {
			int id = v.getId();

			if (id == R.id.sSetting_ll_user_info) {
				if (MainActivity.mSlideMenu == null) {
					return;
				}
				MainActivity.mSlideMenu.nextPwdMng("SLIDE_MENU_TAG_SSO_MNG");
				return;

			} else if (id == R.id.sSetting_ll_pw) {
				if (MainActivity.mSlideMenu == null) {
					return;
				}
				MainActivity.mSlideMenu.nextPwdMng("SLIDE_MENU_TAG_PWD_MNG");
				return;

			} else if (id == R.id.sSetting_ll_arlarm) {
				if(BaseFragment.JoinCheck(MainActivity.mContext, MainActivity.mContext.getSupportFragmentManager()))
				{
					AddFragment(MainActivity.mContext, android.R.id.content, true, "slide_arlarm_manager", null, true);
				}
				return;
			} else if (id == R.id.sSetting_ll_app_info) {
				AddFragment(MainActivity.mContext, android.R.id.content, true, "app_info", null, true);
				return;
			} else if (id == R.id.sSetting_ll_help) {

				AddFragment(MainActivity.mContext, android.R.id.content, true, "help_category", null, true);
				return;

			}
			
		}
	};


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.fm_slide_setting, container, false);

		// Consumes every touch so it does not reach views beneath this fragment.
		v.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		TitleBar titleBar = (TitleBar) v.findViewById(R.id.titleBar);

		String titleMsg = MainActivity.mContext.getString(R.string.setting);
		titleBar.setStyle(2, titleMsg, 0);

		titleBar.setLeftButtonListener(new OneShotClickListener() {

			@Override
			public void onClicked(View v) {
				FMSlideSetting.this.popBackStackWithRetry();

			}
		});

		// All five rows share the listener, so adding a row needs both an id branch in it and a
		// registration here.
		v.findViewById(R.id.sSetting_ll_user_info).setOnClickListener(oneShotClickListener);
		v.findViewById(R.id.sSetting_ll_pw).setOnClickListener(oneShotClickListener);
		v.findViewById(R.id.sSetting_ll_arlarm).setOnClickListener(oneShotClickListener);
		v.findViewById(R.id.sSetting_ll_app_info).setOnClickListener(oneShotClickListener);
		v.findViewById(R.id.sSetting_ll_help).setOnClickListener(oneShotClickListener);


		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
	}




}
