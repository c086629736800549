/*
 * Builds a checkout form in a scroll view from a checkout record passed in the launching intent,
 * then passes the user's choices on to the payment screen. onCreate calls the builder methods in a
 * fixed order, and each one appends rows to the scroll view, so the call order is also the
 * on-screen order. The payment, shipping and invoice-type sections appear only when the incoming
 * record has entries for them. The province, city and county pickers cascade: each pick reloads
 * the next level from ZoneDB. Typed text is kept in the CheckoutInfo singleton, picks go into
 * currentCheckoutData, buyerData or deliveryData, and the Next row merges these into one outgoing
 * record.
 */
package belteza.cart;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import belteza.cart.singletone.CheckoutInfo;
import belteza.method.EditDialogFragment;
import belteza.method.ListViewDialogFragment;

import configuration.storage.database.belteza.ZoneDB;
import configuration.userinterface.MainAppStyleInterface;
import configuration.userinterface.color.ColorConfiguration;
import configuration.userinterface.drawable.BackgroundDrawable;
import configuration.userinterface.drawable.DrawableModular;

import java.util.ArrayList;

import pro.wellano.Api.ApiData.APIData;
import pro.wellano.dmgcat.R;
import pro.wellano.modular.RobertChou.funtions.ModularFunction;

import tools.scrollview.ScrollViewTool;
import tools.userinterface.UserInterfaceTool;

/**
 * All form state lives in fields. Click callbacks write to it, and the Next row reads it.
 */
@SuppressLint("ResourceAsColor")
public class LocalCartCheckoutFragmentActiviy extends FragmentActivity{

	/**
	 * Intent extra key under which the caller must put a serializable APIData. The launching
	 * intent must carry extras, because getData calls getExtras() and uses the result directly.
	 */
	public static final String BUNDLE_CHECKOUDATA="CheckoutData";
	
	private Context context;
	/**
	 * Process-wide store from CheckoutInfo.getInstance(). addInputText keeps typed text here,
	 * keyed by the label's resource ID, and uses it to prefill the same rows when this screen is
	 * built again.
	 */
	private CheckoutInfo checkoutInfo;
	private ScrollView scrollView;
	/**
	 * Replaced in getData and only read after that, for its "payment", "shipping" and
	 * "invoiceType" arrays.
	 */
	private APIData orginalCheckoutData=new APIData("");
	/**
	 * Outgoing record. It starts with the placeholders from getData, picker rows overwrite entries
	 * through their save tag, and setNext adds buyer and delivery.
	 */
	private APIData currentCheckoutData=new APIData("");
	/**
	 * Receiver-side zone picks from the cascading callbacks in setRecevierInfo. Attached as
	 * "delivery" when Next is tapped.
	 */
	private APIData deliveryData=new APIData("");
	/**
	 * Customer-side zone picks from the cascading callbacks in setCustomerInfo. Attached as
	 * "buyer" when Next is tapped.
	 */
	private APIData buyerData=new APIData("");
	
	/**
	 * The editor opened most recently, kept so its OK callback can read getEditText. Each tap on
	 * an input row replaces it.
	 */
	private EditDialogFragment dialogFragment;
	/**
	 * Zone rows are held as fields because each cascade callback must update the rows for the
	 * lower levels. The first three belong to the customer block, the _send ones to the receiver
	 * block.
	 */
	private TextView tv_city,tv_province,tv_county,tv_city_send,tv_province_send,tv_county_send;
	/**
	 * Customer zone lists. Picks reassign them, and the item callbacks read these fields when
	 * clicked, so a pick indexes the list loaded most recently.
	 */
	private ArrayList<APIData> provincedatas=new ArrayList<APIData>();
	private ArrayList<APIData> citydatas=new ArrayList<APIData>();
	private ArrayList<APIData> countydatas=new ArrayList<APIData>();
	
