/*
 * Toggles page loading: a spinning refresh view means a load is running, so it is stopped;
 * otherwise the page reloads.
 */
package com.taobao.taoban.ui.view;

import android.view.View;

class ReloadClickListener implements View.OnClickListener {
    final TBWebNaviBar bar;

    ReloadClickListener(TBWebNaviBar bar) {
        this.bar = bar;
    }

    @Override
    public void onClick(View v) {
        if (bar.refreshView.isSpinning()) {
            bar.webView.stopLoading();
        } else {
            bar.webView.reload();
        }
    }

}
