/*
 * Decides once, on each touch-down, whether the enclosing ScrollView may take the gesture by
 * comparing topView's window Y with offsetY. Later in the gesture it hands control back to the
 * ScrollView when the list is pulled down at its top. The decision is applied through
 * requestDisallowInterceptTouchEvent on scrollView, and every gesture end re-enables interception.
 * trackTouch runs from both onInterceptTouchEvent and onTouchEvent, so the list sees the gesture
 * whether a child row or the list itself handles it.
 */
package com.taobao.taoban.aitao.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;

/**
 * ListView inside a ScrollView: decides per gesture whether the outer ScrollView or this list
 * scrolls, by the same rules as InnerWebView. topView plays touchTarget and offsetY boundaryY;
 * AbstractListFragment sets all three. Without a scrollView the list handles every gesture.
 */
public class InnerListView extends ListView {
    public ScrollView scrollView;
    public View topView;
    public int offsetY;
    /**
     * The decision made at touch-down; true means the outer ScrollView is allowed to intercept.
     */
    boolean intercepting = false;
    /**
     * Raw screen Y of the previous event, so the list's own scrolling does not distort the delta.
     */
    float lastTouchY = 0f;

    public InnerListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * true lets scrollView intercept again; false blocks it for the rest of this gesture.
     */
    private void setParentIntercept(boolean intercept) {
        if (scrollView != null) {
            // Inverted, because the platform call takes a disallow flag.
            scrollView.requestDisallowInterceptTouchEvent(!intercept);
        }
    }

    /**
     * The first row is fully shown, so the list cannot scroll further up.
     */
    private boolean isAtTop() {
        // An empty list counts as being at its top.
        return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= 0);
    }

    private void trackTouch(MotionEvent ev) {
        float y = ev.getRawY();
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = y;
                // The top view at or above offsetY means the outer page has scrolled its header
                // away, so the list keeps the gesture; below it, the outer page scrolls.
                if (topView != null) {
                    int[] location = new int[2];
                    topView.getLocationInWindow(location);
                    // Example: offsetY 200 and topView at window Y 350 give true, so the outer
                    // page scrolls; at Y 200 or above the result is false and the list scrolls.
                    intercepting = location[1] > offsetY;
                } else {
                    intercepting = false;
                }
                setParentIntercept(intercepting);
                break;
            case MotionEvent.ACTION_MOVE:
                float offset = y - lastTouchY;
                lastTouchY = y;
                // Finger moving down while the list is at its top: the outer page takes over.
                if (offset > 0 && isAtTop()) {
                    // A move only ever releases the gesture to the parent; nothing takes it back
                    // before the gesture ends.
                    setParentIntercept(true);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Every gesture ends with interception allowed again, so the next touch-down
                // starts fresh.
                setParentIntercept(true);
                break;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When a row takes the touch, its events never reach onTouchEvent, so tracking must also
        // run here; an event seen on both paths does no harm, since a repeated down just
        // recomputes the same decision.
        trackTouch(ev);
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        trackTouch(ev);
        return super.onTouchEvent(ev);
    }
}
