/*
 * Drives two edit dialog fragments inside a Robolectric FragmentActivity. The first is this
 * package's fragment, whose OK listener reads the typed text back from the dialog. The second is
 * the belteza.method one, which cuts a long preset text. Each test shows the fragment and idles
 * the main looper so its view exists, then finds controls by their text or type.
 */
package obredex.libraryModularLin.AppStyleWeight;

import static belteza.about.Taps.find;
import static obredex.libraryModularLin.AppStyleWeight.MessageDialogFragmentTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import configuration.userinterface.MainAppStyleInterface;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class EditDialogFragmentTest {

	@Test
	public void editsThePrefilledTextAndHandsItToOk() {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		List<String> answers = new ArrayList<String>();
		// The one-element array lets the lambdas reach the dialog that is still being constructed,
		// because a lambda can only capture effectively final locals.
		EditDialogFragment[] dialog = new EditDialogFragment[1];
		// The OK listener records getEditText at click time, so it sees whatever the user typed,
		// not the preset "Ann".
		dialog[0] = new EditDialogFragment(activity, new MainAppStyleInterface(activity), "Nickname", "Ann", "your name",
				v -> answers.add(dialog[0].getEditText()), v -> answers.add("cancel"));
		dialog[0].show(activity.getSupportFragmentManager(), "edit");
		// Idling runs the pending fragment transaction; without it getView would still be null.
		shadowOf(Looper.getMainLooper()).idle();
		View root = dialog[0].getView();

		EditText edit = (EditText) withText(root, "Ann");
		// The cursor is placed after the three letters of the preset "Ann".
		assertEquals(3, edit.getSelectionStart());
		assertEquals("your name", edit.getHint().toString());
		edit.setText("Bob");
		// OK passes the edited "Bob" to its listener and then dismisses the dialog, so the tag no
		// longer resolves.
		withText(root, activity.getString(android.R.string.ok)).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("Bob"), answers);
		assertNull("dismissed", activity.getSupportFragmentManager().findFragmentByTag("edit"));
	}

	@Test
	public void theAppsEditDialogCutsALongPresetTextWithTheCursorAtItsEnd() {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		belteza.method.EditDialogFragment dialog = new belteza.method.EditDialogFragment(activity,
				new MainAppStyleInterface(activity), "Remark", "a".repeat(301), null, null, null);
		dialog.show(activity.getSupportFragmentManager(), "remark");
		shadowOf(Looper.getMainLooper()).idle();
		EditText edit = find(dialog.getView(), EditText.class, null);
		assertEquals("a".repeat(300), edit.getText().toString());
		assertEquals(300, edit.getSelectionStart());
	}
}
