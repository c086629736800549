/*
 * Shows a product's reviews from an APIData passed in the launching intent and, in rating mode, a
 * form for posting a new review. onCreate reads the intent into fields before any view setup,
 * because later steps branch on isRating and use the stored values, and sizes come from the screen
 * pixels read in initial. In rating mode the average block is hidden and the send button posts the
 * review through PostModular, closing the page on status 200. Every review is added as an inflated
 * row in both modes.
 */
package belteza.mall.product;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import belteza.method.PostModular;

import configuration.storage.sharepreference.CMarektSharePrefernece;
import configuration.userinterface.drawable.BackgroundDrawable;

import java.util.ArrayList;

import pro.wellano.Api.ApiData.APIData;
import pro.wellano.Api.tool.HttpPostTool;
import pro.wellano.belteza.method.BelteZaParse;
import pro.wellano.belteza.method.BelteZaPost;
import pro.wellano.dmgcat.R;
import pro.wellano.modular.RobertChou.TextView.TextViewModular;

import tools.userinterface.UserInterfaceTool;

/**
 * 商城顯示評論頁面
 */

public class ProductReviewActivity extends Activity {

    /**
     * Intent keys: isRating is a boolean extra choosing the form mode, and reviewData a
     * serializable APIData with the reviews, item ID, count and average.
     */
    public  static final String BUNDLE_ISRATING = "isRating";
    public  static final String BUNDLE_REVIEWDATA = "reviewData";
    private ArrayList<APIData> rankDatas = new ArrayList<>();
    /**
     * Starts true, but getRankData overwrites it with the extra, with false when the extra is
     * absent, or with false when reading the intent fails.
     */
    private Boolean isRating = true;
    private int widthPixel = 0;
    private int heightPixel = 0;
    private Context context;
    private Handler handler = new Handler();
    /**
     * One toast is reused for every message, so new text replaces the shown one instead of queuing
     * another toast.
     */
    private Toast toastMessage;
    //商品屬性
    private String itemID = "";
    /**
     * Kept as strings from the intent; rating is parsed as a float only when the average is shown.
     */
    private String reviewCount = "0";
    private String rating = "0";

    /**
     * Order matters: initial sets the pixel sizes and toast, getRankData fills the fields, and
     * only then do the set methods read them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_review);
        initial();
        getRankData();
        setTitleBar();
        setsv_mall_product_rank();
        setWriteRank();
        setAverageRank();
        setLvRankInfo();
    }

    private void initial() {
        context = this;
        heightPixel = UserInterfaceTool.getScreenHeightPixels(context);
        widthPixel = UserInterfaceTool.getScreenWidthPixels(context);
        toastMessage = Toast.makeText(context, R.string.no_network, Toast.LENGTH_SHORT);
        toastMessage.show();
        toastMessage.cancel();
    }

    /**
     * 傳送需要的資料(初步處理)
     */
    private void getRankData() {
        // Any failure here, such as an intent with no extras making getExtras return null, goes to
        // the catch, which resets the review list to empty and turns rating mode off.
        try {
            APIData apiData = (APIData) getIntent().getExtras().getSerializable(BUNDLE_REVIEWDATA);
            // The same key review is read here as a list of child entries and below as the count
            // string.
            rankDatas = apiData.getChildDataArrays("review",new ArrayList<APIData>());
            isRating = getIntent().getBooleanExtra(BUNDLE_ISRATING, false);
            itemID = apiData.getString("itemID","");
            reviewCount = apiData.getString("review","0");
            rating = apiData.getString("rating","0");
        } catch (Exception e) {
            rankDatas = new ArrayList<>();
            isRating = false;
        }

    }

    /**
     * 標題
     */
    private void setTitleBar() {
        ImageButton ib_mall_rank_close = (ImageButton) findViewById(R.id.ib_mall_rank_close);
        // The close button is a square one seventh of the screen width, e.g. 154 px on a 1080 px
        // wide screen.
        ib_mall_rank_close.getLayoutParams().height = widthPixel / 7;
        ib_mall_rank_close.getLayoutParams().width = widthPixel / 7;
        ib_mall_rank_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView tv_mall_rank_title = (TextView) findViewById(R.id.tv_mall_rank_title);
        TextViewModular.setTextViewRealSpSize(this, tv_mall_rank_title, 25);

    }

    /**
     * 最主要界面
     */
    private void setsv_mall_product_rank() {
        ScrollView sv_mall_product_rank = (ScrollView) findViewById(R.id.sv_mall_product_rank);
        // Multiplying before dividing keeps precision: 1080 * 25 / 26 gives 1038, whereas 1080 /
        // 26 * 25 would give 1025.
        sv_mall_product_rank.getLayoutParams().width = widthPixel * 25 / 26;
    }

