package android.taobao.windvane.jsbridge.api;

import java.util.HashMap;
import java.util.Map;

/**
 * JS 调用 Native 后，返回值的容器
 * @see WVCallJs
 */
public class ApiResult {
    /**
     * The result object is always serialized through toJson, which wraps every value in quotes, so
     * "ret" reaches the page as a quoted string.
     */
    public static final String SUCCESS = "SUCCESS";
    public static final String FAIL = "FAIL";
    /**
     * Keys are unique, so a second addData, setRet or setSuccess on the same key replaces the
     * earlier value. Iteration order, and so field order in the JSON, is not fixed.
     */
    protected Map<String, String> resultMap = new HashMap<String, String>();

    public void addData(String key, String value) {
        if (key != null && value != null)
            this.resultMap.put(key, value);
    }

    public void setRet(String ret) {
        if (ret != null)
            this.resultMap.put("ret", ret);
    }

    public void setSuccess(boolean isSuccess) {
        if (isSuccess)
            this.resultMap.put("ret", "SUCCESS");
        else
            this.resultMap.put("ret", "FAIL");
    }

    /**
     * Keys and values are written without escaping, so a quote or backslash in either produces
     * invalid JSON. An empty map yields "{}".
     */
    public String toJson() {
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        for (Map.Entry<String, String> entry : resultMap.entrySet()) {
            sb.append("\"").append(entry.getKey()).append("\"");
            sb.append(":");
            sb.append("\"").append(entry.getValue()).append("\",");
        }
        String result = sb.toString();
        // Only a map with entries leaves a trailing comma. For "{" alone the length is 1 and
        // nothing is cut.
        if (1 < result.length()) {
            result = result.substring(0, sb.length() - 1);
        }
        return result + "}";
    }
}
