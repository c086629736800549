/*
 * Drives the Mall tab's search panel inside a running app and checks what each search leads to.
 * Each test opens the panel from the Mall main fragment, types a keyword, presses search, and then
 * checks the result fragment, a toast, or which fragments remain. The expected item ids are not
 * fixed in the test. `serverSearch` asks the server for the same query through the app's own
 * `BelteZaPost` and `BelteZaParse` calls, so the assertions follow whatever data the server holds.
 * `openSearch` needs the Mall main fragment in `android.R.id.tabcontent` and finds the panel in
 * `android.R.id.tabhost`, and every test depends on that arrangement.
 */
package belteza.mall;

import static belteza.mall.MallCategoryFragmentTest.pagePicker;
import static belteza.mall.MallCategoryFragmentTest.runAside;
import static belteza.mall.MallCategoryMenuTest.items;
import static belteza.mall.MallCategoryMenuTest.shown;
import static belteza.mall.MallCategoryMenuTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.StrictMode;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import belteza.RunningApp;
import belteza.main.MainFragmentActivity;
import pro.wellano.Api.ApiData.APIData;
import pro.wellano.belteza.method.BelteZaParse;
import pro.wellano.belteza.method.BelteZaPost;
import pro.wellano.dmgcat.R;

public class MallSearchTest extends RunningApp {
	/**
	 * The first test expects this keyword to come back as the result page's title, and the last
	 * test uses it for a search that is held back.
	 */
	private static final String KEYWORD = "森林浴坊";

	@Test
	public void aKeywordWithEachSortShowsTheMatchesInThatOrder() {
		MainFragmentActivity main = startApp();
		// `sortViews` and `sorts` are parallel arrays: clicking `sortViews[i]` must make the app
		// search with `sorts[i]`. Both arrays need the same order and length, or the loop compares
		// against the wrong sort.
		int[] sortViews = { R.id.tv_mall_search_sort_new, R.id.tv_mall_search_sort_related, R.id.tv_mall_search_sort_pricetohigh,
				R.id.tv_mall_search_sort_pricetolow };
		String[] sorts = { "new", "popular", "salePriceAsc", "salePriceDesc" };
		for (int i = 0; i < sorts.length; i++) {
			// The panel is reopened on each round because the previous round ends back on the Mall
			// main fragment.
			MallSearchFilterFragment search = openSearch(main);
			((EditText) search.getView().findViewById(R.id.et_mall_search)).setText(KEYWORD);
			search.getView().findViewById(sortViews[i]).performClick();
			search.getView().findViewById(R.id.ib_mall_search_search).performClick();

			MallSearchResultFragment result = shown(main, MallSearchResultFragment.class);
			assertEquals(KEYWORD, text(result, R.id.tv_mallMain_title));
			// The expected ids come from a page 1 query with the same keyword and sort, so the
			// grid must match the server's first page in the server's order.
			assertEquals(serverSearch(KEYWORD, sorts[i]), items((GridView) result.getView().findViewById(R.id.gv_adapter_mallMain_vp)));
			result.getView().findViewById(R.id.ib_mallMain_menu).performClick();
			// Waiting here ensures the next `openSearch` clicks the search button of
			// `MallMainFragment` rather than of the result fragment, which may still be in front.
			waitFor(() -> main.getSupportFragmentManager().findFragmentById(android.R.id.tabcontent) instanceof MallMainFragment);
		}
	}

	@Test
	public void noMatchNamesTheKeywordAndAnEmptyOrBlankKeywordIsRefused() {
		MainFragmentActivity main = startApp();
		MallSearchFilterFragment search = openSearch(main);
		EditText keyword = (EditText) search.getView().findViewById(R.id.et_mall_search);

		keyword.setText("");
		// The toast is read right after the click, with no wait, so the refusal of an empty
		// keyword must happen before any request is made.
		search.getView().findViewById(R.id.ib_mall_search_search).performClick();
		assertEquals(main.getString(R.string.mall_hint_search), ShadowToast.getTextOfLatestToast());

		keyword.setText("不存在的商品");
		// A keyword with no matches expects the `mall_search_fail` format string with the keyword
		// filled in.
		assertEquals(String.format(main.getString(R.string.mall_search_fail), "不存在的商品"), toastAfterSearch(search));

		keyword.setText("  ");
		// A blank keyword of two spaces does reach the server. The expected toast is the `error`
		// field that the server returns for the same query, so the app shows that text unchanged.
		assertEquals(BelteZaParse.parseItemsearch(BelteZaPost.postItemsearch(main, false, query("  ", "new"))).getString("error"), toastAfterSearch(search));
		// None of the three searches above may bring up the result fragment.
		assertFalse(main.getSupportFragmentManager().findFragmentById(android.R.id.tabcontent) instanceof MallSearchResultFragment);
	}

