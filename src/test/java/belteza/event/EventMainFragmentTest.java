/*
 * Tests the second tab of the main screen, an event list inside a pull-to-refresh view, against
 * both the server and the local event table. Expected values come from the app's own client and
 * parser asking for page 1, so the screen is compared with whatever the server returns. Offline
 * runs are forced by clearing the active network in the ConnectivityManager shadow, and refresh
 * work is held by overriding the AsyncTask executor, so the test runs it on a separate thread and
 * sees which effects wait for the main looper.
 */
package belteza.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import belteza.RunningApp;
import belteza.main.MainFragmentActivity;
import belteza.mall.MallCategoryFragment;
import configuration.storage.database.belteza.EventListDB;
import pro.wellano.Api.ApiData.APIData;
import pro.wellano.belteza.method.BelteZaParse;
import pro.wellano.belteza.method.BelteZaPost;
import pro.wellano.dmgcat.R;

public class EventMainFragmentTest extends RunningApp {

	@Test
	public void theEventTabListsTheEventsAndAnEventShowsItsProducts() {
		MainFragmentActivity main = startApp();
		List<APIData> events = serverEvents(main);
		EventMainFragment tab = eventTab(main);
		assertEquals(values(events, "title"), titles(tab));

		ListView list = list(tab);
		// Adding the header count turns adapter index 1, the second event, into a list position.
		list.performItemClick(null, list.getHeaderViewsCount() + 1, 0);
		// The product page replaces the tab content after background work, so the test waits until
		// tabcontent holds a MallCategoryFragment.
		MallCategoryFragment products = waitFor(() -> main.getSupportFragmentManager().findFragmentById(android.R.id.tabcontent) instanceof MallCategoryFragment
				? (MallCategoryFragment) main.getSupportFragmentManager().findFragmentById(android.R.id.tabcontent) : null);
		assertEquals(events.get(1).getString("title"), ((TextView) products.getView().findViewById(R.id.tv_mallMain_title)).getText().toString());
		assertEquals(View.GONE, products.getView().findViewById(R.id.ib_mallMain_search).getVisibility());
		GridView grid = (GridView) products.getView().findViewById(R.id.gv_adapter_mallMain_vp);
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
			shown.add(((APIData) grid.getAdapter().getItem(i)).getString("itemID"));
		// The grid must equal page 1 of the event's item list from the server, in order.
		APIData query = new APIData("");
		query.putString("eventID", events.get(1).getString("eventID"));
		query.putString("page", "1");
		assertEquals(values(BelteZaParse.parseItemlist(BelteZaPost.postItemlistEvent(main, false, query)).getChildDataArrays("item"), "itemID"), shown);

		// The menu button on the product page brings back the very same event tab instance.
		products.getView().findViewById(R.id.ib_mallMain_menu).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(tab, main.getSupportFragmentManager().findFragmentById(android.R.id.tabcontent));
	}

	@Test
	public void pullToRefreshStoresAndShowsTheServersCurrentEvents() {
		MainFragmentActivity main = startApp();
		// Seeded before the tab opens, so the tab first shows only this stored event.
		new EventListDB(main).insertEventlists(new ArrayList<APIData>(List.of(staleEvent())));
		EventMainFragment tab = eventTab(main);
		assertEquals(List.of("stale"), titles(tab));

		pull(tab);
		// Once refreshing stops, table and rows must both equal the server's titles, so the stored
		// event is not kept alongside them.
		waitFor(() -> !ptr(tab).isRefreshing());
		List<String> current = values(serverEvents(main), "title");
		assertEquals(current, values(new EventListDB(main).getEventlists(), "title"));
		assertEquals(current, titles(tab));
	}

