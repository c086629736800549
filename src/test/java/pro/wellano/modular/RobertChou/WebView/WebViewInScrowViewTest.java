package pro.wellano.modular.RobertChou.WebView;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WebViewInScrowViewTest {

	/**
	 * A loaded page 400 page pixels tall shown at scale 2 (800 screen pixels) in a frame 300 pixels tall, as the
	 * device's WebView reports it (the host's WebView has no page and leaves its frame to the missing engine).
	 */
	static class LoadedPage extends WebViewInScrowView {
		LoadedPage(Context context) {
			super(context);
			// Setting the frame fields directly makes getHeight() report 300 even before layout.
			// With 400 × 2 = 800 px of content, the bottom scroll position is 800 − 300 = 500.
			mRight = 300;
			mBottom = 300;
		}

		@Override
		public int getContentHeight() {
			return 400;
		}

		@Override
		public float getScale() {
			return 2;
		}
	}

	/** The scrolling screen around the web view; remembers whether it may take the gesture. */
	static class Screen extends ScrollView {
		boolean mayIntercept;

		Screen(Context context) {
			super(context);
		}

		@Override
		public void requestDisallowInterceptTouchEvent(boolean disallow) {
			// Records only the latest call. A drag that never calls this leaves the previous
			// drag's value in place.
			mayIntercept = !disallow;
			super.requestDisallowInterceptTouchEvent(disallow);
		}
	}

	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private final Screen screen = new Screen(activity);
	private final LoadedPage web = new LoadedPage(activity);

	{
		LinearLayout column = new LinearLayout(activity);
		column.addView(web, new LinearLayout.LayoutParams(300, 300));
		screen.addView(column);
		activity.setContentView(screen);
		// Runs the pending layout pass so the web view is attached and sized before any touch.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Drags a finger over the web view scrolled to scrollY; true when the screen may then take over. */
	private boolean screenTakesDrag(int scrollY, float fromY, float toY) {
		// scrollY 0 is the top, 500 the bottom (800 − 300) and 200 the middle.
		web.scrollTo(0, scrollY);
		// A DOWN and then a MOVE. fromY greater than toY means the finger moves up.
		web.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, fromY, 0));
		web.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, toY, 0));
		return screen.mayIntercept;
	}

	@Test
	public void handsTheDragToTheScreenOnlyPastItsTopOrBottomEdge() {
		// The screen may intercept only when the page is at an edge and the drag pushes past it:
		// bottom with the finger moving up, top with the finger moving down.
		assertEquals("middle, up", false, screenTakesDrag(200, 200, 100));
		assertEquals("middle, down", false, screenTakesDrag(200, 100, 200));
		assertEquals("bottom, up", true, screenTakesDrag(500, 200, 100));
		assertEquals("bottom, down", false, screenTakesDrag(500, 100, 200));
		assertEquals("top, down", true, screenTakesDrag(0, 100, 200));
		assertEquals("top, up", false, screenTakesDrag(0, 200, 100));
	}
}
