/*
 * Stand-in for the Flurry analytics SDK: the served versions lack init(Context, String) and
 * setLogEnabled(boolean). It logs what it is given under the tag "FlurryAgent".
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class FlurryAgent {

	private static final String TAG = "FlurryAgent";

	public static void setLogEnabled(boolean enabled) {
		Log.d(TAG, "log enabled: " + enabled);
	}

	public static void init(Context context, String apiKey) {
		Log.i(TAG, "init " + apiKey);
	}

	public static void logEvent(String eventName) {
		Log.i(TAG, "event " + eventName);
	}

	public static void logEvent(String eventName, Map<String, String> parameters) {
		Log.i(TAG, "event " + eventName + " " + parameters);
	}

	public static void setUserId(String userId) {
		Log.i(TAG, "user id " + userId);
	}

	public static void onEndSession(Context context) {
		Log.i(TAG, "end session");
	}
}
