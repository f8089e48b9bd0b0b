/*
 * Process-wide in-memory store mapping a URL to request headers with an expiry time, holding at
 * most ten entries. putHtml evicts one entry when the store is full. getHtml drops an entry lazily
 * once it has expired. destroy nulls the map, so both become no-ops afterwards. All three of these
 * methods synchronize on the single instance.
 */
package android.taobao.windvane.connect;

import java.util.HashMap;
import java.util.Map;

public class HtmlStorager {
    private boolean enable = true;
    private Map<String,HtmlInfo> htmlmap ;    
    private final int maxhtml = 10 ;
    
    private static HtmlStorager instance = null;
    
    class HtmlInfo{
        long expiredtime;
        Map<String,String> requestHeader;
    }
    
    HtmlStorager(){
        htmlmap = new HashMap<String,HtmlInfo>();
    }
    
    public void enableStorage(boolean es){
        enable = es;
    }
    
    public static synchronized HtmlStorager instance(){
        if(instance == null){
            instance = new HtmlStorager();
        }
        return instance;
    }
    
    public synchronized void putHtml(String url, Map<String,String> requestHeader,long maxsecond){
        if (enable && htmlmap !=null) {
            // 超出上限时移除一项
            if (htmlmap.size() >= maxhtml) {
                // HashMap key order is unspecified, so the evicted entry is not necessarily the
                // oldest one.
                Object[] objarray = htmlmap.keySet().toArray();
                if (objarray.length > 0) {
                    String delkey = (String) objarray[0];
                    htmlmap.remove(delkey);
                }
            }
            HtmlInfo htmlinfo = new HtmlInfo();
            // maxsecond is added directly to a millisecond clock, so it acts as a count of
            // milliseconds: passing 60 keeps the entry for 60 ms.
            htmlinfo.expiredtime = System.currentTimeMillis() + maxsecond;
            htmlinfo.requestHeader = requestHeader;
            htmlmap.put(url, htmlinfo);
        }
    }
    
    public synchronized Map<String,String> getHtml(String url){
        if (enable) {
            if (htmlmap == null)
                return null;
            HtmlInfo htmlinfo = htmlmap.get(url);
            if (htmlinfo == null) {
                return null;
            }
            else {
                // An entry is still returned at exactly its expiry instant and is removed only on
                // the first read after it.
                if (System.currentTimeMillis() > htmlinfo.expiredtime) {
                    htmlmap.remove(url);
                    return null;
                } 
                else
                    return htmlinfo.requestHeader;
            }
        }
        return null;
    }
    
    public synchronized void destroy(){
        if(htmlmap != null){
            htmlmap.clear();
        }
        // instance() keeps returning this same object, so after destroy its map stays null and
        // puts and gets do nothing for the rest of its life.
        htmlmap = null;
    }
}
