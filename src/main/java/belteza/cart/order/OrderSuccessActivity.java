/*
 * Shows a placed order's summary and lets the user pay it through Alipay or close the screen.
 * onCreate reads the order data from the launching Intent, styles the title, thank-you text and
 * buttons, and adds one row for each non-empty order field to the scroll view. Tapping pay runs a
 * checkout request on a worker thread, checks the returned signature, opens the Alipay pay sheet,
 * and hands the result to mHandler on the main thread. Accepted results are then reported to the
 * server by alipayPament on another worker thread. The loading dialog is shown and dismissed only
 * through runnables posted to mHandler, so only the main thread touches it.
 */
package belteza.cart.order;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import belteza.cart.alipay.PayResult;
import belteza.cart.alipay.SignUtils;

import com.alipay.sdk.app.PayTask;

import configuration.storage.sharepreference.CMarektSharePrefernece;
import configuration.userinterface.color.ColorConfiguration;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import pro.wellano.Api.ApiData.APIData;
import pro.wellano.Api.tool.HttpPostTool;
import pro.wellano.belteza.method.BelteZaParse;
import pro.wellano.belteza.method.BelteZaPost;
import pro.wellano.dmgcat.R;

import tools.other.LoadingDialog;
import tools.userinterface.UserInterfaceTool;

public class OrderSuccessActivity extends Activity {
	/**
	 * Key under which the launching Intent's extras carry a serialized APIData with "order" and
	 * "alipay" children; getData reads it.
	 */
	public static final String BUNDLE_ALYPAYCHECKDATA = "aliPayData";
	/**
	 * Message codes for mHandler: SDK_PAY_FLAG carries the raw pay result string, which is empty
	 * when checkout or the signature check fails, and SDK_CHECK_FLAG carries a check result that
	 * is shown as a toast.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;
	/**
	 * Holds this value only until initial replaces it with R.string.default_currency; setOrderInfo
	 * puts it in front of the order total.
	 */
	private String currency = "$";
	private APIData orderData;
	private APIData alipayData;
	/**
	 * Screen size in pixels, set in initial; several sizes and margins below are fractions of
	 * these.
	 */
	private int widthPixel = 0;
	private int heightPixe = 0;
	private ScrollView sv_ordersucces;
	private Context context;
	private Toast toastMessage;
	/**
	 * Created without a Looper while the activity is being built on the main thread, so its
	 * messages and posted runnables run on the main thread; worker threads route every UI change
	 * through it.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Dismissal is queued before anything else this method queues. When alipayPament then
			// posts the show runnable, the old dialog is dismissed first and the new show runs
			// after it.
			mHandler.post(runnableDisMissLoading);
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				PayResult payResult = new PayResult((String) msg.obj);
				// 支付宝返回此次支付结果及加签
				String resultInfo = payResult.getResult();// 同步返回需要验证的信息
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					alipayPament(resultInfo);
				} else if (TextUtils.equals(resultStatus, "8000")) {
					alipayPament(resultInfo);
				} else {
					Toast.makeText(OrderSuccessActivity.this.context, "支付失败",
							Toast.LENGTH_SHORT).show();
				}
				break;
			}

			case SDK_CHECK_FLAG: {
				Toast.makeText(OrderSuccessActivity.this.context,
						"检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
				break;
			}
			default:
				break;
			}
		};
	};
	/**
	 * Created in initial; it must exist before any pay tap, since both runnables below call it
	 * directly.
	 */
	private LoadingDialog loadingDialog;
	private Runnable runnableShowLoading = new Runnable() {
		@Override
		public void run() {
			loadingDialog.show();
		}
	};
	private Runnable runnableDisMissLoading = new Runnable() {
		@Override
		public void run() {
			loadingDialog.dismiss();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ordersuccess);
		// Order matters: initial sets context, screen sizes and loadingDialog for the later steps,
		// getData fills orderData before setOrderInfo reads it, and setScrollView sets
		// sv_ordersucces before setOrderInfo uses it.
		initial();
		getData();
		setTitleBar();
		setThanks();
		setScrollView();
		setOrderInfo();
		setButtomBar();
	}

	private void initial() {
		context = this;
		widthPixel = UserInterfaceTool.getScreenWidthPixels(context);
		heightPixe = UserInterfaceTool.getScreenHeightPixels(context);
		// One centered Toast is kept and reused by aliPay and alipayPament through setText; here
		// it is shown and cancelled at once, so nothing stays on screen at start.
		toastMessage = Toast.makeText(context, R.string.no_network,
				Toast.LENGTH_SHORT);
		toastMessage.setGravity(Gravity.CENTER, 0, 0);
		toastMessage.show();
		toastMessage.cancel();
		loadingDialog = new LoadingDialog(context);
		this.currency = this.getString(R.string.default_currency);
	}

