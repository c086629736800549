/*
 * Builds a scrollable checkout form from checkout data passed in the launching Intent, lets the
 * user fill in buyer, receiver, remark and invoice details and pick payment, shipping, invoice
 * type and zones, then validates the form and posts an update-checkout request. onCreate loads
 * data first (getData), then creates the scroll view, then appends each section in screen order,
 * because every section builder adds its views into the scroll view's content layout. The
 * buyerData, deliveryData, invoiceData and currentCheckoutData fields are shared: the rows write
 * user input straight into them, isDataCurrect folds them into currentCheckoutData, and
 * postUpdateCheck builds the request from it. On an HTTP 200 reply it may store the receiver as a
 * saved delivery and opens the payment screen.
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
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import belteza.method.EditDialogFragment;
import belteza.method.ListViewDialogFragment;
import belteza.method.PostModular;

import configuration.storage.database.belteza.ZoneDB;
import configuration.storage.database.belteza.local.AccountProfileDB;
import configuration.storage.sharepreference.CMarektSharePrefernece;
import configuration.userinterface.MainAppStyleInterface;
import configuration.userinterface.color.ColorConfiguration;
import configuration.userinterface.drawable.BackgroundDrawable;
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

/**
 * Activity for the checkout form; every row is created in code, and the layout file supplies only
 * the title bar and the scroll view.
 */
@SuppressLint("ResourceAsColor")
public class CartCheckoutFragmentActiviy extends FragmentActivity {
	/**
	 * Intent extra key under which the launching screen puts the Serializable APIData that getData
	 * reads.
	 */
	public static final String BUNDLE_CHECKOUDATA = "CheckoutData";
	private Context context;
	private EditDialogFragment dialogFragment;
	private ScrollView scrollView;
	private Toast toastMessage;

	/**
	 * Collapsible section containers, each created by AddLinearLayout and toggled by tapping its
	 * title; the payment, shipping and invoice ones stay null when their option list is empty.
	 */
	private LinearLayout ll_buyer, ll_payment, ll_shipping, ll_receiver;
	private LinearLayout ll_receiver_info, ll_hint, ll_invoice;

	/**
	 * Raw checkout data from the Intent; the payment, shipping and invoiceType option lists and
	 * the cartID are read from here.
	 */
	private APIData orginalCheckoutData = new APIData("");
	/**
	 * Receives the chosen payment, shipping and invoiceType and, after validation, the buyer,
	 * delivery and invoice children. getData assigns it the same object as orginalCheckoutData, so
	 * writes through either field show in both.
	 */
	private APIData currentCheckoutData = new APIData("");
	private APIData deliveryData = new APIData("");
	private APIData buyerData = new APIData("");
	private APIData invoiceData = new APIData("");

	/**
	 * Zone choice lists for the buyer rows; the _send lists below serve the receiver rows, so the
	 * two addresses can be picked independently.
	 */
	private ArrayList<APIData> provincedatas = new ArrayList<APIData>(), citydatas = new ArrayList<APIData>(), countydatas = new ArrayList<APIData>();
	private ArrayList<APIData> provincedatas_send = new ArrayList<APIData>(), citydatas_send = new ArrayList<APIData>(), countydatas_send = new ArrayList<APIData>();
	private TextView tv_province, tv_city, tv_county;
	private TextView tv_province_send, tv_city_send, tv_county_send;
	/**
	 * Created with the activity on the main thread, so showToast can post messages to the UI from
	 * any callback.
	 */
	private Handler handler = new Handler();
	/**
	 * Mirrors the "same as buyer" checkbox; isDataCurrect and onSuccess read it to decide whether
	 * buyerData stands in for deliveryData.
	 */
	private Boolean isDeliverySame = false;

