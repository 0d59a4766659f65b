/*
 * Shows the signed-in member's stored profile and links to screens for editing it and for related
 * lists. onCreateView wires the buttons and starts ATSSOGetSSOInfo. On success, a fresh SSOData is
 * built from the response map, the name, email and address views are filled, and partnerJoinList
 * is kept on that object. The edit and easy-login-list buttons pass the current mSSOData to the
 * next fragment, and onEditMyInfoResult runs the same fetch again to refresh the screen.
 */
package com.priralio.fragmentview;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priralio.AsyncProcess.ATSSOGetSSOInfo;
import com.priralio.AsyncProcess.OnAsynTaskResult;
import com.priralio.constructures.SSOData;
import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;
import com.priralio.utils.OneShotClickListener;
import com.priralio.utils.SSOUtil;
import com.priralio.utils.Utils;
import com.priralio.widget.TitleBar;

import java.util.List;
import java.util.Map;

public class FMSSOUserInfoManagement extends BaseFragment {

	public View mView;

	public TextView mTvUserInfoName;
	public TextView mTvUserInfoPhoneNumber;
	public TextView mTvUserInfoEmail;
	public TextView mTvUserInfoAddress;
	public TextView mTvUserInfoAddressDetail;
	public TextView mTvTip;
	public RelativeLayout mBtnEditUserInfo;

	public ImageView mIvSsoLoginGuide;

	public RelativeLayout mBtnMyEasyLoginList;
	public RelativeLayout mBtnMyEventList;

