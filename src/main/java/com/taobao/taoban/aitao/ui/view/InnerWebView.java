/*
 * Splits vertical touch gestures between this web view and an enclosing ScrollView, running the
 * same steps in the intercept pass and the touch pass. On a press, the window position of
 * touchTarget against boundaryY decides who scrolls. A downward drag while the page is at its top
 * hands the gesture back to the ScrollView, and release or cancel hands it back as well.
 * scrollParent and touchTarget must be assigned before the first touch, since both are
 * dereferenced on every press.
 */
package com.taobao.taoban.aitao.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ScrollView;

public class InnerWebView extends WebView {
    /**
     * Window y compared with the top of touchTarget on each press; when the target is at or above
     * it, this view keeps the gesture.
     */
    public int boundaryY;
    public View touchTarget;
    public ScrollView scrollParent;
    boolean intercepting = false;
    /**
     * Raw screen y of the previous event, used to tell the drag direction between moves.
     */
    float lastTouchY = 0f;

    public InnerWebView(Context context) {
        super(context);
    }

    public InnerWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Inverts the flag for requestDisallowInterceptTouchEvent: true lets the ScrollView intercept,
     * false stops it.
     */
    private void setParentIntercept(boolean intercept) {
        Log.i("View", "" + intercept);
        scrollParent.requestDisallowInterceptTouchEvent(!intercept);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        float y = ev.getRawY();
        int action = ev.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                Log.i("View", "down y " + y);
                lastTouchY = y;

                int[] location = new int[2];
                touchTarget.getLocationInWindow(location);
                Log.i("View", "x " + location[0] + "," + "y " + location[1]);

                // Example: with boundaryY 200, touchTarget at window y 150 keeps the gesture here,
                // while at y 300 the ScrollView may take it.
                if (location[1] <= boundaryY) {
                    intercepting = false;
                } else {
                    intercepting = true;
                }
                setParentIntercept(intercepting);
                break;
            case MotionEvent.ACTION_MOVE:
                Log.i("View", "move y " + y);
                float offset = y - lastTouchY;
                lastTouchY = y;

                // Offset is positive when the finger moves down, e.g. raw y 400 then 412 gives 12;
                // with the page at its top the ScrollView may take over.
                if (offset > 0) {
                    if (getScrollY() == 0) {
                        setParentIntercept(true);
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setParentIntercept(true);
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Repeats the intercept steps, so the same decisions hold for events delivered straight to
     * this view.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float y = ev.getRawY();
        int action = ev.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                Log.i("View", "down y " + y);
                lastTouchY = y;

                int[] location = new int[2];
                touchTarget.getLocationInWindow(location);
                Log.i("View", "x " + location[0] + "," + "y " + location[1]);

                if (location[1] <= boundaryY) {
                    intercepting = false;
                } else {
                    intercepting = true;
                }
                setParentIntercept(intercepting);
                break;
            case MotionEvent.ACTION_MOVE:
                Log.i("View", "move y " + y);
                float offset = y - lastTouchY;
                lastTouchY = y;

                if (offset > 0) {
                    if (getScrollY() == 0) {
                        setParentIntercept(true);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setParentIntercept(true);
                break;
        }
        return super.onTouchEvent(ev);
    }

}
