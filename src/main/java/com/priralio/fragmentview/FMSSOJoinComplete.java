/*
 * Shows the completion screen of an SSO join or existing-member transfer, driven entirely by the
 * SSOData read from the fragment arguments in onCreate. onCreate must run before onCreateView,
 * because the view setup reads mSSOData to choose between partner image and name, and to pick the
 * join or existing container and its message from the flow type. The bottom start button then
 * branches on the SSO host. For "reqSsoLogin" it clears several tagged views and the
 * "process_join" back stack, then hands the redirect type and URL to
 * MainActivity.sendResultToBrowser. For "reqpaySimpleSso" it continues to PayProcess.nextStep1,
 * going through ApplicationBase.setScreenGuard first when partner server linkage is "Y".
 */
package com.priralio.fragmentview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priralio.AsyncProcess.OnAsynTaskResult;
import com.priralio.constructures.SSOData;
import com.priralio.paynow.ApplicationBase;
import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;
import com.priralio.payprocess.PayProcess;
import com.priralio.utils.OneShotClickListener;
import com.priralio.utils.Utils;
import com.priralio.widget.CommonBtnBottom;

import java.util.Map;

/**
 * The views and the SSOData are public fields filled in onCreate and onCreateView, and the button
 * listener reads them again later.
 */
public class FMSSOJoinComplete extends BaseFragment {
	public View				mView;
	public Bundle				mBundle;
	public SSOData				mSSOData;
	public ImageView			mIvSsoPartnerImg;
	public TextView			mTvPartnerName;
	public LinearLayout		mJoinContainer;	// 가입시 레이아웃
	public LinearLayout		mExistingContainer;	// 기존회원시 레이아웃
	public TextView			mTvJoinMessage, mTvExistingMessage;
	public CommonBtnBottom mCommonBtnBottom;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mBundle = getArguments();
		// The caller must put the SSOData under the key "SSOData"; the view setup and the click
		// handler both read it.
		mSSOData = (SSOData) mBundle.getSerializable("SSOData");
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fm_sso_join_complete, container, false);
		// Returning true consumes every touch on the root view, so taps on empty areas do not fall
		// through to views underneath this screen.
		mView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		mIvSsoPartnerImg = (ImageView) mView.findViewById(R.id.iv_partner_image);
		mTvPartnerName = (TextView)mView.findViewById(R.id.tv_partner_name);
		// The image takes priority: with an image URL the name is hidden; with no image but a name
		// the name shows; with neither, both views keep their layout visibility.
		if(!Utils.isEmpty(mSSOData.ssoPartnerImg)) {
			mIvSsoPartnerImg.setVisibility(View.VISIBLE);
			mTvPartnerName.setVisibility(View.GONE);
			ApplicationBase.mImageFetcher.loadImage(mSSOData.ssoPartnerImg, mIvSsoPartnerImg);
		} else {
			if(!Utils.isEmpty(mSSOData.ssoPartnerName)) {
				mIvSsoPartnerImg.setVisibility(View.GONE);
				mTvPartnerName.setVisibility(View.VISIBLE);
				mTvPartnerName.setText(mSSOData.ssoPartnerName);
			}
		}
		mJoinContainer = (LinearLayout)mView.findViewById(R.id.ll_join_container);
		mExistingContainer = (LinearLayout)mView.findViewById(R.id.ll_existing_container);
		mTvJoinMessage = (TextView)mView.findViewById(R.id.tv_join_message);
		mTvExistingMessage = (TextView)mView.findViewById(R.id.tv_existing_message);
		
		// Only the two known flow types change the containers; any other value leaves both as
		// inflated and leaves the messages unset.
		if("FLOW_TYPE_JOIN".equals(mSSOData.getFlowType())){
			mJoinContainer.setVisibility(View.VISIBLE);
			mExistingContainer.setVisibility(View.GONE);
			// The partner name is inserted even when empty; unlike the existing-member branch,
			// there is no fallback to subMerName.
			mTvJoinMessage.setText(String.format(getString(R.string.sso_join_complete), mSSOData.ssoPartnerName)); // 가입완료
		} else if("FLOW_TYPE_EXISTING".equals(mSSOData.getFlowType())) {
			mJoinContainer.setVisibility(View.GONE);
			mExistingContainer.setVisibility(View.VISIBLE);
			// For example, an empty partner name with subMerName "ShopA" formats the message with
			// "ShopA".
			if (!Utils.isEmpty(mSSOData.ssoPartnerName)) {
				mTvExistingMessage.setText(String.format(getString(R.string.sso_existing_complete), mSSOData.ssoPartnerName)); // 기존회원이전
			} else {
				mTvExistingMessage.setText(String.format(getString(R.string.sso_existing_complete), mSSOData.subMerName)); // 기존회원이전
			}
		}

		mCommonBtnBottom = (CommonBtnBottom)mView.findViewById(R.id.common_btn);
		mCommonBtnBottom.setButtonStyle(CommonBtnBottom.CommonBtnImageType.CBI_START, MainActivity.mContext.getString(R.string.sso_start_service), true, new OneShotClickListener() {
			public void onClicked(View v) {
				// Any host other than these two makes the button do nothing.
				if("reqSsoLogin".equals(mSSOData.getSSOHost())) {
					if("FLOW_TYPE_JOIN".equals(mSSOData.getFlowType()) || "FLOW_TYPE_EXISTING".equals(mSSOData.getFlowType())) {
						// The five tagged views and the "process_join" back stack are removed
						// before the result is sent, using the tag strings exactly as written
						// here.
						BaseFragment.RemoveViewTag(MainActivity.mContext, "join_existing_member");
						BaseFragment.RemoveViewTag(MainActivity.mContext, "join_main");
						BaseFragment.RemoveViewTag(MainActivity.mContext, "sso_search_address");
						BaseFragment.RemoveViewTag(MainActivity.mContext, "sso_clause_detail");
						BaseFragment.RemoveViewTag(MainActivity.mContext, "sso_join_user_info");
						
						BaseFragment.RemoveBackStack(MainActivity.mContext, "process_join");
						
						((MainActivity)MainActivity.mContext).sendResultToBrowser(1, mSSOData.ssoRedirectType, mSSOData.ssoRedirectURL);
					}
				} else if("reqpaySimpleSso".equals(mSSOData.getSSOHost())) {
					// 가입,기존가입자 의 화면일때 서비스시작하기
					if("FLOW_TYPE_JOIN".equals(mSSOData.getFlowType())){// 가입
						// Only "Y" waits on the screen guard task: success continues to nextStep1,
						// while failure shows an error toast and stops there.
						if("Y".equals(mSSOData.ssoPartnerServerConYn)) { // 파트너 서버 연동이 필요한 가입
							ApplicationBase.setScreenGuard(new OnAsynTaskResult() {
								
								@Override
								public void onTaskFail(Map<String, Object> rtnInfo) {
									showErrorToast(rtnInfo);
								}
								
								@Override
								public void onTaskCompleted(Map<String, Object> rtnInfo) {
									PayProcess.nextStep1(MainActivity.mContext,mSSOData);		
								}
							}, null, mSSOData);		
						}else // 파트너 서버 연동이 필요한 가입이 아닌경우
							PayProcess.nextStep1(MainActivity.mContext,mSSOData);
					}else if("FLOW_TYPE_EXISTING".equals(mSSOData.getFlowType())) {//기존가입자
						// Existing members skip the partner server step and go straight to
						// nextStep1.
						PayProcess.nextStep1(MainActivity.mContext,mSSOData);
					}
				} 
			}
		});
		
		return mView;
	}
}
