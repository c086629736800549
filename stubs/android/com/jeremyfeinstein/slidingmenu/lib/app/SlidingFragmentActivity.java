// Stand-in for the SlidingMenu library's SlidingFragmentActivity (not served by any registry): the
// window's content view is a SlidingMenu that holds the layout given to setContentView and, hidden
// until shown, the one given to setBehindContentView; both stay in the view tree, so fragments can
// be placed in either at any time.
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.support.v4.app.FragmentActivity;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class SlidingFragmentActivity extends FragmentActivity {

	private SlidingMenu slidingMenu;

	public SlidingMenu getSlidingMenu() {
		if (slidingMenu == null) {
			slidingMenu = new SlidingMenu(this);
			super.setContentView(slidingMenu);
		}
		return slidingMenu;
	}

	@Override
	public void setContentView(int layoutResID) {
		getSlidingMenu().setContent(getLayoutInflater().inflate(layoutResID, getSlidingMenu(), false));
	}

	/**
	 * The real activity throws unless this is called in onCreate.
	 */
	public void setBehindContentView(int layoutResID) {
		getSlidingMenu().setMenu(getLayoutInflater().inflate(layoutResID, getSlidingMenu(), false));
	}

	public void showMenu() {
		getSlidingMenu().showMenu();
	}

	public void toggle() {
		getSlidingMenu().toggle();
	}
}
