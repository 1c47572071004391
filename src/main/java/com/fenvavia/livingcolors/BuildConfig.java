package com.fenvavia.livingcolors;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.fenvavia.livingcolors";
  public static final String BUILD_TYPE = "google";
  public static final String FLAVOR = "free";
  public static final int VERSION_CODE = 19;
  public static final String VERSION_NAME = "1.8";
  public static final String ADMOB_BANNER = "ADMOB_BANNER_UNIT_ID";
  public static final String ADMOB_INTERSTITIAL = "ADMOB_INTERSTITIAL_UNIT_ID";
  public static final String FLURRY_APPKEY = "FLURRY_API_KEY";
  public static final int PRIVACY_POLICY_VERSION = 1;
  public static final boolean IS_PRO_VERSION = false;
  public static final String MARKET = "GOOGLE";
}
