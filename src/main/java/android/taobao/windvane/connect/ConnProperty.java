/*
 * Per-request options read by HttpConnector.openConnection: HEAD instead of GET, plus the connect
 * and read timeouts in milliseconds.
 */
package android.taobao.windvane.connect;

/**
 * 一次HTTP请求的属性
 */
public class ConnProperty {

    /** 默认连接超时 */
    public static final int DEFAULT_CONNECT_TIMEOUT = 10000;
    /** 默认读取超时 */
    public static final int DEFAULT_READ_TIMEOUT = 20000;

    /** 是否只取响应头（HEAD请求，不取内容） */
    private boolean returnHead = false;
    /**
     * The timeouts have no setters, so every request waits up to 10 s to connect and 20 s to read.
     */
    private int connectTimeout = DEFAULT_CONNECT_TIMEOUT;
    private int readTimeout = DEFAULT_READ_TIMEOUT;

    public boolean isReturnHead() {
        return returnHead;
    }

    public void setReturnHead(boolean returnHead) {
        this.returnHead = returnHead;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }
}
