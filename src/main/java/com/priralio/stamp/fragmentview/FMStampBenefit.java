/*
 * Shows a discount and benefit screen for a pending payment: card discount events in one grid,
 * coupon benefits in another, plus a loyalty banner and a point button. onCreate reads the
 * transaction number, the payment method sequence, the ARS fields and, when the caller is the
 * payment screen, the saved payment maps. onCreateView wires the views and starts DiscountInfo,
 * whose background call fills both grids. Tapping a card or coupon confirms the available payment
 * methods through PayMethodAbleCheck, hands the chosen method and transaction number to PayProcess
 * and pops this screen. Unregistered card methods detour through a token check and tokenHandler
 * into the registration screens, while backStack returns to the payment process screen.
 */
package com.priralio.stamp.fragmentview;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priralio.AsyncProcess.OnAsynTaskResult;
import com.priralio.AsyncProcess.PayMethodAbleCheck;
import com.priralio.constructures.PopData;
import com.priralio.constructures.SerializeMapData;
import com.priralio.fragmentview.BaseFragment;
import com.priralio.fragmentview.FMPayReqProc;
import com.priralio.network.PaymentApi;
import com.priralio.network.RestClient;
import com.priralio.paynow.ApplicationBase;
import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;
import com.priralio.payprocess.PayMethodAddProcess;
import com.priralio.payprocess.PayProcess;
import com.priralio.stamp.adapter.FMStampBenefitDiscaountCardAdpater;
import com.priralio.stamp.adapter.FMStampBenefitDiscaountStampAdpater;
import com.priralio.utils.CommonUtil;
import com.priralio.utils.OneShotClickListener;
import com.priralio.utils.PopupDialog;
import com.priralio.utils.PopupDialog.DialogType;
import com.priralio.utils.PopupDialog.onButtonClickListener;
import com.priralio.utils.Prefs;
import com.priralio.utils.Utils;
import com.priralio.widget.TitleBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 할인/혜택 플레그먼트
 * */
public class FMStampBenefit extends BaseFragment {

	public View rootView;
	public GridView gridCard, gvDiscountStamp;
	public RelativeLayout rlempty, rlBenefitStampEmpty;
	public TextView tvBenefitStampEmpty, tvDiscountEmpty, royaltyTitle, royaltyInfoMsg;
	/**
	 * Both adapters stay null until the first successful DiscountInfo run and are created anew on
	 * every later run, so the grids have no items to tap before data arrives.
	 */
	public FMStampBenefitDiscaountCardAdpater adapter;
	public FMStampBenefitDiscaountStampAdpater StampAdapter;
	public LinearLayout stampEventRoyalty, llPointBtn, royaltyMyGrade;
	public List<Map<String, Object>> payMethodList;
	public String memberNo = null;

	/**
	 * Static entry used by DiscountInfo; it only forwards to the private instance method of the
	 * given fragment.
	 */
	public static void resizeGridViewFor(FMStampBenefit frag, GridView gridView, int itemCount, int column) {
		frag.resizeGridView(gridView, itemCount, column);
	}

	/**
	 * Sets the grid's height to show every row at once, 155 dp per row, so the grid never has to
	 * scroll itself. The row count is itemCount / column, plus one when itemCount is odd. Example
	 * with column 2: 5 items give 5 / 2 = 2 and 5 % 2 = 1, so 3 rows and a height of 3 × 155 dp; 4
	 * items give exactly 2 rows.
	 */
	private void resizeGridView(GridView gridView, int itemCount, int column) {
		android.view.ViewGroup.LayoutParams params = gridView.getLayoutParams();
		int imgHeight = CommonUtil.PixelFromDP(MainActivity.mContext, 155);
		int height = itemCount / column;

		params.height = imgHeight * ((itemCount % 2)!=0 ? height+1 : height);
		gridView.setLayoutParams(params);
	}
    
