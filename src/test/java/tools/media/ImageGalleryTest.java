/*
 * Drives the running app from the main screen to product 101 and checks ImageGalleryActivity from
 * both of its entry points. Opened from the product's image pager, it must start at the tapped
 * page, wrap around with its next and back buttons, and close on its right button. Opened from a
 * spec image, it must page over the spec images with its button bar shown; a single image must
 * hide that bar. Navigation uses RunningApp's startApp, next and waitFor together with
 * MallProductTest's helpers.
 */
package tools.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Test;

import belteza.RunningApp;
import belteza.main.MainFragmentActivity;
import belteza.mall.product.MallProductActivity;
import belteza.mall.product.MallProductTest;
import pro.wellano.dmgcat.R;

/** Job 7: the gallery opened from the product's image pager and from a spec image. */
public class ImageGalleryTest extends RunningApp {

	@Test
	public void galleryOpensAtTappedImageAndPages() {
		MainFragmentActivity main = startApp();
		MallProductTest.tapItem(main, "101");
		MallProductActivity product = next(main, MallProductActivity.class);
		ViewPager images = (ViewPager) product.findViewById(R.id.vp_mall_product);
		// Jumping without animation makes page 2 current at once, so the tap below lands on it.
		images.setCurrentItem(2, false);
		// waitFor retries until shown finds the laid-out page, since clicking before layout would
		// hit no page.
		waitFor(() -> shown(images)).performClick();
		ImageGalleryActivity gallery = next(product, ImageGalleryActivity.class);
		ViewPager photos = (ViewPager) gallery.findViewById(R.id.viewPager);
		assertEquals(3, photos.getAdapter().getCount());
		assertEquals(2, photos.getCurrentItem());
		// Next from the last of three pages wraps to 0; back twice from 0 goes to 2 and then 1.
		gallery.findViewById(R.id.btn_page_next).performClick();
		assertEquals(0, photos.getCurrentItem());
		gallery.findViewById(R.id.btn_page_back).performClick();
		gallery.findViewById(R.id.btn_page_back).performClick();
		assertEquals(1, photos.getCurrentItem());
		gallery.findViewById(R.id.btn_imagegallary_right).performClick();
		assertTrue(gallery.isFinishing());

		// The second spec image opens a gallery of the two spec images starting at index 1.
		MallProductTest.specImages(product).getChildAt(1).performClick();
		gallery = next(product, ImageGalleryActivity.class);
		photos = (ViewPager) gallery.findViewById(R.id.viewPager);
		assertEquals(2, photos.getAdapter().getCount());
		assertEquals(1, photos.getCurrentItem());
		assertEquals(View.VISIBLE, gallery.findViewById(R.id.rl_imagegallary_buttombar).getVisibility());
	}

	@Test
	public void singleImageHasNoPagingAndNoDownload() {
		MainFragmentActivity main = startApp();
		MallProductTest.tapItem(main, "101");
		MallProductActivity product = next(main, MallProductActivity.class);
		// Choosing option 2 of the spec selector leaves a single spec image.
		MallProductTest.pick(product, R.id.button_mall_product_select_spec, 2);
		MallProductTest.specImages(product).getChildAt(0).performClick();
		ImageGalleryActivity gallery = next(product, ImageGalleryActivity.class);
		assertEquals(1, ((ViewPager) gallery.findViewById(R.id.viewPager)).getAdapter().getCount());
		// With one image the bar is INVISIBLE and the left button is not visible, so neither
		// paging nor downloading is offered.
		assertEquals(View.INVISIBLE, gallery.findViewById(R.id.rl_imagegallary_buttombar).getVisibility());
		assertNotEquals(View.VISIBLE, gallery.findViewById(R.id.btn_imagegallary_left).getVisibility());
	}

	/** The page the pager shows, once it is laid out. */
	private static View shown(ViewPager pager) {
		// A page counts as shown when its left edge equals the pager's scroll offset; while the
		// pager has zero width it is not laid out yet, so the method returns null and waitFor
		// keeps waiting.
		for (int i = 0; i < pager.getChildCount(); i++)
			if (pager.getWidth() > 0 && pager.getChildAt(i).getLeft() == pager.getScrollX())
				return pager.getChildAt(i);
		return null;
	}
}
