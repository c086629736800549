/*
 * Drives the account client end to end: WellaNoPost sends each request and WellaNoParse turns the
 * reply into APIData. AccountServer is started before every test. Each test registers a new
 * account with an email and phone derived from System.nanoTime, then reads verification codes and
 * captcha answers from the outbox file the server writes, found through the accountserver.outbox
 * system property. The boolean passed to each post or get picks the official or the dev host. The
 * cases cover captcha and code errors, resending and cancelling verification, login on an
 * unverified account, device tokens and password reset.
 */
package pro.wellano.obredex.method;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import accountserver.AccountServer;
import pro.wellano.Api.ApiData.APIData;
import pro.wellano.obredex.constant.WellaNoColumn;

/**
 * The account service client over https, against the replacement service (both the official and the dev host).
 */
@RunWith(RobolectricTestRunner.class)
public class WellaNoAccountTest {
	/**
	 * One password serves for every registration and login, so the login helpers need no
	 * account-specific secret.
	 */
	private static final String PASSWORD = "secret12";
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void startServer() {
		AccountServer.start();
	}

	@Test
	public void registersVerifiesWithCaptchaAndLogsIn() throws IOException {
		// nanoTime keeps each email and phone unique, so runs against a server that kept earlier
		// accounts do not collide.
		String email = "u" + System.nanoTime() + "@example.com", phone = phone();
		String session = register(email, phone);

		String code = outbox("verify", email);
		// A wrong check code with a correct captcha gives E52.
		assertEquals("E52", verify(session, "x", captcha(false)).getString("code", ""));
		APIData wrongAnswer = captcha(false);
		// The right code with a wrong captcha answer gives E62; the answer is overwritten after
		// fetching, so the captchaID stays valid.
		wrongAnswer.putString("answer", "x");
		assertEquals("E62", verify(session, code, wrongAnswer).getString("code", ""));
		APIData verified = verify(session, code, captcha(false));
		assertEquals("200", verified.getHttpStatusCode());
		assertNotEquals("", verified.getString("sessionID", ""));
		// Verifying a session that is already verified answers 220, not 200.
		assertEquals("220", verify(session, code, captcha(true)).getHttpStatusCode());

		APIData login = login(WellaNoColumn.SYSTEM_CUSTOMER, email, "", PASSWORD);
		assertEquals("200", login.getHttpStatusCode());
		// With no name given at registration, the name is expected to be the part of the email
		// before "@".
		assertEquals(email.substring(0, email.indexOf('@')), login.getString("name", ""));
		APIData other = login(WellaNoColumn.SYSTEM_CONFERENCE, phone, "886", PASSWORD);
		// The same credentials sent to the conference system answer 220.
		assertEquals("220", other.getHttpStatusCode());

		APIData token = form(WellaNoColumn.SYSTEM_CUSTOMER, "deviceToken", "device-1", "sessionID", login.getString("sessionID", ""));
		assertEquals("200", WellaNoParse.parseToken(WellaNoPost.postToken(context, true, token)).getHttpStatusCode());
		// On the dev host an empty session is accepted, while a session the server never issued
		// gives E401.
		token.putString("sessionID", "");
		assertEquals("200", WellaNoParse.parseToken(WellaNoPost.postToken(context, false, token)).getHttpStatusCode());
		token.putString("sessionID", "stale");
		APIData stale = WellaNoParse.parseToken(WellaNoPost.postToken(context, true, token));
		assertEquals("E401", stale.getString("code", ""));
	}

	@Test
	public void resendsTheCodeByCellphoneThenCancels() throws IOException {
		String email = "u" + System.nanoTime() + "@example.com", phone = phone();
		String session = register(email, phone);
		String first = outbox("verify", email);

		// Resending addresses the account by cellphone plus country code; the reply keeps the same
		// session and tags itself with RegisterResendverify.TAG.
		APIData resend = form(WellaNoColumn.SYSTEM_CUSTOMER, "account", phone, "countryCode", "886", "sessionID", session);
		APIData resent = WellaNoParse.parseRegisterResendverify(WellaNoPost.postRegisterResendverify(context, true, resend));
		assertEquals(session, resent.getString("sessionID", ""));
		assertEquals(WellaNoColumn.RegisterResendverify.TAG, resent.dataTag);
		assertNotNull(outbox("verify", phone));
		// The same form with an account that does not belong to the session gives E58.
		resend.putString("account", "someone@example.com");
		assertEquals("E58", WellaNoParse.parseRegisterResendverify(WellaNoPost.postRegisterResendverify(context, true, resend)).getString("code", ""));

		APIData cancel = form(WellaNoColumn.SYSTEM_CUSTOMER, "sessionID", session, "accountType", "email");
		APIData cancelled = WellaNoParse.parseRegisterCancelverify(WellaNoPost.postRegisterCancelverify(context, true, cancel));
		assertEquals("200", cancelled.getHttpStatusCode());
		assertEquals(WellaNoColumn.RegisterCancelverify.TAG, cancelled.dataTag);
		// After cancelling, the old code gives E56 and login gives 400, while registering the same
		// email and phone again must succeed.
		assertEquals("E56", verify(session, first, captcha(true)).getString("code", ""));
		assertEquals("400", login(WellaNoColumn.SYSTEM_CUSTOMER, email, "", PASSWORD).getHttpStatusCode());
		register(email, phone);
	}

