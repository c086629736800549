/*
 * Holds the literal text of endpoint paths and JSON key names, one nested class per endpoint, so
 * other code can build requests and read replies through named constants instead of repeated
 * strings. In most endpoint classes POST holds the path, POST_LIST lists request keys,
 * RESPONSE_200 lists keys of a normal reply, and RESPONSE_400 pairs error with code. Deeper nested
 * classes list keys for groups found under the text in their JSON_NAME or JSONAME field. There are
 * no methods, so the only behavior is static initialization: each array copies its element values
 * once, when its class first initializes. Classes share nothing; a key such as sessionID is
 * declared again in every class that uses it.
 */
package pro.wellano.belteza.constant;

/**
 * Has no fields of its own and serves only to enclose the static nested classes, which are reached
 * by qualified names such as BelteZaColumn.Login.ACCOUNT without creating any instance.
 */
public class BelteZaColumn {

	public static final class UserNew {
		/**
		 * Like UserVerify and Login, this path starts with /user; every other POST path in this
		 * class starts with /market.
		 */
		public static final String POST = "/user/new";
		/**
		 * TAG matches the last path segment here, but that does not hold in every class (Itemlist
		 * differs in case, Payment holds a different word), so code should not derive one from the
		 * other.
		 */
		public static final String TAG = "new";

		public static final String ACCOUNT = "account";
		public static final String PASSWORD = "password";
		public static final String EMAIL = "email";
		
		/**
		 * Array order follows the declarations: account, password, email. Anything that pairs
		 * these keys with values by position must supply values in that same order.
		 */
		public static final String[] POST_LIST = { ACCOUNT, PASSWORD, EMAIL };
		
		/**
		 * CODE is declared beside SESSIONID but is listed only in RESPONSE_400, not in the success
		 * array.
		 */
		public static final String SESSIONID = "sessionID";
		public static final String CODE = "code";
		
		public static final String[] RESPONSE_200 = { SESSIONID };
		
		
		public static final String ERROR = "error";
		
		/**
		 * Every top-level endpoint class in this file ends with this same two-key array, error
		 * then code, so one error reader can serve all of them.
		 */
		public static final String[] RESPONSE_400 = { ERROR,  CODE};
	}
	
	public static final class UserVerify {
		public static final String POST = "/user/verify";
		public static final String TAG = "verify";

		public static final String SESSIONID = "sessionID";
		public static final String CHECKCODE = "checkCode";
		
		/**
		 * sessionID is the same key text that UserNew lists in its success reply, so a value read
		 * from that reply can be sent here unchanged.
		 */
		public static final String[] POST_LIST = { SESSIONID, CHECKCODE };
		
		
		public static final String CODE = "code";
		
		public static final String[] RESPONSE_200 = { SESSIONID  };
		
		
		public static final String ERROR = "error";
		
		public static final String[] RESPONSE_400 = { ERROR,  CODE};
	}
	
	
	
	public static final class Login {
		public static final String POST = "/user/login";
		public static final String TAG = "login";

		public static final String ACCOUNT = "account";
		public static final String PASSWORD = "password";
		
		/**
		 * Same reply arrays as UserNew, but the request drops email and lists only account and
		 * password.
		 */
		public static final String[] POST_LIST = { ACCOUNT, PASSWORD };
		
		
		public static final String SESSIONID = "sessionID";
		public static final String CODE = "code";
		
		public static final String[] RESPONSE_200 = { SESSIONID };
		
		
		public static final String ERROR = "error";
		
		public static final String[] RESPONSE_400 = { ERROR,  CODE};
	}
	
	public static final class AccountDetailProfile {
		public static final String POST = "/market/account/detail/profile";
		public static final String TAG = "profile";

		public static final String SESSIONID = "sessionID";
		
		/**
		 * The request carries only the session key. JSONNAME holds the same text as TAG, profile;
		 * note this class spells the field JSONNAME, while Zone and Category use JSONAME and
		 * others JSON_NAME.
		 */
		public static final String[] POST_LIST = { SESSIONID };
		
		public static final String NAME = "name";
		public static final String SEX = "sex";
		public static final String EMAIL = "email";
		public static final String CELLPHONE = "cellphone";
		public static final String BIRTH = "birth";
		public static final String PROVINCEID = "provinceID";
		public static final String CITYID = "cityID";
		public static final String COUNTYID = "countyID";
		public static final String ADDRESS = "address";
		public static final String POSTCODE = "postCode";
		public static final String CODE = "code";
		
		public static final String JSONNAME = "profile";
		
		/**
		 * These ten keys match, in the same order, the keys AccountEditProfile sends after
		 * sessionID, so a profile read here can be sent back field for field.
		 */
		public static final String[] RESPONSE_200 = { NAME, SEX, EMAIL, CELLPHONE, BIRTH, PROVINCEID, CITYID, COUNTYID, ADDRESS, POSTCODE };
		
		/**
		 * Zero-length, so a loop over it reads no keys.
		 */
		public static final String[] RESPONSE_224 = {  };
		
		public static final String ERROR = "error";
		
		public static final String[] RESPONSE_400 = { ERROR,  CODE};
	}
	
	public static final class AccountEditProfile {
		public static final String POST = "/market/account/editprofile";
		public static final String TAG = "editprofile";

		public static final String SESSIONID = "sessionID";
		public static final String NAME = "name";
		public static final String SEX = "sex";
		public static final String EMAIL = "email";
		public static final String CELLPHONE = "cellphone";
		public static final String BIRTH = "birth";
		public static final String PROVINCEID = "provinceID";
		public static final String CITYID = "cityID";
		public static final String COUNTYID = "countyID";
		public static final String ADDRESS = "address";
		public static final String POSTCODE = "postCode";
		
