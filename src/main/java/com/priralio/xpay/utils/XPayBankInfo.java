package com.priralio.xpay.utils;

/** A bank of the XPay gateway; authType flags: [0] double-encrypted ("0"/"1"), [1] the spare auth type, [2] certificate ("Y"/"N"). */
public class XPayBankInfo {
	public String bankCode;
	public String bankName;
	public String authType;
	public String svcTime;
	public String coflag;

	public XPayBankInfo(String bankCode, String bankName, String authType, String svcTime, String coflag) {
		this.bankCode = bankCode;
		this.bankName = bankName;
		this.authType = authType == null ? "" : authType;
		this.svcTime = svcTime;
		this.coflag = coflag;
	}

	public String getBankCode() {
		return bankCode;
	}

	public String getBankName() {
		return bankName;
	}

	public String getAuthType() {
		return authType;
	}

	public String getSvcTime() {
		return svcTime;
	}

	public String getCoflag() {
		return coflag;
	}

	public String getAuthTypeGetDoubleEnc() {
		return flag(0);
	}

	public String getAuthTypeGetSpareAuthType() {
		return flag(1);
	}

	public String getAuthTypeGetCertiUseYN() {
		return flag(2);
	}

	public String flag(int index) {
		return authType.length() > index ? authType.substring(index, index + 1) : "";
	}
}
