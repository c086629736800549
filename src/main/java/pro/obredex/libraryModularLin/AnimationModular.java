/*
 * Moves and reveals Android views with view animations. startTranslateAnimation converts a dp
 * offset to pixels, then either shifts a hidden view at once or plays getTranslateAnimation, whose
 * end listener clears the animation and lays the view out at its new position. getExpandAnimation
 * and getFoldAnimation scale a view's height from zero to full or back. The expand animation makes
 * the view visible when it starts, and the fold animation makes it invisible when it ends. Both
 * keep an optional control view unclickable while they run. The get methods only build animations,
 * so the caller must start them.
 */
package pro.obredex.libraryModularLin;

import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

public class AnimationModular {

	public static void startTranslateAnimation(View view, int changeHighDp, long duration) {
		// The result is truncated to whole pixels, so 10 dp at a density of 1.5 gives 15 px.
		int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, changeHighDp, view.getResources().getDisplayMetrics());
		if (view.getVisibility() != View.VISIBLE) {
			// A hidden view is moved at once without animating, and its left edge is set to 0.
			view.layout(0, view.getTop() + px, view.getWidth(), view.getTop() + px + view.getHeight());
		} else {
			view.startAnimation(getTranslateAnimation(view, px, duration));
		}
	}

	public static Animation getTranslateAnimation(final View view, final int displacement, long duration) {
		// The view is moved only by changeHighDp's pixel value on the y axis, and a negative value
		// moves it up.
		Animation animation = new TranslateAnimation(0, 0, 0, displacement);
		animation.setDuration(duration);
		animation.setFillAfter(true);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The fill-after transform is cleared first, so once the real layout shift is
				// applied the offset is not drawn twice.
				view.clearAnimation();
				view.layout(view.getLeft(), view.getTop() + displacement, view.getLeft() + view.getWidth(),
						view.getTop() + displacement + view.getHeight());
			}
		});
		return animation;
	}

	public static Animation getExpandAnimation(final View controlView, final View view, long duration) {

		// The pivot values are absolute pixels near the top-left corner, so the view grows
		// downward from its top edge.
		ScaleAnimation openScaleAnimation = new ScaleAnimation(1f, 1f, 0f, 1f, 1f, 0.99f);
		openScaleAnimation.setDuration(duration);

		openScaleAnimation.setFillAfter(true);
		openScaleAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				view.setVisibility(View.VISIBLE);
				if (controlView != null) {
					// This blocks repeated taps on the control view until the animation ends.
					controlView.setClickable(false);
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (controlView != null) {
					controlView.setClickable(true);
				}
			}
		});
		return openScaleAnimation;
	}

	public static Animation getFoldAnimation(final View controlView, final View view, long duration) {
		ScaleAnimation closeScaleAnimation = new ScaleAnimation(1f, 1f, 1f, 0f, 1f, 0.99f);
		closeScaleAnimation.setDuration(duration);
		closeScaleAnimation.setFillAfter(true);
		closeScaleAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				if (controlView != null) {
					controlView.setClickable(false);
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				view.setVisibility(View.INVISIBLE);
				if (controlView != null) {
					controlView.setClickable(true);
				}
			}
		});
		return closeScaleAnimation;
	}
}
