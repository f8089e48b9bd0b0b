/*
 * Relays BitmapCache load events to a RemoteImageView and drops any event whose URL is no longer
 * the view's current URL, so a stale request cannot overwrite a newer image. The view's loading
 * flag is set once a request ends, and progress is forwarded only before that.
 */
package com.taobao.taoban.ui.view;

import android.graphics.Bitmap;

import com.taobao.taoban.image.BitmapCache;

class ImageLoadListener implements BitmapCache.Listener {
    final RemoteImageView view;

    ImageLoadListener(RemoteImageView view) {
        this.view = view;
    }

    @Override
    public void onTaskStarted(String url, BitmapCache.LoadTask task) {
        if (!url.equals(view.url)) {
            return;
        }

        // Keeps the in-flight request on the view until the request ends and this is cleared.
        view.pendingRequest = task;
        // Reports 0 so the progress listener hears about the start before any download progress.
        onProgress(url, 0);
    }

    @Override
    public void onProgress(String requestUrl, int progress) {
        if (!view.loading && view.url.equals(requestUrl) && view.progressListener != null) {
            view.progressListener.onProgress(progress);
        }
    }

    @Override
    public void onLoaded(String requestUrl, Bitmap bitmap) {
        if (!view.url.equals(requestUrl)) {
            return;
        }

        // 加载结束了
        view.pendingRequest = null;
        view.loading = true;

        // 显示加载结果图片
        view.setImageBitmap(bitmap);
        if (view.loadListener != null) {
            view.loadListener.onLoaded(bitmap); // 通知监听器
        }
    }

    @Override
    public void onFailure(String requestUrl) {
        if (view.url.equals(requestUrl)) {
            // ** 加载结束了 **
            // 置空已加载请求，表示已经加载过了
            view.pendingRequest = null;
            // 标记已经加载
            view.loading = true;
            // Unlike onLoaded, a failure also sets forceReload on the view.
            view.forceReload = true;
            // 通知监听器
            if (view.loadListener != null) {
                view.loadListener.onLoaded(null);
            }
        }
    }

}
