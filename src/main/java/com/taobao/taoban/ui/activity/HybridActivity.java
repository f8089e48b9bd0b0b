/*
 * Shows a web page in a hybrid view controller. onCreate picks the URL from the "URL" extra or,
 * for push launches, from the "url" query parameter of the intent data. It configures the
 * controller with optional TrendParams and a URL filter, then loads the page with optional POST
 * bytes. Cookies are synced on pause, back presses walk the web history first, and the controller
 * is destroyed with the activity.
 */
package com.taobao.taoban.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.taobao.windvane.filter.UrlFilter;
import android.taobao.windvane.util.SafeHandler;
import android.taobao.windvane.webview.HybridViewController;
import android.view.KeyEvent;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import com.taobao.taoban.ui.view.TBHybridViewController;

public class HybridActivity extends BaseActivity implements Handler.Callback {


    protected Handler messageHandler;
    protected HybridViewController viewController;

    @Override
    protected void onCreate(Bundle savedInstanceStatus) {
        Intent i = getIntent();
        String url = i.getStringExtra("URL");
        final String EXTRA_URL_FOR_PUSH = "url";
        final boolean isFromPush = i.getBooleanExtra("isFromPush", false);
        if (isFromPush) {
            Uri data = i.getData();
            if (data != null) {
                // Replaces the extra entirely; a push URI without this parameter yields a null
                // URL.
                url = data.getQueryParameter(EXTRA_URL_FOR_PUSH);
            }
        }

        // handleMessage returns false, so messages sent here are left unhandled by this class.
        messageHandler = new SafeHandler(Looper.getMainLooper(), this);
        viewController = new TBHybridViewController(this);
        TrendParams params = (TrendParams) i.getParcelableExtra("PARAMS");
        if (params != null) {
            params.setLabel(url);
            activityLabel = params.getKeyword();
        }

        // The controller is initialized before the filter is set and before it becomes the content
        // view.
        viewController.init(params);// 先初始化Webview
        viewController.setUrlFilter(createUrlFilter());
        byte[] postData = i.getByteArrayExtra("DATA");

        setContentView(viewController);

        viewController.loadUrl(url, postData);
        // The base onCreate runs only after the content view is set and loading has started.
        super.onCreate(savedInstanceStatus);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // createInstance here makes sure an instance exists before onPause calls getInstance.
        CookieSyncManager.createInstance(this).stopSync();
    }

    @Override
    protected void onPause() {
        super.onPause();
        CookieSyncManager.getInstance().sync();
    }

    @Override
    protected void onDestroy() {
        viewController.destroy();
        viewController = null;
        super.onDestroy();
    }

    @Override
    public boolean handleMessage(Message msg) {

        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        WebView webview = viewController.getWebview();
        // Back is consumed only when the web view has history; otherwise default key handling
        // applies.
        if (!(keyCode == KeyEvent.KEYCODE_BACK && webview != null && webview.canGoBack())) {
            return super.onKeyDown(keyCode, event);
        } else
            webview.goBack();
        return true;
    }

    /**
     * Subclasses can override this to supply a filter; the default passes null to the controller.
     */
    protected UrlFilter createUrlFilter() {
        return null;
    }
}
