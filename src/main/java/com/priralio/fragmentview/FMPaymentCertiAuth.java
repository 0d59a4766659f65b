package com.priralio.fragmentview;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import app.text.StringHelpers;

import com.priralio.constructures.LoginData;
import com.priralio.network.PaymentApi;
import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;
import com.priralio.utils.CommonUtil;
import com.priralio.utils.FDSProcess;
import com.priralio.utils.OneShotClickListener;
import com.priralio.utils.PopupDialog;
import com.priralio.utils.Prefs;
import com.priralio.utils.Utils;
import com.priralio.widget.TitleBar;
import com.priralio.xpay.fragmentview.FMXPayOldPay;

import java.util.Map;

/** The certificate's password for a payment, an XPay account transfer or an account registration; the answer goes on as the bundle's type says. */
public class FMPaymentCertiAuth extends FMFDSAuthCertificate {

	public String type;
	public Bundle args;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		args = getArguments();
		type = args == null ? null : args.getString("type");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		TitleBar title = (TitleBar) view.findViewById(R.id.titleBar);
		title.setRightButtonListener(new OneShotClickListener() {
			@Override
			public void onClicked(View v) {
				softKeyboard.closeSoftKeyboard();
				setBackStack();
			}
		});
		return view;
	}

	@Override
	public void nextProcess() {
		memberNo = Prefs.getString(MainActivity.mContext, "MEMBER_NUM", "");
		Map<String, String> certiAuthCheckData = CommonUtil.CertiAuthCheck(MainActivity.mContext, keypad.getSecuData(1).getSecurityPlanText(), keyPath, cerPath, null);
		if (certiAuthCheckData == null) {
			StringHelpers.showToastFromResource(MainActivity.mContext, R.string.error_check_payment_certi_pwd, MainActivity.mContext, Toast.LENGTH_SHORT);
			return;
		}
		challenge = certiAuthCheckData.get("challenge");
		vidRnd = certiAuthCheckData.get("vidRnd");
		certiRespMsg = certiAuthCheckData.get("certiRespMsg");
		new CertifyProcessCheck().execute(new LoginData[]{new LoginData(MainActivity.mContext, challenge, vidRnd, certiRespMsg, "3", memberSsn)});
	}

	public void onCertified() {
		if ("payment_process".equals(type)) {
			FMPayReqProc payReqProc = (FMPayReqProc) MainActivity.mContext.getSupportFragmentManager().findFragmentByTag("payment_process");
			setBackStack();
			if (payReqProc != null) {
				payReqProc.setCertiData(challenge, vidRnd, certiRespMsg);
				payReqProc.setApproveProcessStep3();
			}
		} else if ("xpay".equals(type)) {
			FragmentManager fm = MainActivity.mContext.getSupportFragmentManager();
			FMXPayOldPay oldPay = (FMXPayOldPay) fm.findFragmentByTag("xpay_old_pay_view");
			if (oldPay != null) {
				oldPay.setCertiFileData(keypad.getSecuData(1), keyPath, cerPath);
				// back to the account transfer: close the screens over it
				while (((MainActivity) MainActivity.mContext).getTopFragment(fm) != oldPay && fm.popBackStackImmediate()) {
				}
			}
		} else {
			ProcessAddBank("");
		}
	}

	public void ProcessAddBank(String fdsAutoReq) {
		String memberSsnStr = "Y".equals(args.getString("memberSsn_YN")) ? memberSsn : null;
		PaymentApi.getPayregiAccount(MainActivity.mContext,
				Prefs.getString(MainActivity.mContext, "MEMBER_NUM", ""),
				args.getString("paymentCorpCode"),
				args.getString("accountName"),
				args.getString("account"),
				args.getString("accountPwd"),
				challenge,
				vidRnd,
				certiRespMsg,
				"N",
				"",
				"",
				"",
				args.getString("accountDesc"),
				args.getString("provisionList"),
				"",
				"",
				"",
				"",
				memberSsnStr,
				args.getString("provisionYn"),
				args.getString("registCertiType"),
				"2",
				null,
				null,
				"",
				fdsAutoReq,
				null,
				null,
				registHandler);
	}

	public Handler registHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Map<String, Object> result = getResult(msg, true);
			if (result == null) {
				return;
			}
			String resultCode = Utils.getString(result, "resultCode");
			if (FDSProcess.isFDSCode(resultCode)) {
				FDSProcess.start(MainActivity.mContext, resultCode, Utils.getString(result, "resultMessage"));
			} else if (isSuccess(result)) {
				setBackStack();
				FMPaymentAddBank bank = (FMPaymentAddBank) MainActivity.mContext.getSupportFragmentManager().findFragmentByTag("payment_add_bank");
				if (bank != null) {
					bank.addPaymentSuccessProcess(result);
				}
			}
		}
	};

	public void setBackStack() {
		popBackStackWithRetry();
	}

	public class CertifyProcessCheck extends AsyncTask<LoginData, Void, Map<String, Object>> {
		public final FMPaymentCertiAuth outer = FMPaymentCertiAuth.this;
		public LoginData loginData;
		public PopupDialog loadingDialog;

		@Override
		public void onPreExecute() {
			try {
				loadingDialog = new PopupDialog(PopupDialog.DialogType.PROGRESS, null);
				loadingDialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public Map<String, Object> doInBackground(LoginData... params) {
			loginData = params[0];
			try {
				Map<String, Object> keyResult = PaymentApi.getEncKeyResult(MainActivity.mContext, null);
				encKey = Utils.getString(keyResult, "encKey").trim();
				encKeySeq = Utils.getString(keyResult, "encKeySeq").trim();
				return PaymentApi.requestFdsAuthCerti(MainActivity.mContext, memberNo, loginData.challenge, loginData.vidRnd,
						loginData.certiRespMsg, "N", loginData.mSsn, encKey, encKeySeq, null);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		public void onPostExecute(Map<String, Object> result) {
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			if (result == null) {
				PopupDialog dialog = new PopupDialog(PopupDialog.DialogType.NETWORK_ERROR);
				dialog.setOnButtonClickListener(new FMPaymentCertiAuthCertifyProcessCheckClosure(this));
				dialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
			} else if (isSuccess(result)) {
				onCertified();
			}
		}
	}
}
