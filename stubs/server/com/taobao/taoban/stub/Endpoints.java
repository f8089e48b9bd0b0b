/*
 * Part of the stand-in server (see StubServer): one area's endpoints. Gateway asks each area in
 * turn; an area answers what it serves and null for the rest.
 */
package com.taobao.taoban.stub;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

interface Endpoints {

    /**
     * A plain HTTP request (/v1/*.do, /buyershow/*.htm, ...); user is the signed-in user of the
     * request's sid, or null.
     */
    default StubServer.Reply http(StubServer server, String path, Map<String, String> params, JSONObject user) {
        return null;
    }

    /**
     * An api3 API: fills out (the answer's data) and returns the ret entry ("SUCCESS::..." or
     * "CODE::message"); user is the signed-in user of the request's sid, or null.
     */
    default String api3(StubServer server, String api, JSONObject in, Map<String, String> params, JSONObject user,
            JSONObject out) {
        return null;
    }
}
