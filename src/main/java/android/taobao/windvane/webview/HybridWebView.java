package android.taobao.windvane.webview;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.taobao.windvane.cache.CacheManager;
import android.taobao.windvane.config.GlobalConfig;
import android.taobao.windvane.filter.UrlFilter;
import android.taobao.windvane.jsbridge.WVJsBridge;
import android.taobao.windvane.jsbridge.api.HybridApiManager;
import android.taobao.windvane.module.WapModule;
import android.taobao.windvane.module.WapModuleListener;
import android.taobao.windvane.util.TaoLog;
import android.taobao.windvane.util.WVURLUtil;
import android.taobao.windvane.view.AbstractNaviBar;
import android.taobao.windvane.view.WebErrorView;
import android.taobao.windvane.view.WebWaitingView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * 项目中我们自定义Webview的类
 * 本类主要提供了一些Webview的初始化工作,并补充了一些系统WebView所缺少的功能
 */
public class HybridWebView extends WebView implements WapModuleListener {

    private static final String TAG = "HybridWebView";

    /**
     * Milliseconds, compared against MotionEvent event times in onTouchEvent.
     */
    private static final int EVENT_INTERVAL = 20;
    /**
     * Time of the last move event that was forwarded to the WebView; starting at -1 lets the first
     * move pass whenever its event time is above 19 ms.
     */
    private long lastMoveEventTime = -1;

    //wap模块，用于获取真实链接
    private WapModule wapModule = null;

    //回调路由，用于回调给JS
    private WVJsBridge jsBridge = null;

    //是否显示加载等待中界面
    private boolean showLoading = false;

    //等待加载界面，默认为WebWaitingView，但可以通过setLoadingView进行扩展
    private View waiting;

    //报错页面，默认为WebErrorView，但可以通过setErrorView进行扩展
    private View errorView;

    //自定义NavBar, 可设置，默认无，由各业务自己控制显示
    private AbstractNaviBar naviBar = null;

    //WebViewClient
    protected WebViewClient webViewClient;

    //WebChromeClient
    protected WebChromeClient webChromeClient;

    /**
     * Holds the Application rather than the caller's context; it is used for the clients,
     * WapModule, default overlays and settings paths, and is rebound into the view on destroy.
     */
    protected Application context;

    /**
     * Set true only at the end of init and false in destroy; every load method and the wap
     * callback check it through checkBeforeLoad.
     */
    protected boolean isAlive;

    /**
     * Makes the rebind to the root view's context happen once, on the first load that passes
     * checkBeforeLoad.
     */
    protected boolean isContextInit = false;

    /**
     * Each constructor stores the Application before calling init, because init reads context for
     * the client, the database path and the cache directory.
     */
    public HybridWebView(Context context) {
        super(context);
        this.context = (Application) context.getApplicationContext();
        init();
    }

