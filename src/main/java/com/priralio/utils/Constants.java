package com.priralio.utils;

import android.content.res.Resources;

import com.priralio.paynow.BuildConfig;

import java.util.Arrays;
import java.util.List;

/**
 * The wallet's servers, pinning facts and fixed lists.
 */
public class Constants {

	/**
	 * The one setting (system property {@code paynow.server}, e.g. {@code http://127.0.0.1:8080}): when it is set,
	 * every server below is that address, over plain http, and {@code RestClient} pins no certificate.
	 * Unset, the fixed hosts stand.
	 */
	public static final String LOCAL_SERVER = System.getProperty("paynow.server");

	/**
	 * The push client's auth server (system property {@code paynow.push}, an address such as {@code 127.0.0.1};
	 * its port, 3000, is fixed in AuthProtocol), read when the wallet registers for push.
	 */
	public static String pushAuthIp() {
		return System.getProperty("paynow.push");
	}

	public static final boolean IS_REAL = "real".equals(BuildConfig.FLAVOR);
	public static final boolean IS_DVT1 = false;

	public static final String SERVER_URL_REAL = local("https://www.service.example/appif-v2");
	public static final String SERVER_URL_STAGING = local("https://staging1.service.example:47443/appif-v2");
	public static final String SERVER_URL_TEST = local("https://test.service.example:47443/appif-v2");
	public static final String REMIT_REAL_HOST = local("https://www.service.example/trans");
	public static final String REMIT_STAGING_HOST = local("https://staging1.service.example:47443/trans");

	/** certificate import: the relay's key page and its key-session endpoint */
	public static final String PENTA_PUB_KEY = local("https://cert-relay.service.example/pubkey.jsp");
	public static final String PENTA_KEY_ENC = local("https://cert-relay.service.example/keyenc.jsp");

	// Facts of the pinned certificates (BlowfishEasyMplus-encrypted): blank, so the pinned path refuses every server.
	public static final String PINCERT_REAL_DNS = "";
	public static final String PINCERT_DVT1_DNS = "";
	public static final String PINCERT_DNS = "";
	public static final String PINCERT_DVT1_20220723_END_DATE = "";
	public static final String PINCERT_REAL_20220419_END_DATE = "";
	public static final String PINCERT_SUBJECT = "";
	public static final String PINCERT_DVT1_NEW_SUBJECT = "";
	public static final String PINCERT_REAL_20220419_SUBJECT = "";
	public static final String PINCERT_ISSUER = "";
	public static final String PINCERT_NEW_ISSUER = "";
	public static final String PINCERT_REAL_20220419_ISSUER = "";
	public static final String PINCERT_SSL_VERIFIER_HOSTNAME_REAL = "";
	public static final String PINCERT_SSL_VERIFIER_HOSTNAME_STAGING1 = "";
	public static final String PINCERT_SSL_VERIFIER_HOSTNAME_STAGING2 = "";

	/** the screen's width in pixels */
	public static int DisWidth = Resources.getSystem().getDisplayMetrics().widthPixels;

	/** screens that take a password, a card or an account: no screenshots while they show */
	public static final List<String> DONT_CAPTURE_FM_TAG_LIST = Arrays.asList(
			"guard", "join_pwd", "join_pwd_re", "join_pattern", "change_pw", "change_pw_re",
			"card_reissue_pw", "card_reissue_pw_re", "payment_add_card", "payment_add_card_bin",
			"payment_add_bank", "billing_payment_add_card", "payment_certi", "certificate_password_change",
			"xpay_security_card", "xpay_security_otp");

	/** the url on this machine when the setting is on: the same path under {@link #LOCAL_SERVER} */
	public static String local(String url) {
		return LOCAL_SERVER == null ? url : LOCAL_SERVER + url.replaceFirst("^[a-z]+://[^/]+", "");
	}
}
