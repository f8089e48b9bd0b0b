/*
 * Fetches one configuration resource on a worker thread and hands the bytes and response headers
 * to a WebListener, tagged with the caller's token. For tokens 4 and 5 the constructor treats the
 * url argument as a module name and builds an API request URL from it. run then connects
 * synchronously, adds that module name to the headers, and calls back. Context and listener are
 * dropped after the one callback, so each instance serves a single run.
 */
package android.taobao.windvane.config.remote;

import android.app.Application;
import android.taobao.windvane.config.GlobalConfig;
import android.taobao.windvane.connect.ConnProperty;
import android.taobao.windvane.connect.ConnResult;
import android.taobao.windvane.connect.HttpConnector;
import android.taobao.windvane.connect.WebListener;
import android.taobao.windvane.connect.mtop.TaoApiRequest;
import android.taobao.windvane.util.NetWork;
import android.taobao.windvane.util.TaoLog;

import java.util.Map;

/**
 * 负责在工作线程下载网络资源 
 *
 */
public class ConfigDownloader implements Runnable {
    private static final String TAG = "ConfigDownloader";
    private WebListener listener;
    private int token;
    private String url;
    private Application context;
    private String moduleName = null;
    
    /**
     * 构造函数 
     * @param context
     * @param url
     * @param listener
     * @param token
     */
    public ConfigDownloader (Application context, String url, WebListener listener, int token) {
        this.context = context;
        this.listener = listener;
        this.token = token;
        // token为4或5时url为module名
        if (token == 4 || token == 5) {
            moduleName = url; //记录下载的module名
            TaoApiRequest request = new TaoApiRequest();
            request.addParams("api", "com.taobao.windvane.waplugin");
            request.addParams("v", "1.0");
            request.addParams("ttid", GlobalConfig.ttid);
            request.addDataParam("f", url);
            request.addDataParam("sv", "a2.4.1");
            
            // The request URL is built from GlobalConfig.baseUrl and ttid as they are at
            // construction time, not when run executes.
            this.url = request.generalRequestUrl(GlobalConfig.baseUrl);
        } else {
            this.url = url;
        }
    }

    /**
     * 下载配置并回调监听器
     */
    public void run() {
        Map<String, String> header = null;
        byte[] content = null;
        
        // When the context is null or the network is down, the listener is still called, with null
        // content and null headers, so callers must treat both as failure.
        if (context != null && NetWork.isAvailable(context)) {
            if (TaoLog.getLogStatus()) {
                TaoLog.d(TAG, "url=" + url + ";token" + token);
            }

            ConnProperty cp = new ConnProperty();
            cp.setReturnHead(false);
            ConnResult cr = HttpConnector.getInstance(context).syncConnect(url, cp);

            // Headers are taken before the success check, so a failed request can pass headers
            // while content stays null; content is non-null only on success.
            header = cr.getResHeaders();
            if (cr.isSuccess()) {
                if (moduleName != null) {
                    // Callbacks for module downloads read the module name back from this header
                    // key.
                    header.put("moduleName", moduleName);//存放module名，传递给回调函数
                }
                content = cr.getByteData();
            }
        } else {
            if (TaoLog.getLogStatus()) {
                TaoLog.w(TAG, "context is null or network not available. url=" 
                             + url + ";token" + token);
            }
        }
        
        // The callback runs while holding this object's monitor.
        synchronized(this) {
            if (listener != null) {
                listener.callback(content, header, token);//回调参数：请求数据，响应头，请求token
            }
        }
        
        // Clearing the references releases the Application and listener; a second run takes the
        // unavailable branch, logs the warning and makes no callback.
        context = null;
        listener = null;
    }
}
