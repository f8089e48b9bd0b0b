/*
 * Keeps the current CacheRule in memory, persists its raw text and save time in SharedPreferences
 * through ConfigStorage, and answers lookups against it. getCacheRule loads the rule lazily from
 * storage on first use. setConfigData replaces the rule only when the new text parses, then stores
 * both text and timestamp so that isNeedUpdate can judge expiry. The domain pattern is compiled
 * lazily from the rule, cached in domainPat, and reset whenever a new rule is accepted.
 */
package android.taobao.windvane.cache.config;

import android.app.Application;
import android.taobao.windvane.config.remote.ConfigStorage;
import android.taobao.windvane.util.TaoLog;
import android.text.TextUtils;

import java.util.Map;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.json.JSONException;

public class CacheRuleParser {
    private static final String SPNAME = "CacheRuleStorage";   // 定义SP所用名称
    private static final String SP_CONTENT_KEY = "ConfigData";  // 定义保存更新配置的key值(cacherule)
    private static final String SP_TIME_KEY = "ConfigTime";   // 定义更新配置时间的key值(cacherule)
    
    private CacheRule cacheRule = null;
    private Pattern domainPat = null;
    
    private ConfigStorage configStorage;
    
    public CacheRuleParser(Application context) {
        configStorage = new ConfigStorage(context);
    }

    /**
     * 返回最新的缓存规则
     * @return
     */
    public CacheRule getCacheRule() {
        // If storage holds nothing or the stored text fails to parse, parseRule returns null, so
        // the field stays null and every later call repeats the storage read.
        if (cacheRule == null) { // 内存中获取不到时到SP中获取
            cacheRule = parseRule(configStorage.getStringVal(SPNAME,SP_CONTENT_KEY));         
        }
        return cacheRule;
    }

    /**
     * 获取配置信息
     * @param url
     * @return
     */
    public CacheRule.RuleData getRuleData(String url){
        CacheRule.RuleData ruleData = null;
        final CacheRule cacheRule = getCacheRule();
        if (cacheRule != null) {
            Map<String, CacheRule.RuleData> urlMap = cacheRule.getUrlcache();
            if(urlMap != null){
                // Lookup is by the exact URL string; an entry whose cp is anything but 1 is
                // treated as absent, so callers only receive rules that ask for caching.
                ruleData = urlMap.get(url);
                if(ruleData != null && ruleData.cp != 1){
                    ruleData = null;
                }
            }
        }
        return ruleData;
    }
    
    /**
     * 现在的配置是否过时,需要进行更新.
     * @return true:过时 false:没有过时
     */
    public boolean isNeedUpdate() {           
        // A missing time key reads as 0, which isExpired reports as expired, so with nothing saved
        // yet this always asks for an update.
        long localtime = configStorage.getLongVal(SPNAME,SP_TIME_KEY);
        return configStorage.isExpired(localtime);
    }

    /**
     * 保存配置更新信息.
     * @param ct 最新的配置信息
     */
    public void setConfigData(String ct) {
         // Invalid text leaves both the in-memory rule and the stored copy untouched, so a bad
         // response cannot replace the last good rule.
         final CacheRule temp = parseRule(ct);
         if (temp != null) {
             this.cacheRule = temp;
             // Clearing the compiled pattern makes isExternalUrl recompile from the new rule's
             // domain on its next call.
             this.domainPat = null;
             configStorage.putStringVal(SPNAME,SP_CONTENT_KEY, ct);
             configStorage.putLongVal(SPNAME,SP_TIME_KEY, System.currentTimeMillis()); 
         }
    }

    /**
     * 更新配置前的检查,防止接口格式变化,登陆配置错乱
     */
    private CacheRule parseRule(String ct) {
        CacheRule cr = null;
        
        // Null or empty text skips construction and is rejected by the null check below.
        if (!TextUtils.isEmpty(ct)) {
            try {
                cr = new CacheRule(ct);
            } catch (JSONException e) {
                TaoLog.e("CacheRuleParser","parseRule error. content="+ct);
                cr = null;
            }
        }
        
        // A response whose ApiResponse parse did not succeed leaves urlcache null, so this check
        // also rejects well-formed JSON that was not marked successful.
        if (cr == null || cr.getUrlcache() == null) {
            if (TaoLog.getLogStatus()) {
                TaoLog.w("CacheRuleParser","parseRule: cacheRule is null. content="+ct);
            }
            cr = null;
        } 

        return cr;
    }
    
    public boolean isExternalUrl(String url) {
        boolean ret = false;
        // The pattern is built once per rule; if the domain is empty the method returns false
        // without caching anything, and if compilation throws, domainPat stays null and
        // compilation is retried on every call.
        if (domainPat == null) {
            final CacheRule cacheRule = getCacheRule();
            if (cacheRule != null) { 
                String domain = cacheRule.getDomain();
                if (TextUtils.isEmpty(domain)) {
                    return ret;
                }
                try {
                    domainPat = Pattern.compile(domain);
                } catch (PatternSyntaxException e) {
                    TaoLog.e("CacheRuleParser PatternSyntaxException","pattern:"+domain);
                }
            }
        }
        if (domainPat != null) {
            // The whole URL must match the domain pattern; any URL that does not counts as
            // external. With no rule, an empty domain or an uncompilable pattern the answer is
            // false.
            if (!domainPat.matcher(url).matches()) {
                ret = true;
            }
        }
        
        return ret;
    }
    
    public boolean isLogOpen() {
        // Logging is reported as on when no rule is available, matching CacheRule's own default
        // for log.
        boolean ret = true;
        final CacheRule cacheRule = getCacheRule();
        if (cacheRule != null) { 
            ret = cacheRule.isLog();
        }
        
        return ret;
    }

}
