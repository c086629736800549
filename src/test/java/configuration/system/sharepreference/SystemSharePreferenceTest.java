/*
 * Checks SystemSharePreference's static accessors on the Robolectric application context.
 * Unwritten values read back as their defaults, and written camera degrees and the mirror flag
 * read back unchanged. The values are stored in the private "SystemSetting" shared preferences
 * table.
 */
package configuration.system.sharepreference;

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
public class SystemSharePreferenceTest {

	@Test
	public void storesCameraSettingsInTheSystemTable() {
		Context context = RuntimeEnvironment.getApplication();
		// Before any put, the front camera degree reads -1 and the mirror flag reads false, so the
		// test needs the preferences to start empty.
		assertEquals(-1, SystemSharePreference.getFrontCameraDegree(context));
		assertFalse(SystemSharePreference.getCameraMirror(context));

		SystemSharePreference.putFrontCameraDegree(context, 90);
		SystemSharePreference.putBackCaremaSaveDrgree(context, 180);
		SystemSharePreference.putBackVideoDegree(context, 270);
		SystemSharePreference.putCameraMirror(context, true);

		assertEquals(90, SystemSharePreference.getFrontCameraDegree(context));
		assertEquals(180, SystemSharePreference.getBackCaremaSaveDrgree(context));
		assertEquals(270, SystemSharePreference.getBackVideoDegree(context));
		// The front video degree was never written, so it still reads -1, which shows that writing
		// the other settings leaves this key alone.
		assertEquals(-1, SystemSharePreference.getFrontVideoDegree(context));
		assertTrue(SystemSharePreference.getCameraMirror(context));
		// Opening the raw table pins the storage location: the front picture degree written
		// through the accessor sits under "CAMERA_FRONT_PICTURE_DEGREE".
		SharedPreferences table = context.getSharedPreferences("SystemSetting", Context.MODE_PRIVATE);
		assertEquals(90, table.getInt("CAMERA_FRONT_PICTURE_DEGREE", -1));
	}
}
