/*
 * Collects request parameters in a map, appends each pair as a query parameter to a base URL, and
 * computes a signature over the same map. Subclasses write to params directly, so whatever the map
 * holds when generalRequestUrl runs ends up in the query.
 */
package android.taobao.windvane.connect.mtop;

import android.net.Uri;
import android.taobao.util.TaoApiSign;

import java.util.HashMap;

/**
 * mtop api请求类
 */
public class ApiRequest {
    protected HashMap<String, String> params = new HashMap<String, String>();

    /**
     * 写入请求参数
     */
    public void addParams(String key, String value) {
        // Pairs with a null key or null value are dropped without notice; a repeated key
        // overwrites the earlier value.
        if (key != null && value != null) {
            params.put(key, value);
        }
    }

    /**
     * 生成完整的请求url
     */
    public String generalRequestUrl(String baseUrl) {
        // A null or empty base URL yields an empty string and no parameters are added.
        if (baseUrl != null && baseUrl.length() > 0) {
            Uri dataUri = Uri.parse(baseUrl);
            Uri.Builder dataBuilder = dataUri.buildUpon();
            String path = dataUri.getPath();
            if (path == null || path.length() == 0) {
                dataBuilder.appendPath("");

            }
            // HashMap iteration order is unspecified, so the order of the query parameters is not
            // fixed.
            Object[] param_key = params.entrySet().toArray();
            for (int i = 0; i < param_key.length; i++) {
                dataBuilder = dataBuilder.appendQueryParameter(((HashMap.Entry<String, String>) param_key[i]).getKey(),
                        ((HashMap.Entry<String, String>) param_key[i]).getValue());
            }
            return dataBuilder.toString();
        }
        return "";
    }

    public String getSign(String baseUrl) {
        // Asks the security manager first, keyed by the appKey parameter; only a null result falls
        // back to TaoApiSign over the same map.
        String sign = android.taobao.windvane.security.SecurityManager.getInstance()
                .getSign(0, params, params.get("appKey"));
        if (sign == null) {
            sign = TaoApiSign.getSign(params);
        }
        return sign;
    }
}
