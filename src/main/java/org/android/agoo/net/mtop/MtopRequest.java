/*
 * A mutable holder that the caller fills before handing it to MtopSyncClientV3.getV3, which reads
 * api, v, deviceId and ttId as system parameters and sends the params map as the data part.
 */
package org.android.agoo.net.mtop;

import java.util.HashMap;
import java.util.Map;

/**
 * 推送通道的 mtop 请求: 接口名、版本、设备ID、ttid 和业务参数(放在 data 里)
 */
public class MtopRequest {

    private String api;
    private String v;
    private String deviceId;
    private String ttId;
    /**
     * getParams hands out this live map, not a copy. putParams with an existing key replaces the
     * earlier value, and HashMap keeps no insertion order.
     */
    private final Map<String, String> params = new HashMap<String, String>();

    public String getApi() {
        return api;
    }

    public void setApi(String api) {
        this.api = api;
    }

    public String getV() {
        return v;
    }

    public void setV(String v) {
        this.v = v;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getTtId() {
        return ttId;
    }

    public void setTtId(String ttId) {
        this.ttId = ttId;
    }

    public void putParams(String key, String value) {
        params.put(key, value);
    }

    public Map<String, String> getParams() {
        return params;
    }
}