		/**
		 * Eleven keys: the session key first, then the ten profile keys in the order
		 * AccountDetailProfile reads them.
		 */
		public static final String[] POST_LIST = { SESSIONID, NAME, SEX, EMAIL, CELLPHONE, BIRTH, PROVINCEID, CITYID, COUNTYID, ADDRESS, POSTCODE };
		
		public static final String CODE = "code";
		
		/**
		 * Both success arrays are empty, so a normal reply to this path has no listed keys.
		 */
		public static final String[] RESPONSE_200 = {  };
		
		public static final String[] RESPONSE_224 = {  };
		
		public static final String ERROR = "error";
		
		public static final String[] RESPONSE_400 = { ERROR,  CODE};
	}
	
	public static final class Zone {
		public static final String POST = "/market/zone";
		public static final String TAG = "zone";

		/**
		 * Empty request list: this is the only endpoint class here whose POST_LIST holds no keys
		 * at all.
		 */
		public static final String[] POST_LIST = {  };
		
		public static final String ZONEID = "zoneID";
		public static final String NAME = "name";
		/**
		 * CHILD is declared but is not in RESPONSE_200; Child.JSONAME holds the same text, child,
		 * for the nested group.
		 */
		public static final String CHILD = "child";

		public static final String CHILDKEY = "childKey";
		public static final String CODE = "code";
		
		public static final String JSONAME = "zone";
		
		/**
		 * Three keys per zone row; Child adds sort as a fourth key for nested rows.
		 */
		public static final String[] RESPONSE_200 = { ZONEID, NAME, CHILDKEY   };
		
		public static final String[] RESPONSE_224 = {  };
		
		public static final String ERROR = "error";
		
		public static final String[] RESPONSE_400 = { ERROR,  CODE};
		
		public static final class Child {
			public static final String TAG = "child";

			public static final String ZONEID = "zoneID";
			public static final String NAME = "name";
			public static final String CHILDKEY = "childKey";
			public static final String SORT = "sort";
			
			public static final String JSONAME = "child";
			
			/**
			 * Same first three keys as Zone.RESPONSE_200, in the same order, with sort appended.
			 */
			public static final String[] RESPONSE_200 = { ZONEID, NAME, CHILDKEY, SORT };
		}
		
		/**
		 * These three values are plain lowercase words and appear in no array; they are still
		 * members of Zone even though they come after Child.
		 */
		public static final String CHILDKEY_PROVINCE = "province";
		public static final String CHILDKEY_CITY = "city";
		public static final String CHILDKEY_COUNTY = "county";
	}

	
	public static final class Cart {
		public static final String POST = "/market/cart";
		public static final String TAG = "cart";

		public static final String SESSION_ID = "sessionID";
		public static final String CLEAR = "clear";
		
		/**
		 * JSON is declared but not in POST_LIST; only sessionID and clear are listed request keys.
		 */
		public static final String JSON = "json";
		
		/**
		 * Per-entry keys are not here; they are in Data.POST_LIST, whose group name is data.
		 */
		public static final String[] POST_LIST = { SESSION_ID, CLEAR };
		
		public static final String CART_ID = "cartID";
		public static final String CODE = "code";
		
		public static final String[] RESPONSE_200 = { CART_ID };
		
		public static final String ERROR = "error";
		
		public static final String[] RESPONSE_400 = { ERROR,  CODE};
		
		public static final class Data {
			public static final String TAG = "data";

			public static final String TYPE = "type";
			public static final String ITEMID = "itemID";
			public static final String SPECID = "specID";
			public static final String QUANTITY = "quantity";
			
			public static final String JSON_NAME = "data";
			
			/**
			 * Four keys per entry, type first; specID sits between itemID and quantity.
			 */
			public static final String[] POST_LIST = { TYPE, ITEMID, SPECID, QUANTITY };
		}
		
		/**
		 * Reply entries are split into this group and FAIL, each under its own JSON_NAME.
		 */
		public static final class Success { 
			public static final String INDEX = "index";
			public static final String ITEMID = "itemID";
			
			public static final String JSON_NAME = "success";
			
			public static final String[] RESPONSE_200 = { INDEX, ITEMID };
		}
		
		/**
		 * Repeats index and itemID from Success in the same positions and adds error as a third
		 * key, so the first two can be read the same way for both groups.
		 */
		public static final class FAIL {
			public static final String INDEX = "index";
			public static final String ITEMID = "itemID";
			public static final String ERROR = "error";
			
			public static final String JSON_NAME = "fail";
			
			public static final String[] RESPONSE_200 = { INDEX, ITEMID, ERROR };
		}
	}
	
	public static final class Cartlist {
		public static final String POST = "/market/cartlist";
		public static final String TAG = "cartlist";

		public static final String SESSION_ID = "sessionID";
		
		public static final String[] POST_LIST = { SESSION_ID };
		
		/**
		 * cartID, itemTotalPrice and currency are the top-level reply keys; per-line keys are in
		 * Item.
		 */
		public static final String CART_ID = "cartID";
		public static final String ITEMTOTALPRICE = "itemTotalPrice";

		public static final String CURRENCY = "currency";
		public static final String CODE = "code";
		
		public static final String[] RESPONSE_200 = { CART_ID, ITEMTOTALPRICE, CURRENCY };
		
		public static final String ERROR = "error";
		
		public static final String[] RESPONSE_400 = { ERROR,  CODE};
		
		public static final class Item {
			public static final String TAG = "item";	
			
			public static final String ITEMID = "itemID";
			public static final String ITEMNAME = "itemName";
			public static final String SPECID = "specID";
			public static final String SPECNAME = "specName";
			public static final String SALEPRICE = "salePrice";
			/**
			 * currency appears both on each line here and at the top level of the reply.
			 */
			public static final String CURRENCY = "currency";
				
