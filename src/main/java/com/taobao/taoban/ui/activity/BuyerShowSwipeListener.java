/*
 * Reacts to a card being swiped away in the buyer-show stack by looking up the dismissed show by
 * position and starting a SwipeCardTask for it.
 */
package com.taobao.taoban.ui.activity;

import android.view.View;

import com.taobao.taoban.model.BuyerShowDO;
import com.taobao.taoban.ui.view.GesturePhysicsLayout;

class BuyerShowSwipeListener implements GesturePhysicsLayout.OnDismissListener {
    final BuyerShowActivity activity;

    BuyerShowSwipeListener(BuyerShowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(View card, int position, GesturePhysicsLayout.SwipeDirection action) {
        BuyerShowDO buyerShowDO = activity.adapter.getBuyerShow(position);
        // The swipe direction goes both to the task's constructor and to execute as its argument.
        new SwipeCardTask(this, buyerShowDO, action).execute(new GesturePhysicsLayout.SwipeDirection[]{action});
    }
}
