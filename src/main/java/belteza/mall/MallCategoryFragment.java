/*
 * Shows the products of one mall category, or of one event when the arguments say so, as a grid or
 * a list the user can switch between, and loads other pages from the server. onActivityCreated
 * runs the setup in a fixed order: initial reads the screen size and makes the shared Toast, and
 * getData reads the arguments that setTitleBar, setSelectPage and setPullToRefresh then depend on.
 * showGv then fills the first view. Page loads go through one CategoryTask at a time, which
 * replaces productdatas and rebuilds whichever view isGridViewShowing selects. Tapping a product
 * fetches its details through PostModular and opens MallProductActivity.
 */
package belteza.mall;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.AsyncTask.Status;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import belteza.main.MainFragmentActivity;
import belteza.mall.filter.CategoryFilter;
import belteza.mall.product.MallProductActivity;
import belteza.method.ListViewDialogFragment;
import belteza.method.PostModular;
import belteza.method.PostModular.LoadListener;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import configuration.storage.sharepreference.CMarektSharePrefernece;
import configuration.userinterface.MainAppStyleInterface;
import configuration.userinterface.drawable.BackgroundDrawable;

import java.util.ArrayList;

import pro.wellano.Api.ApiData.APIData;
import pro.wellano.Api.tool.HttpPostTool;
import pro.wellano.belteza.method.BelteZaParse;
import pro.wellano.belteza.method.BelteZaPost;
import pro.wellano.dmgcat.R;

import tools.userinterface.UserInterfaceTool;

public class MallCategoryFragment extends Fragment {

	/**
	 * Argument keys: BUNDLE_DATA holds the serialized APIData of the category or event, which
	 * carries totalPage and the first page of products as its BUNDLE_PRODUCTS child.
	 * BUNDLE_ISEVENT switches to event mode.
	 */
	public final static String BUNDLE_DATA = "apidata";
	public final static String BUNDLE_PRODUCTS = "products";
	public final static String BUNDLE_ISEVENT = "event";

	/**
	 * Which of the two views is on screen. The switch button flips it, and it is read after each
	 * page load to rebuild the same view.
	 */
	private boolean isGridViewShowing = true;

	private ListView lv_adapter_mallMain_vp;
	private GridView gv_adapter_mallMain_vp;
	/**
	 * The last page load started, kept so that a new one starts only when this one is not running.
	 */
	private CategoryTask getDataTask;
	private PullToRefreshScrollView prsv_main;
	private Button btn_category_pages;

	private APIData currentCategory = new APIData("");
	/**
	 * Products of the current page, shared by both adapters and replaced as a whole after each
	 * successful load.
	 */
	private ArrayList<APIData> productdatas;

	/**
	 * One Toast reused for every message this fragment shows.
	 */
	private Toast toastMessage;

	/**
	 * Screen size in pixels, read once in initial. Most view sizes below are fractions of these.
	 */
	private int heightPixel = 0;
	private int widthPixel = 0;

	/**
	 * Page count from the arguments and the page last requested, both counted from 1.
	 */
	private int totalPage = 1;
	private int cuttentPage = 1;

	/**
	 * ID sent with each page request: the eventID in event mode, else the itemCategoryID.
	 */
	private String currentCategoryID = "";

