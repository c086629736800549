package belteza.cart;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import belteza.about.LoginActivity;
import belteza.cart.order.OrderListFragment;
import belteza.mall.product.MallProductActivity;
import belteza.method.PostModular;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import configuration.imageloader.ImageLoaderSetting;
import configuration.storage.database.belteza.CartListDB;
import configuration.storage.database.belteza.OrderListDB;
import configuration.storage.database.belteza.ZoneDB;
import configuration.storage.sharepreference.CMarektSharePrefernece;
import configuration.userinterface.color.ColorConfiguration;
import configuration.userinterface.drawable.DrawableModular;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import pro.wellano.Api.ApiData.APIData;
import pro.wellano.belteza.method.BelteZaParse;
import pro.wellano.belteza.method.BelteZaPost;
import pro.wellano.dmgcat.R;
import pro.wellano.modular.RobertChou.Fragment.FragmentModular;
import pro.wellano.modular.RobertChou.TextView.TextViewModular;
import pro.wellano.modular.RobertChou.funtions.ModularFunction;

import tools.userinterface.UserInterfaceTool;

/**
 * After initList, the field cartData and the adapter's list are the same object, so a row deleted
 * in the adapter also drops out of the list that the pay button checks.
 */
@SuppressLint("ResourceAsColor")
public class CartMainFragment extends Fragment {
	/**
	 * Screen height in pixels, set by intial and used to size the info bar; it is zero until then.
	 */
	private int heightPixels = 0;
	/**
	 * Created when the fragment is constructed, so posted runnables run on that thread's looper;
	 * toasts from network callbacks go through it.
	 */
	private Handler handler =  new Handler();
	

	private TextView tv_cart_info;
	private Button button_pay;
	private CartViewAdapter adapter;
	/**
	 * Rows read from CartListDB. getData replaces the list object rather than refilling it, so
	 * initList must run afterwards to hand the new list to a new adapter.
	 */
	private ArrayList<APIData> cartData = new ArrayList<APIData>();
	/**
	 * One toast instance, created in intial, whose text is changed before each show.
	 */
	private Toast toastMessage;

	public final static String historyListKey="historyList";
	public final static String setCartModeKey="setCartMode";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		return inflater.inflate(R.layout.fragment_cart_main, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
		// Order matters here. intial must come first because initInfo reads heightPixels and every
		// toast path uses toastMessage. initInfo must come before initList because initList writes
		// the totals into tv_cart_info, which initInfo looks up.
		intial();
		getData();
		initTitleBar();
		initInfo();
		initList();
	}
	
