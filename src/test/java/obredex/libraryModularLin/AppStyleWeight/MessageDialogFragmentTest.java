/*
 * Tests the message and list dialog fragments, and checks that dialogs shown through these classes
 * and DialogModule are gone after the activity is recreated. The withText helper is shared with
 * EditDialogFragmentTest through a static import. Each test shows fragments, idles the main looper
 * so they are attached, then inspects them through their tags.
 */
package obredex.libraryModularLin.AppStyleWeight;

import static belteza.about.Taps.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import belteza.method.ListViewDialogFragment;
import configuration.userinterface.MainAppStyleInterface;
import pro.obredex.libraryModularLin.DialogModule;
import pro.wellano.Api.ApiData.APIData;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MessageDialogFragmentTest {

	/**
	 * Returns the first view whose text contains the given string. An empty match list throws
	 * IndexOutOfBoundsException, so a missing label fails the test rather than returning null.
	 */
	static TextView withText(View root, String text) {
		ArrayList<View> found = new ArrayList<View>();
		root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		return (TextView) found.get(0);
	}

	@Test
	public void showsTheStyledMessageAndAnswersTheTappedButton() {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		MainAppStyleInterface style = new MainAppStyleInterface(activity);
		List<String> answers = new ArrayList<String>();
		new MessageDialogFragment(activity, style, "Log out", "Leave your account?", v -> answers.add("ok"),
				v -> answers.add("cancel")).show(activity.getSupportFragmentManager(), "message");
		shadowOf(Looper.getMainLooper()).idle();
		// The fragment is fetched back from the manager by its tag instead of keeping the
		// instance.
		View root = ((MessageDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("message")).getView();

		// The title must use the style's title text size, compared within 0.01 px.
		assertEquals(style.getTextSizeTitle(), withText(root, "Log out").getTextSize(), 0.01);
		// Matching on the prefix "Leave your" finds the message view, whose full text is then
		// compared.
		assertEquals("Leave your account?", withText(root, "Leave your").getText().toString());
		// Cancel is found by the platform's own localized label.
		withText(root, activity.getString(android.R.string.cancel)).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("cancel"), answers);
		// After the cancel listener runs, the dialog removes itself and its tag no longer
		// resolves.
		assertNull("dismissed", activity.getSupportFragmentManager().findFragmentByTag("message"));
	}

	@Test
	public void listDialogsShowWithoutAStyleOrEntries() {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		FragmentManager fragments = activity.getSupportFragmentManager();
		String[] sizes = { "S", "M" };
		// A null style and null listeners must not stop the dialog from showing.
		// ListViewDialogFragment also takes an APIData list with a field name, here "zoneName"
		// over an empty list.
		new ListDialogFragment(activity, null, "Size", sizes, null, null).show(fragments, "list");
		new ListViewDialogFragment(null, "Size", sizes, (parent, view, position, id) -> {}, null).show(fragments, "app list");
		new ListViewDialogFragment(new MainAppStyleInterface(activity), "City", new ArrayList<APIData>(), "zoneName",
				(parent, view, position, id) -> {}, null).show(fragments, "no cities");
		shadowOf(Looper.getMainLooper()).idle();

		// Both string-array dialogs must build an adapter whose row 1 shows "M".
		for (String tag : new String[] { "list", "app list" }) {
			ListView list = find(fragments.findFragmentByTag(tag).getView(), ListView.class, null);
			assertEquals("M", ((TextView) list.getAdapter().getView(1, null, list)).getText().toString());
		}
		// The empty APIData list gives a ListView with zero rows instead of an error.
		assertEquals(0, find(fragments.findFragmentByTag("no cities").getView(), ListView.class, null).getCount());
	}

	@Test
	public void dialogsShownWhenTheScreenIsRecreatedCloseThemselves() {
		ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
		FragmentActivity activity = controller.get();
		MainAppStyleInterface style = new MainAppStyleInterface(activity);
		FragmentManager fragments = activity.getSupportFragmentManager();
		new MessageDialogFragment(activity, style, "Log out", "Leave your account?", null, null).show(fragments, "message");
		new EditDialogFragment(activity, style, "Nickname", "Ann", null, null, null).show(fragments, "edit");
		new ListDialogFragment(activity, style, "Size", new String[] { "S" }, null, null).show(fragments, "list");
		new belteza.method.EditDialogFragment(activity, style, "Remark", "", null, null, null).show(fragments, "app edit");
		new ListViewDialogFragment(style, "Size", new String[] { "S" }, null, null).show(fragments, "app list");
		// Both the time and the date picker are looked up under the "timePicker" tag, as in
		// DialogModuleTest, so that single tag covers them in the check below.
		DialogModule.showTimePickerDialog(activity, new TextView(activity));
		shadowOf(Looper.getMainLooper()).idle();
		// Each picker show is followed by an idle so that its fragment transaction has committed.
		DialogModule.showDatePickerDialog(activity, new TextView(activity));
		shadowOf(Looper.getMainLooper()).idle();

		// recreate destroys and rebuilds the activity. Afterwards every one of the six tags must
		// resolve to null, meaning each restored dialog closes itself.
		fragments = controller.recreate().get().getSupportFragmentManager();
		shadowOf(Looper.getMainLooper()).idle();
		for (String tag : new String[] { "message", "edit", "list", "app edit", "app list", "timePicker" })
			assertNull(tag, fragments.findFragmentByTag(tag));
	}
}
