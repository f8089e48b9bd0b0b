/*
 * Builds a non-cancelable AlertDialog for certificate errors and can hold the WebView's
 * SslErrorHandler, so the caller's button listeners can settle the pending load. Set the buttons
 * before calling show, because show creates the dialog from the builder's state at that moment.
 * proceed and cancel forward to the handler and do nothing when none was given.
 */
package android.taobao.windvane.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

/**
 * https证书异常时的提示框；带SslErrorHandler时由用户选择继续访问或取消
 */
public class SslDialog {

    private AlertDialog.Builder builder;
    private SslErrorHandler handler;

    public SslDialog(Activity activity, String title, String message) {
        // With no handler, proceed and cancel do nothing, so the dialog only informs the user.
        this(activity, title, message, null, null);
    }

    /**
     * @param handler WebView的证书错误处理器
     * @param url     出错的页面地址
     */
    public SslDialog(Activity activity, String title, String message, SslErrorHandler handler, String url) {
        this.handler = handler;
        builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setMessage(message);
        // The back key cannot dismiss it, so the user has to press a button.
        builder.setCancelable(false);
    }

    public void setPositiveButton(DialogInterface.OnClickListener listener) {
        builder.setPositiveButton("继续", listener);
    }

    public void setNegativeButton(DialogInterface.OnClickListener listener) {
        builder.setNegativeButton("取消", listener);
    }

    public void show() {
        builder.show();
    }

    /**
     * 忽略证书错误继续访问
     */
    public void proceed() {
        if (handler != null) {
            handler.proceed();
        }
    }

    /**
     * 取消访问
     */
    public void cancel() {
        if (handler != null) {
            handler.cancel();
        }
    }
}
