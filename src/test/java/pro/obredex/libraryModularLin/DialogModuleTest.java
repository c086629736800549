/*
 * Tests DialogModule's static helpers on a FragmentActivity. It covers time and date pickers that
 * write into a TextView, a list PopupWindow whose height depends on its row count, a progress
 * dialog, and alert dialogs for messages, edits and lists. Listener calls are appended to answers
 * in order, so the last test can compare the whole sequence. Dialog fragments are reached by tag
 * after idling, and plain alerts are reached through ShadowAlertDialog's latest dialog.
 */
package pro.obredex.libraryModularLin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import pro.wellano.dmgcat.R;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DialogModuleTest {
	private final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
	private final List<String> answers = new ArrayList<String>();

	/**
	 * Idles so that the picker fragment is added, then returns its dialog; the time and date
	 * pickers are both found under the "timePicker" tag.
	 */
	private Dialog picker() {
		shadowOf(Looper.getMainLooper()).idle();
		return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("timePicker")).getDialog();
	}

	/**
	 * TimePickerDialog and DatePickerDialog both extend AlertDialog, so their buttons are reached
	 * the same way; the idle afterwards runs any work the click posted.
	 */
	private static void click(Dialog dialog, int button) {
		((AlertDialog) dialog).getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void timeAndDatePickersWriteTheChosenValueOnOkOnly() {
		TextView time = new TextView(activity);
		time.setText("09:05");
		DialogModule.showTimePickerDialog(activity, time);
		// Cancel must leave the text exactly as it was.
		click(picker(), DialogInterface.BUTTON_NEGATIVE);
		assertEquals("09:05", time.getText().toString());
		DialogModule.showTimePickerDialog(activity, time);
		// Each show builds a new dialog; OK writes 14:30 as the zero-padded "14:30".
		TimePickerDialog timeDialog = (TimePickerDialog) picker();
		timeDialog.updateTime(14, 30);
		click(timeDialog, DialogInterface.BUTTON_POSITIVE);
		assertEquals("14:30", time.getText().toString());

		TextView date = new TextView(activity);
		date.setText("2015-03-09");
		DialogModule.showDatePickerDialog(activity, date);
		DatePickerDialog dateDialog = (DatePickerDialog) picker();
		// The date picker starts from the text: "2015-03-09" gives month index 2, because
		// DatePicker months count from 0.
		assertEquals(2, dateDialog.getDatePicker().getMonth());
		// Month 0 is January; OK adds one and pads, giving "2016-01-02".
		dateDialog.updateDate(2016, 0, 2);
		click(dateDialog, DialogInterface.BUTTON_POSITIVE);
		assertEquals("2016-01-02", date.getText().toString());
	}

	@Test
	public void pickersStartFromNowOnTextTheyCannotRead() {
		TextView time = new TextView(activity);
		// "2:30 PM" is not in HH:mm form, but the dialog still opens and OK writes the chosen time
		// as "08:15".
		time.setText("2:30 PM");
		DialogModule.showTimePickerDialog(activity, time);
		TimePickerDialog timeDialog = (TimePickerDialog) picker();
		timeDialog.updateTime(8, 15);
		click(timeDialog, DialogInterface.BUTTON_POSITIVE);
		assertEquals("08:15", time.getText().toString());

		TextView date = new TextView(activity);
		date.setText("yyyy-mm-dd");
		DialogModule.showDatePickerDialog(activity, date);
		// Date text that cannot be read makes the picker start from the current year.
		assertEquals(Calendar.getInstance().get(Calendar.YEAR), ((DatePickerDialog) picker()).getDatePicker().getYear());
	}

	@Test
	public void listPopupShowsRowsAndReportsTheTappedOne() {
		String[] sizes = { "S", "M", "L" };
		// Three rows with a last argument of 2 and a height of 200: since there are more rows than
		// that, the test expects the popup to keep the fixed 200 px height.
		PopupWindow popup = DialogModule.getListPopupWindow(activity, android.R.layout.simple_list_item_1, 0,
				android.R.color.white, android.R.color.darker_gray, 300, 200, sizes,
				(parent, view, position, id) -> answers.add(sizes[position]), 2);
		assertEquals("more rows than shown: fixed height", 200, popup.getHeight());
		popup.showAsDropDown(activity.getWindow().getDecorView());
		// The popup's content view is the ListView itself, and its adapter builds row 1 from the
		// array as "M".
		ListView list = (ListView) popup.getContentView();
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("M", ((TextView) row).getText().toString());
		// The item listener gets position 1, which the lambda maps back to sizes[1], "M".
		list.performItemClick(row, 1, 1);
		assertEquals(Arrays.asList("M"), answers);
		// The overload without the extra int and the trailing count also keeps the 200 height for
		// three rows.
		assertEquals(200, DialogModule.getListPopupWindow(activity, android.R.layout.simple_list_item_1,
				android.R.color.white, android.R.color.darker_gray, 300, 200, sizes, null).getHeight());
		// With one row against a count of 2, the height shrinks to 100, half of 200.
		assertEquals(100, DialogModule.getListPopupWindow(activity, android.R.layout.simple_list_item_1, 0,
				android.R.color.white, android.R.color.darker_gray, 300, 200, new String[] { "S" }, null, 2).getHeight());
	}

	@Test
	public void progressDialogShowsItsHintAndStaysOnBack() {
		Dialog progress = DialogModule.getProgressDialog(activity, "Loading");
		progress.show();
		// The view with id 1 is located and its parent taken; the hint text is expected as that
		// parent's second child.
		ViewGroup content = (ViewGroup) progress.findViewById(1).getParent();
		assertEquals("Loading", ((TextView) content.getChildAt(1)).getText().toString());
		// Back must not dismiss the progress dialog, so the test dismisses it itself.
		progress.onBackPressed();
		assertTrue(progress.isShowing());
		progress.dismiss();
	}

	@Test
	public void messageEditAndListAlertsAnswerTheirListeners() {
		DialogModule.showMessageBox(activity, "Delete", "Remove this item?", (d, w) -> answers.add("ok"), (d, w) -> answers.add("cancel"));
		AlertDialog box = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Remove this item?", shadowOf(box).getMessage().toString());
		// The positive button shows the app's app_confirm string, not the platform OK label.
		assertEquals(activity.getString(R.string.app_confirm), box.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		click(box, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(box.isShowing());

		EditText name = new EditText(activity);
		// The OK listener reads the EditText when OK is clicked, so "Ann", set after the window is
		// shown, is what gets recorded.
		DialogModule.showEditWindow(activity, name, "Name", null, (d, w) -> answers.add(name.getText().toString()), null);
		name.setText("Ann");
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);

		DialogModule.showListWindow(activity, "Size", new String[] { "S", "M" }, (d, which) -> answers.add("size " + which));
		// clickOnItem(1) reaches the listener as which = 1.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		// The same helper also accepts an array resource id; the dialog must list every entry of
		// that array.
		DialogModule.showListWindow(activity, "Country", R.array.countryCode, (d, which) -> answers.add("country " + which));
		assertEquals(activity.getResources().getStringArray(R.array.countryCode).length,
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems().length);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		shadowOf(Looper.getMainLooper()).idle();
		// The order shows one answer per click: cancel from the message box, the edit text, then
		// the two list indexes.
		assertEquals(Arrays.asList("cancel", "Ann", "size 1", "country 0"), answers);
	}
}
