/*
 * AsyncTask that sends one like or pass request for a buyer show in the background and, back on
 * the main thread, shows and animates the activity's addBox after a successful Right swipe, then
 * posts HideCardRunnable 400 ms later.
 */
package com.taobao.taoban.ui.activity;

import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;

import com.taobao.taoban.data.ApiResult2;
import com.taobao.taoban.data.HttpDownloader;
import com.taobao.taoban.data.UrlBuilder;
import com.taobao.taoban.model.BuyerShowDO;
import com.taobao.taoban.ui.view.GesturePhysicsLayout;

/**
 * Sends the swipe on a buyer-show card: right likes it, left passes it. A confirmed like shows
 * the add box for 400 ms.
 */
class SwipeCardTask extends AsyncTask<GesturePhysicsLayout.SwipeDirection, Void, Boolean> {
    final BuyerShowSwipeListener listener;
    final BuyerShowDO buyerShow;
    final GesturePhysicsLayout.SwipeDirection action;

    SwipeCardTask(BuyerShowSwipeListener listener, BuyerShowDO buyerShow, GesturePhysicsLayout.SwipeDirection action) {
        this.listener = listener;
        this.buyerShow = buyerShow;
        this.action = action;
    }

    @Override
    protected Boolean doInBackground(GesturePhysicsLayout.SwipeDirection... params) {
        // A card past the end of the list has no show to send.
        if (buyerShow == null) {
            return false;
        }
        // The like flag comes from the argument given to execute, while onPostExecute checks the
        // constructor's action; Right gives true, any other direction false.
        boolean isLike = params[0] == GesturePhysicsLayout.SwipeDirection.Right;
        ApiResult2 result = HttpDownloader.requestJson(UrlBuilder.likeBuyershowUrl(buyerShow.id, isLike));
        return result.status == 0;
    }

    @Override
    protected void onPostExecute(Boolean success) {
        if (success && action == GesturePhysicsLayout.SwipeDirection.Right) {
            listener.activity.addBox.setVisibility(View.VISIBLE);
            listener.activity.addBox.startAnimation(listener.activity.goodAnim);
            // The Handler is created in onPostExecute on the main thread, so the runnable also
            // runs on the main thread.
            new Handler().postDelayed(new HideCardRunnable(this), 400);
        }
    }
}
