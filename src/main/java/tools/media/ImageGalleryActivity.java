/*
 * Shows a list of image URLs as a swipeable, zoomable full-screen gallery with a top bar for the
 * page number, close and optional download, and a bottom bar for previous and next. onCreate reads
 * the extras first, because the pager, the title bar and the page bar all read the URL list, flags
 * and screen size that getBundleData fills. The inner adapter inflates one PhotoView page per URL
 * and loads it through the image loader. currentPosition is shared by the scroll listener, both
 * page buttons, the download button and the adapter's loading callbacks.
 */
package tools.media;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import configuration.imageloader.ImageLoaderSetting;

import java.util.ArrayList;

import pro.wellano.Api.ApiData.APIData;
import pro.wellano.dmgcat.R;
import pro.wellano.modular.RobertChou.File.FileModular;
import pro.wellano.modular.RobertChou.funtions.ModularFunction;

import tools.userinterface.UserInterfaceTool;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageGalleryActivity extends Activity {
    public static final String BUNDLE_URLSTRINGLIST = "bundle_urlStringlist";
    public static final String BUNDLE_APIDATAS = "bundle_apidatas";
    public static final String BUNDLE_APIDATAS_KEY_URL = "bundle_apidatas_key_url";
    public static final String BUNDLE_OPEN_DOWNLOAD = "bundle_open_download";
    public static final String BUNDLE_IMAGE_POSITION = "bundle_image_position";

    /**
     * Screen size in pixels, filled by getBundleData; each bar and button size below is a fraction
     * of these values.
     */
    private int widthPixels;
    private int heightPixels;

    private Toast toastMessage;
    private HackyViewPager viewPager;
    private Button btn_imagegallary_left;
    private TextView tv_imagegallary_title;
    /**
     * One colour resource id, used as the background of both the title bar and the page bar.
     */
    private final int bgColor = R.color.txt_category_title_focus;

    //data
    private ArrayList<String> uriStringList = new ArrayList<String>();
    private Boolean isOpenDownLoadimg = false;
    /**
     * Index of the page treated as current; the download button copies the file for this index.
     */
    private int currentPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_gallery);

        /* init toast */
        toastMessage = Toast.makeText(ImageGalleryActivity.this,
                "R.string.gallery_download_success", Toast.LENGTH_SHORT);
        toastMessage.show();
        toastMessage.cancel();

        // Must run before the three setup calls below, which read the URL list, the flags and the
        // screen size it sets.
        getBundleData();

        setImageViewPager();

        setTitleBar();

        setPageCtrlMenu();
    }

    /* get data from other activity */
    @SuppressWarnings("unchecked")
    private void getBundleData() {
        Bundle bundle = this.getIntent().getExtras();
        // Any exception here, such as a missing list making size() fail or a wrong stored type,
        // makes the catch below replace the whole list with the plain string list, dropping any
        // entries already added.
        try {
            ArrayList<APIData> uriAPIDataList = (ArrayList<APIData>) bundle
                    .getSerializable(BUNDLE_APIDATAS);
            String key_uri = bundle.getString(
                    BUNDLE_APIDATAS_KEY_URL);
            int size = uriAPIDataList.size();
            for (int i = 0; i < size; i++) {
                // Each APIData item gives its URL under the key passed in the extras, or an empty
                // string when that key is missing.
                uriStringList.add(uriAPIDataList.get(i).getString(key_uri, ""));
            }
        } catch (Exception e) {
            uriStringList = bundle
                    .getStringArrayList(BUNDLE_URLSTRINGLIST);
        }

        try {
            // A missing key gives false from Bundle.getBoolean, so downloads stay off unless the
            // caller asks for them.
            isOpenDownLoadimg = bundle
                    .getBoolean(BUNDLE_OPEN_DOWNLOAD);
        } catch (Exception e) {
            isOpenDownLoadimg = false;
        }
        try {
            // A missing key gives 0, so the gallery opens on the first image.
            currentPosition = bundle.getInt(
                    BUNDLE_IMAGE_POSITION);
        } catch (Exception e) {
            currentPosition = 0;
        }

        widthPixels = UserInterfaceTool.getScreenWidthPixels(this);
        heightPixels = UserInterfaceTool.getScreenHeightPixels(this);
    }

    /* init view pager */
    private void setImageViewPager() {
        viewPager = (HackyViewPager) findViewById(R.id.viewPager);
        ImageViewPagerAdapter adapter = new ImageViewPagerAdapter(
                uriStringList, this);

        viewPager.setAdapter(adapter);
        // Set before the listener is attached, so jumping to the start page does not go through
        // onPageScrolled.
        viewPager.setCurrentItem(currentPosition);
        viewPager.setOnPageChangeListener(onPageChangeListener);
    }

    /* set page number bar */
    private void setTitleBar() {

        RelativeLayout rl_imagegallary_titlebar = (RelativeLayout) findViewById(R.id.rl_imagegallary_titlebar);
        // Bar height is a tenth of the screen height; on a 1920-pixel-high screen it is 192
        // pixels, and each square button below uses the same 192.
        UserInterfaceTool.setViewSize(rl_imagegallary_titlebar,
                ViewGroup.LayoutParams.MATCH_PARENT, (int) (heightPixels * 0.1));
        rl_imagegallary_titlebar.setBackgroundColor(getResources().getColor(
                bgColor));
        // Half transparent, so the image stays visible behind the bar.
        rl_imagegallary_titlebar.setAlpha(0.5f);

        btn_imagegallary_left = (Button) findViewById(R.id.btn_imagegallary_left);
        if (isOpenDownLoadimg) {
            btn_imagegallary_left.setVisibility(View.VISIBLE);
            UserInterfaceTool.setViewSize(btn_imagegallary_left,
                    (int) (heightPixels * 0.1), (int) (heightPixels * 0.1));
            btn_imagegallary_left.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Copies only when FileModular reports a stored bitmap for the current URL;
                    // the copy gets the URL run through ModularFunction.TransferString and the app
                    // name string.
                    if (FileModular.CheckBitmapIsExist(ImageGalleryActivity.this, uriStringList.get(currentPosition))) {
                        try {
                            FileModular.copyInteralFileToSdcard(
                                    ImageGalleryActivity.this,
                                    ModularFunction.TransferString(uriStringList
                                            .get(currentPosition)), getString(pro.obredex.lin.R.string.app_name));
                        } catch (Exception e) {
                        }

                    }
                }
            });
        } else {
            // GONE rather than INVISIBLE, so the button takes no space in the bar.
            btn_imagegallary_left.setVisibility(View.GONE);
        }
        tv_imagegallary_title = (TextView) findViewById(R.id.tv_imagegallary_title);
        UserInterfaceTool.setTextSize(tv_imagegallary_title, 18);
        tv_imagegallary_title.setTextColor(getResources()
                .getColor(R.color.white));
        Button btn_imagegallary_right = (Button) findViewById(R.id.btn_imagegallary_right);
        UserInterfaceTool.setViewSize(btn_imagegallary_right,
                (int) (heightPixels * 0.1), (int) (heightPixels * 0.1));
        UserInterfaceTool.setPressedImage(btn_imagegallary_right,
                R.drawable.ewedding_nb_close_white,
                R.drawable.ewedding_nb_close_red);
        btn_imagegallary_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closing the activity is the only action of the right button.
                finish();
            }
        });

    }

    /* Set previous and next button */
    private void setPageCtrlMenu() {
        View rl_imagegallary_buttombar = findViewById(R.id.rl_imagegallary_buttombar);
        UserInterfaceTool.setViewSize(rl_imagegallary_buttombar,
                ViewGroup.LayoutParams.MATCH_PARENT, (int) (heightPixels * 0.1));
        rl_imagegallary_buttombar.setBackgroundColor(getResources().getColor(
                bgColor));
        rl_imagegallary_buttombar.setAlpha(0.5f);
        // With exactly one image there is nowhere to page to; INVISIBLE keeps the bar's space in
        // the layout.
        if (uriStringList.size() == 1) {
            rl_imagegallary_buttombar.setVisibility(View.INVISIBLE);
        }

        View view_page_magrin = findViewById(R.id.view_page_magrin);
        // Spacer width is a fifth of the screen width, for example 216 pixels on a 1080-pixel-wide
        // screen.
        UserInterfaceTool.setViewSize(view_page_magrin,
                (int) (widthPixels * 0.2), (int) (heightPixels * 0.1));
        View btn_page_next = findViewById(R.id.btn_page_next);
        UserInterfaceTool.setViewSize(btn_page_next,
                (int) (heightPixels * 0.1), (int) (heightPixels * 0.1));
        UserInterfaceTool.setPressedImage(btn_page_next,
                R.drawable.ewedding_photo_next,
                R.drawable.ewedding_photo_next);
        btn_page_next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int index = viewPager.getCurrentItem();
                // Wraps forward: with 5 pages at index 4, 4 + 1 > 4, so the pager goes back to
                // index 0.
                if ((index + 1) > viewPager.getAdapter().getCount() - 1) {
                    index = 0;
                } else {
                    index++;
                }
                viewPager.setCurrentItem(index);
                // Stored here as well so the download button uses the new page before any scroll
                // callback arrives.
                currentPosition = index;
            }
        });
        View btn_page_back = findViewById(R.id.btn_page_back);
        UserInterfaceTool.setViewSize(btn_page_back,
                (int) (heightPixels * 0.1), (int) (heightPixels * 0.1));
        UserInterfaceTool.setPressedImage(btn_page_back,
                R.drawable.ewedding_photo_back,
                R.drawable.ewedding_photo_back);
        btn_page_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int index = viewPager.getCurrentItem();
                // Wraps backward: from index 0 with 5 pages, -1 < 0, so the pager jumps to index
                // 4.
                if ((index - 1) < 0) {
                    index = viewPager.getAdapter().getCount() - 1;
                } else {
                    index--;
                }
                viewPager.setCurrentItem(index);
                currentPosition = index;
            }
        });
    }

    /**
     * Menu function
     */
    private boolean isMenuVisible() {
        // Reads the visibility straight from the view, so no separate flag can drift out of step
        // with the layout.
        return findViewById(R.id.rl_imagegallary_menu).getVisibility() == View.VISIBLE;
    }

    /**
     * Hiding uses GONE, so the menu takes no layout space while hidden.
     */
    private void setMenuVisible(Boolean isVisible) {
        RelativeLayout rl_imagegallary_menu = (RelativeLayout) findViewById(R.id.rl_imagegallary_menu);
        if (isVisible) {
            rl_imagegallary_menu.setVisibility(View.VISIBLE);
        } else {
            rl_imagegallary_menu.setVisibility(View.GONE);
        }
    }

    /**
     * Builds one page per URL on demand; ViewPager calls instantiateItem for pages entering range
     * and destroyItem for pages leaving it.
     */
    private class ImageViewPagerAdapter extends PagerAdapter {

        private int layoutID = R.layout.adapter_vp_loadimg;
        private ArrayList<String> urlList = new ArrayList<String>();
        private LayoutInflater inflater;
        private ImageLoader imageLoader;
        private DisplayImageOptions options;

        public ImageViewPagerAdapter(ArrayList<String> urlList, Context context) {
            this.urlList = urlList;
            // Uses the enclosing activity's system service rather than the context passed in.
            inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

            // The loader returned here is replaced at once by ImageLoader.getInstance(), so only
            // the call itself, not its result, is used.
            imageLoader = ImageLoaderSetting
                    .initImageLoaderInner(context);

            imageLoader = ImageLoader.getInstance();

            options = ImageLoaderSetting.getOptions(
                    R.drawable.dmg_photo_network_instability_w,
                    R.drawable.dmg_photo_loading_w,
                    R.drawable.dmg_photo_network_instability_w);

        }

        @Override
        public int getCount() {
            return (this.urlList.size());
        }

        @Override
        public View instantiateItem(ViewGroup container, final int position) {
            final View v = inflater.inflate(layoutID, container, false);
            final PhotoView photoView = (PhotoView) v
                    .findViewById(R.id.photoView);
            // Guard for a position past the list; such a page is still inflated and added, but
            // with no image request.
            if (position < this.urlList.size()) {
                String url = this.urlList.get(position);
                // The listener captures position so its callbacks can tell whether the page that
                // is loading is the current one.
                imageLoader.displayImage(url, photoView, options,
                        new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri,
                                                         View view) {
                                // The download button is hidden while the current page is loading;
                                // it is shared by all pages, so a neighbour preloading leaves it.
                                if (position == currentPosition)
                                    btn_imagegallary_left
                                            .setVisibility(View.INVISIBLE);
                            }

                            @Override
                            public void onLoadingFailed(String imageUri,
                                                        View view, FailReason failReason) {

                            }

                            // Completion of any page, not only the current one, sets the shared
                            // button: visible when downloads are enabled, otherwise invisible.
                            @Override
                            public void onLoadingComplete(String imageUri,
                                                          View view, Bitmap loadedImage) {
                                if (isOpenDownLoadimg) {
                                    btn_imagegallary_left
                                            .setVisibility(View.VISIBLE);
                                } else {
                                    btn_imagegallary_left
                                            .setVisibility(View.INVISIBLE);
                                }
                            }
                        });
            }
            // The page fills the pager both ways, so PhotoView zoom works over the whole screen.
            container.addView(v, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);

            // A single tap on the photo toggles the menu; zoom and pan gestures stay with
            // PhotoView.
            photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {

                @Override
                public void onViewTap(View view, float x, float y) {
                    if (!isMenuVisible()) {
                        setMenuVisible(true);
                    } else {
                        setMenuVisible(false);
                    }
                }
            });

            // The inflated view is its own page key, which is why isViewFromObject compares by
            // identity and destroyItem casts the key back to a View.
            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes exactly the view returned by instantiateItem for this page.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * The page number and currentPosition change during scrolling instead of on selection, which
     * is why onPageSelected is left empty.
     */
    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // During a drag, position is the page at the left edge of the screen, so
            // currentPosition can change before the swipe settles.
            currentPosition = position;
            // Shown one-based: position 2 of 10 pages reads "3/10".
            String pagenumber = (position + 1) + "/"
                    + viewPager.getAdapter().getCount();
            tv_imagegallary_title.setText(pagenumber);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };
}
