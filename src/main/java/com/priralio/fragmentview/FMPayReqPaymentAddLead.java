/*
 * Shows a prompt for adding a payment method and routes the user to the right add screen when the
 * bottom button is pressed. onCreate copies the chosen method, corporation, Xpay and billing
 * details from the arguments into fields. The button click then picks one path. Billing opens the
 * billing card screen behind a screen guard. Xpay opens the Xpay main screen behind a guard.
 * Otherwise it either starts a token check or hands off to PayMethodAddProcess. The token check
 * reply arrives on tokenCheckHandler, which ends in moveSelectAddMethod, either at once or after a
 * screen guard completes.
 */
package com.priralio.fragmentview;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.priralio.AsyncProcess.OnAsynTaskResult;
import com.priralio.network.PaymentApi;
import com.priralio.network.RestClient;
import com.priralio.paynow.ApplicationBase;
import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;
import com.priralio.payprocess.PayMethodAddProcess;
import com.priralio.utils.OneShotClickListener;
import com.priralio.utils.PopupDialog;
import com.priralio.utils.Utils;
import com.priralio.widget.CommonBtnBottom;
import com.priralio.widget.TitleBar;

import java.util.HashMap;
import java.util.Map;

public class FMPayReqPaymentAddLead extends BaseFragment{
	public String xpayBankCode;
	public String prodName;
	public String payPrice;
	public String selectMethodCode;
	public String selectCorpCode;
	public String selectCorpName;
	public boolean billing;
	public String isXpayYN;
		
	/**
	 * Receives the reply posted by PaymentApi.getTokenCheck and reads its "result" entry as a
	 * string map.
	 */
	public Handler tokenCheckHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();

			HashMap<String, String> resultMap = (HashMap<String, String>) bundle
					.getSerializable("result");
			