			public static final String COVER = "cover";
			public static final String QUANTITY = "quantity";
			
			public static final String JSON_NAME = "item";
			
			/**
			 * Eight keys, identical in text and order to Checkout.Item and
			 * Order.Item.RESPONSE_200.
			 */
			public static final String[] RESPONSE_200 = { ITEMID, ITEMNAME, SPECID, SPECNAME, SALEPRICE, CURRENCY, COVER, QUANTITY };
		}
	}
	
	public static final class Eventlist {
		public static final String POST = "/market/eventlist";
		public static final String TAG = "eventlist";

		public static final String SORT = "sort";
		public static final String PAGE = "page";
		/**
		 * SORT_NEW and SORT_POPULAR are not in POST_LIST; only sort and page are listed request
		 * keys.
		 */
		public static final String SORT_NEW = "new";
		public static final String SORT_POPULAR = "popular";
		
		public static final String[] POST_LIST = { SORT, PAGE };
		
		public static final String TOTALPAGE = "totalPage";
		public static final String CODE = "code";
		
		/**
		 * Only totalPage at the top level; event rows are described by Event.
		 */
		public static final String[] RESPONSE_200 = { TOTALPAGE };
		
		public static final String[] RESPONSE_224 = {};
		
		public static final String ERROR = "error";
		
		public static final String[] RESPONSE_400 = { ERROR,  CODE};
		
		public static final class Event {	
			public static final String EVENTID= "eventID";
			public static final String TITLE= "title";
			public static final String COVER= "cover";
			public static final String COVERTHUMB= "coverThumb";
			public static final String STARTTIME= "startTime";
			public static final String ENDTIME= "endTime";
			
			public static final String JSON_NAME = "event";
			
			/**
			 * Same six keys, in the same order, as Item.Event.RESPONSE_200.
			 */
			public static final String[] RESPONSE_200 = { EVENTID, TITLE, COVER, COVERTHUMB, STARTTIME, ENDTIME }; 
		}
	}

	public static final class Itemlist {
		public static final String POST = "/market/itemlist";
		/**
		 * TAG starts with a capital letter here, Itemlist, while the path segment is lowercase;
		 * exact text comparison will not match the two.
		 */
		public static final String TAG = "Itemlist";

		/**
		 * Request keys are declared one by one; the MODE_ constants hold the texts itemCategory,
		 * firm, event and related.
		 */
		public static final String MODE = "mode";
		public static final String MODE_ITEMCATEGORY = "itemCategory";
		public static final String MODE_FIRM = "firm";
		public static final String MODE_EVENT = "event";
		public static final String MODE_RELATED = "related";
		public static final String SORT = "sort";
		public static final String PAGE = "page";
		public static final String ITEMCATEGORYID = "itemCategoryID";
		public static final String FIRMID = "firmID";
		public static final String EVENTID = "eventID";
		public static final String ITEMID = "itemID";

		public static final String TOTALPAGE = "totalPage";
		public static final String CODE = "code";
		
		public static final String[] RESPONSE_200 = { TOTALPAGE };
		
		public static final String ERROR = "error";
		
		public static final String[] RESPONSE_400 = { ERROR,  CODE};
		
		public static final class Item {
			public static final String TAG = "item";
			
			public static final String SALETYPE = "saleType";
			/**
			 * The four SALETYPE_ values are one-digit strings, not numbers, so a saleType read as
			 * an int must be turned into text before it equals one of them.
			 */
			public static final String SALETYPE_1= "1";
			public static final String SALETYPE_2= "2";
			public static final String SALETYPE_3= "3";
			public static final String SALETYPE_4= "4";
			
			public static final String ITEMID = "itemID";
			public static final String ITEMCATEGORYID = "itemCategoryID";
			public static final String FIRMID = "firmID";
			public static final String FIRMNAME = "firmName";
			public static final String ITEMNAME = "itemName";
			public static final String SALEPRICE = "salePrice";
			public static final String STICKERPRICE = "stickerPrice";
			public static final String STARTTIME = "startTime";
			public static final String ENDTIME = "endTime";
			
			public static final String CURRENCY = "currency";
			public static final String COVER = "cover";
			
			public static final String JSON_NAME = "item";
			
			/**
			 * Array order differs from field order: saleType follows itemName, and stickerPrice
			 * precedes salePrice. Itemsearch.Item.RESPONSE_200 has exactly the same order.
			 */
			public static final String[] RESPONSE_200 = { ITEMID, ITEMCATEGORYID, FIRMID, FIRMNAME, ITEMNAME, SALETYPE, STICKERPRICE, SALEPRICE, CURRENCY, COVER, STARTTIME, ENDTIME };
		}
	}
	
	public static final class Itemsearch {
		public static final String POST = "/market/itemsearch";
		public static final String TAG = "Itemsearch";

		public static final String SORT = "sort";
		public static final String PAGE = "page";
		public static final String KEYWORD = "keyword";
		
		/**
		 * Adds two price orders to the new and popular values that Eventlist also declares.
		 */
		public static final String SORT_NEW = "new";
		public static final String SORT_POPULAR = "popular";
		public static final String SORT_SALEPRICEASC = "salePriceAsc";
		public static final String SORT_SALEPRICEDESC = "salePriceDesc";
		
		/**
		 * keyword is the only request key here that is not in Eventlist.POST_LIST.
		 */
		public static final String[] POST_LIST = { SORT, PAGE, KEYWORD };
		
		public static final String TOTALPAGE = "totalPage";
		public static final String CODE = "code";
		
		public static final String[] RESPONSE_200 = { TOTALPAGE };
		
		public static final String[] RESPONSE_224 = {};
		
		public static final String ERROR = "error";
		
