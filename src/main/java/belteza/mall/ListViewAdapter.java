/*
 * Shows one list row per APIData record: a square cover image, the item name, a price with its
 * currency, and a sale-state label. The constructor reads the display metrics, copies the records
 * and sets up the image loader. getView inflates adapter_lv_mall_main only when no recycled row is
 * passed in. It builds and styles a ViewHolder once per inflated row, then fills the holder's
 * views from the record at that position on every call.
 */
package belteza.mall;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import configuration.imageloader.ImageLoaderSetting;
import configuration.userinterface.color.ColorConfiguration;

import java.util.ArrayList;

import pro.wellano.Api.ApiData.APIData;
import pro.wellano.dmgcat.R;
import pro.wellano.modular.RobertChou.TextView.TextViewModular;

public class ListViewAdapter extends BaseAdapter {

    private Context context;
    /**
     * Filled in the constructor; getView uses heightPixels to size each cover image.
     */
    private DisplayMetrics dm = new DisplayMetrics();

    /**
     * The adapter's own list of record references, filled only in the constructor.
     */
    private ArrayList<APIData> arrayList = new ArrayList<APIData>();

    protected ImageLoader imageLoader;
    protected DisplayImageOptions options;
    protected LayoutInflater mInflater;

    public ListViewAdapter(Context c, WindowManager wm, ArrayList<APIData> listData) {
        this.context = c;
        wm.getDefaultDisplay().getMetrics(dm);
        arrayList.clear();
        arrayList.addAll(listData);

        initImageLoader();
    }

    private void initImageLoader() {
        imageLoader = ImageLoaderSetting.initImageLoaderInner(context);
        options = ImageLoaderSetting.getDefaultOptions();
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View viewRow = convertView;
        // A newly inflated row leaves holder null, which sends it through the setup block below. A
        // recycled row brings back the holder it was tagged with.
        ViewHolder holder = null;
        if (viewRow == null) {
            LayoutInflater inflater = LayoutInflater.from(this.context);
            viewRow = inflater.inflate(R.layout.adapter_lv_mall_main, parent, false);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (holder == null) {
            holder = new ViewHolder();
            holder.iv_adapter_lv_item_cover = (ImageView) viewRow.findViewById(R.id.iv_adapter_lv_item_cover);
            holder.tv_adapter_lv_item_name = (TextView) viewRow.findViewById(R.id.tv_adapter_lv_item_name);
            // Text size and color do not depend on the record, so they are applied once per
            // inflated row rather than on each bind: 18 for the name, 16 for the price and the
            // state.
            TextViewModular.setTextViewRealSpSize(context, holder.tv_adapter_lv_item_name, 18);
            holder.tv_adapter_lv_item_name.setTextColor(ColorConfiguration.getColorByRID(this.context,
                    R.color.txt_product_name));
            holder.tv_adapter_lv_item_price = (TextView) viewRow.findViewById(R.id.tv_adapter_lv_item_prize);
            TextViewModular.setTextViewRealSpSize(context, holder.tv_adapter_lv_item_price, 16);
            holder.tv_adapter_lv_item_price.setTextColor(ColorConfiguration.getColorByRID(this.context,
                    R.color.txt_product_price));

            holder.tv_adapter_lv_item_state = (TextView) viewRow.findViewById(R.id.tv_adapter_lv_item_state);
            TextViewModular.setTextViewRealSpSize(context, holder.tv_adapter_lv_item_state, 16);
            holder.tv_adapter_lv_item_state.setTextColor(ColorConfiguration.getColorByRID(this.context,
                    R.color.txt_context));

            // Tagging the row lets the next getView call that receives it skip the setup block.
            viewRow.setTag(holder);
        }
        if (position <= arrayList.size()) {
            // The cover is a square whose side is one sixth of the screen height, for example 1920
            // / 6 = 320 px; the width is then copied from that height.
            holder.iv_adapter_lv_item_cover.getLayoutParams().height = dm.heightPixels / 6;
            holder.iv_adapter_lv_item_cover.getLayoutParams().width = holder.iv_adapter_lv_item_cover
                    .getLayoutParams().height;

            APIData data = arrayList.get(position);
            // A missing name shows as an empty string, so a recycled row does not keep the
            // previous item's name.
            holder.tv_adapter_lv_item_name.setText(data.getString("itemName", ""));

            // The currency falls back to default_currency when the key is absent, and also when
            // the value is the literal "NOT_SEND". Otherwise it comes before the price: "TWD" with
            // salePrice "350" gives "TWD 350".
            String currency = data.getString("currency", this.context.getString(R.string.default_currency));
            if (currency.equals("NOT_SEND")) {
                currency = this.context.getString(R.string.default_currency);
            }

            holder.tv_adapter_lv_item_price.setText(currency + " " + data.getString("salePrice", ""));
            // The codes "1" to "4" map to on sale, not on sale, restocking and sold out. Any other
            // value, including a missing one, clears the label so a recycled row shows no stale
            // state.
            String saleType = data.getString("saleType", "");
            if (saleType.equals("1")) {
                holder.tv_adapter_lv_item_state.setText(this.context.getResources().getString(R.string.mall_state_on_sale));
            } else if (saleType.equals("2")) {
                holder.tv_adapter_lv_item_state.setText(this.context.getResources()
                        .getString(R.string.mall_state_not_on_sale));
            } else if (saleType.equals("3")) {
                holder.tv_adapter_lv_item_state.setText(this.context.getResources()
                        .getString(R.string.mall_state_restocking));
            } else if (saleType.equals("4")) {
                holder.tv_adapter_lv_item_state.setText(this.context.getResources().getString(R.string.mall_state_sold_out));
            } else {
                holder.tv_adapter_lv_item_state.setText("");
            }

            String url = data.getString("cover", "");
            // The placeholder is stretched while loading. This is reset before every load because
            // a recycled row may still use CENTER_CROP from its previous record.
            holder.iv_adapter_lv_item_cover.setScaleType(ImageView.ScaleType.FIT_XY);
            imageLoader.displayImage(url, holder.iv_adapter_lv_item_cover, options, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                }

                // Once the bitmap arrives, CENTER_CROP fills the square cover without distorting
                // the image.
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    ImageView thumbnailImageView = (ImageView) view;
                    thumbnailImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
            });
        }
        return viewRow;

    }

    // 優化 adapter
    private class ViewHolder {
        /**
         * These view fields are looked up once when the row is inflated and reused on every later
         * bind of that row.
         */
        public TextView tv_adapter_lv_item_name;
        public TextView tv_adapter_lv_item_price;
        public TextView tv_adapter_lv_item_state;
        public ImageView iv_adapter_lv_item_cover;
    }

}
