package belteza;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TabHost;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

import belteza.about.LoginActivity;
import belteza.main.MainFragmentActivity;
import belteza.main.SplashActivity;
import pro.wellano.Api.ApiData.APIData;
import pro.wellano.belteza.method.BelteZaParse;
import pro.wellano.belteza.method.BelteZaPost;
import pro.wellano.dmgcat.R;
import shopserver.ShopServer;

/**
 * Runs the app as its launcher does: the replacement shop server up, SplashActivity built and resumed, its load
 * task let finish and the screen it starts built in turn. Activities are closed after each test, as leaving the app
 * does. The real TabHost runs, not
 * Robolectric's stand-in for it, which leaves the TabWidget empty.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = { RunningApp.RealTabHost.class, RunningApp.RealTabSpec.class })
public abstract class RunningApp {
	// With no methods implemented, this empty shadow lets the real class code run.
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	// Every account newMember makes has this password, and logIn and placeOrder rely on it.
	protected static final String PASSWORD = "secret12";
	private final List<ActivityController<?>> controllers = new ArrayList<ActivityController<?>>();

	@Before
	public void startServer() {
		ShopServer.start();
	}

	@After
	public void closeActivities() {
		// Activities close newest first, as the stack unwinds. Ones a test already destroyed are
		// skipped.
		for (int i = controllers.size() - 1; i >= 0; i--) {
			if (!controllers.get(i).get().isDestroyed()) {
				controllers.get(i).get().finish();
				controllers.get(i).pause().stop().destroy();
			}
		}
	}

	protected <T extends Activity> T launch(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent);
		controllers.add(controller);
		// setup creates, starts, resumes and shows the activity before it is returned.
		return controller.setup().get();
	}

	/** Pauses and resumes the activity, as closing a screen opened on top of it does. */
	protected void resume(Activity activity) {
		// Only activities started through launch are found here.
		for (ActivityController<?> controller : controllers)
			if (controller.get() == activity)
				controller.pause().resume();
	}

	protected MainFragmentActivity startApp() {
		return next(launch(SplashActivity.class, null), MainFragmentActivity.class);
	}

	/** Registers and verifies a new member through the app's own API client; returns its account. */
	protected static String newMember() throws IOException {
		Context context = RuntimeEnvironment.getApplication();
		// nanoTime makes each account new, so runs don't collide with accounts the server already
		// holds.
		String account = "member" + System.nanoTime();
		APIData user = new APIData("");
		user.putString("account", account);
		user.putString("email", account + "@example.com");
		user.putString("password", PASSWORD);
		APIData verify = new APIData("");
		// The session from registration ties the verify call to the new account.
		verify.putString("sessionID", BelteZaParse.parseUserNew(BelteZaPost.postUserNew(context, false, user)).getString("sessionID", ""));
		verify.putString("checkCode", outboxCode(account));
		assertEquals("200", BelteZaParse.parseUserVerify(BelteZaPost.postUserVerify(context, false, verify)).getHttpStatusCode());
		return account;
	}

	/** The last verification code the server mailed to the account, from its outbox. */
	protected static String outboxCode(String account) throws IOException {
		String code = null;
		// The path comes from the shopserver.outbox property. Later lines win, so a resent code
		// replaces an earlier one; the result is null if none matches.
		for (String line : Files.readAllLines(Paths.get(System.getProperty("shopserver.outbox"))))
			if (line.startsWith("verify " + account + " "))
				code = line.substring(line.lastIndexOf(' ') + 1);
		return code;
	}

	/** Logs the member in on the login screen, as a user does. */
	protected void logIn(String account) {
		LoginActivity login = launch(LoginActivity.class, null);
		((EditText) login.findViewById(R.id.et_login_account)).setText(account);
		((EditText) login.findViewById(R.id.et_login_password)).setText(PASSWORD);
		login.findViewById(R.id.btn_login_login).performClick();
		// The login screen finishes itself once the server accepts the login.
		waitFor(login::isFinishing);
	}

	/** Waits for the activity that from starts, then builds and resumes it. */
	protected <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = waitFor(() -> shadowOf(from).getNextStartedActivity());
		// The test fails at once if the app started a different screen than expected.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return launch(type, intent);
	}

	/** Runs the main looper while background work goes on, until the supplier gives something (not null, not false). */
	protected static <T> T waitFor(Supplier<T> supplier) {
		// The limit is 30 s, polled every 20 ms. Each poll first runs pending main-thread messages
		// so posted results can arrive.
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			T value = supplier.get();
			// Boolean.FALSE counts as not ready, so a predicate such as isFinishing can be waited
			// on.
			if (value != null && !Boolean.FALSE.equals(value))
				return value;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	protected static void savePicture(Activity activity, String name) throws IOException {
		// Pending layout and drawing run first, so the picture is current. At this config the
		// screen is 720 by 1280 px.
		shadowOf(Looper.getMainLooper()).idle();
		View view = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		new File("target").mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File("target", name + ".png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
