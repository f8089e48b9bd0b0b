/*
 * WebView subclass that refuses every certificate error and reports it as one of two codes. Each
 * constructor installs a HybridWebViewClient whose onReceivedSslError sorts the primary error into
 * one of these codes. Expired, not-yet-valid and invalid-date certificates become
 * ERROR_CERT_TIME_INVALID, and everything else becomes ERROR_CERT_VERIFY_FAILED. The client then
 * cancels the load and tells the listener, if one is set.
 */
package android.taobao.windvane.webview;

import android.content.Context;
import android.net.http.SslError;
import android.taobao.windvane.util.TaoLog;
import android.util.AttributeSet;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

/**
 * 带https证书错误回调的HybridWebView：证书有问题时取消访问并通知监听者，
 * 由监听者（如HybridPlusViewController）提示用户。
 */
public class HybridPlusWebView extends HybridWebView {

    private static final String TAG = "HybridPlusWebView";

    private HybridPlusWebviewSSLErrorListener sslErrorListener;

    public HybridPlusWebView(Context context) {
        super(context);
        initClient();
    }

    public HybridPlusWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initClient();
    }

    public HybridPlusWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initClient();
    }

    private void initClient() {
        // A later setWebViewClient call would replace this client and drop the certificate
        // handling.
        setWebViewClient(new HybridWebViewClient(getContext()) {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                int primary = error.getPrimaryError();
                // For example, SSL_EXPIRED maps to -602 and SSL_UNTRUSTED maps to -601.
                int code = (primary == SslError.SSL_EXPIRED || primary == SslError.SSL_NOTYETVALID
                        || primary == SslError.SSL_DATE_INVALID)
                        ? HybridPlusWebviewSSLErrorListener.ERROR_CERT_TIME_INVALID
                        : HybridPlusWebviewSSLErrorListener.ERROR_CERT_VERIFY_FAILED;
                TaoLog.w(TAG, "onReceivedSslError: error=" + primary + ";code=" + code);
                // The load is cancelled before the listener runs, so the listener can only inform
                // the user and cannot let the page continue through this handler.
                handler.cancel();
                if (sslErrorListener != null) {
                    sslErrorListener.onError(code);
                }
            }
        });
    }

    /**
     * May be set or replaced at any time, because the client reads the field when each error
     * arrives; with null, errors are only logged.
     */
    public void setSslErrorListener(HybridPlusWebviewSSLErrorListener listener) {
        this.sslErrorListener = listener;
    }
}