	/**
	 * Reloads the cart and rebuilds the adapter on every resume so rows changed elsewhere appear,
	 * and shows or hides the order-history switch. This also runs after onActivityCreated on first show.
	 */
	@Override
	public void onResume() {
		getData();
		initList();
		View tv_swtich_display = getView().findViewById(
				R.id.tv_cartMain_switchDisplay);
		// The history switch is hidden for guests and for logged-in users with no saved orders;
		// INVISIBLE keeps its space in the title bar.
		if (!CMarektSharePrefernece.isLogin(getActivity())) {
			tv_swtich_display.setVisibility(View.INVISIBLE);
		} else if (new OrderListDB(getActivity()).getOrderList()
				.size() <= 0) {
			tv_swtich_display.setVisibility(View.INVISIBLE);
		} else {
			tv_swtich_display.setVisibility(View.VISIBLE);
		}
		super.onResume();
	}
	private void intial(){
		heightPixels=UserInterfaceTool.getScreenHeightPixels(getActivity());
		toastMessage = Toast.makeText(getActivity(),
				R.string.no_network,
				Toast.LENGTH_SHORT);
		
	}
	/**
	 * Shows the no-network message; getItemProducts posts it through handler from onFail.
	 */
	private Runnable runnableToast =new Runnable() {
		@Override
		public void run() {
			toastMessage.setText(R.string.no_network);
			toastMessage.show();
		}
	}; 
	public void getData(){
		// A new database helper is made on each call, and the list returned by getAllCartItems
		// becomes the field.
		CartListDB cartDatabase=new CartListDB(getActivity());
		cartData =  cartDatabase.getAllCartItems();
	}
	private void initTitleBar() {
		View rl_top =  getView().findViewById(R.id.rl_top);
		// The same value r fills all eight entries, which are the x and y radius of each of the
		// four corners, so every corner is shaped alike.
		int r = ModularFunction.getPixelByDevice(getActivity(), 0);
		GradientDrawable drawable = DrawableModular
				.createShapeDrawable(
						getActivity(),
						R.color.bg_bar_top,
						new float[] { r, r,
								r, r, r, r, r, r },
						ModularFunction
								.getPixelByDevice(
										getActivity(),
										0),
						R.color.bg_bar_top,
						GradientDrawable.RECTANGLE);
		UserInterfaceTool.setBackground(rl_top, drawable);
		TextView tv_main_title = (TextView) getView().findViewById(R.id.tv_cartMain_title);
		UserInterfaceTool.setTextSize(
				tv_main_title,
				25);
		tv_main_title.setText(R.string.cart_title);
		tv_main_title.setTextColor(ColorConfiguration
				.getColorByRID(
						getActivity(),
						R.color.white));
		
		TextView tv_swtich_display = (TextView) getView().findViewById(
				R.id.tv_cartMain_switchDisplay);
		UserInterfaceTool.setTextSize(tv_swtich_display, 16);
		tv_swtich_display
				.setText(R.string.cart_history_list);
		tv_swtich_display.setTextColor(ColorConfiguration
				.getColorByRID(
						getActivity(),
						R.color.white));
		tv_swtich_display
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(
							View v) {
						// Swaps this fragment for the order list inside the tab host's content
						// area.
						FragmentModular
								.changeFragment(
										getFragmentManager(),
										android.R.id.tabcontent,
										CartMainFragment.this,
										new OrderListFragment(),
										null);
					}
				});
	}
	
	private void initList(){
		
		
		ListView lv_content = (ListView) getView().findViewById(R.id.lv_cartMain_content);
		//加入分隔线
		ColorDrawable sage = new ColorDrawable(this.getResources().getColor(R.color.divider));
		lv_content.setDivider(sage);
		// The divider height is in pixels, so it is 2 on every density.
		lv_content.setDividerHeight(2);
		// A new adapter on each call wraps the current cartData list itself, so deletions in the
		// adapter shrink cartData too.
		adapter=new CartViewAdapter(getActivity(),getActivity().getWindowManager(),cartData);
		adapter.setEnableDeleteFunction(true);
		lv_content.setAdapter(adapter);
	
		
		lv_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {  
		    @Override  
		    public void onItemClick(AdapterView<?> parent, View view, int position,  
		            long id) {
		    	// Reads the adapter's list, which is the list being shown; the size check keeps an
		    	// empty list from throwing on get.
		    	ArrayList<APIData> cartData = adapter.getDatas();
		    	if(cartData.size()!=0){
		    		getItemProducts(cartData.get(position).getString("itemID",""));
		    	}
		    }  
		});
		// Totals are computed here and again after each deletion in the adapter's remove. With
		// quantities 2 and 3 and sale prices 130 and 10, the text receives 5 and 290.0.
		int totalCount = adapter.getTotleCount();
		float totalPrice = adapter.getTotlePrice();
		String format =getResources().getString(R.string.cart_info);
		tv_cart_info.setText(String.format(format, Integer.toString(totalCount),Float.toString(totalPrice)));
	}
	
	
	
	/**
	 * Fetches one product by itemID from the server and opens its product page.
	 */
	private void getItemProducts(final String itemID){
		PostModular post = new PostModular();
		post.getDataFromNetWork(getActivity(), "", new PostModular.LoadListener() {
			
			@Override
			public APIData todo() {
				APIData postApiData = new APIData("");
				postApiData.putString("itemID", itemID);
				APIData currentProuctData = BelteZaParse.parseItem(BelteZaPost.postItem(
						getActivity(), CMarektSharePrefernece.isOffical(getActivity()), postApiData));
				// Only a status of 200 yields data. The result is the child named item, or an
				// empty APIData when that child is absent; any other status returns null.
				if(currentProuctData.getHttpStatusCode().equals("200")){
					return currentProuctData.getChildData("item",new APIData(""));
				}
				
				return null;
			}
			
			@Override
			public void onSuccess(APIData apiData) {
				Intent intent = new Intent();
				intent.setClass(getActivity(),MallProductActivity.class);
				// The product data reaches MallProductActivity under the extra key malldata.
				intent.putExtra("malldata", apiData);
				getActivity().startActivity(intent);
			}
			
			@Override
			public void onFail() {
				// Goes through handler so the toast is shown on the looper of the thread that
				// created the fragment.
				handler.post(runnableToast);
				
			}
		});
	
	}
	
	private void initInfo(){
		View rl_info = getView().findViewById(R.id.rl_info);
		// The info bar takes a tenth of the screen height, truncated to int: 1920 pixels give 192.
		UserInterfaceTool.setViewSize(rl_info,ViewGroup.LayoutParams.MATCH_PARENT, (int)(heightPixels * 0.1));
		
		UserInterfaceTool.setBackground(rl_info,new ColorDrawable(ColorConfiguration
				.getColorByRID(
						getActivity(),
						R.color.white)));
		
		tv_cart_info=(TextView)getView().findViewById(R.id.tv_cart_info);
		UserInterfaceTool.setTextSize(tv_cart_info, 16);
		
		
		
		button_pay=(Button)getView().findViewById(R.id.button_cart_pay);
		TextViewModular.setButtonRealSpSize(getActivity(), button_pay,18);
		UserInterfaceTool.setPressedTextColor(button_pay,
				R.color.bg_pink, R.color.txt_context);
		
		button_pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Paying needs at least one row. Guests are sent to LoginActivity, and the
				// checkout requests are made only once the user is logged in.
				if (cartData.size() > 0) {
					
					if (CMarektSharePrefernece.isLogin(getActivity())) {
						getCheckOutData();
						// get cart ID
					} else {
						Intent intent = new Intent(
								getActivity(),
								LoginActivity.class);
						startActivity(intent);
					}
				} else {
					toastMessage.setText(R.string.cart_no_products);
					toastMessage.show();
				}
			}
		});
	}
	/**
	 * Posts the message through handler so callbacks on any thread can show it.
	 */
	private void showToast(final String message){
		handler.post(new Runnable() {
			@Override
			public void run() {
				toastMessage.setText(message);
				toastMessage.show();
			}
		});
	}
	/**
	 * Runs the checkout chain in order: zones first, then the cart upload, then checkout with the
	 * cartID the upload returned.
	 */
	private void getCheckOutData() {
		PostModular post = new PostModular();
		post.getDataFromNetWork(getActivity(), "", new PostModular.LoadListener() {

			@Override
			public APIData todo() {
				APIData commandData = null;
				APIData postApiData = new APIData("");
				APIData returnApiDataZone = new APIData("");
				returnApiDataZone = BelteZaParse.parseZone(BelteZaPost
						.postZone(getActivity(),
								CMarektSharePrefernece
										.isOffical(getActivity()),
								postApiData));
				ZoneDB zoneDB = new ZoneDB(
						getActivity());
				// The zone reply's child array, or an empty list when it is absent, is inserted
				// into ZoneDB before the cart is sent.
				zoneDB.insertZone(returnApiDataZone
						.getChildDataArrays("child",
								new ArrayList<APIData>()));
				CartListDB cartDatabase = new CartListDB(
						getActivity());
				ArrayList<APIData> cartData = cartDatabase
						.getAllCartItems();
				String cartID = "";
				if (cartData.size() > 0) {

					// Each row to be uploaded is tagged with type 0 before sending.
					for (int i = 0; i < cartData.size(); i++) {
						cartData.get(i)
								.putString("type", "0");
					}

					APIData postApiDataCart = new APIData("");
					postApiDataCart.putString(
							"sessionID",
							CMarektSharePrefernece
									.getSessionID(getActivity()));
					// The cart request carries the session ID, clear set to 1, and every row under
					// data.
					postApiDataCart.putString(
							"clear", "1");
					postApiDataCart.putChildDataArrays(
							"data", cartData);
					APIData returnApiDataCart = new APIData(
							"");
					returnApiDataCart = BelteZaParse
							.parseCart(BelteZaPost
									.postCart(
											getActivity(),
											CMarektSharePrefernece
													.isOffical(getActivity()),
											postApiDataCart));
					cartID = returnApiDataCart.getString(
							"cartID", "");

				}
				// An empty cartID skips checkout and leaves commandData null. This happens with an
				// empty cart or with a reply that has no cartID.
				if (!cartID.equals("")) {
					APIData postApiDataCheckout = new APIData("");

					postApiDataCheckout.putString(
							"sessionID",
							CMarektSharePrefernece
									.getSessionID(getActivity()));
					postApiDataCheckout.putString(
							"cartID", cartID);
					commandData = BelteZaParse
							.parseCheckout(BelteZaPost
									.postCheckout(
											getActivity(),
											CMarektSharePrefernece
													.isOffical(getActivity()),
											postApiDataCheckout));
				}

				return commandData;
			}

			@Override
			public void onSuccess(APIData apiData) {
				// A 200 status opens the checkout screen with the reply under CheckoutData. Any
				// other status shows the reply's error text, which may be empty.
				if(apiData.getHttpStatusCode().equals("200")){
					Intent intent = new Intent(getActivity(),CartCheckoutFragmentActiviy.class);
					intent.putExtra("CheckoutData",apiData);
					startActivity(intent);
				}else {
					showToast(apiData.getString("error",""));
				}
			}

			@Override
			public void onFail() {
				showToast(getString(R.string.no_network));
			}
		});
	}
	
	/**
	 * Builds an APIData from a fixed JSON literal. String members go in with putString. Each array
	 * member becomes a list of child APIData that holds only the string fields of its objects, and
	 * it is stored both as child arrays and as the array's JSON text under the same name.
	 */
	protected APIData getItemFakeData() {
		String fakeItemString = "{\"cartID\":\"1\",\"quantity\":\"5\",\"selectSpec\":\"44\",\"itemID\":\"3\",\"itemCategoryID\":\"2\",\"firmID\":\"2\",\"firmName\":\"示例商户\",\"name\":\"风行者（S1） 白粉绿青果色音箱 音响 蓝牙音箱音响 无线音箱 低音炮\",\"saleType\":\"1\",\"stickerPrice\":\"198.00\",\"salePrice\":\"130\",\"currency\":\"￥\",\"limitMaxBuy\":\"9\",\"description\":\"【爆款热卖 大品牌 平民价】便携音箱 迷你音响 一键通话 支持FM收音\",\"cover\":\"http://www.shop.example/Upload/zh-cn/2015/3/20150305034955396_thumb.jpg\",\"itemImage\":[{\"imgUrl\":\"http://www.shop.example/Upload/zh-cn/2015/3/20150305034955396_thumb.jpg\"},{\"imgUrl\":\"http://www.shop.example/Upload/zh-cn/2014/12/20141221058942914.jpg\"},{\"imgUrl\":\"http://www.shop.example/Upload/zh-cn/2014/12/20141221056038540.jpg\"},{\"imgUrl\":\"http://www.shop.example/Upload/zh-cn/2014/12/20141221056980385.jpg\"},{\"imgUrl\":\"http://www.shop.example/Upload/zh-cn/2014/12/20141221055135232.jpg\"},{\"imgUrl\":\"http://www.shop.example/Upload/zh-cn/2014/12/20141221050928442.jpg\"},{\"imgUrl\":\"http://www.shop.example/Upload/zh-cn/2014/12/20141221055135232.jpg\"}],\"spec\":[{\"imgUrl\":\"|http://www.shop.example/Upload/zh-cn/2014/12/20141221054103375.jpg|http://www.shop.example/Upload/zh-cn/2014/12/20141221059609171.jpg|\",\"saleType\":\"1\",\"specID\":\"33\",\"specName\":\"S1-白色\"},{\"imgUrl\":\"|http://www.shop.example/Upload/zh-cn/2014/12/20141221058118661.jpg|http://www.shop.example/Upload/zh-cn/2014/12/20141221057628754.jpg|\",\"saleType\":\"1\",\"specID\":\"44\",\"specName\":\"S1-粉色\"},{\"imgUrl\":\"|http://www.shop.example/Upload/zh-cn/2014/12/20141221053659980.jpg|http://www.shop.example/Upload/zh-cn/2014/12/20141221056799953.jpg|\",\"saleType\":\"1\",\"specID\":\"55\",\"specName\":\"S1-綠色\"},{\"imgUrl\":\"|http://www.shop.example/Upload/zh-cn/2014/12/20141221052388657.jpg|http://www.shop.example/Upload/zh-cn/2014/12/20141221056118548.jpg|\",\"saleType\":\"1\",\"specID\":\"66\",\"specName\":\"S1-青色\"}],\"rating\":\"4.5\",\"review\":\"1\",\"startTime\":\"開始販售時間\",\"endTime\":\"結束販售時間\",\"shareUrl\":\"http://www.shop.example/Shop/Detail.aspx?pid=365\"}}";
		
		APIData data = new APIData(null);
		// Any parse exception is swallowed, so the caller gets whatever members were copied before
		// it, possibly none.
		try {
			JSONObject jo = new JSONObject(fakeItemString);
			for (int i = 0; i < jo.names().length(); i++) {
				String name = (String) jo.names().get(i);
				Object obj = jo.opt(name);
				// Members that are neither strings nor arrays, such as nested objects or numbers,
				// are dropped.
				if(obj.getClass().equals(String.class)){
					data.putString(name, (String) obj);
				} else if(obj.getClass().equals(JSONArray.class)) {
					JSONArray ja = (JSONArray) obj;
					ArrayList<APIData> al = new ArrayList<APIData>();
					for (int j = 0; j < ja.length(); j++) {
						JSONObject jo_sub = ja.optJSONObject(j);
						APIData subData = new APIData(null);
						for (int k = 0; k < jo_sub.names().length() ; k++) {
							String name_sub = (String) jo_sub.names().get(k);
							Object obj_sub = jo_sub.opt(name_sub);
							if(obj_sub.getClass().equals(String.class)){
								subData.putString(name_sub, (String) obj_sub);
							}
						}
						al.add(subData);
					}
					data.putChildDataArrays(name, al);
					data.putString(name, ja.toString());
				}
			}
			return data;
		} catch (Exception e) {
		}
		return data;
	}

	/**
	 * Draws cart rows, deletes rows from both the database and its list, and sums quantities and
	 * prices for the info bar.
	 */
	private class CartViewAdapter extends BaseAdapter {
		private Context _context;
		/**
		 * The caller's list itself; removals here change it in place.
		 */
		private ArrayList<APIData> _objects;
		private DisplayMetrics metrics = new DisplayMetrics();
		private ImageLoader imageLoader ;
		private  DisplayImageOptions options ; 
		/**
		 * When true, each row shows its delete button; initList sets it to true.
		 */
		private Boolean deleteEnabled=true;

		public CartViewAdapter(Context context, WindowManager wm,
				ArrayList<APIData> objects) {
			_context = context;
			_objects = objects;
			// Display metrics are read once here and size every thumbnail.
			wm.getDefaultDisplay().getMetrics(metrics);
			initImageLoader();
		}

		private void initImageLoader(){
			imageLoader = ImageLoaderSetting.initImageLoaderInner(_context);
			options = ImageLoaderSetting.getDefaultOptions();
		}
		
		@Override
		public int getCount() {
			return _objects.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns null for a position past the end instead of throwing.
			return position >= _objects.size() ? null : _objects.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			ViewHolder holder = null;
			// A recycled row brings its ViewHolder in the tag. Only a fresh inflation runs the
			// one-time lookup and styling below.
			if (v == null) {
				LayoutInflater mInflater = LayoutInflater.from(_context);
				v = mInflater.inflate(R.layout.adapter_cart_item, parent, false);
			} else {
				holder = (ViewHolder) v.getTag();
			}

			if (holder == null) {
				holder = new ViewHolder();
				holder.ib_delete=(ImageButton)v.findViewById(R.id.ib_cart_item_delete);
			

				// Set Image
				holder.iv_itemThumb = (ImageView) v
						.findViewById(R.id.iv_cart_item_thumb);
				UserInterfaceTool.setMarginByDpUnit(holder.iv_itemThumb, 5, 5, 5, 5);
				// Thumbnails are square, a sixth of the screen height: 1920 pixels give 320.
				UserInterfaceTool.setViewSize(holder.iv_itemThumb,
						metrics.heightPixels / 6,
						metrics.heightPixels / 6);
				UserInterfaceTool.setMarginByDpUnit(v.findViewById(R.id.rl_right), 5, 5, 5, 5);
				// Set Title
				holder.tv_name = (TextView) v.findViewById(R.id.tv_cart_item_name);
				holder.tv_name.setTextColor(ColorConfiguration.getColorByRID(_context,
						R.color.txt_product_name));
				UserInterfaceTool.setTextSize(holder.tv_name, 18);
				holder.tv_prize = (TextView) v.findViewById(R.id.tv_cart_item_prize);
				holder.tv_prize.setTextColor(ColorConfiguration.getColorByRID(_context,
						R.color.txt_product_price));
				UserInterfaceTool.setMarginByDpUnit(holder.tv_prize, 0, 0, 10,10);
				UserInterfaceTool.setTextSize(holder.tv_prize, 16);
				holder.tv_itemCount =(TextView)  v.findViewById(R.id.tv_cart_item_count);
				holder.tv_itemCount.setTextColor(ColorConfiguration.getColorByRID(_context,
						R.color.txt_context));
				UserInterfaceTool.setTextSize(holder.tv_itemCount, 16);
				holder.tv_spec =(TextView)v.findViewById(R.id.tv_cart_item_spec);
				holder.tv_spec.setTextColor(ColorConfiguration.getColorByRID(_context,
						R.color.txt_category_title_focus));
				UserInterfaceTool.setTextSize(holder.tv_spec, 16);
				
				v.setTag(holder);
			}

			final APIData marketData = _objects.get(position);
			
			// The listener is replaced on each bind, so it removes the row now shown rather than
			// the row the recycled view first held.
			holder.ib_delete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					remove(marketData);
				}
			});
			
			
			if(deleteEnabled){
				holder.ib_delete.setVisibility(View.VISIBLE);
			} else {
				holder.ib_delete.setVisibility(View.GONE);
			}
			
			// A separate local that is never reassigned, so the image callback can capture it.
			ViewHolder tmpHolder = holder;
			if (position < _objects.size()) {
				holder.tv_name.setText(marketData.getString(
						"itemName"));
				holder.tv_itemCount.setText("x "+marketData.getString("quantity"));
				// When the row has no currency, the default_currency string is shown instead.
				String currency = marketData.getString("currency",getString(R.string.default_currency));
				String itemPrice = marketData.getString("salePrice");
				holder.tv_prize.setText(currency + " " + itemPrice);
				String specName = marketData.getString("specName");
				holder.tv_spec.setText(specName);
				String url = marketData
						.getString("cover");
				// A recycled view may still show the previous row's image, so the placeholder and
				// FIT_CENTER are reset before loading. CENTER_CROP is applied once the real image
				// arrives.
				holder.iv_itemThumb
						.setImageResource(R.drawable.cwedding_loading20);
				holder.iv_itemThumb.setScaleType(ImageView.ScaleType.FIT_CENTER);
				// Imageloader
				imageLoader.displayImage(url,
						holder.iv_itemThumb, options, new SimpleImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri, View view) {
							}

							@Override
							public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							}

							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
								tmpHolder.iv_itemThumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
							}
						});
			}

			return v;
		}

		private class ViewHolder {
			public ImageView iv_itemThumb;
			public TextView tv_name;
			public TextView tv_prize;
			public TextView tv_itemCount;
			public TextView tv_spec;
			public ImageButton ib_delete;
		}
	
		/**
		 * Out-of-range positions are ignored. Otherwise the row is deleted from CartListDB first,
		 * then from the list; the list view is refreshed and the info text recomputed.
		 */
		private void remove(int position) {
			if(position>-1&&position<_objects.size()){
				CartListDB cartDatabase = new CartListDB(_context);
				cartDatabase.deleteCartItem(_objects.get(position));
				_objects.remove(position);
				notifyDataSetChanged();
				int totalCount = getTotleCount();
				float totalPrice = getTotlePrice();
				String format =getResources().getString(R.string.cart_info);
				tv_cart_info.setText(String.format(format, Integer.toString(totalCount),Float.toString(totalPrice)));
			}
		}
		
		private void remove(APIData marketData) {
			// Removes the first row that indexOf matches; a row no longer in the list is ignored.
			if(_objects.indexOf(marketData)>-1){
				remove(_objects.indexOf(marketData));
			}
		}
		
		public ArrayList<APIData> getDatas(){
			return _objects;
		}
		
		/**
		 * Sums quantity over all rows and skips rows whose quantity does not parse. Each addition
		 * is cast back to int, so quantities 1 and 2.5 give 3.
		 */
		public int getTotleCount(){
			int totleCount =0;
			for(int i=0;i<this._objects.size();i++){
				APIData data = _objects.get(i);
				try{
					float quantity = Float.parseFloat(data.getString("quantity"));
					totleCount += quantity;
				} catch (Exception e){
				}
			}
			return totleCount;
		}
		
		public float getTotlePrice(){
			float totlePrice =0;
			// Prices are scaled by 100000 before summing and scaled back at the end. A row with
			// quantity 2 and salePrice 130 adds 26,000,000, which becomes 260.0. Quantity is
			// parsed as an integer here, so a row with quantity 2.5 is left out of the price,
			// though getTotleCount counts it.
			int priceScale = 100000;
			for(int i=0;i<this._objects.size();i++){
				APIData data = _objects.get(i);
				try{
					int quantity = Integer.parseInt(data.getString("quantity"));
					float salePrice = Float.parseFloat(data.getString("salePrice")) * priceScale;
					totlePrice += quantity * salePrice;
				} catch (Exception e){
				}
			}
			return totlePrice / priceScale ;
		}
		
		/**
		 * Takes effect the next time getView binds each row.
		 */
		public void setEnableDeleteFunction(Boolean enabled){
			this.deleteEnabled = enabled;
		}
		
		public Boolean isDeleteEnabled(){
			return deleteEnabled;
		}
	}

}
