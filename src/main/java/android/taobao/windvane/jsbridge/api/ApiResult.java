/*
 * Collects string key/value pairs that a native call returns to JavaScript, and writes them as one
 * flat JSON object whose values are all strings. setRet, setSuccess and addData with key "ret" all
 * write the same "ret" entry, so the last call wins. Null keys or values are ignored.
 */
package android.taobao.windvane.jsbridge.api;

import java.util.HashMap;
import java.util.Map;

/**
 * JS 调用 Native 后，返回值的容器
 * @see WVCallJs
 */
public class ApiResult {
    public static final String SUCCESS = "SUCCESS";
    public static final String FAIL = "FAIL";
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

    private static String escape(String s) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '"' || c == '\\') out.append('\\').append(c);
            else if (c == '\n') out.append("\\n");
            else if (c == '\r') out.append("\\r");
            else if (c == '\t') out.append("\\t");
            else if (c < 0x20) out.append(String.format("\\u%04x", (int) c));
            else out.append(c);
        }
        return out.toString();
    }

    /**
     * Keys and values are escaped, so quotes, backslashes and control characters keep the JSON
     * valid. An empty map yields "{}".
     */
    public String toJson() {
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        for (Map.Entry<String, String> entry : resultMap.entrySet()) {
            sb.append("\"").append(escape(entry.getKey())).append("\"");
            sb.append(":");
            sb.append("\"").append(escape(entry.getValue())).append("\",");
        }
        String result = sb.toString();
        // The trailing comma is cut only when at least one entry was written. Entry order follows
        // the HashMap and is not fixed.
        if (1 < result.length()) {
            result = result.substring(0, sb.length() - 1);
        }
        return result + "}";
    }
}
