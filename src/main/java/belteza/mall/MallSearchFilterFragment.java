/*
 * Builds a mall search panel: a keyword box with search, clear and dismiss controls, a choice
 * between searching everything or one category, and a panel with sort and filter tabs. All setup
 * runs from onActivityCreated. The screen width is read first, and most controls are then sized as
 * fractions of it. Tapping a sort option records currentSortMode, which the search request reads
 * later to pick its sort key. The search button posts the keyword over the network and, when items
 * come back, swaps this panel for MallSearchResultFragment; other outcomes show one shared toast.
 * A registered OnSearchFilterListener is told about clear, cancel and filter-action taps.
 */
package belteza.mall;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import belteza.mall.filter.SearchFilter;
import belteza.method.PostModular;

import configuration.storage.sharepreference.CMarektSharePrefernece;
import configuration.userinterface.drawable.BackgroundDrawable;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import pro.wellano.Api.ApiData.APIData;
import pro.wellano.belteza.method.BelteZaParse;
import pro.wellano.belteza.method.BelteZaPost;
import pro.wellano.dmgcat.R;
import pro.wellano.modular.RobertChou.Check.CheckModular;
import pro.wellano.modular.RobertChou.TextView.TextViewModular;
import pro.wellano.modular.RobertChou.funtions.ModularFunction;

import tools.userinterface.UserInterfaceTool;

public class MallSearchFilterFragment extends Fragment {
	
	/**
	 * The two values searchRange can hold, set by the range labels and passed to onSearchText.
	 */
	public static final int MallSearchRangeAll = 0;
    public static final int MallSearchRangeCategory = 1;

    /**
     * Kept as a field because setControlSearch replaces the click listener that initSearchBar
     * first puts on it.
     */
    private ImageButton ib_mall_search_search;
    /**
     * Read by the search click handlers, including inside the network load callback, so it must be
     * set before setControlSearch runs.
     */
    private EditText et_mall_search;
    
    /**
     * The SearchFilter sort constant last chosen in setSelectSortType; the search request turns it
     * into the "sort" value it sends.
     */
    private int currentSortMode = SearchFilter.SORT_NEW;
    private int searchRange = MallSearchRangeAll;