    public HybridWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = (Application) context.getApplicationContext();
        init();
    }

    public HybridWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = (Application) context.getApplicationContext();
        init();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        long eventTime = ev.getEventTime();
        boolean result = false;

        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE: // 如果是滑动事件
                // The gap is measured from the last forwarded move, not the last received one;
                // with moves at 100, 110 and 125 ms, 100 is forwarded, 110 is consumed (gap 10)
                // and 125 is forwarded (gap 25).
                if ((eventTime - lastMoveEventTime) > EVENT_INTERVAL) {
                    // 滑动事件时，距离上一次滑动事件超出20ms后，调用原生处理
                    lastMoveEventTime = eventTime;
                    result = super.onTouchEvent(ev);
                } else {
                    // 屏蔽过于频繁的滑动事件
                    result = true;
                }
                break;
            default:
                result = super.onTouchEvent(ev);
                break;
        }
        return result;
    }

    /* (non-Javadoc)
     * @see android.webkit.WebView#loadData(java.lang.String, java.lang.String, java.lang.String)
     */
    @Override
    public void loadData(String data, String mimeType, String encoding) {
        // Only the alive and context check applies; no ttid parameter or config update is done for
        // inline data.
        if (checkBeforeLoad()) {
            super.loadData(data, mimeType, encoding);
        }
    }

    /* (non-Javadoc)
     * @see android.webkit.WebView#loadDataWithBaseURL(java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String)
     */
    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        if (checkBeforeLoad()) {
            if (TaoLog.getLogStatus()) {
                TaoLog.d(TAG, "loadDataWithBaseURL: baseUrl=" + baseUrl);
            }
            super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        }
    }

    /* (non-Javadoc)
     * @see android.webkit.WebView#loadUrl(java.lang.String)
     */
    @Override
    public void loadUrl(String url) {
        if (!checkBeforeLoad()) {    //检测WebView是否已经被初始化
            return;
        }
        if (url == null) {
            return;
        }
        if (TaoLog.getLogStatus()) {
            TaoLog.d(TAG, "loadUrl: url=" + url);
        }
        // The lowercased copy is used only for scheme tests; the URL passed on keeps its original
        // case.
        String tmpUrl = url.toLowerCase();
        // data: and javascript: URLs skip the ttid parameter and the config update.
        if (tmpUrl.startsWith("data:") || tmpUrl.startsWith("javascript:")) {
            //对于特殊协议（data和js）特殊处理
            super.loadUrl(url);
        } else {
            // The parameter is added before the waplugin test, so the wap module receives the URL
            // with ttid, while tmpUrl still holds the original for the scheme check.
            url = WVURLUtil.addParam(url, "ttid", GlobalConfig.ttid);
            if (tmpUrl.startsWith("waplugin://")) {
                if (wapModule == null) {
                    // Created lazily on the first waplugin URL and reused for later ones.
                    wapModule = new WapModule(context);
                }
                // Nothing is loaded here; the resolved URL arrives later through callback, which
                // loads it.
                wapModule.getRealUrl(url, this);
            } else {
                // After a normal load, CacheManager is asked to refresh its configuration.
                super.loadUrl(url);
                //检查是否有WindVane需要的配置文件更新
                CacheManager.getInstance().updateConfig(context);
            }

        }
    }

    /*
     * 直接调用系统WebView的loadUrl，不做额外处理
     * */
    public void superLoadUrl(String url) {
        // Only the alive and context check applies; there is no null check, ttid parameter,
        // waplugin resolution or config update.
        if (checkBeforeLoad()) {
            super.loadUrl(url);
        }
    }


    /* (non-Javadoc)
     * @see android.webkit.WebView#loadUrl(java.lang.String, java.util.Map)
     */
    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        if (!checkBeforeLoad()) {    //检测WebView是否已经被初始化
            return;
        }
        if (url == null) {
            return;
        }
        if (TaoLog.getLogStatus()) {
            TaoLog.d(TAG, "loadUrl with headers: url=" + url);
        }
        String tmpUrl = url.toLowerCase();
        if (tmpUrl.startsWith("data:") || tmpUrl.startsWith("javascript:")) {
            //对于特殊协议（data和js）特殊处理
            super.loadUrl(url, additionalHttpHeaders);
        } else {
            url = WVURLUtil.addParam(url, "ttid", GlobalConfig.ttid);
            super.loadUrl(url, additionalHttpHeaders);
            //检查是否有WindVane需要的配置文件更新
            CacheManager.getInstance().updateConfig(context);
        }
    }

    @Override
    public void postUrl(String url, byte[] postData) {
        if (!checkBeforeLoad()) {    //检测WebView是否已经被初始化
            return;
        }
        if (url == null) {
            return;
        }
        if (TaoLog.getLogStatus()) {
            TaoLog.d(TAG, "postUrl: url=" + url);
        }

        // Posts get the ttid parameter but no scheme handling and no config update.
        String url2 = WVURLUtil.addParam(url, "ttid", GlobalConfig.ttid);
        super.postUrl(url2, postData);
    }

    /**
     * 检查是否已经被销毁，同时进行context的重新赋值；两个事情结合一起的目的，避免双重判断带来额外开销
     */
    private boolean checkBeforeLoad() {
        // After destroy every load, post and wap callback becomes a no-op through this check.
        if (false == isAlive) {  //这个在view.destroy之后
            return false;
        }

        if (!isContextInit) {
            // The flag is set before rebinding, so the rebind is attempted once even if the
            // reflection fails.
            isContextInit = true;
            // Uses the root view's context, which may be an Activity once the view is attached, in
            // place of the Application set at construction.
            Context ctx = getRootView().getContext();
            rebindContext(ctx);
        }
        return true;
    }

    public void setJsBridge(WVJsBridge jsBridge) {
        this.jsBridge = jsBridge;
    }

    public WVJsBridge getJsBridge() {
        return this.jsBridge;
    }

    private void init() {
        // Default clients are kept in the fields as well as installed, so setUrlFilter can reach
        // the HybridWebViewClient.
        webViewClient = new HybridWebViewClient(context);
        super.setWebViewClient(webViewClient);

        webChromeClient = new HybridWebChromeClient();
        super.setWebChromeClient(webChromeClient);

        this.setVerticalScrollBarEnabled(false);
        this.requestFocus();

        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);

        WebSettings webSettings = getSettings();
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        // Settings are gated by API level; the database path is built from the package name and
        // shared by web databases and geolocation.
        if (Build.VERSION.SDK_INT >= 5) {
            webSettings.setDatabaseEnabled(true);
            String databasePath = "/data/data/" + context.getPackageName() + "/databases";
            webSettings.setDatabasePath(databasePath);
            webSettings.setGeolocationEnabled(true);
            webSettings.setGeolocationDatabasePath(databasePath);
        }
        if (Build.VERSION.SDK_INT >= 7) {
            webSettings.setDomStorageEnabled(true);
            webSettings.setAppCacheEnabled(true);
            webSettings.setAppCachePath(context.getCacheDir().getAbsolutePath());
            if (Build.VERSION.SDK_INT < 18) {
                // 1024 * 1024 * 8 = 8388608 bytes, applied only below API 18.
                webSettings.setAppCacheMaxSize(1024 * 1024 * 8);
            }

        }

        // Set last, so loads are accepted only after all settings are applied.
        isAlive = true;
    }

    @Override
    public void setWebViewClient(WebViewClient webViewClient) {
        // Keeps the field in step with the installed client; if it is not a HybridWebViewClient,
        // setUrlFilter does nothing.
        this.webViewClient = webViewClient;
        super.setWebViewClient(webViewClient);
    }

    @Override
    public void setWebChromeClient(WebChromeClient webChromeClient) {
        this.webChromeClient = webChromeClient;
        super.setWebChromeClient(webChromeClient);
    }

    public void setUrlFilter(UrlFilter filter) {
        // The filter is applied only to a HybridWebViewClient; any other client ignores it.
        if (webViewClient instanceof HybridWebViewClient) {
            ((HybridWebViewClient) webViewClient).setUrlFilter(filter);
        }
    }

    @Override
    public void destroy() {
        // The context goes back to the Application before anything is released; freeMemory runs
        // only while still alive, so a second destroy skips it.
        rebindContext(context);
        webViewClient = null;
        webChromeClient = null;
        HybridApiManager.getInstance().stopListenShake();
        if (Build.VERSION.SDK_INT >= 7) {
            if (isAlive) {
                freeMemory();
            }
        }
        // Cleared before the children are removed and the platform destroy runs, so later loads
        // and wap callbacks return without loading.
        isAlive = false;

        removeAllViews();
        super.destroy();
    }

    public boolean isAlive() {
        return isAlive;
    }

    public void enableShowLoading() {
        showLoading = true;
    }

    /**
     * 通过反射修改View及WebView内部provider的mContext指向
     *
     * @param ctx 新的context
     */
    protected void rebindContext(Object ctx) {
        try {

            // Replaces the context held by the View base class and, on API 16 and above, the
            // mContext of the WebView's mProvider object; any reflection exception is printed and
            // swallowed, so loading continues either way.
            Field mContextFiled = View.class.getDeclaredField("mContext");
            mContextFiled.set(this, ctx);

            if (Build.VERSION.SDK_INT >= 16) {
                Field mProviderField = WebView.class.getDeclaredField("mProvider");
                mProviderField.setAccessible(true);
                Object mProvider = mProviderField.get(this);

                Field mContextFieldProvider = mProvider.getClass().getDeclaredField("mContext");
                mContextFieldProvider.setAccessible(true);
                mContextFieldProvider.set(mProvider, ctx);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示加载loading框（加载时候用）
     */
    public void showWaittingView() {
        // Does nothing unless enableShowLoading was called; the default WebWaitingView is created
        // and attached on the first show.
        if (!showLoading) {
            return;
        }
        if (waiting == null) {
            waiting = new WebWaitingView(context);
            setLoadingView(waiting);
        }
        // Raises the overlay above the WebView inside the shared parent.
        waiting.bringToFront();
        if (waiting.getVisibility() != VISIBLE) {
            waiting.setVisibility(VISIBLE);
        }
        if (naviBar != null) {
            // The nav bar is told a load started on every show; the client resets it on page
            // finish.
            naviBar.startLoading();
        }
    }

    /**
     * 隐藏加载loading框
     */
    public void hideWaittingView() {
        if (!showLoading) {
            return;
        }
        if (waiting != null && waiting.getVisibility() != GONE) {
            waiting.setVisibility(GONE);
        }
    }

    /**
     * 设置加载框，业务可以自由封装，我们只提供默认的实现
     *
     * @param waiting 加载框
     */
    public void setLoadingView(View waiting) {
        // A null view is ignored; the view starts hidden and is added to the parent with
        // match-parent RelativeLayout params, so the parent must be a ViewGroup.
        if (waiting == null) {
            return;
        }
        this.waiting = waiting;
        this.waiting.setVisibility(GONE);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 1);
        ((ViewGroup) getParent()).addView(this.waiting, layoutParams);
    }

    /**
     * 加载默认的异常页面
     */
    public void loadErrorPage() {
        // Unlike the waiting view there is no showLoading gate; the default WebErrorView is
        // created and attached on first use.
        if (errorView == null) {
            errorView = new WebErrorView(context);
            setErrorView(errorView);
        }
        errorView.bringToFront();
        if (errorView.getVisibility() != VISIBLE) {
            errorView.setVisibility(VISIBLE);
        }
    }

    /**
     * 隐藏异常页面
     */
    public void hideErrorPage() {
        if (errorView != null && errorView.getVisibility() != GONE) {
            errorView.setVisibility(GONE);
        }
    }

    /**
     * 设置加载出现异常时显示的错误页面，业务可以自由封装，我们只提供默认的实现
     *
     * @param errorView 错误页面
     */
    public void setErrorView(View errorView) {
        // Same rules as setLoadingView: null is ignored, and the view starts hidden and is added
        // to the parent.
        if (errorView == null) {
            return;
        }
        this.errorView = errorView;
        this.errorView.setVisibility(GONE);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 1);
        ((ViewGroup) getParent()).addView(this.errorView, layoutParams);
    }

    /**
     * 自定义NavBar, 由各业务方自己设置. NaviBar跟webview联动的功能，全部在各自项目
     *
     * @param navibar AbstractNaviBar
     */
    public void setNaviBar(AbstractNaviBar navibar) {
        // The old bar is hidden before it is dropped; passing null only clears it.
        if (this.naviBar != null) {
            this.naviBar.setVisibility(GONE);
            this.naviBar = null;
        }
        if (navibar != null) {
            this.naviBar = navibar;
        }
    }

    /**
     * 重置navibar的状态
     */
    public void resetNaviBar() {
        if (naviBar != null) {
            naviBar.resetState();
        }
    }

    /**
     * 隐藏navibar
     */
    public void hideNaviBar() {
        if (naviBar != null && naviBar.getVisibility() != GONE) {
            naviBar.setVisibility(GONE);
        }
    }

    /**
     * callback方法实现WapModuleListener接口
     * 此方法为wap模块异步调用的
     *
     * @param method 触发访问wap模块的方法名
     * @param url    获取到的真实url
     * @param data   postData数据
     * @param status wap返回的状态码，1表示成功
     * @param msg    状态描述信息
     */
    @Override
    public void callback(String method, String url, byte[] data, int status, String msg) {
        // A null URL means resolution produced nothing, so the request is logged and dropped.
        if (url == null) {
            if (TaoLog.getLogStatus()) {
                TaoLog.w(TAG, "wap module not exist. moduleName=" + method + ";url=" + url + ";msg=" + msg);
            }
            return;
        }
        // Covers a view destroyed between the getRealUrl request and this asynchronous answer.
        if (!checkBeforeLoad()) {    //检测WebView是否已经被初始化
            TaoLog.w(TAG, "webview not init. moduleName=" + method + ";url=" + url + ";msg=" + msg);
            return;
        }
        // The super loaders are used so ttid is not added again and a waplugin URL is not resolved
        // again; with status 1, null or zero-length data loads the URL and non-empty data posts
        // it.
        if (status == 1) {
            if (TaoLog.getLogStatus()) {
                TaoLog.d(TAG, "wap module load success. moduleName=" + method + ";url=" + url + ";msg=" + msg);
            }
            if (data == null || data.length == 0) {
                super.loadUrl(url);
            } else {
                super.postUrl(url, data);
            }
        } else {
            // On failure the URL is still loaded, as a GET, so the page opens.
            if (TaoLog.getLogStatus()) {
                TaoLog.w(TAG, "wap module load fail. moduleName=" + method + ";url=" + url + ";msg=" + msg);
            }
            //这里必须保证页面能正常打开
            super.loadUrl(url);
        }
    }


}
