/*
 * Shows a read-only order confirmation built from an APIData payload that arrives serialized in
 * the launching Intent, then submits the order when the user taps the bottom button. onCreate
 * builds the screen in a fixed order: getData splits the payload into buyer, delivery and invoice
 * parts, and each set* step appends a bold title plus a collapsible LinearLayout section to the
 * ScrollView's first child. Product rows come from the local cart database, while totals and the
 * payment and shipping names come from the payload. On submit, postUpdateCheck sends the checkout;
 * on a 200 reply it clears the cart, refreshes the stored order list, requests an Alipay checkout
 * and the order, and opens OrderSuccessActivity. Errors are shown through one reused Toast.
 */
package belteza.cart;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import belteza.cart.order.OrderSuccessActivity;
import belteza.method.PostModular;

import configuration.storage.database.belteza.CartListDB;
import configuration.storage.database.belteza.OrderListDB;
import configuration.storage.sharepreference.CMarektSharePrefernece;
import configuration.userinterface.color.ColorConfiguration;
import configuration.userinterface.drawable.DrawableModular;

import java.util.ArrayList;

import pro.wellano.Api.ApiData.APIData;
import pro.wellano.Api.tool.HttpPostTool;
import pro.wellano.belteza.constant.BelteZaColumn;
import pro.wellano.belteza.method.BelteZaParse;
import pro.wellano.belteza.method.BelteZaPost;
import pro.wellano.dmgcat.R;
import pro.wellano.modular.RobertChou.funtions.ModularFunction;

import tools.scrollview.ScrollViewTool;
import tools.userinterface.UserInterfaceTool;

@SuppressLint("ResourceAsColor")
public class CartCheckPaymentFragmentActivity extends FragmentActivity
{

	/**
	 * Set to this activity in initial(); the view builders below depend on it, so initial() must
	 * run before any of them.
	 */
	private Context context;
	/**
	 * Set in setScrollView(); every title, divider and section container is added through it, so
	 * it must be set before any add* helper runs.
	 */
	private ScrollView scrollView;
	/**
	 * A single Toast is reused for every message, so each new message replaces the text of the
	 * previous one instead of stacking new toasts.
	 */
	private Toast toastMessage;
	/**
	 * Placeholder only; initial() overwrites it with the default_currency string resource before
	 * any price row is built.
	 */
	private String currency = "$";

	/**
	 * Intent extra key that the launcher must use for the serialized APIData; getData() reads it.
	 */
	public static final String BUNDLE_PAYMENTDATA = "paymentData";
	/**
	 * Whole checkout payload; it holds the totals, the payment, shipping and invoiceType children,
	 * and cartID. It is passed back unchanged when the user presses the back button.
	 */
	private APIData paymentData;
	/**
	 * Start as empty APIData so the builders can read them even when getData() fails before
	 * assigning them.
	 */
	private APIData deliveryData = new APIData("");
	private APIData buyerData = new APIData("");
	private APIData invoiceData = new APIData("");

	private LinearLayout ll_payment_detail;
	/**
	 * ll_hint and ll_invoice are created only when their section has content, so they may stay
	 * null.
	 */
	private LinearLayout ll_buyer, ll_receiver, ll_hint, ll_invoice;

	/**
	 * Created during construction, so it is bound to the main thread's looper; showToast posts
	 * through it so callers on other threads can update the Toast.
	 */
	private Handler handler = new Handler();
	/** 螢幕寬度 */
	private int widthPixel = 0;

	/**
	 * The order of these calls matters: initial() and getData() supply context and data,
	 * setScrollView() must precede every builder, setSelectedPorducts() creates ll_payment_detail
	 * that the pay and send method rows append to, and setNext() runs last so the confirm button
	 * ends up at the bottom.
	 */
	@Override
	protected void onCreate(Bundle arg0)
	{
		super.onCreate(arg0);
		setContentView(R.layout.fragmentactivity_cart_payment);
		initial();
		getData();
		setTitleBar();
		setScrollView();
		setSelectedPorducts();
		setPayMethod();
		setSendMethod();
		setCustomerInfo();
		setRecevierInfo();
		setSendHint();
		setReceiptInfo();
		setNext();
	}