			// With no result map, the progress indicator is dismissed and the user stays on this
			// screen.
			if(resultMap !=null)
			{
				// Result code "000000" moves on at once. Any other code dismisses progress and
				// waits for the screen guard's completion callback before moving on. The fail
				// callback does nothing.
				if(Utils.getString(resultMap,"resultCode").equals("000000"))
				{
					moveSelectAddMethod();
				}
				else
				{
					RestClient.progressDismiss();
					OnAsynTaskResult cb = new OnAsynTaskResult() {
						@Override
						public void onTaskFail(Map<String, Object> map) {
						}
						
						@Override
						public void onTaskCompleted(Map<String, Object> map) {
							moveSelectAddMethod();
						}
					};
					
					ApplicationBase.setScreenGuard(cb, null);
				}
			}
			else
			{
				RestClient.progressDismiss();
			}
		}
	};
	
	/**
	 * Requires a non-null selectMethodCode, since equals is called on it. "01" opens the card bin
	 * screen and "02" the bank screen, each after removing the guard. Any other code does nothing.
	 * Reached from the token check path, the code is never "01", so only "02" opens a screen.
	 */
	public void moveSelectAddMethod()
	{
		if(selectMethodCode.equals("01")){
			ApplicationBase.RemoveGuard();
			// The corporation code is passed through Utils.convertCorpCode, and the method code
			// travels as "paymentCorpType".
			Bundle bundle = new Bundle();
			bundle.putString("paymentCorpCode", Utils.convertCorpCode(selectCorpCode));
			bundle.putString("paymentCorpName",selectCorpName);
			bundle.putString("paymentCorpType", selectMethodCode);
			AddFragment(MainActivity.mContext, android.R.id.content, true, "payment_add_card_bin" , bundle, false);
	
		}else if(selectMethodCode.equals("02")){
			ApplicationBase.RemoveGuard();
			Bundle bundle = new Bundle();
			bundle.putString("paymentCorpCode", Utils.convertCorpCode(selectCorpCode));
			bundle.putString("paymentCorpName",selectCorpName);
			bundle.putString("paymentCorpType", selectMethodCode);
			AddFragment(MainActivity.mContext, android.R.id.content, true, "payment_add_bank" , bundle, false);	
		}
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments every field keeps its default, null or false.
		Bundle bundle = getArguments();
		
		if(bundle !=null)
		{
			billing = bundle.getBoolean("billing");
			isXpayYN = bundle.getString("isXpayYN");
			xpayBankCode = bundle.getString("xpayBankCode");
			prodName = bundle.getString("prodName");
			payPrice = bundle.getString("payPrice");
			selectMethodCode = bundle.getString("selectMethodCode");
			selectCorpCode = bundle.getString("selectCorpCode");
			selectCorpName = bundle.getString("selectCorpName");
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View v = inflater.inflate(R.layout.fm_lead_add_pay_method, container, false);
		
		// Returning true consumes every touch so it does not fall through to views beneath this
		// overlay.
		v.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				return true;
			}
		});
		
		// TOP
		TitleBar titleBar = (TitleBar) v.findViewById(R.id.titleBar);

		titleBar.setStyle(0, "", 5);
		titleBar.setVisibleDivider(View.INVISIBLE);
		// The right title button only shows the cancel confirmation popup.
		titleBar.setRightButtonListener(new OneShotClickListener() {
			@Override
			public void onClicked(View v) {

				PopupDialog pop  = new PopupDialog( PopupDialog.DialogType.PAY_USER_CANCLE);
				
				pop.show(MainActivity.mContext.getSupportFragmentManager(),
						"dialog");
				
			}
		});
		
		String strButton = MainActivity.mContext.getString(R.string.payment_add_do);
		
		// Billing mode replaces the headline, the guide message and the button label.
		if(billing)
		{
			((TextView)v.findViewById(R.id.textView1)).setText(MainActivity.mContext.getString(R.string.billing_lead_add_payment));
			((TextView)v.findViewById(R.id.tv_guide_msg)).setText(MainActivity.mContext.getString(R.string.billing_lead_add_payment_bottom));
			strButton = MainActivity.mContext.getString(R.string.billing_payment_add_do);
		}
		
		// BOTTOM
		CommonBtnBottom cbbBottom = (CommonBtnBottom) v.findViewById(R.id.common_btn_detail_bottom);
		
		cbbBottom.setButtonStyle(CommonBtnBottom.CommonBtnImageType.CBI_ADD_PAYMENT, strButton, true, new OneShotClickListener() {

			@Override
			public void onClicked(View v) {
				// These stay null unless the billing or Xpay branch sets them. Every other branch
				// returns before the guard call at the end.
				OnAsynTaskResult cb =null;
				String guardKey = null;
				
				// 원터치 등록일 경우
				if(billing)
				{
					// Only the billing path uses the "payment_process" guard key. The Xpay path
					// passes null.
					guardKey = "payment_process";
					cb = new OnAsynTaskResult() {
						@Override
						public void onTaskFail(Map<String, Object> map) {
							
						}
						
						@Override
						public void onTaskCompleted(Map<String, Object> map) {
							AddFragment(MainActivity.mContext, android.R.id.content, true, "billing_payment_add_card" , null, false);
							ApplicationBase.RemoveGuard();
						}
					};
				}
				else				
				{
					
					// Needs isXpayYN to be exactly "Y" and a non-empty bank code. For example, "Y"
					// with bank code "X1" opens the Xpay screen with the bank code, product name
					// and price.
					if("Y".equals(isXpayYN) && !Utils.isEmpty(xpayBankCode))
					{
						cb = new OnAsynTaskResult() {

							@Override
							public void onTaskFail(Map<String, Object> map) {
							}
							
							@Override
							public void onTaskCompleted(Map<String, Object> map) {
								Bundle bundle = new Bundle();
								bundle.putString("xpayBankCode", xpayBankCode);
								bundle.putString("prodName", prodName);
								bundle.putString("payPrice", payPrice);
								
								AddFragment(MainActivity.mContext, android.R.id.content, false, "x_pay_main_ADD_PAYMENT", bundle, false);
								ApplicationBase.RemoveGuard();
							}
						};
					}
					else
					{	
						// 결제요청번호 토크을 체크하여 메소드를 이동한다
						if(!Utils.isEmpty(selectCorpCode) && !Utils.isEmpty(selectMethodCode) && !selectMethodCode.equals("03") && !selectMethodCode.equals("01"))
						{
							// Reached only when both codes are present and the method is neither
							// "03" nor "01", for example "02". The reply lands in
							// tokenCheckHandler.
							PaymentApi.getTokenCheck(MainActivity.mContext,tokenCheckHandler);
							return;	
						}
						else
						{
							// Empty codes, "01" and "03" all go to the generic add check instead.
							PayMethodAddProcess.AddCheckAndMoveView(MainActivity.mContext);
							return;	
						}
													
					}
				}
				
				// The guard runs cb on completion, and that callback opens the next screen and
				// removes the guard.
				ApplicationBase.setScreenGuard(cb, guardKey);
			}
		});
		
		return v;
	}
	
}
