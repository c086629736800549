/*
 * Checks the SD card setup of the image loader. After `initImageLoaderSDcard`, displaying a remote
 * image with the rounded options ends with a `RoundedDrawable` in the view and a cached file under
 * external storage, in a folder named after the app.
 */
package configuration.imageloader;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import belteza.RunningApp;
import pro.wellano.dmgcat.R;

public class ImageLoaderSettingTest extends RunningApp {

	/**
	 * Running both before and after each test means every test initialises the `ImageLoader`
	 * singleton afresh and leaves it uninitialised.
	 */
	@Before
	@After
	public void releaseLoader() {
		if (ImageLoader.getInstance().isInited())
			ImageLoader.getInstance().destroy();
	}

	@Test
	public void sdCardLoaderCachesOnExternalStorageAndShowsRoundedImages() {
		Context context = RuntimeEnvironment.getApplication();
		ImageLoader loader = ImageLoaderSetting.initImageLoaderSDcard(context);
		ImageView view = new ImageView(context);

		loader.displayImage("http://api.shop.example/img/rounded.png", view, ImageLoaderSetting.getOptionsWithRound(
				R.drawable.dmg_photo_network_instability_g, R.drawable.dmg_photo_loading_g, R.drawable.dmg_photo_network_instability_g, 12));

		// The drawable is replaced only after the download and display finish, so the wait covers
		// both.
		waitFor(() -> view.getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable);
		File cache = new File(Environment.getExternalStorageDirectory(), context.getString(pro.obredex.lin.R.string.app_name));
		// The test expects this file name in the cache folder for the requested image.
		assertTrue(new File(cache, "img_rounded.png").isFile());
	}
}
