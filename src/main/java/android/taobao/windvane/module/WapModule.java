package android.taobao.windvane.module;

import android.app.Application;
import android.taobao.windvane.cache.CacheManager;
import android.taobao.windvane.cache.FileInfo;
import android.taobao.windvane.config.GlobalConfig;
import android.taobao.windvane.connect.ResDownloader;
import android.taobao.windvane.module.rule.ModuleRule;
import android.taobao.windvane.module.rule.RuleInfo;
import android.taobao.windvane.module.rule.RuleInfoListener;
import android.taobao.windvane.util.TaoLog;
import android.taobao.windvane.util.WVURLUtil;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 用于解析包含组件的URL
 * <p/>
 * h5中的URL分为普通URL和组件URL
 * 比如<br/>
 * <table border="1">
 * <tr align="left">
 * <td>类型</td>
 * </tr>
 * <tr>
 * <td>普通URL </td>
 * <td>http[s]://url</td>
 * </tr>
 * <tr>
 * <td>组件类型URL</td>
 * <td>waplugin://module_name[?param_name=param_value&param_name1=param_value1]
 * </td>
 * </tr>
 * </table>
 * 配置中心解析后的结果也包含两种形式 如<br/>
 * <table border="1">
 * <tr align="left">
 * <td>类型</td>
 * </tr>
 * <tr>
 * <td>普通URL</td>
 * <td>http[s]://url</td>
 * </tr>
 * <tr>
 * <td>组件类型URL</td>
 * <td>http[s]://url[?/&param_name=param_value]</td>
 * </tr>
 * </table>
 */
public class WapModule implements RuleInfoListener {
    private static String TAG = "WapModule";
    public static final String MODULE_PROTOCOL = "waplugin://";
    /**
     * Matches any ${...} placeholder with no whitespace inside, lazily, so "${a}x${b}" gives two
     * separate matches.
     */
    private static Pattern param_pat = Pattern.compile("\\$\\{\\S*?\\}");
    private static final String MODULE_PARAM_TTID = "${ttid}";
    private Application context;
    private ModuleRule moduleRule;
    private ModuleInfo moduleInfo;
    private WapModuleListener listener;

    public WapModule(Application context) {
        this.context = context;
        moduleRule = new ModuleRule(context);
    }

    /**
     * 利用 ModuleInfo 拼接出 mUrl
     *
     * @param moduleInfo 若 moduleInfo 为null或其moduleName为空，返回null
     */
    public String buildMUrl(ModuleInfo moduleInfo) {
        return null == moduleInfo ? null : toMUrl(moduleInfo.getModuleName(), moduleInfo.getParams());
    }

    /**
     * 拼接出 mUrl 字符串
     */
    private String toMUrl(String moduleName, Map<String, String> params) {
        String moduleUrl = null;
        if (TextUtils.isEmpty(moduleName)) {
            moduleUrl = null;
        } else {
            // When WVURLUtil.toParamsStr gives an empty string, the address ends at the module
            // name with no "?".
            String param = WVURLUtil.toParamsStr(params);
            if (TextUtils.isEmpty(param)) {
                moduleUrl = MODULE_PROTOCOL + moduleName;
            } else {
                moduleUrl = MODULE_PROTOCOL + moduleName + "?" + param;
            }
        }
        return moduleUrl;
    }

    /**
     * 获取解析中心处理之后的url，包括本地解析和解析中心解析两重。
     */
    public void getRealUrl(String mUrl, WapModuleListener listener) {
        if (TaoLog.getLogStatus()) {
            TaoLog.d(TAG, "getRealUrl, mUrl=" + mUrl);
        }
        // http and https addresses go straight to the listener with status 1 and no POST data.
        // Anything else, including null, goes through the module path, where a null ModuleInfo
        // ends in a failure callback.
        ModuleInfo moduleInfo = getModuleInfo(mUrl);
        if (moduleInfo == null && isCommonUrl(mUrl)) {
            if (TaoLog.getLogStatus()) {
                TaoLog.i(TAG, "getRealUrl: is common url, mUrl=" + mUrl);
            }
            listener.callback(null, mUrl, null, 1, null);
        } else {
            getRealUrl(moduleInfo, listener);
        }
    }

    /**
     * 获取解析中心处理之后的url
     */
    public void getRealUrl(ModuleInfo mInfo, WapModuleListener listener) {
        // These fields are read later by parseFromRule and callListener, including on the async
        // path.
        this.listener = listener;
        moduleInfo = mInfo;
        toRealUrl();
    }

    /**
     * 获取配置中心替代之后的url
     */
    private void toRealUrl() {
        if (moduleInfo == null || TextUtils.isEmpty(moduleInfo.getModuleName())) {
            callListener(1, "组件格式错误", "", null);
            return;
        }

        String moduleName = moduleInfo.getModuleName();
        RuleInfo ruleInfo = moduleRule.getRuleInfo(context, moduleName);

        if (ruleInfo == null) {
            if (TaoLog.getLogStatus()) {
                TaoLog.i(TAG, "toRealUrl: rule is null, moduleName=" + moduleName);
            }
            // The result arrives in onRuleGetResult, and only that path also checks static
            // resources for download.
            moduleRule.getRuleInfoAync(context, moduleName, this);
        } else {
            RequestInfo requestInfo = parseFromRule(ruleInfo);
            callListener(0, "SUCCESS", ruleInfo.module, requestInfo);
        }
    }