	/**
	 * The call order matters: initial sets context before getData opens databases, getData fills
	 * the data fields before any row reads them, and setScrollView must run before any section
	 * builder, because those builders append to the scroll view's child.
	 */
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.fragmentactivity_cart_checkout);
		initial();
		getData();
		setTitleBar();
		setScrollView();
		setPayMethod();
		setSendMethod();
		setCustomerInfo();
		setRecevierInfo();
		setSendHint();
		setInvoiceInfo();
		setNext();
	}

	/**
	 * Creates one centered Toast that every later message reuses by changing its text; it is shown
	 * and at once cancelled here, so nothing appears on start.
	 */
	private void initial() {
		context = this;
		toastMessage = Toast.makeText(context, R.string.no_network, Toast.LENGTH_SHORT);
		toastMessage.setGravity(Gravity.CENTER, 0, 0);
		toastMessage.show();
		toastMessage.cancel();
	}

	/**
	 * Appends a new vertical section to the scroll view's first child, which must be a
	 * LinearLayout for the cast to hold; sections appear on screen in the order this is called.
	 */
	private LinearLayout AddLinearLayout() {
		LinearLayout ll_layout = new LinearLayout(context);
		UserInterfaceTool.setViewSize(ll_layout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		ll_layout.setOrientation(LinearLayout.VERTICAL);
		((LinearLayout) scrollView.getChildAt(0)).addView(ll_layout);
		return ll_layout;
	}

	/**
	 * Adds a tappable text row that edits one string in saveData under savekey. The row's title
	 * string doubles as a grey placeholder while the value is empty; a saved value is shown in the
	 * content colour instead.
	 */
	private void addInputText(LinearLayout layout, final int titleID, final APIData saveData, final String savekey) {
		final TextView tv_content = new TextView(context);
		layout.addView(tv_content);
		tv_content.setGravity(Gravity.CENTER_VERTICAL);
		tv_content.setTypeface(Typeface.SERIF);
		tv_content.setSingleLine();

		UserInterfaceTool.setTextView(tv_content, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 17, titleID,
				android.R.color.darker_gray, R.color.txt_context);
		// A value already in saveData, such as a name from the stored profile, is shown in place
		// of the placeholder.
		if (!saveData.getString(savekey, "").equals("")) {
			tv_content.setText(saveData.getString(savekey));
			UserInterfaceTool.setPressedTextColor(tv_content, R.color.txt_context, android.R.color.darker_gray);
		}
		UserInterfaceTool
				.setMargin(tv_content, 0, ModularFunction.getPixelByDevice(context, 8), 0, ModularFunction.getPixelByDevice(context, 8));
		tv_content.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The placeholder text is cleared before the dialog opens, so the user does not
				// edit the title. A stored value that equals the title text exactly also opens as
				// empty.
				String edit = tv_content.getText().toString();
				if (edit.equals(getString(titleID)))
					edit = "";
				dialogFragment = new EditDialogFragment(context, new MainAppStyleInterface(context), getString(titleID), edit,
						getString(titleID), new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// The confirm callback writes the entered text into saveData at
								// once, so the data fields always hold what the rows show, even if
								// validation never runs.
								tv_content.setText(dialogFragment.getEditText());
								saveData.putString(savekey, dialogFragment.getEditText());
								// An empty entry puts the title back as a placeholder; the empty
								// string stays stored, which makes isDataCurrect report the field
								// as missing.
								if (tv_content.getText().toString().equals("")) {
									tv_content.setText(titleID);
									tv_content.setTextColor(android.R.color.darker_gray);
									UserInterfaceTool.setPressedTextColor(tv_content, android.R.color.darker_gray, R.color.txt_context);
								} else {
									UserInterfaceTool.setPressedTextColor(tv_content, R.color.txt_context, android.R.color.darker_gray);
								}
							}
						}, new View.OnClickListener() {

							@Override
							public void onClick(View v) {
							}
						});
				dialogFragment.show(getSupportFragmentManager(), "");

			}
		});
		// Row height is one thirteenth of the screen height by integer division, e.g. 1920 px
		// gives 147 px; the vertical padding is half the horizontal padding of 10 dp.
		UserInterfaceTool.setViewSize(tv_content, LayoutParams.MATCH_PARENT, UserInterfaceTool.getScreenHeightPixels(context) / 13);
		int padding = UserInterfaceTool.getPixelFromDpByDevice(context, 10);
		tv_content.setPadding(padding, padding / 2, padding, padding / 2);
		UserInterfaceTool.setBackground(tv_content, BackgroundDrawable.getDefaultBorder(context, android.R.color.darker_gray));
	}

	/**
	 * Reads the checkout data from the Intent and prepares the buyer and receiver data and the
	 * province, city and county lists their rows will offer.
	 */
	private void getData() {
		try {
			// Missing extras or a payload of another type throws and falls to the catch; buyer,
			// delivery and invoice data then keep whatever was assigned before the failure.
			orginalCheckoutData = (APIData) this.getIntent().getExtras().getSerializable(BUNDLE_CHECKOUDATA);
			currentCheckoutData = orginalCheckoutData;
			// Buyer and delivery fall back to the locally stored profile and saved delivery when
			// the checkout data carries no such child; invoice falls back to an empty object.
			buyerData = currentCheckoutData.getChildData("buyer", new AccountProfileDB(context).getCurrentProfile());
			deliveryData = currentCheckoutData.getChildData("delivery", new AccountProfileDB(context).getDelivery());
			invoiceData = currentCheckoutData.getChildData("invoice", new APIData(""));
		} catch (Exception e) {
			orginalCheckoutData = new APIData("");
		}

		// When a flat zone ID is stored, for example a provinceID saved by onSuccess, its zone
		// record is attached as the "province" child, so the province row preselects it.
		if (!buyerData.getStringIsExist("provinceID", "").equals("")) {
			provincedatas = new ZoneDB(context).getCurrentTypeData(buyerData.getStringIsExist("provinceID", ""));
			buyerData.putChildData(
					"province",
					new ZoneDB(context).getZone(buyerData.getStringIsExist("provinceID", "")));
		}
		// An empty list falls back to every province; the city and county lookups below use the
		// first entry of the list above them, so each lookup needs at least one zone.
		if (provincedatas.size() <= 0) {
			provincedatas = new ZoneDB(context).getProvince();
		}
		if (!buyerData.getStringIsExist("cityID", "").equals("")) {
			citydatas = new ZoneDB(context).getCurrentTypeData(buyerData.getStringIsExist("cityID", ""));
			buyerData.putChildData("city", new ZoneDB(context).getZone(buyerData.getStringIsExist(
					"cityID", "")));
		}
		if (citydatas.size() <= 0) {
			citydatas = new ZoneDB(context).getCity(provincedatas.get(0).getString("zoneID", ""));
		}
		if (!buyerData.getStringIsExist("countyID", "").equals("")) {
			countydatas = new ZoneDB(context).getCurrentTypeData(buyerData.getStringIsExist("countyID", ""));
			buyerData.putChildData("county", new ZoneDB(context).getZone(buyerData.getStringIsExist(
					"countyID", "")));
		}
		if (countydatas.size() <= 0) {
			countydatas = new ZoneDB(context).getCounty(citydatas.get(0).getString("zoneID", ""));
		}

		// A delivery without a name is replaced by the current profile, so the receiver rows start
		// from the buyer's own details.
		if (deliveryData.getString("name", "").equals("")) {

			deliveryData = new AccountProfileDB(context).getCurrentProfile();
		}
		if (!deliveryData.getStringIsExist("provinceID", "").equals("")) {
			provincedatas_send = new ZoneDB(context).getCurrentTypeData(deliveryData.getStringIsExist(
					"provinceID", ""));
			deliveryData.putChildData(
					"province",
					new ZoneDB(context).getZone(deliveryData.getStringIsExist("provinceID", "")));
		}
		if (provincedatas_send.size() <= 0) {
			provincedatas_send = new ZoneDB(context).getProvince();
		}
		if (!deliveryData.getStringIsExist("cityID", "").equals("")) {
			citydatas_send = new ZoneDB(context).getCurrentTypeData(deliveryData
					.getStringIsExist("cityID", ""));
			deliveryData.putChildData(
					"city",
					new ZoneDB(context).getZone(deliveryData.getStringIsExist("cityID", "")));
		}
		if (citydatas_send.size() <= 0) {
			citydatas_send = new ZoneDB(context).getCity(provincedatas_send.get(0).getString("zoneID", ""));
		}
		if (!deliveryData.getStringIsExist("countyID", "").equals("")) {
			countydatas_send = new ZoneDB(context).getCurrentTypeData(deliveryData.getStringIsExist(
					"countyID", ""));
			deliveryData.putChildData(
					"county",
					new ZoneDB(context).getZone(deliveryData.getStringIsExist("countyID", "")));
		}
		if (countydatas_send.size() <= 0) {
			countydatas_send = new ZoneDB(context).getCounty(citydatas_send.get(0).getString("zoneID", ""));
		}

		// The lists built above are rebuilt here; what carries over is the zone children attached
		// to buyerData. Cities come from the attached province's zoneID, or the first province's
		// when none is attached, and counties come from the city in the same way.
		provincedatas = new ZoneDB(context).getProvince();
		if (buyerData.getChildData("province", null) == null) {
			citydatas = new ZoneDB(context).getCity(provincedatas.get(0).getString("zoneID", ""));
		} else {
			citydatas = new ZoneDB(context).getCity(buyerData.getChildData("province", new APIData(""))
					.getString("zoneID", ""));
		}
		if (buyerData.getChildData("city", null) == null) {
			countydatas = new ZoneDB(context).getCounty(citydatas.get(0).getString("zoneID", ""));
		} else {
			countydatas = new ZoneDB(context).getCounty(buyerData.getChildData("city", new APIData(""))
					.getString("zoneID", ""));
		}

		// The same rebuild for the receiver lists, keyed on the zone children attached to
		// deliveryData.
		provincedatas_send = new ZoneDB(context).getProvince();
		if (deliveryData.getChildData("province", null) == null) {
			citydatas_send = new ZoneDB(context).getCity(provincedatas_send.get(0).getString("zoneID", ""));
		} else {
			citydatas_send = new ZoneDB(context).getCity(deliveryData.getChildData("province",
					new APIData("")).getString("zoneID", ""));
		}
		if (deliveryData.getChildData("city", null) == null) {
			countydatas_send = new ZoneDB(context).getCounty(citydatas_send.get(0).getString("zoneID", ""));
		} else {
			countydatas_send = new ZoneDB(context).getCounty(deliveryData.getChildData("city",
					new APIData("")).getString("zoneID", ""));
		}
	}

	private void setTitleBar() {
		View rl_top = findViewById(R.id.rl_top);

		// A radius of 0 gives the title bar square corners in its own colour.
		int r = ModularFunction.getPixelByDevice(context, 0);
		GradientDrawable drawable = DrawableModular.createShapeDrawable(context, R.color.bg_bar_top, new float[] { r, r, r, r, r, r, r, r },
				ModularFunction.getPixelByDevice(context, 0), R.color.bg_bar_top, GradientDrawable.RECTANGLE);
		UserInterfaceTool.setBackground(rl_top, drawable);
		// set iv_back
		ImageButton iv_cartcheckout_back = (ImageButton) findViewById(R.id.iv_cartcheckout_back);
		// The back button is a square one seventh of the screen width, e.g. 1080 px gives 154 px;
		// tapping it closes the screen without posting anything.
		UserInterfaceTool.setViewSize(iv_cartcheckout_back, UserInterfaceTool.getScreenWidthPixels(context) / 7,
				UserInterfaceTool.getScreenWidthPixels(context) / 7);
		iv_cartcheckout_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// setTitle
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		UserInterfaceTool.setTextSize(tv_title, 25);
		tv_title.setTextColor(ColorConfiguration.getColorByRID(context, R.color.white));
	}

	private void setScrollView() {
		scrollView = (ScrollView) findViewById(R.id.sv);
		// The form is eleven twelfths of the screen width, e.g. 990 px on a 1080 px wide screen.
		UserInterfaceTool.setViewSize(scrollView, UserInterfaceTool.getScreenWidthPixels(context) * 11 / 12, LayoutParams.MATCH_PARENT);
	}

	/**
	 * Adds a payment picker that stores the chosen entry as currentCheckoutData's "payment" child;
	 * postUpdateCheck later reads its paymentID.
	 */
	private void setPayMethod() {
		ArrayList<APIData> paymentDatas = orginalCheckoutData.getChildDataArrays("payment", new ArrayList<APIData>());
		// With no payment options the whole section, title included, is left out and ll_payment
		// stays null.
		if (paymentDatas.size() > 0) {
			setTvShowlinearLayout(addTvTitle(R.string.cart_paymethod), ll_payment = AddLinearLayout());
			addTvAndListDialog(ll_payment, R.string.cart_select_paymethod, paymentDatas, "name", currentCheckoutData,
					"payment");
		}
	}

	/**
	 * Same as setPayMethod for shipping options; the chosen one becomes the "shipping" child that
	 * supplies shippingID.
	 */
	private void setSendMethod() {
		ArrayList<APIData> shippingDatas = orginalCheckoutData.getChildDataArrays("shipping",
				new ArrayList<APIData>());
		if (shippingDatas.size() > 0) {
			setTvShowlinearLayout(addTvTitle(R.string.cart_sendmethod), ll_shipping = AddLinearLayout());
			addTvAndListDialog(ll_shipping, R.string.cart_select_sendmethod, shippingDatas, "name", currentCheckoutData,
					"shipping");
		}
	}

	/**
	 * Buyer section: name, phone, the province/city/county pickers, address and postcode, all
	 * writing into buyerData.
	 */
	private void setCustomerInfo() {
		setTvShowlinearLayout(addTvTitle(R.string.cart_customer_info), ll_buyer = AddLinearLayout());

		addInputText(ll_buyer, R.string.cart_name, buyerData, "name");
		addInputText(ll_buyer, R.string.cart_phone, buyerData, "cellphone");
		// addTvAndListDialog shows the stored province or selects the first one; its plain picker
		// listener is replaced by the cascading one just below.
		tv_province = addTvAndListDialog(ll_buyer, R.string.cart_province, provincedatas, "name", buyerData, "province");
		// tv_city and tv_county are still null at this point, but this listener runs only on a
		// tap, after the method has assigned them.
		setTvOnItemClick(tv_province, R.string.cart_province, provincedatas, "name", "province",
				new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// Picking a province resets the lower levels: for the province at position
						// 2, cities are loaded by its zoneID, the first city is shown and stored,
						// and the first county of that city is then shown and stored.
						tv_province.setText(provincedatas.get(position).getString("name", ""));
						buyerData.putChildData("province", provincedatas.get(position));
						citydatas = new ZoneDB(context).getCity(provincedatas.get(position).getString("zoneID", ""));
						tv_city.setText(citydatas.get(0).getString("name", ""));
						buyerData.putChildData("city", citydatas.get(0));
						countydatas = new ZoneDB(context).getCounty(citydatas.get(0).getString("zoneID", ""));
						tv_county.setText(countydatas.get(0).getString("name", ""));
						buyerData.putChildData("county", countydatas.get(0));
						// The picker dialog shows the list passed when it was bound, so the city
						// and county rows must be rebound to the new lists; otherwise they would
						// keep offering the previous province's zones.
						setTvOnItemClick(tv_city, R.string.cart_city, citydatas, "name", "province",
								new AdapterView.OnItemClickListener() {

									@Override
									public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
										tv_city.setText(citydatas.get(position).getString("name", ""));
										buyerData.putChildData("city", citydatas.get(position));
										countydatas = new ZoneDB(context).getCounty(citydatas.get(position).getString(
												"zoneID", ""));
										tv_county.setText(countydatas.get(0).getString("name", ""));
										buyerData.putChildData("county", countydatas.get(0));
										setTvOnItemClick(tv_county, R.string.cart_county, countydatas, "name",
												"province", new AdapterView.OnItemClickListener() {

													@Override
													public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
														tv_county.setText(countydatas.get(position).getString("name", ""));
														buyerData.putChildData("county", countydatas
																.get(position));
													}
												});
									}
								});
						// This binding replaces the county binding made just above, so after a
						// province change the county row offers the counties of that province's
						// first city.
						setTvOnItemClick(tv_county, R.string.cart_county, countydatas, "name", "county",
								new AdapterView.OnItemClickListener() {

									@Override
									public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
										tv_county.setText(countydatas.get(position).getString("name", ""));
										buyerData.putChildData("county", countydatas.get(position));
									}
								});
					}
				});
		// City row with the same cascade: choosing a city reloads counties, selects the first one
		// and rebinds the county row to the new list.
		tv_city = addTvAndListDialog(ll_buyer, R.string.cart_city, citydatas, "name", buyerData, "city");
		setTvOnItemClick(tv_city, R.string.cart_city, citydatas, "name", "city",
				new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						tv_city.setText(citydatas.get(position).getString("name", ""));
						buyerData.putChildData("city", citydatas.get(position));
						countydatas = new ZoneDB(context).getCounty(citydatas.get(position).getString("zoneID", ""));
						tv_county.setText(countydatas.get(0).getString("name", ""));
						buyerData.putChildData("county", countydatas.get(0));
						setTvOnItemClick(tv_county, R.string.cart_county, countydatas, "name", "county",
								new AdapterView.OnItemClickListener() {

									@Override
									public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
										tv_county.setText(countydatas.get(position).getString("name", ""));
										buyerData.putChildData("county", countydatas.get(position));
									}
								});
					}
				});
		// The county row keeps the default picker from addTvAndListDialog until a province or city
		// change rebinds it.
		tv_county = addTvAndListDialog(ll_buyer, R.string.cart_county, countydatas, "name", buyerData, "county");
		addInputText(ll_buyer, R.string.cart_address, buyerData, BelteZaColumn.Order.Buyer.ADDRESS);
		addInputText(ll_buyer, R.string.cart_postCode, buyerData, BelteZaColumn.Order.Buyer.POSTCODE);
	}

	/**
	 * Receiver section; its rows write into deliveryData and use the _send zone lists, so the
	 * receiver address is independent of the buyer's.
	 */
	private void setRecevierInfo() {
		setTvShowlinearLayout(addTvTitle(R.string.cart_recevier_info), ll_receiver = AddLinearLayout());
		// When checked, the receiver fields are hidden and the buyer data is sent as the delivery
		// data at validation time.
		CheckBox cb_delivery = new CheckBox(context);
		UserInterfaceTool.setTextView(cb_delivery, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 17,
				R.string.cart_delivery_same, android.R.color.darker_gray, R.color.txt_context);
		// Starts unchecked, so the receiver fields are visible at first.
		cb_delivery.setChecked(isDeliverySame);
		cb_delivery.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				isDeliverySame = isChecked;
				if (isDeliverySame) {
					ll_receiver_info.setVisibility(View.GONE);
				} else {
					ll_receiver_info.setVisibility(View.VISIBLE);
				}
			}
		});
		ll_receiver.addView(cb_delivery);
		// Inner container holding only the receiver fields, so the checkbox can hide them while it
		// stays visible itself.
		ll_receiver_info = new LinearLayout(context);
		UserInterfaceTool.setViewSize(ll_receiver_info, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		ll_receiver_info.setOrientation(LinearLayout.VERTICAL);
		ll_receiver.addView(ll_receiver_info);

		addInputText(ll_receiver_info, R.string.cart_name, deliveryData, "name");
		addInputText(ll_receiver_info, R.string.cart_phone, deliveryData, "cellphone");
		tv_province_send = addTvAndListDialog(ll_receiver_info, R.string.cart_province, provincedatas_send, "name", deliveryData,
				"province");
		// Same province → city → county cascade as the buyer section, applied to deliveryData and
		// the _send lists.
		setTvOnItemClick(tv_province_send, R.string.cart_province, provincedatas_send, "name", "province",
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						tv_province_send.setText(provincedatas_send.get(position).getString("name", ""));
						deliveryData.putChildData("province", provincedatas_send.get(position));
						citydatas_send = new ZoneDB(context).getCity(provincedatas_send.get(position).getString(
								"zoneID", ""));

						tv_city_send.setText(citydatas_send.get(0).getString("name", ""));
						deliveryData.putChildData("city", citydatas_send.get(0));

						countydatas_send = new ZoneDB(context).getCounty(citydatas_send.get(0).getString("zoneID", ""));
						tv_county_send.setText(countydatas_send.get(0).getString("name", ""));
						deliveryData.putChildData("county", (countydatas_send.get(0)));
						// Rebinding is needed for the same reason as in the buyer section: each
						// picker dialog keeps the list it was bound with.
						setTvOnItemClick(tv_city_send, R.string.cart_city, citydatas_send, "name", "province",
								new AdapterView.OnItemClickListener() {

									@Override
									public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
										tv_city_send.setText(citydatas_send.get(position).getString("name", ""));
										deliveryData.putChildData("city", citydatas_send.get(position));
										countydatas_send = new ZoneDB(context).getCounty(citydatas_send.get(position).getString(
												"zoneID", ""));
										tv_county_send.setText(countydatas_send.get(0).getString("name", ""));
										deliveryData.putChildData("county", countydatas_send.get(0));
										setTvOnItemClick(tv_county_send, R.string.cart_county, countydatas_send, "name",
												"province", new AdapterView.OnItemClickListener() {

													@Override
													public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
														tv_county_send.setText(countydatas_send.get(position).getString("name", ""));
														deliveryData.putChildData("county",
																countydatas_send.get(position));
													}
												});
									}
								});
						setTvOnItemClick(tv_county_send, R.string.cart_county, countydatas_send, "name",
								"county", new AdapterView.OnItemClickListener() {

									@Override
									public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
										tv_county_send.setText(countydatas_send.get(position).getString("name", ""));
										deliveryData.putChildData("county", countydatas_send.get(position));
									}
								});
					}
				});
		// City row for the receiver; a choice reloads the receiver counties and rebinds the county
		// row.
		tv_city_send = addTvAndListDialog(ll_receiver_info, R.string.cart_city, citydatas_send, "name", deliveryData,
				"city");
		setTvOnItemClick(tv_city_send, R.string.cart_city, citydatas_send, "name", "city",
				new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						tv_city_send.setText(citydatas_send.get(position).getString("name", ""));
						deliveryData.putChildData("city", citydatas_send.get(position));
						countydatas_send = new ZoneDB(context).getCounty(citydatas_send.get(position).getString("zoneID", ""));

						tv_county_send.setText(countydatas_send.get(0).getString("name", ""));
						deliveryData.putChildData("county", countydatas_send.get(0));
						setTvOnItemClick(tv_county_send, R.string.cart_county, countydatas_send, "name",
								"county", new AdapterView.OnItemClickListener() {

									@Override
									public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
										tv_county_send.setText(countydatas_send.get(position).getString("name", ""));
										deliveryData.putChildData("county", countydatas_send.get(position));
									}
								});
					}
				});
		tv_county_send = addTvAndListDialog(ll_receiver_info, R.string.cart_county, countydatas_send, "name", deliveryData,
				"county");
		addInputText(ll_receiver_info, R.string.cart_address, deliveryData, BelteZaColumn.Payment.Delivery.ADDRESS);
		addInputText(ll_receiver_info, R.string.cart_postCode, deliveryData, BelteZaColumn.Payment.Delivery.POSTCODE);
	}

	/**
	 * The remark is stored in deliveryData under the note key, which is why isDataCurrect copies
	 * it into buyerData when the buyer is also the receiver.
	 */
	private void setSendHint() {
		setTvShowlinearLayout(addTvTitle(R.string.cart_remark_info), ll_hint = AddLinearLayout());
		addInputText(ll_hint, R.string.cart_remark, deliveryData, BelteZaColumn.Payment.Delivery.NOTE);
	}

	/**
	 * Adds an invoice-type picker stored as currentCheckoutData's "invoiceType", plus invoice
	 * title and VAT number rows that write into invoiceData; all of it is left out when no invoice
	 * types are offered.
	 */
	private void setInvoiceInfo() {
		ArrayList<APIData> receiptDatas = orginalCheckoutData.getChildDataArrays("invoiceType",
				new ArrayList<APIData>());
		if (receiptDatas.size() > 0) {
			setTvShowlinearLayout(addTvTitle(R.string.cart_receipt_info), ll_invoice = AddLinearLayout());
			addTvAndListDialog(ll_invoice, R.string.cart_receipt_info, receiptDatas, "name", currentCheckoutData, "invoiceType");
			addInputText(ll_invoice, R.string.cart_invoicetitle, invoiceData, BelteZaColumn.Payment.Invoice.INVOICETITLE);
			addInputText(ll_invoice, R.string.cart_vatnumber, invoiceData, BelteZaColumn.Payment.Invoice.VATNUMBER);
		}
	}

	/**
	 * Appends the "next" button as the last view of the form.
	 */
	private void setNext() {
		TextView tv_content = ScrollViewTool.AddTextView(scrollView);
		tv_content.setGravity(Gravity.CENTER);
		tv_content.setText(R.string.cart_next);
		UserInterfaceTool.setViewSize(tv_content, LayoutParams.MATCH_PARENT, UserInterfaceTool.getScreenHeightPixels(context) / 13);
		UserInterfaceTool.setPressedTextColor(tv_content, R.color.white, R.color.txt_context);
		UserInterfaceTool.setMarginByDpUnit(tv_content, 0, 10, 0, 15);
		tv_content.setBackgroundResource(R.color.bg_sky_blue);
		UserInterfaceTool.setTextSize(tv_content, 17);
		tv_content.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Connectivity is checked before validation, so with no network only the
				// no-network message appears and no field is checked.
				if (!HttpPostTool.isNetworkConnect(context)) {
					toastMessage.setText(R.string.no_network);
					toastMessage.show();
				} else {
					if (isDataCurrect())
						postUpdateCheck();
				}
			}
		});
	}

	/**
	 * Checks the required fields in a fixed order: buyer name, phone and address, then receiver
	 * name, phone and address. The first empty one stops the check and shows a message built from
	 * three strings, e.g. no-input + customer + phone when only the buyer phone is blank.
	 * Postcodes and invoice fields are not checked.
	 */
	private Boolean isDataCurrect() {
		// The receiver rows keep writing into deliveryData, so the buyer's clone only stands in
		// for it in what is checked and sent.
		APIData delivery = deliveryData;
		if (isDeliverySame) {
			// The note lives in deliveryData, so it is copied into buyerData before the clone.
			buyerData.putString(BelteZaColumn.Payment.Delivery.NOTE, deliveryData.getString(BelteZaColumn.Payment.Delivery.NOTE, ""));
			delivery = (APIData) buyerData.clone();
		}
		if (buyerData.getString("name", "").equals("")) {
			toastMessage.setText(getString(R.string.cart_noinput) + getString(R.string.cart_customer) + getString(R.string.cart_name));
			toastMessage.show();
			return false;
		} else if (buyerData.getString("cellphone", "").equals("")) {
			toastMessage.setText(getString(R.string.cart_noinput) + getString(R.string.cart_customer) + getString(R.string.cart_phone));
			toastMessage.show();
			return false;
		} else if (buyerData.getString(BelteZaColumn.Order.Buyer.ADDRESS, "").equals("")) {
			toastMessage.setText(getString(R.string.cart_noinput) + getString(R.string.cart_customer) + getString(R.string.cart_address));
			toastMessage.show();
			return false;
		} else if (delivery.getString("name", "").equals("")) {
			toastMessage.setText(getString(R.string.cart_noinput) + getString(R.string.cart_recevier) + getString(R.string.cart_name));
			toastMessage.show();
			return false;
		} else if (delivery.getString("cellphone", "").equals("")) {
			toastMessage.setText(getString(R.string.cart_noinput) + getString(R.string.cart_recevier) + getString(R.string.cart_phone));
			toastMessage.show();
			return false;
		} else if (delivery.getString(BelteZaColumn.Payment.Delivery.ADDRESS, "").equals("")) {
			toastMessage.setText(getString(R.string.cart_noinput) + getString(R.string.cart_recevier) + getString(R.string.cart_address));
			toastMessage.show();
			return false;
		} else {
			// Only a complete form reaches this branch, which attaches the buyer, the effective
			// delivery and the invoice to currentCheckoutData for postUpdateCheck.
			currentCheckoutData.putChildData("buyer", buyerData);
			currentCheckoutData.putChildData("delivery", delivery);
			currentCheckoutData.putChildData("invoice", invoiceData);

			return true;
		}
	}

	/**
	 * Shows a message on the main thread through the handler, so it can be called from the network
	 * callbacks below.
	 */
	private void showToast(final String message) {
		handler.post(new Runnable() {

			@Override
			public void run() {
				toastMessage.setText(message);
				toastMessage.show();
			}
		});
	}

	private void postUpdateCheck() {
		new PostModular().getDataFromNetWork(context, "", new PostModular.LoadListener() {

			@Override
			public APIData todo() {
				APIData postApiData = new APIData("");
				postApiData.putString("sessionID", CMarektSharePrefernece.getSessionID(context));
				// The cart ID comes from the original Intent data; the payment, shipping and
				// invoice type IDs come from the children chosen in the pickers.
				postApiData.putString("cartID",
						orginalCheckoutData.getString("cartID", ""));
				String paymentID = currentCheckoutData.getChildData("payment", new APIData(""))
						.getString("paymentID");
				postApiData.putString("paymentID", paymentID);
				String shippingID = currentCheckoutData.getChildData("shipping", new APIData(""))
						.getString("shippingID");
				postApiData.putString("shippingID", shippingID);
				String invoicetypeID = currentCheckoutData.getChildData("invoiceType", new APIData(""))
						.getString("invoiceTypeID");
				postApiData.putString("invoiceTypeID", invoicetypeID);

				// The delivery part of the request carries only the zone IDs and the postcode; a
				// missing zone child gives an empty object, so its ID is sent as an empty string.
				APIData deliverData = new APIData("");
				APIData delivery = currentCheckoutData.getChildData("delivery", new APIData(""));
				deliverData.putString(BelteZaColumn.Updatecheckout.Delivery.PROVINCEID,
						delivery.getChildData("province", new APIData("")).getString("zoneID", ""));
				deliverData.putString(BelteZaColumn.Updatecheckout.Delivery.CITYID,
						delivery.getChildData("city", new APIData("")).getString("zoneID", ""));
				deliverData.putString(BelteZaColumn.Updatecheckout.Delivery.COUNTYID,
						delivery.getChildData("county", new APIData("")).getString("zoneID", ""));
				deliverData.putString(BelteZaColumn.Updatecheckout.Delivery.POSTCODE,
						delivery.getString(BelteZaColumn.Updatecheckout.Delivery.POSTCODE, ""));

				postApiData.putChildData("delivery", deliverData);
				return BelteZaParse.parseUpdatecheckout(BelteZaPost.postUpdatecheckout(context, CMarektSharePrefernece.isOffical(context),
						postApiData));
			}

			@Override
			public void onSuccess(APIData apiData) {
				// Only status "200" counts as success; the response keys listed for that status
				// are copied into currentCheckoutData, and a missing key is stored as an empty
				// string.
				if (apiData.getHttpStatusCode().equals("200")) {
					for (int i = 0; i < BelteZaColumn.Updatecheckout.RESPONSE_200.length; i++) {
						currentCheckoutData.putString(BelteZaColumn.Updatecheckout.RESPONSE_200[i],
								apiData.getString(BelteZaColumn.Updatecheckout.RESPONSE_200[i], ""));
					}
					// When the buyer is also the receiver, the receiver fields are not stored as a
					// saved delivery.
					if (!isDeliverySame) {
						String provinceID = deliveryData.getChildData("province", new APIData("")).getString(
								"zoneID", "");
						deliveryData.putString("provinceID", provinceID);
						String cityID = deliveryData.getChildData("city", new APIData("")).getString(
								"zoneID", "");
						deliveryData.putString("cityID", cityID);
						String countyID = deliveryData.getChildData("county", new APIData("")).getString(
								"zoneID", "");
						deliveryData.putString("countyID", countyID);
						// The flat provinceID, cityID and countyID written just above are the keys
						// getData looks for to preselect the zones the next time this screen
						// opens.
						new AccountProfileDB(context).insertDelivery(deliveryData);
					}
					// go on to the payment step
					Intent intent = new Intent(CartCheckoutFragmentActiviy.this, CartCheckPaymentFragmentActivity.class);
					// The payment screen receives the whole updated checkout data, and this screen
					// finishes so that going back skips it.
					intent.putExtra("paymentData", currentCheckoutData);
					startActivity(intent);
					finish();
				} else {
					// Any other status shows the server's "error" text, which is blank when the
					// reply has none.
					showToast(apiData.getString("error", ""));
				}
			}

			@Override
			public void onFail() {
				// A failed request shows the same message as having no network.
				showToast(getString(R.string.no_network));
			}
		});
	}

	/**
	 * Appends a bold section title followed by a grey divider to the scroll view and returns the
	 * title so a caller can make it toggle a section.
	 */
	protected TextView addTvTitle(final int stringID) {
		return addTvTitle(getResources().getString(stringID));
	}

	protected TextView addTvTitle(String string) {
		TextView tv_title = ScrollViewTool.AddTextView(scrollView);
		UserInterfaceTool.setTextView(tv_title, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 15, string, R.color.txt_big,
				R.color.txt_big);
		tv_title.setTypeface(Typeface.DEFAULT_BOLD);
		UserInterfaceTool.setMargin(tv_title, ModularFunction.getPixelByDevice(context, 2), ModularFunction.getPixelByDevice(context, 15), 0,
				ModularFunction.getPixelByDevice(context, 5));
		addDivider(android.R.color.darker_gray);
		return tv_title;
	}

	/**
	 * Makes tapping a section title collapse or expand its section; the option icon is shown only
	 * while the section is collapsed.
	 */
	private void setTvShowlinearLayout(TextView tv_title, final LinearLayout layout) {
		tv_title.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (layout.getVisibility() == View.VISIBLE) {
					layout.setVisibility(View.GONE);
					((TextView) v).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.event_option, 0);
				} else {
					layout.setVisibility(View.VISIBLE);
					((TextView) v).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				}
			}
		});
	}

	/**
	 * Appends a divider in the given colour to the scroll view.
	 */
	protected void addDivider(final int colorID) {
		ScrollViewTool.addDivider(scrollView, colorID);
	}

	/**
	 * Adds a tappable picker row that shows one field (key) of the selected item and stores the
	 * whole item as saveApidata's child under saveArrayTag. It returns the row so callers can
	 * rebind it with setTvOnItemClick.
	 */
	private TextView addTvAndListDialog(LinearLayout layout, final int titleID, final ArrayList<APIData> apidatas, final String key,
			final APIData saveApidata, final String saveArrayTag) {
		final TextView tv_content = new TextView(context);
		layout.addView(tv_content);
		tv_content.setGravity(Gravity.CENTER_VERTICAL);
		tv_content.setTypeface(Typeface.SERIF);
		UserInterfaceTool.setTextView(tv_content, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 17, titleID,
				R.color.txt_big, R.color.txt_context);
		UserInterfaceTool
				.setMargin(tv_content, 0, ModularFunction.getPixelByDevice(context, 8), 0, ModularFunction.getPixelByDevice(context, 8));
		tv_content.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each tap builds a new dialog over the list given at creation, so later changes
				// to a field that held that list do not reach this row.
				ListViewDialogFragment listViewDialogFragment = new ListViewDialogFragment(new MainAppStyleInterface(context),
						getString(titleID), apidatas, key, new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								tv_content.setText(apidatas.get(position).getString(key, ""));
								saveApidata.putChildData(saveArrayTag, apidatas.get(position));
							}

						}, null);
				listViewDialogFragment.show(getSupportFragmentManager(), "");
			}
		});
		// With nothing stored yet, the first item is selected and stored, so every picker starts
		// with a value and postUpdateCheck always finds a child; this needs a non-empty list.
		if (saveApidata.getChildData(saveArrayTag, null) == null) {
			tv_content.setText(apidatas.get(0).getString(key, ""));
			saveApidata.putChildData(saveArrayTag, apidatas.get(0));
		} else {
			tv_content.setText(saveApidata.getChildData(saveArrayTag, new APIData("")).getString(key, ""));
		}

		// The option icon on the right marks the row as a picker, unlike the plain text rows.
		tv_content.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.event_option, 0);
		UserInterfaceTool.setViewSize(tv_content, LayoutParams.MATCH_PARENT, UserInterfaceTool.getScreenHeightPixels(context) / 13);
		int padding = UserInterfaceTool.getPixelFromDpByDevice(context, 10);
		tv_content.setPadding(padding, padding / 2, padding, padding / 2);
		UserInterfaceTool.setBackground(tv_content, BackgroundDrawable.getDefaultBorder(context, android.R.color.darker_gray));
		return tv_content;
	}

	/**
	 * Replaces a row's click listener with one that opens a picker over the given list and hands
	 * the selection to the given listener, which must update both the row and the data itself.
	 */
	private void setTvOnItemClick(TextView textView, final int titleID, final ArrayList<APIData> apidatas, final String key, final String saveArrayTag, final AdapterView.OnItemClickListener itemClickListener) {
		textView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ListViewDialogFragment listViewDialogFragment = new ListViewDialogFragment(new MainAppStyleInterface(context),
						getString(titleID), apidatas, key, itemClickListener, null);
				listViewDialogFragment.show(getSupportFragmentManager(), "");
			}
		});
	}
}
