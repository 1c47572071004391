package com.fenvavia.livingcolors;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Starts MainActivity as the launcher does and drives it as a user: taps on the screen and on
 * the radial menu's rings.
 */
class LivingColorsTestSupport {

	ActivityController<MainActivity> controller;
	MainActivity activity;

	static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** Marks the privacy policy as accepted and version 1.8 as seen, so no dialog opens. */
	static void returningUser() {
		context().getSharedPreferences("app", 0).edit().putInt("policy", 1).putString("app_version", "1.8").commit();
	}

	MainActivity launch() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		return activity;
	}

	void destroy() {
		if (controller != null && !activity.isDestroyed()) {
			controller.pause().stop().destroy();
		}
	}

	static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Lets the colour threads run in real time while the main looper takes their posts. */
	static void runFor(long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** The live threads that run MainActivity's colour loop. */
	static Set<Thread> colourThreads() {
		Set<Thread> threads = new HashSet<>();
		for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
			if (Arrays.toString(entry.getValue()).contains(MainActivity.class.getName() + "$")) {
				threads.add(entry.getKey());
			}
		}
		return threads;
	}

	ViewGroup screen() {
		return activity.findViewById(R.id.bkg_layout);
	}

	TextView clock() {
		return activity.findViewById(R.id.countdown_clock);
	}

	int background() {
		return ((ColorDrawable) screen().getBackground()).getColor();
	}

	static void touch(View view, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		idle(50);
	}

	void tap(float x, float y) {
		touch(screen(), x, y);
	}

	/** Taps the middle of the screen: the clock when the menu is hidden, the menu's centre when shown. */
	void tapScreen() {
		tap(screen().getWidth() / 2f, screen().getHeight() / 2f);
	}

	/** Taps item index of count on a ring of the radial menu: 1 the entries, 2 the opened children. */
	void tapRing(int ring, int index, int count) {
		float m = Math.min(screen().getWidth(), screen().getHeight());
		float r = m * (0.04f + 0.16f * ring);
		double a = Math.toRadians((index + 0.5) * 360.0 / count - 90);
		tap(screen().getWidth() / 2f + (float) (Math.cos(a) * r), screen().getHeight() / 2f + (float) (Math.sin(a) * r));
	}

	/** Opens the controls and picks entry (0 Timer, 1 Color, 2 Speed), then its child, if any. */
	void pick(int entry, int child, int children) {
		tapScreen();
		tapRing(1, entry, 3);
		if (children > 0) {
			tapRing(2, child, children);
		}
	}

	static String text(View view, String containing) {
		if (view instanceof TextView && ((TextView) view).getText().toString().contains(containing)) {
			return ((TextView) view).getText().toString();
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				String found = text(((ViewGroup) view).getChildAt(i), containing);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	static boolean logged(String tag, String containing) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			if (item.msg.contains(containing)) {
				return true;
			}
		}
		return false;
	}
}
