/*
 * Stand-in for the radial menu library's RadialProgressWidget, which no package registry serves.
 * Written from this app's calls: a dial that draws its value as an arc with a text below it.
 * Touching or dragging around it sets the value from the angle, kept within min..max.
 */
package com.touchmenotapps.widget.radialmenu.progress.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class RadialProgressWidget extends View {

	public interface OnRadialViewValueChanged {
		void onValueChanged(int value);
	}

	private final Paint mFace = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mTrack = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mArc = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mText = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mOval = new RectF();
	private int mCurrentValue;
	private int mMinChangeValue = 0;
	private int mMaxChangeValue = 100;
	private String mSecondaryText = "";
	private boolean mShowPercentText = true;
	private OnRadialViewValueChanged mListener;

	public RadialProgressWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		mFace.setColor(Color.BLACK);
		mTrack.setStyle(Paint.Style.STROKE);
		mTrack.setStrokeWidth(16 * density);
		mTrack.setColor(Color.DKGRAY);
		mArc.setStyle(Paint.Style.STROKE);
		mArc.setStrokeWidth(16 * density);
		mArc.setColor(Color.rgb(255, 193, 7));
		mText.setColor(Color.WHITE);
		mText.setTextAlign(Paint.Align.CENTER);
		mText.setTextSize(24 * density);
	}

	public void setCurrentValue(int value) {
		mCurrentValue = value;
		invalidate();
	}

	public void setSecondaryText(String text) {
		mSecondaryText = text;
	}

	public void setShowPercentText(boolean show) {
		mShowPercentText = show;
	}

	public void setMinChangeValue(int value) {
		mMinChangeValue = value;
	}

	public void setMaxChangeValue(int value) {
		mMaxChangeValue = value;
	}

	public void setOnRadialViewValueChanged(OnRadialViewValueChanged listener) {
		mListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		float r = Math.min(cx, cy) - mTrack.getStrokeWidth();
		mOval.set(cx - r, cy - r, cx + r, cy + r);
		canvas.drawCircle(cx, cy, r, mFace);
		canvas.drawCircle(cx, cy, r, mTrack);
		canvas.drawArc(mOval, -90, 360f * mCurrentValue / mMaxChangeValue, false, mArc);
		String value = mShowPercentText ? mCurrentValue * 100 / mMaxChangeValue + "%" : String.valueOf(mCurrentValue);
		canvas.drawText(value, cx, cy, mText);
		canvas.drawText(mSecondaryText, cx, cy + mText.getTextSize() * 1.5f, mText);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		double dx = event.getX() - getWidth() / 2f, dy = event.getY() - getHeight() / 2f;
		// Clockwise from the top, 0..360.
		double angle = (Math.toDegrees(Math.atan2(dy, dx)) + 450) % 360;
		int value = (int) Math.round(angle * mMaxChangeValue / 360);
		mCurrentValue = Math.max(mMinChangeValue, Math.min(mMaxChangeValue, value));
		invalidate();
		if (mListener != null) {
			mListener.onValueChanged(mCurrentValue);
		}
		return true;
	}
}
