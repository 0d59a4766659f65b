package com.priralio.fragmentview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.priralio.AsyncProcess.OnAsynTaskResult;
import com.priralio.constructures.SerializeMapData;
import com.priralio.network.PaymentApi;
import com.priralio.paynow.ApplicationBase;
import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;
import com.priralio.remit.task.AsyncCallback;
import com.priralio.remit.task.AsyncExecutor;
import com.priralio.security.SecurityKeyPadData;
import com.priralio.utils.FDSProcess;
import com.priralio.utils.OneShotClickListener;
import com.priralio.utils.PopupDialog;
import com.priralio.utils.Prefs;
import com.priralio.utils.Utils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * The payment screen. Step 1 (the pay button) collects what the method needs: the ARS call, the bank password and cash
 * receipt, the card's expiry date; step 2 logs in (the lock screen), then authenticates as authType asks ("2"
 * certificate, a bill or "3"-"5" the signature or SMS); step 3 asks the server to approve, step 4 again after an FDS check.
 */
public class FMPayReqProc extends BaseFragment {

	public View rootView;
	public Map<String, Object> payment;
	public Map<String, Object> payReqResult;
	public String arsAuthYn;
	public String memberName;
	public String arsAlertMsg;

	public String upayTrdNo;
	public String payMethodSeq;
	public String payMethodCode;
	public String authType;

	/** -1 is a single payment, n the months */
	public int[] ranges;
	public String[] rangeStr;
	public int selectRange = -1;
	public String selectRangeStr;
	public int selectRangeType = 1;
	public TextView tvSelectRange;

	public boolean arsComBtn = false;
	public String arsNo;
	public SecurityKeyPadData bankPwdData;
	public SecurityKeyPadData validMonthData;
	public SecurityKeyPadData validYearData;
	public String cashBillUse;
	public String cashBillNum;
	public String smsAuthSeq;
	public String smsAuthNum;
	public String startTimeSeq;
	public String signBitmap;
	public String challenge;
	public String vidRnd;
	public String certiRespMsg;
	public Map<String, Object> loginResult;
	/** false when GetPayReq failed: the screen can only be cancelled */
	public boolean hasRequest;
	public final Map<String, String> payInfo = new HashMap<String, String>();