		public static final String[] RESPONSE_400 = { ERROR,  CODE};
		
		/**
		 * A separate copy of Itemlist.Item with the same texts; changing one does not change the
		 * other.
		 */
		public static final class Item {
			public static final String TAG = "item";
			
			public static final String SALETYPE = "saleType";
			public static final String SALETYPE_1= "1";
			public static final String SALETYPE_2= "2";
			public static final String SALETYPE_3= "3";
			public static final String SALETYPE_4= "4";
			
			public static final String ITEMID = "itemID";
			public static final String ITEMCATEGORYID = "itemCategoryID";
			public static final String FIRMID = "firmID";
			public static final String FIRMNAME = "firmName";
			public static final String ITEMNAME = "itemName";
			public static final String SALEPRICE = "salePrice";
			public static final String STICKERPRICE = "stickerPrice";
			public static final String STARTTIME = "startTime";
			public static final String ENDTIME = "endTime";
			
			public static final String CURRENCY = "currency";
			public static final String COVER = "cover";
			
			public static final String JSON_NAME = "item";
			
			public static final String[] RESPONSE_200 = { ITEMID, ITEMCATEGORYID, FIRMID, FIRMNAME, ITEMNAME, SALETYPE, STICKERPRICE, SALEPRICE, CURRENCY, COVER, STARTTIME, ENDTIME };
		}
	}
	
	public static final class Item {
		public static final String POST = "/market/item";
		public static final String TAG = "Item";

		public static final String UPDATETIME = "updateTime";
		
		/**
		 * updateTime is the only request key; nested Event, Spec and ItemImage classes describe
		 * groups within the reply.
		 */
		public static final String[] POST_LIST = { UPDATETIME };
		
		public static final String ITEMID = "itemID";
		public static final String ITEMCATEGORYID = "itemCategoryID";
		public static final String FIRMID = "firmID";
		public static final String FIRMNAME = "firmName";
		public static final String ITEMNAME = "itemName";
		public static final String STICKERPRICE = "stickerPrice";
		public static final String SALEPRICE = "salePrice";
		public static final String LIMITMAXBUY = "limitMaxBuy";
		public static final String DESCRIPTION = "description";
		public static final String HTML = "html";
		public static final String REVIEW = "review";
		
		public static final String RATING = "rating";
		public static final String SHAREURL = "shareUrl";
		public static final String STARTTIME = "startTime";
		public static final String ENDTIME = "endTime";

		public static final String CURRENCY = "currency";
		public static final String COVER = "cover";
		public static final String JSON_NAME = "item";
		public static final String CODE = "code";
		
		/**
		 * Seventeen keys; currency follows salePrice here even though its field is declared
		 * further down.
		 */
		public static final String[] RESPONSE_200 = { ITEMID, ITEMCATEGORYID, FIRMID, FIRMNAME, ITEMNAME, STICKERPRICE, SALEPRICE, CURRENCY, LIMITMAXBUY, DESCRIPTION, HTML, COVER, RATING, REVIEW, STARTTIME, ENDTIME, SHAREURL };
		
		
		public static final String ERROR = "error";
		
		public static final String[] RESPONSE_400 = { ERROR,  CODE};
		
		public static final class Event {	
			public static final String EVENTID = "eventID";
			public static final String TITLE = "title";
			public static final String COVER = "cover";
			public static final String COVERTHUMB = "coverThumb";
			public static final String STARTTIME = "startTime";
			public static final String ENDTIME = "endTime";
			public static final String JSON_NAME = "event";
			
			public static final String[] RESPONSE_200 = { EVENTID, TITLE, COVER, COVERTHUMB, STARTTIME, ENDTIME };
		}
		
		public static final class Spec {
			public static final String IMGURL = "imgUrl";
			/**
			 * saleType sits on each spec here, with the same four one-digit string values as
			 * Itemlist.Item.
			 */
			public static final String SALETYPE = "saleType";
			public static final String SPECID = "specID";
			public static final String SPECNAME = "specName";
			public static final String SPECPRICE = "specPrice";
			public static final String JSON_NAME = "spec";
			
			public static final String SALETYPE_1= "1";
			public static final String SALETYPE_2= "2";
			public static final String SALETYPE_3= "3";
			public static final String SALETYPE_4= "4";
			
			public static final String[] RESPONSE_200 = { IMGURL, SALETYPE, SPECID, SPECNAME, SPECPRICE };
		}
		
		public static final class ItemImage {
			/**
			 * The field name is lowercase imgUrl, unlike the upper-case names elsewhere;
			 * Firmdetail.FirmImage holds the same text in IMGURL.
			 */
			public static final String imgUrl = "imgUrl";
			public static final String JSON_NAME = "itemImage";
			
			public static final String[] RESPONSE_200 = { imgUrl };
		}
	}
	
	public static final class FirmList {
		public static final String POST = "/market/firmlist";
		public static final String TAG = "Firmlist";

		public static final String MODE = "mode";
		public static final String MODE_ITEMCATEGORY = "itemCategory";
		public static final String SORT = "sort";
		public static final String PAGE = "page";
		public static final String ITEMCATEGORYID = "itemCategoryID";
		
		/**
		 * Unlike Itemlist, mode is a listed request key here, with the same itemCategory mode text
		 * that Itemlist.MODE_ITEMCATEGORY holds.
		 */
		public static final String[] POST_LIST = { MODE, SORT, PAGE, ITEMCATEGORYID };
		
		
		public static final String TOTALPAGE = "totalPage";
		public static final String CODE = "code";
		
		public static final String[] RESPONSE_200 = { TOTALPAGE  };
		
		
		public static final String ERROR = "error";
		
		public static final String[] RESPONSE_400 = { ERROR,  CODE};
		
