/*
 * Touch listener that passes each event to outer.gestureDetector.onTouchEvent and returns that
 * result as whether the event was consumed.
 */
package com.taobao.taoban.aitao.ui.dynamic;

import android.view.MotionEvent;
import android.view.View;

class TouchForwarder implements View.OnTouchListener
{
    final PromShopFragment outer;

    TouchForwarder(PromShopFragment promshopfragment)
    {
        outer = promshopfragment;
    }

    public boolean onTouch(View view, MotionEvent motionevent)
    {
        return outer.gestureDetector.onTouchEvent(motionevent);
    }
}
