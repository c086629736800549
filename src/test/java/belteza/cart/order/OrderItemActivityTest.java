/*
 * Drives the order history opened from the Cart tab and the detail screen a history row opens,
 * using the order steps inherited from CartSteps. One test places a single order and checks its
 * row and each value the detail shows; the other pays from the detail, first through its pay row,
 * which ends in "支付失败" with no dialog left open, then by handing a "9000" answer to the activity's
 * handler, after which the pay row hides and a reopened detail shows "已付款".
 */
package belteza.cart.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;

import java.io.IOException;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import belteza.cart.CartSteps;
import pro.wellano.dmgcat.R;

public class OrderItemActivityTest extends CartSteps {

	@Test
	public void historyListsTheOrdersAndARowShowsItsItemsAmountsDeliveryInvoiceAndState() throws IOException {
		// The company name and number passed here reappear among the detail rows; finishing the
		// success page leaves the Cart tab for history().
		placeOrder("示例公司", "12345678").finish();
		ListView orders = history();
		assertEquals(1, orders.getCount());
		View line = orders.getAdapter().getView(0, null, orders);
		assertEquals("\t" + lastOrder().getString("orderID", ""), text(line, R.id.tv_historyList_name));
		assertEquals("未付款", text(line, R.id.tv_historyList_state));
		// The total 308.00 is the items' 149.0 x 2 = 298.00 plus 10.00, as the detail rows list
		// them.
		assertEquals("\tCNY\t308.00", text(line, R.id.tv_historyList_price_count));

		orders.performItemClick(null, 0, 0);
		View detail = content(next(main, OrderItemActivity.class));
		// Each string must appear in some row; row() gives null when it is missing, and the string
		// serves as the failure message.
		for (String shown : new String[] { "竹炭淨化泥膜", "CNY\t149.0 x 2", "CNY\t298.00", "CNY\t10.00", "CNY\t308.00", "宅配到府",
				"王小明", "天河路1號", "天河區", "示例公司", "12345678", "未付款", "付款" })
			assertNotNull(shown, row(detail, shown));
	}

	@Test
	public void payFromAnUnpaidOrderStopsAtTheCheckAndAPaidAnswerHidesPay() throws IOException {
		placeOrder().finish();
		ListView orders = history();
		orders.performItemClick(null, 0, 0);
		OrderItemActivity detail = next(main, OrderItemActivity.class);
		TextView pay = row(content(detail), "付款");
		pay.performClick();
		waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			assertFalse(dialog.isShowing());

		// The handler hands the paid answer to the server off the main thread: it returns before the answer.
		PayTask.setNextResultStatus("9000");
		// The private mHandler is read by reflection so a payment answer can be fed in without
		// going through the pay row.
		Handler handler = ReflectionHelpers.getField(detail, "mHandler");
		// dispatchMessage runs the handler on this thread at once, where sendToTarget would only
		// queue the message.
		handler.dispatchMessage(handler.obtainMessage(1, new PayTask(detail).pay(payInfo(lastOrder().getString("orderID", "")))));
		assertEquals(View.VISIBLE, pay.getVisibility());
		waitFor(() -> pay.getVisibility() == View.GONE);
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());

		// orders is the list found before paying, and its position 0 is still the one order.
		orders.performItemClick(null, 0, 0);
		View paid = content(next(main, OrderItemActivity.class));
		assertNotNull(row(paid, "已付款"));
		assertNull(row(paid, "付款"));
	}

	/** The Cart tab, back when the success page closes, shows the history link: the order list it opens. */
	private ListView history() {
		resume(main);
		View link = cartTab(main).getView().findViewById(R.id.tv_cartMain_switchDisplay);
		assertEquals(View.VISIBLE, link.getVisibility());
		link.performClick();
		// Idling the main looper lets the click's posted work run, so lv_content holds the list
		// when it is returned.
		shadowOf(Looper.getMainLooper()).idle();
		return (ListView) main.findViewById(R.id.lv_content);
	}

	/**
	 * Unchecked cast: an id missing from root ends the test with an exception.
	 */
	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}
}