		public static final class FIRMLIST {
			/**
			 * TAG is upper-case FIRMLIST while JSON_NAME is lowercase firmlist; they differ in
			 * case and do not match in exact comparisons.
			 */
			public static final String TAG = "FIRMLIST";

			public static final String FIRMID = "firmID";
			public static final String NAME = "name";
			public static final String COVER = "cover";
			
			public static final String JSON_NAME = "firmlist";
			
			public static final String[] RESPONSE_200 = { FIRMID, NAME, COVER };
		}
	}
	
	public static final class Firmdetail {
		public static final String POST = "/market/firmdetail";
		public static final String TAG = "firmdetail";
		public static final String FIRMID = "firmID";
		public static final String NAME = "name";
		public static final String TEL = "tel";
		public static final String WEBSITE = "website";
		public static final String DESCRIPTION = "description";
		public static final String COVER = "cover";
		public static final String CODE = "code";
		
		/**
		 * firmID is both the single request key and the first reply key.
		 */
		public static final String[] POST_LIST = { FIRMID };
		public static final String[] RESPONSE_200 = { FIRMID, NAME, TEL, WEBSITE, DESCRIPTION, COVER };
		public static final String[] RESPONSE_224 = { };
		public static final String ERROR = "error";
		public static final String[] RESPONSE_400 = { ERROR, CODE };
		
		/**
		 * Declared after the arrays; no array reads it, so its position has no effect on
		 * initialization.
		 */
		public static final String JSON_NAME = "firm";
		
		public static final class FirmImage {
			public static final String IMGURL = "imgUrl";
			public static final String JSON_NAME = "firmImage";
			
			public static final String[] RESPONSE_200 = { IMGURL };
		}
	}
	
	public static final class Checkout {
		public static final String POST = "/market/checkout";
		public static final String TAG = "checkout";

		public static final String SESSIONID = "sessionID";

		
		/**
		 * Checkout.CARTID is declared below this line. The array still gets cartID, not null,
		 * because CARTID is a static final String set from a literal, a compile-time constant that
		 * the compiler inlines. The qualified name avoids the illegal forward reference error a
		 * bare CARTID would raise; if CARTID stopped being such a constant, this array would read
		 * it before it is set and hold null.
		 */
		public static final String[] POST_LIST = { SESSIONID, Checkout.CARTID };
		
		public static final String CARTID = "cartID";
		public static final String ITEMTOTALPRICE = "itemTotalPrice";
		public static final String CURRENCY = "currency";
		public static final String CODE = "code";
		
		public static final String[] RESPONSE_200 = { CARTID, ITEMTOTALPRICE, CURRENCY };
		
		
		public static final String ERROR = "error";
		
		public static final String[] RESPONSE_400 = { ERROR,  CODE};
		
		/**
		 * Same eight keys in the same order as Cartlist.Item.
		 */
		public static final class Item {
			public static final String TAG = "item";

			public static final String ITEMID = "itemID";
			public static final String ITEMNAME = "itemName";
			public static final String SPECID = "specID";
			public static final String SPECNAME = "specName";
			public static final String SALEPRICE = "salePrice";
			public static final String CURRENCY = "currency";
				
			public static final String COVER = "cover";
			public static final String QUANTITY = "quantity";
			public static final String JSON_NAME = "item";
			
			public static final String[] RESPONSE_200 = { ITEMID, ITEMNAME, SPECID, SPECNAME, SALEPRICE, CURRENCY, COVER, QUANTITY };
		}
		
		public static final class Payment {
			public static final String TAG = "payment";

			/**
			 * Each of Payment, InvoiceType and Shipping pairs an id key with name; the id texts
			 * are the ones Updatecheckout lists as request keys.
			 */
			public static final String PAYMENTID = "paymentID";
			public static final String NAME = "name";
			public static final String JSON_NAME = "payment";
			
			public static final String[] RESPONSE_200 = { PAYMENTID, NAME };
		}
		
		public static final class InvoiceType {
			public static final String TAG = "invoiceType";

			public static final String INVOICETYPEID = "invoiceTypeID";
			public static final String NAME = "name";
			public static final String JSON_NAME = "invoiceType";
			
			public static final String[] RESPONSE_200 = { INVOICETYPEID, NAME };
		}
		
		public static final class Shipping {
			public static final String TAG = "shipping";
			
			public static final String SHIPPINGID = "shippingID";

			public static final String NAME = "name";
			public static final String JSON_NAME = "shipping";
			
			public static final String[] RESPONSE_200 = { SHIPPINGID, NAME };
		}
	}
	
	public static final class Updatecheckout {
		public static final String POST = "/market/updatecheckout";
		public static final String TAG = "Updatecheckout";

		public static final String SESSIONID = "sessionID";
		public static final String CARTID = "cartID";
		public static final String PAYMENTID = "paymentID";
		public static final String SHIPPINGID = "shippingID";
		public static final String INVOICETYPEID = "invoiceTypeID";
		public static final String DELIVERY = "delivery";
		
		/**
		 * delivery and json are declared but not listed here; the delivery keys are listed
		 * separately in Delivery.POST_LIST.
		 */
		public static final String[] POST_LIST = { SESSIONID, CARTID, PAYMENTID, SHIPPINGID, INVOICETYPEID };
		
		public static final String JSON = "json";
		/**
		 * SHIPPINGFEE through CURRENCY are plain static variables, not constants. RESPONSE_200
		 * copies their values once when the class initializes, so assigning one later leaves the
		 * array holding the original text.
		 */
		public static String SHIPPINGFEE = "shippingFee";
		public static String ITEMTOTALPRICE = "itemTotalPrice";
		public static String ORDERTOTALPRICE = "orderTotalPrice";
		public static String CURRENCY = "currency";
		public static final String CODE = "code";
		
