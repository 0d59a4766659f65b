/*
 * Shows the notice for a user who is already a member and decides where to go from its single
 * login button. onCreate copies the launch arguments into fields, and onCreateView uses them to
 * show an optional card guide, a dormant-account message and a fingerprint hint. A click either
 * continues an in-progress payment or fetches pending payment and billing requests. Depending on
 * which lists are non-empty, it opens a "pay_popup" fragment after the intro check, or falls
 * through to moveNextFragement. That method reloads the guard screen, sets the screen guard and
 * removes this fragment.
 */
package com.priralio.fragmentview;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.priralio.AsyncProcess.HistoryList;
import com.priralio.AsyncProcess.OnAsynTaskResult;
import com.priralio.lgpaynowfinger.FPCipherProcess;
import com.priralio.paynow.ApplicationBase;
import com.priralio.paynow.BaseActivity;
import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;
import com.priralio.payprocess.PayProcess;
import com.priralio.utils.OneShotClickListener;
import com.priralio.utils.Prefs;
import com.priralio.widget.CommonBtnBottom;

import java.util.List;
import java.util.Map;

/**
 * 가입 기 회원 안내
 */
public class FMJoinExistingMember extends BaseFragment {
	
	/**
	 * Assigned in onCreateView; holds the bottom login button.
	 */
	public CommonBtnBottom btn;
	