	@Test
	public void aPagePickedWhileAnotherLoadsLeavesTheLoadingPageAndItsLabel() throws InterruptedException {
		MainFragmentActivity main = startApp();
		MallSearchFilterFragment search = openSearch(main);
		((EditText) search.getView().findViewById(R.id.et_mall_search)).setText("水");
		search.getView().findViewById(R.id.ib_mall_search_search).performClick();
		MallSearchResultFragment result = shown(main, MallSearchResultFragment.class);
		List<Runnable> load = new ArrayList<Runnable>();
		// From here on, AsyncTask work is collected into `load` instead of run, so the page load
		// started by the next pick stays pending until the test releases it.
		ShadowPausedAsyncTask.overrideExecutor(load::add);

		// Position 1 asks for page 2. Its load is queued as `load.get(0)`.
		pagePicker(result).performItemClick(null, 1, 1);
		ListView pages = pagePicker(result);
		// Only the page 2 task is released, and it is handed to `runAside`.
		runAside(load.get(0));
		// This second pick, of page 1, comes while page 2 is still loading. The assertions below
		// expect page 2's items and the label "2", so the second pick must be ignored.
		pages.performItemClick(null, 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		APIData second = query("水", "new");
		// The query is copied from the first-page query with only `page` changed, to match what
		// the pick of position 1 requests.
		second.putString("page", "2");
		assertEquals(serverSearch(second), items((GridView) result.getView().findViewById(R.id.gv_adapter_mallMain_vp)));
		assertEquals("2", text(result, R.id.btn_category_pages));
	}

	@Test
	public void aSearchAnsweredAfterThePanelIsDismissedLeavesTheMallTab() {
		MainFragmentActivity main = startApp();
		MallSearchFilterFragment search = openSearch(main);
		((EditText) search.getView().findViewById(R.id.et_mall_search)).setText(KEYWORD);
		// The app's HTTP helper sets StrictMode's policy, under the class's lock, before it sends: holding the lock
		// keeps the search waiting there until the panel is dismissed.
		synchronized (StrictMode.class) {
			search.getView().findViewById(R.id.ib_mall_search_search).performClick();
			// Polls every thread until one is waiting on a lock that this test thread owns. That
			// is the search's background thread, blocked on the `StrictMode` class lock held here.
			waitFor(() -> Arrays.stream(ManagementFactory.getThreadMXBean().dumpAllThreads(false, false))
					.anyMatch(thread -> thread.getLockOwnerId() == Thread.currentThread().getId()));
			// The panel is dismissed while the request is still blocked. Leaving the
			// `synchronized` block then lets the request go on, so its answer arrives after the
			// dismissal.
			search.getView().findViewById(R.id.ll_mall_search_dismiss).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Once the latest dialog is no longer showing, the late answer has been handled.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		// After the late answer, the Mall main fragment must still be in front, and the panel's
		// slot must be empty: no result page and no panel came back.
		assertTrue(main.getSupportFragmentManager().findFragmentById(android.R.id.tabcontent) instanceof MallMainFragment);
		assertNull(main.getSupportFragmentManager().findFragmentById(android.R.id.tabhost));
	}

	private static MallSearchFilterFragment openSearch(MainFragmentActivity main) {
		// Idling the main looper lets the fragment transaction started by the click commit before
		// `tabhost` is read. The cast fails if another fragment is there.
		main.getSupportFragmentManager().findFragmentById(android.R.id.tabcontent).getView().findViewById(R.id.ib_mallMain_search).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return (MallSearchFilterFragment) main.getSupportFragmentManager().findFragmentById(android.R.id.tabhost);
	}

	private static String toastAfterSearch(MallSearchFilterFragment search) {
		// The toast count is taken before the click, so a toast left over from an earlier step is
		// not mistaken for this search's answer, even when the answer arrives asynchronously.
		int toasts = ShadowToast.shownToastCount();
		search.getView().findViewById(R.id.ib_mall_search_search).performClick();
		waitFor(() -> ShadowToast.shownToastCount() > toasts);
		return ShadowToast.getTextOfLatestToast();
	}

	private static APIData query(String keyword, String sort) {
		APIData query = new APIData("");
		query.putString("keyword", keyword);
		query.putString("sort", sort);
		// Every query starts at page 1. Callers that need another page overwrite `page`
		// afterwards.
		query.putString("page", "1");
		return query;
	}

	/** The item ids the server finds for the keyword in that order, through the app's own client. */
	private static List<String> serverSearch(String keyword, String sort) {
		return serverSearch(query(keyword, sort));
	}

	private static List<String> serverSearch(APIData query) {
		List<String> ids = new ArrayList<String>();
		// Item ids are collected in the order of the reply's `item` children, and that order is
		// the sort under test.
		for (APIData item : BelteZaParse.parseItemsearch(BelteZaPost.postItemsearch(RuntimeEnvironment.getApplication(), false, query))
				.getChildDataArrays("item"))
			ids.add(item.getString("itemID"));
		return ids;
	}
}
