/*
 * Activity that only runs the base onCreate; it sets no layout and holds no state.
 */
package belteza.mall.product;

import android.app.Activity;
import android.os.Bundle;

/**
 * 商城新增評論頁面
 */

public class ProductAddReviewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
