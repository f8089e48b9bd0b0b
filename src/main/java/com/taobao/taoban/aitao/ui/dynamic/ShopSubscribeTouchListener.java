/*
 * Forwards every touch on the list and on its pull-to-refresh wrapper to the fragment's gesture
 * detector and returns the detector's result as the consumed flag.
 */
package com.taobao.taoban.aitao.ui.dynamic;

import android.view.MotionEvent;
import android.view.View;

class ShopSubscribeTouchListener implements View.OnTouchListener {
    final ShopSubscribeFragment fragment;

    ShopSubscribeTouchListener(ShopSubscribeFragment shopSubscribeFragment) {
        fragment = shopSubscribeFragment;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return fragment.gestureDetector.onTouchEvent(event);
    }
}
