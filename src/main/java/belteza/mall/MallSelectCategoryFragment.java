/*
 * Shows one level of the mall's category tree as a list, read from CategoryDB for the category ID
 * held in the shared CategoryFilter singleton. Tapping a category that has children stores its ID
 * in the filter and stacks a new instance of this fragment over R.id.ll_mallleft, which then loads
 * that level. The back button moves the filter to the parent ID and removes the top instance.
 * Tapping a leaf, or the "all" row below the top level, posts a product query on page 1. A
 * non-empty result toggles the menu and replaces the tab content with MallCategoryFragment.
 * Failures show a prepared no-network toast.
 */
package belteza.mall;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import belteza.main.MainFragmentActivity;
import belteza.mall.filter.CategoryFilter;
import belteza.method.PostModular;

import com.nostra13.universalimageloader.core.ImageLoader;

import configuration.imageloader.ImageLoaderSetting;
import configuration.storage.database.belteza.CategoryDB;
import configuration.storage.sharepreference.CMarektSharePrefernece;
import configuration.userinterface.color.ColorConfiguration;

import java.util.ArrayList;

import pro.wellano.Api.ApiData.APIData;
import pro.wellano.belteza.method.BelteZaParse;
import pro.wellano.belteza.method.BelteZaPost;
import pro.wellano.dmgcat.R;
import pro.wellano.modular.RobertChou.TextView.TextViewModular;

import tools.userinterface.UserInterfaceTool;

public class MallSelectCategoryFragment extends Fragment
{

    private ListView lv_mallleft_category;
    private TextView tv_select_category_all;

    /**
     * Filled once by getData. The adapter and the item click listener both look rows up in it by
     * list position, so it must match what the ListView shows.
     */
    private ArrayList<APIData> categories = new ArrayList<APIData>();
    /**
     * Shared singleton holding the current category ID. Every stacked instance reads it and writes
     * it, so it decides which level the next created instance loads.
     */
    private CategoryFilter categoryFilter;

    /**
     * Built once in initial and reused by runnableToast each time a product query fails.
     */
    private Toast toastMessage;

    public MallSelectCategoryFragment()
    {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_select_category, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // The order matters: getData sets categoryFilter, which setViewsSize and setTextView read,
        // and findViews must run before setlv_mallleft_category uses the ListView. getView() is
        // usable here because onCreateView has already returned the inflated layout.
        initial();
        getData();
        findViews();
        setViewsSize();
        setTextView();
        setlv_mallleft_category();
    }

    private void initial()
    {
        // Creating the toast here means the failure path only has to call show() on the main
        // thread.
        toastMessage = Toast.makeText(getActivity(), R.string.no_network, Toast.LENGTH_SHORT);
        toastMessage.show();
        toastMessage.cancel();
    }

    private void getData()
    {
        categoryFilter = CategoryFilter.getInstance();
        // Read once per view creation, keyed by the filter's current ID at that moment.
        categories = new CategoryDB(getActivity()).getCategorys(categoryFilter.getCurrentCategoryID());
    }

    private void findViews()
    {
        lv_mallleft_category = (ListView) getView().findViewById(R.id.lv_mallleft_category);
    }

    private void setViewsSize()
    {

        TextView tv_mallleft_present = (TextView) getView().findViewById(R.id.tv_mallleft_present);
        TextViewModular.setTextViewRealSpSize(getActivity(), tv_mallleft_present, 12);

        TextView tv_mallleft_category = (TextView) getView().findViewById(R.id.tv_mallleft_category);
        TextViewModular.setTextViewRealSpSize(getActivity(), tv_mallleft_category, 20);

        ImageButton ib_mallleft_back = (ImageButton) getView().findViewById(R.id.ib_mallleft_back);
        // Gives a square button one seventh of the screen width, e.g. 1080 px wide gives 1080 / 7
        // = 154 px.
        int withPixel = UserInterfaceTool.getScreenWidthPixels(getActivity());
        UserInterfaceTool.setViewSize(ib_mallleft_back, withPixel / 7, withPixel / 7);
        ib_mallleft_back.setOnClickListener(ib_mallleft_back_onClickListener);
        // The ID "-1" takes the branch with the generic title and no back button. Any other ID
        // shows that category's "name" from CategoryDB, or an empty title if it has none.
        if (categoryFilter.getCurrentCategoryID().equals("-1"))
        {
            tv_mallleft_category.setText(getString(R.string.mall_category));
            ib_mallleft_back.setVisibility(View.GONE);
        }
        else
        {
            tv_mallleft_category.setText(new CategoryDB(getActivity()).getCategory(categoryFilter.getCurrentCategoryID()).getString("name", ""));
            ib_mallleft_back.setVisibility(View.VISIBLE);
        }
    }

