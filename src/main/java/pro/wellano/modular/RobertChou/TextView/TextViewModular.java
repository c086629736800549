/*
 * Scales text so its size grows with screen width, using 360 dp as the width at which the given sp
 * is used unchanged.
 */
package pro.wellano.modular.RobertChou.TextView;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.TextView;

public class TextViewModular {
    public static void setTextViewRealSpSize(Context context, TextView txtView, int sp) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        // Example: widthPixels 1440, density 3.0 and sp 14 give 1440*14=20160 as an int,
        // /3.0=6720, /360=18.67, cut to 18. A 1080-pixel screen gives exactly 14.
        float realSp = screenWidth * sp / dm.density / 360;
        txtView.setTextSize(TypedValue.COMPLEX_UNIT_SP, (int) realSp);
    }

    public static void setButtonRealSpSize(Context context, Button btnView, int sp) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        // Same formula as for TextView; the result is truncated, never rounded.
        float realSp = screenWidth * sp / dm.density / 360;
        btnView.setTextSize(TypedValue.COMPLEX_UNIT_SP, (int) realSp);
    }
}
