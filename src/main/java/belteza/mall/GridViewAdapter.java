/*
 * Fills a grid with square cells, each showing the image from one APIData record's "cover" URL.
 * The constructor reads the screen metrics once, copies the records and sets up the image loader,
 * so it must finish before any getView call. getView sizes every cell from the screen width
 * divided by numColumns. setNumColumns changes that divisor and asks the grid to rebuild its
 * cells. Inflated cells are reused through a ViewHolder stored as the view's tag.
 */
package belteza.mall;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import configuration.imageloader.ImageLoaderSetting;

import java.util.ArrayList;

import pro.wellano.Api.ApiData.APIData;
import pro.wellano.dmgcat.R;

class GridViewAdapter extends BaseAdapter {

    private Context context;
    protected LayoutInflater mInflater;
    protected ImageLoader imageLoader;
    protected DisplayImageOptions options;
    /**
     * Filled once in the constructor from the default display, and read on every getView call, so
     * a change in screen size after construction does not affect cell sizes.
     */
    private DisplayMetrics dm = new DisplayMetrics();
    /**
     * The adapter's own list of record references; later changes to the caller's list are not
     * seen, because nothing here copies it again.
     */
    private ArrayList<APIData> arrayList = new ArrayList<APIData>();

    /**
     * Divides the screen width in getView; it stays 2 until setNumColumns passes a value of 1 or
     * more.
     */
    int numColumns = 2;

    public GridViewAdapter(Context c, WindowManager wm, ArrayList<APIData> list) {
        this.context = c;
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Fills dm before getView reads widthPixels; without this the metrics stay at their
        // default values and cell sizes come out wrong.
        wm.getDefaultDisplay().getMetrics(dm);
        initImageLoader();

        arrayList.clear();
        arrayList.addAll(list);
    }

    private void initImageLoader() {
        imageLoader = ImageLoaderSetting.initImageLoaderInner(context);
        options = ImageLoaderSetting.getDefaultOptions();
    }

    /**
     * Values below 1 fall back to 2, so the width division in getView never divides by zero or a
     * negative number: 0 becomes 2, and 3 stays 3. It only changes the cell size this adapter
     * computes, not the grid's own column count.
     */
    public void setNumColumns(int _numColumns) {
        Log.v("", "numColumns " + _numColumns);
        if (_numColumns < 1) {
            this.numColumns = 2;
        } else {
            this.numColumns = _numColumns;
        }
        // Makes the grid call getView again, so cells already on screen are resized to the new
        // width.
        notifyDataSetChanged();

    }

    public int getNumColumns() {
        return numColumns;
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int arg0) {
        return arrayList.get(arg0);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Starting size for a newly inflated cell, one third of the screen width (1080 / 3 = 360).
        // It is replaced below once numColumns is applied.
        int mWidth = dm.widthPixels / 3;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.adapter_gv_mall_main, parent, false);
            // AbsListView.LayoutParams is the type a grid child expects; setting it here also
            // ensures getLayoutParams below returns an object.
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(mWidth, mWidth);
            convertView.setLayoutParams(params);

            holder = new ViewHolder();
            holder.iv_adapter_mallMain = (ImageView) convertView.findViewById(R.id.iv_adapter_mallMain);
            holder.pb_adapter_mallMain = (ProgressBar) convertView.findViewById(R.id.pb_adapter_mallMain);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (position <= arrayList.size()) {
            APIData data = arrayList.get(position);
            // The thumbnail side is 95% of the cell side, and the integer division happens first.
            // For 1080 px and 2 columns: 540 * 0.95 = 513. For 7 columns: 154 * 0.95 = 146.3,
            // which becomes 146.
            mWidth = (int) ((dm.widthPixels / numColumns) * 0.95);

            // A recycled cell is resized on every bind, because numColumns may have changed since
            // it was inflated.
            ViewGroup.LayoutParams gvItemLayoutParam = convertView.getLayoutParams();
            gvItemLayoutParam.width = dm.widthPixels / numColumns;
            gvItemLayoutParam.height = dm.widthPixels / numColumns;
            convertView.setLayoutParams(gvItemLayoutParam);

            // The cast relies on the image's parent in adapter_gv_mall_main being a
            // RelativeLayout.
            RelativeLayout.LayoutParams thumbnailLayout = (RelativeLayout.LayoutParams) holder.iv_adapter_mallMain.getLayoutParams();
            thumbnailLayout.width = mWidth;
            thumbnailLayout.height = mWidth;
            holder.iv_adapter_mallMain.setLayoutParams(thumbnailLayout);

            String url = data.getString("cover");

            // Stretch the placeholder while loading, crop the loaded image
            imageLoader.displayImage(url, holder.iv_adapter_mallMain, options, new SimpleImageLoadingListener() {
                // The scale type is set again on every load, because a recycled cell may still
                // carry CENTER_CROP from the previous record.
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    ImageView thumbnailImageView = (ImageView) view;
                    thumbnailImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    ImageView thumbnailImageView = (ImageView) view;
                    thumbnailImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
            });

        }
        return convertView;

    }

    /**
     * Holds the child views found once at inflation, so rebinding a recycled cell skips
     * findViewById.
     */
    private class ViewHolder {
        public ImageView iv_adapter_mallMain;
        public ProgressBar pb_adapter_mallMain;
    }
}
