/*
 * Adapts the hybrid WebView client to TBHybridViewController. Back-page URLs close the page
 * instead of loading. Each page start clears the sale promotion and runs the URL filter. Each
 * finished page resets history for the selected tab page, shows the title and tab views only when
 * there is no back history, and injects the configured script on accepted domains.
 */
package com.taobao.taoban.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.taobao.windvane.webview.HybridWebViewClient;
import android.view.View;
import android.webkit.WebView;

import com.taobao.taoban.util.Constant;
import com.taobao.taoban.util.DomainChecker;
import com.taobao.taoban.util.Logger;
import com.taobao.taoban.util.StringUtil;

class TBWebViewClient extends HybridWebViewClient {
    final TBHybridViewController controller;

    TBWebViewClient(TBHybridViewController controller, Context pContext) {
        super(pContext);
        this.controller = controller;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // These back-page URLs close the page as the close button does; returning true keeps them unloaded.
        if ("http://app-test.example/tback.htm".equals(url)
                || (Constant.H5_HOST + "/tback.htm").equals(url)) {
            Logger.info(TBHybridViewController.TAG, "onPageStarted ignore url: tback.htm " + url);
            // The page closes only when the controller's context is an Activity, but true is
            // returned either way.
            new CloseClickListener(controller).onClick(view);

            return true;
        }

        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        Logger.info(TBHybridViewController.TAG, "onPageStarted url:" + url);

        // The previous page's promotion is cleared before the new URL is filtered.
        controller.setSalePromotion(null);

        controller.urlFilter.doFilter(url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        if (url.equals(controller.currentUrl) || controller.matchesTabPage(url)) {
            // Clearing history makes the selected tab page the root, so back navigation cannot
            // return to the previous tab.
            controller.mWebView.clearHistory();
            controller.naviBar.updateNavState();
            // After this reset, only matchesTabPage can trigger this block on later pages.
            controller.currentUrl = null;
        }

        if (view.canGoBack()) {
            if (controller.titleView != null) {
                controller.titleView.setVisibility(View.GONE);
            }
            if (controller.currentTabView != null) {
                controller.currentTabView.setVisibility(View.GONE);
            }
        } else {
            if (controller.titleView != null) {
                controller.titleView.setVisibility(View.VISIBLE);
            }
            if (controller.currentTabView != null) {
                controller.currentTabView.setVisibility(View.VISIBLE);
            }

        }

        // 动态加载js
        if (!StringUtil.isNullOrEmptyText(Constant.JAVASCRIPT_FOR_HYBRID)) {
            // The script is injected only when it is configured and only into URLs that
            // DomainChecker.isTrustedUrl accepts.
            if (DomainChecker.isTrustedUrl(url)) {
                view.loadUrl("javascript:" + Constant.JAVASCRIPT_FOR_HYBRID);
            }
        }
    }
}
