/*
 * Plain mutable holder passed to UrlFilterListener.onUrlIntercept. Its code defaults to 0, which
 * counts as no rule matched, and params stays null until it is set.
 */
package android.taobao.windvane.filter.rule;

import java.util.Map;

/**
 * Url解析结果：命中规则的目标码以及从url中取出的参数
 */
public class URLInfo {

    private String url;
    private int code;
    private Map<String, String> params;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * 目标码，大于0表示命中规则
     */
    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }
}
