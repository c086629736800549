/*
 * Tests the category product page opened from the mall menu's "all" row: its heading, its page
 * picker dialog and the item grid of each page. Expected ids come from
 * MallCategoryMenuTest.serverItems, so pages are checked against the server. Page loads are held
 * in a captured AsyncTask executor and run with runAside, which lets a test cut the network or
 * leave the tab before a load's result reaches the main thread. The last test checks that back
 * restores an earlier category page with its grid.
 */
package belteza.mall;

import static belteza.mall.MallCategoryMenuTest.items;
import static belteza.mall.MallCategoryMenuTest.serverItems;
import static belteza.mall.MallCategoryMenuTest.shown;
import static belteza.mall.MallCategoryMenuTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TabHost;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import belteza.RunningApp;
import belteza.event.EventMainFragment;
import belteza.main.MainFragmentActivity;
import pro.wellano.dmgcat.R;

public class MallCategoryFragmentTest extends RunningApp {

	@Test
	public void aCategoryOfTwoPagesOffersThePickerAndPageTwoShowsItsItems() {
		MallCategoryFragment shown = allOf(startApp(), 0);
		assertEquals("保養", text(shown, R.id.tv_mallMain_title));
		// The page bar shows because this category has two pages, as the picker's row count
		// confirms.
		assertEquals(View.VISIBLE, shown.getView().findViewById(R.id.ll_catergory_pages).getVisibility());
		assertEquals(serverItems("1", "1"), items(grid(shown)));

		ListView pages = pagePicker(shown);
		assertEquals(2, pages.getAdapter().getCount());
		// Position 1 asks for page 2; the page button reads "2" once the load's result lands.
		pages.performItemClick(null, 1, 1);
		waitFor(() -> text(shown, R.id.btn_category_pages).equals("2"));
		assertEquals(serverItems("1", "2"), items(grid(shown)));
	}

	@Test
	public void offlinePagePickKeepsThePageAndTellsNoNetwork() throws InterruptedException {
		MallCategoryFragment shown = allOf(startApp(), 0);
		Context context = shown.getActivity();
		// Read while still online, to compare with the grid after the failed pick.
		List<String> firstPage = serverItems("1", "1");
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

		List<Runnable> load = new ArrayList<Runnable>();
		ShadowPausedAsyncTask.overrideExecutor(load::add);
		int toasts = ShadowToast.shownToastCount();
		// The pick's load is held in load, and runAside then runs it with no network.
		pagePicker(shown).performItemClick(null, 1, 1);
		runAside(load.get(0));
		// The toast is not made on the load's thread but arrives later through the main thread.
		assertEquals("shown on the main thread", toasts, ShadowToast.shownToastCount());
		waitFor(() -> ShadowToast.shownToastCount() > toasts);
		assertEquals(context.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
		assertEquals("1", text(shown, R.id.btn_category_pages));
		assertEquals(firstPage, items(grid(shown)));
	}

	@Test
	public void aPageLoadEndingAfterTheTabIsLeftChangesNothing() throws InterruptedException {
		MainFragmentActivity main = startApp();
		MallCategoryFragment shown = allOf(main, 0);
		List<Runnable> load = new ArrayList<Runnable>();
		ShadowPausedAsyncTask.overrideExecutor(load::add);
		// Queues a page 2 load that is still held when tab index 1, the event list, is chosen.
		pagePicker(shown).performItemClick(null, 1, 1);

		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
		// The load ends after the category page is gone, and the tab must stay on the event list.
		runAside(load.get(0));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(shown.isAdded());
		assertTrue(main.getSupportFragmentManager().findFragmentById(android.R.id.tabcontent) instanceof EventMainFragment);
	}

	/** Runs a queued page load to its end on a thread of its own; its result waits for the main looper. */
	static void runAside(Runnable load) throws InterruptedException {
		Thread thread = new Thread(load);
		thread.start();
		// Joining makes the background part finish first, leaving only main-thread work pending.
		thread.join();
	}

	@Test
	public void backFromAnotherCategoryShowsTheFirstOnesItemsAgain() {
		MainFragmentActivity main = startApp();
		MallCategoryFragment first = allOf(main, 0);
		List<String> items = items(grid(first));
		MallCategoryFragment second = allOf(main, 1);
		assertEquals("彩妝", text(second, R.id.tv_mallMain_title));

		// Back pops the second category and restores the first instance with the same ids.
		main.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(first, main.getSupportFragmentManager().findFragmentById(android.R.id.tabcontent));
		assertEquals(items, items(grid(first)));
	}

	/** Menu, the category at that row, then its "all" row. */
	private static MallCategoryFragment allOf(MainFragmentActivity main, int row) {
		// Kept so the wait accepts only a fragment that differs from the one already in
		// tabcontent.
		Fragment before = main.getSupportFragmentManager().findFragmentById(android.R.id.tabcontent);
		main.findViewById(R.id.ib_mallMain_menu).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ListView categories = (ListView) main.getSupportFragmentManager().findFragmentById(R.id.ll_mallleft).getView().findViewById(R.id.lv_mallleft_category);
		categories.performItemClick(null, row, row);
		shadowOf(Looper.getMainLooper()).idle();
		// The menu fragment is looked up again after the row tap, so the "all" row comes from the
		// level now on top.
		main.getSupportFragmentManager().findFragmentById(R.id.ll_mallleft).getView().findViewById(R.id.tv_select_category_all).performClick();
		return waitFor(() -> main.getSupportFragmentManager().findFragmentById(android.R.id.tabcontent) != before ? shown(main, MallCategoryFragment.class) : null);
	}

	static ListView pagePicker(Fragment shown) {
		// The picker opens as a DialogFragment under the empty tag once the looper idles; the
		// first ListView inside it is returned.
		shown.getView().findViewById(R.id.btn_category_pages).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		DialogFragment dialog = (DialogFragment) shown.getFragmentManager().findFragmentByTag("");
		return listIn(dialog.getView());
	}

	static ListView listIn(View view) {
		// Depth-first: the view itself if it is a ListView, else the first child subtree holding
		// one, else null.
		if (view instanceof ListView)
			return (ListView) view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			if (listIn(((ViewGroup) view).getChildAt(i)) != null)
				return listIn(((ViewGroup) view).getChildAt(i));
		return null;
	}

	private static GridView grid(MallCategoryFragment shown) {
		return (GridView) shown.getView().findViewById(R.id.gv_adapter_mallMain_vp);
	}
}
