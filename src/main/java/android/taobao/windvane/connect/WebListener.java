package android.taobao.windvane.connect;

import java.util.Map;

/**
 * 网络下载结果回调（在下载线程中执行）
 */
public interface WebListener {

    /**
     * @param data   返回的数据，失败时为null
     * @param header 响应头（key为小写），失败时可能为null
     * @param token  请求类型标识
     */
    public void callback(byte[] data, Map<String, String> header, int token);
}
