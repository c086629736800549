/*
 * Builds the app's common shapes. Each method turns a fixed amount into pixels with
 * ModularFunction.getPixelByDevice and picks the rounded corners through an eight-value radii
 * array. It then hands fill color, radii, stroke width, stroke color and shape type to
 * DrawableModular.createShapeDrawable. Methods without a border pass 0 for both stroke width and
 * stroke color. The last two methods tile a bitmap instead.
 */
package configuration.userinterface.drawable;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;

import pro.wellano.dmgcat.R;
import pro.wellano.modular.RobertChou.funtions.ModularFunction;

/**
 * 設定常用的drawable<br>
 */
public class BackgroundDrawable {

    /**
     * 取得主要的下方邊框
     */
    public static GradientDrawable getMainBottomBg(Context mContext) {
        int Radius = ModularFunction.getPixelByDevice(mContext, 7);
        // The eight values are four x/y radius pairs in GradientDrawable corner-radii order:
        // top-left, top-right, bottom-right, bottom-left. Zeros in the first four leave the top
        // square, and only the two bottom corners are rounded.
        float[] Rect = {0, 0, 0, 0, Radius, Radius, Radius, Radius};
        return DrawableModular.createShapeDrawable(mContext, R.color.default_bg, Rect, 0, 0, GradientDrawable.RECTANGLE);
    }

    /**
     * 取得主要的下方實心
     */
    public static GradientDrawable getMainBottomSoild(Context mContext, int resID) {
        int Radius = ModularFunction.getPixelByDevice(mContext, 7);
        float[] Rect = {0, 0, 0, 0, Radius, Radius, Radius, Radius};
        return DrawableModular.createShapeDrawable(mContext, resID, Rect, 0, 0, GradientDrawable.RECTANGLE);
    }

    /**
     * 取得主要的上面邊框
     */
    public final static GradientDrawable getMainTopBg(Context mContext) {
        int Radius = ModularFunction.getPixelByDevice(mContext, 7);
        // The reverse of the bottom layout: the first four values round the top-left and top-right
        // corners and the bottom stays square, so a top piece and a bottom piece can stack into
        // one rounded block.
        float[] Rect = {Radius, Radius, Radius, Radius, 0, 0, 0, 0};
        return DrawableModular.createShapeDrawable(mContext, R.color.default_bg, Rect, 0, 0, GradientDrawable.RECTANGLE);
    }

    /**
     * 取得主要的上面實心
     */
    public final static GradientDrawable getMainTopSoild(Context mContext, int resID) {
        int Radius = ModularFunction.getPixelByDevice(mContext, 7);
        float[] Rect = {Radius, Radius, Radius, Radius, 0, 0, 0, 0};
        return DrawableModular.createShapeDrawable(mContext, resID, Rect, 0, 0, GradientDrawable.RECTANGLE);
    }

    /**
     * 取得主要的四個圓邊框
     */
    public static GradientDrawable getDefaultBorder(Context mContext) {
        int Radius = ModularFunction.getPixelByDevice(mContext, 7);
        float[] Rect = {Radius, Radius, Radius, Radius, Radius, Radius, Radius, Radius};
        // White fill with a stroke one getPixelByDevice unit wide in default_from_color; the
        // overload below changes only the stroke color.
        return DrawableModular.createShapeDrawable(mContext, R.color.white, Rect,
                ModularFunction.getPixelByDevice(mContext, 1), R.color.default_from_color, GradientDrawable.RECTANGLE);
    }

    /**
     * 取得主要的四個圓邊框 stroke color
     */
    public static GradientDrawable getDefaultBorder(Context mContext, int StrokeColorID) {
        int Radius = ModularFunction.getPixelByDevice(mContext, 7);
        float[] Rect = {Radius, Radius, Radius, Radius, Radius, Radius, Radius, Radius};
        return DrawableModular.createShapeDrawable(mContext, R.color.white, Rect,
                ModularFunction.getPixelByDevice(mContext, 1), StrokeColorID, GradientDrawable.RECTANGLE);
    }


    /**
     * 取得實心背景加四個圓邊框
     */
    public static GradientDrawable getDefaultBorderSoild(Context mContext) {
        int Radius = ModularFunction.getPixelByDevice(mContext, 7);
        float[] Rect = {Radius, Radius, Radius, Radius, Radius, Radius, Radius, Radius};
        // Same rounding and stroke as getDefaultBorder, but filled with default_bg instead of
        // white.
        return DrawableModular.createShapeDrawable(mContext, R.color.default_bg, Rect,
                ModularFunction.getPixelByDevice(mContext, 1), R.color.default_from_color, GradientDrawable.RECTANGLE);
    }

