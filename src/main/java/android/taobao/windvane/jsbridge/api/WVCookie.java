/*
 * Lets page script read or write WebView cookies, but only for a URL whose host matches the host
 * of the calling page. read and write each parse their JSON params with getParam and check the
 * host with isPageHost, which uses WVCallJs.getWebView to find the page. On success they use
 * CookieManager. Every outcome is reported back through WVCallJs.callSuccess or callFailure with
 * an ApiResult as JSON.
 */
package android.taobao.windvane.jsbridge.api;

import android.content.Context;
import android.net.Uri;
import android.taobao.windvane.jsbridge.WVCallJs;
import android.taobao.windvane.jsbridge.WindVaneInterface;
import android.taobao.windvane.util.TaoLog;
import android.taobao.windvane.webview.HybridWebView;
import android.text.TextUtils;
import android.webkit.CookieManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cookie 接口：读写WebView的Cookie，只限调用页面自己域名的Cookie
 */
public class WVCookie {

    private static final String TAG = "WVCookie";

    public WVCookie(Context context) {
    }

    /**
     * 读取url的Cookie，参数格式：{"url":"http://..."}
     */
    @WindVaneInterface
    public void read(Object wvContext, String params) {
        ApiResult result = new ApiResult();
        String url = getParam(params, "url");
        // A missing or unparsable url, or a url on another host, fails before CookieManager is
        // touched.
        if (TextUtils.isEmpty(url) || !isPageHost(wvContext, url)) {
            result.setSuccess(false);
            WVCallJs.callFailure(wvContext, result.toJson());
            return;
        }
        String cookie = CookieManager.getInstance().getCookie(url);
        result.setSuccess(true);
        // CookieManager returns null when the URL has no cookies; this is reported as an empty
        // value with success instead of a failure.
        result.addData("value", cookie == null ? "" : cookie);
        WVCallJs.callSuccess(wvContext, result.toJson());
    }

    /**
     * 写入url的Cookie，参数格式：{"url":"http://...","value":"k=v; path=/"}
     */
    @WindVaneInterface
    public void write(Object wvContext, String params) {
        ApiResult result = new ApiResult();
        String url = getParam(params, "url");
        String value = getParam(params, "value");
        // value == null rejects only a missing key, so an empty value string still goes on to
        // setCookie.
        if (TextUtils.isEmpty(url) || value == null || !isPageHost(wvContext, url)) {
            result.setSuccess(false);
            WVCallJs.callFailure(wvContext, result.toJson());
            return;
        }
        CookieManager.getInstance().setCookie(url, value);
        result.setSuccess(true);
        WVCallJs.callSuccess(wvContext, result.toJson());
    }

    /**
     * 地址的域名是否就是调用页面的域名
     */
    private boolean isPageHost(Object wvContext, String url) {
        HybridWebView webview = WVCallJs.getWebView(wvContext);
        String pageUrl = webview == null ? null : webview.getUrl();
        String pageHost = pageUrl == null ? null : Uri.parse(pageUrl).getHost();
        return pageHost != null && pageHost.equalsIgnoreCase(Uri.parse(url).getHost());
    }

    private String getParam(String params, String key) {
        if (TextUtils.isEmpty(params)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(params);
            // An absent key gives null. Invalid JSON is logged and also gives null, so callers see
            // both as a missing parameter.
            return json.has(key) ? json.getString(key) : null;
        } catch (JSONException e) {
            TaoLog.e(TAG, "param parse to JSON error, param=" + params);
            return null;
        }
    }
}
