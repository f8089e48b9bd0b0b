/*
 * Sends each touch event from an item view to the PhysicsLayout handler for its masked action, and
 * returns that handler's result as the consumed flag.
 */
package com.taobao.taoban.ui.view;

import android.view.MotionEvent;
import android.view.View;

class TouchDispatcher implements View.OnTouchListener {
    final PhysicsLayout layout;

    TouchDispatcher(PhysicsLayout layout) {
        this.layout = layout;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean handled = false;
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            handled = layout.onItemDown(v, event);
            break;
        // A second finger going down is not forwarded; only its lift reaches onItemPointerUp.
        case MotionEvent.ACTION_POINTER_DOWN:
            break;
        case MotionEvent.ACTION_MOVE:
            handled = layout.onItemMove(v, event);
            break;
        case MotionEvent.ACTION_UP:
            handled = layout.onItemUp(v, event);
            break;
        case MotionEvent.ACTION_CANCEL:
        // Cancel and outside touches both end the gesture through onItemCancel.
        case MotionEvent.ACTION_OUTSIDE:
            handled = layout.onItemCancel(v, event);
            break;
        case MotionEvent.ACTION_POINTER_UP:
            handled = layout.onItemPointerUp(v, event);
            break;
        case MotionEvent.ACTION_HOVER_MOVE:
        case MotionEvent.ACTION_SCROLL:
        case MotionEvent.ACTION_HOVER_ENTER:
        case MotionEvent.ACTION_HOVER_EXIT:
        // Hover and scroll actions are not forwarded and report the event as unhandled.
        default:
            break;
        }

        // Returning false on ACTION_DOWN leaves the event to the view's own handling; if nothing
        // consumes the down, the rest of that gesture is not delivered here.
        return handled;
    }
}
