/*
 * WebViewClient for HybridWebView that drives its overlays from page events, routes special URL
 * schemes, serves cached files for intercepted requests and asks the user about certificate
 * errors. Page start shows the waiting view; page finish hides it, resets the nav bar and may hide
 * the error page; an error shows the error page and records the time. Each callback casts the view
 * to HybridWebView, so this client works only when installed on one.
 */
package android.taobao.windvane.webview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.taobao.windvane.cache.CacheManager;
import android.taobao.windvane.cache.FileInfo;
import android.taobao.windvane.filter.UrlFilter;
import android.taobao.windvane.jsbridge.WVJsBridge;
import android.taobao.windvane.stat.UserTrackUtil;
import android.taobao.windvane.util.NetWork;
import android.taobao.windvane.util.TaoLog;
import android.taobao.windvane.view.SslDialog;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

/**
 * 本类主要封装了一些通用设置，以及基于缓存的资源拦截方案
 */
public class HybridWebViewClient extends WebViewClient {

    private static String TAG = "HybridWebViewClient";

    private Application context;

    /**
     * With no filter, every URL that reaches the filter step loads in the WebView.
     */
    private UrlFilter filter = null;

    //最近一次加载出错的时间
    private long onErrorTime = 0;

    /**
     * 实际的Webview_Client,主要覆盖了onPageFinish等事件和缓存相关的内容
     *
     * @param context 上下文，内部只保存其Application
     */
    public HybridWebViewClient(Context context) {
        // Only the Application is kept, for network checks, toasts and cache lookups.
        this.context = (Application) context.getApplicationContext();
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (TaoLog.getLogStatus()) {
            TaoLog.v(TAG, "onPageStarted:" + url);
        }
        ((HybridWebView) view).showWaittingView();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (TaoLog.getLogStatus()) {
            TaoLog.v(TAG, "onPageFinished:" + url);
        }
        ((HybridWebView) view).hideWaittingView();
        ((HybridWebView) view).resetNaviBar();
        // onErrorTime stays 0 until the first error and is never reset; with an error at t, a
        // finish at t+1000 keeps the error page and a finish at t+5000 hides it.
        if (onErrorTime != 0 && System.currentTimeMillis() - onErrorTime > 3000) {
            ((HybridWebView) view).hideErrorPage();
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        if (TaoLog.getLogStatus()) {
            TaoLog.v(TAG, "onReceivedError errorCode:" + errorCode + "; description:" + description);
        }
        ((HybridWebView) view).loadErrorPage();
        onErrorTime = System.currentTimeMillis();
        ((HybridWebView) view).hideWaittingView();

        // Code -2 is never reported; other codes are reported only when CacheManager has logging
        // enabled.
        if (errorCode != -2) {
            if (CacheManager.getInstance().isLogEnabled()) {
                // 错误码-2不统计
                UserTrackUtil.commitEvent("" + errorCode, description, failingUrl);
            }
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (TaoLog.getLogStatus()) {
            TaoLog.v(TAG, "shouldOverrideUrlLoading:" + url);
        }
        boolean result = false;
        // With no network, every navigation is blocked with a toast, whatever its scheme.
        if (!NetWork.isAvailable(context)) {
            Toast.makeText(context, "加载失败，请检查您的网络", Toast.LENGTH_SHORT).show();
            result = true;
        } else if (url.startsWith("mailto:") || url.startsWith("tel:")) {
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
            // NEW_TASK lets the view's context start the activity even when it is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            WebView webview = view;
            Context ctx = webview.getContext();
            ctx.startActivity(intent);
            result = true;
        } else if (url.startsWith("hybrid://")) {
            WVJsBridge jsBridge = ((HybridWebView) view).getJsBridge();
            if (jsBridge != null) {
                jsBridge.callMethod(url);
            }
            result = true;
        } else {
            try {
                // The filter's answer decides whether the WebView loads the URL; if it throws, the
                // error is logged and result stays false, so the WebView loads it.
                if (filter != null) {
                    result = filter.doFilter(url);
                } else {
                    result = false;
                }
            } catch (Exception e) {
                TaoLog.e(TAG, "shouldOverrideUrlLoading: doFilter error, " + e.getMessage());
            }
        }
        return result;
    }

    /*
     * 命中缓存时直接返回本地缓存文件，否则走默认流程
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        if (TaoLog.getLogStatus()) {
            TaoLog.v(TAG, "shouldInterceptRequest:" + url);
        }
        WebResourceResponse response;
        // A cached file is served only when CacheManager enables the URL and returns a valid
        // FileInfo; otherwise the request goes to the network.
        if (CacheManager.getInstance().isCacheEnabled(url)) {
            FileInfo uri = CacheManager.getInstance().getCacheFile(context, url);
            if (uri == null || !uri.isValid()) {
                if (TaoLog.getLogStatus()) {
                    TaoLog.d(TAG, "shouldInterceptRequest file not exist or invalid");
                }
                response = super.shouldInterceptRequest(view, url);
            } else {
                String fileName = uri.getFileName();
                if (TaoLog.getLogStatus()) {
                    TaoLog.d(TAG, "shouldInterceptRequest hit url. filename=" + fileName);
                }
                File file = new File(fileName);
                FileInputStream fis;
                try {
                    fis = new FileInputStream(file);
                } catch (FileNotFoundException e) {
                    //出现异常直接默认的流程
                    TaoLog.e(TAG, "shouldInterceptRequest file not exist");
                    // A file that vanished after the validity check falls back to the normal
                    // request.
                    return super.shouldInterceptRequest(view, url);
                }
                // The MIME type comes from FileInfo and the encoding from the JVM's file.encoding
                // property; the open stream is handed to the WebView to read.
                response = new WebResourceResponse(uri.getType(), System.getProperty("file.encoding"), fis);
            }
        } else {
            //默认的流程
            response = super.shouldInterceptRequest(view, url);
        }
        return response;

    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        TaoLog.w(TAG, "onReceivedSslError");
        Context ctx = view.getRootView().getContext();
        // The dialog needs an Activity root context; otherwise the default WebViewClient handling
        // applies.
        if (ctx instanceof Activity) {
            Activity activity = (Activity) view.getRootView().getContext();
            final SslDialog dialog = new SslDialog(activity, "警告", "您访问的网址的安全证书不受信任，是否继续?", handler, view.getUrl());
            dialog.setPositiveButton(new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface di, int whichButton) {
                    // The choice is passed to the handler through SslDialog before the dialog is
                    // dismissed.
                    dialog.proceed();
                    di.dismiss();
                }
            });
            dialog.setNegativeButton(new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface di, int whichButton) {
                    dialog.cancel();
                    di.dismiss();
                }
            });
            dialog.show();
        } else {
            super.onReceivedSslError(view, handler, error);
        }
    }

    public void setUrlFilter(UrlFilter filter) {
        this.filter = filter;
    }
}
