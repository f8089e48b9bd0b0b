/*
 * Caches parsed rules per module in memory and persists the raw response text and its save time
 * through ConfigStorage. getRule checks the memory map first and falls back to the stored text,
 * reparsing it and caching the result. setRule parses fresh content and writes it to storage only
 * when parsing produced a rule. isRuleNeedUpdate judges staleness from the stored save time.
 */
package android.taobao.windvane.module.rule;

import android.app.Application;
import android.taobao.windvane.config.remote.ConfigStorage;
import android.taobao.windvane.util.TaoLog;
import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Set;

import org.json.JSONException;

public class WapRuleParser {

    /**
     * 本地缓存的名称
     */
    private static final String SPNAME = "WapRuleStorage";
    /**
     * Separate storage area holding each module's last save time in milliseconds, keyed by module
     * like the content area.
     */
    private static final String SPTIME = SPNAME + "-Time";

    /**
     * 内存中Rule只缓存10条
     */
    private static final int MAXSIZE = 10;

    /**
     * 保存内存map的
     */
    private LinkedHashMap<String, RuleInfo> hashMap;

    /**
     * 本地存储
     */
    private ConfigStorage configStorage;

    public WapRuleParser(Application application) {
        // Insertion order is what parseRule relies on to find the oldest entry to evict.
        hashMap = new LinkedHashMap<String, RuleInfo>();
        configStorage = new ConfigStorage(application);
    }

    /**
     * 是否反正过期
     *
     * @param module
     * @return
     */
    public boolean isRuleNeedUpdate(String module) {
        long lastUpdateTime = configStorage.getLongVal(SPTIME,module);
        return configStorage.isExpired(lastUpdateTime);
    }

    /**
     * 外部请求调用
     */
    public RuleInfo setRule(String module, String content) throws RuleTokenException, JSONException {
        RuleInfo ruleInfo = parseRule(module, content);
        if (ruleInfo != null) {
            //内存和本地更新
            configStorage.putStringVal(SPNAME, module, content);
            // Reached only after parsing succeeds, since an exception from parseRule leaves both
            // storage areas untouched.
            configStorage.putLongVal(SPTIME,module,System.currentTimeMillis());
        }

        return ruleInfo;
    }

    public RuleInfo getRule(String module) {
        RuleInfo ruleInfo = (RuleInfo) hashMap.get(module);
        if(ruleInfo == null){
            //从本地缓存中加载
            Object objAsyc = configStorage.getStringVal(SPNAME, module);
            if (objAsyc != null && !TextUtils.isEmpty((String) objAsyc)) {
                try {
                    // Parsing also puts the rule in the memory map, so the next lookup skips
                    // storage; parse errors are only logged and null is returned.
                    ruleInfo = parseRule(module, (String) objAsyc);
                } catch (JSONException e) {
                    TaoLog.e("WapRuleParser", "getRule error. JSONException: moduleName=" + module + ";content=" + (String) objAsyc);
                } catch (RuleTokenException re) {
                    TaoLog.e("WapRuleParser", "getRule error. RuleTokenException: moduleName=" + module + ";content=" + (String) objAsyc);
                }
            }
        }
        return ruleInfo;
    }

    /**
     * 1.如果module 已经被缓存，直接更新。
     * 2.否则判断缓存已到上限，10个。就删除先缓存的
     *
     * @param module
     * @return
     * @throws RuleTokenException
     * @throws JSONException
     */
    private RuleInfo parseRule(String module, String content) throws RuleTokenException, JSONException {
        RuleInfo ruleInfo = null;
        // An empty module name skips parsing and returns null, so a response without a header name
        // yields no rule and caches nothing.
        if (!TextUtils.isEmpty(module)) {
            RuleInfo parsed = new RuleInfo(module, content);
            if (parsed.data != null) {
                // Replacing an existing key keeps its original position, so eviction goes by first
                // insertion rather than last use.
                if (hashMap.containsKey(module)) {  //直接更新
                    hashMap.put(module, parsed);
                } else if (hashMap.size() < MAXSIZE) {   //小于最大值
                    hashMap.put(module, parsed);
                } else {
                    // 删除第一个，加入最新的数据
                    String removeKey = null;
                    // Example: with ten modules cached, an eleventh removes the key inserted
                    // first, keeping the size at MAXSIZE.
                    Set<String> keys = hashMap.keySet();
                    for (String key : keys) {
                        //每次只拿第一个元素
                        removeKey = key;
                        break;
                    }
                    hashMap.remove(removeKey);
                    hashMap.put(module, parsed);
                }
                ruleInfo = parsed;
            }
        }

        return ruleInfo;
    }

    /**
     * 清除所有变量
     *
     */
    public void destroy() {
        if (hashMap != null) {
            hashMap.clear();
        }
    }
}
