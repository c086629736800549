/*
 * Shows orders read from a local database in a list and, when a row is tapped, fetches that
 * order's details over the network and opens them in a separate screen. onActivityCreated sets up
 * the context and toast, loads the orders into orderDatas, styles the title bar and then builds
 * the list. The adapter is handed the same ArrayList that the click handler indexes, so a tapped
 * position maps to the order drawn in that row. Network results arrive through a PostModular
 * listener, and failures are reported through one reused toast that is posted on a handler.
 */
package belteza.cart.order;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import belteza.method.PostModular;

import configuration.storage.database.belteza.OrderListDB;
import configuration.storage.sharepreference.CMarektSharePrefernece;
import configuration.userinterface.color.ColorConfiguration;
import configuration.userinterface.drawable.DrawableModular;

import java.util.ArrayList;

import org.json.JSONObject;

import pro.wellano.Api.ApiData.APIData;
import pro.wellano.Api.tool.HttpPostTool;
import pro.wellano.belteza.method.BelteZaParse;
import pro.wellano.belteza.method.BelteZaPost;
import pro.wellano.dmgcat.R;
import pro.wellano.modular.RobertChou.funtions.ModularFunction;

import tools.userinterface.UserInterfaceTool;

public class OrderListFragment extends Fragment {

	public static final String setCartModeKey = "setCartMode";
	public static final String historyListKey = "historyList";

