/*
 * Drives ExternalServicesHelper on a Robolectric activity and checks the intents it starts and the
 * "apprater" preferences it writes. The helper keeps its market, app name and prompt thresholds in
 * static fields, so setUp rewrites them before every test. Without that, a market chosen in one
 * test would carry into the next.
 */
package com.fenvavia.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ExternalServicesHelperTest {

	private static final String PKG = "com.fenvavia.livingcolors";
	private static final long DAY = 24 * 3600 * 1000L;
	private Application app;
	private Activity activity;
	private SharedPreferences rater;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
		rater = app.getSharedPreferences("apprater", 0);
		ExternalServicesHelper.APP_MARKET = "GOOGLE";
		ExternalServicesHelper.app_name = "LivingColors";
		ExternalServicesHelper.launches_until_prompt = 6;
		ExternalServicesHelper.days_until_prompt = 2;
	}

	/**
	 * Removes and returns the data of the next started intent. With none started this throws, so
	 * each helper call needs exactly one opened().
	 */
	private String opened() {
		return shadowOf(activity).getNextStartedActivity().getDataString();
	}

	/**
	 * Makes ACTION_VIEW resolve for this exact URI only, so with checkActivities(true) any
	 * unregistered link fails to start.
	 */
	private void handles(String uri) {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = "store";
		info.activityInfo.name = "store.View";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)), info);
	}

	@Test
	public void storeLinksFollowTheMarket() {
		// Each row holds the market, the app page prefix, the more-apps link, the web page prefix
		// and the store name. The last row's intents carry no data, hence its null links.
		String[][] markets = {
				{"AMAZON", "amzn://apps/android?p=", ExternalServicesHelper.url_amazon_MktProductList, "http://www.amazon.com/gp/mas/dl/android?p=", "Amazon"},
				{"SAMSUNG", "samsungapps://ProductDetail/", ExternalServicesHelper.url_samsung_MktProductList, "http://www.samsungapps.com/appquery/appDetail.as?appId=", "Samsungapps"},
				{"SLIDEME", "sam://details?id=", ExternalServicesHelper.url_slideme_MktProductList, "http://slideme.org/app/", "SlideME"},
				{"APTOID", ExternalServicesHelper.url_aptoide_MktProductDetails, ExternalServicesHelper.url_aptoide_MktProductList, ExternalServicesHelper.url_aptoide_HttpProductDetails, "Aptoide"},
				{"GOOGLE", "market://details?id=", "market://search?q=pub:Examplepub", "http://play.google.com/store/apps/details?id=", "Google play"},
				{"NONE", null, null, "http://play.google.com/store/apps/details?id=", "Google play"}};
		for (String[] m : markets) {
			ExternalServicesHelper.APP_MARKET = m[0].intern();
			ExternalServicesHelper.rate(activity);
			assertEquals(m[1] == null ? null : m[1] + PKG, opened());
			ExternalServicesHelper.goApp(activity, "com.other.app");
			assertEquals(m[1] == null ? null : m[1] + "com.other.app", opened());
			ExternalServicesHelper.getProVersion(activity);
			assertEquals(m[1] == null ? null : m[1] + PKG + "Pro", opened());
			ExternalServicesHelper.moreApps(activity);
			assertEquals(m[2], opened());
			assertEquals(m[3] + PKG, ExternalServicesHelper.getAppStoreUrl(app));
			assertEquals(m[4], ExternalServicesHelper.getAppStoreName());
		}
	}

	@Test
	public void linksFallBackToTheWebPageThenThePublisherSite() {
		// Market links are unregistered, so the test expects fallbacks: rate and moreApps go to
		// their web pages, while goApp and getProVersion, whose web pages are unregistered too, go
		// to the publisher site.
		shadowOf(app).checkActivities(true);
		handles("http://play.google.com/store/apps/details?id=" + PKG);
		handles("http://play.google.com/store/search?q=pub:Examplepub");
		handles("http://www.examplepub.example/LivingColors");
		ExternalServicesHelper.rate(activity);
		assertEquals("http://play.google.com/store/apps/details?id=" + PKG, opened());
		ExternalServicesHelper.moreApps(activity);
		assertEquals("http://play.google.com/store/search?q=pub:Examplepub", opened());
		ExternalServicesHelper.goApp(activity, "com.other.app");
		assertEquals("http://www.examplepub.example/LivingColors", opened());
		ExternalServicesHelper.getProVersion(activity);
		assertEquals("http://www.examplepub.example/LivingColors", opened());
	}

	@Test
	public void rateOnMarketCountsLaunchesAndItsButtonsStoreTheirChoice() {
		// Passing false opens the store page at once and counts no launch.
		ExternalServicesHelper.rateOnMarket(activity, false, null, "Rate", "text", "Rate now", "Later", "Never");
		assertEquals("market://details?id=" + PKG, shadowOf(activity).getNextStartedActivity().getDataString());
		assertFalse(rater.contains("launch_count"));

		// Six counted calls reach the six-launch threshold. The first launch is only now, short of
		// two days, so no prompt opens.
		for (int i = 1; i <= 6; i++) {
			ExternalServicesHelper.rateOnMarket(activity, true, null, "Rate", "text", "Rate now", "Later", "Never");
		}
		assertEquals(6, ExternalServicesHelper.getLaunch_count());
		assertNull(ShadowDialog.getLatestDialog());

		// Backdating the first launch by 2 * 86,400,000 ms lets the seventh call prompt. The
		// neutral button then leaves launch_count at 2.
		rater.edit().putLong("date_firstlaunch", System.currentTimeMillis() - 2 * DAY).commit();
		ExternalServicesHelper.rateOnMarket(activity, true, null, "Rate", "text", "Rate now", "Later", "Never");
		click(DialogInterface.BUTTON_NEUTRAL);
		assertEquals(2, rater.getLong("launch_count", 0));

		// From 5, the next call counts the sixth launch and prompts again. The negative button
		// stores dontshowagain, which keeps later calls from prompting.
		rater.edit().putLong("launch_count", 5).commit();
		ExternalServicesHelper.rateOnMarket(activity, true, null, "Rate", "text", "Rate now", "Later", "Never");
		click(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(rater.getBoolean("dontshowagain", false));
		ShadowDialog.reset();
		ExternalServicesHelper.rateOnMarket(activity, true, null, "Rate", "text", "Rate now", "Later", "Never");
		assertNull(ShadowDialog.getLatestDialog());
	}

	/**
	 * Idling the main looper runs the button's posted handling, so its preference writes land
	 * before the asserts.
	 */
	private static void click(int button) {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
