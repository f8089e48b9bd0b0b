/*
 * Forwards each touch on the pull-to-refresh wrapper to the fragment's gesture detector and
 * returns the detector's result as the consumed flag.
 */
package com.taobao.taoban.aitao.ui.dynamic;

import android.view.MotionEvent;
import android.view.View;

  class NewProductTouchListener implements View.OnTouchListener {
    final NewProductFragment fragment;

    NewProductTouchListener(NewProductFragment newProductFragment) {
        fragment = newProductFragment;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return fragment.gestureDetector.onTouchEvent(event);
    }
}
