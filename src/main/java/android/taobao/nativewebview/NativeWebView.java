/*
 * A WebView that downloads top-level pages itself through HtmlDownloader and then hands the body
 * to WebView with loadDataWithBaseURL, rather than letting WebView fetch the URL. The private
 * loadUrl increments a token and starts a downloader. The downloader reports to callback, which
 * drops stale tokens, classifies the content type and posts a Message to a SafeHandler on the main
 * looper. handleMessage then follows redirects, localizes resources, tags the base URL with a
 * pagestart=true query parameter and can inject a DOMContentLoaded script that calls htmlFinsh
 * through the GoBackAction bridge. Navigation methods increment the same token, cancel the
 * downloader and strip the pagestart marker to recover the logical URL. The app's WebViewClient is
 * kept in a field and reached through InnerWebViewClient, which is the client actually installed;
 * after destroy clears isAlive, every guarded load and navigation method does nothing.
 */
package android.taobao.nativewebview;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.taobao.common.SDKConstants;
import android.taobao.threadpool2.SingleTask;
import android.taobao.util.Base64;
import android.taobao.util.SafeHandler;
import android.taobao.util.TaoLog;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.HttpAuthHandler;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.taobao.statistic.TBS;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class NativeWebView extends WebView implements Handler.Callback, WebListener {
    public static final String URL = "url";
    public static final String MIMETYPE = "mimetype";
    public static final String BASE64DATA = "base64_data";
    public static final String CHARSET = "charset";
    /**
     * Mode argument passed to resNativer.localize when an HTML page is prepared in handleMessage.
     */
    public static final int RES2LOCAL = 0;
    public static final String HTML_CONTENT = "html_content";
    public static final int LOAD_BEGIN = 1011;
    // 加载结束
    public static final int LOAD_FINSH = 1012;
    /**
     * Message codes that callback posts when the CONNECT_RESULT header is -2006 or -2007;
     * handleMessage passes them straight to sslErrorListener.
     */
    public static final int HTTPS_CERT_INVILD = -601;
    public static final int HTTPS_CERT_EXPIRED = -602;
    // 加载错误
    public static final int LOAD_ERROR = 1013;
    /**
     * Used both as a Message.what code and as the errorCode reported through
     * client.onReceivedError.
     */
    public static final int UNSUPPORTED_MIMETYPE = -400;
    public static final int UNSUPPORTED_CHARSET = -401;
    public static final int DOWNLOAD_RES_FAILED = -500;
    public static final int URL_HITTED = 1014;
    // 页面加载完成
    public static final int PAGE_FINSH = 1015;
    /**
     * Posted by htmlFinsh from page script; handleMessage turns it into onPageFinished with the
     * pseudo-URL "htmlfinsh:".
     */
    public static final int DOMREADY = 1016;
    /**
     * SafeHandler bound to the main looper with this view as its callback, so download results and
     * DOM-ready signals are handled on the UI thread.
     */
    private Handler handler;

    /**
     * Client supplied by the app. The WebView itself always runs innerWebClient, which forwards to
     * this field when it is non-null.
     */
    private WebViewClient client;
    /**
     * Downloader for the newest top-level request. It is replaced on every download-path load, and
     * cancelled and detached on navigation and stop.
     */
    private HtmlDownloader htmlDownloader;

    /**
     * Generation counter for requests. Each new download, back, forward or stop increments it, and
     * callback and handleMessage ignore results carrying an older value. Example: page A is
     * requested with token 1 and the user goes back (token 2), so A's result arriving with tk=1 is
     * dropped.
     */
    private int token;
    /**
     * True from the start of a download until handleMessage processes its result, or until
     * stopLoading or goBack clears it. While true, getCurrentUrl and reload use the url field
     * instead of WebView's URL.
     */
    private boolean isLoading;
    /**
     * Logical URL of the last requested page, without the pagestart marker.
     */
    private String url;
    private boolean isAlive;
    /**
     * Substrings matched against the response content-type in callback. init replaces this array
     * for every instance when a configured list exists.
     */
    private static String[] SUPORTED_MIMETYPE = new String[] { "text/plain",
            "text/html", "application/xhtml+xml", "application/xml",
            "image/gif", "image/jpeg", "image/png" };

    private ResNativer resNativer;

    /**
     * Null until init finds a non-empty configured list, so each new instance rereads the
     * preferences until one is stored.
     */
    private static String[] SUPORTED_MIMETYPE_CONFIG = null;
    /**
     * Set by setCookieEnable; controls whether handleMessage writes the set-cookie header into
     * CookieManager.
     */
    private static boolean enableCookie = false;
    /**
     * Message code for a finished download, whatever its outcome.
     */
    private final int HTML_FINSH = 200;

    /**
     * True when loadUrl was asked for the same URL as the previous load; passed to the app's
     * doUpdateVisitedHistory in place of WebView's own flag.
     */
    private boolean isReload;
    /**
     * When false, addDomReady is never applied, so htmlFinsh is not triggered by injected script.
     */
    private boolean needDomReady;

    private long beginTime = 0;

    private InnerWebViewClient innerWebClient;

    public static final String WEBVIEW_MIMETYPE = "webview_mimetype";

    public static final String CONNECT_RESULT = "con_res";

    private NativeWebviewSSLErrorListener sslErrorListener;
    
    /**
     * Copy of the headers sent with the current download, reused by reload while a load is still
     * in progress.
     */
    private Map<String, String> requestHeaders = null;
    
    /**
     * Application context, kept so destroy can put it back into the context fields that the first
     * load replaces.
     */
    private Application context;

    /**
     * Each constructor stores the application context before init, because init reads
     * SharedPreferences through it.
     */
    public NativeWebView(Context context) {
        super(context);
        this.context = (Application)context.getApplicationContext();
        init();
    }

    public NativeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = (Application)context.getApplicationContext();
        init();
    }

    public NativeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = (Application)context.getApplicationContext();
        init();
    }
    
    public void setSslErrorListener(NativeWebviewSSLErrorListener sslErrorListener){
    	this.sslErrorListener = sslErrorListener;
    }

    /**
     * One-time guard shared by loadData, loadDataWithBaseURL and the private loadUrl, so the
     * reflective context swap runs once per view.
     */
    private boolean isContextInit = false;
    /**
     * Requests focus on every touch before dispatching. If the superclass throws, the exception is
     * printed and false is returned.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean result = false;
        try{
            if (!isFocused()) 
            	requestFocus();
            result = super.onTouchEvent(ev);
        }catch(Exception e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * On the first load of any kind, replaces the mContext field of View, and on JELLY_BEAN and
     * later that of the WebView provider object, with the root view's context. destroy later
     * restores the application context. The call is ignored after destroy.
     */
    public void loadData(String data, String mimeType, String encoding) {
        if (isAlive) {
            if(!isContextInit){
                isContextInit = true;
                try {
                    Field field = View.class.getDeclaredField("mContext");
                    field.set(this, getRootView().getContext());
                    TaoLog.Logd("NativeWebView", "set Context");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    	Field webViewField = WebView.class.getDeclaredField("mProvider");
                    	webViewField.setAccessible(true);
                    	Object webViewObject = webViewField.get(this);
                    	Field field2 = webViewObject.getClass().getDeclaredField("mContext");
                    	field2.setAccessible(true);
                    	field2.set(webViewObject, getRootView().getContext());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            super.loadData(data, mimeType, encoding);
        }
    }

    /**
     * Same guard and one-time context swap as loadData, then loads directly without the download
     * path.
     */
    public void loadDataWithBaseURL(String baseUrl, String data,
            String mimeType, String encoding, String historyUrl) {
        if (isAlive) {
            if(!isContextInit){
                isContextInit = true;
                try {
                    Field field = View.class.getDeclaredField("mContext");
                    field.set(this, getRootView().getContext());
                    TaoLog.Logd("NativeWebView", "set Context");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    	Field webViewField = WebView.class.getDeclaredField("mProvider");
                        webViewField.setAccessible(true);
                        Object webViewObject = webViewField.get(this);
                        Field field2 = webViewObject.getClass().getDeclaredField("mContext");
                        field2.setAccessible(true);
                        field2.set(webViewObject, getRootView().getContext());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        }
    }

    /** 设置是否启用cookie */
    public static void setCookieEnable(Context context, boolean enable) {
        // Creates the CookieSyncManager instance first, because clearCookie and callback later
        // call CookieSyncManager.getInstance().sync(). The static enableCookie flag changes only
        // when a CookieManager is available.
        CookieSyncManager.createInstance(context.getApplicationContext());
        CookieManager manager = CookieManager.getInstance();
        if (manager != null) {
            if (enable) {
                manager.setAcceptCookie(true);
            } else {
                manager.setAcceptCookie(false);
            }
            enableCookie = enable;
        }
    }

    /** 清空cookie */
    public static void clearCookie(Context context) {
        // Removes every cookie in the shared CookieManager and syncs, which affects all WebViews
        // in the process.
        CookieSyncManager.createInstance(context.getApplicationContext());
        CookieManager manager = CookieManager.getInstance();
        if (manager != null) {
            manager.removeAllCookie();
        }
        CookieSyncManager.getInstance().sync();
    }

    public boolean isAlive() {
        return isAlive;
    }

    public String getCurrentUrl() {
        String result = null;
        String purl = super.getUrl();
        if (!isLoading && purl != null) {
            int startIndex = pageStartIndex(purl);
            if (startIndex != -1) {
                result = purl.substring(0, startIndex);
            } else {
                result = super.getUrl();
            }
        } else {
            result = this.url;
        }
        return result;
    }

    /**
     * Overridden so every caller, including view.getUrl() inside the client callbacks, sees the
     * URL without the marker.
     */
    public String getUrl() {
        return getCurrentUrl();
    }

    /**
     * Checks for the "&" form first and falls back to the "?" form; returns -1 when neither is
     * present.
     */
    private static int pageStartIndex(String purl) {
        int index = purl.indexOf("&pagestart=true");
        return index != -1 ? index : purl.indexOf("?pagestart=true");
    }

    /**
     * The order here matters. The handler must exist before the bridge is registered, because
     * htmlFinsh uses it. The inner client must be installed through super, because the overridden
     * setWebViewClient only stores the app client.
     */
    private void init() {

        token = 0;
        isAlive = true;
        needDomReady = true;
        handler = new SafeHandler(Looper.getMainLooper(), this); // 根据消息切换到主线程

        resNativer = new ResNativer();

        // 注册一个js的接口，方便js的桥接；4.2以下的系统会把整个对象交给页面脚本（可经反射执行任意代码），不注册
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Exposes htmlFinsh to page script as window.GoBackAction, which is the name the
            // script injected by addDomReady calls.
            addJavascriptInterface(this, "GoBackAction");
        }

        innerWebClient = new InnerWebViewClient();
        // Must bypass the overridden setWebViewClient, which would only record the client in a
        // field.
        super.setWebViewClient(innerWebClient);
        setVerticalScrollBarEnabled(false);

        requestFocus();

        // The stored value is a ";"-separated list. Splitting an empty string yields a single
        // empty element, which the check on element 0 treats as "not configured" and turns back
        // into null.
        if (SUPORTED_MIMETYPE_CONFIG == null) {
            SharedPreferences preferences = context.getSharedPreferences(
                    WEBVIEW_MIMETYPE, 0);
            String mtypes = preferences.getString(WEBVIEW_MIMETYPE, "");

            TaoLog.Logd("NativeWebView", "support minitype:" + mtypes);

            SUPORTED_MIMETYPE_CONFIG = mtypes.split(";");
            if (SUPORTED_MIMETYPE_CONFIG != null
                    && SUPORTED_MIMETYPE_CONFIG.length > 0
                    && SUPORTED_MIMETYPE_CONFIG[0].length() > 0) {
                // Replaces the static default array, so the configured list applies to all
                // instances from now on.
                SUPORTED_MIMETYPE = SUPORTED_MIMETYPE_CONFIG;
            } else {
                SUPORTED_MIMETYPE_CONFIG = null;
            }
        }

        WebSettings webSetting = getSettings();
        webSetting.setAllowFileAccess(true);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setSavePassword(false);
        
        // These three settings are looked up with getDeclaredMethod and invoked reflectively. Any
        // failure is only printed, and the setting then keeps its default.
        try {
            Method method = WebSettings.class.getDeclaredMethod("setDatabaseEnabled",
                    new Class[] { boolean.class });
            method.invoke(webSetting, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        try {
            Method method = WebSettings.class.getDeclaredMethod("setDomStorageEnabled",
                    new Class[] { boolean.class });
            method.invoke(webSetting, true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Method method = WebSettings.class.getDeclaredMethod(
                    "setGeolocationEnabled", new Class[] { boolean.class });
            method.invoke(webSetting, true);
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns true only when a back step was possible; it goes through the overridden goBack,
     * which also cancels any pending download.
     */
    public boolean back() {
        boolean result = false;
        if (isAlive) {
            // 确定能否可以返回
            if (canGoBack()) {
                goBack();
                result = true;
            }
        }
        return result;
    }

    /**
     * Always bypasses the cache. On FROYO and later it adds an Accept-Language header that is
     * stored with the request and resent by reload.
     */
    public void loadUrl(String url) {
        if (isAlive) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                Map<String, String> extraHeaders = new HashMap<String, String>();
                extraHeaders.put("Accept-Language", "zh-cn, en-US");
                loadUrl(url, extraHeaders, true);
            } else {
                loadUrl(url, null, true);
            }
        }
    }

    /**
     * Handles three cases. When idle and the WebView URL carries the marker, the stripped URL is
     * downloaded again without the saved headers. When idle and there is no marker, WebView's
     * native reload runs (logged as post). When a load is in progress or WebView has no URL, the
     * url field is downloaded again with the saved requestHeaders.
     */
    public void reload(boolean avoidCache) {
        if (isAlive) {
            String purl = super.getUrl();
            if (!isLoading && purl != null) {
                int startIndex = pageStartIndex(purl);
                if (startIndex == -1) {
                    super.reload();
                    TaoLog.Logd("NativeWebView", "reload & post： " + purl);
                } else {
                    String lurl = purl.substring(0, startIndex);
                    TaoLog.Logd("NativeWebView", "reload & get: " + lurl);
                    loadUrl(lurl, null, avoidCache);
                }
            } else {
                loadUrl(url, requestHeaders, avoidCache);
                TaoLog.Logd("NativeWebView", "reload & loading: " + url);
            }
        }
    }
    
    /**
     * Reload that allows the downloader to use its cache.
     */
    public void reload() {
        reload(false);
    }

    /**
     * While a download is pending there is no history step: the download is abandoned, and the
     * finish is reported through innerWebClient. Otherwise WebView steps back, and the url field
     * is updated from the previous history entry only when that entry carries the pagestart
     * marker.
     */
    public void goBack() {
        if (isAlive) {
            token++;// 能够放弃最近一次的请求
            if (htmlDownloader != null) {
                htmlDownloader.cancel();
                htmlDownloader.clear();
                htmlDownloader.setListener(null);
            }
            if (isLoading) {
                // While loading, getUrl returns the url field, so innerWebClient forwards this
                // finish to the app only when refreshSelf is set.
                innerWebClient.onPageFinished(this, getUrl());
                isLoading = false;
                String purl = super.getUrl();
                if (purl != null) {
                    int startIndex = pageStartIndex(purl);
                    if (startIndex != -1) {
                        url = purl.substring(0, startIndex);
                    }
                    TaoLog.Logd("NativeWebView", "goBack isloading: " + purl);
                }
            } else {
                // 确定能否可以返回
                if (canGoBack()) {
                    // Reads the target entry before stepping so the url field matches the page
                    // about to be shown.
                    WebBackForwardList list = copyBackForwardList();
                    WebHistoryItem item = list.getItemAtIndex(list
                            .getCurrentIndex() - 1);
                    String purl = item.getUrl();
                    if (purl != null) {
                        int startIndex = pageStartIndex(purl);
                        if (startIndex != -1) {
                            url = purl.substring(0, startIndex);
                        }
                        TaoLog.Logd("NativeWebView", "goBack: " + purl);
                        super.goBack();
                    }
                }
            }
        }

    }

    /**
     * While a download is pending, steps below -1 are moved one closer to zero (for example -3
     * becomes -2). A step of -1 reports the finish first and then steps back. Zero or forward
     * steps return after the download is cancelled.
     */
    public void goBackOrForward(int steps) {
        if (isAlive) {
            if (steps != 0)
                token++;// 能够放弃最近一次的请求
            if (htmlDownloader != null) {
                htmlDownloader.cancel();
                htmlDownloader.clear();
                htmlDownloader.setListener(null);
            }
            if (isLoading) {
                if (steps < -1) {
                    steps++;
                } else if (steps < 0) {
                    innerWebClient.onPageFinished(this, super.getUrl());
                } else {
                    return;
                }
            }
            // 确定能否可以返回
            if (canGoBackOrForward(steps)) {
                WebBackForwardList list = copyBackForwardList();
                WebHistoryItem item = list.getItemAtIndex(list
                        .getCurrentIndex() + steps);
                String purl = item.getUrl();
                if (purl != null) {
                    int startIndex = pageStartIndex(purl);
                    if (startIndex != -1) {
                        url = purl.substring(0, startIndex);
                    }
                    TaoLog.Logd("NativeWebView", "goBackOrForward: " + purl);
                }
                super.goBackOrForward(steps);
            }

        }
    }

    /**
     * Incrementing the token also causes a result that is already queued on the handler to be
     * ignored, because handleMessage compares msg.arg1 with the token.
     */
    public void stopLoading() {
        if (isAlive) {
            token++;
            if (htmlDownloader != null) {
                htmlDownloader.cancel();
                htmlDownloader.clear();
                htmlDownloader.setListener(null);
            }
            isLoading = false;
            super.stopLoading();
        }
    }

    /**
     * 通过HtmlDownloader下载页面，data和javascript地址直接交给WebView加载
     */
    @SuppressWarnings("deprecation")
    private void loadUrl(String url, Map<String, String> extraHeaders,
            boolean avoidCache) {
        if (isAlive) {
        	if(!isContextInit){
                isContextInit = true;
	            try {
	                Field field = View.class.getDeclaredField("mContext");
	                field.set(this, getRootView().getContext());
	                TaoLog.Logd("NativeWebView", "set Context");
	                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
	                	Field webViewField = WebView.class.getDeclaredField("mProvider");
	                    webViewField.setAccessible(true);
	                    Object webViewObject = webViewField.get(this);
	                    Field field2 = webViewObject.getClass().getDeclaredField("mContext");
	                    field2.setAccessible(true);
	                    field2.set(webViewObject, getRootView().getContext());
	                }
	            } catch (Exception e) {
	                e.printStackTrace();
	            }
        	}
            // Must run before this.url is overwritten below; otherwise isReload would always be
            // true.
            if (url != null && url.equals(this.url)) {
                isReload = true;
            } else {
                isReload = false;
            }
            if (url == null
                    || (!url.toLowerCase().startsWith("data") && !url
                            .toLowerCase().startsWith("javascript"))) {

                if (htmlDownloader != null) {
                    htmlDownloader.cancel();
                    htmlDownloader.clear();
                    htmlDownloader.setListener(null);
                }

                token++;
    
                this.url = url;
                isLoading = true;
                // Stores a copy of the headers so reload can resend them even if the caller
                // changes its map.
                requestHeaders = null;
                if(extraHeaders != null){
                	requestHeaders = new HashMap<String,String>(extraHeaders);
                }else{
                	requestHeaders = new HashMap<String,String>();
                }
                
                // Cookies for the URL are sent explicitly because the download bypasses WebView's
                // own networking. When none are found, an error is logged and an analytics event
                // is committed.
                String strCookies = CookieManager.getInstance().getCookie(url);
                if(!TextUtils.isEmpty(strCookies)){
                	TaoLog.Logd("NativeWebView","get cookie:" + strCookies);
                	requestHeaders.put("Cookie", strCookies);
                }else{
                	String errorInfo = "can not get the cookie from url:" + url; 
                	TaoLog.Loge("NativeWebView",errorInfo);
                	TBS.Ext.commitEvent("NativeWebView",SDKConstants.ID_PAGE_NATIVE_WEBVIEW,errorInfo);
                }
                // The downloader gets this view as its listener and the new token, which comes
                // back as tk in callback.
                htmlDownloader = new HtmlDownloader(context,getSettings().getUserAgentString(),this, requestHeaders,
                        url, token,avoidCache);
                new SingleTask(htmlDownloader, 1).start();

                if (client != null && isAlive) {
                    client.onPageStarted(this, url, null);
                }

                // Start time for the "dom downloaded" and "dom ready" timing logs.
                beginTime = System.currentTimeMillis();
            } else {
                super.loadUrl(url);
            }
        }
    }
    
    public void enableDomReady(boolean need) {
        needDomReady = need;
    }

    /**
     * Only records the app client; innerWebClient stays installed. With null, as destroy passes,
     * the inner client falls back to default WebViewClient behaviour.
     */
    public void setWebViewClient(WebViewClient client) {
        this.client = client;// implement by app
    }

    /**
     * Runs once. It puts the application context back into the mContext fields swapped at first
     * load. It detaches the downloader before clearing it so a late callback cannot reach the
     * view. It then clears isAlive, which turns every guarded method into a no-op, and calls
     * freeMemory reflectively, only printing any failure, before the platform destroy.
     */
    public void destroy() {
        if (isAlive) {
            try {
                Field field = View.class.getDeclaredField("mContext");
                field.set(this, context);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                	Field webViewField = WebView.class.getDeclaredField("mProvider");
                	webViewField.setAccessible(true);
                	Object webViewObject = webViewField.get(this);
                	Field field2 = webViewObject.getClass().getDeclaredField("mContext");
                	field2.setAccessible(true);
                	field2.set(webViewObject, context);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (htmlDownloader != null) {
                htmlDownloader.setListener(null);
                htmlDownloader.clear();
                htmlDownloader = null;
            }
            client = null;
            setWebChromeClient(null);
            setWebViewClient(null);
            isAlive = false;
           
            try{
            	Method method = this.getClass().getMethod("freeMemory");
            	method.invoke(this);
                TaoLog.Logd("NativeWebView","freeMemory");
            }catch(Exception e){
            	e.printStackTrace();
            }
            
            super.destroy();
        }
    }

    /**
     * Inserts a script before the first "</body>" that calls htmlFinsh on DOMContentLoaded. The
     * html is returned unchanged when it already contains the exact marker text or has no
     * "</body>".
     */
    private String addDomReady(String html) {
        if (html.indexOf("window.GoBackAction.htmlFinsh();\n") == -1) {
            int bodyEndIndex = html.indexOf("</body>");
            if (bodyEndIndex != -1) {
                StringBuilder b = new StringBuilder();
                b.append(html.substring(0, bodyEndIndex));
                b.append("<script type=\"text/javascript\">"
                        + "document.addEventListener( \"DOMContentLoaded\", function() { "
                        + "window.GoBackAction.htmlFinsh(); }, false ); </script>");
                b.append(html.substring(bodyEndIndex));
                html = b.toString();
            }
        }

        return html;
    }

    /**
     * Called from page script on the bridge thread, so it only posts DOMREADY to the main-thread
     * handler and logs the time since beginTime.
     */
    @JavascriptInterface
    public void htmlFinsh() {
        handler.sendEmptyMessage(DOMREADY);
        TaoLog.Logi("NativeWebView",
                "dom ready time:" + (System.currentTimeMillis() - beginTime));
    }

    /**
     * Runs when the downloader reports. Results whose token is not the current one are dropped
     * without any message. Connection-result codes are checked first and short-circuit the
     * content-type handling.
     */
    @Override
    public void callback(byte[] data, Map<String, String> headers, int tk) {
        if (tk == token) {
            Message msg = Message.obtain();
            msg.arg1 = tk;
            String mimeType = null;
            
            if (headers.containsKey(CONNECT_RESULT)) {
                int result = Integer.parseInt(headers.get(CONNECT_RESULT));
                if (result == -2006) {
                    msg.what = HTTPS_CERT_INVILD;
                    msg.obj = headers;
                    handler.sendMessage(msg);
                    return;
                }else if(result ==-2007 ){
                    msg.what = HTTPS_CERT_EXPIRED;
                    msg.obj = headers;
                    handler.sendMessage(msg);
                    return;
                }
            }
            
            boolean supported = false;
            // Matches the lowercased content-type against the supported list; the first entry
            // contained in it wins. For example, "text/html; charset=utf-8" matches "text/html",
            // which is written into headers as MIMETYPE. A missing content-type counts as
            // supported but sets no MIMETYPE.
            String type = headers.get("content-type");
            if(type !=null && type.length() > 0){
                for (int i = 0, len = SUPORTED_MIMETYPE.length; i < len; i++) {
                    if (type.toLowerCase().contains(SUPORTED_MIMETYPE[i])) {
                        mimeType = SUPORTED_MIMETYPE[i];
                        headers.put(MIMETYPE, mimeType);
                        supported = true;
                        break;
                    }
                }
            }
           
            if (type == null || supported) {
                // Base64 data is added only when the header equals an image type exactly. A
                // content-type with parameters, such as "image/png; q=1", leaves BASE64DATA unset,
                // and handleMessage then reports a download error.
                if (type != null
                        && (type.equalsIgnoreCase("image/gif")
                        || type.equalsIgnoreCase("image/jpeg")
                        || type.equalsIgnoreCase("image/png"))) {
                    headers.put(BASE64DATA, new String(Base64.encodeBase64(data)));
                }
                // The cookie is stored under the url field, the requested URL, only when
                // CookieManager accepts cookies.
                String cookie = headers.get("set-cookie");
                if(cookie != null){
                    CookieManager manager = CookieManager.getInstance();
                    if(manager.acceptCookie()){
                        manager.setCookie(url, cookie);
                        CookieSyncManager.getInstance().sync();
                    }
                }
                msg.what = HTML_FINSH;
                msg.obj = headers;
                handler.sendMessage(msg);
                
            } else {
                TaoLog.Logd("NativeWebView","unsupport minitype:" + type);
                msg.what = UNSUPPORTED_MIMETYPE;
                // Only the failing URL is passed on, to become the failingUrl argument of
                // onReceivedError.
                msg.obj = headers.get(URL);
                handler.sendMessage(msg);
            }

        }
    }

    /**
     * Certificate messages and redirects return true; every other path returns false. isLoading is
     * cleared for both download outcomes even when the token is stale, but client callbacks and
     * page loading happen only for the current token.
     */
    public boolean handleMessage(Message msg) {
        if (msg.what == HTTPS_CERT_EXPIRED) {
            if (sslErrorListener != null) {
                sslErrorListener.onError(HTTPS_CERT_EXPIRED);
            }
            return true;
        } else if (msg.what == HTTPS_CERT_INVILD) {
            if (sslErrorListener != null) {
                sslErrorListener.onError(HTTPS_CERT_INVILD);
            }
            return true;
        } else if (msg.what == DOMREADY) {
            if (client != null && isAlive) {
                // Goes directly to the app client and bypasses innerWebClient's URL filtering.
                client.onPageFinished(this, "htmlfinsh:");
            }
        } else if (msg.what == UNSUPPORTED_MIMETYPE) {
            isLoading = false;
            if (token == msg.arg1 && client != null && isAlive) {
                client.onReceivedError(this, UNSUPPORTED_MIMETYPE,
                        "unsupported mini type", (String) msg.obj);
            }
            if (htmlDownloader != null) {
                htmlDownloader.clear();
            }

        } else if (msg.what == HTML_FINSH) {

            isLoading = false;
            if (token == msg.arg1 && isAlive) {
                Map<String, String> headers = (Map<String, String>) msg.obj;
                String url = headers.get(URL);
                // A missing response-code stays -1, which is reported below as a 400 download
                // failure even when a body is present.
                int code = -1;
                if(headers.containsKey("response-code")){
                    code = Integer.parseInt(headers.get("response-code"));
                }
                
                TaoLog.Logi("NativeWebView","html_code:" + code);

                // A 3xx response with a location header is routed through
                // innerWebClient.shouldOverrideUrlLoading, which normally starts a new download
                // for the target. It returns before the downloader is cleared.
                if (code >= 300 && code < 400 && headers.containsKey("location")){
                    TaoLog.Logi("NativeWebView","redirect:" + code);
                    innerWebClient.shouldOverrideUrlLoading(this, headers.get("location"));
                    return true;
                }
                
                String html = headers.get(HTML_CONTENT);
                if (html == null || code == -1) {
                    if (client != null && isAlive) {
                        client.onReceivedError(this, 400, "HTML下载失败", url);
                    }
                } else {
                    String mimeType = headers.get(MIMETYPE);

                    if (mimeType != null) {
                        mimeType = mimeType.toLowerCase();
                    }

                    if(enableCookie){
                        String cookie = headers.get("set-cookie");
                        if(cookie != null){
                            CookieManager.getInstance().setCookie(url, cookie);
                        }
                    }
                   
                    //在url中加上pagestart标记
                    Uri uri = Uri.parse(url);
                    Uri.Builder uriBuilder= uri.buildUpon();
                    String path = uri.getPath();
                    if(path == null || path.length() == 0){
                        uriBuilder.appendPath("");
                    }
                    uriBuilder.appendQueryParameter("pagestart", "true");
                    String tempUrl = uriBuilder.toString();

                    if (mimeType != null
                            && mimeType.equalsIgnoreCase("text/html")) {

                        if (resNativer != null) {
                            html = resNativer.localize(html, RES2LOCAL,
                                    context);
                        }

                        // When the page references no CSS or JS resources, the DOM-ready script
                        // may be injected and the app is told at once that the page finished, with
                        // the marked URL.
                        String[] resources = ResUtil.filtrate(html, ResUtil.FILTER_CSS | ResUtil.FILTER_JSS);
                        // The marked URL serves as both base and history URL. The body is decoded
                        // with the platform file.encoding.
                        super.loadDataWithBaseURL(tempUrl, (needDomReady
                                && (resources == null || resources.length == 0)) ? addDomReady(html)
                                : html, headers
                                .get(NativeWebView.MIMETYPE), System
                                .getProperty("file.encoding"), tempUrl);

                        if ((resources == null || resources.length == 0)
                                && client != null && isAlive) {
                            client.onPageFinished(this, tempUrl);
                        }

                    } else {
                        if (mimeType != null
                                && (mimeType.equalsIgnoreCase("image/gif")
                                        || mimeType
                                                .equalsIgnoreCase("image/jpeg") || mimeType
                                        .equalsIgnoreCase("image/png"))) {

                            String data = headers.get(BASE64DATA);
                            
                            if(data == null){
                                if (client != null && isAlive) {
                                    client.onReceivedError(this, 400, "HTML下载失败", tempUrl);
                                }
                            }else{
                                // Wraps the image in a one-tag HTML page that shows it through a
                                // base64 data URI.
                                String _html = new StringBuffer()
                                .append("<img src=\"data:").append(mimeType).append(";base64,")
                                .append(new String(data)).append("\"/>")
                                .toString();
                            
                                super.loadDataWithBaseURL(tempUrl, _html, "text/html", System.getProperty("file.encoding"),tempUrl);
                            }
                        } else {
                            // Other supported types, and responses with no content-type (where the
                            // MIME type is null), are passed through unchanged.
                            super.loadDataWithBaseURL(tempUrl, html, headers
                                    .get(NativeWebView.MIMETYPE),
                                    System.getProperty("file.encoding"), tempUrl);
                        }
                    }
                    TaoLog.Logi("NativeWebView","dom downloaded time:"
                            + (System.currentTimeMillis() - beginTime));
                }
            }
            if (htmlDownloader != null) {
                htmlDownloader.clear();
            }
        }
        return false;
    }

    /**
     * The WebViewClient actually installed on the view. Most callbacks forward to the app client
     * when it is set and the view is alive, and use the default behaviour otherwise.
     * onReceivedSslError ignores isAlive, doUpdateVisitedHistory substitutes isReload, and the
     * page start and finish callbacks filter by URL.
     */
    class InnerWebViewClient extends WebViewClient {

        @Override
        public void onTooManyRedirects(WebView view, Message cancelMsg,
                Message continueMsg) {
            if (client != null && isAlive) {
                client.onTooManyRedirects(view, cancelMsg, continueMsg);
            } else {
                super.onTooManyRedirects(view, cancelMsg, continueMsg);
            }
        }

        @Override
        public void onFormResubmission(WebView view, Message dontResend,
                Message resend) {
            if (client != null && isAlive) {
                client.onFormResubmission(view, dontResend, resend);
            } else {
                super.onFormResubmission(view, dontResend, resend);
            }
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url,
                boolean isReload) {
            if (client != null && isAlive) {
                // Passes the view's own isReload, computed in loadUrl, in place of WebView's
                // argument.
                client.doUpdateVisitedHistory(view, url, NativeWebView.this.isReload);
            } else {
                super.doUpdateVisitedHistory(view, url, NativeWebView.this.isReload);
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                SslError error) {
            
            // Commits an analytics event with the error text and the view's stripped URL before
            // handing off.
            TBS.Ext.commitEvent("onReceivedSslError_nativewebview",26667,"error:" + error.toString()
            		+ " url:" + view.getUrl());
            
            if (client != null) {
                client.onReceivedSslError(view, handler, error);
            } else {
                super.onReceivedSslError(view, handler, error);
            }
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView view,
                HttpAuthHandler handler, String host, String realm) {
            if (client != null && isAlive) {
                client.onReceivedHttpAuthRequest(view, handler, host, realm);
            } else {
                super.onReceivedHttpAuthRequest(view, handler, host, realm);
            }
        }

        @Override
        public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
            if (client != null && isAlive) {
                return client.shouldOverrideKeyEvent(view, event);
            } else {
                return super.shouldOverrideKeyEvent(view, event);
            }
        }

        @Override
        public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
            if (client != null && isAlive) {
                client.onUnhandledKeyEvent(view, event);
            } else {
                super.onUnhandledKeyEvent(view, event);
            }
        }

        @Override
        public void onScaleChanged(WebView view, float oldScale, float newScale) {
            if (client != null && isAlive) {
                client.onScaleChanged(view, oldScale, newScale);
            } else {
                super.onScaleChanged(view, oldScale, newScale);
            }
        }

        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            try {
                if (client != null && isAlive) {
                    if (!client.shouldOverrideUrlLoading(view, url)) {
                        if (url.startsWith("mailto:") || url.startsWith("tel:")) {

                            Intent i = new Intent(Intent.ACTION_VIEW, Uri
                                    .parse(url));
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            view.getContext().startActivity(i);

                        } else if (url.startsWith("wtai://wp/mc")) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                                    .parse(url.replace("wtai://wp/mc;", "tel:")));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            view.getContext().startActivity(intent);
                        } else {
                            loadUrl(url);
                            return true;
                        }
                    }

                } else {
                    if (url.startsWith("mailto:") || url.startsWith("tel:")) {

                        Intent i = new Intent(Intent.ACTION_VIEW, Uri
                                .parse(url));
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        view.getContext().startActivity(i);

                    } else {
                        loadUrl(url);
                        return true;
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // URLs containing "pagestart" come from this view's own data loads; the app already
            // got onPageStarted from loadUrl for the logical URL, so these are not forwarded.
            if (client != null && !url.contains("pagestart")
                    && isAlive) {
                // Remembers whether this start is for the url field itself, so the matching finish
                // can be forwarded once.
                refreshSelf = url.equals(NativeWebView.this.url) ? true : false;
                client.onPageStarted(view, url, favicon);
            } else {
                super.onPageStarted(view, url, favicon);
            }
        }

        private boolean refreshSelf;

        @Override
        public void onPageFinished(WebView view, String url) {
            // Forwards finishes for other URLs, including marked ones, always. A finish for the
            // url field is forwarded only once after a matching onPageStarted, and that resets
            // refreshSelf.
            if (client != null && isAlive
                    && (refreshSelf || !url.equals(NativeWebView.this.url))) {
                refreshSelf = false;
                client.onPageFinished(view, url);

            } else {
                super.onPageFinished(view, url);
            }
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            if (client != null && isAlive) {
                client.onLoadResource(view, url);
            } else {
                super.onLoadResource(view, url);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                String description, String failingUrl) {
            if (client != null && isAlive) {
                client.onReceivedError(view, errorCode, description, failingUrl);
            } else {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        }

    }

    /**
     * pauseTimers and the static notification switch act on all WebViews in the process, not only
     * this one.
     */
    public void pause() {
        TaoLog.Logd("NativeWebView", "Activity call pause " + this.toString());
        WebView.disablePlatformNotifications();
        pauseTimers();
    }

    /**
     * Reverses pause, again for all WebViews in the process.
     */
    public void resume() {
        TaoLog.Logd("NativeWebView", "Activity call resume " + this.toString());
        WebView.enablePlatformNotifications();
        resumeTimers();
    }

}
