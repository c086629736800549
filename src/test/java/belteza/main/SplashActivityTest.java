/*
 * Checks what app start stores and shows: after startApp, the main categories, page 1 of each
 * one's items and page 1 of the events in the local tables must equal what the server returns, and
 * the mall pager must show them. Offline, the splash toasts no network and the pager opens on rows
 * seeded into the tables beforehand. A third test holds the splash's load in a captured executor,
 * presses back, then runs the load, and the main screen must still follow while the splash
 * finishes.
 */
package belteza.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import belteza.RunningApp;
import configuration.storage.database.belteza.CategoryDB;
import configuration.storage.database.belteza.EventListDB;
import configuration.storage.database.belteza.ItemListCategoryDB;
import pro.wellano.Api.ApiData.APIData;
import pro.wellano.belteza.method.BelteZaParse;
import pro.wellano.belteza.method.BelteZaPost;
import pro.wellano.dmgcat.R;

public class SplashActivityTest extends RunningApp {
	/**
	 * The application context, on which the tables and the server client are built here.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void storesTheServersCatalogueAndTheMallTabShowsIt() {
		MainFragmentActivity main = startApp();

		assertEquals(1, splashToastShows());
		List<APIData> categories = new ArrayList<APIData>();
		// A category whose parent id is "-1" is a main category; only those, in server order, are
		// expected in the table and the pager.
		for (APIData category : BelteZaParse.parseCategory(BelteZaPost.postCategory(context, false, new APIData(""))).getChildDataArrays("itemCategory"))
			if (category.getString(CategoryDB.KEY_PARENTID).equals("-1"))
				categories.add(category);
		assertEquals(values(categories, "name"), values(new CategoryDB(context).getMainCategory(), "name"));
		for (APIData category : categories) {
			APIData query = new APIData("");
			query.putString("itemCategoryID", category.getString("itemCategoryID"));
			query.putString("page", "1");
			// Each main category's stored items must equal page 1 from the server, ids in order.
			assertEquals(values(BelteZaParse.parseItemlist(BelteZaPost.postItemlistCategory(context, false, query)).getChildDataArrays("item"), "itemID"),
					values(new ItemListCategoryDB(context).getItemlist(category.getString("itemCategoryID")), "itemID"));
		}
		APIData page1 = new APIData("");
		page1.putString("page", "1");
		assertEquals(values(BelteZaParse.parseEventlist(BelteZaPost.postEventlist(context, false, page1)).getChildDataArrays("event"), "title"),
				values(new EventListDB(context).getEventlists(), "title"));

		ViewPager pager = (ViewPager) main.findViewById(R.id.vp_mallMain);
		assertEquals(categories.size(), pager.getAdapter().getCount());
		// The pager has one page per main category in that order, so its current item indexes
		// categories directly.
		APIData shown = categories.get(pager.getCurrentItem());
		assertEquals(shown.getString("name"), pager.getAdapter().getPageTitle(pager.getCurrentItem()));
		assertEquals(values(new ItemListCategoryDB(context).getItemlist(shown.getString("itemCategoryID")), "itemID"), items(pager));
	}

	@Test
	public void offlineShowsNoNetworkAndOpensWithWhatIsStored() {
		// One main category, id 9, with one item, 901, is stored before start, so offline the
		// screen can only come from the tables.
		APIData category = new APIData("");
		category.putString("itemCategoryID", "9");
		category.putString("name", "stored");
		category.putString(CategoryDB.KEY_PARENTID, "-1");
		new CategoryDB(context).insertCategory(new ArrayList<APIData>(List.of(category)));
		APIData item = new APIData("");
		item.putString("itemID", "901");
		new ItemListCategoryDB(context).insertItemlist(new ArrayList<APIData>(List.of(item)), "9");
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

		MainFragmentActivity main = startApp();

		assertEquals(2, splashToastShows());
		assertEquals(context.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
		// Still one main category: nothing replaced the seeded one or was added beside it.
		assertEquals(1, new CategoryDB(context).getMainCategory().size());
		ViewPager pager = (ViewPager) main.findViewById(R.id.vp_mallMain);
		assertEquals("stored", pager.getAdapter().getPageTitle(0));
		assertEquals(List.of("901"), items(pager));
	}

	@Test
	public void backWhileLoadingLeavesTheLoadToOpenTheMainScreen() {
		List<Runnable> load = new ArrayList<Runnable>();
		// Captured, not run, so back is pressed while the load is still pending.
		ShadowPausedAsyncTask.overrideExecutor(load::add);
		SplashActivity splash = launch(SplashActivity.class, null);
		splash.onBackPressed();

		// The load then runs on a plain thread, and next must still find the main screen it
		// starts.
		new Thread(load.get(0)).start();
		next(splash, MainFragmentActivity.class);
		assertTrue(splash.isFinishing());
	}

	/** How often the splash's toast (the first one made) was shown: once when prepared, again when offline. */
	private static long splashToastShows() {
		List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
		// Counts, by identity, the entries that are the first Toast object; with an empty list the
		// filter never runs and the count is 0.
		return shown.stream().filter(t -> t == shown.get(0)).count();
	}

	private static List<String> values(List<APIData> list, String key) {
		List<String> values = new ArrayList<String>();
		for (APIData data : list)
			values.add(data.getString(key));
		return values;
	}

	/** The item ids in the grid of the page at the pager's current item. */
	private static List<String> items(ViewPager pager) {
		GridView grid = null;
		// The current page is the child whose left edge is current item times pager width, e.g.
		// 960 for item 2 on a 480-wide pager; if none matches, grid stays null and the loop below
		// throws.
		for (int i = 0; i < pager.getChildCount(); i++)
			if (pager.getChildAt(i).getLeft() == pager.getCurrentItem() * pager.getWidth())
				grid = (GridView) pager.getChildAt(i).findViewById(R.id.gv_adapter_mallMain_vp);
		List<String> ids = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
			ids.add(((APIData) grid.getAdapter().getItem(i)).getString("itemID"));
		return ids;
	}
}
