/*
 * Builds a CustomListViewAdapter with four rows and checks what each row shows. The rows are a
 * centered title, a vertical two-text row with an arrow, a horizontal two-text row without one,
 * and a vertical row handed in through addList. It also checks the row count, whether a recycled
 * view is reused and which rows take clicks. Robolectric runs it on a fixed 360x640 dp xhdpi
 * screen.
 */
package pro.wellano.modular.RobertChou.Customlv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import pro.wellano.libraryrobertchou.R;
import pro.wellano.modular.RobertChou.Customlv.modular.CustomListView2str1arrowVertical;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CustomListViewAdapterTest {

	/**
	 * Casts the view found by id to a TextView and returns its text. An id absent from the row
	 * gives a NullPointerException, which fails the test instead of comparing against an empty
	 * value.
	 */
	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTitleRowsAndTwoTextRowsWithAnArrow() {
		// A set-up Activity gives the adapter a context and the ListView a parent, so getView can
		// be called directly without laying out the list.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ListView list = new ListView(activity);
		CustomListViewAdapter adapter = new CustomListViewAdapter(activity);
		adapter.addTitle1tv("Account", android.R.color.white, R.drawable.tv_onpressed_white_to_gray, Gravity.CENTER, false);
		adapter.add2str1arrowVertical("Email", "ann@example.com", android.R.color.white, true, true);
		adapter.add2str1arrowHorizontal("Version", "1.0", android.R.color.white, false, false);
		CustomListView2str1arrowVertical phone = new CustomListView2str1arrowVertical();
		phone.setTitle("Phone", "0912", android.R.color.white, true, false);
		// addList appends prebuilt rows after those added one by one, so the phone row becomes
		// position 3.
		adapter.addList(Arrays.<CustomListViewList>asList(phone));
		list.setAdapter(adapter);

		// The count covers every row, the title included: one title, two added text rows and one
		// listed row make 4.
		assertEquals(4, adapter.getCount());
		View title = adapter.getView(0, null, list);
		assertEquals("Account", text(title, R.id.tv_lvitem_title));
		assertEquals(Gravity.CENTER, ((TextView) title.findViewById(R.id.tv_lvitem_title)).getGravity());
		View email = adapter.getView(1, null, list);
		assertEquals("ann@example.com", text(email, R.id.tv_lvitem_2str1arrow_content));
		assertEquals(View.VISIBLE, email.findViewById(R.id.iv_lvitem_2str1arrow_arrow).getVisibility());
		// The email view is offered for recycling to a row of another kind; the adapter is
		// expected to ignore it and build a fresh layout.
		View version = adapter.getView(2, email, list);
		assertNotSame("another row kind gets its own view", email, version);
		assertEquals("1.0", text(version, R.id.tv_lvitem_1tv_1tv_1arrow_content));
		assertEquals(View.GONE, version.findViewById(R.id.iv_lvitem_1tv_1tv_1arrow_arrow).getVisibility());
		// The phone row is the same vertical kind as the email row, so the offered convertView is
		// reused and filled with the new texts.
		View phoneRow = adapter.getView(3, email, list);
		assertSame(email, phoneRow);
		assertEquals("Phone", text(phoneRow, R.id.tv_lvitem_2str1arrow_title));
		// The email row (flags true, true) shows its arrow and the phone row (true, false) hides
		// it, so the test expects the last flag of a vertical row to govern the arrow.
		assertEquals(View.GONE, phoneRow.findViewById(R.id.iv_lvitem_2str1arrow_arrow).getVisibility());

		// Only row 1 is expected to take clicks: the title passed false, and the horizontal row
		// passed false for both flags.
		assertFalse(adapter.isEnabled(0));
		assertTrue(adapter.isEnabled(1));
		assertFalse(adapter.isEnabled(2));
	}
}
