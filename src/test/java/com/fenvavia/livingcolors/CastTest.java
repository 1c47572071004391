/*
 * Tests MainActivity's cast path by pressing its Cast button and reading what the "CastReceiver"
 * log tag records. It also calls the activity's private connection callbacks through reflection to
 * simulate a dropped and restored session. Each receiver line is a namespace, then ": ", then the
 * payload, as MESSAGES shows.
 */
package com.fenvavia.livingcolors;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.android.gms.common.api.GoogleApiClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class CastTest extends LivingColorsTestSupport {

	private static final String MESSAGES = "urn:x-cast:com.fenvavia.livingcolors.message: ";

	@After
	public void tearDown() {
		// Tears down the activity after each test unless it is already destroyed.
		destroy();
	}

	/**
	 * Depth-first search for the first Button whose label starts with "Cast". Returns null if
	 * there is none.
	 */
	private static Button castButton(View view) {
		if (view instanceof Button && ((Button) view).getText().toString().startsWith("Cast")) {
			return (Button) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				Button found = castButton(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private Object field(String name) throws Exception {
		Field field = MainActivity.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(activity);
	}

	/** Picks scheme 4 and lets its colour loop step. */
	private void changeColour() throws InterruptedException {
		pick(1, 4, 10);
		idle(200);
		runFor(2000);
	}

	@Test
	public void castButtonSendsEveryColourToTheReceiverUntilUnselected() throws Exception {
		returningUser();
		// The colour speed is written before launch() so the new activity starts with it.
		context().getSharedPreferences("app", 0).edit().putInt("colorChangeSpeed", 2).commit();
		launch();
		idle(4000);
		Button cast = castButton(activity.getWindow().getDecorView());
		assertNotNull(cast);
		cast.performClick();
		idle(10);
		// Selecting the device sends the instructions on the message channel and the start colour,
		// white, on the colour channel.
		assertTrue(logged("CastReceiver", MESSAGES + activity.getString(R.string.googlecast_instructions)));
		assertTrue(logged("CastReceiver", "urn:x-cast:com.fenvavia.livingcolors.color: white"));

		ShadowLog.clear();
		changeColour();
		assertTrue(logged("CastReceiver", MESSAGES + "color:rgb("));

		// A second click unselects the device; after that, a new colour must not reach the
		// receiver.
		cast.performClick();
		idle(10);
		ShadowLog.clear();
		idle(6000);
		changeColour();
		assertFalse(logged("CastReceiver", "color:rgb("));
	}

	@Test
	public void reconnectRegistersTheChannelsAgainAndAStoppedAppTearsDown() throws Exception {
		returningUser();
		context().getSharedPreferences("app", 0).edit().putInt("colorChangeSpeed", 2).commit();
		launch();
		castButton(activity.getWindow().getDecorView()).performClick();
		idle(10);
		GoogleApiClient.ConnectionCallbacks callbacks = (GoogleApiClient.ConnectionCallbacks) field("mConnectionCallbacks");
		callbacks.onConnectionSuspended(1);
		ShadowLog.clear();
		// Reconnecting with no hint must register the channels again, which the next colour
		// message proves.
		callbacks.onConnected(null);
		idle(10);
		assertTrue(logged("CastReceiver", MESSAGES + "color:rgb("));

		callbacks.onConnectionSuspended(1);
		android.os.Bundle hint = new android.os.Bundle();
		hint.putBoolean(com.google.android.gms.cast.Cast.EXTRA_APP_NO_LONGER_RUNNING, true);
		// A hint that the receiver app stopped makes the activity drop its client, so later
		// colours send nothing.
		callbacks.onConnected(hint);
		assertTrue(field("mApiClient") == null);
		ShadowLog.clear();
		idle(6000);
		changeColour();
		assertFalse(logged("CastReceiver", "color:rgb("));
	}
}
