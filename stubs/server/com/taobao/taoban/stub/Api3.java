/*
 * Part of the stand-in server (see StubServer): the api3 gateway's APIs, by name, on the
 * server's in-memory data. Each answers a ret code and fills data.
 */
package com.taobao.taoban.stub;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

class Api3 {

    static final String SUCCESS = "SUCCESS::调用成功";

    static String call(StubServer server, String api, JSONObject in, Map<String, String> params, JSONObject out) {
        if ("mtop.sys.newDeviceId".equals(api)) {
            return newDeviceId(server, in, out);
        }
        return "FAIL_SYS_API_NOT_FOUNDED::API不存在";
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
