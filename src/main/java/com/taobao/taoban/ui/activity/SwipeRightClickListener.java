/*
 * Button counterpart of a right swipe: it flings the card right, plays goodAnim on the add box and
 * posts HideButtonRunnable to hide the box 400 ms later.
 */
package com.taobao.taoban.ui.activity;

import android.os.Handler;
import android.view.View;

import com.taobao.taoban.ui.view.GesturePhysicsLayout;

class SwipeRightClickListener implements View.OnClickListener{
    final BuyerShowActivity activity;


    SwipeRightClickListener(BuyerShowActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        activity.list.flingCard(GesturePhysicsLayout.SwipeDirection.Right);
        // The box is made visible before startAnimation so the animation can be seen.
        activity.addBox.setVisibility(View.VISIBLE);

        activity.addBox.startAnimation(activity.goodAnim);

        // hide the add box again once the animation has played
        new Handler().postDelayed(new HideButtonRunnable(this),400);
    }
}
