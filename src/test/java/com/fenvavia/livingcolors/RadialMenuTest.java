/*
 * Robolectric tests that drive MainActivity through the helpers of LivingColorsTestSupport and
 * check what the user sees and what is stored. Each test may seed the SharedPreferences file "app"
 * before launch, lets simulated time pass with idle or runFor, makes menu picks with pick, and
 * then checks the snackbar text, the countdown clock, the background colour and the stored
 * settings. setUp runs returningUser before every test, and tearDown destroys the activity and
 * resets the default time zone, so neither outlives its test.
 */
package com.fenvavia.livingcolors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.SystemClock;
import android.preference.ListPreference;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import com.larswerkman.holocolorpicker.ColorPicker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.management.ManagementFactory;
import java.util.Arrays;
import java.util.Set;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class RadialMenuTest extends LivingColorsTestSupport {

	@Before
	public void setUp() {
		returningUser();
	}

	@After
	public void tearDown() {
		destroy();
		// Passing null makes the JVM fall back to its original default zone on next use, undoing
		// the zone that the sleep timer test sets.
		TimeZone.setDefault(null);
	}

	private String snackbar() {
		// The result is compared with whole messages such as "5 minutes selected", so the lookup
		// keyed by the selected string resource must return the full snackbar text.
		return text(activity.getWindow().getDecorView(), activity.getString(R.string.selected));
	}

	private SharedPreferences settings() {
		// Mode 0 is MODE_PRIVATE; tests write here with commit() before launch so the activity
		// reads the values when it starts.
		return context().getSharedPreferences("app", 0);
	}

	/** The colour the scheme's sine gradient gives at the activity's current step. */
	private int gradient() {
		ColorSchemeHelper h = activity.colorSchemeHelper;
		int i = activity.colorIndex;
		// Each channel is sin(frequency * step + phase) * width + centre, truncated to int; for
		// example with step 0, phase 0, width 127 and centre 128, sin(0) is 0 and the channel is
		// 128.
		return Color.rgb((int) (Math.sin(h.getColorFrequencyR() * i + h.getColorPhaseR()) * h.getColorWith() + h.getColorCenter()),
				(int) (Math.sin(h.getColorFrequencyG() * i + h.getColorPhaseG()) * h.getColorWith() + h.getColorCenter()),
				(int) (Math.sin(h.getColorFrequencyB() * i + h.getColorPhaseB()) * h.getColorWith() + h.getColorCenter()));
	}

	private static long cpuTime(Set<Thread> threads) {
		long nanos = 0;
		for (Thread thread : threads) {
			// getThreadCpuTime answers in nanoseconds, and with -1 for a thread that is no longer
			// alive or when CPU time is not measured.
			nanos += ManagementFactory.getThreadMXBean().getThreadCpuTime(thread.getId());
		}
		return nanos;
	}

	@Test
	public void sleepTimerCountsDownAndClosesTheApp() {
		// A zone half an hour off UTC must not shift the minutes left.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
		launch();
		idle(4000);
		pick(0, 1, 6);
		assertEquals("5 minutes selected", snackbar());
		idle(1000);
		// One second into a five minute timer the regex accepts any of 04:50 to 04:59, so
		// scheduling jitter of a few seconds does not fail the test.
		assertTrue(clock().getText().toString().matches("04:5\\d"));
		// Five more minutes bring the total since the pick to 5:01, past the timer's end.
		idle(5 * 60 * 1000);
		assertEquals(activity.getString(R.string.timer_end), clock().getText().toString());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void noTimerAndAHiddenCountdownShowNoClock() {
		settings().edit().putBoolean("showCountdownTimer", false).commit();
		launch();
		idle(4000);
		pick(0, 5, 6);
		assertEquals("60 minutes selected", snackbar());
		idle(2000);
		// With showCountdownTimer false the clock stays empty even while a 60 minute timer runs.
		assertEquals("", clock().getText().toString());
		idle(3000);
		pick(0, 0, 6);
		assertEquals("No timer selected", snackbar());
		// Another 60 minutes take the time since the first pick past that timer's end, so a
		// still-open activity shows that "No timer" cancelled it.
		idle(60 * 60 * 1000);
		assertEquals("", clock().getText().toString());
		assertTrue(!activity.isFinishing());
	}

	@Test
	public void colourSchemeAnimatesItsGradientWithInvertedClock() throws Exception {
		settings().edit().putInt("colorChangeSpeed", 2).commit();
		launch();
		idle(4000);
		pick(1, 3, 10);
		assertEquals("3 selected", snackbar());
		assertEquals(3, activity.lastColorSchemeIndex);
		// Picking scheme 3 must load its parameters into colorSchemeHelper, and the test expects a
		// green frequency of 0.2 for it.
		assertEquals(0.2, activity.colorSchemeHelper.getColorFrequencyG(), 0);
		idle(200);
		runFor(2000);
		int color = background();
		assertEquals(gradient(), color);
		// The clock text takes the per-channel inverse of the background; for example a background
		// of rgb(200, 100, 0) gives a clock colour of rgb(55, 155, 255).
		assertEquals(Color.rgb(255 - Color.red(color), 255 - Color.green(color), 255 - Color.blue(color)), clock().getCurrentTextColor());
		runFor(300);
		// A change within another 300 ms shows that the gradient keeps stepping at speed 2.
		assertNotEquals(color, background());
	}

	@Test
	public void colourPickerPreviewsSetsAndCancels() throws Exception {
		settings().edit().putInt("colorSchemeIndex", 7).putInt("colorChangeSpeed", 2).commit();
		launch();
		idle(4000);
		int before = activity.lastColor;
		pick(1, 0, 10);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ColorPicker picker = dialog.findViewById(R.id.picker);
		// Setting the colour on the picker changes the background at once, before either dialog
		// button is pressed.
		picker.setColor(Color.rgb(0, 0, 255));
		int picked = background();
		assertNotEquals(before, picked);
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle(10);
		// Cancelling the first dialog leaves the stored scheme 7 in place.
		assertEquals(7, activity.lastColorSchemeIndex);

		idle(6000);
		pick(1, 0, 10);
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		((ColorPicker) dialog.findViewById(R.id.picker)).setColor(Color.argb(128, 0, 0, 255));
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(6000);
		runFor(2000);
		// Confirming a colour switches to scheme 0, the fixed colour.
		assertEquals(0, activity.lastColorSchemeIndex);
		// The screen takes the translucent pick; the kept colour is opaque.
		assertEquals(Color.argb(128, 0, 0, 255), background());
		assertEquals(picked, activity.lastColor);

		// A previewed pick that is cancelled gives the fixed colour back, also to what is stored.
		idle(6000);
		pick(1, 0, 10);
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		((ColorPicker) dialog.findViewById(R.id.picker)).setColor(Color.rgb(0, 255, 0));
		assertEquals(Color.rgb(0, 255, 0), background());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle(6000);
		runFor(2000);
		assertEquals(picked, background());
		destroy();
		// The stored value is read after destroy, so it checks what the activity wrote while being
		// torn down.
		assertEquals(picked, settings().getInt("lastColor", 0));
	}

	@Test
	public void colourSpeedDialSetsOrRestoresTheSpeed() throws Exception {
		// These are the colour threads that exist before launch; they are removed below so that
		// earlier tests' threads are not measured.
		Set<Thread> old = colourThreads();
		launch();
		idle(4000);
		pick(2, 0, 0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		View dial = dialog.findViewById(R.id.colorChangeSpeed);
		touch(dial, dial.getWidth() / 2f, dial.getHeight() - 1);
		// The test expects a touch at the dial's bottom centre to give speed 50.
		assertEquals(50, MainActivity.colorChangeSpeed);
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle(10);
		// Cancel brings back the speed held before the dialog opened, 75, which is also the
		// default the stored setting is read with.
		assertEquals(75, MainActivity.colorChangeSpeed);
		assertEquals(75, settings().getInt("colorChangeSpeed", 75));

		idle(6000);
		pick(2, 0, 0);
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		dial = dialog.findViewById(R.id.colorChangeSpeed);
		// The dial's top gives speed 0 while the scheme animates: once awake (its idle poll is
		// 1.5 s), the colour loop must still pause between steps, not spin.
		idle(100);
		long now = SystemClock.uptimeMillis();
		dial.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, dial.getWidth() / 2f - 1, 1, 0));
		assertEquals(0, MainActivity.colorChangeSpeed);
		assertEquals(1, activity.colorLoop);
		Set<Thread> threads = colourThreads();
		threads.removeAll(old);
		// Busy time is the CPU time after the sleep minus the time before it, in nanoseconds; the
		// bound of 200_000_000 is 200 ms over the 1.9 s sleep, about a tenth of one core.
		long busy = -cpuTime(threads);
		Thread.sleep(1900);
		busy += cpuTime(threads);
		// A touch at the dial's left middle sets the speed that OK then keeps and stores, 25.
		touch(dial, 1, dial.getHeight() / 2f);
		assertTrue(busy < 200_000_000L);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(10);
		assertEquals(25, MainActivity.colorChangeSpeed);
		assertEquals(25, settings().getInt("colorChangeSpeed", 0));
	}

	@Test
	public void settingsOpenFromTheMenuCentreAndTheActionBarAndApplyOnReturn() {
		launch();
		idle(4000);
		tapScreen();
		tapScreen();
		// Two taps on the screen must start Preferences; the next started activity is kept as the
		// intent used to build the settings screen below.
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Preferences.class.getName(), started.getComponent().getClassName());
		shadowOf(activity).clickMenuItem(R.id.action_settings);
		assertEquals(Preferences.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		Preferences preferences = Robolectric.buildActivity(Preferences.class, started).setup().get();
		ListPreference align = (ListPreference) preferences.findPreference("cbClockAlign");
		// The alignment choices must be offered in this order, as the values
		// MainActivity.cdClockStyle defines.
		assertEquals(Arrays.asList(MainActivity.cdClockStyle.alignTopLeft, MainActivity.cdClockStyle.alignTopRight,
				MainActivity.cdClockStyle.alignCenter, MainActivity.cdClockStyle.alignBottomLeft,
				MainActivity.cdClockStyle.alignBottomRight), Arrays.asList(align.getEntryValues()));
		align.setValue(MainActivity.cdClockStyle.alignBottomRight);

		// Pausing and resuming the activity must apply the new alignment, which the test expects
		// as bottom-right gravity on the clock.
		controller.pause().resume();
		assertEquals(Gravity.BOTTOM | Gravity.RIGHT, clock().getGravity());
	}

	@Test
	public void lastSettingsComeBackOnlyWhenUseLastSettingsIsOn() {
		launch();
		idle(4000);
		pick(1, 5, 10);
		idle(6000);
		// This is the 15 minute timer, so after relaunch the clock must show 14:5x, or 15:00 if no
		// whole second has passed.
		pick(0, 2, 6);
		int color = activity.lastColor;
		destroy();

		launch();
		assertEquals(5, activity.lastColorSchemeIndex);
		assertEquals(0.3, activity.colorSchemeHelper.getColorFrequencyR(), 0);
		// Relaunching must restore scheme 5 with its parameters, which the test expects as red
		// frequency 0.3 and centre 200.
		assertEquals(200, activity.colorSchemeHelper.getColorCenter());
		assertEquals(color, activity.lastColor);
		assertTrue(clock().getText().toString().matches("14:5\\d|15:00"));
		destroy();

		// With useLastSettings off, relaunch must ignore the stored speed of 10 and start with
		// scheme 0, speed 75 and no timer.
		settings().edit().putBoolean("useLastSettings", false).putInt("colorChangeSpeed", 10).commit();
		launch();
		assertEquals(0, activity.lastColorSchemeIndex);
		assertEquals(75, MainActivity.colorChangeSpeed);
		assertEquals("", clock().getText().toString());
	}
}
