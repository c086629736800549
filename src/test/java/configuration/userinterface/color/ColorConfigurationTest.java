/*
 * Checks that ColorConfiguration.getColorByRID returns the resource colour until a colour is saved
 * for that resource id. After a save it returns the saved hex value, reading six digits as opaque
 * RGB and eight digits as ARGB.
 */
package configuration.userinterface.color;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import pro.wellano.dmgcat.R;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ColorConfigurationTest {

	@Test
	public void savedColourOverridesTheResourceColour() {
		Context context = RuntimeEnvironment.getApplication();
		assertEquals(context.getResources().getColor(R.color.bg_bar_top), ColorConfiguration.getColorByRID(context, R.color.bg_bar_top));

		// "FF0096" has six hex digits, so it is expected as the fully opaque colour with red 0xFF,
		// green 0x00 and blue 0x96.
		new ColorConfiguration().saveColorByID(context, R.color.bg_bar_top, "FF0096");
		assertEquals(Color.rgb(0xFF, 0x00, 0x96), ColorConfiguration.getColorByRID(context, R.color.bg_bar_top));
		// With eight digits the first pair is alpha, so "80336699" gives alpha 0x80 and then 0x33,
		// 0x66, 0x99; this later save replaces the first one.
		new ColorConfiguration().saveColorByID(context, R.color.bg_bar_top, "80336699");
		assertEquals(Color.argb(0x80, 0x33, 0x66, 0x99), ColorConfiguration.getColorByRID(context, R.color.bg_bar_top));
		// Saving for bg_bar_top leaves other ids untouched, so red still comes from the resources.
		assertEquals(context.getResources().getColor(R.color.red), ColorConfiguration.getColorByRID(context, R.color.red));
	}
}
