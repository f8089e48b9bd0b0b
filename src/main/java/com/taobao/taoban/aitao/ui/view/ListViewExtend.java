/*
 * List view that declines to intercept a drag while its summed horizontal movement exceeds its
 * summed vertical movement, leaving such drags to children; other events go through the normal
 * list interception.
 */
package com.taobao.taoban.aitao.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class ListViewExtend extends ListView {
    /**
     * Previous pointer position and absolute distance summed on each axis since the last press;
     * all reset on ACTION_DOWN.
     */
    private float lastX;
    private float lastY;
    private float totalDx;
    private float totalDy;

    public ListViewExtend(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ListViewExtend(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListViewExtend(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                totalDy = 0;
                totalDx = 0;
                lastX = ev.getX();
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float curX = ev.getX();
                float curY = ev.getY();
                // Example: moves of (+5, +2) then (-4, +1) sum to dx 9 and dy 3, so interception
                // is declined.
                totalDx += Math.abs(curX - lastX);
                totalDy += Math.abs(curY - lastY);
                lastX = curX;
                lastY = curY;
                // mostly horizontal drags are left to the children
                if (totalDx > totalDy) {
                    return false;
                }
        }
        return super.onInterceptTouchEvent(ev);
    }

}
