/*
 * Runs MainActivity end to end through the LivingColorsTestSupport helpers. Tests tap the screen
 * and radial menu, press dialog buttons and the back key, then check views, preferences, started
 * intents and stubbed library log lines. Tests that skip returningUser() do so to reach the policy
 * or about dialog. Time advances with idle(), so delays are virtual milliseconds.
 */
package com.fenvavia.livingcolors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.fenvavia.api.ExternalServicesHelper;
import com.fenvavia.api.Utils;
import com.fenvavia.livingcolors.app.AppController;
import com.fenvavia.livingcolors.utils.PrefManager;
import com.google.android.gms.ads.AdView;
import com.touchmenotapps.widget.radialmenu.menu.v1.RadialMenuWidget;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends LivingColorsTestSupport {

	@After
	public void tearDown() {
		destroy();
	}

	/**
	 * Returns the first RadialMenuWidget among the screen's direct children, or null.
	 */
	private View radialMenu() {
		for (int i = 0; i < screen().getChildCount(); i++) {
			if (screen().getChildAt(i) instanceof RadialMenuWidget) {
				return screen().getChildAt(i);
			}
		}
		return null;
	}

	@Test
	public void startShowsFullBrightnessColourAndHintsTheMenu() {
		returningUser();
		launch();
		assertNotNull(AppController.getInstance());
		assertTrue(logged("FlurryAgent", "init"));
		assertTrue(logged("OneSignal", "started"));
		assertTrue(logged("Fabric", "Crashlytics"));
		// Brightness is forced to full while the app runs and goes back to no override once the
		// activity is destroyed.
		assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL, activity.getWindow().getAttributes().screenBrightness, 0);
		assertEquals(activity.lastColor, background());

		// The menu hint is visible at 600 ms and gone by 3,700 ms.
		idle(600);
		assertEquals(View.VISIBLE, radialMenu().getVisibility());
		idle(3100);
		assertEquals(View.GONE, radialMenu().getVisibility());

		controller.pause().stop().destroy();
		assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE, activity.getWindow().getAttributes().screenBrightness, 0);
	}

	@Test
	public void privacyPolicyOkIsStoredAndNotAskedAgain() {
		launch();
		// With no stored policy, the policy dialog is the first shown, and OK stores policy 1.
		android.app.Dialog policy = ShadowDialog.getShownDialogs().get(0);
		assertTrue(text(policy.getWindow().getDecorView(), "Privacy policy") != null);
		((android.support.v7.app.AlertDialog) policy).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(10);
		assertEquals(1, context().getSharedPreferences("app", 0).getInt("policy", 0));
		destroy();

		ShadowDialog.reset();
		launch();
		for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
			assertNull(text(dialog.getWindow().getDecorView(), "Privacy policy"));
		}
	}

	@Test
	public void privacyPolicyCancelClosesTheApp() {
		launch();
		android.app.Dialog policy = ShadowDialog.getShownDialogs().get(0);
		((android.support.v7.app.AlertDialog) policy).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle(10);
		assertTrue(activity.isFinishing());
		assertEquals(0, context().getSharedPreferences("app", 0).getInt("policy", 0));
	}

	@Test
	public void aboutShowsOnFirstRunAndAfterAnUpdateOnly() {
		// An accepted policy with no stored version counts as a first run. The about dialog shows
		// version 1.8 and the about text, not the update text, and 1.8 is stored.
		context().getSharedPreferences("app", 0).edit().putInt("policy", 1).commit();
		launch();
		android.app.Dialog about = ShadowDialog.getLatestDialog();
		assertNotNull(text(about.getWindow().getDecorView(), "Version 1.8"));
		assertNotNull(text(about.getWindow().getDecorView(), activity.getString(R.string.app_about)));
		assertNull(text(about.getWindow().getDecorView(), activity.getString(R.string.app_update)));
		assertEquals("1.8", new PrefManager(context()).getAppVersion());
		destroy();

		// A stored older version counts as an update, shows the update text and stores 1.8 again.
		// A third launch at the same version shows no dialog.
		new PrefManager(context()).setAppVersion("1.7");
		launch();
		assertNotNull(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), activity.getString(R.string.app_update)));
		assertEquals("1.8", new PrefManager(context()).getAppVersion());
		destroy();

		ShadowDialog.reset();
		launch();
		assertTrue(ShadowDialog.getShownDialogs().isEmpty());
	}

	@Test
	public void ratePromptFromTheSixthLaunchTwoDaysOn() {
		returningUser();
		SharedPreferences rater = context().getSharedPreferences("apprater", 0);
		// Five earlier launches plus this one make six, and the first launch is three days back,
		// past two, so the prompt opens. Rating then opens the store page and sets launch_count to
		// -10.
		rater.edit().putLong("launch_count", 5).putLong("date_firstlaunch", System.currentTimeMillis() - 3L * 24 * 3600 * 1000).commit();
		launch();
		android.app.Dialog rate = ShadowDialog.getLatestDialog();
		assertNotNull(text(rate.getWindow().getDecorView(), "Rate LivingColors"));
		((android.support.v7.app.AlertDialog) rate).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(10);
		assertEquals("market://details?id=com.fenvavia.livingcolors",
				shadowOf(activity).getNextStartedActivity().getDataString());
		assertEquals(-10, rater.getLong("launch_count", 0));
	}

	@Test
	public void showingTheControlsPausesColourAndCountdownAndHidingResumes() {
		returningUser();
		// Threads alive before launch are set aside so that only this activity's colour threads
		// are counted.
		Set<Thread> old = colourThreads();
		launch();
		idle(4000);
		// Picks Timer child 3 of 6. The pattern 29:3x or 29:4x fits 20 s run off a 30-minute
		// count.
		pick(0, 3, 6);
		idle(20000);
		assertTrue(clock().getText().toString().matches("29:[34]\\d"));

		// Showing the controls sets colorLoop to 0 and blanks the clock, which stays blank while
		// they show.
		tapScreen();
		assertTrue(activity.getSupportActionBar().isShowing());
		assertEquals(View.VISIBLE, radialMenu().getVisibility());
		assertEquals(0, activity.colorLoop);
		assertEquals("", clock().getText().toString());
		idle(2000);
		assertEquals("", clock().getText().toString());

		// The controls hide by themselves 7 s after the tap, 2 s plus 5 s of idling.
		idle(5000);
		assertFalse(activity.getSupportActionBar().isShowing());
		assertEquals(View.GONE, radialMenu().getVisibility());
		// Resumed from the remainder: 20 s had run, then 2 s more after the hide.
		assertTrue(clock().getText().toString().matches("29:3[789]"));

		tapScreen();
		assertTrue(activity.getSupportActionBar().isShowing());
		// A tap in the corner, away from the menu, hides the controls at once.
		tap(5, 5);
		assertFalse(activity.getSupportActionBar().isShowing());
		// Every hide and the timer pick ran timerManager again; one colour thread serves them all.
		Set<Thread> threads = colourThreads();
		threads.removeAll(old);
		assertEquals(1, threads.size());
	}

	@Test
	public void exitDialogMoreAppsExitAndCancel() {
		returningUser();
		launch();
		idle(1000);
		// Back opens a platform AlertDialog. Positive opens the publisher list and keeps the app,
		// neutral only closes the dialog, and negative shows an interstitial and finishes.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(10);
		assertEquals(ExternalServicesHelper.url_googlePlay_MktProductList, shadowOf(activity).getNextStartedActivity().getDataString());
		assertFalse(activity.isFinishing());

		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		idle(10);
		assertFalse(activity.isFinishing());

		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle(10);
		assertTrue(logged("InterstitialAd", "interstitial shown"));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void bannerSitsAtTheBottomAndPadsTheContent() {
		returningUser();
		launch();
		// After layout, the banner's height pads the clock's bottom and its bottom edge meets the
		// screen's.
		idle(100);
		AdView ad = null;
		for (int i = 0; i < screen().getChildCount(); i++) {
			if (screen().getChildAt(i) instanceof AdView) {
				ad = (AdView) screen().getChildAt(i);
			}
		}
		assertNotNull(ad);
		assertTrue(ad.getHeight() > 0);
		assertEquals(ad.getHeight(), clock().getPaddingBottom());
		assertEquals(ad.getBottom(), screen().getHeight());
	}

	@Test
	public void firstRunMakesAndStoresTheDeviceId() {
		returningUser();
		launch();
		// getDeviceId returns the UUID kept in the "device" preferences, i.e. the one the launch
		// made. The launch must also have copied it to "deviceId" in "app".
		String id = Utils.getDeviceId(context()).toString();
		assertEquals(id, context().getSharedPreferences("app", 0).getString("deviceId", null));
		assertTrue(logged("FlurryAgent", "User device info"));
		// 600 ms on, PrefManager holds the id and its md5 hash, and the user id has been logged.
		idle(600);
		PrefManager pref = new PrefManager(context());
		assertEquals(id, pref.getDeviceID());
		assertEquals(PrefManager.md5(id), pref.getDeviceHash());
		assertTrue(logged("FlurryAgent", "user id " + id));
	}
}
