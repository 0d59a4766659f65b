/*
 * Shows the screen for a rejected sign-up. It reads the auth result passed in the fragment
 * arguments and fills the title, message, withdrawal date, re-join date and customer-center
 * fields. It colors the part of the message wrapped in <c>...</c>. In onCreate it copies a flag
 * from the fragment tagged join_main, and the confirm button uses that flag either to finish the
 * whole activity or to clear the back stack and return to the first tab of the fragment tagged
 * main.
 */
package com.priralio.fragmentview;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.priralio.constructures.SerializeMapData;
import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;
import com.priralio.utils.OneShotClickListener;
import com.priralio.utils.Utils;
import com.priralio.widget.CommonBtnBottom;

import java.util.HashMap;
import java.util.Map;

public class FMJoinReject extends BaseFragment {
	public View mView = null;

	/**
	 * Set only in onCreate, from the join_main fragment; when true the confirm button finishes
	 * MainActivity instead of returning to the main tab.
	 */
	public boolean mIsFinish = false;
	public boolean mFirstRun = true;

	public FMJoinReject() {
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Looked up by tag on the activity's fragment manager; when no such fragment exists,
		// mIsFinish keeps its default of false.
		FMJoinMain fmJoinMain = (FMJoinMain) MainActivity.mContext.getSupportFragmentManager().findFragmentByTag("join_main");
		if (fmJoinMain != null)
			mIsFinish = fmJoinMain.getIsRejectFinish();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fm_join_reject, container, false);

		mView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 아래에 이벤트 전달되지 않도록 이벤트 캡쳐.
				return true;
			}
		});

		TextView tvTitle = (TextView) mView.findViewById(R.id.reject_join_title);
		TextView tvMsg = (TextView) mView.findViewById(R.id.reject_join_msg);
		TextView tvSecedeDate = (TextView) mView.findViewById(R.id.reject_join_secede_date);
		TextView tvRejoinableDate = (TextView) mView.findViewById(R.id.reject_join_rejoinable_date);
		TextView tvShopPhoneNum = (TextView) mView.findViewById(R.id.reject_join_shop_phone_num);

		Bundle bundle = getArguments();
		if (bundle != null)
		{
			SerializeMapData authResult = (SerializeMapData) bundle.getSerializable("auth_result");
			Map<String, Object> result = null;
			
			// A missing auth_result falls back to an empty map, so the screen is still filled,
			// with the field reads below running against no data.
			if (authResult != null)
				result = authResult.map;
			else
				result = new HashMap<String, Object>();
			
			if (result != null)
			{
				String withdrawDate = Utils.getString(result, "withdrawDate");			// 탈퇴 일자
				String reRegDate = Utils.getString(result, "reRegDate");				// 재가입 가능 일정
				String popupTitle = Utils.getString(result, "popupTitle");				// 팝업 타이틀
				String popupMsg = Utils.getString(result, "popupMsg");					// 팝업 메세지
				String clientCenterInfo = Utils.getString(result, "clientCenterInfo");	// 고객센터 정보
				
				TextView textView = tvMsg;
				try
				{
					if (popupMsg.contains("<c>"))
					{
						// Example: "ab<c>xy</c>z" gives start 2 and closing-tag index 7, so end is
						// 4; with both tags removed the text is "abxyz" and the span 2..4 colors
						// "xy". Only the first opening and first closing tag are located.
						int startColorIdx = popupMsg.indexOf("<c>");
						// "<c>" 태그(3자)가 제거된 후의 종료 위치
						int endColorIdx = popupMsg.indexOf("</c>") - 3;
						
						popupMsg = popupMsg.replaceAll("<c>", "");
						popupMsg = popupMsg.replaceAll("</c>", "");
						
						SpannableStringBuilder span = new SpannableStringBuilder();
						span.append(popupMsg);
						span.setSpan(new ForegroundColorSpan(Color.parseColor("#16a7cc")), startColorIdx, endColorIdx, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						
						textView.setText(span);
					}
					else
					{
						textView.setText(popupMsg);
					}
				}
				catch(Exception e)
				{
					// Any failure in the coloring path lands here. For example, a missing closing
					// tag makes the end index negative and setSpan throws. The message is then
					// shown with the tags stripped and no color, or left unset when empty.
					e.printStackTrace();
					
					if (!Utils.isEmpty(popupMsg))
					{
						popupMsg = popupMsg.replaceAll("<c>", "");
						popupMsg = popupMsg.replaceAll("</c>", "");
						
						textView.setText(popupMsg);
					}
				}
				
				tvTitle.setText(popupTitle);
				tvSecedeDate.setText(withdrawDate);
				tvRejoinableDate.setText(reRegDate);
				tvShopPhoneNum.setText(clientCenterInfo);
			}
		}

		// 버튼 클릭 리스너 .
		CommonBtnBottom commonBtn = (CommonBtnBottom) mView.findViewById(R.id.common_btn_detail_bottom);
		commonBtn.setButtonStyle(CommonBtnBottom.CommonBtnImageType.CBI_COMPLETED, MainActivity.mContext.getResources().getString(R.string.confirmation), true, new OneShotClickListener() {
			@Override
			public void onClicked(View v) {
				if (mIsFinish)
				{
					MainActivity.mContext.finish();
				}
				else
				{
					// Removes the overlay tagged re_join_reject and clears the back stack, then
					// switches the main fragment to tab 0 if that fragment is present.
					RemoveViewTag(MainActivity.mContext, "re_join_reject");
					RemoveBackStackAll(MainActivity.mContext);
					
					FMMain fmMain = (FMMain) MainActivity.mContext.getSupportFragmentManager().findFragmentByTag("main");
					if (fmMain != null)
						fmMain.selectMainTab(0, null);
				}
			}
		});
		
		return mView;
	}
	
	@Override
	public void onResume() {
        super.onResume();
	}
}
