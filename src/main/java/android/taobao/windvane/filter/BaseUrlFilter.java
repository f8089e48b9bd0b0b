/*
 * Hands every non-null URL to the listener as an interception with no URL info and code 0, and
 * reports it as filtered; without a listener, nothing is filtered.
 */
package android.taobao.windvane.filter;

import android.content.Context;
import android.taobao.windvane.util.TaoLog;

public class BaseUrlFilter implements UrlFilter {

    protected Context context;
    protected UrlFilterListener listener;

    public BaseUrlFilter(Context context, UrlFilterListener listener) {
        this.context = context;
        this.listener = listener;

    }

    @Override
    public boolean doFilter(String url) {
        TaoLog.d("BaseUrlFilter", "url:" + url);
        if (url != null && listener != null) {
            listener.onUrlIntercept(null, 0);
            return true;
        }
        return false;
    }

}
