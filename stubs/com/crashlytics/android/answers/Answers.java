/*
 * Stand-in for Fabric Answers: Fabric is not served by the package registry. It logs each custom
 * event under the tag "Answers".
 */
package com.crashlytics.android.answers;

import android.util.Log;

public class Answers {

	private static final Answers INSTANCE = new Answers();

	public static Answers getInstance() {
		return INSTANCE;
	}

	public void logCustom(CustomEvent event) {
		Log.i("Answers", "event " + event);
	}
}
