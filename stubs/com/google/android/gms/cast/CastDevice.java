/*
 * Stand-in for Google Play services' CastDevice (see Cast). It is also the stand-in receiver on
 * that device: it runs one receiver app session at a time and logs every message it is sent under
 * the tag "CastReceiver".
 */
package com.google.android.gms.cast;

import android.os.Bundle;

public class CastDevice {

	private static final String EXTRA_DEVICE_ID = "com.google.android.gms.cast.EXTRA_CAST_DEVICE_ID";
	private static final String EXTRA_FRIENDLY_NAME = "com.google.android.gms.cast.EXTRA_CAST_DEVICE_NAME";

	private final String mDeviceId;
	private final String mFriendlyName;
	String mRunningAppId;
	String mSessionId;

	public CastDevice(String deviceId, String friendlyName) {
		mDeviceId = deviceId;
		mFriendlyName = friendlyName;
	}

	/** The device a media route's extras carry, or null when they carry none. */
	public static CastDevice getFromBundle(Bundle extras) {
		if (extras == null || extras.getString(EXTRA_DEVICE_ID) == null) {
			return null;
		}
		return new CastDevice(extras.getString(EXTRA_DEVICE_ID), extras.getString(EXTRA_FRIENDLY_NAME));
	}

	public void putInBundle(Bundle extras) {
		extras.putString(EXTRA_DEVICE_ID, mDeviceId);
		extras.putString(EXTRA_FRIENDLY_NAME, mFriendlyName);
	}

	public String getFriendlyName() {
		return mFriendlyName;
	}
}
