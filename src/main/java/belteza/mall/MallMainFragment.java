/*
 * Shows the locally stored main mall categories as swipeable tabs, where each page lists that
 * category's items as a two-column grid or a single list. Tapping an item fetches its details over
 * the network and opens the product screen. onActivityCreated runs initial, getData, setTitleBar
 * and setViewPageer in that order. The switch button flips DISPLAYTYPE, pushes it into the
 * adapter's numColumns and sets the adapter again so the pages are rebuilt. The single
 * toastMessage is created in initial and reused by getProductData to report a failed fetch.
 */
package belteza.mall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import belteza.main.MainFragmentActivity;
import belteza.mall.filter.CategoryFilter;
import belteza.mall.product.MallProductActivity;
import belteza.method.PostModular;

import com.astuetz.PagerSlidingTabStrip;

import configuration.storage.database.belteza.CategoryDB;
import configuration.storage.database.belteza.ItemListCategoryDB;
import configuration.storage.sharepreference.CMarektSharePrefernece;
import configuration.userinterface.color.ColorConfiguration;

import java.util.ArrayList;

import pro.wellano.Api.ApiData.APIData;
import pro.wellano.belteza.method.BelteZaParse;
import pro.wellano.belteza.method.BelteZaPost;
import pro.wellano.dmgcat.R;

import tools.userinterface.UserInterfaceTool;

public class MallMainFragment extends Fragment {

	/**
	 * These two stay null when there are no categories, so every use of them is guarded by
	 * currentCategorys.size() > 0.
	 */
	ViewAdapter adapter;
	ViewPager vp_mallMain;

	private Toast toastMessage;

	/**
	 * Never null once getData has run, and holds one entry per tab.
	 */
	private ArrayList<APIData> currentCategorys = new ArrayList<APIData>();

	/**
	 * 2 means grid and 1 means list. The value is passed directly to the adapter as the column
	 * count.
	 */
	private int DISPLAYTYPE = 2;
	private int heightPixel = 0;
	private int widthPixel = 0;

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
		return inflater.inflate(R.layout.fragment_mall_main, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Order matters: initial sets the pixel sizes that setTitleBar reads, and getData fills
		// currentCategorys before setViewPageer checks its size.
		initial();
		getData();
		setTitleBar();
		setViewPageer();
	}

	private void initial() {
		heightPixel = UserInterfaceTool.getScreenHeightPixels(getActivity());
		widthPixel = UserInterfaceTool.getScreenWidthPixels(getActivity());
		// The toast is made once here and kept, so getProductData only changes its text and shows
		// it again.
		toastMessage = Toast.makeText(getActivity(), R.string.no_network, Toast.LENGTH_SHORT);
		toastMessage.show();
		toastMessage.cancel();
	}

	private void getData() {
		// A null result from the database becomes an empty list, so the later size() checks cannot
		// throw.
		currentCategorys = new CategoryDB(getActivity()).getMainCategory();

		if (currentCategorys == null)
			currentCategorys = new ArrayList<APIData>();
	}

