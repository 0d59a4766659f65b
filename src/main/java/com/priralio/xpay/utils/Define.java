package com.priralio.xpay.utils;

import java.util.HashMap;

/** Fixed data of the XPay account-transfer gateway. */
public class Define {

	/**
	 * Each bank's (and, under "00", the gateway's) public certificate for the hybrid encryption of the
	 * transfer data, by bank code: empty, so the screens that encrypt for a bank find none.
	 */
	public static HashMap<String, String> getHashMapBankCode() {
		return new HashMap<String, String>();
	}
}
