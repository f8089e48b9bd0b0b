/*
 * Downloads a page and then each resource its HTML references, storing every successful response
 * in the WebAppManager cache under the MD5 of its URL. It reports progress through a Handler: 10
 * before the page request, 20 after storing the page, and 30 after extracting resource URLs. Each
 * resource then adds an equal step, and 100 is sent at the end. If the page request fails, nothing
 * past 10 is sent. Cache expiry comes from the Expires header, parsed as an HTTP GMT date.
 */
package android.taobao.windvane.connect;

import android.app.Application;
import android.os.Handler;
import android.taobao.windvane.cache.FileInfo;
import android.taobao.windvane.util.DigestUtils;
import android.taobao.windvane.util.NetWork;
import android.taobao.windvane.util.TaoLog;
import android.taobao.windvane.web.HtmlParser;
import android.taobao.windvane.web.WebAppManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class WebDownloader implements Runnable {
    //格林威治时间解析
    private static SimpleDateFormat DATE_FORMAT = 
            new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.ENGLISH);    
    private String url = null;
    private Handler handler = null;
    private Application context = null;
    
    public WebDownloader(Application context, String url, Handler handler) {
        this.handler = handler;
        this.url = url;
        this.context = context;
        
        // 使用GMT时区格式化http时间头
        DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("GMT"));
    }

    public void run() {
        long start = System.currentTimeMillis();
        // With no context or no network, run ends without sending any progress message.
        if (context != null && NetWork.isAvailable(context)) {
            doDownload();
        }
    }
    
    private void doDownload () {
        long start_time = System.currentTimeMillis();
        WebAppManager.handleProgress(handler, 10);
        ConnResult cr = HttpConnector.getInstance(context).syncConnect(url);
        if (cr.isSuccess()) { //下载web数据
            Map<String, String> header = cr.getResHeaders();
            byte[] html = cr.getByteData();
            
            storeRes(url, header, html);
            
            WebAppManager.handleProgress(handler, 20);
            //下载res数据，每个资源下载完成后更新进度
            String ct = new String(html);
            String[] urls = HtmlParser.filterRes(ct);//过滤出地址
            int steper = 30;
            WebAppManager.handleProgress(handler, steper);
            if (urls != null) {
                // Example: with 7 resource URLs the step is (100 - 30) / 7 = 10, so progress goes
                // 40, 50 … 100; with 3 the step is 23, reaching 99 before the final 100.
                int deltastep = (100 - steper) / (urls.length);
                for (String qq : urls) {
                    cr = HttpConnector.getInstance(context).syncConnect(qq);
                    // A failed resource is not stored but still advances the progress.
                    if (cr.isSuccess()) {
                        storeRes(qq, cr.getResHeaders(), cr.getByteData());
                    }
                    steper += deltastep;
                    WebAppManager.handleProgress(handler, steper);
                }
            }
            WebAppManager.handleProgress(handler, 100);
            
            if (TaoLog.getLogStatus()) {
                TaoLog.d("WebDownloader", "res download cost:" + (System.currentTimeMillis() - start_time));
            }
        }        
    }

    /**
     * 存储web资源
     * @param resUrl
     * @param header
     * @param content
     */
    private void storeRes(String resUrl, Map<String, String> header, byte[] content) {
        // Responses without content or headers are not cached.
        if (content == null || header == null) return;
        
        FileInfo fi = new FileInfo();
        fi.setFileName(DigestUtils.md5(resUrl));
        // Header names are looked up in lower case, so a value only counts when the headers map
        // uses lower-case keys.
        String expstr = header.get("expires");
        String ccstr = header.get("cache-control");
        //1.expires字段解析
        if (expstr != null) {
            try {
                // An unparseable value prints its trace and leaves the file info without an expiry
                // set here.
                Date expdate = (Date) DATE_FORMAT.parse(expstr.trim());
                fi.setExpireTime(expdate.getTime());
            } 
            catch (ParseException e) {
                e.printStackTrace();
            }
        }
        
        //2.cache-control 字段暂不处理
        
        WebAppManager.init(context);
        // WebAppManager.init is called before each put, once per stored resource.
        WebAppManager.putCache(content, fi); 
    }
}
