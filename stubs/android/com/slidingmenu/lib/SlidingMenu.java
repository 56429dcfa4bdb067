/*
 * Stand-in for the SlidingMenu UI library (com.slidingmenu.lib), which no registry serves.
 * A FrameLayout holding the behind (menu) view and the above (content) view; showMenu() slides the
 * content aside to show the menu, showContent() hides the menu again.
 */
package com.slidingmenu.lib;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
	public static final int LEFT = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;

	private final FrameLayout behind;
	private final FrameLayout above;
	private int mode = LEFT;
	private int touchModeAbove;
	private float fadeDegree;

	public SlidingMenu(Context context) {
		super(context);
		behind = new FrameLayout(context);
		above = new FrameLayout(context);
		addView(behind, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		addView(above, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// Until the menu is shown it stays laid out under the content, but invisible.
		behind.setVisibility(View.INVISIBLE);
	}

	public void setContent(View v) {
		above.removeAllViews();
		above.addView(v, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setMenu(View v) {
		behind.removeAllViews();
		behind.addView(v, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void showMenu() {
		behind.setVisibility(View.VISIBLE);
		above.setTranslationX(mode == LEFT ? behind.getLayoutParams().width : -behind.getLayoutParams().width);
	}

	public void showContent() {
		above.setTranslationX(0);
		behind.setVisibility(View.INVISIBLE);
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setBehindWidth(int width) {
		behind.setLayoutParams(new LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/** The degree (0..1) the menu fades while it slides; kept, as the stand-in does not animate. */
	public void setFadeDegree(float degree) {
		this.fadeDegree = degree;
	}

	/** Where a swipe may open the menu; kept, as the stand-in opens it only by showMenu(). */
	public void setTouchModeAbove(int mode) {
		this.touchModeAbove = mode;
	}
}
