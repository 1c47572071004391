package com.fenvavia.livingcolors.utils;

import android.app.Activity;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * Shows and hides the system UI (status and navigation bars) and the action bar of an activity
 * together, through the system UI flags of an anchor view. The controls start visible.
 */
public class SystemUiHider {

	/**
	 * Hides the status bar.
	 */
	public static final int FLAG_FULLSCREEN = 0x2;

	/**
	 * Also hides the navigation bar.
	 */
	public static final int FLAG_HIDE_NAVIGATION = FLAG_FULLSCREEN | 0x4;

	private final Activity mActivity;
	private final View mAnchorView;
	private final int mHideFlags;
	private boolean mVisible = true;
	private OnVisibilityChangeListener mOnVisibilityChangeListener;

	public interface OnVisibilityChangeListener {
		void onVisibilityChange(boolean visible);
	}

	private SystemUiHider(Activity activity, View anchorView, int flags) {
		mActivity = activity;
		mAnchorView = anchorView;
		int hideFlags = 0;
		if ((flags & FLAG_FULLSCREEN) != 0) {
			hideFlags |= View.SYSTEM_UI_FLAG_FULLSCREEN;
		}
		if ((flags & FLAG_HIDE_NAVIGATION) == FLAG_HIDE_NAVIGATION) {
			hideFlags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
		}
		mHideFlags = hideFlags;
	}

	public static SystemUiHider getInstance(Activity activity, View anchorView, int flags) {
		return new SystemUiHider(activity, anchorView, flags);
	}

	/**
	 * Follows the system: when it shows the bars again (for example after a swipe), the controls
	 * count as visible.
	 */
	public void setup() {
		mAnchorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
			@Override
			public void onSystemUiVisibilityChange(int visibility) {
				setVisible((visibility & mHideFlags) == 0);
			}
		});
	}

	public void setOnVisibilityChangeListener(OnVisibilityChangeListener listener) {
		mOnVisibilityChangeListener = listener;
	}

	public void hide() {
		setVisible(false);
	}

	public void toggle() {
		setVisible(!mVisible);
	}

	private void setVisible(boolean visible) {
		if (visible == mVisible) {
			return;
		}
		mVisible = visible;
		mAnchorView.setSystemUiVisibility(visible ? View.SYSTEM_UI_FLAG_VISIBLE : mHideFlags);
		ActionBar actionBar = mActivity instanceof AppCompatActivity
				? ((AppCompatActivity) mActivity).getSupportActionBar() : null;
		if (actionBar != null) {
			if (visible) {
				actionBar.show();
			} else {
				actionBar.hide();
			}
		}
		if (mOnVisibilityChangeListener != null) {
			mOnVisibilityChangeListener.onVisibilityChange(visible);
		}
	}
}
