/*
 * Shows one page of product search results as a grid or a list, with a title bar and a page
 * picker. The search result passed in the fragment arguments is read once into currentResult,
 * totalPage and productdatas. Picking another page runs a SearchTask that repeats the search with
 * the same keyword and sort, then swaps productdatas for the new items. Whichever view is showing
 * gets a fresh adapter over productdatas, and tapping an item loads its details over the network
 * before opening the product screen through the host activity.
 */
package belteza.mall;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import belteza.main.MainFragmentActivity;
import belteza.mall.product.MallProductActivity;
import belteza.method.ListViewDialogFragment;
import belteza.method.PostModular;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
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

public class MallSearchResultFragment extends Fragment {
	/**
	 * Key of the child array of products inside that result.
	 */
	public static final String BUNDLE_PRODUCTS = "products";
	/**
	 * Argument key for the serialized search result; getData reads it with no null check, so the
	 * arguments must carry this key.
	 */
	public static final String BUNDLE_DATA = "apidata";
	public static final String BUNDLE_ISEVENT = "event";

	private PullToRefreshScrollView prsv_main;
	private ListView lv_adapter_mallMain_vp;
	private GridView gv_adapter_mallMain_vp;

	private Toast toastMessage;

	private Button btn_category_pages;
	private SearchTask getDataTask;

	/**
	 * True while the grid is visible; the switch button flips it, and a finished page load
	 * rebuilds whichever view it names.
	 */
	private boolean isGridViewShowing = true;

	private ArrayList<APIData> productdatas;
	/**
	 * Its keyword and sort are reused for every later page request, and its keyword becomes the
	 * title.
	 */
	private APIData currentResult = new APIData("");

	private int heightPixel = 0;
	private int widthPixel = 0;

	/**
	 * Both page counters are 1-based; the picker sets cuttentPage before each request runs.
	 */
	private int totalPage = 1;
	private int cuttentPage = 1;

