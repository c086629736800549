/*
 * Checks that showToast shows the given text as a short toast and that showNetWorkFail shows the
 * library's network-error string as a long toast, read back through Robolectric's ShadowToast.
 */
package pro.wellano.modular.RobertChou.Toast;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import pro.wellano.libraryrobertchou.R;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ToastModularTest {

	@Test
	public void showsThePlainAndTheNetworkFailureToast() {
		Context context = RuntimeEnvironment.getApplication();
		ToastModular.showToast(context, "Saved");
		// ShadowToast reports only the most recent toast, so each pair of checks directly follows
		// its own call.
		assertEquals("Saved", ShadowToast.getTextOfLatestToast());
		assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());

		ToastModular.showNetWorkFail(context);
		assertEquals(context.getString(R.string.toast_warningNetErr), ShadowToast.getTextOfLatestToast());
		assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
	}
}
