/*
 * Calls the shop endpoints that no screen uses through `BelteZaPost` and `BelteZaParse`, stores
 * each reply in its table, and reads the table back. The expected names, ids and counts come from
 * the server's data for these queries. `data` builds a query from key and value pairs, `list`
 * wraps rows in an `ArrayList`, `values` projects one column, and `items` parses an item list
 * reply.
 */
package configuration.storage.database.belteza;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import belteza.RunningApp;
import configuration.storage.database.belteza.local.CartProductDB;
import pro.wellano.Api.ApiData.APIData;
import pro.wellano.Api.ApiData.ApiDataParseMethod;
import pro.wellano.belteza.constant.BelteZaColumn;
import pro.wellano.belteza.constant.BelteZaURL;
import pro.wellano.belteza.method.BelteZaParse;
import pro.wellano.belteza.method.BelteZaPost;

/**
 * The shop client's calls no screen makes, and the tables that keep their replies. The official host is reached over
 * https.
 */
public class ShopCallsDBTest extends RunningApp {
	/**
	 * All the tables and calls in this class share the application context.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void theOfficialAddressIsReachedOverHttps() {
		// With `true`, `getPostURL` gives an https address, and a real item call through it
		// returns status "200".
		assertTrue(BelteZaURL.getPostURL(context, true, "/market/item").startsWith("https://api.shop.example/"));
		assertEquals("200", BelteZaParse.parseItem(BelteZaPost.postItem(context, true, data("itemID", "101"))).getHttpStatusCode());
	}

	@Test
	public void firmListAndFirmDetailAreStored() {
		APIData query = data("mode", "itemCategory", "page", "1", "itemCategoryID", "1");
		FirmListDB firms = new FirmListDB(context);
		firms.insertFirmlist(BelteZaParse.parseFirmList(BelteZaPost.postFirmlist(context, true, query)).getChildDataArrays("firmlist"));
		assertEquals(asList("雪蓮生技", "森林浴坊"), values(firms.getFirmList(), "name"));
		// Inserting the page 2 reply for the same category leaves the table at two firms.
		query.putString("page", "2");
		firms.insertFirmlist(BelteZaParse.parseFirmList(BelteZaPost.postFirmlist(context, true, query)).getChildDataArrays("firmlist"));
		assertEquals(2, firms.getFirmList().size());

		// The raw body is kept so it can be parsed twice: by `parseFirmdetail`, and by the generic
		// parser below.
		String body = BelteZaPost.postFirmdetail(context, false, data("firmID", "1"));
		APIData reply = BelteZaParse.parseFirmdetail(body);
		FirmDetailDB details = new FirmDetailDB(context);
		details.insertFirmDetail(reply.getChildData("firm", null));
		APIData firm = details.getFirmDetail("1");
		assertEquals("02-2345-6789", firm.getString("tel", ""));
		assertEquals(asList("http://api.shop.example/img/firm1.png", "http://api.shop.example/img/firm1b.png"),
				values(firm.getChildDataArrays("firmImage"), "imgUrl"));
		APIData images = new APIData("");
		// The generic parser reads the `firm` object's `firmImage` array with the `RESPONSE_200`
		// columns. It must find the same two images that the detail table keeps.
		ApiDataParseMethod.parseChildStrMapChildArray(images, body, "firm", "firmImage", BelteZaColumn.Firmdetail.FirmImage.RESPONSE_200);
		assertEquals(2, images.getChildData("firm", new APIData("")).getChildDataArraysSize("firmImage"));

		// An unknown firm id gives status "400" and error code "E6", not an empty firm.
		APIData unknown = BelteZaParse.parseFirmdetail(BelteZaPost.postFirmdetail(context, true, data("firmID", "99")));
		assertEquals("400", unknown.getHttpStatusCode());
		assertEquals("E6", unknown.getString("code", ""));
	}

	@Test
	public void itemListsByFirmRelatedItemAndEventKeepTheirOwnTables() {
		ItemListFirmDB byFirm = new ItemListFirmDB(context);
		ItemListRelatedDB related = new ItemListRelatedDB(context);
		ItemListEventDB byEvent = new ItemListEventDB(context);
		byFirm.insertItemlist(items(BelteZaPost.postItemlistFirm(context, true, data("page", "1", "firmID", "2"))));
		related.insertItemlist(items(BelteZaPost.postItemlistItem(context, true, data("page", "1", "itemID", "101"))));
		byEvent.insertItemlist(items(BelteZaPost.postItemlistEvent(context, true, data("page", "1", "eventID", "3"))));

		assertEquals(asList("201", "202", "203"), values(byFirm.getItemlist(), "itemID"));
		assertEquals(asList("102", "103", "104"), values(related.getItemlist(), "itemID"));
		assertEquals(asList("301", "302", "303"), values(byEvent.getItemlist(), "itemID"));
		assertEquals("花漾彩妝", byFirm.getItemlist().get(0).getString("firmName", ""));
	}

	@Test
	public void itemAndItsReviewsAreStored() {
		APIData item = BelteZaParse.parseItem(BelteZaPost.postItem(context, true, data("itemID", "101"))).getChildData("item", null);
		ItemDB items = new ItemDB(context);
		// A single item is stored through the list insert. Its name, its `limitMaxBuy` and its
		// whole `html` field are read back unchanged.
		items.insertItemlist(list(item));
		APIData stored = items.getItemlist().get(0);
		assertEquals("玻尿酸保濕面膜", stored.getString("itemName", ""));
		assertEquals("5", stored.getString("limitMaxBuy", ""));
		assertEquals(item.getString("html", ""), stored.getString("html", ""));

		CartProductDB products = new CartProductDB(context);
		products.insertCategory(list(item));
		// The key "11" reaches item 101's row by both lookups and counts as having a child
		// category.
		assertEquals("101", products.getCategory("11").getString("itemID", ""));
		assertEquals("101", products.getCategorys("11").get(0).getString("itemID", ""));
		assertTrue(products.isHaveChildCategory("11"));

		ArrayList<APIData> reviews = BelteZaParse.parseReview(BelteZaPost.postReview(context, true, data("itemID", "101"))).getChildDataArrays("review");
		ReviewDB reviewDB = new ReviewDB(context);
		reviewDB.insertReviews(reviews);
		// Reviews come back from the table with the same ids, in the same order as the reply.
		assertEquals(values(reviews, "reviewID"), values(reviewDB.getReviews(), "reviewID"));
		assertTrue(values(reviewDB.getReviews(), "reviewID").containsAll(asList("1", "2", "3")));
	}

	@Test
	public void serverCartListIsRead() throws IOException {
		// A fresh member is logged in to get a session. Posting with `clear` set to "1" and two
		// rows, one with an empty `specID`, fills the server cart.
		String session = BelteZaParse.parseLogin(BelteZaPost.postLogin(context, true, data("account", newMember(), "password", PASSWORD)))
				.getString("sessionID", "");
		APIData cart = data("sessionID", session, "clear", "1");
		cart.putChildDataArrays("data", list(data("type", "0", "itemID", "101", "specID", "1012", "quantity", "2"),
				data("type", "0", "itemID", "103", "specID", "", "quantity", "1")));
		BelteZaPost.postCart(context, true, cart);

		APIData list = BelteZaParse.parseCartlist(BelteZaPost.postCartlist(context, true, data("sessionID", session)));
		// The server's list gives the spec name for spec 1012 and "" for the item without a spec,
		// and it keeps each quantity.
		assertEquals(asList("五片盒裝", ""), values(list.getChildDataArrays("item"), "specName"));
		assertEquals(asList("2", "1"), values(list.getChildDataArrays("item"), "quantity"));
	}

	@Test
	public void localCartItemsAreStoredOnceEach() {
		CartListDB cart = new CartListDB(context);
		cart.insertCartItemsByLocal(list(data("itemID", "101", "specID", "1012", "quantity", "2"),
				data("itemID", "103", "specID", "", "quantity", "1")));
		// Two rows are inserted and two come back, in the reverse of insertion order: 103, then
		// 101.
		assertEquals(asList("103", "101"), values(cart.getAllCartItems(), "itemID"));
		assertEquals(asList("1", "2"), values(cart.getAllCartItems(), "quantity"));
	}

	private static ArrayList<APIData> items(String reply) {
		return BelteZaParse.parseItemlist(reply).getChildDataArrays("item");
	}

	private static List<String> values(List<APIData> rows, String key) {
		List<String> values = new ArrayList<String>();
		for (APIData row : rows)
			values.add(row.getString(key, ""));
		return values;
	}

	private static ArrayList<APIData> list(APIData... rows) {
		return new ArrayList<APIData>(asList(rows));
	}

	private static APIData data(String... kv) {
		APIData data = new APIData("");
		// Arguments alternate key and value. An odd count throws `ArrayIndexOutOfBoundsException`
		// on the last key.
		for (int i = 0; i < kv.length; i += 2)
			data.putString(kv[i], kv[i + 1]);
		return data;
	}
}
