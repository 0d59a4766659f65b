package com.priralio.xpay.utils;

/**
 * A bank that the XPay gateway offers for an account transfer: its code and name, its service hours,
 * whether it takes company accounts (coflag), and its authentication type. The authentication type is
 * a code of flags: its first character says whether the account data is double-encrypted ("0"/"1"),
 * its second which extra authentication the bank asks (the spare auth type), its third whether a
 * certificate is used ("Y"/"N").
 */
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
