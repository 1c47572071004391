/*
 * Stand-in for Fabric: it is not served by the package registry. It logs the kits it starts under
 * the tag "Fabric".
 */
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public final class Fabric {

	public static void with(Context context, Object... kits) {
		for (Object kit : kits) {
			Log.i("Fabric", "started " + kit.getClass().getSimpleName());
		}
	}
}
