/*
 * Stand-in for the Google Mobile Ads SDK's InterstitialAd: an ad service is not rebuilt here. A
 * load makes it ready at once; showing it logs "interstitial shown" under the tag "InterstitialAd".
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {

	private String mAdUnitId;
	private boolean mLoaded;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		mAdUnitId = adUnitId;
	}

	public void loadAd(AdRequest adRequest) {
		mLoaded = true;
	}

	public boolean isLoaded() {
		return mLoaded;
	}

	public void show() {
		Log.i("InterstitialAd", "interstitial shown: " + mAdUnitId);
		mLoaded = false;
	}
}