	private void initial()
	{
		context = this;
		widthPixel = UserInterfaceTool.getScreenWidthPixels(context);
		// The Toast is created with the no-network text, then shown and cancelled right away;
		// later code only changes its text and shows it again.
		toastMessage = Toast.makeText(context, R.string.no_network, Toast.LENGTH_SHORT);
		toastMessage.setGravity(Gravity.CENTER, 0, 0);
		toastMessage.show();
		toastMessage.cancel();
		currency = getString(R.string.default_currency);
	}

	/**
	 * Missing extras, a null payload or a wrong type all end in the catch. paymentData becomes
	 * empty APIData there, and any of buyer, delivery or invoice not yet assigned keep their empty
	 * initial values.
	 */
	private void getData()
	{
		try
		{
			paymentData = (APIData) getIntent().getExtras().getSerializable(BUNDLE_PAYMENTDATA);
			buyerData = paymentData.getChildData("buyer", new APIData(""));
			deliveryData = paymentData.getChildData("delivery", new APIData(""));
			invoiceData = paymentData.getChildData("invoice", new APIData(""));
		} catch (Exception e)
		{
			paymentData = new APIData("");
		}
	}

	private void setTitleBar()
	{
		View rl_top = findViewById(R.id.rl_top);
		int r = ModularFunction.getPixelByDevice(context, 0);
		// Radius and stroke width both come from 0 dp, so the top bar gets square corners with the
		// bar colour as both fill and stroke.
		GradientDrawable drawable = DrawableModular.createShapeDrawable(context, R.color.bg_bar_top, new float[] { r, r, r, r, r, r, r, r }, ModularFunction.getPixelByDevice(context, 0),
				R.color.bg_bar_top, GradientDrawable.RECTANGLE);
		UserInterfaceTool.setBackground(rl_top, drawable);

		ImageButton iv_cartcheckout_back = (ImageButton) findViewById(R.id.iv_cartcheckout_back);
		// The back button is a square one seventh of the screen width on each side.
		UserInterfaceTool.setViewSize(iv_cartcheckout_back, UserInterfaceTool.getScreenWidthPixels(context) / 7, UserInterfaceTool.getScreenWidthPixels(context) / 7);
		iv_cartcheckout_back.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Instead of simply finishing, back starts the checkout screen again and hands it
				// the current payload under "CheckoutData", so the earlier selections are kept.
				Intent intent = new Intent(CartCheckPaymentFragmentActivity.this, CartCheckoutFragmentActiviy.class);
				intent.putExtra("CheckoutData", paymentData);
				startActivity(intent);
				finish();
			}
		});
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		UserInterfaceTool.setTextSize(tv_title, 25);
		tv_title.setTextColor(ColorConfiguration.getColorByRID(context, R.color.white));
	}

	private void setScrollView()
	{
		scrollView = (ScrollView) findViewById(R.id.sv);
		// The content column takes eleven twelfths of the screen width and the full height.
		UserInterfaceTool.setViewSize(scrollView, UserInterfaceTool.getScreenWidthPixels(context) * 11 / 12, LayoutParams.MATCH_PARENT);

	}

	private void setSelectedPorducts()
	{
		// Java evaluates the arguments left to right, so the section title and its divider are
		// added before the section container is created and appended.
		setTvShowlinearLayout(addTvTitle(R.string.cart_order_info), ll_payment_detail = AddLinearLayout());

		/** 計算小計時使用的放大倍數 */
		int priceScale = 1000000;
		// Each cart row gives one product line. quantity must parse as an int and salePrice as a
		// double, otherwise valueOf throws.
		ArrayList<APIData> products = new CartListDB(context).getAllCartItems();
		for (int i = 0; i < products.size(); i++)
		{
			int count = Integer.valueOf(products.get(i).getString("quantity", "0"));
			double salePrice = Double.valueOf(products.get(i).getString("salePrice", "0"));
			// The subtotal is worked out on the scaled price and then divided back. For example,
			// quantity 3 at salePrice 12.5 gives 3 * 12500000.0 = 37500000.0, and 37500000.0 /
			// 1000000 gives "37.5".
			double currentPrice = count * (salePrice * priceScale);
			addProductPrice(ll_payment_detail, products.get(i).getString("itemName", ""), currency + "\t" + salePrice + " x " + count, currency + "\t"
					+ String.valueOf(currentPrice / priceScale));
		}
		addDivider(ll_payment_detail, R.color.divider);
		// The three totals are taken from the payload as given rather than summed from the cart
		// rows; "999999999" is what shows when a key is absent.
		addTitleAndPrice(ll_payment_detail, getString(R.string.cart_product_total), paymentData.getString(BelteZaColumn.Updatecheckout.ITEMTOTALPRICE, "999999999"), android.R.color.holo_red_light);
		addTitleAndPrice(ll_payment_detail, getString(R.string.cart_shipment), paymentData.getString(BelteZaColumn.Updatecheckout.SHIPPINGFEE, "999999999"), android.R.color.holo_red_light);
		addDivider(ll_payment_detail, R.color.divider);
		addTitleAndPrice(ll_payment_detail, getString(R.string.cart_total), paymentData.getString(BelteZaColumn.Updatecheckout.ORDERTOTALPRICE, "999999999"), android.R.color.holo_red_light);
	}

	private void setPayMethod()
	{
		// The empty two-text row adds vertical space before the darker divider that separates the
		// totals from the payment and shipping rows.
		add2Text(ll_payment_detail, "", "", R.color.transparent);
		addDivider(ll_payment_detail, android.R.color.darker_gray);
		// Reads only the display name of the chosen payment child; its ID is read later, in
		// postUpdateCheck.
		add2Text(ll_payment_detail, getString(R.string.cart_paymethod), paymentData.getChildData("payment", new APIData("")).getString("name", ""), R.color.txt_context);
	}

	private void setSendMethod()
	{
		add2Text(ll_payment_detail, getString(R.string.cart_sendmethod), paymentData.getChildData("shipping", new APIData("")).getString("name", ""), R.color.txt_context);
	}

	/**
	 * Province, city and county are child objects whose "name" is displayed here, while their
	 * "zoneID" is what postUpdateCheck uploads. Each empty value is skipped by addInfos.
	 */
	private void setCustomerInfo()
	{
		setTvShowlinearLayout(addTvTitle(R.string.cart_customer_info), ll_buyer = AddLinearLayout());
		addInfos(ll_buyer, R.string.cart_name, buyerData.getString("name", ""));
		addInfos(ll_buyer, R.string.cart_phone, buyerData.getString("cellphone", ""));
		addInfos(ll_buyer, R.string.cart_province, buyerData.getChildData("province", new APIData("")).getString("name", ""));
		addInfos(ll_buyer, R.string.cart_city, buyerData.getChildData("city", new APIData("")).getString("name", ""));
		addInfos(ll_buyer, R.string.cart_county, buyerData.getChildData("county", new APIData("")).getString("name", ""));
		addInfos(ll_buyer, R.string.cart_address, buyerData.getString(BelteZaColumn.Payment.Buyer.ADDRESS, ""));
		addInfos(ll_buyer, R.string.cart_postCode, buyerData.getString(BelteZaColumn.Payment.Buyer.POSTCODE, ""));
	}

	private void setRecevierInfo()
	{
		setTvShowlinearLayout(addTvTitle(R.string.cart_recevier_info), ll_receiver = AddLinearLayout());
		addInfos(ll_receiver, R.string.cart_name, deliveryData.getString("name", ""));
		addInfos(ll_receiver, R.string.cart_phone, deliveryData.getString("cellphone", ""));
		addInfos(ll_receiver, R.string.cart_province, deliveryData.getChildData("province", new APIData("")).getString("name", ""));
		addInfos(ll_receiver, R.string.cart_city, deliveryData.getChildData("city", new APIData("")).getString("name", ""));
		addInfos(ll_receiver, R.string.cart_county, deliveryData.getChildData("county", new APIData("")).getString("name", ""));
		addInfos(ll_receiver, R.string.cart_address, deliveryData.getString(BelteZaColumn.Payment.Delivery.ADDRESS, ""));
		addInfos(ll_receiver, R.string.cart_postCode, deliveryData.getString(BelteZaColumn.Payment.Delivery.POSTCODE, ""));
	}

	/**
	 * The remark section is built only when the delivery note is non-empty, so it has no title
	 * when there is no note.
	 */
	private void setSendHint()
	{
		if (!deliveryData.getString(BelteZaColumn.Payment.Delivery.NOTE, "").equals(""))
		{
			setTvShowlinearLayout(addTvTitle(R.string.cart_remark_info), ll_hint = AddLinearLayout());
			addInfos(ll_hint, R.string.cart_remark, deliveryData.getString(BelteZaColumn.Payment.Delivery.NOTE, ""));
		}
	}

	/**
	 * The receipt section appears only when a VAT number is present; an invoice title without a
	 * VAT number is not shown.
	 */
	private void setReceiptInfo()
	{
		if (!invoiceData.getString(BelteZaColumn.Payment.Invoice.VATNUMBER, "").equals(""))
		{
			setTvShowlinearLayout(addTvTitle(R.string.cart_receipt_info), ll_invoice = AddLinearLayout());
			addInfos(ll_invoice, R.string.cart_invoicetitle, invoiceData.getString(BelteZaColumn.Payment.Invoice.INVOICETITLE, ""));
			addInfos(ll_invoice, R.string.cart_vatnumber, invoiceData.getString(BelteZaColumn.Payment.Invoice.VATNUMBER, ""));
		}
	}

	private void setNext()
	{
		// The confirm button is added straight into the scroll content after every section, so it
		// scrolls with them.
		TextView tv_content = ScrollViewTool.AddTextView(scrollView);
		tv_content.setGravity(Gravity.CENTER);
		tv_content.setText(R.string.cart_sure_send);
		UserInterfaceTool.setViewSize(tv_content, LayoutParams.MATCH_PARENT, UserInterfaceTool.getScreenHeightPixels(context) / 13);
		UserInterfaceTool.setPressedTextColor(tv_content, R.color.white, R.color.txt_context);
		UserInterfaceTool.setMarginByDpUnit(tv_content, 0, 10, 0, 15);
		tv_content.setBackgroundResource(R.color.bg_sky_blue);
		UserInterfaceTool.setTextSize(tv_content, 17);
		tv_content.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Without a connection nothing is sent, and the no-network text is shown again
				// through the shared Toast.
				if (HttpPostTool.isNetworkConnect(context))
				{
					postUpdateCheck();
				} else
				{
					toastMessage.setText(R.string.no_network);
					toastMessage.show();
				}
			}
		});
	}

	private void postUpdateCheck()
	{
		new PostModular().getDataFromNetWork(context, "", new PostModular.LoadListener()
		{
			@Override
			public APIData todo()
			{
				// The request carries the session, the cart, the IDs of the chosen payment,
				// shipping and invoice type, the invoice data as is, and flattened copies of the
				// delivery and buyer data.
				APIData postApiData = new APIData("");

				// 填入 sessionID
				postApiData.putString("sessionID", CMarektSharePrefernece.getSessionID(context));
				// 填入 CartID
				postApiData.putString("cartID", paymentData.getString("cartID", ""));

				// 填入付款方式
				String paymentID = paymentData.getChildData("payment", new APIData("")).getString("paymentID");
				postApiData.putString("paymentID", paymentID);

				// 填入配送方式
				String shippingID = paymentData.getChildData("shipping", new APIData("")).getString("shippingID");
				postApiData.putString("shippingID", shippingID);

				// 填入发票类型
				String invoicetypeID = paymentData.getChildData("invoiceType", new APIData("")).getString("invoiceTypeID");
				postApiData.putString("invoiceTypeID", invoicetypeID);

				// 填入发票資料
				postApiData.putChildData("invoice", invoiceData);

				// 填入收件人資料
				APIData deliverDataUpload = new APIData("");
				// Only the keys in POST_LIST are copied, each defaulting to "". The nested
				// province, city and county objects are reduced to their zoneID values in the
				// lines below.
				for (int i = 0; i < BelteZaColumn.Payment.Delivery.POST_LIST.length; i++)
				{
					deliverDataUpload.putString(BelteZaColumn.Payment.Delivery.POST_LIST[i], deliveryData.getString(BelteZaColumn.Payment.Delivery.POST_LIST[i], ""));
				}
				deliverDataUpload.putString(BelteZaColumn.Updatecheckout.Delivery.PROVINCEID, deliveryData.getChildData("province", new APIData("")).getString("zoneID", ""));
				deliverDataUpload.putString(BelteZaColumn.Updatecheckout.Delivery.CITYID, deliveryData.getChildData("city", new APIData("")).getString("zoneID", ""));
				deliverDataUpload.putString(BelteZaColumn.Updatecheckout.Delivery.COUNTYID, deliveryData.getChildData("county", new APIData("")).getString("zoneID", ""));
				postApiData.putChildData("delivery", deliverDataUpload);

				// 填入购买人資料
				APIData buyerDataUpload = new APIData("");
				for (int i = 0; i < BelteZaColumn.Payment.Buyer.POST_LIST.length; i++)
				{
					buyerDataUpload.putString(BelteZaColumn.Payment.Buyer.POST_LIST[i], buyerData.getString(BelteZaColumn.Payment.Buyer.POST_LIST[i], ""));
				}
				buyerDataUpload.putString(BelteZaColumn.Payment.Buyer.PROVINCEID, buyerData.getChildData("province", new APIData("")).getString("zoneID", ""));
				buyerDataUpload.putString(BelteZaColumn.Payment.Buyer.CITYID, buyerData.getChildData("city", new APIData("")).getString("zoneID", ""));
				buyerDataUpload.putString(BelteZaColumn.Payment.Buyer.COUNTYID, buyerData.getChildData("county", new APIData("")).getString("zoneID", ""));
				postApiData.putChildData("buyer", buyerDataUpload);

				// isOffical chooses which server the payment post goes to; the parsed reply
				// decides the branch taken in onSuccess.
				return BelteZaParse.parsePayment(BelteZaPost.postPayment(context, CMarektSharePrefernece.isOffical(context), postApiData));
			}

			@Override
			public void onSuccess(APIData apiData)
			{
				// Only an HTTP status of exactly "200" counts as success; any other status shows
				// the reply's "error" text.
				if (apiData.getHttpStatusCode().equals("200"))
				{
					// 成功更新後清除購物車內容
					new CartListDB(context).deleteAll();

					// This request first carries only the session ID for the order list. The
					// orderID is added to the same object afterwards, so the Alipay checkout and
					// order requests carry both values.
					APIData postApiData = new APIData("");
					postApiData.putString("sessionID", CMarektSharePrefernece.getSessionID(context));
					APIData returnApiData = BelteZaParse.parseOrderlist(BelteZaPost.postOrderlist(context, CMarektSharePrefernece.isOffical(context), postApiData));
					// The "order" array from the reply is saved into the local order list
					// database; a missing array yields an empty list.
					new OrderListDB(context).insertOrderList(returnApiData.getChildDataArrays("order", new ArrayList<APIData>()));

					postApiData.putString(BelteZaColumn.Payment.ORDERID, apiData.getString(BelteZaColumn.Payment.ORDERID));
					APIData alipayCheckoutData = BelteZaParse.parseAlipayCheckout(BelteZaPost.postAlipayCheckout(context, CMarektSharePrefernece.isOffical(context), postApiData));
					if (alipayCheckoutData.getHttpStatusCode().equals("200"))
					{
						// The order details are attached to the Alipay reply under "order" so that
						// OrderSuccessActivity gets both in the single "aliPayData" extra.
						returnApiData = BelteZaParse.parseOrder(BelteZaPost.postOrder(context, CMarektSharePrefernece.isOffical(context), postApiData));
						alipayCheckoutData.putChildData("order", returnApiData);
						Intent intent = new Intent(context, OrderSuccessActivity.class);
						intent.putExtra("aliPayData", alipayCheckoutData);
						startActivity(intent);
						finish();
					} else
					{
						showToast(alipayCheckoutData.getString("error", ""));
					}
				} else
				{
					showToast(apiData.getString("error", ""));
				}
			}

			@Override
			public void onFail()
			{
				showToast(getString(R.string.no_network));
			}
		});
	}

	/**
	 * Takes the message as final so the posted Runnable can read it; the text change and show
	 * happen on the handler's thread.
	 */
	private void showToast(final String message)
	{
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				toastMessage.setText(message);
				toastMessage.show();
			}
		});
	}

	protected TextView addTvTitle(int stringID)
	{
		return addTvTitle(getResources().getString(stringID));
	}

	/**
	 * Skips rows whose content is empty, so fields missing from the payload leave no blank label
	 * behind.
	 */
	protected void addInfos(LinearLayout layout, int titileID, String content)
	{
		if (!content.equals(""))
		{
			addInfos(layout, getString(titileID), content);
		}
	}

	/**
	 * Builds one horizontal row with a label a third of the screen wide, followed by the value
	 * filling the rest, and appends it to the given section with 8 dp above and below.
	 */
	protected void addInfos(LinearLayout ll_layout, String title, String content)
	{
		LinearLayout layout = new LinearLayout(context);
		UserInterfaceTool.setViewSize(layout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layout.setOrientation(LinearLayout.HORIZONTAL);

		TextView tv_title = new TextView(context);
		UserInterfaceTool.setViewSize(tv_title, UserInterfaceTool.getScreenWidthPixels(context) / 3, LayoutParams.WRAP_CONTENT);
		UserInterfaceTool.setTextSize(tv_title, 17);
		tv_title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ewedding_content_open, 0);
		tv_title.setText(title);
		tv_title.setTextColor(getResources().getColor(R.color.txt_context));

		TextView tv_content = new TextView(context);
		UserInterfaceTool.setViewSize(tv_content, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		UserInterfaceTool.setTextSize(tv_content, 17);
		tv_content.setText(content);
		tv_content.setTextColor(getResources().getColor(R.color.txt_context));

		layout.addView(tv_title);
		UserInterfaceTool.setMarginByDpUnit(tv_title, 5, 0, 0, 0);
		layout.addView(tv_content);
		UserInterfaceTool.setMarginByDpUnit(tv_content, 5, 0, 0, 0);

		ll_layout.addView(layout);
		UserInterfaceTool.setMarginByDpUnit(layout, 0, 8, 0, 8);
	}

	/**
	 * The product name takes a quarter of the screen width, the "price x count" text sits in grey
	 * at its natural width, and the subtotal fills the remaining space aligned right.
	 */
	protected void addProductPrice(LinearLayout ll_parent, String productName, String count, String totaltPrice)
	{
		LinearLayout layout = new LinearLayout(context);
		UserInterfaceTool.setViewSize(layout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER_VERTICAL);

		TextView tv_title = new TextView(context);
		UserInterfaceTool.setViewSize(tv_title, widthPixel / 4, LayoutParams.WRAP_CONTENT);
		UserInterfaceTool.setTextSize(tv_title, 17);
		tv_title.setText(productName);
		tv_title.setTextColor(getResources().getColor(R.color.txt_context));

		TextView tv_count = new TextView(context);
		UserInterfaceTool.setViewSize(tv_count, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		UserInterfaceTool.setTextSize(tv_count, 14);
		tv_count.setGravity(Gravity.CENTER_VERTICAL);
		tv_count.setText(count);
		tv_count.setTextColor(getResources().getColor(android.R.color.darker_gray));

		TextView tv_content = new TextView(context);
		UserInterfaceTool.setViewSize(tv_content, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		tv_content.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		UserInterfaceTool.setTextSize(tv_content, 17);
		tv_content.setText(totaltPrice);
		tv_content.setTextColor(getResources().getColor(R.color.txt_context));

		layout.addView(tv_title);
		UserInterfaceTool.setMarginByDpUnit(tv_title, 5, 0, 0, 0);
		layout.addView(tv_count);
		UserInterfaceTool.setMarginByDpUnit(tv_count, 5, 0, 0, 0);
		layout.addView(tv_content);
		UserInterfaceTool.setMarginByDpUnit(tv_content, 5, 0, 0, 0);

		ll_parent.addView(layout);
		UserInterfaceTool.setMarginByDpUnit(layout, 0, 8, 0, 8);
	}

	/**
	 * Puts the currency and a tab in front of the price, so callers pass the bare number only.
	 */
	protected void addTitleAndPrice(LinearLayout layout, String title, String price, int priceColorID)
	{
		add2Text(layout, title, currency + "\t" + price, priceColorID);
	}

	/**
	 * Label width is a third of the screen and is capped at two lines; the value is right-aligned
	 * and coloured with priceColorID.
	 */
	protected void add2Text(LinearLayout ll_parent, String title, String price, int priceColorID)
	{
		LinearLayout layout = new LinearLayout(context);
		UserInterfaceTool.setViewSize(layout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layout.setOrientation(LinearLayout.HORIZONTAL);

		TextView tv_title = new TextView(context);
		UserInterfaceTool.setViewSize(tv_title, UserInterfaceTool.getScreenWidthPixels(context) / 3, LayoutParams.WRAP_CONTENT);
		UserInterfaceTool.setTextSize(tv_title, 17);
		tv_title.setText(title);
		tv_title.setTextColor(getResources().getColor(R.color.txt_context));
		tv_title.setMaxLines(2);

		TextView tv_content = new TextView(context);
		UserInterfaceTool.setViewSize(tv_content, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		tv_content.setGravity(Gravity.RIGHT);
		UserInterfaceTool.setTextSize(tv_content, 17);
		tv_content.setText(price);
		tv_content.setTextColor(getResources().getColor(priceColorID));

		layout.addView(tv_title);
		UserInterfaceTool.setMarginByDpUnit(tv_title, 5, 0, 0, 0);
		layout.addView(tv_content);
		UserInterfaceTool.setMarginByDpUnit(tv_content, 5, 0, 0, 0);

		ll_parent.addView(layout);
		UserInterfaceTool.setMarginByDpUnit(layout, 0, 8, 0, 8);
	}

	/**
	 * Each section title is bold and followed by a darker divider added to the scroll view; the
	 * click toggle is attached separately by setTvShowlinearLayout.
	 */
	protected TextView addTvTitle(String string)
	{
		TextView tv_title = ScrollViewTool.AddTextView(scrollView);
		UserInterfaceTool.setTextView(tv_title, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 15, string, R.color.txt_big, R.color.txt_big);
		tv_title.setTypeface(Typeface.DEFAULT_BOLD);
		UserInterfaceTool.setMargin(tv_title, ModularFunction.getPixelByDevice(context, 2), ModularFunction.getPixelByDevice(context, 15), 0, ModularFunction.getPixelByDevice(context, 5));
		addDivider(android.R.color.darker_gray);
		return tv_title;
	}

	@SuppressLint("ResourceAsColor")
	protected void addTvContent(String string, Boolean isOpenArrow, View.OnClickListener onClickListener)
	{
		TextView tv_content = ScrollViewTool.AddTextView(scrollView);
		if (isOpenArrow)
			tv_content.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ewedding_content_open, 0);
		tv_content.setGravity(Gravity.CENTER_VERTICAL);
		tv_content.setTypeface(Typeface.SERIF);
		UserInterfaceTool.setTextView(tv_content, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 17, string, R.color.txt_big, R.color.txt_context);
		UserInterfaceTool.setMargin(tv_content, 0, ModularFunction.getPixelByDevice(context, 8), 0, ModularFunction.getPixelByDevice(context, 8));
		tv_content.setOnClickListener(onClickListener);
		addDivider(android.R.color.darker_gray);
	}

	protected void addDivider(int colorID)
	{
		ScrollViewTool.addDivider(scrollView, colorID);
	}

	/**
	 * Draws a one-unit-high line inside a section with 2 units above and below. It uses
	 * scrollView's context, so it must not run before setScrollView.
	 */
	protected void addDivider(LinearLayout layout, int colorID)
	{
		ImageView imageView = new ImageView(context);
		layout.addView(imageView);
		imageView.setBackgroundColor(scrollView.getContext().getResources().getColor(colorID));
		UserInterfaceTool.setViewSize(imageView, LayoutParams.MATCH_PARENT, ModularFunction.getPixelByDevice(scrollView.getContext(), 1));
		UserInterfaceTool.setMargin(imageView, 0, ModularFunction.getPixelByDevice(scrollView.getContext(), 2), 0, ModularFunction.getPixelByDevice(scrollView.getContext(), 2));
	}

	/**
	 * Sections start visible with no arrow. The first tap hides the section and shows the
	 * event_option drawable on the title, and the next tap shows the section again and removes the
	 * drawable.
	 */
	private void setTvShowlinearLayout(TextView tv_title, final LinearLayout layout)
	{
		tv_title.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (layout.getVisibility() == View.VISIBLE)
				{
					layout.setVisibility(View.GONE);
					((TextView) v).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.event_option, 0);
				} else
				{
					layout.setVisibility(View.VISIBLE);
					((TextView) v).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				}
			}
		});
	}

	/**
	 * Assumes the ScrollView's single child is a LinearLayout; each new section is appended to it,
	 * so sections appear in the order they are created.
	 */
	private LinearLayout AddLinearLayout()
	{
		LinearLayout ll_layout = new LinearLayout(context);
		UserInterfaceTool.setViewSize(ll_layout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		ll_layout.setOrientation(LinearLayout.VERTICAL);
		((LinearLayout) scrollView.getChildAt(0)).addView(ll_layout);
		return ll_layout;
	}
}
