/*
 * Base activity for a page hosted in a HybridViewController. onCreate builds the controller from
 * the Intent's parcelable parameters, then installs the subclass's URL filter. The back key goes
 * through the web history first, and onDestroy releases the controller before the activity itself
 * is torn down.
 */
package android.taobao.windvane.activity;

import android.app.Activity;
import android.os.Bundle;
import android.taobao.windvane.config.HybridConstants;
import android.taobao.windvane.filter.UrlFilter;
import android.taobao.windvane.filter.UrlFilterListener;
import android.taobao.windvane.webview.HybridViewController;
import android.taobao.windvane.webview.ParamsParcelable;
import android.view.KeyEvent;
import android.webkit.WebView;

/**
 * Hybrid页面的基类：创建容器（按Intent中的PARAMS初始化）并设置子类提供的Url过滤器，
 * 返回键优先在页面内后退。
 */
public abstract class BaseHybridActivity extends Activity implements UrlFilterListener {

    protected HybridViewController mViewController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra may be absent, in which case null is passed to init.
        ParamsParcelable params = getIntent().getParcelableExtra(HybridConstants.INTENT_EXTRA_PARAMS);
        mViewController = new HybridViewController(this);
        // init runs before the filter is set, so the filter is installed on a controller that is
        // already set up.
        mViewController.init(params);
        UrlFilter filter = createFilter();
        if (filter != null) {
            mViewController.setUrlFilter(filter);
        }
    }

    /**
     * 子类提供页面使用的Url过滤器，可返回null
     */
    protected abstract UrlFilter createFilter();

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Also guards a key event that arrives after onDestroy has cleared the controller.
        WebView webview = mViewController != null ? mViewController.getWebview() : null;
        if (keyCode == KeyEvent.KEYCODE_BACK && webview != null && webview.canGoBack()) {
            webview.goBack();
            return true;
        }
        // When there is no history left, default handling applies, which for back normally
        // finishes the activity.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (mViewController != null) {
            // Cleared after destroy so later callbacks see null instead of a destroyed controller.
            mViewController.destroy();
            mViewController = null;
        }
        super.onDestroy();
    }
}
