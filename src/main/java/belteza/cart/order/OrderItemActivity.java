/*
 * Shows one order's details in a scroll view built in code, and lets an unpaid order be paid
 * through the Alipay SDK. onCreate reads the order passed in the intent into orderData and its
 * buyer, delivery, invoice and item children. It then adds a pay button only when the order state
 * ID is "1", followed by collapsible sections for order info, buyer, receiver, items and, when a
 * VAT number exists, the invoice. Paying runs on a worker thread: a checkout post returns a signed
 * order string, which is checked and handed to PayTask, and the result goes to mHandler on the
 * main thread. For status 9000 or 8000 a second thread reports the result to the server, and a 200
 * reply hides the pay button.
 */
package belteza.cart.order;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import belteza.cart.alipay.PayResult;
import belteza.cart.alipay.SignUtils;

import com.alipay.sdk.app.PayTask;

import configuration.storage.sharepreference.CMarektSharePrefernece;
import configuration.userinterface.color.ColorConfiguration;
import configuration.userinterface.drawable.DrawableModular;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import pro.wellano.Api.ApiData.APIData;
import pro.wellano.Api.tool.HttpPostTool;
import pro.wellano.belteza.constant.BelteZaColumn;
import pro.wellano.belteza.method.BelteZaParse;
import pro.wellano.belteza.method.BelteZaPost;
import pro.wellano.dmgcat.R;
import pro.wellano.modular.RobertChou.funtions.ModularFunction;

import tools.other.LoadingDialog;
import tools.scrollview.ScrollViewTool;
import tools.userinterface.UserInterfaceTool;

public class OrderItemActivity extends Activity
{
	/**
	 * Intent extra key under which the caller must put the order as a Serializable APIData;
	 * getData reads it from here.
	 */
	public final static String BUNLD_ORDERDATA = "orderData";

	private int heightPixels = 0;
	private Context context;
	private int widthPixel = 0;

	private ScrollView scrollView;

	private TextView tv_payorder;
	private Toast toastMessage;
	private LoadingDialog loadingDialog;
	/**
	 * Currency prefix placed with a tab before shown prices; the "$" default is replaced from
	 * resources in initial().
	 */
	private String currency = "$";
	private APIData orderData;
	/**
	 * The buyer, delivery and invoice holders start as empty APIData, so the set*Info methods read
	 * empty fields rather than null if getData fails before assigning them.
	 */
	private APIData deliveryData = new APIData("");
	private APIData buyerData = new APIData("");
	private APIData invoiceData = new APIData("");

	private LinearLayout ll_orderinfo;
	private LinearLayout ll_buyer;
	private LinearLayout ll_payment_detail;
	private LinearLayout ll_receiver;
	private LinearLayout ll_invoice;

	/**
	 * Item rows of the order, read from its "item" children; setSelectedPorducts builds one price
	 * row for each.
	 */
	private ArrayList<APIData> products;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// The layout is set first because every later step looks up views from it.
		setContentView(R.layout.activity_order_item);

		// The order matters: initial sets context and screen sizes used below, getData fills
		// orderData before any section reads it, and setScrollView must run before anything
		// appends to scrollView.
		initial();

		getData();

		initTitleBar();

		setScrollView();
		setPayOrder();

		setOrderInfo();

		setCustomerInfo();

		setRecevierInfo();

		setSelectedPorducts();

		setReceiptInfo();

		// Three transparent dividers after the last section leave empty space at the end of the
		// scroll content.
		addDivider(R.color.transparent);
		addDivider(R.color.transparent);
		addDivider(R.color.transparent);

