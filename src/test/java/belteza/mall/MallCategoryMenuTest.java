/*
 * Tests the mall's side menu, a fragment in the ll_mallleft container that stays hidden until the
 * menu button is pressed and shows one level of the category tree at a time. The tests drill from
 * the top level into a category and back, open a category's product page in the tab, and reopen
 * the menu from a product page, where its first row leads back to the mall front page. Its static
 * helpers shown, text, items and serverItems also serve the other mall tests.
 */
package belteza.mall;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import belteza.RunningApp;
import belteza.main.MainFragmentActivity;
import pro.wellano.Api.ApiData.APIData;
import pro.wellano.belteza.method.BelteZaParse;
import pro.wellano.belteza.method.BelteZaPost;
import pro.wellano.dmgcat.R;

public class MallCategoryMenuTest extends RunningApp {

	@Test
	public void menuDrillsDownAndBackAndALeafShowsItsProductsInTheTab() {
		MainFragmentActivity main = startApp();
		View menu = main.findViewById(R.id.ll_mallleft);
		assertEquals(View.GONE, menu.getVisibility());

		main.findViewById(R.id.ib_mallMain_menu).performClick();
		assertEquals(View.VISIBLE, menu.getVisibility());
		assertEquals(List.of("保養", "彩妝", "身體清潔"), rows(level(main)));

		// Row 0 shows the children of 保養 under a heading that names it.
		tap(level(main), 0);
		assertEquals("保養", text(level(main), R.id.tv_mallleft_category));
		assertEquals(List.of("面膜", "化妝水"), rows(level(main)));
		// Back returns to the three top rows.
		level(main).getView().findViewById(R.id.ib_mallleft_back).performClick();
		assertEquals(List.of("保養", "彩妝", "身體清潔"), rows(level(main)));

		tap(level(main), 0);
		// Row 0 then row 1 reaches 化妝水, which opens no further level: the menu closes and the tab
		// shows its items, compared with page 1 of category id 12.
		tap(level(main), 1);
		MallCategoryFragment shown = shown(main, MallCategoryFragment.class);
		assertEquals(View.GONE, menu.getVisibility());
		assertEquals("化妝水", text(shown, R.id.tv_mallMain_title));
		assertEquals(serverItems("12", "1"), items((GridView) shown.getView().findViewById(R.id.gv_adapter_mallMain_vp)));
		// No page bar here, unlike the two-page category in MallCategoryFragmentTest.
		assertEquals(View.GONE, shown.getView().findViewById(R.id.ll_catergory_pages).getVisibility());
	}

	@Test
	public void aCategoryPageOpensTheMenuAtTheTopWhoseFirstRowReturnsToTheFrontPage() {
		MainFragmentActivity main = startApp();
		main.findViewById(R.id.ib_mallMain_menu).performClick();
		// The third top row, then its first child, opens a product page.
		tap(level(main), 2);
		tap(level(main), 0);
		MallCategoryFragment shown = shown(main, MallCategoryFragment.class);

		shown.getView().findViewById(R.id.ib_mallMain_menu).performClick();
		assertEquals(View.VISIBLE, main.findViewById(R.id.ll_mallleft).getVisibility());
		// Reopened from a product page, the menu starts at the top, and its first row reads
		// mall_chosen and puts MallMainFragment back.
		assertEquals(main.getString(R.string.mall_chosen), text(level(main), R.id.tv_select_category_all));
		assertEquals(List.of("保養", "彩妝", "身體清潔"), rows(level(main)));
		level(main).getView().findViewById(R.id.tv_select_category_all).performClick();
		shown(main, MallMainFragment.class);
		assertEquals(View.GONE, main.findViewById(R.id.ll_mallleft).getVisibility());
	}

	/** The level of the menu on top. */
	private static Fragment level(MainFragmentActivity main) {
		// Idles first so pending fragment transactions have run before the top level is read.
		shadowOf(Looper.getMainLooper()).idle();
		return main.getSupportFragmentManager().findFragmentById(R.id.ll_mallleft);
	}

	private static void tap(Fragment level, int position) {
		ListView list = (ListView) level.getView().findViewById(R.id.lv_mallleft_category);
		// Passes a freshly built row view as the clicked view, with id 0.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
	}

	private static List<String> rows(Fragment level) {
		// Builds every row with getView, so rows out of sight count too.
		ListView list = (ListView) level.getView().findViewById(R.id.lv_mallleft_category);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_category_title)).getText().toString());
		return names;
	}

	/** Waits for a fragment of that type in the tab's content, as the app's background work puts it there. */
	static <T extends Fragment> T shown(MainFragmentActivity main, Class<T> type) {
		return waitFor(() -> type.isInstance(main.getSupportFragmentManager().findFragmentById(android.R.id.tabcontent))
				? type.cast(main.getSupportFragmentManager().findFragmentById(android.R.id.tabcontent)) : null);
	}

	static String text(Fragment fragment, int id) {
		return ((TextView) fragment.getView().findViewById(id)).getText().toString();
	}

	static List<String> items(GridView grid) {
		List<String> ids = new ArrayList<String>();
		// Reads ids from the adapter's items, not its views, so the whole page counts.
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
			ids.add(((APIData) grid.getAdapter().getItem(i)).getString("itemID"));
		return ids;
	}

	/** The item ids of one page of a category, as the server lists them to the app's own client. */
	static List<String> serverItems(String categoryID, String page) {
		APIData query = new APIData("");
		query.putString("itemCategoryID", categoryID);
		query.putString("page", page);
		List<String> ids = new ArrayList<String>();
		// Posted with the application context; ids come back in server order.
		for (APIData item : BelteZaParse.parseItemlist(BelteZaPost.postItemlistCategory(RuntimeEnvironment.getApplication(), false, query)).getChildDataArrays("item"))
			ids.add(item.getString("itemID"));
		return ids;
	}
}