	private void getData() {
		// Any exception, such as missing extras leaving data null, falls back to empty APIData, so
		// orderData and alipayData are never null.
		try {
			APIData data = (APIData) this.getIntent().getExtras()
					.getSerializable(BUNDLE_ALYPAYCHECKDATA);
			orderData = data.getChildData("order", new APIData(""));
			alipayData = data.getChildData("alipay", new APIData(""));
		} catch (Exception e) {
			orderData = new APIData("");
			alipayData = new APIData("");
		}

	}

	private void setTitleBar() {
		View rl_top = findViewById(R.id.rl_top);
		rl_top.setBackgroundColor(getResources().getColor(R.color.bg_pink));
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		UserInterfaceTool.setTextSize(tv_title, 25);
		tv_title.setTextColor(ColorConfiguration.getColorByRID(context,
				R.color.white));
	}

	private void setThanks() {
		RelativeLayout rl_ordersuccess_body_buttom = (RelativeLayout) findViewById(R.id.rl_ordersuccess_body_buttom);
		// Width is 11/12 of the screen, e.g. 990 px on a screen 1080 px wide.
		UserInterfaceTool.setViewSize(rl_ordersuccess_body_buttom,
				UserInterfaceTool.getScreenWidthPixels(context) * 11 / 12,
				LayoutParams.MATCH_PARENT);

		TextView tv_ordersuccess_send = (TextView) findViewById(R.id.tv_ordersuccess_send);
		UserInterfaceTool.setTextSize(tv_ordersuccess_send, 20);
		tv_ordersuccess_send.setTextColor(ColorConfiguration.getColorByRID(
				context, R.color.bg_pink));
		// Margins scale with screen height: on a screen 1920 px tall, heightPixe/15 is 128 px and
		// heightPixe/8 is 240 px.
		UserInterfaceTool
				.setMargin(tv_ordersuccess_send, 0, heightPixe / 15, 0, 0);

		TextView tv_ordersuccess_thank = (TextView) findViewById(R.id.tv_ordersuccess_thank);
		UserInterfaceTool.setTextSize(tv_ordersuccess_thank, 35);
		tv_ordersuccess_thank.setTextColor(ColorConfiguration.getColorByRID(
				context, R.color.txt_big));
		UserInterfaceTool.setMargin(tv_ordersuccess_thank, 0, heightPixe / 15,
				0, heightPixe / 8);

		ImageView iv_ordersuccess_divider = (ImageView) findViewById(R.id.iv_ordersuccess_divider);
		UserInterfaceTool.setViewSize(iv_ordersuccess_divider,
				LayoutParams.MATCH_PARENT,
				UserInterfaceTool.getPixelFromDpByDevice(context, 1));
		UserInterfaceTool.setMarginByDpUnit(iv_ordersuccess_divider, 0, 0, 0, 5);

		
	}

	private void setScrollView() {
		sv_ordersucces = (ScrollView) findViewById(R.id.sv_ordersucces);
	}

	private void setOrderInfo() {
		// Rows go into the scroll view's first child, which must be a LinearLayout or the cast
		// fails.
		LinearLayout layout =(LinearLayout) this.sv_ordersucces.getChildAt(0);
		addInfos(layout,R.string.order_number, this.orderData
				.getStringIsExist("orderID", ""));
		addInfos(layout,R.string.order_date, this.orderData
				.getStringIsExist("orderDate", ""));
		// This row always shows, because the currency and tab make the content non-empty even
		// without a total; e.g. currency "$" and total "12.5" give "$\t12.5".
		addInfos(layout,R.string.order_total, this.currency
				+ "\t" + this.orderData.getStringIsExist("orderTotalPrice", "0"));
		// State, payment and shipping are nested objects; only their "name" field is shown, and
		// the row is skipped when it comes back empty.
		addInfos(layout,R.string.order_state, this.orderData.getChildData("orderState",
				new APIData("")).getStringIsExist("name", ""));
		addInfos(layout,R.string.cart_paymethod, this.orderData.getChildData("payment",
				new APIData("")).getStringIsExist("name", ""));
		addInfos(layout,R.string.cart_sendmethod, this.orderData.getChildData("shipping",
				new APIData("")).getStringIsExist("name", ""));
	}

