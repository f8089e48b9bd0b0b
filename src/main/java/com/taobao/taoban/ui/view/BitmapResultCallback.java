/*
 * Ends a RemoteProgressImageView load. It shows child 0 for a bitmap or child 2 for null, stops
 * the spinner and passes the result on.
 */
package com.taobao.taoban.ui.view;

import android.graphics.Bitmap;

class BitmapResultCallback implements RemoteImageView.LoadListener {
    final RemoteProgressImageView view;

    BitmapResultCallback(RemoteProgressImageView view) {
        this.view = view;
    }

    @Override
    public void onLoaded(Bitmap bitmap) {
        if (bitmap != null) {
            // 显示图片
            view.setDisplayedChild(0);
        } else {
            // 显示错误信息
            view.setDisplayedChild(2);
        }
        // 暂停动画
        view.loadingView.stopSpinning();
        // 通知监听器
        if (view.loadListener != null) {
            // The outer listener also receives null when a load fails.
            view.loadListener.onLoaded(bitmap);
        }
    }

}
