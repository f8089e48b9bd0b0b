package android.taobao.windvane.jsbridge;

import android.net.Uri;
import android.taobao.windvane.hack.Hack;
import android.taobao.windvane.jsbridge.api.ApiResult;
import android.taobao.windvane.util.TaoLog;
import android.taobao.windvane.webview.HybridWebView;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * JS Bridge：页面通过 hybrid://对象名:sid/方法名?参数 的地址调用本地对象上带有
 * {@link WindVaneInterface}注解的方法，结果由{@link WVCallJs}按sid回调给页面。
 */
public class WVJsBridge {

    private static final String TAG = "WVJsBridge";
    public static final String SCHEME = "hybrid://";

    private HybridWebView webview;
    private HashMap<String, Object> jsObjects = new HashMap<String, Object>();

    /**
     * 一次调用的上下文，作为第一个参数传给被调方法
     */
    public static class WVCallContext {
        public HybridWebView webview;
        public String objectName;
        public String methodName;
        public String sid;
        public String params;
    }

    public WVJsBridge(HybridWebView webview) {
        this.webview = webview;
    }

    /**
     * 注册供JS调用的对象，方法须带有{@link WindVaneInterface}注解
     */
    public void addJsObject(String name, Object obj) {
        if (name != null && obj != null) {
            // A second registration under the same name replaces the first.
            jsObjects.put(name, obj);
        }
    }

    /**
     * 处理一个 hybrid:// 调用地址，在调用线程（WebView的UI线程）中执行
     */
    public void callMethod(String url) {
        WVCallContext ctx = parseUrl(url);
        if (ctx == null) {
            TaoLog.w(TAG, "callMethod: bad url=" + url);
            return;
        }
        if (TaoLog.getLogStatus()) {
            TaoLog.d(TAG, "callMethod: obj=" + ctx.objectName + ";method=" + ctx.methodName + ";sid=" + ctx.sid);
        }
        Object obj = jsObjects.get(ctx.objectName);
        if (obj == null) {
            TaoLog.w(TAG, "callMethod: object not found, obj=" + ctx.objectName);
            callFailure(ctx);
            return;
        }
        Hack.HackedMethod method;
        try {
            // The lookup starts from the object's runtime class and walks up its superclasses, so
            // inherited methods are found. The declared parameter types must be exactly Object and
            // String.
            method = Hack.into(obj.getClass().getName()).method(ctx.methodName, Object.class, String.class);
        } catch (Hack.HackDeclaration.HackAssertionException e) {
            TaoLog.w(TAG, "callMethod: method not found, method=" + ctx.methodName);
            callFailure(ctx);
            return;
        }
        Method m = method.getMethod();
        // Without this check, any (Object, String) method on a registered object could be called
        // from a page, including private ones that Hack has made accessible.
        if (!m.isAnnotationPresent(WindVaneInterface.class)) {
            TaoLog.w(TAG, "callMethod: method has no @WindVaneInterface, method=" + ctx.methodName);
            callFailure(ctx);
            return;
        }
        try {
            // Hack rethrows runtime exceptions from the method unchanged and wraps checked ones in
            // HackAssertionException. Catching RuntimeException therefore covers every failure
            // except Errors.
            method.invoke(obj, ctx, ctx.params);
        } catch (RuntimeException e) {
            TaoLog.e(TAG, "callMethod: invoke error, method=" + ctx.methodName + ";" + e);
            callFailure(ctx);
        }
    }

    private void callFailure(WVCallContext ctx) {
        // If the URL carried no sid, WVCallJs drops this failure and the page gets no reply.
        ApiResult result = new ApiResult();
        result.setSuccess(false);
        WVCallJs.callFailure(ctx, result.toJson());
    }

    /**
     * 解析 hybrid://对象名:sid/方法名?参数，参数按URL编码解码后交给方法
     */
    private WVCallContext parseUrl(String url) {
        if (url == null || !url.startsWith(SCHEME)) {
            return null;
        }
        String rest = url.substring(SCHEME.length());
        String params = "";
        int q = rest.indexOf('?');
        if (q >= 0) {
            params = Uri.decode(rest.substring(q + 1));
            rest = rest.substring(0, q);
        }
        int slash = rest.indexOf('/');
        // Rejects a URL with no object part, meaning the slash is missing or first, and a URL with
        // nothing after the slash.
        if (slash <= 0 || slash == rest.length() - 1) {
            return null;
        }
        String objPart = rest.substring(0, slash);
        String method = rest.substring(slash + 1);
        if (method.endsWith("/")) {
            method = method.substring(0, method.length() - 1);
        }
        WVCallContext ctx = new WVCallContext();
        ctx.webview = webview;
        int colon = objPart.indexOf(':');
        // Text after the first colon is the sid. Without a colon the sid stays null, and the
        // method still runs, but no result can reach the page.
        if (colon >= 0) {
            ctx.objectName = objPart.substring(0, colon);
            ctx.sid = objPart.substring(colon + 1);
        } else {
            ctx.objectName = objPart;
        }
        ctx.methodName = method;
        ctx.params = params;
        return ctx;
    }
}
