/*
 * Application subclass that starts push, analytics and crash-reporting services when the process
 * starts, and exposes itself as a static singleton with a lazily created PrefManager.
 */
package com.fenvavia.livingcolors.app;

import android.app.Application;

import com.crashlytics.android.Crashlytics;
import com.flurry.android.FlurryAgent;
import com.fenvavia.api.ExternalServicesHelper;
import com.fenvavia.livingcolors.utils.PrefManager;
import com.onesignal.OneSignal;

import io.fabric.sdk.android.Fabric;

public class AppController extends Application {

	public static final String TAG = AppController.class.getSimpleName();

	private static AppController mInstance;
	private PrefManager pref;

	@Override
	public void onCreate() {
		super.onCreate();

		// Copies the market identifier into the shared helper's static field before any other
		// service starts.
		ExternalServicesHelper.APP_MARKET = AppConst.MARKET;

        OneSignal.startInit(this).init();

		if (AppConst.FLURRY_ON == true) {
			FlurryAgent.setLogEnabled(AppConst.DEBUG);
			FlurryAgent.init(this, AppConst.FLURRY_APPKEY);
		}

		// Set only here, so getInstance returns null until onCreate has run.
		mInstance = this;

		pref = new PrefManager(this);

		Fabric.with(this, new Crashlytics());
    }

	public static synchronized AppController getInstance() {
		return mInstance;
	}

	/**
	 * Rebuilds the manager whenever pref is still null, for example when this is called before
	 * onCreate has assigned it.
	 */
	public PrefManager getPrefManger() {
		if (pref == null) {
			pref = new PrefManager(this);
		}

		return pref;
	}

}
