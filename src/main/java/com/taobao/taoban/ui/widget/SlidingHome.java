/*
 * Pull-down container whose first child is a header and whose second is the content. When the
 * parent is scrolled to its top and the user drags down, onInterceptTouchEvent takes over the
 * gesture and onTouchEvent grows the header's layout height with the drag. On release, a Scroller
 * drives computeScroll to bring the header height back to the height recorded on the first touch.
 * With fewer than two children, touches are handled as in a plain LinearLayout.
 */
package com.taobao.taoban.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.Scroller;

/**
 * 客定义的下拉刷新header。
 * 
 */
public class SlidingHome extends LinearLayout {

    private View header;
    private View content;
    private float downY;
    private float touchY;
    private Scroller scroller;
    /**
     * Recorded on the first ACTION_DOWN while headerOriginalHeight is still 0, so a header
     * measured at 0 px is measured again on the next touch.
     */
    private int contentOriginalTop;
    private int contentOriginalLeft;
    private int headerOriginalHeight;// default originHeight (auto adjust)
    private boolean pulling;

    public SlidingHome(Context context) {
        super(context);
        scroller = new Scroller(context, new AccelerateDecelerateInterpolator());
    }

    public SlidingHome(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context, new AccelerateDecelerateInterpolator());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        int childCount = getChildCount();
        if (childCount >= 2) {
            this.header = getChildAt(0);
            this.content = getChildAt(1);
        }
        // Being clickable makes the super.onTouchEvent calls consume ACTION_DOWN, so this view
        // keeps receiving the rest of the gesture.
        setClickable(true);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (header == null || content == null) {
            return super.onInterceptTouchEvent(ev);
        }

        // A touch during the settle animation stops it where it is, leaving the header at its
        // current height.
        if (!scroller.isFinished()) {
            scroller.forceFinished(true);
            return super.onTouchEvent(ev);
        }

        touchY = ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pulling = false;
                if (headerOriginalHeight == 0) {
                    this.contentOriginalLeft = content.getLeft();
                    this.contentOriginalTop = content.getTop();
                    this.headerOriginalHeight = header.getHeight();// default originHeight
                }
                // When a child received the DOWN, onTouchEvent later reuses this downY after the
                // intercept takes over.
                this.downY = touchY;
                break;
            case MotionEvent.ACTION_MOVE:
                float detaY = touchY - downY;
                // Takes over only a drag of more than 8 px downward while the parent is at its
                // top. Returning true sends the later events of the gesture to onTouchEvent.
                if (((View) getParent()).getScrollY() <= 0 && detaY > 8f) {
                    this.pulling = true;
                    // Asks ancestors not to intercept, so a scrolling parent cannot take the pull
                    // away.
                    this.requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                requestDisallowInterceptTouchEvent(false);
                pulling = false;
                break;
            default:
                break;
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (header == null || content == null) {
            return super.onTouchEvent(ev);
        }

        if (!scroller.isFinished()) {
            scroller.forceFinished(true);
            return super.onTouchEvent(ev);
        }

        touchY = ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pulling = false;
                if (headerOriginalHeight == 0) {
                    this.contentOriginalLeft = content.getLeft();
                    this.contentOriginalTop = content.getTop();
                    this.headerOriginalHeight = header.getHeight();// default originHeight
                }
                this.downY = touchY;
                break;
            case MotionEvent.ACTION_MOVE:

                // 垂直滚动 & 父view没有滚动
                float detaY = touchY - downY;
                if (((View) getParent()).getScrollY() <= 0 && detaY > 0) {
                    this.pulling = true;
                    this.requestDisallowInterceptTouchEvent(true);
                }

                // 正在拖动
                if (pulling) {
                    int originY = contentOriginalTop;
                    // The drag is damped by 2.5: with the content top at 100 and a 50 px drag, 100
                    // + 50 / 2.5 gives 120.
                    int newTopMargin = (int) (originY + detaY / 2.5f);

                    if (newTopMargin > originY && header.getLayoutParams() != null) {
                        // Subtracting the top padding turns that position into a header height,
                        // which is 120 when there is no padding. Only downward drags change it.
                        header.getLayoutParams().height = newTopMargin - getPaddingTop();
                        requestLayout();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                requestDisallowInterceptTouchEvent(false);
                pulling = false;
                // Moves y from the content's current top to headerOriginalHeight, and x back to
                // the original left, over 300 ms.
                scroller.startScroll(content.getLeft(), content.getTop(), contentOriginalLeft
                        - content.getLeft(), headerOriginalHeight - content.getTop(), 300);
                // The redraw calls computeScroll, which steps the animation.
                invalidate();
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        if (scroller.isFinished()) {
            return;
        }
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            if (header.getLayoutParams() != null) {
                // Each step sets the header height to the scroller's current y, for example from
                // 120 back toward 100.
                header.getLayoutParams().height = y;
                requestLayout();
            }

            // Invalidating the parent keeps frames coming, so computeScroll is called again until
            // the scroller finishes.
            if (getParent() != null) {
                ((View) getParent()).invalidate();
            }
        }
    }

}