	/**
	 * Screen width in pixels, set in intital and later used to size each row's arrow icon; it is
	 * zero until intital runs.
	 */
	private int widthPixels = 0;
	private Toast toastMessage;
	private Context context;
	/**
	 * Bound to the looper of the thread that constructs the fragment, so showToast can be called
	 * from listener callbacks.
	 */
	private Handler handler = new Handler();
	private OrderListViewAdapter adapter;
	/**
	 * Replaced by getData; the adapter keeps whatever reference it was given in initList.
	 */
	private ArrayList<APIData> orderDatas = new ArrayList<APIData>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_order_list, container, false);// 指定XML
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// intital must run first because later steps use context, and getData must come before
		// initList so the adapter receives the loaded list rather than the empty initial one.
		intital();
		getData();
		initTitleBar();
		initList();
	}

	private void intital() {
		context = getActivity();
		widthPixels = UserInterfaceTool.getScreenWidthPixels(getActivity());
		// A single Toast instance, reused by showToast, which only changes its text.
		toastMessage = Toast.makeText(context, R.string.no_network, Toast.LENGTH_SHORT);
		toastMessage.setGravity(Gravity.CENTER, 0, 0);
		toastMessage.show();
		toastMessage.cancel();
	}

	public void getData() {
		 // Assigns a new list and does not update an adapter that has already been built.
		 orderDatas = new OrderListDB(getActivity()).getOrderList();
	}

	private void initTitleBar() {
		View rl_top = getView().findViewById(R.id.rl_top);
		// r is passed for all eight radius values, which are an x and y pair for each of the four
		// corners.
		int r = ModularFunction.getPixelByDevice(getActivity(), 0);
		GradientDrawable drawable = DrawableModular.createShapeDrawable(getActivity(),
				R.color.bg_bar_top, new float[] { r, r, r, r, r, r, r, r },
				ModularFunction.getPixelByDevice(getActivity(), 0), R.color.bg_bar_top, GradientDrawable.RECTANGLE);
		UserInterfaceTool.setBackground(rl_top, drawable);

		TextView tv_main_title = (TextView) getView().findViewById(R.id.tv_title);
		UserInterfaceTool.setTextSize(tv_main_title, 25);
		tv_main_title.setText(R.string.cart_history_list);
		tv_main_title.setTextColor(ColorConfiguration.getColorByRID(getActivity(), R.color.white));

		TextView tv_swtich_display = (TextView) getView().findViewById(R.id.tv_switchDisplay);
		UserInterfaceTool.setTextSize(tv_swtich_display, 16);
		tv_swtich_display.setText(R.string.cart_title);
		tv_swtich_display.setTextColor(ColorConfiguration.getColorByRID(getActivity(), R.color.white));
		// The label shows the cart title, and tapping it goes back through the activity's back
		// handling instead of starting another screen.
		tv_swtich_display.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().onBackPressed();
			}
		});
	}

	private void initList() {
		ListView lv_content = (ListView) getView().findViewById(R.id.lv_content);
		// Divider uses the divider color resource
		ColorDrawable sage = new ColorDrawable(getResources().getColor(R.color.divider));
		lv_content.setDivider(sage);
		lv_content.setDividerHeight(2);
		adapter = new OrderListViewAdapter(getActivity(), getActivity().getWindowManager(), orderDatas);
		lv_content.setAdapter(adapter);
		lv_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// When offline, a tap does nothing and shows no message.
				if(HttpPostTool.isNetworkConnect(context)) {
					// Indexes orderDatas by the tapped row; if an order has no orderID, an empty
					// string is requested.
					getOrderDetial(orderDatas.get(position).getString("orderID", ""));
				}
			}
		});
	}

	private void showToast(final String message) {
		// Posting keeps the toast updates in one place; calling setText on the shared instance
		// replaces any message that is still showing.
		handler.post(new Runnable() {
			@Override
			public void run() {
				toastMessage.setText(message);
				toastMessage.show();
			}
		});
	}

	private void getOrderDetial(final String orderID) {
		PostModular post = new PostModular();
		post.getDataFromNetWork(getActivity(), orderID, new PostModular.LoadListener() {

			@Override
			public APIData todo() {
				// param
				APIData postApiData = new APIData("");
				// The request carries the session ID from shared preferences plus the order ID,
				// and the isOffical flag is passed straight to postOrder.
				postApiData.putString("sessionID", CMarektSharePrefernece.getSessionID(context));
				postApiData.putString("orderID", orderID);

				return BelteZaParse.parseOrder(BelteZaPost.postOrder(getActivity(), CMarektSharePrefernece.isOffical(getActivity()), postApiData));
			}

			@Override
			public void onSuccess(APIData apiData) {
				// Only the status string "200" opens OrderItemActivity, with the whole parsed
				// APIData as the orderData extra; any other status shows the reply's error field,
				// which may be empty.
				if (apiData.getHttpStatusCode().equals("200")) {
					Intent intent = new Intent(getActivity(), OrderItemActivity.class);
					intent.putExtra("orderData", apiData);
					startActivity(intent);
				} else {//錯誤
					showToast(apiData.getString("error", ""));
				}
			}

			@Override
			public void onFail() {
				showToast(getString(R.string.no_network));
			}
		});
	}

	@SuppressWarnings("unused")
	private APIData getOrderListFakeData() {
		// Builds a sample order from a fixed JSON string, for example listID "1" and itemCount
		// "20".
		String fakeItemString = "{\"listID\":\"1\",\"listName\":\"訂單1名稱HHHHHHHHHHHHHHHHHHZZZZZZZZZZZZZZZZZ\",\"itemCount\":\"20\",\"listPrize\":\"54399\",\"updateTime\":\"2105-02-12 12:33:11\"}";
		APIData data = new APIData(null);
		try {
			JSONObject jo = new JSONObject(fakeItemString);
			for (int i = 0; i < jo.names().length(); i++) {
				String name = (String) jo.names().get(i);
				Object obj = jo.opt(name);
				// Only string values are copied, so numbers or nested objects would be skipped; if
				// parsing throws, whatever was copied so far is returned.
				if (obj.getClass().equals(String.class)) {
					data.putString(name, (String) obj);
				}
			}
			return data;
		} catch (Exception e) {
		}
		return data;
	}

	/**
	 * Holds the order list by reference, so it draws whatever that list contains when the list
	 * view asks for rows.
	 */
	public class OrderListViewAdapter extends BaseAdapter {

		public ArrayList<APIData> _objects;
		private Context _context;
		private DisplayMetrics metrics = new DisplayMetrics();

		public OrderListViewAdapter(Context context, WindowManager wm, ArrayList<APIData> datas) {
			_context = context;
			// Screen metrics are read once, when the adapter is built, and are used for every
			// row's size.
			wm.getDefaultDisplay().getMetrics(metrics);// 取得螢幕對應的解析度         
			_objects = datas;
		}

		@Override
		public int getCount() {
			return _objects.size();
		}

		@Override
		public Object getItem(int position) {
			return _objects.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is just the position.
			return position;
		}

		public ArrayList<APIData> getDatas() {
			return _objects;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			APIData marketData = null;
			ViewHolder mViewHolder = null;
			View v = convertView;
			// A new row is inflated and gets a holder; a recycled row takes its holder from the
			// tag.
			if (v == null) {
				v = LayoutInflater.from(_context).inflate(R.layout.adapter_lv_order_list_item, parent, false);
				convertView = v;
			} else {
				mViewHolder = (ViewHolder) convertView.getTag();
			}
			// True for a new row and for a recycled view that has no tag; sizes and colours are
			// set only here, once per holder.
			if (mViewHolder == null) {
				mViewHolder = new ViewHolder();
				mViewHolder.layout_content = (RelativeLayout) v.findViewById(R.id.layout_historyList_item);
				UserInterfaceTool.setMarginByDpUnit(mViewHolder.layout_content, 5, 5, 0, 0);

				mViewHolder.tv_name = (TextView) v.findViewById(R.id.tv_historyList_name);
				UserInterfaceTool.setTextSize(mViewHolder.tv_name, 18);
				mViewHolder.tv_name.setTextColor(ColorConfiguration.getColorByRID(_context, R.color.txt_product_name));

				mViewHolder.tv_historyList_state = (TextView) v.findViewById(R.id.tv_historyList_state);
				UserInterfaceTool.setTextSize(mViewHolder.tv_historyList_state, 18);
				mViewHolder.tv_historyList_state.setTextColor(ColorConfiguration.getColorByRID(_context, R.color.txt_product_name));

				mViewHolder.tv_prize_count = (TextView) v.findViewById(R.id.tv_historyList_price_count);
				UserInterfaceTool.setTextSize(mViewHolder.tv_prize_count, 16);
				mViewHolder.tv_prize_count.setTextColor(ColorConfiguration.getColorByRID(_context, R.color.txt_product_price));

				mViewHolder.tv_updateTime = (TextView) v.findViewById(R.id.tv_historyList_updateTime);
				UserInterfaceTool.setTextSize(mViewHolder.tv_updateTime, 16);
				mViewHolder.tv_updateTime.setTextColor(ColorConfiguration.getColorByRID(_context, R.color.txt_context));

				ImageView iv_next = (ImageView) v.findViewById(R.id.iv_next);
				// The arrow is 5% of the screen width, for example 54 px on a 1080 px screen. The
				// height matches the parent.
				UserInterfaceTool.setViewSize(iv_next, (int) (widthPixels * 0.05), ViewGroup.LayoutParams.MATCH_PARENT);
				// The holder is stored on the row so that later recycles skip the findViewById
				// lookups.
				convertView.setTag(mViewHolder);
			}

			// Applied on every bind: 90% of the screen width and one sixth of its height, for
			// example 972 x 320 px on a 1080 x 1920 screen.
			mViewHolder.layout_content.getLayoutParams().width = (int) (metrics.widthPixels * 0.9);
			mViewHolder.layout_content.getLayoutParams().height = metrics.heightPixels / 6;

			// Guards against a position past the end of the list; such a row keeps its previous
			// text.
			if (position < _objects.size()) {
				marketData = _objects.get(position);
				mViewHolder.tv_name.setText("\t" + marketData.getString("orderID", ""));
				// orderState is a child object whose name field is shown; an empty APIData is
				// passed as the default for when that child is absent.
				mViewHolder.tv_historyList_state.setText(marketData
						.getChildData("orderState", new APIData("")).getString("name", ""));
				// The price line is a tab, the currency string, another tab and then the total.
				mViewHolder.tv_prize_count.setText("\t" + getString(R.string.default_currency) + "\t" + marketData.getString("orderTotalPrice", ""));
				mViewHolder.tv_updateTime.setText("\t" + marketData.getString("orderDate", ""));
			}
			return v;
		}

		private class ViewHolder { //ViewHolder 快取資料存取空間
			public RelativeLayout layout_content;
			public TextView tv_name, tv_historyList_state, tv_prize_count, tv_updateTime;
		}

	}

}