		public static final String[] RESPONSE_200 = { CARTID, SHIPPINGFEE, ITEMTOTALPRICE, ORDERTOTALPRICE, CURRENCY };
		
		public static final String ERROR = "error";
		
		public static final String[] RESPONSE_400 = { ERROR,  CODE};
	
		/**
		 * These fields are non-final, so POST_LIST reads them in textual order at initialization
		 * and must stay below them. This group has no name, cellphone, address or note keys,
		 * unlike Payment.Delivery.
		 */
		public static class Delivery {
			public static String PROVINCEID = "provinceID";
			public static String PROVINCE = "province";
			public static String CITYID = "cityID";
			public static String CITY = "city";
			public static String COUNTYID = "countyID";
			public static String COUNTY = "county";
			public static String POSTCODE = "postCode";
			
			public static final String[] POST_LIST = { PROVINCEID, PROVINCE, CITYID, CITY, COUNTYID, COUNTY, POSTCODE };
		}
	}
	
	public static final class Orderlist {
		public static final String POST = "/market/orderlist";
		public static final String TAG = "orderlist";

		public static final String SESSION_ID = "sessionID";
		
		public static final String CODE = "code";
		/**
		 * ORDER and Order.JSON_NAME hold the same text, order; RESPONSE_200 is empty, so the
		 * reply's listed keys come only from the nested classes.
		 */
		public static final String ORDER = "order";

		public static final String[] POST_LIST = { SESSION_ID };
		
		public static final String[] RESPONSE_200 = { };
		
		public static final String ERROR = "error";
		
		public static final String[] RESPONSE_400 = { ERROR, CODE };
		
		public static final class Order {
			public static final String TAG = "order";

			public static final String ORDERID = "orderID";
			public static final String ORDERDATE = "orderDate";
			public static final String ORDERTOTALPRICE = "orderTotalPrice";
			public static final String CURRENCY = "currency";
			public static final String PAYMENT = "payment";
			public static final String SHIPPING = "shipping";
			public static final String JSON_NAME = "order";
			public static final String ORDERSTATE = "orderState";
			
			/**
			 * Four scalar keys only; payment, shipping and orderState are declared above but their
			 * keys are listed by the nested classes.
			 */
			public static final String[] RESPONSE_200 = { ORDERID, ORDERDATE, ORDERTOTALPRICE, CURRENCY  };
			
			public static final class Shipping {
				public static final String TAG = "shipping";

				public static final String SHIPPINGID = "shippingID";

				public static final String NAME = "name";
				public static final String JSON_NAME = "shipping";
				
				public static final String[] RESPONSE_200 = { SHIPPINGID, NAME };
			}
			
			public static final class Payment {
				public static final String TAG = "payment";

				public static final String PAYMENTID = "paymentID";
				public static final String NAME = "name";
				public static final String JSON_NAME = "payment";
				
				public static final String[] RESPONSE_200 = { PAYMENTID, NAME };
			}
			
			public static final class OrderState {
				public static final String TAG = "orderState";
	
				public static final String ORDERSTATEID = "orderStateID";
				public static final String NAME = "name";
				public static final String JSON_NAME = "orderState";
				
				public static final String[] RESPONSE_200 = { ORDERSTATEID, NAME };
			}
		}
	}
	
	public static final class Order {
		public static final String POST = "/market/order";
		public static final String TAG = "order";

		public static final String SESSION_ID = "sessionID";
		public static final String ORDERID = "orderID";

		public static final String CODE = "code";
		
		public static final String[] POST_LIST = { SESSION_ID, ORDERID };
		
		/**
		 * ORDERDATE and the four price and currency fields are declared below. As with
		 * Checkout.POST_LIST, the qualified names work because each is a compile-time String
		 * constant that is inlined. Inside this class the simple name Order means this class, not
		 * Orderlist.Order or AlipayCheckout.Order.
		 */
		public static final String[] RESPONSE_200 = { ORDERID, Order.ORDERDATE, Order.SHIPPINGFEE, Order.ITEMTOTALPRICE, Order.ORDERTOTALPRICE, Order.CURRENCY  };
		
		public static final String ERROR = "error";
		
		public static final String[] RESPONSE_400 = { ERROR, CODE };
		
		public static final String ORDERDATE = "orderDate";
		public static final String SHIPPINGFEE = "shippingFee";
		public static final String ITEMTOTALPRICE = "itemTotalPrice";
		public static final String ORDERTOTALPRICE = "orderTotalPrice";
		public static final String CURRENCY = "currency";
		public static final String BUYER = "buyer";
		public static final String DELIVERY = "delivery";
		public static final String SHIPPING = "shipping";
		public static final String PAYMENT = "payment";
		public static final String ORDERSTATE = "orderState";
		
		/**
		 * NAME and CELLPHONE are final constants; the rest are plain statics copied into
		 * RESPONSE_200 once at initialization.
		 */
		public static class Buyer {
			public static final String NAME = "name";
			public static final String CELLPHONE = "cellphone";
			public static String PROVINCEID = "provinceID";
			public static String PROVINCE = "province";
			public static String CITYID = "cityID";
			public static String CITY = "city";
			public static String COUNTYID = "countyID";
			public static String COUNTY = "county";
			public static String ADDRESS = "address";
			public static String POSTCODE = "postCode";
			
			/**
			 * The array lists address before county, which is not the field order; county ends up
			 * second to last.
			 */
			public static final String[] RESPONSE_200 = { NAME, CELLPHONE, PROVINCEID, PROVINCE, CITYID, CITY, COUNTYID, ADDRESS, COUNTY, POSTCODE };
		}
		
