/*
 * Tests the checkout path that CartSteps.checkout sets up: a logged-in member with two of item 103
 * in the cart. Choices are made on the checkout screen by tapping rows found by their text and
 * using the list and edit dialogs. The review screen must show those choices, and confirming must
 * place an order through the server. Rows with the same text are told apart by screen order from
 * rows(), so index 0 is the buyer's block and index 1 the receiver's. A server-refused order must
 * leave the cart intact.
 */
package belteza.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import java.io.IOException;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import belteza.cart.order.OrderSuccessActivity;
import configuration.storage.database.belteza.CartListDB;
import configuration.storage.database.belteza.local.AccountProfileDB;
import pro.wellano.dmgcat.R;

public class CartCheckoutTest extends CartSteps {

	@Test
	public void checkoutOffersTheServersChoicesAndTakesBuyerAndReceiverFromTheProfile() throws IOException {
		CartCheckoutFragmentActiviy checkout = checkout(true);
		View screen = content(checkout);
		// The 支付寶 row shows that the payment choice offered comes from the server's list.
		assertNotNull(row(screen, "支付寶"));
		pick(checkout, row(screen, "宅配到府"), 1);
		row(screen, "不需發票").performClick();
		// The invoice row first opens an explanatory dialog whose first TextView is the
		// cart_receipt_info text. The pick below then chooses entry 1 from the same row.
		assertEquals(checkout.getString(R.string.cart_receipt_info), find(dialog(checkout).getView(), TextView.class).getText().toString());
		pick(checkout, row(screen, "不需發票"), 1);
		// With a profile, the buyer and receiver blocks are both filled from it, so name and
		// county each appear twice.
		assertEquals(2, rows(screen, "王小明").size());
		assertEquals(2, rows(screen, "天河區").size());

		// rows() returns screen order, so get(1) is the receiver's name and province.
		type(checkout, rows(screen, "王小明").get(1), "李小華");
		pick(checkout, rows(screen, "廣東省").get(1), 0);
		// Choosing province entry 0 leaves the receiver's county showing 東城區. Picking entry 1
		// there leads to 朝陽區, which the review must list with 北京市.
		pick(checkout, row(screen, "東城區"), 1);
		// Clearing the buyer's phone (index 0) makes next refuse with the buyer-phone message. The
		// emptied row is then found by its cart_phone text.
		type(checkout, rows(screen, "13800000000").get(0), "");
		row(screen, checkout.getString(R.string.cart_next)).performClick();
		assertEquals("請輸入購買人手機", ShadowToast.getTextOfLatestToast());
		type(checkout, row(screen, checkout.getString(R.string.cart_phone)), "13900000000");
		row(screen, checkout.getString(R.string.cart_next)).performClick();

		// The review must show delivery entry 1 (飛雁快遞), the buyer's untouched name and county, the
		// new phone, and every receiver change.
		View review = content(next(checkout, CartCheckPaymentFragmentActivity.class));
		for (String shown : new String[] { "飛雁快遞", "王小明", "13900000000", "天河區", "李小華", "北京市", "朝陽區" })
			assertNotNull(shown, row(review, shown));
		// The receiver entered at checkout is saved locally as the delivery profile.
		assertEquals("李小華", new AccountProfileDB(checkout).getDelivery().getString("name", ""));
	}

	@Test
	public void theLocalCheckoutHandsTheShownChoicesAndZonesToThePaymentScreen() throws IOException {
		CartCheckoutFragmentActiviy checkout = checkout(true);
		LocalCartCheckoutFragmentActiviy local = launch(LocalCartCheckoutFragmentActiviy.class,
				new Intent(checkout, LocalCartCheckoutFragmentActiviy.class).putExtras(checkout.getIntent()));
		View screen = content(local);
		// Each block shows 北京市 twice (province and city) once reset. Block 0 is set back to
		// province entry 0 before block 1 starts, so index 2 is always block 1's province and the
		// single 廣州市, 福田區 and 廣東省 rows belong to the block being changed.
		for (int block = 0; block < 2; block++) {
			pick(local, rows(screen, "北京市").get(2 * block), 1);
			pick(local, row(screen, "廣州市"), 1);
			pick(local, row(screen, "福田區"), 1);
			pick(local, row(screen, "廣東省"), 0);
		}
		row(screen, local.getString(R.string.cart_next)).performClick();
		View review = content(next(local, CartCheckPaymentFragmentActivity.class));
		assertNotNull(row(review, "支付寶"));
		assertNotNull(row(review, "宅配到府"));
		// Both blocks ending on province entry 0 yields four 北京市 rows (province and city) and two
		// 東城區 counties on review.
		assertEquals(4, rows(review, "北京市").size());
		assertEquals(2, rows(review, "東城區").size());
	}

