/*
 * Part of the stand-in server (see StubServer): the api3 gateway's own system APIs (device ids).
 */
package com.taobao.taoban.stub;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

class Api3 implements Endpoints {

    static final String SUCCESS = "SUCCESS::调用成功";

    @Override
    public String api3(StubServer server, String api, JSONObject in, Map<String, String> params, JSONObject user,
            JSONObject out) {
        if ("mtop.sys.newDeviceId".equals(api)) {
            return newDeviceId(server, in, out);
        }
        return null;
    }

    /** Gives each device (by its global id and imei) one lasting device id. */
    private static String newDeviceId(StubServer server, JSONObject in, JSONObject out) {
        JSONObject devices = server.table("devices");
        String key = in.getString("device_global_id") + "/" + in.getString("c2");
        String id = devices.getString(key);
        if (id == null) {
            id = Signature.md5(key + devices.size()).substring(0, 24);
            devices.put(key, id);
        }
        out.put("device_id", id);
        return SUCCESS;
    }
}
