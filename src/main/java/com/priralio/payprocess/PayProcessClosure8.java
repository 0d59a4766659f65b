/*
 * Decides which payment screen follows the intro once the pending-payment lookup returns. It logs
 * the time elapsed since the timestamp given to the constructor, clears ApplicationBase.flagGuard,
 * and reads the payReqList and billingReqList entries from the result map. Most cases build an
 * intro-finish listener that sets the paying state, removes guard layers and the view, and opens
 * the "pay_req_list" fragment, then pass it to PayProcess.CheckToIntroBeforeNext. A single billing
 * entry first asks PaymentApi for provision data and picks the next step in that callback, and a
 * single pay entry starts payment at once; both of these return early.
 */
package com.priralio.payprocess;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.os.Bundle;

import com.priralio.AsyncProcess.OnAsynTaskResult;
import com.priralio.constructures.PopData;
import com.priralio.fragmentview.BaseFragment;
import com.priralio.fragmentview.FMIntro;
import com.priralio.network.PaymentApi;
import com.priralio.network.RestClient;
import com.priralio.paynow.ApplicationBase;
import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;
import com.priralio.utils.Logger;
import com.priralio.utils.PopupDialog;
import com.priralio.utils.Prefs;
import com.priralio.utils.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 초기 결제 처리할 내역을 조회해오고 작업을 분기 차리한다.
 */
public final class PayProcessClosure8 implements OnAsynTaskResult {
		
	/**
	 * Start timestamp supplied by the caller, used only for the elapsed-time log in
	 * onTaskCompleted.
	 */
	private final long startTime ;
	
	public PayProcessClosure8(long start){
		startTime = start;
	}

