package android.taobao.windvane.filter;

import android.taobao.windvane.filter.rule.URLInfo;

/**
 * Url被过滤器拦截时的回调
 */
public interface UrlFilterListener {

    /**
     * @param urlInfo    命中的规则结果（code与参数），可能为null
     * @param originType 拦截来源
     */
    public void onUrlIntercept(URLInfo urlInfo, int originType);
}