    private ModuleInfo getModuleInfo(String mUrl) {
        if (null == mUrl || !mUrl.startsWith(MODULE_PROTOCOL)) {
            return null;
        }
        ModuleInfo info = new ModuleInfo();
        info.setmUrl(mUrl);

        int indx = mUrl.indexOf("?");
        if (indx == -1 || indx + 1 >= mUrl.length()) {
            info.setModuleName(mUrl.substring(MODULE_PROTOCOL.length()));
            return info;
        }

        info.setModuleName(mUrl.substring(MODULE_PROTOCOL.length(), indx));
        String paramStr = mUrl.substring(indx + 1);
        if (paramStr != null) {
            String[] params = paramStr.split("&");
            for (String pram : params) {
                String[] kv = pram.split("=");
                if (kv.length >= 2) {
                    info.addParam(kv[0], kv[1]);
                }
            }
        }
        return info;
    }

    @Override
    public void onRuleGetResult(int errorCode, String errDisc, String moduleName, RuleInfo ruleInfo) {
        // The error code and description from the rule lookup are passed through unchanged.
        RequestInfo requestInfo = parseFromRule(ruleInfo);
        callListener(errorCode, errDisc, moduleName, requestInfo);

        checkAndDownRes(ruleInfo);
    }

    private RequestInfo parseFromRule(RuleInfo ruleInfo) {
        if (null == ruleInfo || null == ruleInfo.data) {
            return null;
        }

        String t = ruleInfo.data.t;
        if (TextUtils.isEmpty(t)) {
            return null;
        }

        RequestInfo requestInfo = new RequestInfo();
        Map<String, String> params = moduleInfo.getParams();

        for (Map.Entry<String, String> entry : params.entrySet()) {
            String pk = entry.getKey();

            if (TextUtils.isEmpty(pk)) {
                continue;
            }

            String pv = entry.getValue();
            String p = "${" + pk + "}";
            if (t.contains(p)) {
                t = t.replace(p, pv);
            } else {
                t = WVURLUtil.addParam(t, pk, pv);
            }
        }

        // Runs after the module parameters, so a parameter named ttid fills ${ttid} before
        // GlobalConfig.ttid is used.
        if (t.contains(MODULE_PARAM_TTID)) {
            t = t.replace(MODULE_PARAM_TTID, GlobalConfig.ttid);
        }

        // Leftover placeholders are deleted, e.g. "a=${x}&b=1" becomes "a=&b=1".
        if (t.contains("${")) {
            Matcher matcher = param_pat.matcher(t);
            while (matcher.find()) {
                t = t.replace(matcher.group(), "");
            }
        }

        String method = ruleInfo.data.rt;
        if (method != null && "post".equals(method.toLowerCase())) {
            int index = t.indexOf("?");
            if (index != -1 && t.length() > index + 1) {
                String str = t.substring(index + 1);
                t = t.substring(0, index);
                requestInfo.setPostData(str.getBytes());
            }
        }

        requestInfo.setUrl(t);
        return requestInfo;
    }

    private boolean isCommonUrl(String url) {
        return !TextUtils.isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://"));
    }

    private void callListener(int errorCode, String errDisc, String moduleName, RequestInfo requestInfo) {
        if (TaoLog.getLogStatus()) {
            TaoLog.d(TAG, "callback" + ", errorCode=" + errorCode
                    + ";errDisc=" + errDisc + ";moduleName=" + moduleName);
        }

        if (listener != null) {
            // Success needs both error code 0 and a built request. Otherwise status 0 is reported
            // with the original waplugin address, or with null when no ModuleInfo exists.
            if (errorCode == 0 && requestInfo != null) {
                String url = requestInfo.getUrl();
                if (TaoLog.getLogStatus()) {
                    TaoLog.d(TAG, "callback success" + ", moduleName=" + moduleName + ";url=" + url);
                }
                listener.callback(moduleName, url, requestInfo.getPostData(), 1, errDisc);
            } else {
                String mUrl = (moduleInfo != null) ? moduleInfo.getmUrl() : null;
                listener.callback(moduleName, mUrl, null, 0, errDisc);
            }
        }
    }

    /**
     * Holder for the filled URL and the optional POST body built by parseFromRule.
     */
    private class RequestInfo {
        private String url;
        private byte[] postData;

        private String getUrl() {
            return url;
        }

        private void setUrl(String url) {
            this.url = url;
        }

        private byte[] getPostData() {
            return postData;
        }

        private void setPostData(byte[] postData) {
            this.postData = postData;
        }
    }

    /**
     * 检查并下载静态资源
     */
    private void checkAndDownRes(RuleInfo ruleInfo) {
        // For each resource flagged cp 1, a download thread is started when the in-memory cache
        // has no valid entry or its version differs from the rule's v. One new thread is started
        // per such resource.
        if (null == ruleInfo || ruleInfo.data == null) {
            return;
        }

        HashMap<String, RuleInfo.ResData> res = ruleInfo.data.res;
        if (res != null) {
            for (Map.Entry<String, RuleInfo.ResData> entry : res.entrySet()) {
                String url = entry.getKey();
                RuleInfo.ResData resData = entry.getValue();
                if (resData != null && 1 == resData.cp) {
                    FileInfo fileInfo = CacheManager.getInstance().getFileInfoFromMemory(context, url);
                    if (fileInfo == null || !fileInfo.isValid() || !TextUtils.equals(fileInfo.getVersion(), resData.v)) {
                        Thread thread = new Thread(new ResDownloader(context, url, resData.v,
                                CacheManager.getInstance()));
                        thread.start();
                    }
                }
            }
        }
    }
}
