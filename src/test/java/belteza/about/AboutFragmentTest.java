/*
 * Tests the about tab of the running app. Each test starts the app with startApp, takes the row
 * TextView with a given label through Taps.row, clicks it and checks the result: the activity
 * started, the stored server flag, a toast, or a deleted database or files. One test logs a new
 * member in first. The last test drives ReportActivity twice on its own, without the main screen.
 */
package belteza.about;

import static belteza.about.Taps.aboutTab;
import static belteza.about.Taps.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import belteza.RunningApp;
import belteza.cart.CartCheckoutFragmentActiviy;
import belteza.cart.order.OrderSuccessActivity;
import belteza.main.MainFragmentActivity;
import configuration.storage.sharepreference.CMarektSharePrefernece;
import configuration.system.SystemFragmentActivity;
import pro.wellano.dmgcat.R;

public class AboutFragmentTest extends RunningApp {
	private MainFragmentActivity main;
	private View about;

	private void openAbout() {
		main = startApp();
		about = aboutTab(main);
	}

	@Test
	public void theHeaderShowsTheAppNameAndVersion() {
		openAbout();
		assertNotNull(row(about, "購物商城 1.0"));
	}

	@Test
	public void theWebsiteRowAsksToViewTheShopsAddress() {
		openAbout();
		row(about, "官方網站").performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(Uri.parse(main.getString(R.string.web_dmgcat)), intent.getData());
	}

	@Test
	public void theLicencesRowOpensTheLicencePage() throws IOException {
		openAbout();
		row(about, "開放原始碼授權").performClick();
		OpenSourceLicenseActivity licence = next(main, OpenSourceLicenseActivity.class);
		assertEquals("file:///android_asset/license.htm", shadowOf((WebView) licence.findViewById(R.id.wv_opensource_license)).getLastLoadedUrl());
		// Reading one byte shows that the asset the WebView loads is packaged and starts with a
		// non-zero byte.
		assertTrue(licence.getAssets().open("license.htm").read() > 0);
	}

	@Test
	public void superAdminOpensTheSystemScreen() {
		openAbout();
		row(about, "超級管理員").performClick();
		next(main, SystemFragmentActivity.class);
	}

	@Test
	public void theServerSwitchFlipsTheStoredFlagAndSaysWhichItIs() {
		openAbout();
		// The flag starts false in a fresh test, so two taps prove that it toggles back and is not
		// merely set.
		assertFalse(CMarektSharePrefernece.isOffical(main));
		row(about, "切換正式版或測試版").performClick();
		assertTrue(CMarektSharePrefernece.isOffical(main));
		assertEquals("切換為\"正式版\"", ShadowToast.getTextOfLatestToast());
		row(about, "切換正式版或測試版").performClick();
		assertFalse(CMarektSharePrefernece.isOffical(main));
		assertEquals("切換為\"測試版\"", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void clearAllDbDeletesTheDatabase() {
		openAbout();
		// Starting the app must already have created the database, or the deletion check below
		// would pass without the row doing anything.
		assertTrue(main.getDatabasePath("BelteZa").exists());
		row(about, "清除所有DB資料").performClick();
		assertFalse(main.getDatabasePath("BelteZa").exists());
	}

	@Test
	public void clearTheFilesFolderEmptiesIt() throws IOException {
		openAbout();
		// The file sits in a sub-folder, so the check passes only if the row also removes nested
		// files.
		File file = filled();
		row(about, "清除內存資料夾").performClick();
		assertFalse(file.exists());
	}

	@Test
	public void clearCacheClearsTheFilesFolderThenSaysSo() throws IOException {
		openAbout();
		File file = filled();
		row(about, "清除快取").performClick();
		assertFalse(file.exists());
		assertEquals("清除完成", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theTestRowsOpenCheckoutAndOrderSuccess() throws IOException {
		// Logs a new member in before startApp, so the app starts already logged in.
		logIn(newMember());
		openAbout();
		List<TextView> rows = new ArrayList<TextView>();
		// Several rows share the label test. Their parent is scanned in child order, so
		// rows.get(0) is the first one shown and rows.get(1) the second.
		ViewGroup list = (ViewGroup) row(about, "test").getParent();
		for (int i = 0; i < list.getChildCount(); i++)
			if (list.getChildAt(i) instanceof TextView && ((TextView) list.getChildAt(i)).getText().toString().equals("test"))
				rows.add((TextView) list.getChildAt(i));
		rows.get(0).performClick();
		next(main, CartCheckoutFragmentActiviy.class);
		rows.get(1).performClick();
		next(main, OrderSuccessActivity.class);
	}

	@Test
	public void aReopenedReportFormShowsItsSpinnerInItsOwnWindow() {
		// The first report form is built without launch, so closeActivities does not track it; it
		// is closed by hand here after its close button is tapped.
		ActivityController<ReportActivity> first = Robolectric.buildActivity(ReportActivity.class).setup();
		send(first.get());
		first.get().findViewById(R.id.ib_close).performClick();
		first.pause().stop().destroy();
		ReportActivity again = launch(ReportActivity.class, null);
		send(again);
		Dialog spinner = ShadowDialog.getLatestDialog();
		assertTrue(spinner.isShowing());
		// Equal window tokens show the spinner was attached to the new activity's window, not to
		// the destroyed first one.
		assertSame(again.getWindow().getAttributes().token, spinner.getWindow().getAttributes().token);
	}

	private static void send(ReportActivity report) {
		((EditText) report.findViewById(R.id.et_report_email)).setText("a@example.com");
		((EditText) report.findViewById(R.id.et_report_content)).setText("The app works well.");
		report.findViewById(R.id.btn_report_send).performClick();
		// Idling the main looper runs the work the send click posted, so the spinner exists when
		// the test looks for it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A file in a sub-folder of the app's files folder. */
	private File filled() throws IOException {
		// The images sub-folder may not exist yet, so mkdirs creates it; createNewFile returning
		// true proves the file was not there before.
		File file = new File(main.getFilesDir(), "images/a.png");
		file.getParentFile().mkdirs();
		assertTrue(file.createNewFile());
		return file;
	}
}
