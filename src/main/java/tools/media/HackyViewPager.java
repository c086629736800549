package tools.media;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager for zoomable PhotoView pages: a multi-touch gesture on a page can hand the pager a
 * pointer index it no longer knows, which ViewPager reports as IllegalArgumentException; that
 * event is then left to the page.
 */
public class HackyViewPager extends ViewPager {

	/**
	 * Layout inflation calls this two-argument constructor.
	 */
	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			// Returning false leaves the event with the page instead of starting a pager drag.
			return false;
		}
	}
}
