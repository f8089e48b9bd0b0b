/*
 * On the first progress report, switches a RemoteProgressImageView to its progress child and
 * starts the spinner; later reports change nothing while that child is shown.
 */
package com.taobao.taoban.ui.view;

class ProgressStateCallback implements RemoteImageView.ProgressListener {
    final RemoteProgressImageView view;

    ProgressStateCallback(RemoteProgressImageView view) {
        this.view = view;
    }

    @Override
    public void onProgress(int percent) {
        // 进度开始了则显示加载进度
        if (view.getDisplayedChild() != 1) {
            view.setDisplayedChild(1);
            view.loadingView.startSpinning();
        }
    }

}
