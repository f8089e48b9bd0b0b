/*
 * Wraps a HybridWebView in the library's pull gesture: pulling down reloads the page, and the
 * refresh header closes once the page reports progress 100. Every constructor ends in init, which
 * installs the reload listener and a chrome client that calls onRefreshComplete.
 * isReadyForPullStart and isReadyForPullEnd tell the library when the page sits at its top or
 * bottom edge. Instance state is saved and restored through the WebView, alongside the library's
 * own state.
 */
package android.taobao.windvane.view.pullrefresh;

import android.content.Context;
import android.os.Bundle;
import android.taobao.windvane.webview.HybridWebChromeClient;
import android.taobao.windvane.webview.HybridWebView;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 可下拉刷新的HybridWebView：下拉时重新加载页面，加载完成(进度100)后收起刷新头
 */
public class PullToRefreshWebView extends PullToRefreshBase<WebView> {

    /**
     * Static and stateless, so one listener serves every view; it reloads whichever WebView the
     * callback passes in.
     */
    private static final OnRefreshListener<WebView> defaultOnRefreshListener = new OnRefreshListener<WebView>() {

        @Override
        public void onRefresh(com.handmark.pulltorefresh.library.PullToRefreshBase<WebView> refreshView) {
            refreshView.getRefreshableView().reload();
        }
    };

    /**
     * An instance field because onRefreshComplete belongs to this view. It is set after the
     * superclass constructor returns, so it exists by the time init runs, but not while the
     * library builds the WebView.
     */
    private final HybridWebChromeClient defaultWebChromeClient = new HybridWebChromeClient() {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Any load that reaches 100 calls this, not only loads started by a pull.
            if (newProgress == 100) {
                onRefreshComplete();
            }
        }
    };

    public PullToRefreshWebView(Context context) {
        super(context);
        init();
    }

    public PullToRefreshWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PullToRefreshWebView(Context context, Mode mode) {
        super(context, mode);
        init();
    }

    public PullToRefreshWebView(Context context, Mode mode, AnimationStyle style) {
        super(context, mode, style);
        init();
    }

    private void init() {
        setOnRefreshListener(defaultOnRefreshListener);
        // A chrome client set on the WebView later replaces this one, and the header then no
        // longer closes on its own.
        getRefreshableView().setWebChromeClient(defaultWebChromeClient);
    }

    @Override
    public final Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected WebView createRefreshableView(Context context, AttributeSet attrs) {
        // The library calls this while the base class is being constructed, so it must not rely on
        // this class's fields, which are not yet set.
        return new HybridWebView(context, attrs);
    }

    @Override
    protected boolean isReadyForPullStart() {
        return getRefreshableView().getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        WebView webView = getRefreshableView();
        // getContentHeight times getScale gives the content height in view pixels. For example,
        // 1000 at scale 1.5 gives 1500, so with a 600-pixel view the end pull is ready once
        // scrollY reaches 900.
        float exactContentHeight = (float) Math.floor(webView.getContentHeight() * webView.getScale());
        return webView.getScrollY() >= (exactContentHeight - webView.getHeight());
    }

    @Override
    protected void onPtrRestoreInstanceState(Bundle savedInstanceState) {
        super.onPtrRestoreInstanceState(savedInstanceState);
        // Restores the WebView's back-forward history from the same bundle the library uses.
        getRefreshableView().restoreState(savedInstanceState);
    }

    @Override
    protected void onPtrSaveInstanceState(Bundle saveState) {
        super.onPtrSaveInstanceState(saveState);
        getRefreshableView().saveState(saveState);
    }
}