	// 페이먼트 프로세스로 이동하기 위해 넘기는 argument 값
	public String memberName, // 회원명
			arsAuthYn, // ARS 여부
			upayTrdNo, // 유페이 거래번호
			arsAlertMsg, // ARS 경고 메시지
			payMethodCode, // 결제수단 코드
			paymentCorpCode, // 결제은행사 코드
			paymentCorpName, // 결제은행사명
			beforeTag, // 이전 프래그먼트 태그
			mPayMethodSeq; // 결제수단 일련번호

	/**
	 * Payment method map and payment request map received from the payment process screen;
	 * backStack wraps them again so that screen can be rebuilt with the same state.
	 */
	public Map<String, Object> mPayMethod = null, mPayReqInfo = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle extra = getArguments();
		if (extra != null) {
			upayTrdNo = extra.getString("upayTrdNo");
			mPayMethodSeq = extra.getString("payMethodSeq");
			arsAuthYn = extra.getString("arsAuthYn");
			memberName = extra.getString("memberName");
			arsAlertMsg = extra.getString("arsAlertMsg");

			// The saved payment maps are read only when the caller passed a before_tag, and either
			// map may still be absent, leaving its field null.
			if (extra.getString("before_tag") != null) {
				beforeTag = extra.getString("before_tag");
				SerializeMapData payment = (SerializeMapData) extra.getSerializable("payment");
				SerializeMapData payReqResult = (SerializeMapData) extra.getSerializable("payReqResult");

				mPayMethod = payment != null ? payment.map : null;
				mPayReqInfo = payReqResult != null ? payReqResult.map : null;
			}
			// Clears the inherited FirstOnlincerti flag, but only when arguments were supplied.
			FirstOnlincerti = false;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fm_stamp_event_benfit, container, false);
		// Consuming every touch on the root keeps taps from reaching views layered under this
		// fragment's layout.
		rootView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		TitleBar titleBar = (TitleBar) rootView.findViewById(R.id.titleBar);
		titleBar.setStyle(0, MainActivity.mContext.getString(R.string.benefit_menu_title), 5);
		// The right title button goes through backStack rather than a plain pop, so the payment
		// screen is restored correctly.
		titleBar.setRightButtonListener(new OneShotClickListener() {

			@Override
			public void onClicked(View v) {
				backStack();
			}
		});

		stampEventRoyalty = (LinearLayout) rootView.findViewById(R.id.stamp_event_royalty);