		public static class Delivery {
			public static final String NAME = "name";
			public static final String CELLPHONE = "cellphone";
			public static String PROVINCEID = "provinceID";
			public static String PROVINCE = "province";
			public static String CITYID = "cityID";
			public static String CITY = "city";
			public static String COUNTYID = "countyID";
			public static String COUNTY = "county";
			public static String ADDRESS = "address";
			public static String POSTCODE = "postCode";
			public static String NOTE = "note";
			
			/**
			 * Same ten keys and order as Buyer, with note added at the end.
			 */
			public static final String[] RESPONSE_200 = { NAME, CELLPHONE, PROVINCEID, PROVINCE, CITYID, CITY, COUNTYID, ADDRESS, COUNTY, POSTCODE, NOTE };
		}
		
		public static final class Item {
			public static final String TAG = "item";

			public static final String ITEMID = "itemID";
			public static final String ITEMNAME = "itemName";
			public static final String SPECID = "specID";
			public static final String SPECNAME = "specName";
			public static final String SALEPRICE = "salePrice";
			public static final String CURRENCY = "currency";
				
			public static final String COVER = "cover";
			public static final String QUANTITY = "quantity";
			public static final String JSON_NAME = "item";
			
			/**
			 * Eight keys, identical to Cartlist.Item and Checkout.Item.
			 */
			public static final String[] RESPONSE_200 = { ITEMID, ITEMNAME, SPECID, SPECNAME, SALEPRICE, CURRENCY, COVER, QUANTITY };
		}
		
		public static final class Shipping {
			public static final String TAG = "shipping";

			public static final String SHIPPINGID = "shippingID";

			public static final String NAME = "name";
			public static final String JSON_NAME = "shipping";
			
			public static final String[] RESPONSE_200 = { SHIPPINGID, NAME };
		}
		
		public static final class Payment {
			public static final String TAG = "payment";

			public static final String PAYMENTID = "paymentID";
			public static final String NAME = "name";
			public static final String JSON_NAME = "payment";
			
			public static final String[] RESPONSE_200 = { PAYMENTID, NAME };
		}
		
		public static final class OrderState {
			public static final String TAG = "orderState";

			public static final String ORDERSTATEID = "orderStateID";
			public static final String NAME = "name";
			public static final String JSON_NAME = "orderState";
			
			/**
			 * Same two keys as Orderlist.Order.OrderState and AlipayCheckout.Order.OrderState.
			 */
			public static final String[] RESPONSE_200 = { ORDERSTATEID, NAME };
		}
		
	}
	
	public static final class Payment {
		public static final String POST = "/market/payment";
		/**
		 * TAG has the same text as Updatecheckout.TAG, so a TAG value alone does not pick out this
		 * class.
		 */
		public static final String TAG = "Updatecheckout";

		public static final String SESSIONID = "sessionID";
		public static final String CARTID = "cartID";
		public static final String PAYMENTID = "paymentID";
		public static final String SHIPPINGID = "shippingID";
		public static final String INVOICETYPEID = "invoiceTypeID";
		public static final String DELIVERY = "delivery";
		public static final String BUYER = "buyer";
		public static final String INVOICE = "invoice";
		
		/**
		 * Same five request keys as Updatecheckout; delivery, buyer and invoice have their own
		 * POST_LIST arrays in the nested classes.
		 */
		public static final String[] POST_LIST = { SESSIONID, CARTID, PAYMENTID, SHIPPINGID, INVOICETYPEID };
		
		public static final String JSON = "json";
		/**
		 * ORDERID is a plain static, so RESPONSE_200 captures its value once, at class
		 * initialization.
		 */
		public static String ORDERID = "orderID";
		public static final String CODE = "code";
		
		public static final String[] RESPONSE_200 = { ORDERID };
		
		public static final String ERROR = "error";
		
		public static final String[] RESPONSE_400 = { ERROR,  CODE};
		
		public static class Buyer {
			public static final String NAME = "name";
			public static final String CELLPHONE = "cellphone";
			public static String PROVINCEID = "provinceID";
			public static String PROVINCE = "province";
			public static String CITYID = "cityID";
			public static String CITY = "city";
			public static String COUNTYID = "countyID";
			public static String COUNTY = "county";
			public static String ADDRESS = "address";
			public static String POSTCODE = "postCode";
			
			/**
			 * Key order matches Order.Buyer.RESPONSE_200, including address placed before county.
			 */
			public static final String[] POST_LIST = { NAME, CELLPHONE, PROVINCEID, PROVINCE, CITYID, CITY, COUNTYID, ADDRESS, COUNTY, POSTCODE };
		}
		
		public static class Delivery {
			public static final String NAME = "name";
			public static final String CELLPHONE = "cellphone";
			public static String PROVINCEID = "provinceID";
			public static String PROVINCE = "province";
			public static String CITYID = "cityID";
			public static String CITY = "city";
			public static String COUNTYID = "countyID";
			public static String COUNTY = "county";
			public static String ADDRESS = "address";
			public static String POSTCODE = "postCode";
			public static String NOTE = "note";
			
			/**
			 * The same eleven keys and order that Order.Delivery reads back.
			 */
			public static final String[] POST_LIST = { NAME, CELLPHONE, PROVINCEID, PROVINCE, CITYID, CITY, COUNTYID, ADDRESS, COUNTY, POSTCODE, NOTE };
		}
		
		public static class Invoice {
			public static String INVOICETITLE = "invoiceTitle";
			/**
			 * VATNumber keeps its upper-case prefix; key texts compared exactly must match that
			 * case.
			 */
			public static String VATNUMBER = "VATNumber";
			
			public static final String[] POST_LIST = { INVOICETITLE, VATNUMBER };
		}
	}
	
	public static final class AlipayCheckout {
		public static final String POST = "/market/alipay/checkout";
		public static final String TAG = "alipay/checkout";

