package com.fenvavia.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Device helpers shared by the apps.
 */
public final class Utils {

	/**
	 * A stable id of this device for the app: made once at random, kept in the "device" preferences
	 * and returned the same on every later call.
	 */
	public static UUID getDeviceId(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("device", Context.MODE_PRIVATE);
		String id = prefs.getString("uuid", null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			prefs.edit().putString("uuid", id).commit();
		}
		return UUID.fromString(id);
	}
}
