package belteza.cart;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;

import belteza.RunningApp;
import belteza.cart.order.OrderSuccessActivity;
import belteza.main.MainFragmentActivity;
import belteza.mall.product.MallProductActivity;
import configuration.storage.sharepreference.CMarektSharePrefernece;
import pro.wellano.Api.ApiData.APIData;
import pro.wellano.belteza.method.BelteZaParse;
import pro.wellano.belteza.method.BelteZaPost;
import pro.wellano.dmgcat.R;

/** The steps a shopper takes on the way to the cart, checkout and orders, shared by the cart and order tests. */
public abstract class CartSteps extends RunningApp {
	/**
	 * Kept so tests can reach the main screen that checkout() or startApp() opened.
	 */
	protected MainFragmentActivity main;

	/**
	 * A new member, logged in (with a profile in 廣東省 廣州市 天河區 when withProfile), who puts two of item 103 in
	 * the cart and pays: the checkout screen that opens.
	 */
	protected CartCheckoutFragmentActiviy checkout(boolean withProfile) throws IOException {
		String account = newMember();
		if (withProfile)
			profile(account, "王小明", "13800000000", "440000", "440100", "440106", "天河路1號", "510000");
		logIn(account);
		main = startApp();
		MallProductActivity product = openProduct(main, "103");
		// Quantity position 1 is the two items the comment above describes.
		add(product, -1, 1);
		// Finishing the product page leaves the main screen on top for the cart tab.
		product.finish();
		cartTab(main);
		main.findViewById(R.id.button_cart_pay).performClick();
		return next(main, CartCheckoutFragmentActiviy.class);
	}

	/**
	 * The checkout with the profile's details taken as they are (and an invoice title and VAT number, when given) and
	 * confirmed: the order-success screen.
	 */
	protected OrderSuccessActivity placeOrder(String... invoice) throws IOException {
		CartCheckoutFragmentActiviy checkout = checkout(true);
		// When given, both title and VAT number are needed; a single argument throws at
		// invoice[1].
		if (invoice.length > 0) {
			type(checkout, row(content(checkout), checkout.getString(R.string.cart_invoicetitle)), invoice[0]);
			type(checkout, row(content(checkout), checkout.getString(R.string.cart_vatnumber)), invoice[1]);
		}
		row(content(checkout), checkout.getString(R.string.cart_next)).performClick();
		CartCheckPaymentFragmentActivity review = next(checkout, CartCheckPaymentFragmentActivity.class);
		row(content(review), review.getString(R.string.cart_sure_send)).performClick();
		return next(review, OrderSuccessActivity.class);
	}

	/** Sets the member's profile on the server through the app's own API client. */
	private static void profile(String account, String... values) {
		Context context = RuntimeEnvironment.getApplication();
		APIData login = new APIData("");
		login.putString("account", account);
		login.putString("password", PASSWORD);
		APIData profile = new APIData("");
		profile.putString("sessionID", BelteZaParse.parseLogin(BelteZaPost.postLogin(context, false, login)).getString("sessionID", ""));
		// Values pair with keys by position; fewer than seven values throws
		// ArrayIndexOutOfBoundsException.
		String[] keys = { "name", "cellphone", "provinceID", "cityID", "countyID", "address", "postCode" };
		for (int i = 0; i < keys.length; i++)
			profile.putString(keys[i], values[i]);
		// Profile setup must succeed with status "200" or the test stops here.
		assertEquals("200", BelteZaParse.parseAccountEditProfile(BelteZaPost.postAccountEditProfile(context, false, profile)).getHttpStatusCode());
	}

	/** The member's latest order as the server lists it, read through the app's own API client. */
	protected static APIData lastOrder() {
		String reply = BelteZaPost.postOrderlist(RuntimeEnvironment.getApplication(), false, session());
		// Index 0 is taken as the latest order; with no orders get(0) throws.
		return BelteZaParse.parseOrderlist(reply).getChildDataArrays("order").get(0);
	}

	protected static APIData orderOf(String orderID) {
		APIData data = session();
		data.putString("orderID", orderID);
		return data;
	}

	/** What the app hands the payment SDK for the order: the server's order string with its sign. */
	protected static String payInfo(String orderID) {
		Context context = RuntimeEnvironment.getApplication();
		APIData checkout = BelteZaParse.parseAlipayCheckout(BelteZaPost.postAlipayCheckout(context, false, orderOf(orderID)));
		// With no "alipay" child this is null and the next line throws.
		APIData alipay = checkout.getChildData("alipay", null);
		// The sign is URL-encoded as UTF-8 and quoted, payOrder is used as given, and sign_type is
		// quoted. This Charset overload of URLEncoder.encode needs Java 10 or later.
		return alipay.getString("payOrder", "") + "&sign=\"" + URLEncoder.encode(alipay.getString("sign", ""), StandardCharsets.UTF_8)
				+ "\"&sign_type=\"" + alipay.getString("signType", "") + "\"";
	}

