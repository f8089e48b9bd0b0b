/*
 * Carries the outcome of one HttpConnector request: the status code, error text, body bytes and
 * the first value of each response header. A status of 0 means no HTTP response was obtained, and
 * isSuccess reports that as a failure.
 */
package android.taobao.windvane.connect;

import java.util.HashMap;
import java.util.Map;

/**
 * 一次HTTP请求的结果
 */
public class ConnResult {

    private int statusCode = 0;
    private String errorMsg;
    private byte[] byteData;
    private Map<String, String> resHeaders = new HashMap<String, String>();

    /**
     * 状态码为2xx即成功
     */
    public boolean isSuccess() {
        return statusCode >= 200 && statusCode < 300;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public byte[] getByteData() {
        return byteData;
    }

    public void setByteData(byte[] byteData) {
        this.byteData = byteData;
    }

    /**
     * 响应头，key为小写；可修改（下载器会放入url、version等附加信息）
     */
    public Map<String, String> getResHeaders() {
        return resHeaders;
    }

    public void addResHeader(String key, String value) {
        if (key != null && value != null) {
            // Keys are lower-cased on insert, so a lookup such as "content-type" matches whatever
            // casing the server used. Null keys and null values are dropped silently.
            resHeaders.put(key.toLowerCase(), value);
        }
    }
}
