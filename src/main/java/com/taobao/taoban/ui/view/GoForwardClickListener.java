/*
 * Moves the navigation bar's WebView forward one page when it has forward history, and otherwise
 * does nothing.
 */
package com.taobao.taoban.ui.view;

import android.view.View;

class GoForwardClickListener implements View.OnClickListener {
    final TBWebNaviBar bar;

    GoForwardClickListener(TBWebNaviBar bar) {
        this.bar = bar;
    }

    @Override
    public void onClick(View v) {
        if (bar.webView.canGoForward()) {
            bar.webView.goForward();
        }
    }

}