	/** The member's session, as the app keeps it. */
	protected static APIData session() {
		APIData data = new APIData("");
		// Valid only after logIn has stored a session.
		data.putString("sessionID", CMarektSharePrefernece.getSessionID(RuntimeEnvironment.getApplication()));
		return data;
	}

	/** Taps the item on the mall's front page and waits for its product page. */
	protected MallProductActivity openProduct(MainFragmentActivity main, String itemID) {
		ViewPager pager = (ViewPager) main.findViewById(R.id.vp_mallMain);
		// Only pages the ViewPager holds as children are searched. An item on a page not yet built
		// fails with the AssertionError below.
		for (int p = 0; p < pager.getChildCount(); p++) {
			GridView grid = (GridView) pager.getChildAt(p).findViewById(R.id.gv_adapter_mallMain_vp);
			for (int i = 0; i < grid.getCount(); i++)
				if (itemID.equals(((APIData) grid.getItemAtPosition(i)).getString("itemID", ""))) {
					// No view is passed; the position doubles as the item id.
					grid.performItemClick(null, i, i);
					return next(main, MallProductActivity.class);
				}
		}
		throw new AssertionError("item " + itemID + " not on the front page");
	}

	/** On a product page: picks the spec and the quantity (list positions, -1 leaves it) and adds to the cart. */
	protected static void add(MallProductActivity product, int spec, int quantity) {
		// Any negative value leaves the page's current choice.
		if (spec >= 0)
			pick(product, R.id.button_mall_product_select_spec, spec);
		if (quantity >= 0)
			pick(product, R.id.button_mall_product_select_count, quantity);
		product.findViewById(R.id.button_mall_product_add_to_cart).performClick();
	}

	/** Taps the control, then the row at position in the list dialog it opens. */
	protected static void pick(FragmentActivity activity, int control, int position) {
		pick(activity, activity.findViewById(control), position);
	}

	protected static void pick(FragmentActivity activity, View control, int position) {
		control.performClick();
		ListView list = find(dialog(activity).getView(), ListView.class);
		list.performItemClick(null, position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the field, types text into the edit dialog it opens and confirms. */
	protected static void type(FragmentActivity activity, View field, String text) {
		field.performClick();
		View dialog = dialog(activity).getView();
		find(dialog, EditText.class).setText(text);
		row(dialog, activity.getString(android.R.string.ok)).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The dialog fragment the screen shows now (the screens show theirs under the tag "dialog" or ""). */
	protected static DialogFragment dialog(FragmentActivity activity) {
		// Idle first so the dialog fragment the tap committed is attached before the lookup.
		shadowOf(Looper.getMainLooper()).idle();
		// "dialog" is tried before ""; the first DialogFragment found wins.
		for (String tag : new String[] { "dialog", "" }) {
			Fragment f = activity.getSupportFragmentManager().findFragmentByTag(tag);
			if (f instanceof DialogFragment)
				return (DialogFragment) f;
		}
		throw new AssertionError("no dialog shown");
	}

	protected static void tab(MainFragmentActivity main, int index) {
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(index);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Switches to the Cart tab. */
	protected static CartMainFragment cartTab(MainFragmentActivity main) {
		tab(main, 2);
		// Tab index 2 pairs with the fragment tag "TabSpec3".
		return (CartMainFragment) main.getSupportFragmentManager().findFragmentByTag("TabSpec3");
	}

	/** The first TextView under root showing exactly text, or null. */
	protected static TextView row(View root, String text) {
		List<TextView> rows = rows(root, text);
		return rows.isEmpty() ? null : rows.get(0);
	}

	/** The TextViews under root showing exactly text, in screen order. */
	protected static List<TextView> rows(View root, String text) {
		List<TextView> rows = new ArrayList<TextView>();
		// Text must not be null. Matches are collected depth-first, which the tests rely on as
		// screen order, buyer rows before receiver rows.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString()))
			rows.add((TextView) root);
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
				rows.addAll(rows(((ViewGroup) root).getChildAt(i), text));
		return rows;
	}

	protected static View content(Activity activity) {
		return activity.findViewById(android.R.id.content);
	}

	@SuppressWarnings("unchecked")
	protected static <T extends View> T find(View root, Class<T> type) {
		// Unlike row(), no text filter: the first view of the type depth-first, or null.
		if (type.isInstance(root))
			return (T) root;
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = find(((ViewGroup) root).getChildAt(i), type);
				if (found != null)
					return found;
			}
		return null;
	}
}
