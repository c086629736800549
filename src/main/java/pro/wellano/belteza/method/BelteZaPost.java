/*
 * Turns named fields of an APIData into request bodies for a set of market and user endpoints,
 * with one static method per endpoint. Most methods add flat form pairs through the required and
 * optional helpers of ApiDataPostMethod, then post them with HttpPostTool.postNameValuePair to a
 * path resolved by BelteZaURL.getPostURL. postCart, postUpdatecheckout and postPayment instead
 * build a nested JSONObject and send its text as a single form field. The methods share no state,
 * so any order between endpoints is left to the caller.
 */
package pro.wellano.belteza.method;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import pro.wellano.Api.ApiData.APIData;
import pro.wellano.Api.ApiData.ApiDataPostMethod;
import pro.wellano.Api.tool.HttpPostTool;
import pro.wellano.belteza.constant.BelteZaColumn;
import pro.wellano.belteza.constant.BelteZaURL;

/**
 * Static builders for the market and user endpoints. Each one gathers fields from an APIData,
 * sends them to a path under BelteZaURL.getPostURL and returns the response string. isOffical is
 * passed through to pick the environment.
 */
public class BelteZaPost {
	
	/**
	 * @param isOffical True:正式環境, False:測試環境
	 * @return Response String
	 */
	
	public static String postCategory(Context context,Boolean isOffical,APIData apiData){
		// Only updateTime is read from apiData. Pairs reach the form in the order they are added
		// to the list, in this method and in every method below.
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		ApiDataPostMethod.addNameValuePairRequired(list, "updateTime", apiData);
		return HttpPostTool.postNameValuePair(context,list,BelteZaURL.getPostURL(context,isOffical, "/market/category" ));
	}
	
	/**
	 * Unlike the postItemlist methods, mode comes from the caller's apiData here rather than being
	 * fixed. The optional sort pair, when the helper adds it, lands between mode and page.
	 */
	public static String postFirmlist(Context context,Boolean isOffical,APIData apiData){
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		ApiDataPostMethod.addNameValuePairRequired(list, "mode", apiData);
		ApiDataPostMethod.addNameValuePairOptional(list, "sort", apiData);
		ApiDataPostMethod.addNameValuePairRequired(list, "page", apiData);
		ApiDataPostMethod.addNameValuePairRequired(list, "itemCategoryID", apiData);
		return HttpPostTool.postNameValuePair(context,list,BelteZaURL.getPostURL(context,isOffical, "/market/firmlist" ));
	}
	
	public static String postFirmdetail(Context context,Boolean isOffical,APIData apiData){
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		ApiDataPostMethod.addNameValuePairRequired(list, "firmID", apiData);
		return HttpPostTool.postNameValuePair(context,list,BelteZaURL.getPostURL(context,isOffical, "/market/firmdetail" ));
	}
	
	/**
	 * The four postItemlist methods all post to "/market/itemlist" and differ only in a fixed mode
	 * value and the ID field that goes with it: itemCategory with itemCategoryID, firm with
	 * firmID, related with itemID and event with eventID. If you change one side of a pair, change
	 * the other to match.
	 */
	public static String postItemlistCategory(Context context,Boolean isOffical,APIData apiData){
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		// mode is a literal pair added before any apiData field, so the caller cannot override it
		// through apiData.
		list.add(new BasicNameValuePair("mode","itemCategory"));
		ApiDataPostMethod.addNameValuePairOptional(list, "sort", apiData);
		ApiDataPostMethod.addNameValuePairRequired(list, "page", apiData);
		ApiDataPostMethod.addNameValuePairRequired(list, "itemCategoryID", apiData);
		return HttpPostTool.postNameValuePair(context,list,BelteZaURL.getPostURL(context,isOffical, "/market/itemlist" ));
	}
	
