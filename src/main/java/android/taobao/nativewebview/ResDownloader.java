/*
 * Runnable that fetches one URL synchronously through ApiRequestMgr and, on a usable response,
 * stores it in CacheMgr before handing the data to a listener. A single map is passed to the
 * request as connection headers (carrying If-Modified-Since when a cached entry exists) and is
 * afterwards read for response-code, expires, cache-control, last-modified and content-type.
 * storeRes derives expiry from max-age, then Expires, and falls back to ten minutes. CSS and JS
 * bodies are rewritten through ResUtil against their directory URL before caching.
 */
package android.taobao.nativewebview;

import android.app.Application;
import android.taobao.apirequest.ApiProperty;
import android.taobao.apirequest.ApiRequestMgr;
import android.taobao.util.TaoLog;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Pattern;

public class ResDownloader implements Runnable{
	
	/**
	 * Retry count handed to ApiProperty for each request.
	 */
	private static int RETRY_Time = 3;
	private Application context;
	
	private WebListener listener;
	private String url;
	
	/**
	 * entityStr is both the URL fetched and the cache key.
	 */
	public ResDownloader(Application context,String entityStr,String postStr,WebListener listener){
		this.listener = listener;
		this.url = entityStr;
		this.context = context;
	}
	
	public void run(){
		TaoLog.Logd("ResDownloader",url);
		Map<String,String> responseCode = new HashMap<String,String>();
		// Expired entries still return a header, so a stale copy is revalidated using its stored
		// modify time, formatted as an HTTP date in GMT.
		CacheMgr.WebResHeader header = CacheMgr.getCacheInfo(url);
		if (header != null) {
            SimpleDateFormat format = new SimpleDateFormat(
                    "EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.ENGLISH);
            format.setTimeZone(TimeZone.getTimeZone("GMT"));
            responseCode.put("if-modified-since", format.format(new Date(header.modifySince)));
          }
		// Start time used only for the download cost log.
		long host = System.currentTimeMillis();
		ApiProperty property = new ApiProperty();
		property.setConnectionHeader(responseCode);
		property.setRetryTimes(RETRY_Time);
		byte[] data = null ;
		data = (byte[]) ApiRequestMgr.getInstance().syncConnect(new WebViewHelper(url), property);
		TaoLog.Logi("ResDownloader","res download cost:"+ (System.currentTimeMillis() - host));
		storeRes(responseCode, data);
		// The listener always receives status 0, with the URL added to the same header map.
		synchronized(this){
            if (listener != null){
                responseCode.put("url", url);
                listener.callback(data,responseCode,0);
            }
		}
	}
	
	private void storeRes(Map<String,String> responseCode,byte[] data){
		int code = -1 ;
			// Without a response-code the value stays -1 and the response is rejected.
			if(responseCode.containsKey("response-code")){
				code = Integer.parseInt(responseCode.get("response-code"));
			}

			// Only 2xx responses are stored, and any body containing "<html" is treated as an
			// error page.
			if(code < HttpURLConnection.HTTP_OK || code >= HttpURLConnection.HTTP_MULT_CHOICE||
                    data == null || new String(data).contains("<html")){//error
				return ;
			}
			CacheMgr.WebResHeader header = new CacheMgr.WebResHeader();
            String dateStr;
            TimeZone tz;
            long expires;
       
            String expireTime = responseCode.get("expires");
            String maxage = responseCode.get("cache-control");
           
            int index =-1;
            if (maxage != null) {
            	index = maxage.indexOf("max-age");
            }
            if(index!=-1){
            	// Takes the text after the '=' following max-age and strips every non-digit:
            	// "max-age=3600, public" becomes "3600", giving 3,600,000 ms; an empty result
            	// makes parseLong throw and the ten-minute default applies.
            	maxage = maxage.substring(maxage.indexOf("=",index)+1);
            	maxage = Pattern.compile("[^0-9]").matcher(maxage).replaceAll("").trim();
                TaoLog.Logd("ResDownloader", "maxage:" + maxage);
            	// only digits remain
                long present = 10*60*1000;
                try{
                	present = Long.parseLong(maxage) * 1000;
                }catch(Exception e){
                	present = 10*60*1000;//fall back to 10 minutes 
                	e.printStackTrace();
                }
            
            	header.expireTime = present + System.currentTimeMillis();
            }else if (expireTime != null) {
              SimpleDateFormat format = new SimpleDateFormat(
                      "EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.ENGLISH);
              tz = TimeZone.getTimeZone("GMT");
              format.setTimeZone(tz);
              try {
                  expires = format.parse(expireTime.trim()).getTime();
                  header.expireTime = expires;
              } catch (ParseException e) {
                  e.printStackTrace();
              }
              TaoLog.Logd("ResDownloader", "expireTime:" + header.expireTime);
          } else {
              TaoLog.Logd("ResDownloader", "no expireTime");
              header.expireTime = System.currentTimeMillis() + 10 * 60 * 1000;
          }


            // parse last-modified
            dateStr = responseCode.get("last-modified");
            if (dateStr != null) {
                SimpleDateFormat format = new SimpleDateFormat(
                        "EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.ENGLISH);
                tz = TimeZone.getTimeZone("GMT");
                format.setTimeZone(tz);
                try {
                    // A parse failure leaves modifySince at 0; without the header, the current
                    // time is used for the next If-Modified-Since.
                    header.modifySince = format.parse(dateStr.trim()).getTime();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else {
                header.modifySince = System.currentTimeMillis();
            }
            
            //localize paths in css/js relative to the resource's directory
            if(url.endsWith(".css") || url.endsWith(".js")){
            	TaoLog.Logd("ResDownloader", "css localize");
            	index = url.lastIndexOf("/");
            	if(index != -1){
            		String charset = responseCode.get("content-type");
            		TaoLog.Logd("ResDownloader", "http charset:"+charset);
            		// The body is decoded and re-encoded in the content-type charset, or utf-8
            		// when none is found; an unsupported charset keeps the original bytes.
            		charset = ResUtil.parseCharset(charset);
            		if(charset == null){
            			TaoLog.Logd("ResDownloader", "default charset:"+charset);
            			charset = "utf-8" ;
            		}
            		try {
						String csscontent = new String(data,  charset);
						data = ResUtil.localizeCSS(csscontent, url.substring(0, index+1)).getBytes(charset);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
            	}
            }
            // Makes sure the cache directory exists, since a download can run before anything else
            // has called init.
            CacheMgr.init(context);
            CacheMgr.putCache(url, data, header);
	}
}
