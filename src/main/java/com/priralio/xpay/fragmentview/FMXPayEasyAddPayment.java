package com.priralio.xpay.fragmentview;

import android.os.Bundle;

import com.priralio.fragmentview.FMPaymentAddBank;
import com.priralio.network.PaymentCodeMapper;

/** Registers the bank account that an XPay account transfer names (bundle xpayBankCode) as a payment method. */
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

	public void ProcessAddBank(String regOnePass) {
		nextProcess(regOnePass);
	}
}