	@Test
	public void offlinePullAndAnUnknownEventKeepTheListAndTellNoNetwork() throws InterruptedException {
		MainFragmentActivity main = startApp();
		new EventListDB(main).insertEventlists(new ArrayList<APIData>(List.of(staleEvent())));
		EventMainFragment tab = eventTab(main);

		int toasts = ShadowToast.shownToastCount();
		// Position equal to the header count is the first event row, the stored one with id 99; it
		// opens nothing and toasts no_network.
		list(tab).performItemClick(null, list(tab).getHeaderViewsCount(), 0);
		waitFor(() -> ShadowToast.shownToastCount() > toasts);
		assertEquals(main.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
		assertEquals(tab, main.getSupportFragmentManager().findFragmentById(android.R.id.tabcontent));

		List<Runnable> refresh = new ArrayList<Runnable>();
		// From here the AsyncTask executor only collects tasks, so the pull's refresh waits until
		// the test runs it.
		ShadowPausedAsyncTask.overrideExecutor(refresh::add);
		pull(tab);
		// Cut after the pull queued its task, so it is the queued work that finds no network.
		shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		int before = ShadowToast.shownToastCount();
		Thread background = new Thread(refresh.get(0));
		background.start();
		background.join();
		// Run on its own thread and joined, the task makes no toast there; the toast appears only
		// once the main looper is idled, and refreshing then ends.
		assertEquals("shown on the main thread", before, ShadowToast.shownToastCount());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(before + 1, ShadowToast.shownToastCount());
		assertFalse(ptr(tab).isRefreshing());

		// The executor still only collects, so this offline pull's toast, shown on idling alone,
		// comes without any background task being run.
		pull(tab);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(before + 2, ShadowToast.shownToastCount());
		assertEquals(main.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
		assertFalse(ptr(tab).isRefreshing());
		assertEquals(List.of("stale"), titles(tab));
	}

	/**
	 * An event only the local table holds: id 99, title "stale".
	 */
	private static APIData staleEvent() {
		APIData event = new APIData("");
		event.putString("eventID", "99");
		event.putString("title", "stale");
		return event;
	}

	/**
	 * Tab index 1 is the event tab; the cast fails the test if another fragment is in tabcontent.
	 */
	private static EventMainFragment eventTab(MainFragmentActivity main) {
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
		shadowOf(Looper.getMainLooper()).idle();
		Fragment tab = main.getSupportFragmentManager().findFragmentById(android.R.id.tabcontent);
		return (EventMainFragment) tab;
	}

	private static PullToRefreshListView ptr(EventMainFragment tab) {
		return (PullToRefreshListView) tab.getView().findViewById(R.id.lv_event_main);
	}

	private static ListView list(EventMainFragment tab) {
		return ptr(tab).getRefreshableView();
	}

	/**
	 * Unwraps the HeaderViewListAdapter so header rows are not counted, and builds each row with
	 * getView to read its tv_event_name.
	 */
	private static List<String> titles(EventMainFragment tab) {
		ListAdapter events = ((HeaderViewListAdapter) list(tab).getAdapter()).getWrappedAdapter();
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < events.getCount(); i++)
			titles.add(((TextView) events.getView(i, null, list(tab)).findViewById(R.id.tv_event_name)).getText().toString());
		return titles;
	}

	/** A finger pulls the list down from its top and lets go. */
	private static void pull(EventMainFragment tab) {
		View view = ptr(tab);
		long start = SystemClock.uptimeMillis();
		// Down at y 10, then a move every 20 pixels from 30 to 990, each stamped start + y ms, and
		// up at 1000.
		view.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 30; y <= 1000; y += 20)
			view.dispatchTouchEvent(MotionEvent.obtain(start, start + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(start, start + 1000, MotionEvent.ACTION_UP, 100, 1000, 0));
	}

	/**
	 * Page 1 of the server's events through BelteZaPost and BelteZaParse, the expected values for
	 * both the screen and the table.
	 */
	private static List<APIData> serverEvents(Context context) {
		APIData query = new APIData("");
		query.putString("page", "1");
		return BelteZaParse.parseEventlist(BelteZaPost.postEventlist(context, false, query)).getChildDataArrays("event");
	}

	/**
	 * Keeps list order, so equality checks order as well as contents.
	 */
	private static List<String> values(List<APIData> list, String key) {
		List<String> values = new ArrayList<String>();
		for (APIData data : list)
			values.add(data.getString(key));
		return values;
	}
}
