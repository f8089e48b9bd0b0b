/*
 * Hides the buyer-show activity's add box, reached through the SwipeCardTask and its swipe
 * listener.
 */
package com.taobao.taoban.ui.activity;

import android.view.View;

class HideCardRunnable implements Runnable{
    final SwipeCardTask task;

    HideCardRunnable(SwipeCardTask task){
        this.task = task;
    }

    @Override
    public void run() {
        task.listener.activity.addBox.setVisibility(View.GONE);
    }
}
