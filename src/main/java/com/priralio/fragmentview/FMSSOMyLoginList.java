/*
 * Shows the partner services the user has joined in a grid, fed by SSOData.partnerJoinList from
 * the "SSOData" argument. The adapter and this fragment share the same list. Tapping an item opens
 * either its link URL or its market URL with an ACTION_VIEW intent, chosen by the adapter's link
 * type for that position. ssoJoinYn selects the subtitle and bottom text. A global layout listener
 * places the grid above the bottom text only when the list has more than nine entries.
 */
package com.priralio.fragmentview;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priralio.adapter.ADSSOMyLoginListAdapter;
import com.priralio.constructures.SSOData;
import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;
import com.priralio.utils.OneShotClickListener;
import com.priralio.widget.TitleBar;

import java.util.List;
import java.util.Map;

public class FMSSOMyLoginList extends BaseFragment {
	public View				mView;
	public SSOData				mSSOData;
	public GridView 			mGvLoginList; // 내간편로그인 리스트 그리드뷰
	public TextView			mTvSubTitleMyEasyLoginList; // 내 간편로그인 리스트 서브 타이틀
	public LinearLayout		mLlSubTitleMyEasyLoginNoList; // 내 간편로그인 리스트 서브 타이틀(가입한 서비스 없을 때)
	public ADSSOMyLoginListAdapter mADSSOMyLoginListAdapter;
	public TextView			mTvBottom; // 하단 안내 문구
	public List<Map<String, Object>> mPartnerJoinList;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle mBundle = getArguments();
		// mSSOData is assigned only when arguments exist.
		if (mBundle != null) {
			mSSOData = (SSOData) mBundle.getSerializable("SSOData");
		}
	}

	 public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fm_sso_my_login_list, container, false);
		mView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		
		TitleBar titleBar = (TitleBar) mView.findViewById(R.id.titleBar);
		titleBar.setStyle(2, MainActivity.mContext.getString(R.string.sso_my_easy_login_list), 0);
		titleBar.setLeftButtonListener(new OneShotClickListener() {
			public void onClicked(View v) {
				popBackStackWithRetry();
			}
		});
		
		mTvSubTitleMyEasyLoginList = (TextView) mView.findViewById(R.id.tv_sub_title_my_easy_login_list);
		mLlSubTitleMyEasyLoginNoList = (LinearLayout) mView.findViewById(R.id.ll_sub_title_my_easy_login_no_list);
		mGvLoginList = (GridView) mView.findViewById(R.id.gv_my_easy_login_list);
		mTvBottom = (TextView) mView.findViewById(R.id.tv_bottom);

		// The list reference is shared by the adapter, the click handler and the layout listener.
		mPartnerJoinList = mSSOData.partnerJoinList;

		mADSSOMyLoginListAdapter = new ADSSOMyLoginListAdapter(MainActivity.mContext, mPartnerJoinList);
		mGvLoginList.setAdapter(mADSSOMyLoginListAdapter);
		mGvLoginList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(mPartnerJoinList != null) {
					String linkType = mADSSOMyLoginListAdapter.getLinkType(position);
					// "01" opens the item's link URL and "02" its market URL; any other code does
					// nothing.
					switch (linkType) {
						case "01":
							// Failures such as no app able to handle the URI are printed and
							// otherwise ignored, so the tap simply has no effect.
							try {
								startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mADSSOMyLoginListAdapter.getLinkURL(position))));
							} 
							catch (Exception e) {
								e.printStackTrace();
							}
							break;
						case "02":
							try {
								startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mADSSOMyLoginListAdapter.getMarketURL(position))));
							} 
							catch (Exception e) {
								e.printStackTrace();
							}
							break;
					}
				} 
			}
		});

   		// Only the exact value "Y" counts as joined; any other value, including null, shows the
   		// empty-list subtitle and guide text.
   		if ("Y".equals(mSSOData.ssoJoinYn)) {
			mTvSubTitleMyEasyLoginList.setVisibility(View.VISIBLE);
			mLlSubTitleMyEasyLoginNoList.setVisibility(View.GONE);
			mTvBottom.setText(R.string.sso_my_easy_login_list_sub_message_bottom);
		} else {
			mTvSubTitleMyEasyLoginList.setVisibility(View.GONE);
			mLlSubTitleMyEasyLoginNoList.setVisibility(View.VISIBLE);
			mTvBottom.setText(R.string.sso_my_easy_login_guide_popup_message_bottom);
		}

		// The listener is never removed, so the rule is reapplied on every layout pass.
		mView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			public void onGlobalLayout() {
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mGvLoginList.getLayoutParams();
				// For 12 items the grid gets ABOVE tv_bottom so it ends over the bottom text; for
				// 9 items the anchor 0 clears that rule.
				params.addRule(RelativeLayout.ABOVE, mPartnerJoinList.size() > 9 ? R.id.tv_bottom : 0);
				mGvLoginList.setLayoutParams(params);
			}
		});
		
		return mView;
	}
}
