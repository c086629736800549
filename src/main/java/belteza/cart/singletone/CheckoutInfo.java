/*
 * Keeps the choices made during checkout in one APIData tree, shared through a static instance
 * that is created on first use. Payment, delivery and receipt methods are plain string entries at
 * the top level. Customer and recipient details sit in two child APIData nodes that the
 * constructor adds. All entries are addressed by the string keys in KEY.
 */
package belteza.cart.singletone;

import pro.wellano.Api.ApiData.APIData;

public class CheckoutInfo {
	/**
	 * The first three keys are top-level entries and the two TAG keys name the child nodes; the
	 * remaining keys are plain field names and none of them is used inside this class.
	 */
	public static class KEY {
		// 付款方式
		public static final String PAYMETHOD = "payMetod";
		// 寄送方式
		public static final String SENDMETHOD = "sendMethod";
		// 收據方式
		public static final String RECEIPTMETHOD = "receipt";

		// 顧客/收件者 資料
		public static final String TAG_CUSTOMER = "tag_customer";
		public static final String TAG_RECEVIER = "tag_recevier";

		public static final String NAME = "name";
		public static final String PHONE = "phone";
		public static final String COUNTRY = "country";
		public static final String PROVINCE = "province";
		public static final String CITY = "city";
		public static final String COUNTY = "county";
		public static final String POSTCODE = "postcode";
		public static final String ADDRESS = "address";
		public static final String REMARK = "remark";
		public static final String INVOICETITLE = "invoicetitle";
		public static final String VATNUMBER = "vatnumber";
	}

	private static CheckoutInfo instance = null;
	private APIData checkoutData = new APIData("CheckoutInfo");

	/**
	 * Builds the instance on the first call and returns that same object afterwards, so callers
	 * going through here all read and write one checkout tree.
	 */
	public static CheckoutInfo getInstance() {
		if (instance == null) {
			instance = new CheckoutInfo();
		}
		return instance;
	}

	public CheckoutInfo() {
		checkoutData.putChildData(KEY.TAG_CUSTOMER, new APIData(KEY.TAG_CUSTOMER));
		checkoutData.putChildData(KEY.TAG_RECEVIER, new APIData(KEY.TAG_RECEVIER));
	}

	/**
	 * Replaces the whole tree, customer and recipient nodes included; the per-person accessors
	 * then work on whatever child nodes the new data holds.
	 */
	public void putCheckoutData(APIData data) {
		checkoutData = data;
	}

	public APIData gettCheckoutData() {
		return checkoutData;
	}

	public void putPaymethod(String paymehtod) {
		checkoutData.putString(KEY.PAYMETHOD, paymehtod);
	}

	/**
	 * Returns an empty string until a value has been put; the other two method getters work the
	 * same way.
	 */
	public String getPaymethod() {
		return checkoutData.getString(KEY.PAYMETHOD, "");
	}

	public void putSendmethod(String sendethod) {
		checkoutData.putString(KEY.SENDMETHOD, sendethod);
	}

	public String getSendmethod() {
		return checkoutData.getString(KEY.SENDMETHOD, "");
	}

	public void putReceiptmethod(String receiptethod) {
		checkoutData.putString(KEY.RECEIPTMETHOD, receiptethod);
	}

	public String getReceiptmethod() {
		return checkoutData.getString(KEY.RECEIPTMETHOD, "");
	}

	/**
	 * Relies on the customer child node created by the constructor; the receiver accessors below
	 * rely on theirs the same way.
	 */
	public void putCustomerData(String key, String data) {
		checkoutData.getChildData(KEY.TAG_CUSTOMER,null).putString(key, data);
	}

	public String getCustomerData(String key, String defaultValue) {
		return checkoutData.getChildData(KEY.TAG_CUSTOMER,null).getString(key, defaultValue);
	}

	public void putRecevierData(String key, String data) {
		checkoutData.getChildData(KEY.TAG_RECEVIER,null).putString(key, data);
	}

	public String getRecevierData(String key, String defaultValue) {
		return checkoutData.getChildData(KEY.TAG_RECEVIER,null).getString(key,defaultValue);
	}
}
