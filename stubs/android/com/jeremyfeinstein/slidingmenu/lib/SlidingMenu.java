// Stand-in for the SlidingMenu library (not served by any registry), written from this app's calls:
// the menu (behind view) lies hidden beside the content and showMenu() shows it at once, with the
// content moved right so that behindOffset px of it stay visible; toggle() hides the menu again.
// It opens and closes only through showMenu()/toggle(), never by a touch (the app's TOUCHMODE_NONE).
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0;
	public static final int TOUCHMODE_NONE = 2;

	private View content;
	private View menu;
	private final View shadow;
	private int shadowWidth;
	private int behindOffset;
	private boolean menuShowing;

	public SlidingMenu(Context context) {
		super(context);
		shadow = new View(context);
		shadow.setVisibility(GONE);
		addView(shadow, new LayoutParams(0, LayoutParams.MATCH_PARENT));
	}

	public void setContent(View view) {
		content = view;
		addView(view, indexOfChild(shadow));
	}

	public void setMenu(View view) {
		menu = view;
		view.setVisibility(GONE);
		addView(view, 0);
	}

	public void setShadowWidth(int pixels) {
		shadowWidth = pixels;
	}

	public void setShadowDrawable(int resID) {
		shadow.setBackgroundResource(resID);
	}

	public void setBehindOffset(int pixels) {
		behindOffset = pixels;
	}

	/** The menu shows at once and fully lit, so there is no fade to draw. */
	public void setFadeDegree(float degree) {
	}

	/** This menu opens only through showMenu()/toggle(), as with TOUCHMODE_NONE. */
	public void setTouchModeAbove(int mode) {
	}

	/** The menu is always on the LEFT. */
	public void setMode(int mode) {
	}

	/**
	 * Shows the menu at once, while the real SlidingMenu slides it in with an animation.
	 */
	public void showMenu() {
		int menuWidth = getResources().getDisplayMetrics().widthPixels - behindOffset;
		menu.getLayoutParams().width = menuWidth;
		menu.setVisibility(VISIBLE);
		content.setTranslationX(menuWidth);
		shadow.getLayoutParams().width = shadowWidth;
		shadow.setTranslationX(menuWidth - shadowWidth);
		shadow.setVisibility(VISIBLE);
		menuShowing = true;
		requestLayout();
	}

	public void toggle() {
		if (menuShowing)
			showContent();
		else
			showMenu();
	}

	private void showContent() {
		menu.setVisibility(GONE);
		content.setTranslationX(0);
		shadow.setVisibility(GONE);
		menuShowing = false;
	}
}