	private Boolean isEventMode = false;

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
		return inflater
				.inflate(R.layout.fragment_main_category, container, false);
	}

	/**
	 * Runs after the view exists, since every setup step looks up views with getView(). getData
	 * must come before the others because they read isEventMode, totalPage and productdatas.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		initial();

		getData();

		setTitleBar();

		setSelectPage();

		setPullToRefresh();

		showGv();
	}

	private void initial() {
		// A view built again on return from the back stack has its own list and grid, and shows
		// the grid.
		lv_adapter_mallMain_vp = null;
		gv_adapter_mallMain_vp = null;
		isGridViewShowing = true;
		heightPixel = UserInterfaceTool.getScreenHeightPixels(getActivity());
		widthPixel = UserInterfaceTool.getScreenWidthPixels(getActivity());

		// Shown and cancelled at once, so nothing stays on screen. Later messages only change its
		// text and show it again.
		toastMessage = Toast.makeText(getActivity(), R.string.no_network,
				Toast.LENGTH_SHORT);
		toastMessage.show();
		toastMessage.cancel();
	}

	/**
	 * The arguments must hold BUNDLE_DATA, because its fields are read right away.
	 */
	private void getData() {
		// 拿取Bundle資料
		Bundle bundle = getArguments();
		currentCategory = (APIData) bundle.getSerializable(BUNDLE_DATA);
		// A missing key gives 1 page. Text that is not a decimal number makes Integer.valueOf
		// throw NumberFormatException.
		totalPage = Integer.valueOf(currentCategory.getStringIsExist("totalPage", "1"));
		productdatas = currentCategory.getChildDataArrays(BUNDLE_PRODUCTS,
				new ArrayList<APIData>());

		isEventMode = bundle.getBoolean(BUNDLE_ISEVENT, false);
		if (isEventMode) {
			currentCategoryID = currentCategory.getString("eventID", "");
		} else {
			currentCategoryID = currentCategory.getString("itemCategoryID", "");
		}
	}

	private void setTitleBar() {
		ImageButton ib_mallMain_menu = (ImageButton) getView().findViewById(
				R.id.ib_mallMain_menu);
		// Buttons take a seventh of each screen side, e.g. 154 by 274 px on a 1080 by 1920 screen.
		UserInterfaceTool.setViewSize(ib_mallMain_menu, widthPixel / 7,
				heightPixel / 7);

		// 若是活動模式,將menu 改成 back button
		if (isEventMode) {
			UserInterfaceTool.setPressedImage(ib_mallMain_menu,
					R.drawable.btnbackred, R.drawable.btnbackred);
			ib_mallMain_menu.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					getFragmentManager().popBackStack();
				}
			});
			// 若非活動模式,menu顯示menu功能
		} else {
			// Outside event mode the menu clears the category choice with "-1", puts a new
			// MallSelectCategoryFragment in the left panel and opens the menu. The activity must
			// be a MainFragmentActivity, or the cast throws ClassCastException.
			ib_mallMain_menu.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// 將分類ID設為-1
					CategoryFilter.getInstance().putCurrentCategoryID("-1");
					// replace回CategoryFragmnet
					getActivity()
							.getSupportFragmentManager().beginTransaction()
							.replace(R.id.ll_mallleft, new MallSelectCategoryFragment())
							.commit();
					((MainFragmentActivity) getActivity()).showMenu();
				}
			});
		}

		TextView tv_mallMain_title = (TextView) getView().findViewById(
				R.id.tv_mallMain_title);
		UserInterfaceTool.setTextSize(tv_mallMain_title, 25);

		// Events are titled from "title", categories from "name".
		if (isEventMode) {
			tv_mallMain_title.setText(currentCategory.getString("title", ""));
		} else {
			tv_mallMain_title.setText(currentCategory.getString("name", ""));
		}

		LinearLayout ll_mallMain_right = (LinearLayout) getView()
				.findViewById(R.id.ll_mallMain_right);
		UserInterfaceTool.setViewSize(ll_mallMain_right,
				LayoutParams.WRAP_CONTENT, widthPixel / 7);

		ImageButton ib_mallMain_search = (ImageButton) getView().findViewById(
				R.id.ib_mallMain_search);

		//若非活動模式顯示搜尋鈕
		if(isEventMode){
			ib_mallMain_search.setVisibility(View.GONE);
		}else{
			ib_mallMain_search.setVisibility(View.VISIBLE);
		}
			
		
		UserInterfaceTool.setViewSize(ib_mallMain_search, widthPixel / 7,
				heightPixel / 7);
		// The listener is set even while the button is hidden. The search screen replaces the
		// tabhost content and goes on the back stack under this fragment's tag, so popping the
		// stack brings this screen back.
		ib_mallMain_search.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentTransaction ft = getFragmentManager()
						.beginTransaction();
				ft.replace(android.R.id.tabhost,
						new MallSearchFilterFragment());
				ft.addToBackStack(getTag());
				ft.commit();
			}
		});

		// title心增更換照片(view)style button
		final ImageButton ib_mallMain_switch = (ImageButton) getView()
				.findViewById(R.id.ib_mallMain_switch);
		UserInterfaceTool.setViewSize(ib_mallMain_switch, widthPixel / 7,
				heightPixel / 7);
		// Each press flips isGridViewShowing and rebuilds the chosen view with a new adapter over
		// the current productdatas.
		ib_mallMain_switch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				isGridViewShowing = !isGridViewShowing;

				if (isGridViewShowing) {
					showGv();
					ib_mallMain_switch
							.setImageResource(R.drawable.emarket_nb_options);
				} else {
					showLv();
					ib_mallMain_switch
							.setImageResource(R.drawable.emarket_nb_photo_show);
				}
			}
		});
	}

	/**
	 * Looks up both views when the list is unset. Both show methods fill both fields in the same
	 * step, so after one lookup neither is null. A new adapter is built on each call so the view
	 * reflects the current productdatas.
	 */
	private void showLv() {
		if (lv_adapter_mallMain_vp == null) {
			lv_adapter_mallMain_vp = (ListView) getView().findViewById(
					R.id.lv_adapter_mallMain_vp);
			gv_adapter_mallMain_vp = (GridView) getView().findViewById(
					R.id.gv_adapter_mallMain_vp);
		}
		lv_adapter_mallMain_vp.setVisibility(View.VISIBLE);
		gv_adapter_mallMain_vp.setVisibility(View.GONE);

		// 設定讀取完景點後列表內容
		ListViewAdapter adapter = new ListViewAdapter(getActivity(),
				getActivity().getWindowManager(), productdatas);
		lv_adapter_mallMain_vp.setAdapter(adapter);
		lv_adapter_mallMain_vp.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Final copy of position, so the anonymous listener below can read it.
				final int index = position;
				new PostModular().getDataFromNetWork(getActivity(),
						productdatas.get(position).dataTag,
						new LoadListener() {

							@Override
							public APIData todo() {
								// 取得itemID
								APIData postApiData = new APIData("");
								postApiData.putString("itemID",
										productdatas.get(index).getString(
												"itemID", ""));

								APIData currentProuctData = BelteZaParse
										.parseItem(BelteZaPost.postItem(
												getActivity(),
												CMarektSharePrefernece
														.isOffical(getActivity()),
												postApiData));

								if (currentProuctData.getHttpStatusCode()
										.equals("200")) {
									// 取得產品列表
									return currentProuctData.getChildData(
											"item", new APIData(""));
								}
								return null;
							}

							@Override
							public void onSuccess(APIData apiData) {
								// 跳至productPage
								Intent intent = new Intent();
								intent.setClass(getActivity(),
										MallProductActivity.class);
								// The activity starts the product screen, so the result goes to
								// the activity's onActivityResult with request code
								// RESULDCODE_TO_CART_TAB, not to this fragment.
								intent.putExtra("malldata", apiData);
								((MainFragmentActivity) getActivity())
										.startActivityForResult(intent, MainFragmentActivity.RESULDCODE_TO_CART_TAB);
							}

							@Override
							public void onFail() {

							}
						});

			}
		});
	}

	private void setSelectPage() {
		LinearLayout ll_catergory_pages = (LinearLayout) getView()
				.findViewById(R.id.ll_catergory_pages);
		// The page bar appears only when there is more than one page.
		if (totalPage > 1) {
			ll_catergory_pages.setVisibility(View.VISIBLE);
		} else { // 如果不是分跟多頁則不顯示
			ll_catergory_pages.setVisibility(View.GONE);
		}

		TextView tv_category_pages = (TextView) getView().findViewById(
				R.id.tv_category_pages);
		// The label takes 40% of the width and the button 50%, both a fifteenth of the height
		// tall. On 1080 by 1920 that is 432 and 540 px wide by 128 px.
		UserInterfaceTool.setViewSize(tv_category_pages, widthPixel * 4 / 10,
				heightPixel / 15);
		UserInterfaceTool.setMargin(tv_category_pages, 5, 10, 5, 10);
		UserInterfaceTool.setTextSize(tv_category_pages, 18);

		btn_category_pages = (Button) getView().findViewById(
				R.id.btn_category_pages);
		UserInterfaceTool.setViewSize(btn_category_pages, widthPixel * 5 / 10,
				heightPixel / 15);
		UserInterfaceTool.setMargin(btn_category_pages, 0, 10, 10, 10);
		UserInterfaceTool.setTextSize(btn_category_pages, 16);
		// Starts at page 1, the page the arguments carry. onPostExecute changes it after each page
		// loads.
		btn_category_pages.setText("1");
		btn_category_pages.setLines(1);
		UserInterfaceTool.setBackground(btn_category_pages,
				BackgroundDrawable.getDefaultBorder(getActivity(),
						R.color.divider));
		btn_category_pages.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Labels "1" to totalPage, e.g. {"1","2","3"} for totalPage 3. Choosing position 2
				// then requests page 3.
				String[] pages = new String[totalPage];
				for (int i = 0; i < totalPage; i++) {
					pages[i] = String.valueOf(i + 1);
				}
				ListViewDialogFragment lvDialogFragment = new ListViewDialogFragment(
						new MainAppStyleInterface(getActivity()),
						getString(R.string.categroy_select_page), pages,

						new OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								// A new task starts only if none is running, so at most one page
								// request is in flight. cuttentPage changes only with a new task,
								// and the button label is only updated after a successful load.
								if (getDataTask == null
										|| (getDataTask != null && getDataTask
												.getStatus() != Status.RUNNING)) {
									cuttentPage = position + 1;
									getDataTask = new CategoryTask();
									getDataTask.execute();
								}
							}
						}, null);
				lvDialogFragment.show(getFragmentManager(), "");
			}
		});
	}

	// 設定pulltoload
	private void setPullToRefresh() {
		prsv_main = (PullToRefreshScrollView) getView().findViewById(
				R.id.prsv_main);
		prsv_main.setMode(Mode.DISABLED);

		// 若爲最後一頁則停止上拉讀入
		if (totalPage == cuttentPage) {
			prsv_main.setMode(Mode.DISABLED);
		}

		// On a pull, the next page is requested only while pages remain. Once the last page loads,
		// onPostExecute disables pulling and ends the refresh.
		prsv_main
				.setOnRefreshListener(new OnRefreshListener<ScrollView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// 若目前頁不是最後一頁才做讀入
						if (cuttentPage < totalPage) {
							cuttentPage++;

							if (getDataTask == null
									|| (getDataTask != null && getDataTask
											.getStatus() != Status.RUNNING)) {
								getDataTask = new CategoryTask();
								getDataTask.execute();
							}
						}
					}
				});
	}

	/**
	 * Same lookup and rebuild as showLv, but for the grid. The null check here is on the grid, and
	 * the list is found in the same step.
	 */
	private void showGv() {
		if (gv_adapter_mallMain_vp == null) {
			lv_adapter_mallMain_vp = (ListView) getView().findViewById(
					R.id.lv_adapter_mallMain_vp);
			gv_adapter_mallMain_vp = (GridView) getView().findViewById(
					R.id.gv_adapter_mallMain_vp);
		}
		lv_adapter_mallMain_vp.setVisibility(View.GONE);
		gv_adapter_mallMain_vp.setVisibility(View.VISIBLE);
		// 設定讀取完景點後列表內容

		GridViewAdapter adapter = new GridViewAdapter(getActivity(),
				getActivity().getWindowManager(), productdatas);

		gv_adapter_mallMain_vp.setAdapter(adapter);
		gv_adapter_mallMain_vp
				.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View view,
							int position, long id) {
						// Same item flow as the list: post the itemID, take "item" on status
						// "200", then open MallProductActivity.
						final int index = position;
						new PostModular().getDataFromNetWork(getActivity(),
								productdatas.get(position).dataTag,
								new LoadListener() {

									@Override
									public APIData todo() {

										// 取得itemID
										APIData postApiData = new APIData("");
										postApiData.putString("itemID",
												productdatas.get(index)
														.getString("itemID", ""));

										APIData currentProuctData = BelteZaParse
												.parseItem(BelteZaPost
														.postItem(
																getActivity(),
																CMarektSharePrefernece
																		.isOffical(getActivity()),
																postApiData));

										if (currentProuctData
												.getHttpStatusCode().equals(
														"200")) {
											// 取得產品列表
											return currentProuctData
													.getChildData("item",
															new APIData(""));
										}
										return null;
									}

									@Override
									public void onSuccess(APIData apiData) {
										// 跳至productPage
										Intent intent = new Intent();
										intent.setClass(getActivity(),
												MallProductActivity.class);
										intent.putExtra("malldata", apiData);
										((MainFragmentActivity) getActivity())
												.startActivityForResult(intent,
														MainFragmentActivity.RESULDCODE_TO_CART_TAB);
									}

									@Override
									public void onFail() {

									}
								});
					}
				});
	}

	/**
	 * Loads page cuttentPage of currentCategoryID in the background and applies it on the UI
	 * thread. It reads the fields when it runs, so cuttentPage must be set before execute.
	 */
	private class CategoryTask extends AsyncTask<Void, Void, Void> {
		/**
		 * Starts as an empty APIData and is replaced only when a request is sent.
		 */
		private APIData returnApiData = new APIData("");

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// 判斷是否有網路連接
			if (!HttpPostTool.isNetworkConnect(getActivity())) {
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						toastMessage.setText(getString(R.string.no_network));
						toastMessage.show();
					}
				});
				this.cancel(true);
			} else {

				// Request fields are the category or event ID, the page number as text, and the
				// fixed mode "itemCategory".
				APIData postApiData = new APIData("");
				postApiData.putString("itemCategoryID", currentCategoryID);
				postApiData.putString("page", "" + cuttentPage);
				postApiData.putString("mode", "itemCategory");

				returnApiData = BelteZaParse
						.parseItemlist(BelteZaPost.postItemlistCategory(
								getActivity(), CMarektSharePrefernece
										.isOffical(getActivity()),
								postApiData));
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Left while the page loaded: there is no screen to update.
			if (!isAdded()) {
				return;
			}

			if (returnApiData.getHttpStatusCode().equals("200")) {
				btn_category_pages.setText("" + cuttentPage);
				// The new page replaces the shown products rather than adding to them. A shallow
				// copy goes into productdatas before the parsed list is cleared, so the clear
				// leaves the copy intact.
				ArrayList<APIData> products = returnApiData
						.getChildDataArrays("item");
				productdatas = (ArrayList<APIData>) products.clone();
				products.clear();

				if (isGridViewShowing) {
					showGv();
				} else {
					showLv();
				}

				// On the last page pulling is turned off and the refresh indicator is ended.
				if (cuttentPage >= totalPage) {
					prsv_main.setMode(Mode.DISABLED);
					prsv_main.onRefreshComplete();
				}
			}
			// 跳出錯誤訊息
			else {
				// Shows the server's "error" text, or the HTTP status code when the response has
				// none.
				toastMessage.setText(returnApiData.getString("error",
						returnApiData.getHttpStatusCode()));
				toastMessage.show();
			}
		}
	}
}
