/*
 * Builds a JavaScript call to the page's window.WindVane object and runs it in the WebView that a
 * bridge call came from. callSuccess and callFailure both read the WebView and the sid from the
 * bridge context and pass them to the page's onSuccess or onFailure. fireEvent needs only the
 * WebView and an event name. getWebView and getSid accept two context types. escape makes each
 * argument safe to place in a single-quoted JS string, and evaluate posts the resulting
 * javascript: URL to the view.
 */
package android.taobao.windvane.jsbridge;

import android.taobao.windvane.util.TaoLog;
import android.taobao.windvane.webview.HybridWebView;

/**
 * 本地方法执行完后回调页面JS。context为JS Bridge传给被调方法的第一个参数。
 * 页面侧的 window.WindVane.onSuccess(sid, result) / onFailure(sid, result) /
 * fireEvent(name, data) 接收回调。
 */
public class WVCallJs {

    private static final String TAG = "WVCallJs";

    public static void callSuccess(Object context, String result) {
        HybridWebView webview = getWebView(context);
        String sid = getSid(context);
        // The page pairs its answer to a call by sid, so a call without one has nowhere to report
        // and is dropped with a warning.
        if (webview == null || sid == null) {
            TaoLog.w(TAG, "callSuccess: no webview or sid");
            return;
        }
        evaluate(webview, "window.WindVane&&window.WindVane.onSuccess('" + escape(sid) + "','" + escape(result) + "');");
    }

    public static void callFailure(Object context, String result) {
        HybridWebView webview = getWebView(context);
        String sid = getSid(context);
        if (webview == null || sid == null) {
            TaoLog.w(TAG, "callFailure: no webview or sid");
            return;
        }
        evaluate(webview, "window.WindVane&&window.WindVane.onFailure('" + escape(sid) + "','" + escape(result) + "');");
    }

    /**
     * 向页面发送事件（不需要sid）
     */
    public static void fireEvent(Object context, String eventName, String data) {
        HybridWebView webview = getWebView(context);
        // A null data argument is allowed, because escape turns it into ''.
        if (webview == null || eventName == null) {
            TaoLog.w(TAG, "fireEvent: no webview or event name");
            return;
        }
        evaluate(webview, "window.WindVane&&window.WindVane.fireEvent('" + escape(eventName) + "','" + escape(data) + "');");
    }

    private static void evaluate(final HybridWebView webview, String script) {
        final String url = "javascript:" + script;
        if (TaoLog.getLogStatus()) {
            TaoLog.d(TAG, url);
        }
        // loadUrl is posted to the view rather than called directly, so the script runs later on
        // the view's own thread; isAlive is checked at that later moment, since the view may be
        // torn down in between.
        webview.post(new Runnable() {
            @Override
            public void run() {
                if (webview.isAlive()) {
                    webview.loadUrl(url);
                }
            }
        });
    }

    /**
     * Returns null for any other context type, including null. Callers then log and skip the call.
     * This method is public so that API classes such as WVCookie can find the calling page.
     */
    public static HybridWebView getWebView(Object context) {
        if (context instanceof WVJsBridge.WVCallContext) {
            return ((WVJsBridge.WVCallContext) context).webview;
        }
        if (context instanceof WindVaneJSBridge.CallMethodContext) {
            return ((WindVaneJSBridge.CallMethodContext) context).webview;
        }
        return null;
    }

    private static String getSid(Object context) {
        if (context instanceof WVJsBridge.WVCallContext) {
            return ((WVJsBridge.WVCallContext) context).sid;
        }
        if (context instanceof WindVaneJSBridge.CallMethodContext) {
            return ((WindVaneJSBridge.CallMethodContext) context).sid;
        }
        return null;
    }

    private static String escape(String s) {
        if (s == null) {
            return "";
        }
        return s.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r").replace("%", "\\u0025");
    }
}
