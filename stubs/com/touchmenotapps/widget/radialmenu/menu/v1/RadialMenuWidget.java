/*
 * Stand-in for the radial menu library's RadialMenuWidget, which no package registry serves.
 * Written from this app's calls: it draws a centre item, a ring of entries and, once an entry
 * with children is tapped, an outer ring of those children. A tap runs the item's action.
 * It does not animate, so it takes the animation speed and source location and does nothing with them.
 */
package com.touchmenotapps.widget.radialmenu.menu.v1;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class RadialMenuWidget extends View {

	private final Paint mFill = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mOutline = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mText = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mOval = new RectF();
	private RadialMenuItem mCenter;
	private final List<RadialMenuItem> mEntries = new ArrayList<RadialMenuItem>();
	private RadialMenuItem mOpened;
	private int mInnerRingColor = Color.BLACK, mOuterRingColor = Color.BLACK;
	private int mSelectedColor = Color.GRAY;
	private int mIconMin = 15, mIconMax = 30;

	public RadialMenuWidget(Context context) {
		super(context);
		mOutline.setStyle(Paint.Style.STROKE);
		mOutline.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
		mOutline.setColor(Color.WHITE);
		mText.setColor(Color.WHITE);
		mText.setTextAlign(Paint.Align.CENTER);
		setTextSize(13);
	}

	public void setAnimationSpeed(long speed) {
	}

	public void setSourceLocation(int x, int y) {
	}

	public void setIconSize(int min, int max) {
		mIconMin = min;
		mIconMax = max;
	}

	public void setTextSize(int size) {
		mText.setTextSize(size * getResources().getDisplayMetrics().scaledDensity);
	}

	public void setOutlineColor(int color, int alpha) {
		mOutline.setColor(withAlpha(color, alpha));
	}

	public void setInnerRingColor(int color, int alpha) {
		mInnerRingColor = withAlpha(color, alpha);
	}

	public void setOuterRingColor(int color, int alpha) {
		mOuterRingColor = withAlpha(color, alpha);
	}

	public void setSelectedColor(int color, int alpha) {
		mSelectedColor = withAlpha(color, alpha);
	}

	public void setCenterCircle(RadialMenuItem center) {
		mCenter = center;
	}

	public void addMenuEntry(List<RadialMenuItem> entries) {
		mEntries.addAll(entries);
	}

	/** Shows the menu, closed to its inner ring, over the whole of the given container. */
	public void show(View container) {
		if (getParent() == null) {
			((ViewGroup) container).addView(this, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		mOpened = null;
		setVisibility(VISIBLE);
		bringToFront();
		invalidate();
	}

	public void dismiss() {
		setVisibility(GONE);
	}

	private static int withAlpha(int color, int alpha) {
		return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
	}

	/** Radius of the centre circle, the inner ring and the outer ring. */
	private float radius(int ring) {
		return Math.min(getWidth(), getHeight()) * (0.12f + 0.16f * ring);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		if (mOpened != null) {
			drawRing(canvas, cx, cy, radius(2), mOpened.getMenuChildren(), mOuterRingColor);
		}
		drawRing(canvas, cx, cy, radius(1), mEntries, mInnerRingColor);
		if (mCenter != null) {
			mFill.setColor(mInnerRingColor);
			canvas.drawCircle(cx, cy, radius(0), mFill);
			canvas.drawCircle(cx, cy, radius(0), mOutline);
			Drawable icon = mCenter.getDisplayIcon() != 0
					? getResources().getDrawable(mCenter.getDisplayIcon()) : null;
			int half = (int) (Math.max(mIconMin, Math.min(mIconMax, radius(0) / 2)));
			if (icon != null) {
				icon.setBounds((int) cx - half, (int) cy - half, (int) cx + half, (int) cy + half);
				icon.draw(canvas);
			} else {
				drawLabel(canvas, mCenter.getLabel(), cx, cy);
			}
		}
	}

	private void drawRing(Canvas canvas, float cx, float cy, float r, List<RadialMenuItem> items,
			int color) {
		float sweep = 360f / items.size();
		mOval.set(cx - r, cy - r, cx + r, cy + r);
		for (int i = 0; i < items.size(); i++) {
			RadialMenuItem item = items.get(i);
			mFill.setColor(item == mOpened ? mSelectedColor : color);
			float start = -90 + i * sweep;
			canvas.drawArc(mOval, start, sweep, true, mFill);
			canvas.drawArc(mOval, start, sweep, true, mOutline);
			double middle = Math.toRadians(start + sweep / 2);
			float labelRadius = r - (radius(1) - radius(0)) / 2;
			drawLabel(canvas, item.getLabel(), cx + (float) (Math.cos(middle) * labelRadius),
					cy + (float) (Math.sin(middle) * labelRadius));
		}
	}

	private void drawLabel(Canvas canvas, String label, float x, float y) {
		String[] lines = label.split("\n");
		float lineHeight = mText.getTextSize();
		float top = y - lineHeight * (lines.length - 1) / 2 + lineHeight / 3;
		for (int i = 0; i < lines.length; i++) {
			canvas.drawText(lines[i], x, top + i * lineHeight, mText);
		}
	}

	/**
	 * A tap on the centre, an entry or an opened child runs that item. A tap elsewhere is not
	 * taken, so it reaches the views below.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float dx = event.getX() - getWidth() / 2f, dy = event.getY() - getHeight() / 2f;
		double distance = Math.hypot(dx, dy);
		// Clockwise from the top, 0..360.
		double angle = (Math.toDegrees(Math.atan2(dy, dx)) + 450) % 360;
		RadialMenuItem hit = null;
		if (distance < radius(0)) {
			hit = mCenter;
		} else if (distance < radius(1)) {
			hit = itemAt(mEntries, angle);
		} else if (distance < radius(2) && mOpened != null) {
			hit = itemAt(mOpened.getMenuChildren(), angle);
		}
		if (hit == null) {
			return false;
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (hit.getMenuChildren() != null) {
				mOpened = hit;
				invalidate();
			}
			hit.press();
		}
		return true;
	}

	private static RadialMenuItem itemAt(List<RadialMenuItem> items, double angle) {
		return items.isEmpty() ? null : items.get((int) (angle * items.size() / 360) % items.size());
	}
}
