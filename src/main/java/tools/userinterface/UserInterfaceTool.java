/*
 * Static helpers that size views, set margins, convert dp, scale text and build colours and
 * backgrounds that change with state. The size and margin setters rewrite a view's existing layout
 * params; only the size setter creates MarginLayoutParams when there are none. Every colour and
 * image helper uses the same state order: pressed, then selected, then the empty default set. The
 * dp variants convert through the view's display metrics and then call the px setters.
 */
package tools.userinterface;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import configuration.userinterface.color.ColorConfiguration;

import pro.wellano.modular.RobertChou.TextView.TextViewModular;
import pro.wellano.modular.RobertChou.funtions.ModularFunction;

/**
 * Sizes and margins are px (or MATCH_PARENT / WRAP_CONTENT) unless the name says dp; colours and
 * drawables are resource ids. A pressed colour or image also shows while the view is selected (tabs).
 */
public class UserInterfaceTool {

	/**
	 * State sets are matched in the order they are added, so pressed is checked before selected,
	 * and both before the empty default set that matches every state.
	 */
	private static final int[] STATE_PRESSED = { android.R.attr.state_pressed };
	private static final int[] STATE_SELECTED = { android.R.attr.state_selected };

	public static int getScreenWidthPixels(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeightPixels(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static int getPixelFromDpByDevice(Context context, int dp) {
		return ModularFunction.getPixelByDevice(context, dp);
	}

	/** In px: the width-scaled sp TextViewModular.setTextViewRealSpSize sets. */
	public static float getTextSize(Context context, int size) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// On a 1080 px wide screen at density 3, size 16 gives 1080*16/3/360 = 16 sp, which
		// becomes 48 px at font scale 1. The int cast truncates the sp value, and the integer
		// multiply runs before the float divisions.
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, (int) (dm.widthPixels * size / dm.density / 360),
				dm);
	}

	public static void setTextSize(TextView textView, int size) {
		TextViewModular.setTextViewRealSpSize(textView.getContext(), textView, size);
	}

	public static void setViewSize(View view, int width, int height) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		// A view not yet in a layout has no params; creating MarginLayoutParams here lets a later
		// setMargin take effect.
		if (params == null) {
			params = new ViewGroup.MarginLayoutParams(width, height);
		} else {
			params.width = width;
			params.height = height;
		}
		// setLayoutParams is still needed after editing the fields in place, because it is what
		// requests a new layout.
		view.setLayoutParams(params);
	}

	public static void setViewSizeByDpUnit(View view, int width, int height) {
		setViewSize(view, dp(view, width), dp(view, height));
	}

	public static void setMargin(View view, int left, int top, int right, int bottom) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		// Other params types have no margins, and a view with no params yet is skipped too, so
		// call setViewSize first on a detached view.
		if (params instanceof ViewGroup.MarginLayoutParams) {
			((ViewGroup.MarginLayoutParams) params).setMargins(left, top, right, bottom);
			view.setLayoutParams(params);
		}
	}

	public static void setMarginByDpUnit(View view, int left, int top, int right, int bottom) {
		setMargin(view, dp(view, left), dp(view, top), dp(view, right), dp(view, bottom));
	}

	public static void setTextView(TextView textView, int width, int height, int textSize, String text,
			int normalColorID, int pressedColorID) {
		setViewSize(textView, width, height);
		setTextSize(textView, textSize);
		textView.setText(text);
		setPressedTextColor(textView, normalColorID, pressedColorID);
	}

	public static void setTextView(TextView textView, int width, int height, int textSize, int textID,
			int normalColorID, int pressedColorID) {
		setTextView(textView, width, height, textSize, textView.getContext().getString(textID), normalColorID,
				pressedColorID);
	}

	@SuppressWarnings("deprecation")
	public static void setBackground(View view, Drawable drawable) {
		// setBackground exists only from API 16 (JELLY_BEAN); older systems fall back to the
		// deprecated setBackgroundDrawable, which has the same effect.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			view.setBackground(drawable);
		else
			view.setBackgroundDrawable(drawable);
	}

	public static void setPressedTextColor(TextView textView, int normalColorID, int pressedColorID) {
		Context context = textView.getContext();
		int pressed = ColorConfiguration.getColorByRID(context, pressedColorID);
		// The pressed colour is looked up once and used for both the pressed and the selected
		// state; the trailing empty set is the fallback.
		textView.setTextColor(new ColorStateList(new int[][] { STATE_PRESSED, STATE_SELECTED, {} },
				new int[] { pressed, pressed, ColorConfiguration.getColorByRID(context, normalColorID) }));
	}

	/** Sets the image of an ImageView; any other view gets it as its background. */
	public static void setPressedImage(View view, int normalDrawableID, int pressedDrawableID) {
		StateListDrawable drawable = getStateList(view.getContext().getResources().getDrawable(normalDrawableID),
				view.getContext().getResources().getDrawable(pressedDrawableID));
		if (view instanceof ImageView)
			((ImageView) view).setImageDrawable(drawable);
		else
			setBackground(view, drawable);
	}

	public static void setPressedBackground(View view, int normalDrawableID, int pressedDrawableID) {
		setBackground(view, getStateList(view.getContext().getResources().getDrawable(normalDrawableID),
				view.getContext().getResources().getDrawable(pressedDrawableID)));
	}

	public static void setPressedBackgroundColor(View view, int normalColorID, int pressedColorID) {
		Context context = view.getContext();
		// Each call builds new ColorDrawables, so views never share one drawable's state.
		setBackground(view, getStateList(new ColorDrawable(ColorConfiguration.getColorByRID(context, normalColorID)),
				new ColorDrawable(ColorConfiguration.getColorByRID(context, pressedColorID))));
	}

	private static StateListDrawable getStateList(Drawable normal, Drawable pressed) {
		StateListDrawable stateList = new StateListDrawable();
		stateList.addState(STATE_PRESSED, pressed);
		stateList.addState(STATE_SELECTED, pressed);
		// The empty set must be added last; added first, it would match every state and hide the
		// pressed and selected drawables.
		stateList.addState(new int[] {}, normal);
		return stateList;
	}

	private static int dp(View view, int dp) {
		// The cast rounds toward zero: 1 dp at density 1.5 gives 1 px, not 2.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				view.getResources().getDisplayMetrics());
	}
}
