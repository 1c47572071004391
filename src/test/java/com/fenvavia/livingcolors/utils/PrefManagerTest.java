/*
 * Checks that PrefManager values persist in the SharedPreferences file "app" and can be read back
 * by a fresh instance, and that md5 writes 32 lowercase hex digits, keeping leading zeros.
 */
package com.fenvavia.livingcolors.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.fenvavia.livingcolors.app.AppController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrefManagerTest {

	@Test
	public void valuesAreStoredInAppAndReadBack() {
		PrefManager pref = AppController.getInstance().getPrefManger();
		// The instance from AppController is checked before anything is set: no device id, no
		// favourite and no live wallpaper.
		assertNull(pref.getDeviceID());
		assertFalse(pref.getFavoriteImage("img1"));
		assertFalse(pref.getUseLiveWallpaper());

		pref.setFavoriteImage("img1", true);
		pref.setUseLiveWallpaper(true);
		pref.setDeviceID("device-1");
		pref.setAppVersion("1.8");

		// A second instance on the same application proves that the values were written to
		// storage, not only held by the first object.
		PrefManager again = new PrefManager(RuntimeEnvironment.getApplication());
		assertTrue(again.getFavoriteImage("img1"));
		assertTrue(again.getUseLiveWallpaper());
		assertEquals("device-1", again.getDeviceID());
		// The device hash must be the md5 of the stored device id.
		assertEquals(PrefManager.md5("device-1"), again.getDeviceHash());
		assertEquals("1.8", again.getAppVersion());
		SharedPreferences app = RuntimeEnvironment.getApplication().getSharedPreferences("app", 0);
		assertEquals("device-1", app.getString("device_id", null));
	}

	@Test
	public void md5IsThirtyTwoLowercaseHexDigitsWithLeadingZeros() {
		// The digest of "abc" has the byte 0x01, which must be written "01".
		assertEquals("900150983cd24fb0d6963f7d28e17f72", PrefManager.md5("abc"));
		// An empty input must still give a full 32-digit digest rather than an empty result.
		assertEquals("d41d8cd98f00b204e9800998ecf8427e", PrefManager.md5(""));
	}
}
