/*
 * Gathers app-wide flags, keys and identifiers, most copied from BuildConfig so that
 * build-specific values reach the code through one class. TEST_MODE and DEBUG both mirror
 * BuildConfig.DEBUG.
 */
package com.fenvavia.livingcolors.app;

import com.fenvavia.livingcolors.BuildConfig;

public class AppConst {

	public static final boolean TEST_MODE = BuildConfig.DEBUG;

	public static final boolean DEBUG = BuildConfig.DEBUG;
	public static final String MARKET = BuildConfig.MARKET;
	public static final String ADMOB_INTERSTITIAL = BuildConfig.ADMOB_INTERSTITIAL;
	public static final String ADMOB_BANNER = BuildConfig.ADMOB_BANNER;

	public static final boolean FLURRY_ON = true;
	public static final String FLURRY_APPKEY = BuildConfig.FLURRY_APPKEY;

	public static final String LOG_TAG_ADMOB = "ADMOB";
	public static final boolean APP_EXIT_DIALOG = false;
	/**
	 * The only field here that is not final, so code can switch ads off at runtime, and every
	 * reader sees the shared static value.
	 */
	public static boolean AD_MOB_ON = true;

	public static final String GOOGLECAST_APP_ID = "GOOGLECAST_APP_ID";
	public static final String GOOGLECAST_RECEIVER_URL = "https://www.receiver-host.example/LivingColors/googlecast/receiver.html";

	public static final String APP_PRO = ".premium";

}
