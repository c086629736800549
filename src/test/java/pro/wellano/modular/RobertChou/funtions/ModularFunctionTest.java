/*
 * Exercises ModularFunction's helpers one area per test. The areas are time strings and their
 * parsing, the list of every date between two days, and sizing a ListView to fit all its rows. The
 * remaining tests cover copying assets into internal storage and a database path, reading an asset
 * as one line, linking web addresses in HTML, and finding MIME types by file extension.
 */
package pro.wellano.modular.RobertChou.funtions;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ModularFunctionTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void timeStringsRoundTrip() {
		// The month argument is zero-based like Calendar.MONTH, so 2 prints as "03"; the other
		// fields are padded to two digits.
		String time = ModularFunction.returnTimeString(2015, 2, 9, 7, 5, 4);
		assertEquals("2015-03-09 07:05:04", time);
		Calendar calendar = ModularFunction.timeStringToCalendar(time);
		// Feeding the parsed Calendar's fields back in must rebuild the same string, which holds
		// only if parsing also keeps the month zero-based.
		assertEquals(time, ModularFunction.returnTimeString(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE),
				calendar.get(Calendar.SECOND)));
		// 90061000 ms is 90061 s: one day of 86400 s leaves 3661 s, which is 1 h, 1 min and 1 s.
		assertEquals("1D01h01m01s", ModularFunction.timeInMillisToTimeString(90061000L));

		// Mode 5 gives the full date and time; mode 0 is expected to hold the same digits without
		// separators, mode 1 to stop at the minutes, and an unknown mode such as 9 to give a
		// single space.
		String now = ModularFunction.getTime(5);
		assertTrue(now, now.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		assertEquals(now.replaceAll("\\D", ""), ModularFunction.getTime(0));
		assertEquals(now.substring(0, 16), ModularFunction.getTime(1));
		assertEquals(" ", ModularFunction.getTime(9));
	}

	@Test
	public void listsEveryDayBetweenTwoDates() {
		// Both end dates are included, so two days apart gives three entries.
		assertArrayEquals(new String[] { "2015-03-09", "2015-03-10", "2015-03-11" },
				ModularFunction.getdateDiffArray("2015-03-09", "2015-03-11"));
		assertArrayEquals(new String[] { "2014-12-30", "2014-12-31", "2015-01-01", "2015-01-02" },
				ModularFunction.getdateDiffArray("2014-12-30", "2015-01-02"));
		// From 2013-12-31 to 2015-01-01 there are 1 + 365 (2014 has no leap day) + 1 = 367 dates;
		// index 1 is the first of 2014 and index 365 its last.
		String[] days = ModularFunction.getdateDiffArray("2013-12-31", "2015-01-01");
		assertEquals(367, days.length);
		assertEquals("2014-01-01", days[1]);
		assertEquals("2014-12-31", days[365]);
		assertEquals("2015-01-01", days[366]);
	}

	@Test
	public void listHeightFitsAllRows() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LinearLayout screen = new LinearLayout(activity);
		ListView list = new ListView(activity);
		// The list is given a height of 10 pixels so that any larger height afterwards must come
		// from updateListViewHeight.
		screen.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 10));
		activity.setContentView(screen);
		ArrayAdapter<String> rows = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new String[] { "a", "b", "c" });
		list.setAdapter(rows);

		ModularFunction.updateListViewHeight(list, null);
		View row = rows.getView(0, null, list);
		// A measure spec of 0 is UNSPECIFIED, which gives the row its natural height.
		row.measure(0, 0);
		// Each row counts once and each gap between rows once, so 3 rows with rows of height h and
		// dividers of height d give 3h + 2d.
		assertEquals(3 * row.getMeasuredHeight() + 2 * list.getDividerHeight(), list.getLayoutParams().height);
	}

	@Test
	public void copiesAssetsAndAnAssetDatabase() throws IOException {
		byte[] asset;
		try (InputStream in = context.getAssets().open("license.htm")) {
			asset = in.readAllBytes();
		}
		ModularFunction.copyAssets(context);
		assertArrayEquals(asset, Files.readAllBytes(new File(context.getFilesDir(), "license.htm").toPath()));
		// The string reader is expected to join the asset's lines with nothing between them,
		// dropping both CRLF and LF line ends.
		assertEquals(new String(asset, StandardCharsets.UTF_8).replaceAll("\r?\n", ""),
				ModularFunction.getStringFromtxtByAssets(context, "license.htm"));

		// The database path only serves as a target file; its folder is created first so
		// copyDataBase has a place to write.
		File database = context.getDatabasePath("license.htm");
		database.getParentFile().mkdirs();
		ModularFunction.copyDataBase(context, "license.htm", database.getPath());
		assertArrayEquals(asset, Files.readAllBytes(database.toPath()));
	}

	@Test
	public void linksAddressesInHtml() {
		String html = ModularFunction.createLinkableString("Visit www.example.com today");
		assertTrue(html, html.startsWith("<body>") && html.endsWith("</body>"));
		assertTrue(html, html.contains("<a href=\"http://www.example.com\">www.example.com</a>"));
		TextView text = new TextView(context);
		ModularFunction.setTvHtmlformat(text, "<b>Bold</b> &amp; plain");
		// Tags are removed and the entity decoded, so only the plain text remains.
		assertEquals("Bold & plain", text.getText().toString());
	}

	@Test
	public void tellsTheMimeTypeFromTheExtension() {
		assertEquals("image/png", ModularFunction.getFileMimeType("/sdcard/DCIM/photo.png"));
		assertEquals("video/mp4", ModularFunction.getFileMimeType("clip.mp4"));
		// A name with no extension gives an empty string, not null.
		assertEquals("", ModularFunction.getFileMimeType("README"));
	}
}
