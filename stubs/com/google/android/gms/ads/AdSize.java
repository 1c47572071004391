/*
 * Stand-in for the Google Mobile Ads SDK's AdSize: an ad service is not rebuilt here. A banner
 * as wide as the screen and 50 dp high.
 */
package com.google.android.gms.ads;

public final class AdSize {

	public static final AdSize SMART_BANNER = new AdSize(50);

	private final int mHeightDp;

	private AdSize(int heightDp) {
		mHeightDp = heightDp;
	}

	public int getHeight() {
		return mHeightDp;
	}
}
