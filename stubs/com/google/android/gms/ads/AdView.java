/*
 * Stand-in for the Google Mobile Ads SDK's AdView: an ad service is not rebuilt here. It is a
 * plain banner with the word "Ad". A load reports onAdLoaded from the main looper once the banner
 * has been laid out, so a listener set after loadAd hears it.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

	private AdListener mAdListener;

	public AdView(Context context) {
		super(context);
		setText("Ad");
		setGravity(Gravity.CENTER);
		setTextColor(Color.BLACK);
		setBackgroundColor(Color.rgb(224, 224, 224));
	}

	public void setAdUnitId(String adUnitId) {
		Log.d("AdView", "ad unit " + adUnitId);
	}

	public void setAdSize(AdSize adSize) {
		setMinHeight((int) (adSize.getHeight() * getResources().getDisplayMetrics().density));
	}

	public void setAdListener(AdListener adListener) {
		mAdListener = adListener;
	}

	public void loadAd(AdRequest adRequest) {
		post(new Runnable() {
			@Override
			public void run() {
				if (mAdListener != null) {
					mAdListener.onAdLoaded();
				}
			}
		});
	}

	public void pause() {
		Log.d("AdView", "pause");
	}

	public void resume() {
		Log.d("AdView", "resume");
	}

	public void destroy() {
		Log.d("AdView", "destroy");
	}
}