	@Test
	public void confirmingMakesTheOrderEmptiesTheCartAndShowsTheOrder() throws IOException {
		CartCheckoutFragmentActiviy checkout = checkout(true);
		row(content(checkout), checkout.getString(R.string.cart_next)).performClick();
		CartCheckPaymentFragmentActivity review = next(checkout, CartCheckPaymentFragmentActivity.class);
		View screen = content(review);
		// Unit price 149.0 x 2 gives the line total 298.0. Adding the 10.00 freight gives 308.00.
		// Line amounts show one decimal and the summary shows two.
		for (String shown : new String[] { "竹炭淨化泥膜", "CNY\t149.0 x 2", "CNY\t298.0", "支付寶", "宅配到府", "CNY\t298.00", "CNY\t10.00", "CNY\t308.00" })
			assertNotNull(shown, row(screen, shown));

		row(screen, review.getString(R.string.cart_sure_send)).performClick();
		View success = content(next(review, OrderSuccessActivity.class));
		// The success screen must show the order ID the server now lists first for this member,
		// the same 308.00 total, and the unpaid status.
		for (String shown : new String[] { lastOrder().getString("orderID", ""), "CNY\t308.00", "未付款" })
			assertNotNull(shown, row(success, shown));
		// Placing the order empties the local cart table.
		assertEquals(0, new CartListDB(review).getAllCartItems().size());
	}

	@Test
	public void nextAsksForTheFirstMissingFieldAndSameAsBuyerFillsTheReceiver() throws IOException {
		// Without a profile every field starts empty, so next names the first missing buyer field:
		// name, then phone, then address, each filled before the next tap.
		CartCheckoutFragmentActiviy checkout = checkout(false);
		View screen = content(checkout);
		int[] fields = { R.string.cart_name, R.string.cart_phone, R.string.cart_address };
		String[] values = { "王小明", "13800000000", "天河路1號" };
		for (int i = 0; i < fields.length; i++) {
			row(screen, checkout.getString(R.string.cart_next)).performClick();
			assertEquals("請輸入購買人" + checkout.getString(fields[i]), ShadowToast.getTextOfLatestToast());
			type(checkout, row(screen, checkout.getString(fields[i])), values[i]);
		}
		row(screen, checkout.getString(R.string.cart_next)).performClick();
		assertEquals("請輸入收件人姓名", ShadowToast.getTextOfLatestToast());

		// The only CheckBox on the screen copies the buyer into the receiver. This is why the
		// review below shows the address twice.
		find(screen, CheckBox.class).performClick();
		type(checkout, row(screen, checkout.getString(R.string.cart_remark)), "請下午送達");
		// The first 13800000000 row is the buyer's phone. Clearing it must still be caught after
		// the receiver was copied.
		type(checkout, row(screen, "13800000000"), "");
		row(screen, checkout.getString(R.string.cart_next)).performClick();
		assertEquals("請輸入購買人手機", ShadowToast.getTextOfLatestToast());
		type(checkout, row(screen, "請下午送達"), "改為晚上送達");
		type(checkout, row(screen, checkout.getString(R.string.cart_phone)), "13800000000");
		row(screen, checkout.getString(R.string.cart_next)).performClick();
		View review = content(next(checkout, CartCheckPaymentFragmentActivity.class));
		assertEquals(2, rows(review, "天河路1號").size());
		assertNotNull(row(review, "改為晚上送達"));
	}

	@Test
	public void aRefusedOrderShowsTheServersMessageAndKeepsTheCart() throws IOException {
		CartCheckoutFragmentActiviy checkout = checkout(true);
		// Invoice entry 2 passes the screen's checks, but the server refuses the order with the
		// toast waited for below.
		pick(checkout, row(content(checkout), "不需發票"), 2);
		row(content(checkout), checkout.getString(R.string.cart_next)).performClick();
		CartCheckPaymentFragmentActivity review = next(checkout, CartCheckPaymentFragmentActivity.class);
		row(content(review), review.getString(R.string.cart_sure_send)).performClick();
		waitFor(() -> "請填寫發票抬頭".equals(ShadowToast.getTextOfLatestToast()));
		// The refused order keeps the cart's single line, the two of item 103, and opens no
		// success screen.
		assertEquals(1, new CartListDB(review).getAllCartItems().size());
		assertNull(shadowOf(review).getNextStartedActivity());
	}
}
