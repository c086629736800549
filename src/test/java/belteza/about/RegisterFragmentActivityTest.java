/*
 * Drives the sign-up flow on Robolectric from the login screen through the mailed-code check
 * screen and back to a working login. It also covers the form's rejections and a wrong code. Each
 * test fills the four-field register form through the edit dialogs in Taps, using the field and
 * fill helpers. Submit messages are read as the latest toast. Server state is checked directly
 * through BelteZaPost and BelteZaParse, the app's own API client.
 */
package belteza.about;

import static belteza.about.Taps.aboutTab;
import static belteza.about.Taps.open;
import static belteza.about.Taps.row;
import static belteza.about.Taps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;

import java.io.IOException;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import belteza.RunningApp;
import belteza.main.MainFragmentActivity;
import configuration.storage.sharepreference.CMarektSharePrefernece;
import pro.wellano.Api.ApiData.APIData;
import pro.wellano.belteza.method.BelteZaParse;
import pro.wellano.belteza.method.BelteZaPost;
import pro.wellano.dmgcat.R;

public class RegisterFragmentActivityTest extends RunningApp {

	@Test
	public void registerFromTheLoginScreen() {
		// Building the account from System.nanoTime() gives every run a name the server has not
		// seen, and the email address is derived from it.
		String account = "new" + System.nanoTime();
		MainFragmentActivity main = startApp();
		// Sign-up is reached the way a user reaches it: the About tab's login row, then the
		// register button on LoginActivity.
		row(aboutTab(main), "登入").performClick();
		LoginActivity login = next(main, LoginActivity.class);
		RegisterFragmentActivity register = openRegister(login);
		fill(register, account, account + "@example.com", PASSWORD, PASSWORD);
		row(register.getWindow().getDecorView(), "確認送出").performClick();
		next(register, RegisterCheckFragmentActivity.class);

		// After handing over to the check screen, the register screen must finish itself.
		assertTrue(register.isFinishing());
		// Logging in straight through the API with the new account must fail with the server's
		// not-yet-verified error, because the code was never entered.
		APIData member = new APIData("");
		member.putString("account", account);
		member.putString("password", PASSWORD);
		assertEquals("帳號尚未完成驗證", BelteZaParse.parseLogin(BelteZaPost.postLogin(login, false, member)).getString("error", ""));
	}

