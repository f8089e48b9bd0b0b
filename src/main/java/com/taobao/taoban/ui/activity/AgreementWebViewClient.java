/*
 * WebViewClient that decides, link by link, whether the agreement WebView loads a URL itself or
 * hands it to another screen.
 */
package com.taobao.taoban.ui.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.taobao.taoban.util.ActivityUtil;

/**
 * The agreement page itself stays in the WebView; web links in it open as H5 pages.
 */
class AgreementWebViewClient extends WebViewClient {
    final AgreementActivity activity;

    AgreementWebViewClient(AgreementActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Only http and https URLs are handed off; returning true stops the WebView from loading
        // them itself.
        if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
            Bundle bundle = new Bundle();
            bundle.putInt(ActivityUtil.EXTRA_H5_TYPE, 0);
            bundle.putString(ActivityUtil.EXTRA_URL, url);
            ActivityUtil.startFromBundle(activity, bundle);
            return true;
        }
        // Other schemes and a null URL return false, so the WebView loads them in place.
        return false;
    }
}
