package obredex.libraryModularLin.AppStyleWeight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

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
public class MessageDialogFragmentTest {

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
		View root = ((MessageDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("message")).getView();

		assertEquals(style.getTextSizeTitle(), withText(root, "Log out").getTextSize(), 0.01);
		assertEquals("Leave your account?", withText(root, "Leave your").getText().toString());
		withText(root, activity.getString(android.R.string.cancel)).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("cancel"), answers);
		assertNull("dismissed", activity.getSupportFragmentManager().findFragmentByTag("message"));
	}
}