	@Test
	public void verifyTheMailedCodeThenLogIn() throws IOException {
		String account = "new" + System.nanoTime();
		LoginActivity login = launch(LoginActivity.class, null);
		RegisterFragmentActivity register = openRegister(login);
		fill(register, account, account + "@example.com", PASSWORD, PASSWORD);
		// Fields 2 and 3 are the password and its repeat, following fill's order. If reopening
		// either dialog and confirming changed its value, the submit below would not reach the
		// check screen.
		for (int i = 2; i < 4; i++) // each password tapped again and confirmed unchanged
			row(open(field(register, i)).getWindow().getDecorView(), register.getString(android.R.string.ok)).performClick();
		row(register.getWindow().getDecorView(), "確認送出").performClick();
		RegisterCheckFragmentActivity check = next(register, RegisterCheckFragmentActivity.class);
		// outboxCode, from RunningApp, supplies the code mailed for this account.
		type(row(check.getWindow().getDecorView(), "驗證碼"), outboxCode(account));
		row(check.getWindow().getDecorView(), "確認送出").performClick();
		waitFor(check::isFinishing);

		// On success the check screen opens nothing itself, so the still-open LoginActivity
		// underneath is where the user returns.
		assertNull(shadowOf(check).getNextStartedActivity());
		assertFalse(login.isFinishing());
		((EditText) login.findViewById(R.id.et_login_account)).setText(account);
		((EditText) login.findViewById(R.id.et_login_password)).setText(PASSWORD);
		// A real login through the form must now finish the screen with RESULT_OK and leave the
		// stored login flag set.
		login.findViewById(R.id.btn_login_login).performClick();
		waitFor(login::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertTrue(CMarektSharePrefernece.isLogin(login));
	}

	@Test
	public void theFormIsRefusedAsTheScreenAndTheServerRefuseIt() {
		String account = "new" + System.nanoTime();
		// Launching the form with no intent checks its rules in isolation.
		RegisterFragmentActivity register = launch(RegisterFragmentActivity.class, null);
		fill(register, account, "not-an-email", PASSWORD, PASSWORD);
		// Each step fixes the previous complaint and breaks one other field: the bad email, then
		// mismatched passwords, then an empty account. Each submit must report only the remaining
		// fault.
		assertEquals("電子郵件格式不正確", submit(register));
		type(field(register, 1), account + "@example.com");
		type(field(register, 3), "other123");
		assertEquals("兩次輸入的密碼不一致", submit(register));
		type(field(register, 3), PASSWORD);
		type(field(register, 0), "");
		assertEquals("請輸入帳號", submit(register));
		// None of the refused submits may start the check screen or close the form.
		assertNull(shadowOf(register).getNextStartedActivity());
		assertFalse(register.isFinishing());
	}

	@Test
	public void startedWithOtherExtrasTheFormOpensBlank() {
		// An intent carrying only an unrelated "from" extra must not prefill anything, so the
		// first complaint is the missing account.
		RegisterFragmentActivity register = launch(RegisterFragmentActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), RegisterFragmentActivity.class).putExtra("from", "login"));
		assertEquals("請輸入帳號", submit(register));
	}

	@Test
	public void aWrongCodeShowsTheServersError() {
		APIData user = new APIData("");
		user.putString("account", "new" + System.nanoTime());
		user.putString("email", "a@example.com");
		user.putString("password", PASSWORD);
		LoginActivity context = launch(LoginActivity.class, null);
		// The account is created directly with postUserNew. The sessionID from that reply goes
		// into the data the check screen reads under "RegisterData", so the screen can be opened
		// without the form.
		user.putString("sessionID", BelteZaParse.parseUserNew(BelteZaPost.postUserNew(context, false, user)).getString("sessionID", ""));
		RegisterCheckFragmentActivity check = launch(RegisterCheckFragmentActivity.class,
				new Intent(context, RegisterCheckFragmentActivity.class).putExtra("RegisterData", user));
		type(row(check.getWindow().getDecorView(), "驗證碼"), "wrong");
		// Resetting before the tap ensures the toast read below comes from this submit and not an
		// earlier one.
		ShadowToast.reset();
		row(check.getWindow().getDecorView(), "確認送出").performClick();
		assertEquals("驗證碼錯誤", waitFor(ShadowToast::getTextOfLatestToast));
		// A rejected code must keep the check screen open for another try.
		assertFalse(check.isFinishing());
	}

	private RegisterFragmentActivity openRegister(LoginActivity login) {
		login.findViewById(R.id.btn_login_register).performClick();
		return next(login, RegisterFragmentActivity.class);
	}

	private static View field(RegisterFragmentActivity register, int i) {
		// The form's rows are the children of the ScrollView's single child, in the order account,
		// email, password, repeat (0 to 3).
		return ((ViewGroup) ((ScrollView) register.findViewById(R.id.sv)).getChildAt(0)).getChildAt(i);
	}

	private static void fill(RegisterFragmentActivity register, String account, String email, String password, String check) {
		String[] values = { account, email, password, check };
		for (int i = 0; i < values.length; i++)
			type(field(register, i), values[i]);
	}

	/** Taps submit and returns the message the screen then shows. */
	private static String submit(RegisterFragmentActivity register) {
		// Clearing old toasts first means the returned text belongs to this tap and not to a
		// previous submit in the same test.
		ShadowToast.reset();
		row(register.getWindow().getDecorView(), "確認送出").performClick();
		return waitFor(ShadowToast::getTextOfLatestToast);
	}
}
