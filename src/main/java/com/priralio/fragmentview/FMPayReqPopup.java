/*
 * Full-screen notice whose image, title and subtitle are chosen by the "type" argument. The types
 * are an existing payment request (three variants), fail, time_over, time_zero and mobile end.
 * onCreate takes the result map from the "result" argument. When that argument is absent it falls
 * back to the result stored in ApplicationBase, then clears that stored value. The confirm button
 * passes the map on. The request types go to PayProcess.caseType1PayReq and fail or the two time
 * types go to PayEndAfterProcess. Mobile end hides the button entirely.
 */
package com.priralio.fragmentview;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priralio.constructures.SerializeMapData;
import com.priralio.paynow.ApplicationBase;
import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;
import com.priralio.payprocess.PayEndAfterProcess;
import com.priralio.payprocess.PayProcess;
import com.priralio.utils.OneShotClickListener;
import com.priralio.utils.Utils;
import com.priralio.widget.CommonBtnBottom;

import java.util.List;
import java.util.Map;

public class FMPayReqPopup extends BaseFragment {
	/**
	 * Shared by onCreateView and the confirm click, which both read the same map.
	 */
	public Map<String,Object> resultMap;
	public String type;
	static public final String TYPE_MOBLIE_END = "moblie_end";
	/**
	 * Only changes the texts in the "fail" case.
	 */
	public boolean billing=false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bundle = getArguments();

		// Without arguments, type stays null and onCreateView fails on type.equals, so a "type"
		// argument is required.
		if (bundle != null) {
				
			type = bundle.getString("type");
			billing= bundle.getBoolean("billing");
			SerializeMapData d = (SerializeMapData) bundle.getSerializable("result");
			if(d == null) {
				d = ApplicationBase.getInstanceResultData();
			}
			
			// Both sources must give a non-null SerializeMapData, or reading map fails.
			resultMap = d.map;
			// Clearing the stored result stops a later popup from picking up this one.
			ApplicationBase.resultData = null;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.fm_pay_req_popup, container, false);

		// Consumes all touches so the screen beneath cannot be used while the notice is shown.
		v.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				return true;
			}
		});

		// Mid
		ImageView ivMain 	= (ImageView) v.findViewById(R.id.payreqpop_iv_main);
		TextView tvTitle 	= (TextView) v.findViewById(R.id.payreqpop_tv_title);
		TextView tvSubTitle = (TextView) v.findViewById(R.id.payreqpop_tv_sub_title);
		LinearLayout buttonlistView = (LinearLayout) v.findViewById(R.id.payreqpop_ll_content);

		CommonBtnBottom cbbBottom = (CommonBtnBottom) v.findViewById(R.id.common_btn_detail_bottom);
		
		// All three request-existence types share the looping alert animation and differ only in
		// their texts.
		if (type.equals("payreq_existence") || type.equals("billing_payreq_existence") || type.equals("normal_and_billing_payreq_existence")) {
			
			AnimationDrawable aniDrawable = (AnimationDrawable) MainActivity.mContext.getResources().getDrawable(R.drawable.sq_alert_loop);

			ivMain.setBackground(aniDrawable);
            aniDrawable.start();
            
			if (type.equals("payreq_existence") || type.equals("normal_and_billing_payreq_existence"))  {
				tvTitle.setText(getString(R.string.pay_req_exist_todo_enter_title));
				tvSubTitle.setText(getString(R.string.pay_req_exist_todo_enter_sub_title));
			} else if (type.equals("billing_payreq_existence")) {
				tvTitle.setText(getString(R.string.billing_pay_req_exist_todo_enter_title));
				
				// Reads the first entry of billingReqList, so the list must be present and
				// non-empty. billingType "1" picks the alternate subtitle, and any other value
				// picks the standard one.
				List resultList = (List) resultMap.get("billingReqList");
				Map<Object, Object> item = (Map<Object, Object>) resultList.get(0);
				String billingType = Utils.getString(item,"billingType");
				if("1".equals(billingType))
					tvSubTitle.setText(MainActivity.mContext.getString(R.string.billing_pay_req_exist_todo_ai_sub_title));
				else
					tvSubTitle.setText(getString(R.string.billing_pay_req_exist_todo_enter_sub_title));
			}
		
		} else if (type.equals("fail")) {
			ivMain.setBackgroundResource(R.drawable.img_payment_fail);
			
			if(billing)
			{
				tvTitle.setText(getString(R.string.billing_pay_approve_end_fail_title));
				tvSubTitle.setText(getString(R.string.billing_pay_approve_end_fail_sub_title));
			}				
			else
			{
				tvTitle.setText(getString(R.string.pay_approve_end_fail_title));
				tvSubTitle.setText(getString(R.string.pay_approve_end_fail_sub_title));	
			}
			
		} else if (type.equals("time_over")) {
			// time_over shows a static image. time_zero below uses the completion animation with
			// the mobile approve title but the general subtitle.
			ivMain.setBackgroundResource(R.drawable.img_payment_timeover);
			tvTitle.setText(getString(R.string.pay_approve_end_title));
			tvSubTitle.setText(getString(R.string.pay_approve_end_sub_title));	
		} else if (type.equals("time_zero")) {
			AnimationDrawable aniDrawable = (AnimationDrawable) MainActivity.mContext.getResources().getDrawable(R.drawable.sq_complete_loop);
			ivMain.setBackground(aniDrawable);
			aniDrawable.start();
			tvTitle.setText(getString(R.string.pay_moblie_approve_end_title));
			tvSubTitle.setText(getString(R.string.pay_approve_end_sub_title));	
		} else if (type.equals(TYPE_MOBLIE_END)) {

			AnimationDrawable aniDrawable = (AnimationDrawable) MainActivity.mContext.getResources().getDrawable(R.drawable.sq_complete_loop);
					
			// INVISIBLE keeps the button's space in the layout while the button list is shown in
			// its place.
			cbbBottom.setVisibility(View.INVISIBLE);
			ivMain.setBackground(aniDrawable);
			aniDrawable.start();
			tvTitle.setText(getString(R.string.pay_moblie_approve_end_title));
			tvSubTitle.setText(getString(R.string.pay_moblie_approve_end_sub_title));
			buttonlistView.setVisibility(View.VISIBLE);
		}

		// Bottom
		cbbBottom.setButtonStyle(CommonBtnBottom.CommonBtnImageType.CBI_COMPLETED,
				MainActivity.mContext.getResources().getString(R.string.confirmation), true,
				new OneShotClickListener() {

					@Override
					public void onClicked(View v) {

						if (type.equals("payreq_existence") || type.equals("billing_payreq_existence") || type.equals("normal_and_billing_payreq_existence")) {
							// Sets the FirstOnlincerti flag before handing the request map on.
							FirstOnlincerti = true;
							PayProcess.caseType1PayReq(resultMap);
						} else if (type.equals("fail") || type.equals("time_over")
								|| type.equals("time_zero")) {
							// Any other type, including mobile end, leaves the click with no
							// effect.
							PayEndAfterProcess.PayEndAfterProcessInit(MainActivity.mContext, resultMap);
						}
					}
				});

		return v;
	}
}
