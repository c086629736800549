/*
 * Tests the mall front page: a ViewPager with one page per main category, a PagerSlidingTabStrip
 * of their names, a switch between grid and list, and item taps that open MallProductActivity with
 * the item as an extra. The second test adds a stored item the server does not list to the current
 * category, finds it last in the list built from the table, and checks that opening it toasts
 * no_network and starts nothing.
 */
package belteza.mall;

import static belteza.mall.MallCategoryMenuTest.items;
import static belteza.mall.MallCategoryMenuTest.serverItems;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import belteza.RunningApp;
import belteza.main.MainFragmentActivity;
import belteza.mall.product.MallProductActivity;
import configuration.storage.database.belteza.CategoryDB;
import configuration.storage.database.belteza.ItemListCategoryDB;
import pro.wellano.Api.ApiData.APIData;
import pro.wellano.dmgcat.R;

public class MallMainFragmentTest extends RunningApp {

	@Test
	public void aTabPerMainCategoryWithItsItemsTheToggleSwitchesGridAndListAndAnItemOpensItsPage() {
		MainFragmentActivity main = startApp();
		ViewPager pager = (ViewPager) main.findViewById(R.id.vp_mallMain);
		// The strip's first child holds one TextView per tab, in tab order.
		ViewGroup tabs = (ViewGroup) ((PagerSlidingTabStrip) main.findViewById(R.id.pagerTab2)).getChildAt(0);
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < tabs.getChildCount(); i++)
			titles.add(((TextView) tabs.getChildAt(i)).getText().toString());
		assertEquals(List.of("保養", "彩妝", "身體清潔"), titles);

		tabs.getChildAt(1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, pager.getCurrentItem());
		// Tab 1 moves the pager to item 1, whose grid must equal page 1 of category id 2.
		assertEquals(serverItems("2", "1"), items((GridView) page(pager).findViewById(R.id.gv_adapter_mallMain_vp)));

		main.findViewById(R.id.ib_mallMain_switch).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, pager.getCurrentItem());
		// The switch hides the grid and shows the list on the same page.
		assertEquals(View.GONE, page(pager).findViewById(R.id.gv_adapter_mallMain_vp).getVisibility());
		ListView list = (ListView) page(pager).findViewById(R.id.lv_adapter_mallMain_vp);
		assertEquals(View.VISIBLE, list.getVisibility());
		APIData first = (APIData) list.getAdapter().getItem(0);
		assertEquals(serverItems("2", "1").get(0), first.getString("itemID"));
		assertEquals(first.getString("itemName"), ((TextView) list.getChildAt(0).findViewById(R.id.tv_adapter_lv_item_name)).getText().toString());
		// A list row shows the currency and the sale price joined by one space.
		assertEquals(first.getString("currency") + " " + first.getString("salePrice"),
				((TextView) list.getChildAt(0).findViewById(R.id.tv_adapter_lv_item_prize)).getText().toString());

		list.performItemClick(list.getChildAt(0), 0, 0);
		// Waits until an activity is started; its intent carries the tapped item under MALLDATA.
		Intent product = waitFor(() -> shadowOf(main).getNextStartedActivity());
		assertEquals(MallProductActivity.class.getName(), product.getComponent().getClassName());
		assertEquals(first.getString("itemID"), ((APIData) product.getSerializableExtra(MallProductActivity.MALLDATA)).getString("itemID"));

		// Pressing the switch again goes back to the grid.
		main.findViewById(R.id.ib_mallMain_switch).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, page(pager).findViewById(R.id.gv_adapter_mallMain_vp).getVisibility());
		assertEquals(View.GONE, page(pager).findViewById(R.id.lv_adapter_mallMain_vp).getVisibility());
	}

	@Test
	public void pagesAreBuiltFromTheStoredItemsAndOneTheServerLacksTellsNoNetwork() {
		MainFragmentActivity main = startApp();
		ViewPager pager = (ViewPager) main.findViewById(R.id.vp_mallMain);
		// The category of the current page, read from the stored main categories in pager order.
		String categoryID = new CategoryDB(main).getMainCategory().get(pager.getCurrentItem()).getString("itemCategoryID");
		APIData gone = new APIData("");
		gone.putString("itemID", "999");
		new ItemListCategoryDB(main).insertItemlist(new ArrayList<APIData>(List.of(gone)), categoryID);

		main.findViewById(R.id.ib_mallMain_switch).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) page(pager).findViewById(R.id.lv_adapter_mallMain_vp);
		// The list follows the table: the stored items, equal to the server's page 1, then 999
		// last.
		List<String> expected = new ArrayList<String>(serverItems(categoryID, "1"));
		expected.add("999");
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			rows.add(((APIData) list.getAdapter().getItem(i)).getString("itemID"));
		assertEquals(expected, rows);

		int toasts = ShadowToast.shownToastCount();
		// Tapping the last row, 999, must toast no_network and start no activity.
		list.performItemClick(null, rows.size() - 1, 0);
		waitFor(() -> ShadowToast.shownToastCount() > toasts);
		assertEquals(main.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	/** The page at the pager's current item, the one it shows once it has scrolled there. */
	private static View page(ViewPager pager) {
		// The shown page is the child whose left edge is current item times width, e.g. 480 for
		// item 1 on a 480-wide pager; with no match an AssertionError is thrown.
		for (int i = 0; i < pager.getChildCount(); i++)
			if (pager.getChildAt(i).getLeft() == pager.getCurrentItem() * pager.getWidth())
				return pager.getChildAt(i);
		throw new AssertionError("no page shown");
	}
}