	/**
	 * Receiver zone lists, kept in their own fields so the two address blocks cascade
	 * independently of each other.
	 */
	private ArrayList<APIData> provincedatas_send=new ArrayList<APIData>();
	private ArrayList<APIData> citydatas_send=new ArrayList<APIData>();
	private ArrayList<APIData> countydatas_send=new ArrayList<APIData>();
	
	/**
	 * Created in Test. Its visibility follows the test flag.
	 */
	private LinearLayout ll_delivery;
	/**
	 * Flipped by the "test" row. While it is true, ll_delivery is hidden.
	 */
	private Boolean test=false;
    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.fragmentactivity_cart_checkout);
        
        // getData must run before the builders because setCustomerInfo and setRecevierInfo index
        // the zone lists it loads. setScrollView must run before any builder because every add
        // helper appends to scrollView, and Test also needs scrollView for getChildAt(0).
        initial();
        getData();
        setTitleBar();
        setScrollView();
        setPayMethod();
        setSendMethod();
        Test();
        setCustomerInfo();
        setRecevierInfo();
        setReceiptInfo();
        setNext();
        
    }
    
    private void initial(){
    	// The activity itself serves as the Context for views, dialogs and ZoneDB lookups.
    	context=this;
    	
    }
    
    /**
     * Adds a "test" row, then a vertical container holding four fixed text rows. Tapping the row
     * flips the test flag and hides or shows the container. onCreate places this between the
     * shipping and customer sections.
     */
    private void Test(){
    	addTvContent("test", false, new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				test=!test;
				if(test)
					ll_delivery.setVisibility(View.GONE);
				else
					ll_delivery.setVisibility(View.VISIBLE);
			}
		});
    	// The container is appended to the scroll view's first child directly, so that child must
    	// be a LinearLayout or the cast fails.
    	ll_delivery=new LinearLayout(context);
    	UserInterfaceTool.setViewSize(ll_delivery, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    	ll_delivery.setOrientation(LinearLayout.VERTICAL);
    	addLLTV(ll_delivery);
    	addLLTV(ll_delivery);
    	addLLTV(ll_delivery);
    	addLLTV(ll_delivery);
    	
    	((LinearLayout)scrollView.getChildAt(0)).addView(ll_delivery);
    }
    
    /**
     * Creates a text row 200 high with a fixed label and colours and adds it to the ll_delivery
     * field. Test assigns that field before calling this.
     */
    private TextView addLLTV(LinearLayout layout){
    	TextView tv=new TextView(context);
    	UserInterfaceTool.setTextView(tv, LayoutParams.MATCH_PARENT, 200, 20, R.string.no_network, R.color.red, R.color.blue);
    	ll_delivery.addView(tv);
    	return tv;
    }
    
    private void getData(){
    	checkoutInfo=CheckoutInfo.getInstance();
    	orginalCheckoutData=(APIData)getIntent().getExtras().getSerializable(BUNDLE_CHECKOUDATA);
    	// These start as empty records. The picker rows built later and setNext overwrite them.
    	currentCheckoutData.putChildData("delivery", new APIData(""));
    	currentCheckoutData.putChildData("buyer", new APIData(""));
    	currentCheckoutData.putChildData("province", new APIData(""));
    	currentCheckoutData.putChildData("city", new APIData(""));
    	currentCheckoutData.putChildData("county", new APIData(""));
    	
    	// Loads the provinces, then the cities of the first province, then the counties of the
    	// first city, so each address block opens on a matching default chain. Every get(0) needs
    	// a non-empty result: if ZoneDB returns no cities for the first province, get(0) throws
    	// IndexOutOfBoundsException.
    	provincedatas=new ZoneDB(context).getProvince();
    	citydatas=new ZoneDB(context).getCity(provincedatas.get(0).getString("zoneID", ""));
    	countydatas=new ZoneDB(context).getCounty(citydatas.get(0).getString("zoneID", ""));
    	
    	// The receiver block loads the same chain into its own fields, so reassigning a list on
    	// one side never changes the other.
    	provincedatas_send=new ZoneDB(context).getProvince();
    	citydatas_send=new ZoneDB(context).getCity(provincedatas_send.get(0).getString("zoneID", ""));
    	countydatas_send=new ZoneDB(context).getCounty(citydatas_send.get(0).getString("zoneID", ""));
    }
    
    private void setTitleBar(){
    	View rl_top=findViewById(R.id.rl_top);
		//rl_top
		int r=ModularFunction.getPixelByDevice(context, 0);
		// Top bar background: a rectangle with all eight corner radii set to r, which is derived
		// from 0, drawn in the bar colour.
		GradientDrawable bg_rectRound_item=DrawableModular.createShapeDrawable(context, R.color.bg_bar_top,
				new float[]{r,r,r,r,r,r,r,r},ModularFunction.getPixelByDevice(context, 0),
				R.color.bg_bar_top,GradientDrawable.RECTANGLE);
		UserInterfaceTool.setBackground(rl_top, bg_rectRound_item);
		
		ImageButton iv_cartcheckout_back = (ImageButton) findViewById(R.id.iv_cartcheckout_back);
		// Square back button one seventh of the screen width on each side, using integer division.
		// For example, 1080 px wide gives 154 px.
		UserInterfaceTool.setViewSize(iv_cartcheckout_back, UserInterfaceTool.getScreenWidthPixels(context) / 7, UserInterfaceTool.getScreenWidthPixels(context) / 7);
		iv_cartcheckout_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Closes the screen without returning any data.
				finish();
			}
		});
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		UserInterfaceTool.setTextSize(tv_title, 25);
		
		tv_title.setTextColor(ColorConfiguration.getColorByRID(context, R.color.white));
    }
    
    private void setScrollView(){
    	scrollView = (ScrollView) findViewById(R.id.sv);
		// Width is 11/12 of the screen. Multiplying before dividing keeps precision: 1080 * 11 =
		// 11880, and 11880 / 12 = 990 px. Height fills the parent.
		UserInterfaceTool.setViewSize(scrollView, UserInterfaceTool.getScreenWidthPixels(context) * 11 / 12, LayoutParams.MATCH_PARENT);
    }
    
    /**
     * Builds a tappable row that shows apidatas[key] and opens a list dialog of the same entries.
     * Picking an entry shows it and stores the whole record in currentCheckoutData under
     * saveArrayTag. apidatas must be non-empty, because the first entry is shown and stored
     * initially. That is why the optional sections check size()>0 first.
     */
    private TextView addTvAndListDialog(final int titleID,final ArrayList<APIData> apidatas, final String key,final String saveArrayTag){
    	TextView tv_content = ScrollViewTool.AddTextView(scrollView);
		tv_content.setGravity(Gravity.CENTER_VERTICAL);
		tv_content.setTypeface(Typeface.SERIF);
		
		UserInterfaceTool.setTextView(tv_content, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 17, titleID, R.color.txt_big, R.color.txt_context);
		UserInterfaceTool.setMargin(tv_content, 0, ModularFunction.getPixelByDevice(context, 8), 0,
		ModularFunction.getPixelByDevice(context, 8));
		tv_content.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(final View v) {
				ListViewDialogFragment listViewDialogFragment=
							new ListViewDialogFragment(new MainAppStyleInterface(context),getString(titleID),apidatas,key,
									new OnItemClickListener() {
							
							@Override
							public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
								((TextView) v).setText(apidatas.get(arg2).getString(key, ""));
								// Stores the picked record itself under saveArrayTag. For example,
								// picking the second shipping option replaces "shipping" in
								// currentCheckoutData with that record.
								currentCheckoutData.putChildData(saveArrayTag, apidatas.get(arg2));
							}
						} ,null);
				listViewDialogFragment.show(getSupportFragmentManager(), "");
			}
		});
		tv_content.setText(apidatas.get(0).getString(key,""));
		currentCheckoutData.putChildData(saveArrayTag, apidatas.get(0));
		tv_content.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.event_option, 0);
		// Row height is one thirteenth of the screen height; 1920 px gives 147 px. The padding
		// below is 10 dp horizontally and half of that vertically.
		UserInterfaceTool.setViewSize(tv_content, LayoutParams.MATCH_PARENT, UserInterfaceTool.getScreenHeightPixels(context) / 13);
		int padding = UserInterfaceTool.getPixelFromDpByDevice(context, 10);
		tv_content.setPadding(padding, padding/2, padding, padding/2);
		UserInterfaceTool.setBackground(tv_content, BackgroundDrawable.getDefaultBorder(context, android.R.color.darker_gray));
		
		return tv_content;
    }
    
    /**
     * Calls setOnClickListener again, so this listener replaces the one addTvAndListDialog
     * installed. The dialog shows apidatas as it was when this was called, and the item callback
     * alone decides what gets shown and stored.
     */
    private void setTvOnItemClick(TextView textView,final int titleID,final ArrayList<APIData> apidatas
    		,final String key,final String saveArrayTag,final OnItemClickListener itemClickListener){
    	textView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ListViewDialogFragment listViewDialogFragment=
						new ListViewDialogFragment(new MainAppStyleInterface(context),getString(titleID),apidatas,key,
								itemClickListener ,null);
				listViewDialogFragment.show(getSupportFragmentManager(), "");
			}
		});
    }
    
    private void setPayMethod(){//付款方式
    	// The empty-list fallback means a record without "payment" hides the whole section. The
    	// chosen entry is saved under "payment".
    	ArrayList<APIData> paymentDatas=orginalCheckoutData.getChildDataArrays("payment", new ArrayList<APIData>());
    	
    	if(paymentDatas.size()>0){
    		addTvTitle(R.string.cart_select_paymethod);
    		addTvAndListDialog(R.string.cart_select_paymethod,paymentDatas,"name","payment");
    	}
    }
    
    private void setSendMethod(){//送貨方式
    	// Reads "shipping" from the incoming record and saves the chosen entry under the same key
    	// in the outgoing record.
    	ArrayList<APIData> shippingDatas=orginalCheckoutData.getChildDataArrays("shipping", new ArrayList<APIData>());
    	
    	if(shippingDatas.size()>0){
    		addTvTitle(R.string.cart_select_sendmethod);
    		addTvAndListDialog(R.string.cart_select_sendmethod,shippingDatas,"name","shipping");
    	}
    }
    
    private void setCustomerInfo(){//取貨人資料
    	addTvTitle(R.string.cart_customer_info);
    	addInputText(R.string.cart_name,true);
    	addInputText(R.string.cart_phone,true);
    	// addTvAndListDialog shows the first province and stores it in currentCheckoutData under
    	// "province". The call below then replaces the row's listener with one that writes to
    	// buyerData and cascades.
    	tv_province=addTvAndListDialog(R.string.cart_province,provincedatas,"name","province");
    	// This callback uses tv_city and tv_county, which are assigned further down. It only reads
    	// them on a click, after setCustomerInfo has returned, so both are set by then.
    	setTvOnItemClick(tv_province,R.string.cart_province,provincedatas,"name","province", new OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				tv_province.setText(provincedatas.get(arg2).getString("name",""));
				buyerData.putChildData("province", provincedatas.get(arg2));
				
				// Worked case: picking the province at index 2 loads its cities, shows and stores
				// the first city, loads that city's counties, shows and stores the first county,
				// and then rebinds the city and county rows to the new lists.
				citydatas=new ZoneDB(context).getCity(provincedatas.get(arg2).getString("zoneID", ""));
				tv_city.setText(citydatas.get(0).getString("name", ""));
				buyerData.putChildData("city", citydatas.get(0));
				
				countydatas=new ZoneDB(context).getCounty(citydatas.get(0).getString("zoneID", ""));
				tv_county.setText(countydatas.get(0).getString("name", ""));
				buyerData.putChildData("county", countydatas.get(0));
				
				// Rebinds the city row to the new city list. A city pick from it reloads the
				// counties and rebinds the county row again.
				setTvOnItemClick(tv_city,R.string.cart_city,citydatas,"name","province", new OnItemClickListener() {
					
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
						tv_city.setText(citydatas.get(arg2).getString("name",""));
						buyerData.putChildData("city", citydatas.get(arg2));
						
						countydatas=new ZoneDB(context).getCounty(citydatas.get(arg2).getString("zoneID", ""));
						tv_county.setText(countydatas.get(0).getString("name", ""));
						buyerData.putChildData("county", countydatas.get(0));
						
						setTvOnItemClick(tv_county,R.string.cart_county,countydatas,"name","province", new OnItemClickListener() {
							
							@Override
							public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
								tv_county.setText(countydatas.get(arg2).getString("name",""));
								buyerData.putChildData("county", countydatas.get(arg2));
							}
						});
					}
				});
				
				// Rebinds the county row to the new county list right away, so a county pick works
				// even if no city is picked.
				setTvOnItemClick(tv_county,R.string.cart_county,countydatas,"name","county", new OnItemClickListener() {
					
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
						tv_county.setText(countydatas.get(arg2).getString("name",""));
						buyerData.putChildData("county", countydatas.get(arg2));
					}
				});
			}
		});
    	
    	// The city row is built from the initial list, and its listener is replaced in the same
    	// way as the province row's. A city pick reloads only the counties.
    	tv_city=addTvAndListDialog(R.string.cart_city,citydatas,"name","city");
    	setTvOnItemClick(tv_city,R.string.cart_city,citydatas,"name","city", new OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				tv_city.setText(citydatas.get(arg2).getString("name",""));
				buyerData.putChildData("city", citydatas.get(arg2));
				
				countydatas=new ZoneDB(context).getCounty(citydatas.get(arg2).getString("zoneID", ""));
				tv_county.setText(countydatas.get(0).getString("name", ""));
				buyerData.putChildData("county", countydatas.get(0));
				
				setTvOnItemClick(tv_county,R.string.cart_county,countydatas,"name","county", new OnItemClickListener() {
					
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
						tv_county.setText(countydatas.get(arg2).getString("name",""));
						buyerData.putChildData("county", countydatas.get(arg2));
					}
				});
			}
		});
    	// Built last and keeps the listener from addTvAndListDialog, which stores into
    	// currentCheckoutData under "county", until a province or city pick rebinds it.
    	tv_county=addTvAndListDialog(R.string.cart_county,countydatas,"name","county");
    	// Address and post code go to the customer store (isCustomer true).
    	addInputText(R.string.cart_address,true);
    	addInputText(R.string.cart_postCode,true);
    }
    
    /**
     * Mirrors the customer block using the _send lists, deliveryData and the receiver store
     * (isCustomer false). It adds a country input before the zones and a remark input after the
     * post code.
     */
    private void setRecevierInfo(){//受貨人資料
    	addTvTitle(R.string.cart_recevier_info);
    	addInputText(R.string.cart_name,false);
    	addInputText(R.string.cart_phone,false);
    	addInputText(R.string.cart_country,false);
    	
    	// The default picks here go into currentCheckoutData under the same "province", "city" and
    	// "county" tags as the customer rows. Because this runs later, the receiver defaults
    	// replace the customer defaults there.
    	tv_province_send=addTvAndListDialog(R.string.cart_province,provincedatas_send,"name","province");
    	setTvOnItemClick(tv_province_send,R.string.cart_province,provincedatas_send,"name","province", new OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				tv_province_send.setText(provincedatas_send.get(arg2).getString("name",""));
				deliveryData.putChildData("province", provincedatas_send.get(arg2));
				
				citydatas_send=new ZoneDB(context).getCity(provincedatas_send.get(arg2).getString("zoneID", ""));
				tv_city_send.setText(citydatas_send.get(0).getString("name", ""));
				deliveryData.putChildData("city", citydatas_send.get(0));
				
				countydatas_send=new ZoneDB(context).getCounty(citydatas_send.get(0).getString("zoneID", ""));
				tv_county_send.setText(countydatas_send.get(0).getString("name", ""));
				deliveryData.putChildData("county", countydatas_send.get(0));
				
				setTvOnItemClick(tv_city_send,R.string.cart_city,citydatas_send,"name","province", new OnItemClickListener() {
					
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
						tv_city_send.setText(citydatas_send.get(arg2).getString("name",""));
						deliveryData.putChildData("city", citydatas_send.get(arg2));
						
						countydatas_send=new ZoneDB(context).getCounty(citydatas_send.get(arg2).getString("zoneID", ""));
						tv_county_send.setText(countydatas_send.get(0).getString("name", ""));
						deliveryData.putChildData("county", countydatas_send.get(0));
						
						setTvOnItemClick(tv_county_send,R.string.cart_county,countydatas_send,"name","province", new OnItemClickListener() {
							
							@Override
							public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
								tv_county_send.setText(countydatas_send.get(arg2).getString("name",""));
								deliveryData.putChildData("county", countydatas_send.get(arg2));
							}
						});
					}
				});
				
				setTvOnItemClick(tv_county_send,R.string.cart_county,countydatas_send,"name","county", new OnItemClickListener() {
					
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
						tv_county_send.setText(countydatas_send.get(arg2).getString("name",""));
						deliveryData.putChildData("county", countydatas_send.get(arg2));
					}
				});
			}
		});
    	
    	tv_city_send=addTvAndListDialog(R.string.cart_city,citydatas_send,"name","city");
    	setTvOnItemClick(tv_city_send,R.string.cart_city,citydatas_send,"name","city", new OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				tv_city_send.setText(citydatas_send.get(arg2).getString("name",""));
				deliveryData.putChildData("city", citydatas_send.get(arg2));
				
				countydatas_send=new ZoneDB(context).getCounty(citydatas_send.get(arg2).getString("zoneID", ""));
				tv_county_send.setText(countydatas_send.get(0).getString("name", ""));
				deliveryData.putChildData("county", countydatas_send.get(0));
				
				setTvOnItemClick(tv_county_send,R.string.cart_county,countydatas_send,"name","county", new OnItemClickListener() {
					
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
						tv_county_send.setText(countydatas_send.get(arg2).getString("name",""));
						deliveryData.putChildData("county", countydatas_send.get(arg2));
					}
				});
			}
		});
    	
    	tv_county_send=addTvAndListDialog(R.string.cart_county,countydatas_send,"name","county");
    	addInputText(R.string.cart_address,false);
    	addInputText(R.string.cart_postCode,false);
    	addInputText(R.string.cart_remark,false);
    }
    
    private void setReceiptInfo(){//回執資料
    	// Invoice types gate the whole section: title, picker, invoice-title and tax-number
    	// inputs, which are stored as customer data. A divider closes the section.
    	ArrayList<APIData> receiptDatas=orginalCheckoutData.getChildDataArrays("invoiceType", new ArrayList<APIData>());
    	if(receiptDatas.size()>0){
    		addTvTitle(R.string.cart_receipt_info);
    		addTvAndListDialog(R.string.cart_receipt_info,receiptDatas,"name","invoiceType");
    		addInputText(R.string.cart_invoicetitle,true);
    		addInputText(R.string.cart_vatnumber,true);
    		addDivider(android.R.color.darker_gray);
    	}
    }
    
    private void setNext(){//下一步
    	TextView tv_content = ScrollViewTool.AddTextView(scrollView);
    	tv_content.setGravity(Gravity.CENTER);
    	tv_content.setText(R.string.cart_next);
		// Same height as the picker rows, one thirteenth of the screen height. The margin below
		// adds 10 dp above the row and 15 dp below it.
		UserInterfaceTool.setViewSize(tv_content, LayoutParams.MATCH_PARENT, UserInterfaceTool.getScreenHeightPixels(context) / 13);
		UserInterfaceTool.setPressedTextColor(tv_content, R.color.white, R.color.txt_context);
		UserInterfaceTool.setMarginByDpUnit(tv_content, 0, 10, 0, 15);
		tv_content.setBackgroundResource(R.color.bg_sky_blue);
		UserInterfaceTool.setTextSize(tv_content, 17);
		tv_content.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The payment screen receives the merged record under its own extra key. finish()
				// removes this screen, so going back from the payment screen does not return here.
				Intent intent=new Intent(
						LocalCartCheckoutFragmentActiviy.this,CartCheckPaymentFragmentActivity.class);
				// Replaces the empty placeholders from getData. Typed text is not part of this
				// record; it stays in CheckoutInfo.
				currentCheckoutData.putChildData("buyer", buyerData);
				currentCheckoutData.putChildData("delivery", deliveryData);
				intent.putExtra(CartCheckPaymentFragmentActivity.BUNDLE_PAYMENTDATA, currentCheckoutData);
				startActivity(intent);
				finish();
			}
		});
    }
    
    /**
     * Flattens the value at key from each record into an array in list order, using "" where a
     * record lacks the key. Three records give a length-3 array, and an empty list gives a
     * zero-length array.
     */
    private String[] apiDataToArray(ArrayList<APIData> apiDatas,String key){
    	String[] strings=new String[0];
    	if(apiDatas.size()>0)
    		strings=new String[apiDatas.size()];
    	
    	
    	for(int i=0;i<apiDatas.size();i++){
    		strings[i]=apiDatas.get(i).getString(key, "");
    	}
    	
    	return strings;
    }
    
    protected void addTvTitle(final int stringID){
    	// Resolves the resource to a string and delegates to the String overload.
    	addTvTitle(getResources().getString(stringID));
    }
    
    /**
     * Bold size-15 header with margins and a gray divider under it, so every section heading is
     * underlined.
     */
    protected void addTvTitle(String string){
		TextView tv_title = ScrollViewTool.AddTextView(scrollView);
		UserInterfaceTool.setTextView(tv_title, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 15, string, R.color.txt_big, R.color.txt_big);
		tv_title.setTypeface(Typeface.DEFAULT_BOLD);
		UserInterfaceTool.setMargin(tv_title,ModularFunction.getPixelByDevice(context, 2),
				ModularFunction.getPixelByDevice(context, 15), 0, 
				ModularFunction.getPixelByDevice(context, 5));
		addDivider(android.R.color.darker_gray);
	}
    
    /**
     * Size-17 clickable row, with an open-arrow drawable on the right when isOpenArrow is true,
     * followed by a divider. Returns the row so the caller can change it.
     */
    protected TextView addTvContent(final int stringID,Boolean isOpenArrow,OnClickListener onClickListener){
		TextView tv_content = ScrollViewTool.AddTextView(scrollView);
		if(isOpenArrow)
		tv_content.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ewedding_content_open, 0);
		tv_content.setGravity(Gravity.CENTER_VERTICAL);
		tv_content.setTypeface(Typeface.SERIF);
		
		UserInterfaceTool.setTextView(tv_content, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 17, stringID, R.color.txt_big, R.color.txt_context);
		UserInterfaceTool.setMargin(tv_content, 0, ModularFunction.getPixelByDevice(context, 8), 0,
				ModularFunction.getPixelByDevice(context, 8));
		tv_content.setOnClickListener(onClickListener);
		addDivider(android.R.color.darker_gray);
		return tv_content;
	}
    
    /**
     * Same layout as the resource-ID overload but takes literal text and returns nothing. Test
     * uses it.
     */
    @SuppressLint("ResourceAsColor")
	protected void addTvContent(final String string,Boolean isOpenArrow,OnClickListener onClickListener) {
		TextView tv_content = ScrollViewTool.AddTextView(scrollView);
		if(isOpenArrow)
		tv_content.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ewedding_content_open, 0);
		tv_content.setGravity(Gravity.CENTER_VERTICAL);
		tv_content.setTypeface(Typeface.SERIF);
		
		UserInterfaceTool.setTextView(tv_content, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 17, string, R.color.txt_big,R.color.txt_context);
		UserInterfaceTool.setMargin(tv_content, 0, ModularFunction.getPixelByDevice(context, 8), 0,
				ModularFunction.getPixelByDevice(context, 8));
		tv_content.setOnClickListener(onClickListener);
		addDivider(android.R.color.darker_gray);
	}
    
	/**
	 * A row that acts as a text field. It shows its label in gray until a stored value exists, and
	 * a tap opens an EditDialogFragment for the value.
	 */
	private TextView addInputText(final int stringID,final Boolean isCustomer) {
		final TextView tv_content = ScrollViewTool.AddTextView(scrollView);
		tv_content.setGravity(Gravity.CENTER_VERTICAL);
		tv_content.setTypeface(Typeface.SERIF);
		tv_content.setSingleLine();
		
		UserInterfaceTool.setTextView(tv_content, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 17, stringID, android.R.color.darker_gray, R.color.txt_context);
		if(isCustomer){
				// The store key is the label's resource ID as a decimal string. Customer and
				// receiver rows share these keys but read and write separate stores in
				// CheckoutInfo.
				if (!checkoutInfo.getCustomerData(String.valueOf(stringID), "").equals("")) {
					tv_content.setText(checkoutInfo.getCustomerData(String.valueOf(stringID), ""));
				}
		}else{
			if (!checkoutInfo.getRecevierData(String.valueOf(stringID), "").equals("")) {
				tv_content.setText(checkoutInfo.getRecevierData(String.valueOf(stringID), ""));
			}
		}
		
		UserInterfaceTool.setMargin(tv_content, 0, ModularFunction.getPixelByDevice(context, 8), 0,
				ModularFunction.getPixelByDevice(context, 8));
		tv_content.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String edit=tv_content.getText().toString();
				// If the row still shows its label, the editor opens empty instead of prefilled
				// with the label text.
				if(edit.equals(getString(stringID)))
					edit="";
				dialogFragment=new EditDialogFragment(context,new MainAppStyleInterface(context) ,
						getString(stringID),edit,getString(stringID),
						new OnClickListener() {//OK
					
					@Override
					public void onClick(View v) {
						// OK writes the text to both the row and the store. Empty text puts the
						// label back with gray press colours; non-empty text swaps the press
						// colours.
						tv_content.setText(dialogFragment.getEditText());
						if(isCustomer)
							checkoutInfo.putCustomerData(String.valueOf(stringID), dialogFragment.getEditText());
						else
							checkoutInfo.putRecevierData(String.valueOf(stringID), dialogFragment.getEditText());
						
						if(tv_content.getText().toString().equals("")){
							tv_content.setText(stringID);
							tv_content.setTextColor(android.R.color.darker_gray);
							UserInterfaceTool.setPressedTextColor(tv_content, android.R.color.darker_gray, R.color.txt_context);
						}else
							UserInterfaceTool.setPressedTextColor(tv_content, R.color.txt_context, android.R.color.darker_gray);
					}
				}, new OnClickListener() {//CANCEL
					
					// Cancel leaves both the row and the store unchanged.
					@Override
					public void onClick(View v) {
					}
				});
				dialogFragment.show(getSupportFragmentManager(), "");
			}
		});
		UserInterfaceTool.setViewSize(tv_content, LayoutParams.MATCH_PARENT, UserInterfaceTool.getScreenHeightPixels(context) / 13);
		int padding = UserInterfaceTool.getPixelFromDpByDevice(context, 10);
		tv_content.setPadding(padding, padding/2, padding, padding/2);
		UserInterfaceTool.setBackground(tv_content, BackgroundDrawable.getDefaultBorder(context, android.R.color.darker_gray));
		return tv_content;
	}

	protected void addDivider(int colorID) {
		// Every divider goes through ScrollViewTool into the same scroll view, right after the row
		// most recently added.
		ScrollViewTool.addDivider(scrollView, colorID);
	}

}
