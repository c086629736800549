/*
 * Edits a logged-in member's profile through the form reached from the About tab. The saved values
 * are checked in two places: the server's profile reply and the local `AccountProfileDB` row.
 * `KEYS` and `SAVED` are parallel, and `values` reads a profile through `KEYS` into an array that
 * is compared with `SAVED`. Region fields are chosen by their shown names but stored as ids, so
 * the test checks ids in storage and names on the reopened form.
 */
package belteza.member;

import static belteza.about.Taps.aboutTab;
import static belteza.about.Taps.pick;
import static belteza.about.Taps.row;
import static belteza.about.Taps.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import belteza.RunningApp;
import belteza.main.MainFragmentActivity;
import configuration.storage.database.belteza.local.AccountProfileDB;
import configuration.storage.sharepreference.CMarektSharePrefernece;
import pro.wellano.Api.ApiData.APIData;
import pro.wellano.belteza.method.BelteZaParse;
import pro.wellano.belteza.method.BelteZaPost;

public class MemberProfileFragmentActivityTest extends RunningApp {
	/**
	 * The key order matches the form row indexes that `field` uses: 0 for name, through 6 for
	 * postcode.
	 */
	private static final String[] KEYS = { "name", "cellphone", "provinceID", "cityID", "countyID", "address", "postCode" };
	/**
	 * Province, city and county are stored as numeric ids, while the form shows the names listed
	 * in `shown`.
	 */
	private static final String[] SAVED = { "王小明", "13800000000", "440000", "440300", "440305", "天河路1號", "510000" };

	@Test
	public void editTheProfileFromTheAboutTab() throws IOException {
		logIn(newMember());
		MainFragmentActivity main = startApp();
		MemberProfileFragmentActivity profile = open(main);
		type(field(profile, 0), "王小明");
		type(field(profile, 1), "13800000000");
		// Rows 2 to 4 are set with `pick` by their displayed names, province first, then city,
		// then county.
		pick(field(profile, 2), "廣東省");
		pick(field(profile, 3), "深圳市");
		pick(field(profile, 4), "南山區");
		type(field(profile, 5), "天河路1號");
		type(field(profile, 6), "510000");
		// The save button is found by its text in the window's view tree.
		row(profile.getWindow().getDecorView(), "儲存").performClick();
		waitFor(profile::isFinishing);

		APIData session = new APIData("");
		session.putString("sessionID", CMarektSharePrefernece.getSessionID(main));
		// The server's copy is read back with the session stored at login.
		assertArrayEquals(SAVED, values(BelteZaParse.parseAccountDetailProfile(BelteZaPost.postAccountDetailProfile(main, false, session)).getChildData("profile", null)));
		// The local table must hold the same values as the server.
		assertArrayEquals(SAVED, values(new AccountProfileDB(main).getCurrentProfile()));
		MemberProfileFragmentActivity again = open(main);
		String[] shown = { "王小明", "13800000000", "廣東省", "深圳市", "南山區", "天河路1號", "510000" };
		for (int i = 0; i < shown.length; i++)
			assertEquals(shown[i], ((TextView) field(again, i)).getText().toString());
	}

	@Test
	public void aRefusedSaveShowsTheServersErrorAndKeepsTheLocalProfile() throws IOException {
		logIn(newMember());
		// The session is spoiled before the form is launched directly, not from the About tab, so
		// the save is refused by the server.
		CMarektSharePrefernece.setSessionID(RuntimeEnvironment.getApplication(), "expired");
		MemberProfileFragmentActivity profile = launch(MemberProfileFragmentActivity.class, null);
		type(field(profile, 0), "王小明");
		// Clearing earlier toasts makes the wait return only a toast shown by this save.
		ShadowToast.reset();
		row(profile.getWindow().getDecorView(), "儲存").performClick();
		assertEquals("請先登入", waitFor(ShadowToast::getTextOfLatestToast));
		assertFalse(profile.isFinishing());
		// After the refusal, the local profile row still has an empty name.
		assertEquals("", new AccountProfileDB(profile).getCurrentProfile().getString("name", ""));
	}

	private MemberProfileFragmentActivity open(MainFragmentActivity main) {
		row(aboutTab(main), "會員資料").performClick();
		return next(main, MemberProfileFragmentActivity.class);
	}

	/** Row i of the member form below its title: name, phone, province, city, county, address, postcode. */
	private static View field(MemberProfileFragmentActivity profile, int i) {
		// The form is found through the title row: its parent holds the title and the form. The
		// first `LinearLayout` among that parent's children is taken as the form, and row i is its
		// child i. With no such layout, an `AssertionError` is thrown.
		ViewGroup content = (ViewGroup) row(profile.getWindow().getDecorView(), "購買人資料").getParent();
		for (int j = 0; j < content.getChildCount(); j++)
			if (content.getChildAt(j) instanceof LinearLayout)
				return ((ViewGroup) content.getChildAt(j)).getChildAt(i);
		throw new AssertionError("no member form");
	}

	private static String[] values(APIData profile) {
		String[] values = new String[KEYS.length];
		for (int i = 0; i < KEYS.length; i++)
			values[i] = profile.getString(KEYS[i], "");
		return values;
	}
}
