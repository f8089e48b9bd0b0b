/*
 * Callback for certificate failures; it carries one of the two negative codes defined here.
 */
package android.taobao.windvane.webview;

/**
 * HybridPlusWebView的https证书错误回调
 */
public interface HybridPlusWebviewSSLErrorListener {

    /** 证书不在有效期内（已过期或尚未生效） */
    public static final int ERROR_CERT_TIME_INVALID = -602;
    /** 证书校验未通过 */
    public static final int ERROR_CERT_VERIFY_FAILED = -601;

    /**
     * Receives either ERROR_CERT_TIME_INVALID or ERROR_CERT_VERIFY_FAILED.
     */
    public void onError(int error);
}
