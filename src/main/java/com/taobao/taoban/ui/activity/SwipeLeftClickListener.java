/*
 * Button counterpart of a left swipe: it flings the activity's current card to the left.
 */
package com.taobao.taoban.ui.activity;

import android.view.View;

import com.taobao.taoban.ui.view.GesturePhysicsLayout;

class SwipeLeftClickListener implements View.OnClickListener{
    final BuyerShowActivity activity;

    SwipeLeftClickListener(BuyerShowActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.list.flingCard(GesturePhysicsLayout.SwipeDirection.Left);
    }
}
