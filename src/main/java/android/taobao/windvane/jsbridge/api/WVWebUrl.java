/*
 * Lets page script hand a URL to the container's UrlFilter and learn whether the filter took it.
 * filter reads the url key from JSON params. It fails when the key is absent, the JSON cannot be
 * parsed or no filter was supplied, and otherwise reports filtered as "1" or "0" from the result
 * of doFilter.
 */
package android.taobao.windvane.jsbridge.api;

import android.taobao.windvane.filter.UrlFilter;
import android.taobao.windvane.jsbridge.WVCallJs;
import android.taobao.windvane.jsbridge.WindVaneInterface;
import android.taobao.windvane.util.TaoLog;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Url 接口：页面把地址交给容器的Url过滤器处理（如跳转到本地页面）
 */
public class WVWebUrl {

    private static final String TAG = "WVWebUrl";

    /**
     * May be null; then every filter call fails.
     */
    private UrlFilter urlFilter;

    public WVWebUrl(UrlFilter urlFilter) {
        this.urlFilter = urlFilter;
    }

    /**
     * 参数格式：{"url":"http://..."}，结果中filtered为"1"表示已被过滤器处理
     */
    @WindVaneInterface
    public void filter(Object wvContext, String params) {
        String url = null;
        if (!TextUtils.isEmpty(params)) {
            try {
                // getString throws JSONException for a missing key, so a missing url is logged as
                // a parse error and leaves url null.
                url = new JSONObject(params).getString("url");
            } catch (JSONException e) {
                TaoLog.e(TAG, "filter: param parse to JSON error, param=" + params);
            }
        }
        ApiResult result = new ApiResult();
        // An empty-string url passes this check and is handed to doFilter.
        if (url == null || urlFilter == null) {
            result.setSuccess(false);
            WVCallJs.callFailure(wvContext, result.toJson());
            return;
        }
        boolean filtered = urlFilter.doFilter(url);
        result.setSuccess(true);
        result.addData("filtered", filtered ? "1" : "0");
        WVCallJs.callSuccess(wvContext, result.toJson());
    }
}
