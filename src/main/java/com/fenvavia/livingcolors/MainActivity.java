/*
 * Fills the screen with a colour and can optionally close the activity after a chosen countdown.
 * The colour is either a fixed one picked in a dialog, or a gradient that a background thread
 * steps along three phase-shifted sine waves. A radial menu, shown while the system UI is visible
 * and dismissed by the delayed hide runnable, sets the timer, colour scheme and colour speed; each
 * choice leads into timerManager, setColorScheme or setBackgroundColor. setBackgroundColor is the
 * only place the background is painted: it updates the RGB fields, inverts the clock text colour
 * and forwards the colour to a Cast receiver when a client and channel exist. Settings live in the
 * static "app" shared preferences, read by initSetting in onCreate and written in onPause,
 * onDestroy and the speed dialog, while analytics go to Flurry and Answers and AdMob ads load when
 * AppConst.AD_MOB_ON is set.
 */
package com.fenvavia.livingcolors;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.MediaRouteActionProvider;
import android.support.v7.media.MediaRouteSelector;
import android.support.v7.media.MediaRouter;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.CastMediaControlIntent;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.OpacityBar;
import com.larswerkman.holocolorpicker.SVBar;
import com.larswerkman.holocolorpicker.SaturationBar;
import com.larswerkman.holocolorpicker.ValueBar;
import com.fenvavia.api.ExternalServicesHelper;
import com.fenvavia.api.Utils;
import com.fenvavia.api.ui.Dialog;
import com.fenvavia.livingcolors.app.AppConst;
import com.fenvavia.livingcolors.utils.PrefManager;
import com.fenvavia.livingcolors.utils.SystemUiHider;
import com.touchmenotapps.widget.radialmenu.menu.v1.RadialMenuItem;
import com.touchmenotapps.widget.radialmenu.menu.v1.RadialMenuWidget;
import com.touchmenotapps.widget.radialmenu.progress.widget.RadialProgressWidget;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class MainActivity extends AppCompatActivity {


	/**
	 * Gravity bit masks as decimal strings, the form setCountDownTimerStyle parses from the
	 * "cbClockAlign" preference with Integer.valueOf; for example Gravity.CENTER gives "17" and
	 * TOP | LEFT gives 48 | 3 = "51".
	 */
	public static class cdClockStyle {
		public static final String alignTopLeft = Integer.toString(Gravity.TOP | Gravity.LEFT);
		public static final String alignTopRight = Integer.toString(Gravity.TOP | Gravity.RIGHT);
		public static final String alignCenter = Integer.toString(Gravity.CENTER);
		public static final String alignBottomLeft = Integer.toString(Gravity.BOTTOM | Gravity.LEFT);
		public static final String alignBottomRight = Integer.toString(Gravity.BOTTOM | Gravity.RIGHT);
	}

	private static final String TAG = MainActivity.class.getSimpleName();
	private static final String LOG_TAG_ADMOB = "ADMOB";
	/**
	 * Pause factor for the colour thread, in tens of milliseconds per step. initSetting loads it,
	 * the speed dialog edits it live, and only confirming that dialog writes it to the
	 * preferences.
	 */
	public static int colorChangeSpeed;
	static final int REQUEST_CODE_RECOVER_PLAY_SERVICES = 1001;
	@SuppressWarnings("unused")
	private static final boolean AUTO_HIDE = true;
	private static final int AUTO_HIDE_DELAY_MILLIS = 5000;
	private static final int INIT_HIDE_DELAY_MILLIS = 3000;
	/**
	 * 1000 - 250 = 750 ms; the idle loop doubles it to 1500 ms, the longest the colour thread
	 * waits before it notices colorLoop leaving 0.
	 */
	private static final int THREAD_SLEEP_MILLIS = 1000 - 250;
	private static final int THREAD_LOOP_SLEEP_MILLIS = THREAD_SLEEP_MILLIS * 2;
	/**
	 * Near-zero delay for delayedHide, used after a menu choice so the UI hides about 100 ms
	 * later.
	 */
	private static final int AUTO_HIDE_ZERO_DELAY = 100;
	private static final boolean TOGGLE_ON_CLICK = true;
	private static final int HIDER_FLAGS = SystemUiHider.FLAG_HIDE_NAVIGATION;
	/**
	 * Static so the anonymous listeners and the countdown timer can reach them; askPrivacyPolicy
	 * and initSetting both open the same "app" file, so both end up holding the same store.
	 */
	static SharedPreferences settings;
	static SharedPreferences.Editor editor;
	private SystemUiHider mSystemUiHider;
	private PrefManager pref;
	private String deviceId;
	private RadialMenuWidget radialMenu;
	private RelativeLayout mRadialContainer;
	private RadialMenuItem radialMenuItemPreferences, radialMenuItemColorSpeed;
	private RadialMenuItem pieMenuItemColor_color_3, pieMenuItemColor_color_4, pieMenuItemColor_color_5, pieMenuItemColor_color_6, pieMenuItemColor_color_7, pieMenuItemColor_color_8, pieMenuItemColor_color_9;
	private List<RadialMenuItem> pieMenuItemTimer_timer;
	private RadialMenuItem radialMenuItemTimer, radialMenuItemTimer_timer_0, radialMenuItemTimer_timer_1, radialMenuItemTimer_timer_2, radialMenuItemTimer_timer_3, radialMenuItemTimer_timer_4, radialMenuItemTimer_timer_5, radialMenuItemColor, radialMenuItemColor_color_0, radialMenuItemColor_color_1, radialMenuItemColor_color_2;
	/**
	 * Raised while a dialog or the preferences screen is being opened; while true, the visibility
	 * listener in onCreate neither reschedules hiding nor touches the colour loop, timer or menu.
	 */
	private boolean dialogIsShowing = false;
	/**
	 * 0 means a single fixed colour (lastColor); any other value is a scheme index passed to
	 * ColorSchemeHelper, and it makes setColor step the gradient. Saved as "colorSchemeIndex".
	 */
	int lastColorSchemeIndex = 0;
	/**
	 * Each channel is center + width * sin(frequency * index + phase), so with 128 and 127 every
	 * channel stays within 1..255. One cycle takes colorIndexMax = 50 steps, and the three phases
	 * are a third of a turn apart.
	 */
	int colorCenter = 128;
	int colorWith = 127;
	int colorIndex = 0;
	int colorIndexMax = 50;
	double colorFrequencyR = Math.PI * 2 / colorIndexMax;
	double colorFrequencyG = Math.PI * 2 / colorIndexMax;
	double colorFrequencyB = Math.PI * 2 / colorIndexMax;

	double colorPhaseR = Math.PI * 2 / 3;
	double colorPhaseG = 0;
	double colorPhaseB = Math.PI * 4 / 3;

	/**
	 * Starting colour from the formula at index 0: R = (int)(sin(2π/3) * 127 + 128) = (int)237.98
	 * = 237, G = 128, B = (int)(128 - 109.98) = 18. The setBackgroundColor call in onCreate
	 * replaces these.
	 */
	int RColor = (int) (Math.sin(colorFrequencyR * colorIndex + colorPhaseR) * colorWith + colorCenter);
	int GColor = (int) (Math.sin(colorFrequencyG * colorIndex + colorPhaseG) * colorWith + colorCenter);
	int BColor = (int) (Math.sin(colorFrequencyB * colorIndex + colorPhaseB) * colorWith + colorCenter);
	/**
	 * Packed colour currently shown; setBackgroundColor and setColor keep it equal to rgb(RColor,
	 * GColor, BColor), and onDestroy saves it as "lastColor".
	 */
	int lastColor = 0;
	/**
	 * Control word for the colour thread: 1 steps the colour, 0 idles, and a negative value stops
	 * the thread for good. The UI thread writes it and the colour thread reads it.
	 */
	int colorLoop = 0;
	/**
	 * Labels indexed like the timer menu children and like timerManager's switch cases;
	 * initRadialMenuTimer fills it.
	 */
	ArrayList<String> timerList = new ArrayList<String>();
	/**
	 * Scheme names with the picker label inserted at index 0, so a menu index equals the scheme
	 * index passed to setColorScheme.
	 */
	ArrayList<String> colorList = new ArrayList<String>();
	private int lastTimerIndex;
	private TextView contentView;
	private RelativeLayout fullScreenBackgoundLayout;
	private AdView adView;
	private boolean adServicesOn = false;
	private InterstitialAd interstitial;
	private AdRequest adRequest;
	private float lastScreenBrightness;
	private CountDownTimer countDownTimer;
	/**
	 * Whether onClickCountDown last started or cancelled the countdown; timerManager sets it true
	 * each time it starts one.
	 */
	private boolean timerStarted = false;
	/**
	 * onTick runs about once a second and redraws the clock.
	 */
	private final long interval_CountDownTimer = 1000;
	/**
	 * Remaining time from the last onTick; timerManager receives it to resume a countdown after
	 * the UI was shown or a dialog closed.
	 */
	private long myMillisUntilFinished;
	private Thread colorThread;
	boolean showTimer = true;
	// cast
	private MediaRouter mMediaRouter;
	private MediaRouteSelector mMediaRouteSelector;
	private MyMediaRouterCallback mMediaRouterCallback;
	private boolean mApplicationStarted;
	private boolean mWaitingForReconnect;
	private CastDevice mSelectedDevice;
	private GoogleApiClient mApiClient;
	private Cast.Listener mCastListener;
	private CastChannel_Color mColorChannel;
	private LivingColorsChannel mLivingColorsChannel;
	private ConnectionCallbacks mConnectionCallbacks;
	private ConnectionFailedListener mConnectionFailedListener;
	private String mSessionId;
	private Handler mHandler;

	/**
	 * The init helpers only append to these lists, so each helper runs once per activity.
	 */
	private List<RadialMenuItem> radialMenuItemTimerChildren = new ArrayList<RadialMenuItem>();
	private List<RadialMenuItem> radialMenuItemColorChildren = new ArrayList<RadialMenuItem>();
	ColorSchemeHelper colorSchemeHelper;
	private ColorPicker picker;
	private SVBar svBar;
	private OpacityBar opacityBar;
	private SaturationBar saturationBar;
	private RelativeLayout mPickerContainer;
	private int mControlsHeight = 0;
	private int mShortAnimTime = 0;
	/**
	 * Runs once, 500 ms after onCreate. It reports device info if PrefManager holds no ID, tags
	 * Flurry with the device ID, shows the radial menu and schedules the first hide after 3000 ms.
	 */
	private Runnable mDelayRunOnce = new Runnable() {
		@SuppressWarnings("ConstantConditions")
		public void run() {
			sendData2Flurry();
			try {
				FlurryAgent.setUserId(deviceId);
			} catch (Exception e) {
				e.printStackTrace();
			}
			showRadialMenu(true);
			delayedHide(INIT_HIDE_DELAY_MILLIS);
		}
	};
	/**
	 * Each touch pushes the hide back to 5000 ms; returning false lets the touched view still
	 * handle the event.
	 */
	View.OnTouchListener mDelayHideTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View view, MotionEvent motionEvent) {
			delayedHide(AUTO_HIDE_DELAY_MILLIS);
			return false;
		}
	};
	Handler mHideHandler;
	Runnable mHideRunnable;

	/**
	 * The hide handler and runnable are built in the constructor, so delayedHide works from the
	 * first lifecycle call.
	 */
	public MainActivity() {
		mHideHandler = new Handler();
		// Hides the system UI and the menu, then resumes gradient stepping when a scheme is
		// active. For index 0, colorLoop is left as it was.
		mHideRunnable = new Runnable() {
			@Override
			public void run() {
				mSystemUiHider.hide();
				if (radialMenu.getVisibility() == View.VISIBLE) {
					showRadialMenu(false);
				}
				if (lastColorSchemeIndex != 0) {
					colorLoop = 1;
				}
			}
		};
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters here. initSetting must run after colorSchemeHelper exists, because it asks
		// it for a random colour. initRadialMenu must fill the scheme list before the restored
		// scheme is applied.
		super.onCreate(savedInstanceState);
		pref = new PrefManager(getApplicationContext());
		askPrivacyPolicy();
		setContentView(R.layout.activity_fullscreen);
		contentView = (TextView) findViewById(R.id.countdown_clock);

		mMediaRouter = MediaRouter.getInstance(getApplicationContext());
		// Limits route discovery to Cast devices that can run the receiver app with the given ID.
		mMediaRouteSelector = new MediaRouteSelector.Builder().addControlCategory(CastMediaControlIntent.categoryForCast("YOUR_CAST_APP_ID")).build();
		mMediaRouterCallback = new MyMediaRouterCallback();

		fullScreenBackgoundLayout = (RelativeLayout) findViewById(R.id.bkg_layout);
		colorSchemeHelper = new ColorSchemeHelper();
		initSetting();

		if (AppConst.AD_MOB_ON) {
			adServicesOn = true;
			if (adView != null) {
				adView.resume();
			} else {
				setupAds();
			}
		} else {
			adServicesOn = false;
		}
		// Paints the restored or random colour first, which also sets RColor, GColor and BColor
		// from it.
		setBackgroundColor(lastColor);

		// save current screen brightness
		// set current screen brightness to MAX
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// onDestroy writes the saved value back; the override applies to this window only, not to
		// the system setting.
		lastScreenBrightness = lp.screenBrightness;
		lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
		getWindow().setAttributes(lp);
		initRadialMenu();
		// The restored scheme's gradient is applied once; the menu above has filled the scheme list.
		if (lastColorSchemeIndex != 0) {
			colorSchemeHelper.setColorScheme(lastColorSchemeIndex);
		}
		// The hider owns system UI visibility and reports each change to the listener below, where
		// the colour loop and the countdown are paused and resumed.
		mSystemUiHider = SystemUiHider.getInstance(MainActivity.this, contentView, HIDER_FLAGS);
		mSystemUiHider.setup();
		mSystemUiHider.setOnVisibilityChangeListener(new SystemUiHider.OnVisibilityChangeListener() {
			                                             @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
			                                             @Override
			                                             public void onVisibilityChange(boolean visible) {
				                                             // When the UI appears, the colour stops and the
				                                             // countdown is cancelled and dropped; its remaining
				                                             // time survives in myMillisUntilFinished from the
				                                             // last tick. When the UI hides, stepping resumes for
				                                             // a scheme and the countdown restarts from that
				                                             // remaining time.
				                                             if (!dialogIsShowing) {
					                                             if (visible) {
						                                             delayedHide(AUTO_HIDE_DELAY_MILLIS);
					                                             }
					                                             if (visible) {
						                                             colorLoop = 0;
						                                             if (countDownTimer != null) {
							                                             countDownTimer.cancel();
							                                             countDownTimer = null;
						                                             }
						                                             contentView.setText("");

					                                             } else {
						                                             if (lastColorSchemeIndex == 0) {
							                                             colorLoop = 0;
						                                             } else {
							                                             colorLoop = 1;
						                                             }
						                                             // The visible branch has already nulled
						                                             // countDownTimer, so this usually goes to
						                                             // timerManager. If the remaining time is 0,
						                                             // timerManager starts the chosen timer from its full
						                                             // length; with timer index 0 it starts no countdown.
						                                             if (countDownTimer != null) {
							                                             countDownTimer.start();
						                                             } else {
							                                             timerManager(lastTimerIndex, myMillisUntilFinished);
						                                             }
						                                             contentView.setVisibility(View.VISIBLE);
					                                             }
					                                             showRadialMenu(visible);
				                                             }
			                                             }
		                                             }
		);

		setCountDownTimerStyle();
		// Set up the user interaction to manually show or hide the system UI.
		contentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mSystemUiHider.toggle();
			}
		});
		isNewVersion();
		rateApp();
		// Initialize with the saved timer settings.
		timerManager(lastTimerIndex, 0);
		mHandler = new Handler();
		// The deferred runnable shows the menu and schedules the first hide.
		mHandler.postDelayed(mDelayRunOnce, 500);
	}

	/**
	 * Shows the menu inside the background layout or dismisses it; the hide runnable, the
	 * visibility listener and each menu choice call it.
	 */
	private void showRadialMenu(boolean visible) {
		if (visible) {
			radialMenu.show(mRadialContainer);
		} else {
			radialMenu.dismiss();
		}
	}

	@SuppressWarnings("ConstantConditions")
	private void initRadialMenu() {

		// The menu is attached to the same layout that carries the background colour, so it
		// overlays the coloured screen.
		mRadialContainer = (RelativeLayout) findViewById(R.id.bkg_layout);
		radialMenu = new RadialMenuWidget(this);
		// Center menu item
		radialMenuItemPreferences = new RadialMenuItem(getString(R.string.pieMenuPreferences), null);
		radialMenuItemPreferences.setDisplayIcon(android.R.drawable.ic_menu_preferences);
		radialMenuItemPreferences.setOnMenuItemPressed(new RadialMenuItem.RadialMenuItemClickListener() {
			public void execute() {
				showRadialMenu(false);
				showPreferences();
				delayedHide(AUTO_HIDE_ZERO_DELAY);
			}
		});

		// Timer
		String menuTimerTitle = getString(R.string.pieMenuTimer) + "\n" + "(" + getString(R.string.minutes) + ")";
		radialMenuItemTimer = new RadialMenuItem(menuTimerTitle, menuTimerTitle);
		// Pressing a parent item only pushes the hide back to 5000 ms, which leaves time to pick a
		// child.
		radialMenuItemTimer.setOnMenuItemPressed(new RadialMenuItem.RadialMenuItemClickListener() {
			public void execute() {
				delayedHide(AUTO_HIDE_DELAY_MILLIS);
			}
		});
		initRadialMenuTimer();
		// Color
		radialMenuItemColor = new RadialMenuItem(getString(R.string.pieMenuColor), getString(R.string.pieMenuColor));
		radialMenuItemColor.setOnMenuItemPressed(new RadialMenuItem.RadialMenuItemClickListener() {
			public void execute() {
				delayedHide(AUTO_HIDE_DELAY_MILLIS);
			}
		});
		initRadialMenuColor();
		// Color Speed
		radialMenuItemColorSpeed = new RadialMenuItem(getString(R.string.pieMenuColorSpeed), getString(R.string.pieMenuColorSpeed));
		radialMenuItemColorSpeed.setOnMenuItemPressed(new RadialMenuItem.RadialMenuItemClickListener() {
			public void execute() {
				showRadialMenu(false);
				showColorSpeedDialogue();
				delayedHide(AUTO_HIDE_ZERO_DELAY);
			}
		});

		radialMenu.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
			@Override
			public void onSystemUiVisibilityChange(int visibility) {
				Log.d(TAG, "onSystemUiVisibilityChange: " + visibility);
			}
		});
		radialMenu.setAnimationSpeed(0);
		radialMenu.setSourceLocation((mRadialContainer.getWidth() / 2), (mRadialContainer.getHeight() / 2));

		radialMenu.setIconSize(15, 30);
		radialMenu.setTextSize(13);

		radialMenu.setOutlineColor(Color.WHITE, 225);

		radialMenu.setInnerRingColor(Color.BLACK, 180);
		radialMenu.setOuterRingColor(Color.BLACK, 180);
		radialMenu.setSelectedColor(Color.GRAY, 225);

		radialMenu.setCenterCircle(radialMenuItemPreferences);
		radialMenu.addMenuEntry(new ArrayList<RadialMenuItem>() {

			{
				add(radialMenuItemTimer);
				add(radialMenuItemColor);
				add(radialMenuItemColorSpeed);
			}
		});

	}

	/**
	 * The six labels map one to one to timerManager's cases 0..5. A new label needs a matching
	 * case there, otherwise the default branch leaves 0 ms and no countdown starts.
	 */
	private void initRadialMenuTimer() {
		timerList.add(getString(R.string.timerList_0));
		timerList.add(getString(R.string.timerList_1));
		timerList.add(getString(R.string.timerList_2));
		timerList.add(getString(R.string.timerList_3));
		timerList.add(getString(R.string.timerList_4));
		timerList.add(getString(R.string.timerList_5));
		// Timer
		radialMenuItemTimer_timer_0 = new RadialMenuItem(getString(R.string.timerList_0), getString(R.string.timerList_0));
		radialMenuItemTimer_timer_0.setOnMenuItemPressed(new RadialMenuItem.RadialMenuItemClickListener() {
			public void execute() {
				// Clears the fragment back stack before acting on the choice.
				getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
				showRadialMenu(false);
				setTimer(0);
				delayedHide(AUTO_HIDE_ZERO_DELAY);

			}
		});
		radialMenuItemTimerChildren.add(radialMenuItemTimer_timer_0);

		for (int i = 1; i < timerList.size(); i++) {
			final String item = timerList.get(i);
			// Copies the loop index into a final local because the anonymous listener can only
			// capture final variables; each child then calls setTimer with its own index.
			final int ii = i;
			RadialMenuItem radialMenuItemTimer_timer = new RadialMenuItem(item, item);
			radialMenuItemTimer_timer.setOnMenuItemPressed(new RadialMenuItem.RadialMenuItemClickListener() {
				public void execute() {
					getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
					showRadialMenu(false);
					setTimer(ii);
					delayedHide(AUTO_HIDE_ZERO_DELAY);
				}
			});
			radialMenuItemTimerChildren.add(radialMenuItemTimer_timer);

		}
		radialMenuItemTimer.setMenuChildren(radialMenuItemTimerChildren);
	}

	private void initRadialMenuColor() {
		// Build Scheme menu
		colorList = colorSchemeHelper.getColorSchemeList();
		colorList.add(0, getString(R.string.colorList_0));
		radialMenuItemColor_color_0 = new RadialMenuItem(getString(R.string.colorList_0), getString(R.string.colorList_0));
		radialMenuItemColor_color_0.setOnMenuItemPressed(new RadialMenuItem.RadialMenuItemClickListener() {
			public void execute() {
				getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
				showRadialMenu(false);
				delayedHide(AUTO_HIDE_DELAY_MILLIS);
				// The picker entry opens the colour dialog instead of choosing a scheme, and keeps
				// the 5000 ms hide.
				showColorPickDialogue();
			}
		});
		radialMenuItemColorChildren.add(radialMenuItemColor_color_0);
		for (int i = 1; i < colorList.size(); i++) {
			final String item = colorList.get(i);
			final int ii = i;
			RadialMenuItem radialMenuItemColor_color = new RadialMenuItem(item, item);
			radialMenuItemColor_color.setOnMenuItemPressed(new RadialMenuItem.RadialMenuItemClickListener() {
				public void execute() {
					getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
					showRadialMenu(false);
					delayedHide(AUTO_HIDE_ZERO_DELAY);
					setColorScheme(ii, true);
				}
			});
			radialMenuItemColorChildren.add(radialMenuItemColor_color);
		}
		radialMenuItemColor.setMenuChildren(radialMenuItemColorChildren);
	}


	public void showColorPickDialogue() {
		// One-element array so the colour listener can update a value the positive button later
		// reads; it starts as the colour now on screen.
		final int[] selectedColor = {Color.rgb(RColor, GColor, BColor)};
		final int tempColor = lastColor;
		final int tempColorSchemeIndex = lastColorSchemeIndex;
		// With scheme 0 during picking, setColor stops recalculating, so a running colour thread
		// only repaints the picker's current preview colour.
		lastColorSchemeIndex = 0;
		AlertDialog.Builder colorPickAlert = new AlertDialog.Builder(this);
		colorPickAlert.setTitle(R.string.pickercolor_title);
		colorPickAlert.setCancelable(false);
		colorPickAlert.setPositiveButton(getResources().getString(R.string.bt_setColor), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Confirm keeps the picked colour as a fixed colour and restarts the countdown
				// from the remaining time.
				lastColorSchemeIndex = 0;
				lastColor = selectedColor[0];
				setBackgroundColor(selectedColor[0]);
				timerManager(lastTimerIndex, myMillisUntilFinished);
			}
		});

		colorPickAlert.setNegativeButton(getResources().getString(R.string.bt_cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Cancel restores the scheme and colour captured before the dialog opened. The
				// dialog is not cancelable, so one of the two buttons always runs.
				lastColorSchemeIndex = tempColorSchemeIndex;
				lastColor = tempColor;
				setBackgroundColor(lastColor);
				timerManager(lastTimerIndex, myMillisUntilFinished);

			}
		});
		LayoutInflater inflater = getLayoutInflater();
		@SuppressLint("InflateParams") View dialoglayout = inflater.inflate(R.layout.color_picker_dialog, null);
		colorPickAlert.setView(dialoglayout);

		ColorPicker picker = (ColorPicker) dialoglayout.findViewById(R.id.picker);
		SVBar svBar = (SVBar) dialoglayout.findViewById(R.id.svbar);
		OpacityBar opacityBar = (OpacityBar) dialoglayout.findViewById(R.id.opacitybar);
		SaturationBar saturationBar = (SaturationBar) dialoglayout.findViewById(R.id.saturationbar);
		ValueBar valueBar = (ValueBar) dialoglayout.findViewById(R.id.valuebar);

		// The picker's old-centre swatch shows the colour in place before picking.
		picker.setOldCenterColor(lastColor);
		final AlertDialog colorDialog = colorPickAlert.show();

		// A transparent window background lets the live preview colour show around the picker.
		colorDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		// Adds SVBar to pickers
		picker.addSVBar(svBar);

		// Adds opacitybar to picker
		picker.addOpacityBar(opacityBar);
		picker.addSaturationBar(saturationBar);
		picker.addValueBar(valueBar);
		// Each change previews at once through setBackgroundColor and is kept for the confirm
		// button.
		picker.setOnColorChangedListener(new ColorPicker.OnColorChangedListener() {
			@Override
			public void onColorChanged(int color) {
				selectedColor[0] = color;
				setBackgroundColor(color);
			}
		});


	}

	/**
	 * Previews speed changes on scheme 1 so they are visible, after saving the colour, speed and
	 * scheme for restoring afterwards.
	 */
	public void showColorSpeedDialogue() {
		final int tempColor = lastColor;
		final int tempSpeed = colorChangeSpeed;
		final int tempColorSchemeIndex = lastColorSchemeIndex;
		// colorLoop is left to the hide runnable, which sets it to 1 because the index is now
		// non-zero when the menu's 100 ms hide fires.
		lastColorSchemeIndex = 1;
		colorSchemeHelper.setColorScheme(1);
		AlertDialog.Builder colorSpeedAlert = new AlertDialog.Builder(this);
		colorSpeedAlert.setTitle(R.string.pickerSpeedColor_title);
		colorSpeedAlert.setCancelable(false);
		colorSpeedAlert.setPositiveButton(getResources().getString(R.string.bt_setColorSpeed), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Confirm keeps the new speed, stores it under "colorChangeSpeed" and quietly
				// restores the previous colour and scheme.
				lastColor = tempColor;
				setBackgroundColor(lastColor);
				setColorScheme(tempColorSchemeIndex, false);
				SharedPreferences.Editor editor = settings.edit();
				editor.putInt("colorChangeSpeed", colorChangeSpeed);
				editor.commit();
				timerManager(lastTimerIndex, myMillisUntilFinished);
			}
		});

		colorSpeedAlert.setNegativeButton(getResources().getString(R.string.bt_cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				lastColor = tempColor;
				setBackgroundColor(lastColor);
				setColorScheme(tempColorSchemeIndex, false);
				// Cancel also restores the old speed, which the slider changed live.
				colorChangeSpeed = tempSpeed;
				timerManager(lastTimerIndex, myMillisUntilFinished);
			}
		});
		LayoutInflater inflater = getLayoutInflater();
		@SuppressLint("InflateParams") View dialoglayout = inflater.inflate(R.layout.activity_radial_progress, null);
		colorSpeedAlert.setView(dialoglayout);

		RadialProgressWidget colorSpeed = (RadialProgressWidget) dialoglayout.findViewById(R.id.colorChangeSpeed);
		// The slider shows base minus speed, so the default speed 75 appears as 25, and a higher
		// value means a faster change.
		colorSpeed.setCurrentValue(COLOR_CHANGE_SPEED_BASE - colorChangeSpeed);
		colorSpeed.setSecondaryText(getResources().getString(R.string.pieMenuColorSpeed));


		colorSpeed.setShowPercentText(false);
		// A slider range of 1..100 maps to speeds 99..0 through onValueChanged.
		colorSpeed.setMinChangeValue(1);
		colorSpeed.setMaxChangeValue(COLOR_CHANGE_SPEED_BASE);
		colorSpeed.setOnRadialViewValueChanged(new RadialProgressWidget.OnRadialViewValueChanged() {
			@Override
			public void onValueChanged(int value) {
				colorChangeSpeed = COLOR_CHANGE_SPEED_BASE - value;
			}
		});
		final AlertDialog colorDialog = colorSpeedAlert.show();
		colorDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

	}

	private void setTimer(int index) {
		// Index 0 is the no-timer label and gets no minutes suffix; index 2, for example, shows
		// its label, then the minutes string, then the "selected" string.
		String suffix = index > 0 ? " " + getString(R.string.minutes) : "";
		Snackbar snackbar = Snackbar.make(fullScreenBackgoundLayout, timerList.get(index) + suffix + " " + getString(R.string.selected), Snackbar.LENGTH_SHORT);
		snackbar.show();

		// Stored before timerManager so later resumes use this index; passing 0 ms makes
		// timerManager start the full length.
		lastTimerIndex = index;
		timerManager(index, 0);
		Answers.getInstance().logCustom(new CustomEvent("Timer selected")
				                                .putCustomAttribute("MillisUntilFinished", timerList.get(index)));
	}

	/**
	 * Records the index, hands it to the helper whose gradient parameters setColor reads, and logs
	 * the choice. msg false is used when a dialog restores a scheme without a snackbar.
	 */
	private void setColorScheme(int index, boolean msg) {
		if (msg) {
			Snackbar snackbar = Snackbar.make(fullScreenBackgoundLayout, colorList.get(index) + " " + getString(R.string.selected), Snackbar.LENGTH_SHORT);

			snackbar.show();
		}

		lastColorSchemeIndex = index;
		colorSchemeHelper.setColorScheme(index);
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("Color", colorList.get(index));
			FlurryAgent.logEvent("Color selected", params);
			Answers.getInstance().logCustom(new CustomEvent("Color selected")
					                                .putCustomAttribute("Color", colorList.get(index)));
		} catch (Exception e) {
			e.printStackTrace();
		}


	}

	private void showWheelColor(int visible) {
		picker.setOldCenterColor(Color.rgb(RColor, GColor, BColor));
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2 && mShortAnimTime == 0) {
			mShortAnimTime = getResources().getInteger(
					android.R.integer.config_shortAnimTime);
		}
	}

	/**
	 * Reads the clock alignment saved as a gravity string (see cdClockStyle). onResume calls this
	 * again, so a change made in the preferences screen applies on return.
	 */
	private void setCountDownTimerStyle() {
		String cbClockAlign = settings.getString("cbClockAlign", String.valueOf(Gravity.CENTER));
		contentView.setGravity(Integer.valueOf(cbClockAlign));
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		dialogIsShowing = true;
		getMenuInflater().inflate(R.menu.main, menu);
		dialogIsShowing = false;
		// Binds the Cast route button in the action bar to the selector built in onCreate.
		MenuItem mediaRouteMenuItem = menu.findItem(R.id.media_route_menu_item);
		MediaRouteActionProvider mediaRouteActionProvider =
				(MediaRouteActionProvider) MenuItemCompat.getActionProvider(mediaRouteMenuItem);
		mediaRouteActionProvider.setRouteSelector(mMediaRouteSelector);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean rv = true;
		// The settings item opens preferences; any other item goes to the superclass, whose result
		// is returned.
		if (item.getItemId() == R.id.action_settings) {
			showPreferences();
		} else {
			rv = super.onOptionsItemSelected(item);
		}

		return rv;
	}

	private void showPreferences() {
		// The flag is raised only for the duration of the synchronous call that starts the
		// preferences activity.
		dialogIsShowing = true;
		Preferences();
		dialogIsShowing = false;
	}

	/**
	 * Always cancels and drops any running countdown first, so at most one exists. A non-zero
	 * millis with an index above 0 resumes that remaining time; otherwise the index picks the full
	 * length, for example index 2 gives 900000 ms = 15 minutes.
	 */
	protected void timerManager(int timerIndex, long millis) {
		long millisUntilFinished = 0;
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
		// When coming back from a Pause the millis is > 0, when selecting a timer is = 0
		if ((millis != 0) & (timerIndex != 0)) {
			millisUntilFinished = millis;
		} else {
			switch (timerIndex) {
				// No-timer case: clears the clock text and starts the colour thread if it is not
				// running, since no countdown will do so.
				case 0:
					millisUntilFinished = 0;
					contentView.setText("");

					startTimerThread();
					break;
				// 300000 ms is 5 minutes; the later cases are 15, 30, 45 and 60 minutes.
				case 1:
					millisUntilFinished = 300000;
					break;
				case 2:
					millisUntilFinished = 900000;
					break;
				case 3:
					millisUntilFinished = 1800000;
					break;
				case 4:
					millisUntilFinished = 2700000;
					break;
				case 5:
					millisUntilFinished = 3600000;
					break;
				default:
					break;
			}
		}
		// Every countdown start also starts the colour thread if needed; startTimerThread returns
		// early when it already runs.
		if (millisUntilFinished != 0) {
			countDownTimer = new MyCountDownTimer(millisUntilFinished, interval_CountDownTimer);
			startTimerThread();
			countDownTimer.start();
			timerStarted = true;
		}
		// Logs the chosen length; analytics errors are caught and printed so they cannot stop the
		// timer.
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("MillisUntilFinished", String.valueOf(millisUntilFinished));
			FlurryAgent.logEvent("Timer selected", params);
			Answers.getInstance().logCustom(new CustomEvent("Timer selected")
					                                .putCustomAttribute("MillisUntilFinished", String.valueOf(millisUntilFinished)));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}


	/**
	 * Runs only when ads are on. It builds a smart banner pinned to the bottom of the background
	 * layout and preloads the interstitial the exit dialog may show.
	 */
	private void setupAds() {
		if (adServicesOn) {
			if (AppConst.AD_MOB_ON) {
				adView = new AdView(this);
				adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
				adView.setAdSize(AdSize.SMART_BANNER);
				AdRequest adRequest = new AdRequest.Builder().build();
				adView.loadAd(adRequest);
				fullScreenBackgoundLayout.addView(adView);


				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

				// ALIGN_PARENT_BOTTOM with a non-zero subject pins the banner to the bottom edge.
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);

				adView.setLayoutParams(layoutParams);

				adRequest = new AdRequest.Builder().build();
				adView.loadAd(adRequest);

				interstitial = new InterstitialAd(this);
				interstitial.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
				AdRequest adRequestFull = new AdRequest.Builder().build();
				interstitial.loadAd(adRequestFull);

				adView.setAdListener(new AdListener() {
					@Override
					public void onAdClosed() {
						Log.d(LOG_TAG_ADMOB, "onAdClosed");
					}

					@SuppressWarnings("SameParameterValue")
					@Override
					public void onAdFailedToLoad(int errorCode) {
						// Turns the numeric code into a readable reason for the log; unknown codes
						// log an empty reason.
						String message = "onAdFailedToLoad: " + getErrorReason(errorCode);
						Log.d(LOG_TAG_ADMOB, message);
					}

					@Override
					public void onAdLeftApplication() {
						Log.d(LOG_TAG_ADMOB, "onAdLeftApplication");
						Answers.getInstance().logCustom(new CustomEvent("Ad Clicked"));
					}

					@Override
					public void onAdOpened() {
						Log.d(LOG_TAG_ADMOB, "onAdOpened");
					}

					@Override
					public void onAdLoaded() {
						Log.d(LOG_TAG_ADMOB, "onAdLoaded");
						// Once loaded, the banner has a height, and padding the clock text by it
						// keeps the text clear of the banner.
						int adheight = adView.getHeight();

						RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
						// left, top, right, bottom
						layoutParams1.setMargins(0, 0, 0, adheight);
						contentView.setPadding(0, 0, 0, adheight);
						fullScreenBackgoundLayout.requestLayout();
					}
				});
			}
		}
	}

	/**
	 * Toggles the countdown from a view's click handler. It needs countDownTimer to exist, which
	 * is true only while a timer index above 0 runs. start() restarts from the length given at
	 * construction, not from where cancel stopped.
	 */
	public void onClickCountDown(View v) {
		if (timerStarted == false) {
			countDownTimer.start();
			timerStarted = true;
		} else {
			countDownTimer.cancel();
			timerStarted = false;
		}
	}

	/**
	 * Counts down one timer length. Each tick redraws the clock and records the remaining time;
	 * the end shows the end text, logs, and closes the activity.
	 */
	public class MyCountDownTimer extends CountDownTimer {
		public MyCountDownTimer(long startTime, long interval) {
			super(startTime, interval);
		}

		@Override
		public void onFinish() {
			// The preference is read at every tick and at the end, so toggling it in preferences
			// takes effect without restarting the timer.
			showTimer = settings.getBoolean("showCountdownTimer", true);
			if (showTimer) {
				contentView.setText(getText(R.string.timer_end));
			}
			try {
				Map<String, String> params = new HashMap<String, String>();
				params.put("LastTimerIndex", String.valueOf(lastTimerIndex));
				params.put("MillisUntilFinished", String.valueOf(myMillisUntilFinished));
				FlurryAgent.logEvent("Timer finished", params);
				Answers.getInstance().logCustom(new CustomEvent("Timer finished")
						                                .putCustomAttribute("LastTimerIndex", String.valueOf(lastTimerIndex))
						                                .putCustomAttribute("MillisUntilFinished", String.valueOf(myMillisUntilFinished)));
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Finishing leads to onDestroy, which stops the colour thread and restores the
			// brightness.
			finish();

		}

		@SuppressLint("SetTextI18n")
		@Override
		public void onTick(long millisUntilFinished) {
			showTimer = settings.getBoolean("showCountdownTimer", true);
			if (showTimer) {
				// "mm:ss" shows minutes and seconds, e.g. 900000 ms shows 15:00, whatever the time zone.
				contentView.setText(String.format("%02d:%02d", millisUntilFinished / 60000 % 60, millisUntilFinished / 1000 % 60));
			} else {
				contentView.setText("");
			}
			// Stored so timerManager can resume from here after the countdown was cancelled.
			myMillisUntilFinished = millisUntilFinished;
		}
	}

	/**
	 * Logs the visit, then opens the preferences activity; an exception, such as a failed start,
	 * is printed and leaves this screen as it was.
	 */
	private void Preferences() {
		try {
			FlurryAgent.logEvent("Preferences Activity");
			Answers.getInstance().logCustom(new CustomEvent("Preferences Activity"));

			startActivity(new Intent(this, Preferences.class));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		// Trigger the initial hide() shortly after the activity has been
		// created, to briefly hint to the user that UI controls
		// are available.
		delayedHide(INIT_HIDE_DELAY_MILLIS);
	}

	/**
	 * Removing first means only the latest request counts: a later 5000 ms call replaces an
	 * earlier 100 ms one, and the reverse.
	 */
	private void delayedHide(int delayMillis) {
		mHideHandler.removeCallbacks(mHideRunnable);
		mHideHandler.postDelayed(mHideRunnable, delayMillis);
	}

	private void startTimerThread() {
		// One colour thread serves the activity: a call while it runs starts no other.
		if (colorThread != null && colorThread.isAlive()) {
			return;
		}
		// The thread polls colorLoop instead of being signalled, so a change takes effect after
		// the current sleep: at most 990 ms while stepping, or 1500 ms while idle.
		colorThread = new Thread(new Runnable() {
			public void run() {
				// The thread keeps running until colorLoop turns negative, which only onDestroy
				// does. colorLoop 1 steps the colour, 0 idles.
				while (colorLoop >= 0) {
					if (colorLoop == 1) {
						// setColor changes views, so each step is posted to the UI thread; the
						// thread itself only sleeps and posts.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								setColor();
							}
						});
						// Pause between color steps, scaled by the color change speed
						try {
							// The pause per colour step is colorChangeSpeed * 10 ms. The default
							// speed of 75 gives 750 ms. The dialog's range of 0..99 gives 10..990
							// ms: speed 0 pauses as 1 does, so the UI thread is never flooded.
							Thread.sleep(Math.max(colorChangeSpeed, 1) * 10);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					} else {
						// Idle wait while the color loop is paused
						try {
							Thread.sleep(THREAD_LOOP_SLEEP_MILLIS);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

					}
				}
			}
		});
		colorThread.start();
	}

	/**
	 * One colour step. For a scheme, it advances colorIndex and evaluates the three sines with the
	 * helper's parameters; for index 0 it only repaints the current RGB. With this class's own
	 * defaults, index 0 gives (237, 128, 18).
	 */
	private void setColor() {

		if (lastColorSchemeIndex != 0) {
			// The index runs from 0 up to the helper's maximum inclusive, so a cycle has max + 1
			// steps before wrapping to 0.
			if (colorIndex < colorSchemeHelper.getColorIndexMax()) {
				colorIndex++;
			} else {
				colorIndex = 0;
			}
			RColor = (int) (Math.sin(colorSchemeHelper.getColorFrequencyR() * colorIndex + colorSchemeHelper.getColorPhaseR()) * colorSchemeHelper.getColorWith() + colorSchemeHelper.getColorCenter());
			GColor = (int) (Math.sin(colorSchemeHelper.getColorFrequencyG() * colorIndex + colorSchemeHelper.getColorPhaseG()) * colorSchemeHelper.getColorWith() + colorSchemeHelper.getColorCenter());
			BColor = (int) (Math.sin(colorSchemeHelper.getColorFrequencyB() * colorIndex + colorSchemeHelper.getColorPhaseB()) * colorSchemeHelper.getColorWith() + colorSchemeHelper.getColorCenter());
		}
		// Color.rgb sets alpha to 255, so lastColor is always opaque here.
		lastColor = Color.rgb(RColor, GColor, BColor);
		setBackgroundColor(lastColor);
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Start media router discovery
		mMediaRouter.addCallback(mMediaRouteSelector, mMediaRouterCallback, MediaRouter.CALLBACK_FLAG_REQUEST_DISCOVERY);
	}

	@Override
	public void onStop() {
		mMediaRouter.removeCallback(mMediaRouterCallback);
		// The Flurry session is ended here and again in onDestroy.
		FlurryAgent.onEndSession(this);
		super.onStop();
	}


	@Override
	public void onPause() {
		if (adView != null) {
			adView.pause();
		}

		// Saves the scheme and timer index on every pause, so they persist even if onDestroy never
		// runs; the colour itself is saved only in onDestroy.
		editor = settings.edit();
		editor.putInt("colorSchemeIndex", lastColorSchemeIndex);
		editor.putInt("timerIndex", lastTimerIndex);
		editor.commit();
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-applies settings the preferences screen may have changed, resumes or creates the
		// banner, and hides the UI almost at once.
		setCountDownTimerStyle();
		if (AppConst.AD_MOB_ON) {
			adServicesOn = true;
			if (adView != null) {
				adView.resume();
			} else {
				setupAds();
			}
		} else {
			adServicesOn = false;
		}
		delayedHide(AUTO_HIDE_ZERO_DELAY);
	}

	@Override
	public void onDestroy() {
		// set the brightness of the screen to the last saved screen brightness
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Restores the window brightness that onCreate saved before forcing full brightness.
		lp.screenBrightness = lastScreenBrightness;
		getWindow().setAttributes(lp);

		if (adView != null) {
			adView.destroy();
		}

		FlurryAgent.onEndSession(this);
		editor = settings.edit();
		editor.putInt("colorSchemeIndex", lastColorSchemeIndex);
		editor.putInt("lastColor", lastColor);
		editor.commit();
		// The first teardown nulls mApiClient, so the second one only resets the route and session
		// fields; true also selects the default route on the media router.
		teardown(mLivingColorsChannel, true);
		teardown(mColorChannel, true);
		// A negative colorLoop ends the colour thread started by startTimerThread.
		colorLoop = -1;

		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
		super.onDestroy();
		super.finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first Back press on the root task's activity opens the exit dialog, and
		// returning true consumes that event. Other keys and repeats go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && isTaskRoot() && event.getRepeatCount() == 0) {
			dialogIsShowing = true;
			Drawable icon = getResources().getDrawable(R.mipmap.ic_launcher);
			String title = getString(R.string.app_exit) + " " + getString(R.string.app_name);

			new AlertDialog.Builder(this)
					.setIcon(icon)
					.setTitle(title)
					.setMessage(R.string.app_really_exit)
					.setPositiveButton(R.string.bt_moreapps, new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int whichButton)
						{
							dialog.dismiss();
							Map<String, String> params = new HashMap<String, String>();
							params.put("Status", "MoreApps");
							FlurryAgent.logEvent("User exit", params);
							Answers.getInstance().logCustom(new CustomEvent("User exit"));
							try {
								// Opening the other-apps page can throw; the exception is printed
								// instead of ending the activity.
								ExternalServicesHelper.moreApps(MainActivity.this);
							}catch(Exception e)
							{
								e.printStackTrace();
							}
							dialogIsShowing = false;
						}
					})
					.setNegativeButton(R.string.bt_exit, new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int whichButton)
						{

							dialog.dismiss();
							Map<String, String> params = new HashMap<String, String>();
							params.put("Status", "OK");
							FlurryAgent.logEvent("User exit", params);
							Answers.getInstance().logCustom(new CustomEvent("User exit"));
							// The interstitial shows only if it has loaded, and finish() is called
							// right after.
							if (AppConst.AD_MOB_ON) {
								if (adView != null) {
									if (interstitial.isLoaded()) {
										interstitial.show();
									}
								}
							}
							dialogIsShowing = false;
							finish();
						}
					})
					.setNeutralButton(R.string.bt_cancel, new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int whichButton)
						{
							Map<String, String> params = new HashMap<String, String>();
							params.put("Status", "Cancel");
							FlurryAgent.logEvent("User exit",params);
							Answers.getInstance().logCustom(new CustomEvent("User exit"));
							dialog.dismiss();
							dialogIsShowing = false;
						}
					})
					.create()
					.show();

		} else {
			return super.onKeyDown(keyCode, event);
		}

		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the Play services recovery request is handled here. Cancelling it ends the
		// activity, and any result for this code returns without reaching the superclass.
		switch (requestCode) {
			case REQUEST_CODE_RECOVER_PLAY_SERVICES:
				if (resultCode == RESULT_CANCELED) {
					Toast.makeText(this,
							"Google Play Services must be installed.", Toast.LENGTH_SHORT)
							.show();
					Map<String, String> params = new HashMap<String, String>();
					params.put("ResultCode", String.valueOf(resultCode));
					FlurryAgent.logEvent("Google play compatibility", params);
					Answers.getInstance().logCustom(new CustomEvent("Google play compatibility"));
					finish();
				}
				return;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private String getErrorReason(int errorCode) {
		String errorReason = "";
		switch (errorCode) {
			case AdRequest.ERROR_CODE_INTERNAL_ERROR:
				errorReason = "Internal error";
				break;
			case AdRequest.ERROR_CODE_INVALID_REQUEST:
				errorReason = "Invalid request";
				break;
			case AdRequest.ERROR_CODE_NETWORK_ERROR:
				errorReason = "Network Error";
				break;
			case AdRequest.ERROR_CODE_NO_FILL:
				errorReason = "No fill";
				break;
		}
		return errorReason;
	}

	/**
	 * Hex MD5 of the string's bytes in the platform charset. Each digest byte is masked with 0xFF,
	 * so negative bytes become 0..255, then padded to two lowercase digits, giving 32 characters;
	 * byte 0x0A becomes "0a" and byte -1 becomes "ff". Returns "" if MD5 is unavailable.
	 */
	public static final String md5(final String s) {
		final String MD5 = "MD5";
		try {
			// Create MD5 Hash
			MessageDigest digest = MessageDigest.getInstance(MD5);
			digest.update(s.getBytes());
			byte messageDigest[] = digest.digest();

			// Create Hex String
			StringBuilder hexString = new StringBuilder();
			for (byte aMessageDigest : messageDigest) {
				String h = Integer.toHexString(0xFF & aMessageDigest);
				while (h.length() < 2)
					h = "0" + h;
				hexString.append(h);
			}
			return hexString.toString();
		} catch (NoSuchAlgorithmException e) {
			Log.d(TAG, e.toString());
		}

		return "";
	}

	@SuppressLint("CommitPrefEdits")
	private void initSetting() {

		// Opens the "app" preferences and reads the device ID. While the stored value is the empty
		// default, an ID is made from Utils or else the platform's ANDROID_ID, queued for storing,
		// and the device details are logged.
		settings = getSharedPreferences("app", MODE_PRIVATE);
		editor = settings.edit();

		deviceId = settings.getString("deviceId", "");

		if (deviceId == "") {
			UUID id = Utils.getDeviceId(getApplicationContext());
			if (id == null) {
				deviceId = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);

			} else {
				deviceId = id.toString();
			}
			editor.putString("deviceId", deviceId);

			try {
				Map<String, String> params = new HashMap<String, String>();
				params.put("Device ID", deviceId);
				params.put("Market", AppConst.MARKET);
				params.put("OS version", System.getProperty("os.version"));
				params.put("Version SDK", android.os.Build.VERSION.SDK);
				params.put("Manufacturer", android.os.Build.MANUFACTURER);
				params.put("Device", android.os.Build.DEVICE);
				params.put("Model", android.os.Build.MODEL);
				params.put("Product", android.os.Build.PRODUCT);
				params.put("Brand", Build.BRAND);
				FlurryAgent.logEvent("User device info", params);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		try {
			FlurryAgent.setUserId(deviceId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// useLastSettings true restores colour, scheme, countdown display, timer index and speed,
		// each falling back to its default when missing. false starts from a random colour, no
		// scheme, no timer and speed 75.
		boolean useLastSettings = settings.getBoolean("useLastSettings", true);
		if (useLastSettings) {
			lastColor = settings.getInt("lastColor", colorSchemeHelper.getRandomColor());
			lastColorSchemeIndex = settings.getInt("colorSchemeIndex", 0);
			showTimer = settings.getBoolean("showCountdownTimer", true);
			lastTimerIndex = settings.getInt("timerIndex", 0);
			colorChangeSpeed = settings.getInt("colorChangeSpeed", 75);
		} else {
			lastColor = colorSchemeHelper.getRandomColor();
			lastColorSchemeIndex = 0;
			showTimer = true;
			lastTimerIndex = 0;
			colorChangeSpeed = 75;
		}

		// Commits the device ID if one was generated above.
		editor.commit();
	}

	private void sendData2Flurry() {
		// PrefManager keeps its own device ID, separate from the "deviceId" preference; null means
		// none yet, so one is made, stored and reported with the device details.
		deviceId = pref.getDeviceID();
		if (deviceId == null) {
			UUID id = Utils.getDeviceId(getApplicationContext());
			if (id == null) {
				deviceId = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);

			} else {
				deviceId = id.toString();
			}
			pref.setDeviceID(deviceId);
			try {
				Map<String, String> params = new HashMap<String, String>();
				params.put("Device ID", deviceId);
				params.put("Market", AppConst.MARKET);
				params.put("OS version", System.getProperty("os.version"));
				params.put("Version SDK", android.os.Build.VERSION.SDK);
				params.put("Manufacturer", android.os.Build.MANUFACTURER);
				params.put("Device", android.os.Build.DEVICE);
				params.put("Model", android.os.Build.MODEL);
				params.put("Product", android.os.Build.PRODUCT);
				params.put("Brand", Build.BRAND);
				FlurryAgent.logEvent("User device info", params);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Shows the bundled privacy policy until it is accepted. "policy" below 1 means not yet
	 * accepted; OK stores 1, and cancel finishes the activity.
	 */
	private void askPrivacyPolicy() {

		settings = getSharedPreferences("app", MODE_PRIVATE);
		editor = settings.edit();
		int policy = settings.getInt("policy", 0);

		if (policy < 1) {

			String htmlfile = readTextFromResource(R.raw.privacy_policy);
			CharSequence cs;
			// FROM_HTML_MODE_LEGACY exists from API 24 on; earlier releases use the one-argument
			// call.
			if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				cs = Html.fromHtml(htmlfile, Html.FROM_HTML_MODE_LEGACY);
			} else {
				cs = Html.fromHtml(htmlfile);

			}
			new android.support.v7.app.AlertDialog.Builder(this).setIcon(R.mipmap.ic_launcher).setTitle(R.string.app_name).setMessage(cs).setPositiveButton(R.string.bt_ok,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							// Policy accepted
							editor.putInt("policy", 1);
							editor.apply();
							dialog.dismiss();
						}
					}).setNegativeButton(R.string.bt_cancel,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							// Policy denied
							dialog.dismiss();
							finish();
						}
					}).create().show();


		}
	}

	/**
	 * Copies the raw resource one byte at a time and decodes it with the platform default charset;
	 * if reading fails, the text read so far is returned.
	 */
	private String readTextFromResource(int resourceID) {
		InputStream raw = getResources().openRawResource(resourceID);
		ByteArrayOutputStream stream = new ByteArrayOutputStream();

		try {
			int i = raw.read();
			while (i != -1) {
				stream.write(i);
				i = raw.read();
			}
			raw.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return stream.toString();
	}

	/**
	 * The about dialog shows on first run, when no version is stored, and whenever the stored
	 * version differs from BuildConfig.VERSION_NAME. Then the new version is stored.
	 */
	private void isNewVersion() {

		// PrefManager gives null when no version was stored, which is the first-run case.
		String version = pref.getAppVersion();
		CharSequence chars;
		if (version == null) {
			chars = getString(R.string.pref_buildVersion_summary) + " " + BuildConfig.VERSION_NAME + "\n" + getText(R.string.app_about);
			Dialog.MessageBoxHtml(MainActivity.this, R.mipmap.ic_launcher, R.string.app_name, chars, R.string.bt_ok);
			pref.setAppVersion(BuildConfig.VERSION_NAME);
		} else {
			// Any difference in the version string, newer or older, counts as an update and adds
			// the update note.
			if (BuildConfig.VERSION_NAME.compareTo(version) != 0) {
				chars = getString(R.string.pref_buildVersion_summary) + " " + BuildConfig.VERSION_NAME + "\n" + getText(R.string.app_update) + "\n" + getText(R.string.app_about);
				Dialog.MessageBoxHtml(MainActivity.this, R.mipmap.ic_launcher, R.string.app_name, chars, R.string.bt_ok);
				pref.setAppVersion(BuildConfig.VERSION_NAME);
			}
		}


	}

	/**
	 * Builds the localized texts for the rating prompt and assigns the helper's static app name,
	 * market and prompt settings before calling rateOnMarket.
	 */
	private void rateApp() {
		Context ctx = getBaseContext();

		String title = ctx.getString(R.string.rate_title) + " " + ctx.getString(R.string.app_name);
		String text = ctx.getString(R.string.rate_str1) + " " + ctx.getString(R.string.app_name) + " " + ctx.getString(R.string.rate_str2);
		String bt1Text = ctx.getString(R.string.rate_bt1);
		String bt2Text = ctx.getString(R.string.rate_bt2);
		String bt3Text = ctx.getString(R.string.rate_bt3);
		Drawable icon = ctx.getResources().getDrawable(R.mipmap.ic_launcher);

		ExternalServicesHelper.app_name = getString(R.string.app_name);
		ExternalServicesHelper.APP_MARKET = AppConst.MARKET;
		ExternalServicesHelper.launches_until_prompt = 6;
		ExternalServicesHelper.days_until_prompt = 2;
		ExternalServicesHelper.rateOnMarket(this, true, icon, title, text, bt1Text, bt2Text, bt3Text);
	}

	//----------  eCast ---------------------
	private static int COLOR_CHANGE_SPEED_BASE = 100;

	/**
	 * Sends "color:rgb(r, g, b)" on the message channel from RColor, GColor and BColor, not from
	 * the argument, so callers set those first, as setBackgroundColor does; (237, 128, 18) sends
	 * "color:rgb(237, 128, 18)". Without a Cast session, sendChromecastMessage does nothing.
	 */
	private void broadcastColor(int color) {

		// Chromecast receiver
		String msg = String.format("rgb(%d, %d, %d)", RColor, GColor, BColor);
		Log.i("SETCOLOR", msg);
		sendChromecastMessage(mLivingColorsChannel, "color:" + msg);
	}

	/**
	 * Splits the colour into channels, paints the background and sets the clock text to the
	 * inverse of each channel, so (237, 128, 18) gives text (18, 127, 237). lastColor is rebuilt
	 * opaque, while the layout gets the colour as passed, alpha included.
	 */
	private void setBackgroundColor(int color) {
		RColor = Color.red(color);
		GColor = Color.green(color);
		BColor = Color.blue(color);
		lastColor = Color.rgb(RColor, GColor, BColor);

		int RColorInv = 255 - RColor;
		int GColorInv = 255 - GColor;
		int BColorInv = 255 - BColor;
		fullScreenBackgoundLayout.setBackgroundColor(color);
		contentView.setTextColor(Color.rgb(RColorInv, GColorInv, BColorInv));

		broadcastColor(color);
	}

	//-------------------------------
	// Cast

	private class MyMediaRouterCallback extends MediaRouter.Callback {

		/**
		 * Selecting a Cast route stores the device and starts connecting; unselecting tears down
		 * both channels and passes false, so no route is selected from here.
		 */
		@Override
		public void onRouteSelected(MediaRouter router, MediaRouter.RouteInfo info) {
			Log.d(TAG, "onRouteSelected");

			mSelectedDevice = CastDevice.getFromBundle(info.getExtras());
			launchReceiver();
		}

		@Override
		public void onRouteUnselected(MediaRouter router, MediaRouter.RouteInfo info) {
			Log.d(TAG, "onRouteUnselected: info=" + info);
			teardown(mLivingColorsChannel, false);
			teardown(mColorChannel, false);
			mSelectedDevice = null;
		}
	}

	/**
	 * Builds a Play services client for the selected device; the outcome arrives in
	 * ConnectionCallbacks or ConnectionFailedListener. The Cast listener tears everything down
	 * when the receiver app disconnects, and errors while building are only logged.
	 */
	private void launchReceiver() {
		try {
			mCastListener = new Cast.Listener() {

				@Override
				public void onApplicationDisconnected(int errorCode) {
					Log.d(TAG, "application has stopped");
					teardown(mLivingColorsChannel, true);
					teardown(mColorChannel, true);
				}

			};
			// Connect to Google Play services
			mConnectionCallbacks = new ConnectionCallbacks();
			mConnectionFailedListener = new ConnectionFailedListener();
			Cast.CastOptions.Builder apiOptionsBuilder = Cast.CastOptions
					.builder(mSelectedDevice, mCastListener);
			mApiClient = new GoogleApiClient.Builder(this)
					.addApi(Cast.API, apiOptionsBuilder.build())
					.addConnectionCallbacks(mConnectionCallbacks)
					.addOnConnectionFailedListener(mConnectionFailedListener)
					.build();

			mApiClient.connect();
		} catch (Exception e) {
			Log.e(TAG, "Failed launchReceiver", e);
		}
	}

	private class ConnectionCallbacks implements
			GoogleApiClient.ConnectionCallbacks {
		@Override
		public void onConnected(Bundle connectionHint) {
			Log.d(TAG, "onConnected");

			// teardown nulls mApiClient, so a callback arriving after it stops here.
			if (mApiClient == null) {
				// The client has already been torn down.
				return;
			}

			try {
				// After a suspension the receiver may still run. If it does, both channels are
				// registered again and the current colour is resent; if not, both are torn down.
				if (mWaitingForReconnect) {
					mWaitingForReconnect = false;

					// Check if the receiver app is still running
					if ((connectionHint != null)
							&& connectionHint
							.getBoolean(Cast.EXTRA_APP_NO_LONGER_RUNNING)) {
						Log.d(TAG, "App  is no longer running");
						teardown(mLivingColorsChannel, true);
						teardown(mColorChannel, true);
					} else {
						// Re-create the custom message channel
						try {
							Cast.CastApi.setMessageReceivedCallbacks(
									mApiClient,
									mLivingColorsChannel.getNamespace(),
									mLivingColorsChannel);
							Cast.CastApi.setMessageReceivedCallbacks(
									mApiClient,
									mColorChannel.getNamespace(),
									mColorChannel);
							broadcastColor(lastColor);
						} catch (IOException e) {
							Log.e(TAG, "Exception while creating channel", e);
						}
					}
				} else {
					// Launch the receiver app
					Cast.CastApi.launchApplication(mApiClient, "YOUR_CAST_APP_ID",
							false).setResultCallback(
							new ResultCallback<Cast.ApplicationConnectionResult>() {
								@Override
								public void onResult(
										Cast.ApplicationConnectionResult result) {
									Status status = result.getStatus();
									Log.d(TAG,
											"ApplicationConnectionResultCallback.onResult:"
													+ status.getStatusCode());
									if (status.isSuccess()) {
										ApplicationMetadata applicationMetadata = result
												.getApplicationMetadata();
										mSessionId = result.getSessionId();
										String applicationStatus = result
												.getApplicationStatus();
										boolean wasLaunched = result
												.getWasLaunched();
										Log.d(TAG,
												"application name: "
														+ applicationMetadata
														.getName()
														+ ", status: "
														+ applicationStatus
														+ ", sessionId: "
														+ mSessionId
														+ ", wasLaunched: "
														+ wasLaunched);
										// Marks the session as started so teardown stops the
										// receiver app. Both channels are then registered, and the
										// receiver gets the instruction text and the colour
										// "white".
										mApplicationStarted = true;

										// Create the custom message channel
										mLivingColorsChannel = new LivingColorsChannel();
										createChannel(mLivingColorsChannel);
										mColorChannel = new CastChannel_Color();
										createChannel(mColorChannel);

										//Default Instruction
										sendChromecastMessage(mLivingColorsChannel,
												getString(R.string.googlecast_instructions));
										// Default color white
										sendChromecastMessage(mColorChannel,
												"white");
									} else {
										Log.e(TAG,
												"application could not launch");
										teardown(mLivingColorsChannel, true);
										teardown(mColorChannel, true);
									}
								}
							});

				}
			} catch (Exception e) {
				Log.e(TAG, "Failed to launch application", e);
			}
		}


		@Override
		public void onConnectionSuspended(int cause) {
			Log.d(TAG, "onConnectionSuspended");
			// Makes the next onConnected restore the channels instead of launching the receiver
			// app again.
			mWaitingForReconnect = true;
		}
	}

	/**
	 * Base for the message channels: subclasses supply the namespace, while this base returns null
	 * and only logs incoming messages.
	 */
	class BaseChannel implements Cast.MessageReceivedCallback {
		/**
		 * @return custom namespace
		 */
		public String getNamespace() {
			return null;
		}

		/*
		 * Receive message from the receiver app
		 */
		@Override
		public void onMessageReceived(CastDevice castDevice, String namespace,
									  String message) {
			Log.d(TAG, "onMessageReceived: " + message);
		}
	}

	/**
	 * Registers the channel for incoming messages on its namespace; a failure is only logged.
	 */
	private void createChannel(BaseChannel channel) {
		try {
			Cast.CastApi
					.setMessageReceivedCallbacks(mApiClient, channel.getNamespace(), channel);
		} catch (IOException e) {
			Log.e(TAG, "Exception while creating channel: " + channel.getNamespace(), e);
		}
	}

	/**
	 * Stops the receiver app with the session ID, removes the channel's callbacks, then
	 * disconnects. The client is dropped in any case, so a second call finds mApiClient null and
	 * only resets the fields below.
	 */
	private void teardown(BaseChannel channel, boolean selectDefaultRoute) {
		Log.d(TAG, "teardown");
		if (mApiClient != null) {
			if (mApplicationStarted) {
				if (mApiClient.isConnected() || mApiClient.isConnecting()) {
					try {
						Cast.CastApi.stopApplication(mApiClient, mSessionId);
						if (channel != null) {
							Cast.CastApi.removeMessageReceivedCallbacks(
									mApiClient, channel.getNamespace());
						}
					} catch (IOException e) {
						Log.e(TAG, "Exception while removing channel", e);
					}
					mApiClient.disconnect();
				}
				mApplicationStarted = false;
			}
			mApiClient = null;
		}
		// Selecting the default route moves the router off the Cast device; the router's own
		// unselect callback and connection failures pass false.
		if (selectDefaultRoute) {
			mMediaRouter.selectRoute(mMediaRouter.getDefaultRoute());
		}
		mSelectedDevice = null;
		mWaitingForReconnect = false;
		mSessionId = null;
	}

	/**
	 * Does nothing without a client or channel, so callers need not check for a Cast session. Send
	 * results arrive asynchronously, and a failure is only logged with the namespace.
	 */
	private void sendChromecastMessage(BaseChannel channel, String message) {
		if (mApiClient != null && channel != null) {
			final String ns = channel.getNamespace();
			try {
				Cast.CastApi.sendMessage(mApiClient, channel.getNamespace(), message).setResultCallback(
						new ResultCallback<Status>() {
							@Override
							public void onResult(Status result) {
								if (!result.isSuccess()) {
									Log.e(TAG,
											"Sending message failed on channel " + ns);
								}
							}
						});
			} catch (Exception e) {
				Log.e(TAG, "Exception while sending message", e);
			}
		}
	}

	private class ConnectionFailedListener implements
			GoogleApiClient.OnConnectionFailedListener {
		@Override
		public void onConnectionFailed(ConnectionResult result) {
			// Tears down both channels without changing the selected route.
			Log.e(TAG, "onConnectionFailed ");

			teardown(mLivingColorsChannel, false);
			teardown(mColorChannel, false);
		}
	}


	/**
	 * Namespace for text messages: "urn:x-cast:", the package name, then a string resource; the
	 * receiver listens on the same string. Each call builds and logs it again.
	 */
	class LivingColorsChannel extends BaseChannel {
		@Override
		public String getNamespace() {
			String channelName = "urn:x-cast:" + getApplicationContext().getPackageName() + getString(R.string.googlecast_namespace_castchannel_message);
			Log.d("CastChannel_Color", "getNamespace: " + channelName);
			return channelName;
		}

		/*
		 * Receive message from the receiver app
		 */
		@Override
		public void onMessageReceived(CastDevice castDevice, String namespace,
									  String message) {
			Log.d(TAG, "onMessageReceived: " + message);
		}
	}

	/**
	 * Namespace for colour messages, built like the message channel's from a different string
	 * resource; it receives "white" right after launch.
	 */
	class CastChannel_Color extends BaseChannel {
		/**
		 * @return custom namespace
		 */
		@Override
		public String getNamespace() {
			String channelName = "urn:x-cast:" + getApplicationContext().getPackageName() + getString(R.string.googlecast_namespace_castchannel_color);
			Log.d("CastChannel_Color", "getNamespace: " + channelName);
			return channelName;
		}

		/*
		 * Receive message from the receiver app
		 */
		@Override
		public void onMessageReceived(CastDevice castDevice, String namespace,
									  String message) {
			Log.d(TAG, "onMessageReceived: " + message);
		}
	}

}