		super.onCreate(savedInstanceState);
	}

	private void initial()
	{
		// context is this activity; it builds the views created in code and is passed to the posts
		// made on worker threads.
		context = this;

		heightPixels = UserInterfaceTool.getScreenHeightPixels(context);
		widthPixel = UserInterfaceTool.getScreenWidthPixels(context);

		// One Toast is created here and reused for every message on this screen; later code only
		// replaces its text before showing it.
		toastMessage = Toast.makeText(context, R.string.no_network, Toast.LENGTH_SHORT);
		toastMessage.setGravity(Gravity.CENTER, 0, 0);
		toastMessage.show();
		toastMessage.cancel();

		// Shown and dismissed only through runnableShowLoading and runnableDisMissLoading posted
		// to mHandler, so the dialog is touched from the main thread.
		loadingDialog = new LoadingDialog(context);

		currency = getString(R.string.default_currency);
	}

	public void getData()
	{
		try
		{
			// Any failure here, such as missing extras or a value that is not an APIData, drops
			// into the catch, which replaces orderData with an empty APIData while holders not yet
			// assigned keep their empty defaults.
			orderData = (APIData) this.getIntent().getExtras().getSerializable(BUNLD_ORDERDATA);
			products = orderData.getChildDataArrays("item", new ArrayList<APIData>());

			buyerData = orderData.getChildData("buyer", new APIData(""));
			deliveryData = orderData.getChildData("delivery", new APIData(""));
			invoiceData = orderData.getChildData("invoice", new APIData(""));
		}
		catch (Exception e)
		{
			orderData = new APIData("");
		}
	}

	private void initTitleBar()
	{
		View rl_top = findViewById(R.id.rl_top);
		// GradientDrawable takes eight radii, the x and y radius of each of the four corners, all
		// set to this one value.
		int radius = ModularFunction.getPixelByDevice(context, 0);

		GradientDrawable shapeDrawable = DrawableModular.createShapeDrawable(context, R.color.bg_bar_top, new float[]
		{ radius, radius, radius, radius, radius, radius, radius, radius }, ModularFunction.getPixelByDevice(context, 0), R.color.bg_bar_top, GradientDrawable.RECTANGLE);
		UserInterfaceTool.setBackground(rl_top, shapeDrawable);

		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		UserInterfaceTool.setTextSize(tv_title, 25);
		tv_title.setText(R.string.order_item_title);

		// This replaces the title string set just above with the order ID, which is empty when
		// orderData has none.
		tv_title.setText(orderData.getStringIsExist("orderID", ""));

		tv_title.setTextColor(ColorConfiguration.getColorByRID(context, R.color.white));

		ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
		// The back button is sized from screen height, 8% wide and 10% tall: a 1920 px screen
		// gives 153 x 192.
		UserInterfaceTool.setViewSize(iv_back, (int) (heightPixels * 0.08), (int) (heightPixels * 0.10));
		UserInterfaceTool.setPressedImage(iv_back, R.drawable.emarket_nb_back_red, R.drawable.emarket_nb_back_red);
		iv_back.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		ImageView iv_test = (ImageView) findViewById(R.id.iv_test);
		UserInterfaceTool.setViewSize(iv_test, (int) (heightPixels * 0.08), (int) (heightPixels * 0.10));
		UserInterfaceTool.setPressedImage(iv_test, R.drawable.emarket_nb_back_red, R.drawable.emarket_nb_back_red);
		iv_test.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
			}
		});

	}

	private void setScrollView()
	{
		scrollView = (ScrollView) findViewById(R.id.sv_orderitem);
		// The scroll view takes eleven twelfths of screen width, e.g. 1080 px gives 990, and the
		// full parent height.
		UserInterfaceTool.setViewSize(scrollView, UserInterfaceTool.getScreenWidthPixels(context) * 11 / 12, LinearLayout.LayoutParams.MATCH_PARENT);
	}

	@SuppressLint("ResourceAsColor")
	private void setPayOrder()
	{
		// The pay button is only added for orders whose orderState has orderStateID "1"; a missing
		// state or ID defaults to "0", so no button is made and tv_payorder stays null.
		APIData orderState = orderData.getChildData("orderState", new APIData(""));
		if (orderState.getStringIsExist("orderStateID", "0").equals("1"))
		{
			// Added before any section is built, so it comes ahead of the order info in the scroll
			// content.
			tv_payorder = ScrollViewTool.AddTextView(scrollView);
			tv_payorder.setGravity(Gravity.CENTER);
			tv_payorder.setText(R.string.cart_pay);
			UserInterfaceTool.setViewSize(tv_payorder, LinearLayout.LayoutParams.MATCH_PARENT, UserInterfaceTool.getScreenHeightPixels(context) / 13);
			UserInterfaceTool.setPressedTextColor(tv_payorder, R.color.white, R.color.txt_context);
			UserInterfaceTool.setMarginByDpUnit(tv_payorder, 0, 10, 0, 10);
			tv_payorder.setBackgroundResource(R.color.bg_sky_blue);
			UserInterfaceTool.setTextSize(tv_payorder, 17);
			tv_payorder.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Connectivity is checked before checkout; without it the reused toast shows
					// the no-network text and nothing is posted.
					if (!HttpPostTool.isNetworkConnect(context))
					{
						toastMessage.setText(R.string.no_network);
						toastMessage.show();
					}
					else
					{
						alipay();
					}

				}
			});
		}
	}

	/**
	 * Message codes read by mHandler: SDK_PAY_FLAG carries the PayTask result string and
	 * SDK_CHECK_FLAG carries a check result put into the toast text.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;

	/**
	 * Posted from worker threads so that the dialog is shown on the main thread, where mHandler
	 * runs.
	 */
	private Runnable runnableShowLoading = new Runnable()
	{
		@Override
		public void run()
		{
			loadingDialog.show();
		}
	};

	private Runnable runnableDisMissLoading = new Runnable()
	{
		@Override
		public void run()
		{
			loadingDialog.dismiss();
		}
	};

	/**
	 * mHandler is created in a field initializer of the activity, so it is bound to the main
	 * thread's looper; both worker threads reach the UI only through it.
	 */
	@SuppressWarnings("deprecation")
	private Handler mHandler = new Handler()
	{
		public void handleMessage(android.os.Message msg)
		{
			// Every message first dismisses the loading dialog, so each failure path in alipay,
			// which sends an empty SDK_PAY_FLAG, also ends the dialog; on 9000 or 8000
			// alipayPament posts a new show after this dismiss, so the dialog opens again.
			mHandler.post(runnableDisMissLoading);
			switch (msg.what)
			{
			case SDK_PAY_FLAG:
			{
				// The raw result string is parsed into a status and result info; only the status
				// decides the branch below.
				PayResult payResult = new PayResult(((String) msg.obj));
				Log.e("PayResult", (String) msg.obj);
				// resultInfo is forwarded unchanged to the server by alipayPament.
				String resultInfo = payResult.getResult();
				String resultStatus = payResult.getResultStatus();

				// both 9000 and 8000 are reported to the server
				if (TextUtils.equals(resultStatus, "9000"))
				{
					alipayPament(resultInfo);
				}
				else if (TextUtils.equals(resultStatus, "8000"))
				{
					alipayPament(resultInfo);
				}
				else
				{
					// Any other status ends here without a server report, and the pay button stays
					// visible for another try.
					toastMessage.setText("支付失败");
					toastMessage.show();
				}
				break;
			}
			case SDK_CHECK_FLAG:
			{
				toastMessage.setText("检查结果为：" + msg.obj);
				break;
			}
			default:
				break;
			}
		};
	};

	private void alipayPament(final String resultInfo)
	{
		// The dialog is reopened because handleMessage dismissed it just before calling here; the
		// dismiss posted at the end of the report closes it.
		mHandler.post(runnableShowLoading);
		// The report runs on its own thread, as alipay does, and its outcome is shown through
		// mHandler.
		new Thread(new Runnable()
		{
			public void run()
			{
				APIData postapidata = new APIData("");
				// The report carries the session ID from shared preferences, the order ID and the
				// raw result info from PayTask.
				postapidata.putString("sessionID", CMarektSharePrefernece.getSessionID(context));
				postapidata.putString("orderID", orderData.getString("orderID", ""));
				postapidata.putString("result", resultInfo);
				// Post and parse block this worker thread; the reply is held in a final local so
				// the runnable posted below can read it on the main thread.
				final APIData returnApiData = BelteZaParse.parseAlipayPayment(BelteZaPost.postAlipayPayment(context, CMarektSharePrefernece.isOffical(context), postapidata));
				mHandler.post(new Runnable()
				{
					public void run()
					{
						// Only HTTP status "200" counts as success: the toast confirms it and the
						// pay button is hidden, so this screen offers no second payment.
						if (returnApiData.getHttpStatusCode().equals("200"))
						{
							toastMessage.setText("支付成功");
							toastMessage.show();
							tv_payorder.setVisibility(View.GONE);
						}
						else
						{
							// On any other status the toast shows the reply's "error" field,
							// falling back to the status code itself when that field is missing.
							toastMessage.setText(returnApiData.getString("error", returnApiData.getHttpStatusCode()));
							toastMessage.show();
						}
						// The dismiss is posted rather than run, so it runs after this runnable,
						// on the same main thread.
						mHandler.post(runnableDisMissLoading);
					}
				});
			}
		}).start();
	}

	/**
	 * call alipay sdk pay. 调用SDK支付
	 * 
	 */
	private void alipay()
	{
		// PayTask.pay is a blocking call, so checkout, signature check and payment all run on this
		// thread instead of the main thread.
		Thread payThread = new Thread(new Runnable()
		{
			public void run()
			{
				// Showing the dialog is posted to mHandler because this code is not on the main
				// thread.
				mHandler.post(runnableShowLoading);
				APIData postapidata = new APIData("");
				postapidata.putString("sessionID", CMarektSharePrefernece.getSessionID(context));
				postapidata.putString("orderID", orderData.getString("orderID", ""));
				// The checkout post sends the session ID and order ID; its reply holds the order
				// string and signature to pay with.
				final APIData returnAPIData = BelteZaParse.parseAlipayCheckout(BelteZaPost.postAlipayCheckout(context, CMarektSharePrefernece.isOffical(context), postapidata));
				// If checkout is not HTTP 200, an empty pay result goes to mHandler, which closes
				// the dialog and shows the payment failed.
				if (!returnAPIData.getHttpStatusCode().equals("200"))
				{
					mHandler.sendMessage(mHandler.obtainMessage(SDK_PAY_FLAG, ""));
					return;
				}
				final APIData alipay = returnAPIData.getChildData("alipay", new APIData(""));
				// payOrder, sign and signType come from the reply's "alipay" child, and any
				// missing field becomes an empty string.
				final String orderInfo = alipay.getString("payOrder", "");
				String sign = alipay.getString("sign", "");
				String signType = alipay.getString("signType", "");

				// The order string from the server is checked against the embedded public key
				// before the Alipay SDK is called. If the check fails, the same empty pay result
				// is sent to mHandler.
				boolean dosign = SignUtils.doCheck(orderInfo, sign,
						"MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC+zOi4IvLQ3+huFybxlnLavHfd0/icEchGKsnD44ClkStEgiw4BdLB1StJr7O3c4ysy/q3xJN4jwIN3gp+8pMK+asGlsAFOVIuQeVLcCKjviZj0NUr1k6oCaVCPnmUgeB+Nwg4BFIs/HOhYbkxyAbFBriGfL8hxeN1YgbCS0FxVwIDAQAB");
				if (dosign)
				{
					try
					{
						// The signature is URL-encoded as UTF-8 only after the check, which uses
						// it as received; if encoding throws, the raw signature is kept.
						sign = URLEncoder.encode(sign, "UTF-8");
					}
					catch (UnsupportedEncodingException e)
					{
						e.printStackTrace();
					}

					// Example: orderInfo a=1, sign ab+c= and signType RSA give
					// a=1&sign="ab%2Bc%3D"&sign_type="RSA".
					final String payInfo = orderInfo + "&sign=\"" + sign + "\"" + "&sign_type=\"" + signType + "\"";

					// 构造PayTask 对象
					PayTask alipay2 = new PayTask(OrderItemActivity.this);
					// 调用支付接口，获取支付结果
					String result = alipay2.pay(payInfo);

					// A fresh Message carries the raw result string to handleMessage on the main
					// thread.
					Message msg = new Message();
					msg.what = SDK_PAY_FLAG;
					msg.obj = result;
					mHandler.sendMessage(msg);
				}
				else
				{
					mHandler.sendMessage(mHandler.obtainMessage(SDK_PAY_FLAG, ""));
				}
			}
		});
		payThread.start();
	}

	private void setOrderInfo()
	{
		// Each section follows one pattern: a bold title, then a vertical layout appended under
		// it, with a click on the title toggling that layout.
		TextView tv_title = addTvTitle(R.string.order_infos);
		ll_orderinfo = AddLinearLayout();
		setTvShowlinearLayout(tv_title, ll_orderinfo);

		// The String-title overload of addInfos adds a row even when the value is empty, unlike
		// the resource-ID overload used for the buyer fields.
		addInfos(ll_orderinfo, getString(R.string.order_number), orderData.getStringIsExist("orderID", ""));
		addInfos(ll_orderinfo, getString(R.string.order_date), orderData.getStringIsExist("orderDate", ""));
		addInfos(ll_orderinfo, getString(R.string.order_state), orderData.getChildData("orderState", new APIData("")).getStringIsExist("name", ""));
		addInfos(ll_orderinfo, getString(R.string.cart_paymethod), orderData.getChildData("payment", new APIData("")).getStringIsExist("name", ""));
		// For example, currency "$" and total 12.5 show "$\t12.5"; a missing total shows 0.
		addInfos(ll_orderinfo, getString(R.string.order_total), currency + "\t" + orderData.getStringIsExist("orderTotalPrice", "0"));
	}

	private void setCustomerInfo()
	{
		TextView tv_title = addTvTitle(R.string.cart_customer_info);
		ll_buyer = AddLinearLayout();
		setTvShowlinearLayout(tv_title, ll_buyer);
		// Buyer rows use the resource-ID overload, so any empty field is left out of the section.
		addInfos(ll_buyer, R.string.cart_name, buyerData.getStringIsExist("name", ""));
		addInfos(ll_buyer, R.string.cart_phone, buyerData.getStringIsExist("cellphone", ""));
		addInfos(ll_buyer, R.string.cart_province, buyerData.getStringIsExist("province", ""));
		addInfos(ll_buyer, R.string.cart_city, buyerData.getStringIsExist("city", ""));
		addInfos(ll_buyer, R.string.cart_county, buyerData.getStringIsExist("county", ""));

		addInfos(ll_buyer, R.string.cart_address, buyerData.getStringIsExist(BelteZaColumn.Payment.Buyer.ADDRESS, ""));
		addInfos(ll_buyer, R.string.cart_postCode, buyerData.getStringIsExist(BelteZaColumn.Payment.Buyer.POSTCODE, ""));
	}

	private void setSelectedPorducts()
	{
		TextView tv_title = addTvTitle(R.string.cart_order_info);

		ll_payment_detail = AddLinearLayout();
		setTvShowlinearLayout(tv_title, ll_payment_detail);
		// Prices are scaled by this factor before multiplying and divided back when shown, as the
		// comment below traces.
		int priceScale = 1000000;
		for (int i = 0; i < products.size(); i++)
		{
			// Quantity is parsed as an int and the sale price as a double; a non-numeric string
			// makes these throw NumberFormatException.
			int count = Integer.valueOf(products.get(i).getStringIsExist("quantity", "0"));
			double salePrice = Double.valueOf(products.get(i).getStringIsExist("salePrice", "0"));

			// Quantity times sale price is computed on the price scaled by priceScale and then divided
			// back for display. For example, quantity 3 at 12.5 gives 3 * (1000000 * 12.5) =
			// 37500000, and 37500000 / 1000000 shows 37.5. The result is still a double, so it can
			// print with a trailing ".0", as in "37.0".
			double currentPrice = count * (priceScale * salePrice);
			// Each row shows the item name, the unit price times the count in grey, and the line
			// total at the right, e.g. "$\t12.5 x 3" and "$\t37.5".
			addProductPrice(ll_payment_detail, products.get(i).getStringIsExist("itemName", ""), currency + "\t" + String.valueOf(salePrice) + " x " + String.valueOf(count),
					currency + "\t" + String.valueOf(currentPrice / priceScale));
		}
		addDivider(ll_payment_detail, R.color.divider);
		// The totals below the items come from the order's own fields, not from summing the rows
		// above.
		addTitleAndPrice(ll_payment_detail, getString(R.string.cart_product_total), orderData.getStringIsExist(BelteZaColumn.Updatecheckout.ITEMTOTALPRICE, "0"),
				android.R.color.holo_red_light);
		addTitleAndPrice(ll_payment_detail, getString(R.string.cart_shipment), orderData.getStringIsExist(BelteZaColumn.Updatecheckout.SHIPPINGFEE, "0"), android.R.color.holo_red_light);
		addDivider(ll_payment_detail, R.color.divider);
		addTitleAndPrice(ll_payment_detail, getString(R.string.cart_total), orderData.getStringIsExist(BelteZaColumn.Updatecheckout.ORDERTOTALPRICE, "0"), android.R.color.holo_red_light);

	}

	private void setRecevierInfo()
	{
		TextView tv_title = addTvTitle(R.string.cart_recevier_info);

		ll_receiver = AddLinearLayout();
		setTvShowlinearLayout(tv_title, ll_receiver);

		addInfos(ll_receiver, R.string.cart_name, deliveryData.getStringIsExist("name", ""));
		addInfos(ll_receiver, R.string.cart_phone, deliveryData.getStringIsExist("cellphone", ""));
		// The shipping method comes from the order's "shipping" child, not from delivery, and uses
		// the String overload, so its row shows even when empty.
		addInfos(ll_receiver, getString(R.string.cart_sendmethod), orderData.getChildData("shipping", new APIData("")).getStringIsExist("name", ""));
		addInfos(ll_receiver, R.string.cart_province, deliveryData.getStringIsExist("province", ""));
		addInfos(ll_receiver, R.string.cart_city, deliveryData.getStringIsExist("city", ""));
		addInfos(ll_receiver, R.string.cart_county, deliveryData.getStringIsExist("county", ""));

		addInfos(ll_receiver, R.string.cart_address, deliveryData.getStringIsExist(BelteZaColumn.Payment.Delivery.ADDRESS, ""));
		addInfos(ll_receiver, R.string.cart_postCode, deliveryData.getStringIsExist(BelteZaColumn.Payment.Delivery.POSTCODE, ""));
		addInfos(ll_receiver, R.string.cart_remark, deliveryData.getStringIsExist(BelteZaColumn.Payment.Delivery.NOTE, ""));
	}

	private void setReceiptInfo()
	{
		// The whole invoice section is skipped when there is no VAT number, even if an invoice
		// title exists.
		if (invoiceData.getStringIsExist(BelteZaColumn.Payment.Invoice.VATNUMBER, "").equals(""))
		{
			return;
		}
		TextView tv_title = addTvTitle(R.string.cart_receipt_info);

		ll_invoice = AddLinearLayout();
		setTvShowlinearLayout(tv_title, ll_invoice);
		addInfos(ll_invoice, R.string.cart_invoicetitle, invoiceData.getStringIsExist(BelteZaColumn.Payment.Invoice.INVOICETITLE, ""));
		addInfos(ll_invoice, R.string.cart_vatnumber, invoiceData.getStringIsExist(BelteZaColumn.Payment.Invoice.VATNUMBER, ""));
	}

	protected TextView addTvTitle(int stringID)
	{
		// Resolves the string resource, then builds the title through the String overload.
		return addTvTitle(getResources().getString(stringID));
	}

	protected void addInfos(LinearLayout layout, int titileID, String content)
	{
		// Rows whose value is empty are left out, and the label resource is only looked up when a
		// row is added.
		if (content.equals(""))
		{
			return;
		}
		addInfos(layout, getString(titileID), content);
	}

	protected void addInfos(LinearLayout ll_layout, String title, String content)
	{
		LinearLayout layout = new LinearLayout(context);
		UserInterfaceTool.setViewSize(layout, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		TextView tv_title = new TextView(context);

		// The label takes a third of screen width, 360 px on a 1080 px screen, with the open-arrow
		// drawable at its right; the value fills the rest of the row.
		UserInterfaceTool.setViewSize(tv_title, UserInterfaceTool.getScreenWidthPixels(context) / 3, LinearLayout.LayoutParams.WRAP_CONTENT);
		UserInterfaceTool.setTextSize(tv_title, 17);

		tv_title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ewedding_content_open, 0);

		tv_title.setText(title);
		tv_title.setTextColor(getResources().getColor(R.color.txt_context));

		TextView tv_content = new TextView(context);
		UserInterfaceTool.setViewSize(tv_content, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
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

	protected void addProductPrice(LinearLayout ll_parent, String productName, String count, String totaltPrice)
	{
		LinearLayout layout = new LinearLayout(context);
		UserInterfaceTool.setViewSize(layout, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		TextView tv_title = new TextView(context);

		// The name column is a quarter of screen width, taken from widthPixel cached in initial():
		// 270 px on a 1080 px screen.
		UserInterfaceTool.setViewSize(tv_title, widthPixel / 4, LinearLayout.LayoutParams.WRAP_CONTENT);
		UserInterfaceTool.setTextSize(tv_title, 17);
		tv_title.setText(productName);
		tv_title.setTextColor(getResources().getColor(R.color.txt_context));

		TextView tv_count = new TextView(context);
		UserInterfaceTool.setViewSize(tv_count, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		UserInterfaceTool.setTextSize(tv_count, 14);
		tv_count.setGravity(Gravity.CENTER_VERTICAL);
		tv_count.setText(count);
		tv_count.setTextColor(getResources().getColor(android.R.color.darker_gray));

		TextView tv_content = new TextView(context);
		UserInterfaceTool.setViewSize(tv_content, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		tv_content.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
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

	protected void addTitleAndPrice(LinearLayout layout, String title, String price, int priceColorID)
	{
		// Prefixes the currency and a tab to the price, e.g. "$\t5".
		add2Text(layout, title, currency + "\t" + price, priceColorID);
	}

	protected void add2Text(LinearLayout ll_parent, String title, String price, int priceColorID)
	{
		LinearLayout layout = new LinearLayout(context);
		UserInterfaceTool.setViewSize(layout, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		TextView tv_title = new TextView(context);

		UserInterfaceTool.setViewSize(tv_title, UserInterfaceTool.getScreenWidthPixels(context) / 3, LinearLayout.LayoutParams.WRAP_CONTENT);
		UserInterfaceTool.setTextSize(tv_title, 17);
		tv_title.setText(title);
		tv_title.setTextColor(getResources().getColor(R.color.txt_context));
		// Long titles wrap to at most two lines.
		tv_title.setMaxLines(2);

		TextView tv_content = new TextView(context);
		UserInterfaceTool.setViewSize(tv_content, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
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

	protected TextView addTvTitle(String string)
	{
		TextView tv_title = ScrollViewTool.AddTextView(scrollView);
		// Section titles use text size 15 in txt_big for both color states and a bold typeface.
		UserInterfaceTool.setTextView(tv_title, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 15, string, R.color.txt_big, R.color.txt_big);
		tv_title.setTypeface(Typeface.DEFAULT_BOLD);
		UserInterfaceTool.setMargin(tv_title, ModularFunction.getPixelByDevice(context, 2), ModularFunction.getPixelByDevice(context, 15), 0, ModularFunction.getPixelByDevice(context, 5));
		// Each title is followed by a grey divider in the scroll content, before the section
		// layout that AddLinearLayout appends next.
		addDivider(android.R.color.darker_gray);
		return tv_title;
	}

	@SuppressLint("ResourceAsColor")
	protected void addTvContent(String string, Boolean isOpenArrow, View.OnClickListener onClickListener)
	{
		// Adds a clickable row straight to the scroll content, with the open-arrow drawable at its
		// right when isOpenArrow is true, followed by a grey divider.
		TextView tv_content = ScrollViewTool.AddTextView(scrollView);

		if (isOpenArrow)
		{
			tv_content.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ewedding_content_open, 0);
		}
		tv_content.setGravity(Gravity.CENTER_VERTICAL);
		tv_content.setTypeface(Typeface.SERIF);
		UserInterfaceTool.setTextView(tv_content, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 17, string, R.color.txt_big, R.color.txt_context);
		UserInterfaceTool.setMargin(tv_content, 0, ModularFunction.getPixelByDevice(context, 8), 0, ModularFunction.getPixelByDevice(context, 8));
		tv_content.setOnClickListener(onClickListener);
		addDivider(android.R.color.darker_gray);
	}

	protected void addDivider(int colorID)
	{
		// This divider goes straight into the scroll content through ScrollViewTool, not into a
		// section.
		ScrollViewTool.addDivider(scrollView, colorID);
	}

	protected void addDivider(LinearLayout layout, int colorID)
	{
		// A divider inside a section: an ImageView one device unit tall in colorID, with two-unit
		// margins above and below, its color read through scrollView's context.
		ImageView imageView = new ImageView(context);
		layout.addView(imageView);
		imageView.setBackgroundColor(scrollView.getContext().getResources().getColor(colorID));
		UserInterfaceTool.setViewSize(imageView, LinearLayout.LayoutParams.MATCH_PARENT, ModularFunction.getPixelByDevice(scrollView.getContext(), 1));
		UserInterfaceTool.setMargin(imageView, 0, ModularFunction.getPixelByDevice(scrollView.getContext(), 2), 0, ModularFunction.getPixelByDevice(scrollView.getContext(), 2));
	}

	private void setTvShowlinearLayout(TextView tv_title, final LinearLayout layout)
	{
		// Clicking a title hides its section and shows the event_option drawable at the title's
		// right; clicking again shows the section and removes the drawable. Sections start
		// visible.
		tv_title.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (layout.getVisibility() == View.VISIBLE)
				{
					layout.setVisibility(View.GONE);
					((TextView) v).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.event_option, 0);
				}
				else
				{
					layout.setVisibility(View.VISIBLE);
					((TextView) v).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				}
			}
		});
	}

	private LinearLayout AddLinearLayout()
	{
		LinearLayout ll_layout = new LinearLayout(context);
		UserInterfaceTool.setViewSize(ll_layout, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		ll_layout.setOrientation(LinearLayout.VERTICAL);
		((LinearLayout) scrollView.getChildAt(0)).addView(ll_layout);
		return ll_layout;
	}

}
