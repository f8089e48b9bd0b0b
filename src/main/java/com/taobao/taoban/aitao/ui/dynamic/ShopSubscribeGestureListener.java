/*
 * Gesture callbacks for ShopSubscribeFragment's detector, in which each callback either does
 * nothing or returns false. GestureDetector therefore reports no touch as handled, so
 * ShopSubscribeTouchListener returns false and the list and the pull-to-refresh view still get
 * every touch for scrolling and pulling.
 */
package com.taobao.taoban.aitao.ui.dynamic;

import android.view.GestureDetector;
import android.view.MotionEvent;

 class ShopSubscribeGestureListener implements GestureDetector.OnGestureListener {
    final ShopSubscribeFragment fragment;

    ShopSubscribeGestureListener(ShopSubscribeFragment shopSubscribeFragment) {
        fragment = shopSubscribeFragment;
    }

    @Override
    public boolean onDown(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX,
            float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent event) {
    }

    @Override
    public boolean onScroll(MotionEvent event1, MotionEvent event2, float distanceX,
                float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent event) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        return false;
    }
}
