/*
 * Stand-in for the radial menu library's RadialMenuItem, which no package registry serves.
 * Written from this app's calls: a named entry with an action and optional child entries.
 */
package com.touchmenotapps.widget.radialmenu.menu.v1;

import java.util.List;

public class RadialMenuItem {

	public interface RadialMenuItemClickListener {
		void execute();
	}

	private final String mName;
	private final String mDisplayName;
	private int mDisplayIcon;
	private List<RadialMenuItem> mChildren;
	private RadialMenuItemClickListener mListener;

	public RadialMenuItem(String name, String displayName) {
		mName = name;
		mDisplayName = displayName;
	}

	public void setDisplayIcon(int displayIcon) {
		mDisplayIcon = displayIcon;
	}

	public void setOnMenuItemPressed(RadialMenuItemClickListener listener) {
		mListener = listener;
	}

	public void setMenuChildren(List<RadialMenuItem> children) {
		mChildren = children;
	}

	/** The label drawn: the display name, or the name when there is none. */
	String getLabel() {
		return mDisplayName != null ? mDisplayName : mName;
	}

	int getDisplayIcon() {
		return mDisplayIcon;
	}

	List<RadialMenuItem> getMenuChildren() {
		return mChildren;
	}

	void press() {
		if (mListener != null) {
			mListener.execute();
		}
	}
}
