/*
 * Handles a category menu choice. It closes the popup, shows the chosen title on the tab and loads
 * the item's URL with session parameters added.
 */
package com.taobao.taoban.ui.view;

import android.view.View;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.taoban.data.UrlBuilder;

class MenuItemClickListener implements View.OnClickListener {
    final TBHybridViewController controller;
    final String title, url;

    MenuItemClickListener(TBHybridViewController controller, String title, String url) {
        this.controller = controller;
        this.title = title;
        this.url = url;
    }

    @Override
    public void onClick(View v) {
        controller.popupWindow.dismiss();
        controller.currentTabView.setText(title);
        // Stored so that TBWebViewClient.onPageFinished recognizes this page and clears the
        // history behind it.
        controller.currentUrl = UrlBuilder.replaceSid(UrlBuilder.appendSidAndTtid(url));
        controller.mWebView.loadUrl(controller.currentUrl);
        TBS.d.a(CT.Button, "选" + title);
    }
}