    private View.OnClickListener ib_mallleft_back_onClickListener = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            // At "-1" nothing happens, so the filter is never moved above that level.
            if (!categoryFilter.getCurrentCategoryID().equals("-1"))
            {
                // The filter is set to the parent ID before this instance goes away, so the shared
                // state matches the level left visible. The removal is not put on the back stack.
                categoryFilter.putCurrentCategoryID(new CategoryDB(getActivity()).getParentCategoryID(categoryFilter.getCurrentCategoryID()));
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                // These animations are the reverse of the right_in/left_out pair used in
                // changeToSubFragment.
                ft.setCustomAnimations(R.anim.left_in, R.anim.right_out);
                ft.remove(MallSelectCategoryFragment.this);
                ft.commit();
            }
        }
    };

    @SuppressLint("ResourceAsColor")
    private void setTextView()
    {
        tv_select_category_all = (TextView) getView().findViewById(R.id.tv_select_category_all);
        // Height is one seventh of the screen width, the same as the list row titles built in
        // CategoryAdapter.
        UserInterfaceTool.setViewSize(tv_select_category_all, ViewGroup.LayoutParams.WRAP_CONTENT, UserInterfaceTool.getScreenWidthPixels(getActivity()) / 7);
        UserInterfaceTool.setMarginByDpUnit(tv_select_category_all, 10, 5, 0, 5);
        UserInterfaceTool.setPressedTextColor(tv_select_category_all, R.color.bg_pink, R.color.txt_context);
        UserInterfaceTool.setTextSize(tv_select_category_all, 20);
        // At the top level this row closes the menu and opens MallMainFragment. At deeper levels
        // it loads the products of the whole current category.
        if (categoryFilter.getCurrentCategoryID().equals("-1"))
        {
            tv_select_category_all.setText(R.string.mall_chosen);
            tv_select_category_all.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    ((MainFragmentActivity) getActivity()).toggle();
                    // Replaced into the tab content with a back-stack entry, via changeFragment.
                    changeFragment(getFragmentManager(), android.R.id.tabcontent, MallSelectCategoryFragment.this, new MallMainFragment(), null);
                }
            });
        }
        else
        {
            tv_select_category_all.setText(R.string.mall_all);
            tv_select_category_all.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    getRelatedProduct(categoryFilter.getCurrentCategoryID());
                }
            });
        }
    }

    private void setlv_mallleft_category()
    {
        CategoryAdapter adapter = new CategoryAdapter(getActivity(), categories);
        lv_mallleft_category.setAdapter(adapter);
        lv_mallleft_category.setOnItemClickListener(lv_mallleft_onItemClickListener);
    }

    private AdapterView.OnItemClickListener lv_mallleft_onItemClickListener = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            // The row's own ID decides the next step: if it has child categories, this level is
            // drilled into; otherwise its products are fetched.
            final String itemCategoryID = categories.get(position).getString("itemCategoryID");
            if (new CategoryDB(getActivity()).isHaveChildCategory(itemCategoryID))
            {
                // This must come before the new instance is created, because that instance reads
                // the filter in its getData.
                categoryFilter.putCurrentCategoryID(itemCategoryID); // 設定current
                changeToSubFragment(getFragmentManager(), R.id.ll_mallleft, null, new MallSelectCategoryFragment(), null);
            }
            else
            {
                getRelatedProduct(itemCategoryID);
            }
        }
    };

    /**
     * Builds list rows with a view-holder tag, so sizing and margins are applied only when a row
     * is first inflated.
     */
    private class CategoryAdapter extends BaseAdapter
    {
        private LayoutInflater inflater;
        private ArrayList<APIData> categorys;
        private ImageLoader imageLoader;

        public CategoryAdapter(Context context, ArrayList<APIData> categorys)
        {
            this.categorys = categorys;
            this.inflater = LayoutInflater.from(getActivity());
            // One image loader per adapter, used to load each row's icon from its URL.
            imageLoader = ImageLoaderSetting.initImageLoaderInner(getActivity());
        }

        public int getCount()
        {
            return categorys.size();
        }

        public Object getItem(int position)
        {
            return null;
        }

        public long getItemId(int position)
        {
            return 0;
        }

        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder viewHolder;
            // A recycled convertView already carries its ViewHolder in its tag, so only its
            // content is rebound below.
            if (convertView == null)
            {
                convertView = inflater.inflate(R.layout.adapter_lv_selectcategory, parent, false);
                viewHolder = new ViewHolder();

                viewHolder.rl_category_body = (RelativeLayout) convertView.findViewById(R.id.rl_category_body);
                UserInterfaceTool.setMarginByDpUnit(viewHolder.rl_category_body, 10, 5, 0, 5);

                viewHolder.iv_category_icon = (ImageView) convertView.findViewById(R.id.iv_category_icon);
                UserInterfaceTool.setMarginByDpUnit(viewHolder.iv_category_icon, 0, 0, 5, 0);
                int width = UserInterfaceTool.getScreenWidthPixels(getActivity());
                // Icon is width / 7 and the arrow is width / 14, with integer division. For
                // example, 720 px gives 102 px and 51 px.
                UserInterfaceTool.setViewSize(viewHolder.iv_category_icon, width / 7, width / 7);

                viewHolder.iv_arrow = (ImageView) convertView.findViewById(R.id.iv_arrow);
                UserInterfaceTool.setMarginByDpUnit(viewHolder.iv_arrow, 0, 0, 5, 0);
                UserInterfaceTool.setViewSize(viewHolder.iv_arrow, width / 14, width / 14);

                viewHolder.tv_category_title = (TextView) convertView.findViewById(R.id.tv_category_title);
                UserInterfaceTool.setViewSize(viewHolder.tv_category_title, ViewGroup.LayoutParams.MATCH_PARENT, width / 7);
                UserInterfaceTool.setTextSize(viewHolder.tv_category_title, 20);
                viewHolder.tv_category_title.setTextColor(ColorConfiguration.getColorByRID(getActivity(), R.color.txt_big));

                convertView.setTag(viewHolder);
            }
            else
            {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Reads the outer categories field, the same list setlv_mallleft_category passed in as
            // categorys.
            APIData categorydata = categories.get(position);
            // An empty or missing "icon" hides the image with GONE. Both branches set visibility
            // because a recycled row may still carry the previous state.
            if (!categorydata.getString("icon", "").equals(""))
            {
                viewHolder.iv_category_icon.setVisibility(View.VISIBLE);
                imageLoader.displayImage(categorydata.getString("icon", ""), viewHolder.iv_category_icon);
            }
            else
            {
                viewHolder.iv_category_icon.setVisibility(View.GONE);
            }
            viewHolder.tv_category_title.setText(categorydata.getString("name", ""));
            return convertView;
        }

        class ViewHolder
        {
            public RelativeLayout rl_category_body;
            public ImageView iv_category_icon;
            public ImageView iv_arrow;
            public TextView tv_category_title;
        }
    }

    /**
     * Asks the server for page 1 of items in categoryID through PostModular. The UI work in
     * onSuccess and onFail goes through handler.
     */
    private void getRelatedProduct(final String categoryID)
    {
        new PostModular().getDataFromNetWork(getActivity(), "", new PostModular.LoadListener()
        {

            @Override
            public APIData todo()
            {
                // Stays null unless the response status is "200" and it holds at least one "item".
                APIData apiData = null;
                APIData postApiData = new APIData("");
                postApiData.putString("itemCategoryID", categoryID);
                // Only the first page is requested. "totalPage" is copied into the result,
                // defaulting to "1", so the receiving fragment gets the page count.
                postApiData.putString("page", "1");
                postApiData.putString("mode", "itemCategory");
                APIData currentProuctData = BelteZaParse.parseItemlist(BelteZaPost.postItemlistCategory(getActivity(), CMarektSharePrefernece.isOffical(getActivity()), postApiData));
                if (currentProuctData.getHttpStatusCode().equals("200") && currentProuctData.getChildDataArraysSize("item") > 0)
                {
                    // The result starts from the category's database record, then gets the ID,
                    // page count and item list (as "products") added to it.
                    apiData = new CategoryDB(getActivity()).getCategory(categoryID);
                    apiData.putString("itemCategoryID", categoryID);
                    apiData.putString("totalPage", currentProuctData.getString("totalPage", "1"));
                    apiData.putChildDataArrays("products", currentProuctData.getChildDataArrays("item", new ArrayList<APIData>()));
                }
                return apiData;
            }

            @Override
            public void onSuccess(final APIData apiData)
            {
                // The menu toggle is posted through handler rather than run in place.
                handler.post(runnableToggleMenu);
                Bundle bundle = new Bundle();
                // Handed to MallCategoryFragment as a Serializable argument under "apidata".
                bundle.putSerializable("apidata", apiData);
                changeFragment(getFragmentManager(), android.R.id.tabcontent, MallSelectCategoryFragment.this, new MallCategoryFragment(), bundle);
            }

            @Override
            public void onFail()
            {
                handler.post(runnableToast);
            }

        });
    }

    private Runnable runnableToast = new Runnable()
    {
        @Override
        public void run()
        {
            toastMessage.show();
        }

    };

    private Runnable runnableToggleMenu = new Runnable()
    {
        @Override
        public void run()
        {
            ((MainFragmentActivity) getActivity()).toggle();
        }

    };

    /**
     * Created during field initialisation, so it posts to the looper of the thread that built this
     * fragment.
     */
    private Handler handler = new Handler();

    /**
     * Adds the new fragment over the container without replacing anything and without a back-stack
     * entry. That instance's back button removes it again. A null bundle leaves its arguments
     * unset.
     */
    private static void changeToSubFragment(FragmentManager fragmentManager, int id, Fragment hereFragment, Fragment newfFragment, Bundle bundle)
    {
        if (bundle != null)
        {
            newfFragment.setArguments(bundle);
        }
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.setCustomAnimations(R.anim.right_in, R.anim.left_out);
        ft.add(id, newfFragment);
        ft.commit();
    }

    /**
     * Replaces the container's content and records the change on the back stack under the current
     * fragment's tag, so a back press can restore it.
     */
    private static void changeFragment(FragmentManager fragmentManager, int id, Fragment hereFragment, Fragment newfFragment, Bundle bundle)
    {
        if (bundle != null)
        {
            newfFragment.setArguments(bundle);
        }
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(id, newfFragment);
        ft.addToBackStack(hereFragment.getTag());
        ft.commit();
    }

}