		// 카드 할인 리스트
		gridCard = (GridView) rootView.findViewById(R.id.gvDiscountCard);
		// Swallowing ACTION_MOVE stops the grid from scrolling on its own, and resizeGridView
		// makes it tall enough for all rows. Other actions fall through, so taps still reach the
		// item click listener.
		gridCard.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_MOVE)
					return true;
				return false;
			}
		});
		gridCard.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, final int position, long arg3) {
				// Items marked preRegiMethodCode N are payment methods the user has not registered
				// yet. Their method and company codes are kept in fields because the dialog
				// callback, tokenHandler and moveSelectAddMethod read them later.
				if (Utils.getString(adapter.getItem(position), "preRegiMethodCode").equals("N")) {
					payMethodCode = Utils.getString(adapter.getItem(position), "payMethodCode");
					paymentCorpCode = Utils.getString(adapter.getItem(position), "paymentCorpCode");
					paymentCorpName = Utils.getString(adapter.getItem(position), "paymentCorpCodeName");

					PopData data = new PopData(-1, null,
							MainActivity.mContext.getString(R.string.stamp_not_regi_payment),
							MainActivity.mContext.getString(R.string.confirmation),
							MainActivity.mContext.getString(R.string.cancel), null, false);

					PopupDialog dialog = new PopupDialog(DialogType.NORMAL, data);
					dialog.setOnButtonClickListener(new onButtonClickListener() {

						@Override
						public void Negative(DialogInterface dialog, int whichButton) {
							dialog.dismiss();
						}

						@Override
						public void Positive(DialogInterface dialog, int whichButton) {

							// 결제수단 등록 필요
							if (!Utils.isEmpty(paymentCorpCode) && !Utils.isEmpty(payMethodCode)
									&& !payMethodCode.equals("03")) {
								// The token check runs only when both codes are present and the
								// method code is not 03; tokenHandler then opens the matching
								// registration screen. In every other case the generic add-method
								// flow takes over.
								PaymentApi.getTokenCheck(MainActivity.mContext, tokenHandler);
							} else {
								PayMethodAddProcess.AddCheckAndMoveView(MainActivity.mContext);
							}
						}
					});

					dialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
				} else {
					// For a registered method, its sequence is captured as a final local so the
					// async callback can find the same method in the fresh list.
					final String payMethodSeq = adapter.getItem(position).get("payMethodSeq").toString();

					// PayMethodAbleCheck runs asynchronously and reports through these callbacks;
					// both paths dismiss the shared RestClient progress indicator.
					PayMethodAbleCheck check = new PayMethodAbleCheck("", false, new OnAsynTaskResult() {

						@Override
						public void onTaskFail(Map<String, Object> result) {
							RestClient.progressDismiss();
							// 결제수단 확인 실패
							String resultMessage = Utils.getString(result, "resultMessage");
							PopData data = new PopData(-1, MainActivity.mContext.getString(R.string.notice),
									resultMessage, MainActivity.mContext.getString(R.string.confirmation),
									null, null, false);

							PopupDialog dialog = new PopupDialog(DialogType.NORMAL, data);
							dialog.setCancelable(false);
							dialog.setOnButtonClickListener(new onButtonClickListener() {

								@Override
								public void Positive(DialogInterface dialog, int whichButton) {
									// The failure dialog cannot be cancelled and its only button
									// finishes the whole activity, so a failed check ends the flow
									// instead of returning to this list.
									MainActivity.mContext.finish();
								}

								@Override
								public void Negative(DialogInterface dialog, int whichButton) {
								}
							});
							dialog.show(MainActivity.mContext.getSupportFragmentManager(), "Immortal_dialog");
						}

						@Override
						public void onTaskCompleted(Map<String, Object> result) {
							ArrayList<Map<String, Object>> payMethodList = (ArrayList<Map<String, Object>>) result
									.get("payMethodList");
							Map<String, Object> payMethod = null;

							// Scans the returned list for the tapped sequence; with duplicates the
							// last match wins, and with no match payMethod is passed on as null.
							for (int i = 0; i < payMethodList.size(); i++) {
								if (payMethodList.get(i).get("payMethodSeq").toString().equals(payMethodSeq)) {
									payMethod = payMethodList.get(i);
								}
							}

							// The request continues with the chosen method and the transaction
							// number from the arguments; this screen is popped before the progress
							// indicator is dismissed.
							PayProcess.NextgetServerPayReq(payMethod, upayTrdNo);
							popBackStackWithRetry();
							RestClient.progressDismiss();
						}
					});

					check.execute();
				}
			}
		});

		// 포인트 혜택 리스트
		gvDiscountStamp = (GridView) rootView.findViewById(R.id.gvDiscountStamp);
		// Same scroll suppression as the card grid, for the same reason.
		gvDiscountStamp.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_MOVE)
					return true;
				return false;
			}
		});
		gvDiscountStamp.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, final int position, long arg3) {
				// couponAlert selects the outcome: 0 applies the coupon, 3 shows the
				// minimum-amount notice with the item's minAmount, and any other value ignores the
				// tap.
				if (StampAdapter.getItem(position).get("couponAlert").equals("0")) {
					final String dcType = StampAdapter.getItem(position).get("dcType").toString();
					final String couponIssueSeq = StampAdapter.getItem(position).get("couponIssueSeq").toString();

					// Unlike the card grid, the method here is looked up by mPayMethodSeq from the
					// arguments, so the coupon is attached to the method already chosen for this
					// payment.
					PayMethodAbleCheck check = new PayMethodAbleCheck("", false, new OnAsynTaskResult() {

						@Override
						public void onTaskFail(Map<String, Object> result) {
							RestClient.progressDismiss();
							// 결제수단 확인 실패
							String resultMessage = Utils.getString(result, "resultMessage");
							PopData data = new PopData(-1, MainActivity.mContext.getString(R.string.notice),
									resultMessage, MainActivity.mContext.getString(R.string.confirmation),
									null, null, false);

							PopupDialog dialog = new PopupDialog(DialogType.NORMAL, data);
							dialog.setCancelable(false);
							dialog.setOnButtonClickListener(new onButtonClickListener() {

								@Override
								public void Positive(DialogInterface dialog, int whichButton) {
									MainActivity.mContext.finish();
								}

								@Override
								public void Negative(DialogInterface dialog, int whichButton) {
								}
							});
							dialog.show(MainActivity.mContext.getSupportFragmentManager(), "Immortal_dialog");
						}

						@Override
						public void onTaskCompleted(Map<String, Object> result) {
							ArrayList<Map<String, Object>> payMethodList = (ArrayList<Map<String, Object>>) result
									.get("payMethodList");
							Map<String, Object> payMethod = null;

							for (int i = 0; i < payMethodList.size(); i++) {
								if (payMethodList.get(i).get("payMethodSeq").toString().equals(mPayMethodSeq)) {
									payMethod = payMethodList.get(i);
								}
							}

							// The coupon's discount type and issue sequence are written into the
							// method map itself, which is the map PayProcess receives for the
							// request.
							payMethod.put("dcType", dcType);
							payMethod.put("couponIssueSeq", couponIssueSeq);

							PayProcess.NextgetServerPayReq(payMethod, upayTrdNo);
							popBackStackWithRetry();
							RestClient.progressDismiss();
						}
					});

					check.execute();
				} else if (StampAdapter.getItem(position).get("couponAlert").equals("3")) {

					PopData data = new PopData(-1, null,
							MainActivity.mContext.getString(R.string.stamp_minimum_payment,
									StampAdapter.getItem(position).get("minAmount").toString()),
							MainActivity.mContext.getString(R.string.confirmation), null, null, false);

					PopupDialog dialog = new PopupDialog(DialogType.NORMAL, data);
					dialog.setOnButtonClickListener(new onButtonClickListener() {

						@Override
						public void Positive(DialogInterface dialog, int whichButton) {
							dialog.dismiss();
						}

						@Override
						public void Negative(DialogInterface dialog, int whichButton) {
						}
					});

					dialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
				}
			}
		});

		rlempty = (RelativeLayout) rootView.findViewById(R.id.rl_empty);
		rlBenefitStampEmpty = (RelativeLayout) rootView.findViewById(R.id.rlBenefitStampEmpty);
		tvBenefitStampEmpty = (TextView) rootView.findViewById(R.id.tvBenefitStampEmpty);
		tvDiscountEmpty = (TextView) rootView.findViewById(R.id.tvDiscountEmpty);
		royaltyTitle = (TextView) rootView.findViewById(R.id.royaltyTitle);
		royaltyInfoMsg = (TextView) rootView.findViewById(R.id.royaltyInfoMsg);
		royaltyMyGrade = (LinearLayout) rootView.findViewById(R.id.royaltyMyGrade);
		royaltyMyGrade.setOnClickListener(new OneShotClickListener() {

			@Override
			public void onClicked(View v) {
				// 로열티 화면
				BaseFragment.AddFragment(MainActivity.mContext, android.R.id.content, true, "royalty", null, false);
			}
		});

		llPointBtn = (LinearLayout) rootView.findViewById(R.id.llPointBtn);
		llPointBtn.setOnClickListener(new OneShotClickListener() {

			@Override
			public void onClicked(View v) {
				// The point lookup uses the member number stored in preferences, or an empty
				// string if none is stored; getPointHandler decides which point screen opens.
				PaymentApi.getPoint(MainActivity.mContext,
						Prefs.getString(MainActivity.mContext, "MEMBER_NUM", ""), getPointHandler);
			}
		});

		// The point row is hidden whenever the layout contains it; the null check lets layouts
		// without that row pass.
		LinearLayout linear_point = (LinearLayout) rootView.findViewById(R.id.linear_point);
		if (linear_point != null)
			linear_point.setVisibility(View.GONE);

		// Loading starts each time the view is created, filling both grids from a fresh server
		// response.
		new DiscountInfo().execute();

		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Receives the token check result under the key result. Code 000000 opens registration
	 * directly. Any other code dismisses the progress indicator and raises the screen guard, whose
	 * completion opens the registration screen. A missing result only dismisses the progress
	 * indicator.
	 */
	public Handler tokenHandler = new Handler() {
		public void handleMessage(Message msg) {

			HashMap<String, Object> result = (HashMap<String, Object>) msg.getData().getSerializable("result");

			if (result != null) {
				if (Utils.getString(result, "resultCode").equals("000000")) {
					// 결제수단 등록 페이지로 이동
					moveSelectAddMethod();
				} else {
					RestClient.progressDismiss();
					// 결제수단 등록 페이지로 이동
					ApplicationBase.setScreenGuard(new OnAsynTaskResult() {

						@Override
						public void onTaskFail(Map<String, Object> result) {

						}

						@Override
						public void onTaskCompleted(Map<String, Object> result) {
							// 결제수단 등록 페이지로 이동
							moveSelectAddMethod();
						}
					}, null);
				}
			} else {
				RestClient.progressDismiss();
			}
		};
	};

	/**
	 * Depends on payMethodCode and paymentCorpCode set by the card grid click. Each branch removes
	 * the screen guard and converts the company code before opening its screen, and any code other
	 * than 01 or 02 does nothing.
	 */
	public void moveSelectAddMethod() {
		// 신용카드
		if (payMethodCode.equals("01")) {
			ApplicationBase.RemoveGuard();
			Bundle paymentInfo = new Bundle();

			paymentInfo.putString("paymentCorpCode", Utils.convertCorpCode(paymentCorpCode));
			paymentInfo.putString("paymentCorpName", paymentCorpName);
			paymentInfo.putString("paymentCorpType", payMethodCode);

			BaseFragment.AddFragment(MainActivity.mContext, android.R.id.content, true, "payment_add_card_bin",
					paymentInfo, false);
		}
		// 계좌자동이체
		else if (payMethodCode.equals("02")) {
			ApplicationBase.RemoveGuard();
			Bundle paymentInfo = new Bundle();

			paymentInfo.putString("paymentCorpCode", Utils.convertCorpCode(paymentCorpCode));
			paymentInfo.putString("paymentCorpName", paymentCorpName);
			paymentInfo.putString("paymentCorpType", payMethodCode);

			BaseFragment.AddFragment(MainActivity.mContext, android.R.id.content, true, "payment_add_bank",
					paymentInfo, false);
		}
	}
	
	/**
	 * There are two ways back. Coming from payment_process, the existing screen is reused: when
	 * ARS is on its view controls are reset first, then this fragment is popped. Otherwise
	 * payment_process is built anew by replace, with the saved maps wrapped again and the ARS
	 * fields added only when arsAuthYn is Y.
	 */
	public void backStack()
	{
		if("payment_process".equals(beforeTag))
		{
			if("Y".equals(arsAuthYn))
			{
				((FMPayReqProc)MainActivity.mContext.getSupportFragmentManager().findFragmentByTag("payment_process")).setViewControlInit();
			}
			
			popBackStackWithRetry();
		}
		else
		{
			Bundle payParam = new Bundle();
			
			// The wrappers are created even when the maps are null, so the new screen always
			// receives both keys.
			SerializeMapData smaPaymentData = new SerializeMapData(); 
			smaPaymentData.map = mPayMethod;
			
			SerializeMapData smaPayReqResultData = new SerializeMapData(); 
			smaPayReqResultData.map = mPayReqInfo;
			
			payParam.putSerializable("payment", smaPaymentData);
			payParam.putSerializable("payReqResult", smaPayReqResultData);
			
			if("Y".equals(arsAuthYn))
			{
				payParam.putString("arsAuthYn", arsAuthYn);
				payParam.putString("memberName", memberName);
				payParam.putString("arsAlertMsg", arsAlertMsg);
			}
			
			BaseFragment.ReplaceFragment(MainActivity.mContext, android.R.id.content, false, "payment_process", payParam, true);
		}
	}

	/**
	 * Loads the discount data off the main thread and fills the screen. loadDiscountInfo returns 1
	 * on success, 0 when the server answers with a code other than 000000, and 3 when no member
	 * number is stored or the call fails. The fields below carry the parsed data from the
	 * background step to onPostExecute.
	 */
	public class DiscountInfo extends AsyncTask<String, String, Long> {

		public Map<String, Object> result;
		public String resultCode, eventType, couponType;
		public ArrayList<Map<String, Object>> eventList = null, couponList = null;
		public PopupDialog progressDialog;

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			// A progress dialog that cannot be cancelled stays up until onPostExecute dismisses
			// it.
			progressDialog = new PopupDialog(DialogType.PROGRESS, null);
			progressDialog.setCancelable(false);
			progressDialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
		}

		@Override
		public Long doInBackground(String... params) {
			return loadDiscountInfo();
		}

		@Override
		public void onPostExecute(Long result) {
			// Any exception while binding is printed and swallowed, so the progress dialog below
			// is still dismissed.
			try {
				if (result == 1L) {

					String royaltyTitle = Utils.getString(this.result, "royaltyTitle");
					String royaltyInfoMsg = Utils.getString(this.result, "royaltyInfoMsg");

					// The royalty section stays visible only when both the title and the info
					// message are non-empty; otherwise it is hidden.
					if(Utils.isEmpty(royaltyTitle)) {
						stampEventRoyalty.setVisibility(View.GONE);
					}else {
						if (!Utils.isEmpty(royaltyInfoMsg)) {
							FMStampBenefit.this.royaltyTitle.setText(Utils.getString(this.result, "royaltyTitle"));
							FMStampBenefit.this.royaltyInfoMsg.setText(Utils.getString(this.result, "royaltyInfoMsg"));
						}else {
							stampEventRoyalty.setVisibility(View.GONE);
						}
					}

					// A null eventList means the event type was not E0; the card grid is then
					// hidden and an empty message chosen by eventType is shown.
					if (eventList != null) {
						adapter = new FMStampBenefitDiscaountCardAdpater(MainActivity.mContext, eventList);
						// The height is set from the item count, two columns per row, before the
						// adapter is attached.
						resizeGridViewFor(FMStampBenefit.this, gridCard, adapter.getCount(), 2);
						gridCard.setVisibility(View.VISIBLE);
						rlempty.setVisibility(View.GONE);
						gridCard.setAdapter(adapter);
						adapter.notifyDataSetChanged();

					} else {
						gridCard.setVisibility(View.GONE);
						rlempty.setVisibility(View.VISIBLE);
						String emptyText = CommonUtil.getEmptyDiscountType(eventType);
						tvDiscountEmpty.setText(emptyText);
					}

					if (couponList != null) {
						StampAdapter = new FMStampBenefitDiscaountStampAdpater(MainActivity.mContext, couponList);
						resizeGridViewFor(FMStampBenefit.this, gvDiscountStamp, StampAdapter.getCount(), 2);
						gvDiscountStamp.setVisibility(View.VISIBLE);
						rlBenefitStampEmpty.setVisibility(View.GONE);
						gvDiscountStamp.setAdapter(StampAdapter);
						StampAdapter.notifyDataSetChanged();
					} else {
						gvDiscountStamp.setVisibility(View.GONE);
						rlBenefitStampEmpty.setVisibility(View.VISIBLE);
						// Only type C1 sets a specific empty text; for other types the empty view
						// keeps whatever text its layout holds.
						if (couponType.equals("C1")) {
							tvBenefitStampEmpty.setText(MainActivity.mContext.getString(R.string.stamp_benefit_empty));
						}
					}

				} else if (result == 0L) {
					// Code 0 shows the server's error through the inherited showErrorToast; code 3
					// shows nothing here, because on a failed call loadDiscountInfo has already
					// raised the network error dialog.
					showErrorToast(this.result);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			progressDialog.dismiss();
		}

		public Long loadDiscountInfo() {
			try {
				// Without a stored member number no request is made and the result is 3.
				if (!Prefs.getString(MainActivity.mContext, "MEMBER_NUM", "").equals("")) 
				{
					result = PaymentApi.getStampDcList(MainActivity.mContext,
							upayTrdNo, Prefs.getString(MainActivity.mContext, "MEMBER_NUM", ""),
							mPayMethodSeq, null);
				} 
				else 
				{
					return 3L;
				}
				// A null response is sent into the catch block, so it is handled like a network
				// failure.
				if (result == null)
					throw new Exception();

				resultCode = (String) result.get("resultCode");

				if (!resultCode.equals("000000")) {
					return 0L;
				} else {
					eventType = result.get("dcEventType").toString();
					couponType = result.get("dcCouponType").toString();

					// Each list is read only when its type code is E0 or C0; otherwise it stays
					// null and onPostExecute shows the empty view.
					if (eventType.equals("E0")) {
						eventList = (ArrayList<Map<String, Object>>) result.get("dcEventList");
					}
					if (couponType.equals("C0")) {
						couponList = (ArrayList<Map<String, Object>>) result.get("dcCouponList");
					}
				}

				return 1L;

			} catch (Exception e) {
				// On failure a network error dialog offers a retry, which starts a fresh
				// DiscountInfo, or closes the activity.
				PopupDialog dialog = new PopupDialog(DialogType.NETWORK_ERROR);
				dialog.setOnButtonClickListener(new onButtonClickListener() {

					@Override
					public void Positive(DialogInterface dialog, int whichButton) {
						new DiscountInfo().execute();
					}

					@Override
					public void Negative(DialogInterface dialog, int whichButton) {
						MainActivity.mContext.finish();
					}
				});
				dialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
				e.printStackTrace();

				return 3L;
			}
		}
	}

	// 포인트 정보 핸들러
	public Handler getPointHandler = new Handler() {
		// getResult is inherited. Result codes 010006 and 010004 raise the screen guard, 000000
		// opens either the point main screen or the provision screen depending on provisionAgree,
		// and any other code is ignored.
		public void handleMessage(Message msg) {
			Map<String, Object> result = getResult(msg, true);
			if (result != null) {
				String resultCode = Utils.getString(result, "resultCode");
				String errorMessage = Utils.getString(result, "resultMessage");

				if ("010006".equals(resultCode) || "010004".equals(resultCode)) {
					ApplicationBase.setScreenGuard(null, null);
				} else if (resultCode.equals("000000")) {
					String provisionAgree = Utils.getString(result, "provisionAgree");

					// 서비스 가입 여부
					if (provisionAgree.equals("Y")) {
						// 포인트 메인 화면 표시
						Bundle paramInfo = new Bundle();
						paramInfo.putString("memberName", Utils.getString(result, "memberName"));
						paramInfo.putString("userPoint", Utils.getString(result, "point"));
						// The point main screen receives the member name and the point balance
						// from this response.
						BaseFragment.AddFragment(MainActivity.mContext, android.R.id.content, true, "point_main",
								paramInfo);
					} else {
						// 서비스 가입 화면 표시
						BaseFragment.AddFragment(MainActivity.mContext, android.R.id.content, true, "point_provision",
								null);
					}
				}
			}
		};
	};

	/**
	 * Reloads the screen by starting a new DiscountInfo, which recreates both adapters and resizes
	 * the grids.
	 */
	public void refreshView() {
		new DiscountInfo().execute();
	}
}