    /**
     * Text for the next toast; runnableShowMessage reads it only when it runs, so a later
     * assignment made before the post runs replaces the earlier text.
     */
    private String toastInfo ="";
    /**
     * One Toast instance is reused for every message, so each new text is set on the same toast
     * and shown again.
     */
    private Toast toastMessage;
    /**
     * Screen width in pixels, 0 until initial() runs; every size computed from it before then
     * would be 0.
     */
    private int width = 0;
    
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
        return inflater.inflate(R.layout.fragment_mall_search_filter, container, false);
    }

    /**
     * The order matters: initial() must set width before the other steps divide it, and
     * setControlSearch must come after initSearchBar, because it overrides the search button
     * listener and some visibilities that initSearchBar sets.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initial();
        initSearchBar();
        initFilterView();
        setControlSearch();
    }
    
    /**
     * Reads the screen width and creates the shared toast, which is shown and cancelled at once so
     * nothing stays on screen.
     */
    private void initial() {
        width = UserInterfaceTool.getScreenWidthPixels(getActivity());
        toastMessage = Toast.makeText(getActivity(), R.string.no_network, Toast.LENGTH_SHORT);
        toastMessage.show();
        toastMessage.cancel();
    }
    
    private void initSearchBar() {
        // 條碼按鈕
        ImageButton ib_mall_search_barcode = (ImageButton) getView().findViewById(R.id.ib_mall_search_barcode);
        // Buttons in the bar are square and a seventh of the screen wide; on a 1080 px screen,
        // 1080 / 7 gives 154 px after integer division.
        ib_mall_search_barcode.getLayoutParams().width = width / 7;
        ib_mall_search_barcode.getLayoutParams().height = width / 7;
        ib_mall_search_barcode.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
            }
        });
        
        // 搜尋框
        et_mall_search = (EditText) getView().findViewById(R.id.et_mall_search);
        // The text size is applied twice, first through TextViewModular and then through
        // UserInterfaceTool a few lines below; the later call runs last.
        TextViewModular.setTextViewRealSpSize(getActivity(), et_mall_search, 20);
        UserInterfaceTool.setBackground(et_mall_search, BackgroundDrawable.getDefaultSoild(getActivity(), R.color.white));
        UserInterfaceTool.setTextSize(et_mall_search, 18);
        UserInterfaceTool.setMarginByDpUnit(et_mall_search, 5, 5, 5, 3);
        
        // 搜尋範圍
        TextView tv_mall_search_search = (TextView) getView().findViewById(R.id.tv_mall_search_search);
        TextViewModular.setTextViewRealSpSize(getActivity(), tv_mall_search_search, 20);
        TextView tv_mall_search_search_all = (TextView) getView().findViewById(R.id.tv_mall_search_search_all);
        TextViewModular.setTextViewRealSpSize(getActivity(), tv_mall_search_search_all, 18);
        TextView tv_mall_search_search_category = (TextView) getView().findViewById(R.id.tv_mall_search_search_category);
        TextViewModular.setTextViewRealSpSize(getActivity(), tv_mall_search_search_category, 18);
        tv_mall_search_search_all.setOnClickListener(searchRangeOnClickListener);
        tv_mall_search_search_category.setOnClickListener(searchRangeOnClickListener);
        
        // Colours the label for the current searchRange as focused and the other as plain; on
        // first setup searchRange is MallSearchRangeAll.
        if (searchRange == MallSearchRangeAll) {
            tv_mall_search_search_all.setTextColor(getResources().getColor(R.color.txt_category_title_focus));
            tv_mall_search_search_category.setTextColor(getResources().getColor(R.color.txt_context));
        } else if (searchRange == MallSearchRangeCategory) {
            tv_mall_search_search_all.setTextColor(getResources().getColor(R.color.txt_context));
            tv_mall_search_search_category.setTextColor(getResources().getColor(R.color.txt_category_title_focus));
        }
        
        // 搜尋按鈕
        ib_mall_search_search = (ImageButton) getView().findViewById(R.id.ib_mall_search_search);
        ib_mall_search_search.getLayoutParams().width = width / 7;
        ib_mall_search_search.getLayoutParams().height = width / 7;
        // This listener is replaced in setControlSearch, which runs right after setup, so during
        // normal use a tap goes to the network search and not to onSearchText.
        ib_mall_search_search.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (onSearchFilterListener != null) {
                    onSearchFilterListener.onSearchText(et_mall_search.getText().toString(), searchRange);
                }
            }
        });
        
        // 清除按鈕
        ImageButton ib_mall_search_clear = (ImageButton) getView().findViewById(R.id.ib_mall_search_clear);
        ib_mall_search_clear.getLayoutParams().width = width / 7;
        ib_mall_search_clear.getLayoutParams().height = width / 7;
        // Empties the keyword box and then tells the listener; when no listener is set, only the
        // text is cleared.
        ib_mall_search_clear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                et_mall_search.setText("");
                if (onSearchFilterListener != null) {
                    onSearchFilterListener.onSearchFilterClear();
                }
            }
        });
        
        // 篩選資料
        final RelativeLayout rl_mall_search_filters = (RelativeLayout) getView().findViewById(R.id.rl_mall_search_filters);
        // Starts invisible here, but setControlSearch then makes it VISIBLE, so on screen the
        // filter panel is shown at first and the first tap on the filter button hides it.
        rl_mall_search_filters.setVisibility(View.INVISIBLE);
        
        // 篩選按鈕
        ImageButton ib_mall_search_filter = (ImageButton) getView().findViewById(R.id.ib_mall_search_filter);
        ib_mall_search_filter.getLayoutParams().width = width / 8;
        ib_mall_search_filter.getLayoutParams().height = width / 8;
        ib_mall_search_filter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Toggles only between INVISIBLE and VISIBLE; any other state, such as GONE, falls
                // to the else branch and becomes INVISIBLE.
                if (rl_mall_search_filters.getVisibility() == View.INVISIBLE) {
                    rl_mall_search_filters.setVisibility(View.VISIBLE);
                } else {
                    rl_mall_search_filters.setVisibility(View.INVISIBLE);
                }
              
            }
        });
        
        LinearLayout ll_mall_search_dismiss = (LinearLayout) getView().findViewById(R.id.ll_mall_search_dismiss);
        ll_mall_search_dismiss.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Pops the back stack entry, notifies the listener that the search was cancelled,
                // then hides the soft keyboard for the keyword box.
                getFragmentManager().popBackStack();
                if (onSearchFilterListener != null) {
                    onSearchFilterListener.onSearchFilterCanceled();
                }
                ModularFunction.CloseSoftInput(getActivity(), et_mall_search);
            }
        });
    }
    
    /**
     * Finds the two range labels again on every click and compares the clicked view by identity; a
     * click from any other view changes neither searchRange nor the colours.
     */
    private OnClickListener searchRangeOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            TextView tv_mall_search_search_all = (TextView) getView().findViewById(R.id.tv_mall_search_search_all);
            TextView tv_mall_search_search_category = (TextView) getView().findViewById(R.id.tv_mall_search_search_category);
            
            if (v == tv_mall_search_search_all) {
                searchRange = MallSearchRangeAll;
                tv_mall_search_search_all.setTextColor(getResources().getColor(R.color.txt_category_title_focus));
                tv_mall_search_search_category.setTextColor(getResources().getColor(R.color.txt_context));
            } else if(v == tv_mall_search_search_category) {
                searchRange = MallSearchRangeCategory;
                tv_mall_search_search_all.setTextColor(getResources().getColor(R.color.txt_context));
                tv_mall_search_search_category.setTextColor(getResources().getColor(R.color.txt_category_title_focus));
            }
        }
    };
    
    /**
     * Sets up the sort and filter tabs, the sort list (with SORT_NEW preselected), the price range
     * inputs, the action button and four sale state check boxes. The sort list starts visible and
     * the filter section starts hidden.
     */
    private void initFilterView() {
        // 切換按鈕
        TextView tv_mall_search_filter_sort = (TextView) getView().findViewById(R.id.tv_mall_search_filter_sort);
        TextViewModular.setTextViewRealSpSize(getActivity(), tv_mall_search_filter_sort, 18);
        tv_mall_search_filter_sort.getLayoutParams().height = width / 8;
        TextView tv_mall_search_filter_filters = (TextView) getView().findViewById(R.id.tv_mall_search_filter_filters);
        TextViewModular.setTextViewRealSpSize(getActivity(), tv_mall_search_filter_filters, 18);
        tv_mall_search_filter_filters.getLayoutParams().height = width / 8;
        tv_mall_search_filter_sort.setOnClickListener(filterTypeOnClickListener);
        tv_mall_search_filter_filters.setOnClickListener(filterTypeOnClickListener);
        tv_mall_search_filter_sort.setTextColor(getResources().getColor(R.color.txt_category_title_focus));
        tv_mall_search_filter_filters.setTextColor(getResources().getColor(R.color.txt_context));
        
        // 排序依據
        LinearLayout ll_mall_search_sort = (LinearLayout) getView().findViewById(R.id.ll_mall_search_sort);
        ll_mall_search_sort.setVisibility(View.VISIBLE);
        setSortType(SearchFilter.SORT_NEW);
        
        // 篩選條件
        RelativeLayout rl_mall_search_filter = (RelativeLayout) getView().findViewById(R.id.rl_mall_search_filter);
        rl_mall_search_filter.setVisibility(View.GONE);
        
        // 過濾價格   
        TextView tv_mall_search_filter_price = (TextView) getView().findViewById(R.id.tv_mall_search_filter_price);
        TextViewModular.setTextViewRealSpSize(getActivity(), tv_mall_search_filter_price, 18);
        
        TextView tv_mall_search_filter_priceFrom = (TextView) getView().findViewById(R.id.tv_mall_search_filter_priceFrom);
        TextViewModular.setTextViewRealSpSize(getActivity(), tv_mall_search_filter_priceFrom, 16);
        // The price labels get width * 9 / 60 and the inputs width * 9 / 30; on a 1080 px screen
        // that is 162 px and 324 px. The "to" pair copies the widths of the "from" pair.
        tv_mall_search_filter_priceFrom.getLayoutParams().width = width * 9 / 60;
        tv_mall_search_filter_priceFrom.getLayoutParams().height = width / 9;
        
        EditText et_mall_search_filter_priceFrom = (EditText) getView().findViewById(R.id.et_mall_search_filter_priceFrom);
        TextViewModular.setTextViewRealSpSize(getActivity(), et_mall_search_filter_priceFrom, 18);
        et_mall_search_filter_priceFrom.getLayoutParams().width = width * 9 / 30;
        
        TextView tv_mall_search_filter_priceTo = (TextView) getView().findViewById(R.id.tv_mall_search_filter_priceTo);
        TextViewModular.setTextViewRealSpSize(getActivity(), tv_mall_search_filter_priceTo, 16);
        tv_mall_search_filter_priceTo.getLayoutParams().width = tv_mall_search_filter_priceFrom.getLayoutParams().width;
        
        EditText et_mall_search_filter_priceTo = (EditText) getView().findViewById(R.id.et_mall_search_filter_priceTo);
        TextViewModular.setTextViewRealSpSize(getActivity(), et_mall_search_filter_priceTo, 18);
        et_mall_search_filter_priceTo.getLayoutParams().width = et_mall_search_filter_priceFrom.getLayoutParams().width;
        
        Button button_mall_search_filter_action = (Button) getView().findViewById(R.id.button_mall_search_filter_action);
        TextViewModular.setButtonRealSpSize(getActivity(), button_mall_search_filter_action, 20);
        button_mall_search_filter_action.getLayoutParams().height = width / 7;
        button_mall_search_filter_action.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (onSearchFilterListener != null) {
                    onSearchFilterListener.onFilterChanged(null, null, null);
                }
            }
        });
        
        // 商品狀態
        TextView tv_mall_search_filter_saleType = (TextView) getView().findViewById(R.id.tv_mall_search_filter_saleType);
        TextViewModular.setTextViewRealSpSize(getActivity(), tv_mall_search_filter_saleType, 18);
 
        // The check boxes are tagged 1 to 4 so the shared listener can tell them apart. Each
        // listener is attached before setChecked(true), so it fires for any box whose state
        // actually changes to checked.
        CheckBox cb_mall_search_filter_check_onSale = (CheckBox) getView().findViewById(R.id.cb_mall_search_filter_check_onSale);
        TextViewModular.setTextViewRealSpSize(getActivity(), cb_mall_search_filter_check_onSale, 16);
        // Each check box is width * 9 / 20 wide and width / 9 high; on a 1080 px screen that is
        // 486 px by 120 px.
        cb_mall_search_filter_check_onSale.getLayoutParams().width = width * 9 / 20;
        cb_mall_search_filter_check_onSale.getLayoutParams().height = width / 9;
        cb_mall_search_filter_check_onSale.setTag(1);
        cb_mall_search_filter_check_onSale.setOnCheckedChangeListener(saleTypeOnCheckedChangeListener);
        cb_mall_search_filter_check_onSale.setChecked(true);
        
        CheckBox cb_mall_search_filter_check_NotonSale = (CheckBox) getView().findViewById(R.id.cb_mall_search_filter_check_NotonSale);
        TextViewModular.setTextViewRealSpSize(getActivity(), cb_mall_search_filter_check_NotonSale, 16);
        cb_mall_search_filter_check_NotonSale.getLayoutParams().width = cb_mall_search_filter_check_onSale.getLayoutParams().width;
        cb_mall_search_filter_check_NotonSale.setTag(2);
        cb_mall_search_filter_check_NotonSale.setOnCheckedChangeListener(saleTypeOnCheckedChangeListener);
        cb_mall_search_filter_check_NotonSale.setChecked(true);
        
        CheckBox cb_mall_search_filter_check_restocking = (CheckBox) getView().findViewById(R.id.cb_mall_search_filter_check_restocking);
        TextViewModular.setTextViewRealSpSize(getActivity(), cb_mall_search_filter_check_restocking, 16);
        cb_mall_search_filter_check_restocking.getLayoutParams().height = cb_mall_search_filter_check_onSale.getLayoutParams().height;
        cb_mall_search_filter_check_restocking.setTag(3);
        cb_mall_search_filter_check_restocking.setOnCheckedChangeListener(saleTypeOnCheckedChangeListener);
        cb_mall_search_filter_check_restocking.setChecked(true);
        
        CheckBox cb_mall_search_filter_check_soldOut = (CheckBox) getView().findViewById(R.id.cb_mall_search_filter_check_soldOut);
        TextViewModular.setTextViewRealSpSize(getActivity(), cb_mall_search_filter_check_soldOut, 16);
        cb_mall_search_filter_check_soldOut.setTag(4);
        cb_mall_search_filter_check_soldOut.setOnCheckedChangeListener(saleTypeOnCheckedChangeListener);
        cb_mall_search_filter_check_soldOut.setChecked(true);
    }
    
    /**
     * The active tab is stored only as the visibility of ll_mall_search_sort. A tap on the already
     * active tab matches neither branch and does nothing. A tap on the other tab swaps the colours
     * and shows that tab's section while hiding the other.
     */
    private OnClickListener filterTypeOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            TextView tv_mall_search_filter_sort = (TextView) getView().findViewById(R.id.tv_mall_search_filter_sort);
            TextView tv_mall_search_filter_filters = (TextView) getView().findViewById(R.id.tv_mall_search_filter_filters);
            LinearLayout ll_mall_search_sort = (LinearLayout) getView().findViewById(R.id.ll_mall_search_sort);    
            RelativeLayout rl_mall_search_filter = (RelativeLayout) getView().findViewById(R.id.rl_mall_search_filter);
            if (v == tv_mall_search_filter_sort && ll_mall_search_sort.getVisibility() == View.GONE) {
                tv_mall_search_filter_sort.setTextColor(getResources().getColor(R.color.txt_category_title_focus));
                tv_mall_search_filter_filters.setTextColor(getResources().getColor(R.color.txt_context));
                ll_mall_search_sort.setVisibility(View.VISIBLE);
                rl_mall_search_filter.setVisibility(View.GONE);
            } else if (v == tv_mall_search_filter_filters && ll_mall_search_sort.getVisibility() == View.VISIBLE) {
                tv_mall_search_filter_sort.setTextColor(getResources().getColor(R.color.txt_context));
                tv_mall_search_filter_filters.setTextColor(getResources().getColor(R.color.txt_category_title_focus));
                ll_mall_search_sort.setVisibility(View.GONE);
                rl_mall_search_filter.setVisibility(View.VISIBLE);
            }
        }
    };
    
    /**
     * Sizes the four sort labels, tags each with its SearchFilter constant and attaches the shared
     * listener, then highlights the given option through setSelectSortType.
     */
    private void setSortType(int position) {
        TextView tv_mall_search_sort_new = (TextView) getView().findViewById(R.id.tv_mall_search_sort_new);
        TextView tv_mall_search_sort_related = (TextView) getView().findViewById(R.id.tv_mall_search_sort_related);
        TextView tv_mall_search_sort_pricetohigh = (TextView) getView().findViewById(R.id.tv_mall_search_sort_pricetohigh);
        TextView tv_mall_search_sort_pricetolow = (TextView) getView().findViewById(R.id.tv_mall_search_sort_pricetolow);

        TextViewModular.setTextViewRealSpSize(getActivity(), tv_mall_search_sort_new, 16);
        TextViewModular.setTextViewRealSpSize(getActivity(), tv_mall_search_sort_related, 16);
        TextViewModular.setTextViewRealSpSize(getActivity(), tv_mall_search_sort_pricetohigh, 16);
        TextViewModular.setTextViewRealSpSize(getActivity(), tv_mall_search_sort_pricetolow, 16);
        tv_mall_search_sort_new.getLayoutParams().height = width / 8;
        tv_mall_search_sort_related.getLayoutParams().height = width / 8;
        tv_mall_search_sort_pricetohigh.getLayoutParams().height = width / 8;
        tv_mall_search_sort_pricetolow.getLayoutParams().height = width / 8;
        
        tv_mall_search_sort_new.setTag(SearchFilter.SORT_NEW);
        tv_mall_search_sort_related.setTag(SearchFilter.SORT_POPULAR);
        tv_mall_search_sort_pricetohigh.setTag(SearchFilter.SORT_SALEPRICEASC);
        tv_mall_search_sort_pricetolow.setTag(SearchFilter.SORT_SALEPRICEDESC);
        tv_mall_search_sort_new.setOnClickListener(sortTypeOnClickListener);
        tv_mall_search_sort_related.setOnClickListener(sortTypeOnClickListener);
        tv_mall_search_sort_pricetohigh.setOnClickListener(sortTypeOnClickListener);
        tv_mall_search_sort_pricetolow.setOnClickListener(sortTypeOnClickListener);
       
        setSelectSortType(position);
    }
    
    private OnClickListener sortTypeOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Reads the SearchFilter constant that setSortType stored as the clicked view's tag;
            // it is unboxed with an Integer cast, so the tag must be an Integer.
            setSelectSortType((Integer)v.getTag());
        }
    };
    
    /**
     * Resets all four sort labels to the plain colour, then focuses the one matching position.
     * currentSortMode is stored even when position matches none of the four, and in that case no
     * label is focused.
     */
    private void setSelectSortType(int position) {
        TextView tv_mall_search_sort_new = (TextView) getView().findViewById(R.id.tv_mall_search_sort_new);
        TextView tv_mall_search_sort_related = (TextView) getView().findViewById(R.id.tv_mall_search_sort_related);
        TextView tv_mall_search_sort_pricetohigh = (TextView) getView().findViewById(R.id.tv_mall_search_sort_pricetohigh);
        TextView tv_mall_search_sort_pricetolow = (TextView) getView().findViewById(R.id.tv_mall_search_sort_pricetolow);
        
        tv_mall_search_sort_new.setTextColor(getResources().getColor(R.color.txt_context));
        tv_mall_search_sort_related.setTextColor(getResources().getColor(R.color.txt_context));
        tv_mall_search_sort_pricetohigh.setTextColor(getResources().getColor(R.color.txt_context));
        tv_mall_search_sort_pricetolow.setTextColor(getResources().getColor(R.color.txt_context));
        
        if (position == SearchFilter.SORT_NEW) {
            tv_mall_search_sort_new.setTextColor(getResources().getColor(R.color.txt_category_title_focus));
        } else if (position == SearchFilter.SORT_POPULAR) {
            tv_mall_search_sort_related.setTextColor(getResources().getColor(R.color.txt_category_title_focus));
        } else if (position == SearchFilter.SORT_SALEPRICEASC) {
            tv_mall_search_sort_pricetohigh.setTextColor(getResources().getColor(R.color.txt_category_title_focus));
        } else if (position == SearchFilter.SORT_SALEPRICEDESC) {
            tv_mall_search_sort_pricetolow.setTextColor(getResources().getColor(R.color.txt_category_title_focus));
        }
        currentSortMode = position;
    }
    
    private OnCheckedChangeListener saleTypeOnCheckedChangeListener = new  OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Unboxes the 1 to 4 tag that initFilterView put on each check box.
            int selectedSaleType = (Integer)buttonView.getTag();
            Log.v("", "select=" + selectedSaleType);
        }
    };
    
    /**
     * Created with the no-argument constructor while the fragment is built, so posted runnables
     * run on that thread's looper.
     */
    private Handler handler = new Handler();
    /**
     * Applies whatever toastInfo holds when it runs, then shows the shared toast.
     */
    private Runnable runnableShowMessage = new Runnable() {
        @Override
        public void run() {
            toastMessage.setText(toastInfo);
            toastMessage.show();
        }
    };
    
    /**
     * May stay null; every call site checks for null before notifying.
     */
    private OnSearchFilterListener onSearchFilterListener = null;
    
    public void setOnSearchFilterListener(OnSearchFilterListener listener) {
        onSearchFilterListener = listener;
    }
    
    public OnSearchFilterListener getOnSearchFilterListener() {
        return onSearchFilterListener;
    }

    /**
     * Callbacks for the host. Clear, cancel and the filter action button call onSearchFilterClear,
     * onSearchFilterCanceled and onFilterChanged; searchRange in onSearchText is one of the
     * MallSearchRange constants.
     */
    public interface OnSearchFilterListener {

        public void onSearchText(String searchText, int searchRange);

        public void onSearchFilterClear();

        public void onSearchFilterCanceled();

        public void onFilterChanged(String sortType, String priceFilter,
                String searchRange);
    }

    /**
     * Adjusts the initial visibilities and installs the network search handler on the search
     * button. It replaces the listener set in initSearchBar, so the later assignment is the one in
     * effect.
     */
    private void setControlSearch() {
        setViewVisibility(R.id.rl_mall_search_advance, View.GONE);
        setViewVisibility(R.id.ll_mall_search_sort, View.VISIBLE);
        setViewVisibility(R.id.rl_mall_search_filters, View.VISIBLE);
        setViewVisibility(R.id.tv_mall_search_filter_sort, View.VISIBLE);
        // Only the sort tab label stays visible; the filters tab label is hidden but keeps its
        // space in the layout.
        setViewVisibility(R.id.tv_mall_search_filter_filters, View.INVISIBLE);
        
        ib_mall_search_search.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // An empty keyword only shows the search hint toast and sends no request.
                if (et_mall_search.getText().toString().equals("")) {
                    toastMessage.setText(R.string.mall_hint_search);
                    toastMessage.show();
                } else {
                    new PostModular().getDataFromNetWork(getActivity(), "",
    						new PostModular.LoadListener() {
    
    							@Override
    							public APIData todo() {

                                    // The request always asks for page 1. It also carries the
                                    // trimmed-nothing keyword as typed and a sort key mapped from
                                    // currentSortMode; a mode outside the four cases sends no
                                    // "sort" key at all.
                                    APIData postApiData = new APIData("");
                                    postApiData.putString("keyword",  et_mall_search.getText().toString());
                                    postApiData.putString("page",  "1");
                                    
                                    switch (currentSortMode) {
                                    case SearchFilter.SORT_NEW:
                                        postApiData.putString("sort",  "new");
                                        break;
                                    case SearchFilter.SORT_POPULAR:
                                        postApiData.putString("sort",  "popular");
                                        break;
                                    case SearchFilter.SORT_SALEPRICEASC:
                                        postApiData.putString("sort",  "salePriceAsc");
                                        break;
                                    case SearchFilter.SORT_SALEPRICEDESC:
                                        postApiData.putString("sort",  "salePriceDesc");
                                        break;
                                    }
                                    
    								// The post result is parsed into APIData. When its HTTP status
    								// code is numeric, the keyword and the sort sent are copied
    								// into it so onSuccess can use them; otherwise null is
    								// returned in place of the data.
    								APIData returnaApiData = BelteZaParse.parseItemsearch(
    								        BelteZaPost.postItemsearch(getActivity(), CMarektSharePrefernece.isOffical(getActivity()), postApiData));
    								if (CheckModular.isNumeric(returnaApiData.getHttpStatusCode())) {
    								    returnaApiData.putString("keyword",  et_mall_search.getText().toString());
    								    // When the request had no sort key, the value copied here
    								    // is whatever postApiData.getString returns for a missing
    								    // key.
    								    returnaApiData.putString("sort",  postApiData.getString("sort"));
    								} else {
    									returnaApiData = null;
    								}
    								return returnaApiData;
    							}
    
    							@Override
    							public void onSuccess(APIData apiData) {
    								// The panel may have been dismissed while the search ran.
    								if (!isAdded()) {
    								    return;
    								}
    								// Only 200 and 400 are handled; any other status code leaves
    								// the panel as it is with no message.
    								int statusCode = Integer.valueOf(apiData.getHttpStatusCode());
    								switch (statusCode) {
    								case HttpURLConnection.HTTP_OK:
    									// For example, three items under "item" take this branch
    									// and open the result page, while zero items show the
    									// failure toast with the keyword filled in.
    									if (apiData.getChildDataArraysSize("item") > 0) {
    									    // Pops the back stack before the replace, then adds
    									    // the result page with this fragment's tag as its back
    									    // stack name.
    									    getFragmentManager().popBackStack();
    									    
    									    Bundle bundle = new Bundle();
    									    
                                            // The "item" array is copied under the key "products"
                                            // before the whole APIData is put into the bundle, so
                                            // the result fragment receives it through its
                                            // arguments.
                                            apiData.putChildDataArrays("products", apiData.getChildDataArrays("item", new ArrayList<APIData>()));
                                            bundle.putSerializable("apidata", apiData);
                                            
                                            Fragment fragment = new MallSearchResultFragment();
                                            fragment.setArguments(bundle);
                                            FragmentTransaction ft = getFragmentManager().beginTransaction();
                                            ft.replace(android.R.id.tabcontent, fragment);
                                            ft.addToBackStack(getTag());
                                            ft.commit();
    									} else {
    									    toastInfo = String.format(getString(R.string.mall_search_fail), apiData.getString("keyword"));
    									    handler.post(runnableShowMessage);
    									}
    									break;
    								case HttpURLConnection.HTTP_BAD_REQUEST:
    									// On a 400 response the toast shows the server's "error"
    									// text, or an empty string when that key is missing.
    									toastInfo = apiData.getString("error", "");
    									handler.post(runnableShowMessage);
    									break;
    								}
    							}
    
    							@Override
    							public void onFail() {
    								// getString needs the fragment to be attached, so a search
    								// that fails after the panel is closed returns here without a
    								// toast.
    								if (!isAdded()) {
    								    return;
    								}
    							    toastInfo = getString(R.string.no_network);
                                    handler.post(runnableShowMessage);									
    							}
    						});
                }
            }
        });
    }
    
    /**
     * Sets the visibility passed in on the view with viewID. It needs the view to exist in this
     * layout, or it throws.
     */
    protected void setViewVisibility(int viewID, int visibility) {
        // getView() is non-null only between onCreateView and the destruction of the view, so this
        // may only be called within that window.
        View view = getView().findViewById(viewID);
        view.setVisibility(visibility);
    }
}
