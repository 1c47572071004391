/*
 * Resolves the launcher activity class from the package manager's launch intent, starts it with
 * that intent and advances the main looper's clock 10 s so delayed posts have run. It then prints
 * the dialogs still showing, the clock text, the background colour, the action bar state and the
 * window brightness. Finally it draws the decor view into a bitmap and tears the activity down.
 * Native graphics mode lets that drawing produce real pixels.
 */
package com.fenvavia.livingcolors;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app as its host does: the manifest's launcher intent, run for 10 s of the main
 * looper. Prints what the screen shows and saves it to target/screen.png.
 * Run with: mvn -q test -Dtest=LivingColorsStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LivingColorsStart {

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// This is null when the app has no launcher activity, and the next line then throws.
		Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		@SuppressWarnings("unchecked")
		Class<? extends Activity> launcherClass = (Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName());
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcherClass, launcher).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		Activity activity = controller.get();

		System.out.println("Application: " + context.getClass().getName());
		System.out.println("Activity: " + activity.getClass().getName());
		// getShownDialogs keeps dismissed dialogs too, hence the isShowing filter.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing()) {
				TextView title = dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle);
				TextView message = dialog.findViewById(android.R.id.message);
				// Prefers the AppCompat title view and falls back to the shadow's title. Only the
				// message's first line is printed.
				System.out.println("Dialog: " + (title != null ? title.getText() : shadowOf(dialog).getTitle())
						+ (message != null ? " | " + message.getText().toString().split("\n")[0] : ""));
			}
		}
		TextView clock = activity.findViewById(R.id.countdown_clock);
		View background = activity.findViewById(R.id.bkg_layout);
		System.out.println("Clock: \"" + clock.getText() + "\"");
		// This works only while the background is a ColorDrawable. The colour prints as ARGB hex,
		// e.g. opaque white as ffffffff.
		System.out.println("Background: #" + Integer.toHexString(((ColorDrawable) background.getBackground()).getColor()));
		System.out.println("Action bar: " + (((AppCompatActivity) activity).getSupportActionBar().isShowing() ? "shown" : "hidden until a tap"));
		System.out.println("Brightness: " + activity.getWindow().getAttributes().screenBrightness);

		View screen = activity.getWindow().getDecorView();
		// createBitmap throws if the decor view has not been laid out to a non-zero size.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The path is relative to the working directory, and target must already exist or the
		// stream fails to open.
		File png = new File("target/screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen: " + png.getAbsolutePath());
		controller.pause().stop().destroy();
	}
}