	/**
	 * Same shape as postItemlistCategory, but with mode "firm" keyed by firmID.
	 */
	public static String postItemlistFirm(Context context,Boolean isOffical,APIData apiData){
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("mode","firm"));
		ApiDataPostMethod.addNameValuePairOptional(list, "sort", apiData);
		ApiDataPostMethod.addNameValuePairRequired(list, "page", apiData);
		ApiDataPostMethod.addNameValuePairRequired(list, "firmID", apiData);
		return HttpPostTool.postNameValuePair(context,list,BelteZaURL.getPostURL(context,isOffical, "/market/itemlist" ));
	}
	
	/**
	 * Here mode is "related", and the anchor is an itemID rather than a category or firm.
	 */
	public static String postItemlistItem(Context context,Boolean isOffical,APIData apiData){
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("mode","related"));
		ApiDataPostMethod.addNameValuePairOptional(list, "sort", apiData);
		ApiDataPostMethod.addNameValuePairRequired(list, "page", apiData);
		ApiDataPostMethod.addNameValuePairRequired(list, "itemID", apiData);
		return HttpPostTool.postNameValuePair(context,list,BelteZaURL.getPostURL(context,isOffical, "/market/itemlist" ));
	}
	
	/**
	 * mode is "event", and eventID picks the event whose items are listed.
	 */
	public static String postItemlistEvent(Context context,Boolean isOffical,APIData apiData){
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("mode","event"));
		ApiDataPostMethod.addNameValuePairOptional(list, "sort", apiData);
		ApiDataPostMethod.addNameValuePairRequired(list, "page", apiData);
		ApiDataPostMethod.addNameValuePairRequired(list, "eventID", apiData);
		return HttpPostTool.postNameValuePair(context,list,BelteZaURL.getPostURL(context,isOffical, "/market/itemlist" ));
	}
	
	/**
	 * Sends the same single itemID field as postReview; only the path differs.
	 */
	public static String postItem(Context context,Boolean isOffical,APIData apiData){
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		ApiDataPostMethod.addNameValuePairRequired(list, "itemID",apiData);
		return HttpPostTool.postNameValuePair(context,list,BelteZaURL.getPostURL(context,isOffical, "/market/item" ));
	}
	
	/**
	 * The same one-field body as postItem, sent to "/market/review".
	 */
	public static String postReview(Context context,Boolean isOffical,APIData apiData){
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		ApiDataPostMethod.addNameValuePairRequired(list, "itemID",apiData);
		return HttpPostTool.postNameValuePair(context,list,BelteZaURL.getPostURL(context,isOffical, "/market/review" ));
	}
	
	/**
	 * All four fields go through the required helper. sessionID comes first, followed by the
	 * review's item, text and rating.
	 */
	public static String postAddReview(Context context,Boolean isOffical,APIData apiData){
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		ApiDataPostMethod.addNameValuePairRequired(list, "sessionID",apiData);
		ApiDataPostMethod.addNameValuePairRequired(list, "itemID",apiData);
		ApiDataPostMethod.addNameValuePairRequired(list, "content",apiData);
		ApiDataPostMethod.addNameValuePairRequired(list, "rating",apiData);
		return HttpPostTool.postNameValuePair(context,list,BelteZaURL.getPostURL(context,isOffical, "/market/addreview" ));
	}
	
	/**
	 * Takes no ID. The only fields are the optional sort and the required page.
	 */
	public static String postEventlist(Context context,Boolean isOffical,APIData apiData){
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		ApiDataPostMethod.addNameValuePairOptional(list, "sort",apiData);
		ApiDataPostMethod.addNameValuePairRequired(list, "page",apiData);
		return HttpPostTool.postNameValuePair(context,list,BelteZaURL.getPostURL(context,isOffical, "/market/eventlist" ));
	}
	
	/**
	 * Adds a required keyword to the same sort and page fields used by postEventlist.
	 */
	public static String postItemsearch(Context context,Boolean isOffical,APIData apiData){
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		ApiDataPostMethod.addNameValuePairOptional(list, "sort",apiData);
		ApiDataPostMethod.addNameValuePairRequired(list, "page",apiData);
		ApiDataPostMethod.addNameValuePairRequired(list, "keyword",apiData);
		return HttpPostTool.postNameValuePair(context,list,BelteZaURL.getPostURL(context,isOffical, "/market/itemsearch" ));
	}
	
	/**
	 * No parameter list is built here. The resolved URL is passed straight to HttpPostTool.get
	 * rather than to postNameValuePair.
	 */
	public static String postZone(Context context,Boolean isOffical,APIData apiData){
		return HttpPostTool.get(context,BelteZaURL.getPostURL(context,isOffical, "/market/zone" ));
	}
	
	public static String postCart(Context context,Boolean isOffical,APIData apiData){
		// json starts as null so that the catch below can reset it. Any exception thrown while
		// building, whether from the helpers or from the JSON classes, then discards the partial
		// object entirely rather than sending a half-built cart.
		JSONObject json = null;
		try {
			json = new JSONObject();
			ApiDataPostMethod.addJsonObjectRequired(json, "sessionID", apiData);
			// clear is the only optional top-level field. sessionID and the data array are both
			// added through the required helpers.
			ApiDataPostMethod.addJsonObjectOptional(json, "clear", apiData);
			JSONArray dataJSONArray = new JSONArray();
			// Each child entry under "data" becomes one object with type, itemID, specID and
			// quantity, in child order. For example, two children give a two-element array. With
			// zero children the loop body never runs, and an empty array is still attached.
			for(int i=0;i<apiData.getChildDataArraysSize("data");i++){
				JSONObject jsonData = new JSONObject();
				ApiDataPostMethod.addJsonObjectRequired(jsonData, "type", apiData.getChildDataArrays("data").get(i));
				ApiDataPostMethod.addJsonObjectRequired(jsonData, "itemID", apiData.getChildDataArrays("data").get(i));
				ApiDataPostMethod.addJsonObjectRequired(jsonData, "specID", apiData.getChildDataArrays("data").get(i));
				ApiDataPostMethod.addJsonObjectRequired(jsonData, "quantity", apiData.getChildDataArrays("data").get(i));
				dataJSONArray.put(jsonData);
			}
			// The array is attached after the loop through addJsonArrayRequired, under the key
			// "data".
			ApiDataPostMethod.addJsonArrayRequired(json, "data", dataJSONArray);
		} catch (Exception e) {
			json=null;
		}
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		// The whole cart is serialized into one form parameter named "json" instead of separate
		// pairs. This lets the nested "data" array travel in a single form post. If building it
		// failed, "null" is sent and the server's refusal comes back as the reply.
		list.add(new BasicNameValuePair("json",String.valueOf(json)));
		return HttpPostTool.postNameValuePair(context,list,BelteZaURL.getPostURL(context,isOffical, "/market/cart" ));
	}
	
	/**
	 * sessionID alone identifies the cart being listed.
	 */
	public static String postCartlist(Context context,Boolean isOffical,APIData apiData){
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		ApiDataPostMethod.addNameValuePairRequired(list, "sessionID",apiData);
		return HttpPostTool.postNameValuePair(context,list,BelteZaURL.getPostURL(context,isOffical, "/market/cartlist" ));
	}
	
	/**
	 * Needs both sessionID and cartID, each through the required helper.
	 */
	public static String postCheckout(Context context,Boolean isOffical,APIData apiData){
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		ApiDataPostMethod.addNameValuePairRequired(list, "sessionID",apiData);
		ApiDataPostMethod.addNameValuePairRequired(list, "cartID",apiData);
		return HttpPostTool.postNameValuePair(context,list,BelteZaURL.getPostURL(context,isOffical, "/market/checkout" ));
	}
	
	/**
	 * Builds the same single "json" form field as postCart. Here only sessionID and cartID are
	 * required; paymentID, shippingID and invoiceTypeID are optional, whereas postPayment requires
	 * all five.
	 */
	public static String postUpdatecheckout(Context context,Boolean isOffical,APIData apiData){
		JSONObject json = null;
		try {
			json = new JSONObject();
			ApiDataPostMethod.addJsonObjectRequired(json, "sessionID",apiData);
			ApiDataPostMethod.addJsonObjectRequired(json, "cartID",apiData);
			ApiDataPostMethod.addJsonObjectOptional(json, "paymentID",apiData);
			ApiDataPostMethod.addJsonObjectOptional(json, "shippingID",apiData);
			ApiDataPostMethod.addJsonObjectOptional(json, "invoiceTypeID",apiData);
			// The delivery object is built only when getChildData returns non-null for "delivery"
			// with a null second argument. When it is absent, no "delivery" key is sent at all,
			// and nothing is logged.
			if(apiData.getChildData("delivery", null )!=null){
				JSONObject jsonDelivery = new JSONObject();
				// Every delivery field here is optional, and its key comes from
				// BelteZaColumn.Updatecheckout.Delivery. The field values are read from the
				// "delivery" child, not from the top-level apiData.
				ApiDataPostMethod.addJsonObjectOptional(jsonDelivery, BelteZaColumn.Updatecheckout.Delivery.PROVINCEID, apiData.getChildData("delivery", new APIData("")));
				ApiDataPostMethod.addJsonObjectOptional(jsonDelivery, BelteZaColumn.Updatecheckout.Delivery.PROVINCE, apiData.getChildData("delivery", new APIData("")));
				ApiDataPostMethod.addJsonObjectOptional(jsonDelivery, BelteZaColumn.Updatecheckout.Delivery.CITYID, apiData.getChildData("delivery", new APIData("")));
				ApiDataPostMethod.addJsonObjectOptional(jsonDelivery, BelteZaColumn.Updatecheckout.Delivery.CITY, apiData.getChildData("delivery", new APIData("")));
				ApiDataPostMethod.addJsonObjectOptional(jsonDelivery, BelteZaColumn.Updatecheckout.Delivery.COUNTYID, apiData.getChildData("delivery", new APIData("")));
				ApiDataPostMethod.addJsonObjectOptional(jsonDelivery, BelteZaColumn.Updatecheckout.Delivery.COUNTY, apiData.getChildData("delivery", new APIData("")));
				ApiDataPostMethod.addJsonObjectOptional(jsonDelivery, BelteZaColumn.Updatecheckout.Delivery.POSTCODE, apiData.getChildData("delivery", new APIData("")));
				// put runs last in the block, so delivery appears only after all of its optional
				// fields have been tried. A JSONException from put falls into the catch and nulls
				// the whole body.
				json.put("delivery",jsonDelivery);
			}
		} catch (Exception e) {
			json = null;
		}
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("json",String.valueOf(json)));
		return HttpPostTool.postNameValuePair(context,list,BelteZaURL.getPostURL(context,isOffical, "/market/updatecheckout" ));
	}
	
	/**
	 * sessionID, cartID, paymentID, shippingID and invoiceTypeID are all required here, unlike in
	 * postUpdatecheckout. The invoice, delivery and buyer children are each added only when
	 * present.
	 */
	public static String postPayment(Context context,Boolean isOffical,APIData apiData){
		JSONObject json = null;
		try {
			json = new JSONObject();
			ApiDataPostMethod.addJsonObjectRequired(json, "sessionID",apiData);
			ApiDataPostMethod.addJsonObjectRequired(json, "cartID",apiData);
			ApiDataPostMethod.addJsonObjectRequired(json, "paymentID",apiData);
			ApiDataPostMethod.addJsonObjectRequired(json, "shippingID",apiData);
			ApiDataPostMethod.addJsonObjectRequired(json, "invoiceTypeID",apiData);
			// The invoice block is optional, and both its fields, title and VAT number, go through
			// the optional helper. When it is missing, nothing is logged, unlike the delivery and
			// buyer branches.
			if(apiData.getChildData("invoice", null)!= null){
				JSONObject invoice = new JSONObject();
				ApiDataPostMethod.addJsonObjectOptional(invoice, BelteZaColumn.Payment.Invoice.INVOICETITLE, apiData.getChildData("invoice", new APIData("")));
				ApiDataPostMethod.addJsonObjectOptional(invoice, BelteZaColumn.Payment.Invoice.VATNUMBER, apiData.getChildData("invoice", new APIData("")));
				json.put("invoice", invoice);
			}
			// The "delivery" key is sent only when a delivery child exists; without one an error
			// is logged.
			if(apiData.getChildData("delivery", null)!= null){
				// Within delivery, name, cellphone, province ID and name, city ID and name, and
				// address are required. County, postcode and note are optional. Note exists only
				// here, not in buyer.
				JSONObject delivery = new JSONObject();
				ApiDataPostMethod.addJsonObjectRequired(delivery, "name", apiData.getChildData("delivery", new APIData("")));
				ApiDataPostMethod.addJsonObjectRequired(delivery, "cellphone", apiData.getChildData("delivery", new APIData("")));
				ApiDataPostMethod.addJsonObjectRequired(delivery, BelteZaColumn.Payment.Delivery.PROVINCEID, apiData.getChildData("delivery", new APIData("")));
				ApiDataPostMethod.addJsonObjectRequired(delivery, BelteZaColumn.Payment.Delivery.PROVINCE, apiData.getChildData("delivery", new APIData("")));
				ApiDataPostMethod.addJsonObjectRequired(delivery, BelteZaColumn.Payment.Delivery.CITYID, apiData.getChildData("delivery", new APIData("")));
				ApiDataPostMethod.addJsonObjectRequired(delivery, BelteZaColumn.Payment.Delivery.CITY, apiData.getChildData("delivery", new APIData("")));
				ApiDataPostMethod.addJsonObjectOptional(delivery, BelteZaColumn.Payment.Delivery.COUNTYID, apiData.getChildData("delivery", new APIData("")));
				ApiDataPostMethod.addJsonObjectOptional(delivery, BelteZaColumn.Payment.Delivery.COUNTY, apiData.getChildData("delivery", new APIData("")));
				ApiDataPostMethod.addJsonObjectRequired(delivery, BelteZaColumn.Payment.Delivery.ADDRESS, apiData.getChildData("delivery", new APIData("")));
				ApiDataPostMethod.addJsonObjectOptional(delivery, BelteZaColumn.Payment.Delivery.POSTCODE, apiData.getChildData("delivery", new APIData("")));
				ApiDataPostMethod.addJsonObjectOptional(delivery, BelteZaColumn.Payment.Delivery.NOTE, apiData.getChildData("delivery", new APIData("")));
				json.put("delivery", delivery);
			}else{
				Log.e("postPayment()","apiData.getChildData(Payment.DELIVERY,null) is null");
			}
			// Buyer uses the same required and optional split as delivery, minus the note field.
			// Its keys come from BelteZaColumn.Payment.Buyer instead.
			if(apiData.getChildData("buyer", null)!= null){
				JSONObject buyer = new JSONObject();
				ApiDataPostMethod.addJsonObjectRequired(buyer, "name", apiData.getChildData("buyer", new APIData("")));
				ApiDataPostMethod.addJsonObjectRequired(buyer, "cellphone", apiData.getChildData("buyer", new APIData("")));
				ApiDataPostMethod.addJsonObjectRequired(buyer, BelteZaColumn.Payment.Buyer.PROVINCEID, apiData.getChildData("buyer", new APIData("")));
				ApiDataPostMethod.addJsonObjectRequired(buyer, BelteZaColumn.Payment.Buyer.PROVINCE, apiData.getChildData("buyer", new APIData("")));
				ApiDataPostMethod.addJsonObjectRequired(buyer, BelteZaColumn.Payment.Buyer.CITYID, apiData.getChildData("buyer", new APIData("")));
				ApiDataPostMethod.addJsonObjectRequired(buyer, BelteZaColumn.Payment.Buyer.CITY, apiData.getChildData("buyer", new APIData("")));
				ApiDataPostMethod.addJsonObjectOptional(buyer, BelteZaColumn.Payment.Buyer.COUNTYID, apiData.getChildData("buyer", new APIData("")));
				ApiDataPostMethod.addJsonObjectOptional(buyer, BelteZaColumn.Payment.Buyer.COUNTY, apiData.getChildData("buyer", new APIData("")));
				ApiDataPostMethod.addJsonObjectRequired(buyer, BelteZaColumn.Payment.Buyer.ADDRESS, apiData.getChildData("buyer", new APIData("")));
				ApiDataPostMethod.addJsonObjectOptional(buyer, BelteZaColumn.Payment.Buyer.POSTCODE, apiData.getChildData("buyer", new APIData("")));
				json.put("buyer", buyer);
			}else{
				// A missing buyer only logs. The request still goes out without a "buyer" key.
				Log.e("postPayment()","apiData.getChildData(Payment.BUYER,null) is null");
			}
		} catch (Exception e) {
			// Any failure while building any of the three sub-objects nulls the whole body, so a
			// partial payment object is never sent.
			json = null;
		}
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("json",String.valueOf(json)));
		return HttpPostTool.postNameValuePair(context,list,BelteZaURL.getPostURL(context,isOffical, "/market/payment" ));
		
	}
	
	/**
	 * Reads only sessionID, and the server resolves which orders to list from it.
	 */
	public static String postOrderlist(Context context,Boolean isOffical,APIData apiData){
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		ApiDataPostMethod.addNameValuePairRequired(list, "sessionID",apiData);
		return HttpPostTool.postNameValuePair(context,list,BelteZaURL.getPostURL(context,isOffical, "/market/orderlist" ));
	}
	/**
	 * Sends sessionID plus orderID to fetch one order.
	 */
	public static String postOrder(Context context,Boolean isOffical,APIData apiData){
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		ApiDataPostMethod.addNameValuePairRequired(list, "sessionID",apiData);
		ApiDataPostMethod.addNameValuePairRequired(list, "orderID",apiData);
		return HttpPostTool.postNameValuePair(context,list,BelteZaURL.getPostURL(context,isOffical, "/market/order" ));
	}
	
	/**
	 * Sends the same two fields as postOrder, but to the Alipay checkout path.
	 */
	public static String postAlipayCheckout(Context context,Boolean isOffical,APIData apiData){
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		ApiDataPostMethod.addNameValuePairRequired(list, "sessionID",apiData);
		ApiDataPostMethod.addNameValuePairRequired(list, "orderID",apiData);
		return HttpPostTool.postNameValuePair(context,list,BelteZaURL.getPostURL(context,isOffical, "/market/alipay/checkout" ));
	}
	
	/**
	 * Adds a required result field to the sessionID and orderID pair, and posts to the Alipay
	 * payment path.
	 */
	public static String postAlipayPayment(Context context,Boolean isOffical,APIData apiData){
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		ApiDataPostMethod.addNameValuePairRequired(list, "sessionID",apiData);
		ApiDataPostMethod.addNameValuePairRequired(list, "orderID",apiData);
		ApiDataPostMethod.addNameValuePairRequired(list, "result",apiData);
		return HttpPostTool.postNameValuePair(context,list,BelteZaURL.getPostURL(context,isOffical, "/market/alipay/payment" ));
	}
	
	/**
	 * Posts to the "/user" branch of the server rather than "/market". account and password are
	 * both required.
	 */
	public static String postLogin(Context context,Boolean isOffical,APIData apiData){
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		ApiDataPostMethod.addNameValuePairRequired(list, "account",apiData);
		ApiDataPostMethod.addNameValuePairRequired(list, "password",apiData);
		return HttpPostTool.postNameValuePair(context,list,BelteZaURL.getPostURL(context,isOffical, "/user/login" ));
	}
	
	/**
	 * email sits between account and password in the form. All three fields are required.
	 */
	public static String postUserNew(Context context,Boolean isOffical,APIData apiData){
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		ApiDataPostMethod.addNameValuePairRequired(list, "account",apiData);
		ApiDataPostMethod.addNameValuePairRequired(list, "email",apiData);
		ApiDataPostMethod.addNameValuePairRequired(list, "password",apiData);
		return HttpPostTool.postNameValuePair(context,list,BelteZaURL.getPostURL(context,isOffical, "/user/new" ));
	}
	
	/**
	 * Pairs sessionID with checkCode, and posts both to "/user/verify".
	 */
	public static String postUserVerify(Context context,Boolean isOffical,APIData apiData){
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		ApiDataPostMethod.addNameValuePairRequired(list, "sessionID",apiData);
		ApiDataPostMethod.addNameValuePairRequired(list, "checkCode",apiData);
		return HttpPostTool.postNameValuePair(context,list,BelteZaURL.getPostURL(context,isOffical, "/user/verify" ));
	}
	
	/**
	 * Reads the profile through the "/market/account" path and needs only sessionID.
	 */
	public static String postAccountDetailProfile(Context context,Boolean isOffical,APIData apiData){
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		ApiDataPostMethod.addNameValuePairRequired(list, "sessionID",apiData);
		return HttpPostTool.postNameValuePair(context,list,BelteZaURL.getPostURL(context,isOffical, "/market/account/detail/profile" ));
	}
	
	/**
	 * Nothing is added outside the loop below, so sessionID is sent only if POST_LIST names it. An
	 * empty POST_LIST would post an empty form.
	 */
	public static String postAccountEditProfile(Context context,Boolean isOffical,APIData apiData){
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		// The fields sent come from BelteZaColumn.AccountEditProfile.POST_LIST, in array order,
		// and each one is added as required. Adding or removing a profile field means changing
		// that array, not this method.
		for(int i =0;i<BelteZaColumn.AccountEditProfile.POST_LIST.length;i++){
			ApiDataPostMethod.addNameValuePairRequired(list, BelteZaColumn.AccountEditProfile.POST_LIST[i],apiData);
		}
		return HttpPostTool.postNameValuePair(context,list,BelteZaURL.getPostURL(context,isOffical, "/market/account/editprofile" ));
	}
}
