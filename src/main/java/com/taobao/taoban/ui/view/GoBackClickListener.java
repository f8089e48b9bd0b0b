/*
 * Moves the navigation bar's WebView back one page when it has back history, and otherwise does
 * nothing.
 */
package com.taobao.taoban.ui.view;

import android.view.View;

class GoBackClickListener implements View.OnClickListener {
    final TBWebNaviBar bar;

    GoBackClickListener(TBWebNaviBar bar) {
        this.bar = bar;
    }

    @Override
    public void onClick(View v) {
        if (bar.webView.canGoBack()) {
            bar.webView.goBack();
        }
    }

}
