/*
 * Runs the app's main screen: a TabHost of four tabs whose content area holds support-library
 * fragments, plus a left sliding menu. initTab builds one indicator per tab from the parallel
 * arrays in MainFragmentActivitySetting and then registers onTabChangeListener. On each tab change
 * the listener detaches every tagged fragment, and setCurrentTab re-attaches or adds the fragment
 * for the new tab, all in one transaction. The listener and setCurrentTab share the
 * fragmentTransaction field, so the transaction must be begun before setCurrentTab runs and
 * committed after it.
 */
package belteza.main;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import belteza.about.AboutFragment;
import belteza.cart.CartMainFragment;
import belteza.event.EventMainFragment;
import belteza.mall.MallMainFragment;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

import pro.wellano.dmgcat.R;
import pro.wellano.modular.RobertChou.TextView.TextViewModular;
import pro.wellano.modular.RobertChou.View.ViewModular;

import tools.userinterface.UserInterfaceTool;

public class MainFragmentActivity extends SlidingFragmentActivity {

	/**
	 * The per-tab arrays are indexed by tab position 0 to 3, so each array read in the tab loops
	 * must keep the same length and order as tabFragments and TabSpec.
	 */
	private static class MainFragmentActivitySetting {
		public static int TABBAR_BKDRWABLE = 0;
		public static int TABBAR_BKCOLOR = R.color.white;
		/******
		 * getResources(drawable、tabDrawable、tabTitle)要與fragments(tabFragments)一一對應
		 */
		public static final int drawable[] = { R.drawable.selector_tab01,
				R.drawable.selector_tab02, R.drawable.selector_tab03,
				R.drawable.selector_tab04 };
		public static final int tabDrawable[] = {
				R.drawable.tabbar_tab2_1, R.drawable.tabbar_tab3_1,
				R.drawable.tabbar_tab4_1, R.drawable.tabbar_tab5_1 };
		public static final int tabDrawablePressed[] = {
				R.drawable.tabbar_tab2_2, R.drawable.tabbar_tab3_2,
				R.drawable.tabbar_tab4_2, R.drawable.tabbar_tab5_2 };
		public static final int tabTitle[] = { R.string.tab1, R.string.tab2,
				R.string.tab3, R.string.tab4 };
		/**
		 * Only the classes of these static instances are used: each instance of this activity adds
		 * a new fragment of that class when it first shows a tab.
		 */
		public static final Fragment tabFragments[] = {
				new MallMainFragment(), new EventMainFragment(),
				new CartMainFragment(), new AboutFragment() };
		public static final String TabSpec[] = { "TabSpec1", "TabSpec2",
				"TabSpec3", "TabSpec4" };
		/**
		 * This array is static, so all instances of the activity share it. onTabChanged refills it
		 * on each change with whatever fragment the manager holds under each tag, or with null.
		 */
		public static Fragment[] fragments = new Fragment[4];
	}

	/**
	 * Request code for starting an activity for result. When that activity returns RESULT_OK,
	 * onActivityResult switches to tab index 2, which holds CartMainFragment.
	 */
	public static final int RESULDCODE_TO_CART_TAB = 1;

	/** Config */
	private Context context;
	private int CURRENTTAB = 0;