	/*
	 * fragment life cycle
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	// 開啟畫面動作
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_main_category, container, false);
	}
	
	// fragment create好才開始動作
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Order matters: screen sizes must be known before the title bar and page picker are
		// sized, and getData must fill currentResult, totalPage and productdatas before the title,
		// the page row and the first grid are built from them.
		super.onActivityCreated(savedInstanceState);
		initial();
		getData();
		setTitleBar();
		setSelectPage();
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
		// One toast is kept in a field; the search task reuses it through setText for the
		// no-network and error messages, so a new message replaces the old one rather than
		// stacking.
		toastMessage = Toast.makeText(getActivity(), R.string.no_network, Toast.LENGTH_SHORT);
		toastMessage.show();
		toastMessage.cancel();
	}
	
	private void getData() {
		currentResult = (APIData) getArguments().getSerializable(BUNDLE_DATA);
		// The page count arrives as a string and defaults to "1", which hides the page row; a
		// non-numeric value makes Integer.valueOf throw NumberFormatException.
		totalPage = Integer.valueOf(currentResult.getStringIsExist("totalPage", "1"));
		// A result without products gives an empty list, so the views show nothing rather than
		// failing.
		productdatas = currentResult.getChildDataArrays(BUNDLE_PRODUCTS, new ArrayList<APIData>());
	}

	private void setTitleBar() {
		ImageButton ib_mallMain_menu = (ImageButton) getView().findViewById(R.id.ib_mallMain_menu);
		UserInterfaceTool.setViewSize(ib_mallMain_menu, widthPixel / 7, heightPixel / 7);
		UserInterfaceTool.setPressedImage(ib_mallMain_menu, R.drawable.btnbackred, R.drawable.btnbackred);
		ib_mallMain_menu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getFragmentManager().popBackStack();
			}
		});

		TextView tv_mallMain_title = (TextView) getView().findViewById(R.id.tv_mallMain_title);
		UserInterfaceTool.setTextSize(tv_mallMain_title, 25);
		tv_mallMain_title.setText(currentResult.getStringIsExist("keyword", ""));

		LinearLayout ll_mallMain_right = (LinearLayout) getView().findViewById(R.id.ll_mallMain_right);
		UserInterfaceTool.setViewSize(ll_mallMain_right, LinearLayout.LayoutParams.WRAP_CONTENT, widthPixel / 7);

		final ImageButton ib_mallMain_search = (ImageButton) getView().findViewById(R.id.ib_mallMain_search);
		UserInterfaceTool.setViewSize(ib_mallMain_search, widthPixel / 7, heightPixel / 7);

		final ImageButton ib_mallMain_switch = (ImageButton) getView().findViewById(R.id.ib_mallMain_switch);
		UserInterfaceTool.setViewSize(ib_mallMain_switch, widthPixel / 7, heightPixel / 7);

		ib_mallMain_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FragmentTransaction ft = getFragmentManager().beginTransaction();
				// The filter fragment is added on top in the tab host's container rather than
				// replacing this one, and the back stack entry lets back return here.
				ft.add(android.R.id.tabhost, new MallSearchFilterFragment());
				ft.addToBackStack(getTag());
				ft.commit();
			}
		});

		ib_mallMain_switch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Example: from the grid, one tap shows the list with the photo icon; a second tap
				// restores the grid with the options icon.
				isGridViewShowing = !isGridViewShowing;

				if (isGridViewShowing) {
					showGv();
					ib_mallMain_switch.setImageResource(R.drawable.emarket_nb_options);
				} else {
					showLv();
					ib_mallMain_switch.setImageResource(R.drawable.emarket_nb_photo_show);
				}
			}
		});
	}

	private void setSelectPage() {
		LinearLayout ll_catergory_pages = (LinearLayout) getView().findViewById(R.id.ll_catergory_pages);
		// Only a result with more than one page shows the row, since a single page leaves nothing
		// to pick.
		if (totalPage > 1)
			ll_catergory_pages.setVisibility(View.VISIBLE);
		else
			ll_catergory_pages.setVisibility(View.GONE);

		TextView tv_category_pages = (TextView) getView().findViewById(R.id.tv_category_pages);
		UserInterfaceTool.setViewSize(tv_category_pages, widthPixel * 4 / 10, heightPixel / 15);
		UserInterfaceTool.setMargin(tv_category_pages, 5, 10, 5, 10);
		UserInterfaceTool.setTextSize(tv_category_pages, 18);

		btn_category_pages = (Button) getView().findViewById(R.id.btn_category_pages);
		UserInterfaceTool.setViewSize(btn_category_pages, widthPixel * 5 / 10, heightPixel / 15);
		UserInterfaceTool.setMargin(btn_category_pages, 0, 10, 10, 10);
		UserInterfaceTool.setTextSize(btn_category_pages, 16);
		// The label starts at page 1, matching the data from the arguments.
		btn_category_pages.setText("1");
		btn_category_pages.setLines(1);
		UserInterfaceTool.setBackground(btn_category_pages, BackgroundDrawable.getDefaultBorder(getActivity(), R.color.divider));
		btn_category_pages.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Labels are rebuilt from totalPage each time the dialog opens; for totalPage 3
				// they are "1", "2", "3".
				String[] pages = new String[totalPage];
				for (int i = 0; i < totalPage; i++)
					pages[i] = String.valueOf(i + 1);

				ListViewDialogFragment lvDialogFragment = new ListViewDialogFragment(
						new MainAppStyleInterface(getActivity()), getString(R.string.categroy_select_page), pages, new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								// Only one page request runs at a time. A pick made while a
								// request runs starts no new task and leaves the page as it is.
								if (getDataTask == null || (getDataTask != null && getDataTask.getStatus() != AsyncTask.Status.RUNNING)) {
									// The list position is 0-based, so picking the third label,
									// position 2, requests page 3.
									cuttentPage = position + 1;
									getDataTask = new SearchTask();
									getDataTask.execute();
								}
							}
						}, null);

				lvDialogFragment.show(getFragmentManager(), "");
			}
		});
	}

	private void showLv() {
		// Both views are looked up together, and only while the field is still null.
		if (lv_adapter_mallMain_vp == null) {
			lv_adapter_mallMain_vp = (ListView) getView().findViewById(R.id.lv_adapter_mallMain_vp);
			gv_adapter_mallMain_vp = (GridView) getView().findViewById(R.id.gv_adapter_mallMain_vp);
		}

		lv_adapter_mallMain_vp.setVisibility(View.VISIBLE);
		gv_adapter_mallMain_vp.setVisibility(View.GONE);

		// A new adapter is made on each call so it wraps the current productdatas, which a page
		// load replaces with a new list.
		ListViewAdapter adapter = new ListViewAdapter(getActivity(), getActivity().getWindowManager(), productdatas);
		lv_adapter_mallMain_vp.setAdapter(adapter);
		lv_adapter_mallMain_vp.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				new PostModular().getDataFromNetWork(getActivity(), productdatas.get(position).dataTag, new PostModular.LoadListener() {

					@Override
					public APIData todo() {
						APIData postApiData = new APIData("");
						postApiData.putString("itemID", productdatas.get(position).getStringIsExist("itemID", ""));
						APIData currentProuctData = BelteZaParse.parseItem(BelteZaPost.postItem(getActivity(),
								CMarektSharePrefernece.isOffical(getActivity()), postApiData));
						// Only an HTTP 200 reply yields the item data; any other status returns
						// null.
						return (currentProuctData.getHttpStatusCode().equals("200") ? currentProuctData.getChildData("item", new APIData(""))
								: null);
					}

					@Override
					public void onSuccess(APIData apiData) {
						Intent intent = new Intent();
						intent.setClass(getActivity(), MallProductActivity.class);
						// The activity is started through the host so its result reaches
						// MainFragmentActivity under RESULDCODE_TO_CART_TAB; a host of any other
						// class makes the cast throw ClassCastException. onFail leaves the screen
						// as it is.
						intent.putExtra("malldata", apiData);
						((MainFragmentActivity) getActivity()).startActivityForResult(intent, MainFragmentActivity.RESULDCODE_TO_CART_TAB);
					}

					@Override
					public void onFail() {
					}
				});
			}
		});
	}

	private void showGv() {
		if (gv_adapter_mallMain_vp == null) {
			lv_adapter_mallMain_vp = (ListView) getView().findViewById(R.id.lv_adapter_mallMain_vp);
			gv_adapter_mallMain_vp = (GridView) getView().findViewById(R.id.gv_adapter_mallMain_vp);
		}

		lv_adapter_mallMain_vp.setVisibility(View.GONE);
		gv_adapter_mallMain_vp.setVisibility(View.VISIBLE);

		GridViewAdapter adapter = new GridViewAdapter(getActivity(), getActivity().getWindowManager(), productdatas);
		gv_adapter_mallMain_vp.setAdapter(adapter);
		gv_adapter_mallMain_vp.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				// A grid cell loads and opens its product the same way as a list row.
				new PostModular().getDataFromNetWork(getActivity(), productdatas.get(position).dataTag, new PostModular.LoadListener() {

					@Override
					public APIData todo() {
						APIData postApiData = new APIData("");
						postApiData.putString("itemID", productdatas.get(position).getStringIsExist("itemID", ""));
						APIData currentProuctData = BelteZaParse.parseItem(BelteZaPost.postItem(getActivity(),
								CMarektSharePrefernece.isOffical(getActivity()), postApiData));
						return (currentProuctData.getHttpStatusCode().equals("200") ? currentProuctData.getChildData("item", new APIData(""))
								: null);
					}

					@Override
					public void onSuccess(APIData apiData) {
						Intent intent = new Intent();
						intent.setClass(getActivity(), MallProductActivity.class);
						intent.putExtra("malldata", apiData);
						((MainFragmentActivity) getActivity()).startActivityForResult(intent, MainFragmentActivity.RESULDCODE_TO_CART_TAB);
					}

					@Override
					public void onFail() {
					}
				});
			}
		});
	}

	/*
	 * AsyncTask : SearchTask
	 */
	private class SearchTask extends AsyncTask<Void, Void, Void> {
		/**
		 * Holds the parsed reply that onPostExecute checks.
		 */
		private APIData returnApiData = new APIData("");

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// The check runs off the UI thread, so the toast has to be posted to it with
			// runOnUiThread.
			if (!HttpPostTool.isNetworkConnect(getActivity())) {
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						toastMessage.setText(getString(R.string.no_network));
						toastMessage.show();
					}
				});
				// A cancelled AsyncTask calls onCancelled instead of onPostExecute, so with no
				// network the views, page label and productdatas stay unchanged.
				cancel(true);
			} else {
				APIData postApiData = new APIData("");
				// Keyword and sort come from the original result, so every page belongs to the
				// same search and only the page number changes.
				postApiData.putString("keyword", currentResult.getStringIsExist("keyword", ""));
				postApiData.putString("sort", currentResult.getStringIsExist("sort", ""));
				postApiData.putString("page", "" + cuttentPage);
				returnApiData = BelteZaParse.parseItemsearch(BelteZaPost.postItemsearch(getActivity(), CMarektSharePrefernece.isOffical(getActivity()),
						postApiData));
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Left while the page loaded: there is no screen to update.
			if (!isAdded())
				return;
			if (returnApiData.getHttpStatusCode().equals("200")) {
				// The page label changes only after a successful reply, so a failed request leaves
				// the old number showing.
				btn_category_pages.setText("" + cuttentPage);
				ArrayList<APIData> products = returnApiData.getChildDataArrays("item");
				// productdatas gets its own list, a shallow copy sharing the same APIData items,
				// so clearing the parsed list afterwards does not empty it.
				productdatas = (ArrayList<APIData>) products.clone();
				products.clear();

				// Only the chosen view is rebuilt now; the other picks up the new list when the
				// switch is next pressed.
				if (isGridViewShowing)
					showGv();
				else
					showLv();

				// the pull-to-refresh view is never bound in this fragment
				if (cuttentPage >= totalPage && prsv_main != null) {
					prsv_main.setMode(PullToRefreshBase.Mode.DISABLED);
					prsv_main.onRefreshComplete();
				}
			} else {
				// Shows the server's error text when there is one, otherwise the status code
				// itself.
				toastMessage.setText(returnApiData.getStringIsExist("error", returnApiData.getHttpStatusCode()));
				toastMessage.show();
			}
		}
	}
}
