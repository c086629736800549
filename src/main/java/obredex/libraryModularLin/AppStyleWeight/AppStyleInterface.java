/*
 * Supplies the text sizes, colours and drawables that the three dialog fragments apply to their
 * views; a null style leaves their defaults.
 */
package obredex.libraryModularLin.AppStyleWeight;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/**
 * <p>AppStyle需要实现的接口
 */

public interface AppStyleInterface {

    // 设置对话框文字大小
    float getTextSizeTitle();
    /**
     * Used for the message, the edit field and the list rows; every size here is applied in raw
     * pixels.
     */
    float getTextSizeCotent();
    float getTextSizeButton();

    // 设置对话框文字颜色
    int getTextColorTitle();
    int getTextColorContent();
    int getTextColorButton();

    // 设置对话框分割线
    Drawable getDividerStyle();

    // 设置对话框Frame
    Drawable getFrameStyle();

    // 设置对话框取消键样式
    StateListDrawable getButtonCancelStyle();

    // 设置对话框确认键样式
    StateListDrawable getButtonConfirmStyle();

    // 设置对话框输入栏样式
    Drawable getEditTextStyle();

}
