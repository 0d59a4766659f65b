package com.priralio.xpay.fragmentview;

import android.os.Bundle;

import com.priralio.fragmentview.FMPaymentAddBank;
import com.priralio.network.PaymentCodeMapper;

/**
 * Registering, as a wallet payment method, the bank account that an XPay account transfer names (tag
 * "x_pay_main_ADD_PAYMENT", bundle xpayBankCode): the account registration screen with that bank chosen.
 */
public class FMXPayEasyAddPayment extends FMPaymentAddBank {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Bundle args = getArguments();
		if (args != null && args.getString("paymentCorpCode") == null) {
			args.putString("paymentCorpCode", args.getString("xpayBankCode"));
			args.putString("paymentCorpName", PaymentCodeMapper.getBankName(args.getString("xpayBankCode")));
		}
		super.onCreate(savedInstanceState);
	}

	/** registration again, after an FDS check was passed (regOnePass "Y") */
	public void ProcessAddBank(String regOnePass) {
		nextProcess(regOnePass);
	}
}
