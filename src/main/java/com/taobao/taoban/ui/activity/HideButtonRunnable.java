/*
 * Hides the activity's add box again; SwipeRightClickListener posts it 400 ms after showing the
 * box.
 */
package com.taobao.taoban.ui.activity;

import android.view.View;

class HideButtonRunnable implements Runnable{
    final SwipeRightClickListener holder;

    HideButtonRunnable(SwipeRightClickListener holder){
        this.holder = holder;
    }

    @Override
    public void run() {
        holder.activity.addBox.setVisibility(View.GONE);
    }
}
