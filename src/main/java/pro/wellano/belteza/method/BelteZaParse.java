/*
 * Turns JSON response bodies from the shop API into APIData trees, with one static parser per
 * endpoint. Most parsers create a named APIData and pass the raw body to the shared
 * ApiDataParseMethod helpers, once per status block and per nested object or array, using the key
 * lists in BelteZaColumn. Categories, zones and order lists are walked here by hand. Nested
 * category and zone nodes are flattened into one list in which each entry records its parent's ID.
 * The hand-written parsers catch their own JSON errors and return whatever was filled so far.
 */
package pro.wellano.belteza.method;

import static pro.wellano.Api.ApiData.ApiDataParseMethod.parseChildArray;
import static pro.wellano.Api.ApiData.ApiDataParseMethod.parseChildStrMap;
import static pro.wellano.Api.ApiData.ApiDataParseMethod.parseChildStrMapChildArray;
import static pro.wellano.Api.ApiData.ApiDataParseMethod.parseStrMap;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pro.wellano.Api.ApiData.APIData;
import pro.wellano.belteza.constant.BelteZaColumn;

public class BelteZaParse {
	/**
	 * Reads StatusCode, treating a missing one as "0". On 200 it builds a flat list of categories
	 * and all their descendants. On 224 or 400 it hands off to parseStrMap with the matching
	 * column list. On any other code, or on invalid JSON, it returns the empty named result.
	 */
	public static final APIData parseCategory(String body) {
		APIData result = new APIData("Category");
		try {
			JSONObject jsonBody = new JSONObject(body);
			String stateCode = jsonBody.optString("StatusCode", "0");
			if (stateCode.equals("200")) {
				try {
					JSONArray jsonItemCategory = jsonBody
							.getJSONArray("itemCategory");
					ArrayList<APIData> itemcategory = new ArrayList<APIData>();
					for (int i = 0; i < jsonItemCategory.length(); i++) {
						APIData itemCategory = new APIData("itemCategory");
						// Set to "-1" before the columns are copied, marking a top-level category;
						// subcategories get their parent's itemCategoryID here instead. Any column
						// absent from the JSON is stored as "NOT_SEND".
						itemCategory.putString("itemCategory", "-1");
						for (int j = 0; j < BelteZaColumn.Category.SubCategory.RESPONSE_200.length; j++) {
							itemCategory.putString(BelteZaColumn.Category.SubCategory.RESPONSE_200[j],
									jsonItemCategory.getJSONObject(i).optString(
											BelteZaColumn.Category.SubCategory.RESPONSE_200[j],
											"NOT_SEND"));
						}
						// Descendants go into this same itemcategory list, and they land before
						// this category because the add below runs after the recursion. Example: A
						// (ID 5) holding B (ID 7) holding C gives the order C, B, A, with
						// itemCategory "7" for C, "5" for B and "-1" for A.
						try {
							parseSubCategory(itemcategory,
									jsonItemCategory.getJSONObject(i),
									itemCategory.getString("itemCategoryID", ""));
						} catch (Exception e) {
						}
						itemcategory.add(itemCategory);
					}
					// The list is attached only after every entry has parsed. A failure on any
					// entry jumps to the catch below, and the result then has no itemCategory
					// list.
					result.putChildDataArrays("itemCategory", itemcategory);
					return result;
				} catch (Exception e) {
					Log.e("praseJsonArray", "subCategory is null");
				}
			} else if (stateCode.equals("224")) {
				parseStrMap(result, body, "224", BelteZaColumn.Category.RESPONSE_224);
			} else if (stateCode.equals("400")) {
				parseStrMap(result, body, "400", BelteZaColumn.Category.RESPONSE_400);
			}
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * Recursively appends every node of subCategoryJson's "subCategory" array to the caller's
	 * list, depth first, and returns that same list. A node without a "subCategory" array makes
	 * getJSONArray throw; the error is logged and that branch ends, which is how the recursion
	 * stops at leaves.
	 */
	public static ArrayList<APIData> parseSubCategory(
			ArrayList<APIData> subCategory, JSONObject subCategoryJson,
			String itemCategoryID) {
		try {
			JSONArray jsonsubCategory = subCategoryJson.getJSONArray("subCategory");
			for (int i = 0; i < jsonsubCategory.length(); i++) {
				// The APIData is named after the parent ID. That ID is also stored under
				// itemCategory, so the flat list still records the tree.
				APIData Category = new APIData(itemCategoryID);
				Category.putString("itemCategory", itemCategoryID);
				for (int j = 0; j < BelteZaColumn.Category.SubCategory.RESPONSE_200.length; j++) {
					Category.putString(BelteZaColumn.Category.SubCategory.RESPONSE_200[j], jsonsubCategory
							.getJSONObject(i).optString(
									BelteZaColumn.Category.SubCategory.RESPONSE_200[j], "NOT_SEND"));
				}
				// The recursive call catches its own missing-array error, so this catch only
				// covers failures outside that call.
				try {
					parseSubCategory(subCategory, jsonsubCategory.getJSONObject(i),
							Category.getString("itemCategoryID", ""));
				} catch (Exception e) {
				}
				subCategory.add(Category);
			}
			return subCategory;
		} catch (Exception e) {
			Log.e("praseJsonArray", "subCategory is null");
		}
		return subCategory;
	}

	/**
	 * Like the other helper-based parsers, this calls every helper whatever the StatusCode is; the
	 * helpers decide which calls fill anything.
	 */
	public static final APIData parseFirmList(String body) {
		APIData result = new APIData("Firmlist");
		parseChildArray(result, body, "firmlist", BelteZaColumn.FirmList.FIRMLIST.RESPONSE_200);
		parseStrMap(result, body, "200", BelteZaColumn.FirmList.RESPONSE_200);
		parseStrMap(result, body, "400", BelteZaColumn.FirmList.RESPONSE_400);
		return result;
	}

	public static final APIData parseFirmdetail(String body) {
		APIData result = new APIData("firmdetail");
		parseChildStrMap(result, body, "firm", BelteZaColumn.Firmdetail.RESPONSE_200);
		parseChildStrMapChildArray(result, body, "firm", "firmImage", BelteZaColumn.Firmdetail.FirmImage.RESPONSE_200);
		parseStrMap(result, body, "400", BelteZaColumn.FirmList.RESPONSE_400);
		return result;
	}

	public static final APIData parseItemlist(String body) {
		APIData result = new APIData("Itemlist");
		parseStrMap(result, body, "200", BelteZaColumn.Itemlist.RESPONSE_200);
		parseChildArray(result, body, "item", BelteZaColumn.Itemlist.Item.RESPONSE_200);
		parseStrMap(result, body, "400", BelteZaColumn.Itemlist.RESPONSE_400);
		return result;
	}

	public static final APIData parseItem(String body) {
		APIData result = new APIData("Item");

		// Puts an empty "item" child into the result before the helpers fill it from the body.
		result.putChildData("item", new APIData("item"));
		parseChildStrMap(result, body, "item", BelteZaColumn.Item.RESPONSE_200);

		parseChildStrMapChildArray(result, body, "item", "itemImage",
				BelteZaColumn.Item.ItemImage.RESPONSE_200);
		parseChildStrMapChildArray(result, body, "item", "spec", BelteZaColumn.Item.Spec.RESPONSE_200);
		parseChildStrMapChildArray(result, body, "item", "event", BelteZaColumn.Item.Event.RESPONSE_200);

		parseStrMap(result, body, "400", BelteZaColumn.Item.RESPONSE_400);
		return result;
	}

	public static final APIData parseReview(String body) {
		APIData result = new APIData("review");
		parseChildArray(result, body, "review", BelteZaColumn.Review.RESPONSE_200);
		parseStrMap(result, body, "400", BelteZaColumn.Review.RESPONSE_400);
		return result;
	}

	public static final APIData parseAddReview(String body) {
		APIData result = new APIData("addreview");
		parseStrMap(result, body, "200", BelteZaColumn.AddReview.RESPONSE_200);
		parseStrMap(result, body, "400", BelteZaColumn.AddReview.RESPONSE_400);
		return result;
	}

	public static final APIData parseEventlist(String body) {
		APIData result = new APIData("eventlist");
		parseStrMap(result, body, "200", BelteZaColumn.Eventlist.RESPONSE_200);
		parseChildArray(result, body, "event", BelteZaColumn.Eventlist.Event.RESPONSE_200);
		parseStrMap(result, body, "400", BelteZaColumn.Eventlist.RESPONSE_400);
		return result;
	}
	
	public static final APIData parseItemsearch(String body) {
		APIData result = new APIData("Itemsearch");
		parseStrMap(result, body, "200", BelteZaColumn.Itemsearch.RESPONSE_200);
		parseChildArray(result, body, "item", BelteZaColumn.Itemsearch.Item.RESPONSE_200);
		parseStrMap(result, body, "400", BelteZaColumn.Itemsearch.RESPONSE_400);
		return result;
	}
	/**
	 * On StatusCode 200 it collects the nested zones into the result's "child" list through
	 * praseZoneChild. On 400 it reads the error columns. Other codes and invalid JSON leave the
	 * result empty.
	 */
	public static final APIData parseZone(String body) {
		APIData result = new APIData("zone");
		try {
			JSONObject jsonBody = new JSONObject(body);
			String stateCode = jsonBody.optString("StatusCode", "0");
			if (stateCode.equals("200")) {
				try {
					// The list must exist before the walk, because each recursive step appends to
					// it through result.getChildDataArrays.
					result.putChildDataArrays("child", new ArrayList<APIData>());
					// The "zone" object is passed on as JSON text with parent "-1". The APIData
					// returned for this top zone is not kept, so only its descendants appear in
					// the list.
					praseZoneChild(result, jsonBody.optString("zone", ""),
							"-1", "");
				} catch (Exception e) {
					Log.e("praseJsonArray", "zone is null");
				}
			} else if (stateCode.equals("400")) {
				parseStrMap(result, body, "400", BelteZaColumn.Category.RESPONSE_400);
			}
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * Builds one zone node from a JSON string and appends each descendant to result's "child"
	 * list, deepest first. For R holding A holding B, the list gets B and then A, while R is only
	 * returned. A missing "child" array or bad JSON ends the walk for that node, which is returned
	 * with whatever fields were already set.
	 */
	public static APIData praseZoneChild(APIData result, String body,
			String parentID, String Childkey) {
		APIData zone = new APIData("");
		// Stores the parent's zoneID, or "-1" at the top. Zone columns missing from the JSON
		// become empty strings.
		zone.putString("zone", parentID);
		try {
			JSONObject jsonBody = new JSONObject(body);
			int i = 0;
			for (i = 0; i < BelteZaColumn.Zone.Child.RESPONSE_200.length; i++) {
				zone.putString(BelteZaColumn.Zone.Child.RESPONSE_200[i],
						jsonBody.optString(BelteZaColumn.Zone.Child.RESPONSE_200[i], ""));
			}
			// childKey is not this node's own JSON value but the one its parent passed in, taken
			// from the parent's "childKey" field. The top zone gets "".
			zone.putString("childKey", Childkey);
			JSONArray array = jsonBody.getJSONArray("child");
			for (i = 0; i < array.length(); i++) {
				// The parent's zoneID and childKey are passed down, so every node records both
				// values from its parent.
				result.getChildDataArrays("child").add(
						praseZoneChild(result, array.getJSONObject(i)
								.toString(), zone.getString("zoneID", ""),
								jsonBody.optString("childKey", "")));
			}
			return zone;
		} catch (Exception e) {
		}
		return zone;
	}

	public static final APIData parseCart(String body){//加入購物車
		APIData result = new APIData("cart");
		parseStrMap(result, body, "200", BelteZaColumn.Cart.RESPONSE_200);
		parseChildArray(result, body, "success", BelteZaColumn.Cart.Success.RESPONSE_200);
		parseChildArray(result, body, "fail", BelteZaColumn.Cart.FAIL.RESPONSE_200);
		parseStrMap(result, body, "400", BelteZaColumn.Cart.RESPONSE_400);
		return result;
	}
	public static final APIData parseCartlist(String body){//購物車
		APIData result = new APIData("cartlist");
		parseStrMap(result, body, "200", BelteZaColumn.Cartlist.RESPONSE_200);
		parseChildArray(result, body, "item", BelteZaColumn.Cartlist.Item.RESPONSE_200);
		parseStrMap(result, body, "400", BelteZaColumn.Cartlist.RESPONSE_400);
		return result;
	}
	
	public static final APIData parseCheckout(String body){//結帳
		APIData result = new APIData("checkout");
		parseStrMap(result, body, "200", BelteZaColumn.Checkout.RESPONSE_200);
		parseChildArray(result, body, "item", BelteZaColumn.Checkout.Item.RESPONSE_200);
		parseChildArray(result, body, "payment", BelteZaColumn.Checkout.Payment.RESPONSE_200);
		parseChildArray(result, body, "shipping", BelteZaColumn.Checkout.Shipping.RESPONSE_200);
		parseChildArray(result, body, "invoiceType", BelteZaColumn.Checkout.InvoiceType.RESPONSE_200);
		parseStrMap(result, body, "400", BelteZaColumn.Checkout.RESPONSE_400);
		return result;
	}
	
	public static final APIData parseUpdatecheckout(String body){//結帳後確認內容
		APIData result = new APIData("Updatecheckout");
		parseStrMap(result, body, "200", BelteZaColumn.Updatecheckout.RESPONSE_200);
		parseStrMap(result, body, "400", BelteZaColumn.Updatecheckout.RESPONSE_400);
		return result;
	}
	
	public static final APIData parsePayment(String body){
		APIData result = new APIData("Updatecheckout");
		parseStrMap(result, body, "200", BelteZaColumn.Payment.RESPONSE_200);
		parseStrMap(result, body, "400", BelteZaColumn.Payment.RESPONSE_400);
		return result;
	}
	
	/**
	 * Reads the 400 and 200 columns from the top level, then walks the "order" array by hand. Each
	 * order gets its own APIData holding its orderState, payment and shipping sub-objects.
	 */
	public static final APIData parseOrderlist(String body){//訂單查詢
		APIData result = new APIData("orderlist");
		ArrayList<APIData> order_list = new ArrayList<APIData>();
		parseStrMap(result, body, "400", BelteZaColumn.Orderlist.RESPONSE_400);
		parseStrMap(result, body, "200", BelteZaColumn.Orderlist.RESPONSE_200);
		
		JSONArray array;
		try {
			JSONObject root = new JSONObject(body);
			array = root.getJSONArray("order");
			for (int i = 0; i < array.length(); i++) {
				// Each order is turned back into text because the helpers take a body string. The
				// per-order columns are read with "NOT_SEND" as the code argument.
				String iBody = array.getJSONObject(i).toString();
				APIData order = new APIData("");
				parseStrMap(order, iBody, "NOT_SEND", BelteZaColumn.Orderlist.Order.RESPONSE_200);
				parseChildStrMap(order, iBody, "orderState", BelteZaColumn.Orderlist.Order.OrderState.RESPONSE_200);
				parseChildStrMap(order, iBody, "payment", BelteZaColumn.Orderlist.Order.Payment.RESPONSE_200);
				parseChildStrMap(order, iBody, "shipping", BelteZaColumn.Orderlist.Order.Shipping.RESPONSE_200);
				order_list.add(order);
			}
			// Attached only after the whole array has parsed. A missing "order" array or any bad
			// element is printed, and the result then has no order list.
			result.putChildDataArrays("order", order_list);
			return result;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	public static final APIData parseOrder(String body){//訂單查詢
		APIData result = new APIData("order");
		parseStrMap(result, body, "200", BelteZaColumn.Order.RESPONSE_200);
		parseChildStrMap(result, body, "orderState", BelteZaColumn.Order.OrderState.RESPONSE_200);
		parseChildStrMap(result, body, "payment", BelteZaColumn.Order.Payment.RESPONSE_200);
		parseChildStrMap(result, body, "shipping", BelteZaColumn.Order.Shipping.RESPONSE_200);
		parseChildStrMap(result, body, "delivery", BelteZaColumn.Order.Delivery.RESPONSE_200);
		parseChildStrMap(result, body, "buyer", BelteZaColumn.Order.Buyer.RESPONSE_200);
		parseChildStrMap(result, body, "invoice", BelteZaColumn.Payment.Invoice.POST_LIST);
		parseChildArray(result, body, "item", BelteZaColumn.Order.Item.RESPONSE_200);
		parseStrMap(result, body, "400", BelteZaColumn.Order.RESPONSE_400);
		return result;
	}
	
	/**
	 * After the helper reads the "order" child, the same object is parsed again below as text so
	 * that its nested "orderState" is included. The rebuilt Child is then put under the "order"
	 * key.
	 */
	public static final APIData parseAlipayCheckout(String body){
		APIData result = new APIData("alipay/checkout");
		parseStrMap(result, body, "200", BelteZaColumn.AlipayCheckout.RESPONSE_200);
		parseChildStrMap(result, body, "order", BelteZaColumn.AlipayCheckout.Order.RESPONSE_200);
		try{
			JSONObject root = new JSONObject(body);
			String order = root.optString("order", "");
			APIData Child = new APIData("");
			parseStrMap(Child, order, "200", BelteZaColumn.AlipayCheckout.Order.RESPONSE_200);
			parseChildStrMap(Child, order, "orderState", BelteZaColumn.AlipayCheckout.Order.OrderState.RESPONSE_200);
			result.putChildData("order", Child);
		}catch(Exception e){}
		parseChildStrMap(result, body, "alipay", BelteZaColumn.AlipayCheckout.Alipay.RESPONSE_200);
		parseStrMap(result, body, "400", BelteZaColumn.AlipayCheckout.RESPONSE_400);
		return result;
	}
	
	
	public static final APIData parseAlipayPayment(String body){
		APIData result = new APIData("alipay/payment");
		parseStrMap(result, body, "200", BelteZaColumn.AlipayPayment.RESPONSE_200);
		parseStrMap(result, body, "400", BelteZaColumn.AlipayPayment.RESPONSE_400);
		return result;
	}
	
	public static final APIData parseLogin(String body){
		APIData result = new APIData("login");
		parseStrMap(result, body, "200", BelteZaColumn.Login.RESPONSE_200);
		parseStrMap(result, body, "400", BelteZaColumn.Login.RESPONSE_400);
		return result;
	}
	
	public static final APIData parseUserNew(String body){
		APIData result = new APIData("new"); //註冊
		parseStrMap(result, body, "200", BelteZaColumn.UserNew.RESPONSE_200);
		parseStrMap(result, body, "400", BelteZaColumn.UserNew.RESPONSE_400);
		return result;
	}
	
	public static final APIData parseUserVerify(String body){
		APIData result = new APIData("verify");//會員身分驗證
		parseStrMap(result, body, "200", BelteZaColumn.UserVerify.RESPONSE_200);
		parseStrMap(result, body, "400", BelteZaColumn.UserVerify.RESPONSE_400);
		return result;
	}
	public static final APIData parseAccountDetailProfile(String body){
		APIData result = new APIData("profile");//取得會員資訊
		parseStrMap(result, body, "200", BelteZaColumn.AccountDetailProfile.RESPONSE_200);
		// The same column list is applied both to the top level and to the nested "profile"
		// object.
		parseChildStrMap(result, body, "profile", BelteZaColumn.AccountDetailProfile.RESPONSE_200);
		parseStrMap(result, body, "400", BelteZaColumn.AccountDetailProfile.RESPONSE_400);
		return result;
	}
	
	public static final APIData parseAccountEditProfile(String body){
		APIData result = new APIData("editprofile");//編輯會員資訊
		parseStrMap(result, body, "200", BelteZaColumn.AccountEditProfile.RESPONSE_200);
		parseStrMap(result, body, "400", BelteZaColumn.AccountEditProfile.RESPONSE_400);
		return result;
	}
}