	public EditText edtEscrowEmail;
	public Button btnPay;

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle args = getArguments();
		if (args != null) {
			SerializeMapData paymentData = (SerializeMapData) args.getSerializable("payment");
			SerializeMapData resultData = (SerializeMapData) args.getSerializable("payReqResult");
			payment = paymentData == null ? null : paymentData.map;
			payReqResult = resultData == null ? null : resultData.map;
			arsAuthYn = args.getString("arsAuthYn");
			memberName = args.getString("memberName");
			arsAlertMsg = args.getString("arsAlertMsg");
		}
		hasRequest = payment != null && payReqResult != null;
		if (payment == null) {
			payment = new HashMap<String, Object>();
		}
		if (payReqResult == null) {
			payReqResult = new HashMap<String, Object>();
		}
		payMethodSeq = Utils.getString(payment, "payMethodSeq");
		payMethodCode = Utils.getString(payment, "payMethodCode");
		upayTrdNo = Utils.getString(payReqResult, "upayTrdNo");
		authType = Utils.getString(payReqResult, "authType");
		initRanges();
	}

	public void initRanges() {
		int maxQuota = Utils.getInteger(payReqResult, "maxQuota");
		int count = maxQuota >= 2 ? maxQuota : 1;
		ranges = new int[count];
		rangeStr = new String[count];
		ranges[0] = -1;
		rangeStr[0] = MainActivity.mContext.getString(R.string.pay_req_proc_single_payment);
		for (int i = 1; i < count; i++) {
			ranges[i] = i + 1;
			rangeStr[i] = MainActivity.mContext.getString(R.string.pay_req_proc_months, i + 1);
		}
		selectRange = ranges[0];
		selectRangeStr = rangeStr[0];
		selectRangeType = 1;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_pay_req_proc, container, false);
		rootView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		((TextView) rootView.findViewById(R.id.pay_proc_tv_store)).setText(Utils.getString(payReqResult, "storeName"));
		((TextView) rootView.findViewById(R.id.pay_proc_tv_prod)).setText(Utils.getString(payReqResult, "prodName"));
		((TextView) rootView.findViewById(R.id.pay_proc_tv_price)).setText(
				Utils.makeMoneyType(Utils.getString(payReqResult, "payPrice")) + getString(R.string.won));
		((TextView) rootView.findViewById(R.id.pay_proc_tv_method)).setText(Utils.getString(payment, "paymentCorpName"));

		tvSelectRange = (TextView) rootView.findViewById(R.id.pay_proc_tv_range);
		tvSelectRange.setText(selectRangeStr);
		View rangeLayout = rootView.findViewById(R.id.pay_proc_ll_range);
		if ("01".equals(payMethodCode) && ranges.length > 1) {
			rangeLayout.setOnClickListener(new FMPayReqProcClosure16(this, ranges));
		} else if ("11".equals(payMethodCode) && ranges.length > 1) {
			rangeLayout.setOnClickListener(new FMPayReqProcClosure17(this, ranges));
		} else {
			rangeLayout.setVisibility(View.GONE);
		}

		edtEscrowEmail = (EditText) rootView.findViewById(R.id.pay_proc_edt_escrow_email);
		if (!"Y".equals(Utils.getString(payReqResult, "escroUseYn"))) {
			edtEscrowEmail.setVisibility(View.GONE);
		}

		rootView.findViewById(R.id.pay_proc_btn_cancel).setOnClickListener(new OneShotClickListener() {
			@Override
			public void onClicked(View v) {
				new PopupDialog(PopupDialog.DialogType.PAY_USER_CANCLE).show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
			}
		});
		btnPay = (Button) rootView.findViewById(R.id.pay_proc_btn_pay);
		btnPay.setOnClickListener(new OneShotClickListener() {
			@Override
			public void onClicked(View v) {
				setApproveProcessStep1();
			}
		});
		setViewControlInit();
		return rootView;
	}

	public void setViewControlInit() {
		if (btnPay != null) {
			btnPay.setEnabled(hasRequest);
		}
	}

	public void setApproveProcessStep1() {
		if ("Y".equals(Utils.getString(payReqResult, "escroUseYn")) && !Utils.isEmail(edtEscrowEmail.getText().toString())) {
			Bundle args = new Bundle();
			args.putString("backTag", "payment_process");
			AddFragment(MainActivity.mContext, android.R.id.content, true, "payment_popup", args);
			return;
		}
		if ("Y".equals(arsAuthYn) && !arsComBtn) {
			Bundle args = new Bundle();
			args.putString("memberName", memberName);
			args.putString("arsAlertMsg", arsAlertMsg);
			args.putString("upayTrdNo", upayTrdNo);
			AddFragment(MainActivity.mContext, android.R.id.content, true, "store_ars", args);
			return;
		}
		if ("02".equals(payMethodCode) && bankPwdData == null) {
			Bundle args = new Bundle();
			args.putString("PwdInputYn", "Y");
			args.putString("BillYN", Utils.getString(payReqResult, "cashReceiptYn"));
			args.putString("paymentCorpCode", Utils.getString(payment, "paymentCorpCode"));
			args.putString("cashReceiptCardNo", payInfo.get("cashReceiptCardNo"));
			AddFragment(MainActivity.mContext, android.R.id.content, true, "payment_cash_bill", args);
			return;
		}
		if ("Y".equals(Utils.getString(payReqResult, "validDateYn")) && validMonthData == null) {
			AddFragment(MainActivity.mContext, android.R.id.content, true, "card_expiry_date", new Bundle());
			return;
		}
		setApproveProcessStep2();
	}

	public void setApproveProcessStep2() {
		ApplicationBase.setScreenGuard(new OnAsynTaskResult() {
			@Override
			public void onTaskCompleted(Map<String, Object> result) {
				loginResult = result;
				ApplicationBase.RemoveGuard();
				requestSecondAuth();
			}

			@Override
			public void onTaskFail(Map<String, Object> result) {
			}
		}, "payment_process");
	}

	/** after the login: a bill's signature, else the check authType asks for, whose screen goes on to step 3, else step 3 at once */
	public void requestSecondAuth() {
		boolean billing = "11".equals(payMethodCode);
		if (billing || "3".equals(authType) || "4".equals(authType) || "5".equals(authType)) {
			Bundle args = new Bundle();
			args.putString("callTag", "payment_process");
			args.putString("authType", authType);
			args.putBoolean("billing", billing);
			args.putString("upayTrdNo", upayTrdNo);
			AddFragment(MainActivity.mContext, android.R.id.content, true, "pay_certi_select", args);
		} else if ("2".equals(authType)) {
			Bundle args = new Bundle();
			args.putString("type", "payment_process");
			AddFragment(MainActivity.mContext, android.R.id.content, true, "payment_certi", args);
		} else {
			setApproveProcessStep3();
		}
	}

	public void setApproveProcessStep3() {
		requestApprove(null);
	}

	public void setApproveProcessStep4(String fdsAutoReq) {
		requestApprove(fdsAutoReq);
	}

	public String secondAuthType() {
		if (!Utils.isEmpty(challenge)) {
			return "2";
		}
		if (!Utils.isEmpty(signBitmap)) {
			return "3";
		}
		if (!Utils.isEmpty(smsAuthSeq)) {
			return "1";
		}
		return "0";
	}

	public void requestApprove(final String fdsAutoReq) {
		final String memberNo = Prefs.getString(MainActivity.mContext, "MEMBER_NUM", "");
		final String secondAuthType = secondAuthType();
		final String cardQuota = selectRange < 0 ? "00" : String.format("%02d", selectRange);
		final String escrowEmail = edtEscrowEmail == null ? "" : edtEscrowEmail.getText().toString();
		final String dcType = Utils.getString(payment, "dcType");
		final String couponIssueSeq = Utils.getString(payment, "couponIssueSeq");

		Callable<Map<String, Object>> approve = new Callable<Map<String, Object>>() {
			@Override
			public Map<String, Object> call() {
				if ("11".equals(payMethodCode)) {
					return PaymentApi.requestBillingCerti(MainActivity.mContext, memberNo, payMethodSeq, payMethodCode, upayTrdNo,
							challenge, vidRnd, certiRespMsg, "N", smsAuthNum == null ? "" : smsAuthNum, secondAuthType, signBitmap, null,
							Utils.getString(payReqResult, "imDcSeq"), Utils.getString(payReqResult, "imDcPrice"), null);
				}
				return PaymentApi.requestPaycertiOnlineCerti(MainActivity.mContext, memberNo, payMethodSeq, payMethodCode, upayTrdNo,
						challenge, vidRnd, certiRespMsg, "N",
						bankPwdData == null ? "" : bankPwdData.getSecurityPlanText(), "", smsAuthNum,
						cardQuota, String.valueOf(selectRangeType), "", "",
						"", "", "", "", smsAuthSeq,
						cashBillUse, cashBillNum,
						"", secondAuthType, "", "",
						null, "", startTimeSeq, Utils.isEmpty(escrowEmail) ? "" : "Y", escrowEmail,
						fdsAutoReq, validMonthData, validYearData,
						dcType, couponIssueSeq, Utils.getString(payReqResult, "couponAmount"),
						arsNo, null);
			}
		};

		new AsyncExecutor<Map<String, Object>>().setCallable(approve).setCallback(new AsyncCallback.Base<Map<String, Object>>() {
			@Override
			public void onStart() {
				AsyncExecutor.showProgress();
			}

			@Override
			public void onResult(Map<String, Object> result) {
				AsyncExecutor.dismissProgress();
				String resultCode = Utils.getString(result, "resultCode");
				if (FDSProcess.isFDSCode(resultCode)) {
					FDSProcess.start(MainActivity.mContext, resultCode, Utils.getString(result, "resultMessage"));
				} else if (isSuccess(result)) {
					showPayEnd(result);
				}
			}
		}).execute();
	}

	public void showPayEnd(Map<String, Object> result) {
		Map<String, Object> detail = new HashMap<String, Object>(result);
		if (Utils.isEmpty(Utils.getString(detail, "upayTrdNo"))) {
			detail.put("upayTrdNo", upayTrdNo);
		}
		SerializeMapData historyDetail = new SerializeMapData();
		historyDetail.map = detail;
		SerializeMapData login = new SerializeMapData();
		login.map = loginResult;

		Bundle args = new Bundle();
		args.putString("type", "PayProcess");
		args.putSerializable("historyDetail", historyDetail);
		args.putSerializable("loginResult", login);
		args.putString("payMethodCode", payMethodCode);
		AddFragment(MainActivity.mContext, android.R.id.content, false, "history_detail", args);
	}

	public void edtEscrowEmailFocus() {
		if (edtEscrowEmail != null) {
			edtEscrowEmail.requestFocus();
		}
	}

	public void putPayInfo(String key, String value) {
		payInfo.put(key, value);
	}

	public void setArsNo(String arsNo) {
		this.arsNo = arsNo;
	}

	public void setBankPwdData(SecurityKeyPadData bankPwdData) {
		this.bankPwdData = bankPwdData;
	}

	public void setCashBillData(String cashBillUse, String cashBillNum) {
		this.cashBillUse = cashBillUse;
		this.cashBillNum = cashBillNum;
	}

	public void setSMSData(String smsAuthSeq, String smsAuthNum, String startTimeSeq) {
		this.smsAuthSeq = smsAuthSeq;
		this.smsAuthNum = smsAuthNum;
		this.startTimeSeq = startTimeSeq;
	}

	public void setSignBitmap(String signBitmap) {
		this.signBitmap = signBitmap;
	}

	public void setValidDate(SecurityKeyPadData month, SecurityKeyPadData year) {
		this.validMonthData = month;
		this.validYearData = year;
	}

	public void setCertiData(String challenge, String vidRnd, String certiRespMsg) {
		this.challenge = challenge;
		this.vidRnd = vidRnd;
		this.certiRespMsg = certiRespMsg;
	}
}