	@SuppressLint("ResourceAsColor")
	private void setButtomBar() {
		TextView tv_ordersuccess_pay = (TextView) findViewById(R.id.tv_ordersuccess_pay);
		// Both buttons are one tenth of the screen width tall, e.g. 108 px on a screen 1080 px
		// wide.
		tv_ordersuccess_pay.getLayoutParams().height = widthPixel / 10;
		tv_ordersuccess_pay.setGravity(Gravity.CENTER);
		tv_ordersuccess_pay.setText(R.string.order_pay);
		UserInterfaceTool.setPressedTextColor(tv_ordersuccess_pay,
				R.color.white, R.color.txt_context);
		UserInterfaceTool.setMarginByDpUnit(tv_ordersuccess_pay, 0, 5, 5, 10);
		tv_ordersuccess_pay.setBackgroundResource(R.color.bg_sky_blue);
		UserInterfaceTool.setTextSize(tv_ordersuccess_pay, 17);
		tv_ordersuccess_pay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				aliPay();
			}
		});

		TextView tv_ordersuccess_close = (TextView) findViewById(R.id.tv_ordersuccess_close);
		tv_ordersuccess_close.getLayoutParams().height = widthPixel / 10;
		tv_ordersuccess_close.setGravity(Gravity.CENTER);
		tv_ordersuccess_close.setText(R.string.order_close);
		UserInterfaceTool.setPressedTextColor(tv_ordersuccess_close,
				R.color.white, R.color.txt_context);
		UserInterfaceTool.setMarginByDpUnit(tv_ordersuccess_close, 5, 5, 0, 10);
		tv_ordersuccess_close.setBackgroundResource(R.color.bg_sky_blue);
		UserInterfaceTool.setTextSize(tv_ordersuccess_close, 17);
		tv_ordersuccess_close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 支付宝支付
	 */
	private void aliPay() {
		// Without a network only the reused toast is shown; no thread starts and no loading dialog
		// appears.
		if (!HttpPostTool.isNetworkConnect(context)) {
			toastMessage.setText(R.string.no_network);
			toastMessage.show();
		} else {

			Thread payThread = new Thread(new Runnable() {
				@Override
				public void run() {
					// Show is posted rather than called because this runs off the main thread;
					// every exit below sends an SDK_PAY_FLAG message, and handling it dismisses
					// the dialog.
					mHandler.post(runnableShowLoading);
					APIData postapidata = new APIData("");
					postapidata.putString("sessionID", CMarektSharePrefernece
							.getSessionID(context));
					postapidata.putString("orderID", orderData.getString(
							"orderID", ""));

					// This local alipayData hides the field of the same name; the field filled by
					// getData is not read here.
					APIData alipayData = BelteZaParse.parseAlipayCheckout(BelteZaPost
							.postAlipayCheckout(context,
									CMarektSharePrefernece.isOffical(context),
									postapidata));

					// When the checkout status is anything but "200", an empty pay result goes to
					// mHandler, which dismisses the dialog and shows the payment failed.
					if (!alipayData.getHttpStatusCode().equals("200")) {
						mHandler.sendMessage(mHandler.obtainMessage(SDK_PAY_FLAG, ""));
					} else {
						// The pay order, sign and sign type come from the "alipay" child of the
						// checkout response.
						alipayData = alipayData.getChildData("alipay",
								new APIData(""));
						String orderInfo = alipayData.getString("payOrder", "");
						String sign = alipayData.getString("sign", "");
						String signType = alipayData.getString("signType", "");
						// 完整的符合支付宝参数规范的订单信息
						// 仅需对sign 做URL编码
						boolean signSuccess = SignUtils
								.doCheck(orderInfo,
										sign,
										"MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC+zOi4IvLQ3+huFybxlnLavHfd0/icEchGKsnD44ClkStEgiw4BdLB1StJr7O3c4ysy/q3xJN4jwIN3gp+8pMK+asGlsAFOVIuQeVLcCKjviZj0NUr1k6oCaVCPnmUgeB+Nwg4BFIs/HOhYbkxyAbFBriGfL8hxeN1YgbCS0FxVwIDAQAB");
						// The pay sheet is opened only when the returned payOrder checks out
						// against the fixed public key with its sign. When the check fails, the
						// same empty pay result is sent to mHandler.
						if (signSuccess) {
							try {
								// Only sign is URL-encoded; if encoding throws, the unencoded sign
								// is used.
								sign = URLEncoder.encode(sign, "UTF-8");
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							// E.g. orderInfo "a=1", sign "x+y/z" and signType "RSA" give
							// a=1&sign="x%2By%2Fz"&sign_type="RSA".
							String payInfo = orderInfo + "&sign=" + "\"" + sign
									+ "\"" + "&sign_type=" + "\"" + signType
									+ "\"";
							// PayTask opens the Alipay sheet over this activity, and pay blocks
							// this worker thread until it returns the raw result string, which
							// PayResult later parses in mHandler.
							PayTask alipay = new PayTask(OrderSuccessActivity.this);
							// 调用支付接口，获取支付结果
							String result = alipay.pay(payInfo);

							Message msg = new Message();
							msg.what = SDK_PAY_FLAG;
							msg.obj = result;
							mHandler.sendMessage(msg);
						} else {
							mHandler.sendMessage(mHandler.obtainMessage(SDK_PAY_FLAG, ""));
						}
					}
				}
			});

			// 支付调用在后台线程执行
			payThread.start();
		}
	}

	/**
	 * Reports the pay result string to the server with the session and order IDs. On HTTP 200 it
	 * shows success and closes the activity; otherwise it shows the response's "error" text, with
	 * the status code as the fallback.
	 */
	private void alipayPament(final String resultInfo) {
		mHandler.post(runnableShowLoading);
		// The payment report runs on its own thread, as the pay request does, and its outcome is
		// shown through mHandler.
		new Thread(new Runnable() {
			@Override
			public void run() {
				APIData postapidata = new APIData("");
				postapidata.putString("sessionID",
						CMarektSharePrefernece.getSessionID(context));
				postapidata.putString("orderID", orderData.getString("orderID", ""));
				postapidata.putString("result", resultInfo);
				final APIData returnApiData = BelteZaParse.parseAlipayPayment(BelteZaPost
						.postAlipayPayment(context,
								CMarektSharePrefernece.isOffical(context), postapidata));
				// The outcome is handled in a posted runnable because the toast and finish must
				// run on the main thread; the dismiss is posted again so it runs after this
				// runnable.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (returnApiData.getHttpStatusCode().equals("200")) {
							toastMessage.setText("支付成功");
							toastMessage.show();
							finish();
						} else {
							toastMessage.setText(returnApiData.getString("error",
									 returnApiData.getHttpStatusCode()));
							toastMessage.show();
						}
						mHandler.post(runnableDisMissLoading);
					}
				});
			}
		}).start();
	}
	
	/**
	 * Skips the row when content is empty, so order fields the server left blank produce no row.
	 */
	protected void addInfos(LinearLayout layout, int titileID, String content) {
		if (!content.equals(""))
			addInfos(layout, this.getString(titileID), content);

	}

	/**
	 * Builds one horizontal row: a title a third of the screen wide with
	 * R.drawable.ewedding_content_open at its right, then content filling the rest. Each margin is
	 * set in dp after that view is added to its parent.
	 */
	protected void addInfos(LinearLayout ll_layout, String title,
			String content) {
		LinearLayout layout;

		layout = new LinearLayout(context);
		UserInterfaceTool.setViewSize(layout, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		TextView tv_title;
		tv_title = new TextView(context);
		UserInterfaceTool.setViewSize(tv_title,
				UserInterfaceTool.getScreenWidthPixels(context) / 3,
				LayoutParams.WRAP_CONTENT);
		UserInterfaceTool.setTextSize(tv_title, 17);
		tv_title.setCompoundDrawablesWithIntrinsicBounds(0, 0,
				R.drawable.ewedding_content_open, 0);
		tv_title.setText(title);
		tv_title.setTextColor(getResources().getColor(R.color.txt_context));

		TextView tv_content;
		tv_content = new TextView(context);
		UserInterfaceTool.setViewSize(tv_content, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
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
	 * Same row shape as addInfos but without the drawable: the title wraps to at most two lines,
	 * and the price is right-aligned in the colour resource priceColorID.
	 */
	protected void add2Text(LinearLayout ll_parent, String title,
			String price, int priceColorID) {
		LinearLayout layout;

		layout = new LinearLayout(context);
		UserInterfaceTool.setViewSize(layout, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		TextView tv_title;
		tv_title = new TextView(context);
		UserInterfaceTool.setViewSize(tv_title,
				UserInterfaceTool.getScreenWidthPixels(context) / 3,
				LayoutParams.WRAP_CONTENT);
		UserInterfaceTool.setTextSize(tv_title, 17);
		tv_title.setText(title);
		tv_title.setTextColor(getResources().getColor(R.color.txt_context));
		tv_title.setMaxLines(2);
		TextView tv_content;

		tv_content = new TextView(context);
		UserInterfaceTool.setViewSize(tv_content, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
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
}