	/** Tab */
	private TabHost tabHost = null;
	private FragmentManager fragmentManager = null;
	private FragmentTransaction fragmentTransaction = null;
	private TabHost.OnTabChangeListener onTabChangeListener = new TabHost.OnTabChangeListener() {

		@Override
		public void onTabChanged(String tabId) {
			// The TabSpec strings double as fragment tags, so findFragmentByTag returns the
			// fragment a tab has already added.
			fragmentManager = getSupportFragmentManager();
			fragmentTransaction = fragmentManager.beginTransaction();
			// Detach removes a fragment's view but keeps the fragment in the manager. Its tag
			// therefore still resolves on the next change, and the fragment is re-attached rather
			// than recreated.
			for (int i = 0; i < MainFragmentActivitySetting.fragments.length; i++) {
				MainFragmentActivitySetting.fragments[i] = fragmentManager
						.findFragmentByTag(MainFragmentActivitySetting.TabSpec[i]);
				if (MainFragmentActivitySetting.fragments[i] != null) {
					fragmentTransaction
							.detach(MainFragmentActivitySetting.fragments[i]);
				}
			}

			// getCurrentTab already holds the new index when this runs, and that index picks the
			// same position in every setting array.
			int currenttab = tabHost.getCurrentTab();
			setCurrentTab(fragmentManager,
					MainFragmentActivitySetting.fragments[currenttab],
					MainFragmentActivitySetting.tabFragments[currenttab],
					MainFragmentActivitySetting.TabSpec[currenttab]);
			fragmentTransaction.commit();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragmentactivity_main);

		context = this;

		initTab();
		setSlidingMenu();

		tabHost.setCurrentTab(0);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if ((resultCode == Activity.RESULT_OK)
				&& requestCode == RESULDCODE_TO_CART_TAB) {
			tabHost.setCurrentTab(2);
		}
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void initTab() {
		TabWidget tw = (TabWidget) findViewById(android.R.id.tabs);
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		// setup must be called before addTab when the TabHost is found by id rather than through a
		// TabActivity.
		tabHost.setup();

		if (MainFragmentActivitySetting.tabTitle != null) {
			for (int i = 0; i < MainFragmentActivitySetting.tabFragments.length; i++) {
				addTabItemIvtv(
						tabHost,
						R.layout.tabitem1iv1tv,
						MainFragmentActivitySetting.drawable[i],
						MainFragmentActivitySetting.tabDrawablePressed[i],
						MainFragmentActivitySetting.tabTitle[i],
						MainFragmentActivitySetting.TabSpec[i]);
			}
		} else {
			for (int i = 0; i < MainFragmentActivitySetting.tabFragments.length; i++) {
				addTabItemIv(
						tabHost,
						R.layout.tabitem1iv,
						MainFragmentActivitySetting.tabDrawable[i],
						MainFragmentActivitySetting.tabDrawablePressed[i],
						MainFragmentActivitySetting.TabSpec[i]);
			}
		}
		// TabHost ignores setCurrentTab for the index already shown, and the first added tab is
		// current. Switching to 1 before the listener exists, then back to CURRENTTAB (0) after it
		// is set, makes onTabChanged fire once and create the first fragment.
		tabHost.setCurrentTab(1);
		tabHost.setOnTabChangedListener(onTabChangeListener);
		tabHost.setCurrentTab(CURRENTTAB);
	}

	private void addTabItemIv(TabHost tabHost, int tabItemLayout,
			int tabItemDrawable, int tabItemDrawablePressed,
			String tabHostTag) {
		// The tab host's first child is a LinearLayout whose third child is the TabWidget. It is
		// passed as the inflate parent so the indicator gets layout params, which the height
		// assignment below needs.
		TabWidget tw = (TabWidget) ((LinearLayout) tabHost.getChildAt(0)).getChildAt(2);

		RelativeLayout tabIndicator = (RelativeLayout) LayoutInflater.from(this)
				.inflate(tabItemLayout, tw, false);

		ImageView ivTab = (ImageView) tabIndicator
				.findViewById(R.id.iv_tabitem);
		ViewModular.setPressedImageDrawable(this, ivTab,
				tabItemDrawable, tabItemDrawablePressed);

		// Each indicator is a tenth of the screen height, e.g. 192 px on a screen 1920 px tall.
		tabIndicator.getLayoutParams().height = UserInterfaceTool
				.getScreenHeightPixels(this) / 10;

		TabHost.TabSpec tSpecWall = tabHost.newTabSpec(tabHostTag);
		tSpecWall.setIndicator(tabIndicator);
		tSpecWall.setContent(new TabHost.TabContentFactory() {

			@Override
			public View createTabContent(String tag) {
				// The TabHost content is an empty placeholder; the visible page is the fragment
				// placed in android.R.id.tabcontent.
				return new View(getBaseContext());
			}
		});
		tabHost.addTab(tSpecWall);
	}

	@SuppressLint("ResourceAsColor")
	private void addTabItemIvtv(TabHost tabHost, int tabItemLayout,
			int tabItemDrawable, int tabItemDrawablePressed,
			int tabItemTitle, String tabHostTag) {
		TabWidget tw = (TabWidget) ((LinearLayout) tabHost.getChildAt(0)).getChildAt(2);

		RelativeLayout tabIndicator = (RelativeLayout) LayoutInflater.from(this)
				.inflate(tabItemLayout, tw, false);
		tabIndicator.setBackgroundResource(R.drawable.selector_tab_skyblue);

		ImageView ivTab = (ImageView) tabIndicator
				.findViewById(R.id.iv_tabitem);
		ivTab.setImageResource(tabItemDrawable);

		TextView tvTab1 = (TextView) tabIndicator
				.findViewById(R.id.tv_tabitem);
		tvTab1.setText(getResources().getString(tabItemTitle));
		UserInterfaceTool.setPressedTextColor(tvTab1,
				R.color.txt_category_title_focus, R.color.white);
		TextViewModular.setTextViewRealSpSize(this, tvTab1, 12);

		tabIndicator.getLayoutParams().height = UserInterfaceTool
				.getScreenHeightPixels(this) / 10;

		TabHost.TabSpec tSpecWall = tabHost.newTabSpec(tabHostTag);
		tSpecWall.setIndicator(tabIndicator);
		tSpecWall.setContent(new TabHost.TabContentFactory() {

			@Override
			public View createTabContent(String tag) {
				return new View(getBaseContext());
			}
		});
		tabHost.addTab(tSpecWall);
	}

	private void setCurrentTab(FragmentManager fm, Fragment CurrentFragment,
			Fragment NewFragment, String TabSpec) {
		// The whole back stack is cleared before switching, so entries pushed while on one tab do
		// not carry over to another.
		fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		// A null entry means no fragment with this tag exists yet, so a new one of the tab's class
		// is added under the tag; otherwise the existing one is re-attached.
		if (CurrentFragment == null) {
			fragmentTransaction.add(android.R.id.tabcontent,
					Fragment.instantiate(this, NewFragment.getClass().getName()),
					TabSpec);
		} else {
			fragmentTransaction.attach(CurrentFragment);
		}
	}

	private void setSlidingMenu() {
		setBehindContentView(R.layout.fragment_select_category);
		SlidingMenu slidingMenu = getSlidingMenu();
		// The shadow is a 24th of the screen width and the content stays visible for a third of
		// it. On a screen 1080 px wide that gives a 45 px shadow and a 360 px offset, leaving the
		// menu 720 px wide.
		slidingMenu
				.setShadowWidth(UserInterfaceTool.getScreenWidthPixels(context) / 24);
		slidingMenu.setShadowDrawable(R.drawable.shape_slidingmenu_shadow);
		slidingMenu.setBehindOffset(UserInterfaceTool
				.getScreenWidthPixels(context) / 3);
		slidingMenu.setFadeDegree(0.35f);
		// With TOUCHMODE_NONE the content cannot be swiped to open the menu, so only a call from
		// code opens it.
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		slidingMenu.setMode(SlidingMenu.LEFT);
	}

	@Override
	public void onBackPressed() {
		// Pops one entry when the back stack holds any; otherwise the default handling closes the
		// activity.
		int count = this.getFragmentManager().getBackStackEntryCount();
		if (count <= 0) {
			super.onBackPressed();
		} else {
			this.getFragmentManager().popBackStack();
		}
	}
}