		public static final String SESSIONID = "sessionID";
		public static final String ORDERID = "orderID";

		
		/**
		 * Reply data comes through the nested Alipay and Order groups, since RESPONSE_200 here is
		 * empty. Inside this class, the simple name Order means AlipayCheckout.Order.
		 */
		public static final String[] POST_LIST = { SESSIONID, ORDERID };
		
		
		public static final String CODE = "code";
		
		public static final String[] RESPONSE_200 = {  };
		
		
		public static final String ERROR = "error";
		
		public static final String[] RESPONSE_400 = { ERROR,  CODE};
		
		public static class Alipay {
			public static final String SIGNTYPE = "signType";
			public static final String SIGN = "sign";
			public static final String PAYORDER = "payOrder";
			public static final String JSON_NAME = "alipay";
			public static final String TAG = "alipay";

			/**
			 * Three keys in the order signType, sign, payOrder.
			 */
			public static final String[] RESPONSE_200 = { SIGNTYPE, SIGN, PAYORDER };
		}
		
		public static class Order {
			public static final String ORDERID = "orderID";
			public static final String ORDERDATE = "orderDate";
			public static final String SHIPPINGFEE = "shippingFee";
			public static final String ITEMTOTALPRICE = "itemTotalPrice";
			public static final String ORDERTOTALPRICE = "orderTotalPrice";
			public static final String CURRENCY = "currency";
			public static final String JSON_NAME = "order";
			public static final String ORDERSTATE = "orderState";
			
			public static final String TAG = "order";

			/**
			 * Six keys; the order-state keys are listed by the nested OrderState.
			 */
			public static final String[] RESPONSE_200 = { ORDERID, ORDERDATE, SHIPPINGFEE, ITEMTOTALPRICE, ORDERTOTALPRICE, CURRENCY  };
		
			public static final class OrderState {
				public static final String TAG = "orderState";
				
				public static final String ORDERSTATEID = "orderStateID";
				public static final String NAME = "name";
				public static final String JSON_NAME = "orderState";
				
				public static final String[] RESPONSE_200 = { ORDERSTATEID, NAME };
			}
		}
	}
	
	public static final class AlipayPayment {
		public static final String POST = "/market/alipay/payment";
		public static final String TAG = "alipay/payment";

		public static final String SESSIONID = "sessionID";
		public static final String ORDERID = "orderID";
		public static final String RESULT = "result";
		
		
		/**
		 * Adds result to the two keys AlipayCheckout sends; the reply lists only orderID.
		 */
		public static final String[] POST_LIST = { SESSIONID, ORDERID, RESULT };
		
		
		public static final String CODE = "code";
		
		public static final String[] RESPONSE_200 = { ORDERID };
		
		
		public static final String ERROR = "error";
		
		public static final String[] RESPONSE_400 = { ERROR,  CODE};
	}
	
	public static final class Review {
		public static final String POST = "/market/review";
		public static final String TAG = "review";

		public static final String ITEMID = "itemID";
		
		public static final String[] POST_LIST = { ITEMID };
		
		public static final String REVIEWID = "reviewID";
		public static final String RATING = "rating";
		public static final String USERNAME = "userName";

		public static final String CONTENT = "content";
		public static final String REVIEWTIME = "reviewTime";
		
		public static final String JSON_NAME = "review";
		public static final String CODE = "code";
		
		/**
		 * itemID is both the request key and a reply key; review rows sit under the review name in
		 * JSON_NAME.
		 */
		public static final String[] RESPONSE_200 = { REVIEWID, ITEMID, RATING, USERNAME, CONTENT, REVIEWTIME };
		public static final String ERROR = "error";
		
		public static final String[] RESPONSE_400 = { ERROR,  CODE};
	}
	
	public static final class AddReview {
		public static final String POST = "/market/addreview";
		public static final String TAG = "addreview";

		public static final String SESSIONID = "sessionID";
		public static final String ITEMID = "itemID";
		public static final String CONTENT = "content";
		public static final String RATING = "rating";
		
		public static final String[] POST_LIST = { SESSIONID, ITEMID, CONTENT, RATING };
		
		
		public static final String CODE = "code";
		
		public static final String[] RESPONSE_200 = {  };
		
		
		public static final String ERROR = "error";
		
		/**
		 * Same text as Review.JSON_NAME; RESPONSE_200 here is empty, so no reply keys are listed.
		 */
		public static final String JSON_NAME = "review";
		public static final String[] RESPONSE_400 = { ERROR,  CODE};
	}
	
	public static final class Category {
		public static final String POST = "/market/category";
		public static final String TAG = "Category";

		public static final String UPDATETIME = "updateTime";
		
		public static final String[] POST_LIST = { UPDATETIME };
		
		
		public static final String ITEMCATEGORYID = "itemCategoryID";
		public static final String NAME = "name";
		public static final String ICON = "icon";
		public static final String CODE = "code";
		
		public static final String JSONAME = "itemCategory";
		
		/**
		 * updateTime is both the only request key and the first reply key.
		 */
		public static final String[] RESPONSE_200 = { UPDATETIME, ITEMCATEGORYID, NAME, ICON  };
		
		public static final String[] RESPONSE_224 = {  };
		
		public static final String ERROR = "error";
		
		public static final String[] RESPONSE_400 = { ERROR,  CODE};
		
		public static final class SubCategory {
			public static final String TAG = "SubCategory";

			public static final String ITEMCATEGORYID  = "itemCategoryID";
			public static final String NAME  = "name";
			public static final String ICON  = "icon";
			
			
			public static final String JSONAME = "subCategory";
			
			/**
			 * The parent's reply keys without updateTime, in the same order.
			 */
			public static final String[] RESPONSE_200 = { ITEMCATEGORYID, NAME, ICON };
		}
		
	}
}
