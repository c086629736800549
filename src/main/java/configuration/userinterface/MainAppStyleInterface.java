/*
 * Supplies the app's visual style through AppStyleInterface. Backgrounds and button states are
 * built from BackgroundDrawable rounded shapes on each call. Text sizes and colors come from
 * resources and UserInterfaceTool, using the Context given to the constructor. Confirm and cancel
 * buttons use the same two colors with their roles swapped.
 */
package configuration.userinterface;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import configuration.userinterface.drawable.BackgroundDrawable;

import pro.wellano.dmgcat.R;

import obredex.libraryModularLin.AppStyleWeight.AppStyleInterface;

import tools.userinterface.UserInterfaceTool;

/**
 * 主要界面樣式 <br>
 */

public class MainAppStyleInterface implements AppStyleInterface {
	/**
	 * Kept for the object's lifetime; every getter reads resources through it.
	 */
	private Context mContext;
	public MainAppStyleInterface(Context mContext) {
		this.mContext = mContext;
	}

	@Override
	public Drawable getFrameStyle() {
		return BackgroundDrawable.getDefaultSoild(mContext, R.color.white);
	}

	@Override
	public StateListDrawable getButtonConfirmStyle() {
		// StateListDrawable uses the first entry whose states match, so the empty state set must
		// be added last; added earlier, it would match every state and hide the focused and
		// pressed looks.
		StateListDrawable stateList = new StateListDrawable();
		stateList.addState(new int[] { android.R.attr.state_focused }, BackgroundDrawable
				.getDefaultSoild(mContext, R.color.txt_category_title_focus));
		stateList.addState(new int[] { android.R.attr.state_pressed }, BackgroundDrawable
				.getDefaultSoild(mContext, R.color.txt_category_title_focus));
		// WHEN DEFAULT
		stateList.addState(new int[] {}, BackgroundDrawable.getDefaultSoild(mContext,
				R.color.txt_product_title_unfocus));
		return stateList;
	}

	@Override
	public StateListDrawable getButtonCancelStyle() {
		// Mirror of the confirm style: the unfocus color shows when focused or pressed, and the
		// focus color shows otherwise.
		StateListDrawable stateList = new StateListDrawable();
		stateList.addState(new int[] { android.R.attr.state_focused }, BackgroundDrawable
				.getDefaultSoild(mContext, R.color.txt_product_title_unfocus));
		stateList.addState(new int[] { android.R.attr.state_pressed }, BackgroundDrawable
				.getDefaultSoild(mContext, R.color.txt_product_title_unfocus));
		// WHEN DEFAULT
		stateList.addState(new int[] {}, BackgroundDrawable.getDefaultSoild(mContext,
				R.color.txt_category_title_focus));
		return stateList;
	}

	@Override
	public Drawable getEditTextStyle() {
		return BackgroundDrawable.getDefaultBorder(mContext, android.R.color.darker_gray);
	}

	@Override
	public float getTextSizeTitle() {
		// Title size is 24 against 18 for content and buttons, each passed through
		// UserInterfaceTool.getTextSize.
		return UserInterfaceTool.getTextSize(mContext, 24);
	}

	@Override
	public float getTextSizeCotent() {
		return UserInterfaceTool.getTextSize(mContext, 18);
	}

	@Override
	public float getTextSizeButton() {
		return UserInterfaceTool.getTextSize(mContext, 18);
	}

	@Override
	public int getTextColorTitle() {
		return mContext.getResources().getColor(R.color.txt_big);
	}

	@Override
	public int getTextColorContent() {
		return mContext.getResources().getColor(R.color.txt_big);
	}

	@Override
	public int getTextColorButton() {
		return mContext.getResources().getColor(R.color.txt_big);
	}

	@Override
	public Drawable getDividerStyle() {
		return mContext.getResources().getDrawable(R.drawable.shape_line_aquamarine_translucent);
	}

}
