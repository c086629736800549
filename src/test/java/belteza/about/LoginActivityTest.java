/*
 * Tests the login screen against the replacement shop server. Members are made with newMember and
 * given an order through the API client in placeOrder; the test then drives the UI and checks the
 * stored state. After a login it expects the login flag, the profile, and the zone and order
 * tables filled from the server. After a logout it expects the flag, the orders and the profile
 * email cleared. Bad input keeps the screen open and shows the server's message.
 */
package belteza.about;

import static belteza.about.Taps.aboutTab;
import static belteza.about.Taps.open;
import static belteza.about.Taps.pick;
import static belteza.about.Taps.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import belteza.RunningApp;
import belteza.main.MainFragmentActivity;
import configuration.storage.database.belteza.OrderListDB;
import configuration.storage.database.belteza.ZoneDB;
import configuration.storage.database.belteza.local.AccountProfileDB;
import configuration.storage.sharepreference.CMarektSharePrefernece;
import pro.wellano.Api.ApiData.APIData;
import pro.wellano.belteza.method.BelteZaParse;
import pro.wellano.belteza.method.BelteZaPost;
import pro.wellano.dmgcat.R;
import pro.wellano.modular.RobertChou.TextView.TextViewModular;

public class LoginActivityTest extends RunningApp {

	@Test
	public void logInFromTheAboutTab() throws IOException {
		String account = newMember();
		// The order is placed before the app starts, so the login has an order on the server to
		// download into OrderListDB.
		String orderID = placeOrder(account);
		MainFragmentActivity main = startApp();
		View about = aboutTab(main);
		row(about, "登入").performClick();
		LoginActivity login = next(main, LoginActivity.class);
		submit(login, account, PASSWORD);
		waitFor(login::isFinishing);
		// Robolectric does not deliver a finished activity's result on its own, so the result code
		// and intent are handed to main here, as returning to it would.
		shadowOf(main).receiveResult(login.getIntent(), shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());

		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertEquals(View.VISIBLE, row(about, "登出").getVisibility());
		assertEquals(View.VISIBLE, row(about, "會員資料").getVisibility());
		assertTrue(CMarektSharePrefernece.isLogin(main));
		// Zones and orders are expected only after a successful login, so these checks show that
		// the login downloaded them.
		assertEquals("北京市", new ZoneDB(main).getProvince().get(0).getString("name", ""));
		assertEquals(orderID, new OrderListDB(main).getOrderList().get(0).getString("orderID", ""));
		assertEquals(account + "@example.com", new AccountProfileDB(main).getCurrentProfile().getString("email", ""));
	}

	@Test
	public void logOutFromTheAboutTab() throws IOException {
		String account = newMember();
		placeOrder(account);
		// logIn uses its own LoginActivity before the main screen exists, so the app starts
		// already logged in.
		logIn(account);
		MainFragmentActivity main = startApp();
		View about = aboutTab(main);
		row(about, "登出").performClick();

		assertFalse(CMarektSharePrefernece.isLogin(main));
		assertEquals(View.VISIBLE, row(about, "登入").getVisibility());
		assertEquals(View.GONE, row(about, "會員資料").getVisibility());
		// Logout must clear the local orders and the profile as well as the flag.
		assertTrue(new OrderListDB(main).getOrderList().isEmpty());
		assertEquals("", new AccountProfileDB(main).getCurrentProfile().getString("email", ""));
	}

	@Test
	public void aWrongPasswordOrAnEmptyFieldShowsTheServersErrorAndStaysOnTheScreen() throws IOException {
		String account = newMember();
		LoginActivity login = launch(LoginActivity.class, null);
		submit(login, account, "wrong");
		// waitFor polls until a toast exists, because the reply arrives only after background
		// work.
		assertEquals("帳號或密碼錯誤", waitFor(ShadowToast::getTextOfLatestToast));
		// reset clears the latest toast, so the second waitFor cannot return the first message.
		ShadowToast.reset();
		submit(login, "", PASSWORD);
		assertEquals("帳號或密碼錯誤", waitFor(ShadowToast::getTextOfLatestToast));
		assertFalse(login.isFinishing());
		assertFalse(CMarektSharePrefernece.isLogin(login));
	}

	@Test
	public void pickACountryCodeFromItsReadableDialog() {
		LoginActivity login = launch(LoginActivity.class, null);
		View code = login.findViewById(R.id.et_login_countrycode);
		TextView title = row(open(code).getWindow().getDecorView(), "請選擇國碼");
		GradientDrawable frame = (GradientDrawable) ((View) title.getParent()).getBackground();
		// The title colour must differ from the frame's fill, or the title could not be read.
		assertNotEquals(frame.getColor().getDefaultColor(), title.getCurrentTextColor());
		TextView sized = new TextView(login);
		// A fresh TextView sized through the same helper gives the expected px size for 24 on this
		// screen configuration.
		TextViewModular.setTextViewRealSpSize(login, sized, 24);
		assertEquals(sized.getTextSize(), title.getTextSize(), 0.01);
		pick(code, "台灣:886");
		// The picked entry's number is written with a leading plus sign.
		assertEquals("+886", ((EditText) code).getText().toString());
	}

	private static void submit(LoginActivity login, String account, String password) {
		((EditText) login.findViewById(R.id.et_login_account)).setText(account);
		((EditText) login.findViewById(R.id.et_login_password)).setText(password);
		login.findViewById(R.id.btn_login_login).performClick();
	}

	/** An order of item 103 for the member, placed through the app's API client. */
	private static String placeOrder(String account) {
		Context context = RuntimeEnvironment.getApplication();
		APIData q = new APIData("");
		q.putString("account", account);
		q.putString("password", PASSWORD);
		// The login returns the session ID that the cart and payment calls below reuse, all
		// carried in the one APIData q.
		q.putString("sessionID", BelteZaParse.parseLogin(BelteZaPost.postLogin(context, false, q)).getString("sessionID", ""));
		APIData line = new APIData("");
		line.putString("type", "1");
		line.putString("itemID", "103");
		line.putString("quantity", "1");
		// The cart holds one line: one unit of item 103, of type 1.
		q.putChildDataArrays("data", new ArrayList<APIData>(Collections.singletonList(line)));
		q.putString("cartID", BelteZaParse.parseCart(BelteZaPost.postCart(context, false, q)).getString("cartID", ""));
		APIData person = new APIData("");
		String[][] fields = { { "name", "王小明" }, { "cellphone", "13800000000" }, { "provinceID", "110000" }, { "province", "北京市" },
				{ "cityID", "110100" }, { "city", "北京市" }, { "address", "一號" } };
		for (String[] f : fields)
			person.putString(f[0], f[1]);
		q.putChildData("buyer", person);
		// The same person data is sent as both the buyer and the delivery address.
		q.putChildData("delivery", person);
		q.putString("paymentID", "1");
		q.putString("shippingID", "1");
		q.putString("invoiceTypeID", "1");
		APIData order = BelteZaParse.parsePayment(BelteZaPost.postPayment(context, false, q));
		// A status other than 200 fails the test here, rather than later in the login checks.
		assertEquals("200", order.getHttpStatusCode());
		return order.getString("orderID", "");
	}
}
