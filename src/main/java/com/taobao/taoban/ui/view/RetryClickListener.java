/*
 * Retries a failed image by passing the inner image view's current URL back to its setUrl.
 */
package com.taobao.taoban.ui.view;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
    final RemoteProgressImageView view;

    RetryClickListener(RemoteProgressImageView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        // 重试加载
        view.imageView.setUrl(view.imageView.getUrl());
    }

}
