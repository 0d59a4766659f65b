/*
 * Introduces membership sign-up with a title bar and one join button. The title bar's right button
 * opens a user-cancel dialog. The headline switches to billing wording when prePayReqGb is "2".
 * The join button opens the "join_main" screen with its close button enabled, then removes this
 * screen.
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
import com.priralio.utils.PopupDialog;
import com.priralio.widget.CommonBtnBottom;
import com.priralio.widget.TitleBar;

/**
 * 회원가입 도입 View
 * 
 * @see com.priralio.paynow.MainActivity
 */
public class FMJoinLead extends BaseFragment {
	
	/**
	 * Filled in onCreate, which runs before onCreateView reads it.
	 */
	public String prePayReqGb = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fm_lead_join, container, false);
		// Consumes all touches so they do not reach views beneath this screen.
		v.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent e) {
				return true;
			}
		});
		
		TitleBar titleBar = (TitleBar)v.findViewById(R.id.titleBar);
		titleBar.setVisibleDivider(View.GONE);
		titleBar.setStyle(0, "", 5);
		titleBar.setRightButtonListener(new OneShotClickListener() {
			
			@Override
			public void onClicked(View v) {
				// The right title-bar button shows the PAY_USER_CANCLE dialog through the
				// activity's fragment manager.
				PopupDialog pd = new PopupDialog(PopupDialog.DialogType.PAY_USER_CANCLE);
				pd.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
			}
		});
		
		// Only the value "2" changes the headline; null or any other value keeps the layout text.
		if(prePayReqGb != null && prePayReqGb.equals("2"))
		{
			TextView tv = (TextView)v.findViewById(R.id.textView1);
			tv.setText(getString(R.string.billing_join_lead_arrive_pay_req_title));
		}
		
		CommonBtnBottom btn = (CommonBtnBottom)v.findViewById(R.id.common_btn_detail_bottom);
		btn.setButtonStyle(CommonBtnBottom.CommonBtnImageType.CBI_JOIN, MainActivity.mContext.getResources().getString(R.string.join_paynow_title), true, new OneShotClickListener() {
			
			@Override
			public void onClicked(View v) {
				Bundle args = new Bundle();
				args.putBoolean("closeBtnFlag", true);	// close 버튼 활성화
				// The join screen is added under the "process_join" group before this screen
				// removes itself by its "lead_join" tag.
				AddFragment(MainActivity.mContext, android.R.id.content, false, "join_main", args, true, "process_join");
				RemoveViewTag(MainActivity.mContext, "lead_join");
			}
		});
		
		return v;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle extraData = getArguments();
	    if (extraData != null) {
	    	prePayReqGb = extraData.getString("prePayReqGb");
	    }
	}
}
