/*
 * Tests the cart tab of MainFragmentActivity using the CartSteps helpers: open a product from the
 * mall's front page, add specs and quantities, then inspect the cart ListView's adapter and the
 * summary line. Adds with the same spec merge into one line, and the newest spec is listed first.
 * The tests also cover deleting a line, the product page's cart shortcut, and the pay button's
 * checks, which require cart lines before a login.
 */
package belteza.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import belteza.about.LoginActivity;
import belteza.mall.product.MallProductActivity;
import pro.wellano.Api.ApiData.APIData;
import pro.wellano.dmgcat.R;

public class CartMainFragmentTest extends CartSteps {

	@Test
	public void addToCartMergesTheSameSpecAndSplitsAnother() {
		main = startApp();
		MallProductActivity product = openProduct(main, "101");
		// Two adds with the default spec (1011) merge into one x 4 line. The spec-2 add at
		// quantity entry 0 becomes a separate x 1 line (1013), listed first because it was added
		// last.
		add(product, -1, 1);
		add(product, -1, -1);
		add(product, 2, 0);
		product.finish();

		ListAdapter lines = ((ListView) cartTab(main).getView().findViewById(R.id.lv_cartMain_content)).getAdapter();
		assertEquals(2, lines.getCount());
		assertEquals("1013", ((APIData) lines.getItem(0)).getString("specID", ""));
		assertEquals("x 1", text(lines, 0, R.id.tv_cart_item_count));
		assertEquals("1011", ((APIData) lines.getItem(1)).getString("specID", ""));
		assertEquals("x 4", text(lines, 1, R.id.tv_cart_item_count));
		assertEquals("玻尿酸保濕面膜", text(lines, 1, R.id.tv_cart_item_name));
	}

	@Test
	public void productCartShortcutReturnsToTheCartTab() {
		main = startApp();
		MallProductActivity product = openProduct(main, "103");
		View shortcut = product.findViewById(R.id.ib_mall_product_cart);
		assertEquals(View.INVISIBLE, shortcut.getVisibility());
		add(product, -1, -1);
		assertEquals(View.VISIBLE, shortcut.getVisibility());

		shortcut.performClick();
		assertTrue(product.isFinishing());
		// Robolectric does not deliver activity results by itself. The product page's result is
		// fed back to main so the shortcut's switch to tab 2, the cart, can be checked.
		shadowOf(main).receiveResult(product.getIntent(), shadowOf(product).getResultCode(), shadowOf(product).getResultIntent());
		assertEquals(2, ((TabHost) main.findViewById(android.R.id.tabhost)).getCurrentTab());
	}

	@Test
	public void deletingALineKeepsTheItemsOtherSpecsAndTappingALineOpensItsProduct() {
		main = startApp();
		MallProductActivity product = openProduct(main, "101");
		add(product, -1, 1);
		add(product, 1, -1);
		product.finish();
		ListView list = (ListView) cartTab(main).getView().findViewById(R.id.lv_cartMain_content);
		TextView info = (TextView) main.findViewById(R.id.tv_cart_info);
		// Here the default spec at quantity entry 1 and spec entry 1 at its default quantity make
		// 4 items in two lines.
		assertEquals("共 4 件，合計 316.0", info.getText().toString());

		list.getAdapter().getView(0, null, list).findViewById(R.id.ib_cart_item_delete).performClick();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("共 2 件，合計 58.0", info.getText().toString());
		// Leaving the tab and returning rebuilds the list, showing that the deletion reached
		// storage and not just the adapter.
		tab(main, 0);
		list = (ListView) cartTab(main).getView().findViewById(R.id.lv_cartMain_content);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("1011", ((APIData) list.getAdapter().getItem(0)).getString("specID", ""));

		list.performItemClick(null, 0, 0);
		product = next(main, MallProductActivity.class);
		assertEquals("玻尿酸保濕面膜", ((TextView) product.findViewById(R.id.tv_mall_product_name)).getText().toString());
	}

	@Test
	public void payNeedsLinesAndThenALogin() {
		main = startApp();
		CartMainFragment cart = cartTab(main);
		// With an empty cart the display switch is hidden and pay only shows the no-products
		// toast.
		assertEquals(View.INVISIBLE, cart.getView().findViewById(R.id.tv_cartMain_switchDisplay).getVisibility());
		main.findViewById(R.id.button_cart_pay).performClick();
		assertEquals(main.getString(R.string.cart_no_products), ShadowToast.getTextOfLatestToast());

		// The front page lives on tab 0, so openProduct needs it shown again.
		tab(main, 0);
		openProduct(main, "103").findViewById(R.id.button_mall_product_add_to_cart).performClick();
		cartTab(main);
		main.findViewById(R.id.button_cart_pay).performClick();
		// startApp logged no one in, so a non-empty cart's pay sends the user to LoginActivity.
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	private static String text(ListAdapter adapter, int position, int id) {
		// Builds a fresh row view with no parent to read a field's text without it being laid out
		// in the list.
		return ((TextView) adapter.getView(position, null, null).findViewById(id)).getText().toString();
	}
}