    /**
     * 寫下評論
     */
    private void setWriteRank() {
        // The whole form, including the send listener, is set up only in rating mode.
        if (isRating) {
            final RatingBar rb_mall_product_rank = (RatingBar) findViewById(R.id.rb_mall_product_rank);
            // Starting at zero lets the send check below reject a post where the user picked no
            // stars.
            rb_mall_product_rank.setRating(0);
            LinearLayout ll_mall_rank_write = (LinearLayout) findViewById(R.id.ll_mall_rank_write);
            ll_mall_rank_write.setVisibility(View.VISIBLE);
            TextView tv_mall_rank_write = (TextView) findViewById(R.id.tv_mall_rank_write);
            TextViewModular.setTextViewRealSpSize(this, tv_mall_rank_write, 20);
            final EditText et_mall_rank_title = (EditText) findViewById(R.id.et_mall_rank_title);
            UserInterfaceTool.setBackground(et_mall_rank_title, BackgroundDrawable.getDefaultBorder(context, R.color.bg_sky_blue));
            TextViewModular.setTextViewRealSpSize(this, et_mall_rank_title, 18);
            final EditText et_mall_rank_judge = (EditText) findViewById(R.id.et_mall_rank_judge);
            UserInterfaceTool.setBackground(et_mall_rank_judge, BackgroundDrawable.getDefaultBorder(context, R.color.bg_sky_blue));
            // The review box is at least one fifth of the screen height, e.g. 384 px on a 1920 px
            // tall screen.
            et_mall_rank_judge.setMinHeight(heightPixel / 5);
            TextViewModular.setTextViewRealSpSize(this, et_mall_rank_judge, 16);
            final EditText et_mall_rank_nickname = (EditText) findViewById(R.id.et_mall_rank_nickname);
            et_mall_rank_nickname.setVisibility(View.GONE);
            TextViewModular.setTextViewRealSpSize(this, et_mall_rank_nickname, 16);
            TextView tv_mall_rank_send = (TextView) findViewById(R.id.tv_mall_rank_send);
            // The send button is a quarter of the width by a fifteenth of the height, e.g. 270 by
            // 128 px on a 1080 by 1920 screen.
            UserInterfaceTool.setViewSize(tv_mall_rank_send, widthPixel / 4, heightPixel / 15);
            UserInterfaceTool.setBackground(tv_mall_rank_send, BackgroundDrawable.getDefaultSoild(context, R.color.bg_sky_blue));
            tv_mall_rank_send.setTextColor(getResources().getColor(R.color.white));
            TextViewModular.setTextViewRealSpSize(this, tv_mall_rank_send, 16);
            tv_mall_rank_send.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Checks run in order: no connection shows the no-network message, a zero
                    // rating shows the mall_product_rank_0 message, and only then is the review
                    // posted.
                    if (!HttpPostTool.isNetworkConnect(context)) {
                        toastMessage.setText(R.string.no_network);
                        toastMessage.show();
                    } else if (rb_mall_product_rank.getRating() == 0) {
                        toastMessage.setText(R.string.mall_product_rank_0);
                        toastMessage.show();
                    } else {
                        new PostModular().getDataFromNetWork(context, "",new PostModular.LoadListener() {
                            @Override
                            public APIData todo() {
                                // The request body holds the session ID, the item ID from the
                                // intent, the review text and the star digit; the title field is
                                // not part of it.
                                APIData postApiData = new APIData("");
                                postApiData.putString("sessionID", CMarektSharePrefernece.getSessionID(context));
                                postApiData.putString("itemID",itemID);
                                postApiData.putString("content",et_mall_rank_judge.getText().toString());
                                // Only the first character of the float's text is kept, e.g. 4.0
                                // becomes "4", so a 3.5 would be sent as "3".
                                postApiData.putString("rating",(rb_mall_product_rank.getRating()+"").substring(0,1));
                                return BelteZaParse.parseAddReview(BelteZaPost.postAddReview(context, CMarektSharePrefernece.isOffical(context), postApiData));
                            }

                            @Override
                            public void onSuccess(APIData apiData) {
                                // The status is compared as text; on anything but "200" the
                                // reply's error field is shown, or the status code itself as the
                                // fallback.
                                if(apiData.getHttpStatusCode().equals("200")){
                                    finish();
                                }else{
                                    showToast(apiData.getString("error",apiData.getHttpStatusCode()));
                                }
                            }

                            @Override
                            public void onFail() {
                                // A failed request shows the same no-network text as the
                                // connection check.
                                showToast(getString(R.string.no_network));
                            }
                        });


                    }
                }
            });
        }
    }

    /**
     * Posts the update through handler, which was created with the activity and so runs on the
     * main thread's looper; the parameter is final so the runnable can capture it.
     */
    private void showToast(final String toast){
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                toastMessage.setText(toast);
                toastMessage.show();
            }
        };
        handler.post(runnable);
    }
    /**
     * 平均
     */
    private void setAverageRank() {
        // In rating mode the average block is hidden.
        if (isRating) {
            LinearLayout ll_mall_rank_all = (LinearLayout) findViewById(R.id.ll_mall_rank_all);
            ll_mall_rank_all.setVisibility(View.GONE);
        } else {
            TextView tv_mall_rank_all = (TextView) findViewById(R.id.tv_mall_rank_all);
            TextViewModular.setTextViewRealSpSize(this, tv_mall_rank_all, 20);
            // A rating that Float.parseFloat cannot read, such as an empty string, throws
            // NumberFormatException here, out of onCreate.
            RatingBar rb_mall_product = (RatingBar) findViewById(R.id.rb_mall_product);
            // The average may be a fraction such as "4.5"; the bar shows it in whole stars.
            rb_mall_product.setRating(Float.parseFloat(rating));
            // Indicator mode makes the bar display-only, so the average cannot be changed by
            // touch.
            rb_mall_product.setIsIndicator(true);
            TextView tv_mall_product_rank_count = (TextView) findViewById(R.id.tv_mall_product_rank_count);
            TextViewModular.setTextViewRealSpSize(this, tv_mall_product_rank_count, 18);
            tv_mall_product_rank_count.setText(reviewCount);
        }
    }

    /**
     * 評論資料再傳到畫面(處理)
     */
    private void setLvRankInfo() {
        for (int i = 0; i < rankDatas.size(); i++) {
            addRankView(rankDatas.get(i));
        }
    }

    /**
     * 評論資料(畫面)
     *
     * @param mallData :評論資料
     */
    @SuppressLint("InflateParams")
    private void addRankView(APIData mallData) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a null parent the row gets no layout params from its XML root; addView then gives
        // it the parent's default params.
        View rankView = inflater.inflate(R.layout.adapter_rankinfo, null);
        RatingBar rb_adapter_rank = (RatingBar) rankView.findViewById(R.id.rb_adapter_rank);
        // A missing rating falls back to "0", an empty bar; a non-numeric value throws from
        // parseFloat.
        rb_adapter_rank.setRating(Float.parseFloat(mallData.getStringIsExist("rating", "0")));
        rb_adapter_rank.setIsIndicator(true);
        TextView tv_adapter_rank_title = (TextView) rankView.findViewById(R.id.tv_adapter_rank_title);
        TextViewModular.setTextViewRealSpSize(this, tv_adapter_rank_title, 16);
        // The title text view is sized but always hidden, so a row shows only stars, time, text
        // and user.
        tv_adapter_rank_title.setVisibility(View.GONE);
        TextView tv_adapter_rank_time = (TextView) rankView.findViewById(R.id.tv_adapter_rank_time);
        TextViewModular.setTextViewRealSpSize(rankView.getContext(), tv_adapter_rank_time, 12);
        TextView tv_adapter_rank_description = (TextView) rankView.findViewById(R.id.tv_adapter_rank_description);
        TextViewModular.setTextViewRealSpSize(this, tv_adapter_rank_description, 16);
        TextView tv_adapter_rank_user = (TextView) rankView.findViewById(R.id.tv_adapter_rank_user);
        TextViewModular.setTextViewRealSpSize(this, tv_adapter_rank_user, 16);
        tv_adapter_rank_time.setText(mallData.getStringIsExist("reviewTime", ""));
        if(mallData.getStringIsExist("content", "").equals("")){
            tv_adapter_rank_description.setVisibility(View.GONE);
        }else{
            tv_adapter_rank_description.setText(mallData.getStringIsExist("content", ""));
        }
        tv_adapter_rank_user.setText(mallData.getStringIsExist("userName", ""));
        // The row is appended to the scroll view's first child, which the cast requires to be a
        // LinearLayout; the lookup repeats for every row.
        ScrollView sv_mall_product_rank = (ScrollView) findViewById(R.id.sv_mall_product_rank);
        ((LinearLayout) sv_mall_product_rank.getChildAt(0)).addView(rankView);
    }
}
