package com.priralio.fragmentview;

import static org.junit.Assert.assertEquals;

import com.priralio.network.PaymentApi;
import com.priralio.paynow.MainActivity;
import com.priralio.utils.Prefs;
import com.priralio.utils.Utils;

import java.util.Map;

import standin.payment.PaymentServerStandIn;

/** A member joined through the join screens' requests, stored the way JoinProcess stores one. */
class Member {

	private static int phones = 0;

	/** joins with the given password (a pattern's cell numbers for login type "2"); the member number */
	static String join(MainActivity activity, String password, String loginType) throws Exception {
		PaymentServerStandIn server = PaymentServerStandIn.shared();
		String ctn = String.format("0109%03d%04d", (int) (System.nanoTime() % 1000), ++phones);
		Map<String, Object> key = PaymentApi.getEncKeyResult(activity, null);
		String keySeq = Utils.getString(key, "encKeySeq");
		Map<String, Object> sms = PaymentApi.getMembCertiNo(activity, keySeq, "Hong", null, "L", ctn, "19900101", "1", "0", "N", null);
		Map<String, Object> certi = PaymentApi.requestMembCerti(activity, keySeq, "Hong", null, "L", ctn, server.smsCode(ctn),
				Utils.getString(sms, "tid"), "19900101", "1", "0", "N", "N", Utils.getString(sms, "startTimeSeq"), null, null, "N",
				null, null, null, null, null, null);
		Map<String, Object> joined = PaymentApi.requestMembRegi(activity, keySeq, Utils.getString(certi, "memberCi"),
				Utils.getString(certi, "encKey"), "Hong", null, "L", ctn, "push", password, "[]", "N", "19900101", "1", "0", "N",
				loginType, "N", null, null, null, null, null);
		assertEquals("000103", Utils.getString(joined, "resultCode"));
		String memberNo = Utils.getString(joined, "memberNo");
		Prefs.putString(activity, "MEMBER_NUM", memberNo);
		Prefs.putString(activity, "LOGIN_TYPE", loginType);
		return memberNo;
	}
}