	@Override
	public void onTaskCompleted(Map<String, Object> map) {

		MainActivity.logTime("1--PayProcess  HistoryListTime", startTime );
		// Cleared before the lists are checked, so the flag is reset even when the method returns
		// early below.
		ApplicationBase.flagGuard = false;
		
		// Unchecked casts: a value of another type under either key throws ClassCastException here
		// or at first use.
		List<Map<String, Object>> payReqList = (List<Map<String, Object>>) map.get("payReqList");
		List<Map<String, Object>> billingReqList = (List<Map<String, Object>>) map.get("billingReqList");
         
		// If either key is missing, no listener is handed to CheckToIntroBeforeNext, so this
		// callback triggers no screen change.
		if (payReqList == null || billingReqList == null) {
			return;
		}
		
		FMIntro.IAnimationFinishListener listener = null;
		if (payReqList.size() == 0 && billingReqList.size() == 0) {//예약내역 없고
			listener = new FMIntro.IAnimationFinishListener() {
				@Override
				public void onAnimationFinished() {
					
					PayProcess.setPayingState();
					BaseFragment.AddFragment(MainActivity.mContext, 
							android.R.id.content, false, "pay_req_list", null, true);
					PayProcess.removeAllGuard();//레이어 제거
					PayProcess.RemoveView();
				}
				
			};
		}else if (payReqList.size() != 0 && billingReqList.size() != 0) {//예약/무통장 (모달팝업창)
		
			// The progress indicator is hidden now, before the intro animation ends, rather than
			// inside the listener.
			RestClient.progressDismiss();
			listener = new FMIntro.IAnimationFinishListener() {
				@Override
				public void onAnimationFinished() {
					
					PayProcess.setPayingState();
					PayProcess.removeAllGuard();//레이어 제거
					BaseFragment.AddFragment(MainActivity.mContext, 
							android.R.id.content, false, "pay_req_list", null, true);
				PayProcess.RemoveView();
				}
				
			};
		}else if (payReqList.size() == 0 && billingReqList.size() != 0) {//무통장입금건들 체크하기
		
			if (billingReqList.size() == 0) {//예약내역 없음
				RestClient.progressDismiss();
				
				listener = new FMIntro.IAnimationFinishListener() {
					@Override
					public void onAnimationFinished() {
						
						PayProcess.setPayingState();
						BaseFragment.AddFragment(MainActivity.mContext, 
								android.R.id.content, false, "pay_req_list", null, true);
						PayProcess.removeAllGuard();//레이어 제거
						PayProcess.RemoveView();
					}
					
				};
			}else if (billingReqList.size() == 1) {//결제 타서비스있음 
				//AI인경우 동의여부및 필요 아닌 경우 자동으로 결제 함.
				final String upayTrdNo = Utils.getString(billingReqList.get(0), "upayTrdNo");
				// These fields all come from the only billing entry and are final so the Handler
				// and listener below can capture them.
				final String paySelectMethodSeq = Utils.getString(billingReqList.get(0), "paySelectMethodSeq");
				final String paySelectMethodCode = Utils.getString(billingReqList.get(0), "paySelectMethodCode");
				final String paySelectCorpCode = Utils.getString(billingReqList.get(0), "paySelectCorpCode");
				final String paymentCorpName = Utils.getString(billingReqList.get(0), "paymentCorpName");
				final String subMerCode = Utils.getString(billingReqList.get(0), "subMerCode");			
					
				// The lookup uses the stored member number (empty string when none is saved) and
				// the entry's subMerCode; the response is delivered to this Handler, which the
				// no-argument constructor binds to the calling thread's Looper.
				PaymentApi.getAiProvision(MainActivity.mContext, 
						Prefs.getString(MainActivity.mContext, "MEMBER_NUM", ""),
						subMerCode, 
						new Handler() {

							@Override
							public void handleMessage(Message msg) {

								// The response map travels in the message bundle under "result".
								final HashMap<String, Object> result = (HashMap<String, Object>) msg.getData().getSerializable("result");

								RestClient.progressDismiss();

								if (BaseFragment.isSuccess(result)) {
									List<?> provisionList = Utils.getArrayList(result, "provisionList");
									// Non-empty provisionList: open "ai_provision" with the
									// entry's fields as arguments after the intro; empty: call
									// paymentProcess directly with true as the last argument.
									if (provisionList.size() != 0) {//AI 고객
										
										FMIntro.IAnimationFinishListener listner = new FMIntro.IAnimationFinishListener() {
											@Override
											public void onAnimationFinished() {


											PayProcess.RemoveView();
											PayProcess.removeAllGuard();
											PayProcess.setPayingState();
											Bundle args = new Bundle();
											args.putString("subMerCode", subMerCode);
											args.putString("trdNo", upayTrdNo);	
											args.putString("paySelectMethodSeq", paySelectMethodSeq);
											args.putString("paySelectMethodCode", paySelectMethodCode);											
											args.putString("paySelectCorpCode", paySelectCorpCode);
											args.putString("paymentCorpName", paymentCorpName);
											BaseFragment.AddFragment(MainActivity.mContext, android.R.id.content, false, "ai_provision", args,
													true);

											}
										};
										
										// This callback owns the intro hand-off for this path,
										// because the outer method already returned at the return
										// below.
										PayProcess.CheckToIntroBeforeNext(listner);
									}else {
										PayProcess.paymentProcess(paySelectMethodSeq, paySelectMethodCode,
										paySelectCorpCode, paymentCorpName, upayTrdNo, true);
									} 

								} else {
									// A failed lookup shows a non-cancelable notice; confirming
									// finishes the activity, and the negative button does nothing.
									final String resultMessage = Utils.getString(result, "resultMessage");
									PopData data = new PopData(-1, MainActivity.mContext.getString(R.string.notice), resultMessage, MainActivity.mContext.getString(R.string.confirmation), null, null,
											false);
									PopupDialog dialog = new PopupDialog(PopupDialog.DialogType.NORMAL, data);
									dialog.setCancelable(false);
									dialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {

										@Override
										public void Positive(DialogInterface dialog, int which) {
											MainActivity.mContext.finish();
										}

										@Override
										public void Negative(DialogInterface dialog, int which) {
										}

									});

									dialog.show(MainActivity.mContext.getSupportFragmentManager(), "Immortal_dialog");
								}

							}
						});
				// Skips the shared CheckToIntroBeforeNext call at the end; the next step is chosen
				// once the provision response arrives.
				return;
				
			}else if (billingReqList.size() > 1) {//결제대기 건
				RestClient.progressDismiss();
				
				listener = new FMIntro.IAnimationFinishListener() {
					@Override
					public void onAnimationFinished() {
						
						PayProcess.setPayingState();
						PayProcess.removeAllGuard();//레이어 제거
						BaseFragment.AddFragment(MainActivity.mContext, 
								android.R.id.content, false, "pay_req_list", null, true);
						PayProcess.RemoveView();
					}
					
				};
			}
		}else if (payReqList.size() != 0 && billingReqList.size() == 0) {//예약건들 체크하기
			if (payReqList.size() == 0) {//예약내역 없음
				RestClient.progressDismiss();
				
				listener = new FMIntro.IAnimationFinishListener() {
					@Override
					public void onAnimationFinished() {
						
						PayProcess.setPayingState();
						BaseFragment.AddFragment(MainActivity.mContext, 
								android.R.id.content, false, "pay_req_list", null, true);
						PayProcess.removeAllGuard();//레이어 제거
						PayProcess.RemoveView();
					}
					
				};
				
			}else if (payReqList.size() == 1) {//결제 타서비스있음 
				// Exactly one pay entry: payment starts immediately with its fields and false as
				// the last argument, without waiting for the intro.
				final String upayTrdNo = Utils.getString(payReqList.get(0), "upayTrdNo");
				final String paySelectMethodSeq = Utils.getString(payReqList.get(0), "paySelectMethodSeq");
				final String paySelectMethodCode = Utils.getString(payReqList.get(0), "paySelectMethodCode");
				final String paySelectCorpCode = Utils.getString(payReqList.get(0), "paySelectCorpCode");
				final String paymentCorpName = Utils.getString(payReqList.get(0), "paymentCorpName");
				final String paySmartXpay = Utils.getString(payReqList.get(0), "paySmartXpay");
				final String paySmartBankCode = Utils.getString(payReqList.get(0), "paySmartBankCode");
				final String prodName = Utils.getString(payReqList.get(0), "prodName");
				final String payPrice = Utils.getString(payReqList.get(0), "payPrice");
				
				// Logged at error level under the "paydebug" tag.
				Logger.e("paydebug", "paySmartXpay : " + paySmartXpay + " paySmartBankCode " + paySmartBankCode );
				Logger.e("paydebug", "prodName : " + prodName + " payPrice " + payPrice );
				
				PayProcess.paymentProcess(prodName, payPrice, paySmartXpay, paySmartBankCode, paySelectMethodSeq, paySelectMethodCode,
						paySelectCorpCode, paymentCorpName, upayTrdNo,false);
				// Returns so no intro listener is registered for this path.
				return;
			}else if (payReqList.size() > 1) {//결제대기 건 
				
				RestClient.progressDismiss();
				
				listener = new FMIntro.IAnimationFinishListener() {
					@Override
					public void onAnimationFinished() {
						
						// In this branch the view is removed before the list fragment is added,
						// the reverse of the other list-opening listeners.
						PayProcess.setPayingState();
						PayProcess.removeAllGuard();//레이어 제거
						PayProcess.RemoveView();
						BaseFragment.AddFragment(MainActivity.mContext, 
								android.R.id.content, false, "pay_req_list", null, true);
					}
					
				};
			}
		}
		
		
		// Shared hand-off for the branches above that built a listener instead of returning.
		PayProcess.CheckToIntroBeforeNext(listener);
		
	}

	@Override
	public void onTaskFail(Map<String, Object> result) {
		// Failure of the lookup itself only shows an error toast; no screen transition or guard
		// reset happens here.
		BaseFragment.showErrorToast(result);
	}
	
}
