/*
 * Downloads one resource on a background thread and reports it to a WebListener with a fixed token
 * of 1. On success the response headers gain "url" and "version" entries, so the callback can tell
 * which resource and version arrived. On a failed request the callback gets null content and null
 * headers.
 */
package android.taobao.windvane.connect;

import android.app.Application;
import android.taobao.windvane.util.NetWork;

import java.util.Map;

/**
 * 负责在后台下载资源 
 *
 */
public class ResDownloader implements Runnable {
    private WebListener listener;
    private String url;
    private Application context;
    private String version;
    
    /**
     * 构造函数 
     * @param context
     * @param url
     * @param version
     * @param listener
     */
    public ResDownloader (Application context, String url, String version, WebListener listener) {
        this.listener = listener;
        this.url = url;
        this.context = context;
        this.version = version;
    }

    /**
     * 下载资源并回调监听器
     */
    public void run() {
        byte[] content = null;
        Map<String,String> header = null;
        
        // With no context or no network nothing is reported and the listener is never called,
        // unlike ConfigDownloader, which calls back with nulls.
        if (context != null && NetWork.isAvailable(context)) {
            ConnResult cr = HttpConnector.getInstance(context).syncConnect(url);
            if (cr.isSuccess()) {
                header = cr.getResHeaders();
                header.put("url", url);
                header.put("version", version);
                content = cr.getByteData();
            }
        
            synchronized(this) {
                if (listener != null) {
                    listener.callback(content, header, 1);
                }
            }
        
            // References are cleared only on this path, so after a skipped run the context and
            // listener are kept.
            context = null;
            listener = null;
        }
    }
}
