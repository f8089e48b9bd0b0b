/*
 * Holds a parsed module address: its full URL, its module name and a map of its parameters. Plain
 * setters fill it, and addParam drops any pair with a null key or value. getParams returns the
 * field's own map, so changes made through it change this object.
 */
package android.taobao.windvane.module;

import java.util.HashMap;
import java.util.Map;

/**
 * 组件信息：组件URL（waplugin://组件名?参数）、组件名以及参数
 */
public class ModuleInfo {

    private String mUrl;
    private String moduleName;
    private Map<String, String> params = new HashMap<String, String>();

    public String getmUrl() {
        return mUrl;
    }

    public void setmUrl(String mUrl) {
        this.mUrl = mUrl;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public Map<String, String> getParams() {
        return params;
    }

    /**
     * A repeated key replaces the earlier value.
     */
    public void addParam(String key, String value) {
        if (key != null && value != null) {
            params.put(key, value);
        }
    }
}
