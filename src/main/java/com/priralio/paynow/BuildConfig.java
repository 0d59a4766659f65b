package com.priralio.paynow;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.priralio.paynow";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "real";
  public static final int VERSION_CODE = 40811;
  public static final String VERSION_NAME = "04.08.11";

  public static final String IRON_URL = com.priralio.utils.Constants.local("https://www.mobile-wallet.example:443" + "/appiron-inspect-wallet/authCheck.call");
  public static final String IRON_SHOT_URL = com.priralio.utils.Constants.local("https://www.mobile-wallet.example:443" + "/appiron-inspect-wallet");

}
