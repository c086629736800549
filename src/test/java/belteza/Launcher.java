package belteza;

import android.widget.TabHost;

import java.io.IOException;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import belteza.main.MainFragmentActivity;

/** The start command (README): the app started from SplashActivity, with a picture of each tab in target/. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher extends RunningApp {

	@Test
	public void start() throws IOException {
		MainFragmentActivity main = startApp();
		TabHost tabHost = (TabHost) main.findViewById(android.R.id.tabhost);
		String[] tabs = { "mall", "event", "cart", "about" };
		for (int i = 0; i < tabs.length; i++) {
			// Index i must match tabs[i]. The names only label the pictures, so they must follow
			// the tab order.
			tabHost.setCurrentTab(i);
			savePicture(main, "tab-" + tabs[i]);
		}
	}
}
