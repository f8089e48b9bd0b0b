/*
 * Parses a remote caching-rule response into two flags, a domain pattern string and a per-URL rule
 * table, and exposes them through getters and setters. The constructor hands the raw text to
 * ApiResponse. It reads the fields from that response's data object only when the parse reports
 * success. Otherwise urlcache stays null, which callers use to tell a usable rule from a failed
 * one.
 */
package android.taobao.windvane.cache.config;

import android.taobao.windvane.connect.mtop.ApiResponse;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CacheRule {
    
    private int lock = 0;//是否禁止远程更新规则（默认不禁止）
    private int  log = 1; //是否开启本地日志记录（默认开启）
    private String domain;//要缓存的域名
    
    private Map<String, RuleData> urlcache = null;

    /**
     * "lock", "log" and "alidomain" are read with required getters, so a missing one throws
     * JSONException out of the constructor; "urlcache" itself is optional.
     */
    public CacheRule(String ruleText) throws JSONException {
        ApiResponse ac = new ApiResponse();
        boolean r = ac.parseResult(ruleText).success;
        if (r) {
            urlcache = new HashMap<String, RuleData>();
            JSONObject data = ac.data;
            lock = data.getInt("lock");
            log = data.getInt("log");
            domain = data.getString("alidomain");
            if (data.has("urlcache")) {
                JSONObject cache = data.getJSONObject("urlcache");
                Iterator<String> keys = cache.keys();
                while (keys.hasNext()) {
                    String k = keys.next();
                    JSONObject rd = cache.getJSONObject(k);
                    RuleData rd0 = new RuleData();
                    // cp is required in every entry, so one entry without it aborts the whole
                    // parse, while a missing tp or v just yields an empty string through
                    // optString.
                    rd0.cp = rd.getInt("cp");
                    rd0.tp = rd.optString("tp");
                    rd0.v = rd.optString("v");
                    
                    urlcache.put(k, rd0);
                }
            }
        }
    }
    
    public boolean isLock () {
        // Only the exact value 1 counts as locked; 0, 2 or a negative value all read as false.
        return lock == 1;
    }
    
    public boolean isLog () {
        return log == 1;
    }
    
    public String getDomain () {
        return domain;
    }
    
    public void setDomain (String sdomain) {
        domain = sdomain;
    }
    
    public Map<String, RuleData> getUrlcache () {
        return urlcache;
    }
    
    public void setUrlcache(Map<String, RuleData> urlcache) {
        this.urlcache = urlcache;
    }

    public static class RuleData {
            public int cp;//是否要缓存
            public String tp;//缓存类型
            public String v;//缓存版本
    } 
    
}
