/*
 * Exercises paying from the order success page, through its pay button and through its private
 * mHandler, which takes the payment answer as message 1. The first test gets the "支付失败" toast both
 * on a plain pay and after the order was marked paid by a direct server post; the second feeds
 * answers to the handler: a failed one, a "9000" one that finishes the page with the order "已付款",
 * then a second "9000" one for the same order.
 */
package belteza.cart.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;

import java.io.IOException;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import belteza.cart.CartSteps;
import pro.wellano.Api.ApiData.APIData;
import pro.wellano.belteza.method.BelteZaParse;
import pro.wellano.belteza.method.BelteZaPost;
import pro.wellano.dmgcat.R;

public class OrderSuccessActivityTest extends CartSteps {

	@Test
	public void payEndsAtThePaymentFailedMessageWhenTheCheckFailsOrTheOrderIsPaidMeanwhile() throws IOException {
		OrderSuccessActivity success = placeOrder();
		success.findViewById(R.id.tv_ordersuccess_pay).performClick();
		waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		assertNoSpinner();
		assertEquals("未付款", lastOrderState());

		String orderID = lastOrder().getString("orderID", "");
		// orderOf gives the server's data for the order; with the answer added under "result", the
		// app's own post marks it paid without the page taking part.
		APIData paid = orderOf(orderID);
		PayTask.setNextResultStatus("9000");
		paid.putString("result", new PayTask(success).pay(payInfo(orderID)));
		assertEquals("200", BelteZaParse.parseAlipayPayment(BelteZaPost.postAlipayPayment(success, false, paid)).getHttpStatusCode());
		// Clearing the toasts keeps the first click's toast from satisfying the next wait.
		ShadowToast.reset();
		success.findViewById(R.id.tv_ordersuccess_pay).performClick();
		waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		assertNoSpinner();
	}

	@Test
	public void theHandlerFailsAnUnpaidAnswerAndPostsAPaidOneToTheServer() throws IOException {
		OrderSuccessActivity success = placeOrder();
		String orderID = lastOrder().getString("orderID", "");
		String payInfo = payInfo(orderID);
		Handler handler = ReflectionHelpers.getField(success, "mHandler");
		// sendToTarget only queues the message, so the looper is idled before the toast is read.
		handler.obtainMessage(1, new PayTask(success).pay(payInfo)).sendToTarget();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		assertFalse(success.isFinishing());

		// The handler hands the paid answer to the server off the main thread: it returns before the answer.
		PayTask.setNextResultStatus("9000");
		handler.dispatchMessage(handler.obtainMessage(1, new PayTask(success).pay(payInfo)));
		assertFalse(success.isFinishing());
		waitFor(success::isFinishing);
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		assertEquals("已付款", lastOrderState());

		// The same order paid a second time must be turned back with "此訂單已付款" and no dialog left
		// showing.
		PayTask.setNextResultStatus("9000");
		handler.obtainMessage(1, new PayTask(success).pay(payInfo)).sendToTarget();
		waitFor(() -> "此訂單已付款".equals(ShadowToast.getTextOfLatestToast()));
		assertNoSpinner();
	}

	private static String lastOrderState() {
		return lastOrder().getChildData("orderState", null).getString("name", "");
	}

	/**
	 * A dialog must have been shown at some point, yet none may still be showing: the pay path put
	 * one up and took it down.
	 */
	private static void assertNoSpinner() {
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			assertFalse(dialog.isShowing());
		assertNotNull(ShadowDialog.getLatestDialog());
	}
}
