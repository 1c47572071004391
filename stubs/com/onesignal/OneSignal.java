/*
 * Stand-in for the OneSignal push SDK: the served versions need GCM and Firebase packages that
 * are not served. It logs its start under the tag "OneSignal".
 */
package com.onesignal;

import android.content.Context;
import android.util.Log;

public final class OneSignal {

	public static Builder startInit(Context context) {
		return new Builder(context);
	}

	public static final class Builder {
		private final Context mContext;

		private Builder(Context context) {
			mContext = context;
		}

		public void init() {
			Log.i("OneSignal", "started for " + mContext.getPackageName());
		}
	}
}
