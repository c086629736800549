/*
 * Tests AnimationModular on a plain View inside a FrameLayout. The screen is 360x640 dp at xhdpi,
 * which is 2 px per dp. The instance initializer runs after the field initializers, builds the
 * layout and idles, so the panel starts at 200x100 px with top 0. runFor advances the main-looper
 * clock so that animations finish.
 */
package pro.obredex.libraryModularLin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AnimationModularTest {
	/**
	 * JUnit builds a new instance for each test, so every test gets its own activity, panel and
	 * toggle.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private final View panel = new View(activity);
	private final Button toggle = new Button(activity);

	{
		FrameLayout frame = new FrameLayout(activity);
		frame.addView(panel, new FrameLayout.LayoutParams(200, 100));
		frame.addView(toggle);
		activity.setContentView(frame);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Advances the main looper's clock by the given milliseconds, running any frames and callbacks
	 * due in that time.
	 */
	private static void runFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	@Test
	public void translateMovesTheViewDownOrUpByDp() {
		// 40 dp is 80 px at density 2. After 400 ms, longer than the 300 ms duration, the
		// animation is cleared and the layout itself has moved: top goes from 0 to 80 and the
		// height stays 100.
		AnimationModular.startTranslateAnimation(panel, 40, 300);
		runFor(400);
		assertNull(panel.getAnimation());
		assertEquals("40dp at density 2", 80, panel.getTop());
		assertEquals(100, panel.getHeight());

		// An invisible view is moved at once without animating: -30 dp is -60 px, so top goes from
		// 80 to 20.
		panel.setVisibility(View.INVISIBLE);
		AnimationModular.startTranslateAnimation(panel, -30, 300);
		assertEquals("moved at once", 20, panel.getTop());
	}

	@Test
	public void expandShowsAndFoldHidesTheViewAndFreesTheControl() {
		panel.setVisibility(View.INVISIBLE);
		// Expanding from INVISIBLE must leave the panel VISIBLE. The toggle passed as the control
		// must be clickable again once the animation ends.
		panel.startAnimation(AnimationModular.getExpandAnimation(toggle, panel, 300));
		runFor(400);
		assertEquals(View.VISIBLE, panel.getVisibility());
		assertTrue(toggle.isClickable());

		// Folding must hide the panel again and also leave the toggle clickable.
		panel.startAnimation(AnimationModular.getFoldAnimation(toggle, panel, 300));
		runFor(400);
		assertEquals(View.INVISIBLE, panel.getVisibility());
		assertTrue(toggle.isClickable());
	}
}
