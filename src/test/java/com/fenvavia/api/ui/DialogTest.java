/*
 * Checks the Dialog helpers by opening each kind of message box on an AppCompat activity and
 * reading the message and title views of the newest dialog that Robolectric records.
 */
package com.fenvavia.api.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ContextThemeWrapper;
import android.text.SpannableString;
import android.widget.TextView;

import com.fenvavia.livingcolors.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DialogTest {

	private Activity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
	}

	private static AlertDialog latest() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/**
	 * Reads the platform message view. If the dialog has no such view, findViewById gives null and
	 * this throws.
	 */
	private static String message(AlertDialog dialog) {
		return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
	}

	@Test
	public void messageBoxesShowTheirTextAndCloseOnOk() {
		Dialog.MessageBox(activity, "Plain message", R.string.bt_ok);
		AlertDialog box = latest();
		assertEquals("Plain message", message(box));
		boolean styled = false;
		// Walks the context's wrapper chain down to its base. The check passes if any layer is an
		// AppCompat theme wrapper built on R.style.AlertDialog.
		for (Context c = box.getContext(); c instanceof android.content.ContextWrapper; c = ((android.content.ContextWrapper) c).getBaseContext()) {
			styled |= c instanceof ContextThemeWrapper && ((ContextThemeWrapper) c).getThemeResId() == R.style.AlertDialog;
		}
		assertTrue(styled);
		// Clicking OK and idling the looper, which runs the posted click handling, must dismiss
		// the box.
		box.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(box.isShowing());

		Dialog.MessageBox(activity, R.mipmap.ic_launcher, R.string.app_name, "Titled", R.string.bt_ok);
		assertEquals("Titled", message(latest()));
		assertEquals("LivingColors", ((TextView) latest().findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());

		// The HTML variant renders markup, so "<b>Bold</b> text" shows as "Bold text".
		Dialog.MessageBoxHtml(activity, R.mipmap.ic_launcher, R.string.app_name, "<b>Bold</b> text", R.string.bt_ok);
		assertEquals("Bold text", message(latest()));
	}

	@Test
	public void messageBoxHtmlShowsAStyledMessage() {
		// Tags inside a SpannableString are parsed too: "<i>x</i>" shows as "x".
		Dialog.MessageBoxHtml(activity, R.mipmap.ic_launcher, R.string.app_name, new SpannableString("<i>x</i>"), R.string.bt_ok);
		assertEquals("x", message(latest()));
	}
}
