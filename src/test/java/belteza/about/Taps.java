package belteza.about;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

import belteza.main.MainFragmentActivity;

/** Taps a user makes on the account screens: finding a row by its text, filling a field through its edit dialog. */
public final class Taps {
	private Taps() {
	}

	/** Switches the main screen to the About tab and returns its view. */
	public static View aboutTab(MainFragmentActivity main) {
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(3);
		// Idle so the tab's fragment is attached and has a view before the lookup.
		shadowOf(Looper.getMainLooper()).idle();
		return main.getSupportFragmentManager().findFragmentByTag("TabSpec4").getView();
	}

	/** The first view under root of the type, and when text is given, showing exactly that text. */
	public static <T extends View> T find(View root, Class<T> type, String text) {
		// Depth-first, root first. A text match casts to TextView, so text may only be given with
		// a TextView type.
		if (type.isInstance(root) && (text == null || text.equals(((TextView) root).getText().toString())))
			return type.cast(root);
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = find(((ViewGroup) root).getChildAt(i), type, text);
				if (found != null)
					return found;
			}
		// Callers dereference the result, so a missing row shows up as a NullPointerException.
		return null;
	}

	public static TextView row(View root, String text) {
		return find(root, TextView.class, text);
	}

	/** The dialog the tap on view opens. */
	public static Dialog open(View view) {
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Assumes the click shows a dialog; otherwise whatever dialog was shown last is returned.
		return ShadowDialog.getLatestDialog();
	}

	/** Taps the field and picks the entry showing text from the list dialog it opens. */
	public static void pick(View field, String text) {
		ListView list = find(open(field).getWindow().getDecorView(), ListView.class, null);
		for (int i = 0; i < list.getCount(); i++)
			if (text.equals(list.getItemAtPosition(i)))
				list.performItemClick(null, i, i);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the field, types text into the edit dialog it opens and confirms. */
	public static void type(View field, String text) {
		View dialog = open(field).getWindow().getDecorView();
		find(dialog, EditText.class, null).setText(text);
		row(dialog, dialog.getContext().getString(android.R.string.ok)).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
