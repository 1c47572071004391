/*
 * Stand-in for Fabric Answers' CustomEvent: Fabric is not served by the package registry. An
 * event name with its attributes.
 */
package com.crashlytics.android.answers;

import java.util.LinkedHashMap;
import java.util.Map;

public class CustomEvent {

	private final String mName;
	private final Map<String, String> mAttributes = new LinkedHashMap<String, String>();

	public CustomEvent(String name) {
		mName = name;
	}

	public CustomEvent putCustomAttribute(String key, String value) {
		mAttributes.put(key, value);
		return this;
	}

	@Override
	public String toString() {
		return mName + " " + mAttributes;
	}
}