	private void setTitleBar() {
		final ImageButton ib_mallMain_menu = (ImageButton) getView().findViewById(R.id.ib_mallMain_menu);
		// Sizes are a seventh of the screen; on a 1080 x 1920 screen integer division gives 154 x
		// 274 pixels.
		UserInterfaceTool.setViewSize(ib_mallMain_menu, widthPixel / 7, heightPixel / 7);
		ib_mallMain_menu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The filter's current category ID is set to "-1" before the left pane is replaced
				// with the category selector and the menu is opened.
				CategoryFilter.getInstance().putCurrentCategoryID("-1");
				getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.ll_mallleft, new MallSelectCategoryFragment()).commit();
				((MainFragmentActivity) getActivity()).showMenu();
			}
		});

		TextView tv_mallMain_title = (TextView) getView().findViewById(R.id.tv_mallMain_title);
		UserInterfaceTool.setTextSize(tv_mallMain_title, 25);

		LinearLayout ll_mallMain_right = (LinearLayout) getView().findViewById(R.id.ll_mallMain_right);
		UserInterfaceTool.setViewSize(ll_mallMain_right, LinearLayout.LayoutParams.WRAP_CONTENT, widthPixel / 7);

		ImageButton ib_mallMain_search = (ImageButton) getView().findViewById(R.id.ib_mallMain_search);
		ib_mallMain_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The search screen replaces the tab host content, and the transaction is added to
				// the back stack under this fragment's tag so Back returns here.
				FragmentTransaction ft = getFragmentManager().beginTransaction();
				ft.replace(android.R.id.tabhost, new MallSearchFilterFragment());
				ft.addToBackStack(getTag());
				ft.commit();

			}
		});

		final ImageButton ib_mallMain_switch = (ImageButton) getView().findViewById(R.id.ib_mallMain_switch);
		UserInterfaceTool.setViewSize(ib_mallMain_switch, widthPixel / 7, heightPixel / 7);
		ib_mallMain_switch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without categories the pager and adapter were never created, so the toggle does
				// nothing.
				if (currentCategorys.size() > 0) {
					if (DISPLAYTYPE == 2) {
						DISPLAYTYPE = 1;
						ib_mallMain_switch.setImageResource(R.drawable.emarket_nb_photo_show);
					} else {
						DISPLAYTYPE = 2;
						ib_mallMain_switch.setImageResource(R.drawable.emarket_nb_options);
					}

					// setAdapter resets the pager to the first page, so the current page is saved
					// and restored. Setting the adapter again makes the pager destroy and
					// re-instantiate its pages, which lets instantiateItem build them in the new
					// mode.
					final int currentPosition = vp_mallMain.getCurrentItem();
					adapter.setNumColumns(DISPLAYTYPE);
					vp_mallMain.setAdapter(adapter);
					vp_mallMain.setCurrentItem(currentPosition);
				}
			}
		});
	}

	private void setViewPageer() {

		// With no categories the pager is left empty and vp_mallMain and adapter stay unassigned.
		if (currentCategorys.size() > 0) {
			final PagerSlidingTabStrip pageTabe2 = (PagerSlidingTabStrip) getView().findViewById(R.id.pagerTab2);
			vp_mallMain = (ViewPager) getView().findViewById(R.id.vp_mallMain);

			// The adapter copies the list into its own, so later changes to currentCategorys do
			// not reach the pages.
			adapter = new ViewAdapter(getActivity(), getActivity().getWindowManager(), currentCategorys);
			// A rebuilt view starts in grid mode, as the new adapter and the switch icon do.
			DISPLAYTYPE = 2;
			vp_mallMain.setAdapter(adapter);
			pageTabe2.setTextSize(UserInterfaceTool.getPixelFromDpByDevice(getActivity(), 15));

			pageTabe2.setTextColor(ColorConfiguration.getColorByRID(getActivity(), R.color.txt_product_title_unfocus));
			pageTabe2.setIndicatorColor(ColorConfiguration.getColorByRID(getActivity(), R.color.bg_bar_top));
			pageTabe2.setDividerColorResource(R.color.transparent);
			pageTabe2.setUnderlineColor(ColorConfiguration.getColorByRID(getActivity(), R.color.divider));
			// The tab strip is bound after the adapter is set, because it takes its tab labels
			// from getPageTitle.
			pageTabe2.setViewPager(vp_mallMain);
			vp_mallMain.setCurrentItem(0);
		}

	}

	/**
	 * Holds one page per category. Each page inflates a layout that contains both a grid and a
	 * list, and only the one matching numColumns is filled and shown.
	 */
	class ViewAdapter extends PagerAdapter {

		private ArrayList<APIData> arrayList = new ArrayList<APIData>();
		private LayoutInflater inflater;
		private WindowManager wm;
		private Context context;
		/**
		 * Only 1 and 2 are handled; any other value yields a page with neither view filled.
		 */
		private int numColumns = 2;

		public ViewAdapter(Context context, WindowManager wm, ArrayList<APIData> list) {
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.wm = wm;
			this.context = context;
			arrayList.clear();
			arrayList.addAll(list);
		}

		@Override
		public int getCount() {
			return arrayList.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Positions above zero are wrapped by the list size, so with 5 categories position 7
			// maps to 2. Position 0 is used as it is.
			int tempPosition = 0;
			if (position > 0 && arrayList.size() != 0) {
				tempPosition = position % arrayList.size();
			} else {
				tempPosition = position;
			}
			// A category without a name gets an empty tab title.
			String name = arrayList.get(tempPosition).getString("name");
			if (name == null)
				name = "";

			return name;
		}

		/**
		 * notifyDataSetChanged makes the pager call getItemPosition for each live page.
		 */
		public void setNumColumns(int num) {
			numColumns = num;
			notifyDataSetChanged();
		}

		public int getNumColumns() {
			return numColumns;
		}

		@Override
		public int getItemPosition(Object object) {
			// Refreshes whichever adapter matches the current mode on an existing page. The result
			// comes from the base PagerAdapter, which by default keeps the page, so the page is
			// not rebuilt here; the switch listener sets the adapter again for that.
			LinearLayout page = (LinearLayout) object;
			GridView gv_adapter_mallMain_vp = (GridView) page.findViewById(R.id.gv_adapter_mallMain_vp);
			ListView lv_adapter_mallMain_vp = (ListView) page.findViewById(R.id.lv_adapter_mallMain_vp);
			GridViewAdapter gridAdapter = null;
			ListViewAdapter listAdapter = null;
			// a page built for the other display type has no adapter on this view yet
			if (numColumns == 1) {
				listAdapter = ((ListViewAdapter) lv_adapter_mallMain_vp.getAdapter());
				if (listAdapter != null)
					listAdapter.notifyDataSetChanged();
			} else if (numColumns == 2) {
				gridAdapter = ((GridViewAdapter) gv_adapter_mallMain_vp.getAdapter());
				gv_adapter_mallMain_vp.setNumColumns(numColumns);
				if (gridAdapter != null) {
					gridAdapter.setNumColumns(numColumns);
					gridAdapter.notifyDataSetChanged();
				}
			}
			return super.getItemPosition(object);
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			int tempPosition = 0;
			if (position > 0 && arrayList.size() != 0) {
				tempPosition = position % arrayList.size();
			} else {
				tempPosition = position;
			}
			LinearLayout v = (LinearLayout) inflater.inflate(R.layout.adapter_vp_mall_main, container, false);
			GridView gv_adapter_mallMain_vp = (GridView) v.findViewById(R.id.gv_adapter_mallMain_vp);
			ListView lv_adapter_mallMain_vp = (ListView) v.findViewById(R.id.lv_adapter_mallMain_vp);
			GridViewAdapter gridAdapter = null;
			ListViewAdapter listAdapter = null;
			// Items are read synchronously from ItemListCategoryDB, keyed by the category's
			// itemCategoryID, each time a page is created.
			if (numColumns == 1) {
				lv_adapter_mallMain_vp.setVisibility(View.VISIBLE);
				gv_adapter_mallMain_vp.setVisibility(View.GONE);
				final ArrayList<APIData> categoryItems = new ItemListCategoryDB(context).getItemlist(arrayList.get(tempPosition).getString("itemCategoryID"));

				listAdapter = new ListViewAdapter(context, wm, categoryItems);
				lv_adapter_mallMain_vp.setAdapter(listAdapter);

				lv_adapter_mallMain_vp.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// The listener captures this page's own item list, so the clicked position
						// indexes the same list the adapter shows.
						getProductData(context, categoryItems.get(position));
					}

				});
			} else if (numColumns == 2) {
				lv_adapter_mallMain_vp.setVisibility(View.GONE);
				gv_adapter_mallMain_vp.setVisibility(View.VISIBLE);
				final ArrayList<APIData> categoryItems = new ItemListCategoryDB(context).getItemlist(arrayList.get(tempPosition).getString("itemCategoryID"));

				gridAdapter = new GridViewAdapter(context, wm, categoryItems);
				gv_adapter_mallMain_vp.setAdapter(gridAdapter);

				gv_adapter_mallMain_vp.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						getProductData(context, categoryItems.get(position));
					}
				});

				// Both the GridView and its adapter receive the column count so that they stay
				// consistent.
				gv_adapter_mallMain_vp.setNumColumns(numColumns);
				gridAdapter.setNumColumns(numColumns);
			}

			// The inflated view is both added to the container and returned as the page key, which
			// isViewFromObject matches by identity.
			container.addView(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return v;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		private void getProductData(final Context context, final APIData apiData) {

			final Handler handler = new Handler();
			final Runnable runnableToast = new Runnable() {
				@Override
				public void run() {
					toastMessage.setText(R.string.no_network);
					toastMessage.show();
				}
			};

			new PostModular().getDataFromNetWork(context, apiData.dataTag, new PostModular.LoadListener() {

				@Override
				public APIData todo() {

					// The request carries only the item's itemID, which defaults to "" when the
					// item has none.
					APIData postApiData = new APIData("");

					postApiData.putString("itemID", apiData.getString("itemID", ""));

					boolean isOffical = CMarektSharePrefernece.isOffical(context);
					String apiResult = BelteZaPost.postItem(context, isOffical, postApiData);
					APIData currentProuctData = BelteZaParse.parseItem(apiResult);
					// Only status "200" returns the "item" child, or an empty APIData if that
					// child is absent. Any other status queues the no-network toast and returns
					// null.
					if (currentProuctData.getHttpStatusCode().equals("200")) {
						return currentProuctData.getChildData("item", new APIData(""));
					} else {
						handler.post(runnableToast);
					}
					return null;
				}

				@Override
				public void onSuccess(APIData apiData) {
					Intent intent = new Intent();
					intent.setClass(context, MallProductActivity.class);
					// The fetched item travels as the "malldata" extra. Casting context to
					// MainFragmentActivity requires the adapter to have been built with that
					// activity.
					intent.putExtra("malldata", apiData);
					((MainFragmentActivity) context).startActivityForResult(intent, MainFragmentActivity.RESULDCODE_TO_CART_TAB);
				}

				@Override
				public void onFail() {
					handler.post(runnableToast);
				}
			});

		}
	}

}