	@Test
	public void unverifiedLoginGivesASessionToVerifyWith() throws IOException {
		String email = "u" + System.nanoTime() + "@example.com";
		register(email, phone());

		APIData unverified = login(WellaNoColumn.SYSTEM_CUSTOMER, email, "", PASSWORD);
		// An unverified login answers 460 with an error text and a session that the verify call
		// then accepts.
		assertEquals("460", unverified.getHttpStatusCode());
		assertNotEquals("", unverified.getString("error", ""));
		assertEquals("200", verify(unverified.getString("sessionID", ""), outbox("verify", email), captcha(true)).getHttpStatusCode());

		APIData wrong = login(WellaNoColumn.SYSTEM_CUSTOMER, email, "", "nope");
		assertEquals("400", wrong.getHttpStatusCode());
		assertEquals("E50", wrong.getString("code", ""));
		assertEquals("", wrong.getString("sessionID", ""));
		// An unknown system name gives E60 before the credentials matter.
		assertEquals("E60", login("unknown", email, "", PASSWORD).getString("code", ""));
	}

	@Test
	public void forgottenPasswordIsResetWithTheMailedCode() throws IOException {
		String email = "u" + System.nanoTime() + "@example.com";
		// Registration and verification are combined so the account is fully verified before the
		// reset starts.
		verify(register(email, phone()), outbox("verify", email), captcha(true));

		APIData forget = withCaptcha(form(WellaNoColumn.SYSTEM_CUSTOMER, "account", email, "sessionID", ""), captcha(true));
		String resetSession = WellaNoParse.parsePasswordForget(WellaNoPost.postPasswordForget(context, true, forget)).getString("sessionID", "");
		// With a null system the form carries no "system" field; the wrong code "x" gives E52.
		APIData reset = withCaptcha(form(null, "sessionID", resetSession, "checkCode", "x", "newPassword", "newpass34"), captcha(false));
		assertEquals("E52", WellaNoParse.parsePasswordReset(WellaNoPost.postPasswordReset(context, false, reset)).getString("code", ""));
		// withCaptcha changes reset in place, putting a new captcha in place of the one already
		// spent, and the real code from the "reset" outbox line replaces "x".
		withCaptcha(reset, captcha(false)).putString("checkCode", outbox("reset", email));
		assertEquals("200", WellaNoParse.parsePasswordReset(WellaNoPost.postPasswordReset(context, false, reset)).getHttpStatusCode());

		// After the reset the old password fails with E50.
		assertEquals("E50", login(WellaNoColumn.SYSTEM_CUSTOMER, email, "", PASSWORD).getString("code", ""));
	}

	/**
	 * Registers on the official host, fails the test unless the reply is 200, and returns the new
	 * session for verification.
	 */
	private String register(String email, String phone) {
		APIData user = form(WellaNoColumn.SYSTEM_CUSTOMER, "email", email, "countryCode", "886", "cellphone", phone, "password", PASSWORD);
		APIData reply = WellaNoParse.parseRegisterNew(WellaNoPost.postRegisterNew(context, true, user));
		assertEquals("200", reply.getHttpStatusCode());
		return reply.getString("sessionID", "");
	}

	private APIData verify(String session, String code, APIData captcha) throws IOException {
		APIData data = withCaptcha(form(WellaNoColumn.SYSTEM_CUSTOMER, "sessionID", session, "checkCode", code), captcha);
		return WellaNoParse.parseRegisterVerify(WellaNoPost.postRegisterVerify(context, true, data));
	}

	private APIData login(String system, String account, String countryCode, String password) {
		return WellaNoParse.parseLogin(WellaNoPost.postLogin(context, true, form(system, "account", account, "countryCode", countryCode, "password", password)));
	}

	/** A new captcha, fetched with GET, and its answer from the outbox. */
	private APIData captcha(boolean official) throws IOException {
		// Each call fetches a new captcha; its answer is looked up in the outbox under the
		// captchaID the server returned.
		APIData captcha = WellaNoParse.parseCaptcha(WellaNoPost.getCaptcha(context, official));
		assertEquals("200", captcha.getHttpStatusCode());
		captcha.putString("answer", outbox("captcha", captcha.getString("captchaID", "")));
		return captcha;
	}

	/**
	 * Copies the captcha's ID and answer into the form and returns the same object, so the
	 * caller's form is changed.
	 */
	private static APIData withCaptcha(APIData data, APIData captcha) {
		data.putString("captchaID", captcha.getString("captchaID", ""));
		data.putString("captcha", captcha.getString("answer", ""));
		return data;
	}

	/**
	 * Builds a request from alternating key and value strings; an odd count throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private static APIData form(String system, String... kv) {
		APIData data = new APIData("");
		if (system != null)
			data.putString("system", system);
		for (int i = 0; i < kv.length; i += 2)
			data.putString(kv[i], kv[i + 1]);
		return data;
	}

	private static String phone() {
		// Gives a nine-digit number from 900000000 to 999999999 for a non-negative nanoTime,
		// varying from call to call.
		return String.valueOf(900000000L + System.nanoTime() % 100000000L);
	}

	/** The last "kind who value" line the service wrote to its outbox. */
	private static String outbox(String kind, String who) throws IOException {
		// Every matching line overwrites value, so the last one wins; null means the server wrote
		// none. The space after who keeps one address from matching a longer one that starts with
		// it.
		String value = null;
		for (String line : Files.readAllLines(Paths.get(System.getProperty("accountserver.outbox"))))
			if (line.startsWith(kind + " " + who + " "))
				value = line.substring(line.lastIndexOf(' ') + 1);
		return value;
	}
}