    /**
     * 取得只有左上跟左下有圓角的白色邊框
     */
    public static GradientDrawable getDefaultBorderLeft(Context mContext) {
        int Radius = ModularFunction.getPixelByDevice(mContext, 7);
        // Pairs one and four are top-left and bottom-left, so only the left edge is rounded;
        // getDefaultBorderRight uses the opposite pattern, so the two can meet along a square
        // seam.
        float[] Rect = {Radius, Radius, 0, 0, 0, 0, Radius, Radius};
        return DrawableModular.createShapeDrawable(mContext, R.color.white, Rect,
                ModularFunction.getPixelByDevice(mContext, 1), R.color.default_from_color, GradientDrawable.RECTANGLE);
    }

    /**
     * 取得只有左上跟左下有圓角的白色邊框(可設定border color)
     */
    public static GradientDrawable getDefaultBorderLeft(Context mContext, int StrokeColorID) {
        // Unlike the one-argument version, this uses radius 13 and stroke width 3 in
        // getPixelByDevice units, rather than 7 and 1.
        int Radius = ModularFunction.getPixelByDevice(mContext, 13);
        float[] Rect = {Radius, Radius, 0, 0, 0, 0, Radius, Radius};
        return DrawableModular.createShapeDrawable(mContext, R.color.white, Rect,
                ModularFunction.getPixelByDevice(mContext, 3), StrokeColorID, GradientDrawable.RECTANGLE);
    }


    /**
     * 取得只有右上跟右下有圓角的白色邊框
     */
    public static GradientDrawable getDefaultBorderRight(Context mContext) {
        int Radius = ModularFunction.getPixelByDevice(mContext, 7);
        float[] Rect = {0, 0, Radius, Radius, Radius, Radius, 0, 0};
        return DrawableModular.createShapeDrawable(mContext, R.color.white, Rect,
                ModularFunction.getPixelByDevice(mContext, 1), R.color.default_from_color, GradientDrawable.RECTANGLE);
    }

    /**
     * 取得預設顏色實心之四個圓Button
     */
    public static GradientDrawable getDefaultSoild(Context mContext) {
        int Radius = ModularFunction.getPixelByDevice(mContext, 7);
        float[] Rect = {Radius, Radius, Radius, Radius, Radius, Radius, Radius, Radius};
        // Fill only: stroke width and stroke color are both 0, and the fill is default_from_color,
        // which is also the stroke color of the bordered shapes.
        return DrawableModular.createShapeDrawable(mContext, R.color.default_from_color, Rect, 0, 0,
                GradientDrawable.RECTANGLE);
    }

    /**
     * 取得指定顏色實心之四個圓Button
     */
    public static GradientDrawable getDefaultSoild(Context mContext, int color_ResID) {
        int Radius = ModularFunction.getPixelByDevice(mContext, 7);
        float[] Rect = {Radius, Radius, Radius, Radius, Radius, Radius, Radius, Radius};
        // Same shape with the fill taken from the caller's color resource; MainAppStyleInterface
        // builds its button states from this.
        return DrawableModular.createShapeDrawable(mContext, color_ResID, Rect, 0, 0, GradientDrawable.RECTANGLE);

    }

    /**
     * OVAL圓點實心GradientDrawable<br>
     */
    public static GradientDrawable getOVALPointDrawable(Context mContext, int colorResID) {
        // The radii are all zero; an OVAL takes its outline from the drawable's bounds, so its
        // size depends on where it is drawn.
        float[] Rect = {0, 0, 0, 0, 0, 0, 0, 0};
        return DrawableModular.createShapeDrawable(mContext, colorResID, Rect, 0, 0,
                GradientDrawable.OVAL);
    }

    /**
     * OVAL空心圓點Drawable<br>
     */
    public static GradientDrawable getOVALStrokeDrawable(Context mContext, int strokeColorResID) {
        float[] Rect = {0, 0, 0, 0, 0, 0, 0, 0};
        // Integer arithmetic: if one getPixelByDevice unit is 3 pixels, the stroke is 3 * 3 / 2 =
        // 4, and if it is 1 pixel, the stroke is 1 * 3 / 2 = 1, since the division truncates.
        return DrawableModular.createShapeDrawable(mContext, R.color.white, Rect,
                ModularFunction.getPixelByDevice(mContext, 1) * 3 / 2, strokeColorResID,
                GradientDrawable.OVAL);
    }

    /**
     * 由resID產生外觀重複obj
     */
    public static BitmapDrawable getRepatDrawable(Context mContext, int resID) {
        // BitmapFactory.decodeResource returns null when the resource cannot be decoded as a
        // bitmap, and that null is passed on to the Bitmap overload.
        Bitmap bmp = BitmapFactory.decodeResource(mContext.getResources(), resID);
        return getRepatDrawable(mContext, bmp);
    }

    /**
     * 由bmp產生外觀重複obj
     */
    public static BitmapDrawable getRepatDrawable(Context mContext, Bitmap bitmap) {
        BitmapDrawable bmpDrawable = new BitmapDrawable(mContext.getResources(), bitmap);
        // REPEAT on both axes tiles the bitmap at its own size across the bounds instead of
        // stretching it.
        bmpDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        return bmpDrawable;
    }



}
