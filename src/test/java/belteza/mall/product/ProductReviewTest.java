/*
 * Covers a product's ratings and reviews in a running app: the rating row on the product page, the
 * review list opened from it, and the write form opened from another view on the same page. The
 * list and the form are both `ProductReviewActivity`, and `reviews` and `writer` differ only in
 * which view they click. The tests log in a fresh member through `RunningApp`'s helpers, send
 * reviews from the form, then reopen the list to see the result. Counting rows assumes two leading
 * children in the list's column, so counts subtract 2 and review i is child `2 + i`.
 */
package belteza.mall.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.IOException;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import belteza.RunningApp;
import belteza.about.LoginActivity;
import belteza.main.MainFragmentActivity;
import configuration.storage.sharepreference.CMarektSharePrefernece;
import pro.wellano.Api.ApiData.APIData;
import pro.wellano.belteza.method.BelteZaParse;
import pro.wellano.belteza.method.BelteZaPost;
import pro.wellano.dmgcat.R;

/** Job 8: the rating row, the review list, and writing a review. */
public class ProductReviewTest extends RunningApp {

	@Test
	public void reviewsListedAndNewReviewShowsInList() throws IOException {
		String member = newMember();
		MainFragmentActivity main = startApp();
		logIn(member);
		MallProductActivity product = open(main, "101");
		// Item 101's server data gives an average of 4 stars from 3 reviews.
		assertEquals(4f, ((RatingBar) product.findViewById(R.id.rb_mall_product)).getRating(), 0f);
		assertEquals("3 則評論", text(product.findViewById(R.id.tv_mall_product_rating_count)));

		ProductReviewActivity list = reviews(product);
		// Opened from the rating row, the screen shows only the list, with the write section
		// hidden.
		assertEquals(View.GONE, list.findViewById(R.id.ll_mall_rank_write).getVisibility());
		assertEquals(4f, ((RatingBar) list.findViewById(R.id.rb_mall_product)).getRating(), 0f);
		assertEquals("3", text(list.findViewById(R.id.tv_mall_product_rank_count)));
		assertEquals(3, rows(list).getChildCount() - 2);
		assertEquals("Vivian", text(row(list, 0).findViewById(R.id.tv_adapter_rank_user)));
		// The first listed review has no text, so its description view is `GONE` rather than
		// empty.
		assertEquals(View.GONE, row(list, 0).findViewById(R.id.tv_adapter_rank_description).getVisibility());

		ProductReviewActivity write = writer(product);
		((RatingBar) write.findViewById(R.id.rb_mall_product_rank)).setRating(5);
		((EditText) write.findViewById(R.id.et_mall_rank_judge)).setText("敷完很水潤");
		write.findViewById(R.id.tv_mall_rank_send).performClick();
		// Only a successful send closes the form, so waiting for it to finish waits for the
		// server's acceptance.
		waitFor(write::isFinishing);

		list = reviews(product);
		// The new review adds one row and is listed first (row 0), under the logged-in member's
		// account name.
		assertEquals(4, rows(list).getChildCount() - 2);
		assertEquals(member, text(row(list, 0).findViewById(R.id.tv_adapter_rank_user)));
		assertEquals("敷完很水潤", text(row(list, 0).findViewById(R.id.tv_adapter_rank_description)));
		assertEquals(5f, ((RatingBar) row(list, 0).findViewById(R.id.rb_adapter_rank)).getRating(), 0f);
		ViewGroup review = (ViewGroup) row(list, 0);
		// Inside a row, the user name must come before the review text among the row's children.
		assertTrue("name before text", review.indexOfChild(review.findViewById(R.id.tv_adapter_rank_user))
				< review.indexOfChild(review.findViewById(R.id.tv_adapter_rank_description)));
	}

	@Test
	public void writingNeedsLoginStarsAndAValidSession() throws IOException {
		MainFragmentActivity main = startApp();
		MallProductActivity product = open(main, "102");
		product.findViewById(R.id.tv_mall_product_rank).performClick();
		// Without a login, the write link opens `LoginActivity` instead of the form.
		next(product, LoginActivity.class);

		logIn(newMember());
		ProductReviewActivity write = writer(product);
		((EditText) write.findViewById(R.id.et_mall_rank_judge)).setText("還不錯");
		write.findViewById(R.id.tv_mall_rank_send).performClick();
		// Sending without stars is refused with a toast read right after the click, so this check
		// happens before anything is sent, and the form stays open.
		assertEquals("請先給予評分", ShadowToast.getTextOfLatestToast());
		assertFalse(write.isFinishing());

		// A session id the server refuses makes it answer with a login request. The toast is
		// awaited because that answer arrives asynchronously.
		CMarektSharePrefernece.setSessionID(write, "expired");
		((RatingBar) write.findViewById(R.id.rb_mall_product_rank)).setRating(3);
		write.findViewById(R.id.tv_mall_rank_send).performClick();
		waitFor(() -> "請先登入".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(write.isFinishing());
		// No rows for item 102 means the refused review was not stored.
		assertEquals(0, rows(reviews(product)).getChildCount() - 2);
	}

	@Test
	public void aFractionalAverageShowsInWholeStars() {
		APIData query = new APIData("");
		query.putString("itemID", "101");
		// The item is fetched from the server and its `rating` is overwritten with "3.8". The
		// product page is then launched straight from that data, bypassing the grid.
		APIData item = BelteZaParse.parseItem(BelteZaPost.postItem(RuntimeEnvironment.getApplication(), false, query)).getChildData("item", new APIData(""));
		item.putString("rating", "3.8");
		MallProductActivity product = launch(MallProductActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MallProductActivity.class).putExtra(MallProductActivity.MALLDATA, item));
		// Both the product page and the list show the 3.8 average as 4 whole stars.
		assertEquals(4f, ((RatingBar) product.findViewById(R.id.rb_mall_product)).getRating(), 0f);

		ProductReviewActivity list = reviews(product);
		assertEquals(4f, ((RatingBar) list.findViewById(R.id.rb_mall_product)).getRating(), 0f);
	}

	private MallProductActivity open(MainFragmentActivity main, String itemID) {
		MallProductTest.tapItem(main, itemID);
		return next(main, MallProductActivity.class);
	}

	private ProductReviewActivity reviews(MallProductActivity product) {
		product.findViewById(R.id.rl_mall_product_rank).performClick();
		return next(product, ProductReviewActivity.class);
	}

	private ProductReviewActivity writer(MallProductActivity product) {
		product.findViewById(R.id.tv_mall_product_rank).performClick();
		return next(product, ProductReviewActivity.class);
	}

	/** The list's column: the write form and the average first, then one row per review. */
	private static ViewGroup rows(ProductReviewActivity list) {
		// The list's column is the first child of the `ScrollView`.
		return (ViewGroup) ((ScrollView) list.findViewById(R.id.sv_mall_product_rank)).getChildAt(0);
	}

	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	private static View row(ProductReviewActivity list, int i) {
		// Indexes 0 and 1 belong to the form and the average, so review `i` sits at child `2 + i`.
		return rows(list).getChildAt(2 + i);
	}
}
