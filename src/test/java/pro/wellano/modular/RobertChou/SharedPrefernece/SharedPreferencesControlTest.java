/*
 * Checks SharedPreferencesControl on a fresh app: first the defaults, then values written by its
 * put methods and read back by its getters. Finally it opens the "Library_SHAREDTABLE" preferences
 * file itself to confirm where two of those values are stored.
 */
package pro.wellano.modular.RobertChou.SharedPrefernece;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SharedPreferencesControlTest {

	@Test
	public void storesLibraryValuesInItsTableAndReadsThemBack() {
		Context context = RuntimeEnvironment.getApplication();
		// Defaults on an empty table are venue 1, language "en", first open true, and screen width
		// 0 until putScreenSize runs.
		assertEquals(1, SharedPreferencesControl.getVenuCurrent(context));
		assertEquals("en", SharedPreferencesControl.getlanguage(context));
		assertTrue(SharedPreferencesControl.getisFirstOpen(context));
		assertEquals(0, SharedPreferencesControl.getScreenWidthInt(context));

		// putScreenSize is expected to store the display size in pixels: 360x640 dp at xhdpi,
		// twice the base density, give 720x1280.
		SharedPreferencesControl.putScreenSize(context);
		SharedPreferencesControl.putVenuCurrent(context, 3);
		SharedPreferencesControl.putNavFloorID(context, "F2");
		SharedPreferencesControl.putdeviceToken(context, "token-1");
		SharedPreferencesControl.putisFirstOpen(context, false);

		assertEquals(720, SharedPreferencesControl.getScreenWidthInt(context));
		assertEquals(1280, SharedPreferencesControl.getScreenHeightInt(context));
		assertEquals(3, SharedPreferencesControl.getVenuCurrent(context));
		assertEquals("F2", SharedPreferencesControl.getNavFloorID(context));
		assertEquals("token-1", SharedPreferencesControl.getdeviceToken(context));
		assertFalse(SharedPreferencesControl.getisFirstOpen(context));
		// Reading the table directly pins the file name and key names the class writes, which a
		// round trip through its own getters would not catch.
		SharedPreferences table = context.getSharedPreferences("Library_SHAREDTABLE", Context.MODE_PRIVATE);
		assertEquals("token-1", table.getString("deviceToken", null));
		assertFalse(table.getBoolean("isFristOpen", true));
	}
}