	/**
	 * These fields keep their null or false defaults when no arguments are supplied.
	 */
	public String shinhanRegYn = null;
	public String shinhanGuideMsg = null;
	public boolean isJoinWithRemit = false;
	public String dormantCancelYn = null;
	public boolean isJoinFromHouseHold = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Arguments are optional; without them onCreateView shows only the default message and no
		// card guide.
		Bundle args = getArguments();
    	if(args != null) {
    		shinhanRegYn = args.getString("shinhanRegYn");
    		shinhanGuideMsg = args.getString("shinhanGuideMsg");
			isJoinWithRemit = args.getBoolean("joinWithRemit",false);
			dormantCancelYn = args.getString("dormantCancelYn");
			isJoinFromHouseHold = args.getBoolean("isJoinFromHouseHold",false);
    	}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fm_join_existing_member, container, false);
		// Returning true consumes every touch, so touches do not pass through to views underneath
		// this screen.
		v.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent e) {
				return true;
			}
		});
		
		// The card guide is shown only when the flag is exactly "Y"; its text is shinhanGuideMsg
		// as passed in.
		if(shinhanRegYn != null && shinhanRegYn.equals("Y"))
		{
			TextView tvCard = (TextView)v.findViewById(R.id.tvCard);
			tvCard.setVisibility(View.VISIBLE);
			tvCard.setText(shinhanGuideMsg);
		}

		TextView mExistimgMsgTV = (TextView) v.findViewById(R.id.tvExistimgMsg);
		// The constant-first equals also copes with a null flag, leaving the layout's default
		// message.
		if("Y".equals(dormantCancelYn)){
			mExistimgMsgTV.setText(MainActivity.mContext.getString(R.string.join_existing_msg_dormacy));
		}

		// The fingerprint row is only made visible on API 23 and above when the device check
		// passes.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (FPCipherProcess.preCheckFingerprintUseAbleDevice(MainActivity.mContext)) {

				LinearLayout joinexist_ll_fingerprint = v.findViewById(R.id.joinexist_ll_fingerprint);
				joinexist_ll_fingerprint.setVisibility(View.VISIBLE);

				TextView joinexist_tv_fingerprint = v.findViewById(R.id.joinexist_tv_fingerprint);
				// The row's wording depends on whether any fingerprint is already enrolled.
				if(FPCipherProcess.hasEnrolledFingerprints(MainActivity.mContext)) {
					joinexist_tv_fingerprint.setText(MainActivity.mContext.getString(R.string.finger_m_join_exist_enroll_ok));
				} else {
					joinexist_tv_fingerprint.setText(MainActivity.mContext.getString(R.string.finger_m_join_exist_enroll_fail));
				}
			}
		}
		
		btn = (CommonBtnBottom)v.findViewById(R.id.common_btn);
		btn.setButtonStyle(CommonBtnBottom.CommonBtnImageType.CBI_LOGIN, MainActivity.mContext.getResources().getString(R.string.join_existing_paynow_login), true, new OneShotClickListener() {
			@Override
			public void onClicked(View v) {

				// While a payment is in progress, it is handed to PayReqAddPaymentProcess instead
				// of querying history.
				if (PayProcess.getIsPaying()) {						
					PayProcess.PayReqAddPaymentProcess(null, null);
				} else {
					// HistoryList runs asynchronously; its result map carries the "payReqList" and
					// "billingReqList" entries read below.
					new HistoryList(new OnAsynTaskResult() {
						@Override
						public void onTaskCompleted(final Map<String, Object> result) {
							List tempListInfo_1 = (List) result.get("payReqList");
							final List tempListInfo_2 = (List) result.get("billingReqList");
							
							// If either list is missing, the user simply moves on as if nothing
							// were pending.
							if (tempListInfo_1 != null && tempListInfo_2 != null) {
								// Each non-empty combination picks a popup type: both lists give
								// "normal_and_billing_payreq_existence", only payReqList gives
								// "payreq_existence", only billingReqList gives
								// "billing_payreq_existence". For example, sizes 2 and 0 take the
								// second branch, and 0 and 0 reach moveNextFragement.
								if (tempListInfo_1.size() >= 1 && tempListInfo_2.size() >= 1) {
									// The listener runs when CheckToIntroBeforeNext signals that
									// the intro animation has finished. It then clears the paying
									// state and opens the popup.
									FMIntro.IAnimationFinishListener listener = new FMIntro.IAnimationFinishListener() {
										@Override
										public void onAnimationFinished() {
											PayProcess.setPayingState(null);
											Bundle arg = new Bundle();
											arg.putString("type", "normal_and_billing_payreq_existence");
											// The result map is stored in the shared
											// ApplicationBase result object, and that same object
											// is passed as "result".
											ApplicationBase.getInstanceResultData().map = result;
											arg.putSerializable("result", ApplicationBase.getInstanceResultData());
											AddFragment(MainActivity.mContext, android.R.id.content, false, "pay_popup", arg);
										}
									};
									PayProcess.CheckToIntroBeforeNext(listener);
								} else if (tempListInfo_1.size() >= 1 && tempListInfo_2.size() == 0) {
									FMIntro.IAnimationFinishListener listener = new FMIntro.IAnimationFinishListener() {
										@Override
										public void onAnimationFinished() {
											PayProcess.setPayingState(null);
											Bundle arg = new Bundle();
											arg.putString("type", "payreq_existence");
											ApplicationBase.getInstanceResultData().map = result;
											arg.putSerializable("result", ApplicationBase.getInstanceResultData());
											AddFragment(MainActivity.mContext, android.R.id.content, false, "pay_popup", arg);
										}
									};
									PayProcess.CheckToIntroBeforeNext(listener);
								} else if (tempListInfo_1.size() == 0 && tempListInfo_2.size() >= 1) {
									FMIntro.IAnimationFinishListener listener = new FMIntro.IAnimationFinishListener() {
										@Override
										public void onAnimationFinished() {
											PayProcess.setPayingState(null);
											Bundle arg = new Bundle();
											arg.putString("type", "billing_payreq_existence");
											ApplicationBase.getInstanceResultData().map = result;
											arg.putSerializable("result", ApplicationBase.getInstanceResultData());
											AddFragment(MainActivity.mContext, android.R.id.content, false, "pay_popup", arg);
										}
									};
									PayProcess.CheckToIntroBeforeNext(listener);
								} else {
									moveNextFragement();
								}
							} else {
								moveNextFragement();
							}
						}

						@Override
						public void onTaskFail(Map<String, Object> result) {
							moveNextFragement();
						}
					}).execute();
				}

			}
		});
		
		return v;
	}

	public void moveNextFragement(){
		String gudardTag ="";
		// Looked up by the "guard" tag, so this may be null; it is only reloaded when it is also
		// visible.
		FMGuard f = (FMGuard) getFragmentView((FragmentActivity) BaseActivity.mContext, "guard");
		String saveGubun = Prefs.getString(MainActivity.mContext, "LOGIN_TYPE", "");

		if(f != null && f.isVisible())
			f.reLoad();


		// The remit flag takes precedence: if both flags are true, the tag is "join_with_remit".
		if(isJoinWithRemit){
			gudardTag = "join_with_remit";
			ApplicationBase.setScreenGuard(null, gudardTag);
		}else{
			if(isJoinFromHouseHold){
				gudardTag = "household_join";
				ApplicationBase.setScreenGuard(null, gudardTag);
			}else{
				// With neither flag set, the no-argument guard variant is used.
				ApplicationBase.setScreenGuard();
			}

		}

		// This screen removes itself by its own tag once the guard has been updated.
		RemoveViewTag(MainActivity.mContext, "join_existing_member");
	}
}
