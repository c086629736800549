/*
 * Builds views in code and appends each after the existing children of the layout inside a
 * ScrollView, returning it for further styling. getChildAt(0) must be a ViewGroup, or the cast
 * throws.
 */
package tools.scrollview;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import pro.wellano.modular.RobertChou.funtions.ModularFunction;

import tools.userinterface.UserInterfaceTool;

/** Both append to the scroll view's only child, the layout that holds its content. */
public class ScrollViewTool {

	/**
	 * The new TextView gets the parent's default layout params; its text and size are left to the
	 * caller.
	 */
	public static TextView AddTextView(ScrollView scrollView) {
		TextView textView = new TextView(scrollView.getContext());
		((ViewGroup) scrollView.getChildAt(0)).addView(textView);
		return textView;
	}

	/** A 1 dp line with 2 dp above and below. */
	public static ImageView addDivider(ScrollView scrollView, int colorID) {
		ImageView imageView = new ImageView(scrollView.getContext());
		((ViewGroup) scrollView.getChildAt(0)).addView(imageView);
		imageView.setBackgroundColor(scrollView.getContext().getResources().getColor(colorID));
		// The view is already added, so these edit the params its parent gave it; setMargin has no
		// effect unless those are MarginLayoutParams.
		UserInterfaceTool.setViewSize(imageView, ViewGroup.LayoutParams.MATCH_PARENT,
				ModularFunction.getPixelByDevice(scrollView.getContext(), 1));
		UserInterfaceTool.setMargin(imageView, 0, ModularFunction.getPixelByDevice(scrollView.getContext(), 2), 0,
				ModularFunction.getPixelByDevice(scrollView.getContext(), 2));
		return imageView;
	}
}
