/*
 * A WebView for use inside a scrolling parent. isScroll, shared by onInterceptTouchEvent and
 * onTouchEvent, decides for each gesture whether this view keeps the touches or lets the parent
 * intercept them. The page scrolls itself until it reaches its top or bottom edge, after which
 * further drags in that direction are handed to the parent.
 */
package pro.wellano.modular.RobertChou.WebView;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

public class WebViewInScrowView  extends WebView
{

    public WebViewInScrowView(Context context)
    {
        super(context);
    }


    public WebViewInScrowView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }


    public WebViewInScrowView(Context context, AttributeSet attrs,
                              int defStyle)
    {
        super(context, attrs, defStyle);
    }

    /**
     * Returned from onInterceptTouchEvent and passed to requestDisallowInterceptTouchEvent; true
     * keeps the gesture in this view.
     */
    private boolean isScroll = true;
    PointF downP = new PointF();
    PointF curP = new PointF();


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        return isScroll;
    }


    public boolean onTouchEvent(MotionEvent event)
    {
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                // A new gesture always starts owned by this view, and curP records the touch-down
                // point that later moves are compared to.
                isScroll = true;
                curP.x = event.getX();
                curP.y = event.getY();
                // 通知其父控件，现在进行的是本控件的操作，不允许拦截
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP:
                isScroll = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // The y value is read from the highest pointer index, not the first finger.
                float y = event.getY(event.getPointerCount() - 1);//滑动到最后的是手指的ID ，0，1，2....
                if (isBottom()) {//如果webViewy已经到最底了，再次点击就进行页面滑动
                    isScroll = false;
                }
                // Example: a down at y=500 and a move to y=560 give -60, so the finger is dragging
                // down while at the bottom; the page can scroll back up, so it keeps the gesture.
                if (isBottom()&&curP.y-y < 0){//滚到最底部 后 ，向上滑动可以滑动页面
                    isScroll = true;
                }
                if (isTop()) {//如果webViewy已经到最顶部部了，再次点击就进行页面滑动
                    isScroll = false;
                }
                // At the top, a finger moving up (smaller y) scrolls the page down, so the gesture
                // stays here. A page that is both at top and bottom runs all four checks, and the
                // later ones win.
                if (isTop()&&curP.y-y > 0){//滚到最顶部 后 ，向下滚动
                    isScroll = true;
                }
                // Set on every move, so the parent may take over partway through a drag.
                getParent().requestDisallowInterceptTouchEvent(isScroll);
                break;
            default:
                break;
        }

        return super.onTouchEvent(event);
    }

    private boolean isBottom(){
        // The content height is in page pixels; the scale turns it into screen pixels.
        return getContentHeight() * getScale() - (getHeight() + getScrollY()) < 1;
    }

    private boolean isTop(){
        return  getScrollY() == 0;
    }
}
