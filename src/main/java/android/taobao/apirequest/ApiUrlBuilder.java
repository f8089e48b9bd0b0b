/*
 * Collects request parameters in two maps: params holds top-level query values and dataParams
 * holds values for the data payload. Both adders drop a pair silently when its key or value is
 * null. A later value for the same key replaces the earlier one. sInit stores one set of
 * credentials in static fields that every builder shares. getSign signs params alone through
 * TaoApiSign.
 */
package android.taobao.apirequest;

import android.taobao.util.TaoApiSign;

import java.util.HashMap;
import java.util.Map;

class ApiUrlBuilder {
    
    /**
     * Static fields, so every ApiUrlBuilder sees the same values, and only sInit assigns them.
     */
    private static String sTTID=null;
    
    private static String sIMEI=null;
    
    private static String sIMSI=null;
    
    private static String sAppKey=null;
    
    private static String sAppSecret=null;
    
    protected HashMap<String, String> params;
    
    private HashMap<String, String> dataParams;

    public ApiUrlBuilder() {
        params = new HashMap<String, String>();
        dataParams = new HashMap<String, String>();
    }

    public void addParams(String key, String value) {
        if (key != null && value != null) {
            params.put(key, value);
        }
    }

    public void addDataParam(Map<String, String> maps) {
        if (maps != null) {
            // Entries are copied to an array first, and each one goes through the two-argument
            // overload so the null filter applies to it.
            Object[] objs = maps.entrySet().toArray();
            for (int i = 0; i < objs.length; i++) {
                addDataParam(((Map.Entry<String, String>) objs[i]).getKey(),((Map.Entry<String, String>) objs[i]).getValue());
            }
        }
    }

    public void addDataParam(String key, String value) {
        if (key != null && value != null) {
            dataParams.put(key, value);
        }
    }
    
    public static void sInit(String ttid,String imei,String imsi,String app_key,String secret){
        sTTID=ttid;
        sIMEI=imei;
        sIMSI=imsi;
        sAppKey=app_key;
        sAppSecret=secret;
    }
    
    public String getSign(String data){
        return TaoApiSign.getSign(params);
    }
}
