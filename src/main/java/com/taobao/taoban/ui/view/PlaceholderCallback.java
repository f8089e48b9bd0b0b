/*
 * Shows the image view's placeholder drawable on each progress report, as long as a placeholder is
 * set.
 */
package com.taobao.taoban.ui.view;

class PlaceholderCallback implements RemoteImageView.ProgressListener {
    final RemoteImageView view;

    PlaceholderCallback(RemoteImageView view) {
        this.view = view;
    }

    @Override
    public void onProgress(int percent) {
        // 在图片开始加载以前，显示占位图片
        if (view.placeholder != null) {
            view.setImageDrawable(view.placeholder);
        }
    }

}