	/**
	 * Assigned only in the fetch success callback, and each success replaces it with a new object.
	 * The bundles built by the click handlers carry whatever the field holds at click time.
	 */
	public SSOData mSSOData;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fm_sso_user_info_management, container, false);
		// Consuming every touch keeps taps from passing to views drawn beneath this fragment.
		mView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		
		TitleBar titleBar = (TitleBar)mView.findViewById(R.id.titleBar);
		titleBar.setStyle(2,
				MainActivity.mContext.getString(R.string.sso_user_info_management), 0);
		titleBar.setLeftButtonListener(new OneShotClickListener() {
			@Override
			public void onClicked(View v) {
				// The back button pops the fragment back stack, without any confirmation popup.
				popBackStackWithRetry();
			}
		});

		mTvUserInfoName = (TextView)mView.findViewById(R.id.tv_user_info_name);
		mTvUserInfoPhoneNumber = (TextView)mView.findViewById(R.id.tv_user_info_phone_number);
		mTvUserInfoEmail = (TextView)mView.findViewById(R.id.tv_user_info_email);
		mTvUserInfoAddress = (TextView)mView.findViewById(R.id.tv_user_info_address);
		mTvUserInfoAddressDetail = (TextView)mView.findViewById(R.id.tv_user_info_address_detail);
		mTvTip = (TextView)mView.findViewById(R.id.tv_user_info_tip);

		mBtnEditUserInfo = (RelativeLayout)mView.findViewById(R.id.rl_edit_user_info);
		mBtnEditUserInfo.setOnClickListener(new OneShotClickListener() {
			@Override
			public void onClicked(View v) {
				Bundle bundle = new Bundle();
				// The edit screen receives the profile under the same key that payment screens
				// read from their arguments.
				bundle.putSerializable("SSOData", mSSOData);

				AddFragment(MainActivity.mContext, android.R.id.content, true, "sso_edit_my_info", bundle);
			}
		});

		mIvSsoLoginGuide = (ImageView)mView.findViewById(R.id.iv_sso_login_guide);
		mIvSsoLoginGuide.setOnClickListener(new OneShotClickListener() {
			@Override
			public void onClicked(View v) {
				AddFragment(MainActivity.mContext, android.R.id.content, true, "sso_login_guide_view", null);
			}
		});
		mBtnMyEasyLoginList = (RelativeLayout)mView.findViewById(R.id.rl_my_easy_login_list);
		mBtnMyEasyLoginList.setOnClickListener(new OneShotClickListener() {
			@Override
			public void onClicked(View v) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("SSOData", mSSOData);

				AddFragment(MainActivity.mContext, android.R.id.content, true, "sso_my_login_list", bundle);
			}
		});

		mBtnMyEventList = (RelativeLayout)mView.findViewById(R.id.rl_my_event_list);
		mBtnMyEventList.setOnClickListener(new OneShotClickListener() {
			@Override
			public void onClicked(View v) {
				AddFragment(MainActivity.mContext, android.R.id.content, true, "roulette_my_event_list_view", null);
			}
		});
		// The fetch is started on every view creation, so the screen is refreshed whenever the
		// view is rebuilt.
		this.startATSSOGetSSOInfo();

		return mView;
	}

	private void startATSSOGetSSOInfo() {
		new ATSSOGetSSOInfo(new OnAsynTaskResult() {
			@Override
			public void onTaskCompleted(Map<String, Object> mapResult) {
				// Only name, email, postcode, address, detail, join flag and partner list are
				// copied. Any other SSOData fields keep their defaults.
				FMSSOUserInfoManagement.this.mSSOData = new SSOData();
				FMSSOUserInfoManagement.this.mSSOData.name = Utils.getString(mapResult, "memberName");
				FMSSOUserInfoManagement.this.mSSOData.email = Utils.getString(mapResult, "email");
				FMSSOUserInfoManagement.this.mSSOData.postNo = Utils.getString(mapResult, "postNo");
				FMSSOUserInfoManagement.this.mSSOData.address = Utils.getString(mapResult, "address");
				FMSSOUserInfoManagement.this.mSSOData.addressDetail = Utils.getString(mapResult, "addressDetail");
				FMSSOUserInfoManagement.this.mSSOData.ssoJoinYn = Utils.getString(mapResult, "ssoJoinYn");

				mTvUserInfoName.setText(mSSOData.name);
				// The phone number comes from SSOUtil, not from the response, and it is not stored
				// in mSSOData.
				mTvUserInfoPhoneNumber.setText(SSOUtil.getPhoneNumber());// view phone number
				// An empty email shows a placeholder string in a separate colour instead of a
				// blank field. The address below follows the same rule.
				if (!Utils.isEmpty(FMSSOUserInfoManagement.this.mSSOData.email)) {
					mTvUserInfoEmail.setText(FMSSOUserInfoManagement.this.mSSOData.email);
					mTvUserInfoEmail.setTextColor(Color.parseColor("#2c2c2c"));
				} else {
					mTvUserInfoEmail.setText(R.string.sso_user_info_no_email);
					mTvUserInfoEmail.setTextColor(Color.parseColor("#959595"));
				}

				if (!Utils.isEmpty(FMSSOUserInfoManagement.this.mSSOData.address)) {
					mTvUserInfoAddress.setText(FMSSOUserInfoManagement.this.mSSOData.address);
					mTvUserInfoAddress.setTextColor(Color.parseColor("#2c2c2c"));
				} else {
					mTvUserInfoAddress.setText(R.string.sso_user_info_no_address);
					mTvUserInfoAddress.setTextColor(Color.parseColor("#959595"));
				}

				// The tip shows only when both address and detail are empty. For example, an empty
				// address with detail "Apt 3" hides the tip and still shows the detail.
				if (Utils.isEmpty(FMSSOUserInfoManagement.this.mSSOData.address) && Utils.isEmpty(FMSSOUserInfoManagement.this.mSSOData.addressDetail)) {
					mTvTip.setVisibility(View.VISIBLE);
					mTvUserInfoAddressDetail.setText("");
					mTvUserInfoAddressDetail.setTextColor(Color.parseColor("#959595"));
				} else {
					mTvTip.setVisibility(View.GONE);
					mTvUserInfoAddressDetail.setText(FMSSOUserInfoManagement.this.mSSOData.addressDetail);
					mTvUserInfoAddressDetail.setTextColor(Color.parseColor("#2c2c2c"));
				}

				// Stored after the views are filled, with an unchecked cast. It is read by no code
				// in this class.
				FMSSOUserInfoManagement.this.mSSOData.partnerJoinList = (List) mapResult.get("partnerJoinList");
			}

			@Override
			public void onTaskFail(Map<String, Object> mapError) {
				showErrorToast(mapError);
			}
		}).execute(new String[0]);

	}

	/**
	 * Called after editing so the screen re-reads the profile from the server rather than reusing
	 * the edited copy.
	 */
	public void onEditMyInfoResult() {
		FMSSOUserInfoManagement.this.startATSSOGetSSOInfo();
	}
}
