/*
 * Opens product pages from the Mall tab's grid in a running app and checks the item shown, the
 * spec and quantity picker dialogs, and adding to the cart. `CartListDB` is read afterwards to see
 * what was stored. The expected names, prices and counts belong to the data the server returns for
 * items 101, 102 and 103. `tapItem`, `pick`, `text`, `all` and `specImages` are public static so
 * other tests can reuse them; `ProductReviewTest` calls `tapItem`.
 */
package belteza.mall.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import belteza.RunningApp;
import belteza.main.MainFragmentActivity;
import configuration.storage.database.belteza.CartListDB;
import pro.wellano.Api.ApiData.APIData;
import pro.wellano.dmgcat.R;

/** Job 6: the product page opened from the Mall tab grid; the spec and quantity pickers and add-to-cart. */
public class MallProductTest extends RunningApp {

	@Test
	public void productPageShowsItemAndKeepsChosenSpecInCart() {
		// `open` taps the item in the grid and then takes the activity that the tap started.
		MallProductActivity product = open(startApp(), "101");
		assertEquals("玻尿酸保濕面膜", text(product, R.id.tv_mall_product_name));
		// The price line holds two amounts separated by two spaces. After the spec changes below,
		// only the first amount is checked.
		assertEquals("29.00  ¥ 199.00", text(product, R.id.tv_mall_product_price));
		assertEquals("高濃度玻尿酸，一片補足整日水分。", text(product, R.id.tv_mall_product_description));
		assertEquals(3, ((ViewPager) product.findViewById(R.id.vp_mall_product)).getAdapter().getCount());
		assertEquals("單片裝", text(product, R.id.button_mall_product_select_spec));
		// The default spec shows two spec images. Choosing the third spec later leaves one, so
		// this row follows the chosen spec.
		assertEquals(2, specImages(product).getChildCount());

		// The picker lists three specs, and position 2 chooses the third. The button's text, the
		// price and the spec images then follow that choice.
		assertEquals(List.of("單片裝", "五片盒裝", "十片盒裝"), pick(product, R.id.button_mall_product_select_spec, 2));
		assertEquals("十片盒裝", text(product, R.id.button_mall_product_select_spec));
		assertTrue(text(product, R.id.tv_mall_product_price).startsWith("239.00  "));
		assertEquals(1, specImages(product).getChildCount());

		// Item 101's quantity picker offers 1 to 5, matching the `limitMaxBuy` of "5" that
		// `ShopCallsDBTest` reads for item 101. Position 2 picks "3".
		assertEquals(List.of("1", "2", "3", "4", "5"), pick(product, R.id.button_mall_product_select_count, 2));
		assertEquals("3", text(product, R.id.button_mall_product_select_count));
		product.findViewById(R.id.button_mall_product_add_to_cart).performClick();
		// The toast is the item name, a tab, then a fixed suffix.
		assertEquals("玻尿酸保濕面膜\t已加入購物車", ShadowToast.getTextOfLatestToast());
		ArrayList<APIData> cart = new CartListDB(product).getAllCartItems();
		// A single row is expected: the chosen spec's id, name and price and the picked quantity,
		// all stored as strings.
		assertEquals(1, cart.size());
		assertEquals("1013", cart.get(0).getString("specID", ""));
		assertEquals("十片盒裝", cart.get(0).getString("specName", ""));
		assertEquals("239.00", cart.get(0).getString("salePrice", ""));
		assertEquals("3", cart.get(0).getString("quantity", ""));
	}

	@Test
	public void addToCartFollowsSaleTypeAndOpensTheCart() {
		MainFragmentActivity main = startApp();
		MallProductActivity product = open(main, "102");
		// Item 102 with its second spec chosen is refused at add-to-cart with a sold-out toast,
		// and nothing is stored.
		pick(product, R.id.button_mall_product_select_spec, 1);
		product.findViewById(R.id.button_mall_product_add_to_cart).performClick();
		assertEquals("蠶絲美白面膜\t已售完", ShadowToast.getTextOfLatestToast());
		assertTrue(new CartListDB(product).getAllCartItems().isEmpty());
		// The cart button stays invisible while the cart is empty.
		assertEquals(View.INVISIBLE, product.findViewById(R.id.ib_mall_product_cart).getVisibility());

		product = open(main, "103");
		// Item 103 has no spec row, and its quantity picker lists 10 entries. Picking position 0
		// takes the first entry.
		assertEquals(View.GONE, product.findViewById(R.id.ll_mall_product_spec).getVisibility());
		assertEquals(10, pick(product, R.id.button_mall_product_select_count, 0).size());
		product.findViewById(R.id.button_mall_product_add_to_cart).performClick();
		assertEquals("103", new CartListDB(product).getAllCartItems().get(0).getString("itemID", ""));
		// The cart button ends the product page with `RESULT_OK`, so the page that started it
		// decides what to show next.
		product.findViewById(R.id.ib_mall_product_cart).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(product).getResultCode());
		assertTrue(product.isFinishing());
		// Once the cart holds an item, a freshly opened product page shows the cart button.
		assertEquals(View.VISIBLE, open(main, "103").findViewById(R.id.ib_mall_product_cart).getVisibility());
	}

	private MallProductActivity open(MainFragmentActivity main, String itemID) {
		tapItem(main, itemID);
		return next(main, MallProductActivity.class);
	}

	/** Taps the item in the grid of the Mall tab. */
	public static void tapItem(MainFragmentActivity main, String itemID) {
		// Every `GridView` under the Mall pager is searched in view-tree order, and the first
		// position whose `itemID` matches is clicked. Items without an `itemID` compare as "". An
		// item not found in any grid fails the test with an `AssertionError`.
		for (GridView grid : all(main.findViewById(R.id.vp_mallMain), GridView.class))
			for (int i = 0; i < grid.getCount(); i++)
				if (((APIData) grid.getItemAtPosition(i)).getString("itemID", "").equals(itemID)) {
					grid.performItemClick(null, i, 0);
					return;
				}
		throw new AssertionError("item not in the grid: " + itemID);
	}

	/** Opens a picker with its button, returns its entries and picks the one at position. */
	public static List<String> pick(Activity activity, int button, int position) {
		// The activity must be a `FragmentActivity`. The picker is found as the fragment tagged
		// "dialog", and its view is awaited before its list is read.
		activity.findViewById(button).performClick();
		DialogFragment dialog = waitFor(() -> (DialogFragment) ((FragmentActivity) activity)
				.getSupportFragmentManager().findFragmentByTag("dialog"));
		waitFor(() -> dialog.getView());
		// `all` walks the tree root first, so `get(0)` is the first `ListView` in that order.
		ListView list = all(dialog.getView(), ListView.class).get(0);
		List<String> entries = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++)
			entries.add(String.valueOf(list.getItemAtPosition(i)));
		list.performItemClick(null, position, 0);
		// Waiting until the dialog fragment is gone lets callers read the button text after the
		// pick has been applied.
		waitFor(() -> ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("dialog") == null);
		return entries;
	}

	public static LinearLayout specImages(Activity activity) {
		return (LinearLayout) activity.findViewById(R.id.layout_mall_product_spec_images);
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	public static <T extends View> List<T> all(View root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		// Collects in pre-order: a view comes before its children, and children come in index
		// order. A root that is not a `ViewGroup` yields at most itself.
		if (type.isInstance(root))
			found.add(type.cast(root));
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
				found.addAll(all(((ViewGroup) root).getChildAt(i), type));
		return found;
	}
}
